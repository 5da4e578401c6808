/*
 * A vertical, non-floating toolbar whose four paging buttons and one save button act on whichever
 * query panel QueryFrame.frame has selected. Paging handlers pass a fixed integer code to the
 * panel's ButtonAction. The save handler picks a file, adds the ".txt" extension when needed,
 * confirms any overwrite and passes the file to SaveTableAction. All five buttons start disabled,
 * and nothing in this class enables them. As a LocaleChangeListener it refreshes the tooltips when
 * the locale changes.
 */
package queryAnalyzer;

import dbaut.GuiUt;
import dbaut.comp.DbaButton;
import dbaut.comp.DbaFileChooser;
import dbaut.comp.ReflectionAction;
import dbaut.locale.LocaleChangeEvent;
import dbaut.locale.LocaleChangeListener;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAImageResource;
import dbaut.resource.DBAResourceBundle;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JToolBar;

public class TableToolBar extends JToolBar implements LocaleChangeListener {
    private DBAResourceBundle res = new DBAResourceBundle(
            "resource.jsqltool", LocaleManager.getLocale());
    public DbaButton pageUpDbaButton = new DbaButton(new Dimension(20, 20));
    public DbaButton pageDownDbaButton = new DbaButton(new Dimension(20, 20));
    public DbaButton firstPageDbaButton = new DbaButton(new Dimension(20, 20));
    public DbaButton lastPageDbaButton = new DbaButton(new Dimension(20, 20));
    public DbaButton saveTableDbaButton = new DbaButton(new Dimension(20, 20));
    /**
     * One chooser is shared by every save, starting from the path given by px.getBlobFilePath().
     * Because this initializer reads QueryFrame.frame, that frame must exist before the toolbar is
     * built.
     */
    private DbaFileChooser outputFileChooser = new DbaFileChooser(
            QueryFrame.frame.px.getBlobFilePath());

    /**
     * Constructor
     */
    public TableToolBar() {
        this.setOrientation(JToolBar.VERTICAL);
        this.setFloatable(false);
        pageUpDbaButton.setIcon(DBAImageResource.getResource(this.getClass(),
                "/images/previous.gif"));
        // Handlers are bound by method name strings, so each string must match a public method
        // below.
        pageUpDbaButton.addActionListener(new ReflectionAction(this,
                "pageUp_actionPerformed"));
        pageUpDbaButton.setToolTipText(res.getString("Page_Up"));
        pageDownDbaButton.setToolTipText(res.getString("Page_Down"));
        pageDownDbaButton.setIcon(DBAImageResource.getResource(this.getClass(),
                "/images/next.gif"));
        pageDownDbaButton.addActionListener(new ReflectionAction(this,
                "pageDown_actionPerformed"));
        firstPageDbaButton.setToolTipText(res.getString("First_Page"));
        firstPageDbaButton.setIcon(DBAImageResource.getResource(this.getClass(),
                "/images/first.gif"));
        firstPageDbaButton.addActionListener(new ReflectionAction(this,
                "firstPage_actionPerformed"));
        lastPageDbaButton.setToolTipText(res.getString("Last_Page"));
        lastPageDbaButton.setIcon(DBAImageResource.getResource(this.getClass(),
                "/images/last.gif"));
        lastPageDbaButton.addActionListener(new ReflectionAction(this,
                "lastPage_actionPerformed"));
        saveTableDbaButton.setToolTipText(res.getString("Save_Table"));
        saveTableDbaButton.setIcon(DBAImageResource.getResource(this.getClass(),
                "/images/save.gif"));
        saveTableDbaButton.addActionListener(new ReflectionAction(this,
                "saveTable_actionPerformed"));
        // Every button starts disabled, so a click can reach a handler only after other code
        // enables it.
        pageDownDbaButton.setEnabled(false);
        pageUpDbaButton.setEnabled(false);
        lastPageDbaButton.setEnabled(false);
        firstPageDbaButton.setEnabled(false);
        saveTableDbaButton.setEnabled(false);
        // Add order sets the top-to-bottom order: first, previous, next, last, then save. This
        // differs from the order of the fields above.
        this.add(firstPageDbaButton, null);
        this.add(pageUpDbaButton, null);
        this.add(pageDownDbaButton, null);
        this.add(lastPageDbaButton, null);
        this.add(saveTableDbaButton, null);
    }

