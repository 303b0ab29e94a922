/*
 * Stand-in for the JPA tools' JavaOneToOneMapping: a OneToOneMapping read from Java source.
 */
package org.eclipse.jpt.core.context.java;

import org.eclipse.jpt.core.context.OneToOneMapping;

public interface JavaOneToOneMapping extends OneToOneMapping, JavaAttributeMapping
{
}
