/*
 * Lazily creates a single instance that loads /resources/Options.properties from the classpath
 * into a static Properties. getString returns a key's value, or an empty string when the key or
 * the loaded file is missing.
 */
package servermanager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Utilities {

    private static Properties properties;
    private final static String EXT = ".properties";
    private final static String BUNDLE = "resources/Options";
    
    /**
     * Created on the first getString call and reused after that.
     */
    private static Utilities instance = null;
    
    public Utilities() {
        properties = getProperties();
    }

    public Properties getProperties() {
        Properties prop = null;
        try (InputStream in = getClass().getResourceAsStream("/" + BUNDLE + EXT)) {
            prop = new Properties();
            prop.load(in);
        } catch (IOException ex) {
            Logger.getLogger("servermanager.Utilities").log(Level.SEVERE, null, ex);
        }
        // After an IOException the Properties returned may be empty or partly loaded.
        return prop;
    }

    public String getBundle(String key) {
        if (!isHasKey(key)) {
            // A missing key gives an empty string, never null.
            return "";
        } else {
            return properties.getProperty(key);
        }
    }

    public boolean isHasKey(String key) {
        if (properties == null) {
            return false;
        }
        if (properties.getProperty(key) != null) {
            return true;
        } else {
            return false;
        }
    }
    
    public static String getString(String key) {
        if (instance == null) instance = new Utilities();
        return instance.getBundle(key);
    }

    public static void main(String[] args) {
    }
}
