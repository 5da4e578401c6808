/*
 * Each test opens a window and logs in to TESTDB first, then runs SQL text through Gui.execute and
 * checks what the run leaves behind: the SQL Result text, the result tabs and their paging
 * buttons, the row field, the command history and the editor. Paging numbers follow the default
 * preferences of 100 rows a page and 10 history entries.
 */
package queryAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.Before;
import org.junit.Test;

public class ExecuteTest {
	private QueryFrame frame;

	@Before
	public void connect() throws Exception {
		frame = Gui.start();
		Gui.connect(frame, "TESTDB", "SYSADM", "");
	}

	private static int count(String text, String part) {
		// The limit -1 keeps trailing empty strings, so a match at the very end still counts; for
		// example count("a;b;", ";") splits into {"a", "b", ""} and gives 2, and Pattern.quote
		// makes part match literally.
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	@Test
	public void scriptShowsEachStatementOnceWithItsCountAndTime() throws Exception {
		Gui.execute(frame, "drop table if exists run_t;\n"
				+ "create table run_t(id int, name varchar(20));\n"
				+ "insert into run_t select x, 'row' || x from system_range(1, 250);\n"
				+ "update run_t set name = 'upd' where id <= 10;\n"
				+ "delete from run_t where id > 240;\n"
				+ "select * from run_t order by id");
		String out = Gui.result(frame);
		// Six statements, each echoed once behind "SQL> ".
		assertEquals(6, count(out, "SQL> "));
		assertEquals(1, count(out, "SQL> insert into run_t"));
		assertTrue(out.contains("250 rows inserted"));
		assertTrue(out.contains("10 rows updated"));
		assertTrue(out.contains("10 rows deleted"));
		// 250 rows inserted minus the 10 with id above 240 leaves 240.
		assertTrue(out.contains("240 rows selected"));
		assertEquals(6, count(out, "Execution time: "));
		assertTrue(out.endsWith("Execution complete"));
		assertTrue(Gui.text(frame).matches("(?s).*\nTotal: \\d+ms\n.*"));
	}

	@Test
	public void selectTabPagesAndShowsTheSelectedRow() throws Exception {
		Gui.execute(frame, "drop table if exists page_t;\ncreate table page_t(id int);\n"
				+ "insert into page_t select x from system_range(1, 250);\nselect id from page_t order by id;");
		assertEquals(2, frame.tabbedPane.getTabCount());
		// The tab is titled with the schema-qualified table name.
		assertEquals("PUBLIC.PAGE_T", frame.tabbedPane.getTitleAt(1));
		Gui.run(() -> frame.tabbedPane.setSelectedIndex(1));
		JTable table = (JTable) ((AsQueryPane) frame.tabbedPane.getComponentAt(1)).getViewport().getView();
		TableToolBar bar = frame.tableToolBar;
		// The first page holds rows 1 to 100, and page up and first page start disabled because
		// the page starts at 0.
		assertPage(table, 1, 100);
		assertFalse(bar.pageUpDbaButton.isEnabled() || bar.firstPageDbaButton.isEnabled());
		assertTrue(bar.saveTableDbaButton.isEnabled());

		Gui.run(bar.pageDownDbaButton::doClick);
		assertPage(table, 101, 200);
		Gui.run(bar.lastPageDbaButton::doClick);
		// Last page: (250 - 1) / 100 * 100 = 200, and min(200 + 100, 250) = 250 gives rows 201 to
		// 250.
		assertPage(table, 201, 250);
		assertFalse(bar.pageDownDbaButton.isEnabled() || bar.lastPageDbaButton.isEnabled());
		Gui.run(bar.pageUpDbaButton::doClick);
		// Page up from 200: max(0, 200 - 100) = 100, so rows 101 to 200.
		assertPage(table, 101, 200);
		Gui.run(bar.firstPageDbaButton::doClick);
		assertPage(table, 1, 100);

		Gui.run(bar.pageDownDbaButton::doClick);
		Gui.run(() -> table.setRowSelectionInterval(4, 4));
		JLabel row = Gui.all(frame, JLabel.class).stream()
				.filter(l -> l.getText().startsWith("Row#")).findFirst().get();
		// Page start 100 plus selected row 4 plus 1 gives row 105, shown with the page's range 101
		// to 200.
		assertEquals("Row# :105(101 - 200)", row.getText());
		assertEquals("Rows: 250", row.getToolTipText());
		Gui.run(() -> frame.tabbedPane.setSelectedIndex(0));
		// The SQL Result tab's ButtonAction clears the row field and applies its own button
		// states.
		assertEquals("", row.getText());
		assertFalse(bar.pageDownDbaButton.isEnabled());
	}

	private static void assertPage(JTable table, int first, int last) {
		assertEquals(last - first + 1, table.getRowCount());
		// Ids run from 1 in row order, so each id equals its row number.
		assertEquals(first, ((Number) table.getValueAt(0, 0)).intValue());
		assertEquals(last, ((Number) table.getValueAt(table.getRowCount() - 1, 0)).intValue());
	}

	@Test
	public void failingStatementShowsItsErrorAndTheOthersRun() throws Exception {
		Gui.execute(frame, "select * from no_such_table; drop table if exists err_t; create table err_t(id int)");
		String out = Gui.result(frame);
		assertTrue(out, out.contains("error (42102): Table \"NO_SUCH_TABLE\" not found"));
		// The failed select is reported and the drop and create that follow it still run.
		assertEquals(1, count(out, "SQL> create table err_t"));
		assertEquals(2, count(out, "rows affected"));

		// a select whose result tab can't be built leaves the later selects their tabs
		Gui.execute(frame, "select 1; select * from err_t");
		assertEquals(2, frame.tabbedPane.getTabCount());
		// The tooltip holds the statement text with the trailing space the parser adds.
		assertEquals("select * from err_t ", frame.tabbedPane.getToolTipTextAt(1));
	}

	@Test
	public void syntaxErrorsAndAnEmptyEditorShowTheirDialogs() throws Exception {
		// A connect with too few words and an unclosed quote both end in the same syntax error
		// dialog.
		for (String sql : new String[] { "connect to TESTDB;", "select 'abc from dual" }) {
			Gui.execute(frame, sql);
			Gui.click(Gui.dialog("Syntax error: not a valid SQL command."), "OK");
		}
		// Text of only whitespace has no statements and gets its own message.
		Gui.execute(frame, "  \n ");
		Gui.click(Gui.dialog("No SQL command."), "OK");
	}

	@Test
	public void connectAndDisconnectInTheText() throws Exception {
		Gui.execute(frame, "connect to TESTDB SYSADM wrong;");
		Gui.click(Gui.dialog("Wrong user name or password"), "OK");
		// A failed connect in the text still leaves the old connection closed and the editor
		// disabled.
		assertTrue(frame.conn.getDbConnection().isClosed());
		assertFalse(frame.sqlTextArea.isEnabled());

		Gui.connect(frame, "TESTDB", "SYSADM", "");
		Gui.execute(frame, "connect to TESTDB SYSADM;");
		assertTrue(Gui.text(frame).contains("\nTESTDB/SYSADM\n"));
		assertTrue(frame.conn.getDbConnection().isClosed());

		Gui.connect(frame, "TESTDB", "SYSADM", "");
		// A disconnect statement acts like the menu item and disables execute.
		Gui.execute(frame, "disconnect;");
		assertFalse(Gui.text(frame).contains("TESTDB/SYSADM"));
		assertTrue(frame.conn.getDbConnection().isClosed());
		assertFalse(frame.menubar.executeItem.isEnabled());
	}

	@Test
	public void historyKeepsTheNewestAndPicksIntoTheEditor() throws Exception {
		StringBuilder sql = new StringBuilder();
		for (int i = 1; i <= 12; i++)
			sql.append("set @v = " + i + ";\n");
		Gui.execute(frame, sql.toString());
		// Twelve runs with a history of 10 keep the newest, 12 down to 3, newest first; each entry
		// is the statement, its trailing space and a semicolon.
		assertEquals(10, frame.historyComboBox.getItemCount());
		assertEquals("set @v = 12 ;", frame.historyComboBox.getItemAt(0));
		assertEquals("set @v = 3 ;", frame.historyComboBox.getItemAt(9));

		Gui.execute(frame, "set @v = 13");
		// One more entry pushes out the oldest, leaving 13 down to 4.
		assertEquals(10, frame.historyComboBox.getItemCount());
		assertEquals("set @v = 13 ;", frame.historyComboBox.getItemAt(0));
		assertEquals("set @v = 4 ;", frame.historyComboBox.getItemAt(9));

		Gui.run(() -> frame.historyComboBox.setSelectedIndex(2));
		// Index 2 is the third newest, 11, and picking it puts that text in the editor.
		assertEquals("set @v = 11 ;", frame.sqlTextArea.getText());
	}

	@Test
	public void f4AndTheClearButtonClearTheEditor() throws Exception {
		Gui.run(() -> frame.sqlTextArea.setText("select 1"));
		// Releasing F4 in the editor clears it.
		Gui.run(() -> frame.sqlTextArea.dispatchEvent(new KeyEvent(frame.sqlTextArea,
				KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_F4, KeyEvent.CHAR_UNDEFINED)));
		assertEquals("", frame.sqlTextArea.getText());
		assertFalse(frame.queryToolbar.clearCommandButton.isEnabled());

		Gui.run(() -> frame.sqlTextArea.setText("select 1"));
		// The button is switched on by hand, since the F4 clear above left it disabled.
		Gui.run(() -> frame.queryToolbar.clearCommandButton.setEnabled(true));
		Gui.run(frame.queryToolbar.clearCommandButton::doClick);
		assertEquals("", frame.sqlTextArea.getText());
		assertFalse(frame.queryToolbar.clearCommandButton.isEnabled());
	}
}
