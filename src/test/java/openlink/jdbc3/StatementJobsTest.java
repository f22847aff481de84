/*
 * Checks connecting and closing, failed connects, plain statement execution, forward-only reading
 * of typed values by index and label, result metadata, and database errors with their SQLState.
 * Each test connects through StubTestBase to a database named after this class. Most then create a
 * table of their own and compare what the driver returns.
 */
package openlink.jdbc3;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.net.ServerSocket;
import java.sql.Connection;
import java.sql.Date;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;

import org.junit.jupiter.api.Test;

/** Connecting, plain statements and forward-only reading (issue: build, connect, plain statements). */
class StatementJobsTest extends StubTestBase
{
  @Test
  void connectAndClose () throws Exception
  {
    Connection conn = connect ();
    assertFalse (conn.isClosed ());
    conn.close ();
    assertTrue (conn.isClosed ());
    // Once the connection is closed, createStatement fails with a message that mentions
    // "connection".
    SQLException e = assertThrows (SQLException.class, conn::createStatement);
    assertTrue (e.getMessage ().contains ("connection"), e.getMessage ());
  }

  @Test
  void failedConnectsAreSQLExceptions () throws Exception
  {
    // A successful connect first shows that the URL works, so the next failure comes from the
    // password "wrong" alone.
    connect ().close ();
    assertThrows (SQLException.class, () -> DriverManager.getConnection (
        url (stub, getClass ().getSimpleName (), ""), "SA", "wrong"));
    int freePort;
    // Binding port 0 picks a free port. The socket is closed again, so nothing listens there, and
    // the connect fails with a message that starts with the driver's prefix.
    try (ServerSocket s = new ServerSocket (0)) { freePort = s.getLocalPort (); }
    SQLException e = assertThrows (SQLException.class, () -> DriverManager.getConnection (
        "jdbc:opljdbc3://127.0.0.1:" + freePort + "/SVT=hsql", "SA", ""));
    assertTrue (e.getMessage ().startsWith (OPLMessage.getPrefix ()), e.getMessage ());
  }

  @Test
  void executeUpdateQueryAndMoreResults () throws Exception
  {
    try (Connection conn = connect ())
    {
      Statement st = conn.createStatement ();
      // DDL produces no result set, so execute returns false.
      assertFalse (st.execute ("CREATE TABLE t1 (id INT PRIMARY KEY, v VARCHAR(10))"));
      assertEquals (1, st.executeUpdate ("INSERT INTO t1 VALUES (1, 'a')"));
      assertEquals (1, st.executeUpdate ("INSERT INTO t1 VALUES (2, 'b')"));
      // The UPDATE touches both rows, so the count is 2.
      assertEquals (2, st.executeUpdate ("UPDATE t1 SET v = 'c'"));
      assertTrue (st.execute ("SELECT * FROM t1"));
      assertEquals (-1, st.getUpdateCount ());
      ResultSet rs = st.getResultSet ();
      assertTrue (rs.next ());
      // getMoreResults returns false and the update count is -1, so the statement has no further
      // results.
      assertFalse (st.getMoreResults ());
      assertEquals (-1, st.getUpdateCount ());
      // executeQuery with a DELETE and executeUpdate with a SELECT are both refused.
      assertThrows (SQLException.class, () -> st.executeQuery ("DELETE FROM t1 WHERE id = 3"));
      assertThrows (SQLException.class, () -> st.executeUpdate ("SELECT * FROM t1"));
      st.close ();
    }
  }

