/*
 * Carries the arguments of a statistics catalog request: the table's qualifier, owner and name,
 * then the unique and accuracy codes as shorts. _get reads back exactly what _put writes, strings
 * first, so a new field has to be added at the same place in both methods.
 */
package openlink.jdbc3;

import java.io.IOException;

// Arguments of the statistics catalog call

class DDStatistics {
    String tableQualifier;
    String tableOwner;
    String tableName;
    short unique;
    short accuracy;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDStatistics data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
        os.putShort( data.unique );
        os.putShort( data.accuracy );
    }

    protected static DDStatistics _get( OPLRPCInputStream is ) throws IOException {
        DDStatistics data = new DDStatistics();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        data.unique = is.getShort();
        data.accuracy = is.getShort();
        return data;
    }
}
