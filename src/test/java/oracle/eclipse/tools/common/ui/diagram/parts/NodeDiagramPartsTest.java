/*
 * Builds a diagram model by hand: Order with rows id and customer, Customer with row orders, and a
 * relationship from Order's customer row to the Customer node. The model is shown in a GEF
 * scrolling viewer inside a bare shell, and a third node is added after the contents are set. The
 * test checks four things. Each model object maps to a part, and the link runs from the row's part
 * to the entity's part. The link leaves level with the row on one of its vertical edges. The three
 * node figures are non-empty and do not overlap, and an image export is at least as large as the
 * laid-out nodes.
 */
package oracle.eclipse.tools.common.ui.diagram.parts;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.List;
import java.util.Map;

import oracle.eclipse.tools.common.ui.diagram.actions.GraphEditorExportToImageAction;
import oracle.eclipse.tools.common.ui.diagram.model.ChildNode;
import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;

import org.eclipse.draw2d.Connection;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.editparts.ScalableFreeformRootEditPart;
import org.eclipse.gef.ui.parts.ScrollingGraphicalViewer;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The parts as a viewer builds them from a model: rows, links between rows, layout, export. */
public class NodeDiagramPartsTest
{
    /**
     * JUnit builds a new instance, and so a new shell, per test method. close disposes the shell,
     * taking the viewer's control with it.
     */
    private final Shell shell = new Shell();

    @AfterEach
    public void close()
    {
        shell.dispose();
    }

    @Test
    public void linksJoinTheirRowsAndNodesDoNotOverlap(@TempDir File dir)
    {
        // Lookup by key answers null here; the test reaches every part through the edit-part
        // registry instead.
        NodeDiagramModel model = new NodeDiagramModel()
        {
            public Node getModelObject(Object key)
            {
                return null;
            }
        };
        RootNode order = new RootNode("Order");
        ChildNode customerRow = new ChildNode("customer");
        order.addChild(new ChildNode("id"));
        order.addChild(customerRow);
        RootNode customer = new RootNode("Customer");
        customer.addChild(new ChildNode("orders"));
        model.addNode(order);
        model.addNode(customer);
        // The relationship is never added to the model itself. The assertions below expect the
        // viewer to find it through the row and the node it joins.
        NodeRelationship toEntity = new NodeRelationship(customerRow, customer, "*", "1");

        GraphicalViewer viewer = new ScrollingGraphicalViewer();
        viewer.createControl(shell);
        viewer.setRootEditPart(new ScalableFreeformRootEditPart());
        viewer.setEditPartFactory(new NodePartFactory(null));
        // A fixed canvas size gives the layout room, so the node figures get non-empty bounds.
        viewer.getControl().setSize(800, 600);
        viewer.setContents(model);
        // added after the viewer shows the model, as a dropped table is
        model.addNode(new RootNode("Invoice"));
        ((FigureCanvas) viewer.getControl()).getLightweightSystem().getUpdateManager().performUpdate();

        Map registry = viewer.getEditPartRegistry();
        // The registry maps each model object to its edit part, so the relationship's own part is
        // found under the relationship.
        ConnectionEditPart link = (ConnectionEditPart) registry.get(toEntity);
        assertSame(registry.get(customerRow), link.getSource());
        assertSame(registry.get(customer), link.getTarget());
        RootNodePart orderPart = (RootNodePart) registry.get(order);
        // The Order part reports the link among its children's source connections, since the link
        // starts at one of its rows. Its content pane holds exactly the two row figures.
        assertEquals(List.of(link), orderPart.getChildrenSourceConnections());
        assertEquals(2, orderPart.getContentPane().getChildren().size());

        // the link leaves the row's side that faces its target, level with the row
        Rectangle row = bounds((GraphicalEditPart) registry.get(customerRow));
        // The first polyline point is the source anchor's location. It is translated to absolute
        // coordinates so it compares with the row's absolute bounds.
        Point start = ((Connection) link.getFigure()).getPoints().getFirstPoint();
        link.getFigure().translateToAbsolute(start);
        assertEquals(row.getCenter().y, start.y);
        // Either vertical edge passes, because which side faces the target depends on where the
        // layout put Customer.
        assertTrue(start.x == row.x || start.x == row.right(), start + " " + row);

        List parts = viewer.getContents().getChildren();
        // Three parts, Order and Customer plus Invoice, show that addNode after setContents
        // reached the viewer.
        assertEquals(3, parts.size());
        // Each pair i < j is checked once; with 3 parts that is 3 pairs.
        for (int i = 0; i < parts.size(); i++)
        {
            assertFalse(bounds((GraphicalEditPart) parts.get(i)).isEmpty());
            for (int j = i + 1; j < parts.size(); j++)
            {
                assertFalse(bounds((GraphicalEditPart) parts.get(i)).intersects(bounds((GraphicalEditPart) parts.get(j))));
            }
        }

        File png = new File(dir, "diagram.png");
        // The export renders the contents' figure to a PNG in the temp folder, which SWT's
        // ImageData reads back.
        new GraphEditorExportToImageAction(viewer, ((GraphicalEditPart) viewer.getContents()).getFigure(), null,
            "diagram.png").export(Display.getCurrent(), png.getPath());
        ImageData image = new ImageData(png.getPath());
        // The union of the first and third parts' bounds is the area the image must at least
        // cover.
        Rectangle all = bounds((GraphicalEditPart) parts.get(0)).union(bounds((GraphicalEditPart) parts.get(2)));
        assertTrue(image.width >= all.width && image.height >= all.height, image.width + "x" + image.height);
    }

    /**
     * Copies the bounds before translating, so the figure's own bounds stay unchanged.
     */
    private static Rectangle bounds(GraphicalEditPart part)
    {
        IFigure figure = part.getFigure();
        Rectangle r = figure.getBounds().getCopy();
        figure.translateToAbsolute(r);
        return r;
    }
}
