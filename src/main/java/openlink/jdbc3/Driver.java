package openlink.jdbc3;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * The driver class. It registers itself with DriverManager when it loads and accepts URLs of the
 * form
 * <pre>
 *   jdbc:opljdbc3://HOST:PORT/KEY=value/KEY=value...
 * </pre>
 * HOST:PORT is the request broker. The KEY=value parts and the Properties passed to connect are
 * merged into one set of connection options, keys upper-cased; the Properties win over the URL,
 * and "user" / "password" become UID / PWD. A part without '=' continues the value of the part
 * before it, so a value may itself contain '/'.
 */
public class Driver implements java.sql.Driver {

	/** URL prefix this driver accepts (compared without regard to case). */
	public static final String URL_PREFIX = "jdbc:opljdbc3:"; //$NON-NLS-1$

	/** Broker port used when the URL gives none. */
	public static final int DEFAULT_PORT = 5000;

	static final int MAJOR_VERSION = 4;
	static final int MINOR_VERSION = 26;

	static {
		try {
			DriverManager.registerDriver(new Driver());
		} catch (SQLException e) {
			// registration failed; the class can still be used directly
		}
	}

	public Driver() {
	}

	/**
	 * Connects to the broker named in the URL. Returns null when the URL is not one of ours.
	 */
	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;

