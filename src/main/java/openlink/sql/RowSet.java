package openlink.sql;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Extends ResultSet, so callers can treat a RowSet as a ResultSet, and the extra cursor, bookmark,
 * lock and row calls below must also be implemented.
 */
public interface RowSet extends ResultSet
{
  // Bind columns for getXXX functions.
  public void	bindColumn (int columnIndex, Object object) throws SQLException;
	
  // Cursor movenet functions
  public boolean	next ()						throws SQLException;
  public boolean	prior ()					throws SQLException;
  public boolean	first ()					throws SQLException;
  public boolean	last ()						throws SQLException;
  /**
   * An absolute move takes a row number, a relative move the number of rows to move by; each
   * reports through its boolean result rather than only by throwing.
   */
  public boolean	moveAbsolute (int rowNum)	throws SQLException;
  public boolean	moveRelative (int rows)		throws SQLException;

  // Bookmarking
  public boolean usingBookmarks ()			 		throws SQLException;
  public int getBookmark ()				 			throws SQLException;
  /**
   * Bookmarks are plain ints here, as returned by getBookmark.
   */
  public boolean setBookmark (int bookmark)			throws SQLException;

  // Row locks
  public boolean	lock (int rowNum)			throws SQLException;
  public boolean	unlock (int rowNum)			throws SQLException;

  // Row manipulations functions.
  public boolean	refresh (int rowNum)		throws SQLException;
  public boolean	delete (int rowNum)			throws SQLException;
  public boolean	update (int rowNum)			throws SQLException;
  public boolean	add (int rowNum)			throws SQLException;
  public boolean	setRow (int rowNum)			throws SQLException;

  public int	getRowNumber ()					throws SQLException;
}
