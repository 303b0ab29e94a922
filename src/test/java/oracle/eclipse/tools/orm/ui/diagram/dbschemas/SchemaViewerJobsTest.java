/*
 * UI tests of the schema diagram editor started from the Data Source Explorer. Each test selects
 * the connection profile's schema, or one of its tables, then has launch run the explorer's "Show
 * in Schema Viewer" menu item and takes the editor that becomes active. openExplorer runs before
 * each test: it closes all editors, shows and refreshes the explorer, and looks up the profile
 * named by the orm.db.name system property. The tests cover the tables, keys and links shown,
 * closing while column types still load, the scrapbook action, refresh and disconnect, a dropped
 * table, and zoom and export. waitFor pumps the UI thread until a condition holds, since parts of
 * the diagram fill in after the editor opens.
 */
package oracle.eclipse.tools.orm.ui.diagram.dbschemas;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas.SchemaDiagramEditor;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.TableNode;
import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.stubs.explorer.DataSourceExplorer;
import org.eclipse.datatools.stubs.scrapbook.ScrapbookEditor;
import org.eclipse.datatools.stubs.scrapbook.ScrapbookEditorInput;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.swt.widgets.Widget;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionContext;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;
import org.eclipse.ui.navigator.NavigatorActionService;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ui.Activator;

/**
 * The schema viewer jobs as a user runs them: Data Source Explorer (with the MariaDB profile made
 * from the orm.db.* settings), its context menu, the diagram editor; against scripts/mariadb's
 * database (scripts/schema.sql).
 */
public class SchemaViewerJobsTest
{
	/**
	 * The explorer view, shown before each test; select and launch work through its tree and its
	 * navigator action service.
	 */
	private CommonNavigator explorer;

	/**
	 * The profile whose schema every test shows; j12 compares the scrapbook's connection with it,
	 * and j13 disconnects it.
	 */
	private IConnectionProfile profile;

	@BeforeEach
	public void openExplorer() throws Exception
	{
		// With no editor open beforehand, the active editor after launch is the one the action
		// opened, and j13 can wait for zero editor references.
		page().closeAllEditors(false);
		explorer = (CommonNavigator) page().showView(DataSourceExplorer.ID);
		explorer.getCommonViewer().refresh();
		profile = ProfileManager.getInstance().getProfileByName(System.getProperty("orm.db.name"));
		assertNotNull(profile);
	}

	@Test
	public void j11ShowsTablesKeysLinksTypesAndTheChosenTable()
	{
		SchemaDiagramEditor editor = launch("product");
		NodeDiagramModel model = editor.getModel();
		// Launching on the product table still shows every table of the schema. Names are compared
		// as a set, so their order does not matter.
		assertEquals(Set.of("customer", "order_line", "product", "purchase_order"), names(model));
		TableNode line = (TableNode) model.getModelObject("order_line");
		// Column images come from the shared image registry, so identity comparison works:
		// customer_id must carry the key image and product_code the foreign-key image.
		assertSame(Activator.Images.KEY_IMAGE.getImage(), line.findChild("customer_id").getImage());
		assertSame(Activator.Images.FOREIGN_KEY_IMAGE.getImage(), line.findChild("product_code").getImage());
		// each column and foreign-key link once, whatever other databases on the server hold the same tables
		assertEquals(6, line.getAllChildren().size());
		// Gathers each link's tooltip from the source connections of every column of every node.
		// Sorting removes any dependence on the order of nodes and columns. The five links are
		// four from order_line, two each to purchase_order and product, and one from
		// purchase_order to customer.
		List<String> links = new ArrayList<String>();
		for (RootNode node : model.getNodes())
			for (Node column : node.getAllChildren())
				for (NodeRelationship link : column.getSourceConnections())
					links.add(link.getTooltip());
		Collections.sort(links);
		assertEquals(List.of("FK order_line:customer_id -> PK purchase_order:customer_id",
				"FK order_line:order_no -> PK purchase_order:order_no",
				"FK order_line:product_code -> PK product:code",
				"FK order_line:product_variant -> PK product:variant",
				"FK purchase_order:customer_id -> PK customer:id"), links);
		// Column types are filled in later, so the label is polled until it reads "quantity :
		// INT".
		waitFor(() -> line.findChild("quantity").getDisplayLabel().equals("quantity : INT"));
		// The launched table's selection also arrives later. Once exactly one part is selected, it
		// must be the product node.
		waitFor(() -> editor.getViewer().getSelectedEditParts().size() == 1);
		assertSame(model.getModelObject("product"),
				((EditPart) editor.getViewer().getSelectedEditParts().get(0)).getModel());
	}

