/*
 * A formatted text field for a time of day, entered as two digits, a colon and two digits, with
 * underscores marking blanks. When focus leaves, the text must parse as a short time in the
 * default locale or be left entirely blank. Otherwise a message is shown and focus stays in the
 * field.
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

/**
 * Поле ввода времени.
 *
 */
public class STimeTextField extends JFormattedTextField {
    private MaskFormatter mask;
	
	public STimeTextField(int column)	{
		try {
			mask = new MaskFormatter("##:##");
			mask.setPlaceholderCharacter('_');
		} catch (Exception e) {
            // If the mask cannot be built the error is only logged, and mask stays null when the
            // formatter factory is created.
            Logger.getLogger(STimeTextField.class.getName()).log(Level.SEVERE, null, e);
		}
		setFormatterFactory(new DefaultFormatterFactory(mask));
        setColumns(column);
		setInputVerifier(new VerifierIsTime());
    }

    public STimeTextField()	{
		this(6);
    }

	private class	VerifierIsTime extends InputVerifier	{
		
		private boolean isTime(String text)	{
			DateFormat df = DateFormat.getTimeInstance(DateFormat.SHORT); 
			// Strict parsing rejects values such as 25:70 instead of rolling them over into a
			// valid time.
			df.setLenient(false);
			
			ParsePosition pos = new ParsePosition(0);
			df.parse(text, pos);
			// Parsing with a ParsePosition reports failure through the error index instead of an
			// exception; -1 means no error was found.
			if (pos.getErrorIndex() == -1)
				return true;
			else return false;
		}
		
		public boolean verify(JComponent input) {
			String text =((JFormattedTextField) input).getText();
	    	if ( !isTime(text) ) {
			    // A fully blank mask counts as no value, so it is cleared and accepted.
			    if (text.equals("__:__"))
		    		((JFormattedTextField) input).setValue("");
		    	else {
		    		JOptionPane.showMessageDialog(input, "Введенное значение не соответствует формату времени");
		    		return false;
		    	}	
			}
			return true;
		}
	}
	
}
