/*
 * Opens an RPC connection to a broker and drives it with three calls: Map sends connection details
 * and stores the port, hdbc and hmap it gets back, SetupSSL asks the broker to switch the link to
 * SSL, and Unmap releases the mapping by sending the stored hmap, so Map must run before Unmap.
 */
package openlink.jdbc3;

import java.io.IOException;

// Broker API access class
public class OPLBroker extends OPLRPCClient
{
    // public
    public int port;
    public int hdbc;
    public int hmap;

    public String charSet;

    public OPLBroker (String host, int port, boolean encrypt, String charSet) throws IOException
    {
	super(host, port, 300272, 1, encrypt, charSet);
	// Kept so Map encodes the instance, user, host and peer names with it; the other strings go
	// out with a null charset.
	this.charSet = charSet;
    }

    // Methods
    public void Map (String dbms, String instance, String uid, String pwd, String host,
		    String peerName, boolean isUnicode, String mapName) throws IOException
    {
	CallHdr(1);	// Map
	xdrOut.putString(dbms, null);
	xdrOut.putString(instance, charSet);
	xdrOut.putString(uid, charSet);
	xdrOut.putString(pwd, null);
	xdrOut.putString(host, charSet);
	xdrOut.putString(peerName, charSet);
	xdrOut.putBoolean(isUnicode);
	xdrOut.putInt(0);
	xdrOut.putString("jdbc", null);
	xdrOut.putString(mapName, null);
	xdrOut.putString(null, null);
	xdrOut.putInt(110264);
	// The reply is read field by field in the order the broker writes it; port, hdbc and hmap are
	// stored before retcode is checked, so they change even when Map throws.
	GetReply();
	int retcode = xdrIn.getInt();
	String brkmsg = xdrIn.getString(null);
	port = xdrIn.getInt();
	hdbc = xdrIn.getInt();
	hmap = xdrIn.getInt();
	xdrIn.getBoolean();
	if (retcode != 0 ) {
	    throw new IOException(brkmsg+" : "+ OPLMessage.getResourceString("drv.err."+retcode));
	}
    }

    public void SetupSSL () throws IOException
    {
	CallHdr(7); // SetupSSL
	GetReply();
	int ret = xdrIn.getInt();
	if (ret != 0) {
	    throw new IOException(OPLMessage.getMessage(OPLMessage.err_The_requested_database_agent_doesn_t_support_SSL));
	}
	try
	{
	    StartSSLHandshake();
	} catch (LinkageError e)
	{
	    throw new IOException(OPLMessage.getMessage(OPLMessage.err_Please_install_JSSE) + "\n" + e.toString ());
	} catch (Exception e)
	{
	    throw new IOException(e.toString());
	}
    }

    public void Unmap () throws IOException
    {
	CallHdr(2); // Unmap
	xdrOut.putInt(hmap);
	GetReply();
	xdrIn.getInt();
    }

}
