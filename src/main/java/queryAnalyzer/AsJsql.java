/*
 * Runs a script of SQL commands over a JDBC connection and writes a text transcript to a writer.
 * The reader-based constructors call process at once, which points the static SQLParser at the
 * input and registers this object as its handler, so the parser calls back SQLConnect,
 * SQLDisconnect or SQLStatement for each command. Each handler echoes its command and records it
 * with a trailing semicolon in queryVector, removing it again on its failure paths. Statement
 * output also accumulates in sb for saveQueryResult, and the shared QueryFrame.frame receives the
 * database field and error dialogs.
 */
package queryAnalyzer;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAResourceBundle;

import dbmaker.sql.JdbcOdbcBlob;
import dbmaker.sql.JdbcOdbcClob;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Vector;

import sqlparser.JSQLParserHandler;
import sqlparser.SQLParser;

public class AsJsql implements JSQLParserHandler
{
	private DBAResourceBundle res = new DBAResourceBundle("resource.jsqltool", LocaleManager.getLocale());

	/**
	 * Command history in execution order, each entry ending in a semicolon; the handlers' failure
	 * paths remove its last element.
	 */
	public Vector queryVector = new Vector();
	/**
	 * Holds statements whose execute returned a result set, without the semicolon; queryTableName
	 * gets a "schema.tables" entry once that statement's metadata has been read.
	 */
	public Vector selectQueryVector = new Vector();
	public Vector queryTableName = new Vector();

	final String dbLogin = "jdbc:dbmaker:";
	final String dbDriverName = "dbmaker.sql.JdbcOdbcDriver";
	static String LINEFEED = null;
	static String SPACE = " ";
	static String TAB = "\t";
	private Reader in = null;
	private Writer out = null;
	private String encoding = null;
	private ResultSet resultSet = null;

	public SQLParser parser = null;
	public Connection dbconn = null;
	public Stopwatch watch = null;
	/**
	 * Sum of elapsed times of the statements run since process last reset it to zero; a statement
	 * ending in SQLException adds nothing.
	 */
	public long totalTime = 0;

	/**
	 * Holds the output of every SQLStatement call of this object, errors and no-connection notes
	 * included, and is never cleared; connect and disconnect echoes go straight to out and are not
	 * in it.
	 */
	private StringBuffer sb = new StringBuffer();

	public AsJsql(InputStreamReader in , Writer out , String enc , Connection dbconn) throws UnsupportedEncodingException
	{
		this.in = in;
		this.out = out;
		this.encoding = enc;
		this.dbconn = dbconn;
		process();
	}

	public AsJsql(InputStreamReader in , OutputStreamWriter out , String enc , Connection dbconn)
	{
		this.in = in;
		this.out = out;
		this.encoding = enc;
		this.dbconn = dbconn;
		process();
	}

	public AsJsql(InputStreamReader in , OutputStreamWriter out , Connection dbconn)
	{
		this(in,out,null,dbconn);
	}

	/**
	 * Only stores the writer and result set; nothing is parsed or run, and LINEFEED keeps whatever
	 * an earlier process call set.
	 */
	public AsJsql(OutputStreamWriter out , ResultSet resultSet)
	{
		this.out = out;
		this.resultSet = resultSet;
	}

	/**
	 * LINEFEED is set first because every handler writes it. When QueryFrame.frame.parser is null
	 * a new SQLParser is built on in; otherwise ReInit points the existing static parser at in.
	 * setHandle routes the callbacks here, and ExpressionList parses the whole input, invoking one
	 * handler per command. The Stopwatch is made beforehand because SQLStatement starts and stops
	 * it.
	 */
	private void process()
	{
		this.totalTime = 0;
		if (isWindows())
			LINEFEED = "\r\n";
		else
			LINEFEED = "\n";
		if (QueryFrame.frame.parser == null)
		{
			this.parser = new SQLParser(in);
		}
		else
		{
			SQLParser.ReInit(in);
		}
		SQLParser.setHandle(this);
		watch = new Stopwatch();
		try
		{
			SQLParser.ExpressionList();

			// Reached only if parsing ended without an exception; closing out here means later
			// writes through this object fail.
			out.write(res.getString("Execution_Complete"));
			out.flush();

			out.close();
		}
		catch (Exception e)
		{
			GuiUt.showErrorDlg(QueryFrame.frame, res.getString("syntax_error_not_valid_sql_command"), "");
			e.printStackTrace();
		}
	}

