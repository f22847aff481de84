/*
 * Reads and writes a single cell of a Dataset, addressed by row and column, converting between
 * Java values and the bytes that the column's fetch type calls for. Getters take the raw bytes
 * from getCell and decode them: fixed-width numbers through ByteBuffer, binary as hex text, and
 * everything else as text in one of three charsets. Many getters fall back on getString, getDouble
 * or getBigDecimal. Most setters go through setNumber, setDateTime or setString, which encode the
 * value and store it with setCell, and the stream and LOB setters first read the whole value.
 * Conversion and I/O failures are raised as SQLExceptions built by OPLMessage.
 */
package openlink.jdbc3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;

/**
 * One cell of a Dataset, read or set as a Java value. The value is converted from or to the form
 * its column's fetchType gives (see Coldesc); text cells use charSet (null means the platform
 * default), wide text cells UTF-8.
 */
class OPLVar {
    /**
     * The Dataset that owns the cell; ds, row and col are final, so each OPLVar addresses exactly
     * one cell for its whole life.
     */
    private final Dataset ds;
    private final int row;
    private final int col;
    /**
     * Not final and package-visible, so it can be changed after construction. getString uses it
     * for FT_CHAR, getBytes uses it to re-encode any non-binary cell, and setters writing text use
     * it.
     */
    String charSet;

    protected OPLVar( Dataset ds, int row, int col, String charSet ) {
        this.ds = ds;
        this.row = row;
        this.col = col;
        this.charSet = charSet;
    }

    protected boolean isNull() {
        return ds.isNull( row, col );
    }

    protected int getFetchType() {
        return ds.fetchType( col );
    }

    // -----------------------------------------------------------------------
    // Getters
    // -----------------------------------------------------------------------

    protected String getString() throws SQLException {
        // A null array stands for SQL NULL. The primitive numeric getters turn it into 0, while
        // getString, getBigDecimal and the date getters return null.
        byte b[] = ds.getCell( row, col );
        if( b == null )
            return null;
        switch( getFetchType() ) {
            case Coldesc.FT_INTEGER:
                // Fixed-width numbers are big-endian, ByteBuffer's default order, so the bytes 00
                // 00 01 2C read as 300.
                return Integer.toString( ByteBuffer.wrap( b ).getInt() );
            case Coldesc.FT_BIGINT:
                return Long.toString( ByteBuffer.wrap( b ).getLong() );
            case Coldesc.FT_REAL:
                return Float.toString( ByteBuffer.wrap( b ).getFloat() );
            case Coldesc.FT_DOUBLE:
                return Double.toString( ByteBuffer.wrap( b ).getDouble() );
            case Coldesc.FT_BINARY:
                return new String( OPLDataConvert.Bin2HexArr( b, 0, b.length ) );
            case Coldesc.FT_WCHAR:
                return decode( b, "UTF8" );
            case Coldesc.FT_CHAR:
                return decode( b, charSet );
            default:
                // Every other fetch type, including numeric and the date and time kinds, is read
                // as ISO-8859-1 text.
                return decode( b, "ISO-8859-1" );
        }
    }

    protected boolean getBoolean() throws SQLException {
        switch( getFetchType() ) {
            case Coldesc.FT_CHAR: case Coldesc.FT_WCHAR:
                String s = getString();
                if( s == null )
                    return false;
                s = s.trim();
                // Text is matched ignoring case and surrounding blanks. Any other text, and every
                // non-text type, falls to getDouble, so "1" gives true, "0" gives false, and "abc"
                // raises the conversion error from getBigDecimal.
                if( s.equalsIgnoreCase( "true" ) || s.equalsIgnoreCase( "t" ) || s.equalsIgnoreCase( "y" ) )
                    return true;
                if( s.equalsIgnoreCase( "false" ) || s.equalsIgnoreCase( "f" ) || s.equalsIgnoreCase( "n" ) )
                    return false;
        }
        return getDouble() != 0;
    }

    /**
     * An integer cell is read directly. Real and double values are truncated toward zero by the
     * cast, so 2.9 gives 2 and -2.9 gives -2. Other types go through getLong, and the narrowing
     * cast keeps only the low 32 bits, so a bigint of 4294967297 gives 1.
     */
    protected int getInt() throws SQLException {
        switch( getFetchType() ) {
            case Coldesc.FT_INTEGER:
                byte b[] = ds.getCell( row, col );
                return b == null ? 0 : ByteBuffer.wrap( b ).getInt();
            case Coldesc.FT_REAL: case Coldesc.FT_DOUBLE:
                return (int) getDouble();
        }
        return (int) getLong();
    }

