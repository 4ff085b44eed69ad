package cdata.jdbc.mariadb;

import java.sql.Connection;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Stand-in for the MariaDB driver class that MariaDbDriverProvider names, which no registry
 * serves: it hands every call on to MariaDB Connector/J.
 */
public class MariaDBDriver implements java.sql.Driver
{
    private final java.sql.Driver connector = new org.mariadb.jdbc.Driver();

    @Override
    public Connection connect(String url, Properties info) throws SQLException
    {
        return connector.connect(url, info);
    }

    @Override
    public boolean acceptsURL(String url) throws SQLException
    {
        return connector.acceptsURL(url);
    }

    @Override
    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException
    {
        return connector.getPropertyInfo(url, info);
    }

    @Override
    public int getMajorVersion() { return connector.getMajorVersion(); }

    @Override
    public int getMinorVersion() { return connector.getMinorVersion(); }

    @Override
    public boolean jdbcCompliant() { return connector.jdbcCompliant(); }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException
    {
        return connector.getParentLogger();
    }
}
