/*
 * Stand-in for the JPA tools' JpaPlatformUi. Its entity generation wizard is not part of the
 * stand-in: generateEntities only reports that it was reached, and for which project.
 */
package org.eclipse.jpt.ui;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.swt.widgets.Display;

public class JpaPlatformUi
{
    public void generateEntities(JpaProject project, IStructuredSelection selection)
    {
        MessageDialog.openInformation(Display.getDefault().getActiveShell(), "Generate Entities",
                "Entity generation from tables (JPA tools stand-in) was asked for project '" + project.getName()
                        + "'. The stand-in generates nothing.");
    }
}
