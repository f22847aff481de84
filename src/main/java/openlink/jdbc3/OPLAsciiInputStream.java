/*
 * Converts each chunk of a column read through the enclosing factory's stream into bytes for an
 * ASCII-style stream, choosing the conversion by the factory's fetchType. getCount gives the chunk
 * size and ConvertToBytes fills obuf and returns how many bytes it wrote. Binary data becomes hex
 * text, FT_WCHAR data is decoded as UTF-8, and other data is copied as is or decoded with the
 * column charset.
 */
package openlink.jdbc3;

import java.io.IOException;

class OPLAsciiInputStream extends OPLInputStreamFactory.OPLInputStream
{
  private final OPLInputStreamFactory factory;

  OPLAsciiInputStream(OPLInputStreamFactory factory, Api api, int index, boolean fromAgent, String charSet) throws IOException
  {
    // OPLInputStream is an inner class of OPLInputStreamFactory, so its constructor must be called
    // qualified with the enclosing factory instance.
    factory.super(api, index, fromAgent, charSet);
    this.factory = factory;
  }

  protected int getCount()
  {
    // FT_BINARY uses half-size chunks because the hex conversion doubles the length.
    return this.factory.fetchType == Coldesc.FT_BINARY ? 16384 : 32768;
  }

  protected int ConvertToBytes(byte[] buf, byte[] obuf) throws IOException
  {
    switch (this.factory.fetchType)
    {
    case Coldesc.FT_BINARY:
      if (!OPLDataConvert.Bin2Hex(buf, 0, buf.length, obuf, 0)) {
        throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_hex_converter));
      }
      // Hex output is two characters per byte, so for example 16384 input bytes yield 32768 output
      // bytes.
      return buf.length * 2;
    case Coldesc.FT_WCHAR:
      // Decodes UTF-8 and re-encodes with the platform default charset, so the result length can
      // differ from buf.length.
      byte[] buf2 = new String(buf, 0, buf.length, "UTF8").getBytes();
      System.arraycopy(buf2, 0, obuf, 0, buf2.length);
      return buf2.length;
    }
    if (this.charSet == null) {
      System.arraycopy(buf, 0, obuf, 0, buf.length);
      return buf.length;
    }

    // Same decode-then-re-encode path using the column's charSet instead of UTF-8.
    byte[] buf2 = new String(buf, 0, buf.length, this.charSet).getBytes();
    System.arraycopy(buf2, 0, obuf, 0, buf2.length);
    return buf2.length;
  }
}
