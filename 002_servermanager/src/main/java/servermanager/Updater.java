/*
 * Tracks the program version in the options under UPDATE_KEY. isUpdate reports whether the stored
 * version is at least the current one, and updateProgramm stores the current version and saves the
 * options. Versions are compared as integers made by joining their zero-padded parts.
 */
package servermanager;

import java.util.Properties;
import java.util.StringTokenizer;

import ru.galrivo.util.SUtil;

public class Updater {
    
    private final String version = "1.1.42";
    
    
    public Updater () {
        
    }
    
    public void updateProgramm () {
        updateSet();
    }
    
    public boolean isUpdate () {
        Properties prop = ProgramOptions.getProperties();
        String res = prop.getProperty("UPDATE_KEY");
        if (res == null) return false;
        // Stored "1.1.41" gives 10141, below 10142, so it counts as old and this returns false; an
        // equal or newer stored version returns true.
        if (!isOldVersion(res, version)) {
            return true;
        }
        return false;
    }
    
    private void updateSet () {
        Properties prop = ProgramOptions.getProperties();
        prop.put("UPDATE_KEY", version);
        // The key is set in the shared Properties, then updateProperties is called to save it.
        ProgramOptions.updateProperties();
    }

    /**
     * Joins the three parts into one number, padding a one-digit minor or release with a leading
     * 0: "1.1.42" gives 10142 and "1.1.5" gives 10105. A non-numeric part counts as old.
     */
    private boolean isOldVersion(String newVersion, String oldVersion) {
        String[] nvArr = getPartVersion(newVersion);
        String[] vArr = getPartVersion(oldVersion);
        String nv = nvArr[0] + nvArr[1] + nvArr[2];
        String v = vArr[0] + vArr[1] + vArr[2];
        if (SUtil.isInteger(v) && SUtil.isInteger(nv)) {
            return (Integer.parseInt(nv) < Integer.parseInt(v));
        }
        return true;
    }
 
    /*
    * return res[0] - major version
    *        res[1] - minor version
    *        res[2] - release version
    */
    private String[] getPartVersion(String vers) {
        String[] res = new String[3];
        // Fewer than three dot-separated parts make nextToken throw NoSuchElementException; parts
        // after the third are ignored.
        StringTokenizer tok = new StringTokenizer(vers);
        res[0] = tok.nextToken(".");
        res[1] = tok.nextToken(".");
        res[2] = tok.nextToken(".");
        // Only one-digit parts are padded: "1.100.0" gives "1", "100", "00", which join to 110000.
        if (res[1].length() == 1) res[1] = '0' + res[1];
        if (res[2].length() == 1) res[2] = '0' + res[2];
        return res;
    }
    
    public static void main(String[] args) {
        Updater tc = new Updater();
        // Prints false, since equal versions are not older.
        System.out.println(tc.isOldVersion("1.4.30", "1.4.30"));
    }
}
