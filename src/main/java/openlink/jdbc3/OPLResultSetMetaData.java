/*
 * Answers JDBC column-metadata queries from an array of Coldesc entries, plus optional extra
 * pseudo columns from a second array. check_index_meta turns a 1-based column number into its
 * descriptor: through redirectCols when set, from pseudoDesc from firstPseudoCol on, otherwise
 * from desc directly. Out-of-range numbers throw. The nullable field packs two values, nullability
 * in its low 4 bits and an updatability code above them. Wide and ODBC date/time codes are mapped
 * to their java.sql.Types values for callers.
 */
package openlink.jdbc3;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Types;

public class OPLResultSetMetaData implements ResultSetMetaData
{

    /**
     * Descriptions of the real columns; index 0 is column 1.
     */
    protected Coldesc[] desc;
    /**
     * When set, visible column n is described by desc[redirectCols[n - 1] - 1], and the column
     * count is this array's length.
     */
    private int[] redirectCols;
    /**
     * 1-based number of the first pseudo column, or -1 when there are none.
     */
    private int firstPseudoCol = -1;
    private Coldesc[] pseudoDesc;
    /**
     * Number of pseudo columns; stays 0 with the one-argument constructor.
     */
    private int add_cols;

    /**
     * Returns the 1-based desc index for a column, or -1 for a pseudo column; with redirectCols
     * {3, 1}, column 1 gives 3.
     */
    protected int
    check_index (int column) throws SQLException
    {
        if (desc == null || column < 1 ||
                column > desc.length + add_cols ||
                (redirectCols != null && column > redirectCols.length))
            throw OPLMessage.makeException (OPLMessage.err_Column_Index_out_of_range);

        if (redirectCols != null)
            return redirectCols[column - 1];

        if (firstPseudoCol != -1 && column >= firstPseudoCol)
            return -1;
        else
            return column;
    }

    /**
     * Same checks, returning the descriptor; pseudo column firstPseudoCol + k reads pseudoDesc[k].
     */
    private Coldesc
    check_index_meta (int column) throws SQLException
    {
        if (desc == null || column < 1 ||
                column > desc.length + add_cols ||
                (redirectCols != null && column > redirectCols.length))
            throw OPLMessage.makeException (OPLMessage.err_Column_Index_out_of_range);

        if (redirectCols != null)
            return desc[redirectCols[column - 1] - 1];

        if (firstPseudoCol != -1 && column >= firstPseudoCol)
            return pseudoDesc [column - firstPseudoCol];
        else
            return desc [column - 1];
    }

    protected
    OPLResultSetMetaData (Coldesc[] desc, int[] redirs, int firstPseudoCol,
                          Coldesc[] pseudo)
    {
        this.desc = desc;
        redirectCols = redirs;
        this.firstPseudoCol = firstPseudoCol;
        this.pseudoDesc = pseudo;
        this.add_cols = (this.pseudoDesc != null ? this.pseudoDesc.length : 0);
    }


    /**
     * No redirection or pseudo columns; pseudoDesc stays null and add_cols 0.
     */
    protected
    OPLResultSetMetaData (Coldesc[] desc)
    {
        this.desc = desc;
        redirectCols = null;
        firstPseudoCol = -1;
    }


    /**
     * With pseudo columns the count runs to the last of them: firstPseudoCol 4 and 2 pseudo
     * columns give 5.
     */
    public int getColumnCount () throws SQLException
    {
        if (desc == null)
            return 0;
        else if (redirectCols != null)
            return redirectCols.length;
        else if (pseudoDesc != null)
            return firstPseudoCol + pseudoDesc.length - 1;
        else
            return desc.length;
    }

    public boolean isAutoIncrement (int column)  throws SQLException
    {
        /* I don't think we have auto increment columns, do we? */
        return false;
    }

    public boolean isCaseSensitive (int column)  throws SQLException
    {
        /* How should we return this as we don't have case sensitive 
           DSN and Host name at this moment? Same for isCurrency() */
        return false;
    }

    /**
     * Character, numeric and date/time types, wide and ODBC codes included, are searchable; binary
     * and other types are not.
     */
    public boolean isSearchable (int column)  throws SQLException
    {
        int sqlType = check_index_meta (column).sqlType;

        switch (sqlType)
        {
        case WLONGVARCHAR:
        case WVARCHAR:
        case WCHAR:
        case Types.BIT:
        case Types.TINYINT:
        case Types.BIGINT:
        case Types.LONGVARCHAR:
        case Types.CHAR:
        case Types.NUMERIC:
        case Types.DECIMAL:
        case Types.INTEGER:
        case Types.SMALLINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case ODBC_DATE:
        case ODBC_TIME:
        case ODBC_TIMESTAMP:
        case Types.VARCHAR:
        case Types.DATE:
        case Types.TIME:
        case Types.TIMESTAMP:
            return true;
        default:
            return false;
        }
    }

    public boolean isCurrency (int column) throws SQLException
    {
        return false;
    }

