/*
 * These JUnit tests drive the real window through the Gui helper: they open it, log in through
 * LoginDlg, disconnect from the menu, and check which items each state enables. They rely on a
 * TESTDB database whose SYSADM user has an empty password, and on the English resource texts.
 * Failed logins are checked by their error dialog and by the login dialog still showing
 * afterwards.
 */
package queryAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import javax.swing.JDialog;

import org.junit.Test;

public class ConnectTest {
	/**
	 * This checks part of what QueryMenuBar.setConnected toggles, enough to tell the two states
	 * apart.
	 */
	private static void assertConnected(QueryFrame frame, boolean connected) {
		assertEquals(connected, frame.sqlTextArea.isEnabled());
		assertEquals(connected, frame.menubar.executeItem.isEnabled());
		assertEquals(connected, frame.menubar.disconnectItem.isEnabled());
		assertEquals(connected, frame.queryToolbar.runCommandButton.isEnabled());
		assertEquals(connected, frame.queryToolbar.loadCommandButton.isEnabled());
		assertEquals(connected, frame.menubar.saveItem.isEnabled());
	}

	@Test
	public void mainOpensTheDisconnectedWindow() throws Exception {
		QueryFrame before = QueryFrame.frame;
		// main only queues the window's construction with invokeLater, so the frame is read
		// afterwards through Gui.edt rather than straight after this call.
		QueryAnalyzer.main(new String[0]);
		QueryFrame frame = Gui.edt(() -> QueryFrame.frame);
		// A different object shows that main built a new window rather than reusing an earlier
		// test's.
		assertNotSame(before, frame);
		assertTrue(frame.isShowing());
		assertConnected(frame, false);
		assertTrue(frame.menubar.connectItem.isEnabled());
		assertEquals("SQL Result", frame.tabbedPane.getTitleAt(0));
	}

	@Test
	public void connectThenDisconnect() throws Exception {
		QueryFrame frame = Gui.start();
		Gui.connect(frame, "TESTDB", "SYSADM", "");
		assertTrue(frame.conn.isConnected);
		assertTrue(Gui.text(frame).contains("\nDatabase connected\nTESTDB/SYSADM\n"));
		assertConnected(frame, true);

		Gui.run(() -> frame.menubar.disconnectItem.doClick());
		assertNull(frame.conn);
		assertConnected(frame, false);
		// Disconnecting clears the database field, so the "database/user" text is gone.
		assertFalse(Gui.text(frame).contains("TESTDB/SYSADM"));
	}

	@Test
	public void wrongPasswordOrUnknownDatabaseKeepsTheDialog() throws Exception {
		QueryFrame frame = Gui.start();
		Gui.connect(frame, "TESTDB", "SYSADM", "");
		Gui.run(() -> frame.menubar.disconnectItem.doClick());

		Gui.connect(frame, "TESTDB", "SYSADM", "wrong");
		JDialog error = Gui.dialog("Wrong user name or password");
		Gui.click(error, "OK");
		// The login dialog is still up after the error, because okButton_actionPerformed returns
		// without dispose.
		assertTrue(Gui.dialog("Password").isShowing());
		assertConnected(frame, false);
		Gui.click(Gui.dialog("Password"), "Cancel");

		Gui.connect(frame, "NOSUCHDB", "SYSADM", "");
		// An unknown database fails with its own error and, like a wrong password, leaves
		// frame.conn null.
		Gui.click(Gui.dialog("NOSUCHDB is not in dmconfig.ini"), "OK");
		assertTrue(Gui.dialog("Password").isShowing());
		Gui.click(Gui.dialog("Password"), "Cancel");
		assertNull(frame.conn);
		assertConnected(frame, false);
	}
}
