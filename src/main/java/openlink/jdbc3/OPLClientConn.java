package openlink.jdbc3;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class OPLClientConn
{
   private static Hashtable conns = new Hashtable();
   private static Hashtable loadedLibs = new Hashtable();
   protected static int hmap;

   protected OPLBroker broker;
   protected boolean isBridge;
   protected Api agent;
   private int refcount;
   protected int hConn;
   protected static Hashtable domain_list;

   /*
    * Construct a communications object to communicate with a remote server,
    * and a handle to a suitable data source and driver object
    */
   public static OPLClientConn connectAgent(String hostname, int port,
					    Properties data, String charset,
					    boolean unicode)
     throws java.io.IOException
   {
      OPLBroker baseagent;
      OPLClientConn conn = null;

      String readOnlyProp;
      String flags = "";
      if (unicode) {
	 flags = "W\u007f\u0001\u0001";
      }

      // Setup the pre-connection information
      String uid, pwd, svt, dbname, options;
      int readOnly = 0;
      boolean encrypt, useSsl;
      int version;
      String applicationName = "opljdbc3";

      baseagent = null;
      uid = data.getProperty("UID", "");
      pwd = data.getProperty("PWD", "");
      svt = data.getProperty("SVT");
      dbname = data.getProperty("DATABASE", "");
      options = data.getProperty("OPTIONS", "");
      readOnlyProp = data.getProperty("READONLY", "");
      applicationName = data.getProperty("APPLICATION", applicationName);
      if (readOnlyProp.length() > 0)
         {
            char c = readOnlyProp.charAt(0);
            if (c == 'Y' || c == 'y')
               readOnly = 1;
         }

      /*
       * Standard connect to address, ensuring cleanup if there is trouble
       */
      conn = new OPLClientConn();
      encrypt = OPLUtility.convString2Boolean(data.getProperty("ENCRYPTED"));
      conn.broker = new OPLBroker(hostname, port, encrypt, charset);
      conn.isBridge = false;

      /*
       * We have an initial connection, we must connect to the desired
       * service, and map to the corresponding service object.
       */
      useSsl = OPLUtility.convString2Boolean(data.getProperty("USESSL"));
      if (useSsl)
         encrypt = false;
      version = 1;
      baseagent = conn.broker;
      try
         {
            if (svt == null)
               throw new java.io.IOException(OPLMessage.getMessage(OPLMessage.err_ServerType_is_undefined));
            if (useSsl)
               baseagent.SetupSSL();
            baseagent.Map(svt, dbname, options, flags,
                          uid, pwd, readOnly != 0,
                          applicationName);

            RPCApi rpcagent = new RPCApi(hostname,
                                         baseagent.port,
                                         encrypt,
                                         charset);
            if (useSsl)
               rpcagent.SetupSSL();
            conn.agent = rpcagent;
         }
      catch (java.io.IOException ex)
         {
            /* clean up base agent */
            baseagent.Close();
            throw ex;
         }

      OPLClientConn.hmap = conn.broker.hmap;

      conn.hConn = conn.broker.hdbc;

      conns.put(conn.agent, conn);
      return conn;
   }

   public static void disconnectAgent(Api agent, int hmap)
   {
      OPLClientConn conn = null;
      if (conns != null)
         conn = (OPLClientConn) conns.get(agent);
      if (conn != null)
         {
            if (!conn.isBridge &&  conn.broker != null)
               {
                  conn.broker.hmap = hmap;
                  try
                     {
                        /* Unmap from service */
                        conn.broker.Unmap();

                        /* Close connection to server. */
                        ((OPLRPCClient) conn.agent).Close();
                     }
                  catch (java.io.IOException e)
                     {
                        /* But ignore failure */;
                     }
                  conn.broker.Close();
               }

            /* Remove from hashtable of connection */
            conns.remove(agent);
         }
   }

}
