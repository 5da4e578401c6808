// Stand-in for the maker's dbaut library (not served): closes JDBC objects and streams quietly.
package dbaut;

public class DbaObject {
	/** closes a ResultSet, Statement or InputStream, when there is one */
	public static void close(AutoCloseable object) {
		try {
			if (object != null)
				object.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
