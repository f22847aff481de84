/*
 * A remote procedure call client over one TCP socket, with calls and replies laid out as ONC RPC
 * messages. ClientConnect opens the socket and wraps it in 16 KB record streams. A caller runs
 * CallHdr, writes its arguments to xdrOut, then calls GetReply, which flushes the request and
 * checks the reply header before the caller reads the results from xdrIn.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.net.Socket;

class OPLRPCClient 
{
  // -----------------------------------------------------------------------
  // Members 
  // -----------------------------------------------------------------------

  protected Socket sock;
  protected OPLRPCOutputStream xdrOut;
  protected OPLRPCInputStream xdrIn;
  protected String charSet, host;
  protected int port;
  protected int xid;
  protected int prog, vers;

  // -----------------------------------------------------------------------
  // Operations
  // -----------------------------------------------------------------------

  public OPLRPCClient() { }

  public OPLRPCClient (String host, int port, int prog, int vers, boolean encrypt, String charSet) 
  throws IOException
  {
    ClientConnect (host, port, prog, vers, encrypt, charSet);
  }

  public void ClientConnect (String _host, int _port, int _prog, int _vers, boolean encrypt, String _charSet) 
  throws IOException
  {
    sock = new Socket (_host, _port);
    xdrOut = new OPLRPCOutputStream (sock.getOutputStream(), 16384, encrypt, _charSet);
    xdrIn = new OPLRPCInputStream (sock.getInputStream(), 16384, _charSet);
    prog = _prog;
    vers = _vers;
    charSet = _charSet;
    host = _host;
    port = _port;
  }

  public void Close ()
  {
    if (sock == null)
      return;
    // Errors while closing are ignored, and the fields are cleared, so Close can be called more
    // than once.
    try { sock.close(); } catch (Exception e) { }
    sock = null; 
    xdrIn = null; 
    xdrOut = null;
  }

  protected void CallHdr (int procedure) throws IOException
  {
    // Any unread rest of the previous reply is discarded before a new call starts.
    xdrIn.skipRecord (); 
    // Each call gets a new transaction id that GetReply compares. After it come the call type 0,
    // RPC version 2, program, version, procedure, and an empty credential and verifier.
    xdrOut.putInt(++xid);
    xdrOut.putInt(0);
    xdrOut.putInt(2); 
    xdrOut.putInt(prog);
    xdrOut.putInt(vers);
    xdrOut.putInt(procedure);
    xdrOut.putInt(0);
    xdrOut.putInt(0);
    xdrOut.putInt(0);
    xdrOut.putInt(0);
  }

  protected void GetReply() throws IOException
  {
    xdrOut.flush();
    // The reply must echo the xid and read as reply 1, accepted 0, an empty verifier and success
    // 0. Reading stops at the first mismatch, and the rest of the record is skipped before
    // throwing.
    if (xdrIn.getInt() != xid || xdrIn.getInt() != 1 ||
        xdrIn.getInt() != 0 || xdrIn.getInt() != 0 || xdrIn.getInt() != 0 ||
        xdrIn.getInt() != 0)
    {
      xdrIn.skipRecord(); 
      throw new IOException(OPLMessage.getMessage(OPLMessage.err_RPC_protocol_error)); 
    }
  }

  protected void StartSSLHandshake ()
    throws IOException
  {
    // The socket is replaced by its SSL wrapper, so both streams are rebuilt on top of it; the
    // output stream is now created without its own encryption flag.
    sock = SSLHelper.StartSSL (sock, host, port);
    xdrOut = new OPLRPCOutputStream (sock.getOutputStream(), 16384, false, charSet);
    xdrIn = new OPLRPCInputStream (sock.getInputStream(), 16384, charSet);
  }
}
