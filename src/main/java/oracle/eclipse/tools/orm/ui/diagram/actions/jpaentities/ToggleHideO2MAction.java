/*
 * Flips whether the given entity diagram editor shows OneToMany relationships each time it runs.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities.JpaEntityDiagramEditor;

import org.eclipse.jface.action.Action;

/**
 * An action toggling showing/hiding of OneToMany relationships.
 *
 */
public class ToggleHideO2MAction extends Action {
    private JpaEntityDiagramEditor jpaEditor;
    
    public ToggleHideO2MAction(JpaEntityDiagramEditor jpaEditor, String text){
        this.jpaEditor = jpaEditor;
        setText(text);
    }
    
    public void run() {
        // Reads the editor's current flag and writes back its negation, so two runs return it to
        // the first state.
        jpaEditor.setShowO2M(!jpaEditor.showO2M());
    }
}
