/*
 * Implements a JDBC statement on top of a server statement handle. The constructor works out a
 * cursor model and a concurrency type from the requested result-set type, the requested
 * concurrency and the connection properties, and it can open the handle at once; otherwise
 * check_stmt opens it on first use. Every execute path ends in execute_qry, which classifies the
 * SQL, picks a fetch size and buffering mode, packs parameters with create_paramDataset, runs the
 * server call and wraps any column descriptions in the OPLResultSet kept in rsSet. getMoreResults
 * moves to the next result on the same handle, fetch_OutParams copies procedure output values back
 * into Parameter objects, and batches queued as BatchCmd entries are sent either in one server
 * call or one at a time. close releases and unregisters the handle and sets isClosed, after which
 * check_stmt, execute and executeBatch throw.
 */
package openlink.jdbc3;

import java.io.InputStream;
import java.io.Reader;
import java.sql.BatchUpdateException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import openlink.sql.RowSet;
import openlink.sql.Statement;

public class OPLStatement implements Statement {
    /**
     * Is false after construction and is set to true only by close; check_stmt, execute and
     * executeBatch refuse to do any work once it is true.
     */
    protected boolean	isClosed;
	/**
	 * Holds the result of checkSelect for the last non-null SQL given to execute_qry;
	 * executeBatch_Clnt also reads it for batch entries whose SQL is null.
	 */
	protected boolean	isSelect;
	protected boolean	isCallProc	= false;
	/**
	 * When true, create_paramDataset ignores parDesc and decides input parameters from their usage
	 * codes instead.
	 */
	protected boolean	isClntClassify	= false;
	protected Api		server;
	protected OPLConnection conn;
	protected String	charSet;
	protected int		hConn;
	/**
	 * Server statement handle, where 0 means no handle is open. check_stmt opens a handle when the
	 * value is 0 and the statement is not closed, and close sets it back to 0.
	 */
	protected int		hStmt		= 0;
	/**
	 * The current result set, replaced on every execution and on every getMoreResults call; its
	 * stmt back-reference is cleared before this class closes it.
	 */
	protected OPLResultSet rsSet		= null;
	protected OPLResultSetMetaData rsMetaData	= null;
	protected int		ksSize		= 0;
	/**
	 * Row count of the last result. getMoreResults sets it to -1 when the result has columns; in
	 * the other case it is clamped to at least 0.
	 */
	protected int		rowsProcessed = 0;
	protected Vector	stmtBatch	= null;
	/**
	 * True for scrollable types and for any non-zero model passed to setCursorType. It changes the
	 * buffering rule, and it makes setFetchSize also change the server row-set size.
	 */
	protected boolean	useCursor	= false;
	/**
	 * Copied from the connection. The value -1 turns on the automatic buffering choice in
	 * execute_qry and getMoreResults; setFetchSize and setRowSetSize overwrite it.
	 */
	protected int		fetchBufferSize;
	/**
	 * Rows requested per fetch. execute_qry replaces it with the row-set size the server reports,
	 * unless it decides to buffer.
	 */
	protected int		rowSetSize	= 1;
	protected int		fetchDirection     = ResultSet.FETCH_FORWARD;
	protected int		rsConcurrency	= ResultSet.CONCUR_READ_ONLY;
	/**
	 * Reported by getResultSetType. The constructor sets it and setCursorType recomputes it from
	 * the cursor model.
	 */
	protected int		rsType			= ResultSet.TYPE_FORWARD_ONLY;
	protected int		cursorModel		= 0;
	protected int    concurrencyType = 1;
	protected int    rsHoldability;
	/**
	 * Cleared when moreresults reports code 73. While it is false, getUpdateCount returns -1 and
	 * getMoreResults skips describing columns.
	 */
	protected boolean existsMoreResults	= true;
	protected Coldesc [] parDesc	= null;
	/**
	 * Output values are fetched only when this flag is true, parDesc is non-null and the
	 * connection reports cn_hasJCalls.
	 */
	protected boolean	hasOutputParameters = false;
	/**
	 * List that fetch_OutParams writes output values into; it is indexed in step with parDesc.
	 */
	protected Vector	parameters;
	
	@SuppressWarnings("nls")
	public synchronized void finalize() throws Throwable {
		// Releases the server handle if the object is collected while still open. A second close
		// is harmless because the handle work runs only while hStmt is non-zero.
		close();
	}

