package openlink.jdbc3;

import java.io.IOException;

// Arguments of the primary keys catalog call

class DDPrimaryKeys {
    String tableQualifier;
    String tableOwner;
    String tableName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDPrimaryKeys data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
    }

    /**
     * Reads the three names in _put's order. Changing the order in only one method mixes up
     * qualifier, owner and table.
     */
    protected static DDPrimaryKeys _get( OPLRPCInputStream is ) throws IOException {
        DDPrimaryKeys data = new DDPrimaryKeys();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        return data;
    }
}
