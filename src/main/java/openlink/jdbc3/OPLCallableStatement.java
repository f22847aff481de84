/*
 * Implements JDBC callable statements on top of OPLPreparedStatement. Output parameters are
 * registered with an ODBC type code and usage 4, which also sets hasOutputParameters; after
 * execution the typed getters read each Parameter's value and convert it according to its jType,
 * which the code casts to String, Boolean, Number, byte[], date and time types or an InputStream.
 * Each getter records whether the value was null in _wasNull, which wasNull reports. Most
 * name-based overloads resolve the name to a 1-based index through findParam and delegate to the
 * index form, and stream values are drained and decoded by two private helpers.
 */
package openlink.jdbc3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.MalformedURLException;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.Date;
import java.sql.Ref;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Map;
import java.util.Properties;

import openlink.util.OPLHeapBlob;
import openlink.util.OPLHeapClob;

public class OPLCallableStatement extends OPLPreparedStatement implements CallableStatement 
{
    /**
     * Shared by all parameters: each getter that reads a value overwrites it, so it reflects only
     * the most recent get call, whatever its index.
     */
    private boolean _wasNull;

    public OPLCallableStatement (Api api, OPLConnection conn, String sqlText, Properties info, 
		    int resultSetType, int resultSetConcurrency, int resultSetHoldability) 
		throws SQLException
    {
	super (api, conn, sqlText, info, resultSetType, resultSetConcurrency, resultSetHoldability);
    }

    public void registerOutParameter (int parameterIndex, int sqlType)
	throws SQLException
    {
	// Delegates with scale 0; the scale is stored in the Parameter, where getObject later uses it
	// to rescale BigDecimal values.
	registerOutParameter (parameterIndex, sqlType, 0);
    }

    public synchronized void registerOutParameter (int parameterIndex, int sqlType, int scale)
	throws SQLException
    {
	// Only this method asks getParam with true; every getter passes false. The JDBC type is
	// translated to an ODBC type code through the connection before it is stored.
	Parameter par = getParam (parameterIndex, true);

	par.sqlType = OPLUtility.jdbcTypeToOdbc (conn, sqlType);
	par.scale   = scale;

	// Marks this parameter with usage code 4 and sets the statement-wide hasOutputParameters flag.
	par.setParamUsage (4);
	hasOutputParameters = true;
    }

    public boolean wasNull ()
	throws SQLException
    {
	// Returns the flag left by the last getter, not a property of a given parameter; before any
	// getter runs it is false.
	return _wasNull;
    }

    public synchronized String getString (int parameterIndex)
	throws SQLException
    {
	String 			val;
	Parameter 		par;

	par = getParam (parameterIndex, false);
	// Assigns _wasNull and tests it in one step; every typed getter below starts the same way and
	// returns null, false or 0 for a null value.
	if (( _wasNull = (par.value == null) )){
	    val = null;
	}else{
	    // The value's Java form picks the conversion: a String is returned as is, a byte[] (jType
	    // 8) is decoded, the numeric, boolean and date/time kinds use toString, and a stream
	    // (jType 12) is drained and decoded by its stream type.
	    switch (par.jType){
	    case 1 :
		val = ((String) par.value);
		break;
	    case 8 :
		try{
		    // With charSet null the JVM's default charset decodes the bytes, so the result can
		    // differ between machines.
		    if (charSet != null){
			val = (new String (((byte[]) par.value), charSet));
		    }else{
			val = (new String (((byte[]) par.value)));
		    }
		}catch (UnsupportedEncodingException ex){
		    throw OPLMessage.makeException (ex);
		}
		break;
	    case 2 :
	    case 3 :
	    case 4 :
	    case 5 :
	    case 6 :
	    case 7 :
	    case 9 :
	    case 10 :
	    case 11 :
		val = par.value.toString ();
		break;
	    case 12 :
		// par.length only sizes the buffer; par.typeStream decides how the drained bytes become
		// text.
		val = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		break;
	    default :
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'String'");
	    }
	}
	return val;
    }

