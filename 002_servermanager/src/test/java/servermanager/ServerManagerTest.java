/*
 * Starts the whole program once in this JVM over a run folder holding two database folders, with
 * BACKUP_DBS_INTERVAL=2. The tests then act in a fixed order on the same main window: the state
 * after start, the startup backup, the settings dialog, cancelling stop-and-exit, and noticing a
 * server stopped from outside. The last closes the window with System.exit refused. Each test
 * relies on the server and options left by the one before, and the last stops the server.
 */
package servermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Properties;
import java.util.zip.ZipFile;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.apache.derby.drda.NetworkServerControl;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import ru.galrivo.util.Gui;
import ru.galrivo.util.MsgboxExt;

/** One start of the program, as a user runs it, and what the user does in its window. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ServerManagerTest {

    /**
     * The main window, found once at start and shared by every test.
     */
    private static DialogForm form;
    /**
     * Database created at start through the network server and named in the settings, whose
     * properties the settings test reads back.
     */
    private static File lockDb;

    @BeforeAll
    static void start() throws Exception {
        RunFolder.prepare("BACKUP_DBS_INTERVAL=2");
        File db1 = new File(RunFolder.DIR, "Databases/db1");
        db1.mkdirs();
        Files.writeString(new File(db1, "seg0.dat").toPath(), "данные");
        new File(RunFolder.DIR, "Databases/db2").mkdirs();
        Files.writeString(new File(RunFolder.DIR, "Databases/db2/log.ctrl").toPath(), "журнал");
        ServerManager.main(new String[0]);
        form = Gui.window(DialogForm.class);
        lockDb = new File(RunFolder.DIR, "Databases/LockDB");
        // create=true makes Derby create LockDB on this first connection; the connection is closed
        // at once because only the database must exist.
        DriverManager.getConnection("jdbc:derby://localhost:1527/" + lockDb.getAbsolutePath() + ";create=true", "dbuser", "x").close();
    }

    @AfterAll
    static void allowExit() {
        // Removes the exit-refusing security manager so the JVM can end normally.
        RunFolder.refuseExit(false);
    }

    private static String status() throws Exception {
        // The status label is a private field, so it is read by reflection.
        return RunFolder.<JLabel>field(form, "lblStatus").getText();
    }

    @Test
    @Order(1)
    void startOpensTheWindowRunsTheServerAndWritesBookkeepingAndLog() throws Exception {
        assertEquals("Сервер базы данных", form.getTitle());
        assertEquals("запущен, работает в нормальном режиме", status());
        assertTrue(RunFolder.portOpen());
        assertTrue(RunFolder.read("options.dat").contains("UPDATE_KEY=1.1.42"));
        assertTrue(RunFolder.read("ServerManager.log").contains("end initialization ServerManager"));
    }

    @Test
    @Order(2)
    void startMakesABackupOfEveryDatabaseFolder() throws Exception {
        File backups = new File(RunFolder.DIR, "Backup_databases");
        // Waits up to 10 s for the first archive, named like dbs_20200103_0000.zip.
        RunFolder.waitUntil(() -> backups.list() != null && backups.list().length > 0, 10);
        String[] names = backups.list();
        assertTrue(names[0].matches("dbs_\\d{8}_\\d{4}\\.zip"), names[0]);
        // The name can appear before the zip is complete, so this pauses another half second
        // before opening it.
        Thread.sleep(500);
        try (ZipFile zip = new ZipFile(new File(backups, names[0]))) {
            // Entries are relative to Databases, so each database folder becomes a top-level
            // folder of the zip.
            assertTrue(zip.getEntry("db1/seg0.dat") != null);
            assertTrue(zip.getEntry("db2/log.ctrl") != null);
        }
    }

    @Test
    @Order(3)
    void settingsAreCheckedSavedAndApplied() throws Exception {
        // The menu item is clicked through invokeLater so the test thread stays free to find the
        // dialog it opens.
        JMenuItem item = Gui.find(form.getJMenuBar().getMenu(0).getPopupMenu(), JMenuItem.class, i -> "Настройки".equals(i.getText()));
        SwingUtilities.invokeLater(item::doClick);
        OptionsDialog options = Gui.window(OptionsDialog.class);

        File chosen = new File(RunFolder.DIR, "Выбранная папка");
        chosen.mkdir();
        // The folder button is clicked the same way; lastDialog then finds the window that holds
        // the file chooser.
        SwingUtilities.invokeLater(RunFolder.<javax.swing.JButton>field(options, "btnDbsFolder")::doClick);
        JFileChooser chooser = Gui.find(lastDialog(), JFileChooser.class, c -> true);
        Gui.edt(() -> {
            chooser.setSelectedFile(chosen);
            chooser.approveSelection();
        });

        // All edits run in one event-thread task, and field's checked exception is wrapped so the
        // lambda compiles.
        Gui.edt(() -> {
            try {
                RunFolder.<JCheckBox>field(options, "cbDbMonitoring").doClick();
                RunFolder.<JCheckBox>field(options, "cbLockMonitor").doClick();
                RunFolder.<JCheckBox>field(options, "cbPing").doClick();
                RunFolder.<JTextField>field(options, "txtDatabase").setText(lockDb.getAbsolutePath());
                RunFolder.<JTextField>field(options, "txtInterval").setText("10");
                // "4a5" reaches the field as "45" through the digit filter. After Готово, 700 for
                // the deadlock timeout is expected back as 20 and an empty archive count as 10.
                RunFolder.<JTextField>field(options, "txtWaitTimeout").setText("4a5");
                RunFolder.<JTextField>field(options, "txtDeadlockTimeout").setText("700");
                RunFolder.<JTextField>field(options, "txtBackupFilesCount").setText("");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        assertEquals("45", RunFolder.<JTextField>field(options, "txtWaitTimeout").getText());

        // Готово writes options.dat, which is then parsed as a Properties file.
        Gui.click(options, "Готово");
        Properties saved = new Properties();
        saved.load(new java.io.StringReader(RunFolder.read("options.dat")));
        assertEquals("45", saved.getProperty("WAIT_TIMEOUT"));
        assertEquals("20", saved.getProperty("DEADLOCK_TIMEOUT"));
        assertEquals("10", saved.getProperty("BACKUP_FILES_COUNT"));
        assertEquals("10", saved.getProperty("PING_INTERVAL"));
        assertEquals(chosen.getAbsolutePath(), saved.getProperty("BACKUP_DBS_FOLDER"));

        // Reads the applied settings back from LockDB: waitTimeout 45, and locks.monitor true
        // after the lock-monitor box was ticked.
        try (Connection c = DriverManager.getConnection("jdbc:derby://localhost:1527/" + lockDb.getAbsolutePath(), "dbuser", "x");
                ResultSet rs = c.createStatement().executeQuery(
                        "VALUES (SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('derby.locks.waitTimeout'), SYSCS_UTIL.SYSCS_GET_DATABASE_PROPERTY('derby.locks.monitor'))")) {
            rs.next();
            assertEquals("45", rs.getString(1));
            assertEquals("true", rs.getString(2));
        }
        // After the backup folder changes, an archive must appear in the chosen folder within 10
        // s.
        RunFolder.waitUntil(() -> chosen.list().length > 0, 10);
        assertTrue(chosen.list()[0].startsWith("dbs_"));

        // The dump reads the saved database.
        SwingUtilities.invokeLater(item::doClick);
        OptionsDialog again = Gui.window(OptionsDialog.class);
        // Reopens the settings, and the dump button must show a message box and log a line ending
        // in SYSCS_DIAG.LOCK_TABLE.
        Gui.press(again, "dump SYSCS_DIAG.LOCK_TABLE");
        Gui.click(Gui.window(MsgboxExt.class), "ОК");
        assertTrue(RunFolder.read("ServerManager.log").contains("SYSCS_DIAG.LOCK_TABLE\n"));
        Gui.close(again);
    }

    /**
     * Polls every window for up to 100 × 50 ms = 5 s for a showing one that holds a JFileChooser,
     * and fails otherwise.
     */
    private static java.awt.Window lastDialog() throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w.isShowing() && Gui.find(w, JFileChooser.class, c -> true) != null) {
                    return w;
                }
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no file chooser");
    }

    @Test
    @Order(4)
    void stopAndExitAsksFirstAndCancelKeepsTheServer() throws Exception {
        Gui.press(form, "Остановить сервер и выйти");
        MsgboxExt ask = Gui.window(MsgboxExt.class);
        assertTrue(Gui.find(ask, JLabel.class, l -> l.getText().contains("Сервер будет остановлен. Продолжать?")) != null);
        Gui.click(ask, "Отмена");
        assertTrue(RunFolder.portOpen());
        assertTrue(form.isShowing());
    }

    @Test
    @Order(5)
    void pingShowsTheServerStoppedFromOutside() throws Exception {
        // Shuts the server down from outside; with the 10 s ping interval set earlier, the label
        // should read "остановлен" within 25 s.
        new NetworkServerControl(InetAddress.getByName("localhost"), 1527).shutdown();
        RunFolder.waitUntil(() -> {
            try {
                return "остановлен".equals(status());
            } catch (Exception e) {
                return false;
            }
        }, 25);
        assertEquals("остановлен", status());
        // Restarts the server so the next test again has one to stop.
        Gui.edt(form::serverStart);
        assertTrue(RunFolder.portOpen());
    }

    @Test
    @Order(6)
    void closeButtonWithoutCloseToTrayStopsTheServerAfterYes() throws Exception {
        // Clears close-to-tray if set; the change must be saved to options.dat at once.
        JCheckBox closeTray = RunFolder.field(form, "cbCloseTray");
        if (closeTray.isSelected()) {
            Gui.edt(closeTray::doClick);
        }
        assertTrue(RunFolder.read("options.dat").contains("SERVER_CLOSETRAY=false"));
        // System.exit is refused and recorded in exitCalled so the JVM outlives the program's
        // exit.
        RunFolder.refuseExit(true);
        // Sends WINDOW_CLOSING as the close button would, through invokeLater because the question
        // box holds the event thread's call until answered.
        SwingUtilities.invokeLater(() -> form.dispatchEvent(new java.awt.event.WindowEvent(form, java.awt.event.WindowEvent.WINDOW_CLOSING)));
        Gui.click(Gui.window(MsgboxExt.class), "Да");
        RunFolder.waitUntil(() -> RunFolder.exitCalled, 10);
        assertTrue(RunFolder.exitCalled);
        assertFalse(RunFolder.portOpen());
    }
}
