package openlink.jdbc3;

import java.io.IOException;

// A chunk of long data read with dbsv_getdata / dbsv_getdataj

class Getdatares {
    int ind;        // 0 data follows, -1 NULL
    byte data[];    // the chunk; null or empty at the end of the value

    protected static void _put( Getdatares value, OPLRPCOutputStream os ) throws IOException {
        os.putInt( value.ind );
        if( value.ind == 0 )
            os.put_bytes( value.data != null ? value.data : new byte[0], Integer.MAX_VALUE );
    }

    protected static Getdatares _get( OPLRPCInputStream is ) throws IOException {
        Getdatares value = new Getdatares();
        value.ind = is.getInt();
        if( value.ind == 0 )
            value.data = is.get_bytes( Integer.MAX_VALUE );
        return value;
    }
}
