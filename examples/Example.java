/*
 * Creates a table named fruit through the driver, inserts three rows with one prepared statement,
 * reads them back in id order and prints each as id, name and price. It then drops the table so
 * the program can be run again; args[0] must hold the connection URL.
 */
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

/**
 * Connects through DriverManager, creates a table, inserts a few rows, reads them back and prints
 * them. Argument: the connection URL, e.g. jdbc:opljdbc3://127.0.0.1:5000/SVT=hsql/DATABASE=demo
 */
public class Example
{
  public static void main (String[] args) throws Exception
  {
    // Loading the class runs the driver's static initializer, which registers it with
    // DriverManager before getConnection looks for a driver that accepts the URL.
    Class.forName ("openlink.jdbc3.Driver");
    try (Connection conn = DriverManager.getConnection (args[0], "SA", ""))
    {
      Statement stmt = conn.createStatement ();
      stmt.execute ("CREATE TABLE fruit (id INTEGER PRIMARY KEY, name VARCHAR(20), price DECIMAL(6,2))");

      PreparedStatement ins = conn.prepareStatement ("INSERT INTO fruit VALUES (?, ?, ?)");
      String[] names = { "apple", "pear", "plum" };
      for (int i = 0; i < names.length; i++)
      {
        ins.setInt (1, i + 1);
        ins.setString (2, names[i]);
        // The price is built as text, so row i=0 gives 1.25 and i=2 gives 3.25, both within
        // DECIMAL(6,2).
        ins.setBigDecimal (3, new java.math.BigDecimal ((i + 1) + ".25"));
        ins.executeUpdate ();
      }

      ResultSet rs = stmt.executeQuery ("SELECT id, name, price FROM fruit ORDER BY id");
      while (rs.next ())
        System.out.println (rs.getInt (1) + " " + rs.getString ("name") + " " + rs.getBigDecimal (3));
      stmt.execute ("DROP TABLE fruit");
    }
  }
}
