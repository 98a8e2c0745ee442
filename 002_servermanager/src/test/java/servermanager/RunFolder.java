package servermanager;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

/**
 * Test helper: the run folder (the test JVM's working folder) laid out as installed, and access to
 * the program's windows.
 */
final class RunFolder {

    static final File DIR = new File(System.getProperty("user.dir"));
    static volatile boolean exitCalled;

    private RunFolder() {
    }

    /** Empties the run folder and puts the shipped options.dat, with extra lines, and Databases/ in it. */
    static void prepare(String... options) throws IOException {
        for (File f : DIR.listFiles()) {
            delete(f);
        }
        String shipped = Files.readString(new File(DIR, "../../src/main/dist/options.dat").toPath(), StandardCharsets.UTF_8);
        Files.writeString(new File(DIR, "options.dat").toPath(), shipped + String.join("\n", options) + "\n", StandardCharsets.UTF_8);
        new File(DIR, "Databases").mkdir();
        ServerManager.timeInterval = ServerManager.TIME_INTERVAL_SEC;
    }

    static void delete(File f) {
        if (f.isDirectory()) {
            for (File c : f.listFiles()) {
                delete(c);
            }
        }
        f.delete();
    }

    static String read(String name) throws IOException {
        return Files.readString(new File(DIR, name).toPath(), StandardCharsets.UTF_8);
    }

    static boolean portOpen() {
        try (Socket s = new Socket("localhost", 1527)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    static <T> T field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(owner);
    }

    static void waitUntil(java.util.function.BooleanSupplier test, int seconds) throws InterruptedException {
        for (int i = 0; i < seconds * 10 && !test.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    /** System.exit is recorded and refused, so that the test JVM outlives the program's exit. */
    @SuppressWarnings("removal")
    static void refuseExit(boolean refuse) {
        System.setSecurityManager(!refuse ? null : new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitCalled = true;
                throw new SecurityException("exit " + status);
            }
        });
    }
}
