/*
 * Panel holding an ObjectTable inside a scroll pane and forwarding row operations to the table's
 * model, so createTableModel or reCreateTableModel must run before insertLine, insertList,
 * deleteLine or updateTable, which use that model. Until then the table shows a blank placeholder
 * model. Row selection can be set with scrolling, and main runs a demo that fills the table with
 * one list and swaps in another when a button is pressed.
 */
package ru.galrivo.util.table;

import java.awt.Point;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableRowSorter;

import ru.galrivo.util.SUtil;
import ru.galrivo.util.UnForm;

public class PanelWithTable extends JPanel
{
	private ObjectTable objectTable;
	private JScrollPane scrollPane;

	public PanelWithTable() 
	{
		initComponents();
	}

	public ObjectTable getTable() {
		return objectTable;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * Returns the selected row object, or null when nothing is selected.
	 */
	public Object getValue() {
		return objectTable.getValue();
    }

    /**
     * Returns the list of selected row objects, empty when nothing is selected.
     */
    public Object getValues() {
	    return objectTable.getValues();
    }

	public void createTableModel(TableStructure structure) {
		objectTable.createTableModel(structure);
	}

	public void reCreateTableModel(TableStructure structure) {
		objectTable.reCreateTableModel(structure);
	}

	public void insertLine(TableRow object) {
		objectTable.getObjectTableModel().insertLine(object);
	}

	public void insertList(List<TableRow> list) {
		objectTable.getObjectTableModel().insertList(list);
	}

	/**
	 * The index is into the model's list, not the possibly sorted view.
	 */
	public void deleteLine(int row) {
		objectTable.getObjectTableModel().deleteLine(row);
	}

	public void updateTable() {
		objectTable.getObjectTableModel().updateTable();
	}

	public void updateTable(List<TableRow> newList) {
		objectTable.getObjectTableModel().updateTable(newList);
	}

	/**
	 * Negative rows are ignored. The row's top edge is at rowHeight times row, e.g. 16 × 10 = 160
	 * pixels; if that point is outside the visible area, the viewport scrolls so the row sits at
	 * the top.
	 */
	public void setSelectedRow(Integer row) {
		if (row>=0) {
			objectTable.setRowSelectionInterval(row, row);
            Point point = new Point(0, objectTable.getRowHeight() * row);
            if(!scrollPane.getViewport().getViewRect().contains(point)) {
                scrollPane.getViewport().setViewPosition(point);
            }
		}
	}

	/**
	 * Demo: the model must exist before updateTable and before the sorter, which is built on that
	 * model instance.
	 */
	public static void main(String[] args) {
		UnForm form = new UnForm(600, 400);
		PanelWithTable panel = new PanelWithTable();
		form.add(panel);
		panel.getTable().createTableModel(new SickListTableStructure());
		panel.updateTable(panel.getList1());
		TableRowSorter<?> sorter=new TableRowSorter<ObjectTableModel>(panel.getTable().getObjectTableModel());
		panel.getTable().setRowSorter(sorter);
		JButton button= new JButton("Обновить");
		// Pressing the button replaces the rows with getList2 through BtnList.
		button.addActionListener(new BtnList(panel));
		form.add(button);
		form.setVisible(true);
	}

	private List<TableRow> getList1() {
		List<TableRow> result= new ArrayList<TableRow>();
    	result.add(new SickListForTable(1,"11",new Date(),"Орлов Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"11",new Date(),"Зимин Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"11",new Date(),"Белов Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
		return result;
	}
	/**
	 * Public so that BtnList can read it; each call builds fresh row objects.
	 */
	public List<TableRow> getList2() {
		List<TableRow> result= new ArrayList<TableRow>();
    	result.add(new SickListForTable(1,"22",new Date(),"Сомов Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"23",new Date(),"Рябов Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"24",new Date(),"Лапин Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"25",new Date(),"Титов Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"26",new Date(),"Фомин Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
    	result.add(new SickListForTable(1,"27",new Date(),"Гусев Б.Г.",SUtil.stringToDate("13.06.1967"),"Лесков Д.Е.",true,true,true));
		return result;
	}
		
	private void initComponents() {//GEN-BEGIN:initComponents
        scrollPane = new JScrollPane();
        objectTable = new ObjectTable();

        // Placeholder four-by-four model with empty cells, shown until createTableModel installs
        // an ObjectTableModel.
        objectTable.setModel(new DefaultTableModel(
                new Object[][]{
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null},
                        {null, null, null, null}
                },
                new String[]{
                        "Title 1", "Title 2", "Title 3", "Title 4"
                }
        ));
        scrollPane.setViewportView(objectTable);

        // The scroll pane fills the panel in both directions, preferring 400 by 300 pixels and
        // free to grow.
        GroupLayout layout = new GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
                layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                        .addComponent(scrollPane, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
        );
    }//GEN-END:initComponents
}
