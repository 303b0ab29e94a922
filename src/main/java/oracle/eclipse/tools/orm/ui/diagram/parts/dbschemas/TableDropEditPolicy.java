/*
 * Edit policy for the schema diagram's part. It claims each TableCreateRequest for its host and,
 * when the request holds a table, builds a labelled TableAddCommand that adds a new TableNode for
 * that table to the host's SchemaDiagramModel.
 */
package oracle.eclipse.tools.orm.ui.diagram.parts.dbschemas;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.dbschemas.commands.TableAddCommand;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.TableNode;
import oracle.eclipse.tools.orm.ui.diagram.requests.dbschemas.TableCreateRequest;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * The schema diagram's part is the target of a TableCreateRequest and answers one that carries a
 * table with a TableAddCommand adding a node for that table.
 */
public class TableDropEditPolicy extends AbstractEditPolicy
{
	public static final String ROLE = "TableDrop"; //$NON-NLS-1$

	@Override
	public EditPart getTargetEditPart(Request request)
	{
		// Returning null for any other request leaves that request to other policies or parts.
		return request instanceof TableCreateRequest ? getHost() : null;
	}

	@Override
	public Command getCommand(Request request)
	{
		if (!(request instanceof TableCreateRequest) || ((TableCreateRequest) request).getDbTable() == null)
		{
			return null;
		}
		TableAddCommand command = new TableAddCommand();
		command.setLabel(OrmDiagramMessages.addTableToDiagramMsg);
		// The cast relies on the factory installing this policy on parts whose model is a
		// SchemaDiagramModel.
		command.setSchemaModel((SchemaDiagramModel) getHost().getModel());
		command.setTableNode(new TableNode(((TableCreateRequest) request).getDbTable()));
		return command;
	}
}
