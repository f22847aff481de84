/*
 * Checks the driver's DatabaseMetaData by asking each question both through the driver and through
 * a direct HSQLDB connection, then comparing the rows that rows() flattens into text. Two tables
 * with a foreign key, an index, a view and a procedure are created once through the driver, and
 * each test gets a fresh pair of connections. Type codes cross ODBC, so the HSQLDB side maps its
 * DATA_TYPE column with kept(), and the SQL_DATA_TYPE-style columns are skipped on both sides.
 * Other tests check the driver's own results: column counts, labels, null-padded columns and the
 * DATA_TYPE mapping.
 */
package openlink.jdbc3;

import static org.junit.jupiter.api.Assertions.*;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** DatabaseMetaData through the driver, compared with HSQLDB's own answers on the same database. */
class DatabaseMetaDataTest extends StubTestBase
{
  /**
   * conn goes through the driver and direct straight to HSQLDB; both are opened before and closed
   * after each test.
   */
  Connection conn, direct;
  DatabaseMetaData md, hs;

  @BeforeAll
  static void schema () throws Exception
  {
    try (Connection c = DriverManager.getConnection (url (stub, "DatabaseMetaDataTest", ""), "SA", ""))
    {
      // Order matters: dept must exist before emp's foreign key, and emp before the index, view
      // and procedure that use it.
      exec (c, "CREATE TABLE dept (id INT PRIMARY KEY, name VARCHAR(30) NOT NULL)",
            "CREATE TABLE emp (id INT PRIMARY KEY, dept_id INT, born DATE, salary DECIMAL(9,2), "
                + "CONSTRAINT fk_dept FOREIGN KEY (dept_id) REFERENCES dept (id))",
            "CREATE INDEX emp_born ON emp (born)",
            "CREATE VIEW emp_view AS SELECT id, born FROM emp",
            "CREATE PROCEDURE hire (IN p_id INT, IN p_dept INT, OUT p_count INT) MODIFIES SQL DATA BEGIN ATOMIC "
                + "INSERT INTO emp (id, dept_id) VALUES (p_id, p_dept); SET p_count = (SELECT COUNT(*) FROM emp); END");
    }
  }

  @BeforeEach
  void open () throws SQLException
  {
    md = (conn = connect ()).getMetaData ();
    // The direct URL names this test's in-memory database, so hs describes the objects created in
    // schema().
    hs = (direct = DriverManager.getConnection ("jdbc:hsqldb:mem:DatabaseMetaDataTest", "SA", "")).getMetaData ();
  }

  @AfterEach
  void close () throws SQLException
  {
    conn.close ();
    direct.close ();
  }

  /** Rows as text, columns 1..n but skip (ascending; SQL_DATA_TYPE comes in ODBC form); column dt as the code the ODBC trip keeps. */
  static List<String> rows (ResultSet rs, int n, int dt, int... skip) throws SQLException
  {
    List<String> l = new ArrayList<> ();
    while (rs.next ())
    {
      StringBuilder b = new StringBuilder ();
      // Skipped columns are found by binarySearch, so skip must be sorted ascending. Indexes start
      // at 1, so a dt of 0 maps no column.
      for (int i = 1; i <= n; i++)
        if (Arrays.binarySearch (skip, i) < 0)
          b.append (i == dt ? Integer.valueOf (kept (rs.getInt (i))) : rs.getObject (i)).append ('|');
      l.add (b.toString ());
    }
    // Closing here frees each caller from doing it.
    rs.close ();
    return l;
  }

  static int kept (int t)
  {
    // Folds the types that do not survive the ODBC trip onto the older code they come back as;
    // every other code passes through unchanged.
    return switch (t)
    {
      case Types.BOOLEAN -> Types.BIT;
      case Types.CLOB -> Types.LONGVARCHAR;
      case Types.BLOB -> Types.LONGVARBINARY;
      case Types.TIME_WITH_TIMEZONE -> Types.TIME;
      case Types.TIMESTAMP_WITH_TIMEZONE -> Types.TIMESTAMP;
      default -> t;
    };
  }

