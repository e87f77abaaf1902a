package quarivex;

import java.sql.Connection;
import java.sql.DriverManager;

/**
 * Opens and closes the database connections of SLTkilte.
 */
public class ConnectionMgr {

    /**
     * Opens a connection to url. Any failure is printed and gives null.
     */
    public Connection dbConnection(String url, String username, String password) {
        Connection conn = null;
        try {
            conn = DriverManager.getConnection(url, username, password);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return conn;
    }

    /**
     * Closes conn. A null connection or a failed close is ignored.
     */
    public void closeDB(Connection conn) {
        try {
            if (conn != null) {
                conn.close();
            }
        } catch (Exception e) {
        }
    }
}
