// Stand-in for the JDBC driver the code names: a CLOB value held whole; SQL NULL has length -1.
package dbmaker.sql;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.Clob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialClob;
import javax.sql.rowset.serial.SerialException;

public class JdbcOdbcClob extends SerialClob {
	private boolean isNull;

	public JdbcOdbcClob(Clob clob) throws SQLException {
		super(clob == null ? new char[0] : clob.getSubString(1, (int) clob.length()).toCharArray());
		isNull = clob == null;
	}

	public long length() throws SerialException {
		return isNull ? -1 : super.length();
	}

	/** the whole value, so available() is its length */
	public InputStream getAsciiStream() throws SQLException {
		return new ByteArrayInputStream(getSubString(1, (int) super.length()).getBytes());
	}

	public void close() throws SQLException {
		free();
	}
}
