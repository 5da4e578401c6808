/*
 * Feeds text to SQLParser and records each handler callback as a string in calls, so a test can
 * compare the whole sequence in one assertion. The parse method builds the parser on a reader,
 * sets the handler and runs ExpressionList. The syntax test also checks which statements were
 * reported before the ParseException.
 */
package sqlparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class SQLParserTest {
	private List<String> calls = new ArrayList<String>();

	private void parse(String text) throws Exception {
		// setHandle and ExpressionList are called on the class, so the new instance is not kept.
		new SQLParser(new StringReader(text));
		SQLParser.setHandle(new JSQLParserHandler() {
			public void SQLConnect(String[] ts) {
				calls.add("connect" + Arrays.toString(ts));
			}

			public void SQLDisconnect(String s) {
				calls.add("disconnect[" + s + "]");
			}

			public void SQLStatement(String query) {
				calls.add("[" + query + "]");
			}
		});
		SQLParser.ExpressionList();
	}

	@Test
	public void statementsEndAtSemicolonsOutsideQuotes() throws Exception {
		// Semicolons inside single or double quotes, and after a doubled quote, do not end a
		// statement; the empty statement between the two semicolons gives no call.
		parse(" select 'a;b' from t ;; \n insert into t values(\"x;\", 'it''s;')\n");
		assertEquals(Arrays.asList("[select 'a;b' from t ]", "[insert into t values(\"x;\", 'it''s;') ]"), calls);
	}

	@Test
	public void connectAndDisconnectForms() throws Exception {
		parse("CONNECT TO db u p; connect to db u;\ndisconnect");
		// The keywords keep their case as written, and a missing password is passed as null.
		assertEquals(Arrays.asList("connect[CONNECT, TO, db, u, p]", "connect[connect, to, db, u, null]",
				"disconnect[disconnect]"), calls);
	}

	@Test
	public void syntaxErrorsStopAfterTheStatementsBefore() throws Exception {
		// Each text has a valid first statement and then an error: no user, no TO, an extra word
		// or an unclosed quote.
		for (String text : new String[] { "select 1; connect to db;", "select 1; connect db u p",
				"select 1; connect to db u p x", "select 1; select 'abc" }) {
			calls.clear();
			try {
				parse(text);
				fail(text);
			} catch (ParseException e) {
				assertEquals(Arrays.asList("[select 1 ]"), calls);
			}
		}
	}
}
