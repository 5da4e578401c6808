// Stand-in for the JDBC driver the code names: a connection to the in-process database that keeps
// driver options and hands back result sets whose LOBs are JdbcOdbcClob and JdbcOdbcBlob.
package dbmaker.sql;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.h2.jdbc.JdbcConnection;

public class JdbcOdbcConnection extends JdbcConnection {
	private Map<Integer, Integer> options = new HashMap<Integer, Integer>();

	public JdbcOdbcConnection(String url, Properties info) throws SQLException {
		super(url, info);
	}

	public void setOption(int option, int value) {
		options.put(option, value);
	}

	/** @return the value set for the option, or 0 */
	public int getOptionInt(int option) {
		return options.getOrDefault(option, 0);
	}

	public Statement createStatement() throws SQLException {
		return (Statement) wrap(super.createStatement(), Statement.class);
	}

	public Statement createStatement(int type, int concurrency) throws SQLException {
		return (Statement) wrap(super.createStatement(type, concurrency), Statement.class);
	}

	/** the result sets of the statement wrap their LOBs, SQL NULL included */
	private static Object wrap(final Object target, Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, (proxy, method, args) -> {
			Object result;
			try {
				result = method.invoke(target, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
			if (method.getName().equals("getClob"))
				return new JdbcOdbcClob((Clob) result);
			if (method.getName().equals("getBlob"))
				return new JdbcOdbcBlob((Blob) result);
			if (result instanceof ResultSet)
				return wrap(result, ResultSet.class);
			return result;
		});
	}

	/** GETSYSINFO(key) of the catalog: 'DBDIR' is the folder of the database's files */
	public static String getSysInfo(Connection conn, String key) throws SQLException {
		if (!key.equalsIgnoreCase("DBDIR"))
			return null;
		try (Statement stmt = conn.createStatement(); ResultSet rs = stmt.executeQuery("CALL DATABASE_PATH()")) {
			rs.next();
			return new File(rs.getString(1)).getParent();
		}
	}
}
