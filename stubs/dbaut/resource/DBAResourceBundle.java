// Stand-in for the maker's dbaut library (not served): the strings of a resource bundle.
package dbaut.resource;

import java.util.Locale;
import java.util.ResourceBundle;

public class DBAResourceBundle {
	private ResourceBundle bundle;

	public DBAResourceBundle(String baseName, Locale locale) {
		bundle = ResourceBundle.getBundle(baseName, locale);
	}

	public String getString(String key) {
		return bundle.getString(key);
	}
}
