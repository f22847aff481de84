package openlink.jdbc3;

import java.io.IOException;

// Reply of dbsv_executej: status, rowset size, row count and the column and parameter descriptions

class Executejres {
    int sts;             // 0 ok, 80 output parameters waiting, 75 cursor not supported, else an error
    int rowSetSize;
    int rowsProcessed;
    Coldesc colDesc[];
    Coldesc parDesc[];

    protected static void _put( Executejres value, OPLRPCOutputStream os ) throws IOException {
        os.putInt( value.sts );
        os.putInt( value.rowSetSize );
        os.putInt( value.rowsProcessed );
        // colDesc is written before parDesc. Both _get and the agent depend on this order.
        putColdescs( value.colDesc, os );
        putColdescs( value.parDesc, os );
    }

    protected static Executejres _get( OPLRPCInputStream is ) throws IOException {
        Executejres value = new Executejres();
        value.sts = is.getInt();
        value.rowSetSize = is.getInt();
        value.rowsProcessed = is.getInt();
        value.colDesc = getColdescs( is );
        value.parDesc = getColdescs( is );
        return value;
    }

    // An array goes out as its count and each description; null as count 0
    static void putColdescs( Coldesc desc[], OPLRPCOutputStream os ) throws IOException {
        // null and an empty array both go out as 0, so either one comes back as null.
        os.putInt( desc != null ? desc.length : 0 );
        for( int i = 0; desc != null && i < desc.length; i++ )
            Coldesc._put( desc[i], os );
    }

    // Count 0 is read back as null, the "no description" of the callers
    static Coldesc[] getColdescs( OPLRPCInputStream is ) throws IOException {
        int count = is.getInt();
        if( count < 0 )
            throw new IOException();
        // Count 0 returns null instead of an empty array.
        if( count == 0 )
            return null;
        Coldesc desc[] = new Coldesc[count];
        for( int i = 0; i < count; i++ )
            desc[i] = Coldesc._get( is );
        return desc;
    }
}
