package servermanager;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

import ru.galrivo.util.SUtil;

/**
 * Single-instance check through a lock file in the working directory.
 */
public class OnlyOneRun {

    // Held for the life of the program, so that the lock is not released with the channel.
    private static FileLock lock;

    private static File getAppFile() {
        return new File(System.getProperty("user.dir"), "anuran" + ".lock");
    }

    public static boolean isRunned() throws IOException {
        File appFile = getAppFile();
        if (!appFile.exists()) {
            appFile.createNewFile();
        }
        RandomAccessFile userAppFile = new RandomAccessFile(appFile, "rw");
        FileChannel channel = userAppFile.getChannel();
        // tryLock returns null while another process holds the lock.
        lock = channel.tryLock();
        if (lock == null) {
            userAppFile.close();
            // есть уже такое ПО
            SUtil.Msgbox("Сервер уже запущен!");
                return true;
        }
        // Only the instance that got the lock deletes the file at exit.
        appFile.deleteOnExit();
        return false;
    }
}
