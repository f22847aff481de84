package openlink.jdbc3;

import java.io.IOException;

class OPLUtf8InputStream extends OPLInputStreamFactory.OPLInputStream
{
  private final OPLInputStreamFactory factory;

  OPLUtf8InputStream(OPLInputStreamFactory factory, Api api, int index, boolean fromAgent)
  {
    // The factory is the enclosing instance of the inner OPLInputStream class, and the field keeps
    // it for fetchType.
    factory.super(api, index, fromAgent);
    this.factory = factory;
  }

  protected int getCount()
  {
    // FT_WCHAR uses 8192-byte chunks; other types use 32768.
    return this.factory.fetchType == Coldesc.FT_WCHAR ? 8192 : 32768;
  }

  protected int ConvertToBytes(byte[] buf, byte[] rbuf) throws IOException
  {
    if (this.factory.fetchType == Coldesc.FT_WCHAR) {
      // Wide text is passed through unchanged, so rbuf must hold at least buf.length bytes.
      System.arraycopy(buf, 0, rbuf, 0, buf.length);
      return buf.length;
    }
    // For any type other than FT_WCHAR, nothing is copied and zero bytes are reported.
    return 0;
  }
}
