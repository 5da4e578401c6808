package tableCell;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

import queryAnalyzer.AsTableModel;

/**
 * The cell editor of a LOB column: its component is the button, which opens the View menu.
 */
public class BlobEditor extends AbstractCellEditor implements TableCellEditor
{
	private BlobEditorButtonInterface button;

	public BlobEditor(final BlobEditorButtonInterface button, final JTable table, AsTableModel model)
	{
		this.button = button;
		button.setTableAndModel(table, model);
		button.setEditor(this);
		// The press that starts editing puts the button under the mouse, and AWT then drops the
		// click: the release that reaches the table is handed on to the button as its click, so that
		// one click opens the button's menu.
		table.addMouseListener(new MouseAdapter()
		{
			public void mouseReleased(MouseEvent e)
			{
				Component c = (Component) button;
				Point p = SwingUtilities.convertPoint(table, e.getPoint(), c);
				if (table.getEditorComponent() == c && c.contains(p))
					c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, e.getWhen(),
							e.getModifiersEx(), p.x, p.y, 1, false, e.getButton()));
			}
		});
	}

	public Object getCellEditorValue()
	{
		return button.getValue();
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
			int row, int column)
	{
		button.setValue((BlobCellObject) value);
		return (Component) button;
	}
}
