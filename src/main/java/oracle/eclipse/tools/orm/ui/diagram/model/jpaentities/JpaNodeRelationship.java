/*
 * A diagram edge between attribute or entity nodes that adds a cardinality byte to the base
 * relationship. The model builds it with a bidirectional flag and then sets one of the
 * JpaEntityReference constants.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;

/**
 * Class to represent an edge for JPA Entities model
 */
public class JpaNodeRelationship extends NodeRelationship
{
    /**
     * Stays 0, which matches no constant, until setCardinality is called.
     */
    private byte cardinality;

    public JpaNodeRelationship(Node src, Node target)
    {
        // The two-node form always creates a non-bidirectional edge.
        super(src, target, false);
    }

    public JpaNodeRelationship(Node src, Node target, String srcLabel, String targetLabel)
    {
        super(src, target, srcLabel, targetLabel);
    }

    public JpaNodeRelationship(Node src, Node target, boolean bidirectional)
    {
        super(src, target, bidirectional);
    }

    public byte getCardinality()
    {
        return cardinality;
    }

    public void setCardinality(byte cardinality)
    {
        this.cardinality = cardinality;
    }

}