    protected long getLong() throws SQLException {
        byte b[] = ds.getCell( row, col );
        if( b == null )
            return 0;
        switch( getFetchType() ) {
            case Coldesc.FT_INTEGER:
                return ByteBuffer.wrap( b ).getInt();
            case Coldesc.FT_BIGINT:
                return ByteBuffer.wrap( b ).getLong();
            case Coldesc.FT_REAL: case Coldesc.FT_DOUBLE:
                return (long) getDouble();
        }
        // The remaining types are parsed as decimal text, and longValue drops the fraction, so
        // "12.75" gives 12.
        return getBigDecimal().longValue();
    }

    protected float getFloat() throws SQLException {
        if( getFetchType() == Coldesc.FT_REAL ) {
            byte b[] = ds.getCell( row, col );
            return b == null ? 0 : ByteBuffer.wrap( b ).getFloat();
        }
        return (float) getDouble();
    }

    protected double getDouble() throws SQLException {
        byte b[] = ds.getCell( row, col );
        if( b == null )
            return 0;
        switch( getFetchType() ) {
            case Coldesc.FT_INTEGER:
                return ByteBuffer.wrap( b ).getInt();
            case Coldesc.FT_BIGINT:
                return ByteBuffer.wrap( b ).getLong();
            case Coldesc.FT_REAL:
                return ByteBuffer.wrap( b ).getFloat();
            case Coldesc.FT_DOUBLE:
                return ByteBuffer.wrap( b ).getDouble();
        }
        // Numeric and text cells go through BigDecimal, so unparseable text raises the conversion
        // error rather than returning 0.
        return getBigDecimal().doubleValue();
    }

