/*
 * Opens one workspace file in the editor the IDE picks for it. The short constructor uses the
 * "open source file" text and the shared file icon. The action does nothing when there is no
 * active window or page, and an editor that fails to open is logged.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;

import ui.Activator;

/**
 * Generic action that will open an IFile in the source editor.
 * 
 */
public class OpenFileAction extends Action {
	private IFile file;

	public OpenFileAction(IFile file) {
		// Defaults: the label from openSrcFile and the workbench's shared file image.
		this(file, OrmDiagramMessages.openSrcFile,
				PlatformUI.getWorkbench().getSharedImages()
						.getImageDescriptor(ISharedImages.IMG_OBJ_FILE));
	}

	public OpenFileAction(IFile file, String actionText, ImageDescriptor image) {
		this.file = file;
		setText(actionText);
		// A null image leaves the action with no image instead of setting null.
		if (image != null)
			setImageDescriptor(image);
	}

	public void run() {
		IWorkbenchWindow workbench = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = null;

		if (workbench != null) {
			page = workbench.getActivePage();
		}

		// Without an active window or page, run silently does nothing.
		if (page != null)
			try {
				IDE.openEditor(page, file);
			} catch (PartInitException pe) {
				Activator.logException(pe);
			}
	}
}
