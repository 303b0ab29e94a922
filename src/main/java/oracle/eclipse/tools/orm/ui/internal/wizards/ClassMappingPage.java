/*
 * Collects the database table and primary-key property that the surrounding
 * AnnotateJavaClassWizard needs for the Java class chosen earlier in the wizard. Schema changes
 * from the DatabaseGroup, names typed or browsed into the table field, and combo selections each
 * push their result into the wizard, so the wizard holds the final schema, table and PK name. Each
 * time the page becomes visible with a different class, the PK combo is refilled from that class's
 * fields and a table named after the class is proposed. The page is complete once the table field
 * holds any text.
 */
package oracle.eclipse.tools.orm.ui.internal.wizards;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.orm.internal.util.EJB3MappingUtil;
import oracle.eclipse.tools.orm.internal.util.SQLToJava;
import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.jdt.core.Flags;
import org.eclipse.jdt.core.IField;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jdt.core.Signature;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.db.Column;
import org.eclipse.jpt.db.ConnectionProfile;
import org.eclipse.jpt.db.Schema;
import org.eclipse.jpt.db.Table;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

public class ClassMappingPage extends WizardPage
{
  private JpaProject _jpaProject;
  private Text _dbTableText;
  private Button _dbTableBrowseBtn;
  private Combo _pkPropCombo;
  /**
   * Set only by computeDefaultTable from the DatabaseGroup's selection; table lookups and the
   * browse dialog read it, so they see the schema as of the last default-table computation.
   */
  private Schema _schema;
  /**
   * Table resolved from the text field, or null when the current schema has no table of that name;
   * computeDefaultPKProp reads it.
   */
  private Table _table;
  /**
   * Class name the PK combo and default table were last built for; setVisible compares against it
   * to detect a change.
   */
  private String _javaClassName;
  private DatabaseGroup _databaseGroup;

  public ClassMappingPage(JpaProject proj)
  {
    super("Class Mapping Properties");
    _jpaProject = proj;

    setTitle(OrmUiMessages.AnnotateJavaClassWizard_classMappingPage_title);
    setMessage(OrmUiMessages.AnnotateJavaClassWizard_classMappingPage_desc);
  }

