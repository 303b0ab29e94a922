/*
 * Shows a JPA project's entities as a diagram, keeps that diagram in step with workspace changes,
 * and lets the user hide relationship links by kind. Input arrives either as a
 * JpaEntityEditorInput that carries the model and project, or as a file; for a file, the file's
 * project is looked up, and its primary type becomes the class selected once the viewer is ready.
 * A workspace listener, registered in the constructor, schedules a delayed refresh job when Java
 * files in the project change. The job builds a new model and posts the swap to the UI thread. The
 * listener closes the editor when the project is deleted or closed. Four show flags are combined
 * into one bitmask that is pushed to every relationship connection part.
 */
package oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.actions.GraphicalEditorPrintAction;
import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;
import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePartFactory;
import oracle.eclipse.tools.common.ui.diagram.parts.RootNodePart;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.NewEntityFromClassAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.NewEntityFromDBAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideM2MAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideM2OAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideO2MAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideO2OAction;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaAttributeNode;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityModel;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityNode;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityReference;
import oracle.eclipse.tools.orm.ui.diagram.parts.jpaentities.JpaEntityPartFactory;
import oracle.eclipse.tools.orm.ui.diagram.parts.jpaentities.JpaNodeRelationshipPart;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IResourceDelta;
import org.eclipse.core.resources.IResourceDeltaVisitor;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.gef.EditPart;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.JptCorePlugin;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.ui.internal.selection.JpaSelectionManager;
import org.eclipse.jpt.ui.internal.selection.JpaSelectionParticipant;
import org.eclipse.jpt.ui.internal.selection.SelectionManagerFactory;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.FileEditorInput;

import ui.Activator;

public class JpaEntityDiagramEditor extends NodeDiagramEditor {
	
	public static final String JAVA_FILE_EXTENSION = "java";
	
	/**
	 * Registered in the constructor and removed in dispose; it reads jpaProject, so it does
	 * nothing until setInput has found a project.
	 */
	private ResourceChangeListener resourceChangeListener;
	
	/**
	 * True means links of that kind are drawn. All four start true, so every link is visible until
	 * a toggle action calls a setter.
	 */
	private boolean showO2O = true;
	private boolean showO2M = true;
	private boolean showM2O = true;
	private boolean showM2M = true;
	
	/**
	 * Stays null when a file input's project has no JPA project. In that case no refresh job is
	 * created and the listener returns early.
	 */
	private JpaProject jpaProject = null;
	/**
	 * One Job instance is reused for every refresh, so repeated file changes never run two
	 * rebuilds of the same job at once.
	 */
	private Job refreshModelJob;
	
	/**
	 * Fully qualified name of the type to select. It is held here until initializeGraphicalViewer,
	 * because the model is not on the viewer before then.
	 */
	private String initialSelectedClass;
	
	public JpaEntityDiagramEditor() {
		resourceChangeListener = new ResourceChangeListener();
		ResourcesPlugin.getWorkspace().addResourceChangeListener(resourceChangeListener);	
	}
	
	// ********** Overriding methods **********
	
	public NodeDiagramToolbarPane createToolbarPane(Composite parent) {
		return new EntityDiagramToolbarPane(parent);
	}

	public NodePartFactory getNodePartFactory() {
		// The factory gets this editor so the parts it creates can reach back to it.
		return new JpaEntityPartFactory(this);
	}
	
	@Override
	public void dispose() {
		// After the parent is disposed, the listener is removed first so no new refresh can be
		// scheduled; then the pending job is cancelled and join blocks until a running one
		// returns.
		super.dispose();
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(resourceChangeListener);
		if( refreshModelJob != null ) {
			refreshModelJob.cancel();
			try {
				// wait for the running jobs to be done
				refreshModelJob.join();
			} catch( InterruptedException e ) {
			}
		}
	}

	@Override
	protected void initializeGraphicalViewer() {
		super.initializeGraphicalViewer();
		
		// The content (i.e. entity model) is available only after the graphical
		// viewer hooked up with this editor.
		if( initialSelectedClass != null ) {
			selectObject(initialSelectedClass);
		}
	}

