package oracle.eclipse.tools.common.ui.diagram.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.ArrayList;
import java.util.List;

/**
 * The diagram: its root nodes, in the order added. Adding a node tells the listeners (the
 * diagram's edit part) under NODES.
 */
public abstract class NodeDiagramModel
{
    public static final String NODES = "nodes"; //$NON-NLS-1$

    private String modelName;
    /**
     * Root nodes in the order added; the diagram part takes its children from this list and lays
     * them out in this order.
     */
    private final List<RootNode> nodes = new ArrayList<RootNode>();
    private final PropertyChangeSupport listeners = new PropertyChangeSupport(this);

    /**
     * The node that the key (as the model defines it, e.g. a class or table name) stands for, or
     * null.
     */
    public abstract Node getModelObject(Object key);

    public String getModelName()
    {
        return modelName;
    }

    public void setModelName(String modelName)
    {
        this.modelName = modelName;
    }

    public List<RootNode> getNodes()
    {
        // The live list is returned, not a copy. Adding to it directly fires no NODES event, so
        // the diagram part is not refreshed.
        return nodes;
    }

    public void addNode(RootNode node)
    {
        nodes.add(node);
        // The old value is null, so PropertyChangeSupport always fires, even for a node added
        // twice.
        listeners.firePropertyChange(NODES, null, node);
    }

    public void addPropertyChangeListener(PropertyChangeListener l)
    {
        listeners.addPropertyChangeListener(l);
    }

    public void removePropertyChangeListener(PropertyChangeListener l)
    {
        listeners.removePropertyChangeListener(l);
    }
}
