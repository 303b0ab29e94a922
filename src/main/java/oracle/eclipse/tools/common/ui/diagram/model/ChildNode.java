/*
 * Node that holds a reference to its root node, which is null until setParent is called.
 */
package oracle.eclipse.tools.common.ui.diagram.model;

/**
 * A row of a root node.
 */
public class ChildNode extends Node
{
    private RootNode parent;

    public ChildNode()
    {
    }

    public ChildNode(String name)
    {
        super(name);
    }

    public RootNode getParent()
    {
        return parent;
    }

    public void setParent(RootNode parent)
    {
        this.parent = parent;
    }
}