    /**
     * If click on the page up button.
     * 
     * @param e
     */
    public void pageUp_actionPerformed(ActionEvent e) {
        // The four paging handlers differ only in their code: 0 for page up, 1 for page down, 2
        // for the first page and 3 for the last page. Each acts on the panel selected at click
        // time.
        AsQueryPane myPane = QueryFrame.frame.getSelectedQueryPanel();
        myPane.ButtonAction(Integer.valueOf(0));
    }

    /**
     * If click on the page down button.
     * 
     * @param e
     */
    public void pageDown_actionPerformed(ActionEvent e) {
        AsQueryPane myPane = QueryFrame.frame.getSelectedQueryPanel();
        myPane.ButtonAction(Integer.valueOf(1));
    }

    /**
     * Display first page of the output table
     * 
     * @param e
     */
    public void firstPage_actionPerformed(ActionEvent e) {
        AsQueryPane myPane = QueryFrame.frame.getSelectedQueryPanel();
        myPane.ButtonAction(Integer.valueOf(2));
    }

    /**
     * Display last page of the output table
     * 
     * @param e
     */
    public void lastPage_actionPerformed(ActionEvent e) {
        AsQueryPane myPane = QueryFrame.frame.getSelectedQueryPanel();
        myPane.ButtonAction(Integer.valueOf(3));
    }

    /**
     * If click on the save table button.
     * 
     * @param e
     */
    public void saveTable_actionPerformed(ActionEvent e) {
        // The filter is reset before every open, so each save dialog starts under the "txt"
        // filter.
        outputFileChooser.setFileFilter(new DbaFileFilter("txt"));
        int saveResponse = outputFileChooser
                .showSaveDialog(QueryFrame.frame);
        // Only an approved choice proceeds; any other response returns without saving.
        if (saveResponse == JFileChooser.APPROVE_OPTION) {
            File file = outputFileChooser.getSelectedFile();
            // The extension is checked with a case-sensitive endsWith on the whole path. For
            // example, "report" becomes "report.txt", "report.csv" becomes "report.csv.txt", and
            // "REPORT.TXT" becomes "REPORT.TXT.txt". This is stricter than RunBatchDlg, which
            // appends only when the name has no dot.
            String filterName = outputFileChooser.getFileFilter()
                    .getDescription();
            if (filterName != null && filterName.equalsIgnoreCase("*.txt")) {
                if (!file.getPath().endsWith(".txt")) {
                    file = new File(file.getPath() + ".txt");
                }
            }
            // An existing file that cannot be written stops the save. A writable one is deleted
            // only when the prompt is answered Yes and is kept otherwise.
            if (file.exists()) {
                // A read-only existing file stops the save with a warning and is left untouched.
                if (!file.canWrite()) {
                    // If file cannot be written.
                    String s1 = res
                            .getString("file_cannot_be_written");
                    String s2 = GuiUt.mapStringForProperty(s1, file
                            .toString());
                    GuiUt.showWarningDlg(QueryFrame.frame, res
                            .getString("Warning"), s2);
                    return;

                }
                // If the file already exists.
                String s1 = res.getString("file_cannot_is_existed");
                String s2 = GuiUt.mapStringForProperty(s1, file
                        .toString());
                int answer = GuiUt.showOptionDlg(QueryFrame.frame, res
                        .getString("Warning"), s2);
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }
                // The old file is removed before SaveTableAction runs, so the panel writes to a
                // path that no longer exists.
                file.delete();
            }
            AsQueryPane myPane = QueryFrame.frame.getSelectedQueryPanel();
            myPane.SaveTableAction(file);
        }
    }


    /*
     * If locale changed; @see dbaut.locale.LocaleChangeListener
     */
    public void localeChanged(LocaleChangeEvent e) {
        // Strings are read from the shared QueryFrame.res bundle, not from this class's res field,
        // which still holds the locale used at construction.
        DBAResourceBundle res = QueryFrame.res;
        pageUpDbaButton.setToolTipText(res.getString("Page_Up"));
        pageDownDbaButton.setToolTipText(res.getString("Page_Down"));
        firstPageDbaButton.setToolTipText(res.getString("First_Page"));
        lastPageDbaButton.setToolTipText(res.getString("Last_Page"));
        saveTableDbaButton.setToolTipText(res.getString("Save_Table"));
    }
}
