/*
 * Four square icon buttons are made by button() in field initializers, each bound by name to a
 * handler below. Run calls the frame's ExecuteCommand, load and save hand off to the menu bar's
 * handlers so both routes share one file dialog and its error handling, and clear empties the
 * editor. Their enabled state is set from outside by QueryMenuBar.setConnected, and their tooltips
 * come from localeChanged.
 */
package queryAnalyzer;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JToolBar;

import dbaut.comp.DbaButton;
import dbaut.comp.ReflectionAction;
import dbaut.locale.LocaleChangeEvent;
import dbaut.locale.LocaleChangeListener;
import dbaut.resource.DBAImageResource;

/**
 * The toolbar above the SQL editor: run, load, save and clear. It is built before QueryFrame.frame
 * is set, so its handlers reach the frame at click time.
 */
public class QueryToolBar extends JToolBar implements LocaleChangeListener {
	public DbaButton runCommandButton = button("/images/run.gif", "runCommand_actionPerformed");
	public DbaButton loadCommandButton = button("/images/load.gif", "loadCommand_actionPerformed");
	public DbaButton saveCommandButton = button("/images/save.gif", "saveCommand_actionPerformed");
	public DbaButton clearCommandButton = button("/images/clear.gif", "clearCommand_actionPerformed");

	public QueryToolBar() {
		// Not floatable, so the bar cannot be dragged away from the editor.
		this.setFloatable(false);
		this.add(runCommandButton);
		this.add(loadCommandButton);
		this.add(saveCommandButton);
		this.add(clearCommandButton);
		localeChanged(null);
	}

	private DbaButton button(String icon, String method) {
		// Every button is 20 by 20 and carries an icon but no text; its tooltip gives the label.
		DbaButton button = new DbaButton(new Dimension(20, 20));
		button.setIcon(DBAImageResource.getResource(this.getClass(), icon));
		button.addActionListener(new ReflectionAction(this, method));
		return button;
	}

	public void runCommand_actionPerformed(ActionEvent e) {
		QueryFrame.frame.ExecuteCommand();
	}

	public void loadCommand_actionPerformed(ActionEvent e) {
		QueryFrame.frame.menubar.loadItem_actionPerformed(e);
	}

	public void saveCommand_actionPerformed(ActionEvent e) {
		QueryFrame.frame.menubar.saveItem_actionPerformed(e);
	}

	public void clearCommand_actionPerformed(ActionEvent e) {
		QueryFrame.frame.clearQueryPane();
		// After clearing, the clear button ends up disabled, as ExecuteTest's F4 test checks.
		QueryFrame.frame.clearButtonStatus(false);
	}

	/** tooltips from QueryFrame.res */
	public void localeChanged(LocaleChangeEvent e) {
		runCommandButton.setToolTipText(QueryFrame.res.getString("Execute"));
		loadCommandButton.setToolTipText(QueryFrame.res.getString("Load_SQL_file"));
		saveCommandButton.setToolTipText(QueryFrame.res.getString("Save_SQL_file"));
		clearCommandButton.setToolTipText(QueryFrame.res.getString("Clear"));
	}
}
