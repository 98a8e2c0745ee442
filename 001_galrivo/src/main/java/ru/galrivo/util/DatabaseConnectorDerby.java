package ru.galrivo.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 *DatabaseConnectorDerby обеспечивает подключение к БД Derby
 *через сетевой сервер на этой машине (порт 1527).
*/
public class DatabaseConnectorDerby {

	private Connection con = null;
	private final String driver = "org.apache.derby.jdbc.ClientDriver";
	private final String url = "jdbc:derby://localhost:1527/";

	Statement stmt = null;

	public DatabaseConnectorDerby(String dbName, String user, String password) throws ClassNotFoundException, SQLException {
		Class.forName(driver);
		con = DriverManager.getConnection(url + dbName, user, password);
		// Scrollable statement: MKBDialog's model moves with absolute() and counts with last().
		stmt = con.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	}

	public Statement getStatement() {return stmt;}

	public Connection getConnection() {return con;}

	public void close() {
		try {
			con.close();
		}
		catch (Exception ex) {
			Logger.getLogger(DatabaseConnectorDerby.class.getName()).log(Level.SEVERE, null, ex);
		}
	}
}
