/*
 * Makes GEF edit parts through the inherited node factory and adds one step. The part whose model
 * is a SchemaDiagramModel also gets a TableDropEditPolicy, so a table create request aimed at the
 * diagram becomes an add-table command.
 */
package oracle.eclipse.tools.orm.ui.diagram.parts.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePartFactory;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;

import org.eclipse.gef.EditPart;

/**
 * The generic node parts; the schema diagram's own part also takes tables dropped on it.
 */
public class SchemaPartFactory extends NodePartFactory
{
	public SchemaPartFactory(NodeDiagramEditor editor)
	{
		super(editor);
	}

	@Override
	public EditPart createEditPart(EditPart context, Object model)
	{
		EditPart part = super.createEditPart(context, model);
		if (model instanceof SchemaDiagramModel)
		{
			part.installEditPolicy(TableDropEditPolicy.ROLE, new TableDropEditPolicy());
		}
		return part;
	}
}
