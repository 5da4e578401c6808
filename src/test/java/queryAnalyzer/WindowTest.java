/*
 * Writes a preferences file into a temporary home folder before the class runs. The tests then
 * check that the frame reads its page size, history length and divider position from it, and that
 * an attempt to close writes the divider back. It also checks the tab popups, clicking the tab
 * headers with the real mouse.
 */
package queryAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import javax.swing.JMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class WindowTest {
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();
	private static File preferences;
	private QueryFrame frame;

	/** the preferences of this class's runs: a page of 10 rows, a history of 3 */
	@BeforeClass
	public static void writePreferences() throws Exception {
		// user.home is moved before any frame starts, so the program reads and writes
		// jsql_preferences.xml in the temporary folder.
		System.setProperty("user.home", home.getRoot().getPath());
		preferences = new File(home.getRoot(), "jsql_preferences.xml");
		Properties values = new Properties();
		values.setProperty("numRecord", "10");
		values.setProperty("numHistoryCmd", "3");
		// These three values are the ones the preference test checks: 10 rows, 3 history entries
		// and a divider at 123.
		values.setProperty("dividerLocation", "123");
		try (OutputStream out = new FileOutputStream(preferences)) {
			values.storeToXML(out, null);
		}
	}

	@Before
	public void connect() throws Exception {
		frame = Gui.start();
		Gui.connect(frame, "TESTDB", "SYSADM", "");
	}

	private void clickTab(int index, int buttonMask) throws Exception {
		Gui.click(frame.tabbedPane, Gui.edt(() -> frame.tabbedPane.getBoundsAt(index)), buttonMask);
	}

	@Test
	public void tabPopupClearsTheResultAndClosesAResultTab() throws Exception {
		Gui.execute(frame, "select * from SYSTEM.SYSINFO");
		// A left click selects the tab and opens no popup.
		clickTab(1, InputEvent.BUTTON1_DOWN_MASK);
		assertNull(Gui.popup());
		assertEquals(1, frame.tabbedPane.getSelectedIndex());

		// A right click on the SQL Result tab offers Clear SQL Result as the first item.
		clickTab(0, InputEvent.BUTTON3_DOWN_MASK);
		JMenuItem clear = (JMenuItem) Gui.popup().getComponent(0);
		assertEquals("Clear SQL Result", clear.getText());
		// A rectangle of the item's own size at the origin makes the click land on the item's
		// middle.
		Gui.click(clear, new Rectangle(clear.getSize()), InputEvent.BUTTON1_DOWN_MASK);
		assertEquals("", Gui.result(frame));
		assertEquals(2, frame.tabbedPane.getTabCount());

		// A right click on the result tab offers Close, which removes that tab.
		clickTab(1, InputEvent.BUTTON3_DOWN_MASK);
		JMenuItem close = (JMenuItem) Gui.popup().getComponent(0);
		assertEquals("Close", close.getText());
		Gui.click(close, new Rectangle(close.getSize()), InputEvent.BUTTON1_DOWN_MASK);
		assertEquals(1, frame.tabbedPane.getTabCount());
	}

	@Test
	public void preferencesAreReadAndClosingSavesThem() throws Exception {
		assertEquals(123, frame.getDividerLocation());
		Gui.execute(frame, "drop table if exists pref_t; create table pref_t(id int);"
				+ "insert into pref_t select x from system_range(1, 25); select * from pref_t");
		// 25 rows are inserted, but only the numRecord page of 10 is shown.
		assertEquals(10, ((JTable) ((JScrollPane) frame.tabbedPane.getComponentAt(1)).getViewport().getView()).getRowCount());
		assertEquals(3, frame.historyComboBox.getItemCount());

		// The divider is moved to 150 before the close attempt, so the saved value can be told
		// apart from the 123 that was read.
		Gui.run(() -> Gui.all(frame, JSplitPane.class).get(0).setDividerLocation(150));
		Gui.run(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
		// Answering No keeps the window, the connection and the editor alive, yet the preferences
		// must already hold the new divider.
		Gui.click(Gui.dialog("Do you want to quit?"), "No");
		assertTrue(frame.isShowing());
		assertFalse(frame.conn.getDbConnection().isClosed());
		assertTrue(frame.sqlTextArea.isEnabled());
		Properties saved = new Properties();
		try (InputStream in = new FileInputStream(preferences)) {
			saved.loadFromXML(in);
		}
		assertEquals("150", saved.getProperty("dividerLocation"));
		assertEquals("10", saved.getProperty("numRecord"));
	}
}
