package oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.actions.dbschemas.OpenScrapbookAction;

import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;

import ui.Activator;

/**
 * A simple toolbar pane for the schema viewer.
 * 
 */
public class SchemaViewerToolbarPane extends NodeDiagramToolbarPane
{
	// Left toolbar
	private FigureCanvas leftFillToolBarCanvas;
	private FigureCanvas leftToolBarCanvas;
	private Figure leftToolBarBGFigure;
	private Label openScrapbookBtn;
	private Image openScrapbookImg = Activator.Images.SCRAPEBOOK_IMAGE.getImage();
	private Image openScrapbookHoverImg = Activator.Images.SCRAPEBOOK_HOVER_IMAGE.getImage();
	


	/**
	 * Fixed width in pixels of the left toolbar and of the left filler canvas.
	 */
	private static final int LEFT_TOOLBAR_WIDTH = 35;

	// Smallest width where open scrapbook, link style, zoom combo and right
	// toolbar can all appear without wrapping.
	private static int wrappingMinSize = 323;

	protected int labelWidth = -1;
	protected int labelYPos = -1;

	public SchemaViewerToolbarPane(Composite parent)
	{
		toolbarCanvas = new Canvas(parent, SWT.NONE);
		// Set grid layout data
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL;
		toolbarCanvas.setLayoutData(gd);

		// Stretches the background image over the whole client area on each paint, so the bar can
		// grow to two or three rows tall.
		toolbarCanvas.addPaintListener(new PaintListener()
		{
			public void paintControl(PaintEvent event) {
				Rectangle imageRect = toolbarBgImage.getBounds();
				Rectangle rect = toolbarCanvas.getClientArea();

				event.gc.drawImage(toolbarBgImage, 0, 0,
						imageRect.width, imageRect.height, rect.x, rect.y,
						rect.width, rect.height);
			}
		});
		
		/**
		 * resizes the control to  be one, two or three rows depending
		 * on the width and writes values into comobo width and height variables
		 */
		parent.addControlListener(new SchemaToolbarControlListener());

		// Size variables are set first because the canvases created next use paneHeight.
		setSizeVariables();
		createLeftFillCanvas();
		createLeftToolBar();
		createLinkStyleToolBar();
		createZoomCombo(toolbarCanvas);
		createRightToolBar();
	}

	//###########################################################################
	// Left toolbar
	//###########################################################################
	
	private void createLeftFillCanvas()
	{
		leftFillToolBarCanvas = new FigureCanvas(toolbarCanvas);

		leftFillToolBarCanvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		leftFillToolBarCanvas.setVerticalScrollBarVisibility(FigureCanvas.NEVER);

		final ToolBarFigure leftFillBGFigure = new ToolBarFigure(this);
		leftFillBGFigure.setLayoutManager(new XYLayout());
		// Just a guess
		leftFillBGFigure.setMinimumSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftFillBGFigure.setPreferredSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftFillToolBarCanvas.setContents(leftFillBGFigure);
	}


	/**
	 * Creates the left toolbar and package its contents into a canvas.
	 */
	private void createLeftToolBar()
	{
		leftToolBarCanvas = new FigureCanvas(toolbarCanvas);
		
		leftToolBarCanvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
		leftToolBarCanvas.setVerticalScrollBarVisibility(FigureCanvas.NEVER);

		leftToolBarBGFigure = new ToolBarFigureWithSeparator(this, false);
		leftToolBarBGFigure.setLayoutManager(new XYLayout());
		// Just a guess
		leftToolBarBGFigure.setMinimumSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftToolBarBGFigure.setPreferredSize(new Dimension(LEFT_TOOLBAR_WIDTH,
				paneHeight));
		leftToolBarCanvas.setContents(leftToolBarBGFigure);
		createLeftToolBarButtons();
		layoutLeftToolBarButtons();
	}

	/**
	 * Creates the buttons for the left toolbar.
	 */
	private void createLeftToolBarButtons()
	{
		createOpenScrapbookBtn();

	}

