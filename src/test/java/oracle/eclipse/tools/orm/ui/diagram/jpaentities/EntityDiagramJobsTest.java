/*
 * Drives the JPA entity diagram editor end to end in a running workbench. It opens the editor from
 * view popups, Open With and the launch action, and covers filtering relationship kinds, entity
 * and canvas context menus, following source edits, the JPA selection and zoom. Before each test
 * EntityFixture makes a JPA project "shop" and a Java-only project "plain"; afterwards cleanUp
 * closes all editors and deletes both, so every test starts on an empty page. The helpers reach
 * menus in two ways: as SWT MenuItems of a view's live popup, or as JFace contribution items
 * filled into a throwaway MenuManager.
 */
package oracle.eclipse.tools.orm.ui.diagram.jpaentities;

import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.attr;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.entity;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.launch;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.menuItems;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.page;
import static oracle.eclipse.tools.orm.ui.diagram.jpaentities.EntityFixture.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.IMenuProvider;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.LaunchEntityEditorAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideM2OAction;
import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.EntityDiagramToolbarPane;
import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityDiagramEditor;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaNodeRelationship;
import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.Adapters;
import org.eclipse.draw2d.Label;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jpt.core.context.java.JavaPersistentAttribute;
import org.eclipse.jpt.core.context.java.JavaPersistentType;
import org.eclipse.jpt.ui.internal.selection.JpaSelectionManager;
import org.eclipse.jpt.ui.internal.selection.SelectionManagerFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import ui.Activator;

/**
 * Jobs J1-J6, J8-J10 of the entity diagram. No org.eclipse.ui.part here: the generated test fragment
 * would import only the workbench's half of that split package and hide FileEditorInput.
 */
public class EntityDiagramJobsTest
{
    /**
     * View id of the Project Explorer, used both to open its popup and, after Show In, to read its
     * selection.
     */
    private static final String EXPLORER = "org.eclipse.ui.navigator.ProjectExplorer";
    private IProject project;
    private IProject plain;

    @BeforeEach
    public void makeProjects() throws Exception
    {
        project = EntityFixture.create("shop", true);
        plain = EntityFixture.create("plain", false);
    }

    @AfterEach
    public void deleteProjects() throws Exception
    {
        EntityFixture.cleanUp(project, plain);
    }

    private static List<MenuItem> launchItems(String viewId, Object element) throws Exception
    {
        // showView opens or activates the view. The element is selected with reveal before the
        // popup is read, so the popup is built for that element.
        IViewPart view = page().showView(viewId);
        ((Viewer) view.getSite().getSelectionProvider()).setSelection(new StructuredSelection(element), true);
        return menuItems(view, OrmUiMessages.showInEntityEditor);
    }

    private static List<GraphicalEditPart> links(JpaEntityDiagramEditor editor)
    {
        // Keeps the edit parts in the viewer's registry whose model is a JpaNodeRelationship, one
        // part for each drawn link.
        return editor.getViewer().getEditPartRegistry().values().stream()
            .filter(p -> ((EditPart) p).getModel() instanceof JpaNodeRelationship).map(p -> (GraphicalEditPart) p).toList();
    }

    private static Object item(IMenuManager menu, String text)
    {
        // Searches only the top level of the menu. A submenu matches on its menu text and is
        // returned as its MenuManager; an action matches on its text and is returned as the
        // action, so callers cast to IMenuManager or IAction. No match fails the test with the
        // text that was asked for.
        for (IContributionItem i : menu.getItems())
        {
            if (i instanceof MenuManager m && text.equals(m.getMenuText()))
            {
                return m;
            }
            if (i instanceof ActionContributionItem a && text.equals(a.getAction().getText()))
            {
                return a.getAction();
            }
        }
        throw new AssertionError(text);
    }

    private static IMenuManager canvasMenu(JpaEntityDiagramEditor editor, String submenu)
    {
        // Each call fills a new MenuManager, so checked states come from what
        // populateCanvasContextMenu builds now; a null submenu returns the whole menu.
        MenuManager menu = new MenuManager();
        editor.populateCanvasContextMenu(menu);
        return submenu == null ? menu : (IMenuManager) item(menu, submenu);
    }

