/*
 * Wizard page offering a read-only combo of the workspace's open projects for which the JPA core
 * returns a JPA project, and reporting which one was picked. createControl fills the combo's items
 * and the jpaProjects list in the same loop and order, so a combo selection index also indexes the
 * list. The page starts incomplete and becomes complete only when a selection event yields a
 * project. canFlipToNextPage follows that flag.
 */
package oracle.eclipse.tools.orm.ui.internal.wizards;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.JptCorePlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Picks the JPA project to work in, among the workspace's open projects that are JPA projects.
 */
public class PromptJPAProjectWizardPage extends WizardPage
{
    /**
     * Holds the JPA projects in the same order as the combo's items, so entry i here belongs to
     * combo item i. getJpaProject depends on that alignment. The list is filled only in
     * createControl.
     */
    private final List<JpaProject> jpaProjects = new ArrayList<JpaProject>();
    private Combo projectCombo;

    public PromptJPAProjectWizardPage()
    {
        super("Select JPA Project");
        setTitle(OrmUiMessages.GenerateEntitiesWizard_selectJPAProject);
        setMessage(OrmUiMessages.GenerateEntitiesWizard_selectJPAProject_msg);
        // Starts incomplete so Next and Finish stay disabled until the combo's listener sees a
        // selection. With no JPA project in the workspace the combo is empty and the page never
        // completes.
        setPageComplete(false);
    }

    public void createControl(Composite parent)
    {
        Composite composite = new Composite(parent, SWT.NONE);
        composite.setLayout(new GridLayout(2, false));
        new Label(composite, SWT.NONE).setText(OrmUiMessages.GenerateEntitiesWizard_selectJPAProject_label);
        projectCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        projectCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        for (IProject project : ResourcesPlugin.getWorkspace().getRoot().getProjects())
        {
            // A closed project is skipped without asking the JPA core. A project for which the
            // lookup answers null is skipped as well, so the list and the combo never get out of
            // step.
            JpaProject jpaProject = project.isOpen() ? JptCorePlugin.getJpaProject(project) : null;
            if (jpaProject != null)
            {
                jpaProjects.add(jpaProject);
                projectCombo.add(project.getName());
            }
        }
        projectCombo.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    setPageComplete(getJpaProject() != null);
                }
            });
        setControl(composite);
    }

    public JpaProject getJpaProject()
    {
        // Before createControl the combo is null, and null is returned instead of failing. SWT
        // reports -1 when nothing is selected, which also yields null.
        int index = projectCombo == null ? -1 : projectCombo.getSelectionIndex();
        return index == -1 ? null : jpaProjects.get(index);
    }

    /** Next makes the pages for the chosen project, so the button state must not ask for them. */
    public boolean canFlipToNextPage()
    {
        // Answers only the completeness flag, which the selection listener sets.
        return isPageComplete();
    }
}
