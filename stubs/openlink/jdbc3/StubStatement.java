/*
 * Stand-in for the request broker and the database agent, which can't be had here: one statement
 * handle of the agent. It hands the real work to an HSQLDB (Prepared/Callable)Statement and its
 * result, and converts between HSQLDB values and the driver's Dataset cells.
 */
package openlink.jdbc3;

import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
import java.sql.DatabaseMetaData;
import java.sql.ParameterMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class StubStatement {
  // "{? = call f(...)}": HSQLDB runs "call f(...)" and gives the value as a one-row result
  private static final Pattern RETURN =
      Pattern.compile("(?is)\\s*\\{?\\s*\\?\\s*=\\s*call\\s+(.*?)\\s*\\}?\\s*");
  // a call: the routine name and the argument list
  private static final Pattern CALL =
      Pattern.compile("(?is)\\s*\\{?\\s*(?:\\?\\s*=\\s*)?call\\s+([^\\s(}]+)\\s*(?:\\((.*)\\))?.*");

  final StubServer.Session ses;
  int handle;
  String cursorName;
  // statement options 0x32030000 + n: 0 timeout, 1 max rows, 2 escape processing, 3 max length,
  // 6 cursor type, 7 concurrency, 8 keyset size, 9 rowset size, 12 bookmarks
  int opt[] = new int[16];
  int rowCount;

  String sql;                 // as the driver sent it
  PreparedStatement ps;
  int psConcur;
  boolean isCall, hasReturn, executed, outFetched, catalogResult;
  Coldesc pdesc[];            // parameter descriptions of ps
  Bindesc binds[];            // parameter bindings for the next execute
  Dataset params;             // their input values, one row
  Object retValue;            // value of the "? =" of a function call
  int retType = Types.VARCHAR, retPrec;

  // the current result
  ResultSet rs;
  boolean live;               // rs scrolls; otherwise its rows are copied into rows
  List<Object[]> rows;
  Coldesc cols[];
  boolean writable[];
  // pos: 1-based start of the rowset, 0 before the start, total+1 after the end
  int total, pos, lastSize;
  Dataset rowset;             // the values of the current rowset, deferred cells included
  int curRow, offs[];
  Map<Integer, Integer> status = new HashMap<>();
  Dataset outRow;
  int outOffs[];

  StubStatement(StubServer.Session ses) {
    this.ses = ses;
    opt[2] = 1;
    opt[7] = 1;
    opt[9] = 1;
  }

  // -----------------------------------------------------------------------
  // Prepare, bind, execute
  // -----------------------------------------------------------------------

  void prepare(String text) throws SQLException {
    closeResult();
    closeStatement();
    sql = text;
    hasReturn = RETURN.matcher(text).matches();
    String t = text.trim();
    isCall = hasReturn || t.startsWith("{") || t.regionMatches(true, 0, "call", 0, 4)
        && (t.length() == 4 || !Character.isLetterOrDigit(t.charAt(4)));
    executed = false;
    open();
  }

  // (Re)creates the HSQLDB statement for the concurrency option; HSQLDB may refuse an updatable one
  private void open() throws SQLException {
    int concur = opt[7] > 1 ? ResultSet.CONCUR_UPDATABLE : ResultSet.CONCUR_READ_ONLY;
    if (ps != null && psConcur == concur)
      return;
    closeStatement();
    String text = sql;
    Matcher m = RETURN.matcher(sql);
    if (hasReturn && m.matches())
      text = "call " + m.group(1);
    try {
      ps = create(text, concur);
    } catch (SQLException e) {
      if (concur == ResultSet.CONCUR_READ_ONLY)
        throw e;
      ps = create(text, ResultSet.CONCUR_READ_ONLY);
    }
    psConcur = concur;
  }

  private PreparedStatement create(String text, int concur) throws SQLException {
    return isCall ? ses.c.prepareCall(text, ResultSet.TYPE_SCROLL_INSENSITIVE, concur)
        : ses.c.prepareStatement(text, ResultSet.TYPE_SCROLL_INSENSITIVE, concur);
  }

  private void closeStatement() {
    if (ps != null)
      try { ps.close(); } catch (SQLException e) { }
    ps = null;
    pdesc = null;
  }

  void close() {
    closeResult();
    closeStatement();
  }

  // Binds the input cells and registers the output parameters, following the bindings
  private void bind() throws SQLException {
    ps.clearParameters();
    if (binds == null)
      return;
    List<Coldesc> cells = new ArrayList<>();
    for (Bindesc b : binds)
      if (b.usage == 1 || b.usage == 2)
        cells.add(new Coldesc(b.sqlType, b.precision));
    if (params != null)
      params.coldesc = cells.toArray(new Coldesc[0]);
    int cell = 0;
    for (int i = 0; i < binds.length; i++) {
      Bindesc b = binds[i];
      boolean in = b.usage == 1 || b.usage == 2;
      Object v = in && params != null && cell < params.nCols ? get(params, 0, cell, b.sqlType)
          : null;
      if (in)
        cell++;
      if (hasReturn && i == 0)
        continue;
      int n = hasReturn ? i : i + 1;
      int jt = OPLUtility.OdbcTypeToJdbc(b.sqlType);
      if (in) {
        if (v == null)
          ps.setNull(n, jt);
        else
          ps.setObject(n, v);
      }
      if ((b.usage == 2 || b.usage == 4) && ps instanceof CallableStatement)
        ((CallableStatement) ps).registerOutParameter(n, jt);
    }
  }

  void execute() throws SQLException {
    closeResult();
    if (sql == null)
      throw new SQLException("Function sequence error", "HY010");
    open();
    ps.setQueryTimeout(opt[0]);
    ps.setMaxRows(opt[1]);
    ps.setEscapeProcessing(opt[2] != 0);
    ps.setMaxFieldSize(opt[3]);
    bind();
    executed = true;
    outFetched = false;
    outRow = null;
    retValue = null;
    ps.execute();
    ResultSet r = ps.getResultSet();
    if (hasReturn) {
      if (r != null) {
        retType = odbcType(r.getMetaData().getColumnType(1));
        retPrec = r.getMetaData().getPrecision(1);
        if (r.next())
          retValue = plain(r.getObject(1));
        r.close();
      }
      rowCount = 0;
    } else if (r != null)
      setResult(r);
    else
      rowCount = ps.getUpdateCount();
  }

  // One command of executebatchj: its update count
  int executeBatchCommand(String text, Bindesc b[], Dataset p) throws SQLException {
    if (text != null && !text.equals(sql))
      prepare(text);
    binds = b;
    params = p;
    execute();
    if (cols != null)
      throw new SQLException("A batch command returned a result set", "07000");
    return rowCount;
  }

  // 0, 73 no more results, 80 output parameters waiting
  int moreResults() throws SQLException {
    if (catalogResult) {
      closeResult();
      return 73;
    }
    dropResult();
    if (ps == null || !executed)
      return 73;
    if (ps.getMoreResults()) {
      setResult(ps.getResultSet());
      return 0;
    }
    rowCount = ps.getUpdateCount();
    if (rowCount != -1)
      return 0;
    return !outFetched && hasOutput() ? OPLUtility.STS_OUT_PARAMS : 73;
  }

  private boolean hasOutput() throws SQLException {
    for (Coldesc d : describeParams())
      if (d.label.equals("*O") || d.label.equals("*B"))
        return true;
    return false;
  }

  // -----------------------------------------------------------------------
  // The current result
  // -----------------------------------------------------------------------

  // A catalog result (StubCatalog): its rows are served as they are
  void setCatalogResult(StubCatalog.Table t) {
    closeResult();
    executed = catalogResult = true;
    rowCount = -1;
    cols = new Coldesc[t.names.length];
    for (int i = 0; i < cols.length; i++) {
      int type = t.types[i], p = t.precision(i);
      Coldesc c = cols[i] = new Coldesc(t.names[i], odbcType(type), p, t.nulls[i] | 1 << 4); // read-only
      c.display = type == Types.SMALLINT ? 6 : type == Types.INTEGER ? 11 : p;
    }
    live = false;
    rows = t.rows;
    total = opt[1] > 0 ? Math.min(opt[1], rows.size()) : rows.size();
  }

  private void setResult(ResultSet r) throws SQLException {
    rs = r;
    rowCount = -1;
    ResultSetMetaData md = r.getMetaData();
    cols = describe(md);
    writable = new boolean[cols.length];
    live = r.getType() != ResultSet.TYPE_FORWARD_ONLY;
    if (live) {
      total = r.last() ? r.getRow() : 0;
      r.beforeFirst();
      for (int i = 0; i < cols.length; i++)
        writable[i] = md.isWritable(i + 1);
    } else {
      rows = new ArrayList<>();
      while ((opt[1] == 0 || rows.size() < opt[1]) && r.next()) {
        Object row[] = new Object[cols.length];
        for (int i = 0; i < row.length; i++)
          row[i] = plain(r.getObject(i + 1));
        rows.add(row);
      }
      total = rows.size();
    }
    if (opt[1] > 0 && total > opt[1])
      total = opt[1];
    pos = 0;
  }

  // Forgets the current result without closing it (getMoreResults closes it)
  private void dropResult() {
    rs = null;
    catalogResult = false;
    rows = null;
    cols = null;
    status.clear();
    if (rowset != null)
      rowset.close();
    rowset = null;
    pos = total = 0;
  }

  void closeResult() {
    if (rs != null)
      try { rs.close(); } catch (SQLException e) { }
    dropResult();
  }

  int rowsetStart() {
    return rowset != null && pos >= 1 && pos <= total ? pos : 0;
  }

  Coldesc[] describeColumns() throws SQLException {
    if (cols != null)
      return cols;
    if (!executed && ps != null) {
      ResultSetMetaData md = ps.getMetaData();
      if (md != null && !hasReturn)
        return describe(md);
    }
    return new Coldesc[0];
  }

  private Coldesc[] describe(ResultSetMetaData md) throws SQLException {
    Coldesc d[] = new Coldesc[md.getColumnCount()];
    for (int i = 0; i < d.length; i++) {
      int n = i + 1;
      Coldesc c = d[i] = new Coldesc(odbcType(md.getColumnType(n)), md.getPrecision(n));
      c.label = md.getColumnLabel(n);
      c.columnName = md.getColumnName(n);
      c.tableName = md.getTableName(n);
      c.ownerName = md.getSchemaName(n);
      c.qualifierName = md.getCatalogName(n);
      c.scale = (short) md.getScale(n);
      // updatability + 1 in bits 4-7: 0 read-only, 1 writable, 2 unknown
      c.nullable = (short) (md.isNullable(n) | (md.isReadOnly(n) ? 1 : md.isDefinitelyWritable(n) ? 2 : 3) << 4);
      c.display = md.getColumnDisplaySize(n);
      if (c.sqlType == Types.BIT)
        c.precision = c.display = 1;
    }
    return d;
  }

  // Parameter descriptions: label *I, *O, *B or *U by mode, columnName the routine's parameter name
  Coldesc[] describeParams() throws SQLException {
    if (pdesc != null)
      return pdesc;
    if (ps == null)
      return new Coldesc[0];
    List<Coldesc> d = new ArrayList<>();
    List<String> names = isCall ? routineParams() : new ArrayList<>();
    if (hasReturn) {
      ResultSetMetaData md = ps.getMetaData();
      Coldesc c = md != null && md.getColumnCount() > 0
          ? new Coldesc(odbcType(md.getColumnType(1)), md.getPrecision(1))
          : new Coldesc(Types.VARCHAR, 0);
      c.label = "*O";
      c.columnName = "RETURN_VALUE";
      d.add(c);
    }
    ParameterMetaData pm = ps.getParameterMetaData();
    for (int i = 1; i <= pm.getParameterCount(); i++) {
      Coldesc c = new Coldesc(odbcType(pm.getParameterType(i)), pm.getPrecision(i));
      int mode = pm.getParameterMode(i);
      c.label = mode == ParameterMetaData.parameterModeIn ? "*I"
          : mode == ParameterMetaData.parameterModeOut ? "*O"
          : mode == ParameterMetaData.parameterModeInOut ? "*B" : "*U";
      c.scale = (short) pm.getScale(i);
      c.nullable = (short) pm.isNullable(i);
      c.columnName = i <= names.size() ? names.get(i - 1) : null;
      d.add(c);
    }
    return pdesc = d.toArray(new Coldesc[0]);
  }

  // The names of the routine parameters that the call's "?" arguments stand for, in order
  private List<String> routineParams() throws SQLException {
    List<String> names = new ArrayList<>();
    Matcher m = CALL.matcher(sql);
    if (!m.matches())
      return names;
    String parts[] = m.group(1).split("\\.");
    String schema = parts.length > 1 ? ident(parts[parts.length - 2]) : null;
    TreeMap<Integer, String> params = new TreeMap<>();
    DatabaseMetaData md = ses.c.getMetaData();
    try (ResultSet r = md.getProcedureColumns(null, schema, ident(parts[parts.length - 1]), null)) {
      while (r.next()) {
        int type = r.getInt("COLUMN_TYPE");
        if (type != DatabaseMetaData.procedureColumnResult
            && type != DatabaseMetaData.procedureColumnReturn)
          params.put(r.getInt("ORDINAL_POSITION"), r.getString("COLUMN_NAME"));
      }
    }
    List<String> formal = new ArrayList<>(params.values());
    List<String> args = splitArgs(m.group(2) != null ? m.group(2) : "");
    for (int i = 0; i < args.size(); i++)
      if (args.get(i).trim().equals("?"))
        names.add(i < formal.size() ? formal.get(i) : null);
    return names;
  }

  private static String ident(String s) {
    return s.startsWith("\"") ? s.replace("\"", "") : s.toUpperCase();
  }

  // The top-level comma-separated arguments of a call
  private static List<String> splitArgs(String s) {
    List<String> a = new ArrayList<>();
    int depth = 0, from = 0;
    boolean quote = false;
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      if (ch == '\'')
        quote = !quote;
      else if (!quote && ch == '(')
        depth++;
      else if (!quote && ch == ')')
        depth--;
      else if (!quote && depth == 0 && ch == ',') {
        a.add(s.substring(from, i));
        from = i + 1;
      }
    }
    if (s.trim().length() > 0)
      a.add(s.substring(from));
    return a;
  }

  // -----------------------------------------------------------------------
  // Fetch, setpos, getdata
  // -----------------------------------------------------------------------

  // One rowset by ODBC fetch orientation; ds null when the cursor left the result
  Xfetchres fetch(int orient, int offset) throws SQLException {
    if (cols == null)
      throw new SQLException("Invalid cursor state", "24000");
    int r = Math.max(1, opt[9]);
    int start;
    switch (orient) {
      case 1: start = pos == 0 ? 1 : pos + Math.max(1, lastSize); break;
      case 2: start = 1; break;
      case 3: start = Math.max(1, total - r + 1); break;
      case 4: start = pos <= 1 ? 0 : Math.max(1, pos - r); break;
      case 5: start = offset > 0 ? offset : offset < 0 ? total + offset + 1 : 0; break;
      case 6: start = pos + offset; break;
      case 8: start = offset; break;
      default: throw new SQLException("Fetch type out of range", "HY106");
    }
    lastSize = r;
    if (rowset != null)
      rowset.close();
    rowset = null;
    Xfetchres x = new Xfetchres();
    if (start < 1 || start > total) {
      pos = start < 1 ? 0 : total + 1;
      return x;
    }
    int n = Math.min(r, total - start + 1);
    rowset = Dataset.getEmpty(n, cols, 0);
    x.rowStatus = new int[n];
    for (int k = 0; k < n; k++) {
      readRow(start + k, k);
      x.rowStatus[k] = status.getOrDefault(start + k, 0);
    }
    pos = start;
    curRow = 0;
    offs = new int[cols.length];
    x.ds = rowset;
    if (ses.dlf) {
      x.ds = Dataset.getEmpty(n, cols, 0);
      for (int k = 0; k < n; k++)
        for (int c = 0; c < cols.length; c++) {
          int t = cols[c].sqlType;
          if ((t == Types.LONGVARCHAR || t == Types.LONGVARBINARY || t == OPLResultSetMetaData.WLONGVARCHAR) && !rowset.isNull(k, c))
            x.ds.setDeferred(k, c);
          else
            x.ds.setCell(k, c, rowset.getCell(k, c));
        }
    }
    return x;
  }

  // Reads result row 'row' (1-based) into rowset row k
  private void readRow(int row, int k) throws SQLException {
    boolean deleted = status.getOrDefault(row, 0) == 1;
    if (live && !deleted)
      rs.absolute(row);
    for (int c = 0; c < cols.length; c++)
      put(rowset, k, c, deleted ? null : live ? plain(rs.getObject(c + 1)) : rows.get(row - 1)[c]);
  }

  // op 0 POSITION, 1 REFRESH, 2 UPDATE, 3 DELETE, 4 ADD; returns the statuses of the rowset
  short[] setpos(int row, int op, int lock, Dataset data) throws SQLException {
    int n = rowset != null ? rowset.nRows : 0;
    if (row < 0 || row > n || op != 4 && n == 0)
      throw new SQLException("Row value out of range", "HY107");
    if (op < 0 || op > 4)
      throw new SQLException("Invalid operation", "HY092");
    if (op >= 2 && !live)
      throw new SQLException("The result set is not updatable", "HY092");
    // HSQLDB makes some results read-only (those of ORDER BY queries): a change gets its own error
    if (op >= 2 && rs.getConcurrency() != ResultSet.CONCUR_UPDATABLE)
      rs.moveToInsertRow();
    if (data != null)
      data.coldesc = cols;
    if (op == 0) {
      curRow = row > 0 ? row - 1 : 0;
      offs = new int[cols.length];
    } else if (op == 4) {
      for (int k = 0; data != null && k < data.nRows; k++) {
        rs.moveToInsertRow();
        setRow(data, k);
        rs.insertRow();
        rs.moveToCurrentRow();
      }
    } else
      for (int k = row > 0 ? row - 1 : 0; k < (row > 0 ? row : n); k++) {
        int abs = pos + k;
        if (op == 3) {
          rs.absolute(abs);
          rs.deleteRow();
          status.put(abs, 1);
        } else if (op == 2) {
          if (data == null || data.nRows == 0)
            throw new SQLException("No row values to update", "HY000");
          rs.absolute(abs);
          setRow(data, data.nRows > k && row == 0 ? k : 0);
          rs.updateRow();
          status.put(abs, 2);
        } else if (live && status.getOrDefault(abs, 0) != 1) {
          rs.absolute(abs);
          // HSQLDB refuses refreshRow on a read-only cursor, whose rows it already holds as they are
          try { rs.refreshRow(); } catch (SQLException e) { }
        }
        readRow(abs, k);
      }
    short st[] = new short[n];
    for (int k = 0; k < n; k++)
      st[k] = (short) (int) status.getOrDefault(pos + k, 0);
    return st;
  }

  // Sets the writable columns of the current or insert row from row k of data
  private void setRow(Dataset data, int k) throws SQLException {
    for (int c = 0; c < cols.length && c < data.nCols; c++) {
      if (!writable[c])
        continue;
      Object v = get(data, k, c, cols[c].sqlType);
      if (v == null)
        rs.updateNull(c + 1);
      else
        rs.updateObject(c + 1, v);
    }
  }

  // getdataj: the next chunk of a cell of the current row (which 0) or of an output parameter (1)
  Getdatares getData(int col, int which, int max) throws SQLException {
    if (which == 1 && outRow == null)
      fetchOut();
    Dataset ds = which == 1 ? outRow : rowset;
    int o[] = which == 1 ? outOffs : offs;
    int row = which == 1 ? 0 : curRow;
    if (ds == null || row >= ds.nRows || col < 1 || col > ds.nCols)
      throw new SQLException("Invalid descriptor index", "07009");
    Getdatares g = chunk(ds.getCell(row, col - 1), o[col - 1], max);
    if (g.data != null)
      o[col - 1] += g.data.length;
    return g;
  }

  // dbsv_getdata: the bytes of a cell of the current row from an offset
  Getdatares getDataAt(int col, int offset, int max) throws SQLException {
    if (rowset == null || curRow >= rowset.nRows || col < 1 || col > rowset.nCols)
      throw new SQLException("Invalid descriptor index", "07009");
    return chunk(rowset.getCell(curRow, col - 1), offset, max);
  }

  private static Getdatares chunk(byte b[], int from, int max) {
    Getdatares g = new Getdatares();
    if (b == null) {
      g.ind = Dataset.IND_NULL;
      return g;
    }
    from = Math.min(Math.max(from, 0), b.length);
    int n = Math.min(max > 0 ? max : b.length, b.length - from);
    g.data = java.util.Arrays.copyOfRange(b, from, from + n);
    return g;
  }

  // fetchprocj: one row of the OUT and INOUT values, in parameter order
  Fetchprocjres fetchOut() throws SQLException {
    Coldesc pd[] = describeParams();
    List<Coldesc> d = new ArrayList<>();
    List<Integer> at = new ArrayList<>();
    for (int i = 0; i < pd.length; i++)
      if (pd[i].label.equals("*O") || pd[i].label.equals("*B")) {
        Coldesc c = hasReturn && i == 0 ? new Coldesc(retType, retPrec)
            : new Coldesc(pd[i].sqlType, pd[i].precision);
        c.label = pd[i].label;
        c.columnName = pd[i].columnName;
        c.scale = pd[i].scale;
        d.add(c);
        at.add(i);
      }
    Fetchprocjres f = new Fetchprocjres();
    f.coldesc = d.toArray(new Coldesc[0]);
    f.fetchdata = Dataset.getEmpty(1, f.coldesc, 0);
    for (int k = 0; k < at.size(); k++) {
      int i = at.get(k);
      Object v = null;
      if (hasReturn && i == 0)
        v = retValue;
      else if (executed && ps instanceof CallableStatement)
        v = plain(((CallableStatement) ps).getObject(hasReturn ? i : i + 1));
      put(f.fetchdata, 0, k, v);
    }
    outFetched = true;
    outRow = f.fetchdata;
    outOffs = new int[f.coldesc.length];
    return f;
  }

  // -----------------------------------------------------------------------
  // Values
  // -----------------------------------------------------------------------

  // ODBC type code of a JDBC type (character columns of a Unicode session are wide); a type with
  // no ODBC counterpart travels as varchar text
  int odbcType(int t) {
    int o = OPLUtility.jdbcTypeToOdbc(ses.unicode, t);
    switch (o) {
      case Types.CHAR: case Types.VARCHAR: case Types.LONGVARCHAR:
      case OPLResultSetMetaData.WCHAR: case OPLResultSetMetaData.WVARCHAR: case OPLResultSetMetaData.WLONGVARCHAR:
        return o;
    }
    return Coldesc.fetchTypeOf(o) == Coldesc.FT_CHAR ? (ses.unicode ? OPLResultSetMetaData.WVARCHAR : Types.VARCHAR) : o;
  }

  // A value that outlives its result row: LOBs read out, java.time values as java.sql ones (a
  // timestamp with time zone as its instant in the local zone), a UUID as its 16 bytes
  static Object plain(Object o) throws SQLException {
    if (o instanceof Clob)
      return ((Clob) o).getSubString(1, (int) ((Clob) o).length());
    if (o instanceof Blob)
      return ((Blob) o).getBytes(1, (int) ((Blob) o).length());
    if (o instanceof java.util.UUID)
      return java.nio.ByteBuffer.allocate(16).putLong(((java.util.UUID) o).getMostSignificantBits())
          .putLong(((java.util.UUID) o).getLeastSignificantBits()).array();
    if (o instanceof java.time.OffsetDateTime)
      return Timestamp.from(((java.time.OffsetDateTime) o).toInstant());
    if (o instanceof java.time.OffsetTime)
      return Time.valueOf(((java.time.OffsetTime) o).toLocalTime());
    if (o instanceof java.time.LocalDateTime)
      return Timestamp.valueOf((java.time.LocalDateTime) o);
    if (o instanceof java.time.LocalDate)
      return java.sql.Date.valueOf((java.time.LocalDate) o);
    if (o instanceof java.time.LocalTime)
      return Time.valueOf((java.time.LocalTime) o);
    return o;
  }

  private static Number num(Object o) {
    if (o instanceof Number)
      return (Number) o;
    if (o instanceof Boolean)
      return (Boolean) o ? 1 : 0;
    return new BigDecimal(o.toString().trim());
  }

  // Writes a value into a cell in the form of the cell's fetchType
  void put(Dataset ds, int row, int col, Object o) throws SQLException {
    if (o == null) {
      ds.setCell(row, col, null);
      return;
    }
    try {
      OPLVar v = ds.getVar(null, 0, row, col, null);
      v.charSet = ses.cs;
      switch (ds.coldesc[col].fetchType) {
        case Coldesc.FT_INTEGER: v.setInt(num(o).intValue()); break;
        case Coldesc.FT_BIGINT: v.setLong(num(o).longValue()); break;
        case Coldesc.FT_REAL: v.setFloat(num(o).floatValue()); break;
        case Coldesc.FT_DOUBLE: v.setDouble(num(o).doubleValue()); break;
        case Coldesc.FT_NUMERIC:
          v.setBigDecimal(o instanceof BigDecimal ? (BigDecimal) o : new BigDecimal(num(o).toString()));
          break;
        case Coldesc.FT_DATE:
          v.setDate(o instanceof java.util.Date ? new java.sql.Date(((java.util.Date) o).getTime())
              : java.sql.Date.valueOf(o.toString().trim().substring(0, 10)));
          break;
        case Coldesc.FT_TIME:
          v.setTime(o instanceof java.util.Date ? new Time(((java.util.Date) o).getTime())
              : Time.valueOf(o.toString().trim()));
          break;
        case Coldesc.FT_TIMESTAMP:
          v.setTimestamp(o instanceof Timestamp ? (Timestamp) o : o instanceof java.util.Date
              ? new Timestamp(((java.util.Date) o).getTime()) : Timestamp.valueOf(o.toString().trim()));
          break;
        case Coldesc.FT_BINARY:
          v.setBytes(o instanceof byte[] ? (byte[]) o : o.toString().getBytes(ses.cs));
          break;
        default: // bytes into a text cell go as hex text (OPLVar.setBytes)
          if (o instanceof byte[])
            v.setBytes((byte[]) o);
          else
            v.setString(o.toString());
      }
    } catch (SQLException e) {
      throw e;
    } catch (Exception e) {
      throw new SQLException(e.toString(), "22018");
    }
  }

  // Reads a cell as the Java value suiting the ODBC type; null for NULL
  Object get(Dataset ds, int row, int col, int type) throws SQLException {
    if (ds.isNull(row, col) || ds.isDeferred(row, col))
      return null;
    try {
      OPLVar v = ds.getVar(null, 0, row, col, null);
      v.charSet = ses.cs;
      switch (type) {
        case Types.BIT: case Types.BOOLEAN: return v.getBoolean();
        case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER: return v.getInt();
        case Types.BIGINT: return v.getLong();
        case Types.REAL: return v.getFloat();
        case Types.FLOAT: case Types.DOUBLE: return v.getDouble();
        case Types.NUMERIC: case Types.DECIMAL: return v.getBigDecimal();
        case OPLResultSetMetaData.ODBC_DATE: case Types.DATE: return v.getDate();
        case OPLResultSetMetaData.ODBC_TIME: case Types.TIME: return v.getTime();
        case OPLResultSetMetaData.ODBC_TIMESTAMP: case Types.TIMESTAMP: return v.getTimestamp();
        case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY: case Types.BLOB:
          return v.getBytes();
        default: return v.getString();
      }
    } catch (SQLException e) {
      throw e;
    } catch (Exception e) {
      throw new SQLException(e.toString(), "22018");
    }
  }
}
