// Stand-in for the maker's dbaut library (not served): a combo box.
package dbaut.comp;

import javax.swing.JComboBox;

public class SteppedComboBox extends JComboBox {
	public SteppedComboBox() {
	}

	public SteppedComboBox(Object[] items) {
		super(items);
	}
}
