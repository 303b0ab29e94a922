/*
 * Mirrors selection in a node diagram editor into the JPA selection manager. A workbench selection
 * listener is registered on construction and removed by dispose. It reacts only to single-element
 * selections made in this editor's own part whose edit part model is a JPA entity or attribute
 * node. It wraps that node's Java persistent type or attribute in a JPA selection and passes it to
 * the manager unless it equals the current one. Selections from other participants are ignored, so
 * the current selection changes only through the diagram.
 */
package oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditor;
import oracle.eclipse.tools.common.ui.diagram.parts.NodePart;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaAttributeNode;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityNode;

import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jpt.core.context.java.JavaPersistentAttribute;
import org.eclipse.jpt.core.context.java.JavaPersistentType;
import org.eclipse.jpt.ui.internal.selection.DefaultJpaSelection;
import org.eclipse.jpt.ui.internal.selection.JpaSelection;
import org.eclipse.jpt.ui.internal.selection.JpaSelectionEvent;
import org.eclipse.jpt.ui.internal.selection.JpaSelectionManager;
import org.eclipse.jpt.ui.internal.selection.JpaSelectionParticipant;
import org.eclipse.ui.ISelectionListener;
import org.eclipse.ui.IWorkbenchPart;

public class DiagramEditorSelectionParticipant implements JpaSelectionParticipant
{
   private JpaSelectionManager  _selectionManager;
   private NodeDiagramEditor  _diagramEditor;
   
   private JpaSelection         _currentSelection;
   /**
    * Written by the listener immediately before it calls selectionChanged(), which compares it
    * with the current selection.
    */
   private JpaSelection         _newSelection;

   private DiagramSelectionListener _diagramListener;
   
   public DiagramEditorSelectionParticipant(JpaSelectionManager selectionManager, NodeDiagramEditor editor)
   {
      super();
      this._selectionManager = selectionManager;
      this._diagramEditor = editor;
      this._diagramListener = new DiagramSelectionListener();
      
      // Listens window-wide, so the listener itself must filter out selections from other parts;
      // dispose() must run to unregister it.
      _diagramEditor.getSite().getWorkbenchWindow().getSelectionService().addSelectionListener(_diagramListener);
      
      // Starting from NULL_SELECTION means getSelection() returns a non-null value before anything
      // is picked in the diagram.
      this._currentSelection = JpaSelection.NULL_SELECTION;
   }
   
   public void dispose()
   {
      _diagramEditor.getSite().getWorkbenchWindow().getSelectionService().removeSelectionListener(_diagramListener);
   }
   
   /**
    * always disposed when hidden
    */
   public boolean disposeOnHide()
   {
      return true;
   }
   
   /**
    * return the current selection
    */
   public JpaSelection getSelection()
   {
      return this._currentSelection;
   }
   
   /**
    * selection changes coming from other participants are ignored
    */
   public void selectionChanged(JpaSelectionEvent event)
   {
   }
   
   /**
    * the selection changed in the diagram, update 
    * the current jpaSelection and notify listeners
    */
   protected void selectionChanged()
   {
      // never fire event if selections are equal
      if (this._newSelection.equals(this._currentSelection))
      {
         return;
      }
      
      // Assigned before notifying, so a getSelection() call made while the manager handles
      // select() already sees the new value.
      this._currentSelection = this._newSelection;
      
      // notify listeners that the selection changed
      _selectionManager.select(_currentSelection, this);
   }
   
   protected class DiagramSelectionListener implements ISelectionListener
   {

      @Override
      public void selectionChanged(IWorkbenchPart part, ISelection selection)
      {
         // The identity check against this editor's part drops selections from other views and
         // editors, and selections that are not structured are ignored.
         if (_diagramEditor.getEditorSite().getPart() == part && selection instanceof StructuredSelection)
         {
            StructuredSelection ss = (StructuredSelection)selection;
            // Empty and multi-element selections leave the current JPA selection unchanged.
            if (ss.size() == 1)
            {
               Object first = ss.getFirstElement();
               if (first instanceof NodePart)
               {
                  Object model = ((NodePart)first).getModel();
                  // Any other model, such as a connection or another node type, is ignored.
                  if (model instanceof JpaEntityNode || model instanceof JpaAttributeNode)
                  {
                     if (model instanceof JpaEntityNode)
                     {
                        JpaEntityNode jpaEntityNode = (JpaEntityNode)model;
                        JavaPersistentType persType = jpaEntityNode.getJavaPersistentType();
                        _newSelection = new DefaultJpaSelection(persType);
                     } 
                     else if (model instanceof JpaAttributeNode)
                     {
                        JpaAttributeNode jpaAttrNode = (JpaAttributeNode)model;
                        JavaPersistentAttribute persAttr = jpaAttrNode.getJavaPersistentAttribute();
                        _newSelection = new DefaultJpaSelection(persAttr);
                     }
                     // Qualified with the outer class because this method's own name would
                     // otherwise shadow the outer no-argument selectionChanged().
                     DiagramEditorSelectionParticipant.this.selectionChanged();
                  }
               }
            }
         }
         
      }
      
   }

}
