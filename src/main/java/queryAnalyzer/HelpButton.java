package queryAnalyzer;

import java.awt.Dimension;

import javax.swing.JButton;

/**
 * A dialog's Help button; QueryFrame.enableDialogHelp points it at the dialog's help topic.
 */
public class HelpButton extends JButton {
	public HelpButton(Dimension size) {
		super(QueryFrame.res.getString("Help"));
		setMnemonic('H');
		setPreferredSize(size);
	}
}
