/*
 * Builds a small DTP schema in memory with the SQL model factories and checks how
 * SchemaDiagramModel turns it into table nodes, column rows and foreign-key links, and when
 * LaunchSchemaViewerAction is enabled. The constructor wires the fixture through the static
 * helpers table, column, key and foreignKey, which share no state beyond the EMF objects they
 * change. Each test then builds its own model from schema s. The fields are instance fields, so
 * under JUnit Jupiter's default lifecycle every test gets a fresh schema.
 */
package oracle.eclipse.tools.orm.ui.diagram.dbschemas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.orm.ui.diagram.actions.dbschemas.LaunchSchemaViewerAction;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.TableNode;

import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.datatools.modelbase.sql.constraints.ForeignKey;
import org.eclipse.datatools.modelbase.sql.constraints.SQLConstraintsFactory;
import org.eclipse.datatools.modelbase.sql.constraints.UniqueConstraint;
import org.eclipse.datatools.modelbase.sql.datatypes.IntegerDataType;
import org.eclipse.datatools.modelbase.sql.datatypes.SQLDataTypesFactory;
import org.eclipse.datatools.modelbase.sql.schema.SQLSchemaFactory;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;
import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.datatools.modelbase.sql.tables.SQLTablesFactory;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.Test;

import ui.Activator;

/**
 * The rules under the schema viewer, on a DTP model made in memory: schema S with A (key id, code;
 * note unique), B (ref_code, ref_id referring to A's key in that order, x_id referring to a table
 * of another schema) and a view V.
 */
public class SchemaViewerRulesTest
{
	private final Schema s = SQLSchemaFactory.eINSTANCE.createSchema();

	/**
	 * Field initializers run in declaration order before the constructor body, so s already exists
	 * when a and b are attached to it.
	 */
	private final BaseTable a = table(s, "A", "id", "code", "note");

	private final BaseTable b = table(s, "B", "ref_code", "ref_id", "x_id");

	public SchemaViewerRulesTest()
	{
		s.setName("S");
		// Only id is made not nullable, and only id and note get a type; code stays untyped so the
		// tooltip test can see an empty Type line.
		column(a, "id").setNullable(false);
		column(a, "id").setContainedType(type("INT"));
		column(a, "note").setContainedType(type("VARCHAR"));
		UniqueConstraint pk = key(a, SQLConstraintsFactory.eINSTANCE.createPrimaryKey(), "id", "code");
		key(a, SQLConstraintsFactory.eINSTANCE.createUniqueConstraint(), "note");
		// The members are listed as ref_id then ref_code, the reverse of B's column order. This
		// lets the first test prove that pairing follows member positions against the primary key
		// (ref_id with id, ref_code with code) rather than column order.
		foreignKey(b, pk, "ref_id", "ref_code");
		// X belongs to a second, unnamed schema, and the foreign key to it must yield no link in
		// S's diagram.
		BaseTable x = table(SQLSchemaFactory.eINSTANCE.createSchema(), "X", "id");
		foreignKey(b, key(x, SQLConstraintsFactory.eINSTANCE.createPrimaryKey(), "id"), "x_id");
		// The view sits in S but must neither count as a node (the count of 2 below) nor be
		// returned by getModelObject.
		Table v = SQLTablesFactory.eINSTANCE.createViewTable();
		v.setName("V");
		v.setSchema(s);
	}

	@Test
	public void foreignKeysPairColumnsByPositionWithTheirTooltip() throws Exception
	{
		SchemaDiagramModel model = new SchemaDiagramModel(s);
		assertEquals(2, model.getNodes().size());
		TableNode nodeA = (TableNode) model.getModelObject("A");
		TableNode nodeB = (TableNode) model.getModelObject("B");
		NodeRelationship link = single(nodeB.findChild("ref_id").getSourceConnections());
		assertSame(nodeA.findChild("id"), link.getTarget());
		// The tooltip reads source table and column, then the referenced key's table and column:
		// FK B:ref_id -> PK A:id.
		assertEquals("FK B:ref_id -> PK A:id", link.getTooltip());
		assertEquals("FK B:ref_code -> PK A:code", single(nodeB.findChild("ref_code").getSourceConnections()).getTooltip());
		assertTrue(nodeB.findChild("x_id").getSourceConnections().isEmpty());
		// Primary key members get the key image and foreign key members the foreign key image;
		// note, which is only in a unique constraint, gets no image.
		assertSame(Activator.Images.KEY_IMAGE.getImage(), nodeA.findChild("id").getImage());
		assertSame(Activator.Images.FOREIGN_KEY_IMAGE.getImage(), nodeB.findChild("ref_id").getImage());
		assertNull(nodeA.findChild("note").getImage());
	}

	@Test
	public void getModelObjectFindsBaseTablesByName() throws Exception
	{
		SchemaDiagramModel model = new SchemaDiagramModel(s);
		assertSame(a, ((TableNode) model.getModelObject("A")).getTable());
		assertNull(model.getModelObject("V"));
		assertNull(model.getModelObject("Z"));
		// A null name returns null instead of throwing.
		assertNull(model.getModelObject(null));
	}

