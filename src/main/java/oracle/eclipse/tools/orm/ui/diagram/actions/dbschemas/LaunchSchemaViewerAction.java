/*
 * Opens the schema diagram editor for a database schema picked in a navigator tree. The viewer
 * calls selectionChanged first, which enables the action for a single selection and records the
 * Schema and, if a Table was picked, that table too. Then run builds the viewer input, loads its
 * model, opens the "SchemaDiagramEditor" editor on the active page, and passes the table name so
 * the editor can select that table initially. Failures to load the model or open the editor are
 * logged, not shown to the user.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.dbschemas;

import oracle.eclipse.tools.database.ui.explorer.virtual.OracleTableNode;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas.SchemaDiagramEditor;
import oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas.SchemaViewerInput;
import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonViewer;

import ui.Activator;

/**
 * This action will launch the schema viewer { @link
 * oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas.SchemaDiagramEditor } in an
 * editor window.
 */
public class LaunchSchemaViewerAction extends Action {
	private static final String TEXT = OrmUiMessages.showInSchemaViewer;

	protected CommonViewer viewer;

	/**
	 * Set by selectionChanged and read by run. When it is null, run does nothing.
	 */
	private Schema schema;

	/**
	 * Non-null only when a Table itself was selected. run then passes its name to the editor as
	 * the initial selection.
	 */
	private Table table;

	public LaunchSchemaViewerAction() {
		setText(TEXT);
		setToolTipText(TEXT);
	}

	/**
	 * This method should be called when creating this action.
	 * 
	 * @param viewer
	 */
	public void setCommonViewer(CommonViewer viewer) {
		this.viewer = viewer;
	}

	/**
	 * Validate the selection. Right now only valid
	 * selection types are :
	 * 
	 * <li>org.eclipse.datatools.modelbase.sql.schema.Schema</li> <li>
	 * org.eclipse.datatools.modelbase.sql.tables.Table</li> <li>
	 * oracle.eclipse.tools.database.ui.explorer.virtual.OracleTableNode The
	 * first 2 are from default database connection explorer view, the 3rd one
	 * is from oracle new connection view.</li>
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		if (event.getSelection() instanceof TreeSelection) {
			// More than one element disables the action. An empty selection has size 0, so it
			// enables the action, but getFirstElement then returns null and no branch below
			// matches.
			if (((TreeSelection) event.getSelection()).size() > 1) {
				setEnabled(false);
			} else {
				setEnabled(true);

				Object obj = ((TreeSelection) event.getSelection())
						.getFirstElement();

				// Only table is cleared here. schema keeps its value from an earlier selection
				// when the new element matches none of the cases below.
				table = null;

				if (obj instanceof Schema) {
					schema = (Schema) obj;
				} else if (obj instanceof Table) {
					schema = ((Table) obj).getSchema();
					table = (Table) obj;
				} else if (obj instanceof OracleTableNode) {
					// For an OracleTableNode only the parent Schema is taken. table stays null, so
					// the editor opens with no initial selection.
					Object parent = ((OracleTableNode) obj).getParent();
					if (parent instanceof Schema) {
						schema = (Schema) parent;
					}
				}
			}
		}
	}

	/**
	 * Lauch the schema viewer editor window.
	 */
	public void run() {
		if (schema == null)
			return;

		SchemaViewerInput input = new SchemaViewerInput(schema);

		try {
			// The model is built before the editor opens. If this is interrupted, the message is
			// logged and no editor is opened.
			input.getModel();
		} catch (InterruptedException e) {
			Activator
					.logException(OrmDiagramMessages.launchSchemaViewerInterruptedMsg,
							e);

			return;
		}

		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = null;

		if (workbenchWindow != null) {
			page = workbenchWindow.getActivePage();
		}

		try {
			IEditorPart editorPart = page.openEditor(input,
					"SchemaDiagramEditor");

			assert (editorPart instanceof SchemaDiagramEditor);

			// Sets the initial selection by table name, for example a table named EMP.
			if (table != null) {
				((SchemaDiagramEditor) editorPart).setInitialSelection(table
						.getName());
			}
		} catch (PartInitException e) {
			Activator.logException(e);
		}
	}
}
