/*
 * Combines a masked SDataTextField with a calendar button in one panel. The date is exchanged as
 * text in the default locale date format, the same format ReflectOnForm uses. Pressing the button
 * opens SOptionPane's calendar, seeded with the current text or today's date. When a date is
 * chosen, the panel writes it into the field and calls the registered InterformListener with null.
 * Typing does not notify the observer.
 */
package ru.galrivo.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Поле ввода даты с кнопкой рядом, открывающей календарь для выбора даты.
 */
public class SDataTextFieldWithButton extends javax.swing.JPanel {
	/**
	 * Optional; when null, choosing a date from the calendar just updates the field.
	 */
	private InterformListener observer; // слушатель событий

	/*----------------- компоненты формы -----------------*/
	private javax.swing.JButton btnDate; // кнопка вывода календаря
	private ru.galrivo.util.SDataTextField txtDate; // поле ввода даты
	/*----------------------------------------------------*/

	// конструктор формы
	public SDataTextFieldWithButton() {
		initComponents();
	}

	// установка действия на компоненте
	public void setObserver(InterformListener observer) {
		this.observer = observer;
	}

	// доступ к компоненту
	public SDataTextField getSdataTextField() {
		return txtDate;
	}

	/**
	 * Only the two children are switched; super is not called, so the panel keeps its own enabled
	 * state.
	 */
	@Override
	public void setEnabled(boolean val) {
		txtDate.setEnabled(val);
		btnDate.setEnabled(val);
	}

	public void setValue(String value) {
		txtDate.setValue(value);
	}

	public void setValue(Date value) {
		DateFormat df = DateFormat.getDateInstance();
		// value must be non-null; clear the field with setValue("") instead.
		txtDate.setValue(df.format(value));
	}
	
	public Object getValue() {
		return txtDate.getValue();
	}

	public String getStringValue() {
		if (txtDate.getValue() == null) {
			return "";
		}
		return txtDate.getValue().toString();
	}

	public Date getDateValue() {

		// An empty string, as set by the verifier for a blank mask, gives null rather than a
		// parsed date.
		if (txtDate != null && txtDate.getValue() != null && !txtDate.getValue().toString().isEmpty()) {
			return SUtil.stringToDate(txtDate.getValue().toString());
		}
		return null;
	}

	/**
	 * Same effect as setEnabled, but a null Boolean throws when it is unboxed.
	 */
	public void setEnabledComponents(Boolean value) {
		txtDate.setEnabled(value);
		btnDate.setEnabled(value);
	}

	// автоматически сгенерированный метод для редактора форм
	private void initComponents() {
		txtDate = new ru.galrivo.util.SDataTextField();
		btnDate = new javax.swing.JButton();

		setPreferredSize(new java.awt.Dimension(140, 25));
		setLayout(new java.awt.GridBagLayout());

		txtDate.setFont(new java.awt.Font("Tahoma", 0, 12));
		java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.WEST;
		add(txtDate, gridBagConstraints);

		// The icon is loaded from the classpath while the panel is being constructed.
		btnDate.setIcon(new javax.swing.ImageIcon(getClass().getResource("/ru/galrivo/util/image/calendar.png"))); // NOI18N
		btnDate.setPreferredSize(new java.awt.Dimension(23, 23));
		btnDate.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(java.awt.event.ActionEvent evt) {
				btnDateActionPerformed(evt);
			}
		});

		gridBagConstraints = new java.awt.GridBagConstraints();
		gridBagConstraints.gridx = 1;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = java.awt.GridBagConstraints.NORTHWEST;
		gridBagConstraints.insets = new java.awt.Insets(0, 5, 0, 0);
		add(btnDate, gridBagConstraints);
	}

	// нажатие на кнопку с изображением календарика
	private void btnDateActionPerformed(java.awt.event.ActionEvent evt) {
		String d;
		// An empty or null value seeds the calendar with today's date instead.
		if (txtDate.getValue() != null && !txtDate.getValue().toString().equals("")) {
			d = txtDate.getValue().toString();
		} else {
			d = getCurrentDate();
		}
		String newDate = SOptionPane.getDateFromCalendar(d);
		// A null result leaves both the field and the observer untouched.
		if (newDate != null) {
			txtDate.setValue(newDate);

			//инициировать событие, если необходимо
			if (observer != null) {
				// Notifies the observer only after a calendar choice, so listeners miss dates that
				// are typed in.
				observer.action(null);
			}
		}
	}

	/**
	 * Only the text field becomes read-only; the button stays active, so a date can still be
	 * picked from the calendar.
	 */
	public void setEditable(boolean value) {
		txtDate.setEditable(value);
	}

	private String getCurrentDate() {
		// Uses the same default format as setValue(Date), so the seed matches what the calendar
		// receives for an existing value.
		DateFormat format = DateFormat.getDateInstance();
		return format.format(new java.util.Date());
	}
}
