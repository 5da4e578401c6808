package queryAnalyzer;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Shows the folders and the files of one extension; its description is *.ext.
 */
public class DbaFileFilter extends FileFilter {
	private String ext;

	public DbaFileFilter(String ext) {
		this.ext = ext;
	}

	public boolean accept(File f) {
		return f.isDirectory() || f.getName().toLowerCase().endsWith("." + ext.toLowerCase());
	}

	public String getDescription() {
		return "*." + ext;
	}
}
