/*
 * Stand-in for the JPA tools' JavaAttributeMapping: an attribute mapping read from Java source.
 */
package org.eclipse.jpt.core.context.java;

public interface JavaAttributeMapping
{
}
