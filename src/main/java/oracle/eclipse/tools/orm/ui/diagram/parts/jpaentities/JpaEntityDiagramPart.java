/*
 * Top-level diagram edit part that, when the model has no children, adds a fixed 350 by 50 label
 * showing noJpaEntityMsg at the top-left of the base figure.
 */
package oracle.eclipse.tools.orm.ui.diagram.parts.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.parts.NodeDiagramPart;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.Label;
import org.eclipse.draw2d.geometry.Rectangle;

/**
 * The part responsible for its figure
 *
 */
public class JpaEntityDiagramPart extends NodeDiagramPart
{
	@Override
	protected IFigure createFigure()
	{
		IFigure figure = super.createFigure();
		if (this.getModelChildren().size() == 0)
		{
			Label emptyModelLabel = new Label();
			emptyModelLabel.setText(OrmDiagramMessages.noJpaEntityMsg);
			emptyModelLabel.setBounds(new Rectangle(0, 0, 350, 50));	
			figure.add(emptyModelLabel);
		}

		return figure;
	}
	
}
