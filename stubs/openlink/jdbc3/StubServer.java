/*
 * Stand-in for the request broker and the database agent, which can't be had here. One loopback
 * port serves both RPC programs; the real work (SQL, transactions, cursors, catalog) is handed to
 * HSQLDB, one in-memory database per DATABASE name.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Savepoint;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

/**
 * The broker (program 300272, version 1) and the agent (program 0x494F0, the same number,
 * version 2) behind one port. Settings: keystore / keystorePassword (enable SSL), oldAgent=true
 * (an agent without the J calls 45-51 and without the capability string), noUnicode=true (an agent
 * that does not report Unicode support).
 * Run: java [-Dkeystore=... -DkeystorePassword=... -DoldAgent=true -DnoUnicode=true] openlink.jdbc3.StubServer PORT
 */
public class StubServer {
  static final int BROKER = 300272;
  static final String L1 = "ISO-8859-1", UTF8 = "UTF-8";

  private final ServerSocket server;
  private final Properties settings;
  private final boolean oldAgent;
  private final Set<Socket> socks = ConcurrentHashMap.newKeySet();
  private final Map<Integer, Object> handles = new ConcurrentHashMap<>();
  private final Map<Integer, ErrInfo> errors = new ConcurrentHashMap<>();
  private final AtomicInteger nextHandle = new AtomicInteger(1000);
  private Thread acceptor;

  static {
    try {
      Class.forName("org.hsqldb.jdbc.JDBCDriver");
    } catch (ClassNotFoundException e) {
      throw new ExceptionInInitializerError(e);
    }
  }

  /** A mapped connection: the HSQLDB session behind hdbc. */
  static class Session {
    Connection c;
    boolean unicode, dlf;
    String cs;
    int hdbc, hmap, option0C;
    Map<String, Savepoint> savepoints = new HashMap<>();
    List<StubStatement> stmts = new CopyOnWriteArrayList<>();
  }

  private StubServer(int port, Properties settings) throws IOException {
    this.settings = settings;
    oldAgent = "true".equalsIgnoreCase(settings.getProperty("oldAgent"));
    // Binds to the loopback address only, so just clients on this machine can reach it, whereas
    // the broker it imitates serves drivers over the network.
    server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
  }

  /** Starts a stand-in on the port (0 = any free port) and returns it running. */
  public static StubServer start(int port, Properties settings) throws IOException {
    StubServer s = new StubServer(port, settings);
    s.acceptor = new Thread(s::accept, "stub-accept");
    s.acceptor.setDaemon(true);
    s.acceptor.start();
    return s;
  }

  public int getPort() {
    return server.getLocalPort();
  }

  /** Stops listening, drops every client and closes the HSQLDB sessions. */
  public void stop() {
    try { server.close(); } catch (IOException e) { }
    for (Socket s : socks)
      try { s.close(); } catch (IOException e) { }
    for (Object o : handles.values())
      if (o instanceof Session)
        try { ((Session) o).c.close(); } catch (Exception e) { }
    handles.clear();
  }

  public static void main(String[] args) throws Exception {
    StubServer s = start(Integer.parseInt(args[0]), System.getProperties());
    System.out.println("listening on " + s.getPort());
    System.out.flush();
    s.acceptor.join();
  }

  private void accept() {
    while (!server.isClosed()) {
      try {
        Socket s = server.accept();
        socks.add(s);
        Thread t = new Thread(() -> serve(s), "stub-conn");
        t.setDaemon(true);
        t.start();
      } catch (IOException e) {
        return;
      }
    }
  }

  // -----------------------------------------------------------------------
  // One client socket: a loop of calls
  // -----------------------------------------------------------------------

  private static class Link {
    Socket sock;
    OPLRPCInputStream in;
    OPLRPCOutputStream out;

    Link(Socket s) throws IOException {
      sock = s;
      in = new OPLRPCInputStream(s.getInputStream(), 16384, L1);
      out = new OPLRPCOutputStream(s.getOutputStream(), 16384, false, L1);
    }

    void charSet(String cs) {
      in.charSet = cs;
      out.charSet = cs;
    }
  }

