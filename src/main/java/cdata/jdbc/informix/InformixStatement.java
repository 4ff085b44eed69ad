package cdata.jdbc.informix;

import BelvaTec.ehc;
import BelvaTec.vgc;

import java.sql.SQLException;
import java.sql.Statement;

/**
 * JDBC Statement whose behavior comes entirely from ehc; this class only fixes the constructor
 * arguments.
 */
public class InformixStatement extends ehc implements Statement {
  public InformixStatement(vgc conn, int rsType, int rsConcur,
                           int rsHoldable) throws SQLException {
    // The constant 2 is passed unchanged to ehc; the three result-set settings are forwarded as
    // given.
    super(conn, 2, rsType, rsConcur, rsHoldable);
  }
}
