/*
 * Shows a list of ObjectForTable in a sortable, single-selection JTable inside a scroll pane.
 * setList only swaps the container, and nothing changes on screen until refreshTable builds a new
 * ListTableModel from it, sets that model on the table and applies each column's preferred width.
 * getObjectForTable maps the selected view row back through the row sorter, so it returns the
 * right list entry after the user sorts.
 */
package ru.galrivo.util;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

/**
 * Таблица панели PanelControlTable: показывает список {@link ObjectForTable}
 * через {@link ListTableModel}, с сортировкой по столбцам.
 */
@SuppressWarnings("serial")
public class PanelTable extends JPanel {

    private ObjectForTableContainer container = new ObjectForTableContainer(new ArrayList<ObjectForTable>());
    private JTable table;

    public PanelTable() {
        initComponents();
    }

    public JTable getTable() {
        return table;
    }

    public void setList(List<ObjectForTable> list) {
        container = new ObjectForTableContainer(list);
    }

    public void refreshTable() {
        ListTableModel model = new ListTableModel(container);
        table.setModel(model);
        // Widths are set after setModel because a new model makes the JTable rebuild its columns
        // from it, which drops any widths set before.
        for (int i = 0; i < model.getColumnCount(); i++) {
            table.getColumnModel().getColumn(i).setPreferredWidth(model.getColumnWidth(i));
        }
    }

    /** Выбранная строка таблицы (в порядке отображения), -1 - нет выбора. */
    public int getSelectedRow() {
        return table.getSelectedRow();
    }

    /** Объект выбранной строки с учетом сортировки, null - нет выбора. */
    public ObjectForTable getObjectForTable() {
        int row = table.getSelectedRow();
        if (row == -1) {
            return null;
        }
        return container.getList().get(table.convertRowIndexToModel(row));
    }

    private void initComponents() {
        table = new JTable();
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.setAutoCreateRowSorter(true);
        setLayout(new java.awt.BorderLayout());
        add(new JScrollPane(table), java.awt.BorderLayout.CENTER);
    }
}