    @Test
    public void j1ProjectExplorerShowsTheItemOnceAndOpensTheDiagram() throws Exception
    {
        // The plain project has no JPA content, so its popup must not offer the item at all.
        assertTrue(launchItems(EXPLORER, plain).isEmpty());
        List<MenuItem> items = launchItems(EXPLORER, project);
        // Requiring exactly one item also guards against the contribution appearing twice in the
        // popup.
        assertEquals(1, items.size());
        // Sends the Selection event a click would send, which runs the item's action.
        items.get(0).notifyListeners(SWT.Selection, new Event());

        JpaEntityDiagramEditor editor = (JpaEntityDiagramEditor) page().getActiveEditor();
        assertEquals("shop " + OrmDiagramMessages.entities, editor.getPartName());
        // The names match, in order, the five classes the fixture both writes and lists in
        // persistence.xml.
        assertEquals(List.of("Customer", "Order", "Product", "Address", "Invoice"), EntityFixture.names(editor.getModel().getNodes()));
        // Five links: Customer.orders with Order.customer and Customer.address with
        // Address.customer are each drawn once as a pair, plus Address.owner, Invoice.customer and
        // Order.products.
        assertEquals(5, links(editor).size());
        assertTrue(links(editor).stream().allMatch(l -> l.getFigure().isVisible()));
    }

    @Test
    public void j2PopupElsewhereOpensTheDiagramAndNonJpaOrClosedProjectsDisable() throws Exception
    {
        // JavaCore.create(project) gives the IJavaProject that the Package Explorer shows, so the
        // contribution must also appear for that element type.
        List<MenuItem> items = launchItems("org.eclipse.jdt.ui.PackageExplorer", JavaCore.create(project));
        assertEquals(1, items.size());
        items.get(0).notifyListeners(SWT.Selection, new Event());
        assertTrue(page().getActiveEditor() instanceof JpaEntityDiagramEditor);

        LaunchEntityEditorAction action = new LaunchEntityEditorAction();
        action.selectionChanged(new StructuredSelection(plain));
        assertFalse(action.isEnabled());
        // A closed JPA project must disable the action too, not only a project without JPA.
        project.close(null);
        action.selectionChanged(new StructuredSelection(project));
        assertFalse(action.isEnabled());
    }

    @Test
    public void j3OpenWithOnAJavaFileSelectsItsClass() throws Exception
    {
        IFile order = project.getFile("src/demo/Order.java");
        // The diagram editor must be registered for the .java name yet not be the default editor,
        // so it is reached only through Open With.
        assertTrue(Arrays.stream(PlatformUI.getWorkbench().getEditorRegistry().getEditors(order.getName()))
            .anyMatch(d -> d.getId().equals("JpaEntityDiagramEditor")));
        assertNotEquals("JpaEntityDiagramEditor", IDE.getDefaultEditor(order).getId());

        // Opening the diagram on Order's source file must preselect exactly the Order node.
        JpaEntityDiagramEditor editor = (JpaEntityDiagramEditor) IDE.openEditor(page(), order, "JpaEntityDiagramEditor");
        List<?> selected = editor.getViewer().getSelectedEditParts();
        assertEquals(1, selected.size());
        assertSame(entity(editor.getModel(), "Order"), ((EditPart) selected.get(0)).getModel());
    }

    @Test
    public void j4HidingAKindHidesItsLinksAndSwapsItsIcon() throws Exception
    {
        JpaEntityDiagramEditor editor = launch(project);
        ((IAction) item(canvasMenu(editor, OrmDiagramMessages.hideRelationContextMenuText),
            OrmDiagramMessages.hideM2MContextMenuText)).run();
        // Many-to-many is hidden through the canvas submenu and many-to-one through the toolbar's
        // action, so each route to the filter is exercised.
        new ToggleHideM2OAction(editor, "").run(); // as the toolbar button does
        // a link shows while its cardinality bit is in the filter: one-to-one 1 and one-to-many 2 left
        for (GraphicalEditPart link : links(editor))
        {
            assertEquals((((JpaNodeRelationship) link.getModel()).getCardinality() & 3) != 0, link.getFigure().isVisible());
        }
        // The toolbar button is a private field, so reflection reads it to check that its icon
        // switched to the hidden image.
        Field button = EntityDiagramToolbarPane.class.getDeclaredField("m2mBtn");
        button.setAccessible(true);
        assertSame(Activator.Images.MANY_TO_MANY_HIDE_IMAGE.getImage(), ((Label) button.get(editor.getToolbarPane())).getIcon());
        // The menu is built again after both toggles, so the checked states reflect the editor's
        // current filter rather than the action objects used above.
        IMenuManager relations = canvasMenu(editor, OrmDiagramMessages.hideRelationContextMenuText);
        assertTrue(((IAction) item(relations, OrmDiagramMessages.hideM2MContextMenuText)).isChecked());
        assertFalse(((IAction) item(relations, OrmDiagramMessages.hideO2MContextMenuText)).isChecked());
    }