    /**
     * Only the low 4 bits are returned, used directly as the JDBC nullability constant; the higher
     * bits hold the updatability code.
     */
    public int isNullable (int column)  throws SQLException
    {
        return (check_index_meta (column).nullable & 0xf);
    }

    public boolean isSigned (int column)  throws SQLException
    {
        int sqlType = check_index_meta (column).sqlType;

        switch (sqlType)
        {
        case Types.BIT:
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
        case Types.BIGINT:
        case Types.FLOAT:
        case Types.REAL:
        case Types.DOUBLE:
        case Types.NUMERIC:
        case Types.DECIMAL:
            return true;
        default:
            return false;
        }
    }

    public int getColumnDisplaySize (int column) throws SQLException
    {
        return check_index_meta (column).display;
    }

    public String getColumnLabel  (int column)  throws SQLException
    {
        return check_index_meta (column).label;
    }

    /**
     * Returns the label, the same value as getColumnLabel.
     */
    public String getColumnName (int column)  throws SQLException
    {
        return check_index_meta (column).label;
    }


    /**
     * A missing schema, like a missing table or catalog below, is reported as "".
     */
    public String getSchemaName (int column)  throws SQLException
    {
        String schema = check_index_meta (column).ownerName;
        return schema != null ? schema : "";
    }


    public int getPrecision (int column) throws SQLException
    {
        return check_index_meta (column).precision;
    }


    public int getScale (int column) throws SQLException
    {
        return check_index_meta (column).scale;
    }


    public String getTableName (int column)  throws SQLException
    {
        String tname = check_index_meta (column).tableName;
        return tname != null ? tname : "";
    }

    public String getCatalogName (int column) throws SQLException
    {
        String catname = check_index_meta (column).qualifierName;
        return catname != null ? catname : "";
    }


    public int getColumnType (int column)  throws SQLException
    {
        // map ODBC-specific wide and date/time types to their JDBC equivalents
        int sqlType = check_index_meta (column).sqlType;

        switch (sqlType)
        {
        case WLONGVARCHAR:
            return Types.LONGVARCHAR;
        case WVARCHAR:
            return Types.VARCHAR;
        case WCHAR:
            return Types.CHAR;
        case ODBC_DATE:
            return Types.DATE;
        case ODBC_TIME:
            return Types.TIME;
        case ODBC_TIMESTAMP:
            return Types.TIMESTAMP;
        }

        return sqlType;
    }


    public String getColumnTypeName (int column) throws SQLException
    {
        return "";
    }

    /**
     * Updatability code 1 (nullable >> 4) means read-only; 0x11 is read-only and nullable.
     */
    public boolean isReadOnly (int column)  throws SQLException
    {
        if (((check_index_meta (column).nullable >> 4) - 1) == 0)
            return true;

        return false;
    }

    /**
     * Any other code, 0 included, counts as writable.
     */
    public boolean isWritable (int column) throws SQLException
    {
        if (((check_index_meta (column).nullable >> 4) - 1) != 0)
            return true;

        return false;
    }

    /**
     * Only code 2 counts; 0x21 is definitely writable with nullability 1.
     */
    public boolean isDefinitelyWritable (int column) throws SQLException
    {
        if (((check_index_meta (column).nullable >> 4) - 1) == 1)
            return true;

        return false;
    }



    /**
     * Works from the mapped type, so wide character types give String and ODBC dates give
     * java.sql.Date; any type not listed gives String.
     */
    public String getColumnClassName (int column) throws SQLException
    {
        int type = getColumnType (column);

        switch (type)
        {
        case Types.BIT:
            return "java.lang.Boolean";
        case Types.TINYINT:
        case Types.SMALLINT:
        case Types.INTEGER:
            return "java.lang.Integer";
        case Types.BIGINT:
            return "java.lang.Long";
        case Types.FLOAT:
        case Types.REAL:
            return "java.lang.Float";
        case Types.DOUBLE:
            return "java.lang.Double";
        case Types.NUMERIC:
        case Types.DECIMAL:
            return "java.math.BigDecimal";
        case Types.CHAR:
        case Types.VARCHAR:
        case Types.LONGVARCHAR:
            return "java.lang.String";
        case Types.BINARY:
        case Types.VARBINARY:
        case Types.LONGVARBINARY:
            return "byte[]";
        case Types.DATE:
            return "java.sql.Date";
        case Types.TIME:
            return "java.sql.Time";
        case Types.TIMESTAMP:
            return "java.sql.Timestamp";
        }

        return "java.lang.String";
    }


    /* ODBC type codes without a java.sql.Types counterpart */
    static final int WLONGVARCHAR = -10;
    static final int WVARCHAR = -9;
    static final int WCHAR = -8;
    static final int ODBC_DATE = 9;
    static final int ODBC_TIME = 10;
    static final int ODBC_TIMESTAMP = 11;

    public <T> T unwrap (Class<T> iface) throws SQLException
    {
        return OPLUtility.unwrap (this, iface);
    }

    public boolean isWrapperFor (Class<?> iface) throws SQLException
    {
        // A null interface gives false.
        return iface != null && iface.isInstance (this);
    }
}
