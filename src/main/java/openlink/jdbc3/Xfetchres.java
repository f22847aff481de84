package openlink.jdbc3;

import java.io.IOException;

/**
 * Reply of the extended fetches: one rowset and the status of each of its rows (SQL_ROW_SUCCESS 0,
 * DELETED 1, UPDATED 2, NOROW 3, ADDED 4, ERROR 5). No rows means the cursor left the result.
 */
class Xfetchres extends Rowsetscrs {

    protected static Xfetchres _get( OPLRPCInputStream is, Coldesc coldesc[] ) throws IOException {
        // The body is read as a plain Rowsetscrs, then its row statuses and data move into this
        // subclass.
        Rowsetscrs body = Rowsetscrs._get( is, coldesc );
        Xfetchres value = new Xfetchres();
        value.rowStatus = body.rowStatus;
        value.ds = body.ds;
        return value;
    }
}
