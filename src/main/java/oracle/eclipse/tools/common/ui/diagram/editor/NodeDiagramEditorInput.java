package oracle.eclipse.tools.common.ui.diagram.editor;

import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;

import org.eclipse.ui.IEditorInput;

/**
 * Input of a node diagram editor: it builds the diagram's model and rebuilds it on refresh.
 */
public interface NodeDiagramEditorInput extends IEditorInput
{
    /**
     * The model, built on first use. InterruptedException when its building was cancelled.
     */
    NodeDiagramModel getModel() throws InterruptedException;

    /**
     * Builds the model again from its source, keeps it and returns it.
     */
    NodeDiagramModel refreshModel() throws InterruptedException;

    /**
     * The name of the editor's part.
     */
    String getPartName();
}
