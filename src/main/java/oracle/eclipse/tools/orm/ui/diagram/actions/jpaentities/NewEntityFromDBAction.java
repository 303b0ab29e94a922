/*
 * Starts entity generation from a database for a JPA project. It does this through the UI support
 * registered for the project's JPA platform, with an empty selection.
 */
package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jpt.core.JpaProject;
import org.eclipse.jpt.ui.JpaPlatformUi;
import org.eclipse.jpt.ui.internal.platform.JpaPlatformUiRegistry;

import ui.Activator;

public class NewEntityFromDBAction extends Action {
	private JpaProject jpaProj = null;

	public NewEntityFromDBAction(JpaProject jpaProj) {
		this.jpaProj = jpaProj;

		setText(OrmDiagramMessages.entityFromDbTooltip);
		setImageDescriptor(Activator.Images.ENTITY_FROM_DB_IMAGE
				.getImageDescriptor());
	}

	public void run() {
		// An empty selection is passed, so only the project guides generation.
		jpaPlatformUi(jpaProj).generateEntities(jpaProj,
				new StructuredSelection());
	}

	/**
	 * The platform UI is looked up by the core platform's id, for example the id of the project's
	 * JpaPlatform.
	 */
	private JpaPlatformUi jpaPlatformUi(JpaProject project) {
		String coreJpaPlatformId = project.getJpaPlatform().getId();

		return JpaPlatformUiRegistry.instance().getJpaPlatformUi(
				coreJpaPlatformId);
	}
}
