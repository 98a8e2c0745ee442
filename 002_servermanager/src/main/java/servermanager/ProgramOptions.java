package servermanager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Опции управления.
 */
public class ProgramOptions {

    /**
     * Set only by initialize(). While it is null, new File(null, "options.dat") resolves against
     * the current directory.
     */
    public static String workDir;
    private static Properties properties = null;
    
    public static void initialize() {
        workDir = System.getProperty("user.dir");    // текущая папка
    }

    /**
     * Чтение конфигурационного файла. При ошибке чтения выбрасывается RuntimeException.
     *
     * @return считанные параметры
     */
    public static Properties getProperties() {
        // The file is loaded once and cached. The object is assigned before loading, so after a
        // failed load later calls get it empty or partly filled instead of throwing again.
        if (properties == null) {
            properties = new Properties();

            // A UTF-8 Reader is used so that non-ASCII values read and write without escaping.
            try (BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(workDir, "options.dat")), "UTF-8"))) {
                properties.load(br);
            } catch (FileNotFoundException ex) {
                Logger.getLogger("servermanager.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (UnsupportedEncodingException ex) {
                Logger.getLogger("servermanager.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            } catch (IOException ex) {
                Logger.getLogger("servermanager.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }

        return properties;
    }

    /**
     * Запись конфигурационного файла.
     */
    public static void updateProperties() {
        // Without a prior getProperties call nothing is written.
        if (properties != null) {
            try (BufferedWriter wr = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(new File(workDir, "options.dat")), "UTF-8"))) {
                // store writes an "Options" comment and a timestamp header, then flushes the
                // writer.
                properties.store(wr, "Options");
            } catch (IOException ex) {
                Logger.getLogger("servermanager.ProgramOptions").log(Level.SEVERE, null, ex);
                throw new RuntimeException(ex);
            }
        }
    }

}
