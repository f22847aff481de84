package openlink.jdbc3;

import java.io.IOException;

// Column binding descriptor

class Bindesc {
    int sqlType;  // SQL type of the column
    int cType;  // C type of the column
    int precision; // decimal precision

    short scale; // decimal scale for floating-point
    short usage; // column usage

    /**
     * Field order fixes the wire format: three ints, then two shorts, 16 bytes in total if ints
     * and shorts take their usual 4 and 2 bytes.
     */
    protected static void _put( Bindesc data, OPLRPCOutputStream os ) throws IOException {
        os.putInt( data.sqlType );
        os.putInt( data.cType );
        os.putInt( data.precision );
        os.putShort( data.scale );
        os.putShort( data.usage );
    }

}
