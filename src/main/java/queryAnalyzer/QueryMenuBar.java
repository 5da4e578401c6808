/*
 * Three menus are built from items that item() creates in field initializers, each bound by name
 * to one of the public handlers below. Texts start empty and are filled by localeChanged, once at
 * the end of the constructor and again on each locale change. Handlers read QueryFrame.frame when
 * they run, not when the bar is built. setConnected keeps the connection-dependent items, the
 * query toolbar buttons and the editor in one enabled state, and both the login path and
 * disconnectItem_actionPerformed call it. Load and save share chooseSqlFile, whose dialog opens on
 * the preferences' blob folder.
 */
package queryAnalyzer;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

import dbaut.GuiUt;
import dbaut.comp.DbaFileChooser;
import dbaut.comp.DbaMenu;
import dbaut.comp.DbaMenuItem;
import dbaut.comp.ReflectionAction;
import dbaut.locale.LocaleChangeEvent;
import dbaut.locale.LocaleChangeListener;

/**
 * The menus of the main window. It is built before QueryFrame.frame is set, so its handlers reach
 * the frame at click time.
 */
public class QueryMenuBar extends JMenuBar implements LocaleChangeListener {
	/**
	 * Menus start with empty text and only their mnemonics; localeChanged sets their titles.
	 */
	private DbaMenu fileMenu = new DbaMenu("", 'F');
	private DbaMenu queryMenu = new DbaMenu("", 'Q');
	private DbaMenu helpMenu = new DbaMenu("", 'H');
	/**
	 * Field initializers run before the constructor body, so every item exists by the time the
	 * constructor adds it to a menu.
	 */
	public JMenuItem connectItem = item('C', "connectItem_actionPerformed");
	public JMenuItem disconnectItem = item('D', "disconnectItem_actionPerformed");
	public JMenuItem loadItem = item('L', "loadItem_actionPerformed");
	public JMenuItem saveItem = item('S', "saveItem_actionPerformed");
	public JMenuItem executeItem = item('E', "executeItem_actionPerformed");
	public JMenuItem executeBatchItem = item('B', "executeBatchItem_actionPerformed");
	/** opens the help viewer once setHelpButton hooks it to the help broker */
	public JMenuItem helpMenuItem = new DbaMenuItem("", 'H', null);

	public QueryMenuBar() {
		fileMenu.add(connectItem);
		fileMenu.add(disconnectItem);
		fileMenu.addSeparator();
		fileMenu.add(loadItem);
		fileMenu.add(saveItem);
		queryMenu.add(executeItem);
		queryMenu.add(executeBatchItem);
		helpMenu.add(helpMenuItem);
		this.add(fileMenu);
		this.add(queryMenu);
		this.add(helpMenu);
		// The event parameter is not read, so null is passed here.
		localeChanged(null);
	}

	private JMenuItem item(char mnemonic, String method) {
		return new DbaMenuItem("", mnemonic, new ReflectionAction(this, method));
	}

	/** hooks the help item to the frame's help broker, on the first call only */
	public void setHelpButton(boolean first) {
		QueryFrame frame = QueryFrame.frame;
		// With no help broker the help item keeps its null action and does nothing.
		if (first && frame.mainHB != null)
			frame.mainHB.enableHelpOnButton(helpMenuItem, QueryFrame.helpres.getString("home"), null);
	}

	/** enables or disables the editor and every item that needs a connection */
	void setConnected(boolean connected) {
		QueryFrame frame = QueryFrame.frame;
		// connectItem is not touched and stays enabled, so a new login can replace a live
		// connection.
		disconnectItem.setEnabled(connected);
		executeItem.setEnabled(connected);
		executeBatchItem.setEnabled(connected);
		saveItem.setEnabled(connected);
		loadItem.setEnabled(connected);
		// This reaches the toolbar through the frame, so it must not run before QueryFrame.frame
		// and its toolbar are set.
		frame.queryToolbar.runCommandButton.setEnabled(connected);
		frame.queryToolbar.loadCommandButton.setEnabled(connected);
		frame.queryToolbar.saveCommandButton.setEnabled(connected);
		frame.queryToolbar.clearCommandButton.setEnabled(connected);
		frame.sqlTextArea.setEnabled(connected);
	}

