/*
 * Implements Api by forwarding each dbsv_ call to a native method with the matching name, and
 * passes the connection's character set name to the native methods that declare a charSet
 * argument. Every public method is synchronized on the instance, so the native calls made through
 * one CApi run one at a time. Driver parameters are routed by the type bits in their id. Catalog
 * calls break their DD request object into separate native arguments, and batch execution is
 * refused with a DRVException. It also adds connect, disconnect and cancel calls that are not part
 * of Api.
 */
package openlink.jdbc3;

import java.io.IOException;

import java.nio.charset.Charset;

class CApi implements Api {

    /*
     * The character set
     */
    protected String charSet;

    /**
     * Static, so it is shared by every CApi, and only dbsv_connect takes it, so native connects
     * from all instances are serialized while other calls lock only their own instance.
     */
    private static Object lck = new Object();

    // Session / Statement attribute
    public synchronized Object[] dbsv_getdrvparameter(int handle, int paramId) throws IOException, DRVException {
        // Slot 0 always holds a Short type tag and slot 1 the value, so callers can test the tag
        // before casting the value.
        Object[] res = new Object[2];
        // Bits 24 to 27 choose the kind of parameter: paramId 0x2000010 & 0xF000000 gives
        // 0x2000000, an integer parameter, while 0x0000010 masks to 0 and falls to the default
        // case.
        int drvparamType   = paramId & 0xF000000;
        switch(drvparamType) {
          case 0x1000000: // string parameter
              res[0] = new Short(OPLUtility.TAG_STRING);
              // The cast throws ClassCastException if the native side returns something other than
              // a String for a string-typed id.
              res[1] = (String)_getdrvparameter(handle,paramId,charSet);
              break;
          case 0x2000000: // integer parameter
              res[0] = new Short(OPLUtility.TAG_INTEGER);
              res[1] = (Integer)_getdrvparameter(handle,paramId,charSet);
              break;
          default:
              // An id of unknown type makes no native call and gives tag 0 with a null value
              // instead of throwing.
              res[0] = new Short((short)0);
              res[1] = null;
       }
       return res;
    }