  private void serve(Socket s) {
    Link l = null;
    try {
      l = new Link(s);
      while (true) {
        l.in.skipRecord();
        int xid = l.in.getInt();
        l.in.getInt();
        l.in.getInt();
        int prog = l.in.getInt();
        int vers = l.in.getInt();
        int proc = l.in.getInt();
        for (int i = 0; i < 4; i++)
          l.in.getInt();
        // the two programs share one number (300272 = 0x494F0); the version tells them apart
        if (prog != BROKER)
          deny(l, xid, 1);
        else if (vers == 1)
          broker(l, xid, proc);
        else if (!oldAgent || proc < 45 || proc > 51)
          agent(l, xid, proc);
        else
          deny(l, xid, 3);
      }
    } catch (Exception e) {
    } finally {
      socks.remove(s);
      try { s.close(); } catch (IOException e) { }
      if (l != null && l.sock != s) {
        socks.remove(l.sock);
        try { l.sock.close(); } catch (IOException e) { }
      }
    }
  }

  private static void reply(Link l, int xid) throws IOException {
    l.out.putInt(xid);
    l.out.putInt(1);
    for (int i = 0; i < 4; i++)
      l.out.putInt(0);
  }

  // accept_stat 1 PROG_UNAVAIL, 3 PROC_UNAVAIL. The driver skips a record after a failed reply
  // and once more before its next call, so an empty record follows to keep it aligned.
  private static void deny(Link l, int xid, int stat) throws IOException {
    l.out.putInt(xid);
    l.out.putInt(1);
    l.out.putInt(0);
    l.out.putInt(0);
    l.out.putInt(0);
    l.out.putInt(stat);
    l.out.flush();
    l.sock.getOutputStream().write(new byte[] { (byte) 0x80, 0, 0, 0 });
    l.sock.getOutputStream().flush();
  }

  // Answers the SSL request with 0 and goes TLS on the same socket; 1 without a key store
  private void startSSL(Link l, int xid) throws IOException {
    String ks = settings.getProperty("keystore");
    reply(l, xid);
    l.out.putInt(ks != null ? 0 : 1);
    l.out.flush();
    if (ks == null)
      return;
    try {
      char pw[] = settings.getProperty("keystorePassword", "").toCharArray();
      KeyStore store = KeyStore.getInstance(new java.io.File(ks), pw);
      String alg = KeyManagerFactory.getDefaultAlgorithm();
      KeyManagerFactory kmf = KeyManagerFactory.getInstance(alg);
      kmf.init(store, pw);
      SSLContext ctx = SSLContext.getInstance("TLS");
      ctx.init(kmf.getKeyManagers(), null, null);
      SSLSocket ss = (SSLSocket) ctx.getSocketFactory().createSocket(l.sock, (InputStream) null,
          true);
      ss.setUseClientMode(false);
      ss.startHandshake();
      socks.add(ss);
      String cs = l.in.charSet;
      l.sock = ss;
      l.in = new OPLRPCInputStream(ss.getInputStream(), 16384, cs);
      l.out = new OPLRPCOutputStream(ss.getOutputStream(), 16384, false, cs);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new IOException(e);
    }
  }

  // -----------------------------------------------------------------------
  // Broker: Map, Unmap, SetupSSL
  // -----------------------------------------------------------------------

  private void broker(Link l, int xid, int proc) throws IOException {
    switch (proc) {
      case 1: {
        // wire order: SVT, DATABASE, OPTIONS, flags, UID, PWD, read-only, 0, "jdbc", application,
        // null, 110264
        l.in.getString(L1);
        String db = l.in.getString(L1);
        l.in.getString(L1);
        String flags = l.in.getString(L1);
        String uid = l.in.getString(L1);
        String pwd = l.in.getString(L1);
        boolean ro = l.in.getBoolean();
        l.in.getInt();
        l.in.getString(L1);
        l.in.getString(L1);
        l.in.getString(L1);
        l.in.getInt();
        Session s = new Session();
        s.unicode = flags != null && flags.startsWith("W");
        s.cs = s.unicode ? UTF8 : L1;
        String msg = "";
        try {
          // Every DATABASE name opens an HSQLDB in-memory database of that name, and an empty or
          // missing name gives "default"; the agent it imitates connects to a real data source
          // instead. For a Unicode session the name is first decoded from UTF-8 by text.
          String url = "jdbc:hsqldb:mem:" + (db == null || db.isEmpty() ? "default" : text(s, db));
          // An empty or missing UID logs in as HSQLDB's SA user, and a missing password becomes an
          // empty one, rather than the login going to a real database.
          s.c = DriverManager.getConnection(url, uid == null || uid.isEmpty() ? "SA" : text(s, uid),
              pwd == null ? "" : text(s, pwd));
          if (ro)
            s.c.setReadOnly(true);
          s.hdbc = newHandle(s);
          s.hmap = newHandle(s);
        } catch (SQLException e) {
          msg = e.getMessage();
          if (s.c != null)
            try { s.c.close(); } catch (SQLException x) { }
          s.c = null;
        }
        reply(l, xid);
        l.out.putInt(s.c != null ? 0 : 1);
        l.out.putString(msg, null);
        l.out.putInt(s.c != null ? getPort() : 0);
        l.out.putInt(s.hdbc);
        l.out.putInt(s.hmap);
        l.out.putBoolean(s.unicode);
        break;
      }
      case 2: {
        int hmap = l.in.getInt();
        Object o = handles.get(hmap);
        if (o instanceof Session)
          unmap((Session) o);
        reply(l, xid);
        l.out.putInt(0);
        break;
      }
      case 7:
        startSSL(l, xid);
        return;
      default:
        deny(l, xid, 3);
        return;
    }
    l.out.flush();
  }

