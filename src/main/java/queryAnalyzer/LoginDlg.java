/*
 * A modal dialog lays out three label and field pairs above OK, Cancel and Help buttons, and OK,
 * which is also the Enter key's default button, runs okButton_actionPerformed. That handler builds
 * a new DatabaseConnection from the fields and replaces frame.conn only once the new connection
 * reports isConnected, so a failed attempt leaves any earlier connection in place. On success it
 * updates the menu bar and the status fields through QueryFrame.frame and disposes the dialog. The
 * static isLocalHost helper reads a database's section of dmconfig.ini and decides whether its
 * server address belongs to this machine.
 */
package queryAnalyzer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import dbaut.JdmConfig;
import dbaut.comp.DbaButton;
import dbaut.comp.ReflectionAction;
import dbaut.resource.DBAImageResource;
import dbaut.resource.DBAResourceBundle;

/**
 * Asks for a database, a user and a password, and connects the main window to it. A failed
 * connect shows its error and leaves the dialog open.
 */
public class LoginDlg extends JDialog {
	private DBAResourceBundle res = QueryFrame.res;
	private JTextField databaseField = new JTextField(15);
	private JTextField userField = new JTextField(15);
	private JPasswordField passwordField = new JPasswordField(15);

	public LoginDlg(Frame frame) {
		// The true argument makes the dialog modal, so the setVisible(true) in
		// QueryMenuBar.connectItem_actionPerformed blocks until dispose is called.
		super(frame, QueryFrame.res.getString("Connect"), true);
		HelpButton helpButton = new HelpButton(new Dimension(130, 20));
		// The handler is named by a string, so the compiler does not check it against the public
		// method below; renaming either one breaks the button.
		DbaButton okButton = new DbaButton(new Dimension(130, 20), res.getString("Ok"), 'O',
				DBAImageResource.getResource(this.getClass(), "/dbaut/dbautimages/ok.gif"),
				new ReflectionAction(this, "okButton_actionPerformed"));
		DbaButton cancelButton = new DbaButton(new Dimension(130, 20), res.getString("Cancel"), 'C',
				DBAImageResource.getResource(this.getClass(), "/dbaut/dbautimages/cancel.gif"),
				new ReflectionAction(this, "cancelButton_actionPerformed"));
		// Three rows of two cells with 5-pixel gaps; the grid fills row by row, so each label must
		// be added just before its field.
		JPanel fieldPane = new JPanel(new GridLayout(3, 2, 5, 5));
		fieldPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 0, 10));
		fieldPane.add(new JLabel(res.getString("Database")));
		fieldPane.add(databaseField);
		fieldPane.add(new JLabel(res.getString("User")));
		fieldPane.add(userField);
		fieldPane.add(new JLabel(res.getString("Password")));
		fieldPane.add(passwordField);
		JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 10));
		buttonPane.add(okButton);
		buttonPane.add(cancelButton);
		buttonPane.add(helpButton);
		getContentPane().add(fieldPane, BorderLayout.CENTER);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		// Enter in any field acts as an OK click.
		getRootPane().setDefaultButton(okButton);
		// This reads QueryFrame.frame, so the dialog can only be built once the main window
		// exists.
		QueryFrame.frame.enableDialogHelp(this.getRootPane(), helpButton, "LoginDlg", null);
		// pack fixes the size first, so setLocationRelativeTo can centre the dialog on the frame.
		pack();
		setLocationRelativeTo(frame);
	}

	/** connects; on success the main window's items are enabled and the dialog closes */
	public void okButton_actionPerformed(ActionEvent e) {
		QueryFrame frame = QueryFrame.frame;
		// Database and user are trimmed, but the password is passed exactly as typed, spaces
		// included.
		String database = databaseField.getText().trim();
		String user = userField.getText().trim();
		DatabaseConnection conn = new DatabaseConnection(database, user,
				new String(passwordField.getPassword()), this);
		// Returning without dispose keeps the dialog up for another try and leaves frame.conn
		// untouched.
		if (!conn.isConnected)
			return;
		// The old connection is closed only after the new one has succeeded.
		if (frame.conn != null)
			frame.conn.disconnect();
		frame.conn = conn;
		frame.menubar.setConnected(true);
		// For example "TESTDB/SYSADM", the text the tests look for.
		frame.setDBField(database + "/" + user);
		frame.setMessageField(res.getString("Database_connected"));
		dispose();
	}

	public void cancelButton_actionPerformed(ActionEvent e) {
		dispose();
	}

	/**
	 * @return true when the database's dmconfig.ini section has no DB_SVADR, or it names this
	 *         machine
	 */
	static boolean isLocalHost(String databaseName) {
		JdmConfig config = new JdmConfig();
		config.fileOpen("dmconfig.ini", databaseName, "r");
		String address = (String) config.getPara("DB_SVADR", 256);
		// The file is closed before the address is checked, so no return path below leaves it
		// open.
		config.fileClose();
		// No DB_SVADR in the section means the server is taken to be local.
		if (address == null)
			return true;
		try {
			InetAddress host = InetAddress.getByName(address);
			// Local means a loopback address or one bound to one of this machine's interfaces;
			// getByInetAddress returns null for any other.
			return host.isLoopbackAddress() || NetworkInterface.getByInetAddress(host) != null;
		} catch (IOException e) {
			// An address that cannot be resolved throws UnknownHostException, an IOException, so
			// it counts as not local.
			return false;
		}
	}
}
