package openlink.jdbc3;

/**
 * A value could not be converted by OPLDataConvert (bad hex digit, bad UTF-8 sequence). The
 * message is the driver message text; toString gives the text alone, since the callers put it
 * into their own exception messages.
 */
class DataConvertException extends Exception {

    private static final long serialVersionUID = 1L;

    DataConvertException( String message ) {
        super( message );
    }

    /**
     * Without a message this falls back to the default form, so it never returns null.
     */
    public String toString() {
        String s = getMessage();
        return s != null ? s : super.toString();
    }
}
