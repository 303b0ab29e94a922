/*
 * Turns existing Java classes into JPA entities for a project by handing a ClassAnnotator the
 * project and a selection. The selection holds the given ClassRef, or is empty when the action was
 * built without one.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.internal.ClassAnnotator;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.persistence.ClassRef;

import ui.Activator;

public class NewEntityFromClassAction extends Action {
	private JpaProject jpaProj;

	private ClassRef classRef;

	/**
	 * No ClassRef here, so run passes the annotator an empty selection.
	 */
	public NewEntityFromClassAction(JpaProject jpaProj) {
		this.jpaProj = jpaProj;

		setText(OrmDiagramMessages.entityFromClassContextMenuText);
		setImageDescriptor(Activator.Images.ENTITY_FROM_CLASS_IMAGE
				.getImageDescriptor());
	}

	public NewEntityFromClassAction(JpaProject jpaProj, ClassRef classRef) {
		this.jpaProj = jpaProj;
		this.classRef = classRef;

		setText(OrmDiagramMessages.entityFromClassContextMenuText);
		setImageDescriptor(Activator.Images.ENTITY_FROM_CLASS_IMAGE
				.getImageDescriptor());
	}

	public void run() {
		StructuredSelection sel = null;

		// With a ClassRef, the annotator gets a one-element selection of that ref.
		if (classRef != null) {
			sel = new StructuredSelection(classRef);
		} else {
			sel = new StructuredSelection();
		}

		ClassAnnotator annotator = new ClassAnnotator(jpaProj, sel);
		annotator.annotate();
	}
}
