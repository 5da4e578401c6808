/*
 * Drives the Run Batch File dialog, the table save button and the SQL load and save commands
 * through the real windows, and checks the files they write and the text they leave in the frame.
 * Each test gets a fresh frame that is connected to TESTDB before it runs, and a TemporaryFolder
 * that is emptied after it. The runBatch method is shared by the batch tests: it opens the dialog,
 * fills it and presses OK. It returns the dialog still in hand, so a test can check whether it
 * closed or answer a refusal shown over it.
 */
package queryAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FilesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private QueryFrame frame;

	@Before
	public void connect() throws Exception {
		frame = Gui.start();
		Gui.connect(frame, "TESTDB", "SYSADM", "");
	}

	/** opens Run batch file, fills it in and clicks OK; returns the dialog */
	private JDialog runBatch(String input, String output, String encoding) throws Exception {
		// Gui.run posts the click and returns once the event thread is idle or blocked in the
		// modal dialog, so the dialog can be looked up next.
		Gui.run(() -> frame.menubar.executeBatchItem.doClick());
		JDialog dlg = Gui.dialog("Run Batch File");
		// Gui.all walks the components depth first, so the first text field is taken as the batch
		// file and the second as the output file.
		List<JTextField> fields = Gui.all(dlg, JTextField.class);
		Gui.run(() -> {
			fields.get(0).setText(input);
			fields.get(1).setText(output);
			Gui.all(dlg, JComboBox.class).get(0).setSelectedItem(encoding);
		});
		// OK may open a message or question dialog over this one, which the caller answers.
		Gui.click(dlg, "OK");
		return dlg;
	}

	@Test
	public void batchOutputGoesToSqlResultAndTheFile() throws Exception {
		// A query made first leaves a second, table tab, so that the last check can see the batch
		// run reduce the tab count from 2 to 1.
		Gui.execute(frame, "select * from SYSTEM.SYSINFO");
		assertEquals(2, frame.tabbedPane.getTabCount());
		File in = folder.newFile("in.sql");
		File out = new File(folder.getRoot(), "out.txt");
		Files.write(in.toPath(), ("drop table if exists batch_t;\ncreate table batch_t(id int);\n"
				+ "insert into batch_t values (1), (2);\n").getBytes());
		JDialog dlg = runBatch(in.getPath(), out.getPath(), "Default");
		assertFalse(dlg.isShowing());
		String result = Gui.result(frame);
		// What the SQL Result tab shows must equal the output file's content, read in the default
		// charset.
		assertEquals(result, new String(Files.readAllBytes(out.toPath())));
		// With a limit of -1, split keeps every piece, so the number of pieces minus one counts
		// the echoes: "a SQL> create table b" gives 2 pieces, that is 1 echo.
		assertEquals(1, result.split("SQL> create table", -1).length - 1);
		assertTrue(result.contains("2 rows inserted"));
		assertEquals("", frame.sqlTextArea.getText());
		assertEquals(1, frame.tabbedPane.getTabCount());
	}

	@Test
	public void batchEncodings() throws Exception {
		String sql = "select '\u00e9\u20ac' v from dual";
		// Each case pairs the dialog's encoding choice with the Java charset used to write the
		// file; UnicodeBig and UnicodeLittle write a byte order mark, so Auto must read the order
		// from it.
		String[][] cases = { { "Auto", "UnicodeLittle" }, { "Auto", "UnicodeBig" },
				{ "UnicodeBig", "UnicodeBig" } };
		for (String[] c : cases) {
			File in = folder.newFile();
			Files.write(in.toPath(), sql.getBytes(c[1]));
			// The output name is new for every case, so no Replace prompt appears.
			runBatch(in.getPath(), new File(folder.getRoot(), in.getName() + ".out").getPath(), c[0]);
			// The result text grows with each run; the message names the failing case.
			assertTrue(c[0] + " " + c[1], Gui.result(frame).contains("SQL> " + sql));
		}
		File in = folder.newFile();
		Files.write(in.toPath(), "select 'plain' v from dual".getBytes(Charset.defaultCharset()));
		runBatch(in.getPath(), in.getPath() + ".out", "Default");
		assertTrue(Gui.result(frame).contains("plain"));
	}

	@Test
	public void batchDialogRefusals() throws Exception {
		File in = folder.newFile("in.sql");
		Files.write(in.toPath(), "select 1 from dual".getBytes());
		File out = folder.newFile("out.txt");
		Files.write(out.toPath(), "keep".getBytes());
		// Each case holds the batch file, the output file and the message the dialog must show: a
		// blank path, an empty output, a missing input, and an existing output that is not to be
		// replaced.
		Object[][] cases = { { " ", out.getPath(), "Please input a batch file." },
				{ in.getPath(), "", "Please specify an output file name." },
				{ in.getPath() + "x", out.getPath(), "File " + in.getPath() + "x does not exist." },
				{ in.getPath(), out.getPath(), "File " + out.getPath() + " exists. Replace it?" } };
		for (Object[] c : cases) {
			JDialog dlg = runBatch((String) c[0], (String) c[1], "Default");
			// A message ending in a question mark is the Replace prompt and gets No; the others
			// get OK, and in either case the batch dialog must stay open.
			Gui.click(Gui.dialog((String) c[2]), c[2].toString().endsWith("?") ? "No" : "OK");
			assertTrue(dlg.isShowing());
			Gui.click(dlg, "Cancel");
		}
		// Answering No to the Replace prompt must leave the existing output untouched.
		assertEquals("keep", new String(Files.readAllBytes(out.toPath())));
	}

	@Test
	public void saveTableWritesNamesThenRows() throws Exception {
		Gui.execute(frame, "drop table if exists save_t; create table save_t(id int, name varchar(5));"
				+ "insert into save_t values (1, 'a'), (2, null); select * from save_t order by id");
		Gui.run(() -> frame.tabbedPane.setSelectedIndex(1));
		File file = new File(folder.getRoot(), "table.txt");
		for (int i = 0; i < 2; i++) {
			Gui.run(frame.tableToolBar.saveTableDbaButton::doClick);
			// The name is chosen with no extension, yet table.txt is what gets checked.
			Gui.choose(new File(folder.getRoot(), "table"));
			// On the second pass table.txt already exists, so the Replace prompt must be answered
			// Yes.
			if (i == 1)
				Gui.click(Gui.dialog("exists. Replace it?"), "Yes");
			// Column names come first, then the rows, all tab separated, with the null name
			// written as nothing.
			assertEquals("ID\tNAME\n1\ta\n2\t\n", new String(Files.readAllBytes(file.toPath())));
			// Writing old text over the file makes the second pass prove that the save rewrites
			// it.
			Files.write(file.toPath(), "old".getBytes());
		}
	}

	@Test
	public void loadAndSaveTheSqlText() throws Exception {
		File file = folder.newFile("q.sql");
		Files.write(file.toPath(), "select 1 from dual".getBytes());
		// The menu item and the toolbar button are both checked to load the same file.
		Gui.run(() -> frame.menubar.loadItem.doClick());
		Gui.choose(file);
		assertEquals("select 1 from dual", frame.sqlTextArea.getText());
		Gui.run(() -> frame.sqlTextArea.setText(""));
		Gui.run(frame.queryToolbar.loadCommandButton::doClick);
		Gui.choose(file);
		assertEquals("select 1 from dual", frame.sqlTextArea.getText());

		Gui.run(() -> frame.sqlTextArea.setText("select 2 from dual"));
		// Both save commands write onto the existing q.sql, and no Replace prompt is answered
		// here.
		Gui.run(() -> frame.menubar.saveItem.doClick());
		Gui.choose(file);
		assertEquals("select 2 from dual", new String(Files.readAllBytes(file.toPath())));
		Gui.run(() -> frame.sqlTextArea.setText("select 3 from dual"));
		Gui.run(frame.queryToolbar.saveCommandButton::doClick);
		Gui.choose(file);
		assertEquals("select 3 from dual", new String(Files.readAllBytes(file.toPath())));
	}
}
