/*
 * Lets the user pick the Java class to annotate and choose field or property access for the
 * entity, storing both in AnnotateJavaClassWizard. The class text is read-only, so it changes only
 * from the wizard's initial value or the browse dialog; each change is pushed to the wizard and
 * revalidated. Validation requires a class name and warns, without blocking, when the first
 * persistence unit already lists that class. Going back from this page skips a
 * PromptJPAProjectWizardPage.
 */
package oracle.eclipse.tools.orm.ui.internal.wizards;

import java.util.Iterator;

import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.JpaRootContextNode;
import org.eclipse.jpt.core.context.persistence.ClassRef;
import org.eclipse.jpt.core.context.persistence.Persistence;
import org.eclipse.jpt.core.context.persistence.PersistenceUnit;
import org.eclipse.jpt.core.context.persistence.PersistenceXml;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

public class ClassSelectorPage extends WizardPage
{
  private JpaProject jpaProject;
  private Text javaClassText;
  private Button classBrowseBtn;
  private Button propertyRadio;
  private Button fieldRadio;

  public ClassSelectorPage(JpaProject jpaProject)
  {
    super("Class Selector");
    this.jpaProject = jpaProject;

    setTitle(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_title);
  }

  public void createControl(Composite parent)
  {
    initializeDialogUnits(parent);

    Composite composite = new Composite(parent, SWT.NONE);
    // Three columns per row: label, input, and a button or filler.
    GridLayout layout = new GridLayout(3, false);
    layout.horizontalSpacing = 10;
    composite.setLayout(layout);

    // Java class
    Label javaClassLabel = new Label(composite, SWT.NONE);
    javaClassLabel.setText(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_javaClass);

    javaClassText = new Text(composite, SWT.READ_ONLY | SWT.BORDER);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    javaClassText.setLayoutData(gd);

    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    // The initial value is set before the modify listener is attached, so it bypasses
    // handleJavaClassChange; the wizard already holds it, and validate at the end checks it.
    if (wiz.getJavaClassName() != null)
    {
      javaClassText.setText(wiz.getJavaClassName());
    }

    javaClassText.addModifyListener(new ModifyListener()
      {
        public void modifyText(ModifyEvent e)
        {
          handleJavaClassChange();
        }
      });

    classBrowseBtn = new Button(composite, SWT.PUSH);
    classBrowseBtn.setImage(Activator.Images.LIST_OF_VALUES.getImage());
    classBrowseBtn.setToolTipText(OrmUiMessages.AnnotateJavaClassWizard_browseBtnText);
    classBrowseBtn.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          String selectedClass =
            OrmUiUtil.selectJavaClass(jpaProject.getProject());
          // A null result, as from a cancelled dialog, leaves the current class unchanged.
          if (selectedClass != null)
          {
            javaClassText.setText(selectedClass);
          }
        }
      });

    // Entity access: field vs property
    Label entityAccessLabel = new Label(composite, SWT.NONE);
    entityAccessLabel.setText(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_entityAccessLabel);

    createEntityAccessComposite(composite);
    // Filler for the third column of the access row.
    new Label(composite, SWT.NONE);

    fieldRadio.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          handleEntityAccessChange();
        }
      });
    // Both radios report to the same handler, which reads propertyRadio's state, so the events
    // from the deselected and the newly selected button leave the same value.
    propertyRadio.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          handleEntityAccessChange();
        }
      });
    // Programmatic setSelection fires no selection event, so the wizard is set to field access
    // explicitly on the next line.
    fieldRadio.setSelection(true);

    wiz.setPropertyAccess(false);
    setControl(composite);
    validate();
  }

  @Override
  public IWizardPage getPreviousPage()
  {
    IWizardPage prevPage = super.getPreviousPage();
    // Skips the project prompt page; if that page has no previous page, null is returned and Back
    // is unavailable.
    if (prevPage instanceof PromptJPAProjectWizardPage)
    {
      return prevPage.getPreviousPage();
    }
    return prevPage;
  }

  private void createEntityAccessComposite(Composite parent)
  {
    Composite accessComposite = new Composite(parent, SWT.NONE);
    // The two radio buttons share this composite, which makes them one exclusive group.
    GridLayout accessLayout = new GridLayout(2, true);
    accessComposite.setLayout(accessLayout);

    propertyRadio = new Button(accessComposite, SWT.RADIO);
    propertyRadio.setText(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_entityAccessProperty);

    fieldRadio = new Button(accessComposite, SWT.RADIO);
    fieldRadio.setText(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_entityAccessField);
  }

  private void handleJavaClassChange()
  {
    String javaClassStr = javaClassText.getText();
    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    wiz.setJavaClassName(javaClassStr);
    validate();
  }

  private void handleEntityAccessChange()
  {
    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    wiz.setPropertyAccess(propertyRadio.getSelection());
  }

  private void validate()
  {
    String javaClassStr = javaClassText.getText();
    // An empty class name keeps the description message and leaves the page incomplete.
    if (javaClassStr == null || javaClassStr.length() == 0)
    {
      setMessage(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_desc);
      setPageComplete(false);
    }
    else
    {
      if (entityExists(javaClassStr))
      {
        String warnMsg =
          String.format(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_entityExistWarning,
                 javaClassStr);
        // An existing entity only raises a warning; the page still completes.
        setMessage(warnMsg, WARNING);
      }
      else
      {
        setMessage(OrmUiMessages.AnnotateJavaClassWizard_classSelectorPage_desc);
      }
      setPageComplete(true);
    }
  }

  private boolean entityExists(String className)
  {
    JpaRootContextNode rootContext = jpaProject.getRootContextNode();
    PersistenceXml persXml = rootContext.getPersistenceXml();
    Persistence persistence = persXml.getPersistence();
    Iterator<PersistenceUnit> units = persistence.persistenceUnits();
    PersistenceUnit unit = null;
    // Only the first persistence unit is examined; with none, the class is reported as absent.
    if (units.hasNext())
    {
      unit = units.next();
    }

    if (unit != null)
    {
      Iterator<ClassRef> classRefs = unit.classRefs();
      while (classRefs.hasNext())
      {
        ClassRef classRef = classRefs.next();
        // Class refs that don't resolve to a Java persistent type are ignored.
        if (classRef.getJavaPersistentType() != null)
        {
          // The match is an exact, case-sensitive comparison with the class name shown in the text
          // field.
          if (classRef.getClassName().equals(className))
          {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Called when the Help button has been pressed.
   *
   */
  public final void performHelp()
  {
    // Opens the same help context as the class mapping page.
    PlatformUI.getWorkbench().getHelpSystem().displayHelp("oracle.eclipse.tools.orm.ui.AnnotateJavaClassWizard");
  }
}
