/*
 * Opens a JDBC connection to a DBF folder in the constructor and keeps one forward-only, read-only
 * Statement for callers; close ends the connection. Failures are logged, not thrown, which leaves
 * con and stmt null, so callers must check before use.
 */
package ru.galrivo.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *DataBaseConnector обеспечивает подключение к БД, 
 *для чего указывается путь к папке.
*/
public class DatabaseConnectorDBF {

	private Connection con = null;
	private final String driver = "com.hxtt.sql.dbf.DBFDriver";
	private final String url = "jdbc:dbf:/";
	
	Statement stmt = null;
	
	public DatabaseConnectorDBF(String dbName) {
		Properties connInfo = new Properties();  
		connInfo.put("charSet", "Cp866");  
		connInfo.put("CODEPAGEID", "66");
		try {
			Class.forName(driver);
			// The folder is appended to url, so dbName "data" gives "jdbc:dbf:/data".
			con = DriverManager.getConnection(url+dbName, connInfo);
			stmt  = con.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
		}
		catch (ClassNotFoundException ex) {
			Logger.getLogger(DatabaseConnectorDBF.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (SQLException ex) {
			Logger.getLogger(DatabaseConnectorDBF.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public Statement getStatement() {return stmt;}
	
	public Connection getConnection() {return con;}
	
	public void close() {
		try {
			// If construction failed, con is null and the resulting exception is caught and logged
			// here.
			con.close();
		} 
		catch (Exception ex) {
			Logger.getLogger(DatabaseConnectorDBF.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
