// Stand-in for DTP SQL tools' ModelUtil (org.eclipse.datatools.sqltools.sql, not served by any registry):
// only getConnectionProfile, handed on to the served sqm.core connection registry.
package org.eclipse.datatools.sqltools.sql.util;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.connectivity.sqm.core.connection.DatabaseConnectionRegistry;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public class ModelUtil {
    /**
     * The profile whose live connection loaded the database; null when the database is not (or no
     * longer) held by a connection.
     */
    public static IConnectionProfile getConnectionProfile(Database database) {
        ConnectionInfo info = DatabaseConnectionRegistry.getConnectionForDatabase(database);
        return info == null ? null : info.getConnectionProfile();
    }
}
