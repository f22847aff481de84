/*
 * Declares the driver's server-call contract: each dbsv_ method takes an int handle and either
 * returns data or reports failure by throwing IOException or DRVException. Connection-level calls
 * take a serverId and statement-level calls take a stmtId, and dbsv_cursor turns a serverId into a
 * new int handle. Statement work runs through prepare or execute, describe, bind and fetch calls,
 * while the catalog calls take a DD request object whose fields name what to look up. The "j"
 * variants bundle several steps, such as SQL, parameters, bindings and fetch size, into one call
 * and return a result object.
 */
package openlink.jdbc3;

import java.io.IOException;

interface Api {

    /**
     * In CApi the result is a two-slot array holding a Short type tag and then the value, and the
     * kind is chosen by the bits of paramId under 0xF000000.
     */
    Object[] dbsv_getdrvparameter(int handle, int paramId) throws IOException, DRVException;

    /**
     * value uses the same two-slot layout as the getter's result, and CApi reads only value[1].
     */
    void dbsv_setdrvparameter(int handle, int paramId, Object[] value) throws IOException, DRVException;

    /**
     * Takes a statement or connection handle and returns the pending error details for it.
     */
    ErrInfo dbsv_errinfo(int handle) throws IOException, DRVException;

    /**
     * Takes a serverId and returns an int handle of the kind that the stmtId-based methods below
     * accept.
     */
    int dbsv_cursor(int serverId) throws IOException, DRVException;

    void dbsv_endcursor(int stmtId) throws IOException, DRVException;

    String dbsv_getcursorname(int stmtId) throws IOException, DRVException;

    void dbsv_setcursorname(int stmtId, String name) throws IOException, DRVException;

    void dbsv_prepare(int stmtId, String sql) throws IOException, DRVException;

    void dbsv_parameters(int stmtId, Dataset pd) throws IOException, DRVException;

    void dbsv_execute(int stmtId) throws IOException, DRVException;

    Coldesc[] dbsv_describecolumns(int stmtId) throws IOException, DRVException;

    Coldesc[] dbsv_describeparams(int stmtId) throws IOException, DRVException;

    String dbsv_nativesql(int serverId, String sql) throws IOException, DRVException;

    void dbsv_bind(int stmtId, Bindesc[] columns) throws IOException, DRVException;

    Dataset dbsv_fetch(int stmtId, short orientation, Coldesc[] columns) throws IOException, DRVException;

    void dbsv_close(int stmtId) throws IOException, DRVException;

    void dbsv_commit(int serverId) throws IOException, DRVException;

    void dbsv_rollback(int serverId) throws IOException, DRVException;

    void dbsv_moreresults(int stmtId) throws IOException, DRVException;

    // Extended fetch
    Xfetchres dbsv_extendedfetch(int stmtId, int op, Coldesc[] coldesc) throws IOException, DRVException;

    // Sets the cursor position
    short[] dbsv_setpos(int stmtId, int row, short op, short lock, Dataset data, short[] statusp)
        throws IOException, DRVException;

    // Retrieves column data
    Getdatares dbsv_getdata(int stmtId, int col, int offset, int requested) throws IOException, DRVException;

    // Catalog functions
    void dbsv_columnprivileges(int stmtId, DDColumnPrivileges data) throws IOException, DRVException;
    void dbsv_columns(int stmtId, DDColumns data) throws IOException, DRVException;
    void dbsv_foreignkeys(int stmtId, DDForeignKeys data) throws IOException, DRVException;
    void dbsv_primarykeys(int stmtId, DDPrimaryKeys data) throws IOException, DRVException;
    void dbsv_procedurecolumns(int stmtId, DDProcedureColumns data) throws IOException, DRVException;
    void dbsv_procedures(int stmtId, DDProcedures data) throws IOException, DRVException;
    void dbsv_specialcolumns(int stmtId, DDSpecialColumns data) throws IOException, DRVException;
    void dbsv_statistics(int stmtId, DDStatistics data) throws IOException, DRVException;
    void dbsv_tableprivileges(int stmtId, DDTablePrivileges data) throws IOException, DRVException;
    void dbsv_tables(int stmtId, DDTables data) throws IOException, DRVException;
    void dbsv_typeinfo(int stmtId, short sqlType) throws IOException, DRVException;

    // Extended Fetch (2)
    Xfetchres dbsv_extendedfetch2(int stmtId, int orientation, int offset, Coldesc[] coldesc)
        throws IOException, DRVException;

    /**
     * Carries in one call the SQL, the parameter Dataset and the column bindings that
     * dbsv_prepare, dbsv_parameters and dbsv_bind take separately.
     */
    void dbsv_execute2(int stmtId, String sql, Dataset pd, Bindesc[] columns) throws IOException, DRVException;

    // Extended [X] interface
    Executejres dbsv_executej(int stmtId, String sql, Dataset pd, Bindesc[] columns, int fetchSize)
        throws IOException, DRVException;

    /**
     * Returns an int status from the prepare; concurrency and cursorModel are passed through
     * unchanged.
     */
    int dbsv_preparej(int serverId, String sql, int concurrency, int cursorModel) throws IOException, DRVException;

    /**
     * Takes only the statement handle and returns the whole outcome as one result object.
     */
    Fetchprocjres dbsv_fetchprocj(int stmtId) throws IOException, DRVException;

    Xfetchres dbsv_extendedfetch2j(int stmtId, int orientation, int offset, Coldesc[] columns)
        throws IOException, DRVException;
    Getdatares dbsv_getdataj(int stmtId, int column, int param_or_output, int len)
        throws IOException, DRVException;

    /**
     * CApi throws DRVException on every call to this method, so callers going through Api must
     * handle that.
     */
    Executebatchres dbsv_executebatchj(int stmtId, Batch[] batch) throws IOException, DRVException;

    /**
     * Works at connection level with a serverId, and takes an int marker plus a name.
     */
    void dbsv_savepointj(int serverId, int marker, String name) throws IOException, DRVException;

}
