/*
 * Stand-in for the JPA tools' EmbeddedMapping: the mapping kind read from the attribute's annotations.
 */
package org.eclipse.jpt.core.context;

public interface EmbeddedMapping
{
}
