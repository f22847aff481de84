package openlink.jdbc3;

/**
 * Byte-level conversions of long data: binary to hex text (upper-case digits, in bytes or as
 * UCS-2), hex text back to binary (either case accepted), and UTF-8 / ASCII to UCS-2 big-endian.
 * The hex digits produced are always upper case ("0AFF").
 */
final class OPLDataConvert {

    /**
     * Upper-case digits only: Bin2Hex of 0x0A gives "0A", never "0a".
     */
    private static final byte HEX[] = {
        '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private OPLDataConvert() {
    }

    // True when src[off..off+len) and dst[dstOff..dstOff+len*factor) are inside their arrays
    private static boolean rangeOk( byte src[], int off, int len, byte dst[], int dstOff, int factor ) {
        if( src == null || dst == null || off < 0 || len < 0 || dstOff < 0 )
            return false;
        // Written as a subtraction so that off + len cannot overflow int; len is non-negative
        // here, so src.length - len cannot overflow either.
        if( off > src.length - len )
            return false;
        // The product is taken in long: in int, a len of 0x40000000 with factor 4 would wrap to 0
        // and pass the check.
        return dstOff + (long) len * factor <= dst.length;
    }

    // Two hex digits per byte; false on bad arguments
    static boolean Bin2Hex( byte src[], int off, int len, byte dst[], int dstOff ) {
        if( !rangeOk( src, off, len, dst, dstOff, 2 ) )
            return false;
        for( int i = 0; i < len; i++ ) {
            int b = src[off + i] & 0xFF;
            dst[dstOff++] = HEX[b >> 4];
            dst[dstOff++] = HEX[b & 0x0F];
        }
        return true;
    }

    // The hex text of src[off..off+len) as a new array, or null on bad arguments
    static byte[] Bin2HexArr( byte src[], int off, int len ) {
        if( src == null || off < 0 || len < 0 || off > src.length - len )
            return null;
        // dst is exactly 2 * len bytes and src was checked above, so the result of Bin2Hex is not
        // needed.
        byte dst[] = new byte[len * 2];
        Bin2Hex( src, off, len, dst, 0 );
        return dst;
    }

    // Hex digits as UCS-2 big-endian, four bytes per input byte; false on bad arguments
    static boolean Bin2Uni( byte src[], int off, int len, byte dst[], int dstOff ) {
        if( !rangeOk( src, off, len, dst, dstOff, 4 ) )
            return false;
        for( int i = 0; i < len; i++ ) {
            int b = src[off + i] & 0xFF;
            dst[dstOff++] = 0;
            dst[dstOff++] = HEX[b >> 4];
            dst[dstOff++] = 0;
            dst[dstOff++] = HEX[b & 0x0F];
        }
        return true;
    }

    // Each byte (read as ISO-8859-1) becomes one UCS-2 big-endian unit; false on bad arguments
    static boolean Ascii2Uni( byte src[], int off, int len, byte dst[], int dstOff ) {
        if( !rangeOk( src, off, len, dst, dstOff, 2 ) )
            return false;
        for( int i = 0; i < len; i++ ) {
            dst[dstOff++] = 0;
            // The byte becomes the low half of the unit, mapping 0x00..0xFF to U+0000..U+00FF; for
            // example 0xE9 gives 00 E9.
            dst[dstOff++] = src[off + i];
        }
        return true;
    }

