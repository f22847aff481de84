package openlink.jdbc3;

import java.io.IOException;

// Arguments of the tables catalog call

class DDTables {
    String tableQualifier;
    String tableOwner;
    String tableName;
    String tableType;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDTables data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
        os.putString( data.tableType );
    }

    /**
     * Reads in _put's order. tableType comes last and is read as a plain string.
     */
    protected static DDTables _get( OPLRPCInputStream is ) throws IOException {
        DDTables data = new DDTables();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        data.tableType = is.getString();
        return data;
    }
}
