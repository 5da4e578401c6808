package tableCell;

import javax.swing.JTable;

import queryAnalyzer.AsTableModel;

/**
 * The button a BlobEditor shows in a LOB cell.
 */
public interface BlobEditorButtonInterface
{
	void setTableAndModel(JTable table, AsTableModel model);

	void setEditor(BlobEditor editor);

	BlobCellObject getValue();

	void setValue(BlobCellObject object);
}
