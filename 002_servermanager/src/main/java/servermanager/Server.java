/*
 * Starts a Derby network server on port 1527 for all local addresses, then, if the program options
 * enable monitoring, connects back to it as a client to set the database's lock properties.
 * isServerStarted polls the server with ping until it answers or the tries run out. dumpLockTable
 * reads Derby's lock diagnostic table and writes it to the log. Both database methods connect
 * through localhost:1527 to the database named by the DUMP_DATABASE option, so the server from
 * start must already be running.
 */
package servermanager;

import java.io.File;
import java.net.InetAddress;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.derby.drda.NetworkServerControl;

import ru.galrivo.util.SUtil;

public class Server {

    /**
     * Number of ping attempts in isServerStarted; with a 500 ms sleep before each, a dead server
     * is reported after about 2.5 seconds.
     */
    public static final int NTRIES = 5;

    public static NetworkServerControl start() throws Exception {
        Logger.getLogger("servermanager.ServerManager").info("before NetworkServerControl server = new NetworkServerControl();");
        NetworkServerControl server = new NetworkServerControl(InetAddress.getByName("0.0.0.0"), 1527);
        Logger.getLogger("servermanager.ServerManager").info("before server.start(null);");
        server.start(null);
        Logger.getLogger("servermanager.ServerManager").info("after server.start(null);");
        // Runs right after start, over the network client; any SQLException it meets is logged,
        // not thrown, so start still returns the server.
        setProperties();
        return server;
    }

    public static void stop(NetworkServerControl server) throws Exception {
        server.shutdown();
    }

    public static boolean isServerStarted(NetworkServerControl server) {
        // The sleep comes before each ping, so even a running server takes at least 500 ms to
        // report true; the first successful ping returns at once.
        for (int i = 1; i <= NTRIES; i++) {
            try {
                Thread.sleep(500);
                server.ping();
                return true;
            } catch (Exception e) {
                if (i == NTRIES) {
                    return false;
                }
            }
        }
        // Reached only when NTRIES is below 1, since the last failed try already returns false.
        return false;
    }
    
    public static void dumpLockTable () {
        Properties prop = ProgramOptions.getProperties();
        String path = prop.getProperty("DUMP_DATABASE", "C:\\JavaApplications\\ServerDB\\Databases\\SickListDB");
        // The path becomes the database name in the client URL, so the server opens it as given,
        // and a Windows absolute path works as such.
        String url = "jdbc:derby://localhost:1527/" + path;
        String driver = "org.apache.derby.jdbc.ClientDriver";
        try {
            Class.forName(driver);
            Connection connection = DriverManager.getConnection(url, "dbuser", "DB_PASSWORD_PLACEHOLDER");

            PreparedStatement ps = connection.prepareStatement("SELECT * FROM SYSCS_DIAG.LOCK_TABLE");
            ResultSet rs = ps.executeQuery();
            ResultSetMetaData rsmd = rs.getMetaData();
            int columns = rsmd.getColumnCount();
            StringBuilder sb = new StringBuilder();
            sb.append("SYSCS_DIAG.LOCK_TABLE\n");
            // Each row becomes one line, with every column value followed by a tab and a pipe; a
            // SQL NULL appears as the text "null".
            while (rs.next()) {
                for (int col = 1; col <= columns; col++) {
                    sb.append(rs.getString(col));
                    sb.append("\t|");
                }
                sb.append("\n");
            }
            connection.close();
            Logger.getLogger("servermanager.DialogForm").info(sb.toString());
            SUtil.Msgbox("Дамп SYSCS_DIAG.LOCK_TABLE записан в лог файл");

        } catch (SQLException sqle) {
            Logger.getLogger("servermanager.DialogForm").log(Level.SEVERE, "dumpLockTable_error", sqle);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    public static void setProperties () {
        Properties prop = ProgramOptions.getProperties();
        // parseBoolean ignores case, so "TRUE" also enables this; any other text or a missing key
        // skips all property setting.
        if (!Boolean.parseBoolean(prop.getProperty("MONITORING_DB", "false"))) {
            return;
        }
        String path = prop.getProperty("DUMP_DATABASE", "C:\\JavaApplications\\ServerDB\\Databases\\SickListDB");
        File file = new File(path);
        // The path is checked on the local disk, which matches the server, since the connection
        // goes to localhost.
        if (!file.exists()) {
            Logger.getLogger(Server.class.getName()).log(Level.SEVERE, "База не найдена");
            return;
        }
        String url = "jdbc:derby://localhost:1527/" + path;
        String driver = "org.apache.derby.jdbc.ClientDriver";
        try {
            Class.forName(driver);
            Connection connection = DriverManager.getConnection(url, "dbuser", "DB_PASSWORD_PLACEHOLDER");

            // One statement serves all four calls; setDatabaseProperty rebinds both parameters
            // before each run.
            PreparedStatement s = connection.prepareStatement("CALL SYSCS_UTIL.SYSCS_SET_DATABASE_PROPERTY(?, ?)");
            String trace = prop.getProperty("DEADLOCK_TRACE", "false");
            String monitor = prop.getProperty("LOCK_MONITOR", "false");
            // Derby reads deadlockTimeout and waitTimeout in seconds, so the defaults are 20 and
            // 60 seconds.
            String deadlock = prop.getProperty("DEADLOCK_TIMEOUT", "20");
            String wait = prop.getProperty("WAIT_TIMEOUT", "60"); 
            setDatabaseProperty(s, "derby.locks.monitor", monitor);
            setDatabaseProperty(s, "derby.locks.waitTimeout", wait);
            setDatabaseProperty(s, "derby.locks.deadlockTrace", trace);
            setDatabaseProperty(s, "derby.locks.deadlockTimeout", deadlock);
            connection.close();

        } catch (SQLException sqle) {
            Logger.getLogger("servermanager.DialogForm").log(Level.SEVERE, "dumpLockTable_error", sqle);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DialogForm.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    // Values are bound as parameters so configured text cannot alter the statement
    private static void setDatabaseProperty(PreparedStatement s, String key, String value) throws SQLException {
        s.setString(1, key);
        s.setString(2, value);
        s.executeUpdate();
    }
}
