package queryAnalyzer;

/**
 * A pane of QueryFrame's tabbed pane.
 */
public interface AsQueryPaneInterface {
	/**
	 * @param action null when the tab was selected; else 0 page up, 1 page down, 2 first page,
	 *            3 last page
	 */
	void ButtonAction(Integer action);
}
