// Stand-in for the maker's dbaut library (not served): closes JDBC objects and streams quietly.
package dbaut;

import java.io.InputStream;
import java.sql.ResultSet;
import java.sql.Statement;

public class DbaObject {
	public static void close(ResultSet rs) {
		try {
			if (rs != null)
				rs.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void close(Statement stmt) {
		try {
			if (stmt != null)
				stmt.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void close(InputStream in) {
		try {
			if (in != null)
				in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
