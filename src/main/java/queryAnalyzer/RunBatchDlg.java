/*
 * Collects an input batch file, an output file and an encoding choice, then hands them to
 * QueryFrame.frame.executeBatch. The constructor builds the layout through jbInit. The OK handler
 * checks both paths, settles the final output name and encoding, and confirms any overwrite. It
 * then clears the query and result panes, starts the batch and disposes the dialog. The field
 * initializers read QueryFrame.frame.px, so QueryFrame.frame must be set before this dialog is
 * created.
 */
package queryAnalyzer;

import dbaut.GuiUt;
import dbaut.comp.DbaButton;
import dbaut.comp.ReflectionAction;
import dbaut.comp.SteppedComboBox;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAImageResource;
import dbaut.resource.DBAResourceBundle;
import dbaut.textField.FilePathField;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class RunBatchDlg extends JDialog {
    private DBAResourceBundle res = new DBAResourceBundle(
            "resource.jsqltool", LocaleManager.getLocale());
    /**
     * These are the four choices in encBox. "Default" and "Auto" are resolved in
     * okButton_actionPerformed, and the other two names are passed on unchanged as the encoding.
     */
    private Object[] encObj = { "Default", "Auto", "UnicodeLittle",
            "UnicodeBig" };
    private SteppedComboBox encBox = new SteppedComboBox(encObj);
    /**
     * Both path fields start from the path returned by px.getBlobFilePath() and are given a "txt"
     * DbaFileFilter. Their text is typed free-form, so okButton_actionPerformed rereads it on
     * every click.
     */
    private FilePathField inputFilePathField = new FilePathField(this,
            QueryFrame.frame.px.getBlobFilePath(), "Open", false, false,
            new DbaFileFilter("txt"));
    /**
     * Stays null until OK is clicked. It is then rebuilt from the field text on each click, and
     * outputFile is handled the same way.
     */
    private File inputFile = null;
    private FilePathField outputFilePathField = new FilePathField(this,
            QueryFrame.frame.px.getBlobFilePath(), "Save as", false, false,
            new DbaFileFilter("txt"));
    private File outputFile = null;

    /**
     * Constructor
     * 
     * @param frame
     * @param modal
     */
    public RunBatchDlg(Frame frame, boolean modal) {
        // The title is left empty here because jbInit sets the localized one.
        super(frame, "", modal);
        // An exception from jbInit or pack is shown in an error dialog instead of being thrown, so
        // the caller still gets a dialog, possibly only partly built.
        try {
            jbInit();
            pack();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            GuiUt.showErrorDlg(this, ex.getMessage(), "");
        }
    }

    /**
     * Component initialization
     */
    void jbInit() throws Exception {
        this.setTitle(res.getString("Choose_encoding_of_input_file"));
        HelpButton helpButton = new HelpButton(new Dimension(130, 20));
        JPanel containPane = new JPanel(new BorderLayout(4, 4));
        JLabel label1 = new JLabel(res.getString("Please_select_an_input_file"));
        JLabel label2 = new JLabel(res
                .getString("Please_select_an_output_file"));
        JLabel label3 = new JLabel(res.getString("Choose_encoding_method"));
        label1.setPreferredSize(new Dimension(200, 20));
        label2.setPreferredSize(new Dimension(200, 20));
        label3.setPreferredSize(new Dimension(200, 20));
        encBox.setPreferredSize(new Dimension(150, 25));
        encBox.setBorder(BorderFactory.createLoweredBevelBorder());
        inputFilePathField.setPreferredSize(new Dimension(250, 25));
        inputFilePathField.setBorder(BorderFactory.createLoweredBevelBorder());
        outputFilePathField.setPreferredSize(new Dimension(250, 25));
        outputFilePathField.setBorder(BorderFactory.createLoweredBevelBorder());
        // Each button names its handler as a string, so these strings must match the public
        // handler method names below.
        DbaButton okButton = new DbaButton(new Dimension(130, 20), res
                .getString("Ok"), 'O', DBAImageResource.getResource(this
                .getClass(), "/dbaut/dbautimages/ok.gif"),
                new ReflectionAction(this, "okButton_actionPerformed"));
        DbaButton cancelButton = new DbaButton(new Dimension(130, 20), res
                .getString("Cancel"), 'C', DBAImageResource.getResource(this
                .getClass(), "/dbaut/dbautimages/cancel.gif"),
                new ReflectionAction(this, "cancelButton_actionPerformed"));
        JPanel buttonPane = new JPanel(new FlowLayout(FlowLayout.CENTER, 5, 20));
        buttonPane.add(okButton);
        buttonPane.add(cancelButton);
        buttonPane.add(helpButton);
        // Three rows of a fixed-width label and its field, for the input file, the output file and
        // the encoding.
        JPanel centerPane = new JPanel(new GridLayout(3, 1, 5, 10));
        JPanel pane1 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        pane1.add(label1);
        pane1.add(inputFilePathField);
        JPanel pane2 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        pane2.add(label2);
        pane2.add(outputFilePathField);
        JPanel pane3 = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
        pane3.add(label3);
        pane3.add(encBox);
        centerPane.add(pane1);
        centerPane.add(pane2);
        centerPane.add(pane3);
        containPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createEtchedBorder(Color.white, new Color(134, 134, 134)),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        containPane.add(centerPane, BorderLayout.CENTER);
        containPane.add(buttonPane, BorderLayout.SOUTH);
        getContentPane().add(containPane);
        this.addWindowListener(new WindowAdapter() {
            public void windowOpened(WindowEvent event) {
            }

            public void windowClosing(WindowEvent e) {
            }
        });
        // Registers dialog help under the key "RunBatchDlg" and ties it to helpButton.
        QueryFrame.frame.enableDialogHelp(this.getRootPane(), helpButton,
                "RunBatchDlg", null);
    }

    /**
     * Validates the chosen files and encoding, then runs the batch file
     * 
     * @param e
     */
    public void okButton_actionPerformed(ActionEvent e) {
        // Text is trimmed first, so a whitespace-only path counts as empty. The input is checked
        // before the output, so only the first missing path is reported.
        if (inputFilePathField.getText().trim().length() <= 0) {
            // If textfield is empty, display a warning
            GuiUt.showWarningDlg(this, res.getString("Warning"), res
                    .getString("Please_input_batch_file"));
            return;
        }
        if (outputFilePathField.getText().trim().length() <= 0) {
            // If textfield is empty, display a warning
            GuiUt.showWarningDlg(this, res.getString("Warning"), res
                    .getString("Please_specify_an_output_file_name"));
            return;
        }
        // Both File objects are built from the untrimmed field text.
        inputFile = new File(inputFilePathField.getText());
        outputFile = new File(outputFilePathField.getText());
        // ".txt" is appended only under the "*.txt" filter and only when the file name has no
        // dot. For example, "C:\out" and "C:\v1.2\out" get ".txt", but "C:\out.sql" stays as typed.
        String filterName = outputFilePathField.getFileFilter();
        if (filterName != null && filterName.equalsIgnoreCase("*.txt")) {
            if (outputFile.getName().indexOf(".") < 0) {
                outputFile = new File(outputFile.getPath() + ".txt");
            }
        }
        // Starts with the selected label, which the steps below turn into a concrete name or into
        // null.
        String encode = encBox.getSelectedItem().toString();
        if (inputFile != null) {
            if (!inputFile.exists()) {
                // If file does not exist.
                String s1 = res.getString("file_does_not_exist");
                String s2 = GuiUt.mapStringForProperty(s1, inputFile
                        .toString());
                GuiUt.showWarningDlg(this, res.getString("Warning"), s2);
                return;
            }
            if (!inputFile.canRead()) {
                // If file cannot be read.
                String s1 = res.getString("file_cannot_be_readed");
                String s2 = GuiUt.mapStringForProperty(s1, inputFile
                        .toString());
                GuiUt.showWarningDlg(this, res.getString("Warning"), s2);
                return;
            }
            // The first two bytes are read as signed values. FE FF (-2, -1) gives "UnicodeBig",
            // and FF FE (-1, -2) gives "UnicodeLittle". Anything else gives null. A file shorter
            // than two bytes leaves the unread slots at 0, so it also ends as null.
            if (encode.equalsIgnoreCase("Auto")) {
                // Detect the encoding from the byte order mark
                try {
                    FileInputStream fs = new FileInputStream(inputFile);
                    byte[] b = new byte[2];
                    try {
                        fs.read(b, 0, 2);
                    }
                    finally {
                        // Closing in finally releases the file even when the read throws.
                        fs.close();
                    }
                    if (b[0] == -2 && b[1] == -1) {
                        encode = "UnicodeBig";
                    }
                    else if (b[0] == -1 && b[1] == -2) {
                        encode = "UnicodeLittle";
                    }
                    else {
                        encode = null;
                    }
                }
                catch (Exception ee) {
                    ee.printStackTrace();
                }
            }
            // Both "Default" and a BOM-less "Auto" end as null, which is the value executeBatch
            // receives for the default choice.
            if (encode == null || encode.equalsIgnoreCase("Default")) {
                encode = null;
            }
            // An existing output file that cannot be written stops the run. A writable one is
            // deleted only when the prompt is answered Yes; any other answer returns with nothing
            // changed.
            if (outputFile != null && outputFile.exists()) {
                if (!outputFile.canWrite()) {
                    // If file cannot be written.
                    String s1 = res.getString("file_cannot_be_written");
                    String s2 = GuiUt.mapStringForProperty(s1, outputFile
                            .toString());
                    GuiUt.showWarningDlg(this, res.getString("Warning"), s2);
                    return;
                }
                // If the file already exists.
                String s1 = res.getString("file_cannot_is_existed");
                String s2 = GuiUt.mapStringForProperty(s1, outputFile
                        .toString());
                int answer = GuiUt.showOptionDlg(this, res.getString("Warning"),
                        s2);
                if (answer != JOptionPane.YES_OPTION) {
                    return;
                }
                outputFile.delete();
            }
            // The panes are cleared before the batch starts. The dialog is disposed only after
            // executeBatch returns, so any warning path above leaves it open for correction.
            QueryFrame.frame.clearQueryPane();
            QueryFrame.frame.clearResultPane();
            QueryFrame.frame.executeBatch(inputFile, outputFile, encode);
            this.dispose();
        }
        else {
            GuiUt.showWarningDlg(this, res.getString("Warning"), res
                    .getString("Please_input_batch_file"));
        }
    }

    /**
     * If clicks on the cancel button
     * 
     * @param e
     */
    public void cancelButton_actionPerformed(ActionEvent e) {
        // Closes the dialog without touching either file or starting anything.
        this.dispose();
    }
}
