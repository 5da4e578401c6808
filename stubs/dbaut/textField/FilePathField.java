// Stand-in for the maker's dbaut library (not served): a path field with a button that browses
// for the file.
package dbaut.textField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

import dbaut.comp.DbaFileChooser;

public class FilePathField extends JPanel {
	private JTextField field = new JTextField();
	private JButton browseButton = new JButton("...");
	private DbaFileChooser chooser;

	public FilePathField(final Component owner, String path, final String title, boolean b1,
			boolean b2, FileFilter filter) {
		super(new BorderLayout());
		chooser = new DbaFileChooser(path);
		chooser.setFileFilter(filter);
		chooser.setDialogTitle(title);
		add(field, BorderLayout.CENTER);
		add(browseButton, BorderLayout.EAST);
		browseButton.addActionListener((ActionEvent e) -> {
			if (chooser.showDialog(owner, title) == JFileChooser.APPROVE_OPTION)
				field.setText(chooser.getSelectedFile().getPath());
		});
	}

	public String getText() {
		return field.getText();
	}

	/** @return the description of the filter chosen in the file chooser */
	public String getFileFilter() {
		return chooser.getFileFilter().getDescription();
	}
}
