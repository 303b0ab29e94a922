package oracle.eclipse.tools.common.ui.diagram.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

/**
 * A box of the diagram: a root node or one of its rows. It holds what its figure shows and the
 * relationships that start or end at it.
 */
public abstract class Node
{
    private String name;
    private String displayLabel;
    private Image image;
    private String tooltip;
    private Color textColor;
    private Color selectedBorderColor;
    private Color unselectedBorderColor;
    /**
     * null until setNodeDiagramModel.
     */
    private NodeDiagramModel model;
    /**
     * The getters return these lists themselves, so relationships are added to and removed from
     * them in place.
     */
    private final List<NodeRelationship> sourceConnections = new ArrayList<NodeRelationship>();
    private final List<NodeRelationship> targetConnections = new ArrayList<NodeRelationship>();

    public Node()
    {
    }

    public Node(String name)
    {
        this.name = name;
    }

    public Node(String name, Image image)
    {
        this.name = name;
        this.image = image;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * The text the figure shows; the name until a label is set.
     */
    public String getDisplayLabel()
    {
        // Setting the label back to null shows the name again.
        return displayLabel != null ? displayLabel : name;
    }

    public void setDisplayLabel(String displayLabel)
    {
        this.displayLabel = displayLabel;
    }

    public Image getImage()
    {
        return image;
    }

    public void setImage(Image image)
    {
        this.image = image;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    public Color getTextColor()
    {
        return textColor;
    }

    public void setTextColor(Color textColor)
    {
        this.textColor = textColor;
    }

    public Color getSelectedBorderColor()
    {
        return selectedBorderColor;
    }

    public void setSelectedBorderColor(Color color)
    {
        this.selectedBorderColor = color;
    }

    public Color getUnselectedBorderColor()
    {
        return unselectedBorderColor;
    }

    public void setUnselectedBorderColor(Color color)
    {
        this.unselectedBorderColor = color;
    }

    public NodeDiagramModel getNodeDiagramModel()
    {
        return model;
    }

    public void setNodeDiagramModel(NodeDiagramModel model)
    {
        this.model = model;
    }

    /**
     * Relationships that start at this node; a relationship adds itself here when it is made.
     */
    public List<NodeRelationship> getSourceConnections()
    {
        return sourceConnections;
    }

    /**
     * Relationships that end at this node, held in the same live list.
     */
    public List<NodeRelationship> getTargetConnections()
    {
        return targetConnections;
    }

    /**
     * Called by the node's figure before it paints its own contents, with the figure's bounds.
     */
    public void paintBackground(Graphics g, Rectangle bounds)
    {
    }

    /**
     * Answers IMenuProvider.class with the node's context menu provider; none by default.
     */
    public Object getAdapter(Class adapter)
    {
        // A null answer makes the editor show the canvas menu; subclasses return their
        // IMenuProvider here.
        return null;
    }
}
