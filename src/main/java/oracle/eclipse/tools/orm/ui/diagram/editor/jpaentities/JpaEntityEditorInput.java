package oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditorInput;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input that identifies a diagram by its JPA project alone. It reports exists() as false
 * and returns no persistable, so it is not restored after a restart.
 */
public class JpaEntityEditorInput implements NodeDiagramEditorInput,
											 IPersistableElement {
	
	private JpaProject _jpaProject;
	
	private JpaEntityModel _model;
	
	public JpaEntityEditorInput(JpaProject jpaProj) {
		_jpaProject = jpaProj;
	}
	
	public JpaProject getJpaProject() {
		return _jpaProject;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#exists()
	 */
	public boolean exists() {
		return false;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getName()
	 */
	public String getName() {
		return _jpaProject.getName();
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getPersistable()
	 */
	public IPersistableElement getPersistable() {
		return null;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IEditorInput#getToolTipText()
	 */
	public String getToolTipText() {
		return _jpaProject.getName();
	}
	
	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.core.runtime.IAdaptable#getAdapter(java.lang.Class)
	 */
	public Object getAdapter(Class adapter) {
		return null;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IPersistableElement#getFactoryId()
	 */
	public String getFactoryId() {
		return null;
	}

	/*
	 *  (non-Javadoc)
	 * @see org.eclipse.ui.IPersistableElement#saveState(org.eclipse.ui.IMemento)
	 */
	public void saveState(IMemento memento) {
	}

	/*
	 *  (non-Javadoc)
	 * @see oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditorInput#getModel()
	 */
	public synchronized NodeDiagramModel getModel() {
		// The model is created lazily and cached. It is synchronized so that concurrent callers
		// share a single instance.
		if( _model == null ) {
			_model = new JpaEntityModel(_jpaProject); 
		}
		
		return _model;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditorInput#refreshModel()
	 */
	public synchronized NodeDiagramModel refreshModel() throws InterruptedException {
		// This always replaces the cached model, so later getModel calls return the rebuilt one.
		_model = new JpaEntityModel(_jpaProject);
		
		return _model;
	}
	
	/*
	 *  (non-Javadoc)
	 * @see oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditorInput#getPartName()
	 */
	public String getPartName() {
		return _jpaProject.getName() + " " + OrmDiagramMessages.entities;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// Two inputs are equal when they belong to the same project, so a second open for that
		// project can reuse the existing editor. hashCode follows the project.
		if( o instanceof JpaEntityEditorInput ) {
			JpaEntityEditorInput jpaInput = (JpaEntityEditorInput)o;
			if( jpaInput.getJpaProject().equals(getJpaProject()) ) {
				return true;
			}
		}
		return false;
	}

	@Override
	public int hashCode() {
		return getJpaProject().hashCode();
	}

}
