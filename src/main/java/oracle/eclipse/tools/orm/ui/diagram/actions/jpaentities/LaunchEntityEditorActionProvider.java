package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;

/**
 * This laucnh the ORM entity diagram editor from object explorer (eclipse
 * project explorer view)
 */
public class LaunchEntityEditorActionProvider extends CommonActionProvider {

	protected ISelectionProvider selectionProvider;

	protected CommonViewer viewer;

	/**
	 * One static action is shared by every provider instance, so its selection state is the last
	 * one passed to fillContextMenu.
	 */
	private static final LaunchEntityEditorAction action = new LaunchEntityEditorAction();

	protected ActionContributionItem ITEM;

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.navigator.CommonActionProvider#init(org.eclipse.ui
	 * .navigator.ICommonActionExtensionSite)
	 */
	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		selectionProvider = aSite.getViewSite().getSelectionProvider();
		viewer = (CommonViewer) aSite.getStructuredViewer();

		initActionContributionItem();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.ui.navigator.CommonActionProvider#fillContextMenu(org
	 * .eclipse.jface.action.IMenuManager)
	 */
	public void fillContextMenu(IMenuManager menu) {
		// instead of the following call the enablement should have been
		// directly tied to the selectionProvider, it will be simpler (and
		// the update action will be called once only)
		action.selectionChanged(getContext().getSelection());
		// The action is refreshed from the current selection each time the menu opens and added
		// after the open group only when a JPA project was found.
		if (action.isEnabled()) {
			menu.insertAfter(ICommonMenuConstants.GROUP_OPEN, action);
		}
	}

	protected void initActionContributionItem() {
		// ITEM wraps the shared static action, so it reflects whatever selection last updated it.
		ITEM = new ActionContributionItem(action);
	}

}
