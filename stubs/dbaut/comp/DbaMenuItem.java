// Stand-in for the maker's dbaut library (not served): a menu item with a mnemonic and a listener.
package dbaut.comp;

import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public class DbaMenuItem extends JMenuItem {
	public DbaMenuItem(String text, char mnemonic, ActionListener listener) {
		super(text);
		setMnemonic(mnemonic);
		addActionListener(listener);
	}
}
