package sqlparser;

/**
 * Receives each statement that SQLParser reads, in the order of the text.
 */
public interface JSQLParserHandler {
	/** connect to DB USER [PASSWORD]: {connect, to, DB, USER, PASSWORD or null} */
	void SQLConnect(String[] ts);

	/** disconnect: the word as written */
	void SQLDisconnect(String s);

	/** any other statement: its text as written followed by one space */
	void SQLStatement(String query);
}
