/*
 * Serves JDBC rows from a server cursor by caching one rowset at a time in a Dataset and moving a
 * row index through it. Every move that reaches the server goes through fetchRaw and then install,
 * which swaps in the new Dataset, drops any look-ahead and refills bound arrays; the calling mover
 * then sets pos and curRow. Getters go through getVar or getFactory, which pick the pending-update
 * Dataset or the rowset and read deferred cells on demand after positionForData. Row changes go
 * through setposRaw, which first brings the server back to the current rowset with ensureSync
 * (except for ADD). The state these share (pos, curRow, nRows, rsStart, inSync, ahead, updRow) is
 * guarded by making the public methods synchronized.
 */
package openlink.jdbc3;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.MalformedURLException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.sql.Array;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Date;
import java.sql.NClob;
import java.sql.Ref;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.RowId;
import java.sql.SQLException;
import java.sql.SQLType;
import java.sql.SQLWarning;
import java.sql.SQLXML;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import openlink.sql.RowSet;
import openlink.util.OPLHeapBlob;
import openlink.util.OPLHeapClob;

/**
 * Result set over a server cursor, read one rowset at a time with the extended fetch calls.
 *
 * Three kinds exist: the result of a statement (its type, concurrency and cursor model come from
 * the statement; close() closes the server cursor with dbsv_close), a catalog result (forward
 * only, read only; it owns its handle and ends it with dbsv_endcursor), and an empty local
 * result that has columns but no server handle.
 *
 * The current rowset is a Dataset of up to rowSetSize rows with one status per row
 * (0 success, 1 deleted, 2 updated, 3 no row, 4 added, 5 error); curRow is the 0-based row of it
 * that is current. next() walks the rowset row by row and fetches the following rowset when it
 * runs out. Scrollable results fetch with FIRST, LAST and ABSOLUTE of a row number computed
 * here, so the driver's idea of the position never depends on where the server was left;
 * rsStart is the absolute number of the first row of the rowset (0 while unknown, then read
 * from statement option 14).
 *
 * A look-ahead (isLast, isBeforeFirst) keeps the rowset it fetched in "ahead" for the next
 * next(). While the server holds another rowset than the current one (inSync false), a
 * scrollable result fetches its rowset again before any call that works on the server's
 * current rowset (setpos, getdataj); a forward-only result cannot, so it reads the deferred
 * cells of its current row before looking ahead.
 *
 * Deferred cells (deferred long fetch) are read whole with dbsv_getdataj by the non-stream
 * getters and kept in the rowset; the stream getters read them in chunks. Either way the server
 * is first positioned on the row with setpos POSITION when the rowset has more than one row.
 *
 * Updates (CONCUR_UPDATABLE) go into a one-row Dataset of all the server columns, prefilled
 * from the current row; updateRow, deleteRow and insertRow send it with setpos UPDATE, DELETE
 * and ADD.
 *
 * Arrays bound with bindColumn are filled with their column's values of each rowset that
 * becomes current (element i = row i). The RowSet calls update(n) and add(n) send, for row n,
 * the values of its cells, the bound array elements the caller changed since the fetch, and the
 * pending updateXxx values, in that order of precedence.
 */
public class OPLResultSet implements RowSet {

	// extended fetch orientations
	private static final int FETCH_NEXT		= 1;
	/**
	 * FETCH_FIRST, FETCH_LAST and FETCH_ABSOLUTE are what scrollable moves use, so a position
	 * never depends on where the server cursor was left.
	 */
	private static final int FETCH_FIRST	= 2;
	private static final int FETCH_LAST		= 3;
	private static final int FETCH_ABSOLUTE	= 5;
	/**
	 * The offset of a FETCH_BOOKMARK fetch is the bookmark itself; only setBookmark uses this
	 * orientation.
	 */
	private static final int FETCH_BOOKMARK	= 8;

	// setpos operations and lock types
	private static final short SP_POSITION	= 0;
	/**
	 * The RowSet refresh(n) and refreshRow send SP_REFRESH; the other operations map to insertRow,
	 * updateRow, deleteRow and their RowSet forms.
	 */
	private static final short SP_REFRESH	= 1;
	private static final short SP_UPDATE	= 2;
	private static final short SP_DELETE	= 3;
	private static final short SP_ADD		= 4;
	/**
	 * Lock types go with setpos: lock() passes EXCLUSIVE and unlock() passes UNLOCK, while every
	 * other setpos call in this class passes NO_CHANGE.
	 */
	private static final short LOCK_NO_CHANGE	= 0;
	private static final short LOCK_EXCLUSIVE	= 1;
	private static final short LOCK_UNLOCK		= 2;

	// row statuses
	private static final int ST_SUCCESS	= 0;
	/**
	 * rowDeleted, rowUpdated and rowInserted compare the current row's status with these values.
	 */
	private static final int ST_DELETED	= 1;
	private static final int ST_UPDATED	= 2;
	/**
	 * rowsIn trims ST_NOROW entries at the end of a fetched rowset, so nRows counts only real
	 * rows.
	 */
	private static final int ST_NOROW	= 3;
	private static final int ST_ADDED	= 4;

	// statement options
	static final int OPT_USE_BOOKMARKS	= 0x3203000C;
	/**
	 * getIntegerInfo reads this option to learn the absolute number of the server's current rowset
	 * when no fetch made that number known.
	 */
	private static final int OPT_ROW_NUMBER		= 0x3203000E;

	// size of the chunks of deferred data asked for
	private static final int CHUNK = 32768;

	// kinds of result
	private static final int KIND_STATEMENT	= 0;
	/**
	 * Only the kind decides how close() ends the cursor: dbsv_endcursor for a catalog result,
	 * dbsv_close otherwise.
	 */
	private static final int KIND_CATALOG	= 1;
	/**
	 * A local result never fetches: next() goes straight to after the last row, and the look-ahead
	 * checks answer without a server call.
	 */
	private static final int KIND_LOCAL		= 2;

	// positions of the cursor
	private static final int POS_BEFORE	= 0;
	/**
	 * curRow is an index into the rowset only in this state; check_row tests it together with
	 * curRow's range.
	 */
	private static final int POS_ON		= 1;
	private static final int POS_AFTER	= 2;

	/**
	 * Null for catalog and local results; getStatement then returns null and getHoldability asks
	 * the connection instead.
	 */
	protected OPLStatement	stmt;
	protected Api			server;
	protected OPLConnection	conn;
	/**
	 * 0 for a local result: fetchRaw returns null, getCursorName refuses and close() sends
	 * nothing.
	 */
	protected int			hStmt;
	/**
	 * meta.desc describes the columns for every fetch and every Dataset built here; check_index
	 * maps a result column to a server column, and a result below 1 is handled as a column with no
	 * cell.
	 */
	protected OPLResultSetMetaData meta;

	/**
	 * One of the KIND_ values, fixed by the constructor that was used.
	 */
	private int			kind;
	/**
	 * getRow refuses cursorModel 1 only when this keyset size is non-zero.
	 */
	private int			ksSize;
	/**
	 * Kept at least 1: previous() steps back by it, isLast compares the rowset's fill with it, and
	 * bindColumn limits array length to it.
	 */
	private int			rowSetSize	= 1;
	private int			rsType			= ResultSet.TYPE_FORWARD_ONLY;
	private int			rsConcurrency	= ResultSet.CONCUR_READ_ONLY;
	/**
	 * getRow refuses cursorModel 2 outright.
	 */
	private int			cursorModel		= 0;
	/**
	 * The 1-based column whose values mappedType converts; 0 turns the mapping off.
	 */
	private int			dataTypeCol		= 0;
	/**
	 * Only reported by getFetchSize; no fetch in this class reads it.
	 */
	private int			fetchSize;
	private int			fetchDirection	= ResultSet.FETCH_FORWARD;
	private boolean		isClosed		= false;
	/**
	 * Set by getVar and getFactory on every read, so wasNull reflects the latest getter.
	 */
	private boolean		lastWasNull		= false;
	/**
	 * Upper-cased labels to column numbers, built on the first findColumn call and kept for the
	 * life of the result.
	 */
	private Map<String, Integer> columnNames = null;

	// the current rowset
	private Dataset		rowset		= null;
	/**
	 * One status per fetched row; may be null or shorter than nRows, which status() reads as
	 * success and setStatus grows when needed.
	 */
	private int[]		rowStatus	= null;
	/**
	 * Real rows of the rowset, after rowsIn trimmed trailing no-row entries; the Dataset may hold
	 * more.
	 */
	private int			nRows		= 0;
	/**
	 * 0-based index into the rowset, valid only while pos is POS_ON; -1 when there is no rowset.
	 */
	private int			curRow		= -1;
	private int			pos			= POS_BEFORE;
	/**
	 * Absolute number of rowset row 0, or 0 while unknown. Moves inside the rowset leave it
	 * unchanged; install sets it from the start the mover computed.
	 */
	private int			rsStart		= 0;
	/**
	 * False after isLast fetched ahead: the server then holds the next rowset, not the one the
	 * caller reads.
	 */
	private boolean		inSync		= true;
	/**
	 * True once deferred data of the current rowset was read; a one-row rowset is then positioned
	 * again before the next read. install and every SP_POSITION clear it.
	 */
	private boolean		dataTouched	= false;
	private OPLInputStreamFactory deferredStream = null;	// the last stream over a deferred cell
	/**
	 * Set by the first install that has rows; isBeforeFirst and isAfterLast then answer true
	 * without fetching.
	 */
	private boolean		sawRows		= false;
	/**
	 * Proven empty: the look-ahead checks answer false without fetching.
	 */
	private boolean		knownEmpty	= false;

	// the rowset a look-ahead fetched, for the next next() (null: none)
	private Xfetchres	ahead		= null;
	/**
	 * The start install gives the ahead rowset when next() takes it; 0 when unknown.
	 */
	private int			aheadStart	= 0;

	// pending updates, and the insert row
	private boolean		onInsertRow	= false;
	/**
	 * One row holding all server columns; closed and nulled by clearPending.
	 */
	private Dataset		updRow		= null;
	/**
	 * On the current row, getVar, getFactory and rowData take from updRow only the columns marked
	 * here; on the insert row getVar takes every column from updRow.
	 */
	private boolean[]	updCols		= null;

	// bound arrays by result column (0-based), and their copies as filled by the last fetch
	private Object[]	bound		= null;
	/**
	 * boundChanged compares bound against these copies, so only elements the caller edited after a
	 * fetch are sent.
	 */
	private Object[]	boundSnap	= null;

	/**
	 * The result of a statement: type, concurrency and cursor model are the statement's.
	 */
	protected OPLResultSet(Api server, OPLConnection conn, OPLStatement stmt, int hStmt,
			OPLResultSetMetaData meta, int ksSize, int rowSetSize, boolean fetchBuffered) {
		this.server			= server;
		this.conn			= conn;
		this.stmt			= stmt;
		this.hStmt			= hStmt;
		this.meta			= meta;
		this.ksSize			= ksSize;
		// A non-positive size becomes 1, so previous() always steps back at least one row and
		// bindColumn accepts at least one element.
		this.rowSetSize		= rowSetSize > 0 ? rowSetSize : 1;
		this.kind			= KIND_STATEMENT;
		// Without a statement the forward-only, read-only defaults of the fields stay.
		if (stmt != null) {
			rsType			= stmt.rsType;
			rsConcurrency	= stmt.rsConcurrency;
			cursorModel		= stmt.cursorModel;
			fetchDirection	= stmt.fetchDirection;
		}
		// The fetch size starts equal to the rowset size, which is also what setFetchSize(0)
		// restores.
		fetchSize = this.rowSetSize;
	}

	/**
	 * A catalog result: forward only and read only, owning hStmt. dataTypeCol is the 1-based
	 * column whose ODBC type codes are given back as JDBC codes (0 for none).
	 */
	protected OPLResultSet(Api server, OPLConnection conn, int hStmt, OPLResultSetMetaData meta, int dataTypeCol) {
		this.server			= server;
		this.conn			= conn;
		this.stmt			= null;
		this.hStmt			= hStmt;
		this.meta			= meta;
		// Only this constructor sets dataTypeCol, so the ODBC-to-JDBC type mapping of mappedType
		// applies to catalog results alone.
		this.dataTypeCol	= dataTypeCol;
		this.kind			= KIND_CATALOG;
		// rowSetSize keeps its field default of 1, so getFetchSize reports 1 for a catalog result.
		fetchSize			= rowSetSize;
	}

