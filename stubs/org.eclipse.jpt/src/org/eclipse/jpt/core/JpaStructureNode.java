/*
 * Stand-in for the JPA tools' JpaStructureNode: what a JPA selection holds (a persistent type or
 * attribute).
 */
package org.eclipse.jpt.core;

public interface JpaStructureNode
{
    String getName();
}
