/*
 * Keeps a Blob's bytes in a growable array, of which only the first length bytes are the value;
 * data.length is just the capacity. Reads copy out of that prefix, and writes copy into it,
 * growing the array through ensure. The output stream calls setBytes for each write, so it shares
 * that method's checks and lock. Every public method except free reaches check() before it touches
 * the bytes, so a freed Blob fails with SQLSTATE HY000, while bad arguments fail with HY090 from
 * badArg.
 */
package openlink.util;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Blob;
import java.sql.SQLException;

/**
 * A Blob held in memory: a copy of the bytes given, which the set methods change in place.
 * Positions are 1-based. After free() every method but free() throws.
 */
public class OPLHeapBlob implements Blob {

    /**
     * Capacity can exceed length; bytes past length are not part of the value and may be stale
     * after truncate.
     */
    private byte data[];
    /**
     * Count of bytes in use: data[0..length-1] is the value.
     */
    private int length;
    private boolean freed = false;

    // A null value is taken as an empty one
    public OPLHeapBlob( byte value[] ) {
        if( value == null )
            value = new byte[0];
        // Cloning keeps the caller's array and this Blob apart, so later changes to either don't
        // show in the other.
        this.data = value.clone();
        this.length = value.length;
    }

    private void check() throws SQLException {
        if( freed )
            throw new SQLException( "Blob has been freed", "HY000" );
    }

    private static SQLException badArg( String what ) {
        return new SQLException( "Invalid " + what + " for Blob", "HY090" );
    }

    // Room for newLength bytes
    private void ensure( long newLength ) throws SQLException {
        // newLength is a long, so pos - 1 + len cannot overflow before this check; the cap keeps
        // every size castable to int.
        if( newLength > Integer.MAX_VALUE - 8 )
            throw badArg( "length" );
        if( newLength > data.length ) {
            // Doubles the capacity but never goes below newLength: capacity 10 and newLength 12
            // give max(12, min(20, cap)) = 20, while capacity 10 and newLength 50 give 50. Only
            // the first length bytes are copied, since the rest hold no value.
            long cap = Math.max( newLength, Math.min( (long) data.length * 2, Integer.MAX_VALUE - 8 ) );
            byte n[] = new byte[(int) cap];
            System.arraycopy( data, 0, n, 0, length );
            data = n;
        }
    }

    public synchronized long length() throws SQLException {
        check();
        return length;
    }

    // Up to len bytes from pos; pos may be length + 1 (no bytes)
    public synchronized byte[] getBytes( long pos, int len ) throws SQLException {
        check();
        // pos = length + 1 is accepted and reads zero bytes at the end.
        if( pos < 1 || pos > (long) length + 1 )
            throw badArg( "position" );
        if( len < 0 )
            throw badArg( "length" );
        int start = (int) (pos - 1);
        // len is clipped to what remains: length 10, pos 8, len 5 gives start 7 and n = min(5, 3)
        // = 3, so bytes 8..10 are returned.
        int n = Math.min( len, length - start );
        byte res[] = new byte[n];
        System.arraycopy( data, start, res, 0, n );
        return res;
    }

    public synchronized InputStream getBinaryStream() throws SQLException {
        check();
        // The stream reads a copy, so later writes to the Blob don't show in it.
        return new ByteArrayInputStream( getBytes( 1, length ) );
    }

    public synchronized InputStream getBinaryStream( long pos, long len ) throws SQLException {
        check();
        if( pos < 1 || pos > (long) length + 1 )
            throw badArg( "position" );
        // Unlike getBytes, the whole range must fit: length 10, pos 8, len 5 gives 7 + 5 = 12 >
        // 10, which is rejected.
        if( len < 0 || pos - 1 + len > length )
            throw badArg( "length" );
        return new ByteArrayInputStream( getBytes( pos, (int) len ) );
    }

    // 1-based position of pattern at or after start, or -1
    public synchronized long position( byte pattern[], long start ) throws SQLException {
        check();
        if( start < 1 )
            throw badArg( "position" );
        if( pattern == null )
            throw badArg( "pattern" );
        if( start > (long) length + 1 )
            return -1;
        // last is the final 0-based index at which the pattern still fits; a pattern longer than
        // the value makes it negative, so the loop never runs. An empty pattern matches at once
        // and answers start.
        int last = length - pattern.length;
        for( int i = (int) (start - 1); i <= last; i++ ) {
            int k = 0;
            // Because i never passes last, i + k stays below length.
            while( k < pattern.length && data[i + k] == pattern[k] )
                k++;
            if( k == pattern.length )
                return i + 1;
        }
        return -1;
    }

    /**
     * Not synchronized: it reads the pattern Blob first and only then locks this one inside
     * position(byte[]). A pattern longer than any int cannot fit in this Blob, so it gives -1.
     */
    public long position( Blob pattern, long start ) throws SQLException {
        if( pattern == null )
            throw badArg( "pattern" );
        long n = pattern.length();
        if( n > Integer.MAX_VALUE )
            return -1;
        return position( pattern.getBytes( 1, (int) n ), start );
    }

    public int setBytes( long pos, byte bytes[] ) throws SQLException {
        if( bytes == null )
            throw badArg( "bytes" );
        return setBytes( pos, bytes, 0, bytes.length );
    }

    // Writes len bytes of bytes[offset..] at pos (at most length + 1), growing the Blob as needed
    public synchronized int setBytes( long pos, byte bytes[], int offset, int len ) throws SQLException {
        check();
        if( bytes == null )
            throw badArg( "bytes" );
        if( pos < 1 || pos > (long) length + 1 )
            throw badArg( "position" );
        // Written as offset > bytes.length - len so that offset + len cannot overflow an int.
        if( offset < 0 || len < 0 || offset > bytes.length - len )
            throw badArg( "offset or length" );
        // end is the last 1-based position written and becomes the new length when it passes the
        // old one: length 5, pos 6, len 3 gives end 8. With pos 2 and len 2, end is 3 and the
        // length stays 5.
        long end = pos - 1 + len;
        ensure( end );
        System.arraycopy( bytes, offset, data, (int) (pos - 1), len );
        if( end > length )
            length = (int) end;
        return len;
    }

    // A stream writing into this Blob from pos on
    public synchronized OutputStream setBinaryStream( long pos ) throws SQLException {
        check();
        if( pos < 1 || pos > (long) length + 1 )
            throw badArg( "position" );
        // Each stream keeps its own position, at, which advances by the count written, so
        // consecutive writes lie next to each other. A freed Blob or a bad range surfaces as an
        // IOException; write(int) keeps only the low 8 bits.
        return new OutputStream() {
            private long at = pos;
            private boolean closed = false;

            public void write( int b ) throws IOException {
                write( new byte[] { (byte) b }, 0, 1 );
            }

            public void write( byte b[], int off, int len ) throws IOException {
                if( closed )
                    throw new IOException( "Stream is closed" );
                try {
                    at += setBytes( at, b, off, len );
                }
                catch( SQLException e ) {
                    throw new IOException( e.getMessage() );
                }
            }

            // Closing blocks only this stream; the Blob stays usable.
            public void close() {
                closed = true;
            }
        };
    }

    public synchronized void truncate( long len ) throws SQLException {
        check();
        if( len < 0 || len > length )
            throw badArg( "length" );
        // Only the count shrinks; the array keeps its capacity. Stale bytes past the new length
        // never come back, because every write starts at most at length + 1.
        length = (int) len;
    }

    /**
     * There is no check(), so free can be called again; the array is replaced with an empty one.
     */
    public synchronized void free() throws SQLException {
        freed = true;
        data = new byte[0];
        length = 0;
    }
}
