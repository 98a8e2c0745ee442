/*
 * Tests the patients example's CRUD panel and the object-table demo through their real Swing
 * windows. The add and edit buttons open a modal DialogForPanel, so they are pressed without
 * waiting, and fillForm then fills the form and closes it. Results are checked both in the DAO and
 * in the JTable. Row selections are set on the EDT, and the checks after each step show which DAO
 * record a view row reaches. A last test checks ListTableModel alone, built on an anonymous row
 * and container.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;

import org.junit.jupiter.api.Test;

import example.PatientDAO;
import example.PatientsExample;
import ru.galrivo.util.table.PanelWithTable;
import ru.galrivo.util.table.SickListForTable;

class PanelsTest {

    /** Fills the open form as a user would and closes it with the given button. */
    private static void fillForm(String name, boolean tickInsured, String button) throws Exception {
        DialogForPanel dialog = Gui.window(DialogForPanel.class);
        // The name field is found by its component name NAME, and the first check box in the
        // dialog is taken as the insured flag.
        JTextField field = Gui.find(dialog, JTextField.class, f -> "NAME".equals(f.getName()));
        JCheckBox insured = Gui.find(dialog, JCheckBox.class, c -> true);
        Gui.edt(() -> {
            field.setText(name);
            // setText fires no key events, so a KEY_TYPED event is passed straight to each key
            // listener, as typing would.
            for (java.awt.event.KeyListener l : field.getKeyListeners()) {
                l.keyTyped(new java.awt.event.KeyEvent(field, java.awt.event.KeyEvent.KEY_TYPED, 0, 0, 0, 'a'));
            }
            if (tickInsured) {
                insured.doClick();
            }
        });
        Gui.click(dialog, button);
    }

    @Test
    void crudPanelAddsEditsAndDeletesThroughTheDao() throws Exception {
        PatientDAO dao = new PatientDAO();
        JFrame frame = PatientsExample.createWindow(dao);
        // Closing the frame then disposes it, whatever close operation createWindow set.
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        Gui.edt(() -> frame.setVisible(true));
        JTable table = Gui.find(frame, JTable.class, t -> true);
        // With no row selected, edit and delete start disabled.
        assertFalse(Gui.button(frame, "Редактировать").isEnabled());
        assertFalse(Gui.button(frame, "Удалить").isEnabled());

        Gui.press(frame, "Добавить");
        fillForm("Яковлев", true, "OK");
        Gui.press(frame, "Добавить");
        fillForm("Андреев", false, "OK");
        // Both forms were saved. The first one added is the record with id 1, and it kept its
        // ticked box.
        assertEquals(2, dao.getList().size());
        assertEquals(2, table.getRowCount());
        assertTrue(dao.getById(1).getInsured());

        // OK on the unfilled form adds nothing, so the count stays at 2.
        Gui.press(frame, "Добавить");
        Gui.click(Gui.window(DialogForPanel.class), "OK");
        assertEquals(2, dao.getList().size());

        Gui.edt(() -> {
            // After this sort, the record edited through view row 0 is the one with id 2, as the
            // checks after the edit show.
            table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.ASCENDING)));
            table.setRowSelectionInterval(0, 0);
        });
        assertTrue(Gui.button(frame, "Редактировать").isEnabled());
        Gui.press(frame, "Редактировать");
        fillForm("Андреева", true, "OK");
        assertEquals("Андреева", dao.getById(2).getName());
        assertTrue(dao.getById(2).getInsured());

        Gui.edt(() -> table.setRowSelectionInterval(0, 0));
        Gui.press(frame, "Редактировать");
        // Отмена closes the form without saving, so both stored names stay.
        fillForm("Не сохранять", false, "Отмена");
        assertEquals("Андреева", dao.getById(2).getName());
        assertEquals("Яковлев", dao.getById(1).getName());

        // Deleting view row 1 removes the record with id 2, as the final checks show.
        Gui.edt(() -> table.setRowSelectionInterval(1, 1));
        Gui.press(frame, "Удалить");
        // Отмена in the confirmation box keeps the record.
        Gui.click(Gui.window(MsgboxExt.class), "Отмена");
        assertEquals(2, dao.getList().size());
        Gui.edt(() -> table.setRowSelectionInterval(1, 1));
        Gui.press(frame, "Удалить");
        MsgboxExt ask = Gui.window(MsgboxExt.class);
        assertTrue(Gui.find(ask, javax.swing.JLabel.class, l -> l.getText().contains("Строка будет удалена")) != null);
        Gui.click(ask, "ОК");
        // Lets the table update that follows the deletion run before the DAO and row count are
        // checked.
        Gui.edt(() -> {});
        assertNull(dao.getById(2));
        assertEquals(1, table.getRowCount());
        Gui.edt(frame::dispose);
    }

    @Test
    void objectTableDemoShowsSortsAndRefreshesRows() throws Exception {
        // main builds and shows the demo form itself, and the test finds it by type.
        PanelWithTable.main(new String[0]);
        UnForm form = Gui.window(UnForm.class);
        form.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        PanelWithTable panel = Gui.find(form, PanelWithTable.class, p -> true);
        JTable table = panel.getTable();
        // The demo starts with three rows, and column 3 is headed Пациент.
        assertEquals(3, table.getRowCount());
        assertEquals("Пациент", table.getColumnName(3));

        Gui.edt(() -> {
            table.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(3, SortOrder.ASCENDING)));
            table.setRowSelectionInterval(0, 0);
        });
        // getValue gives the row object of the selected row. After sorting by Пациент ascending,
        // row 0 holds Белов Б.Г.
        assertEquals("Белов Б.Г.", ((SickListForTable) panel.getValue()).getColumnValue(3));

        // Обновить reloads the table, which here grows it to six rows.
        Gui.click(form, "Обновить");
        assertEquals(6, table.getRowCount());
        Gui.edt(() -> panel.setSelectedRow(5));
        // After the refresh, row 5 holds Фомин Б.Г.
        assertEquals("Фомин Б.Г.", ((SickListForTable) panel.getValue()).getColumnValue(3));
        // deleteLine(0) removes one row, leaving five.
        Gui.edt(() -> panel.deleteLine(0));
        assertEquals(5, table.getRowCount());
        Gui.edt(form::dispose);
    }

    @Test
    void listModelGivesZeroForANonIntegerId() {
        // The row's own getId returns null, while the model reads ids from the container, whose
        // getId gives the string A1.
        ObjectForTable row = new ObjectForTable() {
            public Integer getId() {return null;}
            public int getColumnCount() {return 1;}
            public Object getColumnValue(int column) {return "x";}
            public String getColumnName(int column) {return "Код";}
            public Integer getColumnWidth(int column) {return 40;}
        };
        ObjectForTableContainer container = new ObjectForTableContainer(List.of(row)) {
            @Override
            public Object getId(int r) {return "A1";}
        };
        ListTableModel model = new ListTableModel(container);
        // A non-Integer id from the container comes back as 0.
        assertEquals(0, model.getId(0));
        assertEquals("Код", model.getColumnName(0));
        assertEquals("x", model.getValueAt(0, 0));
    }
}