	/**
	 * Checks the requested type and concurrency, and throws for any other value. It then resolves
	 * cursorModel and concurrencyType; when checkStmtHandle is true it prepares the handle with
	 * those two codes and registers it with the connection for cleanup.
	 */
	protected OPLStatement(Api server,
			  OPLConnection parent, 
              Properties props,
              int resultSetType,
              int resultSetConcurrency,
              int resultSetHoldability,
              boolean checkStmtHandle) throws SQLException {
		this.server = server;
		conn 				= parent;
		charSet				= conn.charSet;
		hConn 				= conn.hConn;
		rsType				= resultSetType;
		rsConcurrency		= resultSetConcurrency;
		fetchBufferSize		= conn.fetchBufferSize;
		rsHoldability		= resultSetHoldability;

		switch (resultSetType) {
        case ResultSet.TYPE_FORWARD_ONLY      :
 		case ResultSet.TYPE_SCROLL_SENSITIVE  :
        case ResultSet.TYPE_SCROLL_INSENSITIVE: {

        		switch (resultSetConcurrency) {
				case ResultSet.CONCUR_READ_ONLY:
				case ResultSet.CONCUR_UPDATABLE:

				isClosed = false;
				
				// Cursor models: 0 forward only, 1 keyset driven, 2 dynamic, 3 static
				String str = props.getProperty("CURSORMODEL"); //$NON-NLS-1$

				// A missing or unrecognised CURSORMODEL property falls back to 0 (forward only),
				// and the comparison ignores case.
				if (str == null)
					this.cursorModel = 0;
					else {
					if (str.equalsIgnoreCase("Dynamic")) //$NON-NLS-1$
						this.cursorModel = 2;
					else if (str.equalsIgnoreCase("Keyset")) //$NON-NLS-1$
						this.cursorModel = 1;
					else if (str.equalsIgnoreCase("Static")) //$NON-NLS-1$
						this.cursorModel = 3;
					else
						this.cursorModel = 0;
					}
					
				// The requested type overrides the property. Insensitive always gets static (3).
				// Sensitive keeps dynamic (2) only when the property asked for it and the
				// connection reports cn_hasDynMixCurs, and otherwise gets keyset (1). Forward-only
				// always gets 0. For example, CURSORMODEL=Static with TYPE_SCROLL_SENSITIVE ends
				// as 1.
				switch (this.rsType) {
 				case ResultSet.TYPE_SCROLL_INSENSITIVE:
				    this.cursorModel = 3;
					useCursor = true;
					break;
 				case ResultSet.TYPE_SCROLL_SENSITIVE  :
					if (this.cursorModel == 2 && this.conn.cn_hasDynMixCurs)
						this.cursorModel = 2;
						else
						this.cursorModel = 1;

					useCursor = true;
					break;
				default               :
				    this.cursorModel = 0;
					break;
				}
                	       
				// Concurrency types: 1 read only, 2 lock, 3 row version, 4 values
				str = props.getProperty("CONCURRENCYTYPE"); //$NON-NLS-1$

				// A missing or unrecognised CONCURRENCYTYPE property falls back to 1 (read only).
				if (str == null)
					this.concurrencyType = 1;
					else {
					if (str.equalsIgnoreCase("Values")) //$NON-NLS-1$
						this.concurrencyType   = 4;
						else if (str.equalsIgnoreCase("RowVer")) //$NON-NLS-1$
						this.concurrencyType   = 3;
						else if (str.equalsIgnoreCase("Lock")) //$NON-NLS-1$
						this.concurrencyType   = 2;
					else
						this.concurrencyType = 1;
					}                    

				// An updatable result set cannot keep read-only concurrency, so the default 1 is
				// raised to 4 (values). A read-only result set forces 1 whatever the property
				// said; for example, CONCURRENCYTYPE=Lock with CONCUR_READ_ONLY yields 1.
				if (this.rsConcurrency == ResultSet.CONCUR_UPDATABLE) {
					if (this.concurrencyType == 1) {
						this.concurrencyType = 4;
					}
				}
				else {
					this.concurrencyType = 1;
				}

				if (checkStmtHandle == true) {
					try {
						// cn_hasJCalls selects the direct server call; otherwise the OPLUtility
						// variant is called with the same arguments.
						if (this.conn.cn_hasJCalls)
							hStmt = server.dbsv_preparej(hConn, null, this.concurrencyType, this.cursorModel);
						else {
							hStmt = OPLUtility.dbsv_preparej(server, hConn, null, this.concurrencyType, this.cursorModel);
						}
						// Each opened handle is counted in BufferCache and registered on the
						// connection, and close reverses both steps.
						BufferCache.incStatement();
						conn.addHStmtToClose(hStmt);
						}
					catch(DRVException e) {
						// Error code 75 becomes the unsupported result-set type error; every other
						// driver error is rebuilt with the server's diagnostics for this handle.
						if (e.errcode == 75)
							throw OPLMessage.makeException(OPLMessage.err_Server_doesnt_support_the_requested_ResultSet_type);
						else
							throw OPLMessage.makeException(server, hStmt, hConn, e);
						}
					catch(Exception e) {
						  throw OPLMessage.makeException(e);
						}
					}
				break;
			   default:
           		throw OPLMessage.makeExceptionV(OPLMessage.err_XX_has_an_invalid_value, "'resultSetConcurrency'"); //$NON-NLS-1$
			   }
			break;
		   }
		default:
           throw OPLMessage.makeExceptionV(OPLMessage.err_XX_has_an_invalid_value, "'resultSetType'"); //$NON-NLS-1$
		   }
		}
	
	@SuppressWarnings("nls")
	public ResultSet executeQuery(
			                  String sql
							 ) throws SQLException {

		// The statement has already run by the time a missing result set is reported, so an UPDATE
		// passed here still takes effect before the exception.
		execute(sql);
		if (rsSet == null)
			throw OPLMessage.makeException(OPLMessage.err_No_results_returned);
		return rsSet;
		}
	
	@SuppressWarnings("nls")
	public int executeUpdate(
			String sql
		) throws SQLException {

		// This is the reverse check of executeQuery. A statement that produced columns throws;
		// otherwise the row count clamped by execute_qry is returned.
		execute(sql);
		if (rsSet != null)
			throw OPLMessage.makeException(OPLMessage.err_Results_returned);

		return getUpdateCount();
		}

	@SuppressWarnings("nls")
	public synchronized void close() throws SQLException {
		// The result set is closed first, with its stmt link cleared. The server cursor is then
		// ended only while the connection still holds a handle, and failures in either step are
		// swallowed so that the bookkeeping below always runs.
		if (hStmt != 0) {
			try {
				if (rsSet != null) {
					rsSet.stmt = null;
					rsSet.close();
				}
			}
			catch(Exception e) {
			}

			try {
			   if (conn.hConn != 0)
			   		server.dbsv_endcursor(hStmt);
			}
			catch(Exception e) {
			}

			// These calls run only when a handle was open, matching the increments made in the
			// constructor and in check_stmt.
			conn.removeHStmtFromClose(hStmt);
			BufferCache.decStatement();
		}		

		// The statement is treated as closed even if the close above fails
		hStmt = 0;
        isClosed = true;
		rsSet = null;
		rsMetaData = null;
		useCursor		= false;
		conn = null;
		server = null;
		clearWarnings();
		if (stmtBatch != null) {
			stmtBatch.clear();
			}
		stmtBatch	= null;
	}

	@SuppressWarnings("nls")
	public int getMaxFieldSize() throws SQLException {
		check_stmt();
		// Reads the statement option under the same id that setMaxFieldSize writes.
		return OPLUtility.getIntegerInfo(server, hStmt, 839057411); 
		}

	@SuppressWarnings("nls")
	public void setMaxFieldSize(int max) throws SQLException {
		// Negative values are rejected before any handle is opened; 0 is accepted and passed
		// through.
		if (max < 0)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'max'", "'setMaxFieldSize()'"); //$NON-NLS-1$ //$NON-NLS-2$
		check_stmt();
		OPLUtility.setIntegerInfo(server, hStmt, 839057411, max); 
	}

	@SuppressWarnings("nls")
	public int getMaxRows() throws SQLException {
		check_stmt();
		// Reads the statement option under the same id that setMaxRows writes.
		return OPLUtility.getIntegerInfo(server, hStmt, 839057409); 
	}

	@SuppressWarnings("nls")
	public void setMaxRows(int max) throws SQLException {
		// Negative values are rejected before any handle is opened; 0 is accepted and passed
		// through.
		if (max < 0)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'max'", "'setMaxRows()'"); //$NON-NLS-1$ //$NON-NLS-2$
		check_stmt();
		OPLUtility.setIntegerInfo(server, hStmt, 839057409, max); 
	}

	@SuppressWarnings("nls")
	public void setEscapeProcessing(boolean enable) throws SQLException {
		check_stmt();
		// The flag is sent as 1 or 0.
		OPLUtility.setIntegerInfo(server, hStmt, 839057410, (enable) ? 1 : 0); 
	}

