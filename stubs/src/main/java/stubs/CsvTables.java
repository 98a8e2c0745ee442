package stubs;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.List;
import java.util.Properties;

/**
 * Part of the stand-in JDBC drivers (stubs/): tables read from another format are written as CSV
 * files in a temporary folder, and the SQL is handed to the csvjdbc driver over that folder.
 */
public class CsvTables {

    private final File folder;
    private final Properties props = new Properties();

    public CsvTables() throws IOException {
        folder = java.nio.file.Files.createTempDirectory("stub-tables").toFile();
        folder.deleteOnExit();
        props.put("charset", "UTF-8");
    }

    /**
     * Adds one table: its column names, csvjdbc column types (null: all String) and rows.
     */
    public void addTable(String name, List<String> columns, List<String> types, List<Object[]> rows) throws IOException {
        File file = new File(folder, name + ".csv");
        file.deleteOnExit();
        try (PrintWriter out = new PrintWriter(file, StandardCharsets.UTF_8)) {
            out.println(line(columns.toArray()));
            for (Object[] row : rows) {
                out.println(line(row));
            }
        }
        if (types != null) {
            props.put("columnTypes." + name, String.join(",", types));
        }
    }

    public Connection connect() throws SQLException {
        try {
            Class.forName("org.relique.jdbc.csv.CsvDriver");
        } catch (ClassNotFoundException ex) {
            throw new SQLException(ex);
        }
        return DriverManager.getConnection("jdbc:relique:csv:" + folder.getAbsolutePath(), props);
    }

    private static String line(Object[] values) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            if (values[i] != null) {
                sb.append('"').append(values[i].toString().replace("\"", "\"\"")).append('"');
            }
        }
        return sb.toString();
    }
}