  @Test
  void productNameAndVersion () throws Exception
  {
    assertEquals (hs.getDatabaseProductName (), md.getDatabaseProductName ());
    // endsWith lets the driver's version string carry a prefix before HSQLDB's own version.
    assertTrue (md.getDatabaseProductVersion ().endsWith (hs.getDatabaseProductVersion ()), md.getDatabaseProductVersion ());
    assertEquals (hs.getDatabaseMajorVersion (), md.getDatabaseMajorVersion ());
    assertEquals (hs.getDatabaseMinorVersion (), md.getDatabaseMinorVersion ());
  }

  @Test
  void infoAnswersAgreeWithHsqldb () throws Exception
  {
    assertEquals (hs.getIdentifierQuoteString (), md.getIdentifierQuoteString ());
    assertEquals (hs.getMaxColumnNameLength (), md.getMaxColumnNameLength ());
    assertEquals (hs.getDefaultTransactionIsolation (), md.getDefaultTransactionIsolation ());
    assertEquals (hs.supportsTransactions (), md.supportsTransactions ());
    assertEquals (hs.supportsDataDefinitionAndDataManipulationTransactions (),
        md.supportsDataDefinitionAndDataManipulationTransactions ());
    // Covers the consecutive constants TYPE_FORWARD_ONLY through TYPE_SCROLL_SENSITIVE.
    for (int t = ResultSet.TYPE_FORWARD_ONLY; t <= ResultSet.TYPE_SCROLL_SENSITIVE; t++)
      assertEquals (hs.supportsResultSetType (t), md.supportsResultSetType (t), "type " + t);
    int si = ResultSet.TYPE_SCROLL_INSENSITIVE, up = ResultSet.CONCUR_UPDATABLE;
    assertEquals (hs.supportsResultSetConcurrency (si, up), md.supportsResultSetConcurrency (si, up));
    // level takes 1, 2, 4 and 8, the four TRANSACTION_ isolation constants.
    for (int level = 1; level <= 8; level *= 2)
      assertEquals (hs.supportsTransactionIsolationLevel (level), md.supportsTransactionIsolationLevel (level));
    assertEquals (hs.supportsStoredProcedures (), md.supportsStoredProcedures ());
    assertEquals (hs.storesUpperCaseIdentifiers (), md.storesUpperCaseIdentifiers ());
    assertEquals (hs.supportsFullOuterJoins (), md.supportsFullOuterJoins ());
    assertEquals (hs.supportsUnionAll (), md.supportsUnionAll ());
    assertEquals (hs.supportsGroupByUnrelated (), md.supportsGroupByUnrelated ());
    assertEquals (hs.isCatalogAtStart (), md.isCatalogAtStart ());
    assertEquals (hs.supportsConvert (Types.INTEGER, Types.VARCHAR), md.supportsConvert (Types.INTEGER, Types.VARCHAR));
    // Only the start of the function list is pinned.
    assertTrue (md.getNumericFunctions ().startsWith ("ABS,ACOS"), md.getNumericFunctions ());
  }

  @Test
  void tables () throws Exception
  {
    // Columns TABLE_CAT through REMARKS for the three objects in PUBLIC: DEPT, EMP and EMP_VIEW.
    List<String> all = rows (md.getTables (null, "PUBLIC", "%", null), 5, 0);
    assertEquals (rows (hs.getTables (null, "PUBLIC", "%", null), 5, 0), all);
    assertEquals (3, all.size ());
    String[] types = { "TABLE", "VIEW" };
    assertEquals (rows (hs.getTables (null, null, "%", types), 5, 0), rows (md.getTables (null, null, "%", types), 5, 0));
    // EMP% with type VIEW leaves only the view; TABLE_CAT reads PUBLIC.
    assertEquals (List.of ("PUBLIC|PUBLIC|EMP_VIEW|VIEW|null|"), rows (md.getTables (null, "PUBLIC", "EMP%", new String[] { "VIEW" }), 5, 0));
    // An empty types array filters nothing, the same as null.
    assertEquals (all, rows (md.getTables (null, "PUBLIC", "%", new String[0]), 5, 0));
  }

