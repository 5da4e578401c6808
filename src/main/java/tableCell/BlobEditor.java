package tableCell;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

import queryAnalyzer.AsTableModel;

/**
 * The cell editor of a LOB column: its component is the button, which opens the View menu.
 */
public class BlobEditor extends AbstractCellEditor implements TableCellEditor {
	private BlobEditorButtonInterface button;

	public BlobEditor(BlobEditorButtonInterface button, JTable table, AsTableModel model) {
		this.button = button;
		button.setTableAndModel(table, model);
		button.setEditor(this);
	}

	public Object getCellEditorValue() {
		return button.getValue();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column) {
		button.setValue((BlobCellObject) value);
		return (Component) button;
	}
}
