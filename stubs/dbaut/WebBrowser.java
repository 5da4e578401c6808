// Stand-in for the maker's dbaut library (not served): opens a file in the desktop's viewer for it.
package dbaut;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public class WebBrowser {
	public static void displayURL(Component parent, String path) throws IOException {
		Desktop.getDesktop().open(new File(path));
	}
}
