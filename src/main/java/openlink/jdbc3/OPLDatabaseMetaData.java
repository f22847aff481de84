package openlink.jdbc3;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * <p>Title: OPLDatabaseMetaData</p>
 * <p>Description: Implementation of DatabaseMetaData </p>
 */
public class OPLDatabaseMetaData implements DatabaseMetaData
{
    /**
    * Server instance to dispatch RPC calls
    */
    private Api server;

    /**
    * Connectin URL
    */
    private String url;

    /**
    * Connection handler
    */
    private int hConn;

    /**
    * Statement handler
    */
    private int hStmt;

    /**
     * OPLConnection instance
     */
    private OPLConnection conn;

    /**
     * Connection options
     */
    private Properties connOptions;

    /**
     * Maximum value to cache
     */
    private static final int MAX_CACHED_VALUE = 180;

    /**
     *  Cache for info
     */
    private String[] cache_info;

    /*
      Metadata constants
    */
    /* SQLGetInfo for ODBC 2.0*/
    private static final int SQL_ACTIVE_CONNECTIONS = 0;
    /**
     * Info ids below 180 double as indexes into cache_info; an id at or above MAX_CACHED_VALUE is
     * never cached.
     */
    private static final int SQL_ACTIVE_STATEMENTS = 1;
    private static final int SQL_DATA_SOURCE_NAME = 2;
    private static final int SQL_DRIVER_HDBC = 3;
    private static final int SQL_DRIVER_HENV = 4;
    private static final int SQL_DRIVER_HSTMT = 5;
    private static final int SQL_DRIVER_NAME = 6;
    private static final int SQL_DRIVER_VER = 7;
    private static final int SQL_FETCH_DIRECTION = 8;
    private static final int SQL_ODBC_API_CONFORMANCE = 9;
    private static final int SQL_ODBC_VER = 10;
    private static final int SQL_ROW_UPDATES = 11;
    private static final int SQL_ODBC_SAG_CLI_CONFORMANCE = 12;
    private static final int SQL_SERVER_NAME = 13;
    private static final int SQL_SEARCH_PATTERN_ESCAPE = 14;
    private static final int SQL_ODBC_SQL_CONFORMANCE = 15;
    private static final int SQL_DATABASE_NAME = 16;
    private static final int SQL_DBMS_NAME = 17;
    private static final int SQL_DBMS_VER = 18;
    private static final int SQL_ACCESSIBLE_TABLES = 19;
    private static final int SQL_ACCESSIBLE_PROCEDURES = 20;
    private static final int SQL_PROCEDURES = 21;
    private static final int SQL_CONCAT_NULL_BEHAVIOR = 22;
    private static final int SQL_CURSOR_COMMIT_BEHAVIOR = 23;
    private static final int SQL_CURSOR_ROLLBACK_BEHAVIOR = 24;
    private static final int SQL_DATA_SOURCE_READ_ONLY = 25;
    private static final int SQL_DEFAULT_TXN_ISOLATION = 26;
    private static final int SQL_EXPRESSIONS_IN_ORDERBY = 27;
    private static final int SQL_IDENTIFIER_CASE = 28;
    private static final int SQL_IDENTIFIER_QUOTE_CHAR = 29;
    private static final int SQL_MAX_COLUMN_NAME_LEN = 30;
    private static final int SQL_MAX_CURSOR_NAME_LEN = 31;
    private static final int SQL_MAX_OWNER_NAME_LEN = 32;
    private static final int SQL_MAX_PROCEDURE_NAME_LEN = 33;
    private static final int SQL_MAX_QUALIFIER_NAME_LEN = 34;
    private static final int SQL_MAX_TABLE_NAME_LEN = 35;
    private static final int SQL_MULT_RESULT_SETS = 36;
    private static final int SQL_MULTIPLE_ACTIVE_TXN = 37;
    private static final int SQL_OUTER_JOINS = 38;
    private static final int SQL_OWNER_TERM = 39;
    private static final int SQL_PROCEDURE_TERM = 40;
    private static final int SQL_QUALIFIER_NAME_SEPARATOR = 41;
    private static final int SQL_QUALIFIER_TERM = 42;
    private static final int SQL_SCROLL_CONCURRENCY = 43;
    private static final int SQL_SCROLL_OPTIONS = 44;
    private static final int SQL_TABLE_TERM = 45;
    private static final int SQL_TXN_CAPABLE = 46;
    private static final int SQL_USER_NAME = 47;
    private static final int SQL_CONVERT_FUNCTIONS = 48;
    private static final int SQL_NUMERIC_FUNCTIONS = 49;
    private static final int SQL_STRING_FUNCTIONS = 50;
    private static final int SQL_SYSTEM_FUNCTIONS = 51;
    private static final int SQL_TIMEDATE_FUNCTIONS = 52;

    /**
     * Each SQL_CONVERT_* id returns a SQL_CVT_* mask listing the target types its source type
     * converts to; supportsConvert pairs the two groups.
     */
    private static final int SQL_CONVERT_BIGINT = 53;
    private static final int SQL_CONVERT_BINARY = 54;
    private static final int SQL_CONVERT_BIT = 55;
    private static final int SQL_CONVERT_CHAR = 56;
    private static final int SQL_CONVERT_DATE = 57;
    private static final int SQL_CONVERT_DECIMAL = 58;
    private static final int SQL_CONVERT_DOUBLE = 59;
    private static final int SQL_CONVERT_FLOAT = 60;
    private static final int SQL_CONVERT_INTEGER = 61;
    private static final int SQL_CONVERT_LONGVARCHAR = 62;
    private static final int SQL_CONVERT_NUMERIC = 63;
    private static final int SQL_CONVERT_REAL = 64;
    private static final int SQL_CONVERT_SMALLINT = 65;
    private static final int SQL_CONVERT_TIME = 66;
    private static final int SQL_CONVERT_TIMESTAMP = 67;
    private static final int SQL_CONVERT_TINYINT = 68;
    private static final int SQL_CONVERT_VARBINARY = 69;
    private static final int SQL_CONVERT_VARCHAR = 70;
    private static final int SQL_CONVERT_LONGVARBINARY = 71;
    /* end for ODBC 2.0*/

    /* SQL_NUMERIC_FUNCTIONS */
    private static final int SQL_FN_NUM_ABS = 0x1;
    /**
     * Single-bit flags tested against the SQL_NUMERIC_FUNCTIONS mask. Each must stay a distinct
     * power of two for the & tests to work.
     */
    private static final int SQL_FN_NUM_ACOS = 0x2;
    private static final int SQL_FN_NUM_ASIN = 0x4;
    private static final int SQL_FN_NUM_ATAN = 0x8;
    private static final int SQL_FN_NUM_ATAN2 = 0x10;
    private static final int SQL_FN_NUM_CEILING = 0x20;
    private static final int SQL_FN_NUM_COS = 0x40;
    private static final int SQL_FN_NUM_COT = 0x80;
    private static final int SQL_FN_NUM_EXP = 0x100;
    private static final int SQL_FN_NUM_FLOOR = 0x200;
    private static final int SQL_FN_NUM_LOG = 0x400;
    private static final int SQL_FN_NUM_MOD = 0x800;
    private static final int SQL_FN_NUM_SIGN = 0x1000;
    private static final int SQL_FN_NUM_SIN = 0x2000;
    private static final int SQL_FN_NUM_SQRT = 0x4000;
    private static final int SQL_FN_NUM_TAN = 0x8000;
    private static final int SQL_FN_NUM_PI = 0x10000;
    private static final int SQL_FN_NUM_RAND = 0x20000;
    private static final int SQL_FN_NUM_DEGREES = 0x40000;
    private static final int SQL_FN_NUM_LOG10 = 0x80000;
    private static final int SQL_FN_NUM_POWER = 0x100000;
    private static final int SQL_FN_NUM_RADIANS = 0x200000;
    private static final int SQL_FN_NUM_ROUND = 0x400000;
    private static final int SQL_FN_NUM_TRUNCATE = 0x800000;

    /* SQL_STRING_FUNCTIONS */
    private static final int SQL_FN_STR_CONCAT = 0x1;
    private static final int SQL_FN_STR_INSERT = 0x2;
    private static final int SQL_FN_STR_LEFT = 0x4;
    private static final int SQL_FN_STR_LTRIM = 0x8;
    private static final int SQL_FN_STR_LENGTH = 0x10;
    private static final int SQL_FN_STR_LOCATE = 0x20;
    private static final int SQL_FN_STR_LCASE = 0x40;
    private static final int SQL_FN_STR_REPEAT = 0x80;
    private static final int SQL_FN_STR_REPLACE = 0x100;
    private static final int SQL_FN_STR_RIGHT = 0x200;
    private static final int SQL_FN_STR_RTRIM = 0x400;
    private static final int SQL_FN_STR_SUBSTRING = 0x800;
    private static final int SQL_FN_STR_UCASE = 0x1000;
    private static final int SQL_FN_STR_ASCII = 0x2000;
    private static final int SQL_FN_STR_CHAR = 0x4000;
    private static final int SQL_FN_STR_DIFFERENCE = 0x8000;
    private static final int SQL_FN_STR_LOCATE_2 = 0x10000;
    private static final int SQL_FN_STR_SOUNDEX = 0x20000;
    private static final int SQL_FN_STR_SPACE = 0x40000;

    /* SQL_SYSTEM_FUNCTIONS */
    private static final int SQL_FN_SYS_USERNAME = 0x1;
    private static final int SQL_FN_SYS_DBNAME = 0x2;
    private static final int SQL_FN_SYS_IFNULL = 0x4;

    /* SQL_TIME_DATE_FUNCTIONS */
    private static final int SQL_FN_TD_NOW = 0x1;
    private static final int SQL_FN_TD_CURDATE = 0x2;
    private static final int SQL_FN_TD_DAYOFMONTH = 0x4;
    private static final int SQL_FN_TD_DAYOFWEEK = 0x8;
    private static final int SQL_FN_TD_DAYOFYEAR = 0x10;
    private static final int SQL_FN_TD_MONTH = 0x20;
    private static final int SQL_FN_TD_QUARTER = 0x40;
    private static final int SQL_FN_TD_WEEK = 0x80;
    private static final int SQL_FN_TD_YEAR = 0x100;
    private static final int SQL_FN_TD_CURTIME = 0x200;
    private static final int SQL_FN_TD_HOUR = 0x400;
    private static final int SQL_FN_TD_MINUTE = 0x800;
    private static final int SQL_FN_TD_SECOND = 0x1000;
    private static final int SQL_FN_TD_TIMESTAMPADD = 0x2000;
    private static final int SQL_FN_TD_TIMESTAMPDIFF = 0x4000;
    private static final int SQL_FN_TD_DAYNAME = 0x8000;
    private static final int SQL_FN_TD_MONTHNAME = 0x10000;

    /* SQL_CVT_* */
    private static final int SQL_CVT_CHAR = 0x1;
    /**
     * SQL_CVT_* values are bits, not info ids, and their numbers overlap with the ids, so they are
     * only ever used as masks.
     */
    private static final int SQL_CVT_NUMERIC = 0x2;
    private static final int SQL_CVT_DECIMAL = 0x4;
    private static final int SQL_CVT_INTEGER = 0x8;
    private static final int SQL_CVT_SMALLINT = 0x10;
    private static final int SQL_CVT_FLOAT = 0x20;
    private static final int SQL_CVT_REAL = 0x40;
    private static final int SQL_CVT_DOUBLE = 0x80;
    private static final int SQL_CVT_VARCHAR = 0x100;
    private static final int SQL_CVT_LONGVARCHAR = 0x200;
    private static final int SQL_CVT_BINARY = 0x400;
    private static final int SQL_CVT_VARBINARY = 0x800;
    private static final int SQL_CVT_BIT = 0x1000;
    private static final int SQL_CVT_TINYINT = 0x2000;
    private static final int SQL_CVT_BIGINT = 0x4000;
    private static final int SQL_CVT_DATE = 0x8000;
    private static final int SQL_CVT_TIME = 0x10000;
    private static final int SQL_CVT_TIMESTAMP = 0x20000;
    private static final int SQL_CVT_LONGVARBINARY = 0x40000;

    /**
     * Info ids resume at 72, right after SQL_CONVERT_LONGVARBINARY; the bit groups above are not
     * ids.
     */
    private static final int SQL_TXN_ISOLATION_OPTION = 72;
    private static final int SQL_ODBC_SQL_OPT_IEF = 73;
    private static final int SQL_CORRELATION_NAME = 74;
    private static final int SQL_NON_NULLABLE_COLUMNS = 75;
    private static final int SQL_DRIVER_HLIB = 76;
    private static final int SQL_DRIVER_ODBC_VER = 77;
    private static final int SQL_LOCK_TYPES = 78;
    private static final int SQL_POS_OPERATIONS = 79;
    private static final int SQL_POSITIONED_STATEMENTS = 80;
    private static final int SQL_GETDATA_EXTENSIONS = 81;
    private static final int SQL_BOOKMARK_PERSISTENCE = 82;
    private static final int SQL_STATIC_SENSITIVITY = 83;
    private static final int SQL_FILE_USAGE = 84;
    private static final int SQL_NULL_COLLATION = 85;
    private static final int SQL_ALTER_TABLE = 86;
    private static final int SQL_COLUMN_ALIAS = 87;
    private static final int SQL_GROUP_BY = 88;
    private static final int SQL_KEYWORDS = 89;
    private static final int SQL_ORDER_BY_COLUMNS_IN_SELECT = 90;
    private static final int SQL_OWNER_USAGE = 91;
    private static final int SQL_QUALIFIER_USAGE = 92;
    private static final int SQL_QUOTED_IDENTIFIER_CASE = 93;
    private static final int SQL_SPECIAL_CHARACTERS = 94;
    private static final int SQL_SUBQUERIES = 95;
    private static final int SQL_UNION = 96;
    private static final int SQL_MAX_COLUMNS_IN_GROUP_BY = 97;
    private static final int SQL_MAX_COLUMNS_IN_INDEX = 98;
    private static final int SQL_MAX_COLUMNS_IN_ORDER_BY = 99;
    private static final int SQL_MAX_COLUMNS_IN_SELECT = 100;
    private static final int SQL_MAX_COLUMNS_IN_TABLE = 101;
    private static final int SQL_MAX_INDEX_SIZE = 102;
    private static final int SQL_MAX_ROW_SIZE_INCLUDES_LONG = 103;
    private static final int SQL_MAX_ROW_SIZE = 104;
    private static final int SQL_MAX_STATEMENT_LEN = 105;
    private static final int SQL_MAX_TABLES_IN_SELECT = 106;
    private static final int SQL_MAX_USER_NAME_LEN = 107;
    private static final int SQL_MAX_CHAR_LITERAL_LEN = 108;
    private static final int SQL_TIMEDATE_ADD_INTERVALS = 109;
    private static final int SQL_TIMEDATE_DIFF_INTERVALS = 110;
    private static final int SQL_NEED_LONG_DATA_LEN = 111;
    private static final int SQL_MAX_BINARY_LITERAL_LEN = 112;
    private static final int SQL_LIKE_ESCAPE_CLAUSE = 113;
    private static final int SQL_QUALIFIER_LOCATION = 114;

    /**
     * These cursor attribute ids are below MAX_CACHED_VALUE, so each is fetched once and then
     * cached.
     */
    private static final int SQL_DYNAMIC_CURSOR_ATTRIBUTES1 = 144;
    private static final int SQL_DYNAMIC_CURSOR_ATTRIBUTES2 = 145;
    private static final int SQL_FORWARD_ONLY_CURSOR_ATTRIBUTES1 = 146;
    private static final int SQL_FORWARD_ONLY_CURSOR_ATTRIBUTES2 = 147;
    private static final int SQL_KEYSET_CURSOR_ATTRIBUTES1 = 150;
    private static final int SQL_KEYSET_CURSOR_ATTRIBUTES2 = 151;
    private static final int SQL_STATIC_CURSOR_ATTRIBUTES1 = 167;
    private static final int SQL_STATIC_CURSOR_ATTRIBUTES2 = 168;

    private static final int SQL_SQL_CONFORMANCE = 118;
    /**
     * The only id above MAX_CACHED_VALUE, so reading it always goes to the server. It is still
     * below 0x10000, so OR-ing it into the request code leaves the high part intact.
     */
    private static final int SQL_OJ_CAPABILITIES = 65003;

    /* SQL_FILE_USAGE */
    private static final int SQL_FILE_NOT_SUPPORTED = 0x0;
    private static final int SQL_FILE_TABLE = 0x1;
    private static final int SQL_FILE_CATALOG = 0x2;

    /* SQL_NULL_COLLATION */
    private static final int SQL_NC_HIGH = 0x0;
    /**
     * Null collation values are compared for equality, not as bits; SQL_NC_HIGH is 0.
     */
    private static final int SQL_NC_LOW = 0x1;
    private static final int SQL_NC_START = 0x2;
    private static final int SQL_NC_END = 0x4;

    /* SQL_IDENTIFIER_CASE */
    private static final int SQL_IC_UPPER = 1;
    private static final int SQL_IC_LOWER = 2;
    private static final int SQL_IC_SENSITIVE = 3;
    private static final int SQL_IC_MIXED = 4;

    /* SQL_ALTER_TABLE */
    private static final int SQL_AT_ADD_COLUMN = 0x00000001;
    private static final int SQL_AT_DROP_COLUMN = 0x00000002;
    private static final int SQL_AT_ADD_COLUMN_SINGLE = 0x00000020;
    private static final int SQL_AT_ADD_COLUMN_DEFAULT = 0x00000040;
    private static final int SQL_AT_ADD_COLUMN_COLLATION = 0x00000080;
    private static final int SQL_AT_SET_COLUMN_DEFAULT = 0x00000100;
    private static final int SQL_AT_DROP_COLUMN_DEFAULT = 0x00000200;
    private static final int SQL_AT_DROP_COLUMN_CASCADE = 0x00000400;
    private static final int SQL_AT_DROP_COLUMN_RESTRICT = 0x00000800;

    /* SQL_CONCAT_NULL_BEHAVIOR */
    private static final int SQL_CB_NULL = 0;
    private static final int SQL_CB_NON_NULL = 1;

    /* SQL_CORRELATION_NAME */
    private static final int SQL_CN_NONE = 0;
    private static final int SQL_CN_DIFFERENT = 1;
    private static final int SQL_CN_ANY = 2;

    /* values for SQL_CURSOR_COMMIT_BEHAVIOR, SQL_CURSOR_ROLLBACK_BEHAVIOR */
    static final int SQL_CB_DELETE = 0;
    static final int SQL_CB_CLOSE = 1;
    static final int SQL_CB_PRESERVE = 2;

    /* SQL_GROUP_BY */
    private static final int SQL_GB_NOT_SUPPORTED = 0;
    private static final int SQL_GB_GROUP_BY_EQUALS_SELECT = 1;
    private static final int SQL_GB_GROUP_BY_CONTAINS_SELECT = 2;
    private static final int SQL_GB_NO_RELATION = 3;

    /* SQL_NON_NULLABLE_COLUMNS */
    private static final int SQL_NCC_NULL = 0x0000;
    private static final int SQL_NCC_NON_NULL = 0x0001;
    /* SQL_ODBC_SQL_CONFORMANCE */
    private static final int SQL_OSC_MINIMUM = 0x0000;
    private static final int SQL_OSC_CORE = 0x0001;
    private static final int SQL_OSC_EXTENDED = 0x0002;

    private static final int SQL_OJ_LEFT = 0x1;
    private static final int SQL_OJ_RIGHT = 0x2;
    private static final int SQL_OJ_FULL = 0x4;
    private static final int SQL_OJ_NESTED = 0x8;
    private static final int SQL_OJ_NOT_ORDERED = 0x10;
    private static final int SQL_OJ_INNER = 0x20;
    private static final int SQL_OJ_ALL_COMPARISON_OPS = 0x40;

