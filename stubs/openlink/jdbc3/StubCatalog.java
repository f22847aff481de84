// Part of the stand-in for the request broker and the database agent, which can't be had here
// (see StubServer). It answers the agent's ODBC-style catalog calls (dbsv_tables ... dbsv_typeinfo)
// and its SQLGetInfo questions from HSQLDB's own java.sql.DatabaseMetaData.
package openlink.jdbc3;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Catalog results and info answers for the stand-in agent.
 *
 * <p>Each catalog method takes the DD* argument record exactly as OPLDatabaseMetaData sends it
 * (an empty string means "no filter"; "%" patterns pass through) and returns the result the
 * driver expects from the agent: ODBC column order (for these results the same as the leading
 * JDBC columns), with every DATA_TYPE-like value given as an ODBC type code
 * (9/10/11 date/time/timestamp, -8/-9/-10 wide char types, -7 for BOOLEAN, -1 for CLOB, -4 for
 * BLOB). The driver maps them back to JDBC codes.
 *
 * <p>The result is a {@link Table}, a detached copy of the rows that StubStatement serves: columns
 * only of JDBC type VARCHAR (String values), SMALLINT or INTEGER (Integer values) and BIT (Boolean
 * values); any cell may be null.
 *
 * <p>{@link #info} answers an ODBC SQLGetInfo id in the form the driver asks it in: texts and
 * booleans ("Y"/"N") as a String (its 0x2104xxxx requests), the rest as an Integer (0x2204xxxx);
 * null when it has no answer.
 */
final class StubCatalog {

    private StubCatalog() {
    }

    // ------------------------------------------------------------------ catalog calls

    /** SQLTables: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, TABLE_TYPE, REMARKS; with its three special cases. */
    static Table tables(Connection c, DDTables a) throws SQLException {
        DatabaseMetaData md = c.getMetaData();
        String cat = s(a.tableQualifier), sch = s(a.tableOwner), tab = s(a.tableName), typ = s(a.tableType);
        boolean noSch = isEmpty(a.tableOwner), noTab = isEmpty(a.tableName), noTyp = isEmpty(a.tableType);
        boolean noCat = isEmpty(a.tableQualifier);
        String[] names = {"TABLE_CAT", "TABLE_SCHEM", "TABLE_NAME", "TABLE_TYPE", "REMARKS"};
        int[] types = {Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR, Types.VARCHAR};
        List<Object[]> rows = new ArrayList<>();
        if ("%".equals(cat) && noSch && noTab && noTyp) {            // getCatalogs
            try (ResultSet rs = md.getCatalogs()) {
                while (rs.next()) rows.add(new Object[] {rs.getString(1), null, null, null, null});
            }
        } else if ("%".equals(sch) && noCat && noTab && noTyp) {     // getSchemas: driver reads columns 2, 1
            names[0] = "TABLE_CATALOG";
            try (ResultSet rs = md.getSchemas()) {
                while (rs.next()) rows.add(new Object[] {rs.getString(2), rs.getString(1), null, null, null});
            }
        } else if ("%".equals(typ) && noCat && noSch && noTab) {     // getTableTypes: driver reads column 4
            try (ResultSet rs = md.getTableTypes()) {
                while (rs.next()) rows.add(new Object[] {null, null, null, rs.getString(1), null});
            }
        } else {
            String[] typeList = null;
            if (typ != null && !"%".equals(typ)) {
                List<String> l = new ArrayList<>();
                for (String t : typ.split(",")) {
                    t = t.trim();
                    if (t.length() >= 2 && t.charAt(0) == '\'' && t.charAt(t.length() - 1) == '\'')
                        t = t.substring(1, t.length() - 1).trim();
                    if (!t.isEmpty()) l.add(t.toUpperCase(Locale.ROOT));
                }
                typeList = l.isEmpty() ? null : l.toArray(new String[0]);
            }
            if ("%".equals(cat)) cat = null;                         // catalogs are not patterns in JDBC
            return read(md.getTables(cat, sch, tab, typeList), 5);
        }
        return new Table(names, types, new int[] {1, 1, 1, 1, 1}, rows);
    }

    /** SQLColumns: the 18 ODBC columns; the driver adds the four JDBC scope columns from 19 on. */
    static Table columns(Connection c, DDColumns a) throws SQLException {
        return read(c.getMetaData().getColumns(s(a.tableQualifier), s(a.tableOwner), s(a.tableName), s(a.columnName)),
                18, 5, 14);
    }

    /** SQLColumnPrivileges: TABLE_CAT ... IS_GRANTABLE (8 columns). */
    static Table columnPrivileges(Connection c, DDColumnPrivileges a) throws SQLException {
        return read(c.getMetaData().getColumnPrivileges(s(a.tableQualifier), s(a.tableOwner), s(a.tableName),
                s(a.columnName)), 8);
    }

    /** SQLTablePrivileges: TABLE_CAT ... IS_GRANTABLE (7 columns). */
    static Table tablePrivileges(Connection c, DDTablePrivileges a) throws SQLException {
        return read(c.getMetaData().getTablePrivileges(s(a.tableQualifier), s(a.tableOwner), s(a.tableName)), 7);
    }

    /** SQLSpecialColumns: SCOPE, COLUMN_NAME, DATA_TYPE (ODBC), TYPE_NAME, COLUMN_SIZE, BUFFER_LENGTH, DECIMAL_DIGITS, PSEUDO_COLUMN. */
    static Table specialColumns(Connection c, DDSpecialColumns a) throws SQLException {
        DatabaseMetaData md = c.getMetaData();
        ResultSet rs = a.colType == 2                                // SQL_ROWVER
                ? md.getVersionColumns(s(a.tableQualifier), s(a.tableOwner), s(a.tableName))
                : md.getBestRowIdentifier(s(a.tableQualifier), s(a.tableOwner), s(a.tableName), a.scope, a.nullable != 0);
        return read(rs, 8, 3);
    }

    /** SQLPrimaryKeys: TABLE_CAT, TABLE_SCHEM, TABLE_NAME, COLUMN_NAME, KEY_SEQ, PK_NAME. */
    static Table primaryKeys(Connection c, DDPrimaryKeys a) throws SQLException {
        return read(c.getMetaData().getPrimaryKeys(s(a.tableQualifier), s(a.tableOwner), s(a.tableName)), 6);
    }

    /**
     * SQLForeignKeys (14 columns, PKTABLE_CAT ... DEFERRABILITY): both tables named = cross
     * reference, only the primary key table = exported keys, only the foreign key table = imported keys.
     */
    static Table foreignKeys(Connection c, DDForeignKeys a) throws SQLException {
        DatabaseMetaData md = c.getMetaData();
        String pk = s(a.pkTableName), fk = s(a.fkTableName);
        ResultSet rs;
        if (pk != null && fk != null)
            rs = md.getCrossReference(s(a.pkTableQualifier), s(a.pkTableOwner), pk,
                    s(a.fkTableQualifier), s(a.fkTableOwner), fk);
        else if (pk != null)
            rs = md.getExportedKeys(s(a.pkTableQualifier), s(a.pkTableOwner), pk);
        else if (fk != null)
            rs = md.getImportedKeys(s(a.fkTableQualifier), s(a.fkTableOwner), fk);
        else
            throw new SQLException("Invalid use of null pointer: no primary key or foreign key table name", "HY009");
        return read(rs, 14);
    }

    /** SQLStatistics: TABLE_CAT ... FILTER_CONDITION (13 columns); unique 0 = unique indexes only, accuracy 0 = quick. */
    static Table statistics(Connection c, DDStatistics a) throws SQLException {
        return read(c.getMetaData().getIndexInfo(s(a.tableQualifier), s(a.tableOwner), s(a.tableName),
                a.unique == 0, a.accuracy == 0), 13);
    }

    /** SQLProcedures: PROCEDURE_CAT, _SCHEM, _NAME, NUM_INPUT_PARAMS, NUM_OUTPUT_PARAMS, NUM_RESULT_SETS, REMARKS, PROCEDURE_TYPE, SPECIFIC_NAME. */
    static Table procedures(Connection c, DDProcedures a) throws SQLException {
        Table t = read(c.getMetaData().getProcedures(s(a.procQualifier), s(a.procOwner), s(a.procName)), 9);
        String[] reserved = {"NUM_INPUT_PARAMS", "NUM_OUTPUT_PARAMS", "NUM_RESULT_SETS"}; // ODBC names of JDBC's reserved columns
        for (int i = 0; i < reserved.length && 3 + i < t.names.length; i++) t.names[3 + i] = reserved[i];
        return t;
    }

    /** SQLProcedureColumns: PROCEDURE_CAT ... IS_NULLABLE, SPECIFIC_NAME (20 columns), DATA_TYPE in column 6. */
    static Table procedureColumns(Connection c, DDProcedureColumns a) throws SQLException {
        return read(c.getMetaData().getProcedureColumns(s(a.procQualifier), s(a.procOwner), s(a.procName),
                s(a.columnName)), 20, 6, 15);
    }

    /** SQLGetTypeInfo: the 18 JDBC type info columns, DATA_TYPE in column 2; sqlType 0 = all, else only that ODBC type. */
    static Table typeInfo(Connection c, short sqlType) throws SQLException {
        Table t = read(c.getMetaData().getTypeInfo(), 18, 2, 16);
        if (sqlType != 0) t.rows.removeIf(r -> r[1] == null || ((Integer) r[1]).intValue() != sqlType);
        return t;
    }

    // ------------------------------------------------------------------ SQLGetInfo

    /** ODBC SQLGetInfo id -> answer: a String (booleans as "Y"/"N") or an Integer; null when unknown. */
    static Object info(Connection c, int id) throws SQLException {
        Object v = infoValue(c, c.getMetaData(), id);
        return v instanceof Boolean ? ((Boolean) v ? "Y" : "N") : v;
    }

    private static final int[] CVT_TYPES = {          // SQL_CVT_* bit i = 1 << i
        Types.CHAR, Types.NUMERIC, Types.DECIMAL, Types.INTEGER, Types.SMALLINT, Types.FLOAT, Types.REAL,
        Types.DOUBLE, Types.VARCHAR, Types.LONGVARCHAR, Types.BINARY, Types.VARBINARY, Types.BIT, Types.TINYINT,
        Types.BIGINT, Types.DATE, Types.TIME, Types.TIMESTAMP, Types.LONGVARBINARY};
    private static final int[] CONVERT_FROM = {       // SQL_CONVERT_BIGINT (53) .. SQL_CONVERT_LONGVARBINARY (71)
        Types.BIGINT, Types.BINARY, Types.BIT, Types.CHAR, Types.DATE, Types.DECIMAL, Types.DOUBLE, Types.FLOAT,
        Types.INTEGER, Types.LONGVARCHAR, Types.NUMERIC, Types.REAL, Types.SMALLINT, Types.TIME, Types.TIMESTAMP,
        Types.TINYINT, Types.VARBINARY, Types.VARCHAR, Types.LONGVARBINARY};
    private static final String[] FN_NUM = {"ABS", "ACOS", "ASIN", "ATAN", "ATAN2", "CEILING", "COS", "COT", "EXP",
        "FLOOR", "LOG", "MOD", "SIGN", "SIN", "SQRT", "TAN", "PI", "RAND", "DEGREES", "LOG10", "POWER", "RADIANS",
        "ROUND", "TRUNCATE"};
    private static final String[] FN_STR = {"CONCAT", "INSERT", "LEFT", "LTRIM", "LENGTH", "LOCATE", "LCASE",
        "REPEAT", "REPLACE", "RIGHT", "RTRIM", "SUBSTRING", "UCASE", "ASCII", "CHAR", "DIFFERENCE", "LOCATE_2",
        "SOUNDEX", "SPACE"};
    private static final String[] FN_SYS = {"USER", "DATABASE", "IFNULL"};
    private static final String[] FN_TD = {"NOW", "CURDATE", "DAYOFMONTH", "DAYOFWEEK", "DAYOFYEAR", "MONTH",
        "QUARTER", "WEEK", "YEAR", "CURTIME", "HOUR", "MINUTE", "SECOND", "TIMESTAMPADD", "TIMESTAMPDIFF",
        "DAYNAME", "MONTHNAME"};

    private static Object infoValue(Connection c, DatabaseMetaData md, int id) throws SQLException {
        final int SI = ResultSet.TYPE_SCROLL_INSENSITIVE, SS = ResultSet.TYPE_SCROLL_SENSITIVE,
                FO = ResultSet.TYPE_FORWARD_ONLY, RO = ResultSet.CONCUR_READ_ONLY, UP = ResultSet.CONCUR_UPDATABLE;
        if (id >= 53 && id <= 71) {                                  // SQL_CONVERT_*: SQL_CVT_* mask
            int m = 0;
            for (int i = 0; i < CVT_TYPES.length; i++)
                if (md.supportsConvert(CONVERT_FROM[id - 53], CVT_TYPES[i])) m |= 1 << i;
            return m;
        }
        switch (id) {
            // ---- texts
            case 14: return md.getSearchStringEscape();                  // SQL_SEARCH_PATTERN_ESCAPE
            case 17: return md.getDatabaseProductName();                 // SQL_DBMS_NAME
            case 18: return String.format(Locale.ROOT, "%02d.%02d.%04d %s", // SQL_DBMS_VER: ##.##.#### text
                    md.getDatabaseMajorVersion(), md.getDatabaseMinorVersion(),
                    versionPart(md.getDatabaseProductVersion(), 2), md.getDatabaseProductVersion());
            case 29: return md.getIdentifierQuoteString();               // SQL_IDENTIFIER_QUOTE_CHAR
            case 39: return md.getSchemaTerm();                          // SQL_OWNER_TERM
            case 40: return md.getProcedureTerm();                       // SQL_PROCEDURE_TERM
            case 41: return md.getCatalogSeparator();                    // SQL_QUALIFIER_NAME_SEPARATOR
            case 42: return md.getCatalogTerm();                         // SQL_QUALIFIER_TERM
            case 47: return md.getUserName();                            // SQL_USER_NAME
            case 89: return md.getSQLKeywords();                         // SQL_KEYWORDS
            case 94: return md.getExtraNameCharacters();                 // SQL_SPECIAL_CHARACTERS
            // ---- Y/N
            case 19: return md.allTablesAreSelectable();                 // SQL_ACCESSIBLE_TABLES
            case 20: return md.allProceduresAreCallable();               // SQL_ACCESSIBLE_PROCEDURES
            case 21: return md.supportsStoredProcedures();               // SQL_PROCEDURES
            case 25: return md.isReadOnly();                             // SQL_DATA_SOURCE_READ_ONLY
            case 27: return md.supportsExpressionsInOrderBy();           // SQL_EXPRESSIONS_IN_ORDERBY
            case 36: return md.supportsMultipleResultSets();             // SQL_MULT_RESULT_SETS
            case 37: return md.supportsMultipleTransactions();           // SQL_MULTIPLE_ACTIVE_TXN
            case 38: return md.supportsOuterJoins();                     // SQL_OUTER_JOINS
            case 73: return md.supportsIntegrityEnhancementFacility();   // SQL_ODBC_SQL_OPT_IEF
            case 87: return md.supportsColumnAliasing();                 // SQL_COLUMN_ALIAS
            case 90: return !md.supportsOrderByUnrelated();              // SQL_ORDER_BY_COLUMNS_IN_SELECT
            case 103: return md.doesMaxRowSizeIncludeBlobs();            // SQL_MAX_ROW_SIZE_INCLUDES_LONG
            case 113: return md.supportsLikeEscapeClause();              // SQL_LIKE_ESCAPE_CLAUSE
            // ---- limits
            case 0: return md.getMaxConnections();                       // SQL_ACTIVE_CONNECTIONS
            case 1: return md.getMaxStatements();                        // SQL_ACTIVE_STATEMENTS
            case 30: return md.getMaxColumnNameLength();                 // SQL_MAX_COLUMN_NAME_LEN
            case 31: return md.getMaxCursorNameLength();                 // SQL_MAX_CURSOR_NAME_LEN
            case 32: return md.getMaxSchemaNameLength();                 // SQL_MAX_OWNER_NAME_LEN
            case 33: return md.getMaxProcedureNameLength();              // SQL_MAX_PROCEDURE_NAME_LEN
            case 34: return md.getMaxCatalogNameLength();                // SQL_MAX_QUALIFIER_NAME_LEN
            case 35: return md.getMaxTableNameLength();                  // SQL_MAX_TABLE_NAME_LEN
            case 97: return md.getMaxColumnsInGroupBy();                 // SQL_MAX_COLUMNS_IN_GROUP_BY
            case 98: return md.getMaxColumnsInIndex();                   // SQL_MAX_COLUMNS_IN_INDEX
            case 99: return md.getMaxColumnsInOrderBy();                 // SQL_MAX_COLUMNS_IN_ORDER_BY
            case 100: return md.getMaxColumnsInSelect();                 // SQL_MAX_COLUMNS_IN_SELECT
            case 101: return md.getMaxColumnsInTable();                  // SQL_MAX_COLUMNS_IN_TABLE
            case 102: return md.getMaxIndexLength();                     // SQL_MAX_INDEX_SIZE
            case 104: return md.getMaxRowSize();                         // SQL_MAX_ROW_SIZE
            case 105: return md.getMaxStatementLength();                 // SQL_MAX_STATEMENT_LEN
            case 106: return md.getMaxTablesInSelect();                  // SQL_MAX_TABLES_IN_SELECT
            case 107: return md.getMaxUserNameLength();                  // SQL_MAX_USER_NAME_LEN
            case 108: return md.getMaxCharLiteralLength();               // SQL_MAX_CHAR_LITERAL_LEN
            case 112: return md.getMaxBinaryLiteralLength();             // SQL_MAX_BINARY_LITERAL_LEN
            // ---- codes and masks
            case 15:                                                     // SQL_ODBC_SQL_CONFORMANCE
                return md.supportsExtendedSQLGrammar() ? 2 : md.supportsCoreSQLGrammar() ? 1 : 0;
            case 22: return md.nullPlusNonNullIsNull() ? 0 : 1;          // SQL_CONCAT_NULL_BEHAVIOR
            case 23:                                                     // SQL_CURSOR_COMMIT_BEHAVIOR
                return c.getHoldability() == ResultSet.HOLD_CURSORS_OVER_COMMIT ? 2 : 1;
            case 24:                                                     // SQL_CURSOR_ROLLBACK_BEHAVIOR
                return md.supportsOpenCursorsAcrossRollback() ? 2 : md.supportsOpenStatementsAcrossRollback() ? 1 : 0;
            case 26: return md.getDefaultTransactionIsolation();         // SQL_DEFAULT_TXN_ISOLATION (same bits)
            case 28: return identCase(md.supportsMixedCaseIdentifiers(), md.storesUpperCaseIdentifiers(),
                    md.storesLowerCaseIdentifiers(), md.storesMixedCaseIdentifiers());          // SQL_IDENTIFIER_CASE
            case 93: return identCase(md.supportsMixedCaseQuotedIdentifiers(), md.storesUpperCaseQuotedIdentifiers(),
                    md.storesLowerCaseQuotedIdentifiers(), md.storesMixedCaseQuotedIdentifiers()); // SQL_QUOTED_IDENTIFIER_CASE
            case 43:                                                     // SQL_SCROLL_CONCURRENCY: READ_ONLY 1, OPT_VALUES 8
                return bits(md.supportsResultSetConcurrency(SI, RO) || md.supportsResultSetConcurrency(SS, RO), false,
                        false, md.supportsResultSetConcurrency(SI, UP) || md.supportsResultSetConcurrency(SS, UP));
            case 44:                                                     // SQL_SCROLL_OPTIONS: FWD 1, KEYSET 2, DYNAMIC 4, STATIC 0x10
                return bits(md.supportsResultSetType(FO), md.supportsResultSetType(SS), md.supportsResultSetType(SS),
                        false, md.supportsResultSetType(SI));
            case 46:                                                     // SQL_TXN_CAPABLE
                return !md.supportsTransactions() ? 0
                        : md.supportsDataDefinitionAndDataManipulationTransactions() ? 2
                        : md.dataDefinitionCausesTransactionCommit() ? 3
                        : md.dataDefinitionIgnoredInTransactions() ? 4 : 1;
            case 48: return md.supportsConvert() ? 1 : 0;                // SQL_CONVERT_FUNCTIONS: SQL_FN_CVT_CONVERT
            case 49: return fnMask(md.getNumericFunctions(), FN_NUM);    // SQL_NUMERIC_FUNCTIONS
            case 50: return fnMask(md.getStringFunctions(), FN_STR);     // SQL_STRING_FUNCTIONS
            case 51: return fnMask(md.getSystemFunctions().replace("DBNAME", "DATABASE"), FN_SYS); // SQL_SYSTEM_FUNCTIONS
            case 52: return fnMask(md.getTimeDateFunctions(), FN_TD);    // SQL_TIMEDATE_FUNCTIONS
            case 72:                                                     // SQL_TXN_ISOLATION_OPTION: SQL_TXN_* bits
                return bits(md.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_UNCOMMITTED),
                        md.supportsTransactionIsolationLevel(Connection.TRANSACTION_READ_COMMITTED),
                        md.supportsTransactionIsolationLevel(Connection.TRANSACTION_REPEATABLE_READ),
                        md.supportsTransactionIsolationLevel(Connection.TRANSACTION_SERIALIZABLE));
            case 74:                                                     // SQL_CORRELATION_NAME
                return md.supportsDifferentTableCorrelationNames() ? 1 : md.supportsTableCorrelationNames() ? 2 : 0;
            case 75: return md.supportsNonNullableColumns() ? 1 : 0;     // SQL_NON_NULLABLE_COLUMNS
            case 80:                                                     // SQL_POSITIONED_STATEMENTS
                return bits(md.supportsPositionedDelete(), md.supportsPositionedUpdate(), md.supportsSelectForUpdate());
            case 83:                                                     // SQL_STATIC_SENSITIVITY: additions 1, deletions 2, updates 4
                return bits(md.ownInsertsAreVisible(SI), md.ownDeletesAreVisible(SI), md.ownUpdatesAreVisible(SI));
            case 84:                                                     // SQL_FILE_USAGE
                return md.usesLocalFilePerTable() ? 1 : md.usesLocalFiles() ? 2 : 0;
            case 85:                                                     // SQL_NULL_COLLATION
                return md.nullsAreSortedHigh() ? 0 : md.nullsAreSortedLow() ? 1 : md.nullsAreSortedAtStart() ? 2 : 4;
            case 86:                                                     // SQL_ALTER_TABLE: add column 1, drop column 2
                return bits(md.supportsAlterTableWithAddColumn(), md.supportsAlterTableWithDropColumn());
            case 88:                                                     // SQL_GROUP_BY
                return !md.supportsGroupBy() ? 0 : md.supportsGroupByUnrelated() ? 3
                        : md.supportsGroupByBeyondSelect() ? 2 : 1;
            case 91:                                                     // SQL_OWNER_USAGE
                return bits(md.supportsSchemasInDataManipulation(), md.supportsSchemasInProcedureCalls(),
                        md.supportsSchemasInTableDefinitions(), md.supportsSchemasInIndexDefinitions(),
                        md.supportsSchemasInPrivilegeDefinitions());
            case 92:                                                     // SQL_QUALIFIER_USAGE
                return bits(md.supportsCatalogsInDataManipulation(), md.supportsCatalogsInProcedureCalls(),
                        md.supportsCatalogsInTableDefinitions(), md.supportsCatalogsInIndexDefinitions(),
                        md.supportsCatalogsInPrivilegeDefinitions());
            case 95:                                                     // SQL_SUBQUERIES
                return bits(md.supportsSubqueriesInComparisons(), md.supportsSubqueriesInExists(),
                        md.supportsSubqueriesInIns(), md.supportsSubqueriesInQuantifieds(),
                        md.supportsCorrelatedSubqueries());
            case 96: return bits(md.supportsUnion(), md.supportsUnionAll()); // SQL_UNION
            case 114: return md.isCatalogAtStart() ? 1 : 2;              // SQL_QUALIFIER_LOCATION
            case 118:                                                    // SQL_SQL_CONFORMANCE
                return md.supportsANSI92FullSQL() ? 8 : md.supportsANSI92IntermediateSQL() ? 4
                        : md.supportsANSI92EntryLevelSQL() ? 1 : 0;
            case 145: case 151: return cursorAttr2(md, SS);              // SQL_DYNAMIC / KEYSET_CURSOR_ATTRIBUTES2
            case 168: return cursorAttr2(md, SI);                        // SQL_STATIC_CURSOR_ATTRIBUTES2
            case 65003:                                                  // SQL_OJ_CAPABILITIES
                return !md.supportsLimitedOuterJoins() && !md.supportsOuterJoins() ? 0
                        : 0x1 | 0x2 | 0x8 | 0x10 | 0x20 | 0x40 | (md.supportsFullOuterJoins() ? 0x4 : 0);
            default: return null;
        }
    }

    /** SQL_CA2_* of a scrolling type: READ_ONLY 1, OPT_VALUES 8, SENSITIVITY_ADDITIONS 0x10, _DELETIONS 0x20, _UPDATES 0x40. */
    private static int cursorAttr2(DatabaseMetaData md, int type) throws SQLException {
        if (!md.supportsResultSetType(type)) return 0;
        return bits(md.supportsResultSetConcurrency(type, ResultSet.CONCUR_READ_ONLY), false, false,
                md.supportsResultSetConcurrency(type, ResultSet.CONCUR_UPDATABLE),
                md.ownInsertsAreVisible(type), md.ownDeletesAreVisible(type), md.ownUpdatesAreVisible(type));
    }

    /** SQL_IC_*: SENSITIVE 3 (mixed case kept and told apart), UPPER 1, LOWER 2, MIXED 4. */
    private static int identCase(boolean sensitive, boolean upper, boolean lower, boolean mixed) {
        return sensitive ? 3 : upper ? 1 : lower ? 2 : mixed ? 4 : 3;
    }

    /** Bit i set when flags[i]. */
    private static int bits(boolean... flags) {
        int m = 0;
        for (int i = 0; i < flags.length; i++) if (flags[i]) m |= 1 << i;
        return m;
    }

    /** Bit i set when names[i] is in the comma-separated JDBC function list. */
    private static int fnMask(String list, String[] names) {
        Set<String> have = new HashSet<>();
        for (String f : (list == null ? "" : list).split(",")) have.add(f.trim().toUpperCase(Locale.ROOT));
        int m = 0;
        for (int i = 0; i < names.length; i++) if (have.contains(names[i])) m |= 1 << i;
        return m;
    }

    /** The n-th (0-based) dot-separated number of a version text, 0 when missing. */
    private static int versionPart(String v, int n) {
        String[] p = (v == null ? "" : v).split("[^0-9]+");
        List<String> nums = new ArrayList<>();
        for (String x : p) if (!x.isEmpty()) nums.add(x);
        try {
            return n < nums.size() ? Integer.parseInt(nums.get(n)) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    // ------------------------------------------------------------------ row copies

    /** "" (the driver's "no filter") becomes null. */
    private static String s(String v) {
        return v == null || v.isEmpty() ? null : v;
    }

    private static boolean isEmpty(String v) {
        return v == null || v.isEmpty();
    }

    /**
     * Copies the first n columns of src (closing it) into a Table, normalising the column types;
     * dataTypeCols are 1-based DATA_TYPE columns whose JDBC codes become ODBC codes, optionally
     * followed by the SQL_DATA_TYPE column (with SQL_DATETIME_SUB after it) to fill the ODBC way.
     */
    private static Table read(ResultSet src, int n, int... dataTypeCols) throws SQLException {
        try (ResultSet rs = src) {
            ResultSetMetaData m = rs.getMetaData();
            n = Math.min(n, m.getColumnCount());
            String[] names = new String[n];
            int[] types = new int[n];
            int[] nulls = new int[n];
            for (int i = 0; i < n; i++) {
                names[i] = m.getColumnLabel(i + 1);
                types[i] = normalType(m.getColumnType(i + 1));
                nulls[i] = m.isNullable(i + 1);
            }
            List<Object[]> rows = new ArrayList<>();
            while (rs.next()) {
                Object[] r = new Object[n];
                for (int i = 0; i < n; i++) {
                    switch (types[i]) {
                        case Types.BIT: {
                            boolean b = rs.getBoolean(i + 1);
                            r[i] = rs.wasNull() ? null : b;
                            break;
                        }
                        case Types.INTEGER: case Types.SMALLINT: {
                            long l = rs.getLong(i + 1);
                            r[i] = rs.wasNull() ? null : (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, l));
                            break;
                        }
                        default:
                            r[i] = rs.getString(i + 1);
                    }
                }
                if (dataTypeCols.length > 0 && dataTypeCols[0] <= n && r[dataTypeCols[0] - 1] != null) {
                    int t = OPLUtility.jdbcTypeToOdbc(false, (Integer) r[dataTypeCols[0] - 1]);
                    r[dataTypeCols[0] - 1] = t;
                    int sdt = dataTypeCols.length > 1 ? dataTypeCols[1] : 0;
                    if (sdt > 0 && sdt + 1 <= n) {                    // SQL_DATA_TYPE, SQL_DATETIME_SUB
                        boolean dt = t >= 9 && t <= 11;
                        boolean interval = r[sdt - 1] != null && ((Integer) r[sdt - 1]) == 10 && !dt;
                        if (!interval) {
                            r[sdt - 1] = dt ? 9 : t;
                            r[sdt] = dt ? Integer.valueOf(t - 8) : null;
                        }
                    }
                }
                rows.add(r);
            }
            return new Table(names, types, nulls, rows);
        }
    }

    private static int normalType(int t) {
        switch (t) {
            case Types.BIT: case Types.BOOLEAN: return Types.BIT;
            case Types.TINYINT: case Types.SMALLINT: return Types.SMALLINT;
            case Types.INTEGER: case Types.BIGINT: return Types.INTEGER;
            default: return Types.VARCHAR;
        }
    }

    /** Rows plus column names, JDBC types (VARCHAR, SMALLINT, INTEGER or BIT) and nullabilities. */
    static final class Table {
        final String[] names;
        final int[] types;
        final int[] nulls;
        final List<Object[]> rows;

        Table(String[] names, int[] types, int[] nulls, List<Object[]> rows) {
            this.names = names;
            this.types = types;
            this.nulls = nulls;
            this.rows = rows;
        }

        int precision(int col) {
            switch (types[col]) {
                case Types.BIT: return 1;
                case Types.SMALLINT: return 5;
                case Types.INTEGER: return 10;
                default:
                    int p = 128;
                    for (Object[] r : rows) if (r[col] != null) p = Math.max(p, r[col].toString().length());
                    return p;
            }
        }
    }
}
