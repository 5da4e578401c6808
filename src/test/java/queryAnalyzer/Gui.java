package queryAnalyzer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Drives the program's windows from the test thread as a user does: actions that may open a modal
 * dialog are posted to the event thread, and the test finds the dialog, reads it and answers it.
 */
class Gui {
	static <T> T edt(Callable<T> call) throws Exception {
		AtomicReference<T> result = new AtomicReference<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.set(call.call());
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		});
		return result.get();
	}

	/** runs on the event thread and waits until it is done, or blocked in a modal dialog */
	static void run(Runnable r) throws Exception {
		SwingUtilities.invokeLater(r);
		SwingUtilities.invokeAndWait(() -> {});
	}

	static QueryFrame start() throws Exception {
		return edt(() -> {
			QueryFrame frame = new QueryFrame();
			frame.setVisible(true);
			return frame;
		});
	}

	/** connects through File/Connect and LoginDlg */
	static void connect(QueryFrame frame, String db, String user, String password) throws Exception {
		run(() -> frame.menubar.connectItem.doClick());
		JDialog login = dialog("Password");
		List<JTextField> fields = all(login, JTextField.class);
		run(() -> {
			fields.get(0).setText(db);
			fields.get(1).setText(user);
			fields.get(2).setText(password);
		});
		click(login, "OK");
	}

	/** sets the editor's text and clicks the run button */
	static void execute(QueryFrame frame, String sql) throws Exception {
		run(() -> frame.sqlTextArea.setText(sql));
		run(() -> frame.queryToolbar.runCommandButton.doClick());
	}

	/** the text of the "SQL Result" tab */
	static String result(QueryFrame frame) {
		return ((JTextArea) ((JScrollPane) frame.tabbedPane.getComponentAt(0)).getViewport().getView()).getText();
	}

	/** clicks the middle of the area of the component with the mouse button */
	static void click(Component c, Rectangle area, int buttonMask) throws Exception {
		Point p = edt(() -> c.getLocationOnScreen());
		Robot robot = new Robot();
		robot.mouseMove(p.x + area.x + area.width / 2, p.y + area.y + area.height / 2);
		robot.mousePress(buttonMask);
		robot.mouseRelease(buttonMask);
		robot.waitForIdle();
		Thread.sleep(300);
	}

	/** the popup menu that is showing, or null */
	static JPopupMenu popup() throws Exception {
		MenuElement[] path = edt(() -> MenuSelectionManager.defaultManager().getSelectedPath());
		return path.length == 0 ? null : (JPopupMenu) path[0];
	}

	/** answers the file chooser dialog that is showing with the file */
	static void choose(File file) throws Exception {
		JFileChooser chooser = all(dialog(""), JFileChooser.class).get(0);
		run(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** waits for a showing dialog whose text holds the given text */
	static JDialog dialog(String text) throws Exception {
		for (int i = 0; i < 100; i++) {
			JDialog found = edt(() -> {
				for (Window w : Window.getWindows())
					if (w instanceof JDialog && w.isShowing() && text(w).contains(text))
						return (JDialog) w;
				return null;
			});
			if (found != null)
				return found;
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog shows " + text);
	}

	/** the title, labels, texts and messages of a window */
	static String text(Component c) {
		StringBuilder sb = new StringBuilder();
		if (c instanceof Dialog)
			sb.append(((Dialog) c).getTitle()).append('\n');
		if (c instanceof JOptionPane)
			sb.append(((JOptionPane) c).getMessage()).append('\n');
		if (c instanceof JLabel)
			sb.append(((JLabel) c).getText()).append('\n');
		if (c instanceof JTextComponent)
			sb.append(((JTextComponent) c).getText()).append('\n');
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				sb.append(text(child));
		return sb.toString();
	}

	/** clicks the window's button that shows the text */
	static void click(Container c, String text) throws Exception {
		for (AbstractButton b : all(c, AbstractButton.class))
			if (text.equals(b.getText())) {
				run(b::doClick);
				return;
			}
		throw new AssertionError("no button " + text);
	}

	static <T> List<T> all(Component c, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(c))
			found.add(type.cast(c));
		if (c instanceof Container)
			for (Component child : ((Container) c).getComponents())
				found.addAll(all(child, type));
		return found;
	}
}
