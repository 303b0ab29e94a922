/*
 * Stand-in for the JPA tools' JpaSelection: the JPA structure node selected in the workbench.
 */
package org.eclipse.jpt.ui.internal.selection;

import org.eclipse.jpt.core.JpaStructureNode;

public interface JpaSelection
{
    JpaSelection NULL_SELECTION = new DefaultJpaSelection(null);

    JpaStructureNode getSelectedNode();
}
