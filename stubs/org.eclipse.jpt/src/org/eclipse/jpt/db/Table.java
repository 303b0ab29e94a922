// Stand-in for the JPA tools' db layer (org.eclipse.jpt.db), which no registry serves: a table,
// wrapping DTP's served modelbase.sql Table and its PrimaryKey.
package org.eclipse.jpt.db;

import java.util.List;

import org.eclipse.datatools.modelbase.sql.constraints.PrimaryKey;
import org.eclipse.datatools.modelbase.sql.tables.BaseTable;

public final class Table {
    private final org.eclipse.datatools.modelbase.sql.tables.Table dtpTable;

    Table(org.eclipse.datatools.modelbase.sql.tables.Table dtpTable) {
        this.dtpTable = dtpTable;
    }

    public String getName() {
        return dtpTable.getName();
    }

    public int getPrimaryKeyColumnsSize() {
        return primaryKeyMembers().size();
    }

    /** The primary key's column; the table's key must have exactly one. */
    public Column getPrimaryKeyColumn() {
        List<?> members = primaryKeyMembers();
        if (members.size() != 1) {
            throw new IllegalStateException("Table " + getName() + " has " + members.size() + " primary key columns");
        }
        return new Column((org.eclipse.datatools.modelbase.sql.tables.Column) members.get(0));
    }

    private List<?> primaryKeyMembers() {
        PrimaryKey pk = dtpTable instanceof BaseTable ? ((BaseTable) dtpTable).getPrimaryKey() : null;
        return pk == null ? List.of() : pk.getMembers();
    }
}
