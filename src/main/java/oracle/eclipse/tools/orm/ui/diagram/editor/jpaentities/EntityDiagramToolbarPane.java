/*
 * Builds the toolbar strip shown above the JPA entity diagram. An SWT canvas painted with a
 * stretched background image hosts several draw2d FigureCanvases: an empty filler, a group of two
 * entity-creation buttons, a group of four relationship toggles, and link-style, zoom and
 * right-hand parts from the superclass. Each button is a draw2d Label whose mouse press builds and
 * runs an action, then moves keyboard focus to the viewer's control. updateToolbar keeps the
 * toggle icons in step with the editor's show flags. A resize listener on the parent wraps all
 * parts over one, two or three rows of paneHeight each.
 */
package oracle.eclipse.tools.orm.ui.diagram.editor.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramToolbarPane;
import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.NewEntityFromClassAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.NewEntityFromDBAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideM2MAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideM2OAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideO2MAction;
import oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities.ToggleHideO2OAction;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaEntityModel;

import org.eclipse.draw2d.Figure;
import org.eclipse.draw2d.FigureCanvas;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.MouseEvent;
import org.eclipse.draw2d.MouseListener;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Dimension;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.core.context.persistence.ClassRef;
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

public class EntityDiagramToolbarPane extends NodeDiagramToolbarPane {

    /**
     * Empty filler canvas. In the one-row layout it takes whatever width is left of the button
     * groups; in wrapped layouts it sits to the right of the zoom combo.
     */
    private FigureCanvas leftFillToolBarCanvas;
    /**
     * Canvas and background figure for the first group, which holds the two entity-creation
     * buttons in LEFT_TOOLBAR_WIDTH1 pixels.
     */
    private FigureCanvas leftToolBarCanvas;
    private Figure leftToolBarBGFigure;

    /**
     * Canvas and background figure for the second group, which holds the four relationship toggles
     * in LEFT_TOOLBAR_WIDTH2 pixels.
     */
    private FigureCanvas leftToolBarCanvas2;
    private Figure leftToolBarBGFigure2;

    private Label entityFromDbBtn;
    private Label entityFromClassBtn;

    /**
     * Relationship toggles. Their icon is set in updateToolbar to either the normal image or the
     * hide image.
     */
    private Label o2oBtn;
    private Label o2mBtn;
    private Label m2oBtn;
    private Label m2mBtn;

    // images
    private Image entityFromDbImg = Activator.Images.ENTITY_FROM_DB_IMAGE
        .getImage();
    private Image entityFromDbHoverImg = Activator.Images.ENTITY_FROM_DB_HOVER_IMAGE
        .getImage();
    private Image entityFromClassImg = Activator.Images.ENTITY_FROM_CLASS_IMAGE
            .getImage();
    private Image entityFromClassHoverImg = Activator.Images.ENTITY_FROM_CLASS_HOVER_IMAGE
            .getImage();

    /**
     * Each relationship kind has three images: normal, hover, and a hide image used while that
     * kind is not shown.
     */
    private Image o2oImg = Activator.Images.ONE_TO_ONE_TB_IMAGE
            .getImage();
    private Image o2oHoverImg = Activator.Images.ONE_TO_ONE_HOVER_IMAGE
            .getImage();
    private Image o2oHideImg = Activator.Images.ONE_TO_ONE_HIDE_IMAGE
            .getImage();
    private Image o2mImg = Activator.Images.ONE_TO_MANY_TB_IMAGE
            .getImage();
    private Image o2mHoverImg = Activator.Images.ONE_TO_MANY_HOVER_IMAGE
            .getImage();
    private Image o2mHideImg = Activator.Images.ONE_TO_MANY_HIDE_IMAGE
            .getImage();
    private Image m2oImg = Activator.Images.MANY_TO_ONE_TB_IMAGE
            .getImage();
    private Image m2oHoverImg = Activator.Images.MANY_TO_ONE_HOVER_IMAGE
            .getImage();
    private Image m2oHideImg = Activator.Images.MANY_TO_ONE_HIDE_IMAGE
            .getImage();
    private Image m2mImg = Activator.Images.MANY_TO_MANY_TB_IMAGE
            .getImage();
    private Image m2mHoverImg = Activator.Images.MANY_TO_MANY_HOVER_IMAGE
            .getImage();
    private Image m2mHideImg = Activator.Images.MANY_TO_MANY_HIDE_IMAGE
            .getImage();


