/*
 * Graphical editor for a database schema diagram. setInput takes the model and part name from a
 * SchemaViewerInput and registers a listener on the connection profile behind the schema; when
 * that connection closes, the editor closes itself on the UI thread. initializeGraphicalViewer and
 * refresh each schedule a background job that refreshes the model's column types and then resets
 * the viewer contents on the UI thread. dispose cancels the current job and removes the listener.
 * setInitialSelection stores an object that is selected once the viewer exists and again after
 * every content reset.
 */
package oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.actions.GraphicalEditorPrintAction;
import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePartFactory;
import oracle.eclipse.tools.orm.ui.diagram.actions.dbschemas.OpenScrapbookAction;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.parts.dbschemas.SchemaPartFactory;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.ConnectEvent;
import org.eclipse.datatools.connectivity.IConnectListener;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.containment.ContainmentServiceImpl;
import org.eclipse.datatools.connectivity.sqm.server.internal.ui.explorer.loading.NonConflictingRule;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

public class SchemaDiagramEditor extends NodeDiagramEditor
{
	/**
	 * Profile whose close event shuts this editor; stays null when the schema's root element is
	 * not a Database or no profile is found for it.
	 */
	private IConnectionProfile m_selectedConnectionProfile;
	/**
	 * Built once per editor so the same instance that setInput adds is the one dispose removes.
	 */
	private final IConnectListener connectionListener = buildConnectionListener();

	/**
	 * Object to select when the viewer is created; the refresh job selects it again after
	 * rebuilding the contents.
	 */
	private Object initialSelection;

	/**
	 * Most recent column type refresh job; null until the graphical viewer is initialized,
	 * replaced on every refresh.
	 */
	private Job refreshColumnTypeJob;
	/**
	 * Creates the toolbar pane for this editor.
	 */
	@Override
	public NodeDiagramToolbarPane createToolbarPane(Composite parent)
	{
		return new SchemaViewerToolbarPane(parent);
	}

	@Override
	public NodePartFactory getNodePartFactory()
	{
		return new SchemaPartFactory(this);
	}

	@Override
	public void dispose()
	{
		// The listener is removed only when a profile was found in setInput; without that profile
		// nothing was registered. A column type refresh still under way is cancelled.
		if (refreshColumnTypeJob != null)
			refreshColumnTypeJob.cancel();
		super.dispose();
		if (m_selectedConnectionProfile != null)
			m_selectedConnectionProfile.removeConnectListener(connectionListener);
	}

	@Override
	protected void setInput(IEditorInput input)
	{
		super.setInput(input);

		if (input instanceof SchemaViewerInput)
		{
			SchemaViewerInput schemaInput = (SchemaViewerInput) input;

			try
			{
				// An InterruptedException from getModel is only logged; setModel and setPartName
				// are then both skipped.
				setModel(schemaInput.getModel());
				setPartName(schemaInput.getPartName());
			}
			catch (InterruptedException ie)
			{
				Activator.logException(ie);
			}
			
			// The schema is resolved again through the live connection; the listener is added only
			// when its root element is a Database with a profile.
			Schema schema = getSchema();

			Object database = ContainmentServiceImpl.INSTANCE.getRootElement(schema);
			if (database instanceof Database) {
				Database db = (Database) database;
				
				m_selectedConnectionProfile = ModelUtil.getConnectionProfile(db);
				if (m_selectedConnectionProfile != null)
					m_selectedConnectionProfile.addConnectListener(connectionListener);
			}
		}
	}

	public void setInitialSelection(Object o)
	{
		Object oldSel = initialSelection;
		initialSelection = o;
		// The first value is only stored, because initializeGraphicalViewer selects it when the
		// viewer is built; later changes select at once. Example: null then A stores A; A then B
		// selects B; B then B does nothing.
		if (oldSel != null && oldSel != o)
		{
			selectObject(o);
		}	
	}


	@Override
	protected void initializeGraphicalViewer()
	{
		super.initializeGraphicalViewer();
		getGraphicalViewer().addDropTargetListener(new TableDropTargetListener(getGraphicalViewer()));

		if (initialSelection != null)
		{
			selectObject(initialSelection);
		}

		// Scheduled only after the viewer exists, because the job's completion resets the viewer
		// contents.
		refreshColumnTypeJob = createRefreshColumnTypeJob();
		refreshColumnTypeJob.schedule();
	}

