/*
 * Static helper that lets the user pick a class from a project's sources through JDT's type
 * dialog.
 */
package oracle.eclipse.tools.orm.ui.internal.wizards;

import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.search.IJavaSearchScope;
import org.eclipse.jdt.core.search.SearchEngine;
import org.eclipse.jdt.ui.IJavaElementSearchConstants;
import org.eclipse.jdt.ui.JavaUI;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.SelectionDialog;

import ui.Activator;

public class OrmUiUtil
{
    /**
     * Asks for one of the classes in the project's source folders with JDT's type dialog, and
     * answers its fully qualified name, or null when cancelled.
     */
    public static String selectJavaClass(IProject project)
    {
        try
        {
            // The scope covers only the project's source folders, so library and JRE classes are
            // not offered.
            IJavaSearchScope scope =
                SearchEngine.createJavaSearchScope(new IJavaElement[] { JavaCore.create(project) },
                                                   IJavaSearchScope.SOURCES);
            // CONSIDER_CLASSES limits the dialog to classes, and false allows only a single
            // selection.
            SelectionDialog dialog =
                JavaUI.createTypeDialog(Display.getDefault().getActiveShell(),
                                        PlatformUI.getWorkbench().getProgressService(), scope,
                                        IJavaElementSearchConstants.CONSIDER_CLASSES, false);
            dialog.setTitle(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_chooseType);
            // Only the first result is read. Cancelling, or OK with nothing chosen, falls through
            // to null.
            if (dialog.open() == Window.OK && dialog.getResult().length > 0)
            {
                // Member types come out with a dollar sign, as in p.Outer$Inner.
                return ((IType)dialog.getResult()[0]).getFullyQualifiedName();
            }
        }
        catch (JavaModelException e)
        {
            // A JavaModelException is logged and answered with null, the same as a cancel.
            Activator.logException(e);
        }
        return null;
    }
}
