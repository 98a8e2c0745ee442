/*
 * Starts the program with the autoexec argument in this JVM and finds its DialogForm among all
 * windows. The window must start hidden with the server running: invisible where the system tray
 * is supported, iconified otherwise. The tray button and a close with close-to-tray selected must
 * hide it again. The startup box must write autoexec.bat and a registry line, then remove the
 * registration.
 */
package servermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.SystemTray;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import ru.galrivo.util.Gui;

/** A start from the startup script (autoexec), the tray buttons and the startup registration. */
class TrayTest {

    private static DialogForm form;

    @BeforeAll
    static void startFromAutoexec() throws Exception {
        RunFolder.prepare();
        ServerManager.main(new String[]{"autoexec"});
        // Polls for up to 100 × 100 ms = 10 s; the last DialogForm found in a pass is kept.
        for (int i = 0; i < 100 && form == null; i++) {
            for (java.awt.Window w : java.awt.Window.getWindows()) {
                if (w instanceof DialogForm) {
                    form = (DialogForm) w;
                }
            }
            Thread.sleep(100);
        }
        // Runs an empty task through Gui.edt so that work already queued on the event thread is
        // done before the tests look.
        Gui.edt(() -> {});
    }

    private static void assertHidden() {
        if (SystemTray.isSupported()) {
            assertFalse(form.isVisible());
        } else {
            assertEquals(Frame.ICONIFIED, form.getState());
        }
        assertTrue(RunFolder.portOpen());
    }

    @Test
    void autoexecStartsHiddenWithTheServerRunning() {
        assertHidden();
    }

    @Test
    void trayButtonAndCloseToTrayHideTheWindowAndKeepTheServer() throws Exception {
        Gui.edt(() -> {
            form.setVisible(true);
            form.setState(Frame.NORMAL);
        });
        Gui.click(form, "Свернуть в трей");
        assertHidden();

        Gui.edt(() -> form.setState(Frame.NORMAL));
        // After the autoexec start, close-to-tray is expected to be selected, so closing hides the
        // window instead of stopping the server.
        assertTrue(RunFolder.<JCheckBox>field(form, "cbCloseTray").isSelected());
        Gui.close(form);
        assertHidden();
    }

    @Test
    void startupBoxWritesTheScriptAndRegistersIt() throws Exception {
        JCheckBox startup = RunFolder.field(form, "cbStartup");
        File registry = new File(RunFolder.DIR, "registry.txt");
        Gui.edt(startup::doClick);
        // The registration is recorded in registry.txt in the run folder; this waits up to 10 s
        // for it to have content.
        RunFolder.waitUntil(() -> registry.exists() && registry.length() > 0, 10);
        assertTrue(RunFolder.read("options.dat").contains("SERVER_STARTUP=true"));
        String script = RunFolder.read("autoexec.bat");
        // The script changes to the run folder with cd /d and CRLF line ends, and ends by starting
        // the jar with autoexec.
        assertTrue(script.contains("cd /d " + RunFolder.DIR.getPath() + "\r\n"));
        assertTrue(script.endsWith("start javaw.exe -jar ServerManager.jar autoexec"));
        // One line holds the Run key, a tab, MSF_ServerDB, a tab, REG_SZ, a tab and the absolute
        // path of autoexec.bat.
        assertEquals("HKCU\\SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Run\tMSF_ServerDB\tREG_SZ\t"
                + new File(RunFolder.DIR, "autoexec.bat").getAbsolutePath() + "\n", RunFolder.read("registry.txt"));

        Gui.edt(startup::doClick);
        // A second click removes the registration, leaving registry.txt empty within 10 s and
        // SERVER_STARTUP=false.
        RunFolder.waitUntil(() -> registry.length() == 0, 10);
        assertEquals("", RunFolder.read("registry.txt"));
        assertTrue(RunFolder.read("options.dat").contains("SERVER_STARTUP=false"));
    }
}
