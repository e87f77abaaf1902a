/*
 * Looks up the key row for one IMSI in the LTEKI table over JDBC and returns it as one
 * colon-separated string.
 */
package quarivex;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class SLTkilte {

    /**
     * Returns SLT:EKI:K4_SN:AMF_SN:EOPC from the last matching row, null when no row matches, and
     * a fixed error text when the query throws. The lteki.url property replaces the built-in JDBC
     * URL when set. closeDB runs on every path that reaches it, because the catch does not return.
     */
    public String kitraker(String imsi) {

        String EKI = null;
        String K4_SN = null;
        String AMF_SN = null;
        String EOPC = null;


        ConnectionMgr cn = new ConnectionMgr();

        String ip = "//172.25.1.172";
        String port = ":1521";
        String username = "ossprg";
        String password = "DB_PASSWORD";
        String db = "/clty";

        Connection conn = null;

        PreparedStatement st = null;

        String url = System.getProperty("lteki.url", "jdbc:oracle:thin:@" + ip + port + db);
        conn = cn.dbConnection(url, username, password);

        String strSQL = "select * from LTEKI where IMSI = ?";
        String attributes = null;
        try {

            st = conn.prepareStatement(strSQL);
            st.setString(1, imsi);
            ResultSet results = st.executeQuery();

            while (results.next()) {

                EKI = results.getString("EKI");
                K4_SN = results.getString("K4_SN");
                AMF_SN = results.getString("AMF_SN");
                EOPC = results.getString("EOPC");
                
               // A null column is written as the text null, which keeps the field positions main
               // splits on.
               attributes = "SLT:"+EKI+":"+K4_SN+":"+AMF_SN+":"+EOPC ;

            }

        } catch (Exception e) {
            attributes = "Error or service number invalid";

        }

        cn.closeDB(conn);

        return attributes;
    }
}
