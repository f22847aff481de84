/*
 * Turns numeric message ids into text from the "openlink.jdbc3.messages" bundle and wraps that
 * text in SQLExceptions that carry the "[OpenLink][OPLJDBC3]" prefix and SQLSTATE HY000. A single
 * private instance, built when the class loads, holds the key prefix and the loaded bundle, and
 * every static method reads through it. Bundle keys are the prefix followed by the id. The
 * Api-based overloads first ask the server for error text on a statement or connection handle and
 * chain one exception per returned line. They fall back to the local message or to a DRVException
 * when the server reports nothing.
 */
package openlink.jdbc3;

import java.sql.BatchUpdateException;
import java.sql.SQLException;
import java.text.MessageFormat;

import openlink.util.BaseMessage;

class OPLMessage extends BaseMessage
{
  /**
   * Used when reading server error information itself throws.
   */
  protected static final int err_Unknown_error = -1;
  protected static final int err_Error = 1;
  protected static final int err_Support = 2;
  protected static final int err_noConn = 3;
  protected static final int err_noStmt = 4;
  protected static final int err_Fetch = 5;
  protected static final int err_closedResult = 6;
  protected static final int err_invalidRow = 7;
  protected static final int err_InvalidCol = 8;
  protected static final int err_Could_not_get_Int_info = 9;
  protected static final int err_Could_not_get_String_info = 10;
  protected static final int err_Invalid_hex_number = 11;
  protected static final int err_Unsupported_sqlType_of_parameter = 12;
  protected static final int err_Column_Index_out_of_range = 13;
  protected static final int err_Invalid_column_name = 14;
  protected static final int err_Could_not_get_cursor_name = 15;
  protected static final int err_Invalid_data_type_for_column = 16;
  protected static final int err_updateObject_unsupports_class = 17;
  protected static final int err_XX_was_called_when_the_insert_row_is_off = 18;
  protected static final int err_Unsupported_data_type = 19;
  protected static final int err_bindColumn_unsupports_a_null_dataArray = 20;
  protected static final int err_bindColumn_unsupports_class = 21;
  protected static final int err_bindColumn_unsupports_the_length_of_array_more_than_size_of_rowset = 22;
  protected static final int err_Could_not_call_XX_when_the_cursor_on_the_insert_row = 23;
  protected static final int err_Could_not_call_XX_on_a_TYPE_FORWARD_ONLY_result_set = 24;
  protected static final int err_Could_not_call_XX_on_a_CONCUR_READ_ONLY_result_set = 25;
  protected static final int err_Could_not_call_XX_when_the_rowset_has_a_binding_data = 26;
  protected static final int err_No_row_is_currently_available = 27;
  protected static final int err_Error_has_occurred_in_XX_call = 28;
  protected static final int err_XX_has_an_invalid_value = 29;
  protected static final int err_Server_doesnt_support_the_requested_ResultSet_type = 30;
  protected static final int err_No_results_returned = 31;
  protected static final int err_Results_returned = 32;
  protected static final int err_Unsupported_type_of_stream = 33;
  protected static final int err_Unknown_type_of_object = 34;
  protected static final int err_Invalid_parameter_index_XX = 35;
  protected static final int err_paramIndex_is_out_of_bounds = 36;
  protected static final int err_PreparedStatement_doesnt_support_the_function_XX = 37;
  protected static final int err_Unsupported_type_of_object = 38;
  protected static final int err_Could_not_convert_parameter_to_targetSqlType = 39;
  protected static final int err_Method_XX_not_yet_implemented = 40;
  protected static final int err_Could_not_convert_parameter_to_XX = 41;
  protected static final int err_RPC_deserialization_error = 42;
  protected static final int err_Unknown_type_ = 43;
  protected static final int err_Invalid_arguments_for_hex_converter = 44;
  protected static final int err_Could_not_convert_XX_to_YY = 45;
  protected static final int err_Only_fields_with_data_are_supported = 46;
  protected static final int err_Could_not_convert_value_of_field_to_XX = 47;
  protected static final int err_Unsupported_type_of_field = 48;
  protected static final int err_Could_not_set_XX_value_to_field = 49;
  protected static final int err_Connection_failed = 50;
  protected static final int err_Could_not_get_XX_info = 51;
  protected static final int err_Could_not_obtain_statement_handle = 52;
  protected static final int err_Could_not_translate_statement = 53;
  protected static final int err_Deferred_fetch_is_supported_only_for_ = 54;
  protected static final int err_Error_in_storage_of_long_datatype = 55;
  protected static final int err_ServerType_is_undefined = 56;
  protected static final int err_Stream_is_closed = 57;
  protected static final int err_RPC_protocol_error = 58;
  protected static final int err_network_read_error = 59;
  protected static final int err_protocol_mismatch = 60;
  protected static final int err_Bad_size_of_string = 61;
  protected static final int err_Bad_size_of_bytes = 62;
  protected static final int err_Bad_length_of_InputStream_parameter = 63;
  protected static final int err_Names_of_columns_are_not_found = 64;
  protected static final int err_Result_set_returned_for_batch_update = 65;
  protected static final int err_Unsupported_type_of_indicator = 66;
  protected static final int err_The_XX_isn_t_supported_for_the_dynamic_and_for_the_keyset_driven_with_keySetSize_ne_0 = 67;
  protected static final int err_The_XX_isn_t_supported_in_the_current_state_of_cursor = 68;
  protected static final int err_Wrong_number_of_parameters = 69;
  protected static final int err_Invalid_arguments_for_utf8_converter = 70;
  protected static final int err_Invalid_utf8_sequence = 71;
  protected static final int err_DBMS_agent_doesn_t_support_the_unicode_feature = 72;
  protected static final int err_Only_DDL_and_DML_command_can_be_executed = 73;
  protected static final int err_Invalid_value_for_the_parameter_XX_in_the_method_YY = 74;
  protected static final int err_Connection_failed_loginTimeout_has_expired = 75;
  protected static final int err_The_holdability_mode_XX_isnt_supported = 76;
  protected static final int err_Unsupported_XX_mode = 77;
  protected static final int err_DBMS_agent_doesn_t_support_the_savepoints_calls = 78;
  protected static final int err_Can_not_get_the_numeric_ID_of_named_savepoint = 79;

