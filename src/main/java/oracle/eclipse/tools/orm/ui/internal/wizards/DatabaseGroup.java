/*
 * Keeps a profile combo and a schema combo in step with DTP connection profiles, and tells
 * registered listeners when the chosen profile or schema changes. Each combo is rebuilt from a
 * list that holds its items in the same order, so a combo index is also a list index. Control
 * flows one way: selectProfile reloads the schemas through updateSchemas, which picks one through
 * selectSchema. The constructor only builds widgets; init registers with ProfileManager and makes
 * the first selection, and dispose unregisters.
 */
package oracle.eclipse.tools.orm.ui.internal.wizards;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import oracle.eclipse.tools.orm.ui.internal.OrmUiMessages;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IProfileListener;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.jface.dialogs.ErrorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.IWizardContainer;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.db.ConnectionProfile;
import org.eclipse.jpt.db.Schema;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Link;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

import ui.Activator;

/**
 * Chooses a database connection profile and one of its schemas. A link shows the Data Source
 * Explorer, where profiles are made; a disconnected profile offers a link that connects it (a connected one, a link that reconnects it, reloading its schemas); the
 * listeners hear of each change of profile or schema.
 */
public class DatabaseGroup
{
    /**
     * Fired from selectProfile and selectSchema when the choice changes, and once more for the
     * schema after each connect.
     */
    public interface Listener
    {
        void selectedConnectionProfileChanged(ConnectionProfile connectionProfile);

        void selectedSchemaChanged(Schema schema);
    }

    private static final String DATA_SOURCE_EXPLORER_ID = "org.eclipse.datatools.connectivity.DataSourceExplorerNavigator";

    private final IWizardContainer container;
    private final List<Listener> listeners = new ArrayList<Listener>();
    /**
     * Holds the profiles in combo order and is replaced as a whole on each fill.
     */
    private List<ConnectionProfile> profiles = new ArrayList<ConnectionProfile>();
    private List<Schema> schemas = new ArrayList<Schema>();
    private ConnectionProfile selectedProfile;
    private Schema selectedSchema;
    private final Combo profileCombo;
    private final Combo schemaCombo;
    private final Link connectLink;

    /**
     * Any addition, removal or change of a profile rebuilds the profile combo.
     */
    private final IProfileListener profileListener = new IProfileListener()
        {
            public void profileAdded(IConnectionProfile profile)
            {
                refreshProfiles();
            }

            public void profileDeleted(IConnectionProfile profile)
            {
                refreshProfiles();
            }

            public void profileChanged(IConnectionProfile profile)
            {
                refreshProfiles();
            }
        };

