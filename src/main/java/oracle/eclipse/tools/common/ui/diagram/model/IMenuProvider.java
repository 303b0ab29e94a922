package oracle.eclipse.tools.common.ui.diagram.model;

import org.eclipse.jface.action.IMenuManager;

/**
 * Adapter a node hands out (Node.getAdapter(IMenuProvider.class)) to fill the diagram's context
 * menu when that node is the one selected.
 */
public interface IMenuProvider
{
    /**
     * Adds the node's actions to menuMgr. The canvas menu is not added when a provider answers.
     */
    void buildContextMenu(IMenuManager menuMgr);
}
