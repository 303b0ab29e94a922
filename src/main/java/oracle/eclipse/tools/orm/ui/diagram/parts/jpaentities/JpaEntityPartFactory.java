/*
 * GEF edit-part factory that maps JpaEntityModel to JpaEntityDiagramPart and JpaNodeRelationship
 * to JpaNodeRelationshipPart, setting the model on each, and passes every other model type to the
 * base NodePartFactory.
 */
package oracle.eclipse.tools.orm.ui.diagram.parts.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePartFactory;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityModel;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaNodeRelationship;

import org.eclipse.gef.EditPart;

public class JpaEntityPartFactory extends NodePartFactory
{
	public JpaEntityPartFactory(NodeDiagramEditor editor)
	{
		super(editor);
	}
	
	@Override
	public EditPart createEditPart(EditPart context, Object model)
	{
		EditPart part = null;
		// The JPA types are checked first, so they never fall through to the generic parts of the
		// base factory.
		if (model instanceof JpaEntityModel)
		{
			part = new JpaEntityDiagramPart();
			part.setModel(model);
		}
		else if (model instanceof JpaNodeRelationship)
		{
			part = new JpaNodeRelationshipPart();
			part.setModel(model);			
		}
		else
		{
			part = super.createEditPart(context, model);
		}
		return part;
		
	}

}