	@Test
	public void j11ClosingBeforeTheColumnTypesArriveLogsNoError()
	{
		SchemaDiagramEditor editor = launch("product");
		List<IStatus> logged = new ArrayList<IStatus>();
		// Records every status written to the platform log while the editor closes and the job
		// winds down; an empty list means nothing was logged.
		ILogListener listener = (status, plugin) -> logged.add(status);
		Platform.addLogListener(listener);
		page().closeEditor(editor, false);
		// the refresh job ends, and whatever it posted runs on the UI thread here
		waitFor(() -> Arrays.stream(Job.getJobManager().find(null)).noneMatch(j -> j.getName().equals("Refreshing column types")));
		// Runs whatever the job queued on the display before the listener is removed, so errors
		// logged from those runnables are caught.
		while (Display.getCurrent().readAndDispatch())
			;
		Platform.removeLogListener(listener);
		assertEquals(List.of(), logged);
	}

	@Test
	public void j12OpensTheScrapbookOnTheSchemasConnection()
	{
		// launch(null) selects the schema node itself rather than a table.
		SchemaDiagramEditor editor = launch(null);
		MenuManager menu = new MenuManager();
		// Builds the canvas menu directly and runs the scrapbook action found by its label.
		editor.populateCanvasContextMenu(menu);
		action(menu, OrmDiagramMessages.openSqlScrapbook).run();
		IEditorPart scrapbook = page().getActiveEditor();
		assertTrue(scrapbook instanceof ScrapbookEditor);
		assertEquals(OrmDiagramMessages.openScrapbookActionScrapbookTitle, scrapbook.getTitle());
		// The scrapbook must be opened on the same profile object the explorer lists.
		assertSame(profile, ((ScrapbookEditorInput) scrapbook.getEditorInput()).getConnectionProfile());
	}

	@Test
	public void j13RefreshRebuildsAndDisconnectingCloses()
	{
		SchemaDiagramEditor editor = launch(null);
		NodeDiagramModel before = editor.getModel();
		// refresh must swap in a new model instance holding the same table names.
		editor.refresh();
		assertNotSame(before, editor.getModel());
		assertEquals(names(before), names(editor.getModel()));
		// Disconnecting the profile must close the editor; the wait ends when the page holds no
		// editor references.
		profile.disconnect();
		waitFor(() -> page().getEditorReferences().length == 0);
	}

	@Test
	public void j14ATableDroppedOnTheDiagramIsAdded() throws Exception
	{
		SchemaDiagramEditor editor = launch(null);
		// Selects the customer table in the tree; the returned element is the datatools Table the
		// drop should carry.
		Table customer = (Table) select("customer");
		// the explorer's drag start puts its selection into the local selection transfer
		explorer.getCommonViewer().getTree().setFocus();
		// The tree keeps its DragSource under DND.DRAG_SOURCE_KEY. A DragStart sent to it makes
		// the explorer put its current selection into LocalSelectionTransfer.
		send(explorer.getCommonViewer().getTree().getData(DND.DRAG_SOURCE_KEY), DND.DragStart, 0, 0);
		assertSame(customer, ((IStructuredSelection) LocalSelectionTransfer.getTransfer().getSelection()).getFirstElement());
		Control canvas = editor.getViewer().getControl();
		// Point (5, 5) inside the canvas is converted to display coordinates, the form SWT's drag
		// events carry.
		Point at = canvas.toDisplay(5, 5);
		// DragEnter comes before Drop, the order SWT delivers them. Worked count: the schema's 4
		// tables plus the dropped one give 5 nodes, with the new one appended at index 4 and 5
		// child edit parts.
		send(canvas.getData(DND.DROP_TARGET_KEY), DND.DragEnter, at.x, at.y);
		send(canvas.getData(DND.DROP_TARGET_KEY), DND.Drop, at.x, at.y);
		assertEquals(5, editor.getModel().getNodes().size());
		assertSame(customer, ((TableNode) editor.getModel().getNodes().get(4)).getTable());
		assertEquals(5, editor.getModelEditPart().getChildren().size());
	}

	@Test
	public void j10ZoomAndExportFromTheCanvasMenu(@TempDir File dir)
	{
		SchemaDiagramEditor editor = launch(null);
		MenuManager menu = new MenuManager();
		editor.populateCanvasContextMenu(menu);
		ZoomManager zoom = (ZoomManager) editor.getAdapter(ZoomManager.class);
		double before = zoom.getZoom();
		((ActionContributionItem) ((MenuManager) menu.getItems()[2]).getItems()[0]).getAction().run();
		assertTrue(zoom.getZoom() > before);
		File png = new File(dir, "ormdemo.png");
		// Every export action found writes the same file; a non-empty file proves at least one
		// ran.
		for (IContributionItem item : menu.getItems())
			if (item instanceof ActionContributionItem
					&& ((ActionContributionItem) item).getAction() instanceof GraphEditorExportToImageAction)
				((GraphEditorExportToImageAction) ((ActionContributionItem) item).getAction())
						.export(Display.getCurrent(), png.getPath());
		assertTrue(png.length() > 0);
	}