	@Override
	protected void setInput(IEditorInput input) {
		super.setInput(input);

 		// For a JpaEntityEditorInput, getModel builds the model on first call and caches it in the
 		// input.
 		if( input instanceof JpaEntityEditorInput ) {
			JpaEntityEditorInput jpaEntityEditorInput = (JpaEntityEditorInput)input;
			setModel(jpaEntityEditorInput.getModel());
			jpaProject = jpaEntityEditorInput.getJpaProject();
		} else if( input instanceof FileEditorInput ) {
			// initially selected object
			FileEditorInput fileInput = (FileEditorInput)input;
			IProject proj = fileInput.getFile().getProject();
			// Returns null for a project without JPA support; then neither the model nor the
			// initial selection is set.
			jpaProject = JptCorePlugin.getJpaProject(proj);
			if( jpaProject != null ) {
				JpaEntityModel model = new JpaEntityModel(jpaProject);
				setModel(model);
				
				// For example, a file whose primary type is a.b.Order yields "a.b.Order", which
				// initializeGraphicalViewer later passes to selectObject.
				initialSelectedClass = getJavaClassName(fileInput.getFile());
			}
		}
 		
 		if( jpaProject != null ) {
			setPartName(jpaProject.getName() + " " + OrmDiagramMessages.entities);
			// The refresh job exists only from here on, so file changes seen before a project is
			// known cause no refresh.
			refreshModelJob = createRefreshModelJob();
 		}
		
	}
	
	/**
	 * Yields a name only when the file maps to a compilation unit with a primary type, the
	 * top-level type named after the file. Any other element, or a null from JavaCore.create,
	 * gives null.
	 */
	private String getJavaClassName(IFile file) {
		IJavaElement javaElement = JavaCore.create(file);
		
		if( javaElement != null ) {
			int elementType = javaElement.getElementType();
			if( elementType == IJavaElement.COMPILATION_UNIT ) {
				ICompilationUnit unit = (ICompilationUnit)javaElement;
				IType itype = unit.findPrimaryType();
				if( itype != null ) {
					return itype.getFullyQualifiedName();
				}
			}
		}
		return null;
	}
	
	/**
	 * Builds the canvas menu in this order: entity creation actions, the hide-relations submenu,
	 * zoom, export to image, and print.
	 */
	public void populateCanvasContextMenu(IMenuManager menuMgr) {
		final JpaProject jpaProj = getJpaProject();
		
		menuMgr.add(new NewEntityFromDBAction(jpaProj));
		menuMgr.add(new NewEntityFromClassAction(jpaProj));
		menuMgr.add(new Separator());
		
		MenuManager relationMenuMgr = new MenuManager(OrmDiagramMessages.hideRelationContextMenuText);
		relationMenuMgr.setParent(menuMgr);
		menuMgr.add(relationMenuMgr);
		
		Action ha = new ToggleHideO2OAction(this, OrmDiagramMessages.hideO2OContextMenuText);
		// The menu item says hide, so its check mark is the inverse of the show flag.
		ha.setChecked(!showO2O());
		relationMenuMgr.add(ha);
		ha = new ToggleHideO2MAction(this, OrmDiagramMessages.hideO2MContextMenuText);
		ha.setChecked(!showO2M());
		relationMenuMgr.add(ha);
		ha = new ToggleHideM2OAction(this, OrmDiagramMessages.hideM2OContextMenuText);
		ha.setChecked(!showM2O());
		relationMenuMgr.add(ha);
		ha = new ToggleHideM2MAction(this, OrmDiagramMessages.hideM2MContextMenuText);
		ha.setChecked(!showM2M());
		relationMenuMgr.add(ha);
		
		addZoomSubMenu(menuMgr);
		
		menuMgr.add(new Separator());
		
		NodeDiagramPart modelPart = getModelEditPart();
		NodeDiagramModel model = (NodeDiagramModel)modelPart.getModel();
		// The suggested file name for the exported image is derived from the model's name.
		String defaultImageName = getDefaultImageName(model.getModelName());
		GraphEditorExportToImageAction exportImageAction =
			new GraphEditorExportToImageAction(getGraphicalViewer(),
						modelPart.getFigure(), null, defaultImageName);
		menuMgr.add(exportImageAction);	
		
		menuMgr.add(new GraphicalEditorPrintAction(this));
	}

	/**
	 * Reads the project from the model currently shown in the viewer, so it follows models swapped
	 * in by refreshes. It returns null before any contents are set. The asserts are checked only
	 * when assertions are enabled.
	 */
	public JpaProject getJpaProject() {
		EditPart ep = getViewer().getRootEditPart().getContents();
		if( ep == null ) {
			return null;
		}
		assert( ep instanceof NodeDiagramPart );
		Object obj = ((NodeDiagramPart)ep).getModel();
		assert( obj instanceof JpaEntityModel );
		return ((JpaEntityModel)obj).getJpaProject();
	}
	
