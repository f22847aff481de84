package openlink.jdbc3;

import java.io.IOException;

// Arguments of the columns catalog call

class DDColumns {
    String tableQualifier;
    String tableOwner;
    String tableName;
    String columnName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDColumns data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
        os.putString( data.columnName );
    }

    /**
     * Same order as _put. The reader is positional, so swapping two strings here swaps their
     * meanings without any error.
     */
    protected static DDColumns _get( OPLRPCInputStream is ) throws IOException {
        DDColumns data = new DDColumns();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        data.columnName = is.getString();
        return data;
    }
}
