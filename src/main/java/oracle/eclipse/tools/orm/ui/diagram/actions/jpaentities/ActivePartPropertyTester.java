package oracle.eclipse.tools.orm.ui.diagram.actions.jpaentities;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

/**
 * Tests whether the active part has the expected id. plugin.xml uses it to keep the popup
 * contribution of LaunchEntityEditorActionDelegate out of the Project Explorer, whose menu gets
 * the same item from LaunchEntityEditorActionProvider.
 */
public class ActivePartPropertyTester extends PropertyTester {

	public boolean test(Object receiver, String property, Object[] args,
			Object expectedValue) {
		IWorkbenchWindow window = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow();
		IWorkbenchPage page = null;

		if (window != null) {
			page = window.getActivePage();
		}
		IWorkbenchPartReference ref = null;
		if (page != null) {
			ref = page.getActivePartReference();
		}
		// No window, no page or no active part gives false. The id is compared with equals, so an
		// expected value that is not a String never matches; receiver, property and args are not
		// used.
		return ref != null && ref.getId().equals(expectedValue);
	}
}
