package queryAnalyzer;

import javax.swing.SwingUtilities;

/**
 * Starts the program: opens the main window.
 */
public class QueryAnalyzer {
	public static void main(String[] args) {
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new QueryFrame().setVisible(true);
			}
		});
	}
}