	@SuppressWarnings("nls")
	public int getQueryTimeout() throws SQLException {
		check_stmt();
		// Reads the statement option under the same id that setQueryTimeout writes.
		return OPLUtility.getIntegerInfo(server, hStmt, 839057408); 
		}
	
	@SuppressWarnings("nls")
	public void setQueryTimeout(
			            int seconds
					   ) throws SQLException {
		if (seconds < 0)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'seconds'", "'setQueryTimeout()'"); //$NON-NLS-1$ //$NON-NLS-2$
		check_stmt();
		// A server refusal is swallowed here, but the negative-value check and check_stmt above
		// still throw.
		try {
			OPLUtility.setIntegerInfo(server, hStmt, 839057408, seconds); 
			}
		catch(SQLException e) {
			/*
	         * Failures to set the timeout are ignored
			 */
			}
    }

	public void cancel() throws SQLException {
	}

	public SQLWarning getWarnings() throws SQLException {
		return null;
	}

	public void clearWarnings() throws SQLException {
	}

	public void setCursorName(
			            String name
					 ) throws SQLException {
							
		// Opens the handle on demand, so a cursor name can be set before anything has run.
		check_stmt();

		try {
			server.dbsv_setcursorname(hStmt, name);
			}
		catch(DRVException e) {
			throw OPLMessage.makeException(server, hStmt, hConn, e);
			}
		catch(Exception e) {
			  throw OPLMessage.makeException(e);
			}
		
	}

	public boolean execute(String sql) throws SQLException {
		if (isClosed == true) throw OPLMessage.makeException(OPLMessage.err_noStmt);
		// Runs plain SQL with a null parameter list, so create_paramDataset returns a paramDataset
		// with null fields.
		return execute_qry(sql, null);
	}

	public ResultSet getResultSet() throws SQLException {
		return rsSet;
	}

	public int getUpdateCount() throws SQLException {
		// Returns the stored count only when no result set is current and more results were still
		// expected; every other case gives -1.
		if (rsSet == null && existsMoreResults == true) 
			return rowsProcessed;

		return -1;
	}

	/**
	 * Closes the current result set and asks the server to advance. When the next result has
	 * columns, it builds a new OPLResultSet and returns true. When it has none, it records the row
	 * count, closes the server cursor and returns false.
	 */
	public synchronized boolean getMoreResults() throws SQLException {
		
		check_stmt();

		if (rsSet != null) {
			rsSet.stmt = null;
			rsSet.close();
		}

		rsSet					= null;
		rsMetaData				= null;
		Coldesc colDesc[]		= null;
		boolean fetchBuffered	= false;
		int     fetchSize       = rowSetSize;
		boolean needDataFetch	= false;

		try {
			server.dbsv_moreresults(hStmt);
			}
		catch(DRVException e) {
			// Code 73 clears existsMoreResults. STS_OUT_PARAMS marks output values as pending, and
			// they must be fetched before the handle can advance again.
			switch (e.errcode) {
				case 73:
				  existsMoreResults = false;
				  break;
				case OPLUtility.STS_OUT_PARAMS:
				  needDataFetch = true;
				  break;
				default      :
          		  throw OPLMessage.makeException(server, hStmt, hConn, e);           
          	}
			}
        catch(Exception e) {
		     throw OPLMessage.makeException(e);
        }
				
		// Output values are fetched first, and then the server is advanced a second time past
		// them; code 73 at that point also clears existsMoreResults.
		if (needDataFetch == true) {

			if (hasOutputParameters == true && parDesc != null && conn.cn_hasJCalls)
				fetch_OutParams();

			/*
			   After data fetch, see if we have any error or more results
			*/   
			try {
				server.dbsv_moreresults(hStmt);
				}
			catch(DRVException e) {
				if (e.errcode != 73)
					throw OPLMessage.makeException(server, hStmt, hConn, e);
				else
				  existsMoreResults = false;
				}
			catch(Exception e) {
				  throw OPLMessage.makeException(e);
				}
			}

		if (existsMoreResults == true) {	
			try {
				colDesc = server.dbsv_describecolumns(hStmt);

				// A result with columns records -1 as its count, which keeps getUpdateCount from
				// reporting a row count for a query.
				if (colDesc != null && colDesc.length > 0)
					rowsProcessed = -1;
				else {	
					rowsProcessed =	OPLUtility.getIntegerInfo(server, hStmt, OPLUtility.ROW_COUNT);
					rowsProcessed = (rowsProcessed < 0) ? 0 : rowsProcessed;
					}
				}
			catch(DRVException e) {
					throw OPLMessage.makeException(server, hStmt, hConn, e);
				}
			catch(Exception e) {
				  throw OPLMessage.makeException(e);
				}			
			}

		if (colDesc != null && colDesc.length > 0) {
			// Uses the same buffering rule as execute_qry, except that the cursor case also sends
			// the enlarged row-set size to the server. With fetchBufferSize -1, a static cursor
			// and rowSetSize 1, fetchSize becomes 10 and fetches are buffered.
			if (fetchBufferSize == -1) {

				if (useCursor == true) {
					 if ((rowSetSize == 1) && 
					   (cursorModel == 3
					     || (cursorModel == 1 && ksSize == 0))) {
						fetchSize = 10;
						OPLUtility.setIntegerInfo(server, hStmt, OPLUtility.OPT_ROWSET_SIZE, fetchSize);
						fetchBuffered = true;
						}
					}
					else {
					 if (rowSetSize == 1) {
						fetchBuffered = true;
						}
					}
				}

			// Without a cursor, a row-set size of 1 always buffers, whatever fetchBufferSize
			// holds.
			if (useCursor == false) {
				if (rowSetSize == 1){
					fetchBuffered = true;
					}
				}

			rsMetaData = new OPLResultSetMetaData(colDesc);
			rsSet = new OPLResultSet(server, conn, this, hStmt, rsMetaData, ksSize, fetchSize, fetchBuffered);
			}

		if (rsSet != null) {
			return true;
			}
		else {
			// When there is no result set, the server cursor is closed and any error from that is
			// ignored before false is returned.
			try {
				server.dbsv_close(hStmt);
				}
			catch(Exception e) {
				 }
			return false;
			}
		}

	public RowSet getRowSet() throws SQLException {
		// Returns the same object as getResultSet, typed as the driver's RowSet.
		return rsSet;
		}

