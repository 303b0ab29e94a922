package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import oracle.eclipse.tools.common.ui.diagram.model.ChildNode;
import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;

import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.JpaRootContextNode;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.core.context.persistence.Persistence;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.core.context.persistence.PersistenceXml;

/**
 * JPA Entity Diagram model
 */
public class JpaEntityModel extends NodeDiagramModel
{
    private JpaProject _jpaProject;
    private HashMap<String, JpaEntityNode> _entityMap = new HashMap<String, JpaEntityNode>();

    public JpaEntityModel()
    {
    }

    public JpaEntityModel(JpaProject jpaProject)
    {
        // A model for a project that no longer exists stays empty, with a null project and no
        // name.
        if (jpaProject.getProject().exists())
        {
            this._jpaProject = jpaProject;
            setModelName(_jpaProject.getName());
            buildJpaEntityModel();
        }
    }

    @Override
    public Node getModelObject(Object obj)
    {
        if (obj == null)
        {
            return null;
        }
        // Keys are the fully qualified class names from each ClassRef.
        assert obj instanceof String;
        return _entityMap.get(obj);
    }

    public JpaProject getJpaProject()
    {
        return this._jpaProject;
    }

    /**
     * Build the JPA Entity model
     */
    private void buildJpaEntityModel()
    {

        JpaRootContextNode rootContext = this._jpaProject.getRootContextNode();
        PersistenceXml persXml = rootContext.getPersistenceXml();
        Persistence persistence = persXml.getPersistence();
        Iterator<PersistenceUnit> units = persistence.persistenceUnits();
        // Only the first persistence unit is used; with none, the model stays empty.
        PersistenceUnit unit = null;
        if (units.hasNext())
        {
            unit = units.next();
        }
        else
        {
            return;
        }

        Iterator<ClassRef> classRefs = unit.classRefs();
        // For each entity, add a model object.
        while (classRefs.hasNext())
        {
            ClassRef classRef = classRefs.next();
            // Class refs that do not resolve to a Java type get no node, so links to them are not
            // drawn.
            if (classRef.getJavaPersistentType() == null)
            {
                continue;
            }
            JpaEntityNode entityNode = new JpaEntityNode(unit, classRef);
            entityNode.setNodeDiagramModel(this);
            // A duplicate class name replaces the earlier map entry, but both nodes are still
            // added to the diagram.
            _entityMap.put(classRef.getClassName(), entityNode);
            addNode(entityNode);
        } // while-End

        // Add entity relationships
        buildEntityRelationships();
    }

    /**
     * Build all entity relationships. Also remove duplicates of bi-directional relationships.
     */
    private void buildEntityRelationships()
    {
        /*
         * Simple algorithm. For each property in each entity, see if it has an entity reference. If it has an entity
         * reference one of the 4 (one-one, one-many, many-one and many-many) create a corresponding link. If it is a
         * bi-directional, create a single link between the two attributes.
         */
        Set<JpaAttributeNode> bidiProps = new HashSet<JpaAttributeNode>();
        Iterator<String> keys = _entityMap.keySet().iterator();
        while (keys.hasNext())
        {
            String className = keys.next();
            JpaEntityNode entityNode = _entityMap.get(className);
            List<Node> children = entityNode.getAllChildren();
            for (Node childNode : children)
            {
                assert childNode instanceof JpaAttributeNode;
                JpaAttributeNode attrNode = (JpaAttributeNode) childNode;
                // Attributes already paired as the far side of a bidirectional link are skipped so
                // each pair draws one edge.
                if (bidiProps.contains(attrNode))
                {
                    continue;
                }
                JpaEntityReference entityRef = attrNode.getEntityReference();
                if (entityRef != null)
                {
                    JpaEntityNode refEntityNode = _entityMap.get(entityRef.getReferencedClassName());
                    if (refEntityNode == null)
                    {
                        // we only want to draw links to Entity classes
                        continue;
                    }
                    // There is an entity reference for this property. See if this property
                    // is a bi-directional.
                    Node linkDestNode = findLinkDestNode(attrNode, refEntityNode, bidiProps);
                    // A bidirectional pair links attribute to attribute; a one-way reference links
                    // the attribute to the whole entity.
                    boolean bidi = (linkDestNode instanceof JpaAttributeNode);
                    JpaNodeRelationship nodeRelation = new JpaNodeRelationship(attrNode, linkDestNode, bidi);
                    nodeRelation.setNodeDiagramModel(this);
                    switch (entityRef.getCardinality())
                    {
                        case JpaEntityReference.ONE_TO_ONE:
                            nodeRelation.setSrcLabel("1");
                            nodeRelation.setTargetLabel("1");
                            nodeRelation.setTooltip(getRelationTooltip("1", "1", attrNode, linkDestNode));
                            nodeRelation.setCardinality(JpaEntityReference.ONE_TO_ONE);
                            break;

                        case JpaEntityReference.ONE_TO_MANY:
                            nodeRelation.setSrcLabel("1");
                            nodeRelation.setTargetLabel("*");
                            nodeRelation.setTooltip(getRelationTooltip("1", "*", attrNode, linkDestNode));
                            nodeRelation.setCardinality(JpaEntityReference.ONE_TO_MANY);
                            break;

                        case JpaEntityReference.MANY_TO_ONE:
                            nodeRelation.setSrcLabel("*");
                            nodeRelation.setTargetLabel("1");
                            nodeRelation.setTooltip(getRelationTooltip("*", "1", attrNode, linkDestNode));
                            nodeRelation.setCardinality(JpaEntityReference.MANY_TO_ONE);
                            break;

                        case JpaEntityReference.MANY_TO_MANY:
                            nodeRelation.setSrcLabel("*");
                            nodeRelation.setTargetLabel("*");
                            nodeRelation.setTooltip(getRelationTooltip("*", "*", attrNode, linkDestNode));
                            nodeRelation.setCardinality(JpaEntityReference.MANY_TO_MANY);
                            break;

                        default:
                            assert false;
                    }
                }
            }
        }

    }

