/*
 * Answers JDBC parameter metadata from an array of Coldesc descriptors, one per parameter in
 * statement order. Every per-parameter method takes a 1-based index, validates it with check_index
 * and reads desc at index minus one. Type queries translate driver-specific sqlType codes to
 * java.sql.Types, and the parameter mode is read from a marker at the start of the descriptor's
 * label.
 */
package openlink.jdbc3;

import java.sql.ParameterMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class OPLParameterMetaData
  implements ParameterMetaData
{
  /**
   * A null array means no parameters: the count is 0 and every indexed call throws.
   */
  protected Coldesc[] desc = null;

  private int check_index(int idx) throws SQLException {
    // With three descriptors, indexes 0 and 4 throw, while 2 is returned unchanged and used as
    // desc[1].
    if ((this.desc == null) || (idx < 1) || (idx > this.desc.length)) {
      throw OPLMessage.makeException(OPLMessage.err_Column_Index_out_of_range);
    }

    return idx;
  }

  protected OPLParameterMetaData(Coldesc[] desc)
  {
    this.desc = desc;
  }

  public int getParameterCount() throws SQLException {
    if (this.desc == null) return 0;
    return this.desc.length;
  }

  public int isNullable(int param) throws SQLException {
    // Only the low four bits of the nullable flags are reported.
    return this.desc[(check_index(param) - 1)].nullable & 0xF;
  }

  public boolean isSigned(int param) throws SQLException {
    // Numeric types, including BIT, report signed; character, binary, date/time and any other
    // codes report unsigned.
    switch (this.desc[(check_index(param) - 1)].sqlType) {
    case Types.FLOAT:
    case Types.REAL:
    case Types.DOUBLE:
    case Types.SMALLINT:
    case Types.INTEGER:
    case Types.BIGINT:
    case Types.NUMERIC:
    case Types.DECIMAL:
    case Types.TINYINT:
    case Types.BIT:
      return true;
    }
    return false;
  }

  public int getPrecision(int param) throws SQLException {
    return this.desc[(check_index(param) - 1)].precision;
  }

  public int getScale(int param) throws SQLException {
    return this.desc[(check_index(param) - 1)].scale;
  }

  public int getParameterType(int param) throws SQLException {
    int ret = this.desc[(check_index(param) - 1)].sqlType;

    // Translates the OPLResultSetMetaData codes listed below to standard java.sql.Types values,
    // while any other code is returned unchanged.
    switch (ret)
    {
    case OPLResultSetMetaData.WLONGVARCHAR:
      return Types.LONGVARCHAR;
    case OPLResultSetMetaData.ODBC_TIMESTAMP:
      return Types.TIMESTAMP;
    case OPLResultSetMetaData.ODBC_TIME:
      return Types.TIME;
    case OPLResultSetMetaData.ODBC_DATE:
      return Types.DATE;
    case OPLResultSetMetaData.WCHAR:
      return Types.CHAR;
    case OPLResultSetMetaData.WVARCHAR:
      return Types.VARCHAR;
    }

    return ret;
  }

  public String getParameterTypeName(int param) throws SQLException {
    return "";
  }

  public String getParameterClassName(int param) throws SQLException {
    // Uses the translated type, so for example a WCHAR parameter reports java.lang.String, and
    // types not listed also fall back to java.lang.String.
    switch (getParameterType(param))
    {
    case Types.LONGVARBINARY:
    case Types.VARBINARY:
    case Types.BINARY:
      return "byte[]";
    case Types.TINYINT:
    case Types.INTEGER:
    case Types.SMALLINT:
      return "java.lang.Integer";
    case Types.BIGINT:
      return "java.lang.Long";
    case Types.NUMERIC:
    case Types.DECIMAL:
      return "java.math.BigDecimal";
    case Types.FLOAT:
    case Types.REAL:
      return "java.lang.Float";
    case Types.DOUBLE:
      return "java.lang.Double";
    case Types.BIT:
      return "java.lang.Boolean";
    case Types.DATE:
      return "java.sql.Date";
    case Types.TIME:
      return "java.sql.Time";
    case Types.TIMESTAMP:
      return "java.sql.Timestamp";
    case Types.LONGVARCHAR:
    case Types.CHAR:
    case Types.VARCHAR:
      return "java.lang.String";
    }
    return "java.lang.String";
  }

  public int getParameterMode(int param) throws SQLException {
    String label = this.desc[(check_index(param) - 1)].label;

    // A label of the form "*I", "*B" or "*O" marks an in, in/out or out parameter
    if ((label != null) && (label.length() > 1)) {
      // Only the first two characters are examined, and null or one-character labels never reach
      // this point.
      char l0 = label.charAt(0);
      char l1 = label.charAt(1);

      if (l0 == '*') {
        switch (l1) {
        case 'I':
          return parameterModeIn;
        case 'B':
          return parameterModeInOut;
        case 'O':
          return parameterModeOut;
        }
      }
    }
    // Labels without the "*" marker, or with another second character, report
    // parameterModeUnknown.
    return parameterModeUnknown;
  }

  public <T> T unwrap(Class<T> iface) throws SQLException {
    // Delegates to the shared helper in OPLUtility.
    return OPLUtility.unwrap(this, iface);
  }

  public boolean isWrapperFor(Class<?> iface) throws SQLException {
    // A null interface yields false instead of throwing.
    return iface != null && iface.isInstance(this);
  }
}
