/*
 * Editor input that identifies a schema by its name and its connection profile's name instead of
 * keeping the schema object. Each getDTPSchema call looks the profile up again, takes the shared
 * Database of its live connection and searches it for the schema by name, so the result follows
 * the current connection state. getModel builds the diagram model once and caches it, while
 * refreshModel reloads Oracle tables and rebuilds it; both are synchronized on the input. Equality
 * compares the resolved schemas, while the hash uses only the schema name.
 */
package oracle.eclipse.tools.orm.ui.diagram.editor.dbschemas;

import java.util.List;

import oracle.eclipse.tools.common.ui.diagram.editor.NodeDiagramEditorInput;
import oracle.eclipse.tools.common.ui.diagram.model.NodeDiagramModel;
import oracle.eclipse.tools.database.connectivity.catalog.OracleDatabase;
import oracle.eclipse.tools.database.connectivity.catalog.OracleSchema;
import oracle.eclipse.tools.database.connectivity.catalog.OracleTable;
import oracle.eclipse.tools.orm.ui.diagram.OrmDiagramMessages;
import oracle.eclipse.tools.orm.ui.diagram.model.schemaentities.SchemaDiagramModel;

import org.eclipse.datatools.connectivity.IConnectionProfile;
import org.eclipse.datatools.connectivity.IManagedConnection;
import org.eclipse.datatools.connectivity.ProfileManager;
import org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo;
import org.eclipse.datatools.modelbase.sql.schema.Database;
import org.eclipse.datatools.modelbase.sql.schema.Schema;
import org.eclipse.datatools.sqltools.sql.util.ModelUtil;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.IPersistableElement;

public class SchemaViewerInput implements NodeDiagramEditorInput
{
	/**
	 * Only names are kept; the schema itself is resolved on demand through the profile.
	 */
	private String schemaName;
	private String connectionProfile;
	private NodeDiagramModel model;

	public SchemaViewerInput(Schema schema)
	{
		schemaName = schema.getName();
		// get connection profile name
		Database database = schema.getDatabase();
		IConnectionProfile profile = ModelUtil.getConnectionProfile(database);
		// Precondition: the schema's database has a connection profile, since its name is read
		// without a null check.
		connectionProfile = profile.getName();
	}

	public Schema getDTPSchema()
	{
		// Returns null when the profile is gone or has no managed connection, when it is not
		// connected, when the schema name is missing, or when the lookup throws.
		IConnectionProfile profile = ProfileManager.getInstance().getProfileByName(connectionProfile);
		// The managed connection is requested by the ConnectionInfo type id, which is why its raw
		// connection can be cast to ConnectionInfo below.
		IManagedConnection managedConnection = profile == null ? null : profile.getManagedConnection("org.eclipse.datatools.connectivity.sqm.core.connection.ConnectionInfo");
		Schema schema = null;
		if (managedConnection != null)
		{
			try
			{
				if (managedConnection.getConnection() != null)
				{
					ConnectionInfo connectionInfo = (ConnectionInfo) managedConnection.getConnection().getRawConnection();
					if (connectionInfo != null)
					{
						Database database = connectionInfo.getSharedDatabase();
						schema = getSchema(database, schemaName);
					}
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		return schema;
	}

	public boolean exists()
	{
		// The input never reports that it exists and offers no persistable element, so it is not
		// saved for restore.
		return false;
	}

	public ImageDescriptor getImageDescriptor()
	{
		return null;
	}

	public String getName()
	{
		return schemaName;
	}

	public IPersistableElement getPersistable()
	{
		return null;
	}

	public String getToolTipText()
	{
		return schemaName;
	}

	public Object getAdapter( Class adapter )
	{
		return null;
	}

	public String getFactoryId()
	{
		return null;
	}

	public void saveState( IMemento memento )
	{
	}
	
	public synchronized NodeDiagramModel getModel() throws InterruptedException
	{
		// Built lazily on the first call and reused afterwards; a null schema from getDTPSchema is
		// passed to the model constructor as is.
		if (model == null)
		{
			model = new SchemaDiagramModel(getDTPSchema());
		}
		return model;
	}

	/**
	 * Refreshes the schema and rebuilds the cached model.
	 */
	public synchronized NodeDiagramModel refreshModel() throws InterruptedException
	{
		// first refresh the schema tree.
		Schema schema = getDTPSchema();
		// Only Oracle schemas are refreshed, and only their tables; the model is then rebuilt from
		// a second lookup in every case.
		if (schema instanceof OracleSchema)
			((OracleSchema) schema).refresh(OracleTable.TYPE);
		model = new SchemaDiagramModel(getDTPSchema());
		return model;
	}

	public String getPartName()
	{
		// For a schema named HR, the part name is HR, a space, then the diagram label.
		return schemaName + " " + OrmDiagramMessages.diagram;
	}
	
	/**
	 * An input equals itself; two inputs are equal when both resolve to a live schema and those
	 * schemas are equal. While disconnected, no input equals any other.
	 */
	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		} else if (o instanceof SchemaViewerInput) {
			SchemaViewerInput schemaInput = (SchemaViewerInput) o;
			if (schemaInput.getDTPSchema() != null && this.getDTPSchema() != null
					&& schemaInput.getDTPSchema().equals(this.getDTPSchema())) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Equal inputs name the same schema, so the schema name is their hash.
	 */
	@Override
	public int hashCode() {
		return schemaName.hashCode();
	}

	//###################################################################
	// Private helper methods
	//###################################################################
	@SuppressWarnings("unchecked")
	private static Schema getSchema(Database database, String schemaName) {
		Schema schema = null;
		List schemas;
		// Oracle databases supply their schemas through getAllSchemas, other databases through
		// getSchemas.
		if (database instanceof OracleDatabase) {
			schemas = ((OracleDatabase) database).getAllSchemas();
		} else
			schemas = database.getSchemas();
		for (Object schemaObj : schemas) {
			Schema candidateSchema = (Schema) schemaObj;
			// The first exact, case-sensitive name match wins; the result is null when no schema
			// matches.
			if (candidateSchema.getName().equals(schemaName)) {
				schema = candidateSchema;
				break;
			}
		}
		return schema;
	}
}
