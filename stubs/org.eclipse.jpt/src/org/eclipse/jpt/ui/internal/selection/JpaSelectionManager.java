/*
 * Stand-in for the JPA tools' JpaSelectionManager of a workbench window: asks each activated
 * editor for its JpaSelectionParticipant adapter, keeps the JPA selection that participants send
 * and passes it on to the other participants.
 */
package org.eclipse.jpt.ui.internal.selection;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;

/**
 * Each editor part is registered at most once, either when it is activated or if it is the active
 * part at construction. Closing a part, or hiding one whose participant asks for it, removes and
 * disposes that participant. select notifies the other participants while iterating over a copy of
 * the map.
 */
public class JpaSelectionManager
{
    private final Map<IWorkbenchPart, JpaSelectionParticipant> participants = new HashMap<IWorkbenchPart, JpaSelectionParticipant>();
    private JpaSelection currentSelection = JpaSelection.NULL_SELECTION;

    JpaSelectionManager(IWorkbenchWindow window)
    {
        window.getPartService().addPartListener(new IPartListener2()
        {
            public void partActivated(IWorkbenchPartReference ref)
            {
                participate(ref.getPart(false));
            }

            public void partHidden(IWorkbenchPartReference ref)
            {
                JpaSelectionParticipant participant = participants.get(ref.getPart(false));
                if (participant != null && participant.disposeOnHide())
                {
                    leave(ref.getPart(false));
                }
            }

            public void partClosed(IWorkbenchPartReference ref)
            {
                leave(ref.getPart(false));
            }
        });
        if (window.getActivePage() != null)
        {
            participate(window.getActivePage().getActivePart());
        }
    }

    public JpaSelection getCurrentSelection()
    {
        return currentSelection;
    }

    /**
     * Keeps the selection and tells every other participant about it.
     */
    public void select(JpaSelection selection, JpaSelectionParticipant source)
    {
        currentSelection = selection;
        JpaSelectionEvent event = new JpaSelectionEvent(selection, source);
        for (JpaSelectionParticipant participant : new ArrayList<JpaSelectionParticipant>(participants.values()))
        {
            if (participant != source)
            {
                participant.selectionChanged(event);
            }
        }
    }

    private void participate(IWorkbenchPart part)
    {
        if (part instanceof IEditorPart && !participants.containsKey(part))
        {
            JpaSelectionParticipant participant = part.getAdapter(JpaSelectionParticipant.class);
            if (participant != null)
            {
                participants.put(part, participant);
            }
        }
    }

    private void leave(IWorkbenchPart part)
    {
        JpaSelectionParticipant participant = participants.remove(part);
        if (participant != null)
        {
            participant.dispose();
        }
    }
}
