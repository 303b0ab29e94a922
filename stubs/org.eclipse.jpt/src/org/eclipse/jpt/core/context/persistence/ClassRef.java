/*
 * Stand-in for the JPA tools' ClassRef: a <class> entry of a persistence unit and the source class
 * it names.
 */
package org.eclipse.jpt.core.context.persistence;

import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.java.JavaPersistentType;

public class ClassRef
{
    private final JpaProject jpaProject;
    private final String className;
    private JavaPersistentType persistentType;
    private boolean looked;

    ClassRef(JpaProject jpaProject, String className)
    {
        this.jpaProject = jpaProject;
        this.className = className;
    }

    public String getClassName()
    {
        return className;
    }

    /**
     * The class from the project's sources; null when no source class of that name is found.
     */
    public JavaPersistentType getJavaPersistentType()
    {
        if (!looked)
        {
            looked = true;
            try
            {
                IType type = jpaProject.getJavaProject().findType(className);
                if (type != null && !type.isBinary())
                {
                    persistentType = new JavaPersistentType(jpaProject, type);
                }
            }
            catch (JavaModelException e)
            {
                // not found
            }
        }
        return persistentType;
    }
}