	@Test
	public void refreshColumnTypeAddsTypesToLabelsAndTooltips() throws Exception
	{
		SchemaDiagramModel model = new SchemaDiagramModel(s);
		TableNode nodeA = (TableNode) model.getModelObject("A");
		// Labels are bare names until refreshColumnType runs; after it a typed column reads "name
		// : type" while the untyped code stays bare.
		assertEquals("id", nodeA.findChild("id").getDisplayLabel());
		model.refreshColumnType(new NullProgressMonitor());
		assertEquals("id : INT", nodeA.findChild("id").getDisplayLabel());
		assertEquals("code", nodeA.findChild("code").getDisplayLabel());
		assertEquals("Name        note\nNullable    true\nType        VARCHAR\nUnique      true",
				nodeA.findChild("note").getTooltip());
		// code has no type, so its Type line is present with an empty value.
		assertTrue(nodeA.findChild("code").getTooltip().contains("\nType        \n"));
		// Primary Key lists the member names, separated by spaces, in the key's member order.
		assertEquals("Name             A\nPrimary Key   id code", nodeA.getTooltip());
	}

	@Test
	public void launchIsEnabledForOneSelectedElementOnly()
	{
		Shell shell = new Shell();
		TreeViewer source = new TreeViewer(shell);
		LaunchSchemaViewerAction action = new LaunchSchemaViewerAction();
		// tree(s) is a tree selection holding one element, which enables the action; tree(s, a)
		// holds two and disables it.
		action.selectionChanged(new SelectionChangedEvent(source, tree(s)));
		assertTrue(action.isEnabled());
		action.selectionChanged(new SelectionChangedEvent(source, tree(s, a)));
		assertFalse(action.isEnabled());
		// only tree selections count
		action.selectionChanged(new SelectionChangedEvent(source, new StructuredSelection(s)));
		assertFalse(action.isEnabled());
		shell.dispose();

		// no schema selected yet: enabled, but there is nothing to open
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		page.closeAllEditors(false);
		// A new action is created so that nothing from the earlier selections of s carries over.
		action = new LaunchSchemaViewerAction();
		action.selectionChanged(new SelectionChangedEvent(source, new TreeSelection()));
		assertTrue(action.isEnabled());
		action.run();
		assertEquals(0, page.getEditorReferences().length);
	}

	/**
	 * Wraps each element in its own one-segment TreePath, so tree(s, a) is a selection of two
	 * elements rather than one path of depth two.
	 */
	private static ISelection tree(Object... elements)
	{
		TreePath[] paths = new TreePath[elements.length];
		for (int i = 0; i < elements.length; i++)
			paths[i] = new TreePath(new Object[] { elements[i] });
		return new TreeSelection(paths);
	}

	/**
	 * Fails the test unless exactly one link is given, so callers also prove that no duplicate
	 * link exists.
	 */
	private static NodeRelationship single(List<NodeRelationship> links)
	{
		assertEquals(1, links.size());
		return links.get(0);
	}

	/**
	 * Builds every type, VARCHAR included, as an IntegerDataType carrying just a name, and that
	 * name is what the labels and tooltips above show.
	 */
	private static IntegerDataType type(String name)
	{
		IntegerDataType type = SQLDataTypesFactory.eINSTANCE.createIntegerDataType();
		type.setName(name);
		return type;
	}

	private static BaseTable table(Schema schema, String name, String... columns)
	{
		// Columns are appended in the order they are given.
		BaseTable table = SQLTablesFactory.eINSTANCE.createPersistentTable();
		table.setName(name);
		table.setSchema(schema);
		for (String column : columns)
		{
			Column c = SQLTablesFactory.eINSTANCE.createColumn();
			c.setName(column);
			table.getColumns().add(c);
		}
		return table;
	}

	private static Column column(BaseTable table, String name)
	{
		// Linear search by exact name; an unknown name fails with an AssertionError carrying that
		// name, so a typo in the fixture surfaces at once.
		for (Object c : table.getColumns())
			if (((Column) c).getName().equals(name))
				return (Column) c;
		throw new AssertionError(name);
	}

	/**
	 * Members are added in argument order, and that order fixes the positions that foreign keys
	 * pair against.
	 */
	private static UniqueConstraint key(BaseTable table, UniqueConstraint key, String... columns)
	{
		for (String name : columns)
			key.getMembers().add(column(table, name));
		table.getConstraints().add(key);
		return key;
	}

	private static void foreignKey(BaseTable table, UniqueConstraint key, String... columns)
	{
		ForeignKey fk = SQLConstraintsFactory.eINSTANCE.createForeignKey();
		for (String name : columns)
			fk.getMembers().add(column(table, name));
		// The foreign key points at the referenced unique constraint, not at a table; the target
		// table and columns come from that key.
		fk.setUniqueConstraint(key);
		table.getConstraints().add(fk);
	}
}
