// Stand-in for the table node of the Oracle connection explorer that the plug-in tests for; there is no such
// explorer here, so nothing implements it.
package oracle.eclipse.tools.database.ui.explorer.virtual;

public interface OracleTableNode {
    /** The explorer element the node hangs under, a Schema for a schema's tables. */
    Object getParent();
}
