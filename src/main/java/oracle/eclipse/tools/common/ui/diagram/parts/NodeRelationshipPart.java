package oracle.eclipse.tools.common.ui.diagram.parts;

import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;

import org.eclipse.draw2d.ConnectionEndpointLocator;
import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.PolygonDecoration;
import org.eclipse.draw2d.PolylineConnection;
import org.eclipse.gef.EditPolicy;
import org.eclipse.gef.editparts.AbstractConnectionEditPart;
import org.eclipse.gef.editpolicies.ConnectionEndpointEditPolicy;

/**
 * The part of a link: a line from its source node or row to its target, with the source and
 * target labels at their ends, the link's tooltip, and an arrow at the target unless the link is
 * bidirectional. The router is the connection layer's (the toolbar's link style).
 */
public class NodeRelationshipPart extends AbstractConnectionEditPart
{
    @Override
    protected IFigure createFigure()
    {
        NodeRelationship relationship = (NodeRelationship) getModel();
        PolylineConnection connection = new PolylineConnection();
        // The figure reads direction, labels and tooltip only here, when it is made; later setter
        // calls on the link do not change it.
        if (!relationship.isBidirectional())
        {
            connection.setTargetDecoration(new PolygonDecoration());
        }
        addEndLabel(connection, relationship.getSrcLabel(), false);
        addEndLabel(connection, relationship.getTargetLabel(), true);
        if (relationship.getTooltip() != null)
        {
            connection.setToolTip(new Label(relationship.getTooltip()));
        }
        return connection;
    }

    private void addEndLabel(PolylineConnection connection, String text, boolean atTarget)
    {
        if (text != null)
        {
            // false places the label near the source end, true near the target end.
            connection.add(new Label(text), new ConnectionEndpointLocator(connection, atTarget));
        }
    }

    @Override
    protected void createEditPolicies()
    {
        // Lets a selected link show handles at its ends.
        installEditPolicy(EditPolicy.CONNECTION_ENDPOINTS_ROLE, new ConnectionEndpointEditPolicy());
    }
}
