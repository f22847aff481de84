/*
 * Checks transactions, savepoints, holdability, isolation levels, read-only mode, catalog and
 * native SQL, statement limits and settings, cursor names and several results from one call.
 * count() reads a row count through a new statement. assertMessage compares only the fixed lead of
 * a driver message, so the test does not depend on the arguments filled into it.
 */
package openlink.jdbc3;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.sql.Statement;

import org.junit.jupiter.api.Test;

/** Transactions, savepoints, connection and statement settings, several results. */
class TransactionSettingsTest extends StubTestBase
{
  /**
   * Returns one row without needing a table, through a VALUES list.
   */
  static final String ONE = "SELECT 1 FROM (VALUES (0))";

  static int count (Connection conn, String table) throws SQLException
  {
    try (Statement st = conn.createStatement ())
    {
      // The ResultSet is not closed here; closing the Statement at the end of try-with-resources
      // closes it.
      ResultSet rs = st.executeQuery ("SELECT COUNT(*) FROM " + table);
      assertTrue (rs.next ());
      return rs.getInt (1);
    }
  }

  static void assertMessage (int id, SQLException e)
  {
    // The regex cuts from the first placeholder such as "{0}" to the end of the line. For example,
    // "Bad {0} here" leaves "Bad ", which must then appear in the exception text.
    String text = OPLMessage.getMessage (id).replaceAll ("\\{\\d\\}.*", "");
    assertTrue (e.getMessage ().contains (text), e.getMessage ());
  }

  @Test
  void commitAndRollback () throws Exception
  {
    // Two connections to the same database: other sees the row only once conn has committed it.
    try (Connection conn = connect (); Connection other = connect ())
    {
      exec (conn, "CREATE TABLE tx (id INT)");
      assertTrue (conn.getAutoCommit ());
      conn.setAutoCommit (false);
      assertFalse (conn.getAutoCommit ());
      exec (conn, "INSERT INTO tx VALUES (1)");
      assertEquals (1, count (conn, "tx"));
      conn.rollback ();
      assertEquals (0, count (conn, "tx"));
      exec (conn, "INSERT INTO tx VALUES (2)");
      conn.commit ();
      // A rollback right after a commit has nothing to undo, so row 2 stays.
      conn.rollback ();
      assertEquals (1, count (conn, "tx"));
      conn.commit ();
      assertEquals (1, count (other, "tx"));
    }
  }

