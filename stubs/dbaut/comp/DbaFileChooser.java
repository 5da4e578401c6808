// Stand-in for the maker's dbaut library (not served): a file chooser opened on a folder.
package dbaut.comp;

import javax.swing.JFileChooser;

public class DbaFileChooser extends JFileChooser {
	public DbaFileChooser(String path) {
		super(path);
	}
}