  protected static final int err_Can_not_get_the_name_of_un_named_savepoint = 80;

  protected static final int err_Names_of_parameters_are_not_found = 81;

  protected static final int err_Invalid_parameter_name = 82;

  protected static final int err_DBMS_agent_doesn_t_support_the_binding_parameters_by_name = 83;

  protected static final int err_SSL_connection_not_supported = 84;

  protected static final int err_The_requested_database_agent_doesn_t_support_SSL = 85;

  protected static final int err_Please_install_JSSE = 86;
  /**
   * Created at class initialisation, so every static lookup below can use it without further
   * setup.
   */
  private static OPLMessage msg = new OPLMessage();

  private OPLMessage()
  {
    // Must be set before any lookup, since getMessage builds keys from it, for example id 44
    // becomes "jdbc.err.44".
    this.msgPrefix = "jdbc.err.";
    init("openlink.jdbc3.messages");
  }

  protected static String getResourceString(String key) {
    // Looks up key exactly as given, without adding msgPrefix.
    return msg.getBundle(key);
  }

  protected static String getMessage(int messageId) {
    return msg.getBundle(new StringBuffer().append(msg.msgPrefix).append(messageId).toString());
  }

  protected static String getMessage(int messageId, Object[] params) {
    // params fill the MessageFormat placeholders of the looked-up text in order.
    return MessageFormat.format(getMessage(messageId), params);
  }

