package stubs;

import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Part of the stand-in JDBC drivers (stubs/): what a driver answers besides connect, for the URLs
 * that start with its prefix.
 */
public abstract class StubDriver implements Driver {

    private final String prefix;

    protected StubDriver(String prefix) {
        this.prefix = prefix;
    }

    /** The part of the URL after the prefix. */
    protected String rest(String url) {
        return url.substring(prefix.length());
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
