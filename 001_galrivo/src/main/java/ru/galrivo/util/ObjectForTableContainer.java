/*
 * Adapts a list of ObjectForTable rows to lookups by row and column index. The column count, names
 * and widths come from the first row alone, so every row is expected to share its layout. The list
 * is kept by reference.
 */
package ru.galrivo.util;

import java.util.List;

/**
 * Набор строк {@link ObjectForTable}, из которого читает {@link ListTableModel}.
 * Столбцы описывает первая строка.
 */
public class ObjectForTableContainer {

    private final List<ObjectForTable> list;

    public ObjectForTableContainer(List<ObjectForTable> list) {
        this.list = list;
    }

    public List<ObjectForTable> getList() {
        return list;
    }

    public int getRowCount() {
        return list.size();
    }

    public int getColumnCount() {
        // An empty list reports 0 columns here, while the name and width lookups below read row 0
        // and throw IndexOutOfBoundsException on an empty list.
        return list.isEmpty() ? 0 : list.get(0).getColumnCount();
    }

    public Object getColumnValue(int row, int column) {
        return list.get(row).getColumnValue(column);
    }

    public String getColumnName(int column) {
        return list.get(0).getColumnName(column);
    }

    public Integer getColumnWidth(int column) {
        return list.get(0).getColumnWidth(column);
    }

    public Object getId(int row) {
        return list.get(row).getId();
    }
}
