package openlink.jdbc3;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Streams over one cell: its raw bytes in their fetchType form (value), or, when value is null,
 * the cell deferred on the agent and read in chunks with dbsv_getdataj. Each getter makes a new
 * stream; a deferred cell can be read once per positioning of the cursor, and its stream ends
 * (message 57) when the result set positions the agent again, moves or closes.
 *
 * getBinaryStream: bytes as they are, wide text as UCS-2 (OPLBinaryInputStream);
 * getAsciiStream: text (re-encoded with the platform charset), binary as hex text
 * (OPLAsciiInputStream);
 * getUnicodeStream: UCS-2 of the text, binary as hex digits in UCS-2 (OPLUnicodeInputStream;
 * narrow text in a charset other than ISO-8859-1 is decoded with it first);
 * getCharacterStream: wide text from its UTF-8 (OPLUtf8InputStream), other text with the
 * connection charset, binary as hex text.
 */
class OPLInputStreamFactory {

    final Api server;
    final int hStmt;
    final OPLConnection conn;
    int fetchType;
    final int column;
    byte value[];
    boolean stale;      // the agent left the cell: a deferred stream ends, as on a closed connection

    /**
     * column is the 1-based column for dbsv_getdataj; value the cell's bytes, or null when the
     * cell is deferred on the agent.
     */
    OPLInputStreamFactory( Api server, int hStmt, OPLConnection conn, int fetchType, int column, byte value[] ) {
        this.server = server;
        this.hStmt = hStmt;
        this.conn = conn;
        this.fetchType = fetchType;
        this.column = column;
        this.value = value;
    }

    /**
     * A null value means the cell was left on the agent, so the streams read it with dbsv_getdataj
     * instead of from value.
     */
    private boolean deferred() {
        return value == null;
    }

    private String connCharSet() {
        return conn != null ? conn.charSet : null;
    }

    InputStream getAsciiStream() throws IOException {
        return new OPLAsciiInputStream( this, server, column, deferred(), connCharSet() );
    }

    InputStream getBinaryStream() throws IOException {
        return new OPLBinaryInputStream( this, server, column, deferred() );
    }

    InputStream getUnicodeStream() throws IOException {
        // Without a connection charset, narrow text is taken to be in the platform default
        // charset.
        String cs = connCharSet() != null ? connCharSet() : Charset.defaultCharset().name();
        // Non-FT_CHAR types go to OPLUnicodeInputStream unchanged. FT_CHAR goes there only when
        // its charset is ISO-8859-1, where widening each byte gives the right character.
        if( fetchType != Coldesc.FT_CHAR || Charset.forName( cs ).equals( StandardCharsets.ISO_8859_1 ) )
            return new OPLUnicodeInputStream( this, server, column, deferred() );
        // OPLUnicodeInputStream widens each byte: right for ISO-8859-1 only, other charsets are
        // decoded here
        return new OPLInputStream( server, column, deferred(), cs ) {
            protected int getCount() {
                // Raw chunks of 16384 bytes. The UTF-16BE output must fit obuf, which fill sizes
                // at 4 * buf.length + 16 bytes.
                return 16384;
            }

            protected int ConvertToBytes( byte buf[], byte obuf[] ) throws IOException {
                // charSet holds cs. The chunk has been cut at a character boundary by
                // charsetBoundary, so no character is split between two decodes.
                byte u[] = new String( buf, charSet ).getBytes( StandardCharsets.UTF_16BE );
                System.arraycopy( u, 0, obuf, 0, u.length );
                return u.length;
            }
        };
    }

    Reader getCharacterStream() throws IOException {
        switch( fetchType ) {
            case Coldesc.FT_WCHAR:
                // UTF-8 of wide text: OPLUtf8InputStream is read through a UTF-8 decoder.
                return new InputStreamReader( new OPLUtf8InputStream( this, server, column, deferred() ), "UTF-8" );
            case Coldesc.FT_CHAR:
                // raw bytes (no charSet given to the stream), decoded here with the connection's
                InputStream in = new OPLAsciiInputStream( this, server, column, deferred(), null );
                // With no charSet the stream never cuts its chunks, which is fine here because
                // InputStreamReader keeps a split character across reads. A null connection
                // charset means the platform default.
                String cs = connCharSet();
                return cs != null ? new InputStreamReader( in, cs ) : new InputStreamReader( in );
            // ISO-8859-1 maps every byte to one char, so hex and number text come through byte for
            // byte.
            default:
                // hex text of binary, or the ASCII text forms of numbers, dates and times
                return new InputStreamReader( new OPLAsciiInputStream( this, server, column, deferred(), null ),
                                              "ISO-8859-1" );
        }
    }

