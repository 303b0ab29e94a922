/*
 * Stand-in for the JPA tools' TransientMapping: the mapping kind read from the attribute's annotations.
 */
package org.eclipse.jpt.core.context;

public interface TransientMapping
{
}
