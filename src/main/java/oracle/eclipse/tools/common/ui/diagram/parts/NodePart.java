package oracle.eclipse.tools.common.ui.diagram.parts;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.Node;

import org.eclipse.draw2d.AbstractConnectionAnchor;
import org.eclipse.draw2d.Border;
import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.ConnectionAnchor;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.LineBorder;
import org.eclipse.draw2d.MarginBorder;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.geometry.Point;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.ConnectionEditPart;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.NodeEditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;
import org.eclipse.swt.graphics.Color;

/**
 * The part of a row of a root node: its label and icon, text colour, tooltip and a border in the
 * node's selected or unselected colour. Links end at the row's left or right side, whichever faces
 * the other end.
 */
public class NodePart extends AbstractGraphicalEditPart implements NodeEditPart
{
    protected Node getNode()
    {
        return (Node) getModel();
    }

    @Override
    protected IFigure createFigure()
    {
        Label label = new Label()
        {
            @Override
            protected void paintFigure(Graphics g)
            {
                // The node's background is painted first, so the label's text and icon are drawn
                // over it.
                getNode().paintBackground(g, getBounds());
                super.paintFigure(g);
            }
        };
        label.setLabelAlignment(PositionConstants.LEFT);
        return label;
    }

    @Override
    protected void createEditPolicies()
    {
    }

    @Override
    protected List getModelSourceConnections()
    {
        return getNode().getSourceConnections();
    }

    @Override
    protected List getModelTargetConnections()
    {
        return getNode().getTargetConnections();
    }

    @Override
    public void setSelected(int value)
    {
        // Selection changes the border colour, so the visuals are refreshed on every change.
        super.setSelected(value);
        refreshVisuals();
    }

    @Override
    protected void refreshVisuals()
    {
        Node node = getNode();
        Label label = (Label) getFigure();
        label.setText(node.getDisplayLabel());
        label.setIcon(node.getImage());
        label.setForegroundColor(node.getTextColor());
        label.setToolTip(node.getTooltip() != null ? new Label(node.getTooltip()) : null);
        // With no unselected default, an unselected row without its own colour gets a 1-pixel
        // empty margin. Its size stays the same as when selected.
        label.setBorder(getNodeBorder(null, 1));
    }

    /**
     * The node's selected colour (else the given default) while selected, its unselected colour
     * (else the default, else an empty margin) otherwise; always as wide, so the size stays.
     */
    protected Border getNodeBorder(Color unselectedDefault, int width)
    {
        Node node = getNode();
        if (getSelected() != EditPart.SELECTED_NONE)
        {
            // A node without a selected colour is drawn with a blue border.
            return new LineBorder(node.getSelectedBorderColor() != null ? node.getSelectedBorderColor()
                    : ColorConstants.blue, width);
        }
        Color color = node.getUnselectedBorderColor() != null
                ? node.getUnselectedBorderColor() : unselectedDefault;
        // The margin is as wide as the line, so selecting or deselecting never resizes the figure.
        return color != null ? new LineBorder(color, width) : new MarginBorder(width);
    }

    public ConnectionAnchor getSourceConnectionAnchor(ConnectionEditPart connection)
    {
        // Each call makes a new anchor. All four methods give the same side anchor, both for
        // existing links and for links being drawn.
        return new SideAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(ConnectionEditPart connection)
    {
        return new SideAnchor(getFigure());
    }

    public ConnectionAnchor getSourceConnectionAnchor(Request request)
    {
        return new SideAnchor(getFigure());
    }

    public ConnectionAnchor getTargetConnectionAnchor(Request request)
    {
        return new SideAnchor(getFigure());
    }

    /**
     * The middle of the owner's left or right side, whichever is nearer the reference point.
     */
    private static class SideAnchor extends AbstractConnectionAnchor
    {
        SideAnchor(IFigure owner)
        {
            super(owner);
        }

        public Point getLocation(Point reference)
        {
            // The bounds are copied because translateToAbsolute changes the rectangle it is given,
            // and the figure's own bounds must stay as they are.
            Rectangle r = getOwner().getBounds().getCopy();
            getOwner().translateToAbsolute(r);
            // For bounds x=100 and width 80, the centre x is 140. A reference at x=50 gets the
            // left middle; a reference at x=140 or more gets the right middle.
            return reference.x < r.getCenter().x ? r.getLeft() : r.getRight();
        }
    }
}
