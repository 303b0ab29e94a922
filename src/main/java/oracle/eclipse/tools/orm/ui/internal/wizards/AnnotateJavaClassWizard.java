package oracle.eclipse.tools.orm.ui.internal.wizards;

import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.db.Schema;
import org.eclipse.jpt.db.Table;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * Collects what turns a Java class into an entity: the class, field or property access, the table
 * and the primary key property. The pages push each choice here; the caller reads them after
 * Finish. Without a JPA project the wizard first asks for one.
 */
public class AnnotateJavaClassWizard extends Wizard
{
    private JpaProject jpaProject;
    private String javaClassName;
    /**
     * False means field access until a page sets it.
     */
    private boolean propertyAccess;
    private Schema schema;
    private Table table;
    private String pkPropName;
    private PromptJPAProjectWizardPage projectPage;
    private ClassSelectorPage classSelectorPage;

    public AnnotateJavaClassWizard(JpaProject jpaProject, String javaClassName)
    {
        this.jpaProject = jpaProject;
        this.javaClassName = javaClassName;
        setWindowTitle(OrmUiMessages.AnnotateJavaClassWizard_title);
        // This lets the dialog show progress for operations run through the container, such as
        // DatabaseGroup's connect.
        setNeedsProgressMonitor(true);
    }

    public void addPages()
    {
        if (jpaProject == null)
        {
            projectPage = new PromptJPAProjectWizardPage();
            addPage(projectPage);
        }
        else
        {
            addClassPages();
        }
    }

    /** The class pages need the project, so after the project page they are made on Next. */
    public IWizardPage getNextPage(IWizardPage page)
    {
        // The classSelectorPage check adds the class pages only once. Going back and choosing
        // another project keeps the pages made for the first one.
        if (page == projectPage && classSelectorPage == null)
        {
            jpaProject = projectPage.getJpaProject();
            addClassPages();
        }
        return super.getNextPage(page);
    }

    private void addClassPages()
    {
        classSelectorPage = new ClassSelectorPage(jpaProject);
        addPage(classSelectorPage);
        ClassMappingPage mappingPage = new ClassMappingPage(jpaProject);
        // Pages added after the dialog opened get their controls (and checks) when first shown.
        mappingPage.setPageComplete(false);
        addPage(mappingPage);
    }

    public boolean canFinish()
    {
        // Before the class pages exist only the project page counts, so Finish stays disabled
        // until then.
        return classSelectorPage != null && super.canFinish();
    }

    public boolean performFinish()
    {
        // Nothing is applied here. The caller reads the getters after the dialog returns OK.
        return true;
    }

    public JpaProject getJpaProject()
    {
        return jpaProject;
    }

    public String getJavaClassName()
    {
        return javaClassName;
    }

    public void setJavaClassName(String javaClassName)
    {
        this.javaClassName = javaClassName;
    }

    public boolean isPropertyAccess()
    {
        return propertyAccess;
    }

    public void setPropertyAccess(boolean propertyAccess)
    {
        this.propertyAccess = propertyAccess;
    }

    public void setSchema(Schema schema)
    {
        this.schema = schema;
    }

    public Table getTable()
    {
        return table;
    }

    public void setTable(Table table)
    {
        this.table = table;
    }

    public String getPKPropName()
    {
        return pkPropName;
    }

    public void setPKPropName(String pkPropName)
    {
        this.pkPropName = pkPropName;
    }

    public static Label createLabel(Composite parent, int span, String text)
    {
        Label label = new Label(parent, SWT.NONE);
        label.setText(text);
        GridData gd = new GridData();
        gd.horizontalSpan = span;
        label.setLayoutData(gd);
        return label;
    }

    /** A push button showing the image; style bits are added to SWT.PUSH. */
    public static Button createImageButton(Composite parent, Image image, int span, int style, String toolTip)
    {
        // Extra style bits are combined with SWT.PUSH, e.g. SWT.FLAT.
        Button button = new Button(parent, SWT.PUSH | style);
        button.setImage(image);
        button.setToolTipText(toolTip);
        GridData gd = new GridData();
        gd.horizontalSpan = span;
        button.setLayoutData(gd);
        return button;
    }

    public static Combo createCombo(Composite parent, boolean fillHorizontal, int span, int style)
    {
        Combo combo = new Combo(parent, style);
        // With fillHorizontal the combo takes the column's full width.
        GridData gd = fillHorizontal ? new GridData(GridData.FILL_HORIZONTAL) : new GridData();
        gd.horizontalSpan = span;
        combo.setLayoutData(gd);
        return combo;
    }
}
