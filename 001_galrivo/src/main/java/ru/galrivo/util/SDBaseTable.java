/*
 * Shows the result of an SQL query in a single-selection JTable through a TableList model built on
 * a DatabaseConnectorDerby. prepareTable creates the model and sets headers, maximum column widths
 * and sorting. setSource, requery and setHeader all dereference that model, so they need
 * prepareTable to have run first. getValue maps the selected view row through any row sorter to a
 * model row and reads the requested model column.
 */
package ru.galrivo.util;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.sql.SQLException;

import javax.swing.JButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class SDBaseTable extends JTable {
	private TableList tableModel = null;
	private boolean flagSort = false;

	public SDBaseTable() {
		super();
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	}

	public SDBaseTable(DatabaseConnectorDerby db, String sql, String[] headers,
			Integer[] widthes) {
		this();
		prepareTable(db, sql, headers, widthes);
	}

	public void prepareTable(DatabaseConnectorDerby db, String sql,
			String[] headers, Integer[] widthes) {
		exactlyPrepareTable(db, sql, headers, widthes);
	}

	public void prepareTable(DatabaseConnectorDerby db, String sql,
			String[] headers) {
		exactlyPrepareTable(db, sql, headers, null);
	}

	public void prepareTable(DatabaseConnectorDerby db, String sql) {
		exactlyPrepareTable(db, sql, null, null);
	}

	private void exactlyPrepareTable(DatabaseConnectorDerby db, String sql,
			String[] headers, Integer[] widthes) {
		// Each preparation builds a fresh model, dropping any source or headers set on the
		// previous one.
		tableModel = new TableList(db);
		tableModel.setSource(sql);
		if (headers != null) {
			tableModel.setHeadline(headers);
		}
		// Data is loaded before setModel so the table gets its columns from the populated model.
		tableModel.requery();
		setModel(tableModel);
		if (widthes != null) {
			setWidthColumns(widthes);
		}
		// A sorter made by an earlier setSort still wraps the previous model, so it is rebuilt on
		// the new one.
		if (flagSort) {
			TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
					this.getModel());
			setRowSorter(sorter);
		}
	}

	public void setSource(String sql) {
		tableModel.setSource(sql);
	}

	public void requery() {
		// The model's requery fires a structure change, which makes JTable recreate its columns
		// and so drops removed columns and the max widths set by setWidthColumns.
		tableModel.requery();
	}

	public void setHeader(String[] headers) {
		tableModel.setHeadline(headers);
	}

	/**
	 * w needs at least one entry per model column, or this loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setWidthColumns(Integer[] w) {
		for (int i = 0; i < tableModel.getColumnCount(); i++) {
			getColumnModel().getColumn(i).setMaxWidth(w[i]);
		}
	}

	/**
	 * column is a model index passed straight to the model, so columns hidden with removeColumn
	 * can still be read. Returns null when no row is selected.
	 */
	public Object getValue(int column) {
		RowSorter<?> sort = getRowSorter();
		int sel = 0;
		if (sort == null) {
			sel = getSelectedRow();
		} else if (getSelectedRow() != -1) {
			// With sorting on, view row 0 may be model row 3; the conversion makes the lookup
			// return the row the user sees.
			sel = sort.convertRowIndexToModel(getSelectedRow());
		}
		if (getSelectedRow() != -1) {
			return tableModel.getValue(sel, column);
		}
		return null;
	}

	/**
	 * Called before prepareTable, this sorter wraps the default model, but the flag makes
	 * prepareTable rebuild it.
	 */
	public void setSort(boolean b) {
		if (b) {
			TableRowSorter<TableModel> sorter = new TableRowSorter<TableModel>(
					this.getModel());
			setRowSorter(sorter);
			flagSort = true;
		} else {
			setRowSorter(null);
			flagSort = false;
		}
	}

	public static void main(String[] args) throws ClassNotFoundException,
			SQLException {
		// test
		DatabaseConnectorDerby db = new DatabaseConnectorDerby("Surg", "root",
				"root");
		String sql = "SELECT SURNAME, NAME, NUMBER, PATRONYMIC FROM DOCTORS";

		final SDBaseTable table = new SDBaseTable();
		table.prepareTable(db, sql);
		// The column is removed after requery, because requery recreates all columns.
		table.requery();
		// Hides SURNAME from view only; getValue(0) below still reads model column 0, so the
		// button prints the selected surname.
		table.removeColumn(table.getColumnModel().getColumn(0));

		JScrollPane scroll = new JScrollPane(table);
		scroll.setPreferredSize(new Dimension(400, 200));

		UnForm form = new UnForm(500, 300);

		JButton btn = new JButton("OK");
		btn.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {
				System.out.println(table.getValue(0));
			}
		});

		form.add(scroll);
		form.add(btn);

		form.setVisible(true);
	}
}
