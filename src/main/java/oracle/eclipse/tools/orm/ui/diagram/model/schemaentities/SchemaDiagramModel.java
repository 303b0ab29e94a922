/*
 * Builds a diagram model from a relational schema: one TableNode for each non-view table, plus a
 * NodeRelationship for each column pair of every foreign key whose referenced table also has a
 * node. Construction runs the build under the workbench progress service. It first creates all
 * table nodes and fills tableNodeMap, then walks that map to link columns, so every node must
 * exist before linking starts. The same map is used later for lookups by table name and by
 * refreshColumnType, which sets labels and tooltips after construction.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.schemaentities;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.modelbase.sql.tables.ViewTable;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

/**
 * A diagram model for relational schema entity model. This only has one table diagram
 * nodes for eache table in the schema and relationships used to represent
 * the foreign key relations among tables.
 *
 */
public class SchemaDiagramModel extends NodeDiagramModel
{
	private Schema schema;
	
	/**
	 * Keys are the schema's Table objects, and views are never added. HashMap order is
	 * unspecified, so the order of every later pass over the map is too.
	 */
	private HashMap<Table, TableNode> tableNodeMap = new HashMap<Table, TableNode>();
	
	public SchemaDiagramModel(Schema schema) throws InterruptedException
	{
		this.schema = schema;	
		setModelName(schema.getName());	
		
		buildSchemaModel();
	}
	
	/**
	 * The argument must be a table name String; it is compared with each BaseTable key by exact,
	 * case-sensitive equals, and the first match or null is returned.
	 */
	public Node getModelObject(Object obj)
	{
		if (obj == null)
		{
			return null;
		}
		for (Object keyObj : tableNodeMap.keySet())
		{
			if (keyObj instanceof BaseTable)
			{
				if (((BaseTable)keyObj).getName().equals((String)obj))
				{
					return tableNodeMap.get(keyObj);
				}
			}
		}
		return null;
	}
	
	public void  refreshColumnType(IProgressMonitor monitor)
	{
		// Total work is the number of map entries; each refreshed table advances the monitor by
		// one.
		monitor.beginTask(OrmDiagramMessages.refreshColumnTypeTaskName, tableNodeMap.keySet().size());
        Iterator<Table> tableKeys = tableNodeMap.keySet().iterator();
        
        while (tableKeys.hasNext())
        {
        	Table table = tableKeys.next();
        	if (table instanceof BaseTable)
        	{
        		TableNode srcTableNode = tableNodeMap.get(table);
        		// After a cancel the loop still runs to its end but refreshes nothing more, and
        		// done is still reported.
        		if (!monitor.isCanceled())
        		{
        			srcTableNode.refreshColumnType();
        			monitor.worked(1);
        		}
        	}
        }
        monitor.done();
        	
	}
	
	private void buildSchemaModel() throws InterruptedException
	{
		try
		{
			// Runs forked and cancelable while the caller waits. A cancel comes back as
			// InterruptedException out of the constructor; any other failure arrives wrapped in
			// InvocationTargetException and is logged instead of thrown.
			PlatformUI.getWorkbench().getProgressService().run(true, true, new IRunnableWithProgress()
			{		
				public void run(IProgressMonitor monitor) throws InvocationTargetException,
						InterruptedException
				{
					buildSchemaModel(monitor);
				}
			});
		}
		catch (InvocationTargetException e)
		{
			Activator.logException(e);
		}
	}
	
	//
	// For each table in the schema (views are skipped), create a table node
	// and add it to the diagram, then build the foreign key relationships.
	//
	private void buildSchemaModel(IProgressMonitor monitor) throws InterruptedException 
	{
		List<Table> tables = schema.getTables();
		monitor.beginTask(OrmDiagramMessages.buildSchemaModelTaskName, tables.size());
		
        for (Table table : tables)
        {
        	// Checked before each table, so a cancel stops the build part way, with the nodes
        	// added so far kept.
        	if (monitor.isCanceled())
        	{
        		throw new InterruptedException();
        	}
        	if (table instanceof ViewTable)
        	{
        		continue;
        	}
        	TableNode tableNode = new TableNode(table);        	
        	
        	tableNode.setNodeDiagramModel(this);
        	addNode(tableNode);
        	tableNodeMap.put(table, tableNode);
        	
        	monitor.worked(1);
        }
        
		// Runs only after every table node exists, because linking looks up the referenced table's
		// node in the map.
		buildForeignKeyRelationships(monitor);
		
		monitor.done();
	}
        
	private void buildForeignKeyRelationships(IProgressMonitor monitor)
	{
		monitor.subTask(OrmDiagramMessages.buildForeignKeyRelationshipTaskName);
        Iterator<Table> tableKeys = tableNodeMap.keySet().iterator();
        while (tableKeys.hasNext())
        {
        	Table table = tableKeys.next();
        	if (table instanceof BaseTable)
        	{
        		TableNode srcTableNode = tableNodeMap.get(table);
	        	BaseTable baseTable = (BaseTable) table;
	        	List<ForeignKey> foreignKeys = baseTable.getForeignKeys();
	        	for (ForeignKey foreignKey : foreignKeys)
	        	{
	        		BaseTable referencedTable = foreignKey.getUniqueConstraint().getBaseTable();
	        		// A key that points to a table not in the map, such as a view or a table in
	        		// another schema, is skipped and gets no link.
	        		if (referencedTable == null || !tableNodeMap.containsKey(referencedTable))
	        		{
	        			continue;
	        		}
	        		TableNode destTableNode = tableNodeMap.get(referencedTable);
	        		
	        		List<Column> srcCols = foreignKey.getMembers();
	        		List<Column> destCols = foreignKey.getUniqueConstraint().getMembers();
	        		
	        		assert srcCols.size() == destCols.size();
	        		
	        		// Columns are paired by position: the i-th foreign key member links to the
	        		// i-th member of the referenced unique constraint.
	        		for (int i = 0; i < srcCols.size(); i++)
	        		{	        		
		        		Column srcCol = srcCols.get(i);
		        		Column destCol = destCols.get(i);
		        		
		        		// Column nodes are found by name among each table's children, which
		        		// TableNode created one per column.
		        		ColumnNode srcNode = (ColumnNode)srcTableNode.findChild(srcCol.getName());
		        		ColumnNode destNode = (ColumnNode)destTableNode.findChild(destCol.getName());
		        		assert srcNode != null;
		        		assert destNode != null;	        		
		        		
						NodeRelationship nodeRelation = new NodeRelationship(srcNode, destNode, false);
						nodeRelation.setNodeDiagramModel(this);
						
						//TODO: add column relationship type to the tool tip.
						StringBuffer tooltip = new StringBuffer();
						// Produces, for example, "FK ORDERS:CUST_ID -> PK CUSTOMERS:ID".
						tooltip.append("FK ");
						tooltip.append(table.getName());
						tooltip.append(":");
						tooltip.append(srcNode.getName());
						tooltip.append(" -> PK ");
						tooltip.append(referencedTable.getName());
						tooltip.append(":");
						tooltip.append(destNode.getName());
						
						nodeRelation.setTooltip(tooltip.toString());
	        		}
	        	}
        	}
        }
	}
}
