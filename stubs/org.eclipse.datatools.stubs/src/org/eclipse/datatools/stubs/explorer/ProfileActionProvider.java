// Stand-in for the profile menu of DTP's Data Source Explorer (connectivity.ui.dse, not served by any registry):
// Connect or Disconnect on one selected connection profile.
package org.eclipse.datatools.stubs.explorer;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.AbstractTreeViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.navigator.CommonActionProvider;
import org.eclipse.ui.navigator.ICommonMenuConstants;

public class ProfileActionProvider extends CommonActionProvider {
    @Override
    public void fillContextMenu(IMenuManager menu) {
        IStructuredSelection selection = (IStructuredSelection) getContext().getSelection();
        if (selection.size() != 1 || !(selection.getFirstElement() instanceof IConnectionProfile)) {
            return;
        }
        final IConnectionProfile profile = (IConnectionProfile) selection.getFirstElement();
        final AbstractTreeViewer viewer = (AbstractTreeViewer) getActionSite().getStructuredViewer();
        final boolean connected = profile.getConnectionState() == IConnectionProfile.CONNECTED_STATE;
        menu.insertAfter(ICommonMenuConstants.GROUP_OPEN, new Action(connected ? "Disconnect" : "Connect") {
            @Override
            public void run() {
                if (connected) {
                    // Collapsed first, so the refresh does not ask for (and reconnect) the children.
                    profile.disconnect();
                    viewer.collapseToLevel(profile, AbstractTreeViewer.ALL_LEVELS);
                    viewer.refresh(profile);
                } else {
                    viewer.expandToLevel(profile, 1);
                }
            }
        });
    }
}
