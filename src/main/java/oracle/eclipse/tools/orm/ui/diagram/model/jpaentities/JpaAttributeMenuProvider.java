/*
 * Gives an attribute node its entity's context menu by passing the attribute's persistence unit,
 * class reference and owning Java type to the entity menu provider.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

import org.eclipse.jpt.core.context.java.JavaPersistentType;

/**
 * JPA Attribute node menu provider
 */
public class JpaAttributeMenuProvider extends JpaEntityMenuProvider
{
    public JpaAttributeMenuProvider(JpaAttributeNode attrNode)
    {
        super(attrNode.getPersistenceUnit(), attrNode.getClassRef(),
                (JavaPersistentType) attrNode.getJavaPersistentAttribute().getOwningPersistentType());
    }
}