		try {
			ParsedURL pu = parseURL(url, info);
			return new OPLConnection(pu.host, pu.port, pu.props, url);
		} catch (SQLException e) {
			throw e;
		} catch (Exception e) {
			throw OPLMessage.makeException(50, e);
		}
	}

	public boolean acceptsURL(String url) throws SQLException {
		return url != null
			&& url.regionMatches(true, 0, URL_PREFIX, 0, URL_PREFIX.length());
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) throws SQLException {
		Properties props;
		try {
			props = acceptsURL(url) ? parseURL(url, info).props : mergeProperties(new Properties(), info);
		} catch (Exception e) {
			props = mergeProperties(new Properties(), info);
		}

		String[] no_yes = { "N", "Y" }; //$NON-NLS-1$ //$NON-NLS-2$
		DriverPropertyInfo[] res = {
			prop(props, "UID", null, false, "User name on the database", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "PWD", null, false, "Password on the database", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "SVT", null, true, "Server type of the database agent the broker starts", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "DATABASE", null, false, "Database name", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "OPTIONS", null, false, "Connect options passed to the database agent", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "READONLY", "N", false, "Y for a read-only connection", no_yes), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prop(props, "APPLICATION", "opljdbc3", false, "Application name reported to the broker", null), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prop(props, "ENCRYPTED", "N", false, "Y to encrypt the RPC records", no_yes), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prop(props, "USESSL", "N", false, "Y to use SSL (trust store ~/.keystore or the openlink.truststore.path system property)", no_yes), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prop(props, "CHARSET", null, false, "Character set of the strings sent and received", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "UNICODE", "N", false, "Y for a Unicode (UTF-8) connection", no_yes), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prop(props, "DLF", null, false, "Y for deferred long fetch (alias DEFERLONGFETCH)", no_yes), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			prop(props, "FBS", null, false, "Fetch buffer size in rows (alias FETCHBUFFERSIZE)", null), //$NON-NLS-1$ //$NON-NLS-2$
			prop(props, "CURSORMODEL", "ForwardOnly", false, "Default cursor model", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new String[] { "ForwardOnly", "Keyset", "Dynamic", "Static" }), //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			prop(props, "CONCURRENCYTYPE", "ReadOnly", false, "Default concurrency of updatable cursors", //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				new String[] { "ReadOnly", "Lock", "RowVer", "Values" }) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		};
		// the aliases count as the main key when only they are given
		if (res[11].value == null)
			res[11].value = props.getProperty("DEFERLONGFETCH", "N"); //$NON-NLS-1$ //$NON-NLS-2$
		if (res[12].value == null)
			res[12].value = props.getProperty("FETCHBUFFERSIZE"); //$NON-NLS-1$
		return res;
	}

	public int getMajorVersion() {
		return MAJOR_VERSION;
	}

	public int getMinorVersion() {
		return MINOR_VERSION;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException("[OpenLink][OPLJDBC3]" + OPLMessage.getMessage(40, new Object[] { "'getParentLogger()'" }), "0A000"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	private static DriverPropertyInfo prop(Properties props, String key, String dflt,
			boolean required, String description, String[] choices) {
		DriverPropertyInfo pi = new DriverPropertyInfo(key, props.getProperty(key, dflt));
		pi.required = required;
		pi.description = description;
		pi.choices = choices;
		return pi;
	}

	/** Host, port and merged options of a URL. */
	static final class ParsedURL {
		String host;
		int port;
		Properties props;
	}

	/**
	 * Splits an accepted URL into host, port and options, and merges info into the options.
	 *
	 * @throws SQLException for a URL without a host or with a bad port
	 */
	static ParsedURL parseURL(String url, Properties info) throws SQLException {
		ParsedURL pu = new ParsedURL();
		String rest = url.substring(URL_PREFIX.length());
		if (rest.startsWith("//")) //$NON-NLS-1$
			rest = rest.substring(2);

		// the host part runs to the first '/'
		int slash = rest.indexOf('/');
		String hostPort = slash < 0 ? rest : rest.substring(0, slash);
		String params = slash < 0 ? "" : rest.substring(slash + 1); //$NON-NLS-1$

		String host = hostPort;
		String port = null;
		if (hostPort.startsWith("[")) { //$NON-NLS-1$
			// [IPv6 address]:port
			int close = hostPort.indexOf(']');
			if (close < 0)
				throw invalidURL(url);
			host = hostPort.substring(1, close);
			String tail = hostPort.substring(close + 1);
			if (tail.startsWith(":")) //$NON-NLS-1$
				port = tail.substring(1);
			else if (tail.length() > 0)
				throw invalidURL(url);
		} else {
			int colon = hostPort.lastIndexOf(':');
			if (colon >= 0) {
				host = hostPort.substring(0, colon);
				port = hostPort.substring(colon + 1);
			}
		}
		host = host.trim();
		if (host.length() == 0)
			throw invalidURL(url);
		pu.host = host;

		if (port == null || port.trim().length() == 0)
			pu.port = DEFAULT_PORT;
		else {
			try {
				pu.port = Integer.parseInt(port.trim());
			} catch (NumberFormatException e) {
				throw invalidURL(url);
			}
			if (pu.port <= 0 || pu.port > 65535)
				throw invalidURL(url);
		}

		// KEY=value/KEY=value...
		Properties props = new Properties();
		String lastKey = null;
		int start = 0;
		while (start <= params.length()) {
			int end = params.indexOf('/', start);
			if (end < 0)
				end = params.length();
			String part = params.substring(start, end);
			int eq = part.indexOf('=');
			if (eq > 0) {
				lastKey = part.substring(0, eq).trim().toUpperCase(Locale.ROOT);
				props.setProperty(lastKey, part.substring(eq + 1));
			} else if (lastKey != null && part.length() > 0) {
				// no '=': the '/' was part of the previous value
				props.setProperty(lastKey, props.getProperty(lastKey) + "/" + part); //$NON-NLS-1$
			}
			start = end + 1;
		}

		pu.props = mergeProperties(props, info);
		return pu;
	}

	/**
	 * Copies info into props: keys upper-cased, "user" as UID and "password" as PWD. Entries of
	 * info replace those already in props; null values are skipped.
	 */
	static Properties mergeProperties(Properties props, Properties info) {
		if (info == null)
			return props;
		for (Enumeration en = info.propertyNames(); en.hasMoreElements(); ) {
			Object k = en.nextElement();
			if (!(k instanceof String))
				continue;
			String key = (String) k;
			String value = info.getProperty(key);
			if (value == null)
				continue;
			String ukey = key.trim().toUpperCase(Locale.ROOT);
			if (ukey.equals("USER")) //$NON-NLS-1$
				ukey = "UID"; //$NON-NLS-1$
			else if (ukey.equals("PASSWORD")) //$NON-NLS-1$
				ukey = "PWD"; //$NON-NLS-1$
			props.setProperty(ukey, value);
		}
		return props;
	}

	private static SQLException invalidURL(String url) {
		return OPLMessage.makeException(50, new IllegalArgumentException("Invalid URL: " + url)); //$NON-NLS-1$
	}
}
