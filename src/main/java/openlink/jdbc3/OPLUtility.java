package openlink.jdbc3;

import java.io.IOException;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.StringTokenizer;

/**
 * Static helpers: driver parameters (dbsv_getdrvparameter / dbsv_setdrvparameter), type code
 * mappings, date and time text, and the prepare / execute sequence for agents without the J
 * calls.
 */
final class OPLUtility {

    // Value tags of a driver parameter: slot 0 of the Object[2] sent and received
    static final short TAG_STRING  = 1;
    static final short TAG_INTEGER = 2;

    // Statement options and the row count
    static final int OPT_CURSOR_TYPE = 0x32030006;
    static final int OPT_CONCURRENCY = 0x32030007;
    static final int OPT_ROWSET_SIZE = 0x32030009;
    static final int ROW_COUNT       = 0x32010000;

    // Agent status: output parameters are waiting to be fetched
    static final int STS_OUT_PARAMS = 80;

    private OPLUtility() {
    }

    // "Y", "YES", "TRUE", "1" and "ON", in any case, are true; anything else, null included, false
    static boolean convString2Boolean( String s ) {
        if( s == null )
            return false;
        // Surrounding blanks are ignored, so " yes " is true.
        s = s.trim();
        return s.equalsIgnoreCase( "Y" ) || s.equalsIgnoreCase( "YES" ) || s.equalsIgnoreCase( "TRUE" )
            || s.equals( "1" ) || s.equalsIgnoreCase( "ON" );
    }

    // unwrap() of the driver's JDBC objects: o itself when it is an iface, else message 40
    static <T> T unwrap( Object o, Class<T> iface ) throws SQLException {
        // A null iface always ends in the exception, named as "null".
        if( iface != null && iface.isInstance( o ) )
            return iface.cast( o );
        throw OPLMessage.makeExceptionV( OPLMessage.err_Method_XX_not_yet_implemented, "'unwrap(" + (iface == null ? "null" : iface.getName()) + ")'" );
    }

    // ------------------------------------------------------------------
    // Driver parameters

    static int getIntegerInfo( Api server, int handle, int key ) throws SQLException {
        Object res[] = getInfo( server, handle, key );
        // A reply with any other tag, or a non-Integer value, is refused rather than converted.
        if( res == null || res.length < 2 || !(res[0] instanceof Short)
            || ((Short) res[0]).shortValue() != TAG_INTEGER || !(res[1] instanceof Integer) )
            throw OPLMessage.makeException( OPLMessage.err_Could_not_get_Int_info );
        return ((Integer) res[1]).intValue();
    }

    static String getStringInfo( Api server, int handle, int key ) throws SQLException {
        Object res[] = getInfo( server, handle, key );
        // A null value with the string tag is accepted and returned as null.
        if( res == null || res.length < 2 || !(res[0] instanceof Short)
            || ((Short) res[0]).shortValue() != TAG_STRING
            || (res[1] != null && !(res[1] instanceof String)) )
            throw OPLMessage.makeException( OPLMessage.err_Could_not_get_String_info );
        return (String) res[1];
    }

    static void setIntegerInfo( Api server, int handle, int key, int value ) throws SQLException {
        setInfo( server, handle, key, new Object[] { Short.valueOf( TAG_INTEGER ), Integer.valueOf( value ) } );
    }

    static void setStringInfo( Api server, int handle, int key, String value ) throws SQLException {
        setInfo( server, handle, key, new Object[] { Short.valueOf( TAG_STRING ), value } );
    }

    private static Object[] getInfo( Api server, int handle, int key ) throws SQLException {
        try {
            return server.dbsv_getdrvparameter( handle, key );
        }
        catch( DRVException e ) {
            throw makeException( server, handle, e );
        }
        catch( Exception e ) {
            throw OPLMessage.makeException( e );
        }
    }

    private static void setInfo( Api server, int handle, int key, Object value[] ) throws SQLException {
        try {
            server.dbsv_setdrvparameter( handle, key, value );
        }
        catch( DRVException e ) {
            throw makeException( server, handle, e );
        }
        catch( Exception e ) {
            throw OPLMessage.makeException( e );
        }
    }

