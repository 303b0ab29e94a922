package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.ui.IActionDelegate;

/**
 * This is a delegate that supports launching ORM entity diagram editor from
 * object explorer (eclipse project explorer view).
 */
public class LaunchEntityEditorActionDelegate implements IActionDelegate {
	/**
	 * Each delegate owns its own action, so its selection state is not shared with the navigator
	 * provider.
	 */
	private final LaunchEntityEditorAction action;

	public LaunchEntityEditorActionDelegate() {
		action = new LaunchEntityEditorAction();
	}

	public void run(IAction action) {
		this.action.run();
	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.action.selectionChanged(selection);
	}
}
