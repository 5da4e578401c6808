package queryAnalyzer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;

import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import dbaut.GuiUt;

/**
 * A result tab: the table of one select, loaded a page at a time on its own statement.
 */
public class AsQueryPane extends JScrollPane implements AsQueryPaneInterface {
	/** closed by QueryFrame.clearResultPane */
	public Statement stmt;
	/** {start, end, max, page size, 0} */
	private int[] info;
	/** in setToolbarStatus order: first, page up, last, page down, save */
	private boolean[] enable;
	private String sql;
	private AsTableModel model;
	private JTable table;
	private ArrayList names;
	private ArrayList types;

	public AsQueryPane(int[] info, boolean[] enable, String sql, AsTableModel model, JTable table,
			ArrayList names, ArrayList types, ResultSet rs, Statement stmt) {
		super(table);
		this.info = info;
		this.enable = enable;
		this.sql = sql;
		this.model = model;
		this.table = table;
		this.names = names;
		this.types = types;
		this.stmt = stmt;
		table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				showRow();
			}
		});
		QueryFrame.frame.ExecuteSql(stmt, sql, names, types, model, info[0], info[1]);
	}

	public void ButtonAction(Integer action) {
		int jump = info[3];
		if (action != null) {
			switch (action.intValue()) {
			case 0:
				info[0] = Math.max(0, info[0] - jump);
				break;
			case 1:
				info[0] = info[1];
				break;
			case 2:
				info[0] = 0;
				break;
			case 3:
				info[0] = (info[2] - 1) / jump * jump;
				break;
			}
			info[1] = Math.min(info[0] + jump, info[2]);
			enable[0] = enable[1] = info[0] > 0;
			enable[2] = enable[3] = info[1] < info[2];
			QueryFrame.frame.ExecuteSql(stmt, sql, names, types, model, info[0], info[1]);
		}
		QueryFrame.frame.setToolbarStatus(enable);
		showRow();
	}

	/** the selected row's number among all rows, the page's range and the row count */
	private void showRow() {
		int row = table.getSelectedRow();
		QueryFrame.frame.setRowField(String.valueOf(info[0] + row + 1), row < 0 ? 0 : info[0] + 1,
				info[1], info[2]);
	}

	/** writes the column names, then the rows, tab-separated */
	public void SaveTableAction(File file) {
		try {
			PrintWriter out = new PrintWriter(new FileWriter(file));
			for (int row = -1; row < model.getRowCount(); row++) {
				for (int col = 0; col < model.getColumnCount(); col++) {
					Object value = row < 0 ? model.getColumnName(col) : model.getValueAt(row, col);
					out.print((col > 0 ? "\t" : "") + (value == null ? "" : value));
				}
				out.println();
			}
			out.close();
		} catch (IOException e) {
			GuiUt.showErrorDlg(QueryFrame.frame, e.getMessage(), null);
		}
	}
}
