// Stand-in for DTP's Data Source Explorer view (connectivity.ui.dse, not served by any registry): a plain common
// navigator under the view and viewer id of DTP's explorer, rooted at the workspace's connection profiles.
package org.eclipse.datatools.stubs.explorer;

import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.ui.navigator.CommonNavigator;

public class DataSourceExplorer extends CommonNavigator {
    public static final String ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";

    @Override
    protected Object getInitialInput() {
        return ProfileManager.getInstance();
    }
}
