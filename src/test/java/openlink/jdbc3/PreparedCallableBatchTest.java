/*
 * Checks the driver's prepared statements, callable statements and batches on connections from
 * StubTestBase. Tests bind every setter type and read each back, read parameter and column
 * metadata, call procedures and a function with IN, OUT and INOUT parameters by index and by name,
 * and bind and read times through a Calendar zone. They also run statement and prepared batches,
 * and test which setObject conversions succeed and which fail. Most failure cases go through
 * assertMessage, which only looks for a piece of the driver's message text, so these strings must
 * track the driver's messages. The last test starts a second server with oldAgent set and checks
 * what such an agent refuses.
 */
package openlink.jdbc3;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.sql.*;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Calendar;
import java.util.Properties;
import java.util.TimeZone;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import openlink.util.OPLHeapBlob;
import openlink.util.OPLHeapClob;

/** Prepared statements, callable statements and batches (issue: prepared, callable, batches). */
class PreparedCallableBatchTest extends StubTestBase
{
  /**
   * The check uses contains, so the driver may add a prefix or state to the message and the test
   * still passes.
   */
  static void assertMessage (String text, Executable call)
  {
    SQLException e = assertThrows (SQLException.class, call);
    assertTrue (e.getMessage ().contains (text), e.getMessage ());
  }

  @Test
  void everySetterRoundTrips () throws Exception
  {
    // The table is dropped first because the second pass, with UNICODE=Y, creates it again on a
    // new connection.
    for (String opts : new String[] { "", "/UNICODE=Y" })
      try (Connection conn = connect (opts))
      {
        exec (conn, "DROP TABLE alltypes IF EXISTS", "CREATE TABLE alltypes (id INT, s VARCHAR(20), bo BOOLEAN, "
            + "ti TINYINT, sm SMALLINT, i INT, l BIGINT, r REAL, d DOUBLE, n DECIMAL(10,3), b VARBINARY(8), dt DATE, "
            + "tm TIME, ts TIMESTAMP, a LONGVARCHAR, bs VARBINARY(99), u LONGVARCHAR, c LONGVARCHAR, bl BLOB, cl CLOB)");
        Timestamp ts = Timestamp.valueOf ("2024-02-29 13:14:15.5");
        byte bin[] = { 10, -1, 0, 7 };
        PreparedStatement ps = conn.prepareStatement ("INSERT INTO alltypes VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)");
        ps.setInt (1, 1);
        ps.setString (2, "h\u00e9llo");
        ps.setBoolean (3, true);
        ps.setByte (4, (byte) -5);
        ps.setShort (5, (short) 300);
        ps.setInt (6, 70000);
        ps.setLong (7, 9000000000L);
        ps.setFloat (8, 1.5f);
        ps.setDouble (9, 2.25);
        ps.setBigDecimal (10, new BigDecimal ("12.345"));
        ps.setBytes (11, bin);
        ps.setDate (12, Date.valueOf ("2024-02-29"));
        ps.setTime (13, Time.valueOf ("13:14:15"));
        ps.setTimestamp (14, ts);
        // The stream lengths are 5 ASCII bytes, 4 binary bytes, 8 bytes for "uni€" in UTF-16BE
        // (four units times two), and 5 characters.
        ps.setAsciiStream (15, new ByteArrayInputStream ("ascii".getBytes ()), 5);
        ps.setBinaryStream (16, new ByteArrayInputStream (bin), 4);
        ps.setUnicodeStream (17, new ByteArrayInputStream ("uni\u20ac".getBytes (StandardCharsets.UTF_16BE)), 8);
        ps.setCharacterStream (18, new StringReader ("chars"), 5);
        // These heap Blob and Clob values are built in memory and not read from a result set.
        ps.setBlob (19, new OPLHeapBlob (bin));
        ps.setClob (20, new OPLHeapClob ("clob text"));
        assertEquals (1, ps.executeUpdate ());
        // After clearParameters every parameter has to be bound again, which the setNull loop does
        // for columns 2 to 20.
        ps.clearParameters ();
        ps.setInt (1, 2);
        // The 19 types match columns 2 to 20 in order, so types[k] binds parameter k + 2.
        int types[] = { Types.VARCHAR, Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT,
            Types.REAL, Types.DOUBLE, Types.DECIMAL, Types.VARBINARY, Types.DATE, Types.TIME, Types.TIMESTAMP,
            Types.LONGVARCHAR, Types.VARBINARY, Types.LONGVARCHAR, Types.LONGVARCHAR, Types.BLOB, Types.CLOB };
        for (int k = 0; k < types.length; k++)
          ps.setNull (k + 2, types[k]);
        // An update makes execute return false, and the row count is then read with
        // getUpdateCount.
        assertFalse (ps.execute ());
        assertEquals (1, ps.getUpdateCount ());

        PreparedStatement q = conn.prepareStatement ("SELECT * FROM alltypes WHERE id >= ? ORDER BY id");
        q.setInt (1, 1);
        ResultSet rs = q.executeQuery ();
        assertTrue (rs.next ());
        // Float 1.5 prints as "1.5" and DECIMAL(10,3) keeps scale 3, so the text is "12.345".
        assertEquals ("h\u00e9llo true -5 300 70000 9000000000 1.5 2.25 12.345", rs.getString (2) + " "
            + rs.getBoolean (3) + " " + rs.getByte (4) + " " + rs.getShort (5) + " " + rs.getInt (6) + " "
            + rs.getLong (7) + " " + rs.getFloat (8) + " " + rs.getDouble (9) + " " + rs.getBigDecimal (10));
        assertArrayEquals (bin, rs.getBytes (11));
        assertEquals ("2024-02-29 13:14:15", rs.getDate (12) + " " + rs.getTime (13));
        // The half second in ts has to survive the round trip.
        assertEquals (ts, rs.getTimestamp (14));
        assertEquals ("ascii uni\u20ac chars", rs.getString (15) + " " + rs.getString (17) + " " + rs.getString (18));
        assertArrayEquals (bin, rs.getBytes (16));
        assertArrayEquals (bin, rs.getBlob (19).getBytes (1, 4));
        assertEquals ("clob text", rs.getClob (20).getSubString (1, 9));
        assertTrue (rs.next ());
        // Row 2 was bound only with setNull, so every column from 2 to 20 must read as SQL NULL.
        for (int k = 2; k <= 20; k++)
          assertNull (rs.getObject (k), "column " + k);
        assertFalse (rs.next ());
      }
  }

