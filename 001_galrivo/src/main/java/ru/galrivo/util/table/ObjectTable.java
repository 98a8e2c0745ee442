/*
 * JTable whose model is an ObjectTableModel built from a TableStructure; it caps each column's
 * width from that structure and maps selected view rows back to row objects in the model's list,
 * through the row sorter when one is set.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.RowSorter;

public class ObjectTable extends JTable 
{
	private ObjectTableModel tableModel;

	/**
	 * Only the first call builds the model; later calls leave the existing one in place.
	 */
	public void createTableModel(TableStructure tableStructure) {
		if (tableModel==null) {
			tableModel = new ObjectTableModel(tableStructure);
			setModel(tableModel);
			for (int i=0;i< tableStructure.getColumnCount();i++) {
				getColumnModel().getColumn(i).setMaxWidth(tableStructure.getColumnWidth(i));
			}
		}
	}

	/**
	 * Always replaces the model, unlike createTableModel.
	 */
	public void reCreateTableModel(TableStructure tableStructure) {
		tableModel = new ObjectTableModel(tableStructure);
		setModel(tableModel);
		for (int i=0;i< tableStructure.getColumnCount();i++) {
			getColumnModel().getColumn(i).setMaxWidth(tableStructure.getColumnWidth(i));
		}
	}

	public ObjectTableModel getObjectTableModel() {
		return tableModel;
	}

	public List<Object> getValues() {
		RowSorter<?> sort= getRowSorter();
		List<Object> result= new ArrayList<Object>();
		int sel=0;
		int selected[]=getSelectedRows();
		for (int i=0;i<selected.length;i++) {
			if (sort==null) {
				sel=selected[i];
			}
			else {
				// A sorter reorders the view, so view row 0 may be model row 2; converting picks
				// the right object.
				sel=sort.convertRowIndexToModel(selected[i]);
			}
			result.add(tableModel.getList().get(sel));
		}		
		return result;
	}

	public Object getValue() {
		RowSorter<?> sort= getRowSorter();
		int sel=0;
		int selected=getSelectedRow();
		if (selected==-1) {
			return null;
		}
		else {
			if (sort==null) {
				sel=selected;
			}
			else {
				sel=sort.convertRowIndexToModel(selected);
			}
			return tableModel.getList().get(sel);
		}
	}

}
