/*
 * Carries the arguments of a special columns catalog request: the table's three name parts, then
 * three 16-bit codes for column type, scope and nullability. _put writes the three strings before
 * the three shorts, and _get reads them back in that order, so the two methods must stay in step.
 */
package openlink.jdbc3;

import java.io.IOException;

// Arguments of the special columns catalog call

class DDSpecialColumns {
    String tableQualifier;
    String tableOwner;
    String tableName;
    short colType;
    short scope;
    short nullable;

    /**
     * Fields go out in declaration order; strings in the connection charset.
     */
    protected static void _put( DDSpecialColumns data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.tableQualifier );
        os.putString( data.tableOwner );
        os.putString( data.tableName );
        os.putShort( data.colType );
        os.putShort( data.scope );
        os.putShort( data.nullable );
    }

    protected static DDSpecialColumns _get( OPLRPCInputStream is ) throws IOException {
        DDSpecialColumns data = new DDSpecialColumns();
        data.tableQualifier = is.getString();
        data.tableOwner = is.getString();
        data.tableName = is.getString();
        data.colType = is.getShort();
        data.scope = is.getShort();
        data.nullable = is.getShort();
        return data;
    }
}