  @Test
  void savepoints () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE sp (id INT)");
      conn.setAutoCommit (false);
      exec (conn, "INSERT INTO sp VALUES (1)");
      Savepoint first = conn.setSavepoint ();
      exec (conn, "INSERT INTO sp VALUES (2)");
      Savepoint named = conn.setSavepoint ("after_two");
      exec (conn, "INSERT INTO sp VALUES (3)");
      // Rolling back to "after_two" undoes only the insert of 3, leaving two rows.
      conn.rollback (named);
      assertEquals (2, count (conn, "sp"));
      conn.releaseSavepoint (first);
      // A released savepoint can no longer be rolled back to, and the attempt gives SQLState
      // 3B001.
      SQLException e = assertThrows (SQLException.class, () -> conn.rollback (first));
      assertEquals ("3B001", e.getSQLState ());
      conn.commit ();
      assertEquals (2, count (conn, "sp"));
      // Unnamed savepoints are numbered on this connection: first has 1, and the next one, made
      // after the commit, gets 2.
      assertEquals (1, first.getSavepointId ());
      assertEquals (2, conn.setSavepoint ().getSavepointId ());
      assertEquals ("after_two", named.getSavepointName ());
      // A named savepoint has no id (message 79) and an unnamed one has no name (message 80).
      assertMessage (79, assertThrows (SQLException.class, named::getSavepointId));
      assertMessage (80, assertThrows (SQLException.class, first::getSavepointName));
    }
  }

  @Test
  void isolationLevels () throws Exception
  {
    try (Connection conn = connect ())
    {
      conn.setTransactionIsolation (Connection.TRANSACTION_SERIALIZABLE);
      assertEquals (Connection.TRANSACTION_SERIALIZABLE, conn.getTransactionIsolation ());
      conn.setAutoCommit (false);
      // The test expects TRANSACTION_NONE to switch auto-commit on, and READ_COMMITTED below to
      // switch it off again.
      conn.setTransactionIsolation (Connection.TRANSACTION_NONE);
      assertEquals (Connection.TRANSACTION_NONE, conn.getTransactionIsolation ());
      assertTrue (conn.getAutoCommit ());
      conn.setTransactionIsolation (Connection.TRANSACTION_READ_COMMITTED);
      assertFalse (conn.getAutoCommit ());
      assertEquals (Connection.TRANSACTION_READ_COMMITTED, conn.getTransactionIsolation ());
    }
  }

  @Test
  void holdability () throws Exception
  {
    try (Connection conn = connect ())
    {
      int hold = ResultSet.HOLD_CURSORS_OVER_COMMIT, other = ResultSet.CLOSE_CURSORS_AT_COMMIT;
      // The default is HOLD_CURSORS_OVER_COMMIT, and setting it again is accepted.
      // CLOSE_CURSORS_AT_COMMIT gives message 76 and the unknown value 99 gives message 74.
      assertEquals (hold, conn.getHoldability ());
      conn.setHoldability (hold);
      assertMessage (76, assertThrows (SQLException.class, () -> conn.setHoldability (other)));
      assertMessage (74, assertThrows (SQLException.class, () -> conn.setHoldability (99)));
      Statement st = conn.createStatement (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, hold);
      exec (conn, "CREATE TABLE hold (id INT)", "INSERT INTO hold VALUES (1), (2), (3)");
      conn.setAutoCommit (false);
      ResultSet rs = st.executeQuery ("SELECT id FROM hold ORDER BY id");
      assertTrue (rs.next ());
      // With auto-commit off the commit does not close the held cursor, which goes on to row 2.
      conn.commit ();
      assertTrue (rs.next ());
      assertEquals (2, rs.getInt (1));
      int t = ResultSet.TYPE_FORWARD_ONLY, c = ResultSet.CONCUR_READ_ONLY;
      // Each of the three statement creators refuses CLOSE_CURSORS_AT_COMMIT with message 77.
      assertMessage (77, assertThrows (SQLException.class, () -> conn.createStatement (t, c, other)));
      assertMessage (77, assertThrows (SQLException.class, () -> conn.prepareStatement ("VALUES 1", t, c, other)));
      assertMessage (77, assertThrows (SQLException.class, () -> conn.prepareCall ("CALL 1", t, c, other)));
    }
  }

  @Test
  void readOnlyConnectionRefusesInsert () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE ro (id INT)");
      assertFalse (conn.isReadOnly ());
      conn.setReadOnly (true);
      assertTrue (conn.isReadOnly ());
      // In read-only mode the insert fails with SQLState 25006. Once read-only is switched off,
      // the same insert succeeds.
      SQLException e = assertThrows (SQLException.class, () -> exec (conn, "INSERT INTO ro VALUES (1)"));
      assertEquals ("25006", e.getSQLState ());
      assertTrue (e.getMessage ().contains ("read-only"), e.getMessage ());
      conn.setReadOnly (false);
      exec (conn, "INSERT INTO ro VALUES (1)");
      assertEquals (1, count (conn, "ro"));
    }
  }

  @Test
  void catalogAndNativeSql () throws Exception
  {
    try (Connection conn = connect ())
    {
      assertEquals ("PUBLIC", conn.getCatalog ());
      // The escape {d '2024-01-02'} becomes DATE '2024-01-02', with the spaces around the braces
      // kept.
      assertEquals ("SELECT  DATE '2024-01-02'  FROM t", conn.nativeSQL ("SELECT {d '2024-01-02'} FROM t"));
    }
  }

  @Test
  void maxRowsLimitsTheQuery () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE five (id INT)", "INSERT INTO five VALUES (1), (2), (3), (4), (5)");
      Statement st = conn.createStatement ();
      // With at most two rows, the forward read stops after ids 1 and 2. On the scroll cursor with
      // a limit of 3, last() lands on id 3.
      st.setMaxRows (2);
      assertEquals (2, st.getMaxRows ());
      ResultSet rs = st.executeQuery ("SELECT id FROM five ORDER BY id");
      int n = 0;
      while (rs.next ())
        assertEquals (++n, rs.getInt (1));
      assertEquals (2, n);
      Statement scroll = conn.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      scroll.setMaxRows (3);
      rs = scroll.executeQuery ("SELECT id FROM five ORDER BY id");
      assertTrue (rs.last ());
      assertEquals (3, rs.getInt (1));
    }
  }

  @Test
  void statementSettings () throws Exception
  {
    try (Connection conn = connect ())
    {
      Statement st = conn.createStatement ();
      // These settings are accepted, and a query still runs with them.
      st.setMaxFieldSize (100);
      st.setQueryTimeout (7);
      st.setEscapeProcessing (false);
      st.setFetchSize (20);
      st.setFetchDirection (ResultSet.FETCH_REVERSE);
      assertTrue (st.execute (ONE));
      exec (conn, "CREATE TABLE fs (id INT)", "INSERT INTO fs VALUES (1), (2), (3), (4), (5)");
      Statement scroll = conn.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // A fetch size of 2 is smaller than the five rows, yet all five are still read in order.
      // previous() from after the end gives 5.
      scroll.setFetchSize (2);
      ResultSet rs = scroll.executeQuery ("SELECT id FROM fs ORDER BY id");
      for (int n = 1; n <= 5; n++)
        assertTrue (rs.next () && rs.getInt (1) == n);
      assertFalse (rs.next ());
      assertTrue (rs.previous ());
      assertEquals (5, rs.getInt (1));
      // Negative limits and the unknown fetch direction 12 each give message 74.
      assertMessage (74, assertThrows (SQLException.class, () -> st.setMaxRows (-1)));
      assertMessage (74, assertThrows (SQLException.class, () -> st.setMaxFieldSize (-1)));
      assertMessage (74, assertThrows (SQLException.class, () -> st.setQueryTimeout (-1)));
      assertMessage (74, assertThrows (SQLException.class, () -> st.setFetchSize (-1)));
      assertMessage (74, assertThrows (SQLException.class, () -> st.setFetchDirection (12)));
    }
  }

  @Test
  void cursorName () throws Exception
  {
    try (Connection conn = connect ())
    {
      Statement st = conn.createStatement ();
      // The cursor name set on the statement is reported by its result.
      st.setCursorName ("MY_CURSOR");
      assertEquals ("MY_CURSOR", st.executeQuery (ONE).getCursorName ());
    }
  }

  @Test
  void moreResultsOfAProcedure () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE mr (id INT, v VARCHAR(5))", "INSERT INTO mr VALUES (1, 'a'), (2, 'b')",
            "CREATE PROCEDURE two_results () READS SQL DATA DYNAMIC RESULT SETS 2 BEGIN ATOMIC "
                + "DECLARE c1 CURSOR WITH RETURN FOR SELECT id FROM mr ORDER BY id FOR READ ONLY; "
                + "DECLARE c2 CURSOR WITH RETURN FOR SELECT v FROM mr WHERE id = 2 FOR READ ONLY; "
                + "OPEN c1; OPEN c2; END");
      Statement st = conn.createStatement ();
      // The procedure opens two cursors. The first result holds ids 1 and 2, and the second holds
      // "b".
      assertTrue (st.execute ("CALL two_results ()"));
      ResultSet rs = st.getResultSet ();
      assertTrue (rs.next ());
      assertEquals (1, rs.getInt (1));
      assertTrue (rs.next ());
      assertEquals (2, rs.getInt ("ID"));
      // Moving to the second result closes the first one.
      assertTrue (st.getMoreResults ());
      assertTrue (rs.isClosed ());
      rs = st.getResultSet ();
      assertTrue (rs.next ());
      assertEquals ("b", rs.getString ("V"));
      assertFalse (rs.next ());
      // With no results left, getResultSet is null and the update count is -1.
      assertFalse (st.getMoreResults ());
      assertNull (st.getResultSet ());
      assertEquals (-1, st.getUpdateCount ());
      assertEquals (2, st.executeUpdate ("UPDATE mr SET v = 'c'"));
      // After an executeUpdate, getMoreResults returns false and the update count becomes -1.
      assertFalse (st.getMoreResults ());
      assertEquals (-1, st.getUpdateCount ());
    }
  }
}
