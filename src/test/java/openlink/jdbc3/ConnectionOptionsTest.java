/*
 * Runs one scripted session through the driver under different URL options and compares its rows
 * with the rows the data should give, so an option that garbles text or loses rows shows up as a
 * mismatch. Some tests start their own StubServer with settings properties (noUnicode, oldAgent,
 * keystore) and stop it in finally; the others use the connect overloads inherited from
 * StubTestBase. Refusals are checked by SQLSTATE or by message text built from OPLMessage. The SSL
 * test sets JVM-wide system properties and clears them before it returns.
 */
package openlink.jdbc3;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Connection options: ENCRYPTED, USESSL, UNICODE, CHARSET, READONLY, and an agent without the J calls. */
class ConnectionOptionsTest extends StubTestBase
{
  /**
   * The same short session for every option: create a table, insert with a prepared statement,
   * a prepared and a plain batch, a query; closes the connection and answers the rows as
   * "id:name:length", the length being counted by the database (so a wrong wire encoding shows).
   */
  static List<String> session (Connection conn, String table, String text) throws SQLException
  {
    List<String> rows = new ArrayList<> ();
    // Naming an existing variable in try-with-resources closes conn after the statement, so each
    // call consumes the connection it is given.
    try (conn; Statement st = conn.createStatement ())
    {
      st.execute ("CREATE TABLE " + table + " (id INT PRIMARY KEY, name VARCHAR(40))");
      PreparedStatement ps = conn.prepareStatement ("INSERT INTO " + table + " VALUES (?, ?)");
      ps.setInt (1, 1);
      ps.setString (2, text);
      assertEquals (1, ps.executeUpdate ());
      ps.setInt (1, 2);
      ps.setString (2, "two");
      ps.addBatch ();
      ps.setInt (1, 3);
      ps.setNull (2, Types.VARCHAR);
      ps.addBatch ();
      // Both batched rows count one each; row 3's name is SQL NULL.
      assertArrayEquals (new int[] { 1, 1 }, ps.executeBatch ());
      // A plain batch mixing an update, which appends '!' to "two", with an insert.
      st.addBatch ("UPDATE " + table + " SET name = name || '!' WHERE id = 2");
      st.addBatch ("INSERT INTO " + table + " VALUES (4, 'four')");
      assertArrayEquals (new int[] { 1, 1 }, st.executeBatch ());
      // CHAR_LENGTH is counted by the database, so a text mangled on the way in gives a different
      // count.
      ResultSet rs = st.executeQuery ("SELECT id, name, CHAR_LENGTH(name) FROM " + table + " ORDER BY id");
      while (rs.next ())
        rows.add (rs.getInt (1) + ":" + rs.getString ("NAME") + ":" + rs.getInt (3));
    }
    return rows;
  }

  static List<String> expected (String text)
  {
    // For "xor" the rows are 1:xor:3, 2:two!:4 (three letters plus '!'), 3:null:0 (getString gives
    // null and getInt of a NULL length gives 0) and 4:four:4. String.length counts UTF-16 units,
    // which matches the database's count for every text used here.
    return List.of ("1:" + text + ":" + text.length (), "2:two!:4", "3:null:0", "4:four:4");
  }

  static Connection connect (StubServer server, String options) throws SQLException
  {
    return DriverManager.getConnection (url (server, "ConnectionOptionsTest", options), "SA", "");
  }

  @Test
  void encrypted () throws Exception
  {
    assertEquals (expected ("xor"), session (connect ("/ENCRYPTED=Y"), "enc", "xor"));
  }

  @Test
  void unicodeKeepsGreekAndCjk () throws Exception
  {
    // Greek and CJK lie outside ISO-8859-1, so they survive only if the wire carries Unicode.
    String text = "Ελληνικά 中文字";
    assertEquals (expected (text), session (connect ("/UNICODE=Y"), "uni", text));
    // an agent without Unicode support is refused, and the session it opened is released
    Properties set = new Properties ();
    set.setProperty ("noUnicode", "true");
    StubServer plain = StubServer.start (0, set);
    // HSQLDB is opened directly first, so its sessions can be counted after the driver's attempt
    // fails.
    try (Connection direct = DriverManager.getConnection ("jdbc:hsqldb:mem:NoUnicode", "SA", ""))
    {
      SQLException e = assertThrows (SQLException.class,
          () -> DriverManager.getConnection (url (plain, "NoUnicode", "/UNICODE=Y"), "SA", ""));
      // The whole message must equal the one OPLMessage builds for the same code.
      assertEquals (OPLMessage.makeException (OPLMessage.err_DBMS_agent_doesn_t_support_the_unicode_feature).getMessage (), e.getMessage ());
      ResultSet rs = direct.createStatement ().executeQuery ("SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_SESSIONS");
      assertTrue (rs.next ());
      // A count of 1 is the direct connection's own session; a session left open by the refused
      // attempt would raise it.
      assertEquals (1, rs.getInt (1));
    }
    finally
    {
      plain.stop ();
    }
  }

  @Test
  void charsetSetsTheWireEncoding () throws Exception
  {
    String text = "Ça déjà vu, señor";
    // These accented letters all fit ISO-8859-1, so that wire charset must carry them with one
    // char each.
    assertEquals (expected (text), session (connect ("/CHARSET=ISO-8859-1"), "latin", text));
    // An unknown charset is refused at connect time, with its name in the message.
    SQLException e = assertThrows (SQLException.class, () -> connect ("/CHARSET=NO-SUCH-CHARSET"));
    assertTrue (e.getMessage ().contains ("NO-SUCH-CHARSET"), e.getMessage ());
  }

