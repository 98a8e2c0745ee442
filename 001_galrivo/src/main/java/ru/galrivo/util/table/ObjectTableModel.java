/*
 * Swing table model backed by a TableStructure, which owns the row list and supplies column count,
 * names and cell values; each mutating method changes that list and then fires an event so
 * attached tables repaint.
 */
package ru.galrivo.util.table;

import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ObjectTableModel extends AbstractTableModel 
{
    private TableStructure tableStructure;

    public ObjectTableModel(TableStructure tableStructure) 
    {
        this.tableStructure = tableStructure;
    }

	public List<TableRow> getList() {
		return tableStructure.getListRow();
	}


	public void insertLine(TableRow object) {
		tableStructure.getListRow().add(object);
        fireTableDataChanged();
	}


	public void insertList(List<TableRow> list) {
		// New rows go at the end: with 3 existing rows and 2 added, rows 3 to 4 are reported; an
		// empty list gives lastRow below firstRow and no event.
		int firstRow=tableStructure.getListRow().size();
		int lastRow=firstRow+list.size()-1;
		tableStructure.getListRow().addAll(list);
		if (lastRow>=firstRow) {
	        fireTableRowsInserted(firstRow, lastRow);
		}
	}


	public void deleteLine(int row) {
		tableStructure.getListRow().remove(row);
        fireTableDataChanged();
	}

	public void updateTable() {
        fireTableDataChanged();
	}
	
	public void updateTable(List<TableRow> newList) {
		tableStructure.setListRow(newList);
        fireTableDataChanged();
	}


	public int getRowCount() {
        return tableStructure.getListRow().size();
	}

	
    public int getColumnCount() {
        return tableStructure.getColumnCount();
    }

    public Object getValueAt(int rowIndex, int columnIndex) {
        return tableStructure.getColumnValue(rowIndex, columnIndex);
    }

    public String getColumnName(int column) {
        return tableStructure.getColumnName(column);
    }
}