	private static IWorkbenchPage page()
	{
		return PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
	}

	/** Selects the profile's schema, or one of its tables, in the explorer (opening connects). */
	private Object select(String table)
	{
		CommonViewer viewer = explorer.getCommonViewer();
		// Expanding two levels below the profile opens the connection and loads the schema node.
		// The schema is taken as the profile node's first child.
		viewer.expandToLevel(profile, 2);
		TreeItem schema = item(viewer.getTree().getItems(), profile.getName()).getItems()[0];
		// For a table, the item is searched among the schema's children by its label.
		Object element = table == null ? schema.getData() : item(schema.getItems(), table).getData();
		viewer.setSelection(new StructuredSelection(element), true);
		return element;
	}

	/** "Show in Schema Viewer" from the explorer's context menu on the selection. */
	private SchemaDiagramEditor launch(String table)
	{
		select(table);
		MenuManager menu = new MenuManager();
		NavigatorActionService actions = explorer.getNavigatorActionService();
		// Adds the platform's contribution groups to the menu before the context is set and the
		// navigator fills it. The menu is never shown; the wanted action is run directly.
		actions.prepareMenuForPlatformContributions(menu, explorer.getCommonViewer(), false);
		actions.setContext(new ActionContext(explorer.getCommonViewer().getSelection()));
		actions.fillContextMenu(menu);
		action(menu, OrmUiMessages.showInSchemaViewer).run();
		// The cast fails if the action did not open a schema diagram editor.
		return (SchemaDiagramEditor) page().getActiveEditor();
	}

	private static IAction action(MenuManager menu, String text)
	{
		for (IContributionItem item : menu.getItems())
			if (item instanceof ActionContributionItem && text.equals(((ActionContributionItem) item).getAction().getText()))
				return ((ActionContributionItem) item).getAction();
		// Fails the test naming the missing label, instead of returning null.
		throw new AssertionError("no menu item " + text);
	}

	private static TreeItem item(TreeItem[] items, String text)
	{
		for (TreeItem item : items)
			if (text.equals(item.getText()))
				return item;
		// Fails the test naming the missing label, instead of returning null.
		throw new AssertionError("no tree item " + text);
	}

	private static Set<String> names(NodeDiagramModel model)
	{
		// TreeSet sorts and de-duplicates, so equality with Set.of ignores order.
		Set<String> names = new TreeSet<String>();
		for (RootNode node : model.getNodes())
			names.add(node.getName());
		return names;
	}

	/** Sends a drag and drop event, as SWT builds it, to a DragSource or DropTarget. */
	private static void send(Object widget, int type, int x, int y) throws Exception
	{
		// DNDEvent is not public in SWT, so reflection creates one; the drag and drop listeners
		// receive the event class they expect.
		Constructor<?> c = Class.forName("org.eclipse.swt.dnd.DNDEvent").getDeclaredConstructor();
		c.setAccessible(true);
		Event e = (Event) c.newInstance();
		TransferData[] types = LocalSelectionTransfer.getTransfer().getSupportedTypes();
		// Sets dataTypes, dataType (the first supported type) and operations. The event then
		// offers only the local selection transfer, with copy or move allowed.
		for (Object[] field : new Object[][] { { "dataTypes", types }, { "dataType", types[0] },
				{ "operations", DND.DROP_COPY | DND.DROP_MOVE } })
		{
			Field f = c.getDeclaringClass().getDeclaredField((String) field[0]);
			f.setAccessible(true);
			f.set(e, field[1]);
		}
		e.x = x;
		e.y = y;
		e.doit = true;
		// doit true lets the operation proceed, and detail picks copy as the operation.
		e.detail = DND.DROP_COPY;
		((Widget) widget).notifyListeners(type, e);
	}

	private static void waitFor(BooleanSupplier condition)
	{
		// Deadline 30 000 ms from now; the assertion below fails the test once it passes.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			assertTrue(System.currentTimeMillis() < end, "timed out");
			// When no event was waiting, a 20 ms no-op timer is queued so that sleep wakes up and
			// the condition is rechecked even if nothing else posts to the display.
			if (!Display.getCurrent().readAndDispatch())
			{
				Display.getCurrent().timerExec(20, () -> {});
				Display.getCurrent().sleep();
			}
		}
	}
}
