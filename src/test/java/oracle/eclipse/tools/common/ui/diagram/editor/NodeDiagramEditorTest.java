/*
 * UI test that opens the entity diagram editor on a fresh Java project with two entities, where
 * Order holds a ManyToOne reference to Customer. It then drives the editor as a user would: select
 * a node, build the node and canvas context menus, zoom through the menu, switch link routing from
 * the toolbar, and rebuild the model. makeProject records the project in a field, and close closes
 * the editors and then deletes that project. click simulates toolbar presses by sending mouse
 * events at fixed x positions on the toolbar canvases.
 */
package oracle.eclipse.tools.common.ui.diagram.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityEditorInput;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jpt.core.JptCorePlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The diagram base as the entity diagram editor joins it: selection, zoom, link style, refresh, menus. */
public class NodeDiagramEditorTest
{
    /**
     * Read from the workbench's active window when the test instance is built, so the test must
     * run inside a workbench with a window open.
     */
    private final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
    /**
     * Set by makeProject, and close deletes it, so close relies on makeProject having run in the
     * test.
     */
    private IProject project;

    @AfterEach
    public void close() throws Exception
    {
        // Editors close before the project is deleted, so none still refers to its resources.
        // false discards unsaved changes without prompting.
        page.closeAllEditors(false);
        // The first true also deletes the project's contents on disk; the second forces deletion
        // of resources that are out of sync.
        project.delete(true, true, null);
    }

    @Test
    public void selectZoomLinkStyleRefreshAndMenus() throws Exception
    {
        // The input wraps the JPA project the JPT core attaches to the freshly made Java project.
        JpaEntityEditorInput input = new JpaEntityEditorInput(JptCorePlugin.getJpaProject(makeProject()));
        // built first, so that no marker change of the build rebuilds the diagram meanwhile
        Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
        // The id resolves to the entity diagram editor. The cast to NodeDiagramEditor gives access
        // to the shared base's viewer, model and toolbar pane.
        NodeDiagramEditor editor = (NodeDiagramEditor) page.openEditor(input, "JpaEntityDiagramEditor");
        NodeDiagramToolbarPane pane = editor.getToolbarPane();

        // Selects by model key: the model maps "Customer" to its node, and that node must be the
        // single selected part's model.
        editor.selectObject("Customer");
        List selection = editor.getViewer().getSelectedEditParts();
        assertEquals(1, selection.size());
        assertSame(editor.getModel().getModelObject("Customer"), ((EditPart) selection.get(0)).getModel());

        // a node's menu comes from its provider, the canvas's from the editor
        ContextMenuProvider provider = (ContextMenuProvider) editor.getViewer().getContextMenu();
        MenuManager menu = new MenuManager();
        // With Customer selected, the provider contributes the node's actions. actionsOf compares
        // actions by class simple name, so one of them must be a DeleteEntityAction.
        provider.buildContextMenu(menu);
        assertTrue(actionsOf(menu).contains("DeleteEntityAction"));
        // After deselection the same provider builds the canvas menu. That menu holds the export
        // action and the "Zoom" submenu that findZoom looks up below.
        editor.getViewer().deselectAll();
        menu = new MenuManager();
        provider.buildContextMenu(menu);
        assertTrue(actionsOf(menu).contains(GraphEditorExportToImageAction.class.getSimpleName()));

        // the zoom submenu and the combo drive and show one zoom manager
        for (IContributionItem item : findZoom(menu).getItems())
        {
            if (item instanceof ActionContributionItem && "200%".equals(((ActionContributionItem) item).getAction().getText()))
            {
                ((ActionContributionItem) item).getAction().run();
            }
        }
        assertEquals(2.0, ((ZoomManager) editor.getAdapter(ZoomManager.class)).getZoom());
        assertEquals("200%", ((CCombo) pane.comboParent.getChildren()[0]).getText());

        // the direct button routes the links straight
        ConnectionLayer links = (ConnectionLayer) ((LayerManager) editor.getViewer().getEditPartRegistry()
            .get(LayerManager.ID)).getLayer(LayerConstants.CONNECTION_LAYER);
        // x = 46 hits the direct-link button of the link-style toolbar. ConnectionRouter.NULL
        // draws each link as one straight segment between its anchors.
        click(pane.linkStyleToolBarCanvas, 46);
        assertSame(ConnectionRouter.NULL, links.getConnectionRouter());

        // the right toolbar's button rebuilds the model through the input
        NodeDiagramModel before = editor.getModel();
        // x = 17 on the right toolbar hits the refresh button. The new model must be the input's,
        // set on the top edit part, and the routing chosen above must survive the rebuild.
        click(pane.rightToolBarCanvas, 17);
        assertNotSame(before, editor.getModel());
        assertSame(input.getModel(), editor.getModel());
        assertSame(editor.getModel(), editor.getModelEditPart().getModel());
        assertSame(ConnectionRouter.NULL, links.getConnectionRouter());
    }

