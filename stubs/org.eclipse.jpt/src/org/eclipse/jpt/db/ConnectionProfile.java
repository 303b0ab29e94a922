// Stand-in for the JPA tools' db layer (org.eclipse.jpt.db), which no registry serves: a connection
// profile, wrapping DTP's served IConnectionProfile and the database model its connection loads.
package org.eclipse.jpt.db;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;

public final class ConnectionProfile {
    private final IConnectionProfile dtpProfile;

    private ConnectionProfile(IConnectionProfile dtpProfile) {
        this.dtpProfile = dtpProfile;
    }

    /**
     * The workspace's database connection profiles (those that give a database model), in DTP's
     * order.
     */
    public static List<ConnectionProfile> connectionProfiles() {
        List<ConnectionProfile> profiles = new ArrayList<ConnectionProfile>();
        for (IConnectionProfile p : ProfileManager.getInstance().getProfiles()) {
            if (p.getManagedConnection(ConnectionInfo.class.getName()) != null) {
                profiles.add(new ConnectionProfile(p));
            }
        }
        return profiles;
    }

    public String getName() {
        return dtpProfile.getName();
    }

    public boolean isConnected() {
        return dtpProfile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
    }

    /** Connects in the calling thread; DTP may report failures as children of the status. */
    public IStatus connect() {
        return dtpProfile.connectWithoutJob();
    }

    public IStatus disconnect() {
        return dtpProfile.disconnect();
    }

    /** The schemas of the connected database; none while disconnected. */
    public List<Schema> getSchemas() {
        List<Schema> schemas = new ArrayList<Schema>();
        Database db = getDatabase();
        if (db != null) {
            for (Object s : db.getSchemas()) {
                schemas.add(new Schema((org.eclipse.datatools.modelbase.sql.schema.Schema) s));
            }
        }
        return schemas;
    }

    private Database getDatabase() {
        IManagedConnection mc = dtpProfile.getManagedConnection(ConnectionInfo.class.getName());
        if (mc == null || !mc.isConnected() || mc.getConnection() == null) {
            return null;
        }
        ConnectionInfo info = (ConnectionInfo) mc.getConnection().getRawConnection();
        return info == null ? null : info.getSharedDatabase();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ConnectionProfile && ((ConnectionProfile) o).dtpProfile == dtpProfile;
    }

    @Override
    public int hashCode() {
        return dtpProfile.hashCode();
    }
}