	@Override
	public void populateCanvasContextMenu(IMenuManager menuMgr)
	{
		menuMgr.add(new OpenScrapbookAction(getSchema()));
		menuMgr.add(new Separator());

		addZoomSubMenu(menuMgr);
		menuMgr.add(new Separator());

		NodeDiagramPart modelPart = this.getModelEditPart();
		NodeDiagramModel model = (NodeDiagramModel) modelPart.getModel();
		// The export action's default file name is derived from the model name.
		String defaultImageName = getDefaultImageName(model.getModelName());
		GraphEditorExportToImageAction exportImageAction = new GraphEditorExportToImageAction(
				getGraphicalViewer(), modelPart.getFigure(), null, defaultImageName);
		menuMgr.add(exportImageAction);

		menuMgr.add(new GraphicalEditorPrintAction(this));
	}
	
	public Schema getSchema() {
		IEditorInput input = this.getEditorInput();
		// With assertions disabled, which is the JVM default, another input type fails instead
		// with a ClassCastException on the cast.
		assert(input instanceof SchemaViewerInput);
		return ((SchemaViewerInput) input).getDTPSchema();
	}

	/**
	 * Returns the figure canvas that is the parent of the main figure for this
	 * editor.
	 * 
	 * @return - the figure canvas
	 */
	public FigureCanvas getMainFigureCanvas()
	{
		Control ctrl = this.getViewer().getControl();
		assert ctrl instanceof FigureCanvas;
		return (FigureCanvas) ctrl;
	}
	
	private void connectionClosed(IConnectionProfile profile) {
		// Close events for other profiles are ignored. The editor is closed only when there is an
		// active window and page, and true asks the page to save it first.
		if (profile.equals(m_selectedConnectionProfile)) {
			IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench()
					.getActiveWorkbenchWindow();
			IWorkbenchPage page = null;
			if (workbenchWindow != null) {
				page = workbenchWindow.getActivePage();

				if (page != null) {
					page.closeEditor(this, true);
				}
			}
		}
	}

	private IConnectListener buildConnectionListener() {

		return new IConnectListener() {
			public void openConnection(ConnectEvent event) throws CoreException {
			}

			public void closeConnection(final ConnectEvent event) throws CoreException {
				// Closing the editor is posted to the UI thread with asyncExec instead of being
				// run in the listener call.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						connectionClosed(event.getConnectionProfile());
					}
				});
			}

			public boolean okToClose(ConnectEvent event) {
				// The editor never vetoes a connection close.
				return true;
			}
		};
	}
	
	private Job createRefreshColumnTypeJob() {
		Job job = new Job("Refreshing column types") {
			public IStatus run(final IProgressMonitor monitor) {
				final NodeDiagramModel model = SchemaDiagramEditor.this.getModel();
				// The cast needs a SchemaDiagramModel; the assertion only checks this when
				// assertions are enabled.
				assert model instanceof SchemaDiagramModel;
				((SchemaDiagramModel) model).refreshColumnType(monitor);
				// The viewer contents are reset on the UI thread after the model changes in the
				// background, unless the editor was closed meanwhile. The initial selection is
				// reapplied because setContents rebuilds the edit parts.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						if (getViewer().getControl() == null || getViewer().getControl().isDisposed())
							return;
						SchemaDiagramEditor.this.getGraphicalViewer().setContents(model);
						SchemaDiagramEditor.this.getViewer().flush();
						if (initialSelection != null)
							SchemaDiagramEditor.this.selectObject(initialSelection);
					}
				});

				return Status.OK_STATUS;
			}
		};
		// setUser(true) shows the job's progress to the user; LONG priority runs it behind shorter
		// jobs.
		job.setUser(true);
		job.setRule(new NonConflictingRule());
		job.setPriority(Job.LONG);
		return job;
	}

	@Override
	public void refresh()
	{
		// A job that is waiting or running is cancelled before the base refresh; Job.NONE means it
		// is not scheduled, so nothing is cancelled. A new job then replaces the old reference.
		if (refreshColumnTypeJob != null
				&& refreshColumnTypeJob.getState() != Job.NONE)
		{
			refreshColumnTypeJob.cancel();
		}
		
		super.refresh();

		refreshColumnTypeJob = createRefreshColumnTypeJob();
		refreshColumnTypeJob.schedule();
	}
}
