/*
 * Stand-in for the JPA tools' OneToManyMapping: the mapping kind read from the attribute's annotations.
 */
package org.eclipse.jpt.core.context;

public interface OneToManyMapping
{
}