    /**
     * Decodes UTF-8 into UCS-2 big-endian (UTF-16BE: characters above U+FFFF become surrogate
     * pairs) and returns the number of 16-bit units written. Returns -1 on bad arguments and
     * throws message 71 on a malformed, overlong, truncated or out-of-range sequence. The input
     * must end on a character boundary. dst needs at most 2 * len bytes after dstOff.
     */
    static int Utf8_UBin( byte src[], int off, int len, byte dst[], int dstOff ) throws DataConvertException {
        // Only dstOff is checked here; room for each character is checked as it is written, so a
        // short dst gives -1 after part of the output is written.
        if( src == null || dst == null || off < 0 || len < 0 || dstOff < 0 || off > src.length - len || dstOff > dst.length )
            return -1;
        int end = off + len;
        int start = dstOff;
        int i = off;
        while( i < end ) {
            int b = src[i] & 0xFF;
            int need;
            int cp;
            int min;
            if( b < 0x80 ) {
                need = 0; cp = b; min = 0;
            }
            else if( b >= 0xC2 && b <= 0xDF ) {
                // 0xC0 and 0xC1 are refused above because they can only start an overlong two-byte
                // form.
                need = 1; cp = b & 0x1F; min = 0x80;
            }
            else if( b >= 0xE0 && b <= 0xEF ) {
                need = 2; cp = b & 0x0F; min = 0x800;
            }
            else if( b >= 0xF0 && b <= 0xF4 ) {
                // Leads from 0xF5 up are refused because they could only encode values above
                // U+10FFFF.
                need = 3; cp = b & 0x07; min = 0x10000;
            }
            else
                throw new DataConvertException( OPLMessage.getMessage( OPLMessage.err_Invalid_utf8_sequence ) );
            // The continuation bytes must lie inside src[off..end), so a sequence cut at the end
            // of the input is an error, not a partial result.
            if( need > end - i - 1 )
                throw new DataConvertException( OPLMessage.getMessage( OPLMessage.err_Invalid_utf8_sequence ) );
            for( int k = 1; k <= need; k++ ) {
                int c = src[i + k] & 0xFF;
                if( (c & 0xC0) != 0x80 )
                    throw new DataConvertException( OPLMessage.getMessage( OPLMessage.err_Invalid_utf8_sequence ) );
                cp = (cp << 6) | (c & 0x3F);
            }
            // min rejects overlong forms: E0 80 80 decodes to 0, below 0x800. The upper bound
            // rejects F4 90 80 80, which is 0x110000.
            if( cp < min || cp > 0x10FFFF )
                throw new DataConvertException( OPLMessage.getMessage( OPLMessage.err_Invalid_utf8_sequence ) );
            i += need + 1;
            if( cp >= 0x10000 ) {
                if( dstOff + 4 > dst.length )
                    return -1;
                // Surrogate pair example: U+1F600 - 0x10000 = 0xF600; hi = 0xD800 + 0x3D = 0xD83D;
                // lo = 0xDC00 + 0x200 = 0xDE00.
                cp -= 0x10000;
                int hi = 0xD800 + (cp >> 10);
                int lo = 0xDC00 + (cp & 0x3FF);
                dst[dstOff++] = (byte) (hi >> 8);
                dst[dstOff++] = (byte) hi;
                dst[dstOff++] = (byte) (lo >> 8);
                dst[dstOff++] = (byte) lo;
            }
            else {
                if( dstOff + 2 > dst.length )
                    return -1;
                dst[dstOff++] = (byte) (cp >> 8);
                dst[dstOff++] = (byte) cp;
            }
        }
        // The count is in 16-bit units, not bytes; a surrogate pair counts as 2.
        return (dstOff - start) / 2;
    }

    // UCS-2 big-endian bytes as a String; an odd last byte is ignored
    static String Uni2String( byte src[] ) {
        if( src == null )
            return null;
        // Integer division drops an odd last byte: 5 bytes give 2 chars.
        int n = src.length / 2;
        char buf[] = new char[n];
        for( int i = 0; i < n; i++ )
            buf[i] = (char) (((src[2 * i] & 0xFF) << 8) | (src[2 * i + 1] & 0xFF));
        return new String( buf );
    }

    /**
     * Both cases are accepted; -1 marks any other character and becomes message 11 in the callers.
     */
    private static int hexValue( int c ) {
        if( c >= '0' && c <= '9' )
            return c - '0';
        if( c >= 'A' && c <= 'F' )
            return c - 'A' + 10;
        if( c >= 'a' && c <= 'f' )
            return c - 'a' + 10;
        return -1;
    }

    /**
     * Hex digits src[0..len) to len / 2 bytes at dst[dstOff]; an odd last digit is ignored.
     * A character that is not a hex digit gives message 11.
     */
    static void Hex2Bin( byte src[], int len, byte dst[], int dstOff ) throws DataConvertException {
        // No range check is made here: src must hold len bytes, and dst must hold len / 2 bytes
        // from dstOff. Example: "0aFF" gives 0x0A 0xFF.
        int n = len / 2;
        for( int i = 0; i < n; i++ ) {
            int h = hexValue( src[2 * i] & 0xFF );
            int l = hexValue( src[2 * i + 1] & 0xFF );
            if( h < 0 || l < 0 )
                throw new DataConvertException( OPLMessage.getMessage( OPLMessage.err_Invalid_hex_number ) );
            dst[dstOff + i] = (byte) ((h << 4) | l);
        }
    }

    /**
     * Hex digits given as UCS-2 big-endian (four bytes per output byte), src[0..len) to len / 4
     * bytes at dst[dstOff]; a trailing partial group is ignored. A unit that is not a hex digit
     * gives message 11.
     */
    static void UHex2Bin( byte src[], int len, byte dst[], int dstOff ) throws DataConvertException {
        int n = len / 4;
        for( int i = 0; i < n; i++ ) {
            int p = 4 * i;
            // Each digit is a full 16-bit unit, so a nonzero high byte makes the unit more than
            // 'f', and hexValue refuses it. Example: 00 30 00 41 gives 0x0A.
            int hc = ((src[p] & 0xFF) << 8) | (src[p + 1] & 0xFF);
            int lc = ((src[p + 2] & 0xFF) << 8) | (src[p + 3] & 0xFF);
            int h = hexValue( hc );
            int l = hexValue( lc );
            if( h < 0 || l < 0 )
                throw new DataConvertException( OPLMessage.getMessage( OPLMessage.err_Invalid_hex_number ) );
            dst[dstOff + i] = (byte) ((h << 4) | l);
        }
    }
}
