/*
 * Stand-in for the JPA tools' JavaOneToManyMapping: a OneToManyMapping read from Java source.
 */
package org.eclipse.jpt.core.context.java;

import org.eclipse.jpt.core.context.OneToManyMapping;

public interface JavaOneToManyMapping extends OneToManyMapping, JavaAttributeMapping
{
}
