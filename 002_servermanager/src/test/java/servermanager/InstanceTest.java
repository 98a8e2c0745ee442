/*
 * Runs program classes in child JVMs that use the same class path and a temporary working folder.
 * LockHolder takes the single-instance lock and survives garbage collection. Meanwhile this JVM,
 * with user.dir set to the same folder, must see the "already running" box and get true from
 * OnlyOneRun.isRunned, and false once the child is gone. A run with the update argument must
 * rewrite UPDATE_KEY and exit with 0.
 */
package servermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JLabel;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.galrivo.util.Gui;
import ru.galrivo.util.MsgboxExt;

/** Starts of the program beside another one, and the update argument. */
class InstanceTest {

    /**
     * The command is the running JRE's java, then -cp with this JVM's class path, the main class
     * and the arguments. Errors are merged into standard output, so one reader sees both.
     */
    private static Process java(File dir, String main, String... args) throws Exception {
        String[] cmd = new String[4 + args.length];
        cmd[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        cmd[1] = "-cp";
        cmd[2] = System.getProperty("java.class.path");
        cmd[3] = main;
        System.arraycopy(args, 0, cmd, 4, args.length);
        return new ProcessBuilder(cmd).directory(dir).redirectErrorStream(true).start();
    }

    @Test
    void secondStartIsRefusedWhileTheFirstRunsEvenAfterGarbageCollection(@TempDir Path dir) throws Exception {
        Process first = java(dir.toFile(), "servermanager.LockHolder");
        BufferedReader out = new BufferedReader(new InputStreamReader(first.getInputStream()));
        // LockHolder prints "locked" on taking the lock and "collected" after two System.gc calls,
        // so the second start is tried only after a collection.
        assertEquals("locked", out.readLine());
        assertEquals("collected", out.readLine());

        String userDir = System.getProperty("user.dir");
        // The second check runs with user.dir pointing at the child's folder; the finally block
        // restores it for later tests.
        System.setProperty("user.dir", dir.toString());
        try {
            // Runs off the test thread, because the call does not return until the message box's
            // OK is clicked.
            FutureTask<Boolean> second = Gui.async(OnlyOneRun::isRunned);
            MsgboxExt box = Gui.window(MsgboxExt.class);
            assertTrue(Gui.find(box, JLabel.class, l -> l.getText().contains("Сервер уже запущен!")) != null);
            Gui.click(box, "ОК");
            assertTrue(second.get(10, TimeUnit.SECONDS));

            first.destroy();
            first.waitFor(10, TimeUnit.SECONDS);
            // After the child is destroyed and waited on for up to 10 s, a fresh check must find
            // no running instance.
            assertFalse(OnlyOneRun.isRunned());
        } finally {
            System.setProperty("user.dir", userDir);
        }
    }

    @Test
    void updateArgumentRecordsTheVersionAndExitsWithoutAWindow(@TempDir Path dir) throws Exception {
        // Starts from UPDATE_KEY=1.0.5; the run must finish within 30 s with exit code 0, leave
        // 1.1.42 and remove anuran.lock.
        Files.writeString(dir.resolve("options.dat"), "UPDATE_KEY=1.0.5\n");
        Process p = java(dir.toFile(), "servermanager.ServerManager", "update");
        assertTrue(p.waitFor(30, TimeUnit.SECONDS));
        assertEquals(0, p.exitValue());
        assertTrue(Files.readString(dir.resolve("options.dat"), StandardCharsets.UTF_8).contains("UPDATE_KEY=1.1.42"));
        assertFalse(Files.exists(dir.resolve("anuran.lock")));
    }
}
