/*
 * Brings up the Project Explorer in the active page and selects the resource given at
 * construction, revealing it in the tree; when that cannot be done the user gets an error dialog
 * instead.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ISetSelectionTarget;

import ui.Activator;

/**
 * Reveals and selects a resource in the Project Explorer view.
 */
public class ShowInProjectExplorerAction extends Action {
	public static final String PROJECT_EXPLORER_ID = "org.eclipse.ui.navigator.ProjectExplorer";

	private IResource resource;

	public ShowInProjectExplorerAction(IResource resource) {
		this.resource = resource;

		setText(OrmDiagramMessages.showInProjectExplorer);
	}

	public void run() {
		// Null when no workbench window is active.
		IWorkbenchWindow workbench = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = null;

		if (workbench != null) {
			page = workbench.getActivePage();
		}

		// A missing resource, page or view shows the error message instead.
		boolean shown = false;
		// exists() keeps a deleted resource from being selected in the explorer.
		if (page != null && resource != null && resource.exists()) {
			try {
				IViewPart view = page.showView(PROJECT_EXPLORER_ID);
				// Selecting needs the ISetSelectionTarget interface; a view without it leaves
				// shown false, which leads to the error dialog.
				if (view instanceof ISetSelectionTarget) {
					((ISetSelectionTarget) view)
							.selectReveal(new StructuredSelection(resource));
					shown = true;
				}
			} catch (PartInitException pe) {
				// A view that fails to open is logged and then also reported by the dialog below.
				Activator.logException(pe);
			}
		}
		if (!shown) {
			MessageDialog.openError(Display.getDefault().getActiveShell(),
					OrmDiagramMessages.showInProjectExplorer,
					OrmDiagramMessages.showInProjectExplorerErrorMessage);
		}
	}
}
