/*
 * Both tests run DialogForm1 in the prepared run folder. The first copies the shipped start and
 * stop scripts and the Derby jars from the test class path into it, then checks the status label
 * and whether port 1527 accepts connections after the form opens and after serverStop. The second
 * uses a start script that writes a megabyte of output and checks that the script still reaches
 * its last line.
 */
package servermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;

import ru.galrivo.util.Gui;

/** The other window: it runs the start and stop commands named in resources/Options.properties. */
class DialogForm1Test {

    @Test
    void windowStartsAndStopsTheServerWithTheNamedCommands() throws Exception {
        RunFolder.prepare();
        ProgramOptions.initialize();
        for (String script : new String[]{"startNetworkServer", "stopNetworkServer"}) {
            File to = new File(RunFolder.DIR, script);
            // The scripts come from src/main/dist, two folders above the run folder; setExecutable
            // makes the copies runnable whatever the copy kept.
            Files.copy(new File(RunFolder.DIR, "../../src/main/dist/" + script).toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            to.setExecutable(true);
        }
        File lib = new File(RunFolder.DIR, "lib");
        lib.mkdir();
        // Only class path entries whose file name starts with "derby" go into lib.
        for (String jar : System.getProperty("java.class.path").split(File.pathSeparator)) {
            if (new File(jar).getName().startsWith("derby")) {
                Files.copy(new File(jar).toPath(), new File(lib, new File(jar).getName()).toPath());
            }
        }
        // A one-element array lets the lambda run on the event thread hand the new form back to
        // the test.
        DialogForm1[] form = new DialogForm1[1];
        Gui.edt(() -> form[0] = new DialogForm1(arg -> { }));
        JLabel status = RunFolder.field(form[0], "lblStatus");
        assertEquals("запущен, работает в нормальном режиме", status.getText());
        // The server comes up in the background, so this waits up to 30 s for the port.
        RunFolder.waitUntil(RunFolder::portOpen, 30);
        assertTrue(RunFolder.portOpen());

        Gui.edt(form[0]::serverStop);
        assertEquals("остановлен", status.getText());
        RunFolder.waitUntil(() -> !RunFolder.portOpen(), 30);
        assertFalse(RunFolder.portOpen());
    }

    @Test
    void aCommandThatWritesMuchOutputRunsToItsEnd() throws Exception {
        RunFolder.prepare();
        ProgramOptions.initialize();
        File start = new File(RunFolder.DIR, "startNetworkServer");
        // If the program leaves the script's output unread, head can block on a full pipe and
        // "started" is never touched; set -e stops the script at any failing command.
        Files.writeString(start.toPath(), "#!/bin/sh\nset -e\nhead -c 1000000 /dev/zero\ntouch started\n");
        start.setExecutable(true);
        Gui.edt(() -> new DialogForm1(arg -> { }));
        File started = new File(RunFolder.DIR, "started");
        RunFolder.waitUntil(started::exists, 10);
        assertTrue(started.exists());
    }
}