  @Test
  void columns () throws Exception
  {
    // Skipping columns 1 to 3 leaves COLUMN_NAME and DATA_TYPE: BORN and 91, Types.DATE.
    assertEquals (List.of ("BORN|91|"), rows (md.getColumns (null, "PUBLIC", "EMP", "BORN"), 5, 0, 1, 2, 3));
    // The driver gets a null column pattern where HSQLDB gets "%"; HSQLDB's DATA_TYPE (column 5)
    // is mapped, and SQL_DATA_TYPE (column 14) is skipped on both sides.
    assertEquals (rows (hs.getColumns (null, "PUBLIC", "EMP", "%"), 18, 5, 14), rows (md.getColumns (null, "PUBLIC", "EMP", null), 18, 0, 14));
  }

  @Test
  void primaryKeys () throws Exception
  {
    List<String> pk = rows (md.getPrimaryKeys (null, "PUBLIC", "EMP"), 6, 0);
    assertEquals (rows (hs.getPrimaryKeys (null, "PUBLIC", "EMP"), 6, 0), pk);
    assertEquals (1, pk.size ());
    // One key column, ID, at KEY_SEQ 1.
    assertTrue (pk.get (0).startsWith ("PUBLIC|PUBLIC|EMP|ID|1|"), pk.get (0));
  }

  @Test
  void importedExportedAndCrossKeys () throws Exception
  {
    List<String> imp = rows (md.getImportedKeys (null, "PUBLIC", "EMP"), 14, 0);
    assertEquals (rows (hs.getImportedKeys (null, "PUBLIC", "EMP"), 14, 0), imp);
    assertEquals (1, imp.size ());
    // The one row runs from EMP.DEPT_ID to DEPT.ID at KEY_SEQ 1 under the name FK_DEPT.
    assertTrue (imp.get (0).startsWith ("PUBLIC|PUBLIC|DEPT|ID|PUBLIC|PUBLIC|EMP|DEPT_ID|1|") && imp.get (0).contains ("FK_DEPT"), imp.get (0));
    // The same row seen from DEPT's exported side and as a cross reference; the reversed pair has
    // none.
    assertEquals (imp, rows (md.getExportedKeys (null, "PUBLIC", "DEPT"), 14, 0));
    assertEquals (imp, rows (md.getCrossReference (null, "PUBLIC", "DEPT", null, "PUBLIC", "EMP"), 14, 0));
    assertEquals (List.of (), rows (md.getCrossReference (null, "PUBLIC", "EMP", null, "PUBLIC", "DEPT"), 14, 0));
    // the agent's error on a catalog call is read from the connection
    SQLException e = assertThrows (SQLException.class, () -> md.getImportedKeys (null, null, null));
    // A call with no table at all is refused; both the state and the database's text are checked.
    assertEquals ("HY009", e.getSQLState ());
    assertTrue (e.getMessage ().contains ("no primary key or foreign key table"), e.getMessage ());
  }

  @Test
  void indexInfo () throws Exception
  {
    List<String> all = rows (md.getIndexInfo (null, "PUBLIC", "EMP", false, true), 13, 0);
    assertEquals (rows (hs.getIndexInfo (null, "PUBLIC", "EMP", false, true), 13, 0), all);
    // EMP_BORN appears as NON_UNIQUE true, TYPE 3 (tableIndexOther), ordinal 1 on BORN, ascending,
    // cardinality null and pages 0.
    assertTrue (all.contains ("PUBLIC|PUBLIC|EMP|true|PUBLIC|EMP_BORN|3|1|BORN|A|null|0|null|"), all.toString ());
    List<String> unique = rows (md.getIndexInfo (null, "PUBLIC", "EMP", true, true), 13, 0);
    assertEquals (rows (hs.getIndexInfo (null, "PUBLIC", "EMP", true, true), 13, 0), unique);
    // With unique set, a single index of EMP is left.
    assertEquals (1, unique.size ());
  }

