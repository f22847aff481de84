package openlink.jdbc3;

import java.io.IOException;

/**
 * Rows of column values as they travel between the driver and the agent. Each row lives in one
 * buffer taken from BufferCache, which close() hands back. A cell holds the bytes of its value in
 * the form its column's fetchType gives (see Coldesc), or is NULL, or is deferred (long data kept
 * by the agent and read with dbsv_getdataj).
 */
class Dataset {
    /**
     * These values are also the indicators written on the wire, so they must keep their numbers.
     */
    static final int IND_VALUE    = 0;
    static final int IND_NULL     = -1;
    static final int IND_DEFERRED = -2;

    int nCols;
    int nRows;
    Coldesc coldesc[];

    private byte rows[][];
    private int used[];
    private int off[][];
    private int len[][];   // byte count, or IND_NULL / IND_DEFERRED

    private Dataset( int nRows, int nCols, Coldesc cols[] ) {
        this.nRows = nRows;
        this.nCols = nCols;
        this.coldesc = cols;
        rows = new byte[nRows][];
        used = new int[nRows];
        off = new int[nRows][nCols];
        len = new int[nRows][nCols];
        // Every cell starts as NULL. A cell that is never set goes out as indicator -1.
        for( int r = 0; r < nRows; r++ )
            java.util.Arrays.fill( len[r], IND_NULL );
    }

    /**
     * A dataset of nRows rows of the given columns, every cell NULL. paramOp (the agent's
     * parameter operation capability) does not change the layout.
     */
    protected static Dataset getEmpty( int nRows, Coldesc cols[], int paramOp ) {
        // A null cols array gives zero columns, but nRows rows are still made.
        return new Dataset( nRows, cols != null ? cols.length : 0, cols );
    }

    /**
     * The value at a 0-based row and column, to read or to set.
     */
    protected OPLVar getVar( Api server, int hStmt, int row, int col, OPLConnection conn ) {
        return new OPLVar( this, row, col, conn != null ? conn.charSet : null );
    }

    protected int fetchType( int col ) {
        // A column with no description is read as FT_CHAR text.
        if( coldesc == null || col >= coldesc.length || coldesc[col] == null )
            return Coldesc.FT_CHAR;
        return coldesc[col].fetchType;
    }

    protected boolean isNull( int row, int col ) {
        return len[row][col] == IND_NULL;
    }

    protected boolean isDeferred( int row, int col ) {
        return len[row][col] == IND_DEFERRED;
    }

    // A copy of the cell's bytes, null for a NULL or deferred cell
    protected byte[] getCell( int row, int col ) {
        int n = len[row][col];
        // Both NULL and deferred cells have a negative length, so both give null here.
        if( n < 0 )
            return null;
        byte value[] = new byte[n];
        System.arraycopy( rows[row], off[row][col], value, 0, n );
        return value;
    }

    // Sets the cell's bytes; null makes it NULL
    protected void setCell( int row, int col, byte value[] ) {
        if( value == null ) {
            len[row][col] = IND_NULL;
            return;
        }
        // Setting a cell again appends the new bytes. The earlier bytes stay in the buffer until
        // close, and used only grows.
        int at = reserve( row, value.length );
        System.arraycopy( value, 0, rows[row], at, value.length );
        off[row][col] = at;
        len[row][col] = value.length;
    }

    protected void setDeferred( int row, int col ) {
        len[row][col] = IND_DEFERRED;
    }

    // Room for n more bytes at the end of the row's buffer; returns where they go
    private int reserve( int row, int n ) {
        byte buf[] = rows[row];
        int at = used[row];
        // When room runs out, asks for at + n bytes (40 used plus 30 needed asks for 70). The
        // first at bytes are copied, and the old buffer goes back to the cache.
        if( buf == null || buf.length - at < n ) {
            byte bigger[] = BufferCache.getBuffer( at + n );
            if( buf != null ) {
                System.arraycopy( buf, 0, bigger, 0, at );
                BufferCache.putBuffer( buf );
            }
            rows[row] = bigger;
        }
        used[row] = at + n;
        return at;
    }

    /**
     * Hands the row buffers back to the cache; the dataset is empty afterwards.
     */
    protected void close() {
        // Calling close a second time does nothing.
        if( rows == null )
            return;
        for( int r = 0; r < rows.length; r++ ) {
            BufferCache.putBuffer( rows[r] );
            rows[r] = null;
        }
        rows = null;
        // With nRows at 0, a later _put writes no rows.
        nRows = 0;
    }

    /**
     * Wire layout: column count, row count, then row by row each cell as an indicator (0 value,
     * -1 NULL, -2 deferred) followed, for a value, by its byte count and bytes.
     */
    protected static void _put( Dataset data, OPLRPCOutputStream os ) throws IOException {
        os.putInt( data.nCols );
        os.putInt( data.nRows );
        for( int r = 0; r < data.nRows; r++ )
            for( int c = 0; c < data.nCols; c++ ) {
                int n = data.len[r][c];
                // A negative length is written as the indicator itself, with no byte count after
                // it.
                if( n < 0 ) {
                    os.putInt( n );
                    continue;
                }
                os.putInt( IND_VALUE );
                os.putInt( n );
                os.put_opaque( data.rows[r], data.off[r][c], n );
            }
    }

    protected static Dataset _get( OPLRPCInputStream is, Coldesc coldesc[] ) throws IOException {
        int nCols = is.getInt();
        int nRows = is.getInt();
        // Negative counts are rejected before any array is sized from them.
        if( nCols < 0 || nRows < 0 )
            throw new IOException( OPLMessage.getMessage( OPLMessage.err_RPC_deserialization_error ) );
        Dataset data = new Dataset( nRows, nCols, coldesc );
        for( int r = 0; r < nRows; r++ )
            for( int c = 0; c < nCols; c++ ) {
                int ind = is.getInt();
                // Any non-zero indicator is stored as the cell length. No byte count is read for
                // it.
                if( ind != IND_VALUE ) {
                    data.len[r][c] = ind;
                    continue;
                }
                int n = is.getInt();
                if( n < 0 )
                    throw new IOException( OPLMessage.getMessage( OPLMessage.err_Bad_size_of_bytes ) );
                // Room is reserved first, so the bytes are read straight into the row buffer.
                int at = data.reserve( r, n );
                is.get_opaque( data.rows[r], at, n );
                data.off[r][c] = at;
                data.len[r][c] = n;
            }
        return data;
    }
}
