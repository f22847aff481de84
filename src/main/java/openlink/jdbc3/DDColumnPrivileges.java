package openlink.jdbc3;

import java.io.IOException;

// Arguments of the column privileges catalog call

class DDColumnPrivileges {
    String tableQualifier;
    String tableOwner;
    String tableName;
    String columnName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDColumnPrivileges data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
        os.putString( data.columnName );
    }

    /**
     * Reads fields in the order _put writes them. A field moved or added in one method must change
     * the same way in the other.
     */
    protected static DDColumnPrivileges _get( OPLRPCInputStream is ) throws IOException {
        DDColumnPrivileges data = new DDColumnPrivileges();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        data.columnName = is.getString();
        return data;
    }
}
