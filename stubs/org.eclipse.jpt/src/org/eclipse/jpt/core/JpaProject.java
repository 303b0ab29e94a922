/*
 * Stand-in for the JPA tools' JpaProject: a Java project whose persistence.xml and classes are
 * read from the workspace each time they are asked for.
 */
package org.eclipse.jpt.core;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jpt.core.context.JpaRootContextNode;

public class JpaProject
{
    private static final String PERSISTENCE_XML = "META-INF/persistence.xml";
    private static final JpaPlatform GENERIC_PLATFORM = new JpaPlatform("generic");

    private final IProject project;

    JpaProject(IProject project)
    {
        this.project = project;
    }

    public IProject getProject()
    {
        return project;
    }

    public IJavaProject getJavaProject()
    {
        return JavaCore.create(project);
    }

    public String getName()
    {
        return project.getName();
    }

    public JpaPlatform getJpaPlatform()
    {
        // This stub always gives the generic platform, whatever the project uses; the JPA tools
        // return the project's own platform.
        return GENERIC_PLATFORM;
    }

    public JpaRootContextNode getRootContextNode()
    {
        return new JpaRootContextNode(this);
    }

    /**
     * The first source folder's META-INF/persistence.xml, or null when the project is closed, is
     * no Java project or has none.
     */
    public static IFile findPersistenceXml(IProject project)
    {
        try
        {
            if (!project.isOpen() || !project.hasNature(JavaCore.NATURE_ID))
            {
                return null;
            }
            for (IPackageFragmentRoot root : JavaCore.create(project).getPackageFragmentRoots())
            {
                if (root.getKind() == IPackageFragmentRoot.K_SOURCE && root.getResource() instanceof IContainer)
                {
                    IFile file = ((IContainer) root.getResource()).getFile(new Path(PERSISTENCE_XML));
                    if (file.exists())
                    {
                        return file;
                    }
                }
            }
        }
        catch (CoreException e)
        {
            // not readable as a Java project: no JPA project
        }
        return null;
    }

    @Override
    public boolean equals(Object o)
    {
        return (o instanceof JpaProject) && ((JpaProject) o).project.equals(project);
    }

    @Override
    public int hashCode()
    {
        return project.hashCode();
    }
}
