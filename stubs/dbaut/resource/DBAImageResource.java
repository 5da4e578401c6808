// Stand-in for the maker's dbaut library (not served): loads an image from the class path.
package dbaut.resource;

import javax.swing.ImageIcon;

public class DBAImageResource {
	public static ImageIcon getResource(Class cls, String path) {
		return new ImageIcon(cls.getResource(path));
	}
}
