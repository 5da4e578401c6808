/*
 * Checks that each help key resolves to a page of the help set, and that the help browser opens on
 * the topic of the window asking for help: the main menu, the login dialog's Help button and F1 in
 * the batch dialog.
 */
package queryAnalyzer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.KeyEvent;
import java.io.InputStream;

import javax.help.Map;
import javax.swing.JDialog;

import org.junit.Test;

public class HelpTest {
	@Test
	public void helpSetResolvesEveryHelpKey() throws Exception {
		QueryFrame frame = Gui.start();
		for (String key : new String[] { "home", "LoginDlg", "RunBatchDlg" }) {
			// The key is first mapped to an ID string through the helpres bundle, and the combined
			// map then turns that ID into the page's URL.
			Map.ID id = Map.ID.create(QueryFrame.helpres.getString(key), frame.mainHS);
			try (InputStream page = frame.mainHS.getCombinedMap().getURLFromID(id).openStream()) {
				assertTrue(key, new String(page.readAllBytes()).contains("<h1>JSQL</h1>"));
			}
		}
	}

	@Test
	public void helpOpensOnTheTopicOfWhereItIsAsked() throws Exception {
		QueryFrame frame = Gui.start();
		Gui.run(frame.menubar.helpMenuItem::doClick);
		assertTrue(frame.mainHB.isDisplayed());
		assertEquals("jsql.intro", frame.mainHB.getCurrentID().getIDString());

		Gui.run(frame.menubar.connectItem::doClick);
		JDialog login = Gui.dialog("Password");
		// The Help button of the login dialog moves the open browser to the connect topic.
		Gui.click(login, "Help");
		assertEquals("jsql.connect", frame.mainHB.getCurrentID().getIDString());
		Gui.click(login, "Cancel");

		Gui.connect(frame, "TESTDB", "SYSADM", "");
		Gui.run(frame.menubar.executeBatchItem::doClick);
		JDialog batch = Gui.dialog("Run Batch File");
		// The browser is opened again while the batch dialog shows, then F1 is pressed by a real
		// key; the sleep gives the key time to be handled before the topic is read.
		Gui.run(frame.menubar.helpMenuItem::doClick);
		Robot robot = new Robot();
		robot.keyPress(KeyEvent.VK_F1);
		robot.keyRelease(KeyEvent.VK_F1);
		robot.waitForIdle();
		Thread.sleep(500);
		assertEquals("jsql.batch", frame.mainHB.getCurrentID().getIDString());
		Gui.click(batch, "Cancel");
	}
}
