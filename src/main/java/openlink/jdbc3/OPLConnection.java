/*
 * Implements a JDBC Connection on top of a remote agent link that OPLClientConn.connectAgent opens
 * and hands back as an Api object plus a connection handle. The constructor works out what the
 * server can do, either from one capability string or from separate queries, and stores the
 * answers in the cn_ fields. Most public methods first call check_conn, then either read or write
 * a numeric setting through OPLUtility or call a dbsv_ method on the agent, turning DRVException
 * and other failures into SQLException. Statement handles registered through addHStmtToClose are
 * ended by close, which then disconnects the agent and zeroes hConn so that every later guarded
 * call throws.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.sql.Savepoint;
import java.sql.Statement;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

public class OPLConnection implements Connection {

	private Driver drv;		// Our venerable driver

	/**
	 * Created on the first getMetaData call and returned by later calls.
	 */
	private DatabaseMetaData meta;

	private Api server;		// our connection back to the server agent
	/**
	 * Copied from the static OPLClientConn.hmap straight after connectAgent, because that static
	 * is shared by all connections; disconnectAgent writes it back into the broker before
	 * unmapping.
	 */
	private int hMap;
    private String url;
	private String hostname;
    /**
     * The caller's connection properties, passed unchanged to every statement and to the metadata
     * object.
     */
    private Properties connOptions;
    /**
     * Starts at -1, which is not TRANSACTION_NONE, so the first setTransactionIsolation call never
     * switches autocommit off on its own.
     */
    private int txn_isolation = -1;
	/**
	 * Counter for unnamed savepoints; each setSavepoint() call raises it by one before building
	 * the name.
	 */
	private int savepoint_id;
	
	/**
	 * Zero means closed: close sets it to 0, and check_conn rejects every guarded call after that.
	 */
	protected int hConn;	// our connection handle, mapped back to the server
	protected Map map = null;

    /* stmtsToClose is a hashtable of Integer objects that represent
     * all open HSTMTs on the server.  It is needed in case the client
     * calls connection.close() which will not close outstanding statements
     * and result sets - so we close them ourselves
     */
    private Hashtable stmtsToClose;

	protected String charSet = null;

	protected int fetchBufferSize; /* -1 means not set by user */
	/**
	 * These capability fields are filled in by the constructor and stay false or 0 when the server
	 * does not report the feature.
	 */
	protected boolean cn_hasScrlCurs;
	protected boolean cn_hasJCalls;
	protected boolean cn_hasExecute2;
	protected boolean cn_hasDynMixCurs;
	protected int cn_hasParamOp;
	protected boolean cn_hasUnicode;
	protected boolean cn_hasJBatchCall;
	/**
	 * Stays -1 until it is read from the capability string or queried; getHoldability and
	 * setHoldability compare it with the SQL_CB_ constants.
	 */
	protected int cn_crsCommitBehavior;
	protected boolean cn_hasSavepoints;
	protected boolean cn_spOutDeferFetch;
	protected boolean cn_hasNamedParams;

	/**
	  * finalize method : Called by the Garbage Collector
	  *
	  * Used to close this JDBC and frees up
	  * all resources.
	  */

	public synchronized void finalize() throws Throwable 
	{
		// close returns at once when hConn is already 0; decConnection matches the incConnection
		// made at the end of the constructor.
		close();
		BufferCache.decConnection();
	}

	protected void addHStmtToClose(int hstmt)
	{
	    try {
		    // The boxed handle is stored as both key and value, so registering the same handle
		    // twice leaves one entry.
		    Integer hs = new Integer(hstmt);
			stmtsToClose.put(hs, hs);
		} catch (Exception e) {
			// just in case we get a problem - ignore
		}
	}

	protected void removeHStmtFromClose(int hstmt)
	{
	    try {
			// Removing a handle that was never registered does nothing.
			stmtsToClose.remove(new Integer(hstmt));
		} catch (Exception e) {
			// just in case we get a problem - ignore
		}
	}

    /**
     * Opens the agent link, then probes capabilities; each failure that is not ignored disconnects
     * the agent that was just opened before the exception goes back to the caller.
     */
    protected OPLConnection(String hostname, int port, Properties para, String url)
	throws SQLException, IOException
    {
		OPLClientConn oclientcon = null;
		this.url = url;
		this.connOptions = para;

	    charSet = para.getProperty("CHARSET");
	    boolean unicode = OPLUtility.convString2Boolean(para.getProperty("UNICODE", ""));
	    // When UNICODE is true, any CHARSET property is replaced by UTF8, and the unicode flag
	    // also reaches connectAgent.
	    if (unicode)  charSet = "UTF8";
		oclientcon = OPLClientConn.connectAgent(hostname, port, para, charSet, unicode);
	
		hConn = oclientcon.hConn;
	   
		this.server = oclientcon.agent;
		this.hostname = hostname;
		// Must be read right after connectAgent, before another connection changes the shared
		// static.
		hMap = OPLClientConn.hmap;
		String capabilities = null;
		int version = 0;
		
		/* If the DM has the getInfo-Function call available then go for these first ones */
		cn_crsCommitBehavior = -1;
		// cn_hasJCalls is set as soon as the string query succeeds, even when the string turns out
		// to be too short to parse.
		try {
             	  	capabilities = OPLUtility.getStringInfo(server, hConn, 553713680);
			cn_hasJCalls = true;
		} catch (SQLException e){
		}

		// A missing or short capability string (under 12 characters) means the flags cannot be
		// read from it, so each capability is queried one at a time instead. In that case version
		// stays 0, so the version < 1001 option below is also set.
		if (capabilities==null || capabilities.length() < 12) {
		   	// Only the scrollable-cursor and mixed-cursor queries can reach the outer catch;
		   	// failures of the other two queries are swallowed by their own inner catches.
		   	try {
					if (OPLUtility.getIntegerInfo(server,hConn, 570490886) != 0)
					{
			    		cn_hasScrlCurs = true;
					}

				try	{
					if (OPLUtility.getIntegerInfo(server,hConn, 570490894) != 0)
					{
			    		cn_hasExecute2 = true;
					}
				} catch(Exception e) {}

				// Mixed cursors are asked about only when scrollable cursors were reported, so
				// this flag stays false without them.
				if (cn_hasScrlCurs && OPLUtility.getIntegerInfo(server,hConn, 570490888) != 0)
				{
			    	cn_hasDynMixCurs = true;
				}

				try	{
					if (OPLUtility.getIntegerInfo(server,hConn, 570490884) != 0)
					{
			    		cn_hasParamOp = 1;
					}
				} catch (Exception ex) {}
		     } catch (SQLException e)
		      {
			        // A SQLException here disconnects the agent before it is rethrown, so a failed
			        // constructor leaves no mapped session behind.
			        oclientcon.disconnectAgent(server, hMap);
			        throw e;
		     }
		}
		else {
		     // Worked example of the capability string: the first three digits are the major part
		     // and characters 4-6 the minor, so "001.002..." gives version = 1*1000 + 2 = 1002.
		     // Characters 8 onward are one-character flags, where '1' means the feature is
		     // present.
		     version = Integer.parseInt(capabilities.substring(0,3)) * 1000;
		     version += Integer.parseInt(capabilities.substring(4,7));

		     // Characters 8 to 11 are read in every case, since the length check above guarantees
		     // at least 12 characters.
		     if (capabilities.charAt(8) == '1') cn_hasScrlCurs=true;
		     if (capabilities.charAt(9) == '1') cn_hasExecute2=true;
		     if (capabilities.charAt(10)== '1') cn_hasParamOp    =1;
		     if (capabilities.charAt(11)== '1') cn_hasDynMixCurs=true;
		     // For example, "001.000" gives version 1000, so the deferred-fetch flag is asked for
		     // separately; from 1001 on, a thirteenth character answers it instead.
		     if (version >= 1001 && capabilities.length() >= 13) {
			if (capabilities.charAt(12) == '1') cn_spOutDeferFetch=true;
		     } else {
		   	try	{
					if (OPLUtility.getIntegerInfo(server,hConn, 570490885) != 0)
					{
			    		cn_spOutDeferFetch = true;
					}
			} catch(Exception e) {}
		     }	
		     // Characters 13 to 16 are read only when the version is at least 1002 and the string
		     // is at least 17 characters long; otherwise cn_crsCommitBehavior stays -1 and is
		     // queried just below.
		     if (version >= 1002 && capabilities.length() >= 17) {
		     	if (capabilities.charAt(13) == '1') {
				 // Batch calls are turned on only when the agent is an RPCApi.
				 if (server instanceof RPCApi)
			     		cn_hasJBatchCall=true;
				else
			     		cn_hasJBatchCall=false;
			     }
		     	// Character 14 is a single digit, so the commit behaviour parsed from the string
		     	// is always between 0 and 9.
		     	cn_crsCommitBehavior = Integer.parseInt(capabilities.substring(14,15));   
		     	if (capabilities.charAt(15) == '1') cn_hasSavepoints=true;   
		     	if (capabilities.charAt(16) == '1') cn_hasNamedParams=true;   
		     }
		}

		
		// servers older than version 1001 need this option set
		if (version < 1001)
        {
            try {
                OPLUtility.setIntegerInfo(server,hConn, 570490892, 3);
            } catch(Exception e) { }
        }
		// Reached when the string path did not set the value, meaning the per-query path or a
		// version below 1002; failure here also disconnects before rethrowing.
		if (cn_crsCommitBehavior < 0) {
          	    try { 
			   cn_crsCommitBehavior  = OPLUtility.getIntegerInfo(server,hConn, 570687511);
	        } catch (SQLException e) {
			   oclientcon.disconnectAgent(server, hMap);
			   throw e;
	        }	       	
       	}


		// The short name DLF takes precedence, and DEFERLONGFETCH is read only when DLF is absent.
		String sDeferLongFetch = para.getProperty("DLF");
		if (sDeferLongFetch == null) sDeferLongFetch = para.getProperty("DEFERLONGFETCH");
		boolean bDeferLongFetch = OPLUtility.convString2Boolean(sDeferLongFetch);

		// Failure to enable deferred long fetch is ignored, and the connection goes on without it.
		if (bDeferLongFetch) {
			try {
				OPLUtility.setIntegerInfo(server,hConn, 570490895, 1);
		    } catch(Exception e) { }
	   	}

		if (unicode)
		{
           // Unicode mode needs the server to report exactly 1 here. If it does not, the agent
           // that was just opened is disconnected and the constructor throws.
           if (OPLUtility.getIntegerInfo(server,hConn, 570490899) != 1)
                {
                    oclientcon.disconnectAgent(server, hMap);
                    throw OPLMessage.makeException(OPLMessage.err_DBMS_agent_doesn_t_support_the_unicode_feature);
                }
           cn_hasUnicode = true;
		}

		try{
		      // FBS takes precedence over FETCHBUFFERSIZE. When both are missing, parseInt(null)
		      // throws NumberFormatException, so fetchBufferSize becomes -1, as it does for text
		      // that is not a number.
		      String sBufSize = this.connOptions.getProperty("FBS");
		      if(sBufSize == null) sBufSize = this.connOptions.getProperty("FETCHBUFFERSIZE");
              fetchBufferSize = Integer.parseInt(sBufSize);
	    } catch(NumberFormatException nfe) {
	        fetchBufferSize = -1;
	    }
		// Counted only once the whole constructor has succeeded, since every earlier failure
		// throws before reaching here.
		BufferCache.incConnection();	    
		stmtsToClose = new Hashtable(100);
    }


    /**
     * Uses forward-only, read-only cursors and the holdability that the server's commit behaviour
     * implies.
     */
    public synchronized Statement createStatement()  throws SQLException
	{ 
		check_conn();
		return new OPLStatement(server, this, connOptions, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, getHoldability(), true);
	}
  
    public synchronized PreparedStatement prepareStatement( String sql ) throws SQLException
	{ 
		check_conn(); 
		return new OPLPreparedStatement(server, this, sql, connOptions, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY, getHoldability());
	}
	public synchronized CallableStatement prepareCall( String sql ) throws SQLException
	{ 
		check_conn(); 
		return new OPLCallableStatement(server, this, sql, connOptions, ResultSet.TYPE_FORWARD_ONLY,ResultSet.CONCUR_READ_ONLY, getHoldability());
	}
	/**
	 * A null translation from the server is treated as an error rather than returned.
	 */
	public synchronized String nativeSQL( String SQLquery ) throws SQLException
	{ 
		String sql;
		check_conn();
        sql = null;
		try {
					sql = server.dbsv_nativesql(hConn,SQLquery);
		}
		catch (DRVException exr) { throw OPLMessage.makeException(server, hConn, 0, exr); }
		catch (Exception ex) { throw OPLMessage.makeException(ex); }
		if (sql == null) { throw OPLMessage.makeException(server, hConn, OPLMessage.err_Could_not_translate_statement); }
		return sql;
	}
	
	/**
	 * Autocommit is stored on the server as 1 or 0 under one info code, and getAutoCommit reads
	 * the same code back.
	 */
	public synchronized void setAutoCommit( boolean autoCommit ) throws SQLException
	{ 
				check_conn(); 
				OPLUtility.setIntegerInfo(server, hConn, 570621952, autoCommit?1:0);
	}

	public synchronized boolean getAutoCommit() throws SQLException
	{ 
				check_conn();
				return (OPLUtility.getIntegerInfo(server, hConn, 570621952)) != 0;
	}

	public synchronized void commit() throws SQLException
    	{
        	check_conn();
            try {   server.dbsv_commit(hConn);  }
        	catch (DRVException dre)  { throw OPLMessage.makeException(server, hConn, 0, dre); }
        	catch (Exception ex) { throw OPLMessage.makeException(ex); }
    	}

	public synchronized void rollback() throws SQLException
    	{
                check_conn();
		try {   server.dbsv_rollback(hConn);    }
		catch (DRVException dre)  {
			throw OPLMessage.makeException(server, hConn, 0, dre);
		} catch (Exception ex) {
			throw OPLMessage.makeException(ex);
		}
        }


	/**
	 * Ends every registered server cursor, ignoring individual failures, then disconnects the
	 * agent and zeroes hConn. A second call returns immediately.
	 */
	public synchronized void close() throws SQLException {
       
		if (hConn == 0)
			return;
	   	Enumeration e = stmtsToClose.elements();
           while (e.hasMoreElements())
		    {
		        // The stored Integer is unboxed to the raw statement handle passed to
		        // dbsv_endcursor.
		        int hstmt = (Integer)e.nextElement();
				try
				{
                server.dbsv_endcursor(hstmt);
				}
				catch (Exception ex) {}
		    }
		    stmtsToClose.clear();

		// hConn is zeroed even when there is no agent, so the connection still counts as closed
		// afterwards.
		if (server != null)
			OPLClientConn.disconnectAgent(server, hMap);
            	hConn = 0;
	}

	public synchronized boolean isClosed() throws SQLException { return hConn == 0; }

	public synchronized DatabaseMetaData getMetaData()  throws SQLException { 
        	check_conn();
        	if (meta == null) {
            		meta = new OPLDatabaseMetaData(server, this, url, connOptions);
        	}
	    return meta;
	}

	public synchronized void setReadOnly( boolean readOnly ) throws SQLException { 
	    check_conn();
		OPLUtility.setIntegerInfo(server, hConn, 570621953, readOnly?1:0);
	}
	public synchronized boolean isReadOnly() throws SQLException { 
		check_conn();
		return (OPLUtility.getIntegerInfo(server, hConn, 570621953)) != 0;
	}

	/**
	 * A failure reported by the server is dropped, so the call returns normally whether or not the
	 * catalog changed.
	 */
	public synchronized void setCatalog( String catalog ) throws SQLException { 
		check_conn();
		try	{
	    		OPLUtility.setStringInfo(server, hConn, 553844845, catalog);
		} catch (SQLException e) {
		}
	}

	/**
	 * An empty catalog name and a failed query both come back as null.
	 */
	public synchronized String getCatalog() throws SQLException
        {
                String s = null;
                check_conn(); 
                try {
	        		s = OPLUtility.getStringInfo(server, hConn, 553713677);
						if (s != null && s.length() == 0)
							s = null;     
				}
			catch (SQLException e) {
				s = null;
			}  
		return s;
        }

	/**
	 * For example, moving from TRANSACTION_NONE to TRANSACTION_READ_COMMITTED first turns
	 * autocommit off, then sends the new level. Moving to TRANSACTION_NONE only turns autocommit
	 * on and sends no level.
	 */
	public synchronized void setTransactionIsolation( int level ) throws SQLException { 
		check_conn(); 
		if(level != Connection.TRANSACTION_NONE && txn_isolation == Connection.TRANSACTION_NONE)
		{
			setAutoCommit(false);
		}
		switch(level) 
		{
			case Connection.TRANSACTION_NONE:
				setAutoCommit(true);
				break;
			default:
				OPLUtility.setIntegerInfo(server, hConn, 570622060, level);
				break;
		}
		txn_isolation = level;
	}

	/**
	 * TRANSACTION_NONE is answered from the cached value, because that level is never sent to the
	 * server; every other case asks the server.
	 */
	public synchronized int getTransactionIsolation() throws SQLException { 
        int iso;
		check_conn(); 
		if(txn_isolation == Connection.TRANSACTION_NONE)		iso = Connection.TRANSACTION_NONE;
		else	iso = OPLUtility.getIntegerInfo(server, hConn, 570622060);
		return(iso);
	}

	/**
	 * Warnings are not collected, so this always returns null and clearWarnings has nothing to
	 * clear.
	 */
	public SQLWarning getWarnings()  throws SQLException  { return null; }

	public void clearWarnings()  throws SQLException  {}

	public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency) throws SQLException
		{ 
			check_conn(); 		
			return new OPLStatement(server, this, connOptions, resultSetType, resultSetConcurrency, getHoldability(), true);
		}
	public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
		{ 
			check_conn(); 
			return new OPLPreparedStatement(server, this, sql, connOptions, resultSetType, resultSetConcurrency, getHoldability());
		}
	public synchronized CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency) throws SQLException
		{ 
			check_conn(); 
			return new OPLCallableStatement(server, this, sql, connOptions, resultSetType, resultSetConcurrency, getHoldability());
		}

	/**
	 * Returns null until setTypeMap stores a map, and after that returns the stored map as given.
	 */
	public Map getTypeMap() throws SQLException 
		{
			return map;
		}
	public void setTypeMap(Map map) throws SQLException
		{
			this.map = map;
		}

  	/**
  	 * Holdability depends only on the server's cursor commit behaviour: preserve means cursors are
  	 * held over commit, and any other value, including -1, means they are closed.
  	 */
  	public synchronized int getHoldability() throws SQLException 
	{ 
		check_conn(); 
		if (cn_crsCommitBehavior == OPLDatabaseMetaData.SQL_CB_PRESERVE)
	    	return java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT;    
		return java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT;
	}
  	/**
  	 * Only checks that the requested mode matches what the commit behaviour allows and sends
  	 * nothing to the server. For example, with SQL_CB_PRESERVE, asking for CLOSE_CURSORS_AT_COMMIT
  	 * throws.
  	 */
  	public synchronized void setHoldability(int holdability) throws SQLException 
	{
		check_conn();
	   	switch (holdability) {
			case java.sql.ResultSet.HOLD_CURSORS_OVER_COMMIT:
      		         	if ( (cn_crsCommitBehavior == OPLDatabaseMetaData.SQL_CB_DELETE) || (cn_crsCommitBehavior == OPLDatabaseMetaData.SQL_CB_CLOSE) )
	       	                   	throw OPLMessage.makeExceptionV(OPLMessage.err_The_holdability_mode_XX_isnt_supported,
					      	                                   "'HOLD_CURSORS_OVER_COMMIT'");
				break;
			case java.sql.ResultSet.CLOSE_CURSORS_AT_COMMIT:
			   	if (cn_crsCommitBehavior == OPLDatabaseMetaData.SQL_CB_PRESERVE)
	       	                   	throw OPLMessage.makeExceptionV(OPLMessage.err_The_holdability_mode_XX_isnt_supported,
					      	                                   "'CLOSE_CURSORS_AT_COMMIT'");
				break;
			default:
				throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY,
					      	                                   "'holdability'", "'setHoldability()'");
		}
	}

	public synchronized Savepoint setSavepoint() throws SQLException
	{
		check_conn();
   	        	if (!cn_hasSavepoints) throw (OPLMessage.makeException(OPLMessage.err_DBMS_agent_doesn_t_support_the_savepoints_calls));
		// The counter rises before use, so the first unnamed savepoint is named SP1 and the second
		// SP2.
		savepoint_id++;
		String spname = new String("SP" + savepoint_id);
		// The second argument of dbsv_savepointj picks the operation: 0 when creating here, 1 from
		// rollback(Savepoint) and 2 from releaseSavepoint.
		try {   
	                    server.dbsv_savepointj(hConn, 0, spname);
		} catch (DRVException dre)  {
			throw OPLMessage.makeException(server, hConn, 0, dre);
		} catch (Exception ex) {
			throw OPLMessage.makeException(ex);
		}
	
		return new OPLSavepoint(savepoint_id, spname);
	}
	
	/**
	 * The caller's name goes to the server unchanged, and savepoint_id is not changed.
	 */
	public synchronized Savepoint setSavepoint(String name) throws SQLException
	{
		check_conn();
   	        	if (!cn_hasSavepoints) throw (OPLMessage.makeException(OPLMessage.err_DBMS_agent_doesn_t_support_the_savepoints_calls));
		try {   
	              server.dbsv_savepointj(hConn, 0, name);
		} catch (DRVException dre)  {
			throw OPLMessage.makeException(server, hConn, 0, dre);
		} catch (Exception ex) {
			throw OPLMessage.makeException(ex);
		}

		return new OPLSavepoint(name);
	}

	/**
	 * A savepoint that is not an OPLSavepoint causes a ClassCastException inside the try, which
	 * the generic catch turns into a SQLException.
	 */
	public synchronized void rollback(Savepoint savepoint) throws SQLException {
    	    check_conn();
   	    if (!cn_hasSavepoints) throw (OPLMessage.makeException(OPLMessage.err_DBMS_agent_doesn_t_support_the_savepoints_calls));
    	    try {   
                    server.dbsv_savepointj(hConn, 1, ((OPLSavepoint)savepoint).id);
	    } catch (DRVException dre)  {
		throw OPLMessage.makeException(server, hConn, 0, dre);
	    } catch (Exception ex) {
		throw OPLMessage.makeException(ex);
	    }
        }

	public synchronized void releaseSavepoint(Savepoint savepoint) throws SQLException
	{
                check_conn();
   	        if (!cn_hasSavepoints) throw (OPLMessage.makeException(OPLMessage.err_DBMS_agent_doesn_t_support_the_savepoints_calls));
	        try {   
	                server.dbsv_savepointj(hConn, 2, ((OPLSavepoint)savepoint).id);
		} catch (DRVException dre)  {
			throw OPLMessage.makeException(server, hConn, 0, dre);
		} catch (Exception ex) {
			throw OPLMessage.makeException(ex);
		}
	}

	/**
	 * A holdability other than the one getHoldability reports is rejected, so callers can only
	 * repeat the fixed mode.
	 */
	public synchronized Statement createStatement(int resultSetType, int resultSetConcurrency, int resultSetHoldability) throws SQLException{
		check_conn(); 
		if (resultSetHoldability != getHoldability())
		  throw OPLMessage.makeExceptionV(OPLMessage.err_Unsupported_XX_mode, "'resultSetHoldability'");
		return new OPLStatement(server, this, connOptions, resultSetType, resultSetConcurrency, resultSetHoldability, true);
	}

	public synchronized PreparedStatement prepareStatement(String sql, int resultSetType, int resultSetConcurrency,int resultSetHoldability) throws SQLException{
		check_conn(); 
		if (resultSetHoldability != getHoldability())
		  throw OPLMessage.makeExceptionV(OPLMessage.err_Unsupported_XX_mode, "'resultSetHoldability'");
		return new OPLPreparedStatement(server, this, sql, connOptions, resultSetType, resultSetConcurrency, resultSetHoldability); 
	}
	
	public synchronized CallableStatement prepareCall(String sql, int resultSetType, int resultSetConcurrency,int resultSetHoldability) throws SQLException{
		check_conn(); 
		if (resultSetHoldability != getHoldability()) 
		  throw OPLMessage.makeExceptionV(OPLMessage.err_Unsupported_XX_mode, "'resultSetHoldability'");
		return new OPLCallableStatement(server, this, sql, connOptions, resultSetType, resultSetConcurrency,resultSetHoldability); 
	}

	/**
	 * Only RETURN_GENERATED_KEYS is refused; any other value gives a plain forward-only, read-only
	 * statement.
	 */
	public synchronized PreparedStatement prepareStatement(String sql, int autoGeneratedKeys) throws SQLException
	{ 
	    check_conn();
        if (autoGeneratedKeys == Statement.RETURN_GENERATED_KEYS)
            throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented,
	                                        "'prepareStatement(sql, RETURN_GENERATED_KEYS)'");
		return new OPLPreparedStatement(server, this, sql, connOptions, ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY, getHoldability());  
	}
	
	public synchronized PreparedStatement prepareStatement(String sql, int[] columnIndexes) throws SQLException
	{
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented,
	                                        "'prepareStatement(sql, columnIndexes[])'");		
	}

	public synchronized PreparedStatement prepareStatement(String sql, String[] columnNames) throws SQLException
	{
        throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented,
	                                        "'prepareStatement(sql, columnNames[])'");
	}

	/**
	 * Check that the connection is still established
	 * before the latest operation
	 */
	private void check_conn() throws SQLException
   {
		// Every guarded method calls this first, so using the connection after close throws
		// err_noConn.
		if ( hConn == 0 )
			throw OPLMessage.makeException(OPLMessage.err_noConn); 
	}

	public <T> T unwrap(Class<T> iface) throws SQLException
	{
		return OPLUtility.unwrap(this, iface);
	}

	/**
	 * Returns false for a null interface instead of throwing.
	 */
	public boolean isWrapperFor(Class<?> iface) throws SQLException
	{
		return iface != null && iface.isInstance(this);
	}

	public java.sql.Clob createClob() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'createClob()'");
	}

	public java.sql.Blob createBlob() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'createBlob()'");
	}

	public java.sql.NClob createNClob() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'createNClob()'");
	}

	public java.sql.SQLXML createSQLXML() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'createSQLXML()'");
	}

	/**
	 * Answers from local state only: the timeout is not used and the server is not contacted.
	 */
	public boolean isValid(int timeout) throws SQLException
	{
		return !isClosed();
	}

	public void setClientInfo(String name, String value) throws java.sql.SQLClientInfoException
	{
		// The interface allows only SQLClientInfoException here, so the message and SQL state of
		// the built exception are copied into one, with no failed-property map.
		SQLException e = OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'setClientInfo()'");
		throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), null);
	}

	public void setClientInfo(Properties properties) throws java.sql.SQLClientInfoException
	{
		SQLException e = OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'setClientInfo()'");
		throw new java.sql.SQLClientInfoException(e.getMessage(), e.getSQLState(), null);
	}

	public String getClientInfo(String name) throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getClientInfo()'");
	}

	public Properties getClientInfo() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getClientInfo()'");
	}

	public java.sql.Array createArrayOf(String typeName, Object[] elements) throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'createArrayOf()'");
	}

	public java.sql.Struct createStruct(String typeName, Object[] attributes) throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'createStruct()'");
	}

	public void setSchema(String schema) throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'setSchema()'");
	}

	public String getSchema() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getSchema()'");
	}

	/**
	 * Closes at once on the calling thread; the executor is not used.
	 */
	public void abort(java.util.concurrent.Executor executor) throws SQLException
	{
		close();
	}

	public void setNetworkTimeout(java.util.concurrent.Executor executor, int milliseconds) throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'setNetworkTimeout()'");
	}

	public int getNetworkTimeout() throws SQLException
	{
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getNetworkTimeout()'");
	}
}
