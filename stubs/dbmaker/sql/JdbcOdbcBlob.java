// Stand-in for the JDBC driver the code names: a BLOB value held whole; SQL NULL has length -1.
package dbmaker.sql;

import java.sql.Blob;
import java.sql.SQLException;

import javax.sql.rowset.serial.SerialBlob;
import javax.sql.rowset.serial.SerialException;

public class JdbcOdbcBlob extends SerialBlob {
	private boolean isNull;

	public JdbcOdbcBlob(Blob blob) throws SQLException {
		super(blob == null ? new byte[0] : blob.getBytes(1, (int) blob.length()));
		isNull = blob == null;
	}

	public long length() throws SerialException {
		return isNull ? -1 : super.length();
	}

	public void close() throws SQLException {
		free();
	}
}
