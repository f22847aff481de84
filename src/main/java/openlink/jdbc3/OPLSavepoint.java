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
            throw OPLMessage.makeException( 79 );

        return int_id;
    }

    public String getSavepointName() throws SQLException
    {

        if( int_id != null )
            throw OPLMessage.makeException( 80 );

        return str_id;
    }
}
