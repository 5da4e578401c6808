package queryAnalyzer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.JTextArea;

/**
 * Writes to a text area and, when one is given, to a file's writer too.
 */
public class AsOutputStream extends Writer {
	private JTextArea textArea;
	private OutputStreamWriter writer;

	public AsOutputStream(JTextArea textArea) {
		this(textArea, null);
	}

	public AsOutputStream(JTextArea textArea, OutputStreamWriter writer) {
		this.textArea = textArea;
		this.writer = writer;
	}

	public void write(char[] buf, int off, int len) throws IOException {
		textArea.append(new String(buf, off, len));
		if (writer != null)
			writer.write(buf, off, len);
	}

	public void flush() throws IOException {
		if (writer != null)
			writer.flush();
	}

	/** closes the writer; the text area stays as it is */
	public void close() throws IOException {
		if (writer != null)
			writer.close();
	}
}
