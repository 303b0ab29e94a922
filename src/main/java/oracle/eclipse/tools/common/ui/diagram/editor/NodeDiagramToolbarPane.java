package oracle.eclipse.tools.common.ui.diagram.editor;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.ConnectionLayer;
import org.eclipse.draw2d.ConnectionRouter;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.ManhattanConnectionRouter;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.MouseMotionListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.gef.editparts.ZoomListener;
import org.eclipse.gef.editparts.ZoomManager;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * The toolbar above a node diagram. A subclass makes toolbarCanvas, calls setSizeVariables, adds
 * its own strips and then the shared ones: the link style strip (manhattan or direct routing), the
 * zoom combo and the right strip (refresh), and lays them out. The editor hands the pane itself
 * and its viewer through setGraphicalEditor once the viewer exists.
 */
public abstract class NodeDiagramToolbarPane
{
    /**
     * Height of a toolbar row. A 22-pixel button sits (30 - 22) / 2 = 4 pixels from the top.
     */
    private static final int PANE_HEIGHT = 30;
    /**
     * Icon kinds for createIcon; any kind other than these two draws the refresh arrow.
     */
    private static final int ICON_MANHATTAN = 0;
    private static final int ICON_DIRECT = 1;
    private static final int ICON_REFRESH = 2;
    private static final String MANHATTAN_TOOLTIP = "Manhattan links"; //$NON-NLS-1$
    private static final String DIRECT_TOOLTIP = "Direct links"; //$NON-NLS-1$
    private static final String REFRESH_TOOLTIP = "Refresh"; //$NON-NLS-1$
    private static final String ZOOM_TOOLTIP = "Zoom"; //$NON-NLS-1$

    protected Canvas toolbarCanvas;
    protected Image toolbarBgImage;
    protected int paneHeight;
    protected GraphicalViewer viewer;
    protected Composite comboParent;
    protected FigureCanvas linkStyleToolBarCanvas;
    protected FigureCanvas rightToolBarCanvas;

    private NodeDiagramEditor editor;
    private CCombo zoomCombo;
    private Label manhattanBtn;
    private Label directBtn;
    private Image manhattanImg;
    private Image manhattanActiveImg;
    private Image directImg;
    private Image directActiveImg;
    // images this pane made; disposed with toolbarCanvas
    private final List<Image> images = new ArrayList<Image>();

