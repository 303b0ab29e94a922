/*
 * Holds the localized strings for the ORM diagram UI as public static fields, which the static
 * initializer fills from the "orm_diagram_ui" message bundle when the class is first loaded. The
 * actions in this document read these fields for menu text, tooltips, dialog titles and messages,
 * and log messages.
 */
package oracle.eclipse.tools.orm.ui.diagram;

import org.eclipse.osgi.util.NLS;

public class OrmDiagramMessages {
	static {
		// Eclipse NLS matches each public static String field to the bundle key of the same name,
		// so a renamed field needs its key renamed too, or it gets the NLS missing-message text
		// instead of a translation.
		NLS.initializeMessages("orm_diagram_ui", OrmDiagramMessages.class);
	}

	public static String diagram;

	public static String entities;

	public static String openSrcFile;

	public static String openPersistenceXml;

	public static String deleteEntityText;

	public static String deleteEntityDlgTitle;

	/**
	 * Used by DeleteEntityAction as a String.format pattern with a single argument, the entity's
	 * class name.
	 */
	public static String deleteEntityDlgMsg;

	public static String entity;

	public static String id;

	public static String compId;

	public static String basic;

	public static String embedded;

	public static String one_to_many;

	public static String one_to_one;

	public static String many_to_one;

	public static String many_to_many;

	public static String mapProp;

	public static String unmapProp;

	public static String unmapPropTooltip;

	public static String entityFromDbTooltip;

	public static String entityFromDbContextMenuText;

	public static String entityFromClassTooltip;

	public static String entityFromClassContextMenuText;

	public static String hideRelationContextMenuText;

	public static String hideO2OText;

	public static String hideO2MText;

	public static String hideM2OText;

	public static String hideM2MText;

	public static String hideO2OContextMenuText;

	public static String hideO2MContextMenuText;

	public static String hideM2OContextMenuText;

	public static String hideM2MContextMenuText;

	public static String openSqlScrapbook;

	public static String openSqlScrapbookTooltip;

	public static String openScrapbookActionScrapbookTitle;

	public static String newTableActionText;

	public static String addTableToDiagramMsg;

	public static String showInProjectExplorer;

	public static String showInProjectExplorerErrorMessage;

	public static String launchSchemaViewerInterruptedMsg;

	public static String refreshColumnTypeTaskName;

	public static String buildSchemaModelTaskName;

	public static String buildForeignKeyRelationshipTaskName;

	public static String noValidJpaProjectErrorTitle;

	public static String noValidJpaProjectErrorMsg;

	public static String noJpaEntityMsg;
}
