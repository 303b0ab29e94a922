/*
 * Builds an entity's context menu from its persistence unit, class reference and Java persistent
 * type: open the Java file, open persistence.xml, show in the project explorer, and remove from
 * the project, with separators between the groups. Each open action is added only when its
 * resource is non-null, exists and is a file. The explorer and remove actions are added in every
 * case.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.model.IMenuProvider;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.DeleteEntityAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.OpenFileAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ShowInProjectExplorerAction;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.Separator;
import org.eclipse.jpt.core.context.java.JavaPersistentType;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;

/**
 * JPA Entities diagram menu provider
 */
public class JpaEntityMenuProvider implements IMenuProvider
{
    /**
     * These three values are handed to DeleteEntityAction as given, and javaPersType also supplies
     * the Java and persistence.xml resources.
     */
    private PersistenceUnit persistenceUnit;
    private ClassRef classRef;
    private JavaPersistentType javaPersType;

    public JpaEntityMenuProvider(PersistenceUnit persistenceUnit, ClassRef classRef, JavaPersistentType persType)
    {
        this.persistenceUnit = persistenceUnit;
        this.classRef = classRef;
        this.javaPersType = persType;
    }

    public void buildContextMenu(IMenuManager menuMgr)
    {
        // The same resource is passed to the explorer action below whether or not this check
        // passes.
        IResource javaResource = javaPersType.getResource();
        if (javaResource != null && javaResource.exists() && javaResource.getType() == IResource.FILE)
        {
            // Open Java File
            menuMgr.add(new OpenFileAction((IFile) javaResource));
        }

        // persistence.xml is reached through the type's JPA project root context node, not through
        // the persistence unit field.
        IResource persXmlResource = javaPersType.getJpaProject().getRootContextNode().getPersistenceXml().getResource();
        if (persXmlResource != null && persXmlResource.exists() && persXmlResource.getType() == IResource.FILE)
        {
            // Open persistence xml file
            menuMgr.add(new OpenFileAction((IFile) persXmlResource, OrmDiagramMessages.openPersistenceXml, null));
        }
        menuMgr.add(new Separator());
        // Show in project explorer view
        menuMgr.add(new ShowInProjectExplorerAction(javaResource));
        menuMgr.add(new Separator());
        // Remove from project action
        menuMgr.add(new DeleteEntityAction(persistenceUnit, classRef, javaPersType));
    }
}
