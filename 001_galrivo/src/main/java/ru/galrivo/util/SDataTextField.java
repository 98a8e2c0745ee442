/*
 * Provides a date field with a "##.##.####" mask and '_' placeholders. On focus loss it accepts
 * text only if it strictly parses as a MEDIUM locale date, or if the mask is still empty; in that
 * case the value becomes "". Other text shows a message, and the verifier returns false.
 */
package ru.galrivo.util;

import java.text.DateFormat;
import java.text.ParsePosition;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JOptionPane;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.MaskFormatter;

public class SDataTextField extends JFormattedTextField {
    private MaskFormatter mask;
	
	public SDataTextField(int column) {
		// маска для ввода
		try {
			mask = new MaskFormatter("##.##.####");
			mask.setPlaceholderCharacter('_');
		} catch (Exception e) {
			Logger.getLogger(SDataTextField.class.getName()).log(Level.SEVERE, null, e);
		}

		// создание нового поля ввода с заданным форматтером
		setFormatterFactory(new DefaultFormatterFactory(mask));
		// задаем размер поля
		setColumns(column);
		// ассоциируем правило валидации
		setInputVerifier(new VerifierIsDate());
	}

	public SDataTextField() {
		this(10);
	}
	
	// правило проверки на соответствие форматируемой строки датам
	private class VerifierIsDate extends InputVerifier {
		private boolean isDate(String st) {
			DateFormat df = DateFormat.getDateInstance(DateFormat.MEDIUM);
			// Non-lenient parsing rejects impossible dates such as a 31st of February instead of
			// rolling them over.
			df.setLenient(false);
			ParsePosition pos = new ParsePosition(0);
			// This parse overload reports failure through ParsePosition instead of throwing, so an
			// error index of -1 means a date was read from the start of the text.
			df.parse(st, pos);
			if (pos.getErrorIndex() == -1)
				return true;
			return false;
		}

		@Override
		public boolean verify(JComponent input) {
			String st = ((JFormattedTextField) input).getText();
			// The untouched mask counts as valid and is turned into "", which ReflectOnForm stores
			// as a null date.
			if (isDate(st) ||st.equals("__.__.____")) {
				if (st.equals("__.__.____"))
					((JFormattedTextField) input).setValue("");
				return true;
			}
			// Returning false keeps the focus in the field until the text is corrected or cleared.
			JOptionPane.showMessageDialog(input, "Введенное значение не соответствует формату даты");
			return false;
		}
	}
}
