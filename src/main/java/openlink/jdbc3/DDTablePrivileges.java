package openlink.jdbc3;

import java.io.IOException;

// Arguments of the table privileges catalog call

class DDTablePrivileges {
    String tableQualifier;
    String tableOwner;
    String tableName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDTablePrivileges data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
    }

    /**
     * Mirrors _put field for field. The wire carries no names, so the order alone decides each
     * field's meaning.
     */
    protected static DDTablePrivileges _get( OPLRPCInputStream is ) throws IOException {
        DDTablePrivileges data = new DDTablePrivileges();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        return data;
    }
}
