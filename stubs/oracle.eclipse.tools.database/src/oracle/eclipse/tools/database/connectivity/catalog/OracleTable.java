// Stand-in for the Oracle table catalog type; the plug-in reads only its object type name.
package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public interface OracleTable extends BaseTable {
    String TYPE = "TABLE";
}
