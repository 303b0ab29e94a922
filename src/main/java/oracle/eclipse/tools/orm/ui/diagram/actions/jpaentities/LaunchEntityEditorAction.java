/*
 * Opens the JPA entity diagram editor for a project chosen in a navigator. selectionChanged must
 * run before run: it clears the earlier state and accepts exactly one element. From a
 * JavaPersistentType it takes the type and its JPA project; from an accessible IProject it takes
 * that project's JPA project. The action is enabled only when a JPA project was found. run shows
 * an error box when there is no project; otherwise it opens "JpaEntityDiagramEditor" on the active
 * page and, for a persistent type, selects it by name in the editor.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityDiagramEditor;
import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityEditorInput;
import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.JptCorePlugin;
import org.eclipse.jpt.core.context.java.JavaPersistentType;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

/**
 * This action will launch the ORM entity editor
 * { @link oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.
 * JpaEntityDiagramEditor } in an editor window.
 */
public class LaunchEntityEditorAction extends Action {

	private static final String TEXT = OrmUiMessages.showInEntityEditor;

	/**
	 * Both fields are filled only by selectionChanged and stay null until it has been called.
	 */
	private JpaProject _jpaProject;
	private JavaPersistentType _persistentType;

	public LaunchEntityEditorAction() {
		setText(TEXT);
		setToolTipText(TEXT);
	}

	/**
	 * Lauch the editor window.
	 */
	public void run() {
		// This also covers run being called before any selection. The user sees an error dialog,
		// and nothing is logged.
		if (_jpaProject == null) {
			MessageBox msgBox = new MessageBox(Display.getDefault()
					.getActiveShell(), SWT.ICON_ERROR);
			msgBox.setText(OrmDiagramMessages.noValidJpaProjectErrorTitle);
			msgBox.setMessage(OrmDiagramMessages.noValidJpaProjectErrorMsg);
			msgBox.open();

			return;
		}

		JpaEntityEditorInput input = new JpaEntityEditorInput(_jpaProject);
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = null;

		if (workbenchWindow != null) {
			page = workbenchWindow.getActivePage();
		}
		try {
			IEditorPart editorPart = page.openEditor(input,
					"JpaEntityDiagramEditor");

			assert (editorPart instanceof JpaEntityDiagramEditor);

			// Set only when the selection was a persistent type. For a project selection, the
			// editor opens with nothing selected.
			if (_persistentType != null) {
				((JpaEntityDiagramEditor) editorPart)
						.selectObject(_persistentType.getName());
			}
		} catch (PartInitException e) {
			Activator.logException(e);
		}

	}

	/**
	 * Validate the selection and enable the action accordingly.
	 * 
	 * @param selection
	 */
	public void selectionChanged(ISelection selection) {
		// reset members
		_jpaProject = null;
		// Clearing both fields first means that a rejected selection never leaves an earlier
		// project or type in place for run.
		_persistentType = null;
		// The action starts disabled and is enabled below only when a JPA project was resolved.
		setEnabled(false);

		if (selection != null && selection instanceof IStructuredSelection) {
			IStructuredSelection ss = (IStructuredSelection) selection;

			// currently only support selection size == 1 and the selected
			// object is a JavaPersitentType or IProject instance
			if (ss.size() == 1) {
				// The project comes from the persistent type itself, so the type and the project
				// always match.
				if (ss.getFirstElement() instanceof JavaPersistentType) {
					_persistentType = (JavaPersistentType) ss.getFirstElement();
					_jpaProject = _persistentType.getJpaProject();
				} else if (ss.getFirstElement() instanceof IProject) {
					IProject proj = (IProject) ss.getFirstElement();

					// A closed or missing project is skipped, leaving _jpaProject null.
					if (proj != null && proj.isAccessible()) {
						// If the platform has no JPA project for this IProject, _jpaProject stays
						// null and the action stays disabled.
						_jpaProject = JptCorePlugin.getJpaProject(proj);
					}
				}

				// enable the action if a valid jpa project
				if (_jpaProject != null) {
					setEnabled(true);
				}
			}
		}
	}
}
