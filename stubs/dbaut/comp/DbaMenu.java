// Stand-in for the maker's dbaut library (not served): a menu with a mnemonic.
package dbaut.comp;

import javax.swing.JMenu;

public class DbaMenu extends JMenu {
	public DbaMenu(String text, char mnemonic) {
		super(text);
		setMnemonic(mnemonic);
	}
}
