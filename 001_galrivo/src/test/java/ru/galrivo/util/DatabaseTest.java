/*
 * Integration tests against a Derby network server that DerbyTestServer starts once for the class.
 * The libtest database is created on first connection and holds MKB, built from the mkb.sql
 * resource with three diagnoses, and PERSONS. The tests check TableManager's insert, query, update
 * and delete helpers, quoting and date storage, sorting and requery in SDBaseTable and TableList,
 * and the MKBDialog lookup that SOptionPane opens, driven through Gui. The tests share one
 * connection and the PERSONS table, so each of them either clears PERSONS first or uses an id that
 * no other test uses.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;
import java.util.Locale;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SortOrder;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class DatabaseTest {

    private static DatabaseConnectorDerby db;

    @BeforeAll
    static void createDatabase() throws Exception {
        DerbyTestServer.start();
        // The create=true attribute in the database name makes Derby create libtest if it does not
        // yet exist.
        db = new DatabaseConnectorDerby("libtest;create=true", "user", "password");
        TableManager tm = new TableManager(db);
        // SQL line comments are stripped up to each newline before the script goes to executeSQL.
        tm.executeSQL(new String(DatabaseTest.class.getResourceAsStream("mkb.sql").readAllBytes(), StandardCharsets.UTF_8)
                .replaceAll("--.*\n", ""));
        tm.setTable("MKB");
        // The ids run from 1 to 3. J-45 is row 2 and its subtype J-45.0 is row 3, and the MKB
        // lookup tests rely on both.
        tm.insertRecord(new String[]{"ID", "KOD_DIAGNOSIS", "DIAGNOSIS"}, new Object[]{1, "A-01", "Брюшной тиф"});
        tm.insertRecord(new String[]{"ID", "KOD_DIAGNOSIS", "DIAGNOSIS"}, new Object[]{2, "J-45", "Астма"});
        tm.insertRecord(new String[]{"ID", "KOD_DIAGNOSIS", "DIAGNOSIS"}, new Object[]{3, "J-45.0", "Астма с преобладанием аллергического компонента"});
        tm.executeSQL("CREATE TABLE PERSONS (ID INTEGER, NAME VARCHAR(50), BIRTH DATE)");
    }

    @Test
    void tableManagerStoresFindsUpdatesAndDeletesRows() throws SQLException {
        TableManager tm = new TableManager(db);
        tm.setTable("PERSONS");
        tm.deleteAllRecord();
        tm.insertRecord(new String[]{"ID", "NAME", "BIRTH"}, new Object[]{1, "Орлов", SUtil.stringToDate("13.06.1967")});
        // insertLineRecord takes space-separated column names and a matching space-separated list
        // of values.
        tm.insertLineRecord("ID NAME", "2 Зимин");
        // Each record comes back as its values joined with a trailing space, so 1 and Орлов give
        // "1 Орлов ".
        assertArrayEquals(new Object[]{"1 Орлов ", "2 Зимин "}, tm.getRecords(new String[]{"ID", "NAME"}));
        // The DATE column reads back in the form yyyy-MM-dd, whatever form was used to insert it.
        assertArrayEquals(new Object[]{"1967-06-13"}, tm.getLineRecord("BIRTH", "ID", "1"));
        assertTrue(tm.isHasLineRecord("NAME", "Зимин"));

        tm.updateRecord(new String[]{"NAME"}, new Object[]{"Белов"}, new String[]{"ID"}, new Object[]{2});
        assertArrayEquals(new Object[]{"Белов"}, tm.getRecord(new String[]{"NAME"}, new String[]{"ID"}, new Object[]{2}));

        tm.deleteLineRecord("ID", "1");
        assertFalse(tm.isHasRecord(new String[]{"ID"}, new Object[]{1}));
        // A row that no longer exists gives null from getRecord.
        assertNull(tm.getRecord(new String[]{"NAME"}, new String[]{"ID"}, new Object[]{1}));
        assertArrayEquals(new Object[]{"2 Белов "}, tm.getLineRecords("ID NAME"));
    }

    @Test
    void quotesInValuesStayData() throws SQLException {
        TableManager tm = new TableManager(db);
        tm.setTable("PERSONS");
        // The name holds quotes and an OR clause. The checks below show it is stored and matched
        // as plain text, and that a different string of the same shape matches nothing.
        tm.insertRecord(new String[]{"ID", "NAME"}, new Object[]{7, "O'Brien' OR '1'='1"});
        assertTrue(tm.isHasRecord(new String[]{"NAME"}, new Object[]{"O'Brien' OR '1'='1"}));
        assertFalse(tm.isHasRecord(new String[]{"NAME"}, new Object[]{"x' OR '1'='1"}));
        tm.deleteRecord(new String[]{"NAME"}, new Object[]{"O'Brien' OR '1'='1"});
        assertFalse(tm.isHasRecord(new String[]{"ID"}, new Object[]{7}));
    }

    @Test
    void queryTableGivesTheSelectedRowSortedOrNot() throws Exception {
        TableManager tm = new TableManager(db);
        tm.setTable("PERSONS");
        tm.deleteAllRecord();
        tm.insertLineRecord("ID NAME", "1 Яковлев");
        tm.insertLineRecord("ID NAME", "2 Андреев");
        SDBaseTable table = new SDBaseTable();
        table.prepareTable(db, "SELECT ID, NAME FROM PERSONS ORDER BY ID", new String[]{"Код", "Фамилия"}, new Integer[]{50, 200});
        assertEquals("Фамилия", table.getColumnName(1));
        // With no row selected, getValue returns null.
        assertNull(table.getValue(1));
        table.setRowSelectionInterval(0, 0);
        assertEquals("Яковлев", table.getValue(1));

        table.setSort(true);
        table.getRowSorter().setSortKeys(java.util.List.of(new javax.swing.RowSorter.SortKey(1, SortOrder.ASCENDING)));
        table.setRowSelectionInterval(0, 0);
        // Sorting by Фамилия ascending puts Андреев first in the view. getValue reads that row's
        // ID as the string "2" through the sorter's mapping from view to model.
        assertEquals("2", table.getValue(0));

        tm.insertLineRecord("ID NAME", "3 Борисов");
        // requery runs the same query again, so the row added after prepareTable appears.
        table.requery();
        assertEquals(3, table.getRowCount());

        TableList list = new TableList(db);
        list.setSource("SELECT ID, NAME FROM PERSONS");
        // The table is built on the list before requery. view.getColumnCount counts the table's
        // column model, so the result of 2 shows that requery passed the new columns on to the
        // view.
        JTable view = new JTable(list);
        list.requery();
        assertEquals(2, view.getColumnCount());
    }

    @Test
    void datesAreStoredWhateverTheLocale() throws SQLException {
        TableManager tm = new TableManager(db);
        tm.setTable("PERSONS");
        java.util.Date birth = SUtil.stringToDate("02.03.1990");
        Locale ru = Locale.getDefault();
        // The insert runs under an English default locale, and the finally block restores the
        // previous one. The date must therefore not depend on a locale-specific format when it is
        // written.
        Locale.setDefault(Locale.ENGLISH);
        try {
            tm.insertRecord(new String[]{"ID", "NAME", "BIRTH"}, new Object[]{8, "Ершов", birth});
        } finally {
            Locale.setDefault(ru);
        }
        // The stored date is 2 March 1990, as given in dd.MM.yyyy form.
        assertArrayEquals(new Object[]{"1990-03-02"}, tm.getLineRecord("BIRTH", "ID", "8"));
    }

    private static JTable mkbTable(MKBDialog dialog) {
        // The predicate accepts any JTable, so this returns the first table that Gui.find reports
        // in the dialog.
        return Gui.find(dialog, JTable.class, t -> true);
    }

    @Test
    void mkbLookupOpensOnTheCodeSearchesAndReturnsThePick() throws Exception {
        // The lookup runs through Gui.async, and its answer is read from the FutureTask once the
        // dialog has been driven.
        FutureTask<String> kd = Gui.async(() -> SOptionPane.getKDfromMKB("J-45", db));
        MKBDialog dialog = Gui.window(MKBDialog.class);
        // Opening on J-45 preselects its row, which is index 1 of the three rows.
        assertEquals(1, mkbTable(dialog).getSelectedRow());
        assertEquals(3, mkbTable(dialog).getRowCount());

        JTextField search = Gui.find(dialog, JTextField.class, t -> true);
        Gui.edt(() -> {
            search.setText("аллерг");
            search.postActionEvent();
        });
        // A second, empty Gui.edt call lets the events queued by the search run before the table
        // is checked.
        Gui.edt(() -> {});
        assertEquals(1, mkbTable(dialog).getRowCount());
        // The filter keeps only J-45.0 and clears the selection, so the row is picked by hand
        // before ОК.
        assertEquals(-1, mkbTable(dialog).getSelectedRow());
        Gui.edt(() -> mkbTable(dialog).setRowSelectionInterval(0, 0));
        Gui.click(dialog, "ОК");
        // ОК returns the code of the selected row.
        assertEquals("J-45.0", kd.get(10, TimeUnit.SECONDS));
    }

    @Test
    void mkbLookupWithUnknownCodeSelectsNothing() throws Exception {
        FutureTask<String> kd = Gui.async(() -> SOptionPane.getKDfromMKB("Z-99", db));
        MKBDialog dialog = Gui.window(MKBDialog.class);
        assertEquals(-1, mkbTable(dialog).getSelectedRow());
        Gui.click(dialog, "ОК");
        // ОК with nothing selected returns an empty string, while closing the window without ОК
        // returns null, as the next lookup shows.
        assertEquals("", kd.get(10, TimeUnit.SECONDS));

        kd = Gui.async(() -> SOptionPane.getKDfromMKB(db));
        Gui.close(Gui.window(MKBDialog.class));
        assertNull(kd.get(10, TimeUnit.SECONDS));
    }
}
