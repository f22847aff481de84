/*
 * Checks how the driver stores and returns long binary and text values in each connection mode
 * listed in MODES. The tests write seeded random bytes and repeated multibyte text, then read them
 * back as streams, Blob and Clob values, hex text and UCS-2. They also check when a stream reports
 * that it is closed, how deferred reads position the server inside a multi-row rowset or against
 * an agent started with oldAgent, how in-memory Blob and Clob values are edited, and the
 * OPLDataConvert routines on their own. The values come from helpers keyed only by seed, so a test
 * can build its expected value again instead of keeping it.
 */
package openlink.jdbc3;

import static java.nio.charset.StandardCharsets.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.*;
import java.sql.*;
import java.util.Properties;
import java.util.Random;

import org.junit.jupiter.api.Test;

/** Long data: streams, Blob and Clob, deferred long fetch (DLF), and the conversions under them. */
class LongDataTest extends StubTestBase
{
  /**
   * Table names end in mode.length (), which gives 0, 6 and 27 here, so each mode writes to its
   * own table within one test.
   */
  static final String[] MODES = { "", "/DLF=Y", "/UNICODE=Y/DEFERLONGFETCH=Y" };

  /**
   * Random with a fixed seed yields the same 102400 bytes on every call, so bytes (1) built a
   * second time equals the stored value.
   */
  static byte[] bytes (int seed)
  {
    byte[] b = new byte[100 * 1024];
    new Random (seed).nextBytes (b);
    return b;
  }

  // 100 KB of 1- to 4-byte UTF-8 characters: every chunk boundary of a deferred read splits one
  static String text (int seed)
  {
    // 100 * 1024 / 9 is 11377 repetitions, and for seed 1 each one is 10 UTF-16 units, because the
    // emoji takes two.
    return ("row" + seed + " €日😀ä").repeat (100 * 1024 / 9);
  }

  static String read (Reader r) throws IOException
  {
    StringWriter w = new StringWriter ();
    // transferTo copies until the reader reports end of input, so the result is the whole value,
    // not one chunk of it.
    r.transferTo (w);
    return w.toString ();
  }

  // Table t (id, b BLOB, c CLOB) with rows 1..n inserted through the stream setters
  static void fill (Connection conn, String t, int n) throws Exception
  {
    // CREATE TABLE is run without a drop, so each call within one test needs a new table name.
    exec (conn, "CREATE TABLE " + t + " (id INT, b BLOB, c CLOB)");
    PreparedStatement ps = conn.prepareStatement ("INSERT INTO " + t + " VALUES (?, ?, ?)");
    for (int i = 1; i <= n; i++)
    {
      ps.setInt (1, i);
      // The binary length is the byte count of bytes (i), but the character length is text
      // (i).length (), which counts UTF-16 units and not UTF-8 bytes.
      ps.setBinaryStream (2, new ByteArrayInputStream (bytes (i)), 100 * 1024);
      ps.setCharacterStream (3, new StringReader (text (i)), text (i).length ());
      assertEquals (1, ps.executeUpdate ());
    }
  }

  static ResultSet row (Connection conn, String t, int id) throws SQLException
  {
    // The result set is left open on the matching row so the caller can read b as column 1 and c
    // as column 2.
    ResultSet rs = conn.createStatement ().executeQuery ("SELECT b, c FROM " + t + " WHERE id = " + id);
    assertTrue (rs.next ());
    return rs;
  }

  @Test
  void binaryAndTextRoundTrip () throws Exception
  {
    for (String mode : MODES)
      try (Connection conn = connect (mode))
      {
        String t = "rt" + mode.length ();
        fill (conn, t, 1);
        ResultSet rs = row (conn, t, 1);
        assertArrayEquals (bytes (1), rs.getBinaryStream (1).readAllBytes (), mode);
        assertEquals (text (1), read (rs.getCharacterStream ("C")), mode);
        Blob b = rs.getBlob ("B");
        // Blob positions start at 1, and the length of 102400 fits in an int.
        assertArrayEquals (bytes (1), b.getBytes (1, (int) b.length ()), mode);
        Clob c = rs.getClob (2);
        assertEquals (text (1), c.getSubString (1, (int) c.length ()), mode);
        // the Blob and Clob go back in through setBlob / setClob and come out alike
        PreparedStatement ps = conn.prepareStatement ("INSERT INTO " + t + " VALUES (2, ?, ?)");
        // The Blob and Clob read from row 1 are inserted as row 2, so row 2 must hold bytes (1)
        // and text (1), not the values for seed 2.
        ps.setBlob (1, b);
        ps.setClob (2, c);
        ps.executeUpdate ();
        rs = row (conn, t, 2);
        assertArrayEquals (bytes (1), rs.getBytes (1), mode);
        assertEquals (text (1), rs.getString (2), mode);
      }
  }