	/**
	 * Yields a ClassRef only for a single selected part. An attribute node resolves to its owning
	 * entity; a connection, the canvas, or a multiple selection gives null.
	 */
	public ClassRef getSelectedClass() {
		List selections = getViewer().getSelectedEditParts();
		if( selections.size() != 1 ) {
			return null;
		}
		Object part = selections.get(0); 
		Object obj = ((EditPart)part).getModel();
		if( obj instanceof JpaEntityNode ) {
			return ((JpaEntityNode)obj).getClassRef();
		} else if( obj instanceof JpaAttributeNode ) {
			Node node = ((JpaAttributeNode)obj).getParent();
			return ((JpaEntityNode)node).getClassRef();
		}
		return null;
	}
	
	public String getInitialSelectionClass() {
		return initialSelectedClass;
	}
	
	public void setInitialSelectionClass(String className) {
		initialSelectedClass = className;
	}
	
	/**
	 * Each setter stores its flag and then reapplies all four flags to the drawn links at once.
	 */
	public void setShowO2O(boolean show) {
		showO2O = show;
		updateRelationFilter();
	}
	
	public boolean showO2O() {
		return showO2O;
	}

	public void setShowO2M(boolean show) {
		showO2M = show;
		updateRelationFilter();
	}
	
	public boolean showO2M() {
		return showO2M;
	}
	
	public void setShowM2O(boolean show) {
		showM2O = show;
		updateRelationFilter();
	}
	
	public boolean showM2O() {
		return showM2O;
	}
	
	public void setShowM2M(boolean show) {
		showM2M = show;
		updateRelationFilter();
	}
	
	public boolean showM2M() {
		return showM2M;
	}
	
	private void updateRelationFilter() {
		// For example, with only O2O and M2M shown, filter ends as ONE_TO_ONE | MANY_TO_MANY, and
		// each connection part decides from those bits how to show itself.
		byte filter = 0;
		if( showO2O )
			filter |= JpaEntityReference.ONE_TO_ONE;
		if( showO2M )
			filter |= JpaEntityReference.ONE_TO_MANY;
		if( showM2O )
			filter |= JpaEntityReference.MANY_TO_ONE;
		if( showM2M )
			filter |= JpaEntityReference.MANY_TO_MANY;
		
		EditPart ep = getViewer().getRootEditPart().getContents();
		assert( ep instanceof NodeDiagramPart );
		NodeDiagramPart diagramPart = (NodeDiagramPart)ep;
		// Connections are reached from their source side only: a node's own source connections and
		// those leaving its child parts. So each link is updated once.
		List childParts = diagramPart.getChildren();

		for( Object obj : childParts ) {
			assert( obj instanceof RootNodePart );
			RootNodePart rootPart = (RootNodePart)obj;
			for( Object obj2 : rootPart.getSourceConnections() ) {
				assert( obj2 instanceof JpaNodeRelationshipPart );
				((JpaNodeRelationshipPart)obj2).updateLinkProperties(filter);
			}
			for( Object obj3 : rootPart.getChildrenSourceConnections() ) {
				assert( obj3 instanceof JpaNodeRelationshipPart );
				((JpaNodeRelationshipPart)obj3).updateLinkProperties(filter);
			}
		}
		
		// Invalidating and then validating the diagram figure forces a new layout after links
		// change.
		diagramPart.getFigure().invalidate();
		diagramPart.getFigure().validate();
		
		// The toolbar may not exist yet; when it does, it is refreshed to match the new flags.
		if( getToolbarPane() != null ) {
			getToolbarPane().updateToolbar();
		}
	}
	
	/**
	 * Watch file changes
	 *
	 */
	private class ResourceChangeListener implements IResourceChangeListener {

