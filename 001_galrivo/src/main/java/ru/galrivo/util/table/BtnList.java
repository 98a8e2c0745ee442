/*
 * Action listener that, when fired, replaces the panel table's rows with the panel's second row
 * list.
 */
package ru.galrivo.util.table;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class BtnList implements ActionListener {

	private PanelWithTable panel;
	public BtnList(PanelWithTable panel) {
		this.panel=panel;
	}
	
	public void actionPerformed(ActionEvent e) {
		panel.getTable().getObjectTableModel().updateTable(panel.getList2());		
	}


}
