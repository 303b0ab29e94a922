/*
 * Adds a table node to a schema diagram model: execute first sets the node's diagram model and
 * then adds the node to it. Both setters must be called before execute, since neither field is
 * checked for null.
 */
package oracle.eclipse.tools.orm.ui.diagram.dbschemas.commands;

import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.TableNode;

import org.eclipse.gef.commands.Command;

public class TableAddCommand extends Command
{
	private SchemaDiagramModel schemaModel;

	private TableNode tableNode;

	@Override
	public void execute()
	{
		tableNode.setNodeDiagramModel(schemaModel);
		schemaModel.addNode(tableNode);

	}

	public void setSchemaModel(SchemaDiagramModel schemaModel)
	{
		this.schemaModel = schemaModel;
	}

	public void setTableNode(TableNode tableNode)
	{
		this.tableNode = tableNode;
	}
}
