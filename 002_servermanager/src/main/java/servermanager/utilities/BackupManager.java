package servermanager.utilities;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import ru.galrivo.util.InterformListener;

import servermanager.ProgramOptions;
import servermanager.ServerManager;

/**
 * Экземпляр класса отвечает за создание файлов архивов с БД в строго отведённый
 * интервал времени
 */
public class BackupManager {
    /**
     * Папка для хранения БД в файловой системе
     **/
    public static final String DBS_FOLDER = "Databases";
    /**
     * Папка для хранения архивов БД в файловой системе
     **/
    public String zipFolder;
    /**
     * Таймер вызова метода по созданию архивов
     **/
    private ZipTimer zipTimer;
    /**
     * Единственный экхемпляр объекта BackupManager в системе
     **/
    public static BackupManager instance = null;

    /**
     * Конструктор
     * @param zipFolder путь к папке, где будут храниться файлы архивов
     **/
    private BackupManager(String zipFolder) {
        this.zipFolder = zipFolder;
        zipTimer = new ZipTimer(new TimerListener());
    }

    /**
     * Конструктор
     **/
    private BackupManager() {
    }

    /**
     * Получение единственного экземпляра
     * @param zipFolder путь к папке, где будут храниться файлы архивов
     **/
    public static BackupManager getInstance(String zipFolder) {
        // Later calls return the same instance with the folder they pass.
        if(instance == null) {
            instance = new BackupManager(zipFolder);
        }
        instance.zipFolder = zipFolder;
        return instance;
    }

    /**
     * Запуск таймера
     **/
    public void startTimer() {
        Properties prop = ProgramOptions.getProperties();
        // Backups run when BACKUP_SAVE is missing or equals "true" in any case; any other value
        // turns them off.
        if(!Boolean.parseBoolean(prop.getProperty("BACKUP_SAVE", "true"))) {
            return;
        }
        Integer interval = Integer.parseInt(prop.getProperty("BACKUP_DBS_INTERVAL", "24"));
        zipTimer.restart(interval);
    }

    /**
     * Остановка таймера
     **/
    public void stopTimer() {
        zipTimer.stop();
    }

    /**
     * Ф-ция проверки срока при старта приложения.
     * Если требуется создание архива, то вызывается метод createBackupFile
     * После создаётся файл и происходит чистка папки(при необходимости)
     **/
    public void checkStartProgramm() {
        Properties prop = ProgramOptions.getProperties();
        if(!Boolean.parseBoolean(prop.getProperty("BACKUP_SAVE", "true"))) {
            return;
        }
        Integer interval = Integer.parseInt(prop.getProperty("BACKUP_DBS_INTERVAL", "24"));
        File lastFile = ZipFolder.getLastFileFromFolder(zipFolder);
        if(lastFile == null) {
            createBackupFile();
        } else{
            Date lastDate = ZipFolder.getDateFromFile(lastFile);
            Calendar cLastDate = Calendar.getInstance();
            cLastDate.setTime(lastDate);
            // With ServerManager.timeInterval at TIME_INTERVAL_SEC the interval counts in seconds,
            // as in ZipTimer; otherwise it counts in hours.
            if(ServerManager.timeInterval==ServerManager.TIME_INTERVAL_SEC) {
                cLastDate.add(Calendar.SECOND, interval);
            }else{
                cLastDate.add(Calendar.HOUR, interval);
            }

            // A backup is due once the last archive's time plus the interval has passed. For
            // example, a last archive at 12:32 with interval 24 calls for a new one after 12:32
            // the next day.
            if(cLastDate.getTime().before(new Date())) {
                createBackupFile();
            }
        }
        // Pruning runs whether or not an archive was made.
        deleteOverdueFiles();
    }

    /**
     * Слушатель для запуска метода при срабатывании(возврате) таймера
     **/
    class TimerListener implements InterformListener {
        @Override
        public void action(Object object) {
            // ZipUtil writes the archive on its own thread, so the pruning below may not see the
            // new file yet.
            createBackupFile();
            deleteOverdueFiles();
        }
    }

    /**
     * Ф-ция для очистки папки от устаревших файлов
     **/
    private void deleteOverdueFiles() {
        Properties prop = ProgramOptions.getProperties();
        Integer count = Integer.parseInt(prop.getProperty("BACKUP_FILES_COUNT", "5"));
        List<File> listFiles = ZipFolder.getListFiles(zipFolder);
        if(listFiles == null) {
            return;
        }
        // The list is oldest first, so this deletes the oldest size - count files. For example, 7
        // archives with count 5 remove the first 2, and nothing is removed when size <= count.
        for(int i = 0; i <= listFiles.size() - count - 1; i++) {
            File file = listFiles.get(i);
            if(file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Ф-ция для создания файла архива с БД
     **/
    private void createBackupFile() {
        ZipUtil zipUtil = new ZipUtil();
        // Databases is looked up under the working directory.
        String dbsFolder = new StringBuilder().append(System.getProperty("user.dir")).append(File.separator).append(DBS_FOLDER).toString();
        zipUtil.createZipFile(dbsFolder, zipFolder, ZipFolder.getFileName());
    }

    /**
     * ТЕСТ
     **/
    public static void main(String[] args) {
        BackupManager bm = new BackupManager();
        bm.checkStartProgramm();
    }
}