  // Strings of a Unicode session arrive as UTF-8; they were read byte for byte
  private static String text(Session s, String v) throws IOException {
    return s.unicode ? new String(v.getBytes(L1), UTF8) : v;
  }

  private void unmap(Session s) {
    for (StubStatement st : s.stmts)
      endStatement(st);
    try { s.c.close(); } catch (SQLException e) { }
    handles.remove(s.hdbc);
    handles.remove(s.hmap);
    errors.remove(s.hdbc);
  }

  private int newHandle(Object o) {
    int h = nextHandle.incrementAndGet();
    handles.put(h, o);
    return h;
  }

  private void endStatement(StubStatement st) {
    st.close();
    st.ses.stmts.remove(st);
    handles.remove(st.handle);
    errors.remove(st.handle);
  }

  // -----------------------------------------------------------------------
  // Errors: kept per handle for dbsv_errinfo
  // -----------------------------------------------------------------------

  // Records the error on the handles; returns the agent code: 75 (cursor not supported) or 1
  private int fail(Exception e, int... hs) {
    SQLException se = e instanceof SQLException ? (SQLException) e
        : new SQLException(String.valueOf(e), "HY000");
    ErrInfo ei = new ErrInfo();
    ei.nativeError = se.getErrorCode();
    List<String> lines = new ArrayList<>();
    for (SQLException x = se; x != null; x = x.getNextException())
      lines.add(x.getMessage() + "[SQLSTATE:" + (x.getSQLState() != null ? x.getSQLState() : "HY000")
          + "]");
    ei.messages = lines.toArray(new String[0]);
    for (int h : hs)
      if (h != 0)
        errors.put(h, ei);
    return se.getErrorCode() == 75 ? 75 : 1;
  }

  // -----------------------------------------------------------------------
  // Agent
  // -----------------------------------------------------------------------

  // The object of a handle; also sets the session charset on the streams
  private Object obj(Link l, int h) {
    Object o = handles.get(h);
    Session s = o instanceof Session ? (Session) o
        : o instanceof StubStatement ? ((StubStatement) o).ses : null;
    if (s != null)
      l.charSet(s.cs);
    return o;
  }

  private Session ses(Link l, int h) throws SQLException {
    Object o = obj(l, h);
    if (o instanceof Session)
      return (Session) o;
    if (o instanceof StubStatement)
      return ((StubStatement) o).ses;
    throw new SQLException("Invalid connection handle", "08003");
  }

  private StubStatement stmt(Link l, int h) throws SQLException {
    Object o = obj(l, h);
    if (o instanceof StubStatement)
      return (StubStatement) o;
    throw new SQLException("Invalid statement handle", "HY000");
  }

  private static Bindesc[] getBinds(OPLRPCInputStream in) throws IOException {
    Bindesc b[] = new Bindesc[in.getInt()];
    for (int i = 0; i < b.length; i++) {
      b[i] = new Bindesc();
      b[i].sqlType = in.getInt();
      b[i].cType = in.getInt();
      b[i].precision = in.getInt();
      b[i].scale = in.getShort();
      b[i].usage = in.getShort();
    }
    return b;
  }

  private static Dataset getData(OPLRPCInputStream in) throws IOException {
    return in.getInt() != 0 ? Dataset._get(in, null) : null;
  }

  private static Object getParamval(OPLRPCInputStream in) throws IOException {
    short tag = in.getShort();
    return tag == OPLUtility.TAG_STRING ? in.getString() : tag == OPLUtility.TAG_INTEGER ? (Object) in.getInt() : null;
  }

