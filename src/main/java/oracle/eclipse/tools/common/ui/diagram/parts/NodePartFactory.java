/*
 * Maps each diagram model object to a new edit part with that object as its model: the diagram
 * model, root nodes, other nodes (the rows) and relationships each get their own part type, and
 * any other object gets null.
 */
package oracle.eclipse.tools.common.ui.diagram.parts;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.model.Node;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.common.ui.diagram.model.NodeRelationship;
import oracle.eclipse.tools.common.ui.diagram.model.RootNode;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;

/**
 * Makes the parts of a node diagram: the diagram, its root nodes, their rows and the links.
 */
public class NodePartFactory implements EditPartFactory
{
    protected final NodeDiagramEditor editor;

    public NodePartFactory(NodeDiagramEditor editor)
    {
        this.editor = editor;
    }

    public EditPart createEditPart(EditPart context, Object model)
    {
        EditPart part = null;
        // RootNode is tested before Node because it extends Node; swapping those two tests would
        // give root nodes a plain row part.
        if (model instanceof NodeDiagramModel)
        {
            part = new NodeDiagramPart();
        }
        else if (model instanceof RootNode)
        {
            part = new RootNodePart();
        }
        else if (model instanceof Node)
        {
            part = new NodePart();
        }
        else if (model instanceof NodeRelationship)
        {
            part = new NodeRelationshipPart();
        }
        if (part != null)
        {
            part.setModel(model);
        }
        return part;
    }
}
