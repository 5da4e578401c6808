// Stand-in for the maker's dbaut library (not served): message dialogs and small GUI helpers.
package dbaut;

import java.awt.Component;
import java.io.File;
import java.sql.SQLException;

import javax.swing.JOptionPane;

public class GuiUt {
	public static boolean isWindows() {
		return File.separatorChar == '\\';
	}

	/** message, then the detail on its own line when there is one */
	public static void showErrorDlg(Component parent, String message, String detail) {
		if (detail != null && detail.length() > 0)
			message = message + "\n" + detail;
		JOptionPane.showMessageDialog(parent, message, "Error", JOptionPane.ERROR_MESSAGE);
	}

	public static void showSQLException(Component parent, String message, SQLException e) {
		showErrorDlg(parent, "error (" + e.getErrorCode() + "): " + e.getMessage(), message);
	}

	public static void showWarningDlg(Component parent, String title, String message) {
		JOptionPane.showMessageDialog(parent, message, title, JOptionPane.WARNING_MESSAGE);
	}

	/** @return the JOptionPane answer: YES_OPTION (0), NO_OPTION or CLOSED_OPTION */
	public static int showOptionDlg(Component parent, String title, String message) {
		return JOptionPane.showConfirmDialog(parent, message, title, JOptionPane.YES_NO_OPTION);
	}

	/** puts value in the place of the {0} placeholder */
	public static String mapStringForProperty(String s, String value) {
		return s.replace("{0}", value);
	}
}
