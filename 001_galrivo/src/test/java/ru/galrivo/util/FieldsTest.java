/*
 * Drives the date, time and disease-code text fields and the calendar dialog through Swing as a
 * user would. Calls that open a modal dialog run on a helper thread through Gui.async or are
 * queued with invokeLater. The test thread then finds the shown DialogCalendar or message, clicks
 * or closes it, and reads the result. Each future is read with a 10 s limit, so a dialog left open
 * fails the test instead of hanging it. The code fields are fed one character at a time through
 * their documents, as typing would.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.text.Document;

import org.junit.jupiter.api.Test;

import ru.galrivo.util.calendar.DialogCalendar;
import ru.galrivo.util.calendar.FrameForCalendar;

class FieldsTest {

    /** Clicks the day of the shown month, then OK. */
    private static void pickDay(String day) throws Exception {
        DialogCalendar calendar = Gui.window(DialogCalendar.class);
        // Buttons whose foreground is not exactly Color.BLACK are skipped, so only a black day
        // button with the given text is clicked.
        JToggleButton btn = Gui.find(calendar, JToggleButton.class, b -> b.getText().equals(day) && b.getForeground() == Color.BLACK);
        Gui.edt(btn::doClick);
        Gui.click(calendar, "OK");
    }

    @Test
    void calendarGivesThePickedDateAndNullWhenClosed() throws Exception {
        // The calendar opens on 25.02.2009, and picking 10 keeps the month and year, giving
        // 10.02.2009.
        FutureTask<String> date = Gui.async(() -> SOptionPane.getDateFromCalendar("25.02.2009"));
        pickDay("10");
        assertEquals("10.02.2009", date.get(10, TimeUnit.SECONDS));

        date = Gui.async(() -> SOptionPane.getDateFromCalendar("25.02.2009"));
        // Closing the window without OK makes getDateFromCalendar return null.
        Gui.close(Gui.window(DialogCalendar.class));
        assertNull(date.get(10, TimeUnit.SECONDS));

        // main shows its own frame, and closing that frame must dispose it, so isDisplayable
        // becomes false.
        FrameForCalendar.main(new String[0]);
        FrameForCalendar frame = Gui.window(FrameForCalendar.class);
        Gui.close(frame);
        assertFalse(frame.isDisplayable());
    }

    @Test
    void dateFieldButtonFillsTheFieldAndTellsTheObserver() throws Exception {
        SDataTextFieldWithButton field = new SDataTextFieldWithButton();
        AtomicInteger told = new AtomicInteger();
        field.setObserver(arg -> told.incrementAndGet());
        field.setValue("03.05.2011");
        JButton btn = Gui.find(field, JButton.class, b -> true);
        Gui.edt(() -> {});
        // The click is queued with invokeLater rather than run with invokeAndWait, because the
        // calendar it opens is modal and the test thread must stay free to pick a day.
        javax.swing.SwingUtilities.invokeLater(btn::doClick);
        pickDay("20");
        // Lets the events queued after the dialog closed run before the field is read.
        Gui.edt(() -> {});
        assertEquals("20.05.2011", field.getStringValue());
        // The observer is told once for the one picked date.
        assertEquals(1, told.get());

        javax.swing.SwingUtilities.invokeLater(btn::doClick);
        // Closing the calendar without OK leaves both the value and the observer count as they
        // were.
        Gui.close(Gui.window(DialogCalendar.class));
        Gui.edt(() -> {});
        assertEquals("20.05.2011", field.getStringValue());
        assertEquals(1, told.get());
    }

    @Test
    void dateAndTimeVerifiersAcceptValidTextAndEmptyMask() throws Exception {
        SDataTextField date = new SDataTextField();
        date.setText("25.02.2009");
        assertTrue(date.getInputVerifier().verify(date));
        // The bare mask with no digits counts as an empty date and passes.
        date.setText("__.__.____");
        assertTrue(date.getInputVerifier().verify(date));

        STimeTextField time = new STimeTextField();
        time.setText("9:05");
        assertTrue(time.getInputVerifier().verify(time));
    }

    @Test
    void wrongDateIsRefusedWithAMessage() throws Exception {
        SDataTextField date = new SDataTextField();
        date.setText("31.02.2009");
        // verify runs off the test thread because an invalid date such as 31 February shows a
        // modal message. The test closes that JDialog and then expects false.
        FutureTask<Boolean> ok = Gui.async(() -> date.getInputVerifier().verify(date));
        Gui.close(Gui.window(JDialog.class));
        assertFalse(ok.get(10, TimeUnit.SECONDS));
    }

    /**
     * Each character is inserted at the end of the document separately, so any insert filter on
     * the field sees every key on its own.
     */
    private static String type(JTextField field, String keys) throws Exception {
        Document doc = field.getDocument();
        for (char c : keys.toCharArray()) {
            doc.insertString(doc.getLength(), String.valueOf(c), null);
        }
        return field.getText();
    }

    @Test
    void mkbCodeFieldsTakeCyrillicKeysAsLatin() throws Exception {
        // Letters come out upper case with a dash after the letter, so j45 gives J-45.
        assertEquals("J-45", type(new SKodDTextField(), "j45"));
        // A Cyrillic letter becomes the Latin letter on the same keyboard key: И gives B.
        assertEquals("B-", type(new SKodDTextField(), "И"));
        // О maps to J, and the x does not reach the text, giving J-45.1.
        assertEquals("J-45.1", type(new SKodDTextField(), "Оx45.1"));
        // The short field uses the same letter mapping but adds no dash.
        assertEquals("J45.1", type(new SKodDTextFieldShort(), "j45.1"));
        assertEquals("B", type(new SKodDTextFieldShort(), "и"));
    }

    @Test
    void mkbCodeFieldClearsAnIncompleteCodeOnLeaving() {
        SKodDTextField field = new SKodDTextField();
        // J-4 is not a full code, so leaving the field empties it.
        field.setText("J-4");
        field.getInputVerifier().verify(field);
        assertEquals("", field.getText());
    }
}