    /**
     * Reads the cell in raw chunks of getCount() bytes, converts each with ConvertToBytes and
     * serves the result. A chunk handed to ConvertToBytes ends on a character boundary when the
     * conversion decodes text (UTF-8 of FT_WCHAR, or FT_CHAR decoded with charSet); the bytes of
     * a character split between two agent chunks are kept for the next one.
     */
    abstract class OPLInputStream extends InputStream {

        protected Api api;
        protected int index;
        protected boolean fromAgent;    // true: read from the agent; false: from value
        protected String charSet;       // charset the text is decoded with, or null

        private boolean closed = false;
        private boolean eof = false;     // no more raw chunks
        private int valuePos = 0;        // next byte of value when !fromAgent
        private byte carry[] = null;     // bytes of a split character
        /**
         * Empty at the start, so the first read goes to fill.
         */
        private byte obuf[] = new byte[0];
        private int opos = 0;
        private int olen = 0;

        OPLInputStream( Api api, int index, boolean fromAgent ) {
            this( api, index, fromAgent, null );
        }

        OPLInputStream( Api api, int index, boolean fromAgent, String charSet ) {
            this.api = api;
            this.index = index;
            this.fromAgent = fromAgent;
            this.charSet = charSet;
        }

        // Size of the raw chunks read
        protected abstract int getCount();

        // Converts one raw chunk (buf.length bytes) into obuf and returns the byte count
        protected abstract int ConvertToBytes( byte buf[], byte obuf[] ) throws IOException;

        public int read() throws IOException {
            checkOpen();
            if( !fill() )
                return -1;
            // Masked to 0..255 so that a 0xFF byte is not taken for -1, the end of the stream.
            return obuf[opos++] & 0xFF;
        }

        public int read( byte b[], int off, int len ) throws IOException {
            checkOpen();
            if( b == null )
                throw new NullPointerException();
            // The usual InputStream argument checks, made before anything is read.
            if( off < 0 || len < 0 || len > b.length - off )
                throw new IndexOutOfBoundsException();
            if( len == 0 )
                return 0;
            int n = 0;
            while( n < len ) {
                // Fills only while nothing has been copied yet: once some bytes are in b, it
                // returns them instead of waiting for another chunk from the agent.
                if( olen - opos == 0 && (n > 0 || !fill()) )
                    break;
                int k = Math.min( len - n, olen - opos );
                System.arraycopy( obuf, opos, b, off + n, k );
                opos += k;
                n += k;
            }
            // -1 only when the end is reached before any byte is copied; a short count is not the
            // end.
            return n == 0 ? -1 : n;
        }

        public int available() throws IOException {
            checkOpen();
            // Only the converted bytes already in hand; it never asks the agent.
            return olen - opos;
        }

        public void close() throws IOException {
            closed = true;
            // obuf and carry are released; checkOpen refuses every later call, so fill never sees
            // the null obuf.
            obuf = null;
            carry = null;
        }

        private void checkOpen() throws IOException {
            // Only agent-backed streams end when the result set moves (stale) or the connection is
            // closed (hConn 0). A stream over value keeps working.
            if( closed || fromAgent && (stale || conn != null && conn.hConn == 0) )
                throw new IOException( OPLMessage.getMessage( OPLMessage.err_Stream_is_closed ) );
        }

        // Converts raw chunks until some output is ready; false at the end of the value
        private boolean fill() throws IOException {
            // A loop because one raw chunk can give no output, when all of its bytes are carried
            // to the next chunk.
            while( opos >= olen ) {
                byte raw[] = nextRaw();
                if( raw == null )
                    return false;
                int cut;
                // At eof, nextRaw gave back only the carried bytes; nothing follows them, so they
                // are converted whole.
                if( eof )
                    cut = raw.length;   // the last bytes: a split character left here is an error
                else
                    cut = boundary( raw );
                byte buf[];
                if( cut == raw.length ) {
                    buf = raw;
                    carry = null;
                }
                else {
                    buf = new byte[cut];
                    System.arraycopy( raw, 0, buf, 0, cut );
                    carry = new byte[raw.length - cut];
                    System.arraycopy( raw, cut, carry, 0, carry.length );
                }
                // The whole chunk was carried. For example, two bytes E2 82 wait for the rest of
                // their character, and the next chunk is read.
                if( buf.length == 0 )
                    continue;
                // Bin2Uni writes 4 bytes per input byte; the 16 are slack. A 32768-byte chunk gets
                // a 131088-byte obuf.
                int need = 4 * buf.length + 16;
                if( obuf == null || obuf.length < need )
                    obuf = new byte[need];
                olen = ConvertToBytes( buf, obuf );
                opos = 0;
                // A negative count is taken as no output, and the loop reads the next chunk.
                if( olen < 0 )
                    olen = 0;
            }
            return true;
        }

