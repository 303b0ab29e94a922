/*
 * Shows a node diagram in a GEF graphical editor that is never dirty. createPartControl stacks the
 * subclass's toolbar pane above the viewer's canvas. While the base editor creates the viewer, it
 * calls configureGraphicalViewer (scalable freeform root, part factory, Manhattan routing, zoom
 * actions, context menu) and then initializeGraphicalViewer, which shows whatever setModel stored
 * before. refresh later swaps in a model rebuilt by a NodeDiagramEditorInput. The toolbar pane
 * gets the viewer only once it exists, and reaches the zoom manager through getAdapter.
 */
package oracle.eclipse.tools.common.ui.diagram.editor;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.IMenuProvider;
import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePartFactory;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.gef.ContextMenuProvider;
import org.eclipse.gef.DefaultEditDomain;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.gef.ui.actions.ZoomInAction;
import org.eclipse.gef.ui.actions.ZoomOutAction;
import org.eclipse.gef.ui.parts.GraphicalEditor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;

/**
 * A read-only GEF editor showing a node diagram, with a toolbar pane above the canvas. The canvas
 * menu comes from populateCanvasContextMenu, a node's menu from its IMenuProvider adapter.
 */
public abstract class NodeDiagramEditor extends GraphicalEditor
{
    private static final String ZOOM_MENU_TEXT = "Zoom"; //$NON-NLS-1$

    /**
     * The diagram shown: read when the viewer is initialized and by selectObject, replaced by
     * refresh.
     */
    private NodeDiagramModel model;
    /**
     * Made by the subclass in createPartControl; null until then.
     */
    private NodeDiagramToolbarPane toolbarPane;
    /**
     * Created in configureGraphicalViewer on the root's zoom manager, shared by every zoom submenu
     * and disposed with the editor.
     */
    private ZoomInAction zoomInAction;
    private ZoomOutAction zoomOutAction;

    public NodeDiagramEditor()
    {
        // The base editor adds its viewer to this domain when it creates it, so the domain must
        // exist from construction.
        setEditDomain(new DefaultEditDomain(this));
    }

    /**
     * Called once by createPartControl; the returned pane must be ready for setGraphicalEditor
     * once the viewer exists.
     */
    public abstract NodeDiagramToolbarPane createToolbarPane(Composite parent);

    /**
     * Fills the context menu whenever the selection is not one node with an IMenuProvider adapter.
     */
    public abstract void populateCanvasContextMenu(IMenuManager menuMgr);

    /**
     * Called once while the viewer is configured; override to supply another factory.
     */
    public NodePartFactory getNodePartFactory()
    {
        return new NodePartFactory(this);
    }

    @Override
    public void createPartControl(Composite parent)
    {
        // A one-column grid with no margins or spacing, so the toolbar sits flush on the canvas.
        Composite composite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginWidth = 0;
        layout.marginHeight = 0;
        layout.verticalSpacing = 0;
        composite.setLayout(layout);

        // Created before the viewer, so the pane takes the top row of the grid.
        toolbarPane = createToolbarPane(composite);
        createGraphicalViewer(composite);
        getGraphicalViewer().getControl().setLayoutData(new GridData(GridData.FILL_BOTH));
        // Only now do the viewer and its zoom manager exist, which the pane reads at once.
        toolbarPane.setGraphicalEditor(this, getGraphicalViewer());
    }

    @Override
    protected void configureGraphicalViewer()
    {
        super.configureGraphicalViewer();
        final GraphicalViewer viewer = getGraphicalViewer();
        // This root supplies the zoom manager that getAdapter, the zoom actions and the toolbar
        // all share.
        ScalableFreeformRootEditPart root = new ScalableFreeformRootEditPart();
        viewer.setRootEditPart(root);
        // After the factory is set, the connection layer starts with Manhattan routing, which the
        // toolbar's link style buttons can switch.
        viewer.setEditPartFactory(getNodePartFactory());
        ((ConnectionLayer) root.getLayer(LayerConstants.CONNECTION_LAYER))
                .setConnectionRouter(new ManhattanConnectionRouter());

        zoomInAction = new ZoomInAction(root.getZoomManager());
        zoomOutAction = new ZoomOutAction(root.getZoomManager());

        // The provider rebuilds the menu each time it opens, so the menu follows the current
        // selection.
        viewer.setContextMenu(new ContextMenuProvider(viewer)
        {
            @Override
            public void buildContextMenu(IMenuManager menu)
            {
                IMenuProvider provider = null;
                List selection = viewer.getSelectedEditParts();
                // Only one selected Node can supply its own menu; two selected nodes, or one whose
                // adapter gives null, fall through to the canvas menu.
                if (selection.size() == 1 && ((EditPart) selection.get(0)).getModel() instanceof Node)
                {
                    Node node = (Node) ((EditPart) selection.get(0)).getModel();
                    provider = (IMenuProvider) node.getAdapter(IMenuProvider.class);
                }
                if (provider != null)
                {
                    provider.buildContextMenu(menu);
                }
                else
                {
                    populateCanvasContextMenu(menu);
                }
            }
        });
    }

