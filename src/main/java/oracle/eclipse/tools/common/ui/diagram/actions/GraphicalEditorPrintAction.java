/*
 * Opens the platform print dialog over the editor's viewer and, unless the user cancels, prints
 * the viewer's diagram on the chosen printer with the part's title as the job name.
 */
package oracle.eclipse.tools.common.ui.diagram.actions;

import org.eclipse.draw2d.PrintFigureOperation;
import org.eclipse.gef.GraphicalViewer;
import org.eclipse.gef.print.PrintGraphicalViewerOperation;
import org.eclipse.gef.ui.actions.PrintAction;
import org.eclipse.swt.SWT;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.ui.IWorkbenchPart;

/**
 * Prints the diagram of a graphical editor, scaled to fit one page. Enabled when a printer exists.
 */
public class GraphicalEditorPrintAction extends PrintAction
{
    public GraphicalEditorPrintAction(IWorkbenchPart editor)
    {
        super(editor);
    }

    @Override
    public void run()
    {
        // Assumes the part adapts to a GraphicalViewer; the cast and the getControl call both rely
        // on it.
        GraphicalViewer viewer = (GraphicalViewer) getWorkbenchPart().getAdapter(GraphicalViewer.class);
        // A null result means the dialog was cancelled, so nothing is printed.
        PrinterData data = new PrintDialog(viewer.getControl().getShell(), SWT.NULL).open();
        if (data != null)
        {
            PrintGraphicalViewerOperation op = new PrintGraphicalViewerOperation(new Printer(data), viewer);
            // FIT_PAGE scales the whole diagram so it fits on a single page.
            op.setPrintMode(PrintFigureOperation.FIT_PAGE);
            op.run(getWorkbenchPart().getTitle());
        }
    }
}
