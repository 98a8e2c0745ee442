/*
 * Opens a JDBC connection through the JDBC-ODBC bridge to the fixed data source in url and keeps a
 * default Statement for callers; close ends the connection. Failures are only logged, so con and
 * stmt can be null afterward.
 */
package ru.galrivo.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DatabaseConnectorExcel {

	private Connection con = null;
	private final String driver = "sun.jdbc.odbc.JdbcOdbcDriver";
	private final String url = "jdbc:odbc:excel";
	
	Statement stmt = null;
	
	public DatabaseConnectorExcel(String excelName) {
		try {
			Class.forName(driver);
			con = DriverManager.getConnection(url);
			stmt = con.createStatement();
		}
		catch (ClassNotFoundException ex) {
			Logger.getLogger(DatabaseConnectorExcel.class.getName()).log(Level.SEVERE, null, ex);
		}
		catch (SQLException ex) {
			Logger.getLogger(DatabaseConnectorExcel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
	
	public Statement getStatement() {return stmt;}
	
	public Connection getConnection() {return con;}
	
	public void close() {
		try {
			// A null con after failed construction throws here, and the exception is caught and
			// logged.
			con.close();
		}
		catch (Exception ex) {
			Logger.getLogger(DatabaseConnectorExcel.class.getName()).log(Level.SEVERE, null, ex);
		}
	}

	
}
