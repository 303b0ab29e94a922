/*
 * Flips whether the given entity diagram editor shows ManyToMany relationships each time it runs.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityDiagramEditor;

import org.eclipse.jface.action.Action;

/**
 * An action toggling showing/hiding of ManyToMany relationships.
 *
 */
public class ToggleHideM2MAction extends Action {
    private JpaEntityDiagramEditor jpaEditor;
    
    public ToggleHideM2MAction(JpaEntityDiagramEditor jpaEditor, String text){
        this.jpaEditor = jpaEditor;
        setText(text);
    }
    
    public void run() {
        // Reads the editor's current flag and writes back its negation, so two runs return it to
        // the first state.
        jpaEditor.setShowM2M(!jpaEditor.showM2M());
    }
}
