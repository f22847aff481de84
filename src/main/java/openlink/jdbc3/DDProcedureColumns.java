package openlink.jdbc3;

import java.io.IOException;

// Arguments of the procedure columns catalog call

class DDProcedureColumns {
    String procQualifier;
    String procOwner;
    String procName;
    String columnName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDProcedureColumns data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.procQualifier );
        os.putString( data.procOwner );
        os.putString( data.procName );
        os.putString( data.columnName );
    }

    /**
     * Positional read that mirrors _put. A moved field shifts every string after it into the wrong
     * slot.
     */
    protected static DDProcedureColumns _get( OPLRPCInputStream is ) throws IOException {
        DDProcedureColumns data = new DDProcedureColumns();
        data.procQualifier = is.getString();
        data.procOwner = is.getString();
        data.procName = is.getString();
        data.columnName = is.getString();
        return data;
    }
}
