/*
 * A Swing text field that accepts only a diagnosis code shaped as a capital letter, a hyphen, two
 * digits and an optional dot with one digit, such as A-12 or A-12.3. Its own document checks every
 * insertion and deletion against a pattern of partial codes and silently drops edits that would
 * break it. On insertion the first character is upper-cased or mapped from Cyrillic to Latin, and
 * a hyphen is added after it. When focus leaves, the verifier empties any text that is not a
 * complete code.
 */
package ru.galrivo.util;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.regex.Pattern;

import javax.swing.InputVerifier;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Поле ввода кода диагноза МКБ 10.
 */
public class SKodDTextField extends JTextField {

	/**
	 * maskExit matches only complete codes. maskInput also matches every prefix of one, from the
	 * empty string up to A-12.3, so unfinished input can stay in the field. englLetter tests a
	 * single Latin letter.
	 */
	private Pattern maskExit,
                        maskInput,
                        englLetter;


    /**
     * Keys are upper-case Cyrillic letters and values are the Latin letters that replace them as
     * the first character. The constructor fills the map once.
     */
    private HashMap<String, String> mapReplace = new HashMap<String, String>();
		
   public SKodDTextField(int column) {
       maskExit = Pattern.compile("([A-Z]-[0-9]{2})|([A-Z]-[0-9]{2}\\.{1}[0-9]{1})");
       maskInput = Pattern.compile("()|([A-Z])|([A-Z]-[0-9]{0,2})|([A-Z]-[0-9]{0,2}\\.[0-9]{0,1})");
       englLetter = Pattern.compile("[A-Za-z]");
       setColumns(column);
		setDocument(new checkStr());
       fillMapReplace();
       setInputVerifier(new FieldVerifier());
	}

    public SKodDTextField() {
        this(7);
    }


    private class FieldVerifier extends InputVerifier{

        /**
         * Always returns true, so focus can always leave the field. An incomplete entry such as
         * A-1 is wiped to an empty string instead. It reads the outer field's text, not the input
         * argument.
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
         * Rewrites only index 0, in place. A Latin letter becomes upper case, a Cyrillic letter
         * found in mapReplace becomes its Latin value (ц gives W), and anything else is left for
         * the mask to reject.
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
			// buf holds the text as it would look after the edit, and that is what gets validated.
			// insertedText is what actually goes into the document.
			StringBuilder buf = new StringBuilder(SKodDTextField.this.getText());
            StringBuilder bufStr = new StringBuilder(insertedText);

			buf.insert(offset, insertedText);
			if (offset == 0)  {

				replaceOnEngl(buf);
                replaceOnEngl(bufStr);
				// Typing a single first character appends the hyphen, so a gives A-. Longer text
				// pasted at offset 0 gets no hyphen and must already contain one. The mask below
				// checks buf, which lacks this added hyphen.
				if(insertedText.length() == 1)
					insertedText = bufStr.toString() + "-";
				else
					insertedText = bufStr.toString();
			}

			if (!maskInput.matcher(buf).matches()) 
				return;
			super.insertString(offset, insertedText, attributes);
		}
		
        @Override
		public void remove(int offset, int length) throws BadLocationException {
			StringBuilder buf = new StringBuilder(SKodDTextField.this.getText());
			buf.delete(offset,offset+length);
			if (!maskInput.matcher(buf).matches()) 
				return;
			// When only a letter and its hyphen are left, as in A-, any deletion clears both
			// characters, so a hyphen never stands alone.
			if (	( super.getLength() == 2 ) &&
					( super.getText(0, super.getLength()).endsWith("-") )	)	{
				offset = 0;
				length = super.getLength();
			}
			super.remove(offset, length);
			// A lone letter is never kept: deleting -12 from A-12 leaves A, which is then removed
			// as well.
			if (super.getLength() == 1)
				super.remove(0,1);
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
     * Demo: the button copies the field's current text into the label.
     */
    public static void main(String[] args) {
        UnForm form = new UnForm(500, 400);
        final SKodDTextField kodD = new SKodDTextField();
        form.add(kodD);

        final JLabel lbl = new JLabel();
        form.add(lbl);

        JButton btn = new JButton("Готово");
        btn.addActionListener( new ActionListener() {


            public void actionPerformed(ActionEvent e) {
                lbl.setText(kodD.getText());
            }
        });

        form.add(btn);
        form.setVisible( true );
    }
}
