package queryAnalyzer;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import dbaut.comp.ReflectionAction;

/**
 * The right-click menu of a tab: it clears "SQL Result" and closes a result tab. It is built before
 * QueryFrame.frame is set, so it reaches the frame when it is shown.
 */
public class TabbedPanePopupMenu extends JPopupMenu {
	/** shows the menu of the tab under a right click; other events are ignored */
	public void showPopupMenu(MouseEvent e) {
		QueryFrame frame = QueryFrame.frame;
		int index = frame.tabbedPane.indexAtLocation(e.getX(), e.getY());
		if (!SwingUtilities.isRightMouseButton(e) || index < 0)
			return;
		frame.tabbedPane.setSelectedIndex(index);
		removeAll();
		if (index == 0)
			add(QueryFrame.res.getString("Clear_Result")).addActionListener(
					new ReflectionAction(this, "clearItem_actionPerformed"));
		else
			add(QueryFrame.res.getString("Close_Tab")).addActionListener(
					new ReflectionAction(this, "closeItem_actionPerformed"));
		show(e.getComponent(), e.getX(), e.getY());
	}

	public void clearItem_actionPerformed(ActionEvent e) {
		QueryFrame.frame.clearNonQueryPane();
	}

	public void closeItem_actionPerformed(ActionEvent e) {
		QueryFrame.frame.clearATab();
	}
}
