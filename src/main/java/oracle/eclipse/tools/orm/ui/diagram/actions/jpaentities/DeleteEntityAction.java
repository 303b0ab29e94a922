/*
 * Deletes a JPA entity's source class after the user confirms it in a question dialog. The dialog
 * names the class from the ClassRef. On a yes, the class's resource is deleted and the ClassRef is
 * removed from the persistence unit. All of this runs as one workspace operation, and a
 * CoreException from it is logged.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceRunnable;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jpt.core.context.java.JavaPersistentType;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

public class DeleteEntityAction extends Action {
	private PersistenceUnit persistenceUnit;

	private ClassRef classRef;

	private JavaPersistentType javaPersistentType;

	public DeleteEntityAction(PersistenceUnit persistenceUnit,
			ClassRef classRef, JavaPersistentType javaPersistentType) {
		this.persistenceUnit = persistenceUnit;
		this.classRef = classRef;
		this.javaPersistentType = javaPersistentType;

		setText(OrmDiagramMessages.deleteEntityText);
		setImageDescriptor(PlatformUI.getWorkbench().getSharedImages()
				.getImageDescriptor(ISharedImages.IMG_TOOL_DELETE));

	}

	public void run() {
		// Wrapping the work in an IWorkspaceRunnable and IWorkspace.run batches the
		// resource-change notifications from the delete and the persistence-unit update.
		IWorkspaceRunnable runnable = new IWorkspaceRunnable() {
			public void run(IProgressMonitor monitor) throws CoreException {
				boolean confirm = true;
				String msg = String.format(
						OrmDiagramMessages.deleteEntityDlgMsg,
						classRef.getClassName());

				confirm = MessageDialog.openQuestion(Display.getDefault()
						.getActiveShell(),
						OrmDiagramMessages.deleteEntityDlgTitle, msg);

				// After a confirm with a null javaPersistentType, nothing is deleted and the
				// ClassRef stays in the unit.
				if (confirm && javaPersistentType != null) {
					// delete jpaentity class
					IResource resource = javaPersistentType.getResource();

					// A phantom resource is skipped completely, so in that case the ClassRef is
					// not removed either.
					if (!resource.isPhantom()) {
						// The delete is forced (true) so that the file is deleted even when it is
						// out of sync with the file system. Only after it succeeds is the ClassRef
						// removed. A CoreException here skips the removal and goes to the catch
						// below.
						resource.delete(true, monitor);

						// update project
						persistenceUnit.removeSpecifiedClassRef(classRef);
					}
				}
			}
		};

		try {
			ResourcesPlugin.getWorkspace().run(runnable,
					new NullProgressMonitor());
		} catch (CoreException ce) {
			Activator.logException(ce);
		}

	}
}
