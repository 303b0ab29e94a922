/*
 * Keeps the diagram's child parts in step with the model's root nodes and places them: while
 * active it listens to the model, each event refreshes the children, and every refresh recomputes
 * a fixed rectangle for each root node part on a freeform layer.
 */
package oracle.eclipse.tools.common.ui.diagram.parts;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;

import org.eclipse.draw2d.FreeformLayer;
import org.eclipse.draw2d.FreeformLayout;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.GraphicalEditPart;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * The diagram's part. Its root nodes are placed on a grid of about as many columns as rows, each
 * row of the grid below the tallest node of the row before, so no two nodes overlap.
 */
public class NodeDiagramPart extends AbstractGraphicalEditPart implements PropertyChangeListener
{
    private static final int GAP = 40;

    @Override
    protected IFigure createFigure()
    {
        IFigure figure = new FreeformLayer();
        figure.setLayoutManager(new FreeformLayout());
        return figure;
    }

    @Override
    protected void createEditPolicies()
    {
    }

    @Override
    protected List getModelChildren()
    {
        return ((NodeDiagramModel) getModel()).getNodes();
    }

    @Override
    public void activate()
    {
        // Listening starts only after activation and stops before deactivation, so model events
        // reach this part only while it is active.
        super.activate();
        ((NodeDiagramModel) getModel()).addPropertyChangeListener(this);
    }

    @Override
    public void deactivate()
    {
        ((NodeDiagramModel) getModel()).removePropertyChangeListener(this);
        super.deactivate();
    }

    public void propertyChange(PropertyChangeEvent evt)
    {
        // Every property name triggers the refresh, not only NODES.
        refreshChildren();
    }

    @Override
    protected void refreshChildren()
    {
        super.refreshChildren();
        // Runs after the parts are added or removed, so each new part also gets a position.
        layoutRootNodes();
    }

    private void layoutRootNodes()
    {
        List parts = getChildren();
        // E.g. 5 parts give ceil(sqrt(5)) = 3 columns: parts 0-2 form the first row, 3-4 the
        // second; with no parts columns is 0, but the loop never runs, so no modulo by zero
        // happens.
        int columns = (int) Math.ceil(Math.sqrt(parts.size()));
        int x = GAP;
        int y = GAP;
        int rowHeight = 0;
        for (int i = 0; i < parts.size(); i++)
        {
            if (i > 0 && i % columns == 0)
            {
                x = GAP;
                y += rowHeight + GAP;
                rowHeight = 0;
            }
            GraphicalEditPart part = (GraphicalEditPart) parts.get(i);
            Dimension size = part.getFigure().getPreferredSize();
            setLayoutConstraint(part, part.getFigure(), new Rectangle(x, y, size.width, size.height));
            x += size.width + GAP;
            rowHeight = Math.max(rowHeight, size.height);
        }
    }
}
