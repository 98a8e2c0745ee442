/*
 * Program entry point: loads the logging setup from a resource and records the current version in
 * the options when the stored one is missing or older. With "update" as first argument it stops
 * there. Otherwise it selects the Nimbus look and feel if installed and hands a Runner to the
 * Swing event thread.
 */
package servermanager;

import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class ServerManager {

    public static final int TIME_INTERVAL_SEC = 111;
    public static final int TIME_INTERVAL_HOUR = 100;
    public static int timeInterval = TIME_INTERVAL_HOUR;
    
    public static void main(String[] args) throws IOException {
        LogManager.getLogManager().readConfiguration(ServerManager.class.getResourceAsStream("logging.properties"));
        Updater updater = new Updater();
        // isUpdate is false when UPDATE_KEY is absent or older than the current version; then
        // updateProgramm writes the current version.
        if (!updater.isUpdate()) {
            updater.updateProgramm();
        }
        if (args != null && args.length > 0) {
            if (args[0].equals("update")) {
               System.exit(0); 
            }

        }
        boolean autoexec = false;
        if (args != null && args.length > 0) {
            // Only an exact first argument of "autoexec" sets the flag; any other argument is
            // ignored.
            if (args[0].equals("autoexec")) {
                autoexec = true;
            }
        }
        try {
                // If Nimbus is not installed the loop ends without change and the default look and
                // feel stays.
                for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels()) {
                    if ("Nimbus".equals(info.getName())) {
                        UIManager.setLookAndFeel(info.getClassName());
                        break;
                    }
                }
            } catch (Exception e) {
                Logger.getLogger("servermanager.ServerManager").log(Level.SEVERE, null, e);
            }
        Logger.getLogger("servermanager.ServerManager").info("end initialization ServerManager");

        SwingUtilities.invokeLater(new Runner(autoexec));
}

    
}