  private static void putParamval(OPLRPCOutputStream out, Object v) throws IOException {
    if (v instanceof String) {
      out.putShort(OPLUtility.TAG_STRING);
      out.putString((String) v);
    } else if (v instanceof Integer) {
      out.putShort(OPLUtility.TAG_INTEGER);
      out.putInt((Integer) v);
    } else
      out.putShort((short) 0);
  }

  // One agent call: the work, then the reply in the shape of the procedure, also on an error
  private void agent(Link l, int xid, int proc) throws Exception {
    OPLRPCOutputStream out = l.out;
    int h = l.in.getInt(), err = 0;
    Object r = null;
    if (proc == 2 && h == 0) { // setdrvparameter without a session: the SSL request
      int key = l.in.getInt();
      getParamval(l.in);
      if (key == 0x10030002) {
        startSSL(l, xid);
        return;
      }
      err = 1;
    } else
      try {
        r = work(l, h, proc);
      } catch (UnsupportedOperationException e) {
        deny(l, xid, 3);
        return;
      } catch (Exception e) {
        err = fail(e, h);
      }
    reply(l, xid);
    switch (proc) {
      case 45: // executej and executebatchj carry their status in the record
        Executejres x = r != null ? (Executejres) r : new Executejres();
        if (err != 0) {
          x.sts = err;
          x.rowSetSize = 1;
        }
        Executejres._put(x, out);
        break;
      case 50:
        Executebatchres b = r != null ? (Executebatchres) r : new Executebatchres();
        if (r == null) {
          b.batchError = err;
          b.results = new int[0];
        }
        Executebatchres._put(b, out);
        break;
      default:
        out.putInt(proc == 25 && err == 0 ? (Integer) r : err);
        switch (proc) {
          case 1: putParamval(out, r); break;
          case 3: ErrInfo._put((ErrInfo) r, out); break;
          case 8: case 46: out.putInt(r != null ? (Integer) r : 0); break;
          case 10: case 18: out.put_string((String) r, Integer.MAX_VALUE); break;
          case 16: case 17: Executejres.putColdescs((Coldesc[]) r, out); break;
          case 47:
            Fetchprocjres._put(r != null ? (Fetchprocjres) r : new Fetchprocjres(), out);
            break;
          case 27:
            short st[] = r != null ? (short[]) r : new short[0];
            out.putInt(st.length);
            for (short v : st)
              out.putShort(v);
            break;
          case 28: case 49:
            Getdatares g = r != null ? (Getdatares) r : new Getdatares();
            if (r == null)
              g.ind = Dataset.IND_NULL;
            Getdatares._put(g, out);
            break;
          case 42: case 48: Rowsetscrs._put((Xfetchres) r, out); break;
        }
    }
    out.flush();
  }

