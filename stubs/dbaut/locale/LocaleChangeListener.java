// Stand-in for the maker's dbaut library (not served): hears of a new locale.
package dbaut.locale;

public interface LocaleChangeListener {
	void localeChanged(LocaleChangeEvent e);
}
