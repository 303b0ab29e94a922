/*
 * Stand-in for the JPA tools' DefaultJpaSelection: a selection of one structure node (none for
 * NULL_SELECTION); equal when they hold the same node.
 */
package org.eclipse.jpt.ui.internal.selection;

import java.util.Objects;

import org.eclipse.jpt.core.JpaStructureNode;

public class DefaultJpaSelection implements JpaSelection
{
    private final JpaStructureNode selectedNode;

    public DefaultJpaSelection(JpaStructureNode selectedNode)
    {
        this.selectedNode = selectedNode;
    }

    public JpaStructureNode getSelectedNode()
    {
        return selectedNode;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof JpaSelection) && Objects.equals(((JpaSelection) o).getSelectedNode(), selectedNode);
    }

    @Override
    public int hashCode()
    {
        return Objects.hashCode(selectedNode);
    }
}
