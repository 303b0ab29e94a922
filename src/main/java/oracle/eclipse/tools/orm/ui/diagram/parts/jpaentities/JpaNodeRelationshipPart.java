/*
 * Edit part for JPA relationship links that shows or hides its figure by matching the link's
 * cardinality bits against a filter mask.
 */
package oracle.eclipse.tools.orm.ui.diagram.parts.jpaentities;

import oracle.eclipse.tools.common.ui.diagram.parts.NodeRelationshipPart;
import oracle.eclipse.tools.orm.ui.diagram.model.jpaentities.JpaNodeRelationship;

import org.eclipse.draw2d.IFigure;

public class JpaNodeRelationshipPart extends NodeRelationshipPart
{
	
	public void updateLinkProperties(byte filter)
	{
		Object obj = this.getModel();

		assert obj instanceof JpaNodeRelationship;

		JpaNodeRelationship jpaRelation = (JpaNodeRelationship)obj;
		byte cardinality = jpaRelation.getCardinality();

		IFigure fig = getFigure();
		// The link is visible when any bit is shared: filter 0x03 with cardinality 0x02 shows it,
		// while cardinality 0x04 hides it.
		if ((filter & cardinality) != 0)
		{
			fig.setVisible(true);	
		}
		else
		{
			fig.setVisible(false);	
		}
	}

}