    /* SQL_QUALILIFER_LOCATION */
    private static final int SQL_QL_START = 0x1;
    private static final int SQL_QL_END = 0x2;
    /* SQL_UNION */
    private static final int SQL_U_UNION = 0x1;
    private static final int SQL_U_UNION_ALL = 0x2;

    /* SQL_TRANSACTION_ISOLATION */
    private static final int SQL_TXN_READ_UNCOMMITTED = 0x00000001;
    private static final int SQL_TXN_READ_COMMITTED = 0x00000002;
    private static final int SQL_TXN_REPEATABLE_READ = 0x00000004;
    private static final int SQL_TXN_SERIALIZABLE = 0x00000008;
    private static final int SQL_TXN_VERSIONING = 0x00000010;

    /* SQL_TXN_CAPABLE */
    private static final int SQL_TC_NONE = 0;
    private static final int SQL_TC_DML = 1;
    private static final int SQL_TC_ALL = 2;
    private static final int SQL_TC_DDL_COMMIT = 3;
    private static final int SQL_TC_DDL_IGNORE = 4;

    /* SQL_OWNER_USAGE */
    private static final int SQL_OU_DML_STATEMENTS = 0x00000001;
    private static final int SQL_OU_PROCEDURE_INVOCATION = 0x00000002;
    private static final int SQL_OU_TABLE_DEFINITION = 0x00000004;
    private static final int SQL_OU_INDEX_DEFINITION = 0x00000008;
    private static final int SQL_OU_PRIVILEGE_DEFINITION = 0x00000010;

    /* SQL_QUALIFIER_USAGE */
    private static final int SQL_QU_DML_STATEMENTS = 0x00000001;
    private static final int SQL_QU_PROCEDURE_INVOCATION = 0x00000002;
    private static final int SQL_QU_TABLE_DEFINITION = 0x00000004;
    private static final int SQL_QU_INDEX_DEFINITION = 0x00000008;
    private static final int SQL_QU_PRIVILEGE_DEFINITION = 0x00000010;

    /* position statement*/
    private static final int SQL_PS_POSITIONED_DELETE = 0x00000001;
    private static final int SQL_PS_POSITIONED_UPDATE = 0x00000002;
    private static final int SQL_PS_SELECT_FOR_UPDATE = 0x00000004;

    /* SQL_SUBQUERIES */
    private static final int SQL_SQ_COMPARISON = 0x00000001;
    private static final int SQL_SQ_EXISTS = 0x00000002;
    private static final int SQL_SQ_IN = 0x00000004;
    private static final int SQL_SQ_QUANTIFIED = 0x00000008;
    private static final int SQL_SQ_CORRELATED_SUBQUERIES = 0x00000010;

    /* SQL_CONVERT_FUNCTIONS */
    private static final int SQL_FN_CVT_CONVERT = 0x00000001;

    /**
     * Increasing powers of two, so the ANSI92 checks can compare levels with >=.
     */
    private static final int SQL_SC_SQL92_ENTRY = 0x00000001;
    private static final int SQL_SC_FIPS127_2_TRANSITIONAL = 0x00000002;
    private static final int SQL_SC_SQL92_INTERMEDIATE = 0x00000004;
    private static final int SQL_SC_SQL92_FULL = 0x00000008;

    /**
     * _checkRsConcurrency treats any value above SQL_SCCO_READ_ONLY as allowing updates.
     */
    private static final int SQL_SCCO_READ_ONLY = 0x00000001;
    private static final int SQL_SCCO_LOCK = 0x00000002;
    private static final int SQL_SCCO_OPT_ROWVER = 0x00000004;
    private static final int SQL_SCCO_OPT_VALUES = 0x00000008;

    /* SQL_SCROLL_OPTIONS */
    private static final int SQL_SO_FORWARD_ONLY = 0x00000001;
    private static final int SQL_SO_KEYSET_DRIVEN = 0x00000002;
    private static final int SQL_SO_DYNAMIC = 0x00000004;
    private static final int SQL_SO_MIXED = 0x00000008;
    private static final int SQL_SO_STATIC = 0x00000010;

    private static final int SQL_SS_ADDITIONS = 0x00000001;
    private static final int SQL_SS_DELETIONS = 0x00000002;
    private static final int SQL_SS_UPDATES = 0x00000004;

    /**
     * The first four bits describe concurrency and are read by supportsResultSetConcurrency. The
     * last three are read by the *AreDetected methods.
     */
    private static final int SQL_CA2_READ_ONLY_CONCURRENCY = 0x00000001;
    private static final int SQL_CA2_LOCK_CONCURRENCY = 0x00000002;
    private static final int SQL_CA2_OPT_ROWVER_CONCURRENCY = 0x00000004;
    private static final int SQL_CA2_OPT_VALUES_CONCURRENCY = 0x00000008;
    private static final int SQL_CA2_SENSITIVITY_ADDITIONS = 0x00000010;
    private static final int SQL_CA2_SENSITIVITY_DELETIONS = 0x00000020;
    private static final int SQL_CA2_SENSITIVITY_UPDATES = 0x00000040;

    /**
     * SQLGetInfo for boolean values
     */
    private boolean doGetBoolean(int optId) throws SQLException
    {
        String infoVal = null;
        boolean retVal = false;
        Object[] reply;

        // Ids at or above MAX_CACHED_VALUE fall outside cache_info and are fetched from the server
        // on every call. Ids below it are fetched once and then served from the array for the life
        // of this object. Nothing ever clears a slot once it is filled.
        if (optId < MAX_CACHED_VALUE && cache_info[optId] != null)
            infoVal = cache_info[optId];

        if (infoVal == null)
        {
            try
            {
                // optId is OR-ed into the low bits of a fixed request code, so every id passed in
                // must stay below 0x10000 to leave the high part intact. The largest id this class
                // uses, SQL_OJ_CAPABILITIES at 65003, still fits. doGetString sends the same
                // request code, so for any one option the boolean and string accessors read the
                // same server reply.
                reply = server.dbsv_getdrvparameter(hConn, 0x21040000 | optId);
            }
            catch (DRVException e)
            {
                throw OPLMessage.makeException(server, hConn, 0, e);
            }
            catch (Exception e)
            {
                throw OPLMessage.makeException(e);
            }

            // The reply is an array whose element 0 is a Short tag and whose element 1 is the
            // value: tag 1 carries a String and tag 2 an Integer. Any other tag leaves infoVal
            // null, and the check after the switch turns that into error 51.
            switch (((Short)reply[0]).intValue()) {
                case OPLUtility.TAG_STRING:
                    infoVal = (String)reply[1];
                    break;
                case OPLUtility.TAG_INTEGER:
                    // An integer reply becomes its decimal text, so both reply kinds go through
                    // the same first-character test below.
                    infoVal = ((Integer)reply[1]).toString();
                    break;
            }
        }

        // Reached when the reply tag was neither 1 nor 2. Nothing has been cached at this point,
        // so the next call asks the server again.
        if (infoVal == null) throw OPLMessage.makeExceptionV(server, hConn, OPLMessage.err_Could_not_get_XX_info, "'boolean'");

        // The text is cached, not the boolean, so a later read repeats the first-character test on
        // the cached string. cache_info is keyed by optId alone and shared by all three accessors,
        // so an id must always be read through the same accessor. A cached "Y" read back by
        // doGetInteger would fail Integer.parseInt.
        if (optId < MAX_CACHED_VALUE) cache_info[optId] = infoVal;

        // Only the first character decides. 'Y', 'y', 'T', 't' and '1' give true and anything else
        // gives false. So "N" and "0" give false, an integer reply of 1 gives true, and an integer
        // reply of 10 also gives true because its text starts with '1'.
        char ch = infoVal.charAt(0);
        if (ch == 'Y' || ch == 'y' || ch == 'T' || ch == 't' || ch == '1')
            retVal = true;

        return retVal;
    }

    /**
     * SQLGetInfo for integer values
     */
    private int doGetInteger(int optId) throws SQLException
    {
        // -9999 marks "no value yet". It decides both whether the server is queried below and
        // whether the final error is raised, so the cache read has to replace it before the fetch
        // test.
        int retVal = -9999;
        Object[] reply;

        // Cached entries are decimal text and go back through Integer.parseInt on every read.
        if (optId < MAX_CACHED_VALUE && cache_info[optId] != null)
            retVal = Integer.parseInt(cache_info[optId]);

        if (retVal == -9999)
        {
            try
            {
                reply = server.dbsv_getdrvparameter(hConn, 0x22040000 | optId);
            }
            catch (DRVException e)
            {
                throw OPLMessage.makeException(server, hConn, 0, e);
            }
            catch (Exception e)
            {
                throw OPLMessage.makeException(e);
            }

            switch (((Short)reply[0]).intValue())
            {
                case OPLUtility.TAG_STRING:
                    // A String reply is parsed as a decimal int. Non-numeric text raises
                    // NumberFormatException, which is not an SQLException. The supportsANSI92*
                    // methods catch Exception, so there that case also leads to their fallback
                    // answers.
                    retVal = Integer.parseInt((String)reply[1]);
                    break;
                case OPLUtility.TAG_INTEGER:
                    retVal = ((Integer)reply[1]).intValue();
                    break;
            }
        }

        // Reached only when the reply tag was neither 1 nor 2, so retVal still holds the marker.
        // The error is raised before anything is cached, so the next call queries the server
        // again.
        if (retVal == -9999)
            throw OPLMessage.makeExceptionV(server, hConn, OPLMessage.err_Could_not_get_XX_info, "'integer'");

        // Stored as text because cache_info is a String array shared with the other accessors. A
        // value of 12 is cached as "12" and parsed again on the next read.
        if (optId < MAX_CACHED_VALUE)
            cache_info[optId] = Integer.toString(retVal);

        return retVal;
    }

    /**
     * SQLGetInfo for String
     */
    private String doGetString(int optId) throws SQLException
    {
        String retVal = null;
        Object[] reply;
        if (optId < MAX_CACHED_VALUE && cache_info[optId] != null)
            retVal = cache_info[optId];

        if (retVal == null)
        {
            try
            {
                reply = server.dbsv_getdrvparameter(hConn, 0x21040000 | optId);
            }
            catch (DRVException e)
            {
                throw OPLMessage.makeException(server, hConn, 0, e);
            }
            catch (Exception e)
            {
                throw OPLMessage.makeException(e);
            }

            // Unlike the boolean and integer accessors, an unknown reply tag is rejected inside
            // this switch, and nothing is cached.
            switch (((Short)reply[0]).intValue())
            {
                case OPLUtility.TAG_STRING:
                    // A String reply may itself be null. That null is returned and stored, and
                    // because the cache test treats null as an empty slot, the next call fetches
                    // again. getIdentifierQuoteString replaces such a null with a space.
                    retVal = (String)reply[1];
                    break;
                case OPLUtility.TAG_INTEGER:
                    retVal = ((Integer)reply[1]).toString();
                    break;
                default:
                    throw OPLMessage.makeExceptionV(server, hConn, OPLMessage.err_Could_not_get_XX_info, "'String'");
            }
        }

        // String and integer replies alike are cached as text in the slot that doGetBoolean also
        // reads for the same id.
        if (optId < MAX_CACHED_VALUE)
            cache_info[optId] = retVal;

        return retVal;
    }

    /**
     * Creates statement
     */
    private int createHStmt() throws SQLException
    {
        int hStmt;
        try
        {
            // Every catalog query opens its own server cursor. The caller owns the returned handle
            // and must either hand it to an OPLResultSet or release it with dbsv_endcursor.
            hStmt = server.dbsv_cursor(hConn);
        }
        catch (DRVException e)
        {
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            throw OPLMessage.makeException(e);
        }
        return hStmt;
    }

