package oracle.eclipse.tools.common.ui.diagram.model;

/**
 * A link between two nodes (root nodes or rows). Making it joins it to both ends: it is a source
 * connection of src and a target connection of target.
 */
public class NodeRelationship
{
    private final Node source;
    private final Node target;
    private final boolean bidirectional;
    private String srcLabel;
    private String targetLabel;
    private String tooltip;
    private NodeDiagramModel model;

    public NodeRelationship(Node src, Node target, boolean bidirectional)
    {
        this.source = src;
        this.target = target;
        this.bidirectional = bidirectional;
        // Both ends' connection lists are filled here, so the parts of src and target both draw
        // the link. Each construction adds the link again, even between the same two nodes.
        src.getSourceConnections().add(this);
        target.getTargetConnections().add(this);
    }

    public NodeRelationship(Node src, Node target, String srcLabel, String targetLabel)
    {
        // Links made with labels are always directed, so they get an arrow head at the target.
        this(src, target, false);
        this.srcLabel = srcLabel;
        this.targetLabel = targetLabel;
    }

    public Node getSource()
    {
        return source;
    }

    public Node getTarget()
    {
        return target;
    }

    /**
     * A bidirectional link is drawn without an arrow head.
     */
    public boolean isBidirectional()
    {
        return bidirectional;
    }

    public String getSrcLabel()
    {
        return srcLabel;
    }

    public void setSrcLabel(String srcLabel)
    {
        this.srcLabel = srcLabel;
    }

    public String getTargetLabel()
    {
        return targetLabel;
    }

    public void setTargetLabel(String targetLabel)
    {
        this.targetLabel = targetLabel;
    }

    public String getTooltip()
    {
        return tooltip;
    }

    public void setTooltip(String tooltip)
    {
        this.tooltip = tooltip;
    }

    public void setNodeDiagramModel(NodeDiagramModel model)
    {
        this.model = model;
    }
}
