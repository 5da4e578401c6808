package queryAnalyzer;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The "SQL Result" tab: the text of each run.
 */
public class AsSQLResultPane extends JScrollPane implements AsQueryPaneInterface {
	private boolean[] buttonStatus;

	public AsSQLResultPane(JTextArea textArea, boolean[] buttonStatus) {
		super(textArea);
		this.buttonStatus = buttonStatus;
	}

	/** sets the paging toolbar from buttonStatus and clears the row field */
	public void ButtonAction(Integer action) {
		QueryFrame.frame.setToolbarStatus(buttonStatus);
		QueryFrame.frame.setRowField("", 0, 0, 0);
	}
}
