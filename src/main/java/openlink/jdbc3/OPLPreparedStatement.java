/*
 * Binds parameters to a statement that the server prepares once, when the object is built, and
 * then runs it. The constructor gets a statement handle from the server and, for procedure calls
 * only, fetches the parameter descriptions. Each setter fills one Parameter in the parameters list
 * through getParam, recording an SQL type code, the value, a length, a jType tag and, for streams,
 * a typeStream kind. execute hands that list to execute_qry, and addBatch moves the list into a
 * BatchCmd and starts a new one. Stream setters without a length read all input into memory first;
 * those with a long length clamp it to the int range.
 */
package openlink.jdbc3;

import java.math.BigDecimal;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Properties;
import java.util.Vector;

public class OPLPreparedStatement
  extends OPLStatement
  implements PreparedStatement
{

  /**
   * Parameter indexes start at 1 here and at 0 in the list. An existing slot is returned as is. A
   * slot past the end throws unless create is set, in which case gaps are padded with empty
   * Parameters. Example: size 2 and index 5 gives index 4, the loop adds slots 2 and 3, and the
   * returned Parameter lands in slot 4. An index of 0 or less always throws.
   */
  protected Parameter getParam (int index, boolean create) throws SQLException
  {
    if (index < 1)
      throw OPLMessage.makeExceptionV (OPLMessage.err_Invalid_parameter_index_XX, String.valueOf(index));

    index--;
    int count = parameters.size();
    if (index < count)
      return (Parameter)parameters.get(index);
    if (!create)
      throw OPLMessage.makeException (OPLMessage.err_paramIndex_is_out_of_bounds);

    while (count < index)
    {
      parameters.add (new Parameter());
      count++;
    }

    Parameter par = new Parameter();
    parameters.add (par);
    return par;
  }

  // -----------------------------------------------------------------------
  // Constructor
  // -----------------------------------------------------------------------

  protected OPLPreparedStatement (
    Api api,
    OPLConnection conn,
    String sql,
    Properties defProps,
    int resultSetType,
    int resultSetConcurrency,
    int resultSetHoldability) throws SQLException
  {
    super (api, conn, defProps, resultSetType, resultSetConcurrency, resultSetHoldability, false);

    // isSelect is read again by executeBatch, which refuses batches for queries.
    if (sql != null)
      isSelect = checkSelect (sql);
    parameters = new Vector();

    try
    {
      // Both branches prepare the same SQL with the statement's concurrency and cursor settings
      // and return a handle, where 0 means failure. cn_hasJCalls only chooses which call path is
      // used.
      if (conn.cn_hasJCalls)
        hStmt = server.dbsv_preparej (hConn, sql, concurrencyType, cursorModel);
      else
        hStmt = OPLUtility.dbsv_preparej (server, hConn, sql, concurrencyType, cursorModel);

      // Parameter descriptions are fetched here only for procedure calls; getParameterMetaData
      // fetches them later for any other statement.
      if ((isCallProc = checkCallProc(sql)) == true)
      {
        parDesc = server.dbsv_describeparams (hStmt);
        // Is this call using parameter classification?
        if (parDesc != null)
        {
          for (int i = 0; i < parDesc.length; i++)
          {
            // A label that starts with "*U" switches on client-side classification of parameters.
            // A label shorter than two characters makes charAt throw, and the generic catch below
            // wraps that as an SQLException.
            if (parDesc[i].label.charAt(0) == '*' &&
                parDesc[i].label.charAt(1) == 'U')
            {
              isClntClassify = true;  // Yes -- we need to classify params before use
              break;
            }
          }
        }
      }
    }
    catch (DRVException e) 
    {
      throw OPLMessage.makeException (server, hConn, 0, e);  
    }
    catch (Exception e) 
    {
      throw OPLMessage.makeException (e); 
    }

    // A zero handle is checked after the try, because the prepare calls can return 0 without
    // throwing.
    if (hStmt == 0)
      throw OPLMessage.makeException (server, hConn, OPLMessage.err_Could_not_obtain_statement_handle);
	// These two steps run only once a valid handle exists, so no statement is counted or handed to
	// the connection for a failed prepare.
	BufferCache.incStatement();
    this.conn.addHStmtToClose (hStmt);
  }

  // -----------------------------------------------------------------------
  // Others 
  // -----------------------------------------------------------------------

  public synchronized void close () throws SQLException 
  {
    // The base class closes the statement first. The parameter list is then emptied and dropped,
    // so any parameter call after close fails, and execute reports the closed state through
    // isClosed.
    super.close();
    if (parameters != null)
      parameters.clear();
    parameters = null;
  }

  // -----------------------------------------------------------------------
  // PreparedStatement
  // -----------------------------------------------------------------------

  public ResultSet executeQuery () throws SQLException
  {
    // execute leaves rsSet set only when the statement produced rows. A statement without a result
    // set therefore throws instead of returning null.
    execute();
    if (rsSet == null)
      throw OPLMessage.makeException (OPLMessage.err_No_results_returned);

    return rsSet;
  }

  public ResultSet executeQuery (String sql) throws SQLException
  {
    // The SQL is fixed when the statement is built, so every variant that takes a SQL string
    // always throws.
    throw OPLMessage.makeExceptionV (OPLMessage.err_PreparedStatement_doesnt_support_the_function_XX, "'executeQuery(String sql)'");
  }

  public int executeUpdate () throws SQLException
  {
    // The mirror of executeQuery: a statement that returns rows is rejected after it has already
    // run.
    execute();
    if (rsSet != null)
      throw OPLMessage.makeException (OPLMessage.err_Results_returned);

    return getUpdateCount();
  }

  public int executeUpdate (String sql) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_PreparedStatement_doesnt_support_the_function_XX, "'executeUpdate(String sql)'");
  }

  public synchronized void setNull (int parameterIndex, int sqlType) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    // A JDBC type code is mapped to the driver's own code, and a null value marks the parameter as
    // SQL NULL.
    par.sqlType   = OPLUtility.jdbcTypeToOdbc (conn, sqlType);
    par.value     = null;
    par.setParamUsage (1);
  }

  public synchronized void setBoolean(int parameterIndex, boolean x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = Types.BIT;
    // A boolean is bound as the integer 1 or 0 under BIT. jType 3 is the same tag used for byte,
    // short and int.
    par.value     = new Integer (x ? 1 : 0);
    par.jType     = 3;
    par.setParamUsage (1);
  }

  public synchronized void setByte(int parameterIndex, byte x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = Types.TINYINT;
    par.value     = new Integer (x);
    par.jType	  = 3;
    par.setParamUsage (1);
  }

  public synchronized void setShort(int parameterIndex, short x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = Types.SMALLINT;
    par.value     = new Integer (x);
    par.jType	  = 3;
    par.setParamUsage (1);
  }

  public synchronized void setInt(int parameterIndex, int x) throws SQLException
  {
    Parameter par  = getParam (parameterIndex, true);
    par.sqlType    = Types.INTEGER;
    par.value      = new Integer (x);
    par.jType	   = 3;
    par.setParamUsage (1);
  }

  public synchronized void setLong(int parameterIndex, long x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = Types.BIGINT;
    // A long is sent as decimal text with the string tag 1 and its character count as length. For
    // example, -42 becomes "-42" with length 3.
    String s      = Long.toString (x);
    par.value     = s;
    par.length    = s.length();
    par.jType	  = 1;
    par.setParamUsage (1);
  }

  public synchronized void setFloat(int parameterIndex, float x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = Types.FLOAT;
    par.value     = new Float (x);
    par.jType	  = 6;
    par.setParamUsage (1);
  }

  public synchronized void setDouble(int parameterIndex, double x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = Types.DOUBLE;
    par.value     = new Double(x);
    par.jType     = 7;
    par.setParamUsage (1);
  }

  public synchronized void setBigDecimal(int parameterIndex, BigDecimal x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    // Usage is marked before the null check, so a null BigDecimal still counts as set and is bound
    // as a DECIMAL NULL.
    par.setParamUsage (1);
    par.sqlType   = Types.DECIMAL;
    if (x == null)
    {
      par.value = null;
      return;
    }
    // The value travels as text, with the scale kept apart. For example, 12.50 gives "12.50",
    // length 5 and scale 2.
    String s    = x.toString();
    par.value   = s;
    par.length  = s.length();
    par.jType	= 1;
    par.scale   = x.scale();
  }

  public synchronized void setString(int parameterIndex, String x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    // Connections with Unicode support bind text as NVARCHAR. On a null value, length and jType
    // keep whatever an earlier setter on this slot left.
    par.sqlType   = (conn.cn_hasUnicode) ? Types.NVARCHAR : Types.VARCHAR;
    par.value     = x;
    if (x == null)
      return;
    par.length = x.length();
    par.jType = 1;
  }

  public synchronized void setBytes (int parameterIndex, byte x[]) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    par.sqlType   = Types.VARBINARY;
    par.value     = x;
    if (x == null)
      return;
    par.length = x.length;
    par.jType = 8;
  }

  public synchronized void setDate(int parameterIndex, java.sql.Date x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    // Date, time and timestamp use the driver's ODBC type codes, not the java.sql.Types constants,
    // with jType 9, 10 and 11 respectively.
    par.sqlType   = OPLResultSetMetaData.ODBC_DATE;
    par.value     = x;
    par.jType     = 9;
    par.setParamUsage (1);
  }

  public synchronized void setTime(int parameterIndex, java.sql.Time x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = OPLResultSetMetaData.ODBC_TIME;
    par.value     = x;
    par.jType     = 10;
    par.setParamUsage (1);
  }

  public synchronized void setTimestamp (int parameterIndex, java.sql.Timestamp x) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.sqlType   = OPLResultSetMetaData.ODBC_TIMESTAMP;
    par.value     = x;
    par.jType     = 11;
    par.setParamUsage (1);
  }

  public synchronized void setAsciiStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    // A null stream is bound as a NULL of the short text type instead of the long one.
    if (x == null)
    {
      par.sqlType = (conn.cn_hasUnicode) ? Types.NVARCHAR : Types.VARCHAR;
      par.value   = null;
      return;
    }
    // WLONGVARCHAR is the long national character type; the stream type number records how the
    // stream is to be read.
    par.sqlType   = (conn.cn_hasUnicode) ? OPLResultSetMetaData.WLONGVARCHAR : Types.LONGVARCHAR;
    par.value     = x;
    par.length    = length;
    // The stream setters all use jType 12 and tell themselves apart by typeStream: 1 for ASCII, 2
    // for binary, 3 for Unicode and 4 for a character reader.
    par.typeStream= 1;
    par.jType     = 12;
  }

  public synchronized void setUnicodeStream (int parameterIndex, java.io.InputStream x, int length) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    if (x == null)
    {
      par.sqlType = (conn.cn_hasUnicode) ? Types.NVARCHAR : Types.VARCHAR;
      par.value   = null;
      return;
    }
    par.sqlType   = (conn.cn_hasUnicode) ? OPLResultSetMetaData.WLONGVARCHAR : Types.LONGVARCHAR;
    par.value     = x;
    par.length    = length;
    par.typeStream= 3;
    par.jType     = 12;
  }

  public synchronized void setBinaryStream(int parameterIndex, java.io.InputStream x, int length) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    if (x == null)
    {
      par.sqlType = Types.VARBINARY;
      par.value   = null;
      return;
    }
    // A binary stream binds as LONGVARBINARY, while a null one falls back to VARBINARY.
    par.sqlType   = Types.LONGVARBINARY;
    par.value     = x;
    par.length    = length;
    par.typeStream= 2;
    par.jType     = 12;
  }

  public synchronized void clearParameters() throws SQLException
  {
    // Each value is cleared before the list is emptied, so the Parameter objects no longer hold
    // the bound objects or streams. The output-parameter flag is reset with them.
    for (int i = 0; i < parameters.size(); i++)
      ((Parameter)parameters.get(i)).value = null;
    parameters.clear();
    hasOutputParameters = false;
  }

  //----------------------------------------------------------------------
  // Advanced features:

  public synchronized void setObject (int parameterIndex, Object x, int targetSqlType, int scale) throws SQLException
  {
    // The steps run in order: map the target type, tag the Java class of x with a jType, then
    // check that pair and adjust value and length. On a null x, only the type and scale are
    // stored; the value stays null and usage is not marked.
    Parameter par   = getParam (parameterIndex, true);
    par.sqlType   = OPLUtility.jdbcTypeToOdbc (conn, targetSqlType);
    par.scale       = scale;
    par.value     = null;
    
    if (x == null)
      return;
    // With Unicode support, the character targets become their national forms, so the later checks
    // see NVARCHAR, WLONGVARCHAR or WCHAR.
    if (conn.cn_hasUnicode)
      switch (par.sqlType)
      {
        case Types.VARCHAR    : par.sqlType = Types.NVARCHAR; break;
        case Types.LONGVARCHAR: par.sqlType = OPLResultSetMetaData.WLONGVARCHAR; break;
        case Types.CHAR       : par.sqlType = OPLResultSetMetaData.WCHAR; break;
      }

    // The tag numbers match the ones the typed setters use, but here a Long gets 4, BigDecimal 5
    // and Boolean 2. A class not listed throws while the value is still null.
    if (x instanceof String)
      par.jType = 1;
    else if (x instanceof BigDecimal)
      par.jType = 5;
    else if (x instanceof Boolean)
      par.jType = 2;
    else if (x instanceof Byte)
      par.jType = 3;
    else if (x instanceof Short)
      par.jType = 3;
    else if (x instanceof Integer)
      par.jType = 3;
    else if (x instanceof Long)
      par.jType = 4;
    else if (x instanceof Float)
      par.jType = 6;
    else if (x instanceof Double)
      par.jType = 7;
    else if (x instanceof byte[])
      par.jType = 8;
    else if (x instanceof java.sql.Date)
      par.jType = 9;
    else if (x instanceof java.sql.Time)
      par.jType = 10;
    else if (x instanceof java.sql.Timestamp)
      par.jType = 11;
    else if (x instanceof java.sql.Blob)
      par.jType	= 15;
    else if (x instanceof java.sql.Clob)
      par.jType	= 16;
    else
      throw OPLMessage.makeException (OPLMessage.err_Unknown_type_of_object);

    par.value = x;
    boolean goodValue = true;

    switch (par.sqlType)
    {
      case Types.LONGVARBINARY:
      case Types.VARBINARY:
      case Types.BINARY   :
        // For binary targets, a String's length is half its character count, so "0A1B" gives 2. A
        // Clob's length is halved the same way, and a Blob's length is narrowed to int.
        switch (par.jType)
        {
          case 8 : 
            par.value	 = x; 
            par.length = ((byte[])x).length; 
            break;
          case 1 :  
            par.value    = x; 
            par.length = ((String)x).length() / 2;
            break;
          case 15 : 
            par.value	 = x; 
            par.length = (int)(((Blob)x).length()); 
            break;
          case 16 : 
            par.value	 = x; 
            par.length = (int)(((Clob)x).length() / 2); 
            break;
          default: goodValue = false;
        }
        break;
        
      case Types.LONGVARCHAR:
      case OPLResultSetMetaData.WLONGVARCHAR:
      case Types.VARCHAR:
      case Types.NVARCHAR:
      case Types.CHAR:
      case OPLResultSetMetaData.WCHAR:
        // For character targets, a byte[] length is doubled, so 3 bytes give 6. Any other class
        // that is not a String, byte[], Blob or Clob is turned into its toString text and retagged
        // as a string. For example, Integer 42 gives "42" with length 2.
        switch (par.jType)
        {
          case 1 : 
            par.value	 = x; 
            par.length = ((String)x).length(); 
            break;
          case 8 : 
            par.value	 = x; 
            par.length = ((byte[])x).length * 2;
            break;
          case 15 : 
            par.value	 = x; 
            par.length = (int)(((Blob)x).length());
            break;
          case 16 : 
            par.value  = x; 
            par.length = (int)(((Clob)x).length());
            break;
          default:
            par.value	 = x.toString();
            par.length = ((String)par.value).length(); 
            par.jType = 1;
        }
        break;
        
      // BIT accepts every tag except the date, time and timestamp ones.
      case Types.BIT :
        switch (par.jType)
        {
          case 9 :
          case 10 :
          case 11 : goodValue = false;
        }
        break;
        
      // A timestamp target accepts strings and all three date/time tags. The DATE and TIME targets
      // below each accept strings, their own tag and timestamps.
      case OPLResultSetMetaData.ODBC_TIMESTAMP:
        switch (par.jType)
        {
          case 1 :
          case 9 :
          case 11 :
          case 10 : 
            break;
            
          default: goodValue = false;
        }
        break;
        
      case OPLResultSetMetaData.ODBC_DATE:
        switch (par.jType)
        {
          case 1 :
          case 9 : 
          case 11 : break;
          default: goodValue = false;
        }
        break;
        
      case OPLResultSetMetaData.ODBC_TIME:
        switch (par.jType)
        {
          case 1 :
          case 10 : 
          case 11 : break;
          default: goodValue = false;
        }
        break;

      // Integer and floating targets accept any tag except byte arrays and the date/time tags, so
      // Boolean, String, Blob and Clob pass here.
      case Types.TINYINT:
      case Types.INTEGER:
      case Types.SMALLINT:
      case Types.DOUBLE :
      case Types.FLOAT :
      case Types.REAL:
        switch (par.jType)
        {
          case 8 :
          case 9 :
          case 10 :
          case 11 : goodValue = false;
        }
        break;

      // Exact numeric targets take strings as they are and convert any Number to its text with the
      // string tag. For example, Long 7 becomes "7" with length 1. Any other class is rejected.
      case Types.BIGINT   :
      case Types.DECIMAL  :
      case Types.NUMERIC  :
        if (par.value instanceof String)
        {
          par.value  = x; 
          par.length = ((String)par.value).length(); 
        }
        else if (par.value instanceof Number)
        {
          par.value	 = ((Number)par.value).toString(); 
          par.length = ((String)par.value).length(); 
          par.jType	 = 1;
        }
        else goodValue = false;	
        break;

      // Any target code not listed above is refused, whatever x is.
      default: goodValue = false;
    }

    if (goodValue == false)
    {
      // Only the value is cleared on failure. sqlType, scale and jType keep what this call wrote.
      par.value = null;
      throw OPLMessage.makeException (OPLMessage.err_Could_not_convert_parameter_to_targetSqlType);
    }

    // Usage is marked only once the conversion has passed.
    par.setParamUsage (1);
  }

  public void setObject (int parameterIndex, Object x, int targetSqlType) throws SQLException
  {
    // The scale defaults to 0.
    setObject (parameterIndex, x, targetSqlType, 0);
  }

  public void setObject (int parameterIndex, Object x) throws SQLException
  {
    // A null with no type is bound as a CHAR NULL. Byte and Short are widened and sent through
    // setInt, so they bind as INTEGER, not TINYINT or SMALLINT.
    if (x == null)
    {
      setNull (parameterIndex, Types.CHAR);
      return;
    }

    if (x instanceof String)
      setString (parameterIndex, (String)x);
    else if (x instanceof BigDecimal)
      setBigDecimal (parameterIndex, (BigDecimal)x);
    else if (x instanceof Byte)
      setInt (parameterIndex, ((Byte)x).intValue());
    else if (x instanceof Short)
      setInt (parameterIndex, ((Short)x).intValue());
    else if (x instanceof Integer)
      setInt (parameterIndex, (Integer)x);
    else if (x instanceof Long)
      setLong (parameterIndex, (Long)x);
    else if (x instanceof Float)
      setFloat (parameterIndex, (Float)x);
    else if (x instanceof Double)
      setDouble (parameterIndex, (Double)x);
    else if (x instanceof byte[])
      setBytes (parameterIndex, (byte[])x);
    else if (x instanceof java.sql.Date)
      setDate (parameterIndex, (java.sql.Date)x);
    else if (x instanceof java.sql.Time)
      setTime (parameterIndex, (java.sql.Time)x);
    else if (x instanceof java.sql.Timestamp)
      setTimestamp (parameterIndex, (java.sql.Timestamp)x);
    else if (x instanceof Boolean)
      setBoolean (parameterIndex, (Boolean)x);
    else if (x instanceof java.sql.Blob)
      setBlob (parameterIndex, (Blob)x);
    else if (x instanceof java.sql.Clob)
      setClob (parameterIndex, (Clob)x);
    else 
      throw OPLMessage.makeException (OPLMessage.err_Unsupported_type_of_object);
  }

  public synchronized boolean execute() throws SQLException
  {
    // The closed check comes first, because close drops the parameter list. A null SQL tells
    // execute_qry to run the prepared handle with this list.
    if (isClosed)
      throw OPLMessage.makeException (OPLMessage.err_noStmt);

    return execute_qry (null, parameters);
  }

  public boolean execute (String sql) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_PreparedStatement_doesnt_support_the_function_XX, "'execute(String sql)'");
  }

  // -----------------------------------------------------------------------
  // Java3
  // -----------------------------------------------------------------------

  public synchronized void addBatch() throws SQLException
  {
    // The batch vector is created on first use. The current list is given to the BatchCmd and
    // replaced by an empty one, so each batch row must set all its parameters again.
    if (stmtBatch == null)
      stmtBatch = new Vector();

    stmtBatch.add (new BatchCmd (null, parameters));
    parameters = new Vector();
  }

  public void addBatch(String sql) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_PreparedStatement_doesnt_support_the_function_XX, "'addBatch(String sql)'");
  }

  public synchronized int[] executeBatch() throws SQLException
  {
    // Queries are refused before any row runs, with an empty update-count array.
    if (isSelect)
      throw OPLMessage.makeBatchException (OPLMessage.err_Only_DDL_and_DML_command_can_be_executed, new int[0]);
    return super.executeBatch();
  }

  public synchronized void setCharacterStream (int parameterIndex, java.io.Reader reader, int length) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    // A null reader is bound as a NULL of the short text type.
    if (reader == null)
    {
      par.sqlType = (conn.cn_hasUnicode) ? Types.NVARCHAR : Types.VARCHAR;
      par.value = null;
      return;
    }
    par.sqlType   = (conn.cn_hasUnicode) ? OPLResultSetMetaData.WLONGVARCHAR : Types.LONGVARCHAR;
    par.value     = reader;
    par.length    = length;
    par.typeStream= 4;
    par.jType     = 12;
  }

  public void setRef (int i, Ref x) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'setRef()'");
  }

  public synchronized void setBlob (int i, Blob x) throws SQLException
  {
    Parameter par = getParam (i, true);
    par.setParamUsage (1);
    if (x == null)
    {
      par.sqlType = Types.VARBINARY;
      par.value   = null;
      return;
    }
    par.sqlType   = Types.LONGVARBINARY;
    par.value     = x;
    par.length    = (int)x.length();
    par.jType     = 15;
  }

  public synchronized void setClob (int i, Clob x) throws SQLException
  {
    Parameter par = getParam (i, true);
    par.setParamUsage (1);
    if (x == null)
    {
      par.sqlType = (conn.cn_hasUnicode) ? Types.NVARCHAR : Types.VARCHAR;
      par.value   = null;
      return;
    }
    par.sqlType = (conn.cn_hasUnicode) ? OPLResultSetMetaData.WLONGVARCHAR : Types.LONGVARCHAR;
    par.value   = x;
    par.length  = (int)x.length();
    par.jType   = 16;
  }

  public void setArray (int i, Array x) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'setArray()'");
  }

  public ResultSetMetaData getMetaData() throws SQLException
  {
    // A cached rsMetaData is returned when present. Otherwise the columns are described from the
    // prepared handle on every call, because the new object is not stored.
    if (rsMetaData != null)
      return rsMetaData;
    
    Coldesc[] cols;
    try
    {
      cols = server.dbsv_describecolumns (hStmt);
    }
    catch (DRVException e) 
    {
      throw OPLMessage.makeException (server, hStmt, hConn, e);
    }
    catch (Exception e) 
    {
      throw OPLMessage.makeException (e); 
    }
    
    return new OPLResultSetMetaData (cols);
  }

  public synchronized void setDate (int parameterIndex, java.sql.Date x, java.util.Calendar cal) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    par.sqlType = OPLResultSetMetaData.ODBC_DATE;
    if (x == null)
    {
      par.value = null;
      return;
    }
    // The date and time fields of x in the Calendar's time zone are bound. A null cal with a
    // non-null value throws.
    par.value = new java.sql.Date (OPLResultSet.inCalendar (x, cal, java.util.Calendar.getInstance ()));
    par.jType = 9;
  }

  public synchronized void setTime (int parameterIndex, java.sql.Time x, java.util.Calendar cal) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    par.sqlType = OPLResultSetMetaData.ODBC_TIME;
    if (x == null)
    {
      par.value = null;
      return;
    }
    // The same calendar conversion as setDate, applied to a time value.
    par.value = new java.sql.Time (OPLResultSet.inCalendar (x, cal, java.util.Calendar.getInstance ()));
    par.jType = 10;
  }

  public synchronized void setTimestamp (int parameterIndex, java.sql.Timestamp x, java.util.Calendar cal) throws SQLException
  {
    Parameter par = getParam (parameterIndex, true);
    par.setParamUsage (1);
    par.sqlType = OPLResultSetMetaData.ODBC_TIMESTAMP;
    if (x == null)
    {
      par.value = null;
      return;
    }
    // A Timestamp rebuilt from milliseconds keeps only millisecond precision, so the original
    // nanos are copied back. For example, 123456789 would otherwise come back as 123000000.
    java.sql.Timestamp ts = new java.sql.Timestamp (OPLResultSet.inCalendar (x, cal, java.util.Calendar.getInstance ()));
    ts.setNanos (x.getNanos ());
    par.value = ts;
    par.jType = 11;
  }
  
  public void setNull (int paramIndex, int sqlType, String typeName) throws SQLException
  { setNull (paramIndex, sqlType);  }

  public void setURL(int parameterIndex, java.net.URL x) throws SQLException
  { setString (parameterIndex, x.toString());  }

  public ParameterMetaData getParameterMetaData() throws SQLException
  { 
    // Descriptions fetched by the constructor for procedure calls are reused. Otherwise they are
    // fetched now and kept in parDesc for later calls.
    if (parDesc == null)
      try
      {
        parDesc = server.dbsv_describeparams (hStmt);
      }
      catch (DRVException e) 
      {
        throw OPLMessage.makeException (server, hStmt, hConn, e);  
      }
      catch (Exception e) 
      {
        throw OPLMessage.makeException (e); 
      }

    return new OPLParameterMetaData (parDesc);
  }

  public void setRowId (int parameterIndex, java.sql.RowId x) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'setRowId()'");
  }

  public void setNString (int parameterIndex, String value) throws SQLException
  {
    setString (parameterIndex, value);
  }

  public void setNCharacterStream (int parameterIndex, java.io.Reader value, long length) throws SQLException
  {
    // Long lengths are clamped to the int range, so 5,000,000,000 becomes 2147483647.
    setCharacterStream (parameterIndex, value, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setNClob (int parameterIndex, java.sql.NClob value) throws SQLException
  {
    setClob (parameterIndex, value);
  }

  public void setClob (int parameterIndex, java.io.Reader reader, long length) throws SQLException
  {
    setCharacterStream (parameterIndex, reader, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setBlob (int parameterIndex, java.io.InputStream inputStream, long length) throws SQLException
  {
    setBinaryStream (parameterIndex, inputStream, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setNClob (int parameterIndex, java.io.Reader reader, long length) throws SQLException
  {
    setCharacterStream (parameterIndex, reader, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setSQLXML (int parameterIndex, java.sql.SQLXML xmlObject) throws SQLException
  {
    throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'setSQLXML()'");
  }

  public void setAsciiStream (int parameterIndex, java.io.InputStream x, long length) throws SQLException
  {
    setAsciiStream (parameterIndex, x, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setBinaryStream (int parameterIndex, java.io.InputStream x, long length) throws SQLException
  {
    setBinaryStream (parameterIndex, x, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setCharacterStream (int parameterIndex, java.io.Reader reader, long length) throws SQLException
  {
    setCharacterStream (parameterIndex, reader, (int) Math.min (length, Integer.MAX_VALUE));
  }

  public void setAsciiStream (int parameterIndex, java.io.InputStream x) throws SQLException
  {
    // With no length given, the whole stream is read into memory and rewrapped so its exact length
    // is known. A null stream passes through as a NULL with length 0.
    byte[] b = x == null ? null : OPLVar.readAll (x, -1);
    setAsciiStream (parameterIndex, b == null ? null : new java.io.ByteArrayInputStream (b), b == null ? 0 : b.length);
  }

  public void setBinaryStream (int parameterIndex, java.io.InputStream x) throws SQLException
  {
    byte[] b = x == null ? null : OPLVar.readAll (x, -1);
    setBinaryStream (parameterIndex, b == null ? null : new java.io.ByteArrayInputStream (b), b == null ? 0 : b.length);
  }

  public void setCharacterStream (int parameterIndex, java.io.Reader x) throws SQLException
  {
    // Readers are read completely into a String, and its character count becomes the length.
    String s = x == null ? null : OPLVar.readAll (x, -1);
    setCharacterStream (parameterIndex, s == null ? null : new java.io.StringReader (s), s == null ? 0 : s.length ());
  }

  public void setNCharacterStream (int parameterIndex, java.io.Reader value) throws SQLException
  {
    setCharacterStream (parameterIndex, value);
  }

  /**
   * The Clob, NClob and NCharacterStream forms without a length all become character streams, and
   * the Blob form becomes a binary stream.
   */
  public void setClob (int parameterIndex, java.io.Reader reader) throws SQLException
  {
    setCharacterStream (parameterIndex, reader);
  }

  public void setBlob (int parameterIndex, java.io.InputStream inputStream) throws SQLException
  {
    setBinaryStream (parameterIndex, inputStream);
  }

  public void setNClob (int parameterIndex, java.io.Reader reader) throws SQLException
  {
    setCharacterStream (parameterIndex, reader);
  }
}
