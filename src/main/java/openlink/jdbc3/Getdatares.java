package openlink.jdbc3;

import java.io.IOException;

// A chunk of long data read with dbsv_getdata / dbsv_getdataj

class Getdatares {
    int ind;        // Dataset.IND_VALUE: data follows; IND_NULL: NULL
    byte data[];    // the chunk; null or empty at the end of the value

    protected static void _put( Getdatares value, OPLRPCOutputStream os ) throws IOException {
        os.putInt( value.ind );
        // Bytes follow only for IND_VALUE. A null chunk is sent as empty, so the reader gets zero
        // bytes, not a missing field.
        if( value.ind == Dataset.IND_VALUE )
            os.put_bytes( value.data != null ? value.data : new byte[0], Integer.MAX_VALUE );
    }

    protected static Getdatares _get( OPLRPCInputStream is ) throws IOException {
        Getdatares value = new Getdatares();
        value.ind = is.getInt();
        if( value.ind == Dataset.IND_VALUE )
            value.data = is.get_bytes( Integer.MAX_VALUE );
        return value;
    }
}
