/*
 * Covers small helpers, one area per test: the SLogger file output, the TableRowColor panel and
 * its colour chooser, ImagePanel painting, and SUtil's date, number, name, window and system-info
 * functions. GUI parts are really shown or painted, and their dialogs are closed through Gui.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.logging.Logger;

import javax.imageio.ImageIO;
import javax.swing.JDialog;
import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.galrivo.util.colorLine.TableRowColor;

class SmallPartsTest {

    @Test
    void loggerWritesFormattedRecordsToItsFile(@TempDir Path dir) throws Exception {
        File file = dir.resolve("app.log").toFile();
        // Old text is written first so the test can check that createLog replaces the file's
        // content rather than appending to it.
        Files.writeString(file.toPath(), "старая запись");
        new SLogger("test.slogger", file.getPath()).createLog();
        Logger.getLogger("test.slogger").warning("Сервер остановлен");
        // A FINE record must not reach the file.
        Logger.getLogger("test.slogger").fine("не пишется");
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        assertFalse(text.contains("старая запись"));
        // The expected layout is a dd.MM.yyyy date, a time with a one- or two-digit hour, then the
        // calling class and method, CRLF, and LEVEL: message. (?s) lets .* cross line ends.
        assertTrue(text.matches("(?s)\\d\\d\\.\\d\\d\\.\\d{4} \\d\\d?:\\d\\d:\\d\\d .*SmallPartsTest loggerWritesFormattedRecordsToItsFile\r\nWARNING: Сервер остановлен.*"), text);
        assertFalse(text.contains("не пишется"));
    }

    @Test
    void rowColorPanelKeepsItsColorsWhenTheChooserIsCancelled() throws Exception {
        // Colours are given as 0xRRGGBB, and the getters return ARGB with full alpha, so 0xFF0000
        // reads back as 0xFFFF0000.
        TableRowColor panel = new TableRowColor(0xFF0000, 0x0000FF);
        assertEquals(0xFFFF0000, panel.getColorBackground());
        assertEquals(0xFF0000FF, panel.getColorForeground());
        // setColor sets both colours, so passing the current foreground changes only the
        // background, here to green.
        panel.setColor(0x00FF00, panel.getColorForeground());
        assertEquals(Color.GREEN.getRGB(), panel.getColorBackground());

        JFrame frame = new JFrame();
        frame.add(panel);
        Gui.edt(() -> {
            frame.pack();
            frame.setVisible(true);
        });
        javax.swing.AbstractButton btn = Gui.find(panel, javax.swing.JButton.class, b -> true);
        // The button opens a modal colour chooser, so the click is queued with invokeLater before
        // the chooser's JDialog is found and closed.
        javax.swing.SwingUtilities.invokeLater(btn::doClick);
        Gui.close(Gui.window(JDialog.class));
        Gui.edt(() -> {});
        // Cancelling the chooser keeps both colours.
        assertEquals(Color.GREEN.getRGB(), panel.getColorBackground());
        assertEquals(0xFF0000FF, panel.getColorForeground());
        Gui.edt(frame::dispose);
    }

    @Test
    void imagePanelPaintsItsPictureScaled(@TempDir Path dir) throws Exception {
        BufferedImage red = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = red.createGraphics();
        g.setColor(Color.RED);
        g.fillRect(0, 0, 4, 4);
        File file = dir.resolve("red.png").toFile();
        ImageIO.write(red, "png", file);

        // At 40x30 the panel stretches the 4x4 picture, so even the bottom-right pixel at 39,29 is
        // red.
        ImagePanel panel = new ImagePanel(file.getPath(), 40, 30);
        BufferedImage shot = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        panel.paint(shot.getGraphics());
        assertEquals(Color.RED.getRGB(), shot.getRGB(39, 29));
        // A missing file must paint without throwing.
        new ImagePanel(dir.resolve("нет.png").toString()).paint(shot.getGraphics());
    }

    @Test
    void datesAndNumbersFollowTheRussianFormats() {
        // From 1 January to 1 February 2020 is 31 days.
        assertEquals(31, SUtil.distanceBitweenDate("01.01.2020", "01.02.2020"));
        // The SQL form drops leading zeros, so 05.02.2009 gives 2009-2-5.
        assertEquals("2009-2-5", SUtil.stringDateToSQLDate("05.02.2009"));
        assertEquals("05.02.2009", SUtil.dateSQLinString("2009-02-05"));
        // Empty input gives null.
        assertNull(SUtil.dateSQLinString(""));
        // The seconds are dropped and the hour loses its leading zero: 09:05:00 gives 9:05.
        assertEquals("9:05", SUtil.timeSQLinString("09:05:00"));
        assertTrue(SUtil.isInteger("12345678"));
        // Eight digits pass and nine fail.
        assertFalse(SUtil.isInteger("123456789"));
        assertTrue(SUtil.isDouble("3.14"));
        // Only a dot is accepted as the decimal separator.
        assertFalse(SUtil.isDouble("3,14"));
        assertTrue(SUtil.isNum("600"));
        assertFalse(SUtil.isNum("6a"));
        // An empty string is not a number.
        assertFalse(SUtil.isNum(""));
    }

    @Test
    void fioIsCapitalisedAndTrimmed() {
        // Trims the ends, then upper-cases the first letter and lower-cases the rest.
        assertEquals("Иванов", SUtil.toFIOFormat("  иВАНОВ "));
        // Blank input trims to an empty string, and null stays null.
        assertEquals("", SUtil.toFIOFormat("   "));
        assertNull(SUtil.toFIOFormat(null));
        // Only the ends are trimmed, and the inner space stays.
        assertEquals("a b", SUtil.toSecureTrim(" a b "));
    }

    @Test
    void windowIsCentredAndSystemInfoNamesJava() {
        JDialog dialog = new JDialog();
        dialog.setSize(200, 100);
        SUtil.setCenter(dialog);
        java.awt.Dimension screen = java.awt.Toolkit.getDefaultToolkit().getScreenSize();
        // setCenter puts the left edge at (screen width − 200) / 2; on a 1920-wide screen that is
        // 860.
        assertEquals((screen.width - 200) / 2, dialog.getX());
        assertTrue(SUtil.getJavaInfo().contains(System.getProperty("java.version")));
        // The year is compared as a plain string of the current year.
        assertEquals(String.valueOf(java.time.Year.now().getValue()), SUtil.getCurrentYear());
    }
}
