// Stand-in for the JPA tools' db layer (org.eclipse.jpt.db), which no registry serves: a column,
// wrapping DTP's served modelbase.sql Column.
package org.eclipse.jpt.db;

public final class Column {
    private final org.eclipse.datatools.modelbase.sql.tables.Column dtpColumn;

    Column(org.eclipse.datatools.modelbase.sql.tables.Column dtpColumn) {
        this.dtpColumn = dtpColumn;
    }

    public String getName() {
        return dtpColumn.getName();
    }
}
