package openlink.jdbc3;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver class, registered with DriverManager when it loads. It accepts
 * jdbc:opljdbc3://HOST:PORT/KEY=value/KEY=value..., where HOST:PORT is the request broker; the
 * KEY=value parts and the Properties given to connect are merged, keys upper-cased, "user" and
 * "password" becoming UID and PWD.
 */
public class Driver implements java.sql.Driver {

	/**
	 * acceptsURL and connect both test this prefix, so any other URL is left to other drivers.
	 */
	private static final String URL_PREFIX = "jdbc:opljdbc3://"; //$NON-NLS-1$

	/**
	 * getPropertyInfo returns entries in this order.
	 */
	private static final String KEYS[] = { "UID", "PWD", "SVT", "DATABASE", "OPTIONS", "READONLY", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		"APPLICATION", "ENCRYPTED", "USESSL", "CHARSET", "UNICODE", "DLF", "FBS", "CURSORMODEL", "CONCURRENCYTYPE" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$

	static {
		// A failure here is ignored, and the driver is then simply not registered.
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
		}
	}

	public Connection connect(String url, Properties info) throws SQLException {
		// Returning null for another scheme lets DriverManager try the next driver, as
		// java.sql.Driver requires.
		if (!acceptsURL(url))
			return null;
		try {
			// HOST:PORT runs to the first '/', the options follow
			String rest = url.substring(URL_PREFIX.length());
			int slash = rest.indexOf('/');
			String hostPort = slash < 0 ? rest : rest.substring(0, slash);
			int colon = hostPort.lastIndexOf(':');
			Properties props = options(slash < 0 ? "" : rest.substring(slash + 1), info); //$NON-NLS-1$
			return new OPLConnection(hostPort.substring(0, colon), Integer.parseInt(hostPort.substring(colon + 1)), props, url);
		} catch (SQLException e) {
			// SQLExceptions pass through unchanged. Anything else, such as a port that is not a
			// number, is wrapped.
			throw e;
		} catch (Exception e) {
			throw OPLMessage.makeException(OPLMessage.err_Connection_failed, e);
		}
	}

	// The KEY=value parts of the URL, then the Properties
	private static Properties options(String parts, Properties info) {
		Properties props = new Properties();
		// Parts with no '=' or with an empty key are skipped.
		for (String part : parts.split("/")) { //$NON-NLS-1$
			int eq = part.indexOf('=');
			if (eq > 0)
				props.setProperty(part.substring(0, eq).toUpperCase(), part.substring(eq + 1));
		}
		// The Properties are applied after the URL parts, so when a key appears in both, the
		// Properties value wins.
		for (Enumeration e = info != null ? info.propertyNames() : new Properties().propertyNames(); e.hasMoreElements(); ) {
			String key = (String) e.nextElement();
			String ukey = key.toUpperCase();
			props.setProperty(ukey.equals("USER") ? "UID" : ukey.equals("PASSWORD") ? "PWD" : ukey, info.getProperty(key)); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		}
		return props;
	}

	public boolean acceptsURL(String url) throws SQLException {
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		// Searches from the end of the prefix, so the host:port part is skipped.
		int slash = url.indexOf('/', URL_PREFIX.length());
		Properties props = options(slash < 0 ? "" : url.substring(slash + 1), info); //$NON-NLS-1$
		DriverPropertyInfo res[] = new DriverPropertyInfo[KEYS.length];
		for (int i = 0; i < KEYS.length; i++)
			res[i] = new DriverPropertyInfo(KEYS[i], props.getProperty(KEYS[i]));
		return res;
	}

	public int getMajorVersion() {
		return 3;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException(OPLMessage.getMessage(OPLMessage.err_Method_XX_not_yet_implemented, new Object[] { "'getParentLogger()'" })); //$NON-NLS-1$
	}
}