	@SuppressWarnings("nls")
	public synchronized void setConcurrency(int concurrencyType) throws SQLException {
		check_stmt();
		
		// The server option is set first, so the local fields change only if the server accepts
		// it; code 75 becomes the unsupported-type error. Any code other than 1 makes
		// getResultSetConcurrency report CONCUR_UPDATABLE.
		try {
			OPLUtility.setIntegerInfo(server, hStmt, OPLUtility.OPT_CONCURRENCY, concurrencyType); 
			}
		catch(SQLException e) {
			if (e.getErrorCode() == 75) 
				throw OPLMessage.makeException(OPLMessage.err_Server_doesnt_support_the_requested_ResultSet_type);
			else 
				throw e;
			}

		this.concurrencyType = concurrencyType;

		if(this.concurrencyType == 1) 
			this.rsConcurrency = 	ResultSet.CONCUR_READ_ONLY;
		else
			this.rsConcurrency = 	ResultSet.CONCUR_UPDATABLE;
	}

	@SuppressWarnings("nls")
	public synchronized void setCursorType(int cursorModel) throws SQLException{
		check_stmt();
		
		// Follows the same order as setConcurrency. Afterwards, 1 or 2 map to scroll-sensitive, 3
		// maps to scroll-insensitive and any other code maps to forward-only.
		try {
			OPLUtility.setIntegerInfo(server, hStmt, OPLUtility.OPT_CURSOR_TYPE, cursorModel); 
			}
		catch(SQLException e) {
			if (e.getErrorCode() == 75) 
				throw OPLMessage.makeException(OPLMessage.err_Server_doesnt_support_the_requested_ResultSet_type);
			else {
				throw e;
				}
			}

		this.cursorModel = cursorModel;
		useCursor = cursorModel != 0 ? true : false;

        if(cursorModel == 2||cursorModel == 1)
		{
			this.rsType = ResultSet.TYPE_SCROLL_SENSITIVE;
		}
		else if(cursorModel == 3)
		{
			this.rsType = ResultSet.TYPE_SCROLL_INSENSITIVE;
		} else
		{
			this.rsType = ResultSet.TYPE_FORWARD_ONLY;
		}

	}

	@SuppressWarnings("nls")
	public synchronized void setKeySetSize(int ksSize) throws SQLException {
		check_stmt();
		// The local copy changes only after the server accepts the value; a keyset size of 0 is
		// what lets a keyset cursor get buffered fetches.
		OPLUtility.setIntegerInfo(server, hStmt, 839057416, ksSize); 
		this.ksSize = ksSize;
		}

	@SuppressWarnings("nls")
	public synchronized void setRowSetSize(int size) throws SQLException {
		check_stmt();

		// rowSetSize is stored before the server call. fetchBufferSize takes the same value, which
		// switches off the automatic buffering rule unless size is -1.
		this.rowSetSize = size;
		OPLUtility.setIntegerInfo(server, hStmt, OPLUtility.OPT_ROWSET_SIZE, size); 
		fetchBufferSize = size;
		}

	@SuppressWarnings("nls")
	public int getConcurrency() throws SQLException {
		check_stmt();
		// Returns the value the server holds, not the cached concurrencyType or rsConcurrency.
		return OPLUtility.getIntegerInfo(server, hStmt, OPLUtility.OPT_CONCURRENCY); 
	}

	@SuppressWarnings("nls")
	public int getCursorType() throws SQLException {
		check_stmt();
		return OPLUtility.getIntegerInfo(server, hStmt, OPLUtility.OPT_CURSOR_TYPE); 
		}

	@SuppressWarnings("nls")
	public int getKeySetSize() throws SQLException {
		check_stmt();
		// Refreshes the cached ksSize from the server as a side effect, and the buffering rule
		// then uses that value.
		ksSize = OPLUtility.getIntegerInfo(server, hStmt, 839057416); 
		return ksSize;
		}

	@SuppressWarnings("nls")
	public int getRowSetSize() throws SQLException {
		check_stmt();
		// Refreshes the cached rowSetSize from the server, so later fetch sizes follow the
		// server's value.
		rowSetSize = OPLUtility.getIntegerInfo(server, hStmt, OPLUtility.OPT_ROWSET_SIZE); 
		return rowSetSize;
		}

	@SuppressWarnings("nls")
	public synchronized void useBookmarks(boolean useBookmarks) throws SQLException {
		check_stmt();
		if (useBookmarks == true) {
			// The flag is sent as 1 or 0 under the option id defined by OPLResultSet.
			OPLUtility.setIntegerInfo(server, hStmt, OPLResultSet.OPT_USE_BOOKMARKS, 1); 
			}
		else {
			OPLUtility.setIntegerInfo(server, hStmt, OPLResultSet.OPT_USE_BOOKMARKS, 0); 
			}
		}

	public void setFetchDirection(
			               int direction
					     ) throws SQLException {

		// Only stores the direction; nothing in this class sends it to the server.
		switch (direction) {
		case ResultSet.FETCH_FORWARD:
		case ResultSet.FETCH_REVERSE:
		case ResultSet.FETCH_UNKNOWN:
			fetchDirection = direction;
			break;
		default:
           throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'direction'", "'setFetchDirection()'"); //$NON-NLS-1$ //$NON-NLS-2$
		}
	}

	public int getFetchDirection() throws SQLException {
		return fetchDirection;
	}

	@SuppressWarnings("nls")
	public synchronized void setFetchSize(
			                int size
					  )  throws SQLException {
		// A size of 0 is accepted but changes nothing. A positive size replaces fetchBufferSize
		// and, when a cursor is in use, also the server row-set size through setRowSetSize.
		if (size < 0)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'rows'", "'setFetchSize()'"); //$NON-NLS-1$ //$NON-NLS-2$

		if (size > 0) {
			fetchBufferSize	 = size;
			
			if(useCursor == true)
				this.setRowSetSize(size);
		}
	}

	public int getFetchSize() throws SQLException {
		return fetchBufferSize;
	}

	public int getResultSetConcurrency() throws SQLException {
		        return rsConcurrency;
	}

	public int getResultSetType() throws SQLException {
        return rsType;
	}

	public synchronized void addBatch(
			String sql
	) throws SQLException {
		// The queue is created on first use. Entries added here carry no parameters, and nothing
		// runs until executeBatch.
		if (stmtBatch == null) 
			stmtBatch = new Vector();

		stmtBatch.add(new BatchCmd(sql, null));
		}

	public synchronized void clearBatch() throws SQLException {
		if (stmtBatch != null) 
			stmtBatch.clear();
		}

	public synchronized int[] executeBatch() throws SQLException {
        if (isClosed == true) throw OPLMessage.makeException(OPLMessage.err_noStmt);
		// A batch that was never started returns an empty array. Otherwise cn_hasJBatchCall
		// chooses the single server call over running each command separately.
		if (stmtBatch == null) {
			return new int[0];
			}
		else {
			if (conn.cn_hasJBatchCall)
				return executeBatch_Srv();
			else
				return executeBatch_Clnt();
			}
		}

