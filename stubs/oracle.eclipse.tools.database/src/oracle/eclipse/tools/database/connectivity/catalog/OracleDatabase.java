// Stand-in for the Oracle database catalog type that the plug-in tests for; there is no Oracle database here, so
// nothing implements it and the plug-in's non-Oracle branches run.
package oracle.eclipse.tools.database.connectivity.catalog;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.schema.Database;

public interface OracleDatabase extends Database {
    /** Every schema of the database, not only the ones that getSchemas lists. */
    List getAllSchemas();
}