  @Test
  void readOnlyRefusesWrites () throws Exception
  {
    // The table is set up and committed through a normal connection that is closed before the
    // read-only one opens.
    try (Connection conn = connect ())
    {
      exec (conn, "CREATE TABLE ro (id INT)", "INSERT INTO ro VALUES (1)");
    }
    try (Connection conn = connect ("/READONLY=Y"))
    {
      assertTrue (conn.isReadOnly ());
      SQLException e = assertThrows (SQLException.class, () -> {
        PreparedStatement ps = conn.prepareStatement ("INSERT INTO ro VALUES (?)");
        ps.setInt (1, 2);
        ps.executeUpdate ();
      });
      // 25006 is the SQL standard's SQLSTATE for a write in a read-only transaction.
      assertEquals ("25006", e.getSQLState ());
      ResultSet rs = conn.createStatement ().executeQuery ("SELECT COUNT(*) FROM ro");
      assertTrue (rs.next ());
      // The refused insert left the single row unchanged.
      assertEquals (1, rs.getInt (1));
    }
  }

  @Test
  void agentWithoutJCalls () throws Exception
  {
    Properties set = new Properties ();
    set.setProperty ("oldAgent", "true");
    StubServer old = StubServer.start (0, set);
    try
    {
      // The same session must give the same rows through this server.
      assertEquals (expected ("old"), session (connect (old, ""), "old", "old"));
      try (Connection conn = connect (old, ""))
      {
        // a failed prepare ends its cursor, yet its message and SQLSTATE reach the caller
        SQLException e = assertThrows (SQLException.class, () -> conn.prepareStatement ("SELECT nope FROM old"));
        // The database's SQLSTATE passes through unchanged, and the message keeps the driver's
        // prefix and the column name in the database's upper case.
        assertEquals ("42501", e.getSQLState ());
        assertTrue (e.getMessage ().startsWith (OPLMessage.getPrefix ()) && e.getMessage ().contains ("NOPE"),
            e.getMessage ());
        // the batch run command by command stops at the failure with the counts of those that ran
        Statement st = conn.createStatement ();
        st.addBatch ("UPDATE old SET name = 'x' WHERE id = 1");
        st.addBatch ("INSERT INTO old VALUES (1, 'dup')");
        st.addBatch ("DELETE FROM old");
        BatchUpdateException b = assertThrows (BatchUpdateException.class, st::executeBatch);
        // Only the UPDATE ran; the INSERT of id 1 breaks the primary key (23505, a unique
        // violation) and the DELETE never runs.
        assertArrayEquals (new int[] { 1 }, b.getUpdateCounts ());
        assertEquals ("23505", b.getSQLState ());
        ResultSet rs = st.executeQuery ("SELECT COUNT(*) FROM old");
        assertTrue (rs.next ());
        // All four rows remain, which shows the DELETE was not run.
        assertEquals (4, rs.getInt (1));
        // Savepoints are refused on a connection to this server.
        assertThrows (SQLException.class, () -> conn.setSavepoint ("s"));
      }
    }
    finally
    {
      old.stop ();
    }
  }

  @Test
  void sslWithAKeyStoreAndRefusedWithout (@TempDir Path dir) throws Exception
  {
    String ks = dir.resolve ("stub.p12").toString ();
    // keytool from the running JDK makes an RSA key pair with a certificate for localhost, valid
    // two days, in the keystore file ks; its merged output goes to keytool.out in the temp
    // directory.
    Process p = new ProcessBuilder (System.getProperty ("java.home") + "/bin/keytool", "-genkeypair",
        "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=localhost", "-ext", "SAN=dns:localhost", "-validity", "2",
        "-keystore", ks, "-storepass", "secret", "-keypass", "secret")
        .redirectErrorStream (true).redirectOutput (dir.resolve ("keytool.out").toFile ()).start ();
    // A nonzero exit would leave no usable keystore, so the test stops here.
    assertEquals (0, p.waitFor ());
    Properties set = new Properties ();
    set.setProperty ("keystore", ks);
    set.setProperty ("keystorePassword", "secret");
    StubServer tls = StubServer.start (0, set);
    // the driver trusts the stand-in's own certificate; a PKCS12 store shows it only with its password
    System.setProperty ("openlink.truststore.path", ks);
    System.setProperty ("javax.net.ssl.trustStorePassword", "secret");
    try
    {
      // The host is switched to localhost to match the certificate's name.
      assertEquals (expected ("tls"), session (DriverManager.getConnection (
          url (tls, "ConnectionOptionsTest", "/USESSL=Y").replace ("127.0.0.1", "localhost"), "SA", ""), "tls", "tls"));
      // the certificate names localhost, not the address connected to
      SQLException e = assertThrows (SQLException.class, () -> connect (tls, "/USESSL=Y"));
      assertTrue (e.getMessage ().contains ("127.0.0.1"), e.getMessage ());
    }
    finally
    {
      tls.stop ();
      System.clearProperty ("openlink.truststore.path");
      System.clearProperty ("javax.net.ssl.trustStorePassword");
    }
    // With the properties cleared, the plain server from StubTestBase refuses USESSL with the
    // driver's own message; contains allows surrounding text.
    SQLException e = assertThrows (SQLException.class, () -> connect ("/USESSL=Y"));
    assertTrue (e.getMessage ().contains (OPLMessage.getMessage (OPLMessage.err_The_requested_database_agent_doesn_t_support_SSL)), e.getMessage ());
  }
}