    protected native Object _getdrvparameter(int handle, int paramId, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_setdrvparameter(int handle, int paramId, Object[] value) throws IOException, DRVException {
        // Uses the same mask as the getter, so an id read as a string is also written as a string.
        int drvparamType   = paramId & 0xF000000;
        switch(drvparamType) {
            case 0x1000000: // string parameter
                 // Only value[1] is read and value[0] is ignored, so the array needs at least two
                 // slots or an ArrayIndexOutOfBoundsException is thrown.
                 _setdrvparameter(handle,paramId,(String)value[1],charSet);
                 break;
            case 0x2000000: // integer parameter
                 _setdrvparameter(handle,paramId,(Integer)value[1],charSet);
                 break;
            // An id of any other type is skipped without a native call or an error, so the caller
            // gets no sign that nothing was set.
            default:
                 break;
        }
    }

    protected native void _setdrvparameter(int handle, int paramId, Object value,String charSet) throws IOException, DRVException;

    // Returns error info
    public synchronized ErrInfo dbsv_errinfo(int handle) throws IOException, DRVException {
       // The text details in the returned ErrInfo come back through the native side using this
       // connection's charSet.
       return _errinfo(handle, charSet);
    }

    protected native ErrInfo _errinfo(int handle, String charSet) throws IOException, DRVException;

    // Allocates a cursor
    public synchronized int dbsv_cursor(int serverId) throws IOException, DRVException {
       return _cursor(serverId);
    }

    protected native int _cursor(int serverId) throws IOException, DRVException;

    // Releases a cursor
    public synchronized void dbsv_endcursor(int stmtId) throws IOException, DRVException {
          _endcursor(stmtId);
    }

    protected native void _endcursor(int stmtId) throws IOException, DRVException;

    // Returns the server cursor name
    public synchronized String dbsv_getcursorname(int stmtId) throws IOException, DRVException {
        // The cursor name crosses the native boundary in both directions, here and in
        // dbsv_setcursorname, using the same charSet.
        return _getcursorname(stmtId, charSet);
    }

    protected native String _getcursorname(int stmtId,String charSet) throws IOException, DRVException;

    // Sets the server cursor name
    public synchronized void dbsv_setcursorname(int stmtId, String name) throws IOException, DRVException {
       _setcursorname(stmtId, name, charSet);
    }

    protected native void _setcursorname(int stmtId, String name, String charSet) throws IOException, DRVException;

    // Prepares SQL statement
    public synchronized void dbsv_prepare(int stmtId, String sql) throws IOException, DRVException {
       _prepare(stmtId, sql, charSet);
    }

    protected native void _prepare(int stmtId, String sql, String charSet) throws IOException, DRVException;

    // Specify the parameter(s) before procedure call
    public synchronized void dbsv_parameters(int stmtId, Dataset pd) throws IOException, DRVException {
       // The Dataset goes to the native side as it is, with no charSet argument.
       _parameters(stmtId, pd);
    }

    protected native void _parameters(int stmtId, Dataset pd) throws IOException, DRVException;

    // Execute a previously prepared statement
    public synchronized void dbsv_execute(int stmtId) throws IOException, DRVException {
       _execute(stmtId);
    }

    protected native void _execute(int stmtId) throws IOException, DRVException;

    // Returns the description of the result set
    public synchronized Coldesc[] dbsv_describecolumns(int stmtId) throws IOException, DRVException {
       return _describecolumns(stmtId, charSet);
    }

    protected native Coldesc[] _describecolumns(int stmtId, String charSet) throws IOException, DRVException;

    // Returns the description of the parameter set
    public synchronized Coldesc[] dbsv_describeparams(int stmtId) throws IOException, DRVException {
        return _describeparams(stmtId, charSet);
    }

    protected native Coldesc[] _describeparams(int stmtId, String charSet) throws IOException, DRVException;

    // Ask server for the SQL that is natively supported directly by the source.
    public synchronized String dbsv_nativesql(int serverId, String sql) throws IOException, DRVException {
        return _nativesql(serverId, sql, charSet);
    }

    protected native String _nativesql(int serverId, String sql, String charSet) throws IOException, DRVException;

    // Bind columns
    public synchronized void dbsv_bind(int stmtId, Bindesc[] columns) throws IOException, DRVException {
       _bind(stmtId, columns);
    }

    protected native void _bind(int stmtId, Bindesc[] columns) throws IOException, DRVException;

    // Fetch next row
    public synchronized Dataset dbsv_fetch(int stmtId, short orientation, Coldesc[] columns) throws IOException, DRVException {
        // No charSet is passed here, unlike the describe calls, and the native side builds the
        // Dataset from stmtId, orientation and columns.
        return _fetch(stmtId, orientation, columns);
    }

    protected native Dataset _fetch(int stmtId, short orientation, Coldesc[] columns) throws IOException, DRVException;

    // Close
    public synchronized void dbsv_close(int stmtId) throws IOException, DRVException {
       _close(stmtId);
    }

    protected native void _close(int stmtId) throws IOException, DRVException;

    // Commit
    public synchronized void dbsv_commit(int serverId) throws IOException, DRVException {
        _commit(serverId);
    }

    protected native void _commit(int serverId) throws IOException, DRVException;

    // Rollback
    public synchronized void dbsv_rollback(int serverId) throws IOException, DRVException {
        _rollback(serverId);
    }

    protected native void _rollback(int serverId) throws IOException, DRVException;

    // Prepares to return the next result set, if one exists
    public synchronized void dbsv_moreresults(int stmtId) throws IOException, DRVException {
       _moreresults(stmtId);
    }

    protected native void _moreresults(int stmtId) throws IOException, DRVException;

    // Extended fetch
    public synchronized Xfetchres dbsv_extendedfetch(int stmtId, int op, Coldesc[] coldesc) throws IOException, DRVException {
      return _extendedfetch(stmtId, op, coldesc);
    }

    protected native Xfetchres _extendedfetch(int stmtId, int op, Coldesc[] coldesc) throws IOException, DRVException;

    // Sets the cursor position
    public synchronized short[] dbsv_setpos(int stmtId, int row, short op, short lock, Dataset data, short[] statusp) throws IOException, DRVException {
      // Returns whatever array the native side produces, which need not be statusp itself.
      return _setpos(stmtId, row, op, lock, data, statusp);
    }

    protected native short[] _setpos(int stmtId, int row, short op, short lock, Dataset data, short[] statusp) throws IOException, DRVException;

    // Retrieves column data
    public synchronized Getdatares dbsv_getdata(int stmtId, int col, int offset, int requested) throws IOException, DRVException {
      return _getdata(stmtId, col, offset, requested);
    }

    protected native Getdatares _getdata(int stmtId, int col, int offset, int requested) throws IOException, DRVException;

    // Catalog functions
    public synchronized void dbsv_columnprivileges(int stmtId, DDColumnPrivileges data) throws IOException, DRVException {
       // Reads data's fields before the native call, so a null data throws NullPointerException
       // without reaching the native side.
       _columnprivileges(stmtId, data.tableQualifier, data.tableOwner, data.tableName, data.columnName, charSet);
    }

    protected native void _columnprivileges(int stmtId, String tableQualifier, String tableOwner, String tableName, String columnName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_columns(int stmtId, DDColumns data) throws IOException, DRVException {
       _columns(stmtId, data.tableQualifier, data.tableOwner, data.tableName, data.columnName, charSet);
    }

    protected native void _columns(int stmtId, String tableQualifier, String tableOwner, String tableName, String columnName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_foreignkeys(int stmtId, DDForeignKeys data) throws IOException, DRVException {
       // The primary-key table triple comes first and the foreign-key triple second, and this
       // order must match the native signature.
       _foreignkeys(stmtId, data.pkTableQualifier, data.pkTableOwner, data.pkTableName, data.fkTableQualifier, data.fkTableOwner, data.fkTableName, charSet);
    }

    protected native void _foreignkeys(int stmtId,String pkTableQualifier,String pkTableOwner,String pkTableName, String fkTableQualifier,String fkTableOwner,String fkTableName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_primarykeys(int stmtId, DDPrimaryKeys data) throws IOException, DRVException {
       _primarykeys(stmtId, data.tableQualifier, data.tableOwner, data.tableName, charSet);
    }

    protected native void _primarykeys(int stmtId, String tableQualifier, String tableOwner, String tableName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_procedurecolumns(int stmtId, DDProcedureColumns data) throws IOException, DRVException {
       _procedurecolumns(stmtId, data.procQualifier, data.procOwner, data.procName, data.columnName, charSet);
    }

    protected native void _procedurecolumns(int stmtId, String procQualifier, String procOwner, String procName, String columnName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_procedures(int stmtId, DDProcedures data) throws IOException, DRVException {
       _procedures(stmtId, data.procQualifier, data.procOwner, data.procName, charSet);
    }

    protected native void _procedures(int stmtId, String procQualifier, String procOwner, String procName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_specialcolumns(int stmtId, DDSpecialColumns data) throws IOException, DRVException {
       // The three short options are passed through unchanged next to the string names, and only
       // the strings take charSet.
       _specialcolumns(stmtId, data.tableQualifier, data.tableOwner, data.tableName, data.colType, data.scope, data.nullable, charSet);
    }

    protected native void _specialcolumns(int stmtId, String tableQualifier, String tableOwner, String tableName, short colType, short scope, short nullable, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_statistics(int stmtId, DDStatistics data) throws IOException, DRVException {
       // unique and accuracy are passed as shorts, unchanged.
       _statistics(stmtId, data.tableQualifier, data.tableOwner, data.tableName, data.unique, data.accuracy, charSet);
    }

    protected native void _statistics(int stmtId, String tableQualifier, String tableOwner, String tableName, short unique, short accuracy, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_tableprivileges(int stmtId, DDTablePrivileges data) throws IOException, DRVException {
       _tableprivileges(stmtId, data.tableQualifier, data.tableOwner, data.tableName, charSet);
    }

    protected native void _tableprivileges(int stmtId, String tableQualifier, String tableOwner, String tableName, String charSet) throws IOException, DRVException;

    public synchronized void dbsv_tables(int stmtId, DDTables data) throws IOException, DRVException {
       // tableType goes in as a single String after the name triple.
       _tables(stmtId, data.tableQualifier, data.tableOwner, data.tableName, data.tableType, charSet);
    }

    protected native void _tables(int stmtId, String tableQualifier, String tableOwner,
                                  String tableName, String tableType, String charSet)
                          throws IOException, DRVException;

    public synchronized void dbsv_typeinfo(int stmtId, short sqlType) throws IOException, DRVException {
       // Only the short SQL type is passed, with no charSet.
       _typeinfo(stmtId, sqlType);
    }

    protected native void _typeinfo(int stmtId, short sqlType) throws IOException, DRVException;

    // Extended Fetch (2)
    public synchronized Xfetchres dbsv_extendedfetch2(int stmtId, int orientation, int offset, Coldesc[] coldesc) throws IOException, DRVException {
      return _extendedfetch2(stmtId, orientation, offset, coldesc);
    }

    protected native Xfetchres _extendedfetch2(int stmtId, int orientation, int offset, Coldesc[] coldesc) throws IOException, DRVException;


    // Execute2
    public synchronized void dbsv_execute2(int stmtId, String sql, Dataset pd, Bindesc[] columns) throws IOException, DRVException {
       // Returns nothing, so any result or row data from this call has to be read later through
       // other calls on stmtId.
       _execute2(stmtId, sql, pd, columns, charSet);
    }

    protected native void _execute2(int stmtId, String sql, Dataset pd, Bindesc[] columns, String charSet) throws IOException, DRVException;

    // Extended [X] interface
    public synchronized Executejres dbsv_executej(int stmtId, String sql, Dataset pd, Bindesc[] columns, int fetchSize) throws IOException, DRVException {
       // fetchSize is passed along with the SQL, parameters and bindings, and the native side
       // builds the Executejres result.
       return _executej(stmtId, sql, pd, columns, fetchSize, charSet);
    }

    protected native Executejres _executej(int stmtId, String sql, Dataset pd, Bindesc[] columns, int fetchSize, String charSet) throws IOException, DRVException;

    public synchronized int dbsv_preparej(int serverId, String sql, int concurrency, int cursorModel) throws IOException, DRVException {
       // Takes a serverId, not a stmtId, and returns the native int result unchanged.
       return _preparej(serverId, sql, concurrency, cursorModel, charSet);
    }

    protected native int _preparej(int serverId, String sql, int concurrency, int cursorModel, String charSet) throws IOException, DRVException;

    public synchronized Fetchprocjres dbsv_fetchprocj(int stmtId) throws IOException, DRVException {
       // charSet is passed so that text in the returned Fetchprocjres can be converted.
       return _fetchprocj(stmtId, charSet);
    }

    protected native Fetchprocjres _fetchprocj(int stmtId, String charSet) throws IOException, DRVException;

    public synchronized Xfetchres dbsv_extendedfetch2j(int stmtId, int orientation, int offset, Coldesc[] coldesc) throws IOException, DRVException {
       return _extendedfetch2j(stmtId, orientation, offset, coldesc);
    }

    protected native Xfetchres _extendedfetch2j(int stmtId, int orientation, int offset, Coldesc[] coldesc) throws IOException, DRVException;

    public synchronized Getdatares dbsv_getdataj(int stmtId, int column, int param_or_output, int len) throws IOException, DRVException {
      // param_or_output and len are passed through to the native side unchanged.
      return _getdataj(stmtId, column, param_or_output, len);
    }

    protected native Getdatares _getdataj(int stmtId, int column, int param_or_output, int len) throws IOException, DRVException;

    // Batch execution is not supported by the native interface
    public synchronized Executebatchres dbsv_executebatchj(int stmtId, Batch[] batch) throws IOException, DRVException {
       // Fails on every call without using stmtId or batch and without calling native code.
       throw new DRVException( 43 );
    }

    public synchronized void dbsv_savepointj(int serverId, int marker, String name) throws IOException, DRVException {
       // The savepoint name crosses the boundary using the connection's charSet.
       _savepointj(serverId,marker,name,charSet);
    }

    protected native void _savepointj(int serverId, int marker, String name, String charSet) throws IOException, DRVException;

    /**
     * Because this method is synchronized, it waits for any native call already running on this
     * instance to return before _cancel runs.
     */
    public synchronized void dbsv_cancel(int serverId) throws IOException, DRVException {
       _cancel(serverId);
    }

    protected native void _cancel(int serverId) throws IOException, DRVException;

    // Connection
    public synchronized int dbsv_connect(String dsn, String uid, String pwd, String host,
                                                                String db, String cs, boolean autocommit,
                                                                String login_ts) throws IOException, DRVException {
        // res is always replaced by _connect's result unless _connect throws, so the initial 0 is
        // never returned.
        int res = 0;
        // Locks are taken as the instance monitor first and then lck; lck is private and no other
        // method takes it, so no opposite order exists.
        synchronized (lck) {
           // The boolean autocommit is sent to the native side as the int 1 or 0.
           res  = _connect(dsn, uid, pwd, host, db, cs, autocommit?1:0, charSet, login_ts);
        }

        return res;
    }

    public synchronized void dbsv_endconnect(int serverId) throws IOException, DRVException {
        // Runs under the instance lock only, not lck, so a disconnect can overlap a connect made
        // on another instance.
        _endconnect(serverId);
    }

    protected native int _connect(String dsn, String uid, String pwd, String host,
                                                                String db, String cs, int autocommit,
                                                                String vers, String login_ts ) throws IOException, DRVException;


    protected native void _endconnect(int serverId) throws IOException, DRVException;

    // Constructor
    CApi( String charSet ) {
        // A null charSet falls back to the name of the JVM's default charset, so native calls
        // never receive a null charSet.
        this.charSet = charSet != null?charSet:Charset.defaultCharset().name();
    }

}
