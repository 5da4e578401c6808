// Stand-in for the maker's dbaut library (not served): tells listeners of a new locale.
package dbaut.locale;

import java.util.EventObject;
import java.util.Locale;

public class LocaleChangeEvent extends EventObject {
	private Locale locale;

	public LocaleChangeEvent(Object source, Locale locale) {
		super(source);
		this.locale = locale;
	}

	public Locale getLocale() {
		return locale;
	}
}