    /**
     * Sets paneHeight (one row of the toolbar) and the background image of that height. Needs
     * toolbarCanvas: the pane's images are disposed with it.
     */
    protected void setSizeVariables()
    {
        paneHeight = PANE_HEIGHT;
        Display display = toolbarCanvas.getDisplay();
        // Only 4 pixels wide: ToolBarFigure stretches it to the strip's width, and only the
        // vertical gradient matters.
        toolbarBgImage = new Image(display, 4, paneHeight);
        GC gc = new GC(toolbarBgImage);
        gc.setForeground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.setBackground(display.getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
        // vertical = true: white at the top, fading to the widget background at the bottom.
        gc.fillGradientRectangle(0, 0, 4, paneHeight, true);
        gc.dispose();
        images.add(toolbarBgImage);
        // The listener reads the list at dispose time, so icons added later by createIcon are
        // disposed too.
        toolbarCanvas.addDisposeListener(new DisposeListener()
        {
            public void widgetDisposed(DisposeEvent e)
            {
                for (Image image : images)
                {
                    image.dispose();
                }
            }
        });
    }

    /**
     * Hands the pane its editor and the editor's viewer: fills the zoom combo from the viewer's
     * zoom manager, follows its zoom, and updates the toolbar.
     */
    public void setGraphicalEditor(NodeDiagramEditor editor, GraphicalViewer viewer)
    {
        this.editor = editor;
        this.viewer = viewer;
        // The editor must be set first, since the zoom manager comes from its getAdapter.
        ZoomManager zoomManager = getZoomManager();
        // Needs the combo, so createZoomCombo must already have run.
        zoomCombo.setItems(zoomManager.getZoomLevelsAsText());
        zoomManager.addZoomListener(new ZoomListener()
        {
            public void zoomChanged(double zoom)
            {
                // A zoom change can arrive after the toolbar's widgets are disposed; the toolbar
                // is left alone then.
                if (!zoomCombo.isDisposed())
                {
                    updateToolbar();
                }
            }
        });
        // Shows the starting zoom and link style.
        updateToolbar();
    }

    public NodeDiagramEditor getGraphicalEditor()
    {
        return editor;
    }

    /**
     * Shows the current state: the zoom level in the combo, and the active link style's button
     * pressed.
     */
    public void updateToolbar()
    {
        // Needs both the link style strip and the zoom combo to have been created.
        zoomCombo.setText(getZoomManager().getZoomAsText());
        boolean manhattan = isManhattan();
        // The active style's button shows its pressed image and the other its plain one.
        manhattanBtn.setIcon(manhattan ? manhattanActiveImg : manhattanImg);
        directBtn.setIcon(manhattan ? directImg : directActiveImg);
    }

    protected void createLinkStyleToolBar()
    {
        linkStyleToolBarCanvas = createStripCanvas();
        // false puts the separator at the strip's right end.
        Figure strip = new ToolBarFigureWithSeparator(this, false);
        strip.setLayoutManager(new XYLayout());
        linkStyleToolBarCanvas.setContents(strip);

        manhattanImg = createIcon(ICON_MANHATTAN, false);
        manhattanActiveImg = createIcon(ICON_MANHATTAN, true);
        directImg = createIcon(ICON_DIRECT, false);
        directActiveImg = createIcon(ICON_DIRECT, true);
        // the active style's button shows its pressed image, so only the other one hovers
        manhattanBtn = createButton(strip, 5, manhattanImg, manhattanActiveImg, MANHATTAN_TOOLTIP,
                new HoverCondition()
                {
                    @Override
                    public boolean enableHover()
                    {
                        return !isManhattan();
                    }
                });
        // x = 34: the first button spans 5 to 29, leaving a 5-pixel gap.
        directBtn = createButton(strip, 34, directImg, directActiveImg, DIRECT_TOOLTIP, new HoverCondition()
        {
            @Override
            public boolean enableHover()
            {
                return isManhattan();
            }
        });
        manhattanBtn.addMouseListener(new MouseListener.Stub()
        {
            public void mousePressed(MouseEvent me)
            {
                // isManhattan checks only the router's type, so a fresh router per press is
                // enough.
                setLinkStyle(new ManhattanConnectionRouter());
            }
        });
        directBtn.addMouseListener(new MouseListener.Stub()
        {
            public void mousePressed(MouseEvent me)
            {
                // NULL draws each link as a straight line between its anchors.
                setLinkStyle(ConnectionRouter.NULL);
            }
        });
    }

    protected void createZoomCombo(Composite parent)
    {
        comboParent = new Composite(parent, SWT.NONE);
        comboParent.setLayout(new FillLayout());
        // Read-only, so the text passed to setZoomAsText is always one of the manager's own level
        // texts.
        zoomCombo = new CCombo(comboParent, SWT.FLAT | SWT.READ_ONLY);
        zoomCombo.setToolTipText(ZOOM_TOOLTIP);
        zoomCombo.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                getZoomManager().setZoomAsText(zoomCombo.getText());
            }
        });
    }

    protected void createRightToolBar()
    {
        rightToolBarCanvas = createStripCanvas();
        Figure strip = new ToolBarFigure(this);
        strip.setLayoutManager(new XYLayout());
        rightToolBarCanvas.setContents(strip);

        Label refreshBtn = createButton(strip, 5, createIcon(ICON_REFRESH, false),
                createIcon(ICON_REFRESH, true), REFRESH_TOOLTIP, new HoverCondition());
        refreshBtn.addMouseListener(new MouseListener.Stub()
        {
            public void mousePressed(MouseEvent me)
            {
                // Gives focus back to the diagram after the click on the toolbar.
                editor.refresh();
                viewer.getControl().forceFocus();
            }
        });
    }

    private void setLinkStyle(ConnectionRouter router)
    {
        getConnectionLayer().setConnectionRouter(router);
        updateToolbar();
        // updateToolbar runs after the router changes, so the pressed images follow the new style.
        viewer.getControl().forceFocus();
    }

    private ZoomManager getZoomManager()
    {
        // null until setGraphicalEditor has set the editor.
        return (ZoomManager) editor.getAdapter(ZoomManager.class);
    }

    private ConnectionLayer getConnectionLayer()
    {
        // Uses the viewer set by setGraphicalEditor, so isManhattan and setLinkStyle need it.
        LayerManager layers = (LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID);
        return (ConnectionLayer) layers.getLayer(LayerConstants.CONNECTION_LAYER);
    }

    private FigureCanvas createStripCanvas()
    {
        FigureCanvas canvas = new FigureCanvas(toolbarCanvas);
        // Strips never scroll; whatever does not fit is cut off.
        canvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
        canvas.setVerticalScrollBarVisibility(FigureCanvas.NEVER);
        return canvas;
    }

    /**
     * A 24x22 button at x on the strip that shows its hover image while hovered, if the condition
     * allows.
     */
    private Label createButton(Figure strip, int x, Image image, Image hoverImage, String tooltip,
            HoverCondition condition)
    {
        Label button = new Label(image);
        button.setToolTip(new Label(tooltip));
        button.addMouseMotionListener(new ToolBarMouseMotionListener(button, image, hoverImage, condition));
        // Vertically centred in the row: (30 - 22) / 2 = 4 pixels down.
        strip.add(button, new Rectangle(x, (paneHeight - 22) / 2, 24, 22));
        return button;
    }

    private boolean isManhattan()
    {
        return getConnectionLayer().getConnectionRouter() instanceof ManhattanConnectionRouter;
    }

    /**
     * Draws a 24x22 icon: a bent line (manhattan), a straight line (direct) or a round arrow
     * (refresh); the pressed variant is framed. The white background is made transparent.
     */
    private Image createIcon(int kind, boolean pressed)
    {
        Display display = toolbarCanvas.getDisplay();
        Image canvas = new Image(display, 24, 22);
        GC gc = new GC(canvas);
        // Without antialiasing, edges stay pure white or ink, so the white mask below leaves no
        // light fringes.
        gc.setAntialias(SWT.OFF);
        gc.setBackground(display.getSystemColor(SWT.COLOR_WHITE));
        gc.fillRectangle(0, 0, 24, 22);
        Color ink = display.getSystemColor(pressed ? SWT.COLOR_DARK_BLUE : SWT.COLOR_DARK_GRAY);
        if (pressed)
        {
            gc.setForeground(display.getSystemColor(SWT.COLOR_GRAY));
            // drawRectangle covers width + 1 pixels, so 23x21 frames exactly the 24x22 image.
            gc.drawRectangle(0, 0, 23, 21);
        }
        gc.setForeground(ink);
        // The background is inked too because fillPolygon uses it for the arrowhead.
        gc.setBackground(ink);
        gc.setLineWidth(2);
        if (kind == ICON_MANHATTAN)
        {
            gc.drawPolyline(new int[] { 4, 5, 12, 5, 12, 16, 20, 16 });
        }
        else if (kind == ICON_DIRECT)
        {
            gc.drawLine(4, 5, 20, 16);
        }
        else
        {
            // An open circle from 60 to 330 degrees, with the arrowhead at its top end.
            gc.drawArc(6, 5, 12, 12, 60, 270);
            gc.fillPolygon(new int[] { 13, 2, 19, 6, 13, 10 });
        }
        gc.dispose();
        ImageData data = canvas.getImageData();
        canvas.dispose();
        // The palette value of pure white; every pixel equal to it becomes fully transparent, and
        // all others fully opaque.
        int white = data.palette.getPixel(new RGB(255, 255, 255));
        // One alpha byte per pixel, row by row at index y * width + x: 24 x 22 = 528 bytes.
        data.alphaData = new byte[data.width * data.height];
        for (int y = 0; y < data.height; y++)
        {
            for (int x = 0; x < data.width; x++)
            {
                data.alphaData[y * data.width + x] = (byte) (data.getPixel(x, y) == white ? 0 : 255);
            }
        }
        // -1 makes SWT use alphaData per pixel instead of one alpha for the whole image.
        data.alpha = -1;
        Image icon = new Image(display, data);
        // Tracked so it is disposed with toolbarCanvas.
        images.add(icon);
        return icon;
    }

    /**
     * Background of a toolbar strip: the pane's background image stretched over the figure.
     */
    public static class ToolBarFigure extends Figure
    {
        protected final NodeDiagramToolbarPane pane;

        public ToolBarFigure(NodeDiagramToolbarPane pane)
        {
            this.pane = pane;
        }

        @Override
        protected void paintFigure(Graphics g)
        {
            // null before setSizeVariables, and the strip then paints no background.
            Image image = pane.toolbarBgImage;
            if (image != null)
            {
                org.eclipse.swt.graphics.Rectangle size = image.getBounds();
                Rectangle r = getBounds();
                // Stretches the whole image over the figure's bounds.
                g.drawImage(image, 0, 0, size.width, size.height, r.x, r.y, r.width, r.height);
            }
        }
    }

    /**
     * A strip background with an etched vertical separator at its left or right end.
     */
    public static class ToolBarFigureWithSeparator extends ToolBarFigure
    {
        private final boolean leftSeparator;

        public ToolBarFigureWithSeparator(NodeDiagramToolbarPane pane, boolean leftSeparator)
        {
            super(pane);
            this.leftSeparator = leftSeparator;
        }

        @Override
        protected void paintFigure(Graphics g)
        {
            super.paintFigure(g);
            Rectangle r = getBounds();
            // The separator is two 1-pixel lines at x and x + 1, so on the right it starts 2
            // pixels in.
            int x = leftSeparator ? r.x : r.right() - 2;
            Display display = Display.getCurrent();
            g.setForegroundColor(display.getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
            // A shadow line with a highlight line beside it gives the etched look, inset 4 pixels
            // at the top and 5 at the bottom.
            g.drawLine(x, r.y + 4, x, r.bottom() - 5);
            g.setForegroundColor(display.getSystemColor(SWT.COLOR_WIDGET_HIGHLIGHT_SHADOW));
            g.drawLine(x + 1, r.y + 4, x + 1, r.bottom() - 5);
        }
    }

    /**
     * Whether a toolbar button shows its hover image now; always, unless a subclass says otherwise.
     */
    public class HoverCondition
    {
        /**
         * Subclasses override this; the refresh button keeps the default.
         */
        public boolean enableHover()
        {
            return true;
        }
    }

    /**
     * Swaps a toolbar button's image for its hover image while the mouse is over it, and back when
     * it leaves, each time only if the condition enables hover.
     */
    public class ToolBarMouseMotionListener extends MouseMotionListener.Stub
    {
        private final Label label;
        private final Image image;
        private final Image hoverImage;
        private final HoverCondition condition;

        public ToolBarMouseMotionListener(Label label, Image image, Image hoverImage, HoverCondition condition)
        {
            this.label = label;
            this.image = image;
            this.hoverImage = hoverImage;
            this.condition = condition;
        }

        @Override
        public void mouseEntered(MouseEvent me)
        {
            // The condition is checked again on exit as well. If a click changed the style while
            // hovering, the label keeps the icon updateToolbar set.
            if (condition.enableHover())
            {
                label.setIcon(hoverImage);
            }
        }

        @Override
        public void mouseExited(MouseEvent me)
        {
            if (condition.enableHover())
            {
                label.setIcon(image);
            }
        }
    }
}