  @Test
  void asciiStreamOfBinaryIsHex () throws Exception
  {
    for (String mode : MODES)
      try (Connection conn = connect (mode))
      {
        exec (conn, "CREATE TABLE hex" + mode.length () + " (b BLOB)",
              "INSERT INTO hex" + mode.length () + " VALUES (X'0AFF00')");
        ResultSet rs = conn.createStatement ().executeQuery ("SELECT b FROM hex" + mode.length ());
        assertTrue (rs.next ());
        // Each byte turns into two upper-case hex digits, so 0x0A becomes "0A", 0xFF becomes "FF"
        // and 0x00 becomes "00".
        assertEquals ("0AFF00", new String (rs.getAsciiStream (1).readAllBytes (), US_ASCII), mode);
        assertEquals ("0AFF00", read (rs.getCharacterStream ("B")), mode);
      }
  }

  @Test
  @SuppressWarnings ("deprecation")
  void unicodeStreamOfTextIsUcs2 () throws Exception
  {
    // The mode lengths 0, 6, 10 and 25 keep the table names apart.
    for (String mode : new String[] { "", "/DLF=Y", "/UNICODE=Y", "/CHARSET=ISO-8859-1/DLF=Y" })
      try (Connection conn = connect (mode))
      {
        String t = "uni" + mode.length ();
        // the Latin-1 connection can carry only Latin-1 text
        String s = mode.contains ("8859") ? "Grüße ".repeat (20000) : text (3);
        exec (conn, "CREATE TABLE " + t + " (c CLOB)");
        PreparedStatement ps = conn.prepareStatement ("INSERT INTO " + t + " VALUES (?)");
        // setClob with a Reader and no length must read the whole reader.
        ps.setClob (1, new StringReader (s));
        ps.executeUpdate ();
        ResultSet rs = conn.createStatement ().executeQuery ("SELECT c FROM " + t);
        assertTrue (rs.next ());
        // The expected bytes are UTF-16BE, two per unit, so a surrogate pair gives four bytes.
        assertArrayEquals (s.getBytes (UTF_16BE), rs.getUnicodeStream ("C").readAllBytes (), mode);
      }
  }

  @Test
  void asciiAndUnicodeSettersCarryFullLength () throws Exception
  {
    for (String mode : new String[] { "", "/UNICODE=Y" })
      try (Connection conn = connect (mode))
      {
        // The string a is 11 characters times 9000, which is 99000 ASCII characters.
        String t = "set" + mode.length (), a = "ascii text ".repeat (9000), u = text (4);
        exec (conn, "CREATE TABLE " + t + " (id INT, c CLOB)");
        PreparedStatement ps = conn.prepareStatement ("INSERT INTO " + t + " VALUES (?, ?)");
        ps.setInt (1, 1);
        ps.setAsciiStream (2, new ByteArrayInputStream (a.getBytes (US_ASCII)), a.length ());
        ps.executeUpdate ();
        ps.setInt (1, 2);
        byte[] ucs2 = u.getBytes (UTF_16BE);
        // The length given to setUnicodeStream is in bytes, twice the unit count of u.
        ps.setUnicodeStream (2, new ByteArrayInputStream (ucs2), ucs2.length);
        ps.executeUpdate ();
        ResultSet rs = conn.createStatement ().executeQuery ("SELECT c FROM " + t + " ORDER BY id");
        assertTrue (rs.next ());
        assertEquals (a, rs.getString (1));
        assertTrue (rs.next ());
        assertEquals (u, rs.getString (1));
        // a stream shorter than its stated length is refused
        ps.setBinaryStream (2, new ByteArrayInputStream (new byte[10]), 20);
        SQLException e = assertThrows (SQLException.class, ps::executeUpdate);
        assertTrue (e.getMessage ().contains (OPLMessage.getMessage (OPLMessage.err_Bad_length_of_InputStream_parameter)), e.getMessage ());
      }
  }

  static void assertClosed (org.junit.jupiter.api.function.Executable read)
  {
    // The IOException message has to equal the driver's err_Stream_is_closed text exactly, not
    // just contain it.
    assertEquals (OPLMessage.getMessage (OPLMessage.err_Stream_is_closed), assertThrows (IOException.class, read).getMessage ());
  }

