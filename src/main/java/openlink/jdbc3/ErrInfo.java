package openlink.jdbc3;

import java.io.IOException;

// Pending error messages of an agent handle, one line per message: text[SQLSTATE:xxxxx]

class ErrInfo {
    int nativeError;
    String messages[];

    /**
     * Wire layout: the native error code, then the message count and each message.
     */
    protected static void _put( ErrInfo data, OPLRPCOutputStream os ) throws IOException {
        os.putInt( data.nativeError );
        // messages must not be null. An empty array sends count 0.
        os.putInt( data.messages.length );
        for( int i = 0; i < data.messages.length; i++ )
            os.putString( data.messages[i] );
    }

    protected static ErrInfo _get( OPLRPCInputStream is ) throws IOException {
        ErrInfo data = new ErrInfo();
        data.nativeError = is.getInt();
        int count = is.getInt();
        // A negative count is rejected before the array is made. Count 0 gives an empty array, not
        // null.
        if( count < 0 )
            throw new IOException();
        data.messages = new String[count];
        for( int i = 0; i < count; i++ )
            data.messages[i] = is.getString();
        return data;
    }
}
