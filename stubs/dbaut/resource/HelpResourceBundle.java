// Stand-in for the maker's dbaut library (not served): the help ids of a resource bundle.
package dbaut.resource;

import dbaut.locale.LocaleManager;

public class HelpResourceBundle extends DBAResourceBundle {
	public HelpResourceBundle(String baseName) {
		super(baseName, LocaleManager.getLocale());
	}
}
