// Stand-in for the Oracle schema catalog type that the plug-in tests for; there is no Oracle database here, so
// nothing implements it.
package oracle.eclipse.tools.database.connectivity.catalog;

import org.eclipse.datatools.modelbase.sql.schema.Schema;

public interface OracleSchema extends Schema {
    /** Reloads the schema's objects of the given type, e.g. OracleTable.TYPE. */
    void refresh(String objectType);
}