  @Test
  void parameterMetaDataDescribesAnInsert () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE pmd (id INT NOT NULL, name VARCHAR(30), amount DECIMAL(8,2))");
      PreparedStatement ps = conn.prepareStatement ("INSERT INTO pmd VALUES (?, ?, ?)");
      ParameterMetaData pmd = ps.getParameterMetaData ();
      assertEquals (3, pmd.getParameterCount ());
      assertEquals (Types.INTEGER, pmd.getParameterType (1));
      assertEquals (Types.VARCHAR, pmd.getParameterType (2));
      // The precision and scale come from the declared column types VARCHAR(30) and DECIMAL(8,2).
      assertEquals (30, pmd.getPrecision (2));
      assertEquals (Types.DECIMAL, pmd.getParameterType (3));
      assertEquals (8, pmd.getPrecision (3));
      assertEquals (2, pmd.getScale (3));
      assertEquals (ParameterMetaData.parameterModeIn, pmd.getParameterMode (1));
      // The nullability is expected to be unknown, not taken from the column definition.
      assertEquals (ParameterMetaData.parameterNullableUnknown, pmd.isNullable (2));
      // Index 4 is one past the three parameters of the insert.
      assertMessage ("Column Index out of range", () -> pmd.getParameterType (4));

      // Result metadata is available from the prepared SELECT before it runs, with the column name
      // upper-cased to "NAME".
      ResultSetMetaData md = conn.prepareStatement ("SELECT id, name FROM pmd").getMetaData ();
      assertEquals (2, md.getColumnCount ());
      assertEquals ("NAME", md.getColumnName (2));
      assertEquals (Types.VARCHAR, md.getColumnType (2));
    }
  }

  @Test
  void procedureInOutInOutByIndexAndName () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE PROCEDURE p3 (IN a INT, OUT b VARCHAR(20), INOUT c DECIMAL(10,2)) "
          + "BEGIN ATOMIC SET b = 'got ' || CAST(a AS VARCHAR(10)); SET c = c * 2; END");
      CallableStatement cs = conn.prepareCall ("{call p3(?, ?, ?)}");
      cs.setInt (1, 7);
      cs.registerOutParameter (2, Types.VARCHAR);
      cs.setBigDecimal (3, new BigDecimal ("1.25"));
      cs.registerOutParameter (3, Types.DECIMAL, 2);
      assertFalse (cs.execute ());
      assertEquals ("got 7", cs.getString (2));
      // 1.25 doubled at the registered scale of 2 gives 2.50, not 2.5.
      assertEquals (new BigDecimal ("2.50"), cs.getBigDecimal (3));
      assertFalse (cs.wasNull ());

      // The same CallableStatement is reused with bindings by name. The names "c" and "C" and the
      // reads through "b" show that names match regardless of case.
      cs.setInt ("A", 8);
      cs.registerOutParameter ("B", Types.VARCHAR);
      cs.setNull ("c", Types.DECIMAL);
      cs.registerOutParameter ("C", Types.DECIMAL);
      cs.executeUpdate ();
      assertEquals ("got 8", cs.getString ("b"));
      // NULL doubled stays NULL, so getBigDecimal returns null and wasNull reports true.
      assertNull (cs.getBigDecimal ("C"));
      assertTrue (cs.wasNull ());
      assertEquals (ParameterMetaData.parameterModeInOut, cs.getParameterMetaData ().getParameterMode (3));

      exec (conn, "CREATE PROCEDURE purl (IN u VARCHAR(40), OUT v VARCHAR(40)) BEGIN ATOMIC SET v = u; END");
      CallableStatement url = conn.prepareCall ("{call purl(?, ?)}");
      url.setURL ("U", new java.net.URL ("http://example.com/x"));
      url.registerOutParameter ("V", Types.VARCHAR);
      url.execute ();
      // The URL goes in through the name "U" as VARCHAR text, and the procedure copies it to v,
      // read here by index 2.
      assertEquals (new java.net.URL ("http://example.com/x"), url.getURL (2));
    }
  }

  @Test
  void calendarTimesAreBoundAndReadInItsZone () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE cal (ts TIMESTAMP(9), dt DATE)",
          "CREATE PROCEDURE calout (OUT t TIMESTAMP(9)) BEGIN ATOMIC SET t = TIMESTAMP '2024-02-29 13:14:15.123456789'; END");
      // A fixed offset with no daylight saving keeps the expected values stable all year.
      ZoneId zone = ZoneId.of ("GMT-05:00");
      Calendar cal = Calendar.getInstance (TimeZone.getTimeZone (zone));
      Timestamp ts = Timestamp.valueOf ("2024-02-29 13:14:15.123456789");
      Date dt = Date.valueOf ("2024-02-29");
      PreparedStatement ps = conn.prepareStatement ("INSERT INTO cal VALUES (?, ?)");
      ps.setTimestamp (1, ts, cal);
      ps.setDate (2, dt, cal);
      ps.executeUpdate ();
      ResultSet rs = conn.createStatement ().executeQuery ("SELECT ts, dt FROM cal");
      assertTrue (rs.next ());
      // Read without the Calendar, the value is the wall-clock time of ts's instant in GMT-05:00.
      // If the JVM zone were UTC, 13:14:15 would come back as 08:14:15.
      assertEquals (Timestamp.valueOf (LocalDateTime.ofInstant (ts.toInstant (), zone)), rs.getTimestamp (1));
      // Reading with the same Calendar reverses the shift and returns ts unchanged, nanoseconds
      // included.
      assertEquals (ts, rs.getTimestamp (1, cal));
      // The date moves the same way. With a UTC JVM, midnight of 2024-02-29 is 19:00 on 2024-02-28
      // in GMT-05:00, so the date read back would be 2024-02-28.
      assertEquals (Date.valueOf (LocalDateTime.ofInstant (java.time.Instant.ofEpochMilli (dt.getTime ()), zone).toLocalDate ()), rs.getDate (2));

      CallableStatement cs = conn.prepareCall ("{call calout(?)}");
      cs.registerOutParameter (1, Types.TIMESTAMP);
      cs.execute ();
      // The server's wall-clock value is read in the Calendar's zone, so 13:14:15.123456789 at
      // GMT-05:00 becomes 18:14:15.123456789 UTC.
      Timestamp expected = Timestamp.from (LocalDateTime.parse ("2024-02-29T13:14:15.123456789").atZone (zone).toInstant ());
      assertEquals (expected, cs.getTimestamp (1, cal));
    }
  }

  @Test
  void functionCallReturnsItsValue () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE FUNCTION twice (x INT) RETURNS INT RETURN x * 2");
      // In the {? = call} form, parameter 1 is the return value and the function's argument is
      // parameter 2.
      CallableStatement cs = conn.prepareCall ("{? = call twice(?)}");
      cs.registerOutParameter (1, Types.INTEGER);
      cs.setInt (2, 21);
      cs.execute ();
      assertEquals (42, cs.getInt (1));
      // An INTEGER OUT value comes back from getObject as an Integer.
      assertEquals (Integer.valueOf (42), cs.getObject (1));
    }
  }

  @Test
  void statementAndPreparedBatches () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE bt (id INT PRIMARY KEY, v VARCHAR(10))");
      Statement st = conn.createStatement ();
      st.addBatch ("INSERT INTO bt VALUES (1, 'a')");
      st.addBatch ("INSERT INTO bt VALUES (2, 'b')");
      st.addBatch ("UPDATE bt SET v = 'z'");
      // Both inserts count 1, and the unqualified UPDATE touches both rows, so it counts 2.
      assertArrayEquals (new int[] { 1, 1, 2 }, st.executeBatch ());

      PreparedStatement ps = conn.prepareStatement ("INSERT INTO bt VALUES (?, ?)");
      for (int k = 3; k <= 5; k++)
      {
        ps.setInt (1, k);
        ps.setString (2, "v" + k);
        ps.addBatch ();
      }
      assertArrayEquals (new int[] { 1, 1, 1 }, ps.executeBatch ());

      // The final count of 6 shows that executeBatch cleared the three earlier commands, since
      // running them again would have failed on duplicate keys.
      st.addBatch ("INSERT INTO bt VALUES (6, 'f')");
      st.addBatch ("INSERT INTO bt VALUES (1, 'dup')");
      st.addBatch ("INSERT INTO bt VALUES (7, 'g')");
      BatchUpdateException e = assertThrows (BatchUpdateException.class, st::executeBatch);
      // Only the first command's count is reported, because the batch stops at the duplicate key
      // and never runs the insert of 7. 23505 is the SQLSTATE for a unique constraint violation.
      assertArrayEquals (new int[] { 1 }, e.getUpdateCounts ());
      assertEquals ("23505", e.getSQLState ());
      ResultSet rs = st.executeQuery ("SELECT COUNT(*) FROM bt");
      rs.next ();
      assertEquals (6, rs.getInt (1));
    }
  }

  @Test
  void setObjectConvertsToTheTargetTypeOrRefuses () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE conv (i INT, d DOUBLE, n DECIMAL(10,2), bo BOOLEAN, dt DATE, ts TIMESTAMP, "
          + "v VARCHAR(20), b VARBINARY(4))");
      PreparedStatement ps = conn.prepareStatement ("INSERT INTO conv VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
      // Paired with targets, " 12 " becomes INTEGER 12 and the Timestamp becomes a DATE without
      // its time. The byte array becomes the VARCHAR "01FE", and "0AFF" becomes the bytes {10,
      // -1}.
      Object values[] = { " 12 ", new BigDecimal ("2.5"), 3.75, Boolean.TRUE,
          Timestamp.valueOf ("2024-01-02 03:04:05"), "2024-05-06 07:08:09", new byte[] { 1, -2 }, "0AFF" };
      int targets[] = { Types.INTEGER, Types.DOUBLE, Types.DECIMAL, Types.BOOLEAN, Types.DATE, Types.TIMESTAMP,
          Types.VARCHAR, Types.VARBINARY };
      for (int k = 0; k < values.length; k++)
        ps.setObject (k + 1, values[k], targets[k]);
      assertEquals (1, ps.executeUpdate ());
      // Without a target type, the type is taken from the Java class. The nulls bound here for the
      // date and timestamp read back as null.
      Object plain[] = { 5L, 1.25f, new BigDecimal ("9.99"), false, null, null, "s", new byte[] { 7 } };
      for (int k = 0; k < plain.length; k++)
        ps.setObject (k + 1, plain[k]);
      assertEquals (1, ps.executeUpdate ());
      // Descending order puts the row with i = 12 before the row with i = 5.
      ResultSet rs = conn.createStatement ().executeQuery ("SELECT * FROM conv ORDER BY i DESC");
      assertTrue (rs.next ());
      assertEquals ("12 2.5 3.75 true 2024-01-02 2024-05-06 07:08:09.0 01FE", rs.getInt (1) + " " + rs.getDouble (2)
          + " " + rs.getBigDecimal (3) + " " + rs.getBoolean (4) + " " + rs.getDate (5) + " " + rs.getTimestamp (6)
          + " " + rs.getString (7));
      assertArrayEquals (new byte[] { 10, -1 }, rs.getBytes (8));
      assertTrue (rs.next ());
      assertEquals ("5 1.25 9.99 false null s", rs.getInt (1) + " " + rs.getDouble (2) + " " + rs.getBigDecimal (3)
          + " " + rs.getBoolean (4) + " " + rs.getDate (5) + " " + rs.getString (7));

      for (Object bad[] : new Object[][] { { Date.valueOf ("2024-01-01"), Types.INTEGER }, { 5, Types.DATE },
          { Time.valueOf ("01:02:03"), Types.DATE }, { new byte[1], Types.DOUBLE }, { "x", Types.OTHER } })
        assertMessage ("Could not convert parameter to targetSqlType", () -> ps.setObject (1, bad[0], (Integer) bad[1]));
      // A plain Object gets one message without a target type and another with VARCHAR as the
      // target.
      assertMessage ("Unsupported type of object", () -> ps.setObject (1, new Object ()));
      assertMessage ("Unknown type of object", () -> ps.setObject (1, new Object (), Types.VARCHAR));
    }
  }

  @Test
  void outputGettersLobsAndProcedureResults () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE q (i INT)", "INSERT INTO q VALUES (1), (2), (3)",
          "CREATE PROCEDURE outs (OUT a INT, OUT b VARCHAR(10), OUT c DOUBLE, OUT d TIMESTAMP, OUT f VARBINARY(4), "
              + "OUT g CLOB, OUT h BLOB, INOUT k DECIMAL(6,2)) BEGIN ATOMIC SET a = 65; SET b = ' 12 '; SET c = 2.5; "
              + "SET d = TIMESTAMP '2024-02-29 13:14:15.5'; SET f = X'0AFF'; SET g = 'long text'; SET h = X'0102'; "
              + "SET k = k * 2; END",
          "CREATE PROCEDURE rows (IN x INT, OUT n INT) READS SQL DATA DYNAMIC RESULT SETS 1 BEGIN ATOMIC "
              + "DECLARE cur CURSOR WITH RETURN FOR SELECT i FROM q WHERE i >= x ORDER BY i; "
              + "SET n = (SELECT COUNT(*) FROM q WHERE i >= x); OPEN cur; END");
      CallableStatement cs = conn.prepareCall ("{call outs(?, ?, ?, ?, ?, ?, ?, ?)}");
      int types[] = { Types.INTEGER, Types.VARCHAR, Types.DOUBLE, Types.TIMESTAMP, Types.VARBINARY, Types.CLOB,
          Types.BLOB, Types.DECIMAL };
      for (int k = 0; k < types.length; k++)
        cs.registerOutParameter (k + 1, types[k]);
      // The INOUT value 1.5 is doubled to 3.00 at the DECIMAL(6,2) scale.
      cs.setObject (8, 1.5, Types.DECIMAL);
      cs.execute ();
      // ' 12 ' read as int gives 12, and 2.5 read as long gives 2 with the fraction dropped. 65
      // reads as 65.0 and as the byte 65.
      assertEquals ("65 65.0 65 12 2 2.5", cs.getString (1) + " " + cs.getDouble (1) + " " + cs.getByte (1) + " "
          + cs.getInt (2) + " " + cs.getLong (3) + " " + cs.getBigDecimal (3));
      assertEquals ("2024-02-29 13:14:15.5 2024-02-29", cs.getTimestamp (4) + " " + cs.getDate (4));
      assertArrayEquals (new byte[] { 10, -1 }, cs.getBytes (5));
      Clob clob = cs.getClob (6);
      // OUT LOB values come back as in-memory heap objects, not as server-side locators.
      assertInstanceOf (OPLHeapClob.class, clob);
      assertEquals ("long text", clob.getSubString (1, (int) clob.length ()));
      Blob blob = cs.getBlob ("H");
      assertInstanceOf (OPLHeapBlob.class, blob);
      assertArrayEquals (new byte[] { 1, 2 }, blob.getBytes (1, 2));
      assertMessage ("Could not convert parameter to 'Date'", () -> cs.getDate (3));
      assertEquals (new BigDecimal ("3.00"), cs.getBigDecimal (8));
      cs.execute ();                      // the INOUT value goes in again as it came back (a BigDecimal)
      assertEquals (new BigDecimal ("6.00"), cs.getBigDecimal (8));

      // With x = 2, rows 2 and 3 qualify, so next succeeds twice and n is 2.
      CallableStatement rows = conn.prepareCall ("{call rows(?, ?)}");
      rows.setInt (1, 2);
      rows.registerOutParameter (2, Types.INTEGER);
      ResultSet rs = rows.executeQuery ();
      assertTrue (rs.next ());
      assertEquals (2, rs.getInt (1));
      assertTrue (rs.next ());
      assertFalse (rs.next ());
      // The procedure returns one result set, so no further result follows it.
      assertFalse (rows.getMoreResults ());
      assertEquals (2, rows.getInt (2));   // fetched once the result set is done
    }
  }

  @Test
  void badIndexesNamesAndBatchCommands () throws Exception
  {
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE e (id INT)", "CREATE PROCEDURE inc (IN a INT, OUT b INT) BEGIN ATOMIC SET b = a + 1; END");
      CallableStatement cs = conn.prepareCall ("{call inc(?, ?)}");
      // Parameter indexes start at 1, so 0 is refused as soon as it is bound.
      assertMessage ("Invalid parameter index 0", () -> cs.setInt (0, 1));
      cs.setInt (1, 1);
      assertMessage ("Wrong number of parameters", cs::execute);      // b is described but not bound
      // Index 3 is past the two described parameters and gets a different message from the
      // negative index below.
      assertMessage ("paramIndex is out of bounds", () -> cs.getInt (3));
      assertMessage ("Invalid parameter index -1", () -> cs.getInt (-1));
      assertMessage ("Invalid parameter name", () -> cs.getInt ("nope"));
      assertMessage ("Names of parameters are not found",
          () -> conn.prepareCall ("SELECT id FROM e WHERE id = ?").setInt ("id", 1));

      PreparedStatement sel = conn.prepareStatement ("SELECT id FROM e WHERE id = ?");
      sel.setInt (1, 1);
      sel.addBatch ();
      // A batch made from a prepared SELECT is refused as a whole.
      assertMessage ("Only DDL and DML commands can be executed", sel::executeBatch);
      Statement st = conn.createStatement ();
      st.addBatch ("INSERT INTO e VALUES (1)");
      st.addBatch ("SELECT id FROM e");
      assertArrayEquals (new int[] { 1 },
          assertThrows (BatchUpdateException.class, st::executeBatch).getUpdateCounts ());
    }
    Properties settings = new Properties ();
    settings.setProperty ("oldAgent", "true");
    StubServer old = StubServer.start (0, settings);
    try (Connection conn = DriverManager.getConnection (url (old, "PreparedCallableBatchOld", ""), "SA", ""))
    {
      exec (conn, "CREATE PROCEDURE inc (IN a INT, OUT b INT) BEGIN ATOMIC SET b = a + 1; END");
      assertMessage ("DBMS agent does not support the binding of parameters by name",
          () -> conn.prepareCall ("{call inc(?, ?)}").setInt ("A", 1));
      Statement st = conn.createStatement ();
      st.addBatch ("SELECT 1 FROM INFORMATION_SCHEMA.SYSTEM_USERS");
      // With this agent, even a batch holding a single SELECT is refused with the same message.
      assertMessage ("Only DDL and DML commands can be executed", st::executeBatch);
    }
    finally
    {
      // The second server is stopped even when an assertion fails.
      old.stop ();
    }
  }
}
