/*
 * Diagram root node for one table, with one ColumnNode child for each of the table's columns.
 * setTable sets the name and creates the children. refreshColumnType sets the table's own tooltip
 * and then passes down to each column, so column labels gain their types.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.schemaentities;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;

import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;

import ui.Activator;

public class TableNode extends RootNode
{
	private Table table;
	
	public TableNode()
	{
		this.setImage(Activator.Images.TABLE_IMAGE.getImage());		
	}
	
	public TableNode (Table table)
	{
		this();
		setTable(table);	
	}
	
	public void setTable(Table table)
	{
		this.setName(table.getName());
		this.table = table;
		
		List<Column> columns = table.getColumns();
		for (Column col : columns)
		{	
			ColumnNode colNode = new ColumnNode(col, this);
			colNode.setNodeDiagramModel(this.getNodeDiagramModel());
			addChild(colNode);
		}
		
	}
	
	public Table getTable()
	{
		return table;
	}
	
	public void refreshColumnType()
	{
		this.setTooltip(getTooltipText());
		List<Node> children = this.getAllChildren();
		for (Node child : children)
		{
			// Every child is expected to be a ColumnNode, since setTable adds only those.
			assert child instanceof ColumnNode;
			((ColumnNode)child).refreshColumnType();
		}
	}
	
	private String getTooltipText()
	{
		StringBuffer buf = new StringBuffer();
		// Tables that are not base tables, such as views, get an empty tooltip.
		if (table instanceof BaseTable)
		{
			buf.append("Name             ");
			buf.append(table.getName());
			BaseTable btable = (BaseTable)table;
			if (btable.getPrimaryKey() != null)
			{
				buf.append("\n");
				List <Column> pkCols = btable.getPrimaryKey().getMembers();	
				buf.append("Primary Key   ");
				// Key columns are separated by single spaces with none after the last, for example
				// "Primary Key   ID CODE".
				for (int i = 0; i < pkCols.size(); i++)
				{
					buf.append(pkCols.get(i).getName());
					if (i < (pkCols.size() - 1))
					{
						buf.append(" ");
					}
				}
			}
		}
		return buf.toString();
	}
}