  // Reads the arguments of an agent call and does its work; returns what the reply carries
  private Object work(Link l, int h, int proc) throws Exception {
    OPLRPCInputStream in = l.in;
    switch (proc) {
      case 1: { // getdrvparameter
        Object v = getOption(l, h, in.getInt());
        if (v == null)
          throw new SQLException("Option type out of range", "HY092");
        return v;
      }
      case 2: { // setdrvparameter
        int key = in.getInt();
        setOption(l, h, key, getParamval(in));
        return null;
      }
      case 3: { // errinfo
        obj(l, h);
        ErrInfo ei = errors.remove(h);
        if (ei == null) {
          ei = new ErrInfo();
          ei.messages = new String[0];
        }
        return ei;
      }
      case 8: // cursor
        return newStatement(ses(l, h));
      case 46: { // preparej
        Session s = ses(l, h);
        String sql = in.getString();
        StubStatement st = (StubStatement) handles.get(newStatement(s));
        st.opt[7] = in.getInt();
        st.opt[6] = in.getInt();
        try {
          if (sql != null)
            st.prepare(sql);
        } catch (SQLException e) {
          endStatement(st);
          throw e;
        }
        return st.handle;
      }
      case 9: // endcursor
        endStatement(stmt(l, h));
        return null;
      case 10: // getcursorname
        return stmt(l, h).cursorName;
      case 11: // setcursorname
        stmt(l, h).cursorName = in.get_string(Integer.MAX_VALUE);
        return null;
      case 12: // prepare
        stmt(l, h).prepare(in.get_string(Integer.MAX_VALUE));
        return null;
      case 13: // parameters
        stmt(l, h).params = getData(in);
        return null;
      case 19: // bind
        stmt(l, h).binds = getBinds(in);
        return null;
      case 14: // execute
        stmt(l, h).execute();
        return null;
      case 44: case 45: { // execute2, executej
        StubStatement st = stmt(l, h);
        String sql = in.getString();
        Dataset ds = getData(in);
        Bindesc b[] = getBinds(in);
        int rows = proc == 45 ? in.getInt() : 0;
        if (sql != null)
          st.prepare(sql);
        st.params = ds;
        st.binds = b;
        if (rows > 0)
          st.opt[9] = rows;
        st.execute();
        Executejres x = new Executejres();
        x.rowSetSize = st.opt[9];
        x.rowsProcessed = st.cols != null ? -1 : st.rowCount;
        x.colDesc = st.cols;
        x.parDesc = st.isCall ? st.describeParams() : null;
        return x;
      }
      case 16: // describecolumns
        return stmt(l, h).describeColumns();
      case 17: // describeparams
        return stmt(l, h).describeParams();
      case 18: // nativesql
        return ses(l, h).c.nativeSQL(in.get_string(Integer.MAX_VALUE));
      case 21: // close
        stmt(l, h).closeResult();
        return null;
      case 22: // commit
        ses(l, h).c.commit();
        return null;
      case 23: // rollback
        ses(l, h).c.rollback();
        return null;
      case 25: // moreresults
        return stmt(l, h).moreResults();
      case 27: { // setpos
        StubStatement st = stmt(l, h);
        int row = in.getInt();
        short op = in.getShort(), lock = in.getShort();
        return st.setpos(row, op, lock, getData(in));
      }
      case 28: case 49: { // getdata, getdataj
        StubStatement st = stmt(l, h);
        int col = in.getInt(), a = in.getInt(), len = in.getInt();
        return proc == 49 ? st.getData(col, a, len) : st.getDataAt(col, a, len);
      }
      case 42: case 48: { // extendedfetch2, extendedfetch2j
        StubStatement st = stmt(l, h);
        int orient = in.getInt();
        return st.fetch(orient, in.getInt());
      }
      case 30: case 31: case 32: case 33: case 34: case 35: // catalog calls
      case 36: case 37: case 38: case 39: case 40: {
        StubStatement st = stmt(l, h);
        try {
          st.setCatalogResult(catalog(proc, in, st.ses.c));
        } catch (SQLException e) { // the driver reads a catalog call's error from the connection
          fail(e, st.ses.hdbc);
          throw e;
        }
        return null;
      }
      case 47: // fetchprocj
        return stmt(l, h).fetchOut();
      case 50: { // executebatchj: the counts of the commands that ran; a failure stops the batch
        Executebatchres r = new Executebatchres();
        List<Integer> counts = new ArrayList<>();
        StubStatement st = stmt(l, h);
        Batch b[] = new Batch[in.getInt()];
        for (int i = 0; i < b.length; i++)
          b[i] = new Batch(in.getString(), getBinds(in), getData(in));
        try {
          for (Batch x : b)
            counts.add(st.executeBatchCommand(x.request, x.desc, x.parameters));
        } catch (SQLException e) {
          r.batchError = fail(e, h);
        }
        st.closeResult();
        r.results = counts.stream().mapToInt(Integer::intValue).toArray();
        return r;
      }
      case 51: { // savepointj
        Session s = ses(l, h);
        int op = in.getInt();
        savepoint(s, op, in.getString());
        return null;
      }
    }
    throw new UnsupportedOperationException();
  }

  private int newStatement(Session s) {
    StubStatement st = new StubStatement(s);
    st.handle = newHandle(st);
    st.cursorName = "SQL_CUR" + st.handle;
    s.stmts.add(st);
    return st.handle;
  }

  private static void savepoint(Session s, int op, String name) throws SQLException {
    if (op == 0) {
      s.savepoints.put(name, s.c.setSavepoint(name));
      return;
    }
    Savepoint sp = s.savepoints.get(name);
    if (sp == null)
      throw new SQLException("Savepoint " + name + " does not exist", "3B001");
    if (op == 1)
      s.c.rollback(sp);
    else {
      s.c.releaseSavepoint(sp);
      s.savepoints.remove(name);
    }
  }

