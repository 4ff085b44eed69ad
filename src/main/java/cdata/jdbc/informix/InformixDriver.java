/*
 * Registers itself with DriverManager when the class loads. For a URL starting with jdbc:informix:
 * in any case, it passes the rest of the URL and the caller's Properties to
 * InformixProperties.parse and builds a ConnectionImpl whose newStatement returns
 * InformixStatements. getPropertyInfo runs the same parse, or parses only the Properties when the
 * URL does not match.
 */
package cdata.jdbc.informix;

import BelvaTec.InformixProperties;
import BelvaTec.ConnectionImpl;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Map;
import java.util.Properties;

/**
 * The JDBC driver: a jdbc:informix: URL of Name=Value; pairs, named as in the property table,
 * gives a connection over DRDA whose statements are InformixStatements.
 */
public class InformixDriver implements Driver {
  private static final String PREFIX = "jdbc:informix:";

  static {
    // A failure to register aborts class initialisation, so the class cannot be used at all.
    try {
      DriverManager.registerDriver(new InformixDriver());
    } catch (SQLException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  @Override
  public Connection connect(String url, Properties info) throws SQLException {
    // Returning null for a foreign URL follows the Driver contract and lets DriverManager try the
    // next driver.
    if (!acceptsURL(url))
      return null;
    Map<String, String> properties = InformixProperties.parse(url.substring(PREFIX.length()), info);
    return new ConnectionImpl(url, properties) {
      @Override
      protected Statement newStatement(int type, int concurrency, int holdability) throws SQLException {
        return new InformixStatement(this, type, concurrency, holdability);
      }
    };
  }

  @Override
  public boolean acceptsURL(String url) {
    // The true argument makes the prefix check case-insensitive, and a null URL gives false
    // instead of an exception.
    return url != null && url.regionMatches(true, 0, PREFIX, 0, PREFIX.length());
  }

  @Override
  public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
    return InformixProperties.describe(acceptsURL(url) ? InformixProperties.parse(url.substring(PREFIX.length()), info) : InformixProperties.parse("", info));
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
  public java.util.logging.Logger getParentLogger() throws SQLFeatureNotSupportedException {
    throw new SQLFeatureNotSupportedException("getParentLogger");
  }
}