		/**
		 * Only POST_CHANGE events are handled. findMember narrows the delta to this editor's
		 * project, so changes elsewhere in the workspace are skipped.
		 */
		public void resourceChanged(IResourceChangeEvent event) {
			if( event.getType() == IResourceChangeEvent.POST_CHANGE ) {
				if( jpaProject == null ) {
					return;
				}
				IResourceDelta delta = event.getDelta();
				final IProject proj = jpaProject.getProject();
				IResourceDelta projectDelta = delta.findMember(proj.getFullPath());
				if( projectDelta != null ) {
					IResourceDeltaVisitor visitor = new IResourceDeltaVisitor() {
						public boolean visit(IResourceDelta delta) {
							IResource resource = delta.getResource();
							if( resource.getType() == IResource.FILE ) {
								switch( delta.getKind() ) {
								case IResourceDelta.ADDED:
								case IResourceDelta.REMOVED:
								case IResourceDelta.CHANGED:
									// An added, removed or changed Java file in the project
									// triggers a refresh; other files do not.
									if( JAVA_FILE_EXTENSION.equals(resource.getFileExtension()) &&
										resource.getProject().equals(proj)) {
										refreshModelWithDelay();
									}
									break;
								}
							} else if( resource.getType() == IResource.PROJECT ) {
								if( delta.getKind() == IResourceDelta.REMOVED ) {	// project is deleted
									// The close is posted with asyncExec because resource events
									// may arrive off the UI thread, and closing an editor is UI
									// work.
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {
											closeEditor();
										}
									});
								} else if( delta.getKind() == IResourceDelta.CHANGED ) {
									// A CHANGED delta on the project whose project is no longer
									// open means it was closed.
									IProject project = resource.getProject();	// project is closed
									if( !project.isOpen() && project.equals(jpaProject.getProject()) ) {
										Display.getDefault().asyncExec(new Runnable() {
											public void run() {
												closeEditor();
											}
										});
									}
								}
							}
							// Returning true makes the visitor descend into folders, so files at
							// any depth are reached.
							return true;
						}
					};
					try {
						projectDelta.accept(visitor);
					} 
					catch( CoreException e ) {
						Activator.logException(e);
					}
				}
			}
		}
	}
	
	// the model is applied to the editor in the UI thread
	private void refreshModel() {
		// Runs inside the job, so any failure is logged instead of being thrown out of the job.
		try {
			if( jpaProject == null ) {
				return;
			}
			// The model is built in the job's thread. Only the swap of the editor and viewer
			// contents is posted to the UI thread, and skipped once the editor is closed.
			final JpaEntityModel model = new JpaEntityModel(jpaProject);
			
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					if( getViewer().getControl() == null || getViewer().getControl().isDisposed() ) {
						return;
					}
					// The editor's model and the viewer's contents are both set to the new model,
					// so getJpaProject and the parts agree.
					setModel(model);
					getGraphicalViewer().setContents(model);
				}
			});
		} catch(Exception e) {
			Activator.logException(e);
		}
	}
	
	private Job createRefreshModelJob() {
		// The job always reports OK; failures in refreshModel have already been logged there.
		Job job = new Job("Refreshing entity model") { //$NON-NLS-1$
			protected IStatus run(IProgressMonitor monitor) {
				refreshModel();
				return Status.OK_STATUS;
			}
		};
		// With the project as its scheduling rule, the job does not run at the same time as other
		// jobs holding a rule that conflicts with this project.
		job.setRule(jpaProject.getProject());
		
		return job;
	}
	
	private void refreshModelWithDelay() {
		// Without a JPA project there is no job, so this does nothing.
		if( refreshModelJob != null ) {
            // schedule the refreshModelJob after 1 second
			refreshModelJob.schedule(1000);
		}
	}
	
	private void closeEditor() {
		// Closing needs an active window and page; if either is missing, nothing happens. True
		// asks the page to save the editor's contents if needed.
		IWorkbenchWindow workbenchWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow(); 
		IWorkbenchPage page = null;
		if( workbenchWindow != null ) {
			page = workbenchWindow.getActivePage();     
			if( page != null ) {
				page.closeEditor(JpaEntityDiagramEditor.this, true);
			}
		}
	}

	@Override
	public Object getAdapter(Class type) {
		// Each request for a JpaSelectionParticipant gets a new participant bound to this window's
		// JPA selection manager; every other adapter type goes to the parent.
		if( type == JpaSelectionParticipant.class ) {
			JpaSelectionManager jpaSelectionManager =
				SelectionManagerFactory.getSelectionManager(getEditorSite().getWorkbenchWindow());
			return new DiagramEditorSelectionParticipant(jpaSelectionManager, this);
		}
		
		return super.getAdapter(type);
	}
	
}