	/**
	 * ts[2], ts[3] and ts[4] are passed to getConnection as database, user and password, so ts
	 * needs at least five elements. The history entry joins the tokens with single spaces and
	 * leaves out the last one when ts[4] is null: {"connect","to","db","usr",null} gives size 4
	 * and records "connect to db usr;".
	 */
	public void SQLConnect(String[] ts )
	{
		int size = 0;
		String s = "";

		if (ts != null)
		{
			if (ts[4] != null)
			{
				size = ts.length;
			}
			else
			{
				size = ts.length - 1;
			}

			s = ts[0] + " ";
			for (int i =1; i < size; i++)
			{
				s = s + ts[i];
				if (i < size - 1)
					s = s + " ";
			}
			queryVector.add(s + ";");
		}

		try
		{
			// If the driver class fails to load, the recorded command is dropped, the message
			// echoed and no connection is attempted.
			Class.forName(dbDriverName);
		}
		catch (Exception e)
		{
			queryVector.remove(queryVector.lastElement());
			try
			{
				out.write(e.getMessage());
				out.write(LINEFEED + LINEFEED);
				out.flush();
			}
			catch (IOException ee)
			{
				ee.printStackTrace();
			}
			return;
		}
		try
		{
			if (dbconn != null && !dbconn.isClosed())
			{
				dbconn.close();
			}
			dbconn = DriverManager.getConnection(dbLogin + ts[2], ts[3], ts[4]);
			out.write("SQL> ");
			for (int i = 0; i < ts.length; i++)
			{
				if (ts[i] != null)
				{
					out.write(ts[i]);
					out.write(SPACE);
				}
				else
				{
					break;
				}
			}
			out.write(LINEFEED + LINEFEED);
			out.flush();

			QueryFrame.frame.setDBField(ts[2] + "/" + ts[3]);
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
		catch (Exception ee)
		{
			GuiUt.showErrorDlg(QueryFrame.frame, ee.getMessage(), "");
			queryVector.remove(queryVector.lastElement());
			try
			{
				out.write(ee.getMessage());
				out.write(LINEFEED + LINEFEED);
				out.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	/**
	 * Writes straight to out rather than sb, so disconnects never appear in saveQueryResult
	 * output.
	 */
	public void SQLDisconnect(String s)
	{
		try
		{
			out.write("SQL> ");
			out.write(s);
			out.write(LINEFEED);
			// Recorded whether or not a connection existed; a failed close drops it again.
			queryVector.add(s + ";");
			if (dbconn != null)
			{
				try
				{
					if (!dbconn.isClosed())
						dbconn.close();
					dbconn = null;
				}
				catch (Exception e)
				{
					// Cleared even when close throws, so later statements report no connection
					// instead of reusing it.
					dbconn = null;
					queryVector.remove(queryVector.lastElement());
					try
					{
						out.write(e.getMessage());
						out.write(LINEFEED + LINEFEED);
						out.flush();
					}
					catch (IOException ioe)
					{
						ioe.printStackTrace();
					}
				}
				QueryFrame.frame.setDBField("");
			}
			else
			{
				out.write(res.getString("no_connection"));
				out.write(LINEFEED);
			}
		}
		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	/**
	 * Writes all of sb to the given writer and closes that writer; sb is kept, so a second save
	 * repeats every earlier statement.
	 */
	public void saveQueryResult(Writer out)
	{
		try
		{
			out.write(sb.toString());
			out.close();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Echoes the query into sb, runs it, formats rows or an update count, and writes only the text
	 * this call added to out. The history entry is removed again only on SQLException.
	 */
	public void SQLStatement(String query)
	{
		queryVector.add(query + ";");
		// Only this statement's part of sb is written out; sb keeps every statement for
		// saveQueryResult.
		int begin = sb.length();
		Statement stmt = null;
		ResultSet rs = null;

		try
		{
			sb.append("SQL> ");
			sb.append(query);
			sb.append(LINEFEED);

			// Returning here skips the write to out, so this notice appears only in
			// saveQueryResult output, and the query stays recorded.
			if (dbconn == null)
			{
				sb.append(res.getString("no_connection"));
				sb.append(LINEFEED + LINEFEED);
				return;
			}

			stmt = dbconn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			// Using execute(sql) in order to support both select and non-select
			// query.
			watch.start();
			long execution_time = 0;
			if (stmt.execute(query))
			{
				// select statement
				selectQueryVector.add(query);
				rs = stmt.getResultSet();
				ResultSetMetaData rsMetaData = rs.getMetaData();
				// add select statement's table name to Vector(queryTableName)
				String tableName = rsMetaData.getTableName(1);
				String schemaName = rsMetaData.getSchemaName(1);
				int columnCount = rsMetaData.getColumnCount();
				String temp = "";
				for (int i = 1; i < columnCount; i++)
				{
					temp = rsMetaData.getTableName(i + 1);
					if (tableName.indexOf(temp) < 0)
						tableName += "," + temp;
				}
				queryTableName.add(schemaName+"."+tableName);
				
				int rowCount = 0;
				String data = null;
				columnCount = rsMetaData.getColumnCount();
				int spaceSize = 0, columnSize = 0;
				String columnName = null;
				int columnType = -1;
				// Display column name; -10 and 301 are driver-specific type codes shown like BLOBs
				for (int i = 0; i < columnCount; i++)
				{
					// Width is the display size, raised to the name's byte length in the default
					// charset when the name is longer; otherwise large-object types are fixed at
					// 20. The name is padded with spaces to that width, then a tab: display size
					// 10 and name "NAME" give six spaces.
					columnSize = rsMetaData.getColumnDisplaySize(i + 1);
					columnName = rsMetaData.getColumnName(i + 1);
					columnType = rsMetaData.getColumnType(i + 1);
					sb.append(columnName);
					if (columnName.getBytes().length > columnSize)
						columnSize = columnName.getBytes().length;
					else if (columnType == Types.LONGVARBINARY || columnType == -10
						|| columnType == 301 || columnType == Types.LONGVARCHAR
						|| columnType == Types.CLOB || columnType == Types.BLOB)
						columnSize = 20;
					spaceSize = columnSize - columnName.getBytes().length;
					for (int k = 0; k < spaceSize; k++)
					{
						sb.append(SPACE);
					}
					sb.append(TAB);
				}
				sb.append(LINEFEED);
				// Display separator line
				for (int i = 0; i < columnCount; i++)
				{
					columnSize = rsMetaData.getColumnDisplaySize(i + 1);
					columnName = rsMetaData.getColumnName(i + 1);
					columnType = rsMetaData.getColumnType(i + 1);
					if (columnName.getBytes().length > columnSize)
						columnSize = columnName.getBytes().length;
					else if (columnType == Types.LONGVARBINARY || columnType == -10
					|| columnType == 301 || columnType == Types.LONGVARCHAR
					|| columnType == Types.CLOB || columnType == Types.BLOB)
						columnSize = 20;
					spaceSize = columnSize;
					for (int k = 0; k < spaceSize; k++)
					{
						sb.append("=");
					}
					sb.append(TAB);
				}
				sb.append(LINEFEED);
				// Display column data
				int columnSpace = 0;
				while (rs.next())
				{
					columnSize = 0;
					columnSpace = 0;
					rowCount++;
					for (int j = 0; j < columnCount; j++)
					{
						columnType = rsMetaData.getColumnType(j + 1);
						long length = 0;
						Object obj = null;
						String s = null;
						switch (columnType)
						{
							case Types.BIT :
							case Types.BINARY :
								s = rs.getString(j + 1);
								if (s != null)
								{
									if (s.length() > 0)
										data = s;
									else
										data = "NULL";
								}
								else
									data = "NULL";
								break;
							case Types.CLOB :
							case Types.LONGVARCHAR :
							{
								// Only the length is shown, as "<CLOB>1024"; wasNull refers to
								// this getClob call, and a non-null value is cast to the driver's
								// class so it can be closed.
								Clob clob = rs.getClob(j + 1);
								if (clob != null)
									length = clob.length();
								if (rs.wasNull())
									data = "NULL";
								else
									data = "<CLOB>" + length;
								if (!rs.wasNull())
								{
									((JdbcOdbcClob) clob).close();
								}
								break;
							}
							case Types.BLOB :
							case -10 :
							case Types.LONGVARBINARY :
							case 301 :
							{
								Blob blob = rs.getBlob(j + 1);
								if (blob != null)
									length = blob.length();
								if (rs.wasNull())
									data = "NULL";
								else
									data = "<BLOB>" + length;
								if (!rs.wasNull())
								{
									((JdbcOdbcBlob) blob).close();
								}
								break;
							}
							case Types.NULL :
								data = "NULL";
								break;
							case Types.VARCHAR :
								obj = rs.getObject(j + 1);
								if (obj != null)
								{
									if (obj.toString().length() > 0)
										data = obj.toString();
									else
										data = "NULL";
								}
								else
									data = "NULL";
								break;
							default :
								obj = rs.getObject(j + 1);
								if (obj != null)
								{
									if (obj.toString().length() > 0)
										data = obj.toString();
									else
										data = "NULL";
								}
								else
									data = "NULL";
						}
						if (columnType == Types.LONGVARBINARY || columnType == -10
								|| columnType == 301
								|| columnType == Types.LONGVARCHAR
								|| columnType == Types.CLOB
								|| columnType == Types.BLOB)
							columnSize = 20;
						else
						{
							columnSize = rsMetaData.getColumnDisplaySize(j + 1);
						}

						if (rsMetaData.getColumnName(j + 1).getBytes().length > columnSize)
							columnSize = rsMetaData.getColumnName(j + 1).getBytes().length;
						// Negative when the value is wider than the column; then no padding is
						// added and the row runs wider: width 6 and "ACCOUNTING" give -4.
						columnSpace = columnSize - data.getBytes().length;
						sb.append(data);
						for (int i = 0; i < columnSpace; i++)
						{
							sb.append(SPACE);
						}
						sb.append(TAB);
					}
					sb.append(LINEFEED);
				}
				// Stopped only after every row is fetched and formatted, so the time covers
				// execution plus formatting; execution_time is this statement's share, totalTime
				// the running sum.
				watch.stop();
				totalTime += watch.getElapsedTime();
				execution_time += watch.getElapsedTime();

				// Display select-rows information (eg: xx rows selected)
				rs.close();
				stmt.close();
				sb.append(LINEFEED);
				sb.append(rowCount + " " + res.getString("rows_selected"));
				sb.append(LINEFEED + LINEFEED);
				sb.append(res.getString("execution_time") + execution_time + " ms");
				sb.append(LINEFEED + LINEFEED);
				out.write(sb.substring(begin));
				out.flush();
			}
			else
			{
				// Non-select statement
				int count = stmt.getUpdateCount();
				// The verb is the text before the first space, compared ignoring case: "DELETE
				// FROM t" reports rows_deleted, while a query with a leading space gives an empty
				// verb and rows_effected.
				int spaceIndex = query.indexOf(" ");
				String act = spaceIndex < 0 ? query : query.substring(0, spaceIndex);
				if (count >= 0)
				{
					if (act.equalsIgnoreCase("insert"))
					{
						sb.append(count + " " + res.getString("rows_inserted"));
					}
					else if (act.equalsIgnoreCase("delete"))
					{
						sb.append(count + " " + res.getString("rows_deleted"));
					}
					else if (act.equalsIgnoreCase("update"))
					{
						sb.append(count + " " + res.getString("row_updated"));
					}
					else
					{
						sb.append(count + " " + res.getString("rows_effected"));
					}
				}

				watch.stop();
				execution_time += watch.getElapsedTime();
				totalTime += watch.getElapsedTime();

				sb.append(LINEFEED + LINEFEED);
				sb.append(res.getString("execution_time") + execution_time + " ms");
				sb.append(LINEFEED + LINEFEED);
				stmt.close();
				stmt = null;
				out.write(sb.substring(begin));
				out.flush();
			}
		}
		catch (SQLException sqle)
		{
			// A failed statement leaves the history and closes its statement. The vendor error
			// code is shown in parentheses.
			DbaObject.close(rs);
			DbaObject.close(stmt);
			queryVector.remove(queryVector.lastElement());
			try
			{
				// The error text also lands in sb, so saveQueryResult keeps failed statements too.
				sb.append(res.getString("error") + " (" + sqle.getErrorCode() + "): "
						+ sqle.getMessage());
				sb.append(LINEFEED + LINEFEED);
				out.write(sb.substring(begin));
				out.flush();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}

		catch (IOException ioe)
		{
			ioe.printStackTrace();
		}
	}

	public boolean isWindows()
	{
		String fileseparator = System.getProperty("file.separator");
		if (fileseparator.equals("\\"))
			return true;
		return false;
	}

	public void displayTime(long time)
	{
		QueryFrame.frame.setQueryTimeField(time);
	}
}