  @Test
  void typedGettersByIndexAndLabel () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE types (i INT, s SMALLINT, b BIGINT, r REAL, d DOUBLE, n DECIMAL(10,3), "
                + "c CHAR(3), v VARCHAR(20), bo BOOLEAN, dt DATE, tm TIME, ts TIMESTAMP, bin VARBINARY(8))",
            "INSERT INTO types VALUES (42, 7, 9000000000, 1.5, 2.25, 12.345, 'ab', 'text', TRUE, "
                + "DATE '2024-02-29', TIME '13:14:15', TIMESTAMP '2024-02-29 13:14:15.5', X'0AFF')",
            "INSERT INTO types (i) VALUES (NULL)");
      Statement st = conn.createStatement ();
      // NULLS LAST puts the row with 42 first and the all-NULL row second.
      ResultSet rs = st.executeQuery ("SELECT * FROM types ORDER BY i DESC NULLS LAST");
      assertTrue (rs.next ());
      assertEquals (42, rs.getInt (1));
      assertEquals (42, rs.getInt ("I"));
      assertEquals ((short) 7, rs.getShort ("s"));
      assertEquals ((byte) 7, rs.getByte (2));
      assertEquals (9000000000L, rs.getLong ("B"));
      assertEquals (1.5f, rs.getFloat ("R"));
      assertEquals (2.25, rs.getDouble (5));
      assertEquals (new BigDecimal ("12.345"), rs.getBigDecimal ("N"));
      // CHAR(3) pads "ab" with one trailing space.
      assertEquals ("ab ", rs.getString ("C"));
      assertEquals ("text", rs.getString (8));
      assertTrue (rs.getBoolean ("BO"));
      assertEquals (Date.valueOf ("2024-02-29"), rs.getDate ("DT"));
      assertEquals (Time.valueOf ("13:14:15"), rs.getTime (11));
      assertEquals (Timestamp.valueOf ("2024-02-29 13:14:15.5"), rs.getTimestamp ("TS"));
      // getDate and getTime on a TIMESTAMP column take its date and time parts. getTimestamp on a
      // TIME column puts the time on 1970-01-01.
      assertEquals (Date.valueOf ("2024-02-29"), rs.getDate ("TS"));
      assertEquals (Time.valueOf ("13:14:15"), rs.getTime ("TS"));
      assertEquals (Timestamp.valueOf ("1970-01-01 13:14:15"), rs.getTimestamp ("TM"));
      // X'0AFF' reads as the bytes 10 and 0xFF.
      assertArrayEquals (new byte[] { 10, (byte) 0xFF }, rs.getBytes ("BIN"));
      assertEquals (42, rs.getObject (1));
      assertFalse (rs.wasNull ());
      // findColumn ignores case: "bo" finds column 9.
      assertEquals (9, rs.findColumn ("bo"));
      assertThrows (SQLException.class, () -> rs.findColumn ("nope"));
      assertTrue (rs.next ());
      // A NULL INT reads as 0, and only wasNull tells it apart from a real 0.
      assertEquals (0, rs.getInt (1));
      assertTrue (rs.wasNull ());
      assertNull (rs.getString ("V"));
      assertTrue (rs.wasNull ());
      assertFalse (rs.next ());
      rs.close ();
      // Getters fail once the result is closed.
      assertThrows (SQLException.class, () -> rs.getInt (1));
    }
  }

  @Test
  void resultSetMetaData () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE meta (id INT NOT NULL, name VARCHAR(30), born DATE, amount DECIMAL(8,2))");
      ResultSet rs = conn.createStatement ().executeQuery ("SELECT id, name AS who, born, amount FROM meta");
      ResultSetMetaData md = rs.getMetaData ();
      assertEquals (4, md.getColumnCount ());
      // The label is the alias, in upper case.
      assertEquals ("WHO", md.getColumnLabel (2));
      assertEquals (Types.INTEGER, md.getColumnType (1));
      assertEquals (Types.VARCHAR, md.getColumnType (2));
      assertEquals (Types.DATE, md.getColumnType (3));
      assertEquals (Types.DECIMAL, md.getColumnType (4));
      assertEquals (2, md.getScale (4));
      assertEquals (ResultSetMetaData.columnNoNulls, md.isNullable (1));
      assertEquals (ResultSetMetaData.columnNullable, md.isNullable (2));
      assertEquals ("java.sql.Date", md.getColumnClassName (3));
      // a column of a table is not read-only, a column of a catalog result is
      assertTrue (!md.isReadOnly (2) && conn.getMetaData ().getTables (null, null, "META", null).getMetaData ().isReadOnly (3));
      // Column 5 is past the four columns, so getColumnType fails.
      assertThrows (SQLException.class, () -> md.getColumnType (5));
    }
  }

  @Test
  void databaseErrorsCarrySqlState () throws Exception
  {
    try (Connection conn = connect ())
    {
      SQLException e = assertThrows (SQLException.class,
          () -> conn.createStatement ().executeQuery ("SELECT * FROM no_such_table"));
      // A missing table gives SQLState 42501, and the message names the table in upper case.
      assertEquals ("42501", e.getSQLState ());
      assertTrue (e.getMessage ().contains ("NO_SUCH_TABLE"), e.getMessage ());
    }
  }
}