  @Test
  void closedStreamGivesMessage57 () throws Exception
  {
    for (String mode : MODES)
      try (Connection conn = connect (mode))
      {
        String t = "cl" + mode.length ();
        fill (conn, t, 2);
        ResultSet rs = conn.createStatement ().executeQuery ("SELECT b, c FROM " + t + " ORDER BY id");
        assertTrue (rs.next ());
        InputStream in = rs.getBinaryStream (1);
        // One byte is read before close, so the stream is open and in use when it is closed.
        in.read ();
        in.close ();
        assertClosed (in::read);
        // Both non-empty entries in MODES turn on deferred fetch, so only they go on to the checks
        // below.
        if (mode.isEmpty ())
          continue;
        // a deferred stream ends when the server is positioned again for another read, or moves on
        InputStream first = rs.getBinaryStream (1);
        // Opening a reader on column 2 ends the stream already open on column 1 of the same row.
        Reader r = rs.getCharacterStream (2);
        assertClosed (first::read);
        assertTrue (rs.next ());
        assertClosed (r::read);
        InputStream last = rs.getBinaryStream (1);
        rs.close ();
        assertClosed (last::read);
        // row runs a new statement, so only closing the connection can end this stream.
        InputStream late = row (conn, t, 1).getBinaryStream (1);
        conn.close ();
        assertClosed (late::read);
      }
  }

