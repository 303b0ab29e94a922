// Stand-in for the content of DTP's Data Source Explorer (connectivity.ui.dse, not served by any registry): content and
// labels for the workspace's connection profiles, their schemas and tables. A profile connects when it is opened.
// A workspace without profiles gets the MariaDB profile from the start command's settings (system properties
// orm.db.url, orm.db.name, orm.db.user, orm.db.password, orm.db.driverJar).
package org.eclipse.datatools.stubs.explorer;

import java.util.Properties;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.datatools.connectivity.ConnectionProfileConstants;
import org.eclipse.datatools.connectivity.ConnectionProfileException;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.drivers.DriverInstance;
import org.eclipse.datatools.connectivity.drivers.DriverManager;
import org.eclipse.datatools.connectivity.drivers.jdbc.IJDBCConnectionProfileConstants;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.SQLObject;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.jface.viewers.ITreeContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.ISharedImages;
import org.eclipse.ui.PlatformUI;

public class ProfileContent extends LabelProvider implements ITreeContentProvider {
    private static final String DRIVER_CLASS = "org.mariadb.jdbc.Driver";

    /**
     * Profiles sit at the top level here, with no category folders such as Database Connections
     * above them, unlike DTP's explorer.
     */
    public Object[] getElements(Object input) {
        if (ProfileManager.getInstance().getProfiles().length == 0) {
            createProfile();
        }
        return ProfileManager.getInstance().getProfiles();
    }

    public Object[] getChildren(Object parent) {
        if (parent instanceof IConnectionProfile) {
            Database database = connect((IConnectionProfile) parent);
            return database == null ? new Object[0] : database.getSchemas().toArray();
        }
        if (parent instanceof Schema) {
            return ((Schema) parent).getTables().toArray();
        }
        return new Object[0];
    }

    public Object getParent(Object element) {
        if (element instanceof Table) {
            return ((Table) element).getSchema();
        }
        if (element instanceof Schema) {
            return ModelUtil.getConnectionProfile(((Schema) element).getDatabase());
        }
        return null;
    }

    public boolean hasChildren(Object element) {
        return element instanceof IConnectionProfile || element instanceof Schema;
    }

    @Override
    public String getText(Object element) {
        if (element instanceof IConnectionProfile) {
            return ((IConnectionProfile) element).getName();
        }
        return element instanceof SQLObject ? ((SQLObject) element).getName() : String.valueOf(element);
    }

    /**
     * Every element gets a generic workbench image, a file for tables and a folder for everything
     * else, where DTP's explorer shows its own database icons.
     */
    @Override
    public Image getImage(Object element) {
        return PlatformUI.getWorkbench().getSharedImages().getImage(
                element instanceof Table ? ISharedImages.IMG_OBJ_FILE : ISharedImages.IMG_OBJ_FOLDER);
    }

    /**
     * Connects the profile unless it is connected and returns the database its connection loaded; null (with the
     * failure logged) when it cannot connect.
     */
    public static Database connect(IConnectionProfile profile) {
        if (profile.getConnectionState() != IConnectionProfile.CONNECTED_STATE) {
            IStatus status = profile.connect();
            if (!status.isOK()) {
                Platform.getLog(ProfileContent.class).log(status);
            }
        }
        IManagedConnection managed = profile.getManagedConnection(ConnectionInfo.class.getName());
        if (managed == null || managed.getConnection() == null) {
            return null;
        }
        ConnectionInfo info = (ConnectionInfo) managed.getConnection().getRawConnection();
        return info == null ? null : info.getSharedDatabase();
    }

    private static void createProfile() {
        String url = System.getProperty("orm.db.url");
        String name = System.getProperty("orm.db.name");
        if (url == null || name == null) {
            return;
        }
        DriverInstance driver = DriverManager.getInstance().createNewDriverInstance(
                "org.eclipse.datatools.enablement.mysql.5_1.driverTemplate", "MariaDB JDBC Driver",
                System.getProperty("orm.db.driverJar", ""), DRIVER_CLASS);
        Properties props = new Properties();
        props.setProperty(ConnectionProfileConstants.PROP_DRIVER_DEFINITION_ID, driver.getId());
        props.setProperty(IJDBCConnectionProfileConstants.DRIVER_CLASS_PROP_ID, DRIVER_CLASS);
        props.setProperty(IJDBCConnectionProfileConstants.URL_PROP_ID, url);
        props.setProperty(IJDBCConnectionProfileConstants.USERNAME_PROP_ID, System.getProperty("orm.db.user", ""));
        props.setProperty(IJDBCConnectionProfileConstants.PASSWORD_PROP_ID, System.getProperty("orm.db.password", ""));
        props.setProperty(IJDBCConnectionProfileConstants.SAVE_PASSWORD_PROP_ID, "true");
        props.setProperty(IJDBCConnectionProfileConstants.DATABASE_NAME_PROP_ID, name);
        props.setProperty(IJDBCConnectionProfileConstants.DATABASE_VENDOR_PROP_ID, "MySql");
        props.setProperty(IJDBCConnectionProfileConstants.DATABASE_VERSION_PROP_ID, "5.1");
        try {
            ProfileManager.getInstance().createProfile(name, url,
                    "org.eclipse.datatools.enablement.mysql.connectionProfile", props);
        } catch (ConnectionProfileException e) {
            Platform.getLog(ProfileContent.class).error(e.getMessage(), e);
        }
    }
}
