/*
 * Reads and writes the reply to a batch execution: an error code, a count, and that many
 * per-command results, with _get mirroring _put.
 */
package openlink.jdbc3;

import java.io.IOException;

// Reply of dbsv_executebatchj: the error code of the failing command (0 if none) and the counts

class Executebatchres {
    int batchError;
    int results[];

    protected static void _put( Executebatchres value, OPLRPCOutputStream os ) throws IOException {
        os.putInt( value.batchError );
        os.putInt( value.results.length );
        for( int i = 0; i < value.results.length; i++ )
            os.putInt( value.results[i] );
    }

    protected static Executebatchres _get( OPLRPCInputStream is ) throws IOException {
        Executebatchres value = new Executebatchres();
        value.batchError = is.getInt();
        int count = is.getInt();
        // A negative count would make new int[] throw, so it is refused as an IOException instead;
        // a count of 0 gives an empty array rather than null.
        if( count < 0 )
            throw new IOException();
        value.results = new int[count];
        for( int i = 0; i < count; i++ )
            value.results[i] = is.getInt();
        return value;
    }
}