  @Test
  void deferredCellsOfARowsetAndAnOldAgent () throws Exception
  {
    // several rows per rowset: the server is positioned on the row before each deferred read
    try (Connection conn = connect ("/DLF=Y"))
    {
      fill (conn, "rs3", 4);
      Statement st = conn.createStatement (ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
      // With a fetch size of 3, rows 1 to 3 share the first rowset and row 4 is fetched alone.
      // absolute (2) followed by next lands on row 3, and previous returns to row 2, both inside
      // that rowset.
      st.setFetchSize (3);
      ResultSet rs = st.executeQuery ("SELECT id, b, c FROM rs3 ORDER BY id");
      assertTrue (rs.absolute (2));
      assertTrue (rs.next ());
      assertArrayEquals (bytes (3), rs.getBinaryStream (2).readAllBytes ());
      assertTrue (rs.previous ());
      assertEquals (text (2), read (rs.getCharacterStream (3)));
      // Asking for 204800 bytes from a value of 102400 must return exactly the stored bytes.
      assertArrayEquals (bytes (2), rs.getBlob (2).getBytes (1, 200 * 1024));
      // The same cell is read again as a String after a Reader and a Blob were taken from it.
      assertEquals (text (2), rs.getString (3));
    }
    // an agent without the J calls: deferred cells are read with dbsv_getdata at growing offsets
    Properties p = new Properties ();
    p.setProperty ("oldAgent", "true");
    StubServer old = StubServer.start (0, p);
    try (Connection conn = DriverManager.getConnection (url (old, "LongDataOld", "/DLF=Y"), "SA", ""))
    {
      fill (conn, "old", 1);
      ResultSet rs = row (conn, "old", 1);
      assertArrayEquals (bytes (1), rs.getBinaryStream (1).readAllBytes ());
      assertEquals (text (1), rs.getClob (2).getSubString (1, 200 * 1024));
    }
    finally
    {
      // The extra server is stopped even when an assertion above fails.
      old.stop ();
    }
  }

  @Test
  void heapBlobAndClob () throws Exception
  {
    try (Connection conn = connect ("/DLF=Y"))
    {
      exec (conn, "CREATE TABLE heap (b BLOB, c CLOB)", "INSERT INTO heap VALUES (X'00112233', 'hello wörld')");
      ResultSet rs = conn.createStatement ().executeQuery ("SELECT b, c FROM heap");
      assertTrue (rs.next ());
      Blob b = rs.getBlob (1);
      // Reading from position 3 with a request for 10 returns only the 2 bytes that remain.
      assertArrayEquals (new byte[] { 0x22, 0x33 }, b.getBytes (3, 10));
      assertEquals (3, b.position (new byte[] { 0x22 }, 1));
      assertEquals (-1, b.position (new byte[] { 0x22 }, 4));
      // Writing at position 5, one past the length of 4, appends a byte and makes the length 5.
      assertEquals (1, b.setBytes (5, new byte[] { 0x44 }));
      assertEquals (5, b.length ());
      b.truncate (2);
      assertArrayEquals (new byte[] { 0, 0x11 }, b.getBinaryStream ().readAllBytes ());
      assertThrows (SQLException.class, () -> b.getBytes (0, 1));
      // After truncating to 2, position 4 is past length + 1, so the write is refused.
      assertThrows (SQLException.class, () -> b.setBytes (4, new byte[1]));
      Clob c = rs.getClob (2);
      assertEquals (7, c.position ("wörld", 1));
      // Writing six characters at position 7 replaces "wörld" and adds one character, which gives
      // "hello world!".
      assertEquals (6, c.setString (7, "world!"));
      assertEquals ("hello world!", c.getSubString (1, 100));
      assertEquals ("world", read (c.getCharacterStream (7, 5)));
      assertEquals ("hello", new String (c.getAsciiStream ().readNBytes (5), ISO_8859_1));
      c.truncate (5);
      assertEquals (5, c.length ());
      c.free ();
      // After free, every further call on the Clob must fail.
      assertThrows (SQLException.class, c::length);
    }
  }

  @Test
  void conversionRules () throws Exception
  {
    byte[] bin = { 0x0A, (byte) 0xFF, 0 };
    // binary to hex (upper case) and to hex in UCS-2; too small a target is refused (message 44)
    assertArrayEquals ("0AFF00".getBytes (US_ASCII), OPLDataConvert.Bin2HexArr (bin, 0, 3));
    byte[] u = new byte[12];
    // The six hex digits go out as UTF-16BE, which fills all 12 bytes of u.
    assertTrue (OPLDataConvert.Bin2Uni (bin, 0, 3, u, 0));
    assertEquals ("0AFF00", new String (u, UTF_16BE));
    // Six hex digits do not fit in a 5-byte target, so the call returns false and writes nothing
    // usable.
    assertFalse (OPLDataConvert.Bin2Hex (bin, 0, 3, new byte[5], 0));
    assertFalse (OPLDataConvert.Bin2Uni (bin, 1, 3, u, 0));
    // hex back to binary, either case; a character that is no hex digit is message 11
    byte[] back = new byte[3];
    OPLDataConvert.Hex2Bin ("0aFf00".getBytes (US_ASCII), 6, back, 0);
    assertArrayEquals (bin, back);
    back = new byte[3];
    // The count of 12 is in bytes of UCS-2 hex, which is six digits decoding to three bytes.
    OPLDataConvert.UHex2Bin (u, 12, back, 0);
    assertArrayEquals (bin, back);
    DataConvertException e = assertThrows (DataConvertException.class,
        () -> OPLDataConvert.Hex2Bin ("0G".getBytes (US_ASCII), 2, new byte[1], 0));
    assertTrue (e.getMessage ().contains (OPLMessage.getMessage (OPLMessage.err_Invalid_hex_number)), e.getMessage ());
    // narrow text widens byte by byte (as ISO-8859-1)
    byte[] w = new byte[4];
    // Two narrow bytes fill four UCS-2 bytes, and 0xE9 becomes U+00E9.
    assertTrue (OPLDataConvert.Ascii2Uni (new byte[] { 'a', (byte) 0xE9 }, 0, 2, w, 0));
    assertEquals ("aé", OPLDataConvert.Uni2String (w));
    // UTF-8 to UCS-2: characters above U+FFFF become surrogate pairs; the count is in 16-bit units
    String s = "aé€😀";
    byte[] utf8 = s.getBytes (UTF_8);
    // The UTF-8 form is 1 + 2 + 3 + 4 = 10 bytes, so 20 bytes of target is enough. The result is 5
    // units, since the emoji becomes two.
    w = new byte[2 * utf8.length];
    int n = OPLDataConvert.Utf8_UBin (utf8, 0, utf8.length, w, 0);
    assertEquals (s.length (), n);
    assertEquals (s, new String (w, 0, 2 * n, UTF_16BE));
    // A 4-byte target holds only two units out of five, so the result is -1.
    assertEquals (-1, OPLDataConvert.Utf8_UBin (utf8, 0, utf8.length, new byte[4], 0));
    // overlong, truncated and stray continuation bytes are message 71
    for (byte[] bad : new byte[][] { { (byte) 0xE0, (byte) 0x80, (byte) 0x80 }, { (byte) 0xE2, (byte) 0x82 }, { (byte) 0x80 } })
    {
      // The 8-byte target is large enough for each input, so the exception comes from the bytes
      // themselves and not from a lack of space.
      e = assertThrows (DataConvertException.class, () -> OPLDataConvert.Utf8_UBin (bad, 0, bad.length, new byte[8], 0));
      assertTrue (e.getMessage ().contains (OPLMessage.getMessage (OPLMessage.err_Invalid_utf8_sequence)), e.getMessage ());
    }
  }
}
