/*
 * Draws a root node as an opaque box laid out top to bottom: a header label with a grey rule under
 * it, then a rows figure that serves as the content pane, so the parts made for the node's
 * children are added there. Visuals are set on the header and box rather than on one label, and
 * chopbox anchors replace the side anchors used for rows.
 */
package oracle.eclipse.tools.common.ui.diagram.parts;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;

import org.eclipse.draw2d.ChopboxAnchor;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.ToolbarLayout;
import org.eclipse.draw2d.geometry.Insets;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.Request;
import org.eclipse.swt.graphics.Color;

/**
 * The part of a root node: a box with a header (the node's image, label, text colour), its
 * children below as rows (their own parts), the node's tooltip, and a border in the node's
 * selected or unselected colour. Links end on the box's outline.
 */
public class RootNodePart extends NodePart
{
    private static final Color BACKGROUND = new Color(null, 250, 250, 242);

    private Label header;
    private IFigure rows;

    @Override
    protected IFigure createFigure()
    {
        IFigure box = new Figure()
        {
            @Override
            protected void paintFigure(Graphics g)
            {
                // The node's own background painting goes over the box's opaque fill, which super
                // paints first; swapping the two calls would let the fill cover it.
                super.paintFigure(g);
                getNode().paintBackground(g, getBounds());
            }
        };
        // ToolbarLayout is vertical by default, so the header sits above the rows.
        box.setLayoutManager(new ToolbarLayout());
        box.setOpaque(true);
        box.setBackgroundColor(BACKGROUND);

        header = new Label();
        header.setLabelAlignment(PositionConstants.LEFT);
        header.setBorder(new MarginBorder(3, 4, 3, 4)
        {
            @Override
            public void paint(IFigure figure, Graphics g, Insets insets)
            {
                // Only the grey line is painted, along the last pixel row of the header's area
                // inside the insets, separating it from the rows; the 3 and 4 pixel margins still
                // pad the text.
                Rectangle r = getPaintRectangle(figure, insets);
                g.setForegroundColor(ColorConstants.gray);
                g.drawLine(r.x, r.bottom() - 1, r.right(), r.bottom() - 1);
            }
        });
        box.add(header);

        rows = new Figure();
        ToolbarLayout rowsLayout = new ToolbarLayout();
        // Stretching makes each row as wide as the rows figure, so row borders span the box.
        rowsLayout.setStretchMinorAxis(true);
        rows.setLayoutManager(rowsLayout);
        rows.setBorder(new MarginBorder(2));
        box.add(rows);
        return box;
    }

    @Override
    public IFigure getContentPane()
    {
        // Builds the figure first if needed, since rows is only assigned inside createFigure;
        // without this an early call would return null.
        getFigure();
        return rows;
    }

    @Override
    protected List getModelChildren()
    {
        return ((RootNode) getModel()).getAllChildren();
    }

    @Override
    protected void refreshVisuals()
    {
        // Replaces NodePart's version, whose Label cast would fail on this plain Figure; the grey
        // default means an unselected box always gets a 2-pixel line border.
        Node node = getNode();
        header.setText(node.getDisplayLabel());
        header.setIcon(node.getImage());
        header.setForegroundColor(node.getTextColor());
        getFigure().setToolTip(node.getTooltip() != null ? new Label(node.getTooltip()) : null);
        getFigure().setBorder(getNodeBorder(ColorConstants.gray, 2));
    }

    /**
     * The links that start at this node's rows.
     */
    public List getChildrenSourceConnections()
    {
        // Gathers the connection parts leaving each child row part, in child order; the node's own
        // source connections are not included.
        List connections = new ArrayList();
        for (Object child : getChildren())
        {
            connections.addAll(((GraphicalEditPart) child).getSourceConnections());
        }
        return connections;
    }

    @Override
    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection)
    {
        // A chopbox anchor ends the line where it crosses the box bounds on its way to the box
        // centre.
        return new ChopboxAnchor(getFigure());
    }

    @Override
    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection)
    {
        return new ChopboxAnchor(getFigure());
    }

    @Override
    public ConnectionAnchor getSourceConnectionAnchor(Request request)
    {
        return new ChopboxAnchor(getFigure());
    }

    @Override
    public ConnectionAnchor getTargetConnectionAnchor(Request request)
    {
        return new ChopboxAnchor(getFigure());
    }
}