	public Connection getConnection() throws SQLException {
		return conn;
	}

	@SuppressWarnings("nls")
	public boolean getMoreResults(int current) throws SQLException {
		/*
			current - Determines what happens to the current
					  result set:
		
					  CLOSE_CURRENT_RESULT -
						Current result set is closed
		
					  KEEP_CURRENT_RESULT -
						Keeps result set open
					
					  CLOSE_ALL_RESULTS -
						All open result sets closed
		*/

		if (current == java.sql.Statement.KEEP_CURRENT_RESULT)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getMoreResults(KEEP_CURRENT_RESULT)'"); //$NON-NLS-1$
		// CLOSE_CURRENT_RESULT and CLOSE_ALL_RESULTS both act like the no-argument form, which
		// closes the current result set.
		return getMoreResults();
	}

	@SuppressWarnings("nls")
	public ResultSet getGeneratedKeys() throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getGeneratedKeys()'"); //$NON-NLS-1$
	}

	@SuppressWarnings("nls")
	public int executeUpdate(
			String sql, 
			int autoGeneratedKeys
	) throws SQLException {

		// Only RETURN_GENERATED_KEYS is refused; any other value runs as a plain update.
		if (autoGeneratedKeys == java.sql.Statement.RETURN_GENERATED_KEYS) 
			throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'executeUpdate(sql, RETURN_GENERATED_KEYS)'"); //$NON-NLS-1$

		return executeUpdate(sql);
		}

	@SuppressWarnings("nls")
	public int executeUpdate(
			String sql, 
			int columnIndexes[]
	) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'executeUpdate(sql, columnIndexes[])'"); //$NON-NLS-1$
	}

	@SuppressWarnings("nls")
	public int executeUpdate(
			String sql, 
			String columnNames[]
	) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'executeUpdate(sql, columnNames[])'"); //$NON-NLS-1$
	}

	@SuppressWarnings("nls")
	public boolean execute(
			String sql, 
			int autoGeneratedKeys
	) throws SQLException {

		// Only RETURN_GENERATED_KEYS is refused; any other value runs as a plain execute.
		if (autoGeneratedKeys == java.sql.Statement.RETURN_GENERATED_KEYS) 
			throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'execute(sql, RETURN_GENERATED_KEYS)'"); //$NON-NLS-1$
		return execute(sql);
	}

	@SuppressWarnings("nls")
	public boolean execute(
			String sql, 
			int columnIndexes[]
	) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'execute(sql, columnIndexes[])'"); //$NON-NLS-1$
	}

	@SuppressWarnings("nls")
	public boolean execute(
			String sql, 
			String columnNames[]
	) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'execute(sql, columnNames[])'"); //$NON-NLS-1$
	}

	public int getResultSetHoldability() throws SQLException {
        return rsHoldability;
	}

	@SuppressWarnings("nls")
	private void check_stmt() throws SQLException {
		if (!isClosed && hStmt == 0) {
			try {

				hStmt = server.dbsv_cursor(hConn);
				}
			catch(DRVException e) {
				throw OPLMessage.makeException(server, hConn, 0, e);
				}
			catch(Exception e) {
				  throw OPLMessage.makeException(e);
				}

			if (hStmt == 0) {
                throw OPLMessage.makeException(server, hConn, OPLMessage.err_Could_not_obtain_statement_handle);
				}
			BufferCache.incStatement();
			conn.addHStmtToClose(hStmt);
			}

		if (isClosed == true) {
			throw OPLMessage.makeException(OPLMessage.err_noStmt);
			}
	}
	
	@SuppressWarnings("nls")
	protected boolean checkSelect(String sqlQry) {
		boolean isSelect = false; 

		StringTokenizer st = new StringTokenizer(sqlQry, " \t\n\r\f("); //$NON-NLS-1$
		String str = st.nextToken();

		if (str.equalsIgnoreCase("SELECT")) //$NON-NLS-1$
			isSelect = true; 

		return isSelect;
	}

	/**
	 * The delimiters include '{', '?' and '=', so both "call p(?)" and "{?= call p(?)}" yield CALL
	 * as their first token.
	 */
	protected boolean checkCallProc(String sqlQry) {
		boolean isCall = false; 

		StringTokenizer st = new StringTokenizer(sqlQry, " {?=\t\n\r\f"); //$NON-NLS-1$

		String str = st.nextToken();

		if (str.equalsIgnoreCase("CALL")) {
			isCall = true; 
		}


		return isCall;
	}

	@SuppressWarnings({"nls", "unused"})
	protected synchronized boolean execute_qry(
					    String sql,
						Vector parameters
					   ) throws SQLException {


		/*
		  Run the query, handling parameters if necessary
		*/

		if (rsSet != null) {
			// The previous result and counts are cleared before running, so a failure below leaves
			// no stale result behind.
			rsSet.close();
		}
		rsSet = null;
		rsMetaData = null;
		rowsProcessed = 0;

		Executejres	exRes;
		Coldesc [] coldesc = null;
		boolean fetchBuffered   = false;
		int     fetchSize       = rowSetSize;
		boolean needDataFetch	= false;

		// A null SQL keeps isSelect and isCallProc from the previous call.
		if (sql != null) {
			isSelect = checkSelect(sql);

			if (isSelect == false)
				isCallProc = checkCallProc(sql);
			else
				isCallProc = false;
		}

 		 // With fetchBufferSize -1 and a cursor, buffering is chosen only for a static cursor, or
 		 // for a keyset cursor with ksSize 0, and only when rowSetSize is 1; fetchSize is then
 		 // raised to 10.
 		 if (fetchBufferSize == -1)
 		   {
 			 if (useCursor == true)
			 {
 				 if ((rowSetSize == 1) && 
 					   (cursorModel == 3
 					     || (cursorModel == 1 && ksSize == 0)))
 				 {
    				  fetchSize = 10;
    				  fetchBuffered = true;
    				}
 			 }
 			 else
 			 {
 				if (rowSetSize == 1)
 				{
 					fetchBuffered = true;
 					}
 			 }
 		   }

		 // This rule applies regardless of fetchBufferSize. For example, a forward-only statement
		 // with rowSetSize 1 always buffers.
		 if (useCursor == false)
		 {
			 if (rowSetSize == 1)
			{
				fetchBuffered = true;
			}
		}
		// Parameters are packed before the server call, so a bad value type fails before anything
		// is sent.
		paramDataset pData = create_paramDataset(parameters);

		try {
			if (conn.cn_hasJCalls) {
				 exRes = server.dbsv_executej(hStmt, sql, pData.params, pData.params_desc, fetchSize);
				}
			else {
				 exRes = OPLUtility.dbsv_executej(server, conn, hStmt, sql, pData.params, pData.params_desc, fetchSize, cursorModel);
				}
			}
		catch(DRVException e) {
			if (e.errcode == 75)
				throw OPLMessage.makeException(OPLMessage.err_Server_doesnt_support_the_requested_ResultSet_type);				
			else
				throw OPLMessage.makeException(server, hStmt, hConn, e);
			}
		catch(Exception e) {
			  throw OPLMessage.makeException(e);
			}

		// Status 0 continues and STS_OUT_PARAMS marks output values as pending; 75 and every other
		// status throw.
		switch (exRes.sts) {
			case 75:
				throw OPLMessage.makeException(OPLMessage.err_Server_doesnt_support_the_requested_ResultSet_type);
			case 0:
			  break;
			case OPLUtility.STS_OUT_PARAMS:
			  needDataFetch = true;
			  break;
			default:
			  throw OPLMessage.makeException(server, hStmt, hConn, new DRVException(exRes.sts));
		   }

		if (pData.params != null) {
			pData.params.close();
			}

		int resultRowSetSize;
		// When buffering, the server's row-set size goes only to the new result set; otherwise it
		// also replaces rowSetSize for later executions.
		if(fetchBuffered)
			resultRowSetSize = exRes.rowSetSize;
		else
			resultRowSetSize = rowSetSize = exRes.rowSetSize;

		rowsProcessed =	exRes.rowsProcessed;
		rowsProcessed = (rowsProcessed < 0) ? 0 : rowsProcessed;

		// Output params description
		this.parDesc = exRes.parDesc;

		Coldesc[] currDesc = exRes.colDesc;

		// A SELECT always exposes its columns. A procedure call with no pending output fetch
		// exposes them unless the first label begins with '*I', '*O', '*B' or '*U'; a label of one
		// character counts as data.
		if (isSelect)
			coldesc = exRes.colDesc;
		else
		   if (isCallProc && needDataFetch == false && currDesc != null && currDesc.length > 0)
		   {
			   
				if (currDesc[0].label.length() > 1) {
					char ch1 = currDesc[0].label.charAt(0);
					char ch2 = currDesc[0].label.charAt(1);
					if (!(ch1 == '*' && (ch2 == 'I' || ch2 == 'O' || ch2 == 'B' || ch2 == 'U'))) {
						coldesc = exRes.colDesc;
					}
				}
				else {
					coldesc = exRes.colDesc;
				}
		   }
		   
		if (coldesc != null && coldesc.length > 0) {
			rsMetaData = new OPLResultSetMetaData(coldesc);
			rsSet = new OPLResultSet(server, conn, this, hStmt, rsMetaData, ksSize, resultRowSetSize, fetchBuffered);
		}

		/*
		  At this point we have thrown an exception or else
		  have a valid executejr
		*/

		existsMoreResults = true;

		// Output values are fetched unless the connection reports cn_spOutDeferFetch and the
		// server did not mark them as pending. They are never fetched here while a result set is
		// open.
		if (conn.cn_spOutDeferFetch == false || (conn.cn_spOutDeferFetch == true && needDataFetch == true)) {
			if (hasOutputParameters == true && parDesc != null && conn.cn_hasJCalls && rsSet == null)
				fetch_OutParams();
			}
	
		if (rsSet != null)
			return true;
		else
			return false;
	}

	/**
	 * Decides which parameters are inputs, builds one Coldesc per input and one Bindesc per
	 * parameter, then fills a one-row Dataset with the input values in parameter order. With no
	 * parameters, both fields of the returned paramDataset are null.
	 */
	protected paramDataset create_paramDataset(
			Vector params
	) throws SQLException {

		Dataset dtParams 				= null;
		Bindesc bindesc[]           	= null;
		paramDataset pData				= null;

		int ntries 						= params != null ? params.size() : 0;

		if (ntries > 0)	{
			Coldesc cbuff[]			= null;
			Parameter par 			= null;
			int ncols				= 0;
			int i;

			/*
				To ensure that the parDesc and parameter operations match up
				go back through the list and perform the necessary check to 
				see which parameters will be used in the creation of the
				query buffer
			*/
			char p1, p2;
			// For a procedure call that has server-supplied descriptions, direction comes from the
			// label markers: '*I' and '*B' are inputs and every other label is output only. Having
			// more descriptions than parameters is an error.
			if (isCallProc == true && parDesc != null && isClntClassify == false) {
				if (parDesc.length > params.size()) {
					throw OPLMessage.makeException(OPLMessage.err_Wrong_number_of_parameters);
				}
				for (int id = 0; id < Math.min(parDesc.length, params.size()); id++) {
					String s = parDesc[id].label;
					p1 = (s.length() > 1) ? s.charAt(0) : 0;
					p2 = (s.length() > 1) ? s.charAt(1) : 0;
					if (p1 == '*' && (p2 == 'I' || p2 == 'B')) {
						ncols++;
						par = (Parameter) params.get(id);
						par.input = true;
					}
					else {
						par = (Parameter) params.get(id);
						par.input = false;
					}
				}
			}
			else {
				// In this case usage codes 0, 1 and 2 count as input, and any other code, such as
				// 4, does not.
				for (int i0 = 0; i0 < params.size(); i0++) {
					par = (Parameter) params.get(i0);
					// usage: 0 unknown, 1 input, 2 input/output
					switch (par.usage) {
						case 0:
						case 1:
						case 2:
							ncols++;
							par.input = true;
							break;
						default:
							par.input = false;
							break;
					}
				}
			}

			/*
				Regenerate the cbuff & bindesc structures

				which remove output only parameters
			*/

			cbuff = new Coldesc[ncols];
			// bindesc covers every parameter, output ones included, while cbuff holds only inputs.
			// For example, parameters (in, out, inout) give 3 Bindesc entries and 2 Coldesc
			// entries.
			bindesc = new Bindesc[ntries];
		    int cbuffcnt = 0;


			for (i = 0; i < ntries; i++) {
				par  = (Parameter) params.get(i);
				
				int actualLen = par.length;

				/* If we're binding a Unicode stream as a long varchar, divide the
				 * length by two (it is a byte count, not a character count).
				 * */
				if (par.sqlType == Types.LONGVARCHAR && par.typeStream == 3) {
					actualLen = actualLen / 2;
				}
				
				Coldesc cdesc = new Coldesc(par.sqlType, actualLen);

				Bindesc obdesc = new Bindesc();
				obdesc.sqlType = cdesc.sqlType;
				obdesc.cType = OPLUtility.fetchType2SQLCType(cdesc.fetchType);
				obdesc.precision = cdesc.precision;
				obdesc.scale = (short) par.scale;
				// An unspecified usage of 0 is bound as input (1).
				obdesc.usage = (short) (par.usage == 0 ? 1 : par.usage);

				bindesc[i] = obdesc;

				if (par.input)
					cbuff[cbuffcnt++] = cdesc;
			}


			// One row is allocated. vcnt advances only for input parameters, so each value lands
			// in the column built from it above.
			dtParams = Dataset.getEmpty(1, cbuff, conn.cn_hasParamOp);
			int vcnt = 0;

			for (i = 0; i < ntries; i++) {
				par  = (Parameter) params.get(i);

				if (par.input  == false)
					continue;

				OPLVar var  = dtParams.getVar(server, hStmt, 0, vcnt++, conn);

				// A null value leaves the column as getEmpty created it, and vcnt has already
				// advanced past it.
				if (par.value == null)
					continue;

				/*
				  jType: 1 String, 2 Boolean, 3 Number, 4 Long, 5 BigDecimal, 6 Float, 7 Double,
				  8 byte[], 9 Date, 10 Time, 11 Timestamp, 12 stream, 15 Blob, 16 Clob
				*/
				switch (par.jType) {
		            case 1       :
		            	 	var.setString((String) par.value);
			              	break;
		            case 2       :
		            		var.setBoolean(((Boolean) par.value).booleanValue());
			        	 	break;
		            case 3       :
		            	 	var.setInt(((Number) par.value).intValue());
			              	break;
		            case 4       :
		            	 	var.setLong(((Long) par.value).longValue());
			              	break;
		            case 5       :
		            	 	var.setBigDecimal((java.math.BigDecimal) par.value);
			              	break;
		            case 6       :
		            	 	var.setFloat(((Float) par.value).floatValue());
			              	break;
		            case 7       :
		            	 	var.setDouble(((Double) par.value).doubleValue());
			              	break;
		            case 8       :
		            	 	var.setBytes((byte[]) par.value);
			              	break;
		            case 9       :
		            	 	var.setDate((Date) par.value);
			              	break;
		            case 10      :
		            	 	var.setTime((Time) par.value);
			              	break;
		            case 11      :
		            	 	var.setTimestamp((Timestamp) par.value);
			              	break;
		            case 12      :
					
						// typeStream: 1 ascii, 2 binary, 3 unicode, 4 character
						switch (par.typeStream) {
							// Each stream setter receives the original length. Only the column
							// description above uses the halved length for Unicode streams.
							case 1:
							  	  var.setAsciiStream((InputStream) par.value, par.length);
								  break;
							case 2:
							  	  var.setBinaryStream((InputStream) par.value, par.length);
								  break;
							case 3:
							  	  var.setUnicodeStream((InputStream) par.value, par.length);
								  break;
							case 4:
					          	  var.setCharacterStream((Reader) par.value, par.length);
								  break;
							default:
					          throw OPLMessage.makeException(OPLMessage.err_Unsupported_type_of_stream);
						   }
						break;
					case 15      :
		            	 	var.setBlob((Blob) par.value);
			              	break;
					case 16      :
		            	 	var.setClob((Clob) par.value);
			              	break;

		            default           :
			          throw OPLMessage.makeException(OPLMessage.err_Unknown_type_of_object);
					}

			}
		}

		pData = new paramDataset();
		pData.params = dtParams;
		pData.params_desc = bindesc;

		return pData;
	}

	/**
	 * Pairs the input dataset with the per-parameter bind descriptions for one execution.
	 */
	protected class paramDataset {
		protected Dataset params;
		protected Bindesc [] params_desc;
	}

	/**
	 * One bound parameter. jType selects the setter in create_paramDataset, and fetch_OutParams
	 * rewrites it to match whatever value it stores.
	 */
	protected class Parameter {

			protected Object	value;
			protected int		sqlType 	   	= Types.VARCHAR;
			protected int		scale;
			protected int		usage   	   	= 0;
			protected int		length;
			protected int	    typeStream;
			protected int		jType			= 1; 
			protected boolean   input;

			/**
			 * Combines repeated registrations: input followed by output, or output followed by
			 * input, becomes inout (2), and from 0 the new usage is taken as given. A current
			 * usage of 2, or any other code, stays unchanged. For example, 1 then 4 gives 2, and 4
			 * then 4 stays 4.
			 */
			protected void setParamUsage(int newUsage) {
				/*
					Determine whether a parameter was specified as
					input (1), output (4) or inout (2)
				*/
				switch(usage) {
					case 4:
						if (newUsage == 1) 
							usage = 2;
						else 
							usage = newUsage;
						break;
					case 0:
						usage = newUsage;
						break;
					case 1:
						if (newUsage == 4)
							usage = 2;
						else 
							usage = newUsage;
						break;
				}
			}
	}

	/**
	 * Holds the SQL and parameter list for one batch entry; entries from addBatch carry null
	 * parameters.
	 */
	protected class BatchCmd {
		protected String sql;
		protected Vector parameters;

		protected BatchCmd(String sql, Vector parameters ) {
			this.sql = sql;
			this.parameters = parameters;
		}
	}

	/**
	 * Fetches the single row of output values and copies it, in order, into the Parameter objects
	 * whose parDesc label marks output ('*O' or '*B'). From the first '*U' label onward, that
	 * entry and every later one is judged by usage 2 or 4 instead. Nothing is copied unless
	 * exactly one row with at least one column came back.
	 */
	private void fetch_OutParams() throws SQLException {

	Fetchprocjres fetchRes;
				
		try {
			fetchRes = server.dbsv_fetchprocj(hStmt);
			}
		catch(DRVException e) {	
			throw OPLMessage.makeException(server, hStmt, hConn, e);
			}
		catch(Exception e) {	
			  throw OPLMessage.makeException(e);
			}

		if (fetchRes == null)
			return;

		Dataset rsout = fetchRes.fetchdata;

		if (rsout == null || rsout.nCols <= 0 || rsout.nRows != 1)
			return;

		/*
		   Walk through paramDesc looking for Output params
		*/

		int curParam			= 0;
		Parameter param   		= null;
		boolean isOutput		= false;
		boolean afterUnknown	= false;

		for (int i = 0; i < parDesc.length; i++) {

			isOutput = false;

			if (afterUnknown == false) {
				String s = parDesc[i].label; 
				char p1 = (s.length() > 1) ? s.charAt(0) : 0;
				char p2 = (s.length() > 1) ? s.charAt(1) : 0;
				if (p1 == '*' && (p2 == 'O' || p2 == 'B')) {
					isOutput = true;
					param = (Parameter) parameters.get(i);
				}
				if (p1 == '*' && p2 == 'U') {
					afterUnknown = true;
				}
			}

			/*
				If afterUnknown == true then check each param to
				see whether it is output
			*/
			if (afterUnknown == true) {
				param = (Parameter) parameters.get(i);
				if (param.usage == 2 || param.usage == 4)
					isOutput = true;
			}

			if (isOutput == true && param != null) {

				// curParam counts only output entries, so the n-th output parameter reads the n-th
				// column of the row.
				OPLVar var = rsout.getVar(server, hStmt, 0, curParam++, conn);

				if (var.isNull())
					param.value = null;
				else {

					/*
					   Copy the data into the JDBC field, using the
					   getxxx funtions in this call to determine the
					   data type and conversion to the JDBC type
					*/

					switch(OPLUtility.OdbcTypeToJdbc(param.sqlType)) {
						case Types.BIT:
							param.value = new Boolean(var.getBoolean());
							param.jType = 2;
							break;
						case Types.TINYINT:
						case Types.SMALLINT:
						case Types.INTEGER:
							param.value = new Integer(var.getInt());
							param.jType = 3;
							break;
						case Types.BIGINT:							
							param.value = new Long(var.getLong());
							param.jType = 4;
							break;
						case Types.REAL:
							param.value = new Float(var.getFloat());
							param.jType = 6;
							break;
						case Types.FLOAT:
						case Types.DOUBLE:
							param.value = new Double(var.getDouble());
							param.jType = 7;
							break;
						case Types.CHAR:
						case Types.VARCHAR:
						case Types.LONGVARCHAR:
							param.value = var.getString();
							param.jType = 1;
							break;
						case Types.BINARY:
						case Types.VARBINARY:
						case Types.LONGVARBINARY:
			  				param.value = var.getBytes();
							param.jType = 8;
							break;
						case Types.DATE:
			  				param.value = var.getDate();
							param.jType = 9;
							break;
						case Types.NUMERIC:
						case Types.DECIMAL:
			  				// NUMERIC and DECIMAL come back as jType 5 (BigDecimal).
			  				param.value = var.getBigDecimal();
							param.jType = 5;
							break;
                        case Types.TIME:
			  				param.value = var.getTime();
							param.jType = 10;
							break;
						case Types.TIMESTAMP:
			  				param.value = var.getTimestamp();
							param.jType = 11;
							break;
						default:
				 	 		param.value = var.getString();
							param.jType = 1;
							break;
					}
				}
			}
		}
	}

	/**
	 * Runs each queued command through execute_qry in order. It refuses a SELECT before it runs,
	 * and refuses any command that produced a result set after it has run. On the first
	 * SQLException, the counts of the commands that completed are wrapped in a
	 * BatchUpdateException, and the queue is cleared on both success and failure.
	 */
	@SuppressWarnings("nls")
	private int[] executeBatch_Clnt() throws SQLException {

		SQLException exc = null;
		int nCnt = stmtBatch.size(); 
		int updCnt[] = new int[nCnt];
		int i = 0;


		try {
			for (i = 0; i < nCnt; i++) {
				BatchCmd cmd = (BatchCmd) stmtBatch.get(i);
				
				if (cmd.sql != null) {
					if (checkSelect(cmd.sql)) {
						throw OPLMessage.makeException(OPLMessage.err_Only_DDL_and_DML_command_can_be_executed);
					}
				}
				else if (isSelect) {
					throw OPLMessage.makeException(OPLMessage.err_Only_DDL_and_DML_command_can_be_executed);
				}
				
				execute_qry(cmd.sql, cmd.parameters);

				if (rsSet != null) {
					rsSet = null;
					rsMetaData = null;
					throw OPLMessage.makeException(OPLMessage.err_Result_set_returned_for_batch_update);
					}
				else {
					updCnt[i] = getUpdateCount(); 
					}
				}
			}
		catch(SQLException e) {
			// i is the index of the failing command, so exactly i earlier counts are kept; a
			// failure on the third of five commands reports two counts.
			int updCntOK[] = new int[i];
			System.arraycopy(updCnt, 0, updCntOK, 0, i);
			exc = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), updCntOK);
		}

		stmtBatch.clear();

		if (exc != null) {
			throw exc;
			}
		else
			return updCnt;
		}

	@SuppressWarnings("nls")
	private int[] executeBatch_Srv() throws SQLException {

		Executebatchres brs;
		SQLException exc = null;       
		int upd[]        = null;
		int nCnt = stmtBatch.size();
		Batch[] batches  = new Batch[nCnt];
		
		for (int i = 0; i < nCnt; i++) {
			try {
				BatchCmd cmd = (BatchCmd) stmtBatch.get(i);
				paramDataset pData =create_paramDataset(cmd.parameters);
				batches[i] = new Batch(cmd.sql, pData.params_desc, pData.params);
			}
			catch(SQLException e) {
				upd	 = new int[0];
				exc	 = new BatchUpdateException(e.getMessage(), e.getSQLState(), e.getErrorCode(), upd);
				stmtBatch.clear();
				throw exc;
			}
		}            
		
		try {
			brs = server.dbsv_executebatchj(hStmt, batches);
		}
		catch(Exception e) {
			exc	 = OPLMessage.makeException(e);
			upd	 = new int[0];
			for (int i = 0; i < nCnt; i++) {
				if (batches[i].parameters != null) {
					batches[i].parameters.close();
				}
				batches[i] = null;
			}
			exc	 = new BatchUpdateException(exc.getMessage(), exc.getSQLState(), exc.getErrorCode(), upd);
			stmtBatch.clear();
			throw exc;					
		}
		
		for (int i = 0; i < nCnt; i++) {
			if (batches[i].parameters != null) {
				batches[i].parameters.close();
			}
			batches[i]=null;
		}
		upd = brs.results;
		// A non-zero batchError still delivers the server's per-command counts, inside the
		// BatchUpdateException thrown below.
		if(brs.batchError != 0) {
			exc =OPLMessage.makeException(server,hStmt,hConn,new DRVException(brs.batchError));
		}
		stmtBatch.clear();	

		if (exc != null) {
			throw new BatchUpdateException(exc.getMessage(), exc.getSQLState(), exc.getErrorCode(), upd);
			}
		
		return upd;
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Delegates to OPLUtility.unwrap with this statement as the object to unwrap.
		return OPLUtility.unwrap(this, iface);
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		// True for any class or interface this object is an instance of; null gives false.
		return iface != null && iface.isInstance(this);
	}

	public boolean isClosed() throws SQLException {
		return isClosed;
	}

	public void setPoolable(boolean poolable) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'setPoolable()'");
	}

	public boolean isPoolable() throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'isPoolable()'");
	}

	public void closeOnCompletion() throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'closeOnCompletion()'");
	}

	public boolean isCloseOnCompletion() throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'isCloseOnCompletion()'");
	}
}
