/*
 * Exercises the driver's scrollable and updatable result sets and its openlink.sql.RowSet
 * extensions, which move through the rows in blocks and can fill bound arrays. Most tests rebuild
 * table t with table(), then drive a cursor through moves, changes, inserts and deletes. Each then
 * checks the table with rows(), which reads it through a separate ordered query. Driver errors are
 * matched with message(), which compares the exact text OPLMessage builds for a message number and
 * quoted method name. One test needs no connection: it writes row-set replies to an in-memory RPC
 * stream and reads them back.
 */
package openlink.jdbc3;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.time.Duration;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import openlink.sql.RowSet;

/** Scrollable and updatable results, the RowSet extras, bookmarks and bound columns. */
class ScrollUpdateRowSetTest extends StubTestBase
{
  // A fresh table t (id, v) with the rows 1..10, v = "v" + id
  private Connection table () throws SQLException
  {
    // connect() names the database after the test class, so every test here shares one table t.
    // Dropping t first gives each test the same ten rows, whatever an earlier test left behind.
    Connection conn = connect ();
    exec (conn, "DROP TABLE t IF EXISTS", "CREATE TABLE t (id INT PRIMARY KEY, v VARCHAR(10))");
    // Each pass inserts one row, e.g. i = 3 sends INSERT INTO t VALUES (3, 'v3').
    for (int i = 1; i <= 10; i++)
      exec (conn, "INSERT INTO t VALUES (" + i + ", 'v" + i + "')");
    return conn;
  }

  // What a fresh query sees in t: "id=v" for each row
  private static String rows (Connection conn) throws SQLException
  {
    StringBuilder b = new StringBuilder ();
    // A statement of its own, ordered by id, keeps the result deterministic and independent of the
    // cursor under test.
    try (Statement st = conn.createStatement (); ResultSet rs = st.executeQuery ("SELECT id, v FROM t ORDER BY id"))
    {
      // A space goes only between entries, so two rows give "1=v1 2=v2" with no leading or
      // trailing space.
      while (rs.next ())
        b.append (b.length () > 0 ? " " : "").append (rs.getInt (1)).append ('=').append (rs.getString (2));
    }
    return b.toString ();
  }

  // The call fails with driver message n about the method name
  private static void message (int n, String name, Executable call)
  {
    // The method name is wrapped as "'absolute()'". When name is null, string concatenation makes
    // the argument "'null()'".
    SQLException e = assertThrows (SQLException.class, call);
    assertEquals (OPLMessage.makeExceptionV (n, "'" + name + "()'").getMessage (), e.getMessage ());
  }

  @Test
  void scrollInsensitiveVisitsRows () throws Exception
  {
    try (Connection conn = table ())
    {
      Statement st = conn.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      ResultSet rs = st.executeQuery ("SELECT id, v FROM t");
      assertEquals (ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType ());
      // The SELECT has no ORDER BY, so the expected ids rely on the rows coming back in insert
      // order.
      assertTrue (rs.absolute (10));
      assertEquals (10, rs.getRow ());
      assertEquals (10, rs.getInt (1));
      assertTrue (rs.isLast ());
      assertTrue (rs.absolute (3));
      assertEquals ("v3", rs.getString ("v"));
      assertTrue (rs.previous ());
      assertEquals (2, rs.getRow ());
      assertEquals (2, rs.getInt (1));
      assertTrue (rs.first ());
      assertTrue (rs.isFirst ());
      assertEquals (1, rs.getInt ("id"));
      assertTrue (rs.last ());
      assertEquals (10, rs.getRow ());
      // From row 10, relative(-4) lands on row 6. From there relative(5) would reach 11, past the
      // ten rows, so it returns false and leaves the cursor after the last row.
      assertTrue (rs.relative (-4));
      assertEquals (6, rs.getInt (1));
      assertFalse (rs.relative (5));
      assertTrue (rs.isAfterLast ());
      rs.beforeFirst ();
      assertTrue (rs.isBeforeFirst ());
      assertTrue (rs.next ());
      rs.afterLast ();
      // previous() from after-last returns the last row, id 10.
      assertTrue (rs.previous ());
      assertEquals (10, rs.getInt (1));
      // Negative positions count from the end: -1 is row 10 and -2 is row 9.
      assertTrue (rs.absolute (-2));
      assertEquals (9, rs.getRow ());
    }
  }

