/*
 * Keeps a replaceable list of TableRow and reads cell values from it by row and column, while
 * subclasses fix the column count, names and widths. setListRow stores the given list itself, so
 * later changes to that list show here.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

/**
 * Строки таблицы ObjectTable и описание ее столбцов: количество, названия, ширины.
 */
public abstract class TableStructure {

    private List<TableRow> listRow = new ArrayList<TableRow>();

    public List<TableRow> getListRow() {
        return listRow;
    }

    public void setListRow(List<TableRow> listRow) {
        this.listRow = listRow;
    }

    public Object getColumnValue(int row, int column) {
        return listRow.get(row).getColumnValue(column);
    }

    public abstract int getColumnCount();

    public abstract String getColumnName(int column);

    public abstract int getColumnWidth(int column);
}