    protected BigDecimal getBigDecimal() throws SQLException {
        byte b[] = ds.getCell( row, col );
        if( b == null )
            return null;
        switch( getFetchType() ) {
            case Coldesc.FT_INTEGER: case Coldesc.FT_BIGINT:
                // Integer kinds convert exactly through getLong.
                return BigDecimal.valueOf( getLong() );
            case Coldesc.FT_REAL: case Coldesc.FT_DOUBLE:
                // Going through the string form keeps the short decimal that toString prints, so a
                // REAL of 0.1f gives 0.1 rather than the float's full binary expansion.
                return new BigDecimal( getString() );
            case Coldesc.FT_NUMERIC: case Coldesc.FT_CHAR: case Coldesc.FT_WCHAR:
                try {
                    return new BigDecimal( getString().trim() );
                }
                catch( NumberFormatException e ) {
                    // Unparseable text leaves the switch, so it reaches the same error raised
                    // below for binary and date or time columns.
                    break;
                }
        }
        throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_convert_value_of_field_to_XX, "'number'" );
    }

    protected byte[] getBytes() throws SQLException {
        byte b[] = ds.getCell( row, col );
        // Binary cells are returned as stored. Any other type is rendered as text and re-encoded
        // with charSet, so an integer 300 yields the bytes of "300".
        if( b == null || getFetchType() == Coldesc.FT_BINARY )
            return b;
        return encode( getString(), charSet );
    }

    protected Date getDate() throws SQLException {
        // The null check must come first, because getString returns null for a null cell and the
        // trim would then fail.
        if( isNull() )
            return null;
        // A null result from the parse is turned by checked into a conversion error that names
        // Date.
        return checked( OPLUtility.getDate( getString().trim() ), "'Date'" );
    }

    protected Time getTime() throws SQLException {
        if( isNull() )
            return null;
        return checked( OPLUtility.getTime( getString().trim() ), "'Time'" );
    }

    protected Timestamp getTimestamp() throws SQLException {
        if( isNull() )
            return null;
        // A time value cannot be parsed as a timestamp, so it is read as a Time and converted
        // through its millisecond value.
        if( getFetchType() == Coldesc.FT_TIME )
            return new Timestamp( getTime().getTime() );
        return checked( OPLUtility.getTimestamp( getString().trim() ), "'Timestamp'" );
    }

    // -----------------------------------------------------------------------
    // Setters
    // -----------------------------------------------------------------------

    protected void setNull() {
        ds.setCell( row, col, null );
    }

    protected void setString( String s ) throws SQLException {
        // A null string stores SQL NULL, like the other null-taking setters.
        if( s == null ) {
            setNull();
            return;
        }
        try {
            switch( getFetchType() ) {
                case Coldesc.FT_INTEGER:
                    // On an integer column the words true and false become 1 and 0. Other text
                    // falls through to the numeric case, because there is no break.
                    if( s.trim().equalsIgnoreCase( "true" ) || s.trim().equalsIgnoreCase( "false" ) ) {
                        setInt( s.trim().equalsIgnoreCase( "true" ) ? 1 : 0 );
                        return;
                    }
                case Coldesc.FT_BIGINT: case Coldesc.FT_REAL: case Coldesc.FT_DOUBLE: case Coldesc.FT_NUMERIC:
                    // Parsing as BigDecimal accepts forms such as " 42 " or "1e3". A bad number
                    // throws NumberFormatException, which is reported below as a failure to set a
                    // String.
                    setNumber( new BigDecimal( s.trim() ) );
                    return;
                case Coldesc.FT_DATE:
                    setDate( checked( OPLUtility.getDate( s.trim() ), "'Date'" ) );
                    return;
                case Coldesc.FT_TIME:
                    setTime( checked( OPLUtility.getTime( s.trim() ), "'Time'" ) );
                    return;
                case Coldesc.FT_TIMESTAMP:
                    setTimestamp( checked( OPLUtility.getTimestamp( s.trim() ), "'Timestamp'" ) );
                    return;
                case Coldesc.FT_BINARY:
                    // Hex text has two digits per byte, so "0A1F" fills a two-byte array. A
                    // DataConvertException from the conversion is reported as an invalid hex
                    // number.
                    byte hex[] = s.getBytes( "ISO-8859-1" );
                    byte bin[] = new byte[hex.length / 2];
                    OPLDataConvert.Hex2Bin( hex, hex.length, bin, 0 );
                    ds.setCell( row, col, bin );
                    return;
                case Coldesc.FT_WCHAR:
                    ds.setCell( row, col, encode( s, "UTF8" ) );
                    return;
                default:
                    // FT_CHAR and any type not listed above store the string encoded with charSet.
                    ds.setCell( row, col, encode( s, charSet ) );
            }
        }
        catch( NumberFormatException e ) {
            throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_set_XX_value_to_field, "'String'" );
        }
        catch( UnsupportedEncodingException e ) {
            throw OPLMessage.makeException( e );
        }
        catch( DataConvertException e ) {
            throw OPLMessage.makeException( OPLMessage.err_Invalid_hex_number, e );
        }
    }

    protected void setBoolean( boolean b ) throws SQLException {
        // Booleans become 1 or 0 through setNumber, so a text column receives "1" or "0".
        setInt( b ? 1 : 0 );
    }

    protected void setInt( int i ) throws SQLException {
        setNumber( Integer.valueOf( i ) );
    }

    protected void setLong( long l ) throws SQLException {
        setNumber( Long.valueOf( l ) );
    }

    protected void setFloat( float f ) throws SQLException {
        setNumber( Float.valueOf( f ) );
    }

    protected void setDouble( double d ) throws SQLException {
        setNumber( Double.valueOf( d ) );
    }

    protected void setBigDecimal( BigDecimal d ) throws SQLException {
        if( d == null )
            setNull();
        else
            setNumber( d );
    }

    /**
     * Each fixed-width type gets big-endian bytes of its own size, narrowed with intValue,
     * floatValue and so on. A long of 4294967297 stored into FT_INTEGER therefore becomes 1
     * without error, and a double of 2.9 becomes 2.
     */
    private void setNumber( Number n ) throws SQLException {
        switch( getFetchType() ) {
            case Coldesc.FT_INTEGER:
                ds.setCell( row, col, ByteBuffer.allocate( 4 ).putInt( n.intValue() ).array() );
                break;
            case Coldesc.FT_BIGINT:
                ds.setCell( row, col, ByteBuffer.allocate( 8 ).putLong( n.longValue() ).array() );
                break;
            case Coldesc.FT_REAL:
                ds.setCell( row, col, ByteBuffer.allocate( 4 ).putFloat( n.floatValue() ).array() );
                break;
            case Coldesc.FT_DOUBLE:
                ds.setCell( row, col, ByteBuffer.allocate( 8 ).putDouble( n.doubleValue() ).array() );
                break;
            case Coldesc.FT_NUMERIC: case Coldesc.FT_CHAR: case Coldesc.FT_WCHAR:
                // toPlainString avoids exponent notation, so new BigDecimal("1E+3") is written as
                // "1000".
                String s = n instanceof BigDecimal ? ( (BigDecimal) n ).toPlainString() : n.toString();
                ds.setCell( row, col, encode( s, getFetchType() == Coldesc.FT_WCHAR ? "UTF8" : charSet ) );
                break;
            default:
                // Binary, date, time and timestamp columns reject every number.
                throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_set_XX_value_to_field, "'" + n.getClass().getName() + "'" );
        }
    }

    protected void setBytes( byte b[] ) throws SQLException {
        if( b == null )
            setNull();
        else if( getFetchType() == Coldesc.FT_BINARY )
            ds.setCell( row, col, b );
        else if( getFetchType() == Coldesc.FT_CHAR || getFetchType() == Coldesc.FT_WCHAR )
            setString( new String( OPLDataConvert.Bin2HexArr( b, 0, b.length ) ) );
        else
            throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_set_XX_value_to_field, "'byte[]'" );
    }

    protected void setDate( Date d ) throws SQLException {
        setDateTime( d, Coldesc.FT_DATE );
    }

    protected void setTime( Time t ) throws SQLException {
        setDateTime( t, Coldesc.FT_TIME );
    }

    protected void setTimestamp( Timestamp t ) throws SQLException {
        setDateTime( t, Coldesc.FT_TIMESTAMP );
    }

    // A date, time or timestamp goes into a cell of its own kind, of another of the three, or of text
    private void setDateTime( java.util.Date d, int kind ) throws SQLException {
        if( d == null ) {
            setNull();
            return;
        }
        // A Timestamp is used as given, keeping its nanoseconds. A Date or Time is rebuilt from
        // its milliseconds.
        Timestamp ts = d instanceof Timestamp ? (Timestamp) d : new Timestamp( d.getTime() );
        String text;
        switch( getFetchType() ) {
            case Coldesc.FT_DATE:
                // A Time carries no calendar date, so it cannot fill a date column. A Timestamp
                // keeps only its date part here.
                if( kind == Coldesc.FT_TIME )
                    throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_set_XX_value_to_field, "'Time'" );
                text = new Date( ts.getTime() ).toString();
                break;
            case Coldesc.FT_TIME:
                if( kind == Coldesc.FT_DATE )
                    throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_set_XX_value_to_field, "'Date'" );
                // A Date has no time of day, so it is refused just as a Time is refused above.
                text = new Time( ts.getTime() ).toString();
                break;
            case Coldesc.FT_TIMESTAMP:
                // Timestamp.toString gives the form yyyy-mm-dd hh:mm:ss.fffffffff.
                text = ts.toString();
                break;
            case Coldesc.FT_CHAR: case Coldesc.FT_WCHAR:
                // Text columns take the value's own toString, so a Date gives yyyy-mm-dd.
                // setString then encodes it with UTF-8 or charSet.
                setString( d.toString() );
                return;
            default:
                throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_set_XX_value_to_field, "'" + d.getClass().getName() + "'" );
        }
        // Date and time text is always ISO-8859-1, which matches the default branch of getString.
        ds.setCell( row, col, encode( text, "ISO-8859-1" ) );
    }

    // The stream's bytes as text in ISO-8859-1, for text or binary (hex text) cells
    protected void setAsciiStream( InputStream in, int length ) throws SQLException {
        byte b[] = readAll( in, length );
        // A char column with no charset takes the bytes unchanged. Otherwise each byte becomes one
        // character, and setString converts the text as the column requires, for example to binary
        // for a hex string.
        if( getFetchType() == Coldesc.FT_CHAR && charSet == null )
            ds.setCell( row, col, b );
        else
            setString( decode( b, "ISO-8859-1" ) );
    }

    protected void setBinaryStream( InputStream in, int length ) throws SQLException {
        setBytes( readAll( in, length ) );
    }

    // UCS-2 big-endian bytes
    protected void setUnicodeStream( InputStream in, int length ) throws SQLException {
        // Uni2String turns the raw bytes into a String, and setString then converts it for the
        // column.
        setString( OPLDataConvert.Uni2String( readAll( in, length ) ) );
    }

    protected void setCharacterStream( Reader in, int length ) throws SQLException {
        setString( readAll( in, length ) );
    }

    protected void setBlob( Blob b ) throws SQLException {
        // JDBC LOB positions start at 1, so this reads the value from its first byte.
        setBytes( b.getBytes( 1, (int) b.length() ) );
    }

    protected void setClob( Clob c ) throws SQLException {
        // The same as setBlob for character LOBs: the text is read from position 1 and passed to
        // setString.
        setString( c.getSubString( 1, (int) c.length() ) );
    }

    // -----------------------------------------------------------------------
    // Helpers
    // -----------------------------------------------------------------------

    // Reads length bytes (all of the stream when length < 0); a shorter stream is message 63
    static byte[] readAll( InputStream in, int length ) throws SQLException {
        // Math.max keeps the capacity non-negative, since a negative size would throw
        // IllegalArgumentException.
        ByteArrayOutputStream bos = new ByteArrayOutputStream( Math.max( length, 0 ) );
        byte buf[] = new byte[8192];
        try {
            // Each read asks for at most what is still missing, so the loop never takes more than
            // length bytes; a length of 20000 reads 8192, 8192 and then 3616. The write runs only
            // after a read that did not return -1, and a length of 0 returns an empty array
            // without reading.
            for( int n; length < 0 || bos.size() < length; bos.write( buf, 0, n ) ) {
                int want = length < 0 ? buf.length : Math.min( buf.length, length - bos.size() );
                if( ( n = in.read( buf, 0, want ) ) < 0 )
                    break;
            }
        }
        catch( IOException e ) {
            throw OPLMessage.makeException( e );
        }
        // A stream that ends early is an error. Bytes past length are left unread in the stream.
        if( length >= 0 && bos.size() < length )
            throw OPLMessage.makeException( OPLMessage.err_Bad_length_of_InputStream_parameter );
        return bos.toByteArray();
    }

    // The same for length chars of a reader
    static String readAll( Reader in, int length ) throws SQLException {
        // The same loop and rules as the byte version, counted in chars.
        StringBuilder sb = new StringBuilder( Math.max( length, 0 ) );
        char buf[] = new char[8192];
        try {
            for( int n; length < 0 || sb.length() < length; sb.append( buf, 0, n ) ) {
                int want = length < 0 ? buf.length : Math.min( buf.length, length - sb.length() );
                if( ( n = in.read( buf, 0, want ) ) < 0 )
                    break;
            }
        }
        catch( IOException e ) {
            throw OPLMessage.makeException( e );
        }
        // As with bytes, a reader that ends before length chars is reported as a bad length.
        if( length >= 0 && sb.length() < length )
            throw OPLMessage.makeException( OPLMessage.err_Bad_length_of_InputStream_parameter );
        return sb.toString();
    }

    private static String decode( byte b[], String cs ) throws SQLException {
        try {
            // An unknown charset name, for example a bad charSet, is wrapped in an SQLException.
            return cs != null ? new String( b, cs ) : new String( b );
        }
        catch( UnsupportedEncodingException e ) {
            throw OPLMessage.makeException( e );
        }
    }

    private static byte[] encode( String s, String cs ) throws SQLException {
        try {
            // encode mirrors decode: a null cs uses the platform default, and an unknown charset
            // name becomes an SQLException.
            return cs != null ? s.getBytes( cs ) : s.getBytes();
        }
        catch( UnsupportedEncodingException e ) {
            throw OPLMessage.makeException( e );
        }
    }

    private static <T> T checked( T value, String type ) throws SQLException {
        // A null parse result becomes a conversion error naming the given type. Any other value is
        // returned unchanged, with its own type, so callers can pass it straight to a setter.
        if( value == null )
            throw OPLMessage.makeExceptionV( OPLMessage.err_Could_not_convert_value_of_field_to_XX, type );
        return value;
    }
}