    /**
     * The SQLException of an agent error on handle: the messages dbsv_errinfo gives, else the
     * text of the agent code. Its vendor code is the agent's error code when the agent gave no
     * native error, so callers can test it (75: cursor type or concurrency not supported).
     */
    static SQLException makeException( Api server, int handle, DRVException e ) {
        SQLException se = OPLMessage.makeException( server, handle, 0, e );
        if( se.getErrorCode() != 0 )
            return se;
        // The vendor code of an SQLException cannot be changed, so a new one is built, and the
        // chained messages are carried over.
        SQLException se2 = new SQLException( se.getMessage(), se.getSQLState(), e.errcode );
        se2.setNextException( se.getNextException() );
        return se2;
    }

    // ------------------------------------------------------------------
    // Type codes

    // ODBC type code of a column or parameter description to its JDBC type
    static int OdbcTypeToJdbc( int odbcType ) {
        switch( odbcType ) {
            case OPLResultSetMetaData.ODBC_DATE:      return Types.DATE;
            case OPLResultSetMetaData.ODBC_TIME:      return Types.TIME;
            case OPLResultSetMetaData.ODBC_TIMESTAMP: return Types.TIMESTAMP;
            case OPLResultSetMetaData.WCHAR:          return Types.CHAR;
            case OPLResultSetMetaData.WVARCHAR:       return Types.VARCHAR;
            case OPLResultSetMetaData.WLONGVARCHAR:   return Types.LONGVARCHAR;
            // Any other code is taken to mean the same in ODBC and JDBC.
            default:  return odbcType;
        }
    }

    // JDBC type to the ODBC type code sent to the agent; a Unicode connection sends text as wide
    static int jdbcTypeToOdbc( OPLConnection conn, int jdbcType ) {
        // A null connection is treated as not Unicode.
        return jdbcTypeToOdbc( conn != null && conn.cn_hasUnicode, jdbcType );
    }

    static int jdbcTypeToOdbc( boolean unicode, int jdbcType ) {
        switch( jdbcType ) {
            case Types.DATE:         return OPLResultSetMetaData.ODBC_DATE;
            case Types.TIME:
            case Types.TIME_WITH_TIMEZONE:      return OPLResultSetMetaData.ODBC_TIME;
            case Types.TIMESTAMP:
            case Types.TIMESTAMP_WITH_TIMEZONE: return OPLResultSetMetaData.ODBC_TIMESTAMP;
            // BOOLEAN is sent as BIT.
            case Types.BOOLEAN:      return Types.BIT;
            case Types.NCHAR:        return OPLResultSetMetaData.WCHAR;
            case Types.NVARCHAR:     return OPLResultSetMetaData.WVARCHAR;
            case Types.LONGNVARCHAR: return OPLResultSetMetaData.WLONGVARCHAR;
            // NCLOB is always wide, whatever the connection.
            case Types.NCLOB:        return OPLResultSetMetaData.WLONGVARCHAR;
            case Types.CLOB:         return unicode ? OPLResultSetMetaData.WLONGVARCHAR : Types.LONGVARCHAR;
            case Types.BLOB:         return Types.LONGVARBINARY;
            case Types.CHAR:         return unicode ? OPLResultSetMetaData.WCHAR : Types.CHAR;
            case Types.VARCHAR:      return unicode ? OPLResultSetMetaData.WVARCHAR : Types.VARCHAR;
            case Types.LONGVARCHAR:  return unicode ? OPLResultSetMetaData.WLONGVARCHAR : Types.LONGVARCHAR;
            default:                 return jdbcType;
        }
    }

