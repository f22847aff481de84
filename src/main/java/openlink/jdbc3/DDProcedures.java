package openlink.jdbc3;

import java.io.IOException;

// Arguments of the procedures catalog call

class DDProcedures {
    String procQualifier;
    String procOwner;
    String procName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDProcedures data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.procQualifier );
        os.putString( data.procOwner );
        os.putString( data.procName );
    }

    /**
     * Reads the three names back in _put's order. Any change must be made in both methods.
     */
    protected static DDProcedures _get( OPLRPCInputStream is ) throws IOException {
        DDProcedures data = new DDProcedures();
        data.procQualifier = is.getString();
        data.procOwner = is.getString();
        data.procName = is.getString();
        return data;
    }
}
