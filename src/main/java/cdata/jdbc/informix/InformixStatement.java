package cdata.jdbc.informix;

import BelvaTec.StatementImpl;
import BelvaTec.ConnectionImpl;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement whose behavior comes entirely from StatementImpl; this class only fixes the constructor
 * arguments.
 */
public class InformixStatement extends StatementImpl implements Statement {
  public InformixStatement(ConnectionImpl conn, int rsType, int rsConcur,
                           int rsHoldable) throws SQLException {
    // The constant 2 is passed unchanged to StatementImpl; the three result-set settings are forwarded as
    // given.
    super(conn, 2, rsType, rsConcur, rsHoldable);
  }
}
