/*
 * Listens to a date button and, on each click, looks up the named field in a shared component map
 * and passes it to SUtil.setDateFromCalendarInField.
 */
package ru.galrivo.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.JComponent;

/**Класс для прослушивания кнопки вызова форматного дата поля*/
class BTNListener implements ActionListener {
	
	private Map<String, JComponent> map;
	private String fieldName;
	
	public BTNListener(String fieldName, Map<String, JComponent> map) {
		this.fieldName = fieldName;
		this.map = map;
	}
	
	@Override
	public void actionPerformed(ActionEvent event) {
		// The map is read at click time, so the name must then point to an SDataTextField or the
		// cast throws.
		SDataTextField field = (SDataTextField)map.get(fieldName);
		if(field != null)
			SUtil.setDateFromCalendarInField(field);
	}
}
