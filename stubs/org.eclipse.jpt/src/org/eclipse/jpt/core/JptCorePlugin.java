/*
 * Stand-in for the JPA tools (Dali) JptCorePlugin: finds the JPA project of a workspace project.
 */
package org.eclipse.jpt.core;

import org.eclipse.core.resources.IProject;

public final class JptCorePlugin
{
    private JptCorePlugin()
    {
    }

    /**
     * A JPA project is an open Java project with META-INF/persistence.xml in one of its source
     * folders; any other project gives null.
     */
    public static JpaProject getJpaProject(IProject project)
    {
        if (project == null || JpaProject.findPersistenceXml(project) == null)
        {
            return null;
        }
        return new JpaProject(project);
    }
}