	/**
	 * Creates the open scrapbook button.
	 */
	private void createOpenScrapbookBtn()
	{
		openScrapbookBtn = new Label(openScrapbookImg);
		openScrapbookBtn.setToolTip(new Label(OrmDiagramMessages.openSqlScrapbookTooltip));
		openScrapbookBtn.setOpaque(false);

		openScrapbookBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
				openScrapbookBtn, openScrapbookImg, openScrapbookHoverImg,
				new HoverCondition()));

		openScrapbookBtn.addMouseListener(new MouseListener.Stub()
		{
			public void mousePressed(MouseEvent me)
			{
				Schema schema = ((SchemaDiagramEditor)getGraphicalEditor()).getSchema();
				OpenScrapbookAction action = new OpenScrapbookAction(schema);
				action.run();
				viewer.getControl().forceFocus();
			}
		});
	}

	/**
	 * Layout the left toolbar buttons.
	 */
	private void layoutLeftToolBarButtons()
	{
		int xinset = 5;
		// Centres a 22-pixel-tall button vertically. For example, a paneHeight of 32 gives y = 5.
		int y = (paneHeight - 22) / 2;
		int nextX = xinset;

		org.eclipse.draw2d.geometry.Rectangle r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, 22);
		leftToolBarBGFigure.add(openScrapbookBtn, r);
		nextX += 24 + xinset;
	}


	
	
	
	

	private class SchemaToolbarControlListener implements ControlListener
	{
		/**
		 * Not used
		 */
		public void controlMoved(ControlEvent e)
		{
		}
		public void controlResized(ControlEvent e)
		{
			//  layout the controls in one to three rows depending on the width
			
			int width;
			width = toolbarCanvas.getParent().getSize().x;
			int height = 0;

			int nRows = 1;

			// Rows are chosen by width. From 323 up everything fits on one row. From 228 (35 + 98
			// + 95) to 322 two rows are used. Below 228, three rows are used.
			if (width < wrappingMinSize)
			{
				if (width >= (LEFT_TOOLBAR_WIDTH + 98 + 95))
				{
					nRows = 2;
				}
				else
				{
					nRows = 3;
				}
			}

			height = nRows * paneHeight;

			//inform layout manager about position and size change
			GridData gd = new GridData();
			gd.horizontalAlignment = SWT.FILL;
			gd.heightHint = height;
			gd.widthHint = width;
			toolbarCanvas.setLayoutData(gd);	

			//change canvas location and size
			int topMargin = (paneHeight - 16)/ 2;
			
			// On one row, items are placed from the right edge: right toolbar 95, combo 95, link
			// style 98, then left toolbar 35. The filler takes what is left; at width 323 that is
			// 0.
			if (nRows == 1)
			{
				//everything on one row
				int x = width;
				    
				//constant right alignment for zoom label/combo and right toolbar buttons
				rightToolBarCanvas.setBounds(x - 95, 0, 95, paneHeight);
				x -= 95;
				comboParent.setBounds(x - 95, topMargin, 95, 16);
				x -= 95;
				linkStyleToolBarCanvas.setBounds(x - 98, 0, 98, paneHeight);
				x -= 98;
	           //left toolbar canvas just before the link style toolbar canvas
	           leftToolBarCanvas.setBounds(x - LEFT_TOOLBAR_WIDTH, 0, LEFT_TOOLBAR_WIDTH, paneHeight);
	           
	           //left fill takes the remaining space on the left
	           leftFillToolBarCanvas.setBounds(0, 0, x - LEFT_TOOLBAR_WIDTH, paneHeight);
			}
			else  if(nRows == 2)
			{
				///two rows
				//first row left aligned
				leftToolBarCanvas.setBounds(0, 0, LEFT_TOOLBAR_WIDTH, paneHeight);
				linkStyleToolBarCanvas.setBounds(0 + LEFT_TOOLBAR_WIDTH, 0, 98, paneHeight);

				//first row right aligned
				int rightWidth = width - ( 98 +  LEFT_TOOLBAR_WIDTH);
				rightToolBarCanvas.setBounds(width - rightWidth, 0, rightWidth, paneHeight);

				
				// Filler width is kept at zero or more for narrow panes. It is placed after the
				// 95-pixel combo on the same row.
				int x = Math.max(width - 95, 0);

	           //second row
				comboParent.setBounds(0, paneHeight + topMargin, 95, 16);
				leftFillToolBarCanvas.setBounds(95, paneHeight, x , paneHeight);
			}
			else
			{
				//three rows
				
				//first row left aligned
				leftToolBarCanvas.setBounds(0, 0, LEFT_TOOLBAR_WIDTH, paneHeight);
				linkStyleToolBarCanvas.setBounds(0 + LEFT_TOOLBAR_WIDTH, 0, 98, paneHeight);
				
				//second row (full size)
				rightToolBarCanvas.setBounds(0, paneHeight, width, paneHeight);
				
				int x = Math.max(width - 95, 0);
				
				//third row
				comboParent.setBounds(0, paneHeight * 2 + topMargin, 95, 16);
				
				leftFillToolBarCanvas.setBounds(95, paneHeight * 2  , x , paneHeight);
			}
		}
	}

}