    /**
     * The first group fits two 24-pixel buttons at x 5 and 34, ending at 58 of 65. The second
     * group fits four at x 0, 29, 58 and 87, ending at 111 of 120. The combined 185 is the
     * filler's nominal width and the x of the link-style part in the two-row layout.
     */
    private static final int LEFT_TOOLBAR_WIDTH1 = 65;
    private static final int LEFT_TOOLBAR_WIDTH2 = 120;
    private static final int LEFT_TOOLBAR_WIDTH = LEFT_TOOLBAR_WIDTH1 + LEFT_TOOLBAR_WIDTH2;

    /**
     * Height of every button. Buttons are centred vertically at (paneHeight - IMAGE_HEIGHT) / 2.
     */
    protected static final int IMAGE_HEIGHT = 22;

    /**
     * Parent width below which the toolbar wraps. It equals the sum of the fixed widths in the
     * one-row layout: 95 + 95 + 98 + 120 + 65 = 473. The field is static and not final, so it is
     * shared by all instances.
     */
    private static int wrappingMinSize = 473;
    protected int labelWidth = -1;
    protected int labelYPos = -1;


    /**
     * Constructs the entity diagram toolbar pane.
     *
     * @param parent
     *            the parent composite
     */
    public EntityDiagramToolbarPane(Composite parent) {

        // toolbarCanvas is the inherited field that every child canvas below uses as its parent.
        // Only horizontal fill is set here; the height hint is supplied later by the resize
        // listener.
        toolbarCanvas = new Canvas(parent, SWT.NONE);
        GridData gd = new GridData();
        gd.horizontalAlignment = SWT.FILL;
        toolbarCanvas.setLayoutData(gd);


        // stretch the background image over the whole toolbar
        toolbarCanvas.addPaintListener(new PaintListener() {

            // Scales the whole source image into the current client area. It stretches in both
            // directions regardless of aspect ratio.
            public void paintControl(PaintEvent event) {
                Rectangle imageRect = toolbarBgImage.getBounds();
                Rectangle rect = toolbarCanvas.getClientArea();
                event.gc.drawImage(toolbarBgImage, 0, 0, imageRect.width, imageRect.height, rect.x, rect.y, rect.width, rect.height);

            }

        });
        // Listens on the parent, not the toolbar itself, because the row count depends on the
        // parent's width.
        parent.addControlListener(new EntityToolbarControlListener());

        // Called before the create methods, which size their figures from paneHeight.
        setSizeVariables();

        createLeftFillCanvas();
        createLeftToolBar();
        createLeftToolBar2();
        createLinkStyleToolBar();
        createZoomCombo(toolbarCanvas);
        createRightToolBar();
    }


    /**
     * Casts the inherited graphical editor. The assert only runs with assertions enabled;
     * otherwise an editor of another type fails here with a ClassCastException.
     */
    protected JpaEntityDiagramEditor getJpaEntityEditor() {
        assert(getGraphicalEditor() instanceof JpaEntityDiagramEditor);
        return (JpaEntityDiagramEditor) getGraphicalEditor();
    }
    
    /**
     * Refreshes the inherited parts first, then sets each toggle icon from the editor's flag. For
     * example, when showM2O() is false, m2oBtn shows m2oHideImg, and when it is true, it shows
     * m2oImg.
     */
    @Override
    public void updateToolbar(){
        super.updateToolbar();
        JpaEntityDiagramEditor jpaEditor = getJpaEntityEditor();
        
        if(jpaEditor.showO2O()){
            o2oBtn.setIcon(o2oImg);
        }
        else{
            o2oBtn.setIcon(o2oHideImg);
        }    
        if(jpaEditor.showO2M()){
            o2mBtn.setIcon(o2mImg);
        }
        else{
            o2mBtn.setIcon(o2mHideImg);
        }
        if(jpaEditor.showM2O()){
            m2oBtn.setIcon(m2oImg);
        }
        else{
            m2oBtn.setIcon(m2oHideImg);
        }
        if(jpaEditor.showM2M()){
            m2mBtn.setIcon(m2mImg);
        }
        else{
            m2mBtn.setIcon(m2mHideImg);
        }
    
    }


