/*
 * Writes small files to disk with third-party writers, a DBF table through javadbf and an Excel
 * sheet through Apache POI. It then reads them back through the project's connectors wrapped in
 * TableManager. Each test checks the joined record strings, a lookup by key and closing of the
 * connector.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.nio.file.Path;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.linuxense.javadbf.DBFDataType;
import com.linuxense.javadbf.DBFField;
import com.linuxense.javadbf.DBFWriter;

class FileConnectorsTest {

    @Test
    void dbfFolderIsReadInCp866(@TempDir Path dir) throws Exception {
        // ID is numeric, 5 wide with no decimals. NAME is text, 30 characters wide.
        DBFField id = new DBFField("ID", DBFDataType.NUMERIC, 5, 0);
        DBFField name = new DBFField("NAME", DBFDataType.CHARACTER, 30);
        try (OutputStream out = new FileOutputStream(new File(dir.toFile(), "PATIENTS.DBF"))) {
            // Written in Cp866, the DOS Cyrillic code page, so reading the names back intact shows
            // the connector decodes that code page.
            DBFWriter writer = new DBFWriter(out, Charset.forName("Cp866"));
            writer.setFields(new DBFField[]{id, name});
            writer.addRecord(new Object[]{new BigDecimal(1), "Иванов"});
            writer.addRecord(new Object[]{new BigDecimal(2), "Петров"});
            writer.close();
        }
        // The connector is given the folder, and table PATIENTS below is read from PATIENTS.DBF
        // inside it.
        DatabaseConnectorDBF db = new DatabaseConnectorDBF(dir.toString());
        TableManager tm = new TableManager(db);
        tm.setTable("PATIENTS");
        // Each row's chosen fields are joined with a space and end with one, so ID 1 and Иванов
        // give "1 Иванов ", without the padding of the 30-wide field.
        assertArrayEquals(new Object[]{"1 Иванов ", "2 Петров "}, tm.getRecords(new String[]{"ID", "NAME"}));
        // Looks up NAME where ID equals 2.
        assertArrayEquals(new Object[]{"Петров"}, tm.getRecord(new String[]{"NAME"}, new String[]{"ID"}, new Object[]{2}));
        assertTrue(tm.isHasLineRecord("NAME", "Иванов"));
        assertFalse(tm.isHasLineRecord("NAME", "Сидоров"));
        db.close();
    }

    @Test
    void excelSourceReadsASheetOfTheNamedWorkbook(@TempDir Path dir) throws Exception {
        File book = new File(dir.toFile(), "doctors.xls");
        try (Workbook wb = new HSSFWorkbook(); OutputStream out = new FileOutputStream(book)) {
            Sheet sheet = wb.createSheet("DOCTORS");
            // The first row holds the column names that are later used as field names.
            String[][] cells = {{"SURNAME", "ROOM"}, {"Лесков", "12"}, {"Орлова", "7"}};
            for (int r = 0; r < cells.length; r++) {
                Row row = sheet.createRow(r);
                for (int c = 0; c < 2; c++) {
                    row.createCell(c).setCellValue(cells[r][c]);
                }
            }
            wb.write(out);
        }
        // The workbook's path is passed through the odbc.excel system property, which is set
        // before the connector is created.
        System.setProperty("odbc.excel", book.getPath());
        DatabaseConnectorExcel excel = new DatabaseConnectorExcel("doctors");
        TableManager tm = new TableManager(excel);
        tm.setTable("DOCTORS");
        // Here the columns are given as one space-separated string rather than an array.
        assertArrayEquals(new Object[]{"Лесков 12 ", "Орлова 7 "}, tm.getLineRecords("SURNAME ROOM"));
        assertArrayEquals(new Object[]{"7"}, tm.getLineRecord("ROOM", "SURNAME", "Орлова"));
        excel.close();
        // close must also close the underlying JDBC connection.
        assertTrue(excel.getConnection().isClosed());
    }
}
