package oracle.eclipse.tools.orm.ui.diagram.actions.dbschemas;

import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.ICommonActionExtensionSite;
import org.eclipse.ui.navigator.ICommonMenuConstants;

/**
 * This launches the schema viewer from the Data Source Explorer: the viewer's selections keep the
 * action up to date, and the context menu shows it while it is enabled.
 */
public class LaunchSchemaViewerActionProvider extends CommonActionProvider {

	protected CommonViewer viewer;

	private final LaunchSchemaViewerAction action = new LaunchSchemaViewerAction();

	private final ISelectionChangedListener listener = new ISelectionChangedListener() {
		public void selectionChanged(SelectionChangedEvent event) {
			// Each selection is passed on, so the action's enabled state follows the viewer.
			action.selectionChanged(event);
		}
	};

	@Override
	public void init(ICommonActionExtensionSite aSite) {
		super.init(aSite);
		viewer = (CommonViewer) aSite.getStructuredViewer();
		action.setCommonViewer(viewer);
		// The provider is made when the first menu opens, after the selection that menu is for.
		action.selectionChanged(new SelectionChangedEvent(viewer, viewer.getSelection()));
		// The listener is added after the action is brought up to date with the current selection.
		viewer.addSelectionChangedListener(listener);
	}

	@Override
	public void fillContextMenu(IMenuManager menu) {
		if (action.isEnabled()) {
			// Only an enabled action is shown, placed after the open group.
			menu.insertAfter(ICommonMenuConstants.GROUP_OPEN, action);
		}
	}

	@Override
	public void dispose() {
		// Without this removal, the viewer would keep updating the action of a disposed provider.
		viewer.removeSelectionChangedListener(listener);
		super.dispose();
	}
}
