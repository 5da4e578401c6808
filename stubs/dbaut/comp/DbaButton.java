// Stand-in for the maker's dbaut library (not served): a button of a given size.
package dbaut.comp;

import java.awt.Dimension;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;

public class DbaButton extends JButton {
	public DbaButton(Dimension size) {
		setPreferredSize(size);
	}

	public DbaButton(Dimension size, String text, char mnemonic, Icon icon, ActionListener listener) {
		super(text, icon);
		setPreferredSize(size);
		setMnemonic(mnemonic);
		addActionListener(listener);
	}
}
