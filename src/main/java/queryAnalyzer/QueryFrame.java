package queryAnalyzer;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.alarm.Alarm2;
import dbaut.alarm.Sleeper;
import dbaut.comp.ReflectionAction;
import dbaut.comp.SteppedComboBox;
import dbaut.editorPanel.SQLTextPane;
import dbaut.locale.LocaleChangeEvent;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAImageResource;
import dbaut.resource.DBAResourceBundle;
import dbaut.resource.HelpResourceBundle;

import dbmaker.sql.JdbcOdbcBlob;
import dbmaker.sql.JdbcOdbcClob;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Vector;

import javax.help.CSH;
import javax.help.DefaultHelpBroker;
import javax.help.HelpSet;
import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JToolBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;

import preferences.PreferencesXml;

import sqlparser.SQLParser;

import tableCell.BlobCellObject;
import tableCell.BlobEditor;
import tableCell.BlobEditorButton;
import tableCell.BlobEditorButtonInterface;
import tableCell.BlobEditorNoJAIButton;

/**
 * This class can response the actionEvent and something relative. It is a
 * JFrame. When you create a instance, you can play the frame through your
 * config
 */
@SuppressWarnings("all")
public class QueryFrame
		extends JFrame
		implements Sleeper {
	/** the locale's property */
	static DBAResourceBundle res =
			new DBAResourceBundle("resource.jsqltool",
					LocaleManager.getLocale());
	/** the frame of the QueryAnalyzer */
    public static QueryFrame frame = null;
    /** Divide the  window to two parts*/
    private JSplitPane containPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
    /** the popupMenu of tab */
    TabbedPanePopupMenu popupMenu = new TabbedPanePopupMenu();
    /** the preference's class instance */
    public PreferencesXml px = PreferencesXml.getPreferencesXml();
    /** judge the system */
    public boolean isWindows = true;
    /** Contain all panel */
    public JTabbedPane tabbedPane = null;
    /** input the sql command */
    public SQLTextPane sqlTextArea = null;
    /** the history command */
    public SteppedComboBox historyComboBox = new SteppedComboBox();
    public static HelpResourceBundle helpres = null; //for help

    ///////////////////////////////////////////////////////////
    // the following is the component of infoPane
    /** the message lable on the bottom of the window */
    private JLabel messageLabel = new JLabel();
	
    /** shows the database name */
    private JLabel dbLabel = new JLabel();
    /** show the query time */
    private JLabel queryTimeLabel = new JLabel();
    /** show the select row position */
    private JLabel rowPositionLabel = new JLabel();
    /** show the system time */
    private JLabel systemTimeLabel = new JLabel();
    /** show the non query command information */
    private JTextArea nonQueryTextArea = new JTextArea();
    
    private String helpsetName = "JSQL.hs";
    //end ------------------------------------------------------
    /** the menu of the application*/
    public QueryMenuBar menubar = new QueryMenuBar();
    /** the tableToolbar above the tabbedPane */
    public TableToolBar tableToolBar = null;
    /** the toolbar in the top window */
    public QueryToolBar queryToolbar = new QueryToolBar();
    /**
	 * the button for jump between the resultset
	 * buttonStatus[0] status of first button
	 * buttonStatus[1] status of up button
	 * buttonStatus[2] status of down button
	 * buttonStatus[3] status of last button
	 * buttonStatus[4] status of Hot Key
	 */
    private boolean[] buttonStatus = {false, false, false, false, false};

    
    /** the wait_cursor */
    private Cursor wait_cursor = new Cursor(Cursor.WAIT_CURSOR);
    /** the default cursor */
    private Cursor defCursor = new Cursor(Cursor.DEFAULT_CURSOR);
    /** The main HelpSet */
    public HelpSet mainHS = null;
    /** The main HelpBroker */
    public DefaultHelpBroker mainHB = null;
    /** the location for center the dialog, when you create a new dialog,
     * please set the value through {@link queryAnalyzer.QueryFrame#setDefaultCenterLocation(Point)}*/
    public Point centerLocation = null;
    /** database Information */
    public DatabaseConnection conn = null;
    /** the flag for connection condition */
    public boolean isConnect = false;
    /** the flag for the connection is in Local machine */
    public boolean isLocalHost = true;
    /** the flag for connecting language */
    public boolean isDBA = true;
    /** the flag for the resource is loaded */
    public boolean isResource = true;
    /** the flag for /,something else*/
    public String file_separator = System.getProperty("file.separator");
    /** a item for the application,the item can send one message to
     * one back ground */
    Alarm2 alarm = new Alarm2();
    
    /////////////////////////////
    // the following variables for execute command
    /** the instance of the AsJsql parser */
    static AsJsql asJSql = null;
    /** the sqlparser instance for complete the information */
    public SQLParser parser = null;

    /////////////////////////////	
    /** the structure of the frame,the frame is divided into 2 part,
     * top part is sqlTextArea,
     * bottom part is mainSplitPane */
    public QueryFrame() { //constructor
        // Other methods reach this frame through the static field, so it is set before anything
        // else. A second QueryFrame replaces the first.
        frame = this;
        frame.setTitle("JSQL");
        this.setSize(new java.awt.Dimension(640, 480));
        tableToolBar = new TableToolBar();
        // Starts the clock. wakeUp re-arms the alarm each time it runs.
        alarm.setAlarm(this, 1);

        Image myImg = DBAImageResource.getResource(getClass(), "/images/jsql.gif").getImage();
        this.setIconImage(myImg);

        JPanel upPane = new JPanel(new BorderLayout()); // for sql history and statement
        JPanel downPane = new JPanel(new BorderLayout()); // for the result pane

        tabbedPane = new JTabbedPane(JTabbedPane.BOTTOM);
        sqlTextArea = new SQLTextPane();
        JScrollPane sqlScrollPane = new JScrollPane(sqlTextArea);

        nonQueryTextArea.setEditable(false);
        AsSQLResultPane nonQueryScrollPane = new AsSQLResultPane(
        		nonQueryTextArea, buttonStatus);

        sqlScrollPane.setPreferredSize(new Dimension(600, 100));
        tabbedPane.setPreferredSize(new Dimension(400, 300));
        tabbedPane.setBorder(BorderFactory.createLoweredBevelBorder());
        
        // This runs after the field initializers, so menubar already exists when initHelpSet uses
        // it.
        initHelpSet(true);
        
        // =================================================================
        // infoPane
        // =================================================================

        JPanel infoPane = new JPanel(new FlowLayout(
        		FlowLayout.LEFT, 1, 1));
        infoPane.setBorder(
        		BorderFactory.createRaisedBevelBorder());

        messageLabel.setBorder(
        		BorderFactory.createLoweredBevelBorder());
        messageLabel.setPreferredSize(new Dimension(220, 18));
        dbLabel.setBorder(
        		BorderFactory.createLoweredBevelBorder());
        dbLabel.setPreferredSize(new Dimension(130, 18));

        queryTimeLabel.setBorder(
        		BorderFactory.createLoweredBevelBorder());
        queryTimeLabel.setPreferredSize(new Dimension(100, 18));

        rowPositionLabel.setBorder(
        		BorderFactory.createLoweredBevelBorder());
        rowPositionLabel.setPreferredSize(new Dimension(130, 18));

        systemTimeLabel.setBorder(
        		BorderFactory.createLoweredBevelBorder());
        systemTimeLabel.setPreferredSize(new Dimension(150, 18));

        infoPane.add(messageLabel);
        infoPane.add(dbLabel);
        infoPane.add(queryTimeLabel);
        infoPane.add(rowPositionLabel);
        infoPane.add(systemTimeLabel);

        //===================================================================
        // upPane
        //===================================================================

        queryToolbar.setOrientation(JToolBar.HORIZONTAL);
        
        historyComboBox.setMaximumRowCount(10);
		historyComboBox.setBackground(Color.white);
		historyComboBox.setPreferredSize(new Dimension(250, 15));
        
		JPanel toolbarPanel = new JPanel(new BorderLayout());
        toolbarPanel.add(queryToolbar, BorderLayout.WEST);        
        toolbarPanel.add(historyComboBox, BorderLayout.EAST);
        
        // The SQL result pane stays at tab 0 for the life of the frame. Result tabs follow it, and
        // clearResultPane never removes it.
        tabbedPane.add(res.getString("SQL_Result"), nonQueryScrollPane);

        upPane.add(toolbarPanel, BorderLayout.NORTH);
        upPane.add(sqlScrollPane, BorderLayout.CENTER);

        downPane.add(tabbedPane, BorderLayout.CENTER);
        downPane.add(infoPane, BorderLayout.SOUTH);
        downPane.add(tableToolBar, BorderLayout.EAST);

        containPane.add(upPane, JSplitPane.TOP);
        containPane.add(downPane, JSplitPane.BOTTOM);

        // A saved location of 0 means none was stored, so the split pane keeps its default.
        if (px.getDividerLocation() != 0) {
        	containPane.setDividerLocation(px.getDividerLocation());
        }

        this.setJMenuBar(menubar);
        this.setContentPane(containPane);

        // Replaces the field's default of true with a value derived from the file separator.
        isWindows = this.isWindows();

        // =========================================================================

        this.setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
        this.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				exitApplication();
			}
		});

        historyComboBox.addActionListener(new ReflectionAction(this,
        		"historyComboBox_actionPerformed"));
        sqlTextArea.addKeyListener(new KeyListener() {
			public void keyReleased(KeyEvent e) {
				sqlTextPane_keyRelease(e);
			}

			public void keyTyped(KeyEvent e) {}

			public void keyPressed(KeyEvent e) {}
		});

        tabbedPane.addMouseListener(new MouseListener() {
			public void mouseClicked(MouseEvent e) {
				popupMenu.showPopupMenu(e);
			}

			public void mousePressed(MouseEvent e) {
				// On press, a popup is shown only when the group-menu preference is off. On
				// release it is shown only for the platform's popup trigger, and a click always
				// shows it.
				if (!px.getPopupGroupMenu()) {
					popupMenu.showPopupMenu(e);
				}
			}

			public void mouseReleased(MouseEvent e) {
				if (e.isPopupTrigger()) {
					popupMenu.showPopupMenu(e);
				}
			}

			public void mouseEntered(MouseEvent e) {}

			public void mouseExited(MouseEvent e) {}
		});

        tabbedPane.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				tabbed_actionPerformed(e);
			}
		});

        sqlTextArea.setFont(new java.awt.Font("SansSerif",
        		java.awt.Font.PLAIN, 12));
        nonQueryTextArea.setFont(new java.awt.Font("MonoSpaced",
        		java.awt.Font.PLAIN, 12));
        // Starts in the disconnected state.
        menubar.disconnectItem_actionPerformed(null);

    }//end constructor

    /**
     * set the help ID of the component
     * @param comp help component
     * @param id the help ID
     */
	public void enableHelpKey( Component comp, String id ) {		
		if ( mainHB != null ){
			mainHB.enableHelpKey( comp, id, null );
		}
	} // enableHelpKey
	
	/**
     * set the help ID of the component
     * @param comp help component
     * @param id the help ID
     */
	public void setHelpID( Component comp, String id ){
		// The id is mapped through helpres, and the help menu item is pointed at the same topic.
		if ( mainHB != null && helpres != null) {
			String mapped = helpres.getString( id );
			CSH.setHelpIDString( comp, mapped );
			setHelpMenuitem( mapped );
		}
	}
	
	/**
     * enable the help menu item
     * @param id the help ID
     */
	public void setHelpMenuitem( String id ){
		if ( mainHB == null) {
			return ;
		} // if
		mainHB.enableHelp( menubar.helpMenuItem, id, null);
	} // setHelpMenuitem
	
	/**
     * enableHelpOnButton function, both help and button must != null
     * @param comp the help component
     * @param button the button
     * @param id the help ID
     * @param hs the help set of the help content
     */
	public void enableDialogHelp( Component comp, JButton button, String id, HelpSet hs ) {		
		if ( mainHB == null )
		return ;
		
		// helpres is always set when mainHB is, so the guard above covers this lookup.
		String helpid = helpres.getString( id );
		if ( comp != null ) {
			mainHB.enableHelpKey( comp, helpid, hs );
		} // if
		if ( button != null ){
			mainHB.enableHelpOnButton( button, helpid, hs);
		} // if
		
	} // enableDialogHelp
    
    /**
     * Process action event
     * 
     * @param e the attack event
     */
    protected void processWindowEvent(WindowEvent e) {
		// On closing, preferences are saved before the window listener's exitApplication asks for
		// confirmation; only a YES answer disconnects.
		if (e.getID() == WindowEvent.WINDOW_CLOSING) {
			try {
				px.save();
			} catch (Exception ee) {
				ee.printStackTrace();
			}
		}
		super.processWindowEvent(e);
	}

    /**
     *  exit the application
     */
    public void exitApplication() {
		try {
			int reply = GuiUt.showOptionDlg(this,
					res.getString("JSQL_Exit"),
					res.getString("Do_you_want_to_quit"));
			// Only a YES answer saves, disconnects, hides the frame and ends the JVM. Any other
			// answer, or an exception, leaves the frame open.
			if (reply == JOptionPane.YES_OPTION) {
				px.save();
				menubar.disconnectItem_actionPerformed(null);
				this.setVisible(false);
				System.exit(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
	 * return current help set name for JAVA help
	 */
	private static String getHelpSetName() {
		String s = "JSQL.hs";

		// Every help-file language yields JSQL.hs.
		switch (LocaleManager.getHelpFileLanguage()) {
		case 1:
			s = "JSQL.hs";
			break;
		case 2:
			s = "JSQL.hs";
			break;
		default:
			s = "JSQL.hs";
			break;
		}
		return s;
	}
    
    /**
     *  init the help set
     * 
     * @param first
     *            first to create help
     */
	private void initHelpSet(boolean first) {
		try {
			// Both fields are cleared first, so a failed load leaves help disabled, and the guards
			// in enableHelpKey, setHelpID and setHelpMenuitem skip their work.
			mainHS = null;
			mainHB = null;
			// helpres is set before the broker, so a non-null mainHB means helpres is loaded.
			// enableDialogHelp relies on this.
			helpres = new HelpResourceBundle("jsqlproperties.help");
			ClassLoader cl = QueryFrame.class.getClassLoader();

			helpsetName = getHelpSetName();
			URL url = HelpSet.findHelpSet(cl, helpsetName);
			mainHS = new HelpSet(cl, url);
			mainHB = (DefaultHelpBroker) mainHS.createHelpBroker();
			mainHB.enableHelpKey(this.getRootPane(), helpres
					.getString("home"), null);
		} catch (Exception ex) {
			System.out.println("Help Set " + helpsetName
					+ res.getString("not_found"));
			ex.printStackTrace();
		} catch (ExceptionInInitializerError ex) {
			System.err.println(res.getString("initialization_error_"));
			ex.getException().printStackTrace();
		}
		// The help menu item is enabled even when loading failed. first only chooses the argument
		// passed to setHelpButton.
		if (menubar != null) {
			menubar.helpMenuItem.setEnabled(true);
			if (first) {
				menubar.setHelpButton(true);
			} else {
				menubar.setHelpButton(false);
			}
		}
	} // initHelpSet

    public int getDividerLocation() {
        return containPane.getDividerLocation();
    }

    /**
     * Execute the command
     * 
     * 
     */
    public void ExecuteCommand() {

        // The wait cursor is set first. The empty-text return and the catch blocks below reset it
        // through mySetCursor(false).
        this.mySetCursor(true);
        String s = sqlTextArea.getText().trim();
        if (s.length() == 0) {
        	GuiUt.showErrorDlg(frame,
        			res.getString("No_SQL_command_"), "");
            this.mySetCursor(false);
            return;
        }
        clearResultPane();
        messageLabel.setText(res.getString("In_Process"));
        String sqlStatement = sqlTextArea.getText();
        if (sqlStatement.equalsIgnoreCase(""))
        	return;
        try {
            nonQueryTextArea.setText("");
            // The text is encoded as UTF-8 and decoded with the same charset, so AsJsql reads it
            // as a character stream without loss.
            ByteArrayInputStream in = new ByteArrayInputStream(sqlStatement.getBytes("UTF8"));
            asJSql = new AsJsql(new InputStreamReader(in, "UTF8"), 
                    new AsOutputStream(nonQueryTextArea), "UTF8", conn.getDbConnection());
            // Only the first AsJsql's parser is kept, and later runs go on using it.
            if (parser == null) {
                parser = asJSql.parser;
            }
            asJSql.displayTime(asJSql.totalTime);

            convertHistory(asJSql.queryVector);
            try {

            	// After a run, menu and toolbar state follow the connection. Everything is enabled
            	// while the connection is open; a closed connection also clears the editor,
            	// output, history and status fields.
            	if (conn != null) {
            		if ( !conn.getDbConnection().isClosed() ) {
            			menubar.disconnectItem.setEnabled(true);
                        menubar.executeItem.setEnabled(true);
                        menubar.executeBatchItem.setEnabled(true);
                        menubar.saveItem.setEnabled(true);
                        menubar.loadItem.setEnabled(true);
            			queryToolbar.runCommandButton.setEnabled(true);
                        queryToolbar.loadCommandButton.setEnabled(true);
                        queryToolbar.saveCommandButton.setEnabled(true);
                        queryToolbar.clearCommandButton.setEnabled(true);
            			frame.sqlTextArea.setEnabled(true);
            		} else {
            			menubar.disconnectItem.setEnabled(false);
            			menubar.executeItem.setEnabled(false);
                        menubar.executeBatchItem.setEnabled(false);
                        menubar.saveItem.setEnabled(false);
                        menubar.loadItem.setEnabled(false);
            			queryToolbar.runCommandButton.setEnabled(false);
                        queryToolbar.loadCommandButton.setEnabled(false);
                        queryToolbar.saveCommandButton.setEnabled(false);
                        queryToolbar.clearCommandButton.setEnabled(false);           		            		
            			frame.sqlTextArea.setEnabled(false);
                        rowPositionLabel.setText("");
                        sqlTextArea.setText("");
                        nonQueryTextArea.setText("");
                        historyComboBox.removeAllItems();
                        queryTimeLabel.setText("");
            		}
                    messageLabel.setText(res.getString("Process_done"));
                } else {
                    messageLabel.setText(res.getString("No_connection"));
                    menubar.disconnectItem.setEnabled(false);
                    menubar.executeItem.setEnabled(false);
                    menubar.executeBatchItem.setEnabled(false);
                    menubar.saveItem.setEnabled(false);
                    menubar.loadItem.setEnabled(false);
                    queryToolbar.runCommandButton.setEnabled(false);
                    queryToolbar.loadCommandButton.setEnabled(false);
                    queryToolbar.saveCommandButton.setEnabled(false);
                    queryToolbar.clearCommandButton.setEnabled(false);      		            		
                    frame.sqlTextArea.setEnabled(false);
                    sqlTextArea.setText("");
                    nonQueryTextArea.setText("");
                    historyComboBox.removeAllItems();
                    rowPositionLabel.setText("");
                    queryTimeLabel.setText("");
                } //end if
                // Result tabs are built only when the display-table preference is on and a
                // connection object exists.
                if (frame.px.getDisplayTableModel() && conn != null) {
                    Vector queryStrVector = asJSql.selectQueryVector;
                    Vector tableName = asJSql.queryTableName;

                    int size = queryStrVector.size();

                    for( int i = 0; i < size; i++ ){
                        int tabCount = tabbedPane.getTabCount();
                        ExecuteSql(queryStrVector.get(i).toString(), tableName.get(i).toString());
                        // A query whose tab can't be built adds none, so the tooltip goes on the
                        // tab this query added, if any.
                        // selectQueryVector and queryTableName are read in parallel and must have
                        // the same length.
                        if (tabbedPane.getTabCount() > tabCount)
                            tabbedPane.setToolTipTextAt(tabCount, queryStrVector.get(i).toString());
                    }

                } // if
                // The paging and save buttons start disabled after each run.
                tableToolBar.lastPageDbaButton.setEnabled(false);
                tableToolBar.pageDownDbaButton.setEnabled(false);
                tableToolBar.saveTableDbaButton.setEnabled(false);
            } catch (Exception e1) {
                this.mySetCursor(false);
                e1.printStackTrace();
            }//end try-catch
        } catch (java.io.IOException e) {
            /** catch the input stream */
            this.mySetCursor(false);
            e.printStackTrace();
            messageLabel.setText(res.getString("Process_fail"));
        }//end try-catch

        this.mySetCursor(false);

        // When this changes the selection, the change listener runs tabbed_actionPerformed, and
        // the newly selected pane's ButtonAction is called.
        tabbedPane.setSelectedComponent(tabbedPane.getComponentAt(0));

    } // ExecuteCommand


    /**
     * inquiry the database for display
     * 
     */
    public void ExecuteSql(String sqlStatement, String tableName) {

        Vector dataRecord = new Vector();
        ArrayList nameRecord = new ArrayList();
        ArrayList dataTypeRecord = new ArrayList();
        ResultSet rsMax = null;
        ResultSet rs = null;
        Statement stmt = null;
        int[] info = null;
        boolean[] enable = null;

        try {
            // A scrollable read-only statement. It is handed to the AsQueryPane so later pages can
            // run on it, and clearResultPane closes it.
            stmt = conn.getDbConnection().createStatement(
                ResultSet.TYPE_SCROLL_INSENSITIVE,ResultSet.CONCUR_READ_ONLY );
            if (stmt == null) {
                System.out.println("error, this is happened in jsql QueryFrame.java->ExecuteSal..");
                return;
            }
            int max = 0;
            int start = 0;
            int end = 0;
            // The row count sizes the paging. tableName goes into the SQL text exactly as given.
            rsMax = stmt.executeQuery("select count(*) from "+tableName);
            if (rsMax == null) {
                System.out.println("error,rs is null,this is happend in jsql QueryFrame.java->ExecuteSql.");
                return;
            }
            rsMax.next();
            max = rsMax.getInt(1);
            rsMax.close();
            start = 0;
            int jump =frame.px.getNumRecord();
            if( max < jump ){
                end = max;
            }else{
                end = jump;
            }
            // info holds {start, end, max, jump, 0}, and enable follows the setToolbarStatus
            // order: first, page up, last, page down, save. Example: 250 rows with a page size of
            // 100 give end 100, info {0, 100, 250, 100, 0} and enable {false, false, true, true,
            // true}.
            info = new int[] {start,end,max,jump,0};
            enable = new boolean[] {false , false , (max > jump ), (max > jump), true};
            // No space is put before "limit", so sqlStatement must end in whitespace. The clause
            // is "limit offset, count"; with start 0 and end 100 it reads "limit 0, 100".
            rs = stmt.executeQuery(sqlStatement + "limit " + start +", "+(end-start));
            if (rs == null) {
                System.out.println("error,rs is null,this is happend in jsql QueryFrame.java->ExecuteSql.");
                return;
            }
        
            // This query is read only for column names and type names. dataRecord stays empty, and
            // rows are loaded one page at a time through the other ExecuteSql overload.
            ResultSetMetaData meta = rs.getMetaData();

            int numOfColumn = meta.getColumnCount();
            for (int i = 0; i < numOfColumn; i++) {
                nameRecord.add(meta.getColumnName(i + 1));
                dataTypeRecord.add(meta.getColumnTypeName(i + 1));
            }
            rs.close();
            AsTableModel tableModel = 
            	new AsTableModel(nameRecord, dataTypeRecord, dataRecord);

            JTable resultTable = new JTable(tableModel);
            resultTable.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            AsQueryPane resultScrollPane = new AsQueryPane(
            	info, enable, sqlStatement, tableModel, resultTable, nameRecord, 
            	dataTypeRecord, rs, stmt);
            tabbedPane.add(tableName, resultScrollPane);

            for (int col = 0; col < numOfColumn; col++) {
                if (isBlobType(dataTypeRecord.get(col).toString()))
                    setUpBlobEditor(resultTable, tableModel, col);
            } //end for
            if (frame != null)
                frame.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        } catch (SQLException e) {
            this.mySetCursor(false);
            try{
                if( rsMax != null )
                    rsMax.close();
                    rsMax = null;
                if( rs != null )
                    rs.close();
                    rs = null;
                if( stmt != null )
                    stmt.close();
            }catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    } // ExecuteSql

    /**
     * inquiry the database for display
     * 
     */
    public void ExecuteSql( Statement stmt, String sqlStatement, ArrayList nameRecord, 
        ArrayList dataTypeRecord, AsTableModel tableModel, int start, int end) {

        ResultSet rs = null;
        try {
            // Fetches end - start rows from offset start. The same trailing-whitespace rule for
            // sqlStatement applies as in the first overload.
            rs = stmt.executeQuery(sqlStatement + "limit " + start + ", " + (end-start) );
            if (rs == null) {
                System.out.println("error,rs is null,this is happend in jsql QueryFrame.java->ExecuteSql.");
                return;
            }
            // The previous page is dropped, so the model holds one page at a time.
            tableModel.dataRecord.removeAllElements();
            InputStream in = null;
            Clob clob = null;
            Blob blob = null;
            int size= nameRecord.size();
            String colType = null;
            Object[] rowData = null;
            while (rs.next()) {
                rowData = new Object[size];
                for(int col=0;col<size;col++){
                    colType = dataTypeRecord.get(col).toString().trim();
                    // binary and oid columns are shown as strings. The LOB types are wrapped in
                    // BlobCellObject for the blob editor, and every other column is stored as
                    // getObject returns it.
                    if( !colType.equalsIgnoreCase("binary") 
                        && !colType.equalsIgnoreCase("oid") ){
                        if( colType.equalsIgnoreCase("long varchar") 
                            || colType.equalsIgnoreCase("clob") 
                            || colType.equalsIgnoreCase("nclob")){
                            clob = rs.getClob(col+1);
                            long length = clob == null ? -1 : clob.length();
                            // A null LOB or a length of -1 skips the column and leaves the cell null.
                            if( length == -1 ) continue;
                            if ( !rs.wasNull() ){
                                in = clob.getAsciiStream();
                            }
                            rowData[col] = new BlobCellObject(nameRecord.get(col).toString(),
                                dataTypeRecord.get(col).toString(), length, rs.wasNull(), in);
                            // close temporary LOBs
                            if ( !rs.wasNull() ){
                                ((JdbcOdbcClob)clob).close();
                            } // if
                        }else if(colType.equalsIgnoreCase("long varbinary") 
                            || colType.equalsIgnoreCase("blob") 
                            || colType.equalsIgnoreCase("file") ){
                            blob = rs.getBlob(col+1);
                            long length = blob == null ? -1 : blob.length();
                            if( length == -1 ) continue;
                            if ( !rs.wasNull() ){
                                in = blob.getBinaryStream();
                            }
                            rowData[col] = new BlobCellObject(nameRecord.get(col).toString(),
                                dataTypeRecord.get(col).toString(), length, rs.wasNull(), in);
                            // close temporary LOBs
                            if ( !rs.wasNull() ){
                                ((JdbcOdbcBlob)blob).close();
                            } // if
                        }else
                            rowData[col] = rs.getObject(col+1);
                    }else{
                        rowData[col] = rs.getString(col+1);
                        rowData[col] = rs.wasNull() ? "" : rowData[col];
                    } // if
                } // for
                tableModel.dataRecord.addElement(rowData);
            }//end while
            rs.close();
            // A bare TableModelEvent tells the JTable that every row may have changed.
            tableModel.fireTableChanged(new TableModelEvent(tableModel));
        } catch (SQLException e) {
            this.mySetCursor(false);
            try{
                if( rs != null )
                    rs.close();
                    rs = null;
            }catch (SQLException e1) {
                e1.printStackTrace();
            }
            e.printStackTrace();
        }
    } // ExecuteSql

    /**
     * implements the batch file execution
     * 
     * if encode != null, will be used for reader and writer
     * if encode == null, then it the default encoding will be used
     */
    public void executeBatch(File batchFile, File resultFile, String encode) {
        this.mySetCursor(true);
        messageLabel.setText(res.getString("Running_batch_file"));
        try {
            FileInputStream in = new FileInputStream(batchFile);
            InputStreamReader reader = null;
            // A null encode uses the platform default charset for both the reader and the writer.
            if (encode != null) {
                reader = new InputStreamReader(in, encode);
            } else {
                reader = new InputStreamReader(in);
            }

            OutputStreamWriter writer = null;
            // Without a result file, the output goes only to the text area.
            if (resultFile != null) {
                if (encode != null) {
                writer = new OutputStreamWriter(new FileOutputStream(resultFile), encode);
                } else {
                writer = new OutputStreamWriter(new FileOutputStream(resultFile));
                }
            }
            nonQueryTextArea.setText("");
			asJSql = new AsJsql(reader, new AsOutputStream(
					nonQueryTextArea,writer), encode, conn.getDbConnection());

            if (parser == null) {
                parser = asJSql.parser;
            }
			// Batch output appears in tab 0, so that tab is selected.
			tabbedPane.setSelectedComponent(tabbedPane
					.getComponentAt(0));
            if (conn != null) {
        		if ( !conn.getDbConnection().isClosed() ) {
        			menubar.disconnectItem.setEnabled(true);
                    menubar.executeItem.setEnabled(true);
                    menubar.executeBatchItem.setEnabled(true);
                    menubar.saveItem.setEnabled(true);
                    menubar.loadItem.setEnabled(true);
        			queryToolbar.runCommandButton.setEnabled(true);
                    queryToolbar.loadCommandButton.setEnabled(true);
                    queryToolbar.saveCommandButton.setEnabled(true);
                    queryToolbar.clearCommandButton.setEnabled(true);
        			frame.sqlTextArea.setEnabled(true);
        		} else {
        			menubar.disconnectItem.setEnabled(false);
        			menubar.executeItem.setEnabled(false);
                    menubar.executeBatchItem.setEnabled(false);
                    menubar.saveItem.setEnabled(false);
                    menubar.loadItem.setEnabled(false);
        			queryToolbar.runCommandButton.setEnabled(false);
                    queryToolbar.loadCommandButton.setEnabled(false);
                    queryToolbar.saveCommandButton.setEnabled(false);
                    queryToolbar.clearCommandButton.setEnabled(false);            		            		
        			frame.sqlTextArea.setEnabled(false);
        		}
            } else {
            	menubar.disconnectItem.setEnabled(false);
	            menubar.executeItem.setEnabled(false);
                menubar.executeBatchItem.setEnabled(false);
                menubar.saveItem.setEnabled(false);
                menubar.loadItem.setEnabled(false);
	            queryToolbar.runCommandButton.setEnabled(false);
                queryToolbar.loadCommandButton.setEnabled(false);
                queryToolbar.saveCommandButton.setEnabled(false);
                queryToolbar.clearCommandButton.setEnabled(false);            		            		
	            frame.sqlTextArea.setEnabled(false);
            } // if
        } catch (SQLException e1) {
            this.mySetCursor(false);
            e1.printStackTrace();
        } catch (IOException e2) {
            this.mySetCursor(false);
            e2.printStackTrace();
        } // try-catch
        this.mySetCursor(false);
    } // executeBatch

    /**
     * when user choose one element in the historyComboBox,then reset the
     * sqlTextArea show the historyComboBox
     * 
     * @param e
     *            event
     */
    public void historyComboBox_actionPerformed(ActionEvent e) {
        Object obj = historyComboBox.getSelectedItem();
        if (obj != null) {
            sqlTextArea.setText(obj.toString());
            // A blank entry clears the tooltip rather than showing empty text.
            if (obj.toString().trim().length() > 0)
            	historyComboBox.setToolTipText(historyComboBox
    					.getSelectedItem().toString());
            else
            	historyComboBox.setToolTipText(null);
                
        }
    } // historyComboBox_actionPerformed

    /**
     * judge weather this system is operate on windows system
     * 
     * @return boolean
     */
    public boolean isWindows() {
        String fileseparator = System.getProperty("file.separator");
        // A backslash separator is taken to mean Windows.
        if (fileseparator.equals("\\"))
            return true;
        else
            return false;
    } // isWindows

    /**
     * add a blob editor to the cell
     * 
     * @param table
     *            the table
     * @param tableModel
     *            the tablemodel
     * @param index
     *            the index of the table
     */
    public void setUpBlobEditor(JTable table, AsTableModel tableModel, int index) {
        Class jaicls = null;
        try {
            // The JAI image panel is looked up by name. Without it, the editor falls back to a
            // button that does not need JAI.
            jaicls = Class.forName("javax.media.jai.widget.ScrollingImagePanel");
        } catch (ClassNotFoundException cnfe) {
            System.out.println(cnfe.getMessage());
        }

        BlobEditorButtonInterface field = null;
        if (jaicls == null)
            field = new BlobEditorNoJAIButton();
        else
            field = new BlobEditorButton();

        BlobEditor editor = new BlobEditor(field, table, tableModel);

        //Set up the editor for the blob column.
        TableColumn column = table.getColumnModel().getColumn(index);
        column.setCellEditor(editor);
    } // setUpBlobEditor

    /**
     * is it the blob type
     * 
     * @param type
     *            the type to be tested
     * @return boolean if it is a blob type
     */
    public boolean isBlobType(String type) {
        // Matches type names with or without the space, ignoring case.
        if (type.equalsIgnoreCase("LONGVARBINARY")
            || type.equalsIgnoreCase("LONGVARCHAR")
            || type.equalsIgnoreCase("FILE") || type.equalsIgnoreCase("BLOB")
            || type.equalsIgnoreCase("CLOB") || type.equalsIgnoreCase("NCLOB") 
            || type.equalsIgnoreCase("LONG VARBINARY") || type.equalsIgnoreCase("LONG VARCHAR") )
            return true;
        else
            return false;
    } // isBlobType

    /**
     * convert the vector to the history combo box
     * 
     * there are three kinds of occasion occur:
     * 1: the new load vector is larger or equal than the numOfCmd( the preference number 
     * of command )
     * 2: the new vector is smaller than the numOfCmd
     * 		2.1: the number of old combo is smaller than numOfCmd
     * 		2.2: the number of old combo is larger or equal than numOfCmd
     *
     * @param v
     *            the vector load to the history combo box
     */
    public void convertHistory(Vector v) {
        // Replacing the combo's items can fire its action listener, and
        // historyComboBox_actionPerformed then copies an entry into the editor. The editor text is
        // kept here and restored at the end.
        String originalString = sqlTextArea.getText(); //save for the sqlTextArea
        int newSize = v.size();
        int hisSize = frame.px.getNumHistoryCmd();
        int oriSize = historyComboBox.getItemCount();
        Vector temp = new Vector();
        
        // Entries of v are taken last to first, so the final entry of v becomes item 0. Example
        // with hisSize 10 and 12 new commands: v[11] down to v[2] are kept and all old items are
        // dropped.
        if( newSize >= hisSize ){
            // if newSize of the vector is larger than the number of command 
            // user prefer, then display the newest user prefere number's command
			historyComboBox.removeAllItems();
            for( int i=newSize ; i > newSize - hisSize ; i-- )
                temp.add( v.get(i-1) );
            historyComboBox.setModel(new DefaultComboBoxModel(temp));
        }else{
            // if newSize of the vector is smaller than the number of command 
            // user prefer
            int loseSize = hisSize - newSize;
            // Example with hisSize 10, 3 new commands and 5 old items: loseSize is 7, capped to 5,
            // giving v[2], v[1], v[0] and then the 5 old items, 8 in all. With 9 old items only
            // the first 7 are kept, 10 in all.
            if( loseSize >= oriSize ) //means should show all historyComboBox
                loseSize = oriSize;
            for( int i = newSize; i > 0 ; i-- )
                temp.add( v.get( i-1 ) );
            // Old items are read from the current model here, so the model must not be cleared
            // until after this loop.
            for( int j = 0; j < loseSize; j++ )
                temp.add( historyComboBox.getItemAt( j ) );
            historyComboBox.removeAllItems();
            historyComboBox.setModel(new DefaultComboBoxModel(temp));
        }
        sqlTextArea.setText( originalString );
    } // convertHistory

    /**
     * release key action listener
     * @param e the key event
     */
    public void sqlTextPane_keyRelease(KeyEvent e) {
        if (!sqlTextArea.getText().equalsIgnoreCase("")) {
        	// Keys act only while the editor holds text. F5 runs it, F4 clears it and disables the
        	// clear button, and any other key enables that button.
        	if (e.getKeyCode() == KeyEvent.VK_F5) {
        		ExecuteCommand();
        	} else if (e.getKeyCode() == KeyEvent.VK_F4) {
        		sqlTextArea.setText("");
                queryToolbar.clearCommandButton.setEnabled(false);
        	} else queryToolbar.clearCommandButton.setEnabled(true);
        } else queryToolbar.clearCommandButton.setEnabled(false);
    } // sqlTextPane_keyReleased

    /**
     * the handle function for tab component changed event
     * @param e the change event
     */
    public void tabbed_actionPerformed(
        javax.swing.event.ChangeEvent e) {
        Component comp = tabbedPane.getSelectedComponent();
        if (comp == null) return ;
        // Every tab component must implement AsQueryPaneInterface, or the cast throws. A null
        // selection, as when no tabs are left, is ignored.
        AsQueryPaneInterface mycomp = (AsQueryPaneInterface) comp;
        mycomp.ButtonAction(null);
    } // tabbed_actionPerformed

	/** get selected panel */
    public AsQueryPane getSelectedQueryPanel() {
        AsQueryPaneInterface myPane = (AsQueryPaneInterface) tabbedPane.getSelectedComponent();
        // Returns null for the SQL result tab and when nothing is selected.
        if (myPane instanceof AsQueryPane)
            return (AsQueryPane) myPane;
        else
            return null;
    } // getSelectedQueryPanel

    /** set the message label's tooltiptext */
    public void setMessageField(String info){
        messageLabel.setText(info);
        messageLabel.setToolTipText(info);
    }
    
    /** set the db label's tooltiptext */
    public void setDBField(String dbInfo){
        dbLabel.setText(dbInfo);
        dbLabel.setToolTipText(dbInfo);
    }

    /** set the query label's tooltiptext */
    public void setQueryTimeField(long time){
        // A negative time clears the label.
        if( time >= 0 ){
            queryTimeLabel.setText(res.getString("Total_") + time + "ms");
            queryTimeLabel.setToolTipText(res.getString("Total_") + time + "ms");
        }else{
            queryTimeLabel.setText("");
            queryTimeLabel.setToolTipText("");
        }
    } // setQueryTimeField

    /** set the row label's tooltiptext */
    public void setRowField(String row, int start, int end, int max){
        // Example: row "5", start 1, end 100 and max 250 give the text "Row# :5(1 - 100)" and a
        // tooltip showing 250. A start of 0 hides the text.
        if( max > 0 ){
            rowPositionLabel.setToolTipText(res.getString("MAX_Row_") + max);
        }else{
            rowPositionLabel.setToolTipText("");
        }
        if( start != 0 ){
            rowPositionLabel.setText( "Row# :" + row + "(" 
                + start + " - " + end + ")" );
        }else{
            rowPositionLabel.setText("");
        }
    } // setRowField

	/**
	 * clear the query pane
	 */
    public void clearQueryPane(){
        sqlTextArea.setText("");
    }

	/**
	 * clear the non query pane
	 */
    public void clearNonQueryPane(){
        nonQueryTextArea.setText("");
    }

	/**
	 * clear the status of button
	 */
    public void clearButtonStatus( boolean enable ){
        queryToolbar.clearCommandButton.setEnabled( enable );
    }

	/**
	 * set Cursor of the all panel
	 */
    private void mySetCursor(boolean b) {
        // Text components keep their own cursor, so both text areas are set along with the frame.
        if (b) {
            frame.setCursor(wait_cursor);
            sqlTextArea.setCursor(wait_cursor);
            nonQueryTextArea.setCursor(wait_cursor);
        } else {
            frame.setCursor(defCursor);
            sqlTextArea.setCursor(defCursor);
            nonQueryTextArea.setCursor(defCursor);

        } // if
    }

	/**
	 * clear all result panes.
	 */
    public void clearResultPane() {

        if (tabbedPane.getTabCount() > 1) {
            AsQueryPane mypane = null;
            try {
                int count = tabbedPane.getTabCount() - 1;

                // Tabs are removed from the last down to index 1, so a removal never shifts a tab
                // still to be visited, and the SQL result tab at index 0 stays. Each pane's
                // statement is closed before its tab goes. An exception ends the loop and leaves
                // the remaining tabs in place.
                for (int i = count; i > 0; i--) {
                    mypane = (AsQueryPane) tabbedPane.getComponentAt(i);
                    mypane.stmt.close();
                    tabbedPane.remove(i);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    } 

	/**
	 * clear the result pane
	 */
    public void clearATab(){
        // getSelectedIndex is -1 when nothing is selected, so a tab must be selected before this
        // is called.
        tabbedPane.remove(tabbedPane.getSelectedIndex());
    }

	/**
	 * set the status of the toolbar's button
	 */
    public void setToolbarStatus(boolean[] enable){
        // enable needs at least five entries, in the order first, page up, last, page down, save.
        tableToolBar.firstPageDbaButton.setEnabled(enable[0]);
        tableToolBar.pageUpDbaButton.setEnabled(enable[1]);
        tableToolBar.lastPageDbaButton.setEnabled(enable[2]);
        tableToolBar.pageDownDbaButton.setEnabled(enable[3]);
        tableToolBar.saveTableDbaButton.setEnabled(enable[4]);
    } // setToolbarStatus

    public void killHistory(){
        historyComboBox.removeAllItems();
    }

	/**
	 * the cursor ask for focus
	 */
    public void askFocus(){
        sqlTextArea.requestFocus();
    }

	/**
	 * return the text of sqlText
	 */
    public String getSqlText() {
        return sqlTextArea.getText();
    }

	/**
	 * get the center location for dialog
	 */
    public Point getDefaultCenterLocation() {
        return centerLocation;
    }

	/**
	 * set the center location of the dialog
	 */
    public void setDefaultCenterLocation( Point p ){
        centerLocation = p;
    }

	/**
	 * copyt file from source file to destiny file
	 */
    public void copyFile( File sFile, File dFile ){
        FileInputStream in = null;
        FileOutputStream out = null;
        try{
            // createNewFile does nothing when the file exists, and FileOutputStream then truncates
            // it.
            dFile.createNewFile();
            in = new FileInputStream( sFile.getAbsolutePath() );
            out = new FileOutputStream( dFile.getAbsolutePath() );
            byte[] buff = new byte[1024];
            int read = in.read( buff );
            // read returns -1 at end of stream, which ends the loop.
            while( read >= 0 ){
                out.write( buff, 0, read );
                read = in.read( buff );
            }
            in.close();
            out.close();
            // After the copy, the source is deleted and recreated empty, so it ends up as an empty
            // file rather than being removed.
            sFile.delete();
            sFile.createNewFile();
        }catch( IOException ioe ){
            // The IOException is shown in a dialog and not rethrown.
            DbaObject.close( in );
            DbaObject.close( out );
            GuiUt.showErrorDlg(this, ioe.getMessage(), null);
        }
    } // copyFile

    /**
	 * method for define how to wake up in a background 
	 */
    public void wakeUp() {
    	// The pending alarm is cancelled here and a new one is set after the update, so exactly
    	// one stays armed and the clock keeps refreshing.
    	alarm.cancelAlarm( this );
        Date date = new Date( System.currentTimeMillis() );
        // Short date and medium time, in the current locale.
        DateFormat df = DateFormat.getDateTimeInstance(
            DateFormat.SHORT, DateFormat.MEDIUM, LocaleManager.getLocale() );
        systemTimeLabel.setText(df.format(date));
        // The label is painted at once through its own graphics and then queued for a normal
        // repaint.
        systemTimeLabel.paintComponents(systemTimeLabel.getGraphics());
        systemTimeLabel.revalidate();
        systemTimeLabel.repaint();
        alarm.setAlarm( this, 1 );
    } // wakeUp

    /**
	 * method:Locale changed event
	 */
	public void localeChanged(LocaleChangeEvent e) {

		// new for multilanguage
		if (e != null) {
			// use the locale of the event
			res = new DBAResourceBundle("resource.jsqltool", e
					.getLocale());
		} else {
			// A null event falls back to the LocaleManager locale. res is static, so every later
			// lookup through it uses the new bundle.
			res = new DBAResourceBundle("resource.jsqltool",
					LocaleManager.getLocale());
		}

		// The child bars receive the same event, null included.
		menubar.localeChanged(e);
		tableToolBar.localeChanged(e);
		queryToolbar.localeChanged(e);
		// end new for multilanguage

		tabbedPane.setTitleAt(0, res.getString("SQL_Result"));
		// The title changes only while disconnected.
		if (!this.isConnect) {
			this.setTitle("JSQL - " + res.getString("No_connection"));

			this.setMessageField(res.getString("No_connection"));
		} else {
			this
					.setMessageField(res
							.getString("Database_connected"));

		} // if
		this.validate();
	}
    
} //end class QueryFrame
