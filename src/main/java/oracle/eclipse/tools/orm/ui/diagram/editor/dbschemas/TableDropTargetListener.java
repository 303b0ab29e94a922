package oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.orm.ui.diagram.requests.dbschemas.TableCreateRequest;

import org.eclipse.datatools.modelbase.sql.tables.Table;
import org.eclipse.gef.EditPartViewer;
import org.eclipse.gef.Request;
import org.eclipse.gef.dnd.AbstractTransferDropTargetListener;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.dnd.DND;

/**
 * A table dragged from the Data Source Explorer (a local selection) and dropped on the schema
 * diagram becomes a TableCreateRequest for it.
 */
public class TableDropTargetListener extends AbstractTransferDropTargetListener
{
	public TableDropTargetListener(EditPartViewer viewer)
	{
		super(viewer, LocalSelectionTransfer.getTransfer());
	}

	@Override
	protected Request createTargetRequest()
	{
		TableCreateRequest request = new TableCreateRequest();
		ISelection selection = LocalSelectionTransfer.getTransfer().getSelection();
		// Only the first selected element is used, and only if it is a Table; otherwise the
		// request carries no table.
		if (selection instanceof IStructuredSelection
				&& ((IStructuredSelection) selection).getFirstElement() instanceof Table)
		{
			request.setDbTable((Table) ((IStructuredSelection) selection).getFirstElement());
		}
		return request;
	}

	/**
	 * Updated on each drag event, so the request holds the point under the cursor in viewer
	 * coordinates.
	 */
	@Override
	protected void updateTargetRequest()
	{
		((TableCreateRequest) getTargetRequest()).setLocation(getDropLocation());
	}

	/**
	 * The table is copied onto the diagram, never moved out of the explorer.
	 */
	@Override
	protected void handleDragOver()
	{
		// Set on every drag-over and before super runs, whatever operation the user's modifier
		// keys ask for.
		getCurrentEvent().detail = DND.DROP_COPY;
		super.handleDragOver();
	}
}
