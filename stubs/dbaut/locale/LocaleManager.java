// Stand-in for the maker's dbaut library (not served): the program's locale.
package dbaut.locale;

import java.util.Locale;

public class LocaleManager {
	public static Locale getLocale() {
		return Locale.getDefault();
	}

	/** the language of the help files: the help ships in English only, which is 0 */
	public static int getHelpFileLanguage() {
		return 0;
	}
}
