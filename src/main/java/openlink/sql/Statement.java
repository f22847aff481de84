package openlink.sql;

import java.sql.SQLException;

/**
 * Extends java.sql.Statement with the driver's cursor settings: cursor type (0 forward only,
 * 1 keyset driven, 2 dynamic, 3 static), concurrency (1 read only, 2 lock, 3 row version,
 * 4 values), keyset and rowset sizes, bookmarks, and the current result as a RowSet.
 */
public interface Statement extends java.sql.Statement
{
  // The current result as a RowSet, or null when there is none.
  public RowSet	getRowSet ()							throws SQLException;

  // Cursor settings
  public void	setConcurrency (int concurrencyType)	throws SQLException;
  /**
   * cursorModel takes the cursor type codes of the class comment and concurrencyType takes the
   * concurrency codes. Both are plain ints and their ranges overlap, so passing one kind for the
   * other still compiles.
   */
  public void	setCursorType (int cursorModel)			throws SQLException;
  public void	setKeySetSize (int ksSize)				throws SQLException;
  public void	setRowSetSize (int size)				throws SQLException;

  public int	getConcurrency ()						throws SQLException;
  public int	getCursorType ()						throws SQLException;
  public int	getKeySetSize ()						throws SQLException;
  public int	getRowSetSize ()						throws SQLException;

  // Bookmarks
  public void	useBookmarks (boolean useBookmarks)		throws SQLException;
}