  @Test
  void bestRowIdentifier () throws Exception
  {
    int scope = DatabaseMetaData.bestRowTransaction;
    List<String> best = rows (md.getBestRowIdentifier (null, "PUBLIC", "EMP", scope, false), 8, 0);
    // The driver already answers in the kept form, so only HSQLDB's DATA_TYPE (column 3) is
    // mapped; ID comes back as 4, INTEGER.
    assertEquals (rows (hs.getBestRowIdentifier (null, "PUBLIC", "EMP", scope, false), 8, 3), best);
    assertEquals (1, best.size ());
    assertTrue (best.get (0).contains ("|ID|4|INTEGER|"), best.get (0));
  }

  @Test
  void typeInfo () throws Exception
  {
    List<String> types = rows (md.getTypeInfo (), 2, 0);
    // The first two columns are TYPE_NAME and DATA_TYPE.
    assertTrue (types.contains ("DATE|91|"), types.toString ());
    // Columns 16 and 17, SQL_DATA_TYPE and SQL_DATETIME_SUB, are skipped; HSQLDB's DATA_TYPE
    // (column 2) is mapped.
    assertEquals (rows (hs.getTypeInfo (), 18, 2, 16, 17), rows (md.getTypeInfo (), 18, 0, 16, 17));
  }

  @Test
  void proceduresAndProcedureColumns () throws Exception
  {
    // H% matches only HIRE.
    List<String> procs = rows (md.getProcedures (null, "PUBLIC", "H%"), 9, 0);
    assertEquals (rows (hs.getProcedures (null, "PUBLIC", "H%"), 9, 0), procs);
    assertEquals (1, procs.size ());
    assertTrue (procs.get (0).startsWith ("PUBLIC|PUBLIC|HIRE|"), procs.get (0));
    List<String> params = rows (md.getProcedureColumns (null, "PUBLIC", "HIRE", null), 20, 0, 15, 16);
    // The driver gets a null column pattern where HSQLDB gets "%"; columns 15 and 16 are skipped
    // and HSQLDB's DATA_TYPE (column 6) is mapped.
    assertEquals (rows (hs.getProcedureColumns (null, "PUBLIC", "HIRE", "%"), 20, 6, 15, 16), params);
    assertEquals (3, params.size ());
    // The third parameter, P_COUNT, has COLUMN_TYPE procedureColumnOut (4) and DATA_TYPE 4
    // (INTEGER).
    assertTrue (params.get (2).startsWith ("PUBLIC|PUBLIC|HIRE|P_COUNT|" + DatabaseMetaData.procedureColumnOut + "|4|"), params.get (2));
  }

  @Test
  void schemasCatalogsAndTableTypes () throws Exception
  {
    List<String> schemas = rows (md.getSchemas (), 2, 0);
    assertEquals (rows (hs.getSchemas (), 2, 0), schemas);
    // Both the schema and its catalog read PUBLIC.
    assertTrue (schemas.contains ("PUBLIC|PUBLIC|"), schemas.toString ());
    assertEquals (rows (hs.getCatalogs (), 1, 0), rows (md.getCatalogs (), 1, 0));
    assertEquals (rows (hs.getTableTypes (), 1, 0), rows (md.getTableTypes (), 1, 0));
  }

  @Test
  void localResultsAreEmptyWithTheirColumns () throws Exception
  {
    ResultSet[] local = { md.getUDTs (null, null, "%", null), md.getSuperTypes (null, null, "%"),
                          md.getSuperTables (null, null, "%"), md.getAttributes (null, null, "%", "%") };
    // The JDBC column counts of getUDTs, getSuperTypes, getSuperTables and getAttributes, in that
    // order.
    int[] count = { 7, 6, 4, 21 };
    for (int i = 0; i < local.length; i++)
    {
      assertEquals (count[i], local[i].getMetaData ().getColumnCount ());
      assertEquals ("TYPE_NAME", local[i].getMetaData ().getColumnLabel (3));
      // Each result set is empty, yet it still has its columns.
      assertFalse (local[i].next ());
    }
  }