  protected static SQLException makeException(int messageId) {
    return new SQLException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(getMessage(messageId)).toString(), "HY000");
  }

  protected static SQLException makeExceptionV(int messageId, String v1)
  {
    return new SQLException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(getMessage(messageId, new Object[] { v1 })).toString(), "HY000");
  }

  protected static SQLException makeExceptionV(int messageId, String v1, String v2)
  {
    return new SQLException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(getMessage(messageId, new Object[] { v1, v2 })).toString(), "HY000");
  }

  // The prefix that makeException(int) puts before the text of a message
  protected static String getPrefix() {
    // Builds a throwaway exception and strips the message text from its end, leaving only the
    // prefix makeException adds; if the text of err_Error is 5 characters long, the last 5
    // characters are removed.
    String text = makeException(err_Error).getMessage();
    return text.substring(0, text.length() - getMessage(err_Error).length());
  }

  protected static SQLException makeException(Exception e) {
    // e.toString() includes the exception's class name as well as its message.
    return new SQLException(new StringBuffer().append(getPrefix()).append(e.toString()).toString(), "HY000");
  }

  protected static SQLException makeException(int messageId, Exception e) {
    // The local message and the cause's text are separated by a colon and a newline.
    return new SQLException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(getMessage(messageId)).append(":\n").append(e.toString()).toString(), "HY000");
  }

  protected static SQLException makeException(Api api, int handle, int messageId)
  {
    // Passing 0 for otherHandle and null for the DRVException means only handle is consulted, and
    // null comes back when the server gives no text.
    SQLException e = makeException(api, handle, 0, null);

    // Falls back to the local message otherwise when the server reports no error text for handle.
    return e == null ? makeException(messageId) : e;
  }

  protected static SQLException makeExceptionV(Api api, int handle, int messageId, String v1)
  {
    SQLException e = makeException(api, handle, 0, null);

    return e == null ? makeExceptionV(messageId, v1) : e;
  }

  /**
   * Builds a chained SQLException from server error text for handle, or for otherHandle when the
   * first gives no lines. Falls back to the DRVException e, and returns null when neither yields
   * anything.
   */
  protected static SQLException makeException(Api api, int handle, int otherHandle, DRVException e)
  {
    String curLine = null;
    SQLException errList = null; SQLException se1 = null;
    ErrInfo si = null;
    // With both handles zero the server is never queried and only the DRVException can supply a
    // result.
    if ((handle != 0) || (otherHandle != 0)) {
      try {
        if (handle != 0) {
          si = api.dbsv_errinfo(handle);
        }
        // The second handle is consulted only when the first produced no messages.
        if ((otherHandle != 0) && (si == null || si.messages.length == 0)) {
          si = api.dbsv_errinfo(otherHandle);
        }
        int pos = 0;
        // When no handle produces any lines, errList stays null and control moves on to the
        // DRVException fallback.
        if (si.messages.length > 0) {
          String[] lines = si.messages;
          // The 10-character marker "[SQLSTATE:" is followed by a 5-character state. For "No such
          // table [SQLSTATE:XY123]" the reason is "No such table " and the state is "XY123". Only
          // this first line gets the driver prefix.
          if ((pos = lines[0].indexOf("[SQLSTATE:")) != -1)
            errList = new SQLException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(lines[0].substring(0, pos)).toString(), lines[0].substring(pos + 10, pos + 10 + 5), si.nativeError);
          else {
            // Lines without the marker get the general state HY000.
            errList = new SQLException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(lines[0]).toString(), "HY000", si.nativeError);
          }
          for (int i = 1; i < lines.length; i++) {
            curLine = lines[i];
            if ((pos = curLine.indexOf("[SQLSTATE:")) != -1) {
              // Later lines carry no driver prefix and share the first entry's native error code.
              se1 = new SQLException(lines[i].substring(0, pos), lines[i].substring(pos + 10, pos + 10 + 5), si.nativeError);
            }
            else se1 = new SQLException(lines[i], "HY000", si.nativeError);

            // setNextException appends at the end of the chain, so chained exceptions keep the
            // order of the server's lines.
            errList.setNextException(se1);
          }
        }
      } catch (Exception ex) {
        // Any exception while reading or parsing the error info discards partial results and
        // returns the generic unknown-error exception.
        return makeException(err_Unknown_error);
      }
    }
    if ((errList == null) && (e != null)) {
      curLine = e.getMessage();
      // The DRVException message is split as a 5-character SQLSTATE, one separator character, then
      // the text: "HY000 Bad value" gives state "HY000" and reason "Bad value".
      errList = new SQLException(curLine.substring(6), curLine.substring(0, 5), e.errcode);
    }
    return errList;
  }

  protected static BatchUpdateException makeBatchException(int messageId, int[] updateCounts)
  {
    // updateCounts is passed straight through as the counts of the batch commands that completed.
    return new BatchUpdateException(new StringBuffer().append("[OpenLink][OPLJDBC3]").append(getMessage(messageId)).toString(), "HY000", updateCounts);
  }
}
