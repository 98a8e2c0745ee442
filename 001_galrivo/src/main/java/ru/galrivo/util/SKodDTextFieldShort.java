/*
 * A Swing text field for a diagnosis code written without a hyphen: a capital letter, two digits
 * and an optional dot with one digit, such as A12 or A12.3. Its document validates each insertion
 * and deletion against a pattern of partial codes and upper-cases or maps from Cyrillic the first
 * character. It beeps when a deletion is refused. The verifier clears any text that is not a
 * complete code when focus leaves.
 */
package ru.galrivo.util;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Поле ввода кода диагноза МКБ 10.<br>
 */
public class SKodDTextFieldShort extends JTextField {

	/**
	 * maskInput accepts every prefix of a valid code, from empty through A12.3. maskExit accepts
	 * only A12 or A12.3.
	 */
	private Pattern maskExit,
                        maskInput,
                        englLetter;


    /**
     * Maps upper-case Cyrillic letters to the Latin letter used in their place at index 0. Unlike
     * the other fields, it has package access.
     */
    HashMap<String, String> mapReplace = new HashMap<String, String>();

    public SKodDTextFieldShort(int column) {
        maskExit = Pattern.compile("([A-Z][0-9]{2})|([A-Z][0-9]{2}\\.{1}[0-9]{1})");
        maskInput = Pattern.compile("()|([A-Z])|([A-Z][0-9]{0,2})|([A-Z][0-9]{0,2}\\.[0-9]{0,1})");
        englLetter = Pattern.compile("[A-Za-z]");
        setColumns(column);
		setDocument(new checkStr());
        fillMapReplace();
        setInputVerifier(new FieldVerifier());
    }

    public SKodDTextFieldShort() {
        this(7);
    }

    private class FieldVerifier extends InputVerifier{

        /**
         * Never blocks focus. Text such as A1 or A12. is replaced with an empty string instead.
         */
        public boolean verify(JComponent input) {
			String text = getText();
	    	if ( !maskExit.matcher(text).matches())
               
                setText("");
			return true;
		}
	}
	private class checkStr extends PlainDocument	{

        /**
         * Only index 0 changes: a Latin letter is upper-cased and a mapped Cyrillic letter becomes
         * its Latin value, so Ф gives A.
         */
        void replaceOnEngl(StringBuilder sb) {
            String first = sb.substring(0, 1);

            if(englLetter.matcher(first).matches())  {
                sb.replace(0, 1, first.toUpperCase());
                return;
            }

            first = mapReplace.get(first.toUpperCase());
            if (first != null)
                sb.replace(0, 1, first);
        }

        @Override
        public void insertString(int offset, String insertedText, AttributeSet attributes) 
		    throws BadLocationException  {
			StringBuilder buf = new StringBuilder(SKodDTextFieldShort.this.getText());
            StringBuilder bufStr = new StringBuilder(insertedText);
			buf.insert(offset, insertedText);
			// At offset 0, both the prospective text and the inserted text get their first
			// character normalised, so typing k yields K. Nothing is appended after it.
			if (offset == 0)  {
                replaceOnEngl(buf);
                replaceOnEngl(bufStr);
                insertedText = bufStr.toString();
			}

			// Validation runs on the whole prospective text. Inserting 1 at offset 0 into A yields
			// 1A, which fails the mask, so nothing is inserted.
			if (!maskInput.matcher(buf).matches()) 
				return;
			super.insertString(offset, insertedText, attributes);
		}
		
        @Override
		public void remove(int offset, int length) throws BadLocationException {
			StringBuilder buf = new StringBuilder(SKodDTextFieldShort.this.getText());
			buf.delete(offset,offset+length);

			// A deletion that would leave a broken prefix, such as removing the letter from A12 to
			// get 12, is refused with a system beep.
			if (!maskInput.matcher(buf).matches())	{
                Toolkit.getDefaultToolkit().beep();
                return;
            }
			super.remove(offset, length);
            
		}
	}

   private void fillMapReplace(){
       
       mapReplace.put("Й", "Q");
       mapReplace.put("Ц", "W");
       mapReplace.put("У", "E");
       mapReplace.put("К", "R");
       mapReplace.put("Е", "T");
       mapReplace.put("Н", "Y");
       mapReplace.put("Г", "U");
       mapReplace.put("Ш", "I");
       mapReplace.put("Щ", "O");
       mapReplace.put("З", "P");
       mapReplace.put("Ф", "A");
       mapReplace.put("Ы", "S");
       mapReplace.put("В", "D");
       mapReplace.put("А", "F");
       mapReplace.put("П", "G");
       mapReplace.put("Р", "H");
       mapReplace.put("О", "J");
       mapReplace.put("Л", "K");
       mapReplace.put("Д", "L");
       mapReplace.put("Я", "Z");
       mapReplace.put("Ч", "X");
       mapReplace.put("С", "C");
       mapReplace.put("М", "V");
       mapReplace.put("И", "B");
       mapReplace.put("Т", "N");
       mapReplace.put("Ь", "M");

   }

    /**
     * The body is empty, so running the class does nothing.
     */
    public static void main(String[] args) {
    }
}