	public void connectItem_actionPerformed(ActionEvent e) {
		new LoginDlg(QueryFrame.frame).setVisible(true);
	}

	/** disconnects, when connected, then clears and disables what needs a connection */
	public void disconnectItem_actionPerformed(ActionEvent e) {
		QueryFrame frame = QueryFrame.frame;
		if (frame.conn != null)
			frame.conn.disconnect();
		frame.conn = null;
		frame.isConnect = false;
		// clearResultPane closes the result tabs' statements along with their tabs.
		frame.clearResultPane();
		setConnected(false);
		frame.clearQueryPane();
		frame.clearNonQueryPane();
		frame.killHistory();
		frame.setRowField("", 0, 0, 0);
		frame.setQueryTimeField(-1);
		frame.setDBField("");
		frame.setMessageField(QueryFrame.res.getString("No_connection"));
	}

	public void executeItem_actionPerformed(ActionEvent e) {
		QueryFrame.frame.ExecuteCommand();
	}

	public void executeBatchItem_actionPerformed(ActionEvent e) {
		RunBatchDlg dlg = new RunBatchDlg(QueryFrame.frame, true);
		// The dialog is placed before setVisible, so it appears centred on the main window.
		dlg.setLocationRelativeTo(QueryFrame.frame);
		dlg.setVisible(true);
	}

	/** puts a chosen SQL file's text in the editor */
	public void loadItem_actionPerformed(ActionEvent e) {
		File file = chooseSqlFile(true);
		try {
			if (file != null) {
				// new String(bytes) decodes with the platform default charset, the same charset
				// getBytes uses when saving, so a file saved and loaded on one machine comes back
				// unchanged.
				QueryFrame.frame.sqlTextArea.setText(new String(Files.readAllBytes(file.toPath())));
				QueryFrame.frame.clearButtonStatus(true);
			}
		} catch (IOException ex) {
			GuiUt.showErrorDlg(QueryFrame.frame, ex.toString(), null);
		}
	}

	/** writes the editor's text to a chosen file */
	public void saveItem_actionPerformed(ActionEvent e) {
		File file = chooseSqlFile(false);
		try {
			if (file != null)
				Files.write(file.toPath(), QueryFrame.frame.getSqlText().getBytes());
		} catch (IOException ex) {
			GuiUt.showErrorDlg(QueryFrame.frame, ex.toString(), null);
		}
	}

	/** @return the file chosen in an open or save dialog, or null */
	private File chooseSqlFile(boolean open) {
		// The chooser opens on blobFilePath, which is the user's home folder until preferences say
		// otherwise.
		DbaFileChooser chooser = new DbaFileChooser(QueryFrame.frame.px.getBlobFilePath());
		// The filter only narrows what is listed; a name typed without .sql is used exactly as
		// given.
		chooser.setFileFilter(new DbaFileFilter("sql"));
		int answer = open ? chooser.showOpenDialog(QueryFrame.frame)
				: chooser.showSaveDialog(QueryFrame.frame);
		// Cancel or closing the dialog yields null, and both callers then do nothing.
		return answer == JFileChooser.APPROVE_OPTION ? chooser.getSelectedFile() : null;
	}

	/** texts from QueryFrame.res */
	public void localeChanged(LocaleChangeEvent e) {
		fileMenu.setText(QueryFrame.res.getString("File"));
		queryMenu.setText(QueryFrame.res.getString("Query"));
		helpMenu.setText(QueryFrame.res.getString("Help"));
		connectItem.setText(QueryFrame.res.getString("Connect"));
		disconnectItem.setText(QueryFrame.res.getString("Disconnect"));
		loadItem.setText(QueryFrame.res.getString("Load_SQL_file"));
		saveItem.setText(QueryFrame.res.getString("Save_SQL_file"));
		executeItem.setText(QueryFrame.res.getString("Execute"));
		executeBatchItem.setText(QueryFrame.res.getString("Run_batch_file"));
		helpMenuItem.setText(QueryFrame.res.getString("Help"));
	}
}
