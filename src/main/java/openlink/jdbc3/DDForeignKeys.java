/*
 * Holds the six names of a foreign keys catalog request: three that pick the primary-key table and
 * three that pick the foreign-key table. It moves them to or from an RPC stream as six strings.
 * _put and _get list the fields in the same order, the pk table before the fk table, so a change
 * to one method must be made to the other.
 */
package openlink.jdbc3;

import java.io.IOException;

// Arguments of the foreign keys catalog call

class DDForeignKeys {
    String pkTableQualifier;
    String pkTableOwner;
    String pkTableName;
    String fkTableQualifier;
    String fkTableOwner;
    String fkTableName;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDForeignKeys data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.pkTableQualifier );
        os.putString( data.pkTableOwner );
        os.putString( data.pkTableName );
        os.putString( data.fkTableQualifier );
        os.putString( data.fkTableOwner );
        os.putString( data.fkTableName );
    }

    protected static DDForeignKeys _get( OPLRPCInputStream is ) throws IOException {
        DDForeignKeys data = new DDForeignKeys();
        data.pkTableQualifier = is.getString();
        data.pkTableOwner = is.getString();
        data.pkTableName = is.getString();
        data.fkTableQualifier = is.getString();
        data.fkTableOwner = is.getString();
        data.fkTableName = is.getString();
        return data;
    }
}
