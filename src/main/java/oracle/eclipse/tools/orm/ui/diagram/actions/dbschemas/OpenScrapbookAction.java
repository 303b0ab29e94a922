/*
 * Opens a SQL scrapbook editor bound to the connection profile that owns the given schema's
 * database, under a fixed title; the schema is fixed at construction and the profile is looked up
 * again on each run.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.dbschemas;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.datatools.stubs.scrapbook.ScrapbookEditor;
import org.eclipse.datatools.stubs.scrapbook.ScrapbookEditorInput;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

/**
 * Opens a SQL scrapbook on the connection profile of the schema.
 */
public class OpenScrapbookAction extends Action {
	private final Schema schema;

	public OpenScrapbookAction(Schema schema) {
		super(OrmDiagramMessages.openSqlScrapbook, Activator.Images.SCRAPEBOOK_IMAGE.getImageDescriptor());
		this.schema = schema;
	}

	/**
	 * Opens nothing while the schema or its connection is gone (the diagram's profile disconnected).
	 */
	public void run() {
		// A null schema skips the lookup and leaves the profile null.
		IConnectionProfile profile = schema == null ? null : ModelUtil.getConnectionProfile(schema.getDatabase());
		if (profile == null)
			return;
		try {
			PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(
					new ScrapbookEditorInput(OrmDiagramMessages.openScrapbookActionScrapbookTitle, profile),
					ScrapbookEditor.ID);
		} catch (PartInitException e) {
			// An editor that fails to open is only logged; the user sees no dialog.
			Activator.logException(e);
		}
	}
}
