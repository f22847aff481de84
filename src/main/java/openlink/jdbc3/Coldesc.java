/*
 * Describes one result column or call parameter, and maps its ODBC type to the fetch type that
 * decides how a Dataset cell holds the value's bytes. The two constructors build descriptions on
 * the driver side and derive fetchType through fetchTypeOf. _put and _get write and read the
 * eleven fields in one fixed order, so the two methods must list the fields alike.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.sql.Types;

// Column (or parameter) description

class Coldesc {
    // How a value travels in a Dataset cell (fetchType)
    static final int FT_CHAR      = 1;   // text in the connection charset
    static final int FT_INTEGER   = 2;   // 4-byte int
    static final int FT_BIGINT    = 3;   // 8-byte long
    static final int FT_REAL      = 4;   // 4-byte float
    static final int FT_DOUBLE    = 5;   // 8-byte double
    static final int FT_NUMERIC   = 6;   // decimal text
    static final int FT_DATE      = 7;   // "yyyy-mm-dd"
    static final int FT_TIME      = 8;   // "hh:mm:ss"
    static final int FT_TIMESTAMP = 9;   // "yyyy-mm-dd hh:mm:ss.f..."
    static final int FT_BINARY    = 14;  // raw bytes
    static final int FT_WCHAR     = 24;  // UTF-8 text of a wide column

    String label;         // column label, or "*I", "*O", "*B", "*U" for call parameters
    String columnName;
    String tableName;
    String ownerName;
    String qualifierName;
    int sqlType;          // ODBC type code
    /**
     * Holds one of the FT_ constants; the constructors derive it from sqlType, while _get takes it
     * as sent.
     */
    int fetchType;
    int precision;
    short scale;
    short nullable;       // bits 0-3 nullability, bits 4-7 updatability + 1
    int display;

    Coldesc() {
    }

    // Description of a parameter of the given ODBC type and length
    Coldesc( int sqlType, int length ) {
        this.label = "";
        this.sqlType = sqlType;
        this.fetchType = fetchTypeOf( sqlType );
        // A parameter's length serves as both its precision and its display size.
        this.precision = length;
        this.display = length;
        // A value of 1 sets the nullability bits to 1 and leaves the updatability bits 4-7 at
        // zero.
        this.nullable = 1;
    }

    // Description of a column of a catalog result
    Coldesc( String name, int sqlType, int precision, int nullable ) {
        this.label = name;
        this.columnName = name;
        this.sqlType = sqlType;
        this.fetchType = fetchTypeOf( sqlType );
        this.precision = precision;
        this.display = precision;
        // The cast keeps only the low 16 bits of the given int.
        this.nullable = (short) nullable;
    }

    /**
     * Every type not listed here, CHAR and VARCHAR among them, falls to FT_CHAR and travels as
     * text. For example, Types.SMALLINT goes as FT_INTEGER, a 4-byte int, and Types.FLOAT goes as
     * FT_DOUBLE.
     */
    static int fetchTypeOf( int sqlType ) {
        switch( sqlType ) {
            case OPLResultSetMetaData.WCHAR: case OPLResultSetMetaData.WVARCHAR: case OPLResultSetMetaData.WLONGVARCHAR:
                return FT_WCHAR;
            case Types.BIT: case Types.TINYINT: case Types.SMALLINT: case Types.INTEGER:
                return FT_INTEGER;
            case Types.BIGINT:
                return FT_BIGINT;
            case Types.REAL:
                return FT_REAL;
            case Types.FLOAT: case Types.DOUBLE:
                return FT_DOUBLE;
            case Types.NUMERIC: case Types.DECIMAL:
                return FT_NUMERIC;
            // The ODBC and JDBC codes for the same kind of value share one fetch type.
            case OPLResultSetMetaData.ODBC_DATE: case Types.DATE:
                return FT_DATE;
            case OPLResultSetMetaData.ODBC_TIME: case Types.TIME:
                return FT_TIME;
            case OPLResultSetMetaData.ODBC_TIMESTAMP: case Types.TIMESTAMP:
                return FT_TIMESTAMP;
            case Types.BINARY: case Types.VARBINARY: case Types.LONGVARBINARY:
                return FT_BINARY;
            default:
                return FT_CHAR;
        }
    }

    /**
     * Writes the five strings first and then the numbers; _get must read them back in exactly this
     * order.
     */
    protected static void _put( Coldesc data, OPLRPCOutputStream os ) throws IOException {
        os.putString( data.label );
        os.putString( data.columnName );
        os.putString( data.tableName );
        os.putString( data.ownerName );
        os.putString( data.qualifierName );
        os.putInt( data.sqlType );
        os.putInt( data.fetchType );
        os.putInt( data.precision );
        os.putShort( data.scale );
        os.putShort( data.nullable );
        os.putInt( data.display );
    }

    protected static Coldesc _get( OPLRPCInputStream is ) throws IOException {
        Coldesc data = new Coldesc();
        data.label = is.getString();
        data.columnName = is.getString();
        data.tableName = is.getString();
        data.ownerName = is.getString();
        data.qualifierName = is.getString();
        data.sqlType = is.getInt();
        data.fetchType = is.getInt();
        data.precision = is.getInt();
        data.scale = is.getShort();
        data.nullable = is.getShort();
        data.display = is.getInt();
        // Only a null label is replaced with "", so callers can use the label without a null
        // check; the other names may stay null.
        if( data.label == null )
            data.label = "";
        return data;
    }
}
