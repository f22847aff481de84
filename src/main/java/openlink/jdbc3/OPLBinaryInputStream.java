/*
 * Supplies a column as a byte stream through the enclosing factory's OPLInputStream. When the
 * factory's fetchType is FT_WCHAR, each chunk is decoded from UTF-8 into two-byte units by
 * OPLDataConvert.Utf8_UBin. For every other type the bytes pass through unchanged, and getCount
 * halves the chunk size only for the converting case.
 */
package openlink.jdbc3;

import java.io.IOException;

class OPLBinaryInputStream extends OPLInputStreamFactory.OPLInputStream
{
  private final OPLInputStreamFactory factory;

  OPLBinaryInputStream(OPLInputStreamFactory factory, Api api, int index, boolean fromAgent) throws IOException
  {
    factory.super(api, index, fromAgent);
    this.factory = factory;
  }

  protected int getCount()
  {
    // FT_WCHAR reads half-size chunks, since the conversion below writes two bytes per decoded
    // unit.
    return this.factory.fetchType == Coldesc.FT_WCHAR ? 16384 : 32768;
  }

  protected int ConvertToBytes(byte[] buf, byte[] obuf) throws IOException
  {
    if (this.factory.fetchType == Coldesc.FT_WCHAR) {
      int slen = 0;
      try {
        // Utf8_UBin returns the number of decoded units, with -1 signalling failure, which becomes
        // an IOException.
        if ((slen = OPLDataConvert.Utf8_UBin(buf, 0, buf.length, obuf, 0)) == -1) {
          throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_utf8_converter));
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        // An out-of-range index inside the converter is reported with the same invalid-arguments
        // message instead of escaping as a runtime exception.
        throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_utf8_converter));
      }
      catch (DataConvertException e) {
        throw new IOException(e.toString());
      }

      // Two bytes per unit: 5 decoded units give a return value of 10.
      return slen * 2;
    }
    System.arraycopy(buf, 0, obuf, 0, buf.length);
    return buf.length;
  }
}