        // The kept bytes followed by the next chunk; null when nothing is left
        private byte[] nextRaw() throws IOException {
            // After eof, readChunk is not called again, so a deferred cell is not asked for past
            // its end.
            byte chunk[] = eof ? null : readChunk();
            if( chunk == null ) {
                eof = true;
                // The carried bytes are returned once; carry is then null, so the next call
                // returns null and fill reports the end.
                byte rest[] = carry;
                carry = null;
                return rest;
            }
            if( carry == null || carry.length == 0 )
                return chunk;
            // The kept bytes go in front, so the split character is whole again at the start of
            // the chunk.
            byte both[] = new byte[carry.length + chunk.length];
            System.arraycopy( carry, 0, both, 0, carry.length );
            System.arraycopy( chunk, 0, both, carry.length, chunk.length );
            carry = null;
            return both;
        }

        // The next raw chunk of the cell, or null at its end
        private byte[] readChunk() throws IOException {
            int count = getCount();
            if( !fromAgent ) {
                byte v[] = value;
                // A value stream serves value in pieces of getCount() bytes, as the agent would.
                if( v == null || valuePos >= v.length )
                    return null;
                int n = Math.min( count, v.length - valuePos );
                byte chunk[] = new byte[n];
                System.arraycopy( v, valuePos, chunk, 0, n );
                valuePos += n;
                return chunk;
            }
            Getdatares res;
            try {
                // Offset 0 on every call, as in resolveDeferred: the loop depends on each call
                // returning the next part of the cell.
                res = api.dbsv_getdataj( hStmt, index, 0, count );
            }
            catch( DRVException e ) {
                // Any DRVException becomes the long-data storage message.
                throw new IOException( OPLMessage.getMessage( OPLMessage.err_Error_in_storage_of_long_datatype ) );
            }
            // A NULL indicator, missing data or an empty chunk ends the stream.
            if( res == null || res.ind != Dataset.IND_VALUE || res.data == null || res.data.length == 0 )
                return null;
            return res.data;
        }

        // Length of the part of raw that ends on a character boundary
        private int boundary( byte raw[] ) {
            if( fetchType == Coldesc.FT_WCHAR )
                return utf8Boundary( raw );
            // FT_CHAR is cut only when a charSet is given. getCharacterStream passes null and lets
            // InputStreamReader handle split characters.
            if( fetchType == Coldesc.FT_CHAR && charSet != null )
                return charsetBoundary( raw, charSet );
            return raw.length;
        }
    }

    // Drops an incomplete UTF-8 sequence at the end of raw (invalid bytes are left for the converter)
    static int utf8Boundary( byte raw[] ) {
        int n = raw.length;
        // At most 3 bytes back: a 4-byte sequence can leave no more than 3 incomplete bytes at the
        // end.
        for( int back = 1; back <= 3 && back <= n; back++ ) {
            int b = raw[n - back] & 0xFF;
            if( (b & 0xC0) == 0x80 )
                continue;       // continuation byte: look further back for the lead byte
            int len;
            // 0xF5..0xF7 count as 4-byte leads here only to keep their bytes together; Utf8_UBin
            // refuses them.
            if( b >= 0xC0 && b <= 0xDF )
                len = 2;
            else if( b >= 0xE0 && b <= 0xEF )
                len = 3;
            else if( b >= 0xF0 && b <= 0xF7 )
                len = 4;
            else
                return n;       // ASCII or an invalid byte
            // Example: a chunk ending E2 82 finds the lead 2 back, needs 3, and cuts 2 bytes. A
            // chunk ending E2 82 AC is complete and is not cut.
            return len > back ? n - back : n;
        }
        return n;
    }

    // The bytes of raw that decode completely in charSet (a split multi-byte character is dropped)
    static int charsetBoundary( byte raw[], String charSet ) {
        try {
            // REPLACE keeps malformed bytes from stopping the decoder early. With endOfInput
            // false, only an incomplete trailing sequence is left unread.
            CharsetDecoder dec = Charset.forName( charSet ).newDecoder()
                .onMalformedInput( CodingErrorAction.REPLACE )
                .onUnmappableCharacter( CodingErrorAction.REPLACE );
            ByteBuffer in = ByteBuffer.wrap( raw );
            CharBuffer out = CharBuffer.allocate( raw.length + 16 );
            dec.decode( in, out, false );
            // The bytes the decoder consumed; those it left in the buffer become the carry.
            return raw.length - in.remaining();
        }
        catch( RuntimeException e ) {
            // An unknown or unsupported charset name throws a RuntimeException; the chunk is then
            // not cut.
            return raw.length;
        }
    }
}