    /**
     * ODBC C type (Bindesc.cType) of a parameter that travels as the given fetch type. Decimal
     * text (FT_NUMERIC) is bound as SQL_C_CHAR, the form it travels in.
     */
    static int fetchType2SQLCType( int fetchType ) {
        switch( fetchType ) {
            case Coldesc.FT_CHAR:      return 1;    // SQL_C_CHAR
            case Coldesc.FT_INTEGER:   return -16;  // SQL_C_SLONG
            case Coldesc.FT_BIGINT:    return -25;  // SQL_C_SBIGINT
            case Coldesc.FT_REAL:      return 7;    // SQL_C_FLOAT
            case Coldesc.FT_DOUBLE:    return 8;    // SQL_C_DOUBLE
            case Coldesc.FT_NUMERIC:   return 1;    // SQL_C_CHAR
            case Coldesc.FT_DATE:      return 9;    // SQL_C_DATE
            case Coldesc.FT_TIME:      return 10;   // SQL_C_TIME
            case Coldesc.FT_TIMESTAMP: return 11;   // SQL_C_TIMESTAMP
            case Coldesc.FT_BINARY:    return -2;   // SQL_C_BINARY
            case Coldesc.FT_WCHAR:     return -8;   // SQL_C_WCHAR
            // Unknown fetch types are bound as SQL_C_CHAR.
            default:                   return 1;
        }
    }

    // ------------------------------------------------------------------
    // Date and time text (JDBC escape formats); null when the text does not parse

    // The text of an escape clause {d '...'}, {t '...'}, {ts '...'}, or the trimmed text itself
    private static String unescape( String s ) {
        s = s.trim();
        // The length must be over 2 so that "{}" is not unwrapped. q1 > 0 holds because position 0
        // is the brace.
        if( s.length() > 2 && s.charAt( 0 ) == '{' && s.charAt( s.length() - 1 ) == '}' ) {
            int q1 = s.indexOf( '\'' );
            int q2 = s.lastIndexOf( '\'' );
            // Quotes that do not pair leave the text whole, so it then fails to parse and gives
            // null.
            if( q1 > 0 && q2 > q1 )
                return s.substring( q1 + 1, q2 ).trim();
        }
        return s;
    }

    // "yyyy-mm-dd", or the date part of a timestamp text
    static Date getDate( String s ) {
        if( s == null )
            return null;
        s = unescape( s );
        try {
            int sp = s.indexOf( ' ' );
            if( sp > 0 ) {
                // Validating the whole text stops a date followed by a malformed time from being
                // accepted. sp is never 0, because the text is trimmed.
                Timestamp.valueOf( s );     // the whole text must be a timestamp
                s = s.substring( 0, sp );
            }
            return Date.valueOf( s );
        }
        catch( IllegalArgumentException e ) {
            return null;
        }
    }

    // "hh:mm:ss" (a fraction is dropped), or the time part of a timestamp text
    static Time getTime( String s ) {
        if( s == null )
            return null;
        s = unescape( s );
        try {
            int sp = s.indexOf( ' ' );
            if( sp > 0 ) {
                Timestamp.valueOf( s );
                s = s.substring( sp + 1 ).trim();
            }
            int dot = s.indexOf( '.' );
            // Time.valueOf takes no fraction, so "10:20:30.5" becomes "10:20:30". A fraction with
            // any non-digit gives null.
            if( dot > 0 ) {
                String frac = s.substring( dot + 1 );
                for( int i = 0; i < frac.length(); i++ )
                    if( !Character.isDigit( frac.charAt( i ) ) )
                        return null;
                s = s.substring( 0, dot );
            }
            return Time.valueOf( s );
        }
        catch( IllegalArgumentException e ) {
            return null;
        }
    }

    // "yyyy-mm-dd hh:mm:ss[.f...]", or a date text (midnight)
    static Timestamp getTimestamp( String s ) {
        if( s == null )
            return null;
        s = unescape( s );
        try {
            // Text with neither a blank nor a colon is a date alone. Date.valueOf places it at
            // local midnight.
            if( s.indexOf( ' ' ) < 0 && s.indexOf( ':' ) < 0 )
                return new Timestamp( Date.valueOf( s ).getTime() );
            return Timestamp.valueOf( s );
        }
        catch( IllegalArgumentException e ) {
            return null;
        }
    }

