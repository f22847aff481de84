/*
 * Keeps a Clob's text in a StringBuilder and maps each JDBC call onto substring, indexOf, replace
 * or setLength. The readers and the ascii input stream are built from a snapshot of the text. The
 * writer and the ascii output stream keep their own position and call setString for each write, so
 * they share its checks and lock. Every public method except free reaches check() before it
 * touches the text, so a freed Clob fails with SQLSTATE HY000, and bad arguments fail with HY090.
 */
package openlink.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * A Clob held in memory: a copy of the text given, which the set methods change in place.
 * Positions and lengths count chars (UTF-16 units), 1-based. The ascii streams carry one byte
 * per char, ISO-8859-1 (a char above U+00FF reads as '?'). After free() every method but free()
 * throws.
 */
public class OPLHeapClob implements Clob {

    private StringBuilder data;
    private boolean freed = false;

    // A null value is taken as an empty one
    public OPLHeapClob( String value ) {
        // StringBuilder copies the characters, so the value is independent of the caller's string.
        this.data = new StringBuilder( value != null ? value : "" );
    }

    private void check() throws SQLException {
        if( freed )
            throw new SQLException( "Clob has been freed", "HY000" );
    }

    private static SQLException badArg( String what ) {
        return new SQLException( "Invalid " + what + " for Clob", "HY090" );
    }

    public synchronized long length() throws SQLException {
        check();
        return data.length();
    }

    // Up to len chars from pos; pos may be length + 1 (empty string)
    public synchronized String getSubString( long pos, int len ) throws SQLException {
        check();
        // pos = length + 1 is accepted and gives an empty string.
        if( pos < 1 || pos > (long) data.length() + 1 )
            throw badArg( "position" );
        if( len < 0 )
            throw badArg( "length" );
        int start = (int) (pos - 1);
        // The sum is taken as a long so that a len near Integer.MAX_VALUE cannot overflow: length
        // 10, pos 9, len Integer.MAX_VALUE clips end to 10 and answers chars 9..10.
        int end = (int) Math.min( (long) start + len, data.length() );
        return data.substring( start, end );
    }

    public synchronized Reader getCharacterStream() throws SQLException {
        check();
        // A snapshot taken now; later writes don't show in the reader.
        return new StringReader( data.toString() );
    }

    public synchronized Reader getCharacterStream( long pos, long len ) throws SQLException {
        check();
        if( pos < 1 || pos > (long) data.length() + 1 )
            throw badArg( "position" );
        // Unlike getSubString, the full range must lie inside the text.
        if( len < 0 || pos - 1 + len > data.length() )
            throw badArg( "length" );
        return new StringReader( getSubString( pos, (int) len ) );
    }

    public synchronized InputStream getAsciiStream() throws SQLException {
        check();
        // Encodes a snapshot of the text taken now, one byte per char.
        return new ByteArrayInputStream( data.toString().getBytes( StandardCharsets.ISO_8859_1 ) );
    }

    // 1-based position of searchstr at or after start, or -1
    public synchronized long position( String searchstr, long start ) throws SQLException {
        check();
        if( start < 1 )
            throw badArg( "position" );
        if( searchstr == null )
            throw badArg( "pattern" );
        // A start past the end answers -1 without searching. indexOf with an empty search string
        // returns its from-index, so searching for "" from start 3 answers 3.
        if( start > (long) data.length() + 1 )
            return -1;
        int i = data.indexOf( searchstr, (int) (start - 1) );
        return i < 0 ? -1 : i + 1;
    }

    /**
     * Not synchronized: it reads the pattern Clob before locking this one in position(String,
     * long).
     */
    public long position( Clob searchstr, long start ) throws SQLException {
        if( searchstr == null )
            throw badArg( "pattern" );
        long n = searchstr.length();
        if( n > Integer.MAX_VALUE )
            return -1;
        return position( searchstr.getSubString( 1, (int) n ), start );
    }

