package stubs;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Part of the stand-in JDBC drivers (stubs/): a driver for the URLs that start with its prefix,
 * registered with DriverManager when its class is loaded.
 */
public abstract class StubDriver implements Driver {

    private final String prefix;

    protected StubDriver(String prefix) {
        this.prefix = prefix;
    }

    protected static void register(Driver driver) {
        try {
            DriverManager.registerDriver(driver);
        } catch (SQLException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }

    /** Connects to what the part of the URL after the prefix names. */
    protected abstract Connection open(String rest, Properties info) throws SQLException;

    @Override
    public Connection connect(String url, Properties info) throws SQLException {
        return acceptsURL(url) ? open(url.substring(prefix.length()), info) : null;
    }

    @Override
    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(prefix);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    @Override
    public int getMajorVersion() {
        return 1;
    }

    @Override
    public int getMinorVersion() {
        return 0;
    }

    @Override
    public boolean jdbcCompliant() {
        return false;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