    /**
     * Helper method used to form simple resultset produced by dbl_tables() call
     */
    private ResultSet _getTables(String tableQualifier, String tableOwner,
                                 String tableName, String tableType, int redirectCols[], int firstPseudoCol, Coldesc[] pseudoDesc)
    throws SQLException
    {
        DDTables arg = new DDTables();
        Coldesc[] cols;
        int hs;

        // Null arguments become the values sent to the server: the qualifier and table type go as
        // empty strings, the owner and table name as the '%' wildcard. getSchemas, getCatalogs and
        // getTableTypes pass empty strings on purpose, and these are kept as given rather than
        // widened to '%'.
        arg.tableQualifier= (tableQualifier != null) ? tableQualifier : "";
        arg.tableOwner    = (tableOwner != null)     ? tableOwner : "%";
        arg.tableName     = (tableName != null)      ? tableName : "%";
        arg.tableType     = (tableType != null)      ? tableType : "";

        hs = createHStmt();
        try
        {
            // The server runs the table query on hs and describes its result columns. cols is the
            // server's own column list. The JDBC-only columns in pseudoDesc are added alongside it,
            // not merged into it.
            server.dbsv_tables(hs, arg);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            // The cursor opened above is released before the error is rethrown; otherwise it would
            // stay open on the server with no result set to close it. A failure while releasing is
            // swallowed so that the error reported is the original one. Every catalog method below
            // repeats this pattern.
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            // A DRVException is converted with the server and connection handle at hand. Other
            // exceptions take the single-argument overload below.
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        // Padding runs only when the server returned fewer than firstPseudoCol - 1 columns.
        // getTables passes 6. A 4-column reply gives c = 2: two VARCHAR(128) fillers go in front of
        // the five pseudoDesc columns, and firstPseudoCol drops to 4. A 5-column reply is left
        // untouched. Callers that pass firstPseudoCol -1 can never enter this branch, which is why
        // they may pass a null pseudoDesc.
        if (cols.length < firstPseudoCol - 1)
        {
            Coldesc[] padded;
            int c = firstPseudoCol - cols.length;

            // The fillers come first and the caller's pseudoDesc follows, so the appended columns
            // keep their relative order after the fillers.
            padded = new Coldesc[c + pseudoDesc.length];
            // Build dummy columns
            for (int i = 0; i < c; i++)
            {
                // Filler names count up from firstPseudoCol, not from the server's column count.
                // With firstPseudoCol 6 the first filler is COL_6 whatever cols.length is.
                String dummyName = new StringBuffer().append
                                   ("COL_").append(i + firstPseudoCol).toString();
                padded[i] = new Coldesc(dummyName,
                                        Types.VARCHAR, 128,
                                        columnNullable);
            }
            // Append pseudoDesc to result
            System.arraycopy(pseudoDesc, 0, padded, c, pseudoDesc.length);
            pseudoDesc = padded;
            firstPseudoCol -= c;
        }

        // redirectCols is passed on unchanged. firstPseudoCol and pseudoDesc are passed on with the
        // padding adjustment above applied.
        OPLResultSetMetaData meta = new OPLResultSetMetaData
                                    (cols, redirectCols, firstPseudoCol, pseudoDesc);

        // From here the result set owns hs, so this method must not release it.
        return new OPLResultSet(server, conn, hs, meta, 0);
    }

    /**
     * Helper method used to form simple resultset produced by dbl_foreignkeys() call
     */
    private ResultSet _getForeignKeys(String PKTableQualifier, String PKTableOwner,
                                      String PKTable, String FKTableQualifier, String FKTableOwner,
                                      String FKTable)
    throws SQLException
    {
        DDForeignKeys arg = new DDForeignKeys();
        Coldesc[] cols;
        int hs;

        // All six names default to empty strings, never to '%'. getImportedKeys fills only the
        // foreign-key side and getExportedKeys only the primary-key side, so the other side always
        // arrives here as nulls and goes to the server empty.
        arg.pkTableQualifier = (PKTableQualifier != null) ? PKTableQualifier : "";
        arg.pkTableOwner = (PKTableOwner != null) ? PKTableOwner : "";
        arg.pkTableName = (PKTable != null) ? PKTable : "";
        arg.fkTableQualifier = (FKTableQualifier != null) ? FKTableQualifier : "";
        arg.fkTableOwner = (FKTableOwner != null) ? FKTableOwner : "";
        arg.fkTableName = (FKTable != null) ? FKTable : "";

        hs = createHStmt();
        try
        {
            server.dbsv_foreignkeys(hs, arg);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta, 0);
    }

    /**
     * Helper method used to form simple resultset produced by dbl_specialcolumns() call
     */
    private ResultSet _getSpecialColumns(String qualifier, String owner, String table,
                                         short colType, short scope, short nullable)
    throws SQLException
    {
        DDSpecialColumns arg = new DDSpecialColumns();
        Coldesc[] cols;
        int hs;

        // Null names become empty strings, never wildcards. colType, scope and nullable pass
        // through as shorts. getBestRowIdentifier sends column type 1 with the caller's scope and
        // a 1/0 nullable flag. getVersionColumns sends 2 with scope and nullable both 0.
        arg.tableQualifier = (qualifier != null) ? qualifier : "";
        arg.tableOwner = (owner != null) ? owner : "";
        arg.tableName = (table != null) ? table : "";
        arg.colType = colType;
        arg.scope = scope;
        arg.nullable = nullable;

        hs = createHStmt();
        try
        {
            server.dbsv_specialcolumns(hs, arg);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        // The result set takes ownership of hs, as in the other catalog helpers.
        return new OPLResultSet(server, conn, hs, meta, 3);
    }

    /**
     * Checks concurrency against scroll concurrency options
     */
    private boolean _checkRsConcurrency(int concurrency)
    throws SQLException
    {
        boolean result = false;
        int inf = doGetInteger(SQL_SCROLL_CONCURRENCY);

        // This is the fallback when the cursor-attribute options cannot be read. Read-only needs
        // the SQL_SCCO_READ_ONLY bit. With inf = 0x1 only read-only is reported, with 0x3 both
        // concurrencies, and with 0x2 only updatable. Any concurrency value other than the two
        // JDBC constants gives false.
        if (concurrency == ResultSet.CONCUR_READ_ONLY && (inf & SQL_SCCO_READ_ONLY) == SQL_SCCO_READ_ONLY)
            result = true;

        // inf > 1 holds whenever any bit other than SQL_SCCO_READ_ONLY is set, for example 0x8
        // alone for optimistic value concurrency. So lock, row-version and value concurrency all
        // count as updatable here.
        if (concurrency == ResultSet.CONCUR_UPDATABLE && inf > SQL_SCCO_READ_ONLY)
            result = true;

        return result;
    }

    /**
     * Constructor
     * @param server dispatcher instance to dispatch RPC calls
     * @param conn connection instance
     * @param url of the connection
     * @param options of the connection
     */
    public OPLDatabaseMetaData(Api server, OPLConnection conn, String url, Properties options)
    {
        this.url = url;
        this.server = server;
        this.conn = conn;
        // The connection handle is copied once into this object. Every later server call made here
        // uses this copy.
        this.hConn = this.conn.hConn;
        this.connOptions = options;
        // Every slot starts null, meaning "not yet fetched". Ids 0 to 179 fit in the array.
        this.cache_info = new String[MAX_CACHED_VALUE];
    }

    /**
     * Can all the procedures returned by getProcedures be called by the current user?
     *
     * @return true if so
     */
    public boolean allProceduresAreCallable() throws SQLException
    {
        return doGetBoolean(SQL_ACCESSIBLE_PROCEDURES);
    }

    /**
     * Can all the tables returned by getTable be SELECTed by the current user?
     *
     * @return true if so
     */
    public boolean allTablesAreSelectable() throws SQLException
    {
        return doGetBoolean(SQL_ACCESSIBLE_TABLES);
    }

    /**
     * What's the url for this database?
     *
     * @return the url or null if it can't be generated
     */
    public String getURL() throws SQLException
    {
        // Returns the URL exactly as given to the constructor, which may be null.
        return url;
    }

    /**
     * What's our user name as known to the database?
     *
     * @return our database user name
     */
    public String getUserName() throws SQLException
    {
        return doGetString(SQL_USER_NAME);
    }

    /**
     * Is the database in read-only mode?
     *
     * @return true if so
     */
    public boolean isReadOnly() throws SQLException
    {
        return doGetBoolean(SQL_DATA_SOURCE_READ_ONLY);
    }

    /**
     * Are NULL values sorted high?
     *
     * @return true if so
     */
    public boolean nullsAreSortedHigh() throws SQLException
    {
        // SQL_NULL_COLLATION is a single enumerated value compared for equality, so at most one of
        // the four nullsAreSorted* methods returns true. SQL_NC_HIGH is 0, so a reply of 0 means
        // sorted high.
        return (doGetInteger(SQL_NULL_COLLATION) == SQL_NC_HIGH) ? true : false;
    }

    /**
     * Are NULL values sorted low?
     *
     * @return true if so
     */
    public boolean nullsAreSortedLow() throws SQLException
    {
        return (doGetInteger(SQL_NULL_COLLATION) == SQL_NC_LOW) ? true : false;
    }

    /**
     * Are NULL values sorted at the start regardless of sort order?
     *
     * @return true if so
     */
    public boolean nullsAreSortedAtStart() throws SQLException
    {
        return (doGetInteger(SQL_NULL_COLLATION) == SQL_NC_START) ? true : false;
    }

    /**
     * Are NULL values sorted at the end regardless of sort order?
     *
     * @return true if so
     */
    public boolean nullsAreSortedAtEnd() throws SQLException
    {
        return (doGetInteger(SQL_NULL_COLLATION) == SQL_NC_END) ? true : false;
    }

    /**
     * What's the name of this database product?
     *
     * @return database product name
     */
    public String getDatabaseProductName() throws SQLException
    {
        return doGetString(SQL_DBMS_NAME);
    }

    /**
     * What's the version of this database product?
     *
     * @return database version
     */
    public String getDatabaseProductVersion() throws SQLException
    {
        return doGetString(SQL_DBMS_VER);
    }

    /**
     * What's the name of this JDBC driver?
     *
     * @return JDBC driver name
     */
    public String getDriverName() throws SQLException
    {
        return "openlink.jdbc3.Driver";
    }

    /**
     * What's the version of this JDBC driver?
     *
     * @return JDBC driver version
     */
    public String getDriverVersion() throws SQLException
    {
        return "04.26 (Release 5.2)";
    }

    /**
     * What's this JDBC driver's major version number?
     *
     * @return JDBC driver major version
     */
    public int getDriverMajorVersion()
    {
        return 4;
    }

    /**
     * What's this JDBC driver's minor version number?
     *
     * @return JDBC driver minor version number
     */
    public int getDriverMinorVersion()
    {
        return 26;
    }

    /**
     * Does the database store tables in a local file?
     *
     * @return true if so
     */
    public boolean usesLocalFiles() throws SQLException
    {
        // Only SQL_FILE_CATALOG counts here. SQL_FILE_TABLE is reported by usesLocalFilePerTable,
        // and a reply of 0 makes both false.
        return (doGetInteger(SQL_FILE_USAGE) == SQL_FILE_CATALOG) ? true : false;
    }

    /**
     * Does the database use a file for each table?
     *
     * @return true if so
     */
    public boolean usesLocalFilePerTable() throws SQLException
    {
        return (doGetInteger(SQL_FILE_USAGE) == SQL_FILE_TABLE) ? true : false;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case sensitive and as a result store them in mixed case?
     *
     * @return true if so
     */
    public boolean supportsMixedCaseIdentifiers() throws SQLException
    {
        // Each SQL_IC_* value maps to exactly one of the four identifier-case methods. Mixed-case
        // support is reported only for SQL_IC_SENSITIVE; SQL_IC_MIXED answers
        // storesMixedCaseIdentifiers instead.
        return (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_SENSITIVE) ? true : false;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case incensitive and as a result store them in upper case?
     *
     * @return true if so
     */
    public boolean storesUpperCaseIdentifiers() throws SQLException
    {
        return (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_UPPER) ? true : false;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case incensitive and as a result store them in lower case?
     *
     * @return true if so
     */
    public boolean storesLowerCaseIdentifiers() throws SQLException
    {
        return (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_LOWER) ? true : false;
    }

    /**
     * Does the database treat mixed case unquoted SQL identifiers as
     * case insensitive and as a result store them in mixed case?
     *
     * @return true if so
     */
    public boolean storesMixedCaseIdentifiers() throws SQLException
    {
        return (doGetInteger(SQL_IDENTIFIER_CASE) == SQL_IC_MIXED) ? true : false;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case sensitive and as a result store them in mixed case?
     *
     * @return true if so
     */
    public boolean supportsMixedCaseQuotedIdentifiers() throws SQLException
    {
        // The quoted-identifier methods read SQL_QUOTED_IDENTIFIER_CASE with the same
        // one-value-per-method mapping as the unquoted ones.
        return (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_SENSITIVE) ? true : false;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case insensitive and as a result store them in upper case?
     *
     * @return true if so
     */
    public boolean storesUpperCaseQuotedIdentifiers() throws SQLException
    {
        return (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_UPPER) ? true : false;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case insensitive and as a result store them in lower case?
     *
     * @return true if so
     */
    public boolean storesLowerCaseQuotedIdentifiers() throws SQLException
    {
        return (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_LOWER) ? true : false;
    }

    /**
     * Does the database treat mixed case quoted SQL identifiers as
     * case insensitive and as a result store them in mixed case?
     *
     * @return true if so
     */
    public boolean storesMixedCaseQuotedIdentifiers() throws SQLException
    {
        return (doGetInteger(SQL_QUOTED_IDENTIFIER_CASE) == SQL_IC_MIXED) ? true : false;
    }

    /**
     * What's the string used to quote SQL identifiers?
     * This returns a space " " if identifier quoting isn't supported.
     *
     * @return the quoting string
     */
    public String getIdentifierQuoteString() throws SQLException
    {
        String qstr = doGetString(SQL_IDENTIFIER_QUOTE_CHAR);

        // JDBC expects a single space when quoting is not supported, so a null or empty reply is
        // replaced. Any other text is returned as it is.
        if (qstr == null || qstr.equals(""))
            qstr = " ";

        return qstr;
    }

    /**
     * What's a list of SQL keywords that are NOT also SQL92 keywords?
     *
     * @return the list
     */
    public String getSQLKeywords() throws SQLException
    {
        return doGetString(SQL_KEYWORDS);
    }

    /**
     * What's a list of math functions?
     *
     * @return the list
     */
    public String getNumericFunctions() throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // Names are appended in alphabetical order, not bit order, and each carries a trailing
        // comma that is stripped at the end. For mask 0x21 (ABS and CEILING) the buffer holds
        // "ABS,CEILING," and the result is "ABS,CEILING". Mask 0 gives an empty string.
        int mask = doGetInteger(SQL_NUMERIC_FUNCTIONS);

        if ( (mask & SQL_FN_NUM_ABS) == SQL_FN_NUM_ABS)
            sb.append("ABS,");

        if ( (mask & SQL_FN_NUM_ACOS) == SQL_FN_NUM_ACOS)
            sb.append("ACOS,");

        if ( (mask & SQL_FN_NUM_ASIN) == SQL_FN_NUM_ASIN)
            sb.append("ASIN,");

        if ( (mask & SQL_FN_NUM_ATAN) == SQL_FN_NUM_ATAN)
            sb.append("ATAN,");

        if ( (mask & SQL_FN_NUM_ATAN2) == SQL_FN_NUM_ATAN2)
            sb.append("ATAN2,");

        if ( (mask & SQL_FN_NUM_CEILING) == SQL_FN_NUM_CEILING)
            sb.append("CEILING,");

        if ( (mask & SQL_FN_NUM_COS) == SQL_FN_NUM_COS)
            sb.append("COS,");

        if ( (mask & SQL_FN_NUM_COT) == SQL_FN_NUM_COT)
            sb.append("COT,");

        if ( (mask & SQL_FN_NUM_DEGREES) == SQL_FN_NUM_DEGREES)
            sb.append("DEGREES,");

        if ( (mask & SQL_FN_NUM_EXP) == SQL_FN_NUM_EXP)
            sb.append("EXP,");

        if ( (mask & SQL_FN_NUM_FLOOR) == SQL_FN_NUM_FLOOR)
            sb.append("FLOOR,");

        if ( (mask & SQL_FN_NUM_LOG) == SQL_FN_NUM_LOG)
            sb.append("LOG,");

        if ( (mask & SQL_FN_NUM_LOG10) == SQL_FN_NUM_LOG10)
            sb.append("LOG10,");

        if ( (mask & SQL_FN_NUM_MOD) == SQL_FN_NUM_MOD)
            sb.append("MOD,");

        if ( (mask & SQL_FN_NUM_PI) == SQL_FN_NUM_PI)
            sb.append("PI,");

        if ( (mask & SQL_FN_NUM_POWER) == SQL_FN_NUM_POWER)
            sb.append("POWER,");

        if ( (mask & SQL_FN_NUM_RADIANS) == SQL_FN_NUM_RADIANS)
            sb.append("RADIANS,");

        if ( (mask & SQL_FN_NUM_RAND) == SQL_FN_NUM_RAND)
            sb.append("RAND,");

        if ( (mask & SQL_FN_NUM_ROUND) == SQL_FN_NUM_ROUND)
            sb.append("ROUND,");

        if ( (mask & SQL_FN_NUM_SIGN) == SQL_FN_NUM_SIGN)
            sb.append("SIGN,");

        if ( (mask & SQL_FN_NUM_SIN) == SQL_FN_NUM_SIN)
            sb.append("SIN,");

        if ( (mask & SQL_FN_NUM_SQRT) == SQL_FN_NUM_SQRT)
            sb.append("SQRT,");

        if ( (mask & SQL_FN_NUM_TAN) == SQL_FN_NUM_TAN)
            sb.append("TAN,");

        if ( (mask & SQL_FN_NUM_TRUNCATE) == SQL_FN_NUM_TRUNCATE)
            sb.append("TRUNCATE,");

        String result = sb.toString();

        // Drops the final comma. The length check is needed because substring(0, -1) on an empty
        // buffer would throw.
        if (result.length() > 0)
            result = result.substring(0, (result.length() - 1) );

        return result;
    }

    /**
     * What's a list of string functions?
     *
     * @return the list
     */
    public String getStringFunctions() throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // Alphabetical output as in getNumericFunctions. Mask 0x30 (LENGTH and LOCATE) yields
        // "LENGTH,LOCATE".
        int mask = doGetInteger(SQL_STRING_FUNCTIONS);

        if ((mask & SQL_FN_STR_ASCII) == SQL_FN_STR_ASCII)
            sb.append("ASCII,");

        if ((mask & SQL_FN_STR_CHAR) == SQL_FN_STR_CHAR)
            sb.append("CHAR,");

        if ((mask & SQL_FN_STR_CONCAT) == SQL_FN_STR_CONCAT)
            sb.append("CONCAT,");

        if ((mask & SQL_FN_STR_DIFFERENCE) == SQL_FN_STR_DIFFERENCE)
            sb.append("DIFFERENCE,");

        if ((mask & SQL_FN_STR_INSERT) == SQL_FN_STR_INSERT)
            sb.append("INSERT,");

        if ((mask & SQL_FN_STR_LCASE) == SQL_FN_STR_LCASE)
            sb.append("LCASE,");

        if ((mask & SQL_FN_STR_LEFT) == SQL_FN_STR_LEFT)
            sb.append("LEFT,");

        if ((mask & SQL_FN_STR_LENGTH) == SQL_FN_STR_LENGTH)
            sb.append("LENGTH,");

        if ((mask & SQL_FN_STR_LOCATE) == SQL_FN_STR_LOCATE)
            sb.append("LOCATE,");

        // The LOCATE_2 bit is reported under that name, separately from LOCATE, so both can
        // appear.
        if ((mask & SQL_FN_STR_LOCATE_2) == SQL_FN_STR_LOCATE_2)
            sb.append("LOCATE_2,");

        if ((mask & SQL_FN_STR_LTRIM) == SQL_FN_STR_LTRIM)
            sb.append("LTRIM,");

        if ((mask & SQL_FN_STR_REPEAT) == SQL_FN_STR_REPEAT)
            sb.append("REPEAT,");

        if ((mask & SQL_FN_STR_REPLACE) == SQL_FN_STR_REPLACE)
            sb.append("REPLACE,");

        if ((mask & SQL_FN_STR_RIGHT) == SQL_FN_STR_RIGHT)
            sb.append("RIGHT,");

        if ((mask & SQL_FN_STR_RTRIM) == SQL_FN_STR_RTRIM)
            sb.append("RTRIM,");

        if ((mask & SQL_FN_STR_SOUNDEX) == SQL_FN_STR_SOUNDEX)
            sb.append("SOUNDEX,");

        if ((mask & SQL_FN_STR_SPACE) == SQL_FN_STR_SPACE)
            sb.append("SPACE,");

        if ((mask & SQL_FN_STR_SUBSTRING) == SQL_FN_STR_SUBSTRING)
            sb.append("SUBSTRING,");

        if ((mask & SQL_FN_STR_UCASE) == SQL_FN_STR_UCASE)
            sb.append("UCASE,");

        String result = sb.toString();

        if (result.length() > 0)
            result = result.substring(0, (result.length() - 1) );

        return result;
    }

    /**
     * What's a list of system functions?
     *
     * @return the list
     */
    public String getSystemFunctions() throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        int mask = doGetInteger(SQL_SYSTEM_FUNCTIONS);

        if ((mask & SQL_FN_SYS_DBNAME) == SQL_FN_SYS_DBNAME)
            sb.append("DBNAME,");

        if ((mask & SQL_FN_SYS_IFNULL) == SQL_FN_SYS_IFNULL)
            sb.append("IFNULL,");

        // One bit produces two names. Mask 0x5 (USERNAME and IFNULL) yields
        // "IFNULL,USER,USERNAME", because DBNAME and IFNULL are tested first.
        if ((mask & SQL_FN_SYS_USERNAME) == SQL_FN_SYS_USERNAME)
            sb.append("USER,USERNAME,");

        String result = sb.toString();

        if(result.length() > 0)
            result = result.substring(0, (result.length() - 1) );

        return result;
    }

    /**
     * What's a list of time and date functions?
     *
     * @return the list
     */
    public String getTimeDateFunctions() throws SQLException
    {
        StringBuffer sb = new StringBuffer();
        // Output follows name order, not bit order. Mask 0x3 (NOW and CURDATE) yields
        // "CURDATE,NOW".
        int mask = doGetInteger(SQL_TIMEDATE_FUNCTIONS);

        if ((mask & SQL_FN_TD_CURDATE) == SQL_FN_TD_CURDATE)
            sb.append("CURDATE,");

        if ((mask & SQL_FN_TD_CURTIME) == SQL_FN_TD_CURTIME)
            sb.append("CURTIME,");

        if ((mask & SQL_FN_TD_DAYNAME) == SQL_FN_TD_DAYNAME)
            sb.append("DAYNAME,");

        if ((mask & SQL_FN_TD_DAYOFMONTH) == SQL_FN_TD_DAYOFMONTH)
            sb.append("DAYOFMONTH,");

        if ((mask & SQL_FN_TD_DAYOFWEEK) == SQL_FN_TD_DAYOFWEEK)
            sb.append("DAYOFWEEK,");

        if ((mask & SQL_FN_TD_DAYOFYEAR) == SQL_FN_TD_DAYOFYEAR)
            sb.append("DAYOFYEAR,");

        if ((mask & SQL_FN_TD_HOUR) == SQL_FN_TD_HOUR)
            sb.append("HOUR,");

        if ((mask & SQL_FN_TD_MINUTE) == SQL_FN_TD_MINUTE)
            sb.append("MINUTE,");

        if ((mask & SQL_FN_TD_MONTH) == SQL_FN_TD_MONTH)
            sb.append("MONTH,");

        if ((mask & SQL_FN_TD_MONTHNAME) == SQL_FN_TD_MONTHNAME)
            sb.append("MONTHNAME,");

        if ((mask & SQL_FN_TD_NOW) == SQL_FN_TD_NOW)
            sb.append("NOW,");

        if ((mask & SQL_FN_TD_QUARTER) == SQL_FN_TD_QUARTER)
            sb.append("QUARTER,");

        if ((mask & SQL_FN_TD_SECOND) == SQL_FN_TD_SECOND)
            sb.append("SECOND,");

        if ((mask & SQL_FN_TD_TIMESTAMPADD) == SQL_FN_TD_TIMESTAMPADD)
            sb.append("TIMESTAMPADD,");

        if ((mask & SQL_FN_TD_TIMESTAMPDIFF) == SQL_FN_TD_TIMESTAMPDIFF)
            sb.append("TIMESTAMPDIFF,");

        if ((mask & SQL_FN_TD_WEEK) == SQL_FN_TD_WEEK)
            sb.append("WEEK,");

        if ((mask & SQL_FN_TD_YEAR) == SQL_FN_TD_YEAR)
            sb.append("YEAR,");

        String result = sb.toString();

        if (result.length() > 0)
            result = result.substring(0, result.length() - 1);

        return result;
    }

    /**
     * What's the string used to escape wildcard characters?
     * This is the string that can be used to escape '_' or '%' in
     * the string pattern style catalog search parameters.
     *
     * @return the string used to escape wildcard characters
     */
    public String getSearchStringEscape() throws SQLException
    {
        return doGetString(SQL_SEARCH_PATTERN_ESCAPE);
    }

    /**
     * What are the characters that can be used in unquoted identifier names
     * (those beyond a-z, A-Z, 0-9 and _).
     *
     * @return the string containing the extra characters
     */
    public String getExtraNameCharacters() throws SQLException
    {
        return doGetString(SQL_SPECIAL_CHARACTERS);
    }

    /**
     * Is "ALTER TABLE" with an add column supported?
     *
     * @return true if so
     */
    public boolean supportsAlterTableWithAddColumn() throws SQLException
    {
        int mask = doGetInteger(SQL_ALTER_TABLE);
        // Any of the four add-column variants counts as support. A server reporting only
        // SQL_AT_ADD_COLUMN_DEFAULT (0x40) still gets true.
        if ( (mask & SQL_AT_ADD_COLUMN) == SQL_AT_ADD_COLUMN ||
                (mask & SQL_AT_ADD_COLUMN_COLLATION) == SQL_AT_ADD_COLUMN_COLLATION ||
                (mask & SQL_AT_ADD_COLUMN_DEFAULT) == SQL_AT_ADD_COLUMN_DEFAULT ||
                (mask & SQL_AT_ADD_COLUMN_SINGLE) == SQL_AT_ADD_COLUMN_SINGLE )
            return true;
        return false;
    }

    /**
     * Is "ALTER TABLE" with a drop column supported?
     *
     * @return true if so
     */
    public boolean supportsAlterTableWithDropColumn() throws SQLException
    {
        int mask = doGetInteger(SQL_ALTER_TABLE);
        // Likewise any drop-column variant counts. Mask 0x400 (cascade only) gives true.
        if ( (mask & SQL_AT_DROP_COLUMN) == SQL_AT_DROP_COLUMN ||
                (mask & SQL_AT_DROP_COLUMN_CASCADE) == SQL_AT_DROP_COLUMN_CASCADE ||
                (mask & SQL_AT_DROP_COLUMN_DEFAULT) == SQL_AT_DROP_COLUMN_DEFAULT ||
                (mask & SQL_AT_DROP_COLUMN_RESTRICT) == SQL_AT_DROP_COLUMN_RESTRICT)
            return true;
        return false;
    }

    /**
     * Is column aliasing supported?
     *
     * <P>If so, the SQL AS clause can be used to provide names for
     * computed columns or to provide alias names for columns as
     * required.
     *
     * @return true if so
     */
    public boolean supportsColumnAliasing() throws SQLException
    {
        return doGetBoolean(SQL_COLUMN_ALIAS);
    }

    /**
     * Are concatenations between NULL and non-NULL values NULL?
     *
     * @return true if so
     */
    public boolean nullPlusNonNullIsNull() throws SQLException
    {
        return (doGetInteger(SQL_CONCAT_NULL_BEHAVIOR) == SQL_CB_NULL) ? true : false;
    }

    /**
     * Is the CONVERT function between SQL types supported?
     *
     * @return true if so
     */
    public boolean supportsConvert() throws SQLException
    {
        // Only the CONVERT bit of SQL_CONVERT_FUNCTIONS is tested here. Per-type pairs are checked
        // by the two-argument overload.
        return (doGetInteger(SQL_CONVERT_FUNCTIONS) & SQL_FN_CVT_CONVERT) == SQL_FN_CVT_CONVERT;
    }

    /**
     * Is CONVERT between the given SQL types supported?
     *
     * @param fromType the type to convert from
     * @param toType the type to convert to
     * @return true if so
     * @see Types
     */
    public boolean supportsConvert(int fromType, int toType)
    throws SQLException
    {
        int fromVal = 0;
        int toVal = 0;
        int infoType = -1;

        // The source type picks which SQL_CONVERT_* option to read. A type not listed here, such
        // as Types.CLOB, returns false before any server call.
        switch (fromType)
        {
        case Types.BIGINT:
            infoType = SQL_CONVERT_BIGINT;
            break;
        case Types.BINARY:
            infoType = SQL_CONVERT_BINARY;
            break;
        case Types.BIT:
            infoType = SQL_CONVERT_BIT;
            break;
        case Types.CHAR:
            infoType = SQL_CONVERT_CHAR;
            break;
        case Types.DATE:
            infoType = SQL_CONVERT_DATE;
            break;
        case Types.DECIMAL:
            infoType = SQL_CONVERT_DECIMAL;
            break;
        case Types.FLOAT:
            infoType = SQL_CONVERT_FLOAT;
            break;
        case Types.INTEGER:
            infoType = SQL_CONVERT_INTEGER;
            break;
        case Types.LONGVARBINARY:
            infoType = SQL_CONVERT_LONGVARBINARY;
            break;
        case Types.LONGVARCHAR:
            infoType = SQL_CONVERT_LONGVARCHAR;
            break;
        case Types.DOUBLE:
            infoType = SQL_CONVERT_DOUBLE;
            break;
        case Types.NUMERIC:
            infoType = SQL_CONVERT_NUMERIC;
            break;
        case Types.VARBINARY:
            infoType = SQL_CONVERT_VARBINARY;
            break;
        case Types.VARCHAR:
            infoType = SQL_CONVERT_VARCHAR;
            break;
        case Types.REAL:
            infoType = SQL_CONVERT_REAL;
            break;
        case Types.SMALLINT:
            infoType = SQL_CONVERT_SMALLINT;
            break;
        case Types.TINYINT:
            infoType = SQL_CONVERT_TINYINT;
            break;
        case Types.TIME:
            infoType = SQL_CONVERT_TIME;
            break;
        case Types.TIMESTAMP:
            infoType = SQL_CONVERT_TIMESTAMP;
            break;
        default:
            return false;
        }

        // fromVal is a SQL_CVT_* mask naming every target type the source type can be converted
        // to.
        fromVal = doGetInteger(infoType);

        // The target type picks a single SQL_CVT_* bit. An unlisted target returns false only
        // after fromVal has been fetched, so the option is still read and cached for the source
        // type.
        switch (toType)
        {
        case Types.BIGINT:
            toVal = SQL_CVT_BIGINT;
            break;
        case Types.BINARY:
            toVal = SQL_CVT_BINARY;
            break;
        case Types.BIT:
            toVal = SQL_CVT_BIT;
            break;
        case Types.CHAR:
            toVal = SQL_CVT_CHAR;
            break;
        case Types.DATE:
            toVal = SQL_CVT_DATE;
            break;
        case Types.DECIMAL:
            toVal = SQL_CVT_DECIMAL;
            break;
        case Types.FLOAT:
            toVal = SQL_CVT_FLOAT;
            break;
        case Types.INTEGER:
            toVal = SQL_CVT_INTEGER;
            break;
        case Types.LONGVARBINARY:
            toVal = SQL_CVT_LONGVARBINARY;
            break;
        case Types.LONGVARCHAR:
            toVal = SQL_CVT_LONGVARCHAR;
            break;
        case Types.DOUBLE:
            toVal = SQL_CVT_DOUBLE;
            break;
        case Types.NUMERIC:
            toVal = SQL_CVT_NUMERIC;
            break;
        case Types.VARBINARY:
            toVal = SQL_CVT_VARBINARY;
            break;
        case Types.VARCHAR:
            toVal = SQL_CVT_VARCHAR;
            break;
        case Types.REAL:
            toVal = SQL_CVT_REAL;
            break;
        case Types.SMALLINT:
            toVal = SQL_CVT_SMALLINT;
            break;
        case Types.TINYINT:
            toVal = SQL_CVT_TINYINT;
            break;
        case Types.TIME:
            toVal = SQL_CVT_TIME;
            break;
        case Types.TIMESTAMP:
            toVal = SQL_CVT_TIMESTAMP;
            break;
        default:
            return false;
        }

        // Example: if SQL_CONVERT_VARCHAR returns 0x109 (CHAR, INTEGER and VARCHAR), VARCHAR to
        // INTEGER tests 0x8 and gives true. VARCHAR to DATE tests 0x8000 and gives false.
        return (fromVal & toVal) == toVal;
    }

    /**
     * Are table correlation names supported?
     * A JDBC compliant driver always returns true.
     *
     * @return true if so
     */
    public boolean supportsTableCorrelationNames() throws SQLException
    {
        // Any non-zero value counts: SQL_CN_DIFFERENT (1) and SQL_CN_ANY (2) both give true, and
        // SQL_CN_NONE gives false.
        return doGetInteger(SQL_CORRELATION_NAME) > SQL_CN_NONE ? true : false;
    }

    /**
     * If table correlation names are supported, are they restricted
     * to be different from the names of the tables?
     *
     * @return true if so
     */
    public boolean supportsDifferentTableCorrelationNames() throws SQLException
    {
        // Tests bit 0x1, so SQL_CN_DIFFERENT (1) gives true and SQL_CN_ANY (2) gives false.
        return (doGetInteger(SQL_CORRELATION_NAME) & SQL_CN_DIFFERENT) == SQL_CN_DIFFERENT ? true : false;
    }

    /**
     * Are expressions in "ORDER BY" lists supported?
     *
     * @return true if so
     */
    public boolean supportsExpressionsInOrderBy() throws SQLException
    {
        return doGetBoolean(SQL_EXPRESSIONS_IN_ORDERBY);
    }

    /**
     * Can an "ORDER BY" clause use columns not in the SELECT?
     *
     * @return true if so
     */
    public boolean supportsOrderByUnrelated() throws SQLException
    {
        // The server option states whether ORDER BY columns must appear in the select list, so its
        // negation is the JDBC answer.
        return !doGetBoolean(SQL_ORDER_BY_COLUMNS_IN_SELECT);
    }

    /**
     * Is some form of "GROUP BY" clause supported?
     *
     * @return true if so
     */
    public boolean supportsGroupBy() throws SQLException
    {
        // Every SQL_GB_* value except SQL_GB_NOT_SUPPORTED (0) counts as some form of GROUP BY.
        return (doGetInteger(SQL_GROUP_BY) != SQL_GB_NOT_SUPPORTED) ? true : false;
    }

    /**
     * Can a "GROUP BY" clause use columns not in the SELECT?
     *
     * @return true if so
     */
    public boolean supportsGroupByUnrelated() throws SQLException
    {
        // Only SQL_GB_NO_RELATION (3) lets GROUP BY use unrelated columns; replies of 1 and 2 give
        // false.
        return (doGetInteger(SQL_GROUP_BY) == SQL_GB_NO_RELATION) ? true : false;
    }

    /**
     * Can a "GROUP BY" clause add columns not in the SELECT provided it specifies all
     * the columns in the SELECT?
     *
     * @return true if so
     */
    public boolean supportsGroupByBeyondSelect() throws SQLException
    {
        int iVal = doGetInteger(SQL_GROUP_BY);
        // SQL_GB_GROUP_BY_CONTAINS_SELECT (2) and SQL_GB_NO_RELATION (3) both allow extra columns;
        // SQL_GB_GROUP_BY_EQUALS_SELECT (1) does not.
        return (iVal == SQL_GB_NO_RELATION || iVal == SQL_GB_GROUP_BY_CONTAINS_SELECT) ? true : false;
    }

    /**
     * Is the escape character in "LIKE" clauses supported?
     *
     * @return true if so
     */
    public boolean supportsLikeEscapeClause() throws SQLException
    {
        return doGetBoolean(SQL_LIKE_ESCAPE_CLAUSE);
    }

    /**
     * Are multiple ResultSets from a single execute supported?
     *
     * @return true if so
     */
    public boolean supportsMultipleResultSets() throws SQLException
    {
        return doGetBoolean(SQL_MULT_RESULT_SETS);
    }

    /**
     * Can we have multiple transactions open at once (on different
     * connections)?
     *
     * @return true if so
     */
    public boolean supportsMultipleTransactions()throws SQLException
    {
        return doGetBoolean(SQL_MULTIPLE_ACTIVE_TXN);
    }

    /**
     * Can columns be defined as non-nullable?
     * A JDBC compliant driver always returns true.
     *
     * @return true if so
     */
    public boolean supportsNonNullableColumns() throws SQLException
    {
        // Only SQL_NCC_NON_NULL (1) gives true.
        return (doGetInteger(SQL_NON_NULLABLE_COLUMNS) == SQL_NCC_NON_NULL) ? true : false;
    }

    /**
     * Is the ODBC Minimum SQL grammar supported?
     * All JDBC compliant drivers always return true.
     *
     * @return true if so
     */
    public boolean supportsMinimumSQLGrammar() throws SQLException
    {
        int gramm = doGetInteger(SQL_ODBC_SQL_CONFORMANCE);
        // The three ODBC grammar levels are nested. Minimum is true for 0, 1 or 2, core for 1 or
        // 2, and extended only for 2. Any other reply gives false from all three methods.
        return (gramm == SQL_OSC_MINIMUM || gramm == SQL_OSC_CORE || gramm == SQL_OSC_EXTENDED) ? true : false;
    }

    /**
     * Is the ODBC Core SQL grammar supported?
     *
     * @return true if so
     */
    public boolean supportsCoreSQLGrammar() throws SQLException
    {
        int gramm = doGetInteger(SQL_ODBC_SQL_CONFORMANCE);
        return (gramm == SQL_OSC_CORE || gramm == SQL_OSC_EXTENDED) ? true : false;
    }

    /**
     * Is the ODBC Extended SQL grammar supported?
     *
     * @return true if so
     */
    public boolean supportsExtendedSQLGrammar() throws SQLException
    {
        return (doGetInteger(SQL_ODBC_SQL_CONFORMANCE) == SQL_OSC_EXTENDED) ? true : false;
    }

    /**
     * Is the ANSI92 entry level SQL grammar supported?
     * All JDBC compliant drivers always return true.
     *
     * @return true if so
     */
    public boolean supportsANSI92EntryLevelSQL() throws SQLException
    {
        // Fall back to the ODBC grammar level if SQL_SQL_CONFORMANCE can't be read
        try
        {
            // SQL_SC_* levels are increasing powers of two, so >= treats a higher level as
            // including the lower ones. A reply of 4 (intermediate) gives true for entry and
            // intermediate and false for full. The catch covers any failure, including a server
            // error, an unknown reply tag or a NumberFormatException from non-numeric text.
            // Exceptions from the ODBC grammar query in the fallback are not caught.
            return (doGetInteger(SQL_SQL_CONFORMANCE) >= SQL_SC_SQL92_ENTRY) ? true : false;
        }
        catch (Exception ex)
        {
            return supportsMinimumSQLGrammar();
        }
    }

    /**
     * Is the ANSI92 intermediate SQL grammar supported?
     *
     * @return true if so
     */
    public boolean supportsANSI92IntermediateSQL() throws SQLException
    {
        // Report no support if SQL_SQL_CONFORMANCE can't be read
        try
        {
            // A reply of 2 (FIPS transitional) passes the entry-level test but is below 4, so it
            // gives false here.
            return (doGetInteger(SQL_SQL_CONFORMANCE) >= SQL_SC_SQL92_INTERMEDIATE) ? true : false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Is the ANSI92 full SQL grammar supported?
     *
     * @return true if so
     */
    public boolean supportsANSI92FullSQL() throws SQLException
    {
        // Report no support if SQL_SQL_CONFORMANCE can't be read
        try
        {
            // Only a reply of 8 or more gives true.
            return (doGetInteger(SQL_SQL_CONFORMANCE) >= SQL_SC_SQL92_FULL) ? true : false;
        }
        catch (Exception ex)
        {
            return false;
        }
    }

    /**
     * Is the SQL Integrity Enhancement Facility supported?
     *
     * @return true if so
     */
    public boolean supportsIntegrityEnhancementFacility() throws SQLException
    {
        return doGetBoolean(SQL_ODBC_SQL_OPT_IEF);
    }

    /**
     * Is some form of outer join supported?
     *
     * @return true if so
     */
    public boolean supportsOuterJoins() throws SQLException
    {
        return doGetBoolean(SQL_OUTER_JOINS);
    }

    /**
     * Are full nexted outer joins supported?
     *
     * @return true if so
     */
    public boolean supportsFullOuterJoins() throws SQLException
    {
        // SQL_OJ_CAPABILITIES is 65003, above MAX_CACHED_VALUE, so this method and
        // supportsLimitedOuterJoins query the server on every call.
        return (doGetInteger(SQL_OJ_CAPABILITIES) & SQL_OJ_FULL) == SQL_OJ_FULL ? true : false;
    }

    /**
     * Is there limited support for outer joins?  (This will be true
     * if supportFullOuterJoins is true.)
     *
     * @return true if so
     */
    public boolean supportsLimitedOuterJoins() throws SQLException
    {
        // Any outer-join bit counts. A server reporting only SQL_OJ_LEFT (0x1) gives true here and
        // false for full outer joins.
        return (doGetInteger(SQL_OJ_CAPABILITIES) != 0) ? true : false;
    }

    /**
     * What's the database vendor's preferred term for "schema"?
     *
     * @return the vendor term
     */
    public String getSchemaTerm() throws SQLException
    {
        return doGetString(SQL_OWNER_TERM);
    }

    /**
     * What's the database vendor's preferred term for "procedure"?
     *
     * @return the vendor term
     */
    public String getProcedureTerm() throws SQLException
    {
        return doGetString(SQL_PROCEDURE_TERM);
    }

    /**
     * What's the database vendor's preferred term for "catalog"?
     *
     * @return the vendor term
     */
    public String getCatalogTerm() throws SQLException
    {
        return doGetString(SQL_QUALIFIER_TERM);
    }

    /**
     * Does a catalog appear at the start of a qualified table name?
     * (Otherwise it appears at the end)
     *
     * @return true if it appears at the start
     */
    public boolean isCatalogAtStart() throws SQLException
    {
        // Only SQL_QL_START (1) gives true; SQL_QL_END and a reply of 0 both give false.
        return (doGetInteger(SQL_QUALIFIER_LOCATION) == SQL_QL_START) ? true : false;
    }

    /**
     * What's the separator between catalog and table name?
     *
     * @return the separator string
     */
    public String getCatalogSeparator() throws SQLException
    {
        return doGetString(SQL_QUALIFIER_NAME_SEPARATOR);
    }

    /**
     * Can a schema name be used in a data manipulation statement?
     *
     * @return true if so
     */
    public boolean supportsSchemasInDataManipulation() throws SQLException
    {
        // Each schema-usage method tests one SQL_OU_* bit of the same option, so after the first
        // call the others are served from the cache.
        return (doGetInteger(SQL_OWNER_USAGE) & SQL_OU_DML_STATEMENTS) == SQL_OU_DML_STATEMENTS ? true : false;
    }

    /**
     * Can a schema name be used in a procedure call statement?
     *
     * @return true if so
     */
    public boolean supportsSchemasInProcedureCalls() throws SQLException
    {
        return (doGetInteger(SQL_OWNER_USAGE) & SQL_OU_PROCEDURE_INVOCATION) == SQL_OU_PROCEDURE_INVOCATION ? true : false;
    }

    /**
     * Can a schema name be used in a table definition statement?
     *
     * @return true if so
     */
    public boolean supportsSchemasInTableDefinitions() throws SQLException
    {
        return (doGetInteger(SQL_OWNER_USAGE) & SQL_OU_TABLE_DEFINITION) == SQL_OU_TABLE_DEFINITION ? true : false;
    }

    /**
     * Can a schema name be used in an index definition statement?
     *
     * @return true if so
     */
    public boolean supportsSchemasInIndexDefinitions() throws SQLException
    {
        return (doGetInteger(SQL_OWNER_USAGE) & SQL_OU_INDEX_DEFINITION) == SQL_OU_INDEX_DEFINITION ? true : false;
    }

    /**
     * Can a schema name be used in a privilege definition statement?
     *
     * @return true if so
     */
    public boolean supportsSchemasInPrivilegeDefinitions() throws SQLException
    {
        return (doGetInteger(SQL_OWNER_USAGE) & SQL_OU_PRIVILEGE_DEFINITION) == SQL_OU_PRIVILEGE_DEFINITION ? true : false;
    }

    /**
     * Can a catalog name be used in a data manipulation statement?
     *
     * @return true if so
     */
    public boolean supportsCatalogsInDataManipulation() throws SQLException
    {
        // Same single-bit pattern over SQL_QUALIFIER_USAGE, shared and cached across the five
        // catalog-usage methods.
        return (doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_DML_STATEMENTS) == SQL_QU_DML_STATEMENTS ? true : false;
    }

    /**
     * Can a catalog name be used in a procedure call statement?
     *
     * @return true if so
     */
    public boolean supportsCatalogsInProcedureCalls() throws SQLException
    {
        return (doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_PROCEDURE_INVOCATION) == SQL_QU_PROCEDURE_INVOCATION ? true : false;
    }

    /**
     * Can a catalog name be used in a table definition statement?
     *
     * @return true if so
     */
    public boolean supportsCatalogsInTableDefinitions() throws SQLException
    {
        return (doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_TABLE_DEFINITION) == SQL_QU_TABLE_DEFINITION ? true : false;
    }

    /**
     * Can a catalog name be used in an index definition statement?
     *
     * @return true if so
     */
    public boolean supportsCatalogsInIndexDefinitions() throws SQLException
    {
        return (doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_INDEX_DEFINITION) == SQL_QU_INDEX_DEFINITION ? true : false;
    }

    /**
     * Can a catalog name be used in a privilege definition statement?
     *
     * @return true if so
     */
    public boolean supportsCatalogsInPrivilegeDefinitions() throws SQLException
    {
        return (doGetInteger(SQL_QUALIFIER_USAGE) & SQL_QU_PRIVILEGE_DEFINITION) == SQL_QU_PRIVILEGE_DEFINITION ? true : false;
    }

    /**
     * Is positioned DELETE supported?
     *
     * @return true if so
     */
    public boolean supportsPositionedDelete() throws SQLException
    {
        // The three positioned-statement methods each test one SQL_PS_* bit of the same cached
        // option.
        return (doGetInteger(SQL_POSITIONED_STATEMENTS) & SQL_PS_POSITIONED_DELETE) == SQL_PS_POSITIONED_DELETE ? true : false;
    }

    /**
     * Is positioned UPDATE supported?
     *
     * @return true if so
     */
    public boolean supportsPositionedUpdate() throws SQLException
    {
        return (doGetInteger(SQL_POSITIONED_STATEMENTS) & SQL_PS_POSITIONED_UPDATE) == SQL_PS_POSITIONED_UPDATE ? true : false;
    }

    /**
     * Is SELECT for UPDATE supported?
     *
     * @return true if so
     */
    public boolean supportsSelectForUpdate() throws SQLException
    {
        return (doGetInteger(SQL_POSITIONED_STATEMENTS) & SQL_PS_SELECT_FOR_UPDATE) == SQL_PS_SELECT_FOR_UPDATE ? true : false;
    }

    /**
     * Are stored procedure calls using the stored procedure escape
     * syntax supported?
     *
     * @return true if so
     */
    public boolean supportsStoredProcedures() throws SQLException
    {
        return doGetBoolean(SQL_PROCEDURES);
    }

    /**
     * Are subqueries in comparison expressions supported?
     * A JDBC compliant driver always returns true.
     *
     * @return true if so
     */
    public boolean supportsSubqueriesInComparisons() throws SQLException
    {
        // The subquery methods each test one SQL_SQ_* bit of the same cached SQL_SUBQUERIES mask.
        return (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_COMPARISON) == SQL_SQ_COMPARISON ? true : false;
    }

    /**
     * Are subqueries in 'exists' expressions supported?
     * A JDBC compliant driver always returns true.
     *
     * @return true if so
     */
    public boolean supportsSubqueriesInExists() throws SQLException
    {
        return (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_EXISTS) == SQL_SQ_EXISTS ? true : false;
    }

    /**
     * Are subqueries in 'in' statements supported?
     * A JDBC compliant driver always returns true.
     */
    public boolean supportsSubqueriesInIns() throws SQLException
    {
        return (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_IN) == SQL_SQ_IN ? true : false;
    }

    /**
     * Are subqueries in quantified expressions supported?
     *
     * @return true if so
     */
    public boolean supportsSubqueriesInQuantifieds() throws SQLException
    {
        return (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_QUANTIFIED) == SQL_SQ_QUANTIFIED ? true : false;
    }

    /**
     * Are correlated subqueries supported?  A JDBC compliant driver
     * always returns true.
     *
     * @return true if so
     */
    public boolean supportsCorrelatedSubqueries() throws SQLException
    {
        return (doGetInteger(SQL_SUBQUERIES) & SQL_SQ_CORRELATED_SUBQUERIES) == SQL_SQ_CORRELATED_SUBQUERIES ? true : false;
    }

    /**
     * Is SQL UNION supported?
     *
     * @return true if so
     */
    public boolean supportsUnion() throws SQLException
    {
        // UNION and UNION ALL are separate bits, so either can be reported without the other.
        return (doGetInteger(SQL_UNION) & SQL_U_UNION) == SQL_U_UNION ? true : false;
    }

    /**
     * Is SQL UNION ALL supported?
     *
     * @return true if so
     */
    public boolean supportsUnionAll() throws SQLException
    {
        return (doGetInteger(SQL_UNION) & SQL_U_UNION_ALL) == SQL_U_UNION_ALL ? true : false;
    }

    /**
     * Can cursors remain open across commits?
     *
     * @return true if they always remain open; false if they might not
     * remain open
     */
    public boolean supportsOpenCursorsAcrossCommit() throws SQLException
    {
        // Only SQL_CB_PRESERVE keeps cursors open; SQL_CB_CLOSE and SQL_CB_DELETE both give false.
        return (doGetInteger(SQL_CURSOR_COMMIT_BEHAVIOR) == SQL_CB_PRESERVE) ? true : false;
    }

    /**
     * Can cursors remain open across rollbacks?
     *
     * @return true if they always remain open; false if they might not
     * remain open
     */
    public boolean supportsOpenCursorsAcrossRollback() throws SQLException
    {
        return (doGetInteger(SQL_CURSOR_ROLLBACK_BEHAVIOR) == SQL_CB_PRESERVE) ? true : false;
    }

    /**
     * Can statements remain open across commits?
     *
     * @return true if they always remain open; false if they might not
     * remain open
     */
    public boolean supportsOpenStatementsAcrossCommit() throws SQLException
    {
        int iVal = doGetInteger(SQL_CURSOR_COMMIT_BEHAVIOR);
        // Statements survive when cursors are only closed or preserved. Only SQL_CB_DELETE (0)
        // gives false, since under it prepared statements are deleted as well.
        return (iVal == SQL_CB_PRESERVE || iVal == SQL_CB_CLOSE) ? true : false;
    }

    /**
     * Can statements remain open across rollbacks?
     *
     * @return true if they always remain open; false if they might not
     * remain open
     */
    public boolean supportsOpenStatementsAcrossRollback() throws SQLException
    {
        int iVal = doGetInteger(SQL_CURSOR_ROLLBACK_BEHAVIOR);
        // Same mapping as for commit, read from the rollback option.
        return (iVal == SQL_CB_PRESERVE || iVal == SQL_CB_CLOSE) ? true : false;
    }

//----------------------------------------------------------------------

    /**
     * How many hex characters can you have in an inline binary literal?
     *
     * @return max binary literal length in hex characters;  0 means
     * no limit
     */
    public int getMaxBinaryLiteralLength() throws SQLException
    {
        // A reply of 0 passes through unchanged and means "no limit or unknown", as JDBC expects;
        // the same holds for the other limit getters below.
        return doGetInteger(SQL_MAX_BINARY_LITERAL_LEN);
    }

    /**
     * What's the max length for a character literal?
     *
     * @return max literals length;  0 means no limit
     */
    public int getMaxCharLiteralLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_CHAR_LITERAL_LEN);
    }

    /**
     * What's the limit on column name length?
     *
     * @return max column name length;  0 means no limit
     */
    public int getMaxColumnNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_COLUMN_NAME_LEN);
    }

    /**
     * What's the maximum number of columns in a "GROUP BY" clause?
     *
     * @return max number of columns;  0 means no limit
     */
    public int getMaxColumnsInGroupBy() throws SQLException
    {
        return doGetInteger(SQL_MAX_COLUMNS_IN_GROUP_BY);
    }

    /**
     * What's the maximum number of columns allowed in an index?
     *
     * @return max number of columns;  0 means no limit
     */
    public int getMaxColumnsInIndex() throws SQLException
    {
        return doGetInteger(SQL_MAX_COLUMNS_IN_INDEX);
    }

    /**
     * What's the maximum number of columns in an "ORDER BY" clause?
     *
     * @return max number of columns;  0 means no limit
     */
    public int getMaxColumnsInOrderBy() throws SQLException
    {
        return doGetInteger(SQL_MAX_COLUMNS_IN_ORDER_BY);
    }

    /**
     * What's the maximum number of columns in a "SELECT" list?
     *
     * @return max number of columns;  0 means no limit
     */
    public int getMaxColumnsInSelect() throws SQLException
    {
        return doGetInteger(SQL_MAX_COLUMNS_IN_SELECT);
    }

    /**
     * What's the maximum number of columns in a table?
     *
     * @return max number of columns;  0 means no limit
     */
    public int getMaxColumnsInTable() throws SQLException
    {
        return doGetInteger(SQL_MAX_COLUMNS_IN_TABLE);
    }

    /**
     * How many active connections can we have at a time to this
     * database?
     *
     * @return max number of active connections;  0 means no limit or
     * unknown
     */
    public int getMaxConnections() throws SQLException
    {
        return doGetInteger(SQL_ACTIVE_CONNECTIONS);
    }

    /**
     * What's the maximum cursor name length?
     *
     * @return max cursor name length in bytes;  0 means no limit or
     * unknown
     */
    public int getMaxCursorNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_CURSOR_NAME_LEN);
    }

    /**
     * Retrieves the maximum number of bytes for an index, including
     * all of the parts of the index. 0 means no limit or unknown.
     *
     * @return max index length in bytes
     */
    public int getMaxIndexLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_INDEX_SIZE);
    }

    /**
     * Retrieves the maximum number of characters that this driver allows for
     * a schema name; 0 means no limit or unknown.
     *
     * @return max schema name length in bytes
     */
    public int getMaxSchemaNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_OWNER_NAME_LEN);
    }

    /**
     * Retrieves the maximum number of characters that this driver allows for
     * a procedure name; 0 means no limit or unknown.
     *
     * @return max procedure name length in bytes
     */
    public int getMaxProcedureNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_PROCEDURE_NAME_LEN);
    }

    /**
     * Retrieves the maximum number of characters that this driver allows for
     * a catalog name; 0 means no limit or unknown.
     *
     * @return max catalog name length in bytes
     */
    public int getMaxCatalogNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_QUALIFIER_NAME_LEN);
    }

    /**
     * What's the maximum length of a single row?
     *
     * @return max row size in bytes
     */
    public int getMaxRowSize() throws SQLException
    {
        return doGetInteger(SQL_MAX_ROW_SIZE);
    }

    /**
     * Did getMaxRowSize() include LONGVARCHAR and LONGVARBINARY
     * blobs?
     *
     * @return true if so
     */
    public boolean doesMaxRowSizeIncludeBlobs() throws SQLException
    {
        return doGetBoolean(SQL_MAX_ROW_SIZE_INCLUDES_LONG);
    }

    /**
     * What's the maximum length of a SQL statement?
     *
     * @return max length in bytes
     */
    public int getMaxStatementLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_STATEMENT_LEN);
    }

    /**
     * How many active statements can we have open at one time to this
     * database?
     *
     * @return the maximum
     */
    public int getMaxStatements() throws SQLException
    {
        return doGetInteger(SQL_ACTIVE_STATEMENTS);
    }

    /**
     * What's the maximum length of a table name?
     *
     * @return max name length in bytes
     */
    public int getMaxTableNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_TABLE_NAME_LEN);
    }

    /**
     * What's the maximum number of tables in a SELECT?
     *
     * @return the maximum
     */
    public int getMaxTablesInSelect() throws SQLException
    {
        return doGetInteger(SQL_MAX_TABLES_IN_SELECT);
    }

    /**
     * What's the maximum length of a user name?
     *
     * @return max user name length in bytes
     */
    public int getMaxUserNameLength() throws SQLException
    {
        return doGetInteger(SQL_MAX_USER_NAME_LEN);
    }