    // ------------------------------------------------------------------
    // Agents without the J calls

    /**
     * Statement handle of a new cursor on hConn with the concurrency (option 7) and cursor type
     * (option 6) set, prepared when sql is given. A failure to set the options is ignored only
     * for the defaults (read only, forward only), which an agent that knows no such option
     * already has. On any failure the new cursor is ended; the errors of a failed prepare are
     * carried in the DRVException's text, since the caller never sees the new handle.
     */
    static int dbsv_preparej( Api server, int hConn, String sql, int concurrency, int cursorModel )
        throws DRVException, IOException
    {
        // The handle is taken before the try, so every failure after this point ends the cursor.
        int hStmt = server.dbsv_cursor( hConn );
        try {
            try {
                server.dbsv_setdrvparameter( hStmt, OPT_CONCURRENCY,
                    new Object[] { Short.valueOf( TAG_INTEGER ), Integer.valueOf( concurrency ) } );
                server.dbsv_setdrvparameter( hStmt, OPT_CURSOR_TYPE,
                    new Object[] { Short.valueOf( TAG_INTEGER ), Integer.valueOf( cursorModel ) } );
            }
            catch( DRVException e ) {
                // Only the defaults may survive a failed option set. A requested scrollable or
                // updatable cursor that the agent refuses is an error.
                if( concurrency != 1 || cursorModel != 0 )
                    throw e;
                clearErrors( server, hStmt );
            }
            if( sql != null )
                server.dbsv_prepare( hStmt, sql );
        }
        catch( DRVException e ) {
            // The messages are read before endCursor, because the handle that holds them is gone
            // afterwards.
            DRVException e2 = StatementError.of( server, hStmt, e );
            endCursor( server, hStmt );
            throw e2;
        }
        catch( IOException e ) {
            endCursor( server, hStmt );
            throw e;
        }
        catch( RuntimeException e ) {
            endCursor( server, hStmt );
            throw e;
        }
        return hStmt;
    }

    // Drops the messages of an ignored failure, so that they are not reported with a later one
    private static void clearErrors( Api server, int handle ) {
        try {
            // Reading the messages is what drops them. A failure to read is ignored as well.
            server.dbsv_errinfo( handle );
        }
        catch( Exception e ) {
        }
    }

    private static void endCursor( Api server, int hStmt ) {
        try {
            // A failure to end the cursor is ignored, so it cannot hide the exception being
            // thrown.
            server.dbsv_endcursor( hStmt );
        }
        catch( Exception e ) {
        }
    }

    /**
     * An agent error on a statement handle that is ended before the caller can ask for its
     * messages: it answers the first message as "SQLSTATE text", the form the message bundle
     * uses, so OPLMessage.makeException still shows the agent's text (with the driver prefix that
     * the agent's own messages get).
     */
    private static final class StatementError extends DRVException {
        private static final long serialVersionUID = 1L;
        private final String text;

        private StatementError( int errcode, String text ) {
            super( errcode );
            this.text = text;
        }

        public String getMessage() {
            return text;
        }

        static DRVException of( Api server, int hStmt, DRVException e ) {
            try {
                ErrInfo si = server.dbsv_errinfo( hStmt );
                if( si == null || si.messages == null || si.messages.length == 0 || si.messages[0] == null )
                    return e;
                String line = si.messages[0];
                // HY000 is used when the message carries no SQLSTATE tag.
                String state = "HY000";
                // The tag "[SQLSTATE:" is 10 characters long and the state is the 5 characters
                // after it. So "msg [SQLSTATE:42S02]" gives state "42S02" and text "msg ".
                // Anything after the state is dropped.
                int pos = line.indexOf( "[SQLSTATE:" );
                if( pos != -1 && line.length() >= pos + 15 ) {
                    state = line.substring( pos + 10, pos + 15 );
                    line = line.substring( 0, pos );
                }
                // The agent's errcode is kept, so callers can still test it after makeException.
                return new StatementError( e.errcode, state + " " + OPLMessage.getPrefix() + line );
            }
            catch( Exception ex ) {
                return e;
            }
        }
    }

