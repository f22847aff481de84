/*
 * A savepoint that is either numbered or named: each constructor sets only one of int_id and
 * str_id, and each getter throws when asked for the other kind, while id keeps the identifier
 * passed at creation.
 */
package openlink.jdbc3;

import java.sql.SQLException;
import java.sql.Savepoint;

public class OPLSavepoint implements Savepoint
{

    private Integer int_id;
    private String str_id;
    protected String id;

    protected OPLSavepoint(int int_id, String id)
    {
        this.int_id = new Integer (int_id);
        this.id = id;
    }

    protected OPLSavepoint(String id)
    {
        this.str_id = id;
        this.id = id;
    }

    public int getSavepointId() throws SQLException
    {
        if( int_id == null )
            throw OPLMessage.makeException( OPLMessage.err_Can_not_get_the_numeric_ID_of_named_savepoint );

        // Auto-unboxed; the null check above prevents a NullPointerException here.
        return int_id;
    }

    public String getSavepointName() throws SQLException
    {

        if( int_id != null )
            throw OPLMessage.makeException( OPLMessage.err_Can_not_get_the_name_of_un_named_savepoint );

        return str_id;
    }
}
