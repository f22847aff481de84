/*
 * Encodes values into 4-byte-aligned big-endian words and sends them as fragments, the same
 * framing the input side reads. Writes fill buf after a reserved header area of hdr_size bytes (4,
 * or 8 when a seed follows the header). A full buffer goes out as a non-last fragment, and flush
 * sends the rest as the record's last fragment and flushes the stream. With encryption, each
 * packet's payload is XORed with a keystream seeded from the clock and a fixed constant, and the
 * seed travels in plain after the header.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.io.OutputStream;

class OPLRPCOutputStream
{
    /**
     * Holds one outgoing fragment; count is the next free index and never drops below hdr_size.
     */
    private byte buf[];
    private int count;
    private OutputStream out;

    /**
     * tmp is never written, so padding bytes are always zero; tbuf holds one encoded int or long.
     */
    private byte tmp[];
    private byte tbuf[];

    private boolean encrypted;
    /**
     * dcode is a fixed constant mixed with the clock to form each seed; crypto holds the current
     * seed and then the running keystream state.
     */
    private long dcode = 0xdeadc0del;
    private long crypto;
    private int hdr_size;

    protected String charSet;



    protected OPLRPCOutputStream (
        OutputStream out, int obuf_size,
        boolean encrypted,
        String charSet)
    {
        this.out = out;
        buf = new byte [obuf_size];

        this.encrypted = encrypted;
        this.charSet = charSet;

        tmp = new byte [8];
        tbuf = new byte [8];

        hdr_size = 4;

        if (encrypted)
        {
            crypto = (System.currentTimeMillis () ^ dcode) & 0xffffffffl;
            hdr_size = 8;
        }

        // Payload starts after the reserved header room.
        this.count = hdr_size;
    }



    private void
    write (int b) throws IOException
    {
        // A full buffer is sent as a non-last fragment before the byte is stored.
        if (count == buf.length)
            sendPacket (false);

        buf [count++] = (byte) b;
    }

    private void
    write (byte[]bytes) throws IOException
    {
        write (bytes, 0, bytes.length);
    }

    /**
     * Needs obuf_size greater than hdr_size to make progress. Example with obuf_size 16,
     * unencrypted, count 4, len 20: 12 bytes fill the buffer and are sent, then the other 8 land
     * at count 12.
     */
    protected void
    write (byte[]bytes, int offset, int len) throws IOException
    {
        int min_write;

        while (len > 0)
        {
            if (len <= buf.length - count)
            {
                min_write = len;
                System.arraycopy (bytes, offset, buf, count, min_write);
                count += min_write;
            }
            else
            {
                min_write = buf.length - count;
                System.arraycopy (bytes, offset, buf, count, min_write);
                offset += min_write;
                count += min_write;
                sendPacket (false);
            }

            len -= min_write;
        }
    }


    /**
     * Closes the record: the buffered bytes go out as its last fragment.
     */
    protected void
    flush () throws IOException
    {
        sendPacket (true);
    }


    /**
     * Sends the last fragment before closing the wrapped stream.
     */
    protected void
    close () throws IOException
    {
        flush ();
        out.close ();
    }


    private void
    sendPacket (boolean last) throws IOException
    {
        // size counts every byte after the 4-byte length word, including the seed when encrypting,
        // which is why the reader subtracts 4.
        int size = count - 4;

        if (size > 0)
        {
            /* set last fragment header */
            if (last)
                size = (size | 0x80000000);

            /* encrypt buffer */
            if (encrypted)
            {
                size |= 0x40000000;

                // The seed is stored before the XOR loop, which starts at hdr_size, so it stays
                // readable.
                buf [4] = (byte) ((crypto >> 24) & 0xFF);
                buf [5] = (byte) ((crypto >> 16) & 0xFF);
                buf [6] = (byte) ((crypto >>  8) & 0xFF);
                buf [7] = (byte) (crypto & 0xFF);

                int i = count - hdr_size;
                int o = hdr_size;

                while (i-- > 0)
                {
                    // The long result of the XOR is narrowed back to a byte by the compound
                    // assignment; the generator matches the reader's.
                    buf [o++] ^= (crypto & 0xff);
                    crypto = ((((24298 * crypto) & 0xffffffffl) + 99991) & 0xffffffffl) % 199017;
                }

                // Each packet gets a new seed, stored with it.
                crypto = (System.currentTimeMillis () ^ dcode) & 0xffffffffl;
            }

            /* set header vector */
            buf [0] = (byte) ((size >> 24) & 0xff);
            buf [1] = (byte) ((size >> 16) & 0xff);
            buf [2] = (byte) ((size >>  8) & 0xff);
            buf [3] = (byte) (size & 0xff);

            out.write (buf, 0, count);
        }

        // The wrapped stream is flushed on a last fragment even when the buffer held nothing.
        if (last)
            out.flush ();

        // Restores the header room for the next fragment.
        count = hdr_size;
    }



    /*
     *	Writer methods.
     */


    protected void
    putBoolean (boolean b) throws IOException
    {
        // true goes out as 1 and false as 0.
        putInt (b ? 1 : 0);
    }

    protected void
    putByte (byte b) throws IOException
    {
        // Sign-extended: byte -1 goes out as FF FF FF FF.
        putInt (b);
    }

    protected void
    putShort (short i) throws IOException
    {
        putInt (i);
    }

    protected void
    putInt (int i) throws IOException
    {
        tbuf [0] = (byte) ((i >> 24) & 0xff);
        tbuf [1] = (byte) ((i >> 16) & 0xff);
        tbuf [2] = (byte) ((i >>  8) & 0xff);
        tbuf [3] = (byte) (i & 0xff);

        write (tbuf, 0, 4);
    }


    protected void
    putLong (long l) throws IOException
    {
        tbuf [0] = (byte) ((l >> 56) & 0xffl);
        tbuf [1] = (byte) ((l >> 48) & 0xffl);
        tbuf [2] = (byte) ((l >> 40) & 0xffl);
        tbuf [3] = (byte) ((l >> 32) & 0xffl);
        tbuf [4] = (byte) ((l >> 24) & 0xffl);
        tbuf [5] = (byte) ((l >> 16) & 0xffl);
        tbuf [6] = (byte) ((l >>  8) & 0xffl);
        tbuf [7] = (byte) (l & 0xffl);

        write (tbuf, 0, 8);
    }


    protected void
    putFloat (float f) throws IOException
    {
        putInt (Float.floatToIntBits (f));
    }

    protected void
    putDouble (double d) throws IOException
    {
        putLong (Double.doubleToLongBits (d));
    }

    protected void
    putChar (char i) throws IOException
    {
        // Zero-extended, so every char becomes 0 to 65535.
        putInt (i);
    }

    protected void
    putLocalString (String value) throws IOException
    {

    }

    /**
     * Writes the encoded byte length plus one (0 for null), then the bytes padded to 4; "abc" in a
     * one-byte charset becomes 00 00 00 04 61 62 63 00. An empty string writes only the word 1.
     */
    protected void
    putString (String value, String charset) throws IOException
    {
        byte[] bytes;

        if (value == null)
        {
            putInt (0);
            return;
        }

        bytes = charset != null ? value.getBytes (charset) : value.getBytes ();

        int len = bytes.length;
        putInt (len + 1);

        if (len > 0)
            put_opaque (bytes, len);
    }

    /**
     * Same encoding, using the charSet field given at construction.
     */
    protected void
    putString (String value) throws IOException
    {
        byte[] bytes;

        if (value == null)
        {
            putInt (0);
            return;
        }

        bytes = charSet != null ? value.getBytes (charSet) : value.getBytes ();

        int len = bytes.length;
        putInt (len + 1);

        if (len > 0)
            put_opaque (bytes, len);
    }


    /**
     * Writes the raw byte length without the extra one, so a null and an empty value produce the
     * same 4 bytes; an encoded length over max_size throws before anything is written.
     */
    protected void
    put_string (String value, int max_size) throws IOException
    {
        byte[] bytes;

        if (value == null)
        {
            /* NULL value. write 0 length */
            putInt (0);
            return;
        }

        bytes = charSet != null ? value.getBytes (charSet) : value.getBytes ();

        int len = bytes.length;

        if (len > max_size)
            throw new IOException (OPLMessage.getMessage (OPLMessage.err_Bad_size_of_string));

        putInt (len);
        put_opaque (bytes, len);
    }



    /**
     * value must be non-null, since its length is read first.
     */
    protected void
    put_bytes (byte[] value, int max_size) throws IOException
    {
        int len = value.length;
        putInt (len);

        if (len > max_size)
            throw new IOException (OPLMessage.getMessage (OPLMessage.err_Bad_size_of_bytes));

        put_opaque (value, 0, len);
    }

    protected void
    put_opaque (byte[] value, int size) throws IOException
    {
        put_opaque (value, 0, size);
    }

    /**
     * Zero-pads to a multiple of 4; size 6 gets 2 padding bytes.
     */
    protected void
    put_opaque (byte[] value, int offset, int size) throws IOException
    {
        if (size == 0)
            return;

        int pad = size % 4;

        if (pad > 0)
            pad = 4 - pad;

        write (value, offset, size);

        if (pad != 0)
            write (tmp, 0, pad);
    }


    /**
     * include_null is 0 or 1 and adds a trailing zero byte before padding; size 5 with
     * include_null 1 makes 6, so 5 data bytes, the zero and 2 padding bytes give 8.
     */
    protected void
    put_opaque0 (byte[] value, int offset, int size, int include_null) throws IOException
    {
        size += include_null;

        if (size == 0)
            return;

        int pad = size % 4;

        if (pad > 0)
            pad = 4 - pad;

        write (value, offset, size - include_null);

        if (include_null == 1)
            write (0);

        if (pad != 0)
            write (tmp, 0, pad);
    }

    /**
     * Writes the bytes raw with no padding, so the caller keeps the 4-byte alignment.
     */
    protected void
    put_chunk (byte[] value, int offset, int size) throws IOException
    {
        if (size == 0)
            return;

        write (value, offset, size);
    }


    /**
     * Writes only the optional trailing zero and the padding for a run of size bytes, not the
     * bytes themselves; size 6 with include_null 1 writes the zero and 1 padding byte.
     */
    protected void
    put_rnd_bytes (int size, int include_null) throws IOException
    {
        size = size + include_null;

        if (size == 0)
            return;

        if (include_null == 1)
            write (0);

        int pad = size % 4;

        if (pad > 0)
            pad = 4 - pad;

        if (pad != 0)
            write (tmp, 0, pad);
        return;
    }

}