//----------------------------------------------------------------------

    /**
     * What's the database's default transaction isolation level?  The
     * values are defined in <code>java.sql.Connection</code>.
     *
     * @return the default isolation level
     * @see Connection
     */
    public int getDefaultTransactionIsolation() throws SQLException
    {
        // Returned as-is. The reply is an ODBC SQL_TXN_* value, and those bits (1, 2, 4, 8) equal
        // the JDBC Connection.TRANSACTION_* constants, so no mapping is needed.
        return doGetInteger(SQL_DEFAULT_TXN_ISOLATION);
    }

    /**
     * Are transactions supported? If not, commit is a noop and the
     * isolation level is TRANSACTION_NONE.
     *
     * @return true if transactions are supported
     */
    public boolean supportsTransactions() throws SQLException
    {
        // Only SQL_TC_NONE (0) means no transaction support; every other reply gives true.
        return doGetInteger(SQL_TXN_CAPABLE) == SQL_TC_NONE ? false : true;
    }

    /**
     * Does the database support the given transaction isolation level?
     *
     * @param level the values are defined in <code>java.sql.Connection</code>
     * @return true if so
     * @see Connection
     */
    public boolean supportsTransactionIsolationLevel(int level)
    throws SQLException
    {
        // TRANSACTION_NONE is answered from SQL_TXN_CAPABLE alone: it is supported exactly when
        // transactions are not.
        if (level == Connection.TRANSACTION_NONE)
            return (supportsTransactions() ? false : true);

        // The other levels map onto SQL_TXN_* bits of the same numeric value. For mask 0x0A,
        // READ_COMMITTED and SERIALIZABLE give true and the other two false. SQL_TXN_VERSIONING
        // has no JDBC level and is never tested.
        int mask = doGetInteger(SQL_TXN_ISOLATION_OPTION);

        switch (level)
        {
        case Connection.TRANSACTION_READ_UNCOMMITTED:
            return (mask & SQL_TXN_READ_UNCOMMITTED) == SQL_TXN_READ_UNCOMMITTED ? true : false;
        case Connection.TRANSACTION_READ_COMMITTED:
            return (mask & SQL_TXN_READ_COMMITTED) == SQL_TXN_READ_COMMITTED ? true : false;
        case Connection.TRANSACTION_REPEATABLE_READ:
            return (mask & SQL_TXN_REPEATABLE_READ) == SQL_TXN_REPEATABLE_READ ? true : false;
        case Connection.TRANSACTION_SERIALIZABLE:
            return (mask & SQL_TXN_SERIALIZABLE) == SQL_TXN_SERIALIZABLE ? true : false;
        default:
            return false;
        }
    }

    /**
     * Are both data definition and data manipulation statements
     * within a transaction supported?
     *
     * @return true if so
     */
    public boolean supportsDataDefinitionAndDataManipulationTransactions() throws SQLException
    {
        return (doGetInteger(SQL_TXN_CAPABLE) == SQL_TC_ALL) ? true : false;
    }

    /**
     * Are only data manipulation statements within a transaction
     * supported?
     *
     * @return true if so
     */
    public boolean supportsDataManipulationTransactionsOnly() throws SQLException
    {
        return ((doGetInteger(SQL_TXN_CAPABLE) & SQL_TC_DML) == SQL_TC_DML) ? true : false;
    }

    /**
     * Does a data definition statement within a transaction force the
     * transaction to commit?
     *
     * @return true if so
     */
    public boolean dataDefinitionCausesTransactionCommit() throws SQLException
    {
        return ((doGetInteger(SQL_TXN_CAPABLE) & SQL_TC_DDL_COMMIT) == SQL_TC_DDL_COMMIT) ? true : false;
    }

    /**
     * Is a data definition statement within a transaction ignored?
     *
     * @return true if so
     */
    public boolean dataDefinitionIgnoredInTransactions() throws SQLException
    {
        return ((doGetInteger(SQL_TXN_CAPABLE) & SQL_TC_DDL_IGNORE) == SQL_TC_DDL_IGNORE) ? true : false;
    }

    /**
     * Get a description of stored procedures available in a
     * catalog.
     *
     * <P>Only procedure descriptions matching the schema and
     * procedure name criteria are returned.  They are ordered by
     * PROCEDURE_SCHEM, and PROCEDURE_NAME.
     *
     * <P>Each procedure description has the the following columns:
     *  <OL>
     *  <LI><B>PROCEDURE_CAT</B> String => procedure catalog (may be null)
     *  <LI><B>PROCEDURE_SCHEM</B> String => procedure schema (may be null)
     *  <LI><B>PROCEDURE_NAME</B> String => procedure name
     *  <LI> reserved for future use
     *  <LI> reserved for future use
     *  <LI> reserved for future use
     *  <LI><B>REMARKS</B> String => explanatory comment on the procedure
     *  <LI><B>PROCEDURE_TYPE</B> short => kind of procedure:
     *      <UL>
     *      <LI> procedureResultUnknown - May return a result
     *      <LI> procedureNoResult - Does not return a result
     *      <LI> procedureReturnsResult - Returns a result
     *      </UL>
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param procedureNamePattern - a procedure name pattern
     * @return ResultSet - each row is a procedure description
     * @see #getSearchStringEscape
     */
    public ResultSet getProcedures(String catalog, String schemaPattern,
                                   String procedureNamePattern)
    throws SQLException
    {
        DDProcedures args = new DDProcedures();
        Coldesc[] cols;
        int hs;

        // The catalog defaults to an empty string and the schema and name to '%', so a null
        // pattern matches everything.
        args.procQualifier = (catalog != null)           ? catalog : "";
        args.procOwner = (schemaPattern != null)         ? schemaPattern : "%";
        args.procName = (procedureNamePattern != null)   ? procedureNamePattern : "%";

        hs = createHStmt();
        try
        {
            server.dbsv_procedures(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);

        // The result set takes ownership of hs from here on.
        return new OPLResultSet
             (server, conn, hs, meta, 0);
    }

    /**
     * Get a description of a catalog's stored procedure parameters
     * and result columns.
     *
     * <P>Only descriptions matching the schema, procedure and
     * parameter name criteria are returned.  They are ordered by
     * PROCEDURE_SCHEM and PROCEDURE_NAME. Within this, the return value,
     * if any, is first. Next are the parameter descriptions in call
     * order. The column descriptions follow in column number order.
     *
     * <P>Each row in the ResultSet is a parameter description or
     * column description with the following fields:
     *  <OL>
     *  <LI><B>PROCEDURE_CAT</B> String => procedure catalog (may be null)
     *  <LI><B>PROCEDURE_SCHEM</B> String => procedure schema (may be null)
     *  <LI><B>PROCEDURE_NAME</B> String => procedure name
     *  <LI><B>COLUMN_NAME</B> String => column/parameter name
     *  <LI><B>COLUMN_TYPE</B> Short => kind of column/parameter:
     *      <UL>
     *      <LI> procedureColumnUnknown - nobody knows
     *      <LI> procedureColumnIn - IN parameter
     *      <LI> procedureColumnInOut - INOUT parameter
     *      <LI> procedureColumnOut - OUT parameter
     *      <LI> procedureColumnReturn - procedure return value
     *      <LI> procedureColumnResult - result column in ResultSet
     *      </UL>
     *  <LI><B>DATA_TYPE</B> short => SQL type from java.sql.Types
     *  <LI><B>TYPE_NAME</B> String => SQL type name
     *  <LI><B>PRECISION</B> int => precision
     *  <LI><B>LENGTH</B> int => length in bytes of data
     *  <LI><B>SCALE</B> short => scale
     *  <LI><B>RADIX</B> short => radix
     *  <LI><B>NULLABLE</B> short => can it contain NULL?
     *      <UL>
     *      <LI> procedureNoNulls - does not allow NULL values
     *      <LI> procedureNullable - allows NULL values
     *      <LI> procedureNullableUnknown - nullability unknown
     *      </UL>
     *  <LI><B>REMARKS</B> String => comment describing parameter/column
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param procedureNamePattern - a procedure name pattern
     * @param columnNamePattern - a column/parameter name pattern
     * @return ResultSet - each row describes a stored procedure parameter or
     *      column
     * @see #getSearchStringEscape
     */
    public ResultSet getProcedureColumns(String catalog,
                                         String schemaPattern,
                                         String procedureNamePattern,
                                         String columnNamePattern)
    throws SQLException
    {
        DDProcedureColumns args = new DDProcedureColumns();
        Coldesc[] cols;
        int hs;

        // Same defaults as getProcedures, with '%' also for a null column pattern.
        args.procQualifier = (catalog != null)          ? catalog : "";
        args.procOwner = (schemaPattern != null)        ? schemaPattern : "%";
        args.procName = (procedureNamePattern != null)  ? procedureNamePattern : "%";
        args.columnName = (columnNamePattern != null)   ? columnNamePattern : "%";

        hs = createHStmt();
        try
        {
            server.dbsv_procedurecolumns(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta,
                              6);
    }

    /**
     * Get a description of tables available in a catalog.
     *
     * <P>Only table descriptions matching the schema and table
     * name criteria are returned.  They are ordered by TABLE_TYPE,
     * TABLE_SCHEM and TABLE_NAME.
     *
     * <P>Each table description has the following columns:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => table catalog (may be null)
     *  <LI><B>TABLE_SCHEM</B> String => table schema (may be null)
     *  <LI><B>TABLE_NAME</B> String => table name
     *  <LI><B>TABLE_TYPE</B> String => table type. Typical types are "TABLE",
     *      "VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY",
     *      "LOCAL TEMPORARY", "ALIAS", "SYNONYM".
     *  <LI><B>REMARKS</B> String => explanatory comment on the table
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param tableNamePattern - a table name pattern
     * @param types - a list of table types to include; null returns all types
     * @return ResultSet - each row is a table description
     * @see #getSearchStringEscape
     */
    public ResultSet getTables(String catalog, String schemaPattern,
                               String tableNamePattern, String types[])
    throws SQLException
    {
        StringBuffer buf = new StringBuffer();
        Coldesc[] pseudoDesc;

        // Each type is wrapped in single quotes and the list is comma-separated, so {"TABLE",
        // "VIEW"} becomes 'TABLE','VIEW'. An empty array gives an empty string, which reaches the
        // server the same way as a null types argument.
        if (types != null)
        {
            for (int i = 0; i < types.length; i++)
            {
                if (i > 0)
                    buf.append(',');
                buf.append('\'');
                buf.append(types[i]);
                buf.append('\'');
            }
        }

        // Five JDBC columns that extend the server's reply. With firstPseudoCol 6, _getTables pads
        // the server result only if it has fewer than five columns.
        pseudoDesc = new Coldesc[]
                  {
                      new Coldesc("TYPE_CAT", Types.VARCHAR, 128, columnNullable),
                      new Coldesc("TYPE_SCHEM", Types.VARCHAR, 128, columnNullable),
                      new Coldesc("TYPE_NAME", Types.VARCHAR, 128, columnNullable),
                      new Coldesc("SELF_REFERENCING_COL_NAME", Types.VARCHAR,
                                  128, columnNullable),
                      new Coldesc("REF_GENERATION", Types.VARCHAR, 128, columnNullable)
                  };
        return _getTables(catalog, schemaPattern, tableNamePattern,
                          types != null ? buf.toString() : null, null, 6, pseudoDesc);
    }

    /**
     * Get the schema names available in this database.  The results
     * are ordered by schema name and match a schema name pattern.
     * These schema names are as follows:
     *
     * <OL> 
     * <LI><B>TABLE_SCHEM</B> String =>  schema name
     * <LI><B>TABLE_CATALOG</B> String =>  catalog name (may be null) 
     * </OL>
     *
     * @return ResultSet each row has a single String column that is a
     * schema name
     */
    public ResultSet getSchemas() throws SQLException
    {
        // column positions taken from the tables result: schema, catalog
        return _getTables("", "%", "", null,
                          new int[]
                          {
                              2, 1
                          }, -1, null);

    }

    /**
     * Get the catalog names available in this database.  The results
     * are ordered by catalog name.
     *
     * <P>The catalog column is:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => catalog name
     *  </OL>
     *
     * @return ResultSet each row has a single String column that is a
     * catalog name
     */
    public ResultSet getCatalogs() throws SQLException
    {
        // column position of the catalog in the tables result
        return _getTables("%", "", "", null,
                          new int[] { 1 }, -1, null);

    }

    /**
     * Get the table types available in this database.  The results
     * are ordered by table type.
     *
     * <P>The table type is:
     *  <OL>
     *  <LI><B>TABLE_TYPE</B> String => table type.  Typical types are "TABLE",
     *      "VIEW",	"SYSTEM TABLE", "GLOBAL TEMPORARY",
     *      "LOCAL TEMPORARY", "ALIAS", "SYNONYM".
     *  </OL>
     *
     * @return ResultSet each row has a single String column that is a
     * table type
     */
    public ResultSet getTableTypes() throws SQLException
    {
        // column position of the table type in the tables result
        return _getTables("", "", "", "%",
                          new int[] { 4 }, -1, null);
    }

    /**
     * Get a description of table columns available in a catalog.
     *
     * <P>Only column descriptions matching the catalog, schema, table
     * and column name criteria are returned.  They are ordered by
     * TABLE_SCHEM, TABLE_NAME and ORDINAL_POSITION.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => table catalog (may be null)
     *  <LI><B>TABLE_SCHEM</B> String => table schema (may be null)
     *  <LI><B>TABLE_NAME</B> String => table name
     *  <LI><B>COLUMN_NAME</B> String => column name
     *  <LI><B>DATA_TYPE</B> short => SQL type from java.sql.Types
     *  <LI><B>TYPE_NAME</B> String => Data source dependent type name  
     *  <LI><B>COLUMN_SIZE</B> int => column size.  For char or date
     *      types this is the maximum number of characters, for numeric or
     *      decimal types this is precision.
     *  <LI><B>BUFFER_LENGTH</B> is not used.
     *  <LI><B>DECIMAL_DIGITS</B> int => the number of fractional digits
     *  <LI><B>NUM_PREC_RADIX</B> int => Radix (typically either 10 or 2) 
     *  <LI><B>NULLABLE</B> int => is NULL allowed?
     *      <UL>
     *      <LI> columnNoNulls - might not allow NULL values
     *      <LI> columnNullable - definitely allows NULL values
     *      <LI> columnNullableUnknown - nullability unknown
     *      </UL>
     *  <LI><B>REMARKS</B> String => comment describing column (may be null)
     *  <LI><B>COLUMN_DEF</B> String => default value (may be null)
     *  <LI><B>SQL_DATA_TYPE</B> int => unused <LI><B>SQL_DATETIME_SUB</B>
     *      int => unused
     *  <LI><B>CHAR_OCTET_LENGTH</B> int => for char types the
     *       maximum number of bytes in the column 
     *  <LI><B>ORDINAL_POSITION</B> int	=> index of column in table
     *      (starting at 1)
     *  <LI><B>IS_NULLABLE</B> String  => "NO" means column definitely
     *      does not allow NULL values; "YES" means the column might
     *      allow NULL values.  An empty string means nobody knows.
     *  <LI><B>SCOPE_CATLOG</B> String => catalog of table that is the
     *      scope of a reference attribute (null if DATA_TYPE isn't REF)
     *  <LI><B>SCOPE_SCHEMA</B> String => schema of table that is the
     *     scope of a reference attribute (null if the DATA_TYPE isn't REF)
     *  <LI><B>SCOPE_TABLE</B> String => table name that is the scope of a
     *      reference attribute (null if the DATA_TYPE isn't REF)
     *  <LI><B>SOURCE_DATA_TYPE</B> short => source type of a distinct type
     *      or user-generated ref type, SQL type from java.sql.Types 
     *      (null if DATA_TYPE isn't DISTINCT or user-generated REF) 
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param tableNamePattern - a table name pattern
     * @param columnNamePattern - a column name pattern
     * @return ResultSet - each row is a column description 
     * @see #getSearchStringEscape
     */
    public ResultSet getColumns(String catalog, String schemaPattern,        
                                String tableNamePattern, String columnNamePattern)
    throws SQLException
    {
        DDColumns args = new DDColumns();
        Coldesc cols[];
        int hs;

        // Same null defaults as getTables: an empty catalog and '%' for schema, table and column.
        args.tableQualifier = (catalog != null)       ? catalog : "";
        args.tableOwner = (schemaPattern != null)     ? schemaPattern : "%";
        args.tableName = (tableNamePattern != null)   ? tableNamePattern : "%";
        args.columnName = (columnNamePattern != null) ? columnNamePattern : "%";

        hs = createHStmt();
        try
        {
            server.dbsv_columns(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        // Four JDBC columns added after the server's result.
        Coldesc[] pseudoDesc = new Coldesc[] {
                                new Coldesc("SCOPE_CATLOG", Types.VARCHAR, 128, columnNullable),
                                new Coldesc("SCOPE_SCHEMA", Types.VARCHAR, 128, columnNullable),
                                new Coldesc("SCOPE_TABLE", Types.VARCHAR, 128, columnNullable),
                                new Coldesc("SOURCE_DATA_TYPE", Types.SMALLINT, 0, columnNullable)
                            };
        // A reply with fewer than the 18 ODBC columns is padded, as in _getTables. A 17-column
        // reply gives c = 2: two VARCHAR(128) fillers named COL_19 and COL_20 go in front of the
        // four added columns, and firstPseudoCol becomes 17. With 18 or more columns nothing is
        // added and firstPseudoCol stays 19.
        int firstPseudoCol = 19;

        if (cols.length < firstPseudoCol - 1)
        {
            Coldesc[] padded;
            int c = firstPseudoCol - cols.length;

            padded = new Coldesc[c + pseudoDesc.length];
            // Build dummy columns
            for (int i = 0; i < c; i++)
            {
                String dummyName = new StringBuffer().append
                                   ("COL_").append(i + firstPseudoCol).toString();
                padded[i] = new Coldesc(dummyName,
                                        Types.VARCHAR, 128, columnNullable);
            }
            // fill remaining columns
            System.arraycopy(pseudoDesc, 0, padded, c, pseudoDesc.length);
            // assign
            pseudoDesc = padded;
            // count columns
            firstPseudoCol -= c;
        }

        // No position list goes with the column metadata here, unlike getSchemas and getCatalogs.
        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols, null, firstPseudoCol, pseudoDesc);
        return new OPLResultSet(server, conn, hs, meta, 5);
    }

    /**
     * Get a description of the access rights for a table's columns.
     *
     * <P>Only privileges matching the column name criteria are
     * returned.  They are ordered by COLUMN_NAME and PRIVILEGE.
     *
     * <P>Each privilige description has the following columns:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => table catalog (may be null)
     *  <LI><B>TABLE_SCHEM</B> String => table schema (may be null)
     *  <LI><B>TABLE_NAME</B> String => table name
     *  <LI><B>COLUMN_NAME</B> String => column name
     *  <LI><B>GRANTOR</B> => grantor of access (may be null)
     *  <LI><B>GRANTEE</B> String => grantee of access
     *  <LI><B>PRIVILEGE</B> String => name of access (SELECT, INSERT, UPDATE, REFRENCES, etc)
     *  <LI><B>IS_GRANTABLE</B> String => "YES" if grantee is permitted
     *      to grant to others; "NO" if not; null if unknown
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param table - a table name
     * @param columnNamePattern - a column name pattern
     * @return ResultSet - each row is a column privilege description
     * @see #getSearchStringEscape
     */
    public ResultSet getColumnPrivileges(String catalog, String schemaPattern,
                                         String table, String columnNamePattern)
    throws SQLException
    {
        DDColumnPrivileges args = new DDColumnPrivileges();
        Coldesc[] cols;
        int hs;

        // Schema and table default to empty strings, and only the column pattern defaults to '%'.
        args.tableQualifier = (catalog != null)       ? catalog : "";
        args.tableOwner = (schemaPattern != null)     ? schemaPattern : "";
        args.tableName = (table != null)              ? table : "";
        args.columnName = (columnNamePattern != null) ? columnNamePattern : "%";

        hs = createHStmt();
        try
        {
            server.dbsv_columnprivileges(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta,
                              0);
    }

    /**
     * Get a description of the access rights for each table available
     * in a catalog. Note that a table privilege applies to one or
     * more columns in the table. It would be wrong to assume that
     * this privilege applies to all columns (this may be true for
     * some systems but is not true for all.)
     *
     * <P>Only privileges matching the schema and table name
     * criteria are returned.  They are ordered by TABLE_SCHEM,
     * TABLE_NAME, and PRIVILEGE.
     *
     * <P>Each privilige description has the following columns:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => table catalog (may be null)
     *  <LI><B>TABLE_SCHEM</B> String => table schema (may be null)
     *  <LI><B>TABLE_NAME</B> String => table name
     *  <LI><B>GRANTOR</B> => grantor of access (may be null)
     *  <LI><B>GRANTEE</B> String => grantee of access
     *  <LI><B>PRIVILEGE</B> String => name of access (SELECT, INSERT, UPDATE, REFRENCES, etc)
     *  <LI><B>IS_GRANTABLE</B> String => "YES" if grantee is permitted
     *      to grant to others; "NO" if not; null if unknown 
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param tableNamePattern - a table name pattern
     * @return ResultSet - each row is a table privilege description 
     * @see #getSearchStringEscape
     */
    public ResultSet getTablePrivileges(String catalog, String schemaPattern,
                                        String tableNamePattern)
    throws SQLException
    {
        DDTablePrivileges args = new DDTablePrivileges();
        Coldesc[] cols;
        int hs;

        // A null schema or table pattern becomes '%'; a null catalog becomes an empty string.
        args.tableQualifier = (catalog != null)          ? catalog : "";
        args.tableOwner = (schemaPattern != null)        ? schemaPattern : "%";
        args.tableName = (tableNamePattern != null)      ? tableNamePattern : "%";

        hs = createHStmt();
        try
        {
            server.dbsv_tableprivileges(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta,
                              0);
    }

    /**
     * Get a description of a table's optimal set of columns that uniquely
     * identifies a row. They are ordered by SCOPE.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI><B>SCOPE</B> short => actual scope of result 
     *      <UL>
     *      <LI> bestRowTemporary - very temporary, while using row
     *      <LI> bestRowTransaction - valid for remainder of current transaction
     *      <LI> bestRowSession - valid for remainder of current session
     *      </UL>
     *  <LI><B>COLUMN_NAME</B> String => column name
     *  <LI><B>DATA_TYPE</B> short => SQL data type from java.sql.Types
     *  <LI><B>TYPE_NAME</B> String => Data source dependent type name
     *  <LI><B>COLUMN_SIZE</B> int => precision
     *  <LI><B>BUFFER_LENGTH</B> int => not used
     *  <LI><B>DECIMAL_DIGITS</B> short	 => scale
     *  <LI><B>PSEUDO_COLUMN</B> short => is this a pseudo column 
     *      like an Oracle ROWID
     *      <UL>
     *      <LI> bestRowUnknown - may or may not be pseudo column
     *      <LI> bestRowNotPseudo - is NOT a pseudo column
     *      <LI> bestRowPseudo - is a pseudo column
     *      </UL>
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schema - a schema name; "" retrieves those without a schema
     * @param table - a table name
     * @param scope - the scope of interest; use same values as SCOPE
     * @param nullable - include columns that are nullable?
     * @return ResultSet - each row is a column description
     */
    public ResultSet getBestRowIdentifier(String catalog, String schema,
                                          String table, int scope, boolean nullable)
    throws SQLException
    {
        // column type 1: best row identifier
        return _getSpecialColumns(catalog, schema, table,
                                  (short) 1,     (short) scope, (short)(nullable ? 1 : 0));
    }

    /**
     * Get a description of a table's columns that are automatically
     * updated when any value in a row is updated.  They are
     * unordered.
     *
     * <P>Each column description has the following columns:
     *  <OL>
     *  <LI><B>SCOPE</B> short => is not used 
     *  <LI><B>COLUMN_NAME</B> String => column name
     *  <LI><B>DATA_TYPE</B> short => SQL data type from java.sql.Types 
     *  <LI><B>TYPE_NAME</B> String => Data source-dependent type name
     *  <LI><B>COLUMN_SIZE</B> int => precision 
     *  <LI><B>BUFFER_LENGTH</B> int => length of column value in bytes 
     *  <LI><B>DECIMAL_DIGITS</B> short	 => scale
     *  <LI><B>PSEUDO_COLUMN</B> short => is this a pseudo column
     *  like an Oracle ROWID
     *      <UL>
     *      <LI> versionColumnUnknown - may or may not be pseudo column
     *      <LI> versionColumnNotPseudo - is NOT a pseudo column
     *      <LI> versionColumnPseudo - is a pseudo column
     *      </UL>
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schema - a schema name; "" retrieves those without a schema
     * @param table - a table name
     * @return ResultSet - each row is a column description
     */
    public ResultSet getVersionColumns(String catalog, String schema,
                                       String table)
    throws SQLException
    {
        // column type 2: row version columns
        return _getSpecialColumns(catalog, schema, table,
                                  (short) 2,         (short) 0, (short) 0);
    }

    /**
     * Get a description of a table's primary key columns.  They are
     * ordered by COLUMN_NAME.
     *
     * <P>Each primary key column description has the following columns:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => table catalog (may be null)
     *  <LI><B>TABLE_SCHEM</B> String => table schema (may be null)
     *  <LI><B>TABLE_NAME</B> String => table name
     *  <LI><B>COLUMN_NAME</B> String => column name 
     *  <LI><B>KEY_SEQ</B> String	=> sequence number in the primary key 
     *  <LI><B>PK_NAME</B> String => primary key name (may be null) 
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schema - a schema name pattern; "" retrieves those without a schema
     * @param table - a table name
     * @return ResultSet - each row is a primary key column description
     */
    public ResultSet getPrimaryKeys(String catalog, String schema, String table)
    throws SQLException
    {
        DDPrimaryKeys args = new DDPrimaryKeys();
        Coldesc[] cols;
        int hs;

        // No wildcard defaults here: null catalog, schema and table all become empty strings.
        args.tableQualifier = (catalog != null) ? catalog : "";
        args.tableOwner = (schema != null)      ? schema : "";
        args.tableName = (table != null)        ? table : "";

        hs = createHStmt();
        try
        {
            server.dbsv_primarykeys(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta, 0);
    }

    /**
     * Get a description of the primary key columns that are
     * referenced by a table's foreign key columns (the primary keys
     * imported by a table).  They are ordered by PKTABLE_CAT,
     * PKTABLE_SCHEM, PKTABLE_NAME, and KEY_SEQ.
     *
     * <P>Each primary key column description has the following columns:
     *  <OL>
     *  <LI><B>PKTABLE_CAT</B> String => primary key table catalog 
     *      being imported (may be null)
     *  <LI><B>PKTABLE_SCHEM</B> String => primary key table schema
     *      being imported (may be null)
     *  <LI><B>PKTABLE_NAME</B> String => primary key table name
     *       being imported
     *  <LI><B>PKCOLUMN_NAME</B> String => primary key column name
     *       being imported
     *  <LI><B>FKTABLE_CAT</B> String => foreign key table catalog (may be null)
     *  <LI><B>FKTABLE_SCHEM</B> String => foreign key table schema (may be null)
     *  <LI><B>FKTABLE_NAME</B> String => foreign key table name 
     *  <LI><B>FKCOLUMN_NAME</B> String => foreign key column name 
     *  <LI><B>KEY_SEQ</B> short => sequence number within foreign key
     *  <LI><B>UPDATE_RULE</B> short => What happens to 
     *       foreign key when primary is updated:
     *      <UL>
     *      <LI> importedNoAction - do not allow update of primary 
     *               key if it has been imported
     *      <LI> importedKeyCascade - change imported key to agree 
     *               with primary key update
     *      <LI> importedKeySetNull - change imported key to NULL if
     *               its primary key has been updated
     *      <LI> importedKeySetDefault - change imported key to default values
     *               if its primary key has been updated
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      </UL>
     *  <LI><B>DELETE_RULE</B> short => What happens to the
     *       foreign key when primary is deleted.
     *      <UL>
     *      <LI> importedKeyNoAction - do not allow delete of primary 
     *               key if it has been imported
     *      <LI> importedKeyCascade - delete rows that import a deleted key
     *      <LI> importedKeySetNull - change imported key to NULL if
     *               its primary key has been deleted
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      <LI> importedKeySetDefault - change imported key to default if
     *               its primary key has been deleted
     *      </UL>
     *  <LI><B>FK_NAME</B> String => foreign key name (may be null)
     *  <LI><B>PK_NAME</B> String => primary key name (may be null)
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schema - a schema name pattern; "" retrieves those without a schema
     * @param table - a table name
     * @return ResultSet - each row is a primary key column description 
     * @see #getExportedKeys
     */
    public ResultSet getImportedKeys(String catalog, String schema, String table)
    throws SQLException
    {
        // Only the foreign-key side is filled; the primary-key side is sent as empty strings.
        return _getForeignKeys(null, null, null, catalog, schema, table);
    }

    /**
     * Get a description of a foreign key columns that reference a
     * table's primary key columns (the foreign keys exported by a
     * table).  They are ordered by FKTABLE_CAT, FKTABLE_SCHEM,
     * FKTABLE_NAME, and KEY_SEQ.
     *
     * <P>Each foreign key column description has the following columns:
     *  <OL>
     *  <LI><B>PKTABLE_CAT</B> String => primary key table catalog (may be null)
     *  <LI><B>PKTABLE_SCHEM</B> String => primary key table schema (may be null)
     *  <LI><B>PKTABLE_NAME</B> String => primary key table name 
     *  <LI><B>PKCOLUMN_NAME</B> String => primary key column name 
     *  <LI><B>FKTABLE_CAT</B> String => foreign key table catalog (may be null)
     *       being exported (may be null)
     *  <LI><B>FKTABLE_SCHEM</B> String => foreign key table schema (may be null)
     *       being exported (may be null)
     *  <LI><B>FKTABLE_NAME</B> String => foreign key table name 
     *       being exported
     *  <LI><B>FKCOLUMN_NAME</B> String => foreign key column name 
     *       being exported
     *  <LI><B>KEY_SEQ</B> short => sequence number within foreign key
     *  <LI><B>UPDATE_RULE</B> short => What happens to 
     *       foreign key when primary is updated:
     *      <UL>
     *      <LI> importedNoAction - do not allow update of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - change imported key to agree 
     *               with primary key update 
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been updated 
     *      <LI> importedKeySetDefault - change imported key to default values 
     *               if its primary key has been updated 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      </UL>
     *  <LI><B>DELETE_RULE</B> short => What happens to 
     *      the foreign key when primary is deleted.
     *      <UL>
     *      <LI> importedKeyNoAction - do not allow delete of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - delete rows that import a deleted key 
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been deleted 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      <LI> importedKeySetDefault - change imported key to default if 
     *               its primary key has been deleted 
     *      </UL>
     *  <LI><B>FK_NAME</B> String => foreign key name (may be null)
     *  <LI><B>PK_NAME</B> String => primary key name (may be null)
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a catalog;
     * null means drop catalog name from the selection criteria
     * @param schema - a schema name pattern; "" retrieves those without a schema
     * @param table - a table name
     * @return ResultSet - each row is a foreign key column description 
     * @see #getImportedKeys
     */
    public ResultSet getExportedKeys(String catalog, String schema, String table)
    throws SQLException
    {
        // Only the primary-key side is filled; the foreign-key side is sent as empty strings.
        return _getForeignKeys(catalog, schema, table, null, null, null);
    }

    /**
     * Get a description of the foreign key columns in the foreign key
     * table that reference the primary key columns of the primary key
     * table (describe how one table imports another's key.) This
     * should normally return a single foreign key/primary key pair
     * (most tables only import a foreign key from a table once.)
     * They are ordered by FKTABLE_CAT, FKTABLE_SCHEM, FKTABLE_NAME,
     * and KEY_SEQ.
     *
     * <P>Each foreign key column description has the following columns:
     *  <OL>
     *  <LI><B>PKTABLE_CAT</B> String => primary key table catalog (may be null)
     *  <LI><B>PKTABLE_SCHEM</B> String => primary key table schema (may be null)
     *  <LI><B>PKTABLE_NAME</B> String => primary key table name
     *  <LI><B>PKCOLUMN_NAME</B> String => primary key column name
     *  <LI><B>FKTABLE_CAT</B> String => foreign key table catalog (may be null)
     *       being exported (may be null)
     *  <LI><B>FKTABLE_SCHEM</B> String => foreign key table schema (may be null)
     *       being exported (may be null)
     *  <LI><B>FKTABLE_NAME</B> String => foreign key table name
     *       being exported
     *  <LI><B>FKCOLUMN_NAME</B> String => foreign key column name
     *       being exported
     *  <LI><B>KEY_SEQ</B> short => sequence number within foreign key
     *  <LI><B>UPDATE_RULE</B> short => What happens to 
     *       foreign key when primary is updated:
     *      <UL>
     *      <LI> importedNoAction - do not allow update of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - change imported key to agree 
     *               with primary key update
     *      <LI> importedKeySetNull - change imported key to NULL if
     *               its primary key has been updated 
     *      <LI> importedKeySetDefault - change imported key to default values
     *               if its primary key has been updated
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      </UL>
     *  <LI><B>DELETE_RULE</B> short => What happens to 
     *      the foreign key when primary is deleted.
     *      <UL>
     *      <LI> importedKeyNoAction - do not allow delete of primary 
     *               key if it has been imported 
     *      <LI> importedKeyCascade - delete rows that import a deleted key
     *      <LI> importedKeySetNull - change imported key to NULL if 
     *               its primary key has been deleted 
     *      <LI> importedKeyRestrict - same as importedKeyNoAction 
     *                                 (for ODBC 2.x compatibility)
     *      <LI> importedKeySetDefault - change imported key to default if 
     *               its primary key has been deleted 
     *      </UL>
     *  <LI><B>FK_NAME</B> String => foreign key name (may be null)
     *  <LI><B>PK_NAME</B> String => primary key name (may be null)
     *  </OL>
     *
     * @param primaryCatalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param primarySchema - a schema name pattern; "" retrieves those
     * without a schema
     * @param primaryTable - a table name 
     * @param foreignCatalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param foreignSchema - a schema name pattern; "" retrieves those
     * without a schema
     * @param foreignTable - a table name
     * @return ResultSet - each row is a foreign key column description
     * @see #getImportedKeys
     */
    public ResultSet getCrossReference(String primaryCatalog, 
                                       String primarySchema,
                                       String primaryTable, 
                                       String foreignCatalog, 
                                       String foreignSchema, 
                                       String foreignTable)
    throws SQLException
    {
        // Both sides are passed straight through; any nulls become empty strings in
        // _getForeignKeys.
        return _getForeignKeys(primaryCatalog, primarySchema, primaryTable,
                               foreignCatalog, foreignSchema, foreignTable);
    }

    /**
     * Get a description of all the standard SQL types supported by
     * this database. They are ordered by DATA_TYPE and then by how
     * closely the data type maps to the corresponding JDBC SQL type.
     *
     * <P>Each type description has the following columns:
     *  <OL>
     *  <LI><B>TYPE_NAME</B> String => Type name 
     *  <LI><B>DATA_TYPE</B> short => SQL data type from java.sql.Types 
     *  <LI><B>PRECISION</B> int => maximum precision 
     *  <LI><B>LITERAL_PREFIX</B> String => prefix used to quote a literal 
     *                     (may be null) 
     *  <LI><B>LITERAL_SUFFIX</B> String => suffix used to quote a literal 
     *                     (may be null) 
     *  <LI><B>CREATE_PARAMS</B> String => parameters used in creating the
     *                    type (may be null) 
     *  <LI><B>NULLABLE</B> short  => can you use NULL for this type? 
     *      <UL>
     *      <LI> typeNoNulls - does not allow NULL values 
     *      <LI> typeNullable - allows NULL values
     *      <LI> typeNullableUnknown - nullability unknown 
     *      </UL>
     *  <LI><B>CASE_SENSITIVE</B> boolean=> is it case sensitive? 
     *  <LI><B>SEARCHABLE</B> short => can you use "WHERE" based on this type:
     *      <UL>
     *      <LI> typePredNone - No support 
     *      <LI> typePredChar - Only supported with WHERE .. LIKE 
     *      <LI> typePredBasic - Supported except for WHERE .. LIKE 
     *      <LI> typeSearchable - Supported for all WHERE .. 
     *      </UL>
     *  <LI><B>UNSIGNED_ATTRIBUTE</B> boolean => is it unsigned? 
     *  <LI><B>FIXED_PREC_SCALE</B> boolean => can it be a money value? 
     *  <LI><B>AUTO_INCREMENT</B> boolean => can it be used for an 
     *      auto-increment value? 
     *  <LI><B>LOCAL_TYPE_NAME</B> String => localized version of type name
     *       (may be null) 
     *  <LI><B>MINIMUM_SCALE</B> short => minimum scale supported 
     *  <LI><B>MAXIMUM_SCALE</B> short => maximum scale supported 
     *  <LI><B>SQL_DATA_TYPE</B> int => unused
     *  <LI><B>SQL_DATETIME_SUB</B> int => unused 
     *  <LI><B>NUM_PREC_RADIX</B> int => usually 2 or 10
     *  </OL>
     *
     * @return ResultSet - each row is a SQL type description 
     */
    public ResultSet getTypeInfo() throws SQLException
    {
        Coldesc[] cols;
        int hs;

        hs = createHStmt();
        try
        {
            // 0 asks for every data type; it is ODBC's SQL_ALL_TYPES.
            server.dbsv_typeinfo(hs, (short) 0);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta,
                              2);
    }

    /**
     * Get a description of a table's indices and statistics. They are
     * ordered by NON_UNIQUE, TYPE, INDEX_NAME, and ORDINAL_POSITION.
     *
     * <P>Each index column description has the following columns:
     *  <OL>
     *  <LI><B>TABLE_CAT</B> String => table catalog (may be null)
     *  <LI><B>TABLE_SCHEM</B> String => table schema (may be null)
     *  <LI><B>TABLE_NAME</B> String => table name
     *  <LI><B>NON_UNIQUE</B> boolean => Can index values be non-unique?
     *      false when TYPE is tableIndexStatistic
     *  <LI><B>INDEX_QUALIFIER</B> String => index catalog (may be null); 
     *      null when TYPE is tableIndexStatistic 
     *  <LI><B>INDEX_NAME</B> String => index name; null when TYPE is 
     *      tableIndexStatistic 
     *  <LI><B>TYPE</B> short => index type: 
     *      <UL>
     *      <LI> tableIndexStatistic - this identifies 
     *               table statistics that are returned in conjuction with a table's index descriptions
     *      <LI> tableIndexClustered - this is a clustered index
     *      <LI> tableIndexHashed - this is a hashed index
     *      <LI> tableIndexOther - this is some other style of index
     *      </UL>
     *  <LI><B>ORDINAL_POSITION</B> short => column sequence number
     *      within index; zero when TYPE is tableIndexStatistic
     *  <LI><B>COLUMN_NAME</B> String => column name; null when TYPE is
     *       tableIndexStatistic
     *  <LI><B>ASC_OR_DESC</B> String	=> column sort sequence, "A" => ascending
     *      "D" => descending, null if sort sequence not supported; null
     *      when TYPE is tableIndexStatistic
     *  <LI><B>CARDINALITY</B> int => When TYPE is tableIndexStatisic
     *          then this is the number of rows in the table; otherwise, it
     *          is the number of unique values in the index. 
     *  <LI><B>PAGES</B> int => When TYPE is tableIndexStatisic then
     *          this is the number of pages used for the table, otherwise
     *          it is the number of pages used for the current index.
     *  <LI><B>FILTER_CONDITION</B> String => Filter condition, if any.
     *      (may be null) 
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schema - a schema name pattern; "" retrieves those without a
     * schema
     * @param table - a table name
     * @param unique - when true, return only indices for unique values;
     *     when false, return indices regardless of whether unique or not 
     * @param approximate - when true, result is allowed to reflect 
     *      approximate or out of data values; when false, 
     *      results are requested to be accurate 
     * @return ResultSet - each row is an index column description
     */

    public ResultSet getIndexInfo(String catalog, String schema, String table,
                                  boolean unique, boolean approximate)
    throws SQLException
    {
        DDStatistics args = new DDStatistics();
        Coldesc[] cols;
        int hs;

        // Null names become empty strings, never wildcards.
        args.tableQualifier = (catalog != null) ? catalog : "";
        args.tableOwner = (schema != null)      ? schema : "";
        args.tableName = (table != null)        ? table : "";
        // ODBC SQLStatistics codes: 0 is SQL_INDEX_UNIQUE and 1 is SQL_INDEX_ALL, so unique ==
        // true asks for unique indexes only.
        args.unique = (short) (unique ? 0 : 1);
        // 0 is SQL_QUICK, which allows approximate statistics, and 1 is SQL_ENSURE.
        args.accuracy = (short) (approximate ? 0 : 1);

        hs = createHStmt();
        try
        {
            server.dbsv_statistics(hs, args);
            cols = server.dbsv_describecolumns(hs);
        }
        catch (DRVException e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(server, hConn, 0, e);
        }
        catch (Exception e)
        {
            try
            {
                server.dbsv_endcursor(hs);
            }
            catch (Exception ex)
            {
                // Ignore here
            }
            throw OPLMessage.makeException(e);
        }

        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, hs, meta,
                              0);
    }

    /**
     * Does the database support the given result set type?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if so
     */
    public boolean supportsResultSetType(int type) throws SQLException
    {
        // Forward-only and scroll-insensitive each need one SQL_SO_* bit, while scroll-sensitive
        // accepts keyset-driven, dynamic or mixed. For mask 0x11 (forward-only and static) the
        // first two types give true and scroll-sensitive false.
        int mask = doGetInteger(SQL_SCROLL_OPTIONS);

        switch (type)
        {
        case ResultSet.TYPE_FORWARD_ONLY:
            return (mask & SQL_SO_FORWARD_ONLY) == SQL_SO_FORWARD_ONLY ? true : false;
        case ResultSet.TYPE_SCROLL_INSENSITIVE:
            return (mask & SQL_SO_STATIC) == SQL_SO_STATIC ? true : false;
        case ResultSet.TYPE_SCROLL_SENSITIVE:
            return (mask & SQL_SO_KEYSET_DRIVEN) == SQL_SO_KEYSET_DRIVEN
                   || (mask & SQL_SO_DYNAMIC) == SQL_SO_DYNAMIC
                   || (mask & SQL_SO_MIXED) == SQL_SO_MIXED ? true : false;
        default:
            return false;
        }
    }

    /**
     * JDBC 2.0
     *
     * Does the database support the concurrency type in combination
     * with the given result set type?
     *
     * @param type defined in java.sql.ResultSet 
     * @param concurrency type defined in java.sql.ResultSet 
     * @return true if so
     */
    public boolean supportsResultSetConcurrency(int type, int concurrency) throws SQLException
    {
        int mask = 0;

        switch (type)
        {
        case ResultSet.TYPE_FORWARD_ONLY:
            // Forward-only cursors are answered locally, without a server query. Only read-only
            // concurrency is reported for them.
            if (concurrency == ResultSet.CONCUR_READ_ONLY)
                return true;
            return false;
        case ResultSet.TYPE_SCROLL_INSENSITIVE:
            try
            {
                // If the static cursor attributes cannot be read for any reason, the
                // SQL_SCROLL_CONCURRENCY check in _checkRsConcurrency answers instead. Its own
                // SQLException is not caught.
                mask =  doGetInteger(SQL_STATIC_CURSOR_ATTRIBUTES2);
            }
            catch (Exception ex)
            {
                return _checkRsConcurrency(concurrency);
            }
            break;
        case ResultSet.TYPE_SCROLL_SENSITIVE:
        {
            // The CursorModel connection option, compared case-insensitively with "Dynamic",
            // selects the dynamic cursor attributes. When the option is absent or holds any other
            // value, the keyset attributes are read.
            String cModel = (String)connOptions.get("CursorModel");
            int arg = SQL_KEYSET_CURSOR_ATTRIBUTES2;

            if ( cModel != null && cModel.equalsIgnoreCase("Dynamic") )
                arg = SQL_DYNAMIC_CURSOR_ATTRIBUTES2;

            try
            {
                mask  = doGetInteger(arg);
            }
            catch (Exception ex)
            {
                // Same fallback as for scroll-insensitive cursors when the keyset or dynamic
                // attributes cannot be read.
                return _checkRsConcurrency(concurrency);
            }
        }
        break;
        default:
            return false;
        }

        // Read-only needs SQL_CA2_READ_ONLY_CONCURRENCY. Updatable is granted only for optimistic
        // value concurrency (0x8); lock or row-version concurrency alone gives false here, unlike
        // in _checkRsConcurrency. For mask 0x9 both concurrencies are true, for 0x3 only
        // read-only.
        if (concurrency == ResultSet.CONCUR_READ_ONLY && (mask & SQL_CA2_READ_ONLY_CONCURRENCY) == SQL_CA2_READ_ONLY_CONCURRENCY)
            return true;

        if (concurrency == ResultSet.CONCUR_UPDATABLE && (mask & SQL_CA2_OPT_VALUES_CONCURRENCY) == SQL_CA2_OPT_VALUES_CONCURRENCY)
            return true;

        return false;
    }

    /**
     * JDBC 2.0
     *
     * Are a result set's own updates visible?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if updates are visible for the result set type
     */
    public boolean ownUpdatesAreVisible(int type) throws SQLException
    {
        // Own and others' visibility both delegate to the detection methods, so for a given type
        // the own, others and detected answers for updates always agree. The same holds for
        // deletes and inserts below.
        return updatesAreDetected(type);
    }

    /**
     * JDBC 2.0
     *
     * Are a result set's own deletes visible?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if deletes are visible for the result set type
     */
    public boolean ownDeletesAreVisible(int type) throws SQLException
    {
        return deletesAreDetected(type);
    }

    /**
     * JDBC 2.0
     *
     * Are a result set's own inserts visible?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if inserts are visible for the result set type
     */
    public boolean ownInsertsAreVisible(int type) throws SQLException
    {
        return insertsAreDetected(type);
    }

    /**
     * JDBC 2.0
     *
     * Are updates made by others visible?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if updates are visible for the result set type
     */
    public boolean othersUpdatesAreVisible(int type) throws SQLException
    {
        return updatesAreDetected(type);
    }

    /**
     * JDBC 2.0
     *
     * Are deletes made by others visible?
     *
     * @param type Defined in java.sql.ResultSet 
     * @return true if deletes are visible for the result set type
     */
    public boolean othersDeletesAreVisible(int type) throws SQLException
    {
        return deletesAreDetected(type);
    }

    /**
     * JDBC 2.0
     *
     * Are inserts made by others visible?
     *
     * @param type Defined in java.sql.ResultSet 
     * @return true if inserts are visible for the result set type
     */
    public boolean othersInsertsAreVisible(int type) throws SQLException
    {
        return insertsAreDetected(type);
    }

    /**
     * JDBC 2.0
     *
     * Can a result set see its own updates?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if changes are detected by the result set type
     */
    public boolean updatesAreDetected(int type) throws SQLException
    {
        int arg = 0;
        int mask = 0;

        // Forward-only and unknown types are answered false without a server call.
        switch (type)
        {
            case ResultSet.TYPE_FORWARD_ONLY:
                return false;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                arg = SQL_STATIC_CURSOR_ATTRIBUTES2;
                break;
            case ResultSet.TYPE_SCROLL_SENSITIVE:
            {
                // The same CursorModel choice as in supportsResultSetConcurrency, so both methods
                // read the same option for a scroll-sensitive result set.
                String cModel = (String)connOptions.get("CursorModel");
                arg = SQL_KEYSET_CURSOR_ATTRIBUTES2;

                if ( cModel != null && cModel.equalsIgnoreCase("Dynamic") )
                    arg = SQL_DYNAMIC_CURSOR_ATTRIBUTES2;
            }
            break;
            default:
                return false;
        }

        try
        {
            mask = doGetInteger(arg);
        }
        catch (Exception ex)
        {
            // Fallback when the cursor attributes cannot be read. Scroll-insensitive reports no
            // detection. Scroll-sensitive falls back to the update bit of SQL_STATIC_SENSITIVITY,
            // and an exception from that second query propagates.
            if (type == ResultSet.TYPE_SCROLL_INSENSITIVE)
                return false;
            if ( (doGetInteger(SQL_STATIC_SENSITIVITY) & SQL_SS_UPDATES) == SQL_SS_UPDATES )
                return true;
            return false;
        }

        // Once the attributes are read, only the SQL_CA2_SENSITIVITY_UPDATES bit (0x40) decides;
        // the concurrency bits in the same mask are ignored.
        if ( (mask & SQL_CA2_SENSITIVITY_UPDATES) == SQL_CA2_SENSITIVITY_UPDATES )
            return true;

        return false;
    }

    /**
     * JDBC 2.0
     *
     * Can a result set remove a row from its result set?
     *
     * @param type defined in java.sql.ResultSet 
     * @return true if changes are detected by the resultset type
     */
    public boolean deletesAreDetected(int type) throws SQLException
    {
        int arg = 0;
        int mask = 0;

        switch (type)
        {
            case ResultSet.TYPE_FORWARD_ONLY:
                return false;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                arg = SQL_STATIC_CURSOR_ATTRIBUTES2;
                break;
            case ResultSet.TYPE_SCROLL_SENSITIVE:
            {
                // The CursorModel choice matches updatesAreDetected, so both methods read the same
                // option for each type.
                String cModel = (String)connOptions.get("CursorModel");
                arg = SQL_KEYSET_CURSOR_ATTRIBUTES2;

                if ( cModel != null && cModel.equalsIgnoreCase("Dynamic") )
                    arg = SQL_DYNAMIC_CURSOR_ATTRIBUTES2;
            }
            break;
            default:
                return false;
        }

        try
        {
            mask = doGetInteger(arg);
        }
        catch (Exception ex)
        {
            // Same fallback as updatesAreDetected, using the deletion bit of
            // SQL_STATIC_SENSITIVITY.
            if (type == ResultSet.TYPE_SCROLL_INSENSITIVE)
                return false;
            if ( (doGetInteger(SQL_STATIC_SENSITIVITY) & SQL_SS_DELETIONS) == SQL_SS_DELETIONS )
                return true;
            return false;
        }

        // Only the SQL_CA2_SENSITIVITY_DELETIONS bit (0x20) decides here.
        if ( (mask & SQL_CA2_SENSITIVITY_DELETIONS) == SQL_CA2_SENSITIVITY_DELETIONS )
            return true;

        return false;
    }

    /**
     * JDBC 2.0
     *
     * Can a result set detect a newly inserted row (if its
     * updatable)?
     * JDBC defined constants are used as parameters. You can find these in java.sql.ResultSet.
     * @param type defined in java.sql.ResultSet 
     * @return true if changes are detected by the resultset type 
     */
    public boolean insertsAreDetected(int type) throws SQLException
    {
        int arg = 0;
        int mask = 0;

        switch (type)
        {
            case ResultSet.TYPE_FORWARD_ONLY:
                return false;
            case ResultSet.TYPE_SCROLL_INSENSITIVE:
                arg = SQL_STATIC_CURSOR_ATTRIBUTES2;
                break;
            case ResultSet.TYPE_SCROLL_SENSITIVE:
            {
                // The CursorModel choice matches the update and delete detection methods.
                String cModel = (String)connOptions.get("CursorModel");
                arg = SQL_KEYSET_CURSOR_ATTRIBUTES2;

                if ( cModel != null && cModel.equalsIgnoreCase("Dynamic") )
                    arg = SQL_DYNAMIC_CURSOR_ATTRIBUTES2;
            }
            break;
            default:
                return false;
        }

        try
        {
            mask = doGetInteger(arg);
        }
        catch (Exception ex)
        {
            // Same fallback as updatesAreDetected, using the additions bit of
            // SQL_STATIC_SENSITIVITY.
            if (type == ResultSet.TYPE_SCROLL_INSENSITIVE)
                return false;
            if ( (doGetInteger(SQL_STATIC_SENSITIVITY) & SQL_SS_ADDITIONS) == SQL_SS_ADDITIONS )
                return true;
            return false;
        }

        // Only the SQL_CA2_SENSITIVITY_ADDITIONS bit (0x10) decides here.
        if ( (mask & SQL_CA2_SENSITIVITY_ADDITIONS) == SQL_CA2_SENSITIVITY_ADDITIONS )
            return true;

        return false;
    }

    /**
     * JDBC 2.0
     *
     * Does the driver support batch updates?
     *
     * @return true if the driver supports batch updates; false otherwise
     */
    public boolean supportsBatchUpdates() throws SQLException
    {
        return true;
    }

    /**
     * JDBC 2.0
     *
     * Get a description of the user-defined types defined in a particular
     * schema.  Schema-specific UDTs may have type JAVA_OBJECT,
     * STRUCT, or DISTINCT.
     *
     * <P>Only types matching the catalog, schema, type name and type
     * criteria are returned.  They are ordered by DATA_TYPE, TYPE_SCHEM
     * and TYPE_NAME.  The type name parameter may be a fully qualified
     * name.  In this case, the catalog and schemaPattern parameters are
     * ignored.
     *
     * <P>Each type description has the following columns:
     *  <OL>
     *  <LI><B>TYPE_CAT</B> String => the type's catalog (may be null)
     *  <LI><B>TYPE_SCHEM</B> String => type's schema (may be null)
     *  <LI><B>TYPE_NAME</B> String => type name
     *  <LI><B>CLASS_NAME</B> String => Java class name
     *  <LI><B>DATA_TYPE</B> String => type value defined in java.sql.Types. 
     *      One of JAVA_OBJECT, STRUCT, or DISTINCT
     *  <LI><B>REMARKS</B> String => explanatory comment on the type
     *  </OL> 
     *
     * @param catalog - a catalog name; "" retrieves those without a catalog;
     * null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those without
     * a schema 
     * @param typeNamePattern - a type name pattern; may be a fully qualified name 
     * @param types - a list of user-named types to include (JAVA_OBJECT, 
     * STRUCT, or DISTINCT); null returns all types
     * @return ResultSet - each row is a type description 
     */
    public ResultSet getUDTs(String catalog, String schemaPattern,
                             String typeNamePattern, int[] types)
    throws SQLException
    {
        Coldesc[] cols;

        // No server call is made. The result is built from local column descriptions only, and
        // catalog, schemaPattern, typeNamePattern and types are not consulted.
        cols = new Coldesc[]
               {
                   new Coldesc("TYPE_CAT", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_SCHEM", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("CLASS_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("DATA_TYPE", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("REMARKS", Types.VARCHAR, 255, columnNullable),
                   new Coldesc("BASE_TYPE", Types.SMALLINT, 0, columnNoNulls)
               };
        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        // The constructor takes no cursor handle, so nothing on the server has to be released for
        // this result.
        return new OPLResultSet(server, conn, meta);
    }


//--------------------------JDBC 3.0 methods-------------------------

    /**
     * JDBC 3.0
     *
     * Retrieves the connection that produced this metadata object.
     *
     * @return the connection that produced this metadata object
     */
    public Connection getConnection() throws SQLException
    {
        return conn;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves whether this database supports savepoints.
     *
     * @return true if savepoints are supported; false otherwise
     */
    public boolean supportsSavepoints() throws SQLException
    {
        // Taken from the connection's own flag, not from a server info option.
        return conn.cn_hasSavepoints;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves whether this database supports named parameters to callable
     * statements.
     *
     * @return true if named parameters are supported; false otherwise 
     */
    public boolean supportsNamedParameters() throws SQLException
    {
        return false;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves whether multiple ResultSet objects returned from calling CallableStatement objects
     * with multiple return values can be active at the same time.
     *
     * @return true if multiple open results are supported; false otherwise
     */
    public boolean supportsMultipleOpenResults() throws SQLException
    {
        return false;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves whether auto-generated keys can be retrieved after a statement has been executed
     *
     * @return true if auto-generated keys can be retrieved after a statement has executed; false otherwise
     */
    public boolean supportsGetGeneratedKeys() throws SQLException
    {
        return false;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves a description of the user-defined type (UDT) hierarchies defined in a particular
     * schema in this database. Only the immediate super type/ sub type relationship is modeled.
     * <P>Only supertype information for UDTs matching the catalog,
     * schema, and type name is returned. The type name parameter
     * may be a fully-qualified type name. When the UDT name supplied
     * is a fully-qualified name, the catalog and schemaPattern parameters are
     * ignored.
     * <P>If a UDT does not have a direct super type, it is not listed here.
     * A row of the ResultSet object returned by this method describes the
     * designated UDT and a direct supertype. A row has the following
     * columns:
     *  <OL>
     *  <LI><B>TYPE_CAT</B> String => the UDT's catalog (may be null)
     *  <LI><B>TYPE_SCHEM</B> String => UDT's schema (may be null)
     *  <LI><B>TYPE_NAME</B> String => type name of the UDT
     *  <LI><B>SUPERTYPE_CAT</B> String => the direct super type's catalog
     *                                      (may be null)
     *  <LI><B>SUPERTYPE_SCHEM</B> String => the direct super type's schema
     *                                        (may be null)
     *  <LI><B>SUPERTYPE_NAME</B> String => the direct super type's name
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a
     * catalog; null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those
     * without a schema
     * @param typeNamePattern - a UDT name pattern; may be a fully-qualified
     * name
     * @return ResultSet - each row is a type description
     */
    public ResultSet getSuperTypes(String catalog, String schemaPattern,
                                   String typeNamePattern)
    throws SQLException
    {
        Coldesc[] cols;

        // Built locally like getUDTs; the catalog, schema and type pattern are not consulted.
        cols = new Coldesc[]
               {
                   new Coldesc("TYPE_CAT", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_SCHEM", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("SUPERTYPE_CAT", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("SUPERTYPE_SCHEM", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("SUPERTYPE_NAME", Types.VARCHAR, 128, columnNoNulls)
               };
        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, meta);
    }

    /**
     * JDBC 3.0
     *
     * Retrieves a description of the user-defined type (UDT) hierarchies defined in a particular
     * schema in this database. Only the immediate super type/ sub type relationship is modeled.
     * <P/> Only supertable information for UDTs matching the catalog,
     * schema, and table name is returned. The table name parameter
     * may be a fully-qualified table name. When the table name is a fully-qualified name
     * supplied, the catalog and schemaPattern parameters are ignored.
     * <P>If a table does not have a direct supertable, it is not listed here.
     * A row of the ResultSet object returned by this method describes the
     * designated table's direct supertable. A table may have at most one
     * supertable.<P/>
     * Note: If SUPERTABLE_NAME does not denote a table that is defined in the given schema, or its type is not STRUCT, or
     * its attributes are not defined in the designated type,
     *then it is implementation-defined whether the type and its
     *attributes are omitted from the description of the type's attributes.<P/>
     * Each type description has the following columns:
     *  <OL>
     *  <LI><B>TYPE_CAT</B> String => the type's catalog (may be null)
     *  <LI><B>TYPE_SCHEM</B> String => type's schema (may be null)
     *  <LI><B>TYPE_NAME</B> String => type name
     *
     *  <LI><B>SUPERTABLE_NAME</B> String => the direct super type's name
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a catalog;
     * null means drop catalog name from the selection criteria
     *
     * @param schemaPattern - a schema name pattern; "" retrieves those without
     * a schema
     * @param tableNamePattern - a table name pattern; may be a fully-qualified
     * name
     * @return ResultSet - each row is a type description
     */
    public ResultSet getSuperTables(String catalog, String schemaPattern,
                                    String tableNamePattern)
    throws SQLException
    {
        Coldesc[] cols;

        // Built locally like getUDTs; the catalog, schema and table pattern are not consulted.
        cols = new Coldesc[]
               {
                   new Coldesc("TYPE_CAT", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_SCHEM", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("SUPERTABLE_NAME", Types.VARCHAR, 128, columnNoNulls)
               };
        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, meta);
    }

    /**
     * JDBC 3.0
     *
     * Retrieves a description of the given attribute of the given type for a
     * user-defined type (UDT) that is available in the given schema and catalog.
     * <P/>Descriptions are returned only for attributes of UDTs matching the
     * catalog, schema, type, and attribute name criteria. They are ordered by
     * TYPE_CAT, TYPE_SCHEM, TYPE_NAME and ORDINAL_POSITION. This description
     * does not contain inherited attributes.
     * <P/>The ResultSet object that is returned has the following
     * columns:
     *  <OL>
     *  <LI><B>TYPE_CAT</B> String => type catalog (may be null)
     *  <LI><B>TYPE_SCHEM</B> String => type schema (may be null)
     *  <LI><B>TYPE_NAME</B> String => type name
     *  <LI><B>ATTR_NAME</B> String => attribute name
     *  <LI><B>DATA_TYPE</B> String => attribute type SQL type from Types
     *  <LI><B>ATTR_TYPE_NAME</B> String => Data source dependent type name. 
     *                                      For a UDT, the type name is fully qualified. 
     *                                      For a REF, the type name is fully qualified and represents the target type of the reference type.
     *  <LI><B>ATTR_SIZE</B> int => column size. For char or date
     *      types this is the maximum number of characters, for numeric or
     *      decimal types this is precision.
     *  <LI><B>DECIMAL_DIGITS</B> int => the number of fractional digits
     *  <LI><B>NUM_PREC_RADIX</B> int => Radix (typically either 10 or 2) 
     *  <LI><B>NULLABLE</B> int => whether NULL is allowed
     *      <UL>
     *      <LI> attributeNoNulls - might not allow NULL values
     *      <LI> attributeNullable - definitely allows NULL values
     *      <LI> attributeNullableUnknown - nullability unknown
     *      </UL>
     *  <LI><B>REMARKS</B> String => comment describing column (may be null)
     *  <LI><B>ATTR_DEF</B> String => default value (may be null)
     *  <LI><B>SQL_DATA_TYPE</B> int => unused <LI><B>SQL_DATETIME_SUB</B>
     *      int => unused
     *  <LI><B>CHAR_OCTET_LENGTH</B> int => for char types the
     *       maximum number of bytes in the column
     *  <LI><B>ORDINAL_POSITION</B> int => index of the attribute in the UDT
     *       (starting at 1)
     *  <LI><B>IS_NULLABLE</B> String  => "NO" means column definitely
     *      does not allow NULL values; "YES" means the column might
     *      allow NULL values.  An empty string means unknown.
     *  <LI><B>SCOPE_CATALOG</B> String => catalog of table that is the
     *      scope of a reference attribute (null if DATA_TYPE isn't REF)
     *  <LI><B>SCOPE_SCHEMA</B> String => schema of table that is the
     *     scope of a reference attribute (null if the DATA_TYPE isn't REF)
     *  <LI><B>SCOPE_TABLE</B> String => table name that is the scope of a
     *      reference attribute (null if the DATA_TYPE isn't REF)
     *  <LI><B>SOURCE_DATA_TYPE</B> short => source type of a distinct type
     *      or user-generated Ref type, SQL type from java.sql.Types
     *      (null if DATA_TYPE isn't DISTINCT or user-generated REF)
     *  </OL>
     *
     * @param catalog - a catalog name; "" retrieves those without a catalog;
     * null means drop catalog name from the selection criteria
     * @param schemaPattern - a schema name pattern; "" retrieves those without 
     * a schema
     * @param typeNamePattern - a type name pattern; may be a fully qualified name
     * @param attributeNamePattern - an attribute name pattern; must match the
     *      attribute name as it is declared in the database
     * @return ResultSet - each row is an attribute description 
     */
    public ResultSet getAttributes(String catalog, String schemaPattern,
                                   String typeNamePattern, String attributeNamePattern)
    throws SQLException
    {
        Coldesc[] cols;

        // Built locally with the 21 columns in the order the javadoc lists; the arguments are not
        // consulted.
        cols = new Coldesc[]
               {
                   new Coldesc("TYPE_CAT", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_SCHEM", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("TYPE_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("ATTR_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("DATA_TYPE", Types.SMALLINT, 0, columnNoNulls),
                   new Coldesc("ATTR_TYPE_NAME", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("ATTR_SIZE", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("DECIMAL_DIGITS", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("NUM_PREC_RADIX", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("NULLABLE", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("REMARKS", Types.VARCHAR, 255, columnNullable),
                   new Coldesc("ATTR_DEF", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("SQL_DATA_TYPE", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("SQL_DATETIME_SUB", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("CHAR_OCTET_LENGTH", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("ORDINAL_POSITION", Types.INTEGER, 0, columnNoNulls),
                   new Coldesc("IS_NULLABLE", Types.VARCHAR, 128, columnNoNulls),
                   new Coldesc("SCOPE_CATALOG", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("SCOPE_SCHEMA", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("SCOPE_TABLE", Types.VARCHAR, 128, columnNullable),
                   new Coldesc("SOURCE_DATA_TYPE", Types.SMALLINT, 0, columnNullable)
               };
        OPLResultSetMetaData meta = new OPLResultSetMetaData(cols);
        return new OPLResultSet(server, conn, meta);
    }

    /**
     * JDBC 3.0
     *
     * Retrieves whether the database supports the given result set holdability.
     *
     * @param holdability - one of the following constants: 
     * ResultSet.HOLD_CURSORS_OVER_COMMIT or ResultSet.CLOSE_CURSORS_AT_COMMIT
     * @return true if so; false otherwise
     */
    public boolean supportsResultSetHoldability(int holdability) throws SQLException
    {
        // Only the connection's current holdability is reported as supported; the other value
        // gives false.
        return conn.getHoldability() == holdability ? true : false;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves this database's default holdability for ResultSet objects.
     *
     * @return the default holdability; either ResultSet.HOLD_CURSORS_OVER_COMMIT 
     *         or ResultSet.CLOSE_CURSORS_AT_COMMIT
     */
    public int getResultSetHoldability() throws SQLException
    {
        return conn.getHoldability();
    }

    /**
     * JDBC 3.0
     *
     * Retrieves the major version number of the underlying database.
     *
     * @return - the underlying database's major version
     */
    public int getDatabaseMajorVersion() throws SQLException
    {
        // The DBMS version string is split on dots and the first token parsed, so "08.02.0000"
        // gives 8. An empty string gives 0. A first token that is not a plain integer raises
        // NumberFormatException.
        StringTokenizer tok = new StringTokenizer(doGetString(SQL_DBMS_VER), ".");

        return tok.hasMoreTokens() ? Integer.parseInt(tok.nextToken()) : 0;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves the minor version number of the underlying database.
     *
     * @return the underlying database's minor version
     */
    public int getDatabaseMinorVersion() throws SQLException
    {
        StringTokenizer tok = new StringTokenizer(doGetString(SQL_DBMS_VER), ".");

        if (tok.hasMoreTokens())
        {
            // Skips the major part. "08.02.0000" gives 2, and a version without a dot, such as
            // "8", gives 0.
            tok.nextToken();
            return tok.hasMoreTokens() ? Integer.parseInt(tok.nextToken())
                   : 0;
        }
        else
            return 0;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves the major JDBC version number for this driver.
     *
     * @return JDBC version major number
     */
    public int getJDBCMajorVersion() throws SQLException
    {
        return 3;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves the minor JDBC version number for this driver.
     *
     * @return JDBC version minor number
     */
    public int getJDBCMinorVersion() throws SQLException
    {
        return 0;
    }

    /**
     * JDBC 3.0
     *
     * Indicates whether the SQLSTATEs returned by SQLException.getSQLState is X/Open (XOPEN) SQLState
     * codes or SQL99 SQLState codes.
     *
     * @return sqlStateXOpen or sqlStateSQL99 or sqlStateSQL 
     */
    public int getSQLStateType() throws SQLException
    {
        return DatabaseMetaData.sqlStateXOpen;
    }

    /**
     * JDBC 3.0
     *
     * Indicates whether updates made to a LOB are made on a copy or directly
     * to the LOB.
     *
     * @return true if updates are made to a copy and not directly
     * to the LOB; false otherwise
     */
    public boolean locatorsUpdateCopy() throws SQLException
    {
        return true;
    }

    /**
     * JDBC 3.0
     *
     * Retrieves whether this database supports statement pooling.
     *
     * @return true if so; false otherwise
     */
    public boolean supportsStatementPooling() throws SQLException
    {
        return true;
    }

    public <T> T unwrap(Class<T> iface) throws SQLException
    {
        return OPLUtility.unwrap(this, iface);
    }

    public boolean isWrapperFor(Class<?> iface) throws SQLException
    {
        return iface != null && iface.isInstance(this);
    }

    public java.sql.RowIdLifetime getRowIdLifetime() throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getRowIdLifetime()'");
    }

    public ResultSet getSchemas(String catalog, String schemaPattern) throws SQLException
    {
        if (catalog == null && (schemaPattern == null || schemaPattern.equals("%")))
            return getSchemas();
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getSchemas(catalog, schemaPattern)'");
    }

    public boolean supportsStoredFunctionsUsingCallSyntax() throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'supportsStoredFunctionsUsingCallSyntax()'");
    }

    public boolean autoCommitFailureClosesAllResultSets() throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'autoCommitFailureClosesAllResultSets()'");
    }

    public ResultSet getClientInfoProperties() throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getClientInfoProperties()'");
    }

    public ResultSet getFunctions(String catalog, String schemaPattern, String functionNamePattern) throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getFunctions()'");
    }

    public ResultSet getFunctionColumns(String catalog, String schemaPattern, String functionNamePattern, String columnNamePattern) throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getFunctionColumns()'");
    }

    public ResultSet getPseudoColumns(String catalog, String schemaPattern, String tableNamePattern, String columnNamePattern) throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getPseudoColumns()'");
    }

    public boolean generatedKeyAlwaysReturned() throws SQLException
    {
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'generatedKeyAlwaysReturned()'");
    }
}
