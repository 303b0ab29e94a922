// Stand-in for the JPA tools' db layer (org.eclipse.jpt.db), which no registry serves: a schema,
// wrapping DTP's served modelbase.sql Schema.
package org.eclipse.jpt.db;

import java.util.ArrayList;
import java.util.List;

public final class Schema {
    private final org.eclipse.datatools.modelbase.sql.schema.Schema dtpSchema;

    Schema(org.eclipse.datatools.modelbase.sql.schema.Schema dtpSchema) {
        this.dtpSchema = dtpSchema;
    }

    public String getName() {
        return dtpSchema.getName();
    }

    public List<Table> getTables() {
        List<Table> tables = new ArrayList<Table>();
        for (Object t : dtpSchema.getTables()) {
            tables.add(new Table((org.eclipse.datatools.modelbase.sql.tables.Table) t));
        }
        return tables;
    }

    /**
     * The table of that name: an exact match first, else one that differs only in case (databases
     * fold unquoted identifiers); null when there is none.
     */
    public Table getTableNamed(String name) {
        Table caseMatch = null;
        for (Table t : getTables()) {
            if (t.getName().equals(name)) {
                return t;
            }
            if (caseMatch == null && t.getName().equalsIgnoreCase(name)) {
                caseMatch = t;
            }
        }
        return caseMatch;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Schema && ((Schema) o).dtpSchema == dtpSchema;
    }

    @Override
    public int hashCode() {
        return dtpSchema.hashCode();
    }
}
