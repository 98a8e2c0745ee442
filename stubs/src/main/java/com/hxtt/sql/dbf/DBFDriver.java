/*
 * On connect, each .dbf file is read whole into CSV copies. Numeric fields without decimals become
 * Long, dates become yyyy-MM-dd text and strings are trimmed, so queries see the files as they
 * were at connect.
 */
package com.hxtt.sql.dbf;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFReader;

import stubs.CsvTables;
import stubs.StubDriver;

/**
 * Stand-in (stubs/) for the commercial DBF JDBC driver, which no registry serves.
 * URL jdbc:dbf:/FOLDER: every .dbf table of the folder is read with javadbf in the charSet of the
 * connection properties (for example Cp866) and queried, read-only, through csvjdbc.
 */
public class DBFDriver extends StubDriver {

    public DBFDriver() {
        super("jdbc:dbf:/");
    }

    static {
        register(new DBFDriver());
    }

    @Override
    protected Connection open(String rest, Properties info) throws SQLException {
        File dir = new File(rest);
        File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".dbf"));
        if (files == null) {
            throw new SQLException("DBF folder not found: " + dir);
        }
        Charset charset = Charset.forName(info.getProperty("charSet", "Cp866"));
        try {
            CsvTables tables = new CsvTables();
            for (File file : files) {
                addTable(tables, file, charset);
            }
            return tables.connect();
        } catch (IOException ex) {
            throw new SQLException(ex);
        }
    }

    private static void addTable(CsvTables tables, File file, Charset charset) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            DBFReader reader = new DBFReader(in, charset);
            List<String> columns = new ArrayList<>();
            List<String> types = new ArrayList<>();
            for (int i = 0; i < reader.getFieldCount(); i++) {
                DBFField field = reader.getField(i);
                columns.add(field.getName());
                switch (field.getType()) {
                    case NUMERIC:
                    case FLOATING_POINT:
                        types.add(field.getDecimalCount() == 0 ? "Long" : "Double");
                        break;
                    case DATE:
                        types.add("Date");
                        break;
                    case LOGICAL:
                        types.add("Boolean");
                        break;
                    default:
                        types.add("String");
                }
            }
            SimpleDateFormat iso = new SimpleDateFormat("yyyy-MM-dd");
            List<Object[]> rows = new ArrayList<>();
            Object[] row;
            while ((row = reader.nextRecord()) != null) {
                for (int i = 0; i < row.length; i++) {
                    if (row[i] instanceof Date) {
                        row[i] = iso.format((Date) row[i]);
                    } else if (row[i] instanceof String) {
                        row[i] = ((String) row[i]).trim();
                    }
                }
                rows.add(row);
            }
            String name = file.getName();
            tables.addTable(name.substring(0, name.length() - 4), columns, types, rows);
        }
    }
}
