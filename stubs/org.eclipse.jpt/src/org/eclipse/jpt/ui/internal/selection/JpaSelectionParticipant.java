/*
 * Stand-in for the JPA tools' JpaSelectionParticipant: a part's side of the JPA selection, got from
 * the part as an adapter.
 */
package org.eclipse.jpt.ui.internal.selection;

public interface JpaSelectionParticipant
{
    JpaSelection getSelection();

    void selectionChanged(JpaSelectionEvent event);

    boolean disposeOnHide();

    void dispose();
}
