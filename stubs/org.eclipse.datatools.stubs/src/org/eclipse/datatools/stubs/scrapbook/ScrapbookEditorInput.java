// Stand-in for DTP's SQL scrapbook editor input (sqltools.sqlscrapbook, not served by any registry): a titled
// scrapbook on one connection profile.
package org.eclipse.datatools.stubs.scrapbook;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

public class ScrapbookEditorInput implements IEditorInput {
    private final String title;

    private final IConnectionProfile profile;

    public ScrapbookEditorInput(String title, IConnectionProfile profile) {
        this.title = title;
        this.profile = profile;
    }

    public IConnectionProfile getConnectionProfile() {
        return profile;
    }

    public boolean exists() {
        return false;
    }

    public ImageDescriptor getImageDescriptor() {
        return null;
    }

    public String getName() {
        return title;
    }

    public IPersistableElement getPersistable() {
        return null;
    }

    public String getToolTipText() {
        return title + " (" + profile.getName() + ")";
    }

    public <T> T getAdapter(Class<T> adapter) {
        return null;
    }
}
