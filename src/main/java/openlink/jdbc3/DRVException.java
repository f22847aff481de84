package openlink.jdbc3;

/**
 * Error code returned by the database agent. The message is the "drv.err." text of the code,
 * which starts with a five-character SQLSTATE and a space.
 */
class DRVException extends Exception {
    int errcode;

    protected DRVException( int errcode ) {
        // The lookup key is the prefix plus the code, so code 5 looks up "drv.err.5".
        super( OPLMessage.getResourceString( "drv.err." + errcode ) );
        this.errcode = errcode;
    }
}