    /**
     * Returns null when no direct item is a submenu titled "Zoom". Only the top level of the menu
     * is searched.
     */
    private static MenuManager findZoom(MenuManager menu)
    {
        for (IContributionItem item : menu.getItems())
        {
            if (item instanceof MenuManager && "Zoom".equals(((MenuManager) item).getMenuText()))
            {
                return (MenuManager) item;
            }
        }
        return null;
    }

    /**
     * Counts only ActionContributionItem entries; separators, groups and submenus are passed over,
     * so actions inside the Zoom submenu are not listed.
     */
    private static List<String> actionsOf(MenuManager menu)
    {
        List<String> names = new ArrayList<String>();
        for (IContributionItem item : menu.getItems())
        {
            if (item instanceof ActionContributionItem)
            {
                names.add(((ActionContributionItem) item).getAction().getClass().getSimpleName());
            }
        }
        return names;
    }

    private static void click(FigureCanvas canvas, int x)
    {
        // Drains pending UI events so that layouts and paints queued by earlier steps run before
        // the click.
        while (canvas.getDisplay().readAndDispatch())
        {
        }
        // Forces draw2d to validate and lay out the figures now, so the toolbar buttons sit at
        // their final bounds when the mouse events are hit-tested.
        canvas.getLightweightSystem().getUpdateManager().performUpdate();
        Event e = new Event();
        e.x = x;
        // y = 15 with button 1 is a left-button press. MouseDown followed by MouseUp at the same
        // point makes a click for the draw2d button under it.
        e.y = 15;
        e.button = 1;
        canvas.notifyListeners(SWT.MouseDown, e);
        canvas.notifyListeners(SWT.MouseUp, e);
    }

    /**
     * Creates "diagrambase" with only the Java nature, source folder src, output folder bin and
     * the JRE container. It then writes a persistence unit listing Customer and Order, and their
     * sources. Order's ManyToOne field gives the diagram its one link. create throws if a project
     * of that name already exists.
     */
    private IProject makeProject() throws Exception
    {
        project = ResourcesPlugin.getWorkspace().getRoot().getProject("diagrambase");
        project.create(null);
        project.open(null);
        IProjectDescription desc = project.getDescription();
        // Replaces the nature list with the Java nature alone, which JavaCore.create then needs to
        // treat the project as a Java project.
        desc.setNatureIds(new String[] { JavaCore.NATURE_ID });
        project.setDescription(desc, null);
        JavaCore.create(project).setRawClasspath(new IClasspathEntry[] {
            JavaCore.newSourceEntry(project.getFullPath().append("src")),
            JavaCore.newContainerEntry(new Path("org.eclipse.jdt.launching.JRE_CONTAINER")) },
            project.getFullPath().append("bin"), null);
        project.getFolder("src").create(true, true, null);
        project.getFolder("src/META-INF").create(true, true, null);
        write("src/META-INF/persistence.xml", "<persistence><persistence-unit name='pu'>"
            + "<class>Customer</class><class>Order</class></persistence-unit></persistence>");
        write("src/Customer.java", "@javax.persistence.Entity public class Customer { @javax.persistence.Id long id; }");
        write("src/Order.java", "@javax.persistence.Entity public class Order { @javax.persistence.Id long id;"
            + " @javax.persistence.ManyToOne Customer customer; }");
        return project;
    }

    private void write(String path, String text) throws Exception
    {
        // force is true and derived false. Creation fails if the file already exists, so each path
        // is written once.
        project.getFile(path).create(text.getBytes(StandardCharsets.UTF_8), true, false, null);
    }
}