    @Override
    protected void initializeGraphicalViewer()
    {
        // The part factory builds the diagram's edit parts from this model.
        getGraphicalViewer().setContents(model);
    }

    public NodeDiagramModel getModel()
    {
        return model;
    }

    public void setModel(NodeDiagramModel model)
    {
        this.model = model;
    }

    public GraphicalViewer getViewer()
    {
        return getGraphicalViewer();
    }

    /**
     * Assumes the viewer's contents part is a NodeDiagramPart; the cast fails otherwise.
     */
    public NodeDiagramPart getModelEditPart()
    {
        return (NodeDiagramPart) getGraphicalViewer().getContents();
    }

    public NodeDiagramToolbarPane getToolbarPane()
    {
        return toolbarPane;
    }

    /**
     * Selects and reveals the node that the model finds for the key; nothing when none.
     */
    public void selectObject(Object key)
    {
        // Before the model is set or the viewer is created, there is nothing to select.
        if (model == null || getGraphicalViewer() == null)
        {
            return;
        }
        Node node = model.getModelObject(key);
        // The registry maps model objects to their edit parts; a key with no node, or a node with
        // no part, gives null, and the instanceof check skips it.
        Object part = node != null ? getGraphicalViewer().getEditPartRegistry().get(node) : null;
        if (part instanceof EditPart)
        {
            getGraphicalViewer().select((EditPart) part);
            getGraphicalViewer().reveal((EditPart) part);
        }
    }

    /**
     * Rebuilds the model through the input and shows it; a cancelled rebuild keeps the diagram.
     */
    public void refresh()
    {
        IEditorInput input = getEditorInput();
        // Only this input type can rebuild the model, so refresh does nothing for other inputs.
        if (!(input instanceof NodeDiagramEditorInput))
        {
            return;
        }
        try
        {
            // If refreshModel is interrupted, setModel is never reached, so the field and the
            // viewer both keep the old diagram.
            setModel(((NodeDiagramEditorInput) input).refreshModel());
            getGraphicalViewer().setContents(model);
        }
        catch (InterruptedException e)
        {
            // cancelled by the user: the current diagram stays
        }
    }

    /**
     * Adds the zoom submenu: zoom in, zoom out and each zoom level, on the canvas's zoom manager.
     */
    public void addZoomSubMenu(IMenuManager menuMgr)
    {
        // Comes from getAdapter below, which gives the zoom manager only once the viewer exists.
        final ZoomManager zoomManager = (ZoomManager) getAdapter(ZoomManager.class);
        MenuManager zoomMenu = new MenuManager(ZOOM_MENU_TEXT);
        zoomMenu.add(zoomInAction);
        zoomMenu.add(zoomOutAction);
        zoomMenu.add(new Separator());
        // Each level text gets its own radio action; level is final so the action's run can
        // capture it.
        for (final String level : zoomManager.getZoomLevelsAsText())
        {
            IAction levelAction = new Action(level, IAction.AS_RADIO_BUTTON)
            {
                @Override
                public void run()
                {
                    zoomManager.setZoomAsText(level);
                }
            };
            // Only the level whose text equals the current zoom starts checked.
            levelAction.setChecked(level.equals(zoomManager.getZoomAsText()));
            zoomMenu.add(levelAction);
        }
        menuMgr.add(zoomMenu);
    }

    /**
     * A file name for the exported image of the named model, e.g. "HR diagram" gives
     * "HR_diagram.png".
     */
    public String getDefaultImageName(String modelName)
    {
        // A null or empty name becomes "diagram". Every character other than a letter, digit,
        // underscore, dot or dash becomes an underscore, and ".png" is always appended: "a/b c"
        // gives "a_b_c.png", and "x.png" gives "x.png.png".
        String base = modelName == null || modelName.length() == 0 ? "diagram" : modelName; //$NON-NLS-1$
        return base.replaceAll("[^\\w.-]", "_") + ".png"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }

    @Override
    public Object getAdapter(Class type)
    {
        // Before the viewer exists, the request goes to the base editor; afterwards the cast holds
        // because configureGraphicalViewer installs a ScalableFreeformRootEditPart.
        if (type == ZoomManager.class && getGraphicalViewer() != null)
        {
            return ((ScalableFreeformRootEditPart) getGraphicalViewer().getRootEditPart()).getZoomManager();
        }
        return super.getAdapter(type);
    }

    /**
     * The diagram is a view of its source: there is nothing to save.
     */
    @Override
    public boolean isDirty()
    {
        return false;
    }

    /**
     * There is nothing to write, since isDirty is always false.
     */
    @Override
    public void doSave(IProgressMonitor monitor)
    {
    }

    @Override
    public void dispose()
    {
        // Both actions are made together in configureGraphicalViewer, so one null check covers
        // both; they stay null if the viewer was never configured.
        if (zoomInAction != null)
        {
            zoomInAction.dispose();
            zoomOutAction.dispose();
        }
        super.dispose();
    }
}
