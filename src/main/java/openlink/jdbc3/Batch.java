package openlink.jdbc3;

import java.io.IOException;

// A request of a batch
class Batch {

    // The SQL command of the request
    String request;

    // Bind columns
    Bindesc desc[];

    // Parameter(s) bounded to columns of the request
    Dataset parameters;

    protected Batch( String request, Bindesc[] desc, Dataset parameters ) {
        this.request    = request;
        this.desc       = desc;
        this.parameters = parameters;
    }

    /**
     * Wire layout: the SQL string, then the binding count and each binding, then a 0/1 flag and,
     * when 1, the parameter set. A null binding array is sent as count 0 and null parameters as
     * flag 0, so the reader always finds both fields.
     */
    protected static void _put( Batch data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.request );
        if( data.desc != null ) {
            os.putInt( data.desc.length );
            for( int i = 0; i < data.desc.length; i++ )
                 Bindesc._put( data.desc[i], os );
        } else
            os.putInt(0);
        if( data.parameters != null ) {
            os.putInt(1);
            Dataset._put( data.parameters, os );
        } else
            os.putInt(0);
    }
}
