/*
 * Encodes and decodes a row set in XDR as a row count, then the Dataset, then one int status per
 * row. A count of 0 stands for no rows and no Dataset at all. _put and _get follow the same
 * layout, and _get needs the column descriptions to decode the Dataset.
 */
package openlink.jdbc3;

import java.io.IOException;
import java.util.ArrayList;

/** Table result for updateable cursors in xdr.
 */
class Rowsetscrs {
  int[] rowStatus;
  Dataset ds;

  protected
  static void _put(Rowsetscrs value, OPLRPCOutputStream os)
      throws IOException {

    // A null value, a null rowStatus or an empty rowStatus is sent as a lone 0 and nothing else,
    // even when ds is set.
    if (value != null && value.rowStatus != null &&
        value.rowStatus.length != 0) {
      os.putInt(value.rowStatus.length);
    } else {
      os.putInt(0);
      return;
    }
    Dataset._put(value.ds, os);

    for (int i = 0; i < value.rowStatus.length; i++) {
      os.putInt(value.rowStatus[i]);
    }
  }

  protected static Rowsetscrs _get(OPLRPCInputStream is, Coldesc coldesc[])
      throws IOException {

    Rowsetscrs value = new Rowsetscrs();
    int count = is.getInt();
    if (count < 0)
      throw new IOException();
    // A count of 0 yields an object with both fields null, not an empty array; for a count of 2
    // the Dataset is read first, then two ints fill rowStatus.
    if (count != 0) {
      value.ds = Dataset._get(is, coldesc);
    } else {
      value.rowStatus = null;
      value.ds = null;
      return value;
    }

    ArrayList<Integer> list = new ArrayList<Integer>();
    for (int i = 0; i < count; i++) {
      list.add(is.getInt());
    }
    value.rowStatus = new int[list.size()];
    for (int i = 0; i < value.rowStatus.length; i++) {
      value.rowStatus[i] = list.get(i);
    }
    return value;
  }
}
