package sun.jdbc.odbc;

import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import stubs.CsvTables;
import stubs.StubDriver;

/**
 * Stand-in (stubs/) for the JDBC-ODBC bridge, which left the JDK with Java 8, and for the Windows
 * ODBC data source "excel" behind jdbc:odbc:excel. The system property odbc.excel names the
 * workbook of that source; each sheet is a table whose first row holds the column names. The
 * sheets are read with Apache POI and queried through csvjdbc.
 */
public class JdbcOdbcDriver extends StubDriver {

    public JdbcOdbcDriver() {
        super("jdbc:odbc:");
    }

    static {
        register(new JdbcOdbcDriver());
    }

    @Override
    protected Connection open(String source, Properties info) throws SQLException {
        String workbook = System.getProperty("odbc." + source);
        if (workbook == null) {
            throw new SQLException("Data source name not found: " + source + " (set -Dodbc." + source + "=WORKBOOK)");
        }
        DataFormatter formatter = new DataFormatter();
        try (Workbook book = WorkbookFactory.create(new File(workbook), null, true)) {
            CsvTables tables = new CsvTables();
            for (Sheet sheet : book) {
                List<String> columns = new ArrayList<>();
                List<Object[]> rows = new ArrayList<>();
                for (Row row : sheet) {
                    if (columns.isEmpty()) {
                        for (Cell cell : row) {
                            columns.add(formatter.formatCellValue(cell));
                        }
                        continue;
                    }
                    Object[] values = new Object[columns.size()];
                    for (int i = 0; i < values.length; i++) {
                        values[i] = formatter.formatCellValue(row.getCell(i));
                    }
                    rows.add(values);
                }
                tables.addTable(sheet.getSheetName(), columns, null, rows);
            }
            return tables.connect();
        } catch (IOException ex) {
            throw new SQLException(ex);
        }
    }
}
