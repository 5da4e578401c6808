/*
 * Opens and holds one JDBC connection for a database and user, reporting failures through dialogs
 * on the component it was given. The constructor chooses process-wide connect-mode properties from
 * the JdmConfig terminal-server check, connects, sets driver options and reads the versions,
 * leaving the outcome in isConnected. Later calls reuse dbconn: the version checks reread SYSINFO
 * while a value is still null, getUserNames lists users, and disconnect picks the disconnect mode
 * from the mode chosen at connect time.
 */
package queryAnalyzer;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.JdmConfig;

import dbmaker.sql.JdbcOdbcConnection;

import java.awt.Component;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

public class DatabaseConnection {
    
    private Connection dbconn = null;
    private final String dbLogin_String = "jdbc:dbmaker:";
    private final String dbDriverName_String = "dbmaker.sql.JdbcOdbcDriver";
    
    public boolean isSecure = true;
    public String dbname = "";
    public String username = "";
    public boolean isConnected = false;
    /**
     * Starts as DB_DBDIR from dmconfig.ini and is replaced by the directory the server reports
     * when the version is 3.6 or later.
     */
    private String db_dir = "";
    private int blob_frame_size = 0;
    /**
     * Parsed from SYSINFO by getVersion; null until a read succeeds.
     */
    private Float fileversion = null, version = null ;
    public boolean isIDCAP = true;    
    /**
     * Set only on the terminal-server path outside Windows, where START_DB was requested;
     * disconnect then asks for TERMINATE_DB.
     */
    private boolean startDB = false;
    private Component dlg = null;    
    
    /**
     * Never throws: each failure is shown on dlg and leaves isConnected false. The mode properties
     * are set before getConnection and stay set for the rest of the JVM.
     */
    public DatabaseConnection( String databaseName, String userName, String password, Component dlg ) {
        
        this.dlg = dlg;
        Statement stmt = null;
        ResultSet rs = null;
        
        try {
            dbname = databaseName;
            username = userName;
            Class.forName( dbDriverName_String );            
                JdmConfig config = new JdmConfig();
                if (config.isTerminalServer(dbname)) {
                    if (!GuiUt.isWindows()){
                        System.out.println("DM_CONNECT_MODE=START_DB");
                        System.setProperty("DM_CONNECT_MODE", "START_DB");
                        startDB = true;
                    } else {
                        System.out.println("DM_CONNECT_MODE=CONNECT_DB");
                        System.setProperty("DM_CONNECT_MODE", "CONNECT_DB");
                    }
                } else {
                    System.out.println("DM_DRIVER_MODE=CLIENT_SERVER");
                    System.setProperty("DM_DRIVER_MODE", "CLIENT_SERVER");
                    System.out.println("DM_CONNECT_MODE=CONNECT_DB");
                    System.setProperty("DM_CONNECT_MODE", "CONNECT_DB");
                }
            dbconn = DriverManager.getConnection( dbLogin_String + dbname, username, password );
            // Each statement commits by itself; the option calls that follow require dbconn to be
            // the driver's own connection class.
            dbconn.setAutoCommit(true);
            ((JdbcOdbcConnection) dbconn).setOption(1136, 0);
            ((JdbcOdbcConnection) dbconn).setOption(1112, 12);
            ((JdbcOdbcConnection) dbconn).setOption(1113, 1);
            ((JdbcOdbcConnection) dbconn).setOption(1110, 12);
            ((JdbcOdbcConnection) dbconn).setOption(1111, 7);
            isIDCAP = (((JdbcOdbcConnection) dbconn).getOptionInt(28) == 1 );
            // getVersion handles its own SQLException, but a runtime error such as a version
            // string Float.valueOf cannot parse reaches the generic catch and marks the connection
            // failed.
            getVersion();
            
            if (dlg instanceof LoginDlg) {
                QueryFrame.frame.isConnect = true;
                QueryFrame.frame.isLocalHost = LoginDlg.isLocalHost(databaseName);
            }
            
            isConnected = true;
        }
        catch ( SQLException sqle ) {
            sqle.printStackTrace();
            if (dlg instanceof LoginDlg) {
                QueryFrame.frame.isConnect = false;
            }
            GuiUt.showSQLException( dlg, null, sqle );
            isConnected = false;
        }
        catch ( ClassNotFoundException ex ) {
            ex.printStackTrace();
            GuiUt.showErrorDlg( dlg, ex.getMessage(), null );
            isConnected = false;
        }
        catch ( Exception ex ) {
            ex.printStackTrace();
            GuiUt.showErrorDlg( dlg, ex.getMessage(), null );
            isConnected = false;
        }
        
        // A connection opened before a failure is closed again.
        if (!isConnected) DbaObject.close( dbconn );
        DbaObject.close( rs );
        DbaObject.close( stmt );
    }
    