	/**
	 * An empty local result with the columns of meta.
	 */
	protected OPLResultSet(Api server, OPLConnection conn, OPLResultSetMetaData meta) {
		this.server		= server;
		this.conn		= conn;
		this.stmt		= null;
		// With no handle every server path is skipped: fetchRaw returns null, getCursorName
		// refuses and close() sends nothing.
		this.hStmt		= 0;
		this.meta		= meta;
		this.kind		= KIND_LOCAL;
		// Empty from the start, so isBeforeFirst answers false without fetching.
		this.knownEmpty	= true;
		fetchSize		= rowSetSize;
	}

	// ---------------------------------------------------------------------------------------
	// Checks

	private void check_open() throws SQLException {
		// Every public entry point starts here or in a check that calls it, so a closed result
		// fails before touching any state.
		if (isClosed)
			throw OPLMessage.makeException(OPLMessage.err_closedResult);
	}

	/**
	 * Runs check_open as well, so the scroll-only methods need no separate check.
	 */
	private void check_scroll(String name) throws SQLException {
		check_open();
		if (rsType == ResultSet.TYPE_FORWARD_ONLY)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Could_not_call_XX_on_a_TYPE_FORWARD_ONLY_result_set, name);
	}

	/**
	 * Runs check_open as well; every updater and row-change call starts here.
	 */
	private void check_updatable(String name) throws SQLException {
		check_open();
		if (rsConcurrency != ResultSet.CONCUR_UPDATABLE)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Could_not_call_XX_on_a_CONCUR_READ_ONLY_result_set, name);
	}

	/**
	 * Does not check open; each caller runs check_updatable, check_scroll or check_open first.
	 */
	private void check_notInsertRow(String name) throws SQLException {
		if (onInsertRow)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Could_not_call_XX_when_the_cursor_on_the_insert_row, name);
	}

	/**
	 * The current row must exist: callers on the insert row skip this check, since the insert row
	 * needs no current row.
	 */
	private void check_row() throws SQLException {
		if (pos != POS_ON || rowset == null || curRow < 0 || curRow >= nRows)
			throw OPLMessage.makeException(OPLMessage.err_No_row_is_currently_available);
	}

	// A row number of the RowSet calls: 1..nRows, or 0 for the whole rowset
	private void check_rowNum(int rowNum) throws SQLException {
		check_open();
		if (pos != POS_ON || rowset == null)
			throw OPLMessage.makeException(OPLMessage.err_No_row_is_currently_available);
		// With nRows 3, rowNum 3 passes and 4 fails even when rowSetSize is larger, because only
		// real rows count.
		if (rowNum < 0 || rowNum > nRows)
			throw OPLMessage.makeException(OPLMessage.err_invalidRow);
	}

	/**
	 * Any type other than forward-only counts, so both insensitive and sensitive results can fetch
	 * absolutely.
	 */
	private boolean isScrollable() {
		return rsType != ResultSet.TYPE_FORWARD_ONLY;
	}

	/**
	 * Any non-null entry counts; setFetchSize uses this to refuse sizes other than the one the
	 * arrays were bound against.
	 */
	private boolean hasBindings() {
		if (bound == null)
			return false;
		for (int i = 0; i < bound.length; i++)
			if (bound[i] != null)
				return true;
		return false;
	}

	// ---------------------------------------------------------------------------------------
	// Server calls

	private SQLException serverError(DRVException e) {
		// The statement's and connection's diagnostics are asked for first; when they give
		// nothing, the DRVException itself becomes the SQLException.
		SQLException se = OPLMessage.makeException(server, hStmt, conn != null ? conn.hConn : 0, e);
		return se != null ? se : OPLMessage.makeException(e);
	}

	/**
	 * Returns the raw fetch result without installing it, so look-aheads can keep it aside or just
	 * probe it.
	 */
	private Xfetchres fetchRaw(int orientation, int offset) throws SQLException {
		// A local result has no cursor: null reads as an empty rowset in rowsIn and install.
		if (hStmt == 0)
			return null;
		// Ended before the call, so a deferred stream stops even when the fetch itself throws.
		endDeferredStream();
		try {
			// cn_hasJCalls picks the J form of the fetch; both take the same orientation, offset
			// and column description and return an Xfetchres.
			if (conn.cn_hasJCalls)
				return server.dbsv_extendedfetch2j(hStmt, orientation, offset, meta.desc);
			else
				return server.dbsv_extendedfetch2(hStmt, orientation, offset, meta.desc);
		}
		catch (DRVException e) {
			// Server errors keep their diagnostics; any other failure is wrapped as a generic
			// SQLException below.
			throw serverError(e);
		}
		catch (Exception e) {
			throw OPLMessage.makeException(e);
		}
	}

	// Once the server moves, a stream still reading a deferred cell would read another: it ends (57)
	private void endDeferredStream() {
		if (deferredStream != null)
			deferredStream.stale = true;
		// Only the newest deferred stream is tracked: getFactory records each new one, and this
		// forgets it once it is stale.
		deferredStream = null;
	}

	/**
	 * Returns the statuses the server gives back; callers that change rows pass them to
	 * mergeStatus.
	 */
	private short[] setposRaw(int row, short op, short lock, Dataset data, String name) throws SQLException {
		// an ADD does not work on the rowset: the callers send row 0 while the server is elsewhere
		if (op != SP_ADD)
			ensureSync(name);
		// Runs after ensureSync, whose refetch ends the stream anyway, and before the setpos so a
		// failing setpos also ends it.
		endDeferredStream();
		short[] st;
		try {
			// The last argument is always null in this class; data is null for POSITION, REFRESH
			// and DELETE and carries the row for UPDATE and ADD.
			st = server.dbsv_setpos(hStmt, row, op, lock, data, null);
		}
		catch (DRVException e) {
			throw serverError(e);
		}
		catch (Exception e) {
			throw OPLMessage.makeException(e);
		}
		// After a POSITION the server sits on the chosen row, so positionForData need not position
		// a one-row rowset again for its next read.
		if (op == SP_POSITION)
			dataTouched = false;
		return st;
	}

	/**
	 * Number of the first row of the current rowset, asked of the server (option 14) when it is
	 * not known from the fetch that brought the rowset.
	 */
	private int getStart() throws SQLException {
		// Only when unknown, with a rowset and a cursor; otherwise rsStart is returned as it is, 0
		// included.
		if (rsStart <= 0 && rowset != null && hStmt != 0) {
			// The option reports the server's current rowset, so the server must first be brought
			// back from a look-ahead.
			ensureSync("'getRow()'");
			// ensureSync may have refetched and set rsStart; the option is read only when the
			// start is still unknown.
			if (rsStart <= 0)
				rsStart = OPLUtility.getIntegerInfo(server, hStmt, OPT_ROW_NUMBER);
		}
		return rsStart;
	}

	/**
	 * Brings the server back to the current rowset after a look-ahead moved it elsewhere.
	 */
	private void ensureSync(String name) throws SQLException {
		// Nothing to do when the server already holds this rowset or there is no current rowset to
		// return to.
		if (inSync || pos != POS_ON || rowset == null)
			return;
		// Going back needs an absolute fetch of a known start; a forward-only cursor cannot fetch
		// back, and a start of 0 names no row, so the call is refused with the caller's name.
		if (!isScrollable() || rsStart <= 0)
			throw OPLMessage.makeExceptionV(OPLMessage.err_The_XX_isn_t_supported_in_the_current_state_of_cursor, name);
		// The refetch keeps the current row, so the caller's view does not change.
		refetchCurrent();
	}

	// Rows in a fetched rowset, without the trailing "no row" entries
	private static int rowsIn(Xfetchres res) {
		if (res == null || res.ds == null)
			return 0;
		// With 5 rows fetched and statuses {0,0,3,3,3}, n drops from 5 to 2; a status array
		// shorter than the Dataset stops the trimming at once.
		int n = res.ds.nRows;
		if (res.rowStatus != null)
			while (n > 0 && n <= res.rowStatus.length && res.rowStatus[n - 1] == ST_NOROW)
				n--;
		return n;
	}

	/**
	 * Forgets rowset, statuses and index, and resets rsStart to unknown; pos is left for the
	 * caller to set.
	 */
	private void dropRowset() {
		if (rowset != null)
			rowset.close();
		rowset		= null;
		rowStatus	= null;
		nRows		= 0;
		curRow		= -1;
		rsStart		= 0;
	}

	/**
	 * The ahead rowset is closed, so only a next() that takes it first may keep it.
	 */
	private void dropAhead() {
		if (ahead != null && ahead.ds != null)
			ahead.ds.close();
		ahead		= null;
	}

	/**
	 * Makes a fetched rowset current; false (and no rowset) when it has no rows. The server holds
	 * this rowset afterwards. The caller sets pos and curRow.
	 */
	private boolean install(Xfetchres res, int start) throws SQLException {
		dropRowset();
		// Any look-ahead is dropped as well; next() clears ahead before passing it here, so the
		// rowset being installed is not closed with it.
		dropAhead();
		// The fetch just made leaves the server on this rowset.
		inSync		= true;
		dataTouched	= false;
		int n = rowsIn(res);
		// An empty fetch closes its Dataset and leaves no rowset; the caller decides whether that
		// means before first or after last.
		if (n == 0) {
			if (res != null && res.ds != null)
				res.ds.close();
			return false;
		}
		rowset		= res.ds;
		rowStatus	= res.rowStatus;
		nRows		= n;
		// A start of 0 or below stays unknown; getStart asks the server later when a number is
		// needed.
		rsStart		= start > 0 ? start : 0;
		sawRows		= true;
		// Every new rowset refills the bound arrays, reading deferred cells of bound columns as it
		// goes.
		fillBound();
		return true;
	}

	/**
	 * Fetches the current rowset again (ABSOLUTE of its first row), keeping the current row.
	 */
	private void refetchCurrent() throws SQLException {
		int s = rsStart;
		// When the start is unknown the server's option value is used, and row 1 as a last resort.
		if (s <= 0)
			s = OPLUtility.getIntegerInfo(server, hStmt, OPT_ROW_NUMBER);
		if (s <= 0)
			s = 1;
		// The index is kept and clamped: with keep 4 and a refetched rowset of 3 rows the current
		// row becomes index 2.
		int keep = curRow;
		Xfetchres res = fetchRaw(FETCH_ABSOLUTE, s);
		if (install(res, s)) {
			pos		= POS_ON;
			curRow	= Math.max(0, Math.min(keep, nRows - 1));
		}
		else {
			// If the refetch finds no rows, the cursor ends up after the last row.
			pos		= POS_AFTER;
			curRow	= -1;
		}
	}

	// Leaving the current row (or the insert row) drops its pending updates
	private void leaveRow() {
		// Every move calls this first, so pending updates never follow the cursor to another row.
		onInsertRow = false;
		clearPending();
	}

	/**
	 * Closes the pending Dataset; updCols goes with it so getVar stops reading pending values.
	 */
	private void clearPending() {
		if (updRow != null)
			updRow.close();
		updRow	= null;
		updCols	= null;
	}

	private int status(int r) {
		// Rows without a recorded status count as successful.
		if (rowStatus == null || r < 0 || r >= rowStatus.length)
			return ST_SUCCESS;
		return rowStatus[r];
	}

	private void setStatus(int r, int st) {
		// Grows the array to nRows and keeps old entries, so a status can be set for a row the
		// fetch gave none.
		if (rowStatus == null || rowStatus.length < nRows) {
			int[] s = new int[nRows];
			if (rowStatus != null)
				System.arraycopy(rowStatus, 0, s, 0, rowStatus.length);
			rowStatus = s;
		}
		// Indexes outside the array are ignored rather than thrown on.
		if (r >= 0 && r < rowStatus.length)
			rowStatus[r] = st;
	}

	// The statuses setpos gives back: one per row of the rowset, or one for the row
	private void mergeStatus(int row, short[] st) {
		if (st == null || rowset == null)
			return;
		// A full array for a multi-row rowset replaces every row's status.
		if (st.length >= nRows && nRows > 1) {
			for (int i = 0; i < nRows; i++)
				setStatus(i, st[i]);
		}
		else if (row > 0 && st.length >= 1) {
			// For one row: st[row-1] when the array is long enough, else its first entry; row 3
			// with a one-entry array takes st[0].
			setStatus(row - 1, st[st.length >= row ? row - 1 : 0]);
		}
		else if (row == 0 && st.length >= 1) {
			// Row 0 with a short array updates only the rows the array covers.
			for (int i = 0; i < Math.min(nRows, st.length); i++)
				setStatus(i, st[i]);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Cells

	/**
	 * Positions the server on row r (0-based) of the rowset before reading deferred data.
	 */
	private void positionForData(int r) throws SQLException {
		// setpos and getdataj act on the server's current rowset, so a look-ahead must be undone
		// first.
		ensureSync("'getData()'");
		// With several rows the server must be told which one; with one row it is already there
		// unless data was read since. Reading two deferred columns of a one-row rowset: the first
		// read skips setpos, the second sends POSITION 1.
		if (nRows > 1 || dataTouched)
			setposRaw(r + 1, SP_POSITION, LOCK_NO_CHANGE, null, "'getData()'");
		dataTouched = true;
	}

	/**
	 * Reads a deferred cell whole from the agent and keeps it in the rowset: in chunks with
	 * dbsv_getdataj, or, from an agent without the J calls, with dbsv_getdata at growing offsets.
	 */
	private void resolveDeferred(int r, int c0) throws SQLException {
		// The server must be on row r before any chunk is asked for.
		positionForData(r);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		boolean isNull = false;
		try {
			for (;;) {
				Getdatares g;
				// dbsv_getdataj is called with offset 0 each time; dbsv_getdata gets out.size(),
				// the number of bytes collected so far.
				if (conn.cn_hasJCalls)
					g = server.dbsv_getdataj(hStmt, c0 + 1, 0, CHUNK);
				else
					g = server.dbsv_getdata(hStmt, c0 + 1, out.size(), CHUNK);
				// The loop ends on a null result, a non-value indicator or an empty chunk.
				if (g == null)
					break;
				if (g.ind != Dataset.IND_VALUE) {
					// A non-value indicator before any bytes means SQL NULL; after some bytes it
					// just ends the value.
					isNull = out.size() == 0;
					break;
				}
				if (g.data == null || g.data.length == 0)
					break;
				out.write(g.data, 0, g.data.length);
			}
		}
		catch (DRVException e) {
			throw serverError(e);
		}
		catch (Exception e) {
			// Failures other than server errors are reported as a long-data storage error, with
			// the cause attached.
			throw OPLMessage.makeException(OPLMessage.err_Error_in_storage_of_long_datatype, e);
		}
		// NULL is stored as a null cell, while a value that ended with no bytes becomes an empty
		// array.
		rowset.setCell(r, c0, isNull ? null : out.toByteArray());
	}

	/**
	 * The value of a column (result numbering) in row r of the rowset, or null when it is NULL.
	 */
	private OPLVar cellVar(int r, int columnIndex) throws SQLException {
		// columnIndex uses result numbering; check_index gives the server column, and rows outside
		// the rowset read as NULL.
		int col = meta.check_index(columnIndex);
		if (col < 1 || rowset == null || r < 0 || r >= nRows)
			return null;
		int c0 = col - 1;
		// Deferred cells are read whole here, so every non-stream getter sees a complete value.
		if (rowset.isDeferred(r, c0))
			resolveDeferred(r, c0);
		if (rowset.isNull(r, c0))
			return null;
		return rowset.getVar(server, hStmt, r, c0, conn);
	}

	/**
	 * The value of a column of the current row (or of the insert row, or a pending update of
	 * it), or null when it is NULL; sets wasNull.
	 */
	private OPLVar getVar(int columnIndex) throws SQLException {
		check_open();
		int col = meta.check_index(columnIndex);
		OPLVar var = null;
		if (col > 0) {
			int c0 = col - 1;
			// On the insert row every column comes from updRow; on the current row only updated
			// columns do, so getString after updateString sees the new value.
			if (onInsertRow || (updRow != null && updCols[c0])) {
				// A NULL pending value, or no pending Dataset, leaves var null and reports
				// wasNull.
				if (updRow != null && !updRow.isNull(0, c0))
					var = updRow.getVar(server, hStmt, 0, c0, conn);
			}
			else {
				check_row();
				var = cellVar(curRow, columnIndex);
			}
		}
		else if (!onInsertRow)
			check_row();
		lastWasNull = (var == null);
		return var;
	}

	/**
	 * A stream factory over a column of the current row, or null when the value is NULL; a
	 * deferred cell is left on the agent and read in chunks by the streams.
	 */
	private OPLInputStreamFactory getFactory(int columnIndex) throws SQLException {
		check_open();
		int col = meta.check_index(columnIndex);
		// Set before the early returns, so every path that returns null reports wasNull true.
		lastWasNull = true;
		if (col < 1) {
			if (!onInsertRow)
				check_row();
			return null;
		}
		int c0 = col - 1;
		// The column's fetch type decides which conversion the factory's streams apply.
		int fetchType = meta.desc[c0].fetchType;
		Dataset d;
		int r;
		// A pending value is streamed from updRow's row 0, as getVar reads it.
		if (onInsertRow || (updRow != null && updCols[c0])) {
			if (updRow == null)
				return null;
			d = updRow;
			r = 0;
		}
		else {
			check_row();
			d = rowset;
			r = curRow;
			// The streams read deferred cells only with dbsv_getdataj, so without the J calls the
			// cell is read here and streamed from memory.
			if (d.isDeferred(r, c0) && !conn.cn_hasJCalls) {
				// streams read deferred cells with dbsv_getdataj: without it the cell is read here
				resolveDeferred(r, c0);
				d = rowset;
				r = curRow;
			}
			else if (d.isDeferred(r, c0)) {
				// The server is positioned on the row now; the stream reads later, and any fetch
				// or setpos before then ends it.
				positionForData(r);
				lastWasNull = false;
				// Recorded so the next server move marks it stale; value null makes the factory
				// read from the agent.
				return deferredStream = new OPLInputStreamFactory(server, hStmt, conn, fetchType, col, null);
			}
		}
		if (d.isNull(r, c0))
			return null;
		lastWasNull = false;
		switch (fetchType) {
		// Numbers are streamed as their decimal text with the FT_NUMERIC type, so an integer 42
		// streams as the two bytes '4' and '2'.
		case Coldesc.FT_INTEGER: case Coldesc.FT_BIGINT: case Coldesc.FT_REAL: case Coldesc.FT_DOUBLE:
			// a number is streamed as its decimal text
			byte text[] = d.getVar(server, hStmt, r, c0, conn).getString().getBytes(StandardCharsets.ISO_8859_1);
			return new OPLInputStreamFactory(server, hStmt, conn, Coldesc.FT_NUMERIC, col, text);
		}
		// Every other type hands the factory the cell's bytes together with the column's own fetch
		// type.
		return new OPLInputStreamFactory(server, hStmt, conn, fetchType, col, d.getCell(r, c0));
	}

	private Integer mappedType(int columnIndex, OPLVar v) {
		// Only the catalog column chosen at construction is mapped, and only for non-NULL values.
		if (dataTypeCol == 0 || columnIndex != dataTypeCol || v == null)
			return null;
		try {
			return Integer.valueOf(OPLUtility.OdbcTypeToJdbc(v.getInt()));
		}
		catch (Exception e) {
			// Any failure of the read or the mapping leaves the stored value in use.
			return null;
		}
	}

	/**
	 * NULL gives 0, as for all the primitive conversions below.
	 */
	private int toInt(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return 0;
		Integer t = mappedType(columnIndex, v);
		return t != null ? t.intValue() : v.getInt();
	}

	private long toLong(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return 0;
		Integer t = mappedType(columnIndex, v);
		return t != null ? t.longValue() : v.getLong();
	}

	private float toFloat(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return 0;
		Integer t = mappedType(columnIndex, v);
		return t != null ? t.floatValue() : v.getFloat();
	}

	private double toDouble(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return 0;
		Integer t = mappedType(columnIndex, v);
		return t != null ? t.doubleValue() : v.getDouble();
	}

	private BigDecimal toBigDecimal(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return null;
		Integer t = mappedType(columnIndex, v);
		// A mapped code becomes a BigDecimal with scale 0.
		return t != null ? BigDecimal.valueOf(t.longValue()) : v.getBigDecimal();
	}

	private String toStr(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return null;
		Integer t = mappedType(columnIndex, v);
		return t != null ? t.toString() : v.getString();
	}

	// The Java object of a value, by the column's JDBC type
	private Object toObject(OPLVar v, int columnIndex) throws SQLException {
		if (v == null)
			return null;
		// The result column's JDBC type picks the Java class, not the fetched form; TINYINT and
		// SMALLINT both give Integer.
		switch (meta.getColumnType(columnIndex)) {
		case Types.BIT:
		case Types.BOOLEAN:
			return Boolean.valueOf(v.getBoolean());
		case Types.TINYINT:
		case Types.SMALLINT:
		case Types.INTEGER:
			return Integer.valueOf(toInt(v, columnIndex));
		case Types.BIGINT:
			return Long.valueOf(toLong(v, columnIndex));
		case Types.REAL:
			return Float.valueOf(toFloat(v, columnIndex));
		case Types.FLOAT:
		case Types.DOUBLE:
			return Double.valueOf(toDouble(v, columnIndex));
		case Types.NUMERIC:
		case Types.DECIMAL:
			return toBigDecimal(v, columnIndex);
		case Types.BINARY:
		case Types.VARBINARY:
		case Types.LONGVARBINARY:
			return v.getBytes();
		case Types.DATE:
			return v.getDate();
		case Types.TIME:
			return v.getTime();
		case Types.TIMESTAMP:
			return v.getTimestamp();
		case Types.BLOB:
			// BLOB and CLOB are built in memory from the whole value.
			return new OPLHeapBlob(v.getBytes());
		case Types.CLOB:
			return new OPLHeapClob(v.getString());
		default:
			// Any type not listed comes back as text.
			return toStr(v, columnIndex);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Bound arrays

	private static boolean isBindable(Class<?> c) {
		// Exact array classes only: Integer[] is refused, and an Object[] receives toObject's
		// value.
		return c == int[].class || c == long[].class || c == short[].class || c == byte[].class
			|| c == float[].class || c == double[].class || c == boolean[].class
			|| c == String[].class || c == byte[][].class || c == Date[].class
			|| c == Time[].class || c == Timestamp[].class || c == BigDecimal[].class
			|| c == Object[].class;
	}

	private void fillBound() throws SQLException {
		if (bound == null)
			return;
		for (int i = 0; i < bound.length; i++)
			if (bound[i] != null)
				fillBound(i + 1);
	}

	// Fills the array bound to a column with the column's values of the current rowset
	private void fillBound(int columnIndex) throws SQLException {
		Object arr = bound[columnIndex - 1];
		// The array's own length decides how many rows are filled; bindColumn keeps it at most
		// rowSetSize.
		int len = java.lang.reflect.Array.getLength(arr);
		for (int r = 0; r < len; r++) {
			// Elements past the fetched rows get the NULL value of their type; a 10-element int[]
			// over a 3-row rowset ends with seven zeros.
			OPLVar v = (rowset != null && r < nRows) ? cellVar(r, columnIndex) : null;
			// The array class picks the conversion; narrow integer arrays take the int value cast
			// down, so 300 in a byte[] becomes 44.
			if (arr instanceof int[])
				((int[]) arr)[r] = toInt(v, columnIndex);
			else if (arr instanceof long[])
				((long[]) arr)[r] = toLong(v, columnIndex);
			else if (arr instanceof short[])
				((short[]) arr)[r] = (short) toInt(v, columnIndex);
			else if (arr instanceof byte[])
				((byte[]) arr)[r] = (byte) toInt(v, columnIndex);
			else if (arr instanceof float[])
				((float[]) arr)[r] = toFloat(v, columnIndex);
			else if (arr instanceof double[])
				((double[]) arr)[r] = toDouble(v, columnIndex);
			else if (arr instanceof boolean[])
				((boolean[]) arr)[r] = v != null && v.getBoolean();
			else if (arr instanceof String[])
				((String[]) arr)[r] = toStr(v, columnIndex);
			else if (arr instanceof byte[][])
				((byte[][]) arr)[r] = v != null ? v.getBytes() : null;
			else if (arr instanceof Date[])
				((Date[]) arr)[r] = v != null ? v.getDate() : null;
			else if (arr instanceof Time[])
				((Time[]) arr)[r] = v != null ? v.getTime() : null;
			else if (arr instanceof Timestamp[])
				((Timestamp[]) arr)[r] = v != null ? v.getTimestamp() : null;
			else if (arr instanceof BigDecimal[])
				((BigDecimal[]) arr)[r] = toBigDecimal(v, columnIndex);
			else
				((Object[]) arr)[r] = toObject(v, columnIndex);
		}
		// boundChanged compares against this copy, so it has to be taken after every refill.
		boundSnap[columnIndex - 1] = snapshot(arr);
	}

	// A copy of a bound array, deep for its mutable elements
	private static Object snapshot(Object arr) {
		int len = java.lang.reflect.Array.getLength(arr);
		Object copy = java.lang.reflect.Array.newInstance(arr.getClass().getComponentType(), len);
		// A shallow copy first; for object arrays, byte arrays and dates are then cloned so later
		// edits to them by the caller show up as changes.
		System.arraycopy(arr, 0, copy, 0, len);
		if (copy instanceof Object[]) {
			Object[] a = (Object[]) copy;
			for (int i = 0; i < len; i++) {
				if (a[i] instanceof byte[])
					a[i] = ((byte[]) a[i]).clone();
				else if (a[i] instanceof java.util.Date)
					a[i] = ((java.util.Date) a[i]).clone();
			}
		}
		return copy;
	}

	// Whether the caller changed element r of a bound array since the fetch
	private boolean boundChanged(int i, int r) {
		Object arr = bound[i];
		Object snap = boundSnap[i];
		// Rows beyond either array never count as changed.
		if (arr == null || snap == null || r >= java.lang.reflect.Array.getLength(arr)
				|| r >= java.lang.reflect.Array.getLength(snap))
			return false;
		Object a = java.lang.reflect.Array.get(arr, r);
		Object b = java.lang.reflect.Array.get(snap, r);
		// byte[] elements compare by content; other elements by equals, which for primitive arrays
		// compares the boxed values.
		if (a instanceof byte[] && b instanceof byte[])
			return !Arrays.equals((byte[]) a, (byte[]) b);
		return !Objects.equals(a, b);
	}

	/**
	 * The values to send for row r (0-based) of the rowset: its cells, then the bound elements
	 * changed since the fetch, then the pending updates of that row.
	 */
	private Dataset rowData(int r) throws SQLException {
		// Starts from the row's own cells, reading deferred ones so the whole row can be sent.
		Dataset d = Dataset.getEmpty(1, meta.desc, 0);
		try {
			for (int c = 0; c < meta.desc.length; c++) {
				if (rowset.isDeferred(r, c))
					resolveDeferred(r, c);
				d.setCell(0, c, rowset.getCell(r, c));
			}
			if (bound != null) {
				for (int i = 0; i < bound.length; i++) {
					if (bound[i] == null || !boundChanged(i, r))
						continue;
					// The array slot uses result numbering; a column with no server cell is
					// skipped.
					int col = meta.check_index(i + 1);
					if (col < 1)
						continue;
					// The changed element is written with setObject's class rules; a class
					// setObject refuses throws, and d is closed below.
					setObject(d.getVar(server, hStmt, 0, col - 1, conn), java.lang.reflect.Array.get(bound[i], r));
				}
			}
			// Pending updateXxx values apply only to the current row and take precedence over
			// bound elements.
			if (updRow != null && !onInsertRow && r == curRow) {
				for (int c = 0; c < updCols.length; c++)
					if (updCols[c])
						d.setCell(0, c, updRow.getCell(0, c));
			}
		}
		catch (SQLException e) {
			// d is closed on failure, since the caller never receives it.
			d.close();
			throw e;
		}
		return d;
	}

	// ---------------------------------------------------------------------------------------
	// Updates

	/**
	 * The one-row dataset of pending values, prefilled from the current row (all NULL on the
	 * insert row).
	 */
	private void prepareUpdRow() throws SQLException {
		// Built once per row: later updateXxx calls write into the same Dataset.
		if (updRow != null)
			return;
		Dataset d = Dataset.getEmpty(1, meta.desc, 0);
		try {
			// The insert row starts from the empty Dataset; the current row copies every cell so
			// unchanged columns are sent back as they were.
			if (!onInsertRow) {
				for (int c = 0; c < meta.desc.length; c++) {
					if (rowset.isDeferred(curRow, c))
						resolveDeferred(curRow, c);
					d.setCell(0, c, rowset.getCell(curRow, c));
				}
			}
		}
		catch (SQLException e) {
			d.close();
			throw e;
		}
		// Assigned only after the copy succeeded, so a failed read leaves no half-filled pending
		// row.
		updRow	= d;
		updCols	= new boolean[meta.desc.length];
	}

	// The cell of a pending update, for the updateXxx calls
	private OPLVar updVar(int columnIndex, String name) throws SQLException {
		check_updatable(name);
		int col = meta.check_index(columnIndex);
		if (col < 1)
			throw OPLMessage.makeException(OPLMessage.err_InvalidCol);
		// Off the insert row a current row is needed, because the pending row is copied from it.
		if (!onInsertRow)
			check_row();
		prepareUpdRow();
		// The mark makes getVar and rowData take this column from updRow.
		updCols[col - 1] = true;
		return updRow.getVar(server, hStmt, 0, col - 1, conn);
	}

	// Sets a cell from a Java object of any supported class
	private void setObject(OPLVar var, Object x) throws SQLException {
		// Short and Byte go through setInt, and a java.util.Date that is none of the three SQL
		// date and time classes is refused.
		if (x == null)
			var.setNull();
		else if (x instanceof String)
			var.setString((String) x);
		else if (x instanceof Boolean)
			var.setBoolean(((Boolean) x).booleanValue());
		else if (x instanceof Integer || x instanceof Short || x instanceof Byte)
			var.setInt(((Number) x).intValue());
		else if (x instanceof Long)
			var.setLong(((Long) x).longValue());
		else if (x instanceof Float)
			var.setFloat(((Float) x).floatValue());
		else if (x instanceof Double)
			var.setDouble(((Double) x).doubleValue());
		else if (x instanceof BigDecimal)
			var.setBigDecimal((BigDecimal) x);
		else if (x instanceof byte[])
			var.setBytes((byte[]) x);
		else if (x instanceof Timestamp)
			var.setTimestamp((Timestamp) x);
		else if (x instanceof Time)
			var.setTime((Time) x);
		else if (x instanceof Date)
			var.setDate((Date) x);
		else if (x instanceof Blob)
			var.setBlob((Blob) x);
		else if (x instanceof Clob)
			var.setClob((Clob) x);
		else
			throw OPLMessage.makeException(OPLMessage.err_updateObject_unsupports_class);
	}

	/**
	 * Sends an UPDATE of row r (0-based) with data and marks the row updated. A forward-only
	 * result keeps the values sent, a scrollable one fetches its rowset again afterwards (see
	 * finishUpdate).
	 */
	private void sendUpdate(int r, Dataset data, String name) throws SQLException {
		short[] st = setposRaw(r + 1, SP_UPDATE, LOCK_NO_CHANGE, data, name);
		// The server's statuses are merged first, then this row is marked updated whatever the
		// server reported for it.
		mergeStatus(r + 1, st);
		setStatus(r, ST_UPDATED);
		// A forward-only cursor cannot refetch, so the rowset is patched with the values sent.
		if (!isScrollable()) {
			for (int c = 0; c < meta.desc.length; c++)
				rowset.setCell(r, c, data.getCell(0, c));
		}
	}

	private void finishUpdate(int from, int to) throws SQLException {
		// The values are sent, so the pending row is dropped before the rowset changes.
		clearPending();
		if (isScrollable()) {
			// The refetch shows what the server now holds; rows of [from, to) that it reports as
			// plain success are marked updated again so rowUpdated still reports them.
			refetchCurrent();
			for (int r = from; r < to && r < nRows; r++)
				if (status(r) == ST_SUCCESS)
					setStatus(r, ST_UPDATED);
		}
		else
			fillBound();
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: moving

	public synchronized boolean next() throws SQLException {
		check_open();
		// Moving drops pending updates and leaves the insert row.
		leaveRow();
		// Inside the rowset: the next index, with no server call.
		if (pos == POS_ON && curRow + 1 < nRows) {
			curRow++;
			return true;
		}
		// After the end next() stays false and fetches nothing.
		if (pos == POS_AFTER)
			return false;
		if (kind == KIND_LOCAL || hStmt == 0) {
			dropRowset();
			pos = POS_AFTER;
			if (!sawRows)
				knownEmpty = true;
			return false;
		}

		boolean fromBefore = (pos == POS_BEFORE);
		Xfetchres res;
		int start;

		// A look-ahead from isLast or isBeforeFirst already holds the next rowset.
		if (ahead != null) {
			res = ahead;
			start = aheadStart;
			ahead = null;
		}
		else if (!isScrollable()) {
			// Forward-only: row 1 from before the first, else the row after this rowset; rsStart
			// 11 with 10 rows gives 21, and an unknown start stays 0.
			start = fromBefore ? 1 : (rsStart > 0 ? rsStart + nRows : 0);
			res = fetchRaw(FETCH_NEXT, 0);
		}
		else if (fromBefore) {
			start = 1;
			res = fetchRaw(FETCH_FIRST, 0);
		}
		else if (inSync) {
			// In sync, FETCH_NEXT continues from the rowset the server holds.
			start = rsStart > 0 ? rsStart + nRows : 0;
			res = fetchRaw(FETCH_NEXT, 0);
		}
		else {
			// Otherwise the following rowset is fetched by its absolute number: getStart() 11 with
			// 10 rows asks for row 21.
			start = getStart() + nRows;
			res = fetchRaw(FETCH_ABSOLUTE, start);
		}

		if (install(res, start)) {
			pos = POS_ON;
			curRow = 0;
			return true;
		}
		// Only a first fetch from before the first row that finds nothing proves the result empty.
		if (fromBefore && !sawRows)
			knownEmpty = true;
		pos = POS_AFTER;
		return false;
	}

	public synchronized boolean previous() throws SQLException {
		check_scroll("'previous()'");
		leaveRow();
		if (pos == POS_BEFORE)
			return false;
		if (pos == POS_ON && curRow > 0) {
			curRow--;
			return true;
		}
		// From after the end, the last rowset is fetched and its last row made current; its start
		// stays unknown until getStart asks.
		if (pos == POS_AFTER) {
			Xfetchres res = fetchRaw(FETCH_LAST, 0);
			if (install(res, 0)) {
				pos = POS_ON;
				curRow = nRows - 1;
				return true;
			}
			if (!sawRows)
				knownEmpty = true;
			pos = POS_BEFORE;
			return false;
		}

		// on the first row of the rowset: the rowset before it ends with the row wanted
		int s = getStart();
		// A start of 1 means the current row is the first row; a start still 0 is handled the same
		// way.
		if (s <= 1) {
			dropRowset();
			dropAhead();
			pos = POS_BEFORE;
			return false;
		}
		// One rowset back but not before row 1: s 15 with rowSetSize 10 fetches from row 5, s 4
		// fetches from row 1.
		int ns = Math.max(1, s - rowSetSize);
		Xfetchres res = fetchRaw(FETCH_ABSOLUTE, ns);
		if (!install(res, ns)) {
			pos = POS_BEFORE;
			return false;
		}
		// The wanted row is s-1; with ns 5 and s 15 it is index 9 of the new rowset.
		int target = (s - 1) - ns;
		// If the earlier rowset came back shorter than that, row s-1 is fetched on its own as the
		// start of a rowset.
		if (target >= nRows) {
			res = fetchRaw(FETCH_ABSOLUTE, s - 1);
			if (!install(res, s - 1)) {
				pos = POS_BEFORE;
				return false;
			}
			target = 0;
		}
		pos = POS_ON;
		curRow = target;
		return true;
	}

	public synchronized boolean first() throws SQLException {
		check_scroll("'first()'");
		leaveRow();
		// Already on the rowset that starts at row 1: no fetch.
		if (pos == POS_ON && rsStart == 1 && nRows > 0) {
			curRow = 0;
			return true;
		}
		Xfetchres res = fetchRaw(FETCH_FIRST, 0);
		if (install(res, 1)) {
			pos = POS_ON;
			curRow = 0;
			return true;
		}
		if (!sawRows)
			knownEmpty = true;
		pos = POS_BEFORE;
		return false;
	}

	public synchronized boolean last() throws SQLException {
		check_scroll("'last()'");
		leaveRow();
		Xfetchres res = fetchRaw(FETCH_LAST, 0);
		// FETCH_LAST does not tell the start, so it stays unknown until getStart asks the server.
		if (install(res, 0)) {
			pos = POS_ON;
			curRow = nRows - 1;
			return true;
		}
		if (!sawRows)
			knownEmpty = true;
		pos = POS_AFTER;
		return false;
	}

	public synchronized void beforeFirst() throws SQLException {
		check_scroll("'beforeFirst()'");
		leaveRow();
		// Nothing is fetched here; the next next() on a scrollable result fetches FIRST.
		dropRowset();
		dropAhead();
		pos = POS_BEFORE;
	}

	public synchronized void afterLast() throws SQLException {
		check_scroll("'afterLast()'");
		leaveRow();
		// Nothing is fetched; previous() from here fetches the last rowset.
		dropRowset();
		dropAhead();
		pos = POS_AFTER;
	}

	public synchronized boolean absolute(int row) throws SQLException {
		check_scroll("'absolute()'");
		leaveRow();
		// Row 0 means before the first row, as JDBC defines for absolute.
		if (row == 0) {
			dropRowset();
			dropAhead();
			pos = POS_BEFORE;
			return false;
		}
		// A positive row inside the current rowset moves without a fetch: rsStart 11, nRows 10 and
		// row 15 give curRow 4.
		if (row > 0 && pos == POS_ON && rsStart > 0 && row >= rsStart && row < rsStart + nRows) {
			curRow = row - rsStart;
			return true;
		}
		// Negative rows go to the server as they are, and the start of the rowset it returns stays
		// unknown.
		Xfetchres res = fetchRaw(FETCH_ABSOLUTE, row);
		if (install(res, row > 0 ? row : 0)) {
			pos = POS_ON;
			curRow = 0;
			return true;
		}
		// Rows 1 and -1 exist in every non-empty result, so missing them proves it empty.
		if ((row == 1 || row == -1) && !sawRows)
			knownEmpty = true;
		pos = row > 0 ? POS_AFTER : POS_BEFORE;
		return false;
	}

	public synchronized boolean relative(int rows) throws SQLException {
		check_scroll("'relative()'");
		// relative(0) stays on the row and keeps pending updates.
		if (rows == 0)
			return pos == POS_ON && !onInsertRow;
		leaveRow();
		if (pos == POS_ON) {
			// The target index within the rowset; inside it no server call is made.
			int t = curRow + rows;
			if (t >= 0 && t < nRows) {
				curRow = t;
				return true;
			}
			// Outside the rowset the absolute target: start 11, curRow 3 and rows -20 give -6,
			// which lies before the first row.
			int target = getStart() + curRow + rows;
			if (target < 1) {
				dropRowset();
				dropAhead();
				pos = POS_BEFORE;
				return false;
			}
			return absolute(target);
		}
		// Before the first row a positive count is an absolute row number; after the last row a
		// negative one counts from the end, so relative(-1) there is absolute(-1).
		if (pos == POS_BEFORE)
			return rows > 0 ? absolute(rows) : false;
		return rows < 0 ? absolute(rows) : false;
	}

	public synchronized boolean isBeforeFirst() throws SQLException {
		check_open();
		if (pos != POS_BEFORE)
			return false;
		// Once rows were seen, being before the first row answers true without a fetch.
		if (sawRows)
			return true;
		if (knownEmpty || kind == KIND_LOCAL || hStmt == 0)
			return false;
		// nothing fetched yet: fetch the first rowset for the next next()
		if (ahead == null) {
			// The fetched rowset is kept in ahead with start 1 for the next next(); the cursor
			// itself stays before the first row.
			ahead = fetchRaw(isScrollable() ? FETCH_FIRST : FETCH_NEXT, 0);
			aheadStart = 1;
		}
		boolean has = rowsIn(ahead) > 0;
		// An empty probe proves the result empty, so later checks need no fetch.
		if (!has)
			knownEmpty = true;
		return has;
	}

	public synchronized boolean isAfterLast() throws SQLException {
		check_open();
		if (pos != POS_AFTER)
			return false;
		if (sawRows)
			return true;
		// A forward-only cursor cannot look at the last rowset, so it answers false.
		if (knownEmpty || kind == KIND_LOCAL || hStmt == 0 || !isScrollable())
			return false;
		// FETCH_LAST is only a probe: its Dataset is closed and the cursor stays after the last
		// row.
		Xfetchres res = fetchRaw(FETCH_LAST, 0);
		boolean has = rowsIn(res) > 0;
		if (res != null && res.ds != null)
			res.ds.close();
		if (!has)
			knownEmpty = true;
		return has;
	}

	public synchronized boolean isFirst() throws SQLException {
		check_open();
		if (pos != POS_ON || onInsertRow)
			return false;
		// getStart may ask the server; with rsStart 1 and curRow 0 the answer is true.
		return getStart() + curRow == 1;
	}

	public synchronized boolean isLast() throws SQLException {
		check_open();
		if (pos != POS_ON || onInsertRow)
			return false;
		// Not on the rowset's last row: another row follows without any fetch.
		if (curRow < nRows - 1)
			return false;
		if (kind == KIND_LOCAL || hStmt == 0)
			return true;
		// An earlier look-ahead answers without fetching again.
		if (ahead != null)
			return rowsIn(ahead) == 0;
		// A rowset shorter than the rowset size is the last one: 7 rows of 10 means the cursor ran
		// out.
		if (nRows < rowSetSize)
			return true;

		// look ahead at the next rowset, kept for the next next()
		if (isScrollable()) {
			// The following rowset is fetched by number, so ensureSync can later refetch this one
			// with ABSOLUTE.
			int s = getStart();
			ahead = fetchRaw(FETCH_ABSOLUTE, s + nRows);
			aheadStart = s + nRows;
		}
		else {
			// the server leaves this rowset: read what is still on it first
			for (int c = 0; c < meta.desc.length; c++)
				if (rowset.isDeferred(curRow, c))
					resolveDeferred(curRow, c);
			// Computed before the fetch because rsStart and nRows still describe the current
			// rowset.
			aheadStart = rsStart > 0 ? rsStart + nRows : 0;
			ahead = fetchRaw(FETCH_NEXT, 0);
		}
		// The server now holds the ahead rowset; setpos and getdataj on this row need a refetch
		// first, which ensureSync does or refuses.
		inSync = false;
		return rowsIn(ahead) == 0;
	}

	public synchronized int getRow() throws SQLException {
		check_open();
		if (pos != POS_ON || onInsertRow)
			return 0;
		// Refused for cursorModel 2, and for cursorModel 1 with a non-zero keyset size.
		if (cursorModel == 2 || (cursorModel == 1 && ksSize != 0))
			throw OPLMessage.makeExceptionV(OPLMessage.err_The_XX_isn_t_supported_for_the_dynamic_and_for_the_keyset_driven_with_keySetSize_ne_0, "'getRow()'");
		// The 1-based absolute number: rsStart 21 and curRow 2 give 23.
		return getStart() + curRow;
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: state

	public synchronized void close() throws SQLException {
		if (isClosed)
			return;
		// Marked closed first, so a failing server call still leaves the result closed and a
		// second close returns at once.
		isClosed = true;
		onInsertRow = false;
		clearPending();
		// Ends any stream over a deferred cell, so it fails instead of reading a closed cursor.
		endDeferredStream();
		dropAhead();
		dropRowset();
		bound = null;
		boundSnap = null;
		// No server call when the connection's handle is already 0.
		if (hStmt != 0 && server != null && conn != null && conn.hConn != 0) {
			try {
				if (kind == KIND_CATALOG)
					server.dbsv_endcursor(hStmt);
				else
					server.dbsv_close(hStmt);
			}
			catch (Exception e) {
				// ignored: the result is closed anyway
			}
		}
	}

	public synchronized boolean wasNull() throws SQLException {
		check_open();
		// Reflects only the last getter called on this result.
		return lastWasNull;
	}

	public SQLWarning getWarnings() throws SQLException {
		check_open();
		// No warnings are kept, so this is always null on an open result.
		return null;
	}

	public void clearWarnings() throws SQLException {
		check_open();
	}

	public synchronized String getCursorName() throws SQLException {
		check_open();
		if (hStmt == 0)
			throw OPLMessage.makeException(OPLMessage.err_Could_not_get_cursor_name);
		try {
			return server.dbsv_getcursorname(hStmt);
		}
		catch (DRVException e) {
			throw serverError(e);
		}
		catch (Exception e) {
			throw OPLMessage.makeException(OPLMessage.err_Could_not_get_cursor_name, e);
		}
	}

	public ResultSetMetaData getMetaData() throws SQLException {
		check_open();
		return meta;
	}

	public synchronized int findColumn(String columnLabel) throws SQLException {
		check_open();
		if (columnLabel == null)
			throw OPLMessage.makeException(OPLMessage.err_Invalid_column_name);
		if (columnNames == null) {
			Map<String, Integer> m = new HashMap<String, Integer>();
			int n = meta.getColumnCount();
			// Filled from the last column to the first, so for duplicate labels the lowest column
			// number stays in the map.
			for (int i = n; i >= 1; i--) {
				String label = meta.getColumnLabel(i);
				if (label != null)
					m.put(label.toUpperCase(java.util.Locale.ROOT), Integer.valueOf(i));
			}
			columnNames = m;
		}
		Integer i = columnNames.get(columnLabel.toUpperCase(java.util.Locale.ROOT));
		// A miss retries with equalsIgnoreCase, which compares character by character and can
		// match where upper-casing the whole string differs.
		if (i == null) {
			int n = meta.getColumnCount();
			for (int c = 1; c <= n; c++)
				if (columnLabel.equalsIgnoreCase(meta.getColumnLabel(c)))
					return c;
			throw OPLMessage.makeException(OPLMessage.err_Invalid_column_name);
		}
		return i.intValue();
	}

	public synchronized void setFetchDirection(int direction) throws SQLException {
		check_open();
		switch (direction) {
		case ResultSet.FETCH_FORWARD:
		case ResultSet.FETCH_REVERSE:
		case ResultSet.FETCH_UNKNOWN:
			break;
		default:
			throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'direction'", "'setFetchDirection()'");
		}
		// Forward-only results accept only FETCH_FORWARD.
		if (rsType == ResultSet.TYPE_FORWARD_ONLY && direction != ResultSet.FETCH_FORWARD)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Could_not_call_XX_on_a_TYPE_FORWARD_ONLY_result_set, "'setFetchDirection()'");
		// Stored only; no fetch in this class reads it.
		fetchDirection = direction;
	}

	public int getFetchDirection() throws SQLException {
		check_open();
		return fetchDirection;
	}

	/**
	 * A hint only: the rowset size of the cursor stays the one it was executed with. With bound
	 * arrays, a size other than the rowset size is refused (message 26).
	 */
	public synchronized void setFetchSize(int rows) throws SQLException {
		check_open();
		if (rows < 0)
			throw OPLMessage.makeExceptionV(OPLMessage.err_Invalid_value_for_the_parameter_XX_in_the_method_YY, "'rows'", "'setFetchSize()'");
		// With bound arrays and rowSetSize 10, sizes 10 and 0 are accepted and 20 throws.
		if (rows != 0 && rows != rowSetSize && hasBindings())
			throw OPLMessage.makeExceptionV(OPLMessage.err_Could_not_call_XX_when_the_rowset_has_a_binding_data, "'setFetchSize()'");
		// 0 restores the rowset size.
		fetchSize = rows == 0 ? rowSetSize : rows;
	}

	public int getFetchSize() throws SQLException {
		check_open();
		return fetchSize;
	}

	public int getType() throws SQLException {
		check_open();
		return rsType;
	}

	public int getConcurrency() throws SQLException {
		check_open();
		return rsConcurrency;
	}

	public Statement getStatement() throws SQLException {
		check_open();
		return stmt;
	}

	public int getHoldability() throws SQLException {
		check_open();
		// The statement's holdability comes first; results without a statement ask the connection.
		if (stmt != null)
			return stmt.rsHoldability;
		try {
			return conn.getHoldability();
		}
		catch (Exception e) {
			// A failing connection call gives CLOSE_CURSORS_AT_COMMIT.
			return ResultSet.CLOSE_CURSORS_AT_COMMIT;
		}
	}

	public boolean isClosed() throws SQLException {
		return isClosed;
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: getters by index

	public synchronized String getString(int columnIndex) throws SQLException {
		// toStr gives a catalog type column its mapped JDBC code as text.
		return toStr(getVar(columnIndex), columnIndex);
	}

	public synchronized boolean getBoolean(int columnIndex) throws SQLException {
		OPLVar var = getVar(columnIndex);
		return var != null && var.getBoolean();
	}

	/**
	 * Narrowed from int with a plain cast, so out-of-range values wrap instead of failing.
	 */
	public byte getByte(int columnIndex) throws SQLException {
		return (byte) getInt(columnIndex);
	}

	/**
	 * The cast wraps: 70000 comes back as 4464.
	 */
	public short getShort(int columnIndex) throws SQLException {
		return (short) getInt(columnIndex);
	}

	public synchronized int getInt(int columnIndex) throws SQLException {
		return toInt(getVar(columnIndex), columnIndex);
	}

	public synchronized long getLong(int columnIndex) throws SQLException {
		return toLong(getVar(columnIndex), columnIndex);
	}

	public synchronized float getFloat(int columnIndex) throws SQLException {
		return toFloat(getVar(columnIndex), columnIndex);
	}

	public synchronized double getDouble(int columnIndex) throws SQLException {
		return toDouble(getVar(columnIndex), columnIndex);
	}

	@SuppressWarnings("deprecation")
	public synchronized BigDecimal getBigDecimal(int columnIndex, int scale) throws SQLException {
		BigDecimal val = getBigDecimal(columnIndex);
		// HALF_EVEN: 2.345 at scale 2 gives 2.34 and 2.355 gives 2.36.
		return val != null ? val.setScale(scale, RoundingMode.HALF_EVEN) : null;
	}

	public synchronized BigDecimal getBigDecimal(int columnIndex) throws SQLException {
		return toBigDecimal(getVar(columnIndex), columnIndex);
	}

	public synchronized byte[] getBytes(int columnIndex) throws SQLException {
		OPLVar var = getVar(columnIndex);
		return var != null ? var.getBytes() : null;
	}

	public synchronized Date getDate(int columnIndex) throws SQLException {
		OPLVar var = getVar(columnIndex);
		return var != null ? var.getDate() : null;
	}

	public synchronized Time getTime(int columnIndex) throws SQLException {
		OPLVar var = getVar(columnIndex);
		return var != null ? var.getTime() : null;
	}

	public synchronized Timestamp getTimestamp(int columnIndex) throws SQLException {
		OPLVar var = getVar(columnIndex);
		return var != null ? var.getTimestamp() : null;
	}

	// The date and time fields of d in calendar from, read in the time zone of calendar cal
	static long inCalendar(java.util.Date d, Calendar from, Calendar cal) {
		// Reads the wall-clock fields of d in from's zone and rebuilds the same fields in cal's
		// zone; 10:00 in a UTC+1 default zone becomes the instant of 10:00 UTC, one hour later.
		Calendar local = (Calendar) from.clone();
		local.setTime(d);
		Calendar c = (Calendar) cal.clone();
		// clear() removes cal's own date and time, so none of its fields survive into the result.
		c.clear();
		// The era is carried over, so years before year 1 keep their era.
		c.set(Calendar.ERA, local.get(Calendar.ERA));
		c.set(local.get(Calendar.YEAR), local.get(Calendar.MONTH), local.get(Calendar.DAY_OF_MONTH),
			local.get(Calendar.HOUR_OF_DAY), local.get(Calendar.MINUTE), local.get(Calendar.SECOND));
		// Milliseconds are set separately because the six-field set leaves them out.
		c.set(Calendar.MILLISECOND, local.get(Calendar.MILLISECOND));
		return c.getTimeInMillis();
	}

	public synchronized Date getDate(int columnIndex, Calendar cal) throws SQLException {
		Date val = getDate(columnIndex);
		if (val == null || cal == null)
			return val;
		// The driver's value is read as wall-clock time in the default calendar.
		return new Date(inCalendar(val, Calendar.getInstance(), cal));
	}

	public synchronized Time getTime(int columnIndex, Calendar cal) throws SQLException {
		Time val = getTime(columnIndex);
		if (val == null || cal == null)
			return val;
		return new Time(inCalendar(val, Calendar.getInstance(), cal));
	}

	public synchronized Timestamp getTimestamp(int columnIndex, Calendar cal) throws SQLException {
		Timestamp val = getTimestamp(columnIndex);
		if (val == null || cal == null)
			return val;
		// Nanos are saved and put back, since the rebuilt instant keeps only milliseconds.
		int nanos = val.getNanos();
		Timestamp ts = new Timestamp(inCalendar(val, Calendar.getInstance(), cal));
		ts.setNanos(nanos);
		return ts;
	}

	public synchronized Object getObject(int columnIndex) throws SQLException {
		return toObject(getVar(columnIndex), columnIndex);
	}

	public Object getObject(int columnIndex, Map<String, Class<?>> map) throws SQLException {
		// the type map is not used: there are no user-defined types
		return getObject(columnIndex);
	}

	public synchronized <T> T getObject(int columnIndex, Class<T> type) throws SQLException {
		Object val = getObject(columnIndex);
		// No conversion happens: the value must already be of the class asked for, so asking Long
		// of an INTEGER column throws.
		if (val != null && !type.isInstance(val))
			throw OPLMessage.makeExceptionV(OPLMessage.err_Could_not_convert_value_of_field_to_XX, "'" + type.getName() + "'");
		return type.cast(val);
	}

	public URL getURL(int columnIndex) throws SQLException {
		String val = getString(columnIndex);
		if (val == null)
			return null;
		try {
			// A text that is no valid URL becomes an SQLException.
			return new URL(val);
		}
		catch (MalformedURLException e) {
			throw OPLMessage.makeException(e);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Streams and LOBs

	private static SQLException streamError(Exception e) {
		// SQLExceptions pass through unchanged; IOExceptions and others are wrapped.
		if (e instanceof SQLException)
			return (SQLException) e;
		return OPLMessage.makeException(e);
	}

	// The column's value as one of the factory's streams: 1 ascii, 2 unicode, 3 binary, 4 character
	private Object stream(int columnIndex, int streamKind) throws SQLException {
		// getFactory does the row and NULL checks and sets wasNull, so a NULL value returns null
		// with no stream.
		OPLInputStreamFactory f = getFactory(columnIndex);
		if (f == null)
			return null;
		try {
			switch (streamKind) {
			case 1:		return f.getAsciiStream();
			case 2:		return f.getUnicodeStream();
			case 3:		return f.getBinaryStream();
			default:	return f.getCharacterStream();
			}
		}
		catch (Exception e) {
			throw streamError(e);
		}
	}

	public synchronized InputStream getAsciiStream(int columnIndex) throws SQLException {
		return (InputStream) stream(columnIndex, 1);
	}

	@SuppressWarnings("deprecation")
	public synchronized InputStream getUnicodeStream(int columnIndex) throws SQLException {
		return (InputStream) stream(columnIndex, 2);
	}

	public synchronized InputStream getBinaryStream(int columnIndex) throws SQLException {
		return (InputStream) stream(columnIndex, 3);
	}

	public synchronized Reader getCharacterStream(int columnIndex) throws SQLException {
		return (Reader) stream(columnIndex, 4);
	}

	public synchronized Blob getBlob(int columnIndex) throws SQLException {
		// Read through the binary stream, so a deferred cell comes from the agent in chunks and is
		// collected whole.
		InputStream in = getBinaryStream(columnIndex);
		if (in == null)
			return null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			// read gives -1 at the end; with an 8192-byte buffer it never returns 0 before then.
			for (int n; (n = in.read(buf)) > 0;)
				out.write(buf, 0, n);
			in.close();
			return new OPLHeapBlob(out.toByteArray());
		}
		catch (IOException e) {
			// Stream failures, a stale deferred stream included, are reported as a long-data
			// storage error.
			throw OPLMessage.makeException(OPLMessage.err_Error_in_storage_of_long_datatype, e);
		}
	}

	public synchronized Clob getClob(int columnIndex) throws SQLException {
		// Read through getCharacterStream, so the text is decoded as the factory chooses by fetch
		// type.
		Reader in = getCharacterStream(columnIndex);
		if (in == null)
			return null;
		try {
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[8192];
			for (int n; (n = in.read(buf)) > 0;)
				sb.append(buf, 0, n);
			in.close();
			return new OPLHeapClob(sb.toString());
		}
		catch (IOException e) {
			throw OPLMessage.makeException(OPLMessage.err_Error_in_storage_of_long_datatype, e);
		}
	}

	public Ref getRef(int columnIndex) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getRef()'");
	}

	public Array getArray(int columnIndex) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getArray()'");
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: getters by label

	public String getString(String columnLabel) throws SQLException {
		// Each label getter resolves the label with findColumn first, so an unknown label throws
		// before any value is read.
		return getString(findColumn(columnLabel));
	}

	public boolean getBoolean(String columnLabel) throws SQLException {
		return getBoolean(findColumn(columnLabel));
	}

	public byte getByte(String columnLabel) throws SQLException {
		return getByte(findColumn(columnLabel));
	}

	public short getShort(String columnLabel) throws SQLException {
		return getShort(findColumn(columnLabel));
	}

	public int getInt(String columnLabel) throws SQLException {
		return getInt(findColumn(columnLabel));
	}

	public long getLong(String columnLabel) throws SQLException {
		return getLong(findColumn(columnLabel));
	}

	public float getFloat(String columnLabel) throws SQLException {
		return getFloat(findColumn(columnLabel));
	}

	public double getDouble(String columnLabel) throws SQLException {
		return getDouble(findColumn(columnLabel));
	}

	@SuppressWarnings("deprecation")
	public BigDecimal getBigDecimal(String columnLabel, int scale) throws SQLException {
		return getBigDecimal(findColumn(columnLabel), scale);
	}

	public BigDecimal getBigDecimal(String columnLabel) throws SQLException {
		return getBigDecimal(findColumn(columnLabel));
	}

	public byte[] getBytes(String columnLabel) throws SQLException {
		return getBytes(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel) throws SQLException {
		return getDate(findColumn(columnLabel));
	}

	public Time getTime(String columnLabel) throws SQLException {
		return getTime(findColumn(columnLabel));
	}

	public Timestamp getTimestamp(String columnLabel) throws SQLException {
		return getTimestamp(findColumn(columnLabel));
	}

	public Date getDate(String columnLabel, Calendar cal) throws SQLException {
		return getDate(findColumn(columnLabel), cal);
	}

	public Time getTime(String columnLabel, Calendar cal) throws SQLException {
		return getTime(findColumn(columnLabel), cal);
	}

	public Timestamp getTimestamp(String columnLabel, Calendar cal) throws SQLException {
		return getTimestamp(findColumn(columnLabel), cal);
	}

	public InputStream getAsciiStream(String columnLabel) throws SQLException {
		return getAsciiStream(findColumn(columnLabel));
	}

	@SuppressWarnings("deprecation")
	public InputStream getUnicodeStream(String columnLabel) throws SQLException {
		return getUnicodeStream(findColumn(columnLabel));
	}

	public InputStream getBinaryStream(String columnLabel) throws SQLException {
		return getBinaryStream(findColumn(columnLabel));
	}

	public Reader getCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel) throws SQLException {
		return getObject(findColumn(columnLabel));
	}

	public Object getObject(String columnLabel, Map<String, Class<?>> map) throws SQLException {
		return getObject(findColumn(columnLabel), map);
	}

	public <T> T getObject(String columnLabel, Class<T> type) throws SQLException {
		return getObject(findColumn(columnLabel), type);
	}

	public Ref getRef(String columnLabel) throws SQLException {
		return getRef(findColumn(columnLabel));
	}

	public Blob getBlob(String columnLabel) throws SQLException {
		return getBlob(findColumn(columnLabel));
	}

	public Clob getClob(String columnLabel) throws SQLException {
		return getClob(findColumn(columnLabel));
	}

	public Array getArray(String columnLabel) throws SQLException {
		return getArray(findColumn(columnLabel));
	}

	public URL getURL(String columnLabel) throws SQLException {
		return getURL(findColumn(columnLabel));
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: row changes

	public synchronized boolean rowUpdated() throws SQLException {
		check_open();
		// Reads the status merged from setpos or set by this class; the insert row never counts.
		return pos == POS_ON && !onInsertRow && status(curRow) == ST_UPDATED;
	}

	public synchronized boolean rowInserted() throws SQLException {
		check_open();
		return pos == POS_ON && !onInsertRow && status(curRow) == ST_ADDED;
	}

	public synchronized boolean rowDeleted() throws SQLException {
		check_open();
		return pos == POS_ON && !onInsertRow && status(curRow) == ST_DELETED;
	}

	public synchronized void insertRow() throws SQLException {
		check_updatable("'insertRow()'");
		// insertRow works only while the cursor is on the insert row.
		if (!onInsertRow)
			throw OPLMessage.makeExceptionV(OPLMessage.err_XX_was_called_when_the_insert_row_is_off, "'insertRow()'");
		// An insert without any updateXxx call still sends a row of all NULL cells.
		prepareUpdRow();
		// The new row goes after the current one while the server holds this rowset; otherwise row
		// 0 is sent.
		int row = (pos == POS_ON && rowset != null && inSync) ? curRow + 1 : 0;
		setposRaw(row, SP_ADD, LOCK_NO_CHANGE, updRow, "'insertRow()'");
		// the insert row starts empty again
		clearPending();
	}

	public synchronized void updateRow() throws SQLException {
		check_updatable("'updateRow()'");
		check_notInsertRow("'updateRow()'");
		check_row();
		int r = curRow;
		// Built before the send, so deferred cells are read while the server is still on the row.
		Dataset data = rowData(r);
		try {
			sendUpdate(r, data, "'updateRow()'");
		}
		finally {
			// Closed even when the send fails; the pending values are kept then, since
			// finishUpdate is not reached.
			data.close();
		}
		// Clears the pending row and then refetches or refills the bound arrays.
		finishUpdate(r, r + 1);
	}

	public synchronized void deleteRow() throws SQLException {
		check_updatable("'deleteRow()'");
		check_notInsertRow("'deleteRow()'");
		check_row();
		int r = curRow;
		// The server statuses are merged first, then the row is marked deleted whatever they said.
		short[] st = setposRaw(r + 1, SP_DELETE, LOCK_NO_CHANGE, null, "'deleteRow()'");
		mergeStatus(r + 1, st);
		// The row stays in the rowset: the cursor does not move and rowDeleted reports it.
		setStatus(r, ST_DELETED);
		clearPending();
	}

	public synchronized void refreshRow() throws SQLException {
		check_scroll("'refreshRow()'");
		check_notInsertRow("'refreshRow()'");
		check_row();
		clearPending();
		// Only an updatable cursor asks the server to refresh the row; the rowset is fetched again
		// either way.
		if (rsConcurrency == ResultSet.CONCUR_UPDATABLE)
			setposRaw(curRow + 1, SP_REFRESH, LOCK_NO_CHANGE, null, "'refreshRow()'");
		refetchCurrent();
	}

	public synchronized void cancelRowUpdates() throws SQLException {
		check_updatable("'cancelRowUpdates()'");
		check_notInsertRow("'cancelRowUpdates()'");
		// Only the pending values are dropped; nothing is sent to the server.
		clearPending();
	}

	public synchronized void moveToInsertRow() throws SQLException {
		check_updatable("'moveToInsertRow()'");
		// Pending updates of the current row are dropped, and the insert row then starts with all
		// cells NULL.
		clearPending();
		onInsertRow = true;
		prepareUpdRow();
	}

	public synchronized void moveToCurrentRow() throws SQLException {
		check_updatable("'moveToCurrentRow()'");
		// Off the insert row nothing happens, so pending updates of the current row stay.
		if (onInsertRow) {
			clearPending();
			onInsertRow = false;
		}
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: updaters by index

	public synchronized void updateNull(int columnIndex) throws SQLException {
		updVar(columnIndex, "'updateNull()'").setNull();
	}

	public synchronized void updateBoolean(int columnIndex, boolean x) throws SQLException {
		updVar(columnIndex, "'updateBoolean()'").setBoolean(x);
	}

	public synchronized void updateByte(int columnIndex, byte x) throws SQLException {
		// byte and short widen to int, so the cell gets the same setInt call as updateInt.
		updVar(columnIndex, "'updateByte()'").setInt(x);
	}

	public synchronized void updateShort(int columnIndex, short x) throws SQLException {
		updVar(columnIndex, "'updateShort()'").setInt(x);
	}

	public synchronized void updateInt(int columnIndex, int x) throws SQLException {
		updVar(columnIndex, "'updateInt()'").setInt(x);
	}

	public synchronized void updateLong(int columnIndex, long x) throws SQLException {
		updVar(columnIndex, "'updateLong()'").setLong(x);
	}

	public synchronized void updateFloat(int columnIndex, float x) throws SQLException {
		updVar(columnIndex, "'updateFloat()'").setFloat(x);
	}

	public synchronized void updateDouble(int columnIndex, double x) throws SQLException {
		updVar(columnIndex, "'updateDouble()'").setDouble(x);
	}

	public synchronized void updateBigDecimal(int columnIndex, BigDecimal x) throws SQLException {
		updVar(columnIndex, "'updateBigDecimal()'").setBigDecimal(x);
	}

	public synchronized void updateString(int columnIndex, String x) throws SQLException {
		updVar(columnIndex, "'updateString()'").setString(x);
	}

	public synchronized void updateBytes(int columnIndex, byte[] x) throws SQLException {
		updVar(columnIndex, "'updateBytes()'").setBytes(x);
	}

	public synchronized void updateDate(int columnIndex, Date x) throws SQLException {
		updVar(columnIndex, "'updateDate()'").setDate(x);
	}

	public synchronized void updateTime(int columnIndex, Time x) throws SQLException {
		updVar(columnIndex, "'updateTime()'").setTime(x);
	}

	public synchronized void updateTimestamp(int columnIndex, Timestamp x) throws SQLException {
		updVar(columnIndex, "'updateTimestamp()'").setTimestamp(x);
	}

	public synchronized void updateAsciiStream(int columnIndex, InputStream x, int length) throws SQLException {
		OPLVar var = updVar(columnIndex, "'updateAsciiStream()'");
		// A null stream sets NULL instead of being passed to the cell.
		if (x == null)
			var.setNull();
		else
			var.setAsciiStream(x, length);
	}

	public synchronized void updateBinaryStream(int columnIndex, InputStream x, int length) throws SQLException {
		OPLVar var = updVar(columnIndex, "'updateBinaryStream()'");
		if (x == null)
			var.setNull();
		else
			var.setBinaryStream(x, length);
	}

	public synchronized void updateCharacterStream(int columnIndex, Reader x, int length) throws SQLException {
		OPLVar var = updVar(columnIndex, "'updateCharacterStream()'");
		if (x == null)
			var.setNull();
		else
			var.setCharacterStream(x, length);
	}

	public synchronized void updateObject(int columnIndex, Object x, int scaleOrLength) throws SQLException {
		// A BigDecimal is rescaled before it is stored: 1.235 at scale 2 becomes 1.24.
		if (x instanceof BigDecimal)
			x = ((BigDecimal) x).setScale(scaleOrLength, RoundingMode.HALF_EVEN);
		else if (x instanceof InputStream) {
			// Streams and readers take scaleOrLength as their length.
			updateBinaryStream(columnIndex, (InputStream) x, scaleOrLength);
			return;
		}
		else if (x instanceof Reader) {
			updateCharacterStream(columnIndex, (Reader) x, scaleOrLength);
			return;
		}
		updateObject(columnIndex, x);
	}

	public synchronized void updateObject(int columnIndex, Object x) throws SQLException {
		setObject(updVar(columnIndex, "'updateObject()'"), x);
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		// The target SQL type is not used; the value's Java class decides the conversion.
		updateObject(columnIndex, x, scaleOrLength);
	}

	public void updateObject(int columnIndex, Object x, SQLType targetSqlType) throws SQLException {
		updateObject(columnIndex, x);
	}

	public synchronized void updateBlob(int columnIndex, Blob x) throws SQLException {
		OPLVar var = updVar(columnIndex, "'updateBlob()'");
		if (x == null)
			var.setNull();
		else
			var.setBlob(x);
	}

	public synchronized void updateClob(int columnIndex, Clob x) throws SQLException {
		OPLVar var = updVar(columnIndex, "'updateClob()'");
		if (x == null)
			var.setNull();
		else
			var.setClob(x);
	}

	public void updateRef(int columnIndex, Ref x) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'updateRef()'");
	}

	public void updateArray(int columnIndex, Array x) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'updateArray()'");
	}

	// ---------------------------------------------------------------------------------------
	// java.sql.ResultSet: updaters by label

	public void updateNull(String columnLabel) throws SQLException {
		// The label forms of the updaters map to the index forms through findColumn, so an unknown
		// label throws before any pending row is made.
		updateNull(findColumn(columnLabel));
	}

	public void updateBoolean(String columnLabel, boolean x) throws SQLException {
		updateBoolean(findColumn(columnLabel), x);
	}

	public void updateByte(String columnLabel, byte x) throws SQLException {
		updateByte(findColumn(columnLabel), x);
	}

	public void updateShort(String columnLabel, short x) throws SQLException {
		updateShort(findColumn(columnLabel), x);
	}

	public void updateInt(String columnLabel, int x) throws SQLException {
		updateInt(findColumn(columnLabel), x);
	}

	public void updateLong(String columnLabel, long x) throws SQLException {
		updateLong(findColumn(columnLabel), x);
	}

	public void updateFloat(String columnLabel, float x) throws SQLException {
		updateFloat(findColumn(columnLabel), x);
	}

	public void updateDouble(String columnLabel, double x) throws SQLException {
		updateDouble(findColumn(columnLabel), x);
	}

	public void updateBigDecimal(String columnLabel, BigDecimal x) throws SQLException {
		updateBigDecimal(findColumn(columnLabel), x);
	}

	public void updateString(String columnLabel, String x) throws SQLException {
		updateString(findColumn(columnLabel), x);
	}

	public void updateBytes(String columnLabel, byte[] x) throws SQLException {
		updateBytes(findColumn(columnLabel), x);
	}

	public void updateDate(String columnLabel, Date x) throws SQLException {
		updateDate(findColumn(columnLabel), x);
	}

	public void updateTime(String columnLabel, Time x) throws SQLException {
		updateTime(findColumn(columnLabel), x);
	}

	public void updateTimestamp(String columnLabel, Timestamp x) throws SQLException {
		updateTimestamp(findColumn(columnLabel), x);
	}

	public void updateAsciiStream(String columnLabel, InputStream x, int length) throws SQLException {
		updateAsciiStream(findColumn(columnLabel), x, length);
	}

	public void updateBinaryStream(String columnLabel, InputStream x, int length) throws SQLException {
		updateBinaryStream(findColumn(columnLabel), x, length);
	}

	public void updateCharacterStream(String columnLabel, Reader reader, int length) throws SQLException {
		updateCharacterStream(findColumn(columnLabel), reader, length);
	}

	public void updateObject(String columnLabel, Object x, int scaleOrLength) throws SQLException {
		updateObject(findColumn(columnLabel), x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x) throws SQLException {
		updateObject(findColumn(columnLabel), x);
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType, int scaleOrLength) throws SQLException {
		updateObject(findColumn(columnLabel), x, scaleOrLength);
	}

	public void updateObject(String columnLabel, Object x, SQLType targetSqlType) throws SQLException {
		updateObject(findColumn(columnLabel), x);
	}

	public void updateBlob(String columnLabel, Blob x) throws SQLException {
		updateBlob(findColumn(columnLabel), x);
	}

	public void updateClob(String columnLabel, Clob x) throws SQLException {
		updateClob(findColumn(columnLabel), x);
	}

	public void updateRef(String columnLabel, Ref x) throws SQLException {
		updateRef(findColumn(columnLabel), x);
	}

	public void updateArray(String columnLabel, Array x) throws SQLException {
		updateArray(findColumn(columnLabel), x);
	}

	// ---------------------------------------------------------------------------------------
	// JDBC 4 additions

	private static int checkedLength(long length) throws SQLException {
		// The update paths take int lengths; a longer length is refused rather than truncated.
		if (length > Integer.MAX_VALUE)
			throw OPLMessage.makeException(OPLMessage.err_Bad_length_of_InputStream_parameter);
		return (int) length;
	}

	public RowId getRowId(int columnIndex) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getRowId()'");
	}

	public RowId getRowId(String columnLabel) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getRowId()'");
	}

	public void updateRowId(int columnIndex, RowId x) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'updateRowId()'");
	}

	public void updateRowId(String columnLabel, RowId x) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'updateRowId()'");
	}

	public void updateNString(int columnIndex, String nString) throws SQLException {
		// The national-character forms share the plain string and character paths.
		updateString(columnIndex, nString);
	}

	public void updateNString(String columnLabel, String nString) throws SQLException {
		updateString(columnLabel, nString);
	}

	public void updateNClob(int columnIndex, NClob nClob) throws SQLException {
		updateClob(columnIndex, nClob);
	}

	public void updateNClob(String columnLabel, NClob nClob) throws SQLException {
		updateClob(columnLabel, nClob);
	}

	public NClob getNClob(int columnIndex) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getNClob()'");
	}

	public NClob getNClob(String columnLabel) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getNClob()'");
	}

	public SQLXML getSQLXML(int columnIndex) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getSQLXML()'");
	}

	public SQLXML getSQLXML(String columnLabel) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'getSQLXML()'");
	}

	public void updateSQLXML(int columnIndex, SQLXML xmlObject) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'updateSQLXML()'");
	}

	public void updateSQLXML(String columnLabel, SQLXML xmlObject) throws SQLException {
		throw OPLMessage.makeExceptionV(OPLMessage.err_Method_XX_not_yet_implemented, "'updateSQLXML()'");
	}

	public String getNString(int columnIndex) throws SQLException {
		return getString(columnIndex);
	}

	public String getNString(String columnLabel) throws SQLException {
		return getString(columnLabel);
	}

	public Reader getNCharacterStream(int columnIndex) throws SQLException {
		return getCharacterStream(columnIndex);
	}

	public Reader getNCharacterStream(String columnLabel) throws SQLException {
		return getCharacterStream(columnLabel);
	}

	public void updateNCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		updateCharacterStream(columnIndex, x, checkedLength(length));
	}

	public void updateNCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		updateCharacterStream(columnLabel, reader, checkedLength(length));
	}

	public void updateAsciiStream(int columnIndex, InputStream x, long length) throws SQLException {
		updateAsciiStream(columnIndex, x, checkedLength(length));
	}

	public void updateBinaryStream(int columnIndex, InputStream x, long length) throws SQLException {
		updateBinaryStream(columnIndex, x, checkedLength(length));
	}

	public void updateCharacterStream(int columnIndex, Reader x, long length) throws SQLException {
		updateCharacterStream(columnIndex, x, checkedLength(length));
	}

	public void updateAsciiStream(String columnLabel, InputStream x, long length) throws SQLException {
		updateAsciiStream(columnLabel, x, checkedLength(length));
	}

	public void updateBinaryStream(String columnLabel, InputStream x, long length) throws SQLException {
		updateBinaryStream(columnLabel, x, checkedLength(length));
	}

	public void updateCharacterStream(String columnLabel, Reader reader, long length) throws SQLException {
		updateCharacterStream(columnLabel, reader, checkedLength(length));
	}

	public void updateBlob(int columnIndex, InputStream inputStream, long length) throws SQLException {
		// A Blob given as a stream is stored through the binary stream update, with the length
		// checked first.
		updateBinaryStream(columnIndex, inputStream, checkedLength(length));
	}

	public void updateBlob(String columnLabel, InputStream inputStream, long length) throws SQLException {
		updateBinaryStream(columnLabel, inputStream, checkedLength(length));
	}

	public void updateClob(int columnIndex, Reader reader, long length) throws SQLException {
		updateCharacterStream(columnIndex, reader, checkedLength(length));
	}

	public void updateClob(String columnLabel, Reader reader, long length) throws SQLException {
		updateCharacterStream(columnLabel, reader, checkedLength(length));
	}

	public void updateNClob(int columnIndex, Reader reader, long length) throws SQLException {
		updateCharacterStream(columnIndex, reader, checkedLength(length));
	}

	public void updateNClob(String columnLabel, Reader reader, long length) throws SQLException {
		updateCharacterStream(columnLabel, reader, checkedLength(length));
	}

	public void updateNCharacterStream(int columnIndex, Reader x) throws SQLException {
		// Without a length, -1 is passed on to the cell's stream setter unchanged.
		updateCharacterStream(columnIndex, x, -1);
	}

	public void updateNCharacterStream(String columnLabel, Reader reader) throws SQLException {
		updateCharacterStream(columnLabel, reader, -1);
	}

	public void updateAsciiStream(int columnIndex, InputStream x) throws SQLException {
		updateAsciiStream(columnIndex, x, -1);
	}

	public void updateBinaryStream(int columnIndex, InputStream x) throws SQLException {
		updateBinaryStream(columnIndex, x, -1);
	}

	public void updateCharacterStream(int columnIndex, Reader x) throws SQLException {
		updateCharacterStream(columnIndex, x, -1);
	}

	public void updateAsciiStream(String columnLabel, InputStream x) throws SQLException {
		updateAsciiStream(columnLabel, x, -1);
	}

	public void updateBinaryStream(String columnLabel, InputStream x) throws SQLException {
		updateBinaryStream(columnLabel, x, -1);
	}

	public void updateCharacterStream(String columnLabel, Reader reader) throws SQLException {
		updateCharacterStream(columnLabel, reader, -1);
	}

	public void updateBlob(int columnIndex, InputStream inputStream) throws SQLException {
		updateBinaryStream(columnIndex, inputStream, -1);
	}

	public void updateBlob(String columnLabel, InputStream inputStream) throws SQLException {
		updateBinaryStream(columnLabel, inputStream, -1);
	}

	public void updateClob(int columnIndex, Reader reader) throws SQLException {
		updateCharacterStream(columnIndex, reader, -1);
	}

	public void updateClob(String columnLabel, Reader reader) throws SQLException {
		updateCharacterStream(columnLabel, reader, -1);
	}

	public void updateNClob(int columnIndex, Reader reader) throws SQLException {
		updateCharacterStream(columnIndex, reader, -1);
	}

	public void updateNClob(String columnLabel, Reader reader) throws SQLException {
		updateCharacterStream(columnLabel, reader, -1);
	}

	public <T> T unwrap(Class<T> iface) throws SQLException {
		// Only this object itself can be unwrapped; any other interface throws.
		if (iface != null && iface.isInstance(this))
			return iface.cast(this);
		throw OPLMessage.makeExceptionV(OPLMessage.err_XX_has_an_invalid_value, "'iface'");
	}

	public boolean isWrapperFor(Class<?> iface) throws SQLException {
		return iface != null && iface.isInstance(this);
	}

	// ---------------------------------------------------------------------------------------
	// openlink.sql.RowSet

	public synchronized void bindColumn(int columnIndex, Object object) throws SQLException {
		check_open();
		// A null array is refused, since its class decides the conversion.
		if (object == null)
			throw OPLMessage.makeException(OPLMessage.err_bindColumn_unsupports_a_null_dataArray);
		if (!isBindable(object.getClass()))
			throw OPLMessage.makeException(OPLMessage.err_bindColumn_unsupports_class);
		// With rowSetSize 10 a 10-element array binds and an 11-element one is refused.
		if (java.lang.reflect.Array.getLength(object) > rowSetSize)
			throw OPLMessage.makeException(OPLMessage.err_bindColumn_unsupports_the_length_of_array_more_than_size_of_rowset);
		// Called for its range check; the array is kept in slot columnIndex - 1 by result
		// numbering.
		meta.check_index(columnIndex);
		// Both arrays are sized once, to the result's column count.
		if (bound == null) {
			int n = meta.getColumnCount();
			bound = new Object[n];
			boundSnap = new Object[n];
		}
		bound[columnIndex - 1] = object;
		// Filled at once from the current rowset, so the binding takes effect without a new fetch
		// and its snapshot is taken.
		fillBound(columnIndex);
	}

	public boolean prior() throws SQLException {
		return previous();
	}

	public boolean moveAbsolute(int rowNum) throws SQLException {
		return absolute(rowNum);
	}

	public boolean moveRelative(int rows) throws SQLException {
		return relative(rows);
	}

	public synchronized boolean usingBookmarks() throws SQLException {
		check_open();
		if (hStmt == 0)
			return false;
		// A non-zero option value means bookmarks are on.
		return OPLUtility.getIntegerInfo(server, hStmt, OPT_USE_BOOKMARKS) != 0;
	}

	public synchronized int getBookmark() throws SQLException {
		check_open();
		check_notInsertRow("'getBookmark()'");
		check_row();
		// The bookmark is the absolute row number: rsStart 21 and curRow 4 give 25, the value
		// setBookmark fetches with.
		return getStart() + curRow;
	}

	public synchronized boolean setBookmark(int bookmark) throws SQLException {
		check_scroll("'setBookmark()'");
		leaveRow();
		// The bookmark is the offset of the bookmark fetch and also becomes the new rowset's
		// start.
		Xfetchres res = fetchRaw(FETCH_BOOKMARK, bookmark);
		if (install(res, bookmark)) {
			pos = POS_ON;
			curRow = 0;
			return true;
		}
		// A fetch without rows leaves the cursor after the last row.
		pos = POS_AFTER;
		return false;
	}

	public synchronized boolean lock(int rowNum) throws SQLException {
		check_rowNum(rowNum);
		// rowNum goes to setpos unchanged, 0 included, and the server statuses are not kept.
		setposRaw(rowNum, SP_POSITION, LOCK_EXCLUSIVE, null, "'lock()'");
		return true;
	}

	public synchronized boolean unlock(int rowNum) throws SQLException {
		check_rowNum(rowNum);
		setposRaw(rowNum, SP_POSITION, LOCK_UNLOCK, null, "'unlock()'");
		return true;
	}

	public synchronized boolean refresh(int rowNum) throws SQLException {
		check_scroll("'refresh()'");
		check_notInsertRow("'refresh()'");
		check_rowNum(rowNum);
		// Pending updates are dropped only when the refreshed rows include the current row.
		if (rowNum == 0 || rowNum - 1 == curRow)
			clearPending();
		short[] st = setposRaw(rowNum, SP_REFRESH, LOCK_NO_CHANGE, null, "'refresh()'");
		mergeStatus(rowNum, st);
		// Then the whole rowset is fetched again, and its statuses come from that fetch.
		refetchCurrent();
		return true;
	}

	public synchronized boolean delete(int rowNum) throws SQLException {
		check_updatable("'delete()'");
		check_notInsertRow("'delete()'");
		check_rowNum(rowNum);
		short[] st = setposRaw(rowNum, SP_DELETE, LOCK_NO_CHANGE, null, "'delete()'");
		mergeStatus(rowNum, st);
		// Row 0 marks every row deleted and drops pending updates; a single row drops them only
		// when it is the current row.
		if (rowNum == 0) {
			for (int r = 0; r < nRows; r++)
				setStatus(r, ST_DELETED);
			clearPending();
		}
		else {
			setStatus(rowNum - 1, ST_DELETED);
			if (rowNum - 1 == curRow)
				clearPending();
		}
		return true;
	}

	public synchronized boolean update(int rowNum) throws SQLException {
		check_updatable("'update()'");
		check_notInsertRow("'update()'");
		check_rowNum(rowNum);
		// Row 0 sends every row, one UPDATE each: with nRows 3, indexes 0 to 2 as setpos rows 1 to
		// 3.
		int from = rowNum == 0 ? 0 : rowNum - 1;
		int to = rowNum == 0 ? nRows : rowNum;
		for (int r = from; r < to; r++) {
			Dataset data = rowData(r);
			try {
				sendUpdate(r, data, "'update()'");
			}
			finally {
				data.close();
			}
		}
		// Run once after all the sends, so a scrollable result refetches once.
		finishUpdate(from, to);
		return true;
	}

	public synchronized boolean add(int rowNum) throws SQLException {
		check_updatable("'add()'");
		if (onInsertRow) {
			// the values of the insert row
			if (rowNum < 0 || (rowset != null && rowNum > nRows))
				throw OPLMessage.makeException(OPLMessage.err_invalidRow);
			prepareUpdRow();
			// Out of sync the server is not on this rowset, so row 0 is sent; otherwise the row
			// given, or the one after the current row.
			int row = !inSync ? 0 : rowNum > 0 ? rowNum : ((pos == POS_ON && rowset != null) ? curRow + 1 : 0);
			setposRaw(row, SP_ADD, LOCK_NO_CHANGE, updRow, "'add()'");
			// The insert row starts empty again for the next add.
			clearPending();
			return true;
		}
		// Off the insert row, add sends existing rows of the rowset as new rows, each with its
		// changed bound values and, for the current row, its pending updates.
		check_rowNum(rowNum);
		int from = rowNum == 0 ? 0 : rowNum - 1;
		int to = rowNum == 0 ? nRows : rowNum;
		for (int r = from; r < to; r++) {
			Dataset data = rowData(r);
			try {
				// Out of sync row 0 is sent instead of the row's position.
				setposRaw(inSync ? r + 1 : 0, SP_ADD, LOCK_NO_CHANGE, data, "'add()'");
			}
			finally {
				data.close();
			}
		}
		return true;
	}

	public synchronized boolean setRow(int rowNum) throws SQLException {
		check_open();
		if (pos != POS_ON || rowset == null)
			throw OPLMessage.makeException(OPLMessage.err_No_row_is_currently_available);
		// Rows are 1-based here; 0 is not accepted, unlike the other RowSet calls.
		if (rowNum < 1 || rowNum > nRows)
			throw OPLMessage.makeException(OPLMessage.err_invalidRow);
		leaveRow();
		// The server is positioned before curRow changes, so a failing setpos leaves curRow where
		// it was.
		setposRaw(rowNum, SP_POSITION, LOCK_NO_CHANGE, null, "'setRow()'");
		curRow = rowNum - 1;
		return true;
	}

	public synchronized int getRowNumber() throws SQLException {
		check_open();
		if (pos != POS_ON || onInsertRow)
			return 0;
		// 1-based within the rowset, unlike getRow: curRow 2 gives 3 whatever the rowset's start.
		return curRow + 1;
	}
}
