// Stand-in for the JDBC driver the code names: URLs jdbc:dbmaker:NAME open the in-process database
// whose files lie in the DB_DBDIR of NAME's dmconfig.ini section. A new database is made with the
// administrator SYSADM, no password, and the catalog the program reads.
package dbmaker.sql;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;

import dbaut.JdmConfig;

/**
 * Unlike the real driver, which talks to a DBMaker database, this stub extends H2's driver, so
 * every connection is to an H2 file. When the file is missing, connect builds it with a small
 * imitation catalog, and an absent password becomes empty.
 */
public class JdbcOdbcDriver extends org.h2.Driver {
	private static final String PREFIX = "jdbc:dbmaker:";

	static {
		try {
			DriverManager.registerDriver(new JdbcOdbcDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url))
			return null;
		String name = url.substring(PREFIX.length());
		JdmConfig config = new JdmConfig();
		config.fileOpen("dmconfig.ini", name, "r");
		String dir = (String) config.getPara("DB_DBDIR", 4096);
		config.fileClose();
		if (dir == null)
			throw new SQLException("database " + name + " is not in dmconfig.ini", "08001");
		String h2Url = "jdbc:h2:file:" + new File(dir, name).getAbsolutePath();
		if (!new File(dir, name + ".mv.db").exists())
			createDatabase(h2Url);
		Properties props = new Properties();
		props.putAll(info);
		props.setProperty("password", info.getProperty("password", ""));
		return new JdbcOdbcConnection(h2Url, props);
	}

	private void createDatabase(String h2Url) throws SQLException {
		Properties admin = new Properties();
		admin.setProperty("user", "SYSADM");
		admin.setProperty("password", "");
		try (Connection conn = new org.h2.jdbc.JdbcConnection(h2Url, admin);
				Statement stmt = conn.createStatement()) {
			stmt.execute("CREATE SCHEMA SYSTEM");
			stmt.execute("CREATE TABLE SYSTEM.SYSINFO(ID INT PRIMARY KEY, INFO VARCHAR(32), VALUE VARCHAR(32))");
			stmt.execute("INSERT INTO SYSTEM.SYSINFO VALUES (1, 'VERSION', '3.6'), (2, 'FILE_VERSION', '3.6')");
			stmt.execute("CREATE VIEW SYSAUTHUSER AS SELECT NAME USER_NAME FROM INFORMATION_SCHEMA.USERS");
			stmt.execute("CREATE ALIAS GETSYSINFO FOR \"dbmaker.sql.JdbcOdbcConnection.getSysInfo\"");
			stmt.execute("GRANT SELECT ON SYSTEM.SYSINFO TO PUBLIC");
			stmt.execute("GRANT SELECT ON SYSAUTHUSER TO PUBLIC");
		}
	}
}
