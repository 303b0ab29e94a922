package oracle.eclipse.tools.common.ui.diagram.model;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * A top-level box of the diagram; its children are its rows, in order.
 */
public class RootNode extends Node
{
    private final List<Node> children = new ArrayList<Node>();

    public RootNode()
    {
    }

    public RootNode(String name)
    {
        super(name);
    }

    public RootNode(String name, Image image)
    {
        super(name, image);
    }

    public List<Node> getAllChildren()
    {
        // The live list of rows; the root node's part draws its rows from it in this order.
        return children;
    }

    public void addChild(ChildNode child)
    {
        addChild(children.size(), child);
    }

    public void addChild(int index, ChildNode child)
    {
        // The parent is set before the row is inserted. The index must be between 0 and the number
        // of rows, else the add throws IndexOutOfBoundsException.
        child.setParent(this);
        children.add(index, child);
    }

    /**
     * The first row with that name, or null.
     */
    public Node findChild(String name)
    {
        for (Node child : children)
        {
            // A null name matches nothing, not even rows that have no name.
            if (name != null && name.equals(child.getName()))
            {
                return child;
            }
        }
        return null;
    }
}
