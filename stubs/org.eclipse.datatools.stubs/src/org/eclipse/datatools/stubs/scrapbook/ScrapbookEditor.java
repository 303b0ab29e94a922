// Stand-in for DTP's SQL scrapbook editor (sqltools.sqlscrapbook, not served by any registry): shows the connection
// profile it works on and takes SQL text; it runs no SQL and saves nothing.
package org.eclipse.datatools.stubs.scrapbook;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

public class ScrapbookEditor extends EditorPart {
    public static final String ID = "org.eclipse.datatools.stubs.scrapbook.ScrapbookEditor";

    private StyledText text;

    @Override
    public void init(IEditorSite site, IEditorInput input) throws PartInitException {
        if (!(input instanceof ScrapbookEditorInput)) {
            throw new PartInitException("Not a scrapbook input: " + input);
        }
        setSite(site);
        setInput(input);
        setPartName(input.getName());
    }

    @Override
    public void createPartControl(Composite parent) {
        parent.setLayout(new GridLayout());
        Label connection = new Label(parent, SWT.NONE);
        connection.setText("Connection profile: "
                + ((ScrapbookEditorInput) getEditorInput()).getConnectionProfile().getName());
        text = new StyledText(parent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL | SWT.H_SCROLL);
        text.setLayoutData(new GridData(GridData.FILL_BOTH));
    }

    @Override
    public void setFocus() {
        text.setFocus();
    }

    @Override
    public void doSave(IProgressMonitor monitor) {
    }

    @Override
    public void doSaveAs() {
    }

    /**
     * Always false, so typing SQL never marks the editor dirty or prompts a save, unlike DTP's
     * scrapbook, whose edits do.
     */
    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
}
