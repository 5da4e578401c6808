// Stand-in for the maker's dbaut library (not served): the SQL editor, a plain text pane.
package dbaut.editorPanel;

import javax.swing.JTextPane;

public class SQLTextPane extends JTextPane {
}
