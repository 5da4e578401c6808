package preferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

import queryAnalyzer.QueryFrame;

/**
 * The program's preferences: an XML properties file in the user's home folder, read once at start
 * and written back by save.
 */
public class PreferencesXml {
	private static PreferencesXml preferencesXml = null;
	private File file = new File(System.getProperty("user.home"), "jsql_preferences.xml");
	private Properties values = new Properties();

	private PreferencesXml() {
		values.setProperty("blobFilePath", System.getProperty("user.home"));
		values.setProperty("dividerLocation", "0");
		values.setProperty("popupGroupMenu", "false");
		values.setProperty("displayTableModel", "true");
		values.setProperty("numRecord", "100");
		values.setProperty("numHistoryCmd", "10");
		try {
			InputStream in = new FileInputStream(file);
			values.loadFromXML(in);
			in.close();
		} catch (FileNotFoundException e) {
			// none saved yet: the defaults stand
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static synchronized PreferencesXml getPreferencesXml() {
		if (preferencesXml == null)
			preferencesXml = new PreferencesXml();
		return preferencesXml;
	}

	/** the folder the file choosers open on */
	public String getBlobFilePath() {
		return values.getProperty("blobFilePath");
	}

	/** 0 = none saved */
	public int getDividerLocation() {
		return Integer.parseInt(values.getProperty("dividerLocation"));
	}

	public boolean getPopupGroupMenu() {
		return Boolean.parseBoolean(values.getProperty("popupGroupMenu"));
	}

	/** whether each select gets a result tab */
	public boolean getDisplayTableModel() {
		return Boolean.parseBoolean(values.getProperty("displayTableModel"));
	}

	/** the rows of a result tab's page */
	public int getNumRecord() {
		return Integer.parseInt(values.getProperty("numRecord"));
	}

	/** the length of the history */
	public int getNumHistoryCmd() {
		return Integer.parseInt(values.getProperty("numHistoryCmd"));
	}

	/** stores the frame's divider location and writes the file */
	public void save() throws IOException {
		values.setProperty("dividerLocation", String.valueOf(QueryFrame.frame.getDividerLocation()));
		OutputStream out = new FileOutputStream(file);
		values.storeToXML(out, "JSQL preferences");
		out.close();
	}
}