    /**
     * The filler has no scroll bars and no children. Its minimum and preferred sizes are
     * LEFT_TOOLBAR_WIDTH by paneHeight, but its real bounds are always set in controlResized.
     */
    private void createLeftFillCanvas() {

        leftFillToolBarCanvas = new FigureCanvas(toolbarCanvas);
        leftFillToolBarCanvas
                .setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
        leftFillToolBarCanvas
                .setVerticalScrollBarVisibility(FigureCanvas.NEVER);
        ToolBarFigure leftFillBGFigure = new ToolBarFigure(this);
        leftFillBGFigure.setLayoutManager(new XYLayout());
        leftFillBGFigure.setMinimumSize(new Dimension(LEFT_TOOLBAR_WIDTH, paneHeight));
        leftFillBGFigure.setPreferredSize(new Dimension(LEFT_TOOLBAR_WIDTH, paneHeight));
        leftFillToolBarCanvas.setContents(leftFillBGFigure);

    }



    /**
     * Uses an XYLayout, so each button's position is the rectangle constraint passed in
     * layoutLeftToolBarButtons. The buttons must be created first because the layout step adds
     * them to the figure.
     */
    private void createLeftToolBar() {

        leftToolBarCanvas = new FigureCanvas(toolbarCanvas);
        leftToolBarCanvas.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
        leftToolBarCanvas.setVerticalScrollBarVisibility(FigureCanvas.NEVER);
        leftToolBarBGFigure = new ToolBarFigureWithSeparator(this, false);
        leftToolBarBGFigure.setLayoutManager(new XYLayout());
        leftToolBarBGFigure.setMinimumSize(new Dimension(
                LEFT_TOOLBAR_WIDTH1, paneHeight));
        leftToolBarBGFigure.setPreferredSize(new Dimension(
                LEFT_TOOLBAR_WIDTH1, paneHeight));
        leftToolBarCanvas.setContents(leftToolBarBGFigure);
        createLeftToolBarButtons();
        layoutLeftToolBarButtons();

    }

    /**
     * Same structure as createLeftToolBar, for the four relationship toggles in a
     * LEFT_TOOLBAR_WIDTH2-wide figure.
     */
    private void createLeftToolBar2() {

        leftToolBarCanvas2 = new FigureCanvas(toolbarCanvas);
        leftToolBarCanvas2.setHorizontalScrollBarVisibility(FigureCanvas.NEVER);
        leftToolBarCanvas2.setVerticalScrollBarVisibility(FigureCanvas.NEVER);
        leftToolBarBGFigure2 = new ToolBarFigureWithSeparator(this, false);
        leftToolBarBGFigure2.setLayoutManager(new XYLayout());
        leftToolBarBGFigure2.setMinimumSize(new Dimension(
                LEFT_TOOLBAR_WIDTH2, paneHeight));
        leftToolBarBGFigure2.setPreferredSize(new Dimension(
                LEFT_TOOLBAR_WIDTH2, paneHeight));
        leftToolBarCanvas2.setContents(leftToolBarBGFigure2);
        createLeftToolBarButtons2();
        layoutLeftToolBarButtons2();

    }

    private void createLeftToolBarButtons() {
        createEntityFromDbBtn();
        createEntityFromClassBtn();
    }

    private void createLeftToolBarButtons2() {
        createO2OBtn();
        createO2MBtn();
        createM2OBtn();
        createM2MBtn();
    }