  public void createControl(Composite parent)
  {
    initializeDialogUnits(parent);

    Composite composite = new Composite(parent, SWT.NONE);

    GridLayout layout = new GridLayout();
    // Three columns per row: label, input, and a button or filler.
    layout.numColumns = 3;

    composite.setLayout(layout);

    // Built before the table text and browse button exist; the null guards in updateDefaultTable
    // and updateDbTableButton let schema events raised from here pass without touching those
    // widgets.
    _databaseGroup = createDatabaseGroup(composite, -1);

    // DB Table
    AnnotateJavaClassWizard.createLabel(composite, 1,
                                        OrmUiMessages.AnnotateJavaClassWizard_classMappingPage_dbTableLabel);
    _dbTableText = new Text(composite, SWT.BORDER);
    GridData gd = new GridData(GridData.FILL_HORIZONTAL);
    _dbTableText.setLayoutData(gd);
    _dbTableText.addModifyListener(new ModifyListener()
      {
        public void modifyText(ModifyEvent e)
        {
          handleTableChange();
        }
      });

    _dbTableBrowseBtn =
        AnnotateJavaClassWizard.createImageButton(composite, Activator.Images.LIST_OF_VALUES.getImage(),
                                                  1, 0,
                                                  OrmUiMessages.AnnotateJavaClassWizard_browseBtnText);
    _dbTableBrowseBtn.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          chooseTable();
        }
      });

    // PK Property
    AnnotateJavaClassWizard.createLabel(composite, 1,
                                        OrmUiMessages.AnnotateJavaClassWizard_classMappingPage_primKeyPropLabel);
    _pkPropCombo = AnnotateJavaClassWizard.createCombo(composite, true, 1, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
    _pkPropCombo.addSelectionListener(new SelectionAdapter()
      {
        public void widgetSelected(SelectionEvent e)
        {
          handlePKPropChange();
        }
      });

    // Filler for the third column of the PK row, which has no button.
    new Label(composite, SWT.NONE);

    // Matches the browse button to whatever schema the group selected during init.
    updateDbTableButton();
    setControl(composite);
    // The table text starts empty, so this marks the page incomplete until a table name appears.
    validate();
  }

  public void dispose()
  {
    if (_databaseGroup != null)
    {
      _databaseGroup.dispose();
    }

    super.dispose();
  }

  private DatabaseGroup createDatabaseGroup(Composite parent, int widthHint)
  {
    final DatabaseGroup dbGroup =
      new DatabaseGroup(getContainer(), _jpaProject, parent, widthHint);

    final AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();

    class DatabasePageListener implements DatabaseGroup.Listener
    {
      /**
       * Connection-profile changes are ignored; only a schema change refreshes the proposed table
       * and the browse button.
       */
      public void selectedConnectionProfileChanged(ConnectionProfile connectionProfile)
      {
        // ignore
      }

      public void selectedSchemaChanged(Schema schema)
      {
        wiz.setSchema(schema);
        updateDefaultTable();
        updateDbTableButton();
      }
    }

    DatabasePageListener listener = new DatabasePageListener();
    // The listener is attached before init(), so a schema selection reported during init also
    // reaches it.
    dbGroup.addListener(listener);

    dbGroup.init();

    return dbGroup;
  }

  public void setVisible(boolean visible)
  {
    super.setVisible(visible);

    if (visible)
    {
      AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
      String fqClassName = wiz.getJavaClassName();

      // Only a changed class resets the combo and the table, so returning to the page for the same
      // class keeps the user's table and PK choice.
      if (!EJB3MappingUtil.areEqual(fqClassName, _javaClassName))
      {
        _javaClassName = fqClassName;
        populatePKCombo();
        updateDefaultTable();
      }

    }

  }

  private void updateDbTableButton()
  {
    if (_databaseGroup != null && _dbTableBrowseBtn != null)
    {
      // Browsing needs a schema to list tables from.
      if (_databaseGroup.getSelectedSchema() == null)
      {
        _dbTableBrowseBtn.setEnabled(false);
      }
      else
      {
        _dbTableBrowseBtn.setEnabled(true);
      }
    }
  }

  private void updateDefaultTable()
  {
    if (_dbTableText == null)
    {
      return;
    }

    // computeDefaultTable also refreshes _schema and the wizard's schema.
    _table = computeDefaultTable();

    if (_table != null)
    {
      // setText fires the modify listener, so handleTableChange then resolves this name, pushes
      // the table to the wizard and proposes a PK property.
      _dbTableText.setText(_table.getName());
    }
    else
    {
      _dbTableText.setText("");
    }

    validate();
  }

  private void validate()
  {
    String tableName = getTableName();

    // Completion depends only on the text being non-empty; whether it matched a table in the
    // schema is not checked here.
    if (tableName != null && tableName.length() != 0)
    {
      setPageComplete(true);
    }
    else
    {
      setPageComplete(false);
    }
  }

  private void chooseTable()
  {
    // Lists tables of _schema, the schema stored by the last computeDefaultTable.
    SelectTableDialog dlg =
      new SelectTableDialog(Display.getDefault().getActiveShell(), _schema);

    if (dlg.open() == Window.OK)
    {
      // Setting the text runs handleTableChange through the modify listener.
      _dbTableText.setText(dlg.getSelectedTable());
    }
  }

  private void handleTableChange()
  {
    String tableName = getTableName();

    // A name that the current schema lacks, an empty one included, clears the table. A name found
    // there replaces it and triggers a PK default.
    if (_schema == null || _schema.getTableNamed(tableName) == null)
    {
      _table = null;
    }

    if (_schema != null && _schema.getTableNamed(tableName) != null)
    {
      _table = _schema.getTableNamed(tableName);
      syncPKProp();
    }

    // The wizard receives null when the name did not match, replacing any table set earlier.
    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    wiz.setTable(_table);

    validate();
  }

  private void handlePKPropChange()
  {
    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    // Null when nothing is selected in the combo.
    wiz.setPKPropName(getPKProperty());
    validate();
  }

  private void populatePKCombo()
  {
    // Clearing the combo drops any previous selection, so getPKProperty returns null until a PK is
    // chosen or synced.
    _pkPropCombo.removeAll();
    List<String> pkProps = getPKPropertyNames();
    for (String pkProp : pkProps)
    {
      _pkPropCombo.add(pkProp);
    }
  }

  private String getTableName()
  {
    return _dbTableText.getText();
  }

  private Table getTable()
  {
    return _table;
  }

  private Table computeDefaultTable()
  {
    Table table = null;

    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    // A default table appears only when the selected schema has a table under the name
    // EJB3MappingUtil.getClassName derives from the wizard's class name.
    String className = EJB3MappingUtil.getClassName(wiz.getJavaClassName());
    _schema = _databaseGroup.getSelectedSchema();
    wiz.setSchema(_schema);
    if (_schema != null && _schema.getTableNamed(className) != null)
    {
      table = _schema.getTableNamed(className);
    }
    return table;
  }

  private String getPKProperty()
  {
    // -1 means no item is selected; the combo is read-only, so no free text can stand in for a
    // choice.
    if (_pkPropCombo.getSelectionIndex() == -1)
    {
      return null;
    }

    return _pkPropCombo.getItem(_pkPropCombo.getSelectionIndex());
  }

  private List<String> getPKPropertyNames()
  {
    List<String> props = new ArrayList<String>();
    AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
    String fqClassName = wiz.getJavaClassName();
    try
    {
      IType type =
        EJB3MappingUtil.getType(fqClassName, _jpaProject.getProject());
      IField[] fields = type.getFields();
      for (IField field : fields)
      {
        // Fields flagged super or static are skipped, leaving instance fields of the class.
        if ((Flags.isSuper(field.getFlags())) ||
            (Flags.isStatic(field.getFlags())))
        {
          continue;
        }
        String typeStr = field.getTypeSignature();
        typeStr = Signature.toString(typeStr);
        // Primitive names stand as they are; other types are resolved against the declaring type
        // before being classified.
        if (!EJB3MappingUtil.isPrimitiveType(typeStr))
        {
          typeStr = EJB3MappingUtil.resolveType(typeStr, type);
        }

        // Only string, numeric and date fields qualify as primary-key candidates.
        if ((EJB3MappingUtil.isString(typeStr)) ||
            (EJB3MappingUtil.isNumeric(typeStr)) ||
            (EJB3MappingUtil.isDate(typeStr, _jpaProject.getProject())))
        {
          props.add(field.getElementName());
        }
      }
    }
    catch (JavaModelException je)
    {
      // On a Java model error, logs it and returns whatever fields were collected before it.
      Activator.logException(je);
    }
    return props;
  }

  private String computeDefaultPKProp()
  {
    Table table = getTable();
    if (table == null)
    {
      return null;
    }

    // Composite keys and tables without a primary key get no default: exactly one PK column is
    // required.
    if (table.getPrimaryKeyColumnsSize() != 1)
    {
      return null;
    }

    Column pkCol = table.getPrimaryKeyColumn();
    // The column name is turned into a Java variable name and matched case-insensitively to the
    // candidate fields, returning the field's own spelling; for example a converted name orderid
    // would match a field orderId and yield orderId.
    String pkPropName = SQLToJava.columnNameToVarName(pkCol.getName());

    List<String> pkPropNames = getPKPropertyNames();
    for (String propName : pkPropNames)
    {
      if (propName.equalsIgnoreCase(pkPropName))
      {
        return propName;
      }
    }

    return null;
  }

  private void syncPKProp()
  {
    if (getTable() == null)
    {
      return;
    }

    String pkProp = computeDefaultPKProp();
    // When no default is found, the current combo selection and the wizard's PK name stay as they
    // were.
    if (pkProp != null)
    {
      // Selects by position in the combo, which populatePKCombo filled from the same candidate
      // list.
      _pkPropCombo.select(_pkPropCombo.indexOf(pkProp));
      AnnotateJavaClassWizard wiz = (AnnotateJavaClassWizard)getWizard();
      // The wizard is updated directly, since a programmatic select sends no selection event to
      // handlePKPropChange.
      wiz.setPKPropName(pkProp);
    }
  }

  /**
   * Called when the Help button has been pressed.
   *
   */
  public final void performHelp()
  {
    // Opens workbench help for this wizard's context id, the same one the class-selector page
    // uses.
    PlatformUI.getWorkbench().getHelpSystem().displayHelp("oracle.eclipse.tools.orm.ui.AnnotateJavaClassWizard");
  }
}
