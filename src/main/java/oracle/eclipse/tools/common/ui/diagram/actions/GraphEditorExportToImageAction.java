package oracle.eclipse.tools.common.ui.diagram.actions;

import org.eclipse.draw2d.FreeformFigure;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.SWTGraphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.LayerConstants;
import org.eclipse.gef.editparts.LayerManager;
import org.eclipse.jface.action.Action;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.ImageLoader;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;

/**
 * Asks for a file and writes the diagram there as a PNG, JPEG or BMP image (by the file's
 * extension; PNG when it has none), at 100% whatever the zoom.
 */
public class GraphEditorExportToImageAction extends Action
{
    /**
     * The action's menu label.
     */
    private static final String TEXT = "Export as Image..."; //$NON-NLS-1$
    private static final String[] EXTENSIONS = { "*.png", "*.jpg", "*.bmp" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

    private static final int MARGIN = 10;

    private final GraphicalViewer viewer;
    private final IFigure figure;
    private final String filterPath;
    private final String defaultImageName;

    /**
     * @param viewer the diagram's viewer: its printable layers (nodes and links) are drawn; when
     *            null only the figure is
     * @param figure the diagram's figure
     * @param filterPath the folder the file dialog opens in, or null for its default
     * @param defaultImageName the file name the dialog proposes
     */
    public GraphEditorExportToImageAction(GraphicalViewer viewer, IFigure figure, String filterPath,
            String defaultImageName)
    {
        super(TEXT);
        this.viewer = viewer;
        this.figure = figure;
        this.filterPath = filterPath;
        this.defaultImageName = defaultImageName;
    }

    @Override
    public void run()
    {
        Display display = Display.getCurrent();
        FileDialog dialog = new FileDialog(display.getActiveShell(), SWT.SAVE);
        dialog.setFilterExtensions(EXTENSIONS);
        dialog.setFilterPath(filterPath);
        dialog.setFileName(defaultImageName);
        dialog.setOverwrite(true);
        String path = dialog.open();
        if (path != null)
        {
            export(display, path);
        }
    }

    /**
     * Writes the diagram as an image to path.
     */
    public void export(Display display, String path)
    {
        IFigure source = figure;
        if (viewer != null)
        {
            // The root edit part registers its LayerManager in the viewer's registry under
            // LayerManager.ID. The printable layers hold both the nodes and the connection layer,
            // so links appear in the image.
            LayerManager layers = (LayerManager) viewer.getEditPartRegistry().get(LayerManager.ID);
            source = layers.getLayer(LayerConstants.PRINTABLE_LAYERS);
        }
        // A freeform layer's extent is the union of its children's areas. It can start at negative
        // coordinates, and plain bounds would not follow the content.
        Rectangle r = source instanceof FreeformFigure ? ((FreeformFigure) source).getFreeformExtent().getCopy()
                : source.getBounds().getCopy();
        // Adds MARGIN on every side: an extent of 200x100 at (0,0) becomes 220x120 at (-10,-10).
        r.expand(MARGIN, MARGIN);
        // SWT rejects an image with a zero or negative side, so each side is at least 1 pixel.
        Image image = new Image(display, Math.max(r.width, 1), Math.max(r.height, 1));
        GC gc = new GC(image);
        SWTGraphics graphics = new SWTGraphics(gc);
        graphics.setBackgroundColor(display.getSystemColor(SWT.COLOR_WHITE));
        graphics.fillRectangle(0, 0, r.width, r.height);
        // Moves the extent's top-left corner to the image origin. With r.x = -10, a figure at x =
        // 0 lands 10 pixels in.
        graphics.translate(-r.x, -r.y);
        // The printable layers sit below the zoom scaling, so painting them directly draws at
        // 100%.
        source.paint(graphics);
        graphics.dispose();
        gc.dispose();

        ImageLoader loader = new ImageLoader();
        loader.data = new ImageData[] { image.getImageData() };
        // The pixels now live in the ImageData, so the image can be released before saving.
        image.dispose();
        // The extension is compared in lower case, so "A.JPG" is saved as JPEG.
        String lower = path.toLowerCase();
        int format = SWT.IMAGE_PNG;
        if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) //$NON-NLS-1$ //$NON-NLS-2$
        {
            format = SWT.IMAGE_JPEG;
        }
        else if (lower.endsWith(".bmp")) //$NON-NLS-1$
        {
            format = SWT.IMAGE_BMP;
        }
        else if (!lower.endsWith(".png")) //$NON-NLS-1$
        {
            // Any other extension, or none, gets ".png" appended: "a.gif" is saved as "a.gif.png"
            // in PNG format.
            path += ".png"; //$NON-NLS-1$
        }
        loader.save(path, format);
    }
}