  @Test
  void addedColumnsArePaddedWithNulls () throws Exception
  {
    ResultSet rs = md.getTables (null, "PUBLIC", "DEPT", null);
    ResultSetMetaData m = rs.getMetaData ();
    // Five columns past REMARKS, TYPE_CAT (6) through REF_GENERATION (10), are added; index 11 is
    // rejected in the metadata and on a row.
    assertEquals (10, m.getColumnCount ());
    assertEquals ("TYPE_CAT", m.getColumnLabel (6));
    assertEquals ("REF_GENERATION", m.getColumnLabel (10));
    assertThrows (SQLException.class, () -> m.getColumnLabel (11));
    assertTrue (rs.next ());
    assertEquals ("DEPT", rs.getString (3));
    assertNull (rs.getString ("SELF_REFERENCING_COL_NAME"));
    // A padded column reads null and sets wasNull; the next real column clears it.
    assertTrue (rs.wasNull ());
    assertEquals ("TABLE", rs.getString (4));
    assertFalse (rs.wasNull ());
    // findColumn reaches a padded column by its name too.
    assertEquals (9, rs.findColumn ("SELF_REFERENCING_COL_NAME"));
    assertThrows (SQLException.class, () -> rs.getString (11));
    assertFalse (rs.next ());
    rs.close ();

    ResultSet cols = md.getColumns (null, "PUBLIC", "DEPT", "NAME");
    ResultSetMetaData cm = cols.getMetaData ();
    // 22 columns, ending with SOURCE_DATA_TYPE; IS_NULLABLE (18) is "NO" because NAME is NOT NULL.
    assertEquals (22, cm.getColumnCount ());
    assertEquals ("SOURCE_DATA_TYPE", cm.getColumnLabel (22));
    assertTrue (cols.next ());
    assertEquals ("NO", cols.getString (18));
    assertNull (cols.getString ("SCOPE_CATLOG"));
    // getShort of the null padded column answers 0, and wasNull tells it apart from a real 0.
    assertEquals (0, cols.getShort (22));
    assertTrue (cols.wasNull ());
    cols.close ();
  }

  @Test
  void redirectedColumnsAndDataTypeCodes () throws Exception
  {
    ResultSet rs = md.getSchemas ();
    ResultSetMetaData m = rs.getMetaData ();
    assertEquals (2, m.getColumnCount ());
    // TABLE_SCHEM comes first and TABLE_CATALOG second, and there is no third column, even on a
    // row.
    assertEquals ("TABLE_SCHEM", m.getColumnLabel (1));
    assertEquals ("TABLE_CATALOG", m.getColumnLabel (2));
    assertThrows (SQLException.class, () -> m.getColumnLabel (3));
    assertEquals (1, rs.findColumn ("TABLE_SCHEM"));
    assertTrue (rs.next ());
    assertThrows (SQLException.class, () -> rs.getString (3));
    rs.close ();
    ResultSetMetaData tt = md.getTableTypes ().getMetaData ();
    assertEquals (1, tt.getColumnCount ());
    assertEquals ("TABLE_TYPE", tt.getColumnLabel (1));

    ResultSet cols = md.getColumns (null, "PUBLIC", "EMP", "BORN");
    assertTrue (cols.next ());
    // DATA_TYPE reads as 91 (Types.DATE) whether taken as a String, an int or an Integer.
    assertEquals ("91", cols.getString (5));
    assertEquals (Types.DATE, cols.getInt ("DATA_TYPE"));
    assertEquals (Integer.valueOf (91), cols.getObject (5));
    // 9 is ODBC's date-time code, left as it came.
    assertEquals (9, cols.getInt ("SQL_DATA_TYPE")); // only the named DATA_TYPE column is mapped
    cols.close ();
  }

  @Test
  void catalogResultsOverUnicodeConnection () throws Exception
  {
    try (Connection u = connect ("/UNICODE=Y"))
    {
      DatabaseMetaData um = u.getMetaData ();
      // A Unicode connection must give the same catalog rows as the plain one, with TABLE_NAME
      // still typed VARCHAR.
      assertEquals (rows (md.getColumns (null, "PUBLIC", "EMP", null), 18, 0), rows (um.getColumns (null, "PUBLIC", "EMP", null), 18, 0));
      assertEquals (Types.VARCHAR, um.getTables (null, "PUBLIC", "%", null).getMetaData ().getColumnType (3));
    }
  }
}
