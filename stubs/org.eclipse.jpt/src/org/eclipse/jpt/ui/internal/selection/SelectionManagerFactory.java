/*
 * Stand-in for the JPA tools' SelectionManagerFactory: one JPA selection manager per workbench
 * window, made for every window at startup (as the JPA tools' views would) or on first demand.
 */
package org.eclipse.jpt.ui.internal.selection;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IStartup;
import org.eclipse.ui.IWindowListener;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Managers sit in a static map guarded by the class lock. The startup work runs later on the
 * display thread, first for windows already open and then for each newly opened one. Closing a
 * window only drops its manager from the map.
 */
public class SelectionManagerFactory implements IStartup
{
    private static final Map<IWorkbenchWindow, JpaSelectionManager> MANAGERS = new HashMap<IWorkbenchWindow, JpaSelectionManager>();

    public static synchronized JpaSelectionManager getSelectionManager(IWorkbenchWindow window)
    {
        JpaSelectionManager manager = MANAGERS.get(window);
        if (manager == null)
        {
            manager = new JpaSelectionManager(window);
            MANAGERS.put(window, manager);
        }
        return manager;
    }

    public void earlyStartup()
    {
        final IWorkbench workbench = PlatformUI.getWorkbench();
        workbench.getDisplay().asyncExec(new Runnable()
        {
            public void run()
            {
                for (IWorkbenchWindow window : workbench.getWorkbenchWindows())
                {
                    getSelectionManager(window);
                }
                workbench.addWindowListener(new IWindowListener()
                {
                    public void windowOpened(IWorkbenchWindow window)
                    {
                        getSelectionManager(window);
                    }

                    public void windowClosed(IWorkbenchWindow window)
                    {
                        synchronized (SelectionManagerFactory.class)
                        {
                            MANAGERS.remove(window);
                        }
                    }

                    public void windowActivated(IWorkbenchWindow window)
                    {
                    }

                    public void windowDeactivated(IWorkbenchWindow window)
                    {
                    }
                });
            }
        });
    }
}
