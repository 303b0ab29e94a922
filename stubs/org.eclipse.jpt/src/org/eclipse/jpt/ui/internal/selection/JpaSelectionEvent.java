/*
 * Stand-in for the JPA tools' JpaSelectionEvent: a new JPA selection and the participant that made
 * it.
 */
package org.eclipse.jpt.ui.internal.selection;

public class JpaSelectionEvent
{
    private final JpaSelection selection;
    private final JpaSelectionParticipant source;

    public JpaSelectionEvent(JpaSelection selection, JpaSelectionParticipant source)
    {
        this.selection = selection;
        this.source = source;
    }

    public JpaSelection getSelection()
    {
        return selection;
    }

    public JpaSelectionParticipant getSource()
    {
        return source;
    }
}
