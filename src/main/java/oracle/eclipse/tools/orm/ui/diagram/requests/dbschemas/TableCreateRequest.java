package oracle.eclipse.tools.orm.ui.diagram.requests.dbschemas;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.gef.requests.CreateRequest;

/**
 * Request to create table nodes from the database table objects.
 */
public class TableCreateRequest extends CreateRequest {
	/**
	 * Null until setDbTable is called; getDbTable returns whatever was last set, null included.
	 */
	private Table dbTable;
	
	public void setDbTable(Table table) {
		this.dbTable = table;
	}
	
	public Table getDbTable() {
		return dbTable;
	}
}