    /**
     * Runs a statement with the plain procedures and answers what dbsv_executej would: execute2
     * when the agent has it, else prepare (when sql is given), bind and parameters (when there
     * are bindings) and execute; then the rowset size (when fetchSize > 0), the result columns,
     * the parameter descriptions of a call and the row count. Status 80 from the execute is
     * returned as sts 80; other agent errors are thrown. cursorModel is not needed here, the
     * cursor type having been set on the handle by dbsv_preparej or setCursorType.
     */
    static Executejres dbsv_executej( Api server, OPLConnection conn, int hStmt, String sql, Dataset params,
                                      Bindesc bindings[], int fetchSize, int cursorModel )
        throws DRVException, IOException
    {
        Executejres res = new Executejres();
        res.sts = 0;
        try {
            if( conn.cn_hasExecute2 )
                server.dbsv_execute2( hStmt, sql, params, bindings );
            else {
                if( sql != null )
                    server.dbsv_prepare( hStmt, sql );
                // Parameter values are sent only when there are bindings for them.
                if( bindings != null && bindings.length > 0 ) {
                    server.dbsv_bind( hStmt, bindings );
                    if( params != null )
                        server.dbsv_parameters( hStmt, params );
                }
                server.dbsv_execute( hStmt );
            }
        }
        catch( DRVException e ) {
            // Status 80 is not a failure. The result is still described so that the output
            // parameters can be fetched.
            if( e.errcode != STS_OUT_PARAMS )
                throw e;
            res.sts = STS_OUT_PARAMS;
        }

        // The rowset size is set only for a positive fetchSize. Otherwise the reported size is 1,
        // the agent being left at its own setting.
        if( fetchSize > 0 )
            server.dbsv_setdrvparameter( hStmt, OPT_ROWSET_SIZE,
                new Object[] { Short.valueOf( TAG_INTEGER ), Integer.valueOf( fetchSize ) } );
        res.rowSetSize = fetchSize > 0 ? fetchSize : 1;

        Coldesc cols[] = server.dbsv_describecolumns( hStmt );
        // An empty column list is stored as null, which means there is no result set. The row
        // count is then read instead.
        res.colDesc = (cols != null && cols.length > 0) ? cols : null;

        // The parameters of a call. A re-executed prepared statement (sql null) is described
        // whatever it is, its text not being known here, and a failure to describe it is ignored.
        if( sql != null && isCall( sql ) ) {
            Coldesc pars[] = server.dbsv_describeparams( hStmt );
            res.parDesc = (pars != null && pars.length > 0) ? pars : null;
        }
        else if( sql == null ) {
            try {
                Coldesc pars[] = server.dbsv_describeparams( hStmt );
                res.parDesc = (pars != null && pars.length > 0) ? pars : null;
            }
            catch( DRVException e ) {
                clearErrors( server, hStmt );
            }
        }

        // A result set reports -1 rows, and so does a row count reply that is not integer-tagged.
        if( res.colDesc != null )
            res.rowsProcessed = -1;
        else {
            Object count[] = server.dbsv_getdrvparameter( hStmt, ROW_COUNT );
            if( count != null && count.length > 1 && count[0] instanceof Short
                && ((Short) count[0]).shortValue() == TAG_INTEGER && count[1] instanceof Integer )
                res.rowsProcessed = ((Integer) count[1]).intValue();
            else
                res.rowsProcessed = -1;
        }
        return res;
    }

    // First word CALL, after any "{", "?", "=" and blanks: "call p(?)", "{call p}", "{?= call f(?)}"
    private static boolean isCall( String sql ) {
        // Whole tokens are compared, so "callp(?)" is not a call. Empty or blank text gives false.
        StringTokenizer st = new StringTokenizer( sql, " {?=\t\n\r\f" );
        return st.hasMoreTokens() && st.nextToken().equalsIgnoreCase( "CALL" );
    }
}
