/*
 * Decodes replies that arrive on an InputStream as fragments, each opened by a 4-byte big-endian
 * header: the top bit marks a record's last fragment, the next bit marks an encrypted fragment
 * followed by a 4-byte seed, and the rest is the byte count. Typed getters call readBytes, which
 * tracks the bytes left in the current fragment (fbtbc) and loads the next header when they run
 * out. readBytes calls read, which copies from a local buffer, refills it from the stream and
 * strips the XOR keystream. Every value fills a multiple of 4 bytes. skipRecord must run before
 * each record is read.
 */
package openlink.jdbc3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class OPLRPCInputStream
{
    /**
     * Raw stream bytes; in_finger is the next unread index and in_boundry the end of valid data,
     * so their difference is what is left before a refill.
     */
    private byte buf[];
    private int in_finger;
    private int in_boundry;

    /**
     * tmp receives headers, seeds and discarded padding; tbuf holds the bytes of one decoded int
     * or long.
     */
    private byte tmp[];
    private byte tbuf[];

    /**
     * True when the current fragment is the record's last; it starts true with fbtbc 0, so
     * readBytes throws until skipRecord has armed the next header.
     */
    private boolean lastFrag;
    private int fbtbc;		/* fragment bytes to be consumed */
    private InputStream in;

    protected String charSet;


    /* encryption stuff */
    private long crypti;
    /**
     * crypti is the keystream state, advanced once per decrypted byte; crypted says whether the
     * current fragment's payload must be decrypted.
     */
    private boolean crypted;


    protected OPLRPCInputStream (InputStream in, int ibuf_size, String charSet)
    {
        this.in = in;
        this.charSet = charSet;

        buf = new byte [ibuf_size];
        in_finger = 0;
        in_boundry = 0;

        lastFrag = true;
        tmp = new byte [8];
        tbuf = new byte [8];
    }


    private void
    fillInputBuf () throws IOException
    {
        // Takes whatever the stream offers, up to buf.length; only end of stream (-1) is an error,
        // and the old contents are dropped, so callers refill only once the buffer is used up.
        int ret = in.read (buf, 0, buf.length);

        if (ret < 0)
            throw new IOException (OPLMessage.getMessage (OPLMessage.err_network_read_error));

        in_finger = 0;
        in_boundry = ret;
    }


    private void
    read (byte[] abuf, int offset, int len) throws IOException
    {
        int min_read;

        while (len > 0)
        {
            int avail = (in_boundry - in_finger);

            if (avail == 0)
            {
                fillInputBuf ();
                continue;
            }

            min_read = ((len < avail) ? len : avail);

            System.arraycopy (buf, in_finger, abuf, offset, min_read);

            // Decryption runs on the caller's copy in stream order, so the keystream stays in step
            // when one fragment is read through several calls.
            if (crypted)
            {
                int i = min_read;
                int o = offset;
                while (i-- > 0)
                {
                    abuf [o++] ^= (byte) (crypti & 0xff);
                    // Next state: multiply by 24298 and add 99991, each modulo 2^32, then reduce
                    // modulo 199017; only the low 8 bits are XORed into each byte.
                    crypti = ((((24298 * crypti) & 0xffffffffl) + 99991) & 0xffffffffl) % 199017;
                }
            }

            in_finger += min_read;
            offset += min_read;
            len -= min_read;
        }
    }


    private void
    setInputFragment () throws IOException
    {
        int h;

        // Cleared before the header is read so the header and seed bytes come through undecrypted.
        crypted = false;

        read (tmp, 0, 4);

        h =   (tmp[0] & 0xff) << 24 |
              (tmp[1] & 0xff) << 16 |
              (tmp[2] & 0xff) << 8 |
              (tmp[3] & 0xff) << 0;

        // Example: header 0x8000000C gives lastFrag true and 12 payload bytes.
        lastFrag = ((h & 0x80000000) != 0);

        fbtbc = h & 0x7fffffff;

        if ((h & 0x40000000) != 0)
        {
            read (tmp, 0, 4);

            // The shifts happen in int, so a first byte of 0x80 or more gives a negative value
            // that is sign-extended into the long; the mask below restores the unsigned 32-bit
            // seed.
            crypti = (tmp[0] & 0xff) << 24;
            crypti |= (tmp[1] & 0xff) << 16;
            crypti |= (tmp[2] & 0xff) << 8;
            crypti |= (tmp[3] & 0xff) << 0;

            crypti &= 0xffffffffl;
            crypted = true;

            // The count includes the 4 seed bytes; header 0xC000000C is a last, encrypted fragment
            // with 12 - 4 = 8 payload bytes.
            fbtbc = (h & 0x3fffffff) - 4;
        }
    }


    /**
     * Advances past len raw bytes without decrypting them, refilling the buffer as needed.
     */
    private void
    skipInputBytes (int len) throws IOException
    {
        int min_skip;

        while (len > 0)
        {
            int avail = (in_boundry - in_finger);

            if (avail == 0)
            {
                fillInputBuf ();
                continue;
            }

            min_skip = ((len < avail) ? len : avail);

            in_finger += min_skip;
            len -= min_skip;
        }
    }

    /**
     * Drops what remains of the current record, following fragments up to the last, then leaves
     * lastFrag false with fbtbc 0 so the next readBytes loads the following record's first header.
     */
    protected void
    skipRecord () throws IOException
    {
        while (fbtbc > 0 || !lastFrag)
        {
            skipInputBytes (fbtbc);
            fbtbc = 0;

            if (!lastFrag)
                setInputFragment ();
        }
        lastFrag = false;
    }


    private boolean
    atEof () throws IOException
    {
        while (fbtbc > 0 && !lastFrag)
            skipInputBytes (fbtbc);

        fbtbc = 0;

        if (!lastFrag)
            setInputFragment ();

        return (in_finger == in_boundry);
    }


    /**
     * Reads across fragment boundaries; running out of bytes in a record's last fragment means the
     * reply is shorter than the caller expects and throws a protocol mismatch.
     */
    private void
    readBytes (byte[] buf, int offset, int len) throws IOException
    {
        int min_read;

        while (len > 0)
        {
            if (fbtbc == 0)
            {
                if (lastFrag)
                    throw new IOException (OPLMessage.getMessage (OPLMessage.err_protocol_mismatch));

                setInputFragment ();
                continue;
            }

            min_read = ((len < fbtbc) ? len : fbtbc);

            read (buf, offset, min_read);

            offset += min_read;
            fbtbc -= min_read;
            len -= min_read;
        }
    }

    /*
     *	Reader methods.
     */

    protected boolean
    getBoolean () throws IOException
    {
        // Any positive value is true; zero and negative values are false.
        return getInt () > 0;
    }


    protected byte
    getByte () throws IOException
    {
        // Sent as a 4-byte int and narrowed, keeping only the low bits.
        return (byte) getInt ();
    }

    protected short
    getShort () throws IOException
    {
        return (short) getInt ();
    }

    protected int
    getInt () throws IOException
    {
        readBytes (tbuf, 0, 4);
        // Big-endian: bytes 00 00 01 02 give 258.
        return ((tbuf [0] & 0xff) << 24) |
               ((tbuf [1] & 0xff) << 16) |
               ((tbuf [2] & 0xff) <<  8) |
               ((tbuf [3] & 0xff));
    }


    protected long
    getLong () throws IOException
    {
        readBytes (tbuf, 0, 8);
        // The long masks make every shift, including those of 32 and more, act on a long.
        return ((tbuf [0] & 0xffl) << 56) |
               ((tbuf [1] & 0xffl) << 48) |
               ((tbuf [2] & 0xffl) << 40) |
               ((tbuf [3] & 0xffl) << 32) |
               ((tbuf [4] & 0xffl) << 24) |
               ((tbuf [5] & 0xffl) << 16) |
               ((tbuf [6] & 0xffl) <<  8) |
               ((tbuf [7] & 0xffl));
    }


    protected float
    getFloat () throws IOException
    {
        return Float.intBitsToFloat (getInt ());
    }



    protected double
    getDouble () throws IOException
    {
        return Double.longBitsToDouble (getLong ());
    }

    protected String getLocalString () throws IOException
    {
        return new String ( "");
    }

    /**
     * Reads size bytes plus the padding up to the next multiple of 4; a negative size throws with
     * the given message. Sizes up to buf.length go through get_opaque into an exact array, larger
     * ones are read in chunks of at least 8 bytes and collected.
     */
    private byte[] readSized (int size, int msg) throws IOException
    {
        if (size < 0)
            throw new IOException (OPLMessage.getMessage (msg));

        if (size <= buf.length)
        {
            byte[] bytes = new byte [size];
            get_opaque (bytes, 0, size);
            return bytes;
        }

        byte[] chunk = new byte [Math.max (buf.length, tmp.length)];
        ByteArrayOutputStream bos = new ByteArrayOutputStream (chunk.length);
        int left = size;

        while (left > 0)
        {
            int n = ((left < chunk.length) ? left : chunk.length);
            readBytes (chunk, 0, n);
            bos.write (chunk, 0, n);
            left -= n;
        }

        // Example: size 10 leaves 10 % 4 = 2, so 4 - 2 = 2 padding bytes are read and dropped.
        int pad = size % 4;

        if (pad > 0)
            readBytes (tmp, 0, 4 - pad);

        return bos.toByteArray ();
    }

    /**
     * The sent length is the byte count plus one, with 0 meaning SQL null; a length of 4 announces
     * 3 bytes followed by 1 padding byte. A null charset uses the platform default.
     */
    protected String getString (String charset) throws IOException
    {
        int size = this.getInt ();

        if (size == 0)
            return null;

        size--;
        byte[] bytes = readSized (size, OPLMessage.err_Bad_size_of_string);
        return charset != null ? new String (bytes, charset) : new String (bytes);
    }

    /**
     * Same decoding, using the charSet field given at construction.
     */
    protected String getString () throws IOException
    {
        int size = this.getInt ();

        if (size == 0)
            return null;

        size--;
        byte[] bytes = readSized (size, OPLMessage.err_Bad_size_of_string);
        return charSet != null ? new String (bytes, charSet) : new String (bytes);
    }

    /**
     * Here the length is the raw byte count: -1 gives null and 0 an empty string; a value above
     * max_size throws before any data is read, and other negative values throw in readSized.
     */
    protected String
    get_string (int max_size) throws IOException
    {
        int size = this.getInt ();

        if (size > max_size)
            throw new IOException (OPLMessage.getMessage (OPLMessage.err_Bad_size_of_string));

        if (size + 1 == 0)
            return null;

        byte[] bytes = readSized (size, OPLMessage.err_Bad_size_of_string);
        return charSet != null ? new String (bytes, charSet) : new String (bytes);
    }



    /**
     * A length of 0 gives null rather than an empty array; a length above max_size throws before
     * any data is read.
     */
    protected byte[]
    get_bytes (int max_size) throws IOException
    {
        int size = this.getInt ();

        if (size > max_size)
            throw new IOException (OPLMessage.getMessage (OPLMessage.err_Bad_size_of_bytes));

        if (size == 0)
            return null;

        return readSized (size, OPLMessage.err_Bad_size_of_bytes);
    }

    /**
     * Fixed-size data with no length prefix; the padding is still consumed.
     */
    protected byte[]
    get_opaque (int size) throws IOException
    {
        return readSized (size, OPLMessage.err_Bad_size_of_bytes);
    }

    /**
     * Example: size 5 needs 3 padding bytes, so 8 bytes are consumed.
     */
    protected void
    get_opaque (byte[] bytes, int offset, int size) throws IOException
    {
        if (size == 0)
            return;

        int pad = size % 4;

        if (pad > 0)
            pad = 4 - pad;

        readBytes (bytes, offset, size);

        if (pad != 0)
            readBytes (tmp, 0, pad);
    }


}
