/*
 * Turns each driver API call into one remote procedure call over the connection inherited from
 * OPLRPCClient. Every dbsv method follows one sequence: CallHdr with a per-method procedure
 * number, then the cookie and arguments written in XDR to xdrOut, then GetReply, then the reply
 * read from xdrIn. The reply is normally a status int followed by any result, and a nonzero status
 * is thrown as DRVException. All calls share xdrOut and xdrIn, so the dbsv methods are
 * synchronized: one request and its reply are never interleaved with another's. Private helpers
 * encode and decode Paramval arrays and Coldesc lists, and SetupSSL switches the link to SSL.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.util.ArrayList;

/** Remote-procedure call client of the driver API.
 * Each call marshals its arguments in XDR format, sends them through
 * the RPC interface and unmarshals the reply.
 * It is just a re-packager of calls no functionality is implemented in this.
 * @see OPLRPCClient
 */
class RPCApi extends OPLRPCClient implements Api {

  public synchronized Object[] dbsv_getdrvparameter(int cookie, int key)
      throws IOException, DRVException {
    // The constant given to CallHdr is different in each method and selects the remote procedure;
    // all arguments must be written to xdrOut after it and before GetReply, in exactly the order
    // the server reads them.
    CallHdr(1);
    xdrOut.putInt(cookie);
    xdrOut.putInt(key);

    GetReply();
    int err = xdrIn.getInt();
    // The Paramval is unmarshalled before err is tested, so the whole reply is consumed even when
    // DRVException is thrown; the other methods that return a result keep this same order.
    Object[] var = get_Paramval(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return var;
  }

  public synchronized void dbsv_setdrvparameter(int cookie, int key, Object[] v)
      throws IOException, DRVException {
    CallHdr(2);
    xdrOut.putInt(cookie);
    xdrOut.putInt(key);
    // v must follow put_Paramval's layout: v[0] a Short tag, and v[1] the value when the tag is a
    // string or integer tag.
    put_Paramval(v, xdrOut);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized ErrInfo dbsv_errinfo(int cookie) throws IOException, DRVException {
    CallHdr(3);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    ErrInfo result = ErrInfo._get(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized int dbsv_cursor(int cookie) throws IOException, DRVException {
    CallHdr(8);
    xdrOut.putInt(cookie);

    GetReply();

    int err = xdrIn.getInt();
    // The int result sits right after the status in the reply and is read even on error, so no
    // reply bytes are left unread.
    int result = xdrIn.getInt();

    if (err != 0)
      throw new DRVException(err);

    return result;
  }

  public synchronized void dbsv_endcursor(int cookie) throws IOException, DRVException {
    CallHdr(9);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized String dbsv_getcursorname(int cookie) throws IOException,
      DRVException {
    CallHdr(10);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    String result = xdrIn.get_string(Integer.MAX_VALUE);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized void dbsv_setcursorname(int cookie, String name)
      throws IOException, DRVException {
    CallHdr(11);
    xdrOut.putInt(cookie);
    xdrOut.put_string(name, Integer.MAX_VALUE);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_prepare(int cookie, String stmt)
      throws IOException, DRVException {
    CallHdr(12);
    xdrOut.putInt(cookie);
    xdrOut.put_string(stmt, Integer.MAX_VALUE);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_parameters(int cookie, Dataset ds)
      throws IOException, DRVException {
    CallHdr(13);
    xdrOut.putInt(cookie);
    // A Dataset is sent as XDR optional data: a flag of 1 followed by the encoded struct, or a
    // lone 0 when ds is null; the same pattern is used for every optional struct below.
    if (ds != null) {
      xdrOut.putInt(1);
      Dataset._put(ds, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_execute(int cookie)
      throws IOException, DRVException {
    CallHdr(14);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized Coldesc[] dbsv_describecolumns(int cookie)
      throws IOException, DRVException {
    CallHdr(16);
    xdrOut.putInt(cookie);

    GetReply();

    int err = xdrIn.getInt();
    /* Unmarshalling the array of Coldesc. */
    Coldesc result[] = get_Coldescs(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized Coldesc[] dbsv_describeparams(int cookie)
      throws IOException, DRVException {
    CallHdr(17);
    xdrOut.putInt(cookie);

    GetReply();

    int err = xdrIn.getInt();
    /* Unmarshalling the array of Coldesc. */
    Coldesc result[] = get_Coldescs(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized String dbsv_nativesql(int cookie, String sql)
      throws IOException, DRVException {
    CallHdr(18);
    xdrOut.putInt(cookie);
    xdrOut.put_string(sql, Integer.MAX_VALUE);

    GetReply();
    int err = xdrIn.getInt();
    String result = xdrIn.get_string(Integer.MAX_VALUE);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized void dbsv_bind(int cookie, Bindesc bind[])
      throws IOException, DRVException {
    CallHdr(19);
    xdrOut.putInt(cookie);

    if (bind != null) {
      // Arrays go out as a length followed by each element; a null bind array is sent as length 0,
      // the same bytes as an empty array.
      xdrOut.putInt(bind.length);
      for (int i = 0; i < bind.length; i++) {
        Bindesc._put(bind[i], xdrOut);
      }
    } else
      xdrOut.putInt(0);

    GetReply();

    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized Dataset dbsv_fetch(int cookie, short timeout, Coldesc[] coldesc)
      throws IOException, DRVException {
    CallHdr(20);
    xdrOut.putInt(cookie);
    // The timeout travels as a 16-bit short right after the cookie.
    xdrOut.putShort(timeout);

    GetReply();
    int err = xdrIn.getInt();
    // coldesc is not sent to the server; it is handed only to Dataset._get for decoding the
    // returned rows.
    Dataset result = Dataset._get(xdrIn, coldesc);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized void dbsv_close(int cookie) throws IOException, DRVException {
    CallHdr(21);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_commit(int cookie) throws IOException, DRVException {
    CallHdr(22);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_rollback(int cookie) throws IOException, DRVException {
    CallHdr(23);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }


  public synchronized void dbsv_moreresults(int cookie) throws IOException, DRVException {
    CallHdr(25);
    xdrOut.putInt(cookie);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized Xfetchres dbsv_extendedfetch(int cookie,
                                      int fetch_flags, Coldesc[] coldesc)
      throws IOException, DRVException {
    CallHdr(26);
    xdrOut.putInt(cookie);
    // fetch_flags is passed through unchanged as a single int.
    xdrOut.putInt(fetch_flags);

    GetReply();

    int err = xdrIn.getInt();
    Xfetchres result = Xfetchres._get(xdrIn, coldesc);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized
  short[] dbsv_setpos(int cookie, int row, short op, short lock_type,
                      Dataset data, short[] status)
      throws IOException, DRVException {
    CallHdr(27);

    // The request order is cookie, row, op, lock_type, the optional Dataset and then the status
    // array; the server reads the fields in this order.
    xdrOut.putInt(cookie);
    xdrOut.putInt(row);
    xdrOut.putShort(op);
    xdrOut.putShort(lock_type);
    if (data != null) {
      xdrOut.putInt(1);
      Dataset._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    if (status != null) {
      // status is encoded like the other arrays here, a count and then one short per entry; null
      // sends count 0.
      xdrOut.putInt(status.length);
      for (int i = 0; i < status.length; i++) {
        xdrOut.putShort(status[i]);
      }
    } else
      xdrOut.putInt(0);
    GetReply();

    int err = xdrIn.getInt();
    /* Unmarshalling the array of short. */
    int count = xdrIn.getInt();
    // A negative count cannot be a length, so the reply is rejected with IOException before
    // anything is allocated and before err is checked.
    if (count < 0)
      throw new IOException();
    // The shorts are collected into a list and then copied into a primitive array; with count 3
    // the reply holds three shorts after the count, and the result has length 3.
    ArrayList<Short> list = new ArrayList<Short>();
    for (int i = 0; i < count; i++) {
      list.add(xdrIn.getShort());
    }
    short result[] = new short[list.size()];
    for (int i = 0; i < result.length; i++) {
      result[i] = list.get(i);
    }
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized Getdatares dbsv_getdata(int cookie, int col, int offset, int requested)
      throws IOException, DRVException {
    CallHdr(28);
    xdrOut.putInt(cookie);
    xdrOut.putInt(col);
    xdrOut.putInt(offset);
    xdrOut.putInt(requested);

    GetReply();

    int err = xdrIn.getInt();
    Getdatares result = Getdatares._get(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized void dbsv_columnprivileges(int cookie,
                                    DDColumnPrivileges data)
      throws IOException, DRVException {
    // Only the status int is read back here and in the other methods below that send a DD struct;
    // no result data is returned by these calls.
    CallHdr(30);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDColumnPrivileges._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_columns(int cookie, DDColumns data)
      throws IOException, DRVException {
    CallHdr(31);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDColumns._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_foreignkeys(int cookie,
                               DDForeignKeys data)
      throws IOException, DRVException {
    CallHdr(32);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDForeignKeys._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_primarykeys(int cookie,
                               DDPrimaryKeys data)
      throws IOException, DRVException {
    CallHdr(33);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDPrimaryKeys._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_procedurecolumns(int cookie,
                                    DDProcedureColumns data)
      throws IOException, DRVException {
    CallHdr(34);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDProcedureColumns._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_procedures(int cookie, DDProcedures data)
      throws IOException, DRVException {
    CallHdr(35);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDProcedures._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_specialcolumns(int cookie,
                                  DDSpecialColumns data)
      throws IOException, DRVException {
    CallHdr(36);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDSpecialColumns._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_statistics(int cookie, DDStatistics data)
      throws IOException, DRVException {
    CallHdr(37);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDStatistics._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_tableprivileges(int cookie,
                                   DDTablePrivileges data)
      throws IOException, DRVException {
    CallHdr(38);
    xdrOut.putInt(cookie);
    if (data != null) {
      xdrOut.putInt(1);
      DDTablePrivileges._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_tables(int cookie, DDTables data)
      throws IOException, DRVException {
    CallHdr(39);
    xdrOut.putInt(cookie);

    if (data != null) {
      xdrOut.putInt(1);
      DDTables._put(data, xdrOut);
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized void dbsv_typeinfo(int cookie, short sql_data_type)
      throws IOException, DRVException {
    // The requested SQL data type goes as a short after the cookie, with no optional-data flag in
    // front of it.
    CallHdr(40);
    xdrOut.putInt(cookie);

    xdrOut.putShort(sql_data_type);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }


  public synchronized Xfetchres dbsv_extendedfetch2(int cookie,
                                       int orientation, int offset,
                                       Coldesc[] coldesc)
      throws IOException, DRVException {
    CallHdr(42);
    xdrOut.putInt(cookie);
    // orientation and offset are sent as two ints in that order.
    xdrOut.putInt(orientation);
    xdrOut.putInt(offset);

    GetReply();

    int err = xdrIn.getInt();
    Xfetchres result = Xfetchres._get(xdrIn, coldesc);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized void dbsv_execute2(int cookie, String query,
                            Dataset parameters, Bindesc[] bindings)
      throws IOException, DRVException {
    CallHdr(44);
    xdrOut.putInt(cookie);
    // The query is written with putString, while dbsv_prepare writes its statement with put_string
    // and a length bound.
    xdrOut.putString(query);
    if (parameters != null) {
      xdrOut.putInt(1);
      Dataset._put(parameters, xdrOut);
    } else
      xdrOut.putInt(0);
    if (bindings != null) {
      xdrOut.putInt(bindings.length);
      for (int i = 0; i < bindings.length; i++) {
        Bindesc._put(bindings[i], xdrOut);
      }
    } else
      xdrOut.putInt(0);

    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  public synchronized Executejres dbsv_executej(int cookie,
                                   String query,
                                   Dataset parameters,
                                   Bindesc[] bindings,
                                   int fetchSize)
      throws IOException, DRVException {
    int err = 0;
    CallHdr(45);
    xdrOut.putInt(cookie);
    xdrOut.putString(query);
    if (parameters != null) {
      xdrOut.putInt(1);
      Dataset._put(parameters, xdrOut);
    } else
      xdrOut.putInt(0);

    if (bindings != null) {
      xdrOut.putInt(bindings.length);
      for (int i = 0; i < bindings.length; i++) {
        Bindesc._put(bindings[i], xdrOut);
      }
    } else
      xdrOut.putInt(0);

    // fetchSize goes after the bindings, as the last field of the request.
    xdrOut.putInt(fetchSize);
    GetReply();
    // No status int is read here; the reply body after GetReply is decoded entirely by
    // Executejres._get.
    Executejres result = Executejres._get(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }


  public synchronized int dbsv_preparej(int cookie, String stmt, int concurrency,
                           int cursorModel)
      throws IOException, DRVException {
    CallHdr(46);
    xdrOut.putInt(cookie);
    // concurrency and cursorModel follow the statement text as two ints.
    xdrOut.putString(stmt);
    xdrOut.putInt(concurrency);
    xdrOut.putInt(cursorModel);
    GetReply();
    int err = xdrIn.getInt();
    // The int after the status is returned to the caller unchanged.
    int result = xdrIn.getInt();

    if (err != 0)
      throw new DRVException(err);

    return result;
  }

  public synchronized Fetchprocjres dbsv_fetchprocj(int cookie)
      throws IOException, DRVException {
    CallHdr(47);
    xdrOut.putInt(cookie);
    GetReply();
    int err = xdrIn.getInt();
    Fetchprocjres result = Fetchprocjres._get(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized Xfetchres dbsv_extendedfetch2j(int cookie,
                                        int orientation, int offset,
                                        Coldesc[] coldesc)
      throws IOException, DRVException {
    CallHdr(48);
    xdrOut.putInt(cookie);
    xdrOut.putInt(orientation);
    xdrOut.putInt(offset);
    GetReply();
    int err = xdrIn.getInt();
    Xfetchres result = Xfetchres._get(xdrIn, coldesc);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized Getdatares dbsv_getdataj(int cookie, int column, int param_or_output,
                                  int len)
      throws IOException, DRVException {
    CallHdr(49);
    xdrOut.putInt(cookie);
    xdrOut.putInt(column);
    xdrOut.putInt(param_or_output);
    xdrOut.putInt(len);
    GetReply();
    int err = xdrIn.getInt();
    Getdatares result = Getdatares._get(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized
  Executebatchres dbsv_executebatchj(int cookie, Batch[] batchlist)
      throws IOException, DRVException {
    int err = 0;
    CallHdr(50);
    xdrOut.putInt(cookie);
    if (batchlist != null) {
      // Each Batch is written by Batch._put after the count; null sends 0 entries.
      xdrOut.putInt(batchlist.length);
      for (int i = 0; i < batchlist.length; i++) {
        Batch._put(batchlist[i], xdrOut);
      }
    } else
      xdrOut.putInt(0);
    GetReply();
    // As in dbsv_executej, no status int is read first; Executebatchres._get decodes the whole
    // reply.
    Executebatchres result = Executebatchres._get(xdrIn);
    if (err != 0)
      throw new DRVException(err);
    return result;
  }

  public synchronized void dbsv_savepointj(int cookie, int op, String name)
      throws IOException, DRVException {
    CallHdr(51);
    xdrOut.putInt(cookie);
    // op is sent as an int and name as a string, after the cookie and in that order.
    xdrOut.putInt(op);
    xdrOut.putString(name);
    GetReply();
    int err = xdrIn.getInt();
    if (err != 0)
      throw new DRVException(err);
  }

  /*
   *Paramval is a struct on the C side and in java we do not
   *have structs. Therefore we have to handle transmitting a
   *paramval by transfering an array. The first object in the
   *array always denotes type of paramval.
   */

  private static void put_Paramval(Object[] arr, OPLRPCOutputStream os)
      throws IOException {
    // arr[0] must be a Short and is sent as the tag; a null or empty array, or a first element
    // that is not a Short, fails with a runtime exception before anything is written.
    os.putShort(((Short) arr[0]));
    // Tag 0 carries no value; for TAG_STRING arr[1] must be a String and for TAG_INTEGER an
    // Integer, else a ClassCastException occurs; any other tag raises IOException after the tag
    // short has already been written.
    switch (((Short) arr[0])) {
      case 0:
        break;
      case OPLUtility.TAG_STRING:
        os.putString((String) arr[1]);
        break;
      case OPLUtility.TAG_INTEGER:
        os.putInt(((Integer) arr[1]));
        break;
      default:
        throw new IOException();
    }
  }

  private static Coldesc[] get_Coldescs(OPLRPCInputStream is)
      throws IOException {
    // The list is prefixed by its element count; a negative count raises IOException, and a count
    // of 0 yields an empty array, never null.
    int count = is.getInt();
    if (count < 0)
      throw new IOException();
    ArrayList<Coldesc> list = new ArrayList<Coldesc>();
    for (int i = 0; i < count; i++) {
      list.add(Coldesc._get(is));
    }
    return list.toArray(new Coldesc[list.size()]);
  }

  private static Object[] get_Paramval(OPLRPCInputStream is)
      throws IOException {

    // The array always has two slots; arr[1] stays null for tag 0, so a parameter with no value
    // comes back as {tag, null}.
    Object[] arr = new Object[2];

    short sh = is.getShort();
    arr[0] = new Short(sh);
    // Decoding mirrors put_Paramval: a String follows TAG_STRING, an int follows TAG_INTEGER, and
    // an unknown tag raises IOException.
    switch (sh) {
      case 0:
        break;
      case OPLUtility.TAG_STRING:
        arr[1] = is.getString();
        break;
      case OPLUtility.TAG_INTEGER:
        arr[1] = new Integer(is.getInt());
        break;
      default:
        throw new IOException();
    }
    return arr;
  }

  /**
   * Tell the server we wish to do an SSL handshake and then start it.
   */
  public void SetupSSL() throws IOException {

    // A single-element array with tag 0 is the Paramval with no value, which put_Paramval sends as
    // the tag alone.
    Object o[] = new Object[1];
    o[0] = new Short((short) 0);
    // Any DRVException from the server is rethrown as IOException carrying the same message, so
    // StartSSLHandshake is never reached when the server refuses.
    try {
      dbsv_setdrvparameter(0 /*cookie*/, 0x10030002 /*SSL_HS*/, o);
    } catch (DRVException e) {
      throw new IOException(e.getMessage());
    }

    // The handshake starts only after the server has answered, because dbsv_setdrvparameter
    // returns only after it has read the reply.
    StartSSLHandshake();
  }

  /** Constructor.
   * Creates the communication layer to the remote server.
   * @throws IOException If it couldn't connect to remote server
   * @see OPLRPCClient
   */
  RPCApi(String prox_host, int prox_port, boolean encrypt, String charSet)
      throws IOException {

    // Host, port, encryption flag and character set go to OPLRPCClient unchanged; the two numeric
    // arguments are the same for every instance.
    super(prox_host, prox_port, 0x494F0, 2, encrypt, charSet);
  }
}
