// Stand-in for the maker's dbaut library (not served): reads one section of dmconfig.ini, found in
// the folder named by the environment variable DBMAKER, else in the current folder.
package dbaut;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class JdmConfig {
	private Map<String, String> section = new HashMap<String, String>();

	/** reads the keys of the section; a missing file or section leaves none */
	public void fileOpen(String fileName, String sectionName, String mode) {
		section.clear();
		String folder = System.getenv("DBMAKER");
		File file = new File(folder == null ? "." : folder, fileName);
		try (BufferedReader in = new BufferedReader(new FileReader(file))) {
			boolean inSection = false;
			for (String line = in.readLine(); line != null; line = in.readLine()) {
				line = line.trim();
				int eq = line.indexOf('=');
				if (line.startsWith("[") && line.endsWith("]"))
					inSection = line.substring(1, line.length() - 1).trim().equalsIgnoreCase(sectionName);
				else if (inSection && eq > 0 && !line.startsWith(";"))
					section.put(line.substring(0, eq).trim().toUpperCase(), line.substring(eq + 1).trim());
			}
		} catch (IOException e) {
			System.out.println(file + ": " + e.getMessage());
		}
	}

	/** @return the key's value in the open section, or null */
	public Object getPara(String key, int size) {
		return section.get(key.toUpperCase());
	}

	public void fileClose() {
		section.clear();
	}

	/** a database with no server address is started by this program itself */
	public boolean isTerminalServer(String databaseName) {
		fileOpen("dmconfig.ini", databaseName, "r");
		boolean local = getPara("DB_SVADR", 256) == null;
		fileClose();
		return local;
	}
}
