/*
 * Stand-in for the JPA tools' root context node of a JPA project: gives its persistence.xml,
 * looked up again on every call.
 */
package org.eclipse.jpt.core.context;

import org.eclipse.core.resources.IFile;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.persistence.PersistenceXml;

public class JpaRootContextNode
{
    private final JpaProject jpaProject;

    public JpaRootContextNode(JpaProject jpaProject)
    {
        this.jpaProject = jpaProject;
    }

    /**
     * Null once the project has no persistence.xml any more.
     */
    public PersistenceXml getPersistenceXml()
    {
        IFile file = JpaProject.findPersistenceXml(jpaProject.getProject());
        return file == null ? null : new PersistenceXml(jpaProject, file);
    }
}