    @Test
    public void j5EntityMenuShowsInProjectExplorerAndDeletesTheEntity() throws Exception
    {
        JpaEntityDiagramEditor editor = launch(project);
        MenuManager menu = new MenuManager();
        ((IMenuProvider) entity(editor.getModel(), "Order").getAdapter(IMenuProvider.class)).buildContextMenu(menu);
        IFile order = project.getFile("src/demo/Order.java");
        // For the two open items only their presence is checked; item fails the test if either is
        // absent.
        item(menu, OrmDiagramMessages.openSrcFile);
        item(menu, OrmDiagramMessages.openPersistenceXml);

        ((IAction) item(menu, OrmDiagramMessages.showInProjectExplorer)).run();
        // The explorer's selected element may not be the IFile itself, so it is adapted to
        // IResource before it is compared.
        Object shown = ((IStructuredSelection) page().findView(EXPLORER).getSite().getSelectionProvider().getSelection()).getFirstElement();
        assertEquals(order, Adapters.adapt(shown, IResource.class));

        // The answer timer is set before run because the confirmation dialog blocks inside run;
        // the timer presses Yes from the event loop.
        EntityFixture.answer("Yes");
        ((IAction) item(menu, OrmDiagramMessages.deleteEntityText)).run();
        // The delete removes both the source file and the demo.Order entry from persistence.xml,
        // and keeps the other class entries.
        assertFalse(order.exists());
        String xml = new String(project.getFile("src/META-INF/persistence.xml").getContents().readAllBytes());
        assertFalse(xml.contains("demo.Order"));
        assertTrue(xml.contains("<class>demo.Customer</class>") && xml.contains("<class>demo.Product</class>"));
        // The model catches up later, so events are pumped until the Order node is gone.
        waitUntil(() -> entity(editor.getModel(), "Order") == null);
    }

    @Test
    public void j6DiagramFollowsJavaEditsAndClosesWithItsProject() throws Exception
    {
        JpaEntityDiagramEditor editor = launch(project);
        // Replacing the static field with an instance field must add an email row. The model is
        // read through the model edit part, so the check sees the model the viewer currently
        // shows.
        EntityFixture.write(project, "src/demo/Customer.java", EntityFixture.CUSTOMER.replace("static int count;", "private String email;"));
        waitUntil(() -> attr((NodeDiagramModel) editor.getModelEditPart().getModel(), "Customer", "email") != null);

        // Closing the project must close the diagram; the wait succeeds once no editor references
        // remain.
        project.close(null);
        waitUntil(() -> page().getEditorReferences().length == 0);
    }

    @Test
    public void j8NewEntityFromDbReachesTheGenerationWithTheProject() throws Exception
    {
        JpaEntityDiagramEditor editor = launch(project);
        // The returned builder collects the label texts of the dialog, whose OK is pressed once it
        // appears.
        StringBuilder dialog = EntityFixture.answer("OK");
        ((IAction) item(canvasMenu(editor, null), OrmDiagramMessages.entityFromDbTooltip)).run();
        // The dialog text must name the project in quotes. The same text is the failure message,
        // so a failure shows what the dialog said.
        assertTrue(dialog.toString().contains("'shop'"), dialog.toString());
    }

    @Test
    public void j9SelectedNodeBecomesTheJpaSelection() throws Exception
    {
        // The JPA selection manager of the active window; its current selection is read after each
        // diagram selection.
        JpaSelectionManager manager = SelectionManagerFactory.getSelectionManager(PlatformUI.getWorkbench().getActiveWorkbenchWindow());
        JpaEntityDiagramEditor editor = launch(project);
        editor.selectObject("demo.Order");
        // The JPA selection follows later, so the test waits for a JavaPersistentType before
        // reading its name.
        waitUntil(() -> manager.getCurrentSelection().getSelectedNode() instanceof JavaPersistentType);
        assertEquals("demo.Order", manager.getCurrentSelection().getSelectedNode().getName());

        // The edit part of Order's customer row is looked up in the registry by its model object
        // and selected directly.
        Object row = editor.getViewer().getEditPartRegistry().get(attr(editor.getModel(), "Order", "customer"));
        editor.getViewer().select((EditPart) row);
        waitUntil(() -> manager.getCurrentSelection().getSelectedNode() instanceof JavaPersistentAttribute);
        assertEquals("customer", manager.getCurrentSelection().getSelectedNode().getName());
    }

    @Test
    public void j10ZoomFromTheCanvasMenu() throws Exception
    {
        JpaEntityDiagramEditor editor = launch(project);
        ((IAction) item(canvasMenu(editor, "Zoom"), "200%")).run();
        // The 200% item must set the zoom manager's factor to 2.0.
        assertEquals(2.0, ((ZoomManager) editor.getAdapter(ZoomManager.class)).getZoom());
    }
}
