package openlink.util;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Base of the driver's message classes: holds one ResourceBundle and the key prefix of its
 * numbered messages. A bundle that cannot be loaded, or a key it lacks, gives the key itself.
 */
public class BaseMessage
{
  /** Prefix of the numbered message keys, for example "jdbc.err.". */
  protected String msgPrefix = "";

  private ResourceBundle bundle = null;

  protected BaseMessage()
  {
  }

  /**
   * Loads the named bundle (a properties file on the class path) through this class's loader.
   */
  protected void init(String bundleName)
  {
    try {
      ClassLoader loader = getClass().getClassLoader();
      // A class loaded by the bootstrap loader reports a null loader, so the system loader is used
      // in its place.
      if (loader == null)
        loader = ClassLoader.getSystemClassLoader();
      bundle = ResourceBundle.getBundle(bundleName, java.util.Locale.getDefault(), loader);
    } catch (MissingResourceException e) {
      // With no bundle, getBundle answers every key with the key itself.
      bundle = null;
    }
  }

  /**
   * Returns the text of key, or the key itself when there is no such text.
   */
  protected String getBundle(String key)
  {
    if (bundle == null || key == null)
      return key;
    try {
      String text = bundle.getString(key);
      return text != null ? text : key;
    } catch (MissingResourceException e) {
      return key;
    } catch (ClassCastException e) {
      return key;
    }
  }
}