    /**
     * The hover listener gets a default HoverCondition. On press, the project is read from the
     * root edit part's model, which is asserted to be a JpaEntityModel, and a
     * NewEntityFromDBAction is run for it.
     */
    private void createEntityFromDbBtn() {
        entityFromDbBtn = new Label(entityFromDbImg);
        entityFromDbBtn.setToolTip(new Label(OrmDiagramMessages.entityFromDbTooltip));
        entityFromDbBtn.setOpaque(false);
        entityFromDbBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
                entityFromDbBtn, entityFromDbImg, entityFromDbHoverImg, new HoverCondition()));
        
        entityFromDbBtn.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me) {
                NodeDiagramPart modelPart = getGraphicalEditor().getModelEditPart();
                Object obj = modelPart.getModel();
                assert(obj instanceof JpaEntityModel);
                JpaProject jpaProj = ((JpaEntityModel)obj).getJpaProject();
                
                NewEntityFromDBAction action = new NewEntityFromDBAction(jpaProj);
                action.run();

                viewer.getControl().forceFocus();
            }
        });
    }
    
    /**
     * Unlike the database button, the project and the selected class both come from the editor. A
     * new action is built on every press, so it always sees the current selection.
     */
    private void createEntityFromClassBtn() {
        
        entityFromClassBtn = new Label(entityFromClassImg);
        entityFromClassBtn.setToolTip(new Label(OrmDiagramMessages.entityFromClassTooltip));
        entityFromClassBtn.setOpaque(false);
        
        entityFromClassBtn.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me) {
                JpaProject jpaProj = getJpaEntityEditor().getJpaProject();
                ClassRef classRef = getJpaEntityEditor().getSelectedClass();
                
                NewEntityFromClassAction action = new NewEntityFromClassAction(jpaProj, classRef);
                action.run();
                
                viewer.getControl().forceFocus();
            }
        });
        
        entityFromClassBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
                entityFromClassBtn, entityFromClassImg, entityFromClassHoverImg, new HoverCondition()));
    }
    
    private void createO2OBtn() {
        o2oBtn = new Label(o2oImg);
        o2oBtn.setToolTip(new Label(OrmDiagramMessages.hideO2OText));
        o2oBtn.setOpaque(false);
        
        // enableHover returns true only while one-to-one relationships are shown. The hover image
        // is thus tied to the visible state, while the hide icon applies when they are hidden.
        HoverCondition o2oHoverCondition = new HoverCondition(){
            @Override
            public boolean enableHover(){
                return getJpaEntityEditor().showO2O();
            }
        };
        
        o2oBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
                o2oBtn, o2oImg, o2oHoverImg, o2oHoverCondition));
        
        // Each press builds a fresh toggle action for the current editor and runs it. The tooltip
        // text doubles as the action's text.
        o2oBtn.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me) {
                JpaEntityDiagramEditor jpaEditor = getJpaEntityEditor();
                ToggleHideO2OAction action = new ToggleHideO2OAction(jpaEditor, OrmDiagramMessages.hideO2OText);
                action.run();
                viewer.getControl().forceFocus();
            }
        });
    }
    
    /**
     * Same pattern as createO2OBtn, applied to one-to-many relationships and the showO2M flag.
     */
    private void createO2MBtn() {
        o2mBtn = new Label(o2mImg);
        o2mBtn.setToolTip(new Label(OrmDiagramMessages.hideO2MText));
        o2mBtn.setOpaque(false);
        
        HoverCondition o2mHoverCondition = new HoverCondition(){
            @Override
            public boolean enableHover(){
                return getJpaEntityEditor().showO2M();
            }
        };
        
        o2mBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
                o2mBtn, o2mImg, o2mHoverImg, o2mHoverCondition));
        
        o2mBtn.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me) {
                JpaEntityDiagramEditor jpaEditor = getJpaEntityEditor();
                ToggleHideO2MAction action = new ToggleHideO2MAction(jpaEditor, OrmDiagramMessages.hideO2MText);
                action.run();
                viewer.getControl().forceFocus();
            }
        });
    
    }
    
    /**
     * Same pattern as createO2OBtn, applied to many-to-one relationships and the showM2O flag.
     */
    private void createM2OBtn() {
        m2oBtn = new Label(m2oImg);
        m2oBtn.setToolTip(new Label(OrmDiagramMessages.hideM2OText));
        m2oBtn.setOpaque(false);
        
        HoverCondition m2oHoverCondition = new HoverCondition(){
            @Override
            public boolean enableHover(){
                return getJpaEntityEditor().showM2O();
            }
        };
        
        m2oBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
                m2oBtn, m2oImg, m2oHoverImg, m2oHoverCondition));
        
        m2oBtn.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me) {
                JpaEntityDiagramEditor jpaEditor = getJpaEntityEditor();
                ToggleHideM2OAction action = new ToggleHideM2OAction(jpaEditor, OrmDiagramMessages.hideM2OText);
                action.run();
                viewer.getControl().forceFocus();
            }
        });
    
    }
    
    /**
     * Same pattern as createO2OBtn, applied to many-to-many relationships and the showM2M flag.
     */
    private void createM2MBtn() {
        m2mBtn = new Label(m2mImg);
        m2mBtn.setToolTip(new Label(OrmDiagramMessages.hideM2MText));
        m2mBtn.setOpaque(false);
        
        HoverCondition m2mHoverCondition = new HoverCondition(){
            @Override
            public boolean enableHover(){
                return getJpaEntityEditor().showM2M();
            }
        };
        
        m2mBtn.addMouseMotionListener(new ToolBarMouseMotionListener(
                m2mBtn, m2mImg, m2mHoverImg, m2mHoverCondition));
        
        m2mBtn.addMouseListener(new MouseListener.Stub() {
            public void mousePressed(MouseEvent me) {
                JpaEntityDiagramEditor jpaEditor = getJpaEntityEditor();
                ToggleHideM2MAction action = new ToggleHideM2MAction(jpaEditor, OrmDiagramMessages.hideM2MText);
                action.run();
                viewer.getControl().forceFocus();
            }
        });
    
    }
    

    /**
     * Places the two buttons with a 5-pixel inset before each one. With a paneHeight of 30, for
     * example, y = 4, and the buttons occupy x 5–28 and 34–57.
     */
    private void layoutLeftToolBarButtons() {

        int xinset = 5;
        int y = (paneHeight - IMAGE_HEIGHT) / 2;
        int nextX = xinset;
        org.eclipse.draw2d.geometry.Rectangle r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, IMAGE_HEIGHT);
        leftToolBarBGFigure.add(entityFromDbBtn, r);
        nextX += 24 + xinset;
        r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, IMAGE_HEIGHT);
        leftToolBarBGFigure.add(entityFromClassBtn, r);
        nextX += 24 + xinset;

    }

    /**
     * Unlike the first group, this one starts at x 0 with no leading inset. The four buttons land
     * at 0, 29, 58 and 87, so the last ends at 111.
     */
    private void layoutLeftToolBarButtons2() {

        int xinset = 5;
        int y = (paneHeight - IMAGE_HEIGHT) / 2;
        int nextX = 0;
        org.eclipse.draw2d.geometry.Rectangle r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, IMAGE_HEIGHT);
        leftToolBarBGFigure2.add(o2oBtn, r);
        nextX += 24 + xinset;
        r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, IMAGE_HEIGHT);
        leftToolBarBGFigure2.add(o2mBtn, r);
        nextX += 24 + xinset;
        r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, IMAGE_HEIGHT);
        leftToolBarBGFigure2.add(m2oBtn, r);
        nextX += 24 + xinset;
        r = new org.eclipse.draw2d.geometry.Rectangle(nextX, y, 24, IMAGE_HEIGHT);
        leftToolBarBGFigure2.add(m2mBtn, r);

    }

    /**
     * Recomputes the toolbar height and every part's bounds whenever the parent is resized.
     */
    private class EntityToolbarControlListener implements ControlListener {

        public void controlMoved(ControlEvent e) {

        }

        // wraps the toolbar parts over one to three rows depending on the available width
        public void controlResized(ControlEvent e) {

            // The parent's width, not the toolbar's own width, drives every choice below.
            int width = toolbarCanvas.getParent().getSize().x;

            int height = 0;

            // Worked cases: width 500 gives one row, width 400 gives two (it is at least 378), and
            // width 300 gives three.
            int nRows = 1;
            if (width < wrappingMinSize) {
                if (width >= 378) {
                    nRows = 2;
                } else {
                    nRows = 3;
                }
            }
            height = nRows * paneHeight;

            // A new GridData carries the height for the chosen row count. The parent is laid out
            // again so the toolbar canvas takes its new size before the children are placed.
            GridData gd = new GridData();
            gd.horizontalAlignment = SWT.FILL;
            gd.heightHint = height;
            gd.widthHint = width;
            toolbarCanvas.setLayoutData(gd);
            toolbarCanvas.getParent().layout();

            // Vertical offset that centres the 16-pixel-high zoom combo in a row. A paneHeight of
            // 30 gives 7.
            int topMargin = (paneHeight - 16) / 2;
            if (nRows == 1) {

                // [left fill, left toolbar 1, left toolbar 2, link style, zoom & label, right toolbar]

                int x = width;
                // Parts are packed from the right edge leftward. At width 600: the right toolbar
                // sits at 505, the combo at 410, link style at 312, group two at 192, group one at
                // 127, and the filler spans 0–127. At width 473, the filler's width drops to 0.
                rightToolBarCanvas.setBounds(x - 95, 0,
                        95,
                        paneHeight);
                x -= 95;

                comboParent.setBounds(x - 95, topMargin,
                        95, 16);
                x -= 95;

                linkStyleToolBarCanvas.setBounds(x - 98,
                        0, 98,
                        paneHeight);
                x -= 98;
                
                leftToolBarCanvas2.setBounds(x - LEFT_TOOLBAR_WIDTH2, 0, LEFT_TOOLBAR_WIDTH2,
                        paneHeight);
                x -= LEFT_TOOLBAR_WIDTH2;

                leftToolBarCanvas.setBounds(x - LEFT_TOOLBAR_WIDTH1, 0, LEFT_TOOLBAR_WIDTH1,
                        paneHeight);

                leftFillToolBarCanvas.setBounds(0, 0, x - LEFT_TOOLBAR_WIDTH1,
                        paneHeight);

            } else if (nRows == 2) {
                // [left toolbar 1, left toolbar 2, link style, right toolbar]
                // [zoom & label, left fill]

                leftToolBarCanvas.setBounds(0, 0, LEFT_TOOLBAR_WIDTH1, paneHeight);
                // Group two starts immediately after group one's 65 pixels. Link style follows at
                // 185.
                leftToolBarCanvas2.setBounds(LEFT_TOOLBAR_WIDTH1, 0, LEFT_TOOLBAR_WIDTH2 , paneHeight);

                linkStyleToolBarCanvas.setBounds(
                		LEFT_TOOLBAR_WIDTH, 0,
                        98,
                        paneHeight);

                // The right part takes everything after 185 + 98 = 283. At width 400, for example,
                // it is 117 wide at x 283; at the 378 threshold it is 95.
                int rightWidth = width - LEFT_TOOLBAR_WIDTH - 98;
                rightToolBarCanvas.setBounds(width - rightWidth, 0,
                        rightWidth, paneHeight);
                // Clamped at zero so a very narrow parent never yields a negative width. The
                // filler starts at 95, after the combo, and so reaches the right edge.
                int x = Math.max(width
                        - 95, 0);
                comboParent.setBounds(0, paneHeight+topMargin,
                        95, 16);
                leftFillToolBarCanvas.setBounds(95, paneHeight,
                        x , paneHeight);

            } else {
                // [left toolbar 1, left toolbar 2]
                // [link style, right toolbar]
                // [zoom & label, left fill]

                leftToolBarCanvas.setBounds(0, 0, LEFT_TOOLBAR_WIDTH1, paneHeight);
                // In three rows, group two stretches to fill the rest of the first row instead of
                // keeping its 120-pixel width.
                leftToolBarCanvas2.setBounds(LEFT_TOOLBAR_WIDTH1, 0, width-LEFT_TOOLBAR_WIDTH1, paneHeight);

                linkStyleToolBarCanvas.setBounds(0, paneHeight,
                        98, paneHeight);
                // The right part fills the second row after the 98-pixel link-style part.
                rightToolBarCanvas.setBounds(
                        98, paneHeight, width - 98,
                        paneHeight);
                int x = Math.max(width
                        - 95, 0);

                // The combo and filler move to the third row, offset by two row heights.
                comboParent.setBounds(0,
                        paneHeight * 2 + topMargin,
                        95, 16);
                leftFillToolBarCanvas.setBounds(95,
                        paneHeight * 2, x,
                        paneHeight);
            }

        }


    }



}
