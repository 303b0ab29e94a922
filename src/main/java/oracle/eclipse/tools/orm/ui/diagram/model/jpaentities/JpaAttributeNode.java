/*
 * Builds the diagram child node for one persistent attribute of an entity: its label shows the
 * name and target type, and its icon, tooltip and unmapped flag come from the attribute's JPA
 * mapping kind. For relationship mappings it records a JpaEntityReference with the target class
 * and cardinality, which JpaEntityModel later reads to draw links between entity nodes. The owning
 * JpaEntityNode supplies the persistence unit and class reference, and the context menu comes from
 * JpaAttributeMenuProvider. Transient attributes are drawn with gray text and borders over a
 * gradient background.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.model.ChildNode;
import oracle.eclipse.tools.common.ui.diagram.model.IMenuProvider;
import oracle.eclipse.tools.orm.internal.util.EJB3MappingUtil;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.Graphics;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.jpt.core.context.BasicMapping;
import org.eclipse.jpt.core.context.EmbeddedIdMapping;
import org.eclipse.jpt.core.context.EmbeddedMapping;
import org.eclipse.jpt.core.context.IdMapping;
import org.eclipse.jpt.core.context.ManyToManyMapping;
import org.eclipse.jpt.core.context.ManyToOneMapping;
import org.eclipse.jpt.core.context.OneToManyMapping;
import org.eclipse.jpt.core.context.OneToOneMapping;
import org.eclipse.jpt.core.context.TransientMapping;
import org.eclipse.jpt.core.context.java.JavaAttributeMapping;
import org.eclipse.jpt.core.context.java.JavaIdMapping;
import org.eclipse.jpt.core.context.java.JavaManyToOneMapping;
import org.eclipse.jpt.core.context.java.JavaOneToManyMapping;
import org.eclipse.jpt.core.context.java.JavaOneToOneMapping;
import org.eclipse.jpt.core.context.java.JavaPersistentAttribute;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Image;

import ui.Activator;

public class JpaAttributeNode extends ChildNode
{
    /**
     * Owning entity node; the persistence unit and class reference getters delegate to it, and
     * only the two-argument constructor sets it.
     */
    private JpaEntityNode entityParent;
    private JavaPersistentAttribute attr;
    private JavaAttributeMapping attrMapping;
    /**
     * Set by buildMapping only for relationship mappings and left null otherwise; the model treats
     * null as "draw no link from this attribute".
     */
    private JpaEntityReference entityRef;
    /**
     * True only for transient mappings; it drives the gray colours in the constructor and the
     * gradient in paintBackground.
     */
    private boolean isUnmapped = false;

    public JpaAttributeNode()
    {
    }

    public JpaAttributeNode(JavaPersistentAttribute attr, JpaEntityNode parent)
    {
        super();
        setParent(parent);
        this.entityParent = parent;
        this.attr = attr;
        setName(attr.getName());
        String dispType;

        // A multi-reference target type takes precedence and is shown in brackets, so a collection
        // attribute reads "name : [Type]", while a single reference reads "name : Type".
        if (attr.getMultiReferenceTargetTypeName() != null)
        {
            String qType = attr.getMultiReferenceTargetTypeName();
            dispType = "[" + EJB3MappingUtil.getClassName(qType) + "]";
        }
        else
        {
            String qType = attr.getSingleReferenceTargetTypeName();
            dispType = EJB3MappingUtil.getClassName(qType);
        }
        setDisplayLabel(attr.getName() + " : " + dispType);
        this.attrMapping = attr.getMapping();
        // attrMapping must be assigned first because buildMapping branches on its type.
        buildMapping();
        // isUnmapped is only known after buildMapping has run, so the colour setup has to follow
        // it.
        if (this.isUnmapped)
        {
            // For unmapped attributes, render with gray text and with border.
            this.setTextColor(ColorConstants.gray);
            setUnselectedBorderColor(ColorConstants.gray);
            setSelectedBorderColor(ColorConstants.black);
        }
    }

    public PersistenceUnit getPersistenceUnit()
    {
        return this.entityParent.getPersistenceUnit();
    }

    public ClassRef getClassRef()
    {
        return this.entityParent.getClassRef();
    }

    public boolean isIdAttr()
    {
        // JpaEntityNode uses this to list id and embedded-id attributes before the others.
        return (attrMapping instanceof JavaIdMapping) || (attrMapping instanceof EmbeddedIdMapping);
    }

    @Override
    public Object getAdapter(Class adapter)
    {
        // A new provider is built on each request; any other adapter type gets null.
        if (adapter == IMenuProvider.class)
        {
            return new JpaAttributeMenuProvider(this);
        }
        return null;
    }

    public void setEntityReference(JpaEntityReference ref)
    {
        this.entityRef = ref;
    }

    public JpaEntityReference getEntityReference()
    {
        return this.entityRef;
    }

    public JavaPersistentAttribute getJavaPersistentAttribute()
    {
        return this.attr;
    }

    public boolean isUnmapped()
    {
        return isUnmapped;
    }

    @Override
    public void paintBackground(Graphics g, Rectangle bounds)
    {
        // Only unmapped nodes paint a background here; mapped nodes draw nothing extra.
        if (isUnmapped)
        {
            Color curFg = g.getForegroundColor();
            Color curBg = g.getBackgroundColor();

            g.setBackgroundColor(ColorConstants.lightGray);
            // This colour is created on every paint and disposed once the colours are restored.
            Color gradientFg = new Color(null, 230, 230, 230);
            g.setForegroundColor(gradientFg);
            // With vertical set to false the gradient runs horizontally, from the light foreground
            // colour to lightGray; the saved colours are restored afterwards so later painting is
            // not affected.
            g.fillGradient(bounds, false);
            g.setForegroundColor(curFg);
            g.setBackgroundColor(curBg);
            gradientFg.dispose();
        }
    }

    /**
     * Sets the icon and tooltip from the mapping type and, for relationships, creates entityRef; a
     * non-relationship mapping that matches none of the five types tested below keeps a null image
     * and no tooltip.
     */
    private void buildMapping()
    {
        Image image = null;
        String className = null;

        // Non-relationship mappings are tested in the order Id, EmbeddedId, Embedded, Basic,
        // Transient, and the first match wins.
        if (!(attrMapping instanceof OneToManyMapping) && !(attrMapping instanceof ManyToOneMapping)
                && !(attrMapping instanceof OneToOneMapping) && !(attrMapping instanceof ManyToManyMapping))
        {
            if (attrMapping instanceof IdMapping)
            {
                image = Activator.Images.ID_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.id);
            }
            else if (attrMapping instanceof EmbeddedIdMapping)
            {
                image = Activator.Images.COMPOSITE_ID_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.compId);
            }
            else if (attrMapping instanceof EmbeddedMapping)
            {
                image = Activator.Images.EMBEDDED_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.embedded);
            }
            else if (attrMapping instanceof BasicMapping)
            {
                image = Activator.Images.PROPERTY_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.basic);
            }
            else if (attrMapping instanceof TransientMapping)
            {
                image = Activator.Images.UNMAPPED_PROP_IMAGE.getImage();
                String dispType;
                if (attr.getMultiReferenceTargetTypeName() != null)
                {
                    String qType = attr.getMultiReferenceTargetTypeName();
                    dispType = "[" + EJB3MappingUtil.getClassName(qType) + "]";
                }
                else
                {
                    // The tooltip format takes the attribute name and then this type string; the
                    // single-reference case passes the name as returned, without getClassName.
                    dispType = attr.getSingleReferenceTargetTypeName();
                }
                String tooltip = String.format(OrmDiagramMessages.unmapPropTooltip, attr.getName(), dispType);
                setTooltip(tooltip);
                this.isUnmapped = true;
            }
        }
        else
        {
            // The full type name is kept, not shortened, because the model looks it up in its map
            // keyed by ClassRef.getClassName().
            if (attr.getMultiReferenceTargetTypeName() != null)
            {
                className = attr.getMultiReferenceTargetTypeName();
            }
            else
            {
                className = attr.getSingleReferenceTargetTypeName();
            }

            byte cardinality;
            // Only the three Java-specific types are tested here, so any other relationship
            // mapping falls through to many-to-many.
            if (attrMapping instanceof JavaOneToManyMapping)
            {
                cardinality = JpaEntityReference.ONE_TO_MANY;
                image = Activator.Images.ONE_TO_MANY_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.one_to_many);
            }
            else if (attrMapping instanceof JavaManyToOneMapping)
            {
                cardinality = JpaEntityReference.MANY_TO_ONE;
                image = Activator.Images.MANY_TO_ONE_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.many_to_one);
            }
            else if (attrMapping instanceof JavaOneToOneMapping)
            {
                cardinality = JpaEntityReference.ONE_TO_ONE;
                image = Activator.Images.ONE_TO_ONE_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.one_to_one);
            }
            else
            // Many - Many
            {
                cardinality = JpaEntityReference.MANY_TO_MANY;
                image = Activator.Images.MANY_TO_MANY_IMAGE.getImage();
                setTooltip(OrmDiagramMessages.many_to_many);
            }
            // The model later compares this cardinality with the opposite one on the target
            // entity's attributes to find the other leg of a bi-directional relationship.
            this.entityRef = new JpaEntityReference(className, cardinality);
        }
        // Called unconditionally, so the image is null when no branch matched.
        setImage(image);
    }

}
