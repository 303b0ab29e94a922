/*
 * Wraps one relational column as a diagram child node, picking its icon from the column's key
 * constraints and building its label and tooltip from the column's name, type and flags. The label
 * starts as the bare name, and refreshColumnType, called by the owning TableNode, later adds the
 * type and sets the tooltip.
 */
package oracle.eclipse.tools.orm.ui.diagram.model.schemaentities;

import oracle.eclipse.tools.common.ui.diagram.model.ChildNode;

import org.eclipse.datatools.modelbase.sql.tables.Column;
import org.eclipse.swt.graphics.Image;

import ui.Activator;

public class ColumnNode extends ChildNode {
	private Column column;
	
	public ColumnNode(Column column)
	{
		this.column = column;
		Image image = null;
		this.setName(column.getName());
		
		// Primary key is checked first, so a column that is both a primary and a foreign key gets
		// the key icon; a column that is neither gets a null image.
		if (column.isPartOfPrimaryKey())
		{
			image = Activator.Images.KEY_IMAGE.getImage();
		}
		else if (column.isPartOfForeignKey())
		{
			image = Activator.Images.FOREIGN_KEY_IMAGE.getImage();
		}
		setImage(image);
		// Starts as the bare name; the type suffix is only added later by refreshColumnType.
		setDisplayLabel(column.getName());
	}
	
	public ColumnNode (Column column, TableNode parent)
	{
		this(column);		
		setParent(parent);
	}
	
	public void refreshColumnType()
	{
		// With no data type the label stays the bare name; otherwise it becomes, for example, "ID
		// : INTEGER".
		if (column.getDataType() != null)
		{
			setDisplayLabel(column.getName() + " : " + column.getDataType().getName());
		}
		setTooltip(getTooltipText());
	}
	
	private String getTooltipText()
	{
		StringBuffer buf = new StringBuffer();
		buf.append("Name        ");
		buf.append(column.getName());
		buf.append("\n");
		buf.append("Nullable    ");
		buf.append(Boolean.toString(column.isNullable()));
		buf.append("\n");
		buf.append("Type        ");
		// A missing data type leaves the Type line empty instead of failing.
		if (column.getDataType() != null)
		{
			buf.append(column.getDataType().getName());				
		}
		buf.append("\n");
		buf.append("Unique      ");
		buf.append(Boolean.toString(column.isPartOfUniqueConstraint()));
		// TO-DO: will adding default value and other constraints here?
		return buf.toString();
	}
}
