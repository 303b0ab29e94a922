/*
 * Single-selection list dialog of a schema's table names, each row shown with the table icon.
 * getSelectedTable returns the chosen name as a String. A null schema gives an empty list.
 */
package oracle.eclipse.tools.orm.ui.internal.wizards;

import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jpt.db.Schema;
import org.eclipse.jpt.db.Table;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ElementListSelectionDialog;

import ui.Activator;

/**
 * Lists the tables of a schema by name and answers the chosen one.
 */
public class SelectTableDialog extends ElementListSelectionDialog
{
    public SelectTableDialog(Shell shell, Schema schema)
    {
        // The text is LabelProvider's default, the element's toString, which for these String
        // elements is the table name. Every row gets the same table image.
        super(shell, new LabelProvider()
            {
                public Image getImage(Object element)
                {
                    return Activator.Images.TABLE_IMAGE.getImage();
                }
            });
        setTitle(OrmUiMessages.AnnotateJavaClassWizard_classMappingPage_selectTableDlgTitle);
        setMessage(OrmUiMessages.AnnotateJavaClassWizard_classMappingPage_selectTableDlgDesc);
        setMultipleSelection(false);
        List<String> names = new ArrayList<String>();
        if (schema != null)
        {
            for (Table table : schema.getTables())
            {
                names.add(table.getName());
            }
        }
        // The elements are names, not Table objects, which is why getSelectedTable casts the first
        // result to String.
        setElements(names.toArray());
    }

    public String getSelectedTable()
    {
        // getFirstResult is null when the dialog ends without a selection, for example when it is
        // cancelled.
        return (String)getFirstResult();
    }
}
