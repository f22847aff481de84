/*
 * Moves a procedure call's output parameter descriptions and their value row over RPC. The
 * descriptions go first, then a flag: 1 followed by a Dataset, or 0 when there is none.
 */
package openlink.jdbc3;

import java.io.IOException;

// Output parameters of a procedure call: their descriptions and one row holding their values

class Fetchprocjres {
    Coldesc coldesc[];
    Dataset fetchdata;

    protected static void _put( Fetchprocjres value, OPLRPCOutputStream os ) throws IOException {
        Executejres.putColdescs( value.coldesc, os );
        if( value.fetchdata != null ) {
            os.putInt( 1 );
            Dataset._put( value.fetchdata, os );
        } else
            os.putInt( 0 );
    }

    protected static Fetchprocjres _get( OPLRPCInputStream is ) throws IOException {
        Fetchprocjres value = new Fetchprocjres();
        value.coldesc = Executejres.getColdescs( is );
        // The descriptions read just before are passed to Dataset._get, so its cells get their
        // fetch types.
        if( is.getInt() != 0 )
            value.fetchdata = Dataset._get( is, value.coldesc );
        return value;
    }
}
