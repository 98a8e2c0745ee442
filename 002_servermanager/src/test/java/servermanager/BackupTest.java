/*
 * Runs BackupManager over the folder prepared by RunFolder. One test checks that with
 * BACKUP_FILES_COUNT 2 a new archive is made, older dated archives are pruned, and other files
 * stay. The other checks that no archive appears without a Databases folder.
 */
package servermanager;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import org.junit.jupiter.api.Test;

import servermanager.utilities.BackupManager;
import servermanager.utilities.ZipFolder;

/** The backup rules: when an archive is due, which archives are kept, what is left alone. */
class BackupTest {

    /**
     * A sorted set, so the comparison ignores the order in which the folder lists its files.
     */
    private static Set<String> list(File dir) {
        return new TreeSet<>(Arrays.asList(dir.list()));
    }

    @Test
    void onlyTheNewestArchivesAreKeptAndOtherFilesAreLeftAlone() throws Exception {
        RunFolder.prepare();
        ProgramOptions.initialize();
        ProgramOptions.getProperties().setProperty("BACKUP_FILES_COUNT", "2");
        File db = new File(RunFolder.DIR, "Databases/db1");
        db.mkdirs();
        Files.writeString(new File(db, "seg0.dat").toPath(), "x");
        File backups = new File(RunFolder.DIR, "Архивы");
        backups.mkdir();
        for (String name : new String[]{"dbs_20200101_0000.zip", "dbs_20200102_0000.zip", "dbs_20200103_0000.zip", "dbs_bad.zip", "notes.txt"}) {
            Files.writeString(new File(backups, name).toPath(), "old");
        }
        BackupManager manager = BackupManager.getInstance(backups.getPath());
        manager.checkStartProgramm();
        String fresh = ZipFolder.getFileName();
        // The archive is written in the background, so this waits up to 10 s for it to pass 100
        // bytes before checking again.
        RunFolder.waitUntil(() -> new File(backups, fresh).length() > 100, 10);
        manager.checkStartProgramm();
        // With a count of 2, only 20200103 and the fresh archive remain among the dated ones,
        // while 20200101 and 20200102 go; dbs_bad.zip and notes.txt stay.
        assertEquals(new TreeSet<>(Set.of("dbs_20200103_0000.zip", fresh, "dbs_bad.zip", "notes.txt")), list(backups));
    }

    @Test
    void noDatabasesFolderMakesNoArchive() throws Exception {
        RunFolder.prepare();
        ProgramOptions.initialize();
        RunFolder.delete(new File(RunFolder.DIR, "Databases"));
        File backups = new File(RunFolder.DIR, "Backup_databases");
        backups.mkdir();
        BackupManager.getInstance(backups.getPath()).checkStartProgramm();
        // Any archive would be written in the background, so the test waits a second before
        // expecting the folder to be empty.
        Thread.sleep(1000);
        assertEquals(0, backups.list().length);
    }
}