    /**
     * Strictly greater: a file version of 3.5 gives false and 3.51 true; a null value triggers
     * another getVersion attempt first.
     */
    public boolean isFileVersionLater35() {
        if(fileversion == null)
            getVersion();
        if(fileversion != null) {
            if(fileversion.floatValue() > 3.5f) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Inclusive: Float.valueOf("3.6") equals the literal 3.6f, so version 3.6 gives true.
     */
    public boolean isVersionLaterOrEqual36() {
        if(version == null)
            getVersion();
        if(version != null) {
            if(version.floatValue() >= 3.6f) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Reads DB_DBDIR from dmconfig.ini for this database, then takes the two SYSINFO rows ordered
     * by ID: the first becomes version, the second fileversion. For version 3.6 or later the
     * directory is replaced by GETSYSINFO('DBDIR'). Only SQLException is caught here.
     */
    private void getVersion() {
        Statement stmt = null;
        ResultSet rs = null;
        try {
            JdmConfig config = new JdmConfig();
            config.fileOpen("dmconfig.ini", dbname, "r");
            db_dir = (String) config.getPara("DB_DBDIR", 4096);
            
            if (db_dir != null)
                db_dir = db_dir.trim();
            config.fileClose();
            
            stmt = dbconn.createStatement();
            rs = stmt.executeQuery("select VALUE from SYSTEM.SYSINFO"
            +" WHERE INFO in ('FILE_VERSION', 'VERSION') ORDER BY ID" );
            if(rs.next())
                version = Float.valueOf(rs.getString(1));
            if(rs.next())
                fileversion = Float.valueOf(rs.getString(1));
            rs.close();
            
            if (version.floatValue() >=  3.6f) {
                rs = stmt.executeQuery("SELECT GETSYSINFO('DBDIR') FROM SYSTEM.SYSINFO");
                if(rs.next()) {
                    db_dir = rs.getString(1);
                    if (db_dir != null)
                        db_dir = db_dir.trim();
                }
                rs.close();
            }
        }
        catch (SQLException sqle) {
            sqle.printStackTrace();
            GuiUt.showSQLException(dlg, null, sqle);
            DbaObject.close(rs);
        }
        DbaObject.close(stmt);
    }
    
    public Connection getDbConnection() {
        return dbconn;
    }
    
    /**
     * DM_DISCONNECT_MODE is set to TERMINATE_DB when this object started the database and cleared
     * otherwise before closing; error code 5307 is printed but not shown in a dialog.
     */
    public void disconnect() {
        try{
            if(dbconn != null) {
                if(startDB) {
                    System.out.println("DM_DISCONNECT_MODE=TERMINATE_DB");
                    System.setProperty("DM_DISCONNECT_MODE", "TERMINATE_DB");
                } else {
                    System.clearProperty("DM_DISCONNECT_MODE");
                }
                dbconn.close();
            }
        } catch (SQLException sqle) {
            sqle.printStackTrace();
            if(sqle.getErrorCode() == 5307)
                return;
            GuiUt.showSQLException(QueryFrame.frame, null, sqle );
        }
    }
    
    public void setDBDir(String db_dir) {
        if(db_dir != null)
            this.db_dir = db_dir.trim();
        else
            this.db_dir = db_dir;
        
    }
    
    public String getDBDir() {
        return db_dir;
    }
    
    public void setBlobFrameSize(int size) {
        blob_frame_size = size;
    }
    
    public int getBlobFrameSize() {
        return blob_frame_size;
    }
    
    /**
     * Returns user names from SYSAUTHUSER with an empty entry inserted first, also after a
     * failure, so rows A and B give ["", A, B].
     */
    public java.util.Vector getUserNames() {
        Statement stmt = null;
        ResultSet rs = null;
        Vector v = new Vector();
        try {
            stmt = dbconn.createStatement();
            rs = stmt.executeQuery( "SELECT USER_NAME FROM SYSAUTHUSER" );
            while (rs.next()) {
                v.addElement(rs.getString(1));
            }
            rs.close();
            stmt.close();
            
        }
        catch ( SQLException exc ) {
            exc.printStackTrace();
            DbaObject.close( rs );
            DbaObject.close( stmt );
        }
        v.insertElementAt( "",0 );
        return v;
        
    }
    
    /**
     * The first character must be a letter of any script or an underscore and the rest letters,
     * digits or underscores; the loop stops at the first offence, so "_t1" passes while "1abc" and
     * "a b" fail.
     */
    public boolean isLegalDatabaseObjectName(String s ) {
        boolean b = true;
        int i;
        int size = s.length();
        char c;
        for( i = 0; i < size; i++ ) {
            c = s.charAt( i );
            {
                if ( i ==  0 && ( Character.isLetter( c ) || c == '_' ) ) {
                    b = true;
                    continue;
                }
                else if ( i == 0 ) {
                    b = false;
                    break;
                }
                else if ( Character.isSpaceChar( c ) ) {
                    b = false;
                    break;
                }
                else if ( !Character.isLetterOrDigit( c ) && c != '_' ) {
                    b = false;
                    break;
                }
                else b = true;
                
            }
        }
        return b;
    }
}