  @Test
  void updatableChangesInsertsDeletes () throws Exception
  {
    try (Connection conn = table ())
    {
      Statement st = conn.createStatement (ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      ResultSet rs = st.executeQuery ("SELECT id, v FROM t");
      assertTrue (rs.absolute (2));
      // The new value is visible through getString before updateRow writes it.
      rs.updateString ("v", "two");
      assertEquals ("two", rs.getString (2));
      rs.updateRow ();
      assertTrue (rs.rowUpdated ());
      assertEquals ("two", rs.getString (2));
      rs.moveToInsertRow ();
      rs.updateInt (1, 11);
      rs.updateString (2, "v11");
      rs.insertRow ();
      // After the insert, moveToCurrentRow returns to the row the cursor was on, row 2.
      rs.moveToCurrentRow ();
      assertEquals (2, rs.getInt (1));
      assertTrue (rs.absolute (5));
      rs.deleteRow ();
      assertTrue (rs.rowDeleted ());
      // The test expects position 7 to still hold id 7 after row 5 was deleted, so the deleted row
      // keeps its place in the cursor's numbering.
      assertTrue (rs.absolute (7));
      rs.updateString (2, "x");
      // cancelRowUpdates drops the pending "x". refreshRow below likewise drops the pending "y" by
      // reading the row again.
      rs.cancelRowUpdates ();
      assertEquals ("v7", rs.getString (2));
      rs.updateString (2, "y");
      rs.refreshRow ();
      assertEquals ("v7", rs.getString (2));
      rs.close ();
      // Row 2 is changed, row 5 is gone and row 11 is added, while row 7 keeps its old value.
      assertEquals ("1=v1 2=two 3=v3 4=v4 6=v6 7=v7 8=v8 9=v9 10=v10 11=v11", rows (conn));
    }
  }

  @Test
  void typedUpdatersByIndexAndLabel () throws Exception
  {
    try (Connection conn = connect ())
    {
      // Only id, s and bl get values here; every other column starts as NULL.
      exec (conn, "CREATE TABLE ty (id INT PRIMARY KEY, b BIGINT, d DOUBLE, n DECIMAL(8,2), bo BOOLEAN, "
                + "dt DATE, ts TIMESTAMP, s VARCHAR(10), bl BLOB, c CLOB)",
            "INSERT INTO ty (id, s, bl) VALUES (1, 'old', X'01')");
      // The cursor is forward-only yet updatable, so the test moves only with next().
      Statement st = conn.createStatement (ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_UPDATABLE);
      ResultSet rs = st.executeQuery ("SELECT * FROM ty");
      assertTrue (rs.next ());
      rs.updateLong ("b", 9000000000L);
      rs.updateDouble (3, 2.5);
      rs.updateBigDecimal ("n", new BigDecimal ("12.34"));
      rs.updateBoolean (5, true);
      rs.updateDate ("dt", Date.valueOf ("2024-02-29"));
      rs.updateTimestamp (7, Timestamp.valueOf ("2024-02-29 13:14:15"));
      // updateNull on s makes getString return null once the row is read back.
      rs.updateNull ("s");
      rs.updateBytes ("bl", new byte[] { 7, 8 });
      // A String given to updateObject is stored in the CLOB column and read back with getString.
      rs.updateObject (10, "clob");
      rs.updateRow ();
      rs.moveToInsertRow ();
      rs.updateInt ("id", 2);
      // The inserted row sets only id and s, so its bl column reads back as null.
      rs.updateString (8, "new");
      rs.insertRow ();
      rs.close ();
      rs = st.executeQuery ("SELECT * FROM ty ORDER BY id");
      assertTrue (rs.next ());
      assertEquals (9000000000L, rs.getLong (2));
      assertEquals (2.5, rs.getDouble (3));
      assertEquals (new BigDecimal ("12.34"), rs.getBigDecimal (4));
      assertTrue (rs.getBoolean (5));
      assertEquals (Date.valueOf ("2024-02-29"), rs.getDate (6));
      assertEquals (Timestamp.valueOf ("2024-02-29 13:14:15"), rs.getTimestamp (7));
      assertNull (rs.getString (8));
      assertArrayEquals (new byte[] { 7, 8 }, rs.getBytes (9));
      assertEquals ("clob", rs.getString (10));
      assertTrue (rs.next ());
      assertEquals ("new", rs.getString ("s"));
      assertNull (rs.getBytes ("bl"));
    }
  }

  @Test
  void rowSetOfFourWithBoundColumn () throws Exception
  {
    try (Connection conn = table ())
    {
      openlink.sql.Statement st = (openlink.sql.Statement) conn.createStatement (
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // With a row-set size of four, each move fetches a block of four rows, and a bound array
      // gets one slot per row of the block.
      st.setRowSetSize (4);
      st.execute ("SELECT id, v FROM t");
      RowSet rs = st.getRowSet ();
      int ids[] = new int[4];
      rs.bindColumn (1, ids);
      assertTrue (rs.next ());
      assertArrayEquals (new int[] { 1, 2, 3, 4 }, ids);
      // setRow picks a row inside the current block: row 3 of the block 1..4 is id 3.
      assertTrue (rs.setRow (3));
      assertEquals (3, rs.getRowNumber ());
      assertEquals (3, rs.getInt (1));
      // moveAbsolute(5) fetches the block 5..8 and sets the row number within it back to 1.
      assertTrue (rs.moveAbsolute (5));
      assertArrayEquals (new int[] { 5, 6, 7, 8 }, ids);
      assertEquals (1, rs.getRowNumber ());
      assertTrue (rs.setRow (2));
      assertEquals ("v6", rs.getString (2));
      // From id 6 (row 2 of the block), moveRelative(3) starts a new block at id 9. Only 9 and 10
      // exist there, so the last two bound slots read 0.
      assertTrue (rs.moveRelative (3));
      assertEquals (9, rs.getInt (1));
      assertArrayEquals (new int[] { 9, 10, 0, 0 }, ids);
      // The block now holds two rows, so setRow(3) fails with message 7.
      message (7, null, () -> rs.setRow (3));
      // After prior the current row is id 8. refresh(0) and getRowNumber then show it as the
      // fourth row of the block 5..8.
      assertTrue (rs.prior ());
      assertEquals (8, rs.getInt (1));
      assertTrue (rs.refresh (0));
      assertArrayEquals (new int[] { 5, 6, 7, 8 }, ids);
      assertEquals (4, rs.getRowNumber ());
    }
  }

  @Test
  void rowSetUpdateDeleteAddAndLocks () throws Exception
  {
    try (Connection conn = table ())
    {
      openlink.sql.Statement st = (openlink.sql.Statement) conn.createStatement (
          ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      st.setRowSetSize (4);
      st.execute ("SELECT id, v FROM t");
      RowSet rs = st.getRowSet ();
      String v[] = new String[4];
      rs.bindColumn (2, v);
      assertTrue (rs.next ());
      // Row numbers passed to lock, unlock, update and delete are positions within the block 1..4.
      assertTrue (rs.lock (2));
      assertTrue (rs.unlock (2));
      // Slot 1 of the bound array belongs to block row 2. update(2) writes "b2" from it to the
      // database.
      v[1] = "b2";
      assertTrue (rs.update (2));
      // delete(4) removes the fourth row of the block, id 4.
      assertTrue (rs.delete (4));
      rs.moveToInsertRow ();
      rs.updateInt (1, 20);
      rs.updateString (2, "v20");
      // add(0) inserts the row built on the insert row with updateInt and updateString.
      assertTrue (rs.add (0));
      rs.moveToCurrentRow ();
      rs.close ();
      assertEquals ("1=v1 2=b2 3=v3 5=v5 6=v6 7=v7 8=v8 9=v9 10=v10 20=v20", rows (conn));
    }
  }

  @Test
  void rowSetReplyWithoutStatusesKeepsTheStreamAligned () throws Exception
  {
    // Three replies are written with _put and one int follows them. The int is read back intact
    // after three _get calls, so each _get consumes exactly what its _put wrote.
    java.io.ByteArrayOutputStream buf = new java.io.ByteArrayOutputStream ();
    OPLRPCOutputStream out = new OPLRPCOutputStream (buf, 256, false, null);
    Coldesc cols[] = { new Coldesc ("ID", java.sql.Types.INTEGER, 10, 1) };
    // One reply carries an empty status array and an empty dataset. The second reply is
    // default-built and the third is null, and all three decode with a null dataset.
    Rowsetscrs none = new Rowsetscrs ();
    none.rowStatus = new int[0];
    none.ds = Dataset.getEmpty (0, cols, 0);
    Rowsetscrs._put (none, out);
    Rowsetscrs._put (new Rowsetscrs (), out);
    Rowsetscrs._put (null, out);
    out.putInt (42);
    out.flush ();
    OPLRPCInputStream in = new OPLRPCInputStream (new java.io.ByteArrayInputStream (buf.toByteArray ()), 256, null);
    in.skipRecord ();
    for (int k = 0; k < 3; k++)
      assertNull (Rowsetscrs._get (in, cols).ds);
    assertEquals (42, in.getInt ());
  }

  @Test
  void bookmarkBringsCursorBack () throws Exception
  {
    try (Connection conn = table ())
    {
      openlink.sql.Statement st = (openlink.sql.Statement) conn.createStatement (
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // Bookmarks are switched on before execute, and usingBookmarks reports it on the row set.
      st.useBookmarks (true);
      st.execute ("SELECT id, v FROM t");
      RowSet rs = st.getRowSet ();
      assertTrue (rs.usingBookmarks ());
      assertTrue (rs.moveAbsolute (5));
      // The bookmark of row 5 is kept as an int. After moving to the last row, setBookmark returns
      // to row 5.
      int mark = rs.getBookmark ();
      assertTrue (rs.last ());
      assertTrue (rs.setBookmark (mark));
      assertEquals (5, rs.getInt (1));
      assertEquals (5, rs.getRow ());
    }
  }

  @Test
  void statementCursorSettingsMakeTheResult () throws Exception
  {
    try (Connection conn = table ())
    {
      openlink.sql.Statement st = (openlink.sql.Statement) conn.createStatement ();
      // The test expects cursor type code 3 and concurrency code 4 to yield a
      // TYPE_SCROLL_INSENSITIVE, CONCUR_UPDATABLE result. The key-set size is only read back.
      st.setCursorType (3);
      st.setConcurrency (4);
      st.setKeySetSize (5);
      assertEquals (3, st.getCursorType ());
      assertEquals (4, st.getConcurrency ());
      assertEquals (5, st.getKeySetSize ());
      ResultSet rs = st.executeQuery ("SELECT id, v FROM t");
      // executeQuery returns the same object that getRowSet reports.
      assertSame (rs, st.getRowSet ());
      assertEquals (ResultSet.TYPE_SCROLL_INSENSITIVE, rs.getType ());
      assertEquals (ResultSet.CONCUR_UPDATABLE, rs.getConcurrency ());
      assertTrue (rs.absolute (4));
      rs.updateString (2, "four");
      rs.updateRow ();
      rs.setFetchDirection (ResultSet.FETCH_REVERSE);
      assertEquals (ResultSet.FETCH_REVERSE, rs.getFetchDirection ());
      // With the fetch direction reversed, previous() from row 4 still goes to row 3.
      assertTrue (rs.previous ());
      assertEquals (3, rs.getRow ());
      rs.close ();
      // Spaces on both sides keep the match to id 4 alone, so an entry such as "14=four" could not
      // match.
      assertTrue (rows (conn).contains (" 4=four "));
      // a cursor type the agent does not have at all (agent code 75)
      message (30, null, () -> st.setCursorType (7));
      // A refused setter leaves the earlier setting in place: the cursor type stays 3.
      message (30, null, () -> st.setConcurrency (9));
      assertEquals (3, st.getCursorType ());
    }
  }

  @Test
  void forwardOnlyAndReadOnlyRules () throws Exception
  {
    try (Connection conn = table ())
    {
      // A plain createStatement gives a forward-only, read-only result.
      ResultSet rs = conn.createStatement ().executeQuery ("SELECT id, v FROM t");
      assertTrue (rs.next ());
      // Moving backwards on a forward-only cursor gives message 24, and changes on a read-only one
      // give message 25.
      message (24, "absolute", () -> rs.absolute (2));
      message (24, "previous", rs::previous);
      message (25, "updateString", () -> rs.updateString (2, "x"));
      message (25, "updateRow", rs::updateRow);
      // The refused calls did not move the cursor, so next() reaches id 2.
      assertTrue (rs.next ());
      assertEquals (2, rs.getInt (1));
      // HSQLDB makes the result of an ORDER BY read-only: a change gets the database's error
      ResultSet ordered = conn.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE)
          .executeQuery ("SELECT id, v FROM t ORDER BY id DESC");
      assertTrue (ordered.next ());
      ordered.updateString (2, "x");
      // assertTimeoutPreemptively bounds updateRow at 20 seconds, so a hang fails the test instead
      // of blocking the run. The SQLState 0U000 comes from the database.
      assertEquals ("0U000", assertTimeoutPreemptively (Duration.ofSeconds (20),
          () -> assertThrows (SQLException.class, ordered::updateRow)).getSQLState ());
      assertThrows (SQLException.class, ordered::deleteRow);
      // After the failed change the cursor still reads the first row in descending order, id 10.
      assertEquals (10, ordered.getInt (1));
      // The table still ends with "10=v10", so neither the update nor the delete reached the
      // database.
      assertTrue (rows (conn).endsWith (" 10=v10"));
    }
  }

  @Test
  void insertRowRules () throws Exception
  {
    try (Connection conn = table ())
    {
      Statement st = conn.createStatement (ResultSet.TYPE_SCROLL_SENSITIVE, ResultSet.CONCUR_UPDATABLE);
      ResultSet rs = st.executeQuery ("SELECT id, v FROM t");
      assertTrue (rs.next ());
      // insertRow away from the insert row gives message 18. On the insert row, updateRow and
      // deleteRow give message 23.
      message (18, "insertRow", rs::insertRow);
      rs.moveToInsertRow ();
      message (23, "updateRow", rs::updateRow);
      message (23, "deleteRow", rs::deleteRow);
      rs.moveToCurrentRow ();
      // Leaving the insert row returns to the first row, id 1.
      assertEquals (1, rs.getInt (1));
    }
  }

  @Test
  void bindColumnRules () throws Exception
  {
    try (Connection conn = table ())
    {
      openlink.sql.Statement st = (openlink.sql.Statement) conn.createStatement (
          ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      st.setRowSetSize (3);
      st.execute ("SELECT id, v FROM t");
      RowSet rs = st.getRowSet ();
      // A null target, a non-array target and an int array of four slots for a row set of three
      // are each refused, with messages 20, 21 and 22.
      message (20, "bindColumn", () -> rs.bindColumn (1, null));
      message (21, "bindColumn", () -> rs.bindColumn (1, new StringBuilder ()));
      message (22, "bindColumn", () -> rs.bindColumn (1, new int[4]));
      long ids[] = new long[2];
      // A long array of two slots is accepted. The last block holds 8, 9 and 10, and only the
      // first two fit.
      rs.bindColumn (1, ids);
      // setFetchSize(5) is refused with message 26 on this row set of size 3.
      message (26, "setFetchSize", () -> rs.setFetchSize (5));
      assertTrue (rs.last ());
      assertArrayEquals (new long[] { 8, 9 }, ids);
    }
  }
}