    public synchronized boolean getBoolean (int parameterIndex)
	throws SQLException
    {
	boolean val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = false;
	}else{
	    switch (par.jType){
	    case 1 :
		// Only the first character is examined: "true", "Tuesday" and "1" all give true, while
		// "false", "0" and "yes" give false.
		char c = ((String) par.value).charAt (0);
		val = (c == 'T' || c == 't' || c == '1');
		break;
	    case 2 :
		val = ((Boolean) par.value).booleanValue ();
		break;
	    case 3 :
	    case 4 :
	    case 5 :
	    case 6 :
	    case 7 :
		// Any nonzero intValue counts as true; intValue truncates first, so 0.5 gives false.
		val = (((Number) par.value).intValue () == 0 ? false : true);
		break;
	    case 8 :
		// Only the first byte is tested: {0, 1} gives false and {2, 0} gives true.
		val = (((byte[]) par.value)[0] == 0) ? false : true;
		break;
	    case 12 :
		String str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		c = str.charAt (0);
		val = (c == 'T' || c == 't' || c == '1');
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'boolean'");
	    }
	}
	return val;
    }

    public byte getByte (int parameterIndex)
	throws SQLException
    {
	// The narrowing cast keeps the low 8 bits of getInt's result: 300 becomes 44 and 200 becomes
	// -56.
	return (byte) getInt (parameterIndex);
    }

    public short getShort (int parameterIndex)
	throws SQLException
    {
	// Keeps the low 16 bits of getInt's result: 70000 becomes 4464.
	return (short) getInt (parameterIndex);
    }

    public synchronized int getInt (int parameterIndex)
	throws SQLException
    {
	int val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = 0;
	}else{
	    // jTypes 3 to 7 are read as Number, so intValue truncates toward zero (3.9 gives 3); text
	    // is trimmed before parsing, so " 42 " gives 42; a Boolean gives 1 or 0; byte[] and date
	    // or time values are rejected.
	    switch (par.jType){
	    case 3 :
	    case 4 :
	    case 5 :
	    case 6 :
	    case 7 :
		val = ((Number) par.value).intValue ();
		break;
	    case 1 :
		String str = (String) par.value;
		val = Integer.parseInt (str.trim ());
		break;
	    case 2 :
		val = (((Boolean) par.value).booleanValue ()) ? 1 : 0;
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = Integer.parseInt (str.trim ());
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'int'");
	    }
	}
	return val;
    }

    public synchronized long getLong (int parameterIndex)
	throws SQLException
    {
	long val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = 0;
	}else{
	    // Same conversions as getInt, but through longValue and Long.parseLong, so values across
	    // the whole long range are kept.
	    switch (par.jType){
	    case 3 :
	    case 4 :
	    case 5 :
	    case 6 :
	    case 7 :
		val = ((Number) par.value).longValue ();
		break;
	    case 1 :
		String str = (String) par.value;
		val = Long.parseLong (str.trim ());
		break;
	    case 2 :
		val = (((Boolean) par.value).booleanValue ()) ? 1 : 0;
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = Long.parseLong (str.trim ());
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'long'");
	    }
	}
	return val;
    }

    public synchronized float getFloat (int parameterIndex)
	throws SQLException
    {
	float val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = 0;
	}else{
	    // floatValue keeps only about 7 significant digits, so 123456789 comes back as 123456792.
	    switch (par.jType){
	    case 3 :
	    case 4 :
	    case 5 :
	    case 6 :
	    case 7 :
		val = ((Number) par.value).floatValue ();
		break;
	    case 1 :
		String str = (String) par.value;
		val = Float.parseFloat (str.trim ());
		break;
	    case 2 :
		val = (((Boolean) par.value).booleanValue ()) ? 1 : 0;
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = Float.parseFloat (str.trim ());
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'float'");
	    }
	}
	return val;
    }

    public synchronized double getDouble (int parameterIndex)
	throws SQLException
    {
	double val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = 0;
	}else{
	    // Same conversions through doubleValue and Double.parseDouble; text such as "1e3" gives
	    // 1000.0.
	    switch (par.jType){
	    case 3 :
	    case 4 :
	    case 5 :
	    case 6 :
	    case 7 :
		val = ((Number) par.value).doubleValue ();
		break;
	    case 1 :
		String str = (String) par.value;
		val = Double.parseDouble (str.trim ());
		break;
	    case 2 :
		val = (((Boolean) par.value).booleanValue ()) ? 1 : 0;
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = Double.parseDouble (str.trim ());
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'double'");
	    }
	}
	return val;
    }

    public BigDecimal getBigDecimal (int parameterIndex, int scale)
	throws SQLException
    {
	BigDecimal val = getBigDecimal (parameterIndex);

	if (val == null)
	    return null;

	// Half-even rounding: 2.345 at scale 2 gives 2.34 and 2.355 gives 2.36; a null value returns
	// null before any rescaling.
	return val.setScale (scale, BigDecimal.ROUND_HALF_EVEN);
    }

    public synchronized byte[] getBytes (int parameterIndex)
	throws SQLException
    {
	byte[] 			res;
	Parameter       	par;

	par = getParam (parameterIndex, false);
	if (( _wasNull = (par.value == null) )){
	    res = null;
	}else{
	    // A byte[] is returned as the stored array; a String is encoded with charSet or the
	    // platform default; a stream goes through _getBytesFromStream, which decodes according to
	    // its stream type.
	    switch (par.jType){
	    case 8 :
		res = (byte[]) par.value;
		break;
	    case 1 :
		try{
		    if (charSet != null){
			res = ((String) par.value).getBytes (charSet);
		    }else{
			res = ((String) par.value).getBytes ();
		    }
		}catch (UnsupportedEncodingException ex){
		    throw OPLMessage.makeException (ex);
		}
		break;
	    case 12 :
		res = _getBytesFromStream ((InputStream) par.value, 
			par.length, par.typeStream);
		break;
	    default :
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'byte[]'");
	    }
	}
	return res;
    }

    public synchronized Date getDate (int parameterIndex)
	throws SQLException
    {
	Date val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = null;
	}else{
	    // A Timestamp keeps its full millisecond value in the new Date, time of day included; text
	    // is parsed by OPLUtility.getDate, and a null result from it becomes a conversion error.
	    switch (par.jType){
	    case 9 :
		val = (Date) par.value;
		break;
	    case 11 :
		val = new Date (((Timestamp) par.value).getTime ());
		break;
	    case 1 :
		String str = (String) par.value;
		val = OPLUtility.getDate (str);
		if (val == null){
		    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Date'");
		}
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = OPLUtility.getDate (str);
		if (val == null){
		    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Date'");
		}
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Date'");
	    }
	}
	return val;
    }

    public synchronized Time getTime (int parameterIndex)
	throws SQLException
    {
	Time val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = null;
	}else{
	    // A Timestamp's milliseconds are copied, date part included, and fractions below a
	    // millisecond are dropped; text is parsed by OPLUtility.getTime, and a null result becomes
	    // a conversion error.
	    switch (par.jType){
	    case 10 :
		val = (Time) par.value;
		break;
	    case 11 :
		val = new Time (((Timestamp) par.value).getTime ());
		break;
	    case 1 :
		String str = (String) par.value;
		val = OPLUtility.getTime (str);
		if (val == null){
		    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Time'");
		}
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = OPLUtility.getTime (str);
		if (val == null){
		    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Time'");
		}
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Time'");
	    }
	}
	return val;
    }

    public synchronized Timestamp getTimestamp (int parameterIndex)
	throws SQLException
    {
	Timestamp val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = null;
	}else{
	    // Time and Date values widen to a Timestamp with the same millisecond count; text goes
	    // through OPLUtility.getTimestamp, and a null result is a conversion error.
	    switch (par.jType){
	    case 11 :
		val = (Timestamp) par.value;
		break;
	    case 10 :
		val = new Timestamp (((Time) par.value).getTime ());
		break;
	    case 9 :
		val = new Timestamp (((Date) par.value).getTime ());
		break;
	    case 1 :
		String str = ((String) par.value);
		val = OPLUtility.getTimestamp (str);
		if (val == null){
		    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Timestamp'");
		}
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = OPLUtility.getTimestamp (str);
		if (val == null){
		    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Timestamp'");
		}
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Timestamp'");
	    }
	}
	return val;
    }

    public synchronized Object getObject (int parameterIndex)
	throws SQLException
    {
	Object 			val;
	Parameter 		par;

	par = getParam (parameterIndex, false);
	if (( _wasNull = (par.value == null) )){
	    val = null;
	}else{
	    // Most kinds are returned as the stored object; only BigDecimal is copied and rescaled,
	    // and streams are drained into bytes or a String.
	    switch (par.jType){
	    case 1 :
	    case 2 :
	    case 3 :
	    case 4 :
	    case 6 :
	    case 7 :
	    case 8 :
	    case 9 :
	    case 10 :
	    case 11 :
		val = par.value;
		break;
	    case 5 :
		// Builds a new BigDecimal from its string form, so the stored value is not handed out. It
		// is rescaled to par.scale with half-even rounding: 1.005 at scale 2 gives 1.00.
		// copy and rescale to the parameter scale
		val = (new BigDecimal (((BigDecimal) par.value).toString ()).setScale (par.scale, BigDecimal.ROUND_HALF_EVEN));
		break;
	    case 12 :
		// A binary stream becomes a byte[]; char and wide-char streams become a String.
		if (par.typeStream == 2 /* SQL_C_BINARY */){
		    val = _getBytesFromStream ((InputStream) par.value, par.length, par.typeStream);
		}else{
		    val = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		}
		break;
	    default :
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'Object'");
	    }
	}
	return val;
    }

    public synchronized BigDecimal getBigDecimal (int parameterIndex)
	throws SQLException
    {
	BigDecimal val;
	Parameter par = getParam (parameterIndex, false);

	if (( _wasNull = (par.value == null) )){
	    val = null;
	}else{
	    switch (par.jType){
	    case 1 :
		String str = (String) par.value;
		val = new BigDecimal (str);
		break;
	    case 2 :
		val = BigDecimal.valueOf (((Boolean) par.value).booleanValue () ? 1 : 0);       
		break;
	    // Integral kinds go through longValue, which is exact for any long.
	    case 3 :
	    case 4 :
		Number nval = (Number) par.value;
		val = BigDecimal.valueOf (nval.longValue ());
		break;
	    case 6 :
	    case 7 :
		nval = (Number) par.value;
		// new BigDecimal(double) keeps the double's exact binary value, so 0.1 yields
		// 0.1000000000000000055511151231257827021181583404541015625 rather than 0.1.
		val = new BigDecimal (nval.doubleValue ());
		break;
	    case 5 :
		// Returned as stored, without the rescaling to par.scale that getObject applies.
		val = (BigDecimal) par.value;
		break;
	    case 12 :
		str = _getStringFromStream ((InputStream) par.value, par.length, par.typeStream);
		val = new BigDecimal (str);
		break;
	    default:
		throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'BigDecimal'");
	    }
	}
	return val;
    }

    public Object getObject (int parameterIndex, Map map)
	throws SQLException
    {
	// The type map is ignored; the result is the same as getObject(parameterIndex).
	return getObject (parameterIndex);
    }

    public Ref getRef (int parameterIndex)
	throws SQLException
    {
	// FIXME: not implemented yet
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getRef()'");
    }

    public Blob getBlob (int parameterIndex)
	throws SQLException
    {
	// Reads the whole value through getBytes, which also sets _wasNull, and wraps it in an
	// OPLHeapBlob.
	return new OPLHeapBlob (getBytes (parameterIndex));
    }

    public Clob getClob (int parameterIndex)
	throws SQLException
    {
	// Reads the whole value through getString and wraps it in an OPLHeapClob.
	return new OPLHeapClob (getString (parameterIndex));
    }

    public Array getArray (int parameterIndex)
	throws SQLException
    {
	// FIXME: not implemented yet
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getArray()'");
    }

    public synchronized Date getDate (int parameterIndex, Calendar calendar)
	throws SQLException
    {
	Date val = getDate (parameterIndex);

	if (val == null)
	    return null;

	// The date and time fields of the value are read in the calendar's time zone.
	return new Date (OPLResultSet.inCalendar (val, Calendar.getInstance (), calendar));
    }

    public synchronized Time getTime (int parameterIndex, Calendar calendar)
	throws SQLException
    {
	Time val = getTime (parameterIndex);

	if (val == null)
	    return null;

	// As in getDate, the time fields are read in the calendar's time zone.
	return new Time (OPLResultSet.inCalendar (val, Calendar.getInstance (), calendar));
    }

    public synchronized Timestamp getTimestamp (int parameterIndex, Calendar calendar)
	throws SQLException
    {
	Timestamp val = getTimestamp (parameterIndex);

	if (val == null)
	    return null;

	// inCalendar works in milliseconds, so the nanoseconds are copied back afterwards; without
	// this, 12:00:00.123456789 would come back as 12:00:00.123.
	Timestamp ts = new Timestamp (OPLResultSet.inCalendar (val, Calendar.getInstance (), calendar));
	ts.setNanos (val.getNanos ());
	return ts;
    }

    public void registerOutParameter (int parameterIndex, int sqlType, String typeName)
	throws SQLException
    {
	// typeName is ignored, and the scale is 0.
	registerOutParameter (parameterIndex, sqlType, 0);
    }

    public void registerOutParameter (String parameterName, int sqlType)
	throws SQLException
    {
	// Each name-based method resolves the name through findParam first, so its errors (no
	// named-parameter support, unknown name) come before any error from the index version.
	registerOutParameter (findParam (parameterName), sqlType);
    }

    public void registerOutParameter (String parameterName, int sqlType, int scale)
	throws SQLException
    {
	registerOutParameter (findParam (parameterName), sqlType, scale);
    }

    public void registerOutParameter (String parameterName, int sqlType, String typeName)
	throws SQLException
    {
	registerOutParameter (findParam (parameterName), sqlType, typeName);
    }

    public java.net.URL getURL (int parameterIndex)
	throws SQLException
    {
	// Any kind that getString accepts can be parsed as a URL; malformed text is wrapped as an
	// SQLException.
	String val = getString (parameterIndex);
	try{
	    return (new java.net.URL (val));
	}catch (MalformedURLException ex){
	    throw OPLMessage.makeException (ex);
	}
    }

    public void setURL (String parameterName, java.net.URL value)
	throws SQLException
    {
	// Setters by name map to the index through findParam and reuse the inherited index setters,
	// including the Calendar, stream and typed-null variants.
	setURL (findParam (parameterName), value);
    }

    public void setNull (String parameterName, int sqlType)
	throws SQLException
    {
	setNull (findParam (parameterName), sqlType);
    }

    public void setBoolean (String parameterName, boolean value)
	throws SQLException
    {
	setBoolean (findParam (parameterName), value);
    }

    public void setByte (String parameterName, byte value)
	throws SQLException
    {
	setByte (findParam (parameterName), value);
    }

    public void setShort (String parameterName, short value)
	throws SQLException
    {
	setShort (findParam (parameterName), value);
    }

    public void setInt (String parameterName, int value)
	throws SQLException
    {
	setInt (findParam (parameterName), value);
    }

    public void setLong (String parameterName, long value)
	throws SQLException
    {
	setLong (findParam (parameterName), value);
    }

    public void setFloat (String parameterName, float value)
	throws SQLException
    {
	setFloat (findParam (parameterName), value);
    }

    public void setDouble (String parameterName, double value)
	throws SQLException
    {
	setDouble (findParam (parameterName), value);
    }

    public void setBigDecimal (String parameterName, BigDecimal value)
	throws SQLException
    {
	setBigDecimal (findParam (parameterName), value);
    }

    public void setString (String parameterName, String value)
	throws SQLException
    {
	setString (findParam (parameterName), value);
    }

    public void setBytes (String parameterName, byte[] value)
	throws SQLException
    {
	setBytes (findParam (parameterName), value);
    }

    public void setDate (String parameterName, Date value)
	throws SQLException
    {
	setDate (findParam (parameterName), value);
    }

    public void setTime (String parameterName, Time value)
	throws SQLException
    {
	setTime (findParam (parameterName), value);
    }

    public void setTimestamp (String parameterName, Timestamp value)
	throws SQLException
    {
	setTimestamp (findParam (parameterName), value);
    }

    public void setAsciiStream (String parameterName, InputStream stream, int length)
	throws SQLException
    {
	setAsciiStream (findParam (parameterName), stream, length);
    }

    public void setBinaryStream (String parameterName, InputStream stream, int length)
	throws SQLException
    {
	setBinaryStream (findParam (parameterName), stream, length);
    }

    public void setObject (String parameterName, Object value, int targetSqlType, int scale)
	throws SQLException
    {
	setObject (findParam (parameterName), value, targetSqlType, scale);
    }

    public void setObject (String parameterName, Object value, int targetSqlType)
	throws SQLException
    {
	setObject (findParam (parameterName), value, targetSqlType);
    }

    public void setObject (String parameterName, Object value)
	throws SQLException
    {
	setObject (findParam (parameterName), value);
    }

    public void setCharacterStream (String parameterName, java.io.Reader reader, int length)
	throws SQLException
    {
	setCharacterStream (findParam (parameterName), reader, length);
    }

    public void setDate (String parameterName, Date value, Calendar calendar)
	throws SQLException
    {
	setDate (findParam (parameterName), value, calendar);
    }

    public void setTime (String parameterName, Time value, Calendar calendar)
	throws SQLException
    {
	setTime (findParam (parameterName), value, calendar);
    }

    public void setTimestamp (String parameterName, Timestamp value, Calendar calendar)
	throws SQLException
    {
	setTimestamp (findParam (parameterName), value, calendar);
    }

    public void setNull (String parameterName, int sqlType, String typeName)
	throws SQLException
    {
	setNull (findParam (parameterName), sqlType, typeName);
    }

    public String getString (String parameterName)
	throws SQLException
    {
	// Getters by name follow the same pattern; getRef and getArray also resolve the name first and
	// only then throw their not-implemented error.
	return getString (findParam (parameterName));
    }

    public boolean getBoolean (String parameterName)
	throws SQLException
    {
	return getBoolean (findParam (parameterName));
    }

    public byte getByte (String parameterName)
	throws SQLException
    {
	return getByte (findParam (parameterName));
    }

    public short getShort (String parameterName)
	throws SQLException
    {
	return getShort (findParam (parameterName));
    }

    public int getInt (String parameterName)
	throws SQLException
    {
	return getInt (findParam (parameterName));
    }

    public long getLong (String parameterName)
	throws SQLException
    {
	return getLong (findParam (parameterName));
    }

    public float getFloat (String parameterName)
	throws SQLException
    {
	return getFloat (findParam (parameterName));
    }

    public double getDouble (String parameterName)
	throws SQLException
    {
	return getDouble (findParam (parameterName));
    }

    public byte[] getBytes (String parameterName)
	throws SQLException
    {
	return getBytes (findParam (parameterName));
    }

    public Date getDate (String parameterName)
	throws SQLException
    {
	return getDate (findParam (parameterName));
    }

    public Time getTime (String parameterName)
	throws SQLException
    {
	return getTime (findParam (parameterName));
    }

    public Timestamp getTimestamp (String parameterName)
	throws SQLException
    {
	return getTimestamp (findParam (parameterName));
    }

    public Object getObject (String parameterName)
	throws SQLException
    {
	return getObject (findParam (parameterName));
    }

    public BigDecimal getBigDecimal (String parameterName)
	throws SQLException
    {
	return getBigDecimal (findParam (parameterName));
    }

    public Object getObject (String parameterName, Map map)
	throws SQLException
    {
	return getObject (findParam (parameterName), map);
    }

    public Ref getRef (String parameterName)
	throws SQLException
    {
	return getRef (findParam (parameterName));
    }

    public Blob getBlob (String parameterName)
	throws SQLException
    {
	return getBlob (findParam (parameterName));
    }

    public Clob getClob (String parameterName)
	throws SQLException
    {
	return getClob (findParam (parameterName));
    }

    public Array getArray (String parameterName)
	throws SQLException
    {
	return getArray (findParam (parameterName));
    }

    public Date getDate (String parameterName, Calendar calendar)
	throws SQLException
    {
	return getDate (findParam (parameterName), calendar);
    }

    public Time getTime (String parameterName, Calendar calendar)
	throws SQLException
    {
	return getTime (findParam (parameterName), calendar);
    }

    public Timestamp getTimestamp (String parameterName, Calendar calendar)
	throws SQLException
    {
	return getTimestamp (findParam (parameterName), calendar);
    }

    public java.net.URL getURL (String parameterName)
	throws SQLException
    {
	return getURL (findParam (parameterName));
    }

    /** private */

    /*
     * Returns the number (>= 1) of the parameter with the given name.
     */
    private int
    findParam (String parameterName)
    throws SQLException
    {
	// Name lookup needs the connection to report named-parameter support and parDesc to describe
	// the parameters; each missing condition gives its own error.
	if (!conn.cn_hasNamedParams)
	    throw OPLMessage.makeException (OPLMessage.err_DBMS_agent_doesn_t_support_the_binding_parameters_by_name);
	if (parDesc == null)
	    throw OPLMessage.makeException (OPLMessage.err_Names_of_parameters_are_not_found);
	// Names compare case-insensitively, null names are skipped and the first match wins: with
	// names [null, "ID", "id"], "Id" resolves to 2.
	for (int ii = 0; ii < parDesc.length; ii++) {
	    String parName = parDesc[ii].columnName;
	    if (parName == null)
		continue;
	    if (parName.equalsIgnoreCase (parameterName))
		return (ii + 1);
	}
	throw OPLMessage.makeExceptionV (OPLMessage.err_Invalid_parameter_name, parameterName);
    }

    // reads the whole stream and converts it to a String
    private String _getStringFromStream (InputStream inputStream, int srcLength, int streamType)
	throws SQLException
    {
	// srcLength is only the buffer's starting capacity, which grows as needed;
	// ByteArrayOutputStream throws IllegalArgumentException if it is negative.
	ByteArrayOutputStream bos = new ByteArrayOutputStream (srcLength);
	int b = 1;
	try{
	    // Reads one byte at a time until read returns -1, then closes the parameter's stream, so
	    // this helper consumes the stored value.
	    for (;b != -1;) {
		b = inputStream.read ();
		if (b != -1)
		    bos.write (b);
	    }
	    inputStream.close ();
	}catch (IOException ex){
	    // An IOException from reading or closing is rethrown as an SQLException.
	    throw OPLMessage.makeException (ex);
	}
	String valStr;
	// Stream type 1 is decoded with charSet or the platform default, type 2 is rendered through
	// Bin2HexArr, and type 3 through Uni2String; any other type is a conversion error.
	switch (streamType){
	case 1 : // SQL_C_CHAR
	    try{
		if (charSet != null){
		    valStr = bos.toString (charSet);
		}else{
		    valStr = bos.toString ();
		}
	    }catch (UnsupportedEncodingException ex){
		throw OPLMessage.makeException (ex);
	    }
	    break;
	case 2 : // SQL_C_BINARY
	    byte tmp[] = bos.toByteArray ();
	    valStr = new String (OPLDataConvert.Bin2HexArr (tmp, 0, tmp.length));
	    break;
	case 3 : // MK_SQL_C_WCHAR
	    valStr = OPLDataConvert.Uni2String (bos.toByteArray ());
	    break;
	default :
	    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'String'");
	}
	return valStr;
    }

    // reads the whole stream and converts it to a byte array
    private byte[] _getBytesFromStream (InputStream inputStream, int srcLength, int streamType)
	throws SQLException
    {
	byte buf[];
	ByteArrayOutputStream bos = new ByteArrayOutputStream (srcLength);
	int b = 1;
	try{
	    for (;b != -1;) {
		b = inputStream.read ();
		if (b != -1)
		    bos.write (b);
	    }
	    inputStream.close ();
	}catch (IOException ex){
	    throw OPLMessage.makeException (ex);
	}
	switch (streamType){
	case 1 : // SQL_C_CHAR
	    buf = bos.toByteArray ();
	    // The output holds half as many bytes as the char input: 8 input bytes give 4, and an odd
	    // count such as 7 gives 3.
	    byte res[] = new byte [buf.length / 2];
	    try{
		OPLDataConvert.Hex2Bin (buf, buf.length, res, 0);
	    }catch (DataConvertException ex){
		throw OPLMessage.makeException (ex);
	    }
	    buf = res;
	    break;
	case 2 : // SQL_C_BINARY
	    // Binary data is returned exactly as read.
	    buf = bos.toByteArray ();
	    break;
	case 3 : // MK_SQL_C_WCHAR
	    buf = bos.toByteArray ();
	    // The output holds a quarter as many bytes as the wide-char input: 8 input bytes give 2.
	    res = new byte [buf.length / 4];
	    try{
		OPLDataConvert.UHex2Bin (buf, buf.length, res, 0);
	    }catch (DataConvertException ex){
		throw OPLMessage.makeException (ex);
	    }
	    buf = res;
	    break;
	default :
	    throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'byte[]'");
	}
	return buf;
    }

    public java.sql.RowId getRowId (int parameterIndex)
	throws SQLException
    {
	// RowId, NClob and SQLXML access always throws; unlike the other name forms, these name-based
	// versions throw without resolving the name.
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getRowId()'");
    }

    public java.sql.RowId getRowId (String parameterName)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getRowId()'");
    }

    public void setRowId (String parameterName, java.sql.RowId x)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'setRowId()'");
    }

    public void setNString (String parameterName, String value)
	throws SQLException
    {
	// The N-setters, Blob, Clob and stream setters by name map through findParam to the inherited
	// index setters.
	setNString (findParam (parameterName), value);
    }

    public void setNCharacterStream (String parameterName, java.io.Reader value, long length)
	throws SQLException
    {
	setNCharacterStream (findParam (parameterName), value, length);
    }

    public void setNClob (String parameterName, java.sql.NClob value)
	throws SQLException
    {
	setNClob (findParam (parameterName), value);
    }

    public void setClob (String parameterName, java.io.Reader reader, long length)
	throws SQLException
    {
	setClob (findParam (parameterName), reader, length);
    }

    public void setBlob (String parameterName, InputStream inputStream, long length)
	throws SQLException
    {
	setBlob (findParam (parameterName), inputStream, length);
    }

    public void setNClob (String parameterName, java.io.Reader reader, long length)
	throws SQLException
    {
	setNClob (findParam (parameterName), reader, length);
    }

    public java.sql.NClob getNClob (int parameterIndex)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getNClob()'");
    }

    public java.sql.NClob getNClob (String parameterName)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getNClob()'");
    }

    public void setSQLXML (String parameterName, java.sql.SQLXML xmlObject)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'setSQLXML()'");
    }

    public java.sql.SQLXML getSQLXML (int parameterIndex)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getSQLXML()'");
    }

    public java.sql.SQLXML getSQLXML (String parameterName)
	throws SQLException
    {
	throw OPLMessage.makeExceptionV (OPLMessage.err_Method_XX_not_yet_implemented, "'getSQLXML()'");
    }

    public String getNString (int parameterIndex)
	throws SQLException
    {
	// The national-character getters reuse the plain ones; getString already decodes wide-char
	// streams.
	return getString (parameterIndex);
    }

    public String getNString (String parameterName)
	throws SQLException
    {
	return getString (findParam (parameterName));
    }

    public java.io.Reader getNCharacterStream (int parameterIndex)
	throws SQLException
    {
	return getCharacterStream (parameterIndex);
    }

    public java.io.Reader getNCharacterStream (String parameterName)
	throws SQLException
    {
	return getCharacterStream (findParam (parameterName));
    }

    public java.io.Reader getCharacterStream (int parameterIndex)
	throws SQLException
    {
	String s = getString (parameterIndex);
	// A null value gives a null Reader rather than an empty one; the whole string is read before
	// the Reader is built.
	return s == null ? null : new java.io.StringReader (s);
    }

    public java.io.Reader getCharacterStream (String parameterName)
	throws SQLException
    {
	return getCharacterStream (findParam (parameterName));
    }

    public void setBlob (String parameterName, Blob x)
	throws SQLException
    {
	setBlob (findParam (parameterName), x);
    }

    public void setClob (String parameterName, Clob x)
	throws SQLException
    {
	setClob (findParam (parameterName), x);
    }

    public void setAsciiStream (String parameterName, InputStream x, long length)
	throws SQLException
    {
	setAsciiStream (findParam (parameterName), x, length);
    }

    public void setBinaryStream (String parameterName, InputStream x, long length)
	throws SQLException
    {
	setBinaryStream (findParam (parameterName), x, length);
    }

    public void setCharacterStream (String parameterName, java.io.Reader reader, long length)
	throws SQLException
    {
	setCharacterStream (findParam (parameterName), reader, length);
    }

    public void setAsciiStream (String parameterName, InputStream x)
	throws SQLException
    {
	setAsciiStream (findParam (parameterName), x);
    }

    public void setBinaryStream (String parameterName, InputStream x)
	throws SQLException
    {
	setBinaryStream (findParam (parameterName), x);
    }

    public void setCharacterStream (String parameterName, java.io.Reader reader)
	throws SQLException
    {
	setCharacterStream (findParam (parameterName), reader);
    }

    public void setNCharacterStream (String parameterName, java.io.Reader value)
	throws SQLException
    {
	setNCharacterStream (findParam (parameterName), value);
    }

    public void setClob (String parameterName, java.io.Reader reader)
	throws SQLException
    {
	setClob (findParam (parameterName), reader);
    }

    public void setBlob (String parameterName, InputStream inputStream)
	throws SQLException
    {
	setBlob (findParam (parameterName), inputStream);
    }

    public void setNClob (String parameterName, java.io.Reader reader)
	throws SQLException
    {
	setNClob (findParam (parameterName), reader);
    }

    public <T> T getObject (int parameterIndex, Class<T> type)
	throws SQLException
    {
	Object o = getObject (parameterIndex);
	// No conversion is attempted: the getObject result must already be an instance of type, so a
	// String holding "5" requested as Integer fails, while null passes through type.cast as null.
	if (o == null || type.isInstance (o))
	    return type.cast (o);
	throw OPLMessage.makeExceptionV (OPLMessage.err_Could_not_convert_parameter_to_XX, "'" + type.getName () + "'");
    }

    public <T> T getObject (String parameterName, Class<T> type)
	throws SQLException
    {
	return getObject (findParam (parameterName), type);
    }
}