    /**
     * Discover the attribute or entity node at the other end of a relationship
     * 
     * @param srcAttrNode
     *            Attribute node with Object ref.
     * @param destEntityNode
     *            The referenced entity
     * @param bidiAttrs
     *            Set that stores bi-directional nodes
     * @return Either an attribute node that represents the opposite direction leg of a bi-directional, or the destEntity
     *         node.
     */
    private Node findLinkDestNode(JpaAttributeNode srcAttrNode, JpaEntityNode destEntityNode,
            Set<JpaAttributeNode> bidiAttrs)
    {
        // The opposite side of many-to-one is one-to-many and vice versa; one-to-one and
        // many-to-many mirror to themselves.
        int cardinality = srcAttrNode.getEntityReference().getCardinality();
        if (cardinality == JpaEntityReference.MANY_TO_ONE)
        {
            cardinality = JpaEntityReference.ONE_TO_MANY;
        }
        else if (cardinality == JpaEntityReference.ONE_TO_MANY)
        {
            cardinality = JpaEntityReference.MANY_TO_ONE;
        }

        List<Node> attrs = destEntityNode.getAllChildren();
        for (Node node : attrs)
        {
            assert node instanceof JpaAttributeNode;
            JpaAttributeNode attrNode = (JpaAttributeNode) node;
            JpaEntityReference entityRef = attrNode.getEntityReference();
            if (entityRef != null)
            {
                // Check for entity reference cardinality
                if (entityRef.getCardinality() == cardinality)
                {
                    // An attribute already paired cannot pair again, so two references to the same
                    // entity get separate links; nor can an attribute pair with itself.
                    if (attrNode != srcAttrNode && !bidiAttrs.contains(attrNode))
                    {
                        // Attribute must have an entity reference that reference's our src entity
                        assert (srcAttrNode.getParent() instanceof JpaEntityNode);
                        JpaEntityNode srcParent = (JpaEntityNode) srcAttrNode.getParent();
                        if (entityRef.getReferencedClassName().equals(srcParent.getClassRef().getClassName()))
                        {
                            // Both ends are recorded so the outer loop skips the partner when its
                            // entity is visited.
                            bidiAttrs.add(srcAttrNode);
                            bidiAttrs.add(attrNode);
                            return attrNode;
                        }
                    }
                }
            }
        }
        // No bi-directional found, return entity node
        return destEntityNode;
    }

    /**
     * Builds "Owner:attr 1 -> * Target:attr", with the entity prefix only for attribute nodes.
     */
    private String getRelationTooltip(String srcCar, String targetCar, Node srcNode, Node destNode)
    {
        StringBuffer buf = new StringBuffer();
        if (srcNode instanceof ChildNode)
        {
            buf.append(((ChildNode) srcNode).getParent().getName());
            buf.append(":");
        }
        buf.append(srcNode.getName());
        buf.append(" ");
        buf.append(srcCar);
        buf.append(" -> ");
        buf.append(targetCar);
        buf.append(" ");
        if (destNode instanceof ChildNode)
        {
            buf.append(((ChildNode) destNode).getParent().getName());
            buf.append(":");
        }
        buf.append(destNode.getName());
        return buf.toString();
    }
}
