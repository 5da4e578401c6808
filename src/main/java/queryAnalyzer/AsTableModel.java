package queryAnalyzer;

import java.util.ArrayList;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import tableCell.BlobCellObject;

/**
 * One page of a result tab: dataRecord holds an Object[] a row.
 */
public class AsTableModel extends AbstractTableModel {
	public Vector dataRecord;
	private ArrayList names;

	public AsTableModel(ArrayList names, ArrayList types, Vector dataRecord) {
		this.names = names;
		this.dataRecord = dataRecord;
	}

	public int getRowCount() {
		return dataRecord.size();
	}

	public int getColumnCount() {
		return names.size();
	}

	public String getColumnName(int col) {
		return names.get(col).toString();
	}

	public Object getValueAt(int row, int col) {
		return ((Object[]) dataRecord.get(row))[col];
	}

	/** LOB cells are editable, so their column's blob editor opens on a click */
	public boolean isCellEditable(int row, int col) {
		return getValueAt(row, col) instanceof BlobCellObject;
	}
}
