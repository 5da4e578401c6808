package sqlparser;

import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;

/**
 * Splits SQL text into statements and hands each to the handler as soon as it is read. A statement
 * ends at a semicolon outside quotes or at the end of the text; empty ones are skipped. The state is
 * static: one parser serves the whole program, and ReInit points it at new text.
 */
public class SQLParser {
	private static Reader input = null;
	private static JSQLParserHandler handle = null;

	public SQLParser(Reader in) {
		ReInit(in);
	}

	public static void ReInit(Reader in) {
		input = in;
	}

	public static void setHandle(JSQLParserHandler h) {
		handle = h;
	}

	/**
	 * Reads the statements of the text up to its end.
	 *
	 * @throws ParseException on an unclosed quote or a connect of another form; the statements
	 *             before it have been handed on
	 */
	public static void ExpressionList() throws IOException, ParseException {
		StringBuilder statement = new StringBuilder();
		int quote = 0;
		int offset = 0;
		for (int c = input.read();; c = input.read()) {
			if (c < 0 || (c == ';' && quote == 0)) {
				if (quote != 0)
					throw new ParseException("unclosed quote " + (char) quote, offset);
				Statement(statement.toString().trim(), offset);
				statement.setLength(0);
				if (c < 0)
					return;
			} else {
				if (c == quote)
					quote = 0;
				else if (quote == 0 && (c == '\'' || c == '"'))
					quote = c;
				statement.append((char) c);
			}
			offset++;
		}
	}

	private static void Statement(String text, int offset) throws ParseException {
		if (text.length() == 0)
			return;
		String[] words = text.split("\\s+");
		if (words[0].equalsIgnoreCase("connect")) {
			if (words.length < 4 || words.length > 5 || !words[1].equalsIgnoreCase("to"))
				throw new ParseException("connect to DATABASE USER [PASSWORD]: " + text, offset);
			handle.SQLConnect(new String[] { words[0], words[1], words[2], words[3],
					words.length == 5 ? words[4] : null });
		} else if (text.equalsIgnoreCase("disconnect")) {
			handle.SQLDisconnect(text);
		} else {
			handle.SQLStatement(text + " ");
		}
	}
}
