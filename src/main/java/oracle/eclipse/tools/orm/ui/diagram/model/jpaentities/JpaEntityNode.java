/*
 * Builds the root diagram node for one entity class listed in a persistence unit, with one
 * JpaAttributeNode child for each attribute of its Java persistent type. Children are ordered with
 * id attributes first, then the other mapped attributes, then the unmapped ones. The unit, class
 * reference and type it holds are read by its attribute nodes and passed to JpaEntityMenuProvider
 * for the context menu.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import oracle.eclipse.tools.common.ui.diagram.model.IMenuProvider;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;
import oracle.eclipse.tools.orm.internal.util.EJB3MappingUtil;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.jpt.core.context.java.JavaPersistentAttribute;
import org.eclipse.jpt.core.context.java.JavaPersistentType;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;

import ui.Activator;

/**
 * JPA Entity node
 */
public class JpaEntityNode extends RootNode
{
    private PersistenceUnit persistenceUnit;
    private ClassRef classRef;
    private JavaPersistentType javaPersistentType;

    /**
     * Leaves the unit, class reference and type null and adds no children.
     */
    public JpaEntityNode(String name)
    {
        super(name);
    }

    /**
     * The classRef must resolve to a Java persistent type, and JpaEntityModel skips class refs
     * that do not; the label is the class name after EJB3MappingUtil.getClassName.
     */
    public JpaEntityNode(PersistenceUnit unit, ClassRef classRef)
    {
        super(EJB3MappingUtil.getClassName(classRef.getClassName()), Activator.Images.ENTITY_IMAGE.getImage());
        setTooltip(OrmDiagramMessages.entity);
        this.persistenceUnit = unit;
        this.classRef = classRef;
        this.javaPersistentType = classRef.getJavaPersistentType();
        ListIterator<JavaPersistentAttribute> attrs = this.javaPersistentType.attributes();
        List<JpaAttributeNode> unmappedAttrs = new ArrayList<JpaAttributeNode>();
        // Each id attribute is inserted at index 0, so id attributes end up in reverse order: for
        // attributes a (id), b (basic), c (id) the children are c, a, b.
        while (attrs.hasNext())
        {
            JavaPersistentAttribute attr = attrs.next();
            JpaAttributeNode attrNode = new JpaAttributeNode(attr, this);
            if (attrNode.isUnmapped())
            {
                // Transient fields are shown after the mapped ones
                unmappedAttrs.add(attrNode);
                // Unmapped attributes are held back so they can be appended after every mapped
                // one.
                continue;
            }
            else if (attrNode.isIdAttr())
            {
                // Id attributes are shown first
                addChild(0, attrNode);
            }
            else
            {
                // Rest of the attributes
                addChild(attrNode);
            }
        }
        // Unmapped attributes go last.
        for (JpaAttributeNode unmappedAttr : unmappedAttrs)
        {
            addChild(unmappedAttr);
        }
    }

    public PersistenceUnit getPersistenceUnit()
    {
        return this.persistenceUnit;
    }

    public ClassRef getClassRef()
    {
        return this.classRef;
    }

    public JavaPersistentType getJavaPersistentType()
    {
        return this.javaPersistentType;
    }

    @Override
    public Object getAdapter(Class adapter)
    {
        if (adapter == IMenuProvider.class)
        {
            // A new provider is built on each request; any other adapter type gets null.
            return new JpaEntityMenuProvider(persistenceUnit, classRef, javaPersistentType);
        }
        return null;
    }

}
