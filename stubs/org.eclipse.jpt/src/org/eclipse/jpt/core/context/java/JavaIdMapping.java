/*
 * Stand-in for the JPA tools' JavaIdMapping: a IdMapping read from Java source.
 */
package org.eclipse.jpt.core.context.java;

import org.eclipse.jpt.core.context.IdMapping;

public interface JavaIdMapping extends IdMapping, JavaAttributeMapping
{
}