  // The catalog calls 30-40: arguments read here, the result built by StubCatalog
  private static StubCatalog.Table catalog(int proc, OPLRPCInputStream in, Connection c) throws Exception {
    if (proc == 40)
      return StubCatalog.typeInfo(c, in.getShort());
    boolean has = in.getInt() != 0;
    switch (proc) {
      case 30:
        return StubCatalog.columnPrivileges(c, has ? DDColumnPrivileges._get(in) : new DDColumnPrivileges());
      case 31: return StubCatalog.columns(c, has ? DDColumns._get(in) : new DDColumns());
      case 32: return StubCatalog.foreignKeys(c, has ? DDForeignKeys._get(in) : new DDForeignKeys());
      case 33: return StubCatalog.primaryKeys(c, has ? DDPrimaryKeys._get(in) : new DDPrimaryKeys());
      case 34:
        return StubCatalog.procedureColumns(c, has ? DDProcedureColumns._get(in) : new DDProcedureColumns());
      case 35: return StubCatalog.procedures(c, has ? DDProcedures._get(in) : new DDProcedures());
      case 36:
        return StubCatalog.specialColumns(c, has ? DDSpecialColumns._get(in) : new DDSpecialColumns());
      case 37: return StubCatalog.statistics(c, has ? DDStatistics._get(in) : new DDStatistics());
      case 38:
        return StubCatalog.tablePrivileges(c, has ? DDTablePrivileges._get(in) : new DDTablePrivileges());
      default: return StubCatalog.tables(c, has ? DDTables._get(in) : new DDTables());
    }
  }

  // -----------------------------------------------------------------------
  // Driver parameters (connection and statement options, info)
  // -----------------------------------------------------------------------

  // The value of a key as a String or Integer; null when the key is unknown
  private Object getOption(Link l, int h, int key) throws Exception {
    Object o = obj(l, h);
    if (o instanceof StubStatement) {
      StubStatement st = (StubStatement) o;
      if (key == OPLUtility.ROW_COUNT)
        return st.rowCount;
      if ((key & 0xFFFF0000) == 0x32030000 && (key & 0xFFFF) < st.opt.length)
        return (key & 0xFFFF) == 14 ? st.rowsetStart() : st.opt[key & 0xFFFF];
      o = st.ses;
    }
    if (!(o instanceof Session))
      throw new SQLException("Invalid handle", "HY000");
    Session s = (Session) o;
    Connection c = s.c;
    switch (key) {
      case 0x21010010:
        if (oldAgent)
          return null;
        // version, scroll, execute2, no param op, no dynamic mixed cursors, no deferred output
        // fetch, J batch call, cursor commit behaviour, savepoints, named parameters
        return "001.002 110001"
            + (c.getHoldability() == ResultSet.HOLD_CURSORS_OVER_COMMIT ? '2' : '1') + "11";
      case 0x22010004: case 0x22010005: case 0x22010008: return 0;
      case 0x22010006: case 0x2201000E: return 1;
      case 0x22010013: return "true".equalsIgnoreCase(settings.getProperty("noUnicode")) ? 0 : 1;
      case 0x2201000F: return s.dlf ? 1 : 0;
      case 0x2201000C: return s.option0C;
      case 0x22030000: return c.getAutoCommit() ? 1 : 0;
      case 0x22030001: return c.isReadOnly() ? 1 : 0;
      case 0x2203006C: return c.getTransactionIsolation();
      case 0x2101000D: return c.getCatalog();
    }
    if ((key & 0xFFFF0000) == 0x21040000 || (key & 0xFFFF0000) == 0x22040000)
      return StubCatalog.info(c, key & 0xFFFF);
    return null;
  }

  // Sets a key; an unsupported cursor type or concurrency is the agent code 75
  private void setOption(Link l, int h, int key, Object v) throws Exception {
    Object o = obj(l, h);
    int n = v instanceof Integer ? (Integer) v : 0;
    if (o instanceof StubStatement && (key & 0xFFFF0000) == 0x32030000 && (key & 0xFFFF) < 16
        && (key & 0xFFFF) != 14) {
      if (key == OPLUtility.OPT_CURSOR_TYPE && (n < 0 || n > 3) || key == OPLUtility.OPT_CONCURRENCY && (n < 1 || n > 4))
        throw new SQLException("Cursor type or concurrency not supported", "HYC00", 75);
      ((StubStatement) o).opt[key & 0xFFFF] = n;
      return;
    }
    Session s = ses(l, h);
    switch (key) {
      case 0x2201000F: s.dlf = n != 0; break;
      case 0x2201000C: s.option0C = n; break;
      case 0x22030000: s.c.setAutoCommit(n != 0); break;
      case 0x22030001: s.c.setReadOnly(n != 0); break;
      case 0x2203006C: s.c.setTransactionIsolation(n); break;
      case 0x2103006D: s.c.setCatalog((String) v); break;
      default: throw new SQLException("Option type out of range", "HY092");
    }
  }
}
