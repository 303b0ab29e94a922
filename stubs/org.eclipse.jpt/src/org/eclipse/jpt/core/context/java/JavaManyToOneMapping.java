/*
 * Stand-in for the JPA tools' JavaManyToOneMapping: a ManyToOneMapping read from Java source.
 */
package org.eclipse.jpt.core.context.java;

import org.eclipse.jpt.core.context.ManyToOneMapping;

public interface JavaManyToOneMapping extends ManyToOneMapping, JavaAttributeMapping
{
}
