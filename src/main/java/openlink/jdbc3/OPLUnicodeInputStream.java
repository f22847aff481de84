/*
 * Delivers a column as two-byte character data through the enclosing factory's OPLInputStream. It
 * picks one of three conversions by the factory's fetchType: Bin2Uni for binary, UTF-8 decoding
 * for FT_WCHAR and Ascii2Uni for everything else. getCount shrinks the chunk size for the type
 * that expands most.
 */
package openlink.jdbc3;

import java.io.IOException;

class OPLUnicodeInputStream extends OPLInputStreamFactory.OPLInputStream
{
  private final OPLInputStreamFactory factory;

  OPLUnicodeInputStream(OPLInputStreamFactory factory, Api api, int index, boolean fromAgent) throws IOException
  {
    factory.super(api, index, fromAgent);
    this.factory = factory;
  }

  protected int getCount()
  {
    // FT_BINARY uses 8192-byte chunks because each input byte expands fourfold.
    return this.factory.fetchType == Coldesc.FT_BINARY ? 8192 : 16384;
  }

  protected int ConvertToBytes(byte[] buf, byte[] obuf) throws IOException
  {
    switch (this.factory.fetchType)
    {
    case Coldesc.FT_BINARY:
      if (!OPLDataConvert.Bin2Uni(buf, 0, buf.length, obuf, 0)) {
        throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_hex_converter));
      }
      // Four output bytes per input byte: 8192 input bytes give 32768.
      return buf.length * 4;
    case Coldesc.FT_WCHAR:
      int slen = 0;
      try {
        // Utf8_UBin returns the decoded unit count, or -1 on failure, which becomes an
        // IOException.
        if ((slen = OPLDataConvert.Utf8_UBin(buf, 0, buf.length, obuf, 0)) == -1) {
          throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_utf8_converter));
        }
      }
      catch (ArrayIndexOutOfBoundsException e)
      {
        // An out-of-range index inside the converter is reported with the invalid-arguments
        // message.
        throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_utf8_converter));
      }
      catch (DataConvertException e) {
        throw new IOException(e.toString());
      }

      // Two bytes per decoded unit, so 100 units give 200 bytes.
      return slen * 2;
    }
    // A failed conversion here is reported with the hex-converter message id, the same one used
    // for Bin2Uni.
    if (!OPLDataConvert.Ascii2Uni(buf, 0, buf.length, obuf, 0)) {
      throw new IOException(OPLMessage.getMessage(OPLMessage.err_Invalid_arguments_for_hex_converter));
    }
    // Each input byte becomes two output bytes, so 16384 bytes give 32768.
    return buf.length * 2;
  }
}