    /** The project is not bound to a connection here: the group offers all database profiles. */
    public DatabaseGroup(IWizardContainer container, JpaProject jpaProject, Composite parent, int widthHint)
    {
        // The container is kept for connect, which runs its work under the container's progress
        // and parents its error dialog on the container's shell.
        this.container = container;

        Group group = new Group(parent, SWT.NONE);
        group.setText(OrmUiMessages.databaseSettings);
        // The grid has three columns. The rows are: label, combo and Add connection link; a
        // filler, then the connect link spanning two columns; label, schema combo and filler; and
        // the info text across all three.
        group.setLayout(new GridLayout(3, false));
        GridData gd = new GridData(GridData.FILL_HORIZONTAL);
        gd.horizontalSpan = 3;
        gd.widthHint = widthHint;
        group.setLayoutData(gd);

        AnnotateJavaClassWizard.createLabel(group, 1, OrmUiMessages.connection);
        profileCombo = AnnotateJavaClassWizard.createCombo(group, true, 1, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        profileCombo.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    // The selection index is also a profiles index, because fillProfiles adds the
                    // items in list order.
                    selectProfile(profiles.get(profileCombo.getSelectionIndex()));
                }
            });
        Link addConnectionLink = new Link(group, SWT.NONE);
        addConnectionLink.setText(OrmUiMessages.addConnectionLink);
        addConnectionLink.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    showDataSourceExplorer();
                }
            });
        // An empty label fills the first column so the connect link sits under the combo.
        new Label(group, SWT.NONE);
        connectLink = new Link(group, SWT.NONE);
        GridData linkGd = new GridData(GridData.FILL_HORIZONTAL);
        linkGd.horizontalSpan = 2;
        connectLink.setLayoutData(linkGd);
        connectLink.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    connect();
                }
            });

        AnnotateJavaClassWizard.createLabel(group, 1, OrmUiMessages.schema);
        schemaCombo = AnnotateJavaClassWizard.createCombo(group, true, 1, SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER);
        schemaCombo.addSelectionListener(new SelectionAdapter()
            {
                public void widgetSelected(SelectionEvent e)
                {
                    selectSchema(schemas.get(schemaCombo.getSelectionIndex()));
                }
            });
        // This label fills the third column so the info text starts a new row.
        new Label(group, SWT.NONE);

        Label info = new Label(group, SWT.WRAP);
        info.setText(OrmUiMessages.schemaInfo);
        GridData infoGd = new GridData(GridData.FILL_HORIZONTAL);
        infoGd.horizontalSpan = 3;
        infoGd.widthHint = 300;
        info.setLayoutData(infoGd);
    }

    /**
     * Fills the choosers and selects the first connected profile (else the first profile) and its
     * first schema, telling the listeners.
     */
    public void init()
    {
        // Listeners added before init hear the initial selection. The profile listener stays
        // registered until dispose.
        ProfileManager.getInstance().addProfileListener(profileListener);
        fillProfiles();
        // The first connected profile wins, else the first profile. With A disconnected and B, C
        // connected, B is chosen; with no profiles the selection is null.
        ConnectionProfile initial = profiles.isEmpty() ? null : profiles.get(0);
        for (ConnectionProfile profile : profiles)
        {
            if (profile.isConnected())
            {
                initial = profile;
                break;
            }
        }
        selectProfile(initial);
    }

    public void addListener(Listener listener)
    {
        listeners.add(listener);
    }

    public Schema getSelectedSchema()
    {
        return selectedSchema;
    }

    public void dispose()
    {
        ProfileManager.getInstance().removeProfileListener(profileListener);
        listeners.clear();
    }

    private void fillProfiles()
    {
        profiles = ConnectionProfile.connectionProfiles();
        profileCombo.removeAll();
        for (ConnectionProfile profile : profiles)
        {
            profileCombo.add(profile.getName());
        }
    }

    /** DTP reports profile changes from any thread; the choosers follow in the UI thread. */
    private void refreshProfiles()
    {
        profileCombo.getDisplay().asyncExec(new Runnable()
            {
                public void run()
                {
                    // The queued refresh may run after the wizard's widgets are gone.
                    if (profileCombo.isDisposed())
                    {
                        return;
                    }
                    fillProfiles();
                    int index = profiles.indexOf(selectedProfile);
                    // The old choice is kept while an equal profile is still listed, else the
                    // first profile, else null. The schemas are reloaded either way.
                    selectProfile(index == -1 ? (profiles.isEmpty() ? null : profiles.get(0)) : profiles.get(index));
                }
            });
    }

    private void selectProfile(ConnectionProfile profile)
    {
        // A change is judged by equals, and going from null to null is no change, so reselecting
        // the same profile fires no profile event.
        boolean changed = profile == null ? selectedProfile != null : !profile.equals(selectedProfile);
        selectedProfile = profile;
        // With no profile the index is -1, which Combo.select ignores.
        profileCombo.select(profiles.indexOf(profile));
        if (changed)
        {
            // The list is copied so a listener may add or remove listeners while being notified.
            for (Listener listener : new ArrayList<Listener>(listeners))
            {
                listener.selectedConnectionProfileChanged(profile);
            }
        }
        updateSchemas();
    }

    private void updateSchemas()
    {
        // A profile that is not connected offers no schemas, so the schema becomes null.
        boolean connected = selectedProfile != null && selectedProfile.isConnected();
        connectLink.setText(selectedProfile == null ? "" : connected ? OrmUiMessages.reconnectLink : OrmUiMessages.connectLink);
        // The layout is redone because the link text, and with it the link's width, has just
        // changed.
        connectLink.getParent().layout();

        schemas = connected ? selectedProfile.getSchemas() : new ArrayList<Schema>();
        schemaCombo.removeAll();
        for (Schema schema : schemas)
        {
            schemaCombo.add(schema.getName());
        }
        int index = schemas.indexOf(selectedSchema);
        // Keeps the previous schema while an equal one is still listed, else takes the first, else
        // null. After a reconnect, a chosen schema HR stays chosen if it still exists.
        selectSchema(index != -1 ? schemas.get(index) : (schemas.isEmpty() ? null : schemas.get(0)));
    }

    private void selectSchema(Schema schema)
    {
        boolean changed = schema == null ? selectedSchema != null : !schema.equals(selectedSchema);
        selectedSchema = schema;
        schemaCombo.select(schemas.indexOf(schema));
        if (changed)
        {
            for (Listener listener : new ArrayList<Listener>(listeners))
            {
                listener.selectedSchemaChanged(schema);
            }
        }
    }

    /**
     * Connection profiles are made in the Data Source Explorer (whose stand-in makes the configured
     * one when there is none); the profile listener brings new ones into the chooser.
     */
    private void showDataSourceExplorer()
    {
        try
        {
            // Opens the explorer in the active page of the first workbench window.
            PlatformUI.getWorkbench().getWorkbenchWindows()[0].getActivePage().showView(DATA_SOURCE_EXPLORER_ID);
        }
        catch (PartInitException e)
        {
            Activator.logException(e);
        }
    }

    /** Connects the selected profile (a connected one is disconnected first), then reloads. */
    private void connect()
    {
        // The profile is captured before the runnable, which runs on another thread.
        final ConnectionProfile profile = selectedProfile;
        // A one-slot array carries the connect status out of the runnable.
        final IStatus[] status = new IStatus[1];
        try
        {
            // fork true runs the work off the UI thread while the wizard shows progress.
            // cancelable false gives the user no way to cancel.
            container.run(true, false, new IRunnableWithProgress()
                {
                    public void run(IProgressMonitor monitor)
                    {
                        monitor.beginTask(OrmUiMessages.connectingMessage, IProgressMonitor.UNKNOWN);
                        if (profile.isConnected())
                        {
                            profile.disconnect();
                        }
                        status[0] = profile.connect();
                        monitor.done();
                    }
                });
        }
        catch (InvocationTargetException e)
        {
            // An exception from the runnable is only logged. The status stays null, so no dialog
            // appears, but the schemas are still reloaded.
            Activator.logException(e.getCause());
        }
        catch (InterruptedException e)
        {
            return;
        }
        // Only an ERROR status opens the dialog; warnings pass silently.
        if (status[0] != null && status[0].getSeverity() == IStatus.ERROR)
        {
            ErrorDialog.openError(container.getShell(), OrmUiMessages.connection, null, status[0]);
        }
        // The schemas are reloaded whether or not the connection succeeded, so the schema combo
        // matches the profile's current state.
        updateSchemas();
        // run() gives the page's controls back their state from before it (the table browse button stays disabled),
        // undoing what the listeners did when the profile events of the connection reached them meanwhile: tell them again.
        for (Listener listener : new ArrayList<Listener>(listeners))
        {
            listener.selectedSchemaChanged(selectedSchema);
        }
    }
}
