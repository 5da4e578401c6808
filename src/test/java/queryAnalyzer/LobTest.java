/*
 * Fills a table with a CLOB, a BLOB holding a JPEG built in memory, and a row of nulls. Each test
 * then clicks cells with the real mouse to reach the popup's View menu and its viewers. The before
 * method keeps the result JTable in a field, and click uses it to place the mouse. The item method
 * finds a menu entry by its text.
 */
package queryAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.event.InputEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;
import javax.media.jai.widget.ScrollingImagePanel;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTextArea;

import org.junit.Before;
import org.junit.Test;

public class LobTest {
	private QueryFrame frame;
	private JTable table;

	/**
	 * Encodes an 8 by 6 picture with one red pixel in the given format, as hex for an X'' literal;
	 * the width of 8 is what the image view checks.
	 */
	private static String hex(String format) throws Exception {
		BufferedImage image = new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB);
		image.setRGB(2, 3, 0xff0000);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, format, out);
		StringBuilder sb = new StringBuilder();
		for (byte b : out.toByteArray())
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	@Before
	public void selectLobs() throws Exception {
		frame = Gui.start();
		Gui.connect(frame, "TESTDB", "SYSADM", "");
		Gui.execute(frame, "drop table if exists lob_t; create table lob_t(id int, c clob, b blob);"
				+ "insert into lob_t values (1, 'hello clob', X'" + hex("jpg") + "');"
				+ "insert into lob_t values (2, null, null); select * from lob_t order by id");
		Gui.run(() -> frame.tabbedPane.setSelectedIndex(1));
		// The second tab's scroll pane holds the result JTable.
		table = (JTable) ((AsQueryPane) frame.tabbedPane.getComponentAt(1)).getViewport().getView();
	}

	/** clicks the cell with the mouse; returns the View menu of the popup, or null */
	private JMenu click(int row, int col) throws Exception {
		// The cell rectangle is relative to the table, and Gui.click adds the table's screen
		// position and hits its middle.
		Gui.click(table, Gui.edt(() -> table.getCellRect(row, col, true)), InputEvent.BUTTON1_DOWN_MASK);
		JPopupMenu popup = Gui.popup();
		// The popup's first component is taken as the View menu.
		return popup == null ? null : (JMenu) popup.getComponent(0);
	}

	private static JMenuItem item(JMenu menu, String text) {
		for (int i = 0; i < menu.getItemCount(); i++)
			if (menu.getItem(i) != null && text.equals(menu.getItem(i).getText()))
				return menu.getItem(i);
		throw new AssertionError(text);
	}

	@Test
	public void textView() throws Exception {
		String out = Gui.result(frame);
		// (?s) lets the dots match newlines; row 1 shows the CLOB length, 10 for "hello clob", and
		// a BLOB byte count, and row 2 shows NULL in both.
		assertTrue(out, out.matches("(?s).*\n1 +\t<CLOB>10 +\t<BLOB>\\d+ +\t\n2 +\tNULL +\tNULL +\t\n.*"));
		assertEquals("<CLOB> 10", table.getValueAt(0, 1).toString());
		JMenu view = click(0, 1);
		assertTrue(view.isEnabled());
		Gui.run(item(view, "text")::doClick);
		JDialog dlg = Gui.dialog("column: C");
		assertEquals("hello clob", Gui.all(dlg, JTextArea.class).get(0).getText());

		// the cell's text shows again in a second view
		Gui.run(dlg::dispose);
		// A second view of the same cell must show the text again.
		Gui.run(item(click(0, 1), "text")::doClick);
		assertEquals("hello clob", Gui.all(Gui.dialog("column: C"), JTextArea.class).get(0).getText());
	}

	@Test
	public void imageViews() throws Exception {
		Gui.run(item(click(0, 2), "jpg image")::doClick);
		JDialog jpg = Gui.dialog("B");
		assertEquals(8, ((JLabel) Gui.all(jpg, ScrollingImagePanel.class).get(0).getViewport().getView())
				.getIcon().getIconWidth());
	}

	@Test
	public void jpegAsBmpShowsAnError() throws Exception {
		// JPEG bytes opened as a BMP must give an error message rather than an image.
		Gui.run(item(click(0, 2), "bmp image")::doClick);
		Gui.click(Gui.dialog("not a BMP image"), "OK");
	}

	@Test
	public void nullCellIsEmptyAndOpensNothing() throws Exception {
		assertNull(table.getValueAt(1, 1));
		assertFalse(table.isCellEditable(1, 2));
		// An empty LOB cell opens no popup at all.
		assertNull(click(1, 2));
	}
}