    public int setString( long pos, String str ) throws SQLException {
        if( str == null )
            throw badArg( "string" );
        return setString( pos, str, 0, str.length() );
    }

    // Writes len chars of str[offset..] at pos (at most length + 1), growing the Clob as needed
    public synchronized int setString( long pos, String str, int offset, int len ) throws SQLException {
        check();
        if( str == null )
            throw badArg( "string" );
        if( pos < 1 || pos > (long) data.length() + 1 )
            throw badArg( "position" );
        // Written this way so that offset + len cannot overflow an int.
        if( offset < 0 || len < 0 || offset > str.length() - len )
            throw badArg( "offset or length" );
        int start = (int) (pos - 1);
        // The check uses long arithmetic so the int sum below cannot overflow; it also caps how
        // far the text can grow.
        if( (long) start + len > Integer.MAX_VALUE - 8 )
            throw badArg( "length" );
        // replace overwrites from start up to the old end and inserts the rest: length 5, pos 4,
        // len 4 gives start 3 and end min(7, 5) = 5, so chars 4..5 are replaced, two more are
        // appended, and the new length is 7.
        int end = Math.min( start + len, data.length() );
        data.replace( start, end, str.substring( offset, offset + len ) );
        return len;
    }

    // A stream writing one char per byte (ISO-8859-1) into this Clob from pos on
    public synchronized OutputStream setAsciiStream( long pos ) throws SQLException {
        check();
        if( pos < 1 || pos > (long) data.length() + 1 )
            throw badArg( "position" );
        // Each byte becomes one char through ISO-8859-1, so byte 0xE9 becomes 'é', and at advances
        // by one per byte. write(int) keeps only the low 8 bits.
        return new OutputStream() {
            private long at = pos;
            private boolean closed = false;

            public void write( int b ) throws IOException {
                write( new byte[] { (byte) b }, 0, 1 );
            }

            public void write( byte b[], int off, int len ) throws IOException {
                if( closed )
                    throw new IOException( "Stream is closed" );
                // A bad range is rejected before decoding, with IndexOutOfBoundsException rather
                // than IOException.
                if( off < 0 || len < 0 || off > b.length - len )
                    throw new IndexOutOfBoundsException();
                try {
                    at += setString( at, new String( b, off, len, StandardCharsets.ISO_8859_1 ) );
                }
                catch( SQLException e ) {
                    throw new IOException( e.getMessage() );
                }
            }

            public void close() {
                closed = true;
            }
        };
    }

    // A writer into this Clob from pos on
    public synchronized Writer setCharacterStream( long pos ) throws SQLException {
        check();
        if( pos < 1 || pos > (long) data.length() + 1 )
            throw badArg( "position" );
        // Writer routes its write(int) and write(String) through this write(char[], int, int), so
        // every path goes through setString and advances at by the chars written.
        return new Writer() {
            private long at = pos;
            private boolean closed = false;

            public void write( char cbuf[], int off, int len ) throws IOException {
                if( closed )
                    throw new IOException( "Stream is closed" );
                if( off < 0 || len < 0 || off > cbuf.length - len )
                    throw new IndexOutOfBoundsException();
                try {
                    at += setString( at, new String( cbuf, off, len ) );
                }
                catch( SQLException e ) {
                    throw new IOException( e.getMessage() );
                }
            }

            // Nothing to flush: every write goes straight into the Clob.
            public void flush() {
            }

            public void close() {
                // Closing blocks only this writer; the Clob stays usable.
                closed = true;
            }
        };
    }

    public synchronized void truncate( long len ) throws SQLException {
        check();
        if( len < 0 || len > data.length() )
            throw badArg( "length" );
        // setLength drops every char past len.
        data.setLength( (int) len );
    }

    public synchronized void free() throws SQLException {
        freed = true;
        // There is no check(), so free can be called again; the text is replaced with an empty
        // builder.
        data = new StringBuilder();
    }
}
