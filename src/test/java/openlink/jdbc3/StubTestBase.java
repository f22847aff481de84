package openlink.jdbc3;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;

/**
 * Starts the broker and agent stand-in on a free loopback port for the tests of one class; each
 * class works in a database of its own.
 */
abstract class StubTestBase
{
  /**
   * One server per test class, shared by all its tests.
   */
  static StubServer stub;

  @BeforeAll
  static void startStub () throws Exception
  {
    // Loading the driver class lets DriverManager find it for the jdbc:opljdbc3 URLs.
    Class.forName ("openlink.jdbc3.Driver");
    // Port 0 makes the server pick a free port; getPort reports it.
    stub = StubServer.start (0, new Properties ());
  }

  @AfterAll
  static void stopStub ()
  {
    stub.stop ();
  }

  static String url (StubServer server, String database, String options)
  {
    return "jdbc:opljdbc3://127.0.0.1:" + server.getPort () + "/SVT=hsql/DATABASE=" + database + options;
  }

  Connection connect (String options) throws SQLException
  {
    // The database is named after the test class, so classes never see each other's tables.
    return DriverManager.getConnection (url (stub, getClass ().getSimpleName (), options), "SA", "");
  }

  Connection connect () throws SQLException
  {
    return connect ("");
  }

  static void exec (Connection conn, String... sql) throws SQLException
  {
    try (Statement stmt = conn.createStatement ())
    {
      for (String s : sql)
        stmt.execute (s);
    }
  }
}
