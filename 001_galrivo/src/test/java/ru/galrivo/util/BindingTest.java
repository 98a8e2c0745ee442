/*
 * Tests that move values between forms and data objects by component name. FormUtil finds named
 * components, including those inside nested panels, fills combo boxes from a FillerListModel,
 * copies a Record into the fields and back, and attaches listeners that report user edits.
 * ReflectOnForm does the same for @Entity objects through their @Column names. The Swing
 * components are driven directly and never shown.
 */
package ru.galrivo.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.sql.Types;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFormattedTextField;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import example.Patient;
import example.PatientsExample;
import ru.galrivo.ForRecord.BasicClasses.FillerListModel;
import ru.galrivo.ForRecord.BasicClasses.KeeperListModel;
import ru.galrivo.ForRecord.BasicClasses.Record;

class BindingTest {

    /**
     * Supplies the SEX list with two items, мужской at index 0 and женский at index 1, and the SEX
     * combo is matched to this list by its name.
     */
    static class Models extends FillerListModel {
        Models() {
            fillModel("SEX", "мужской", "женский");
        }
    }

    /**
     * Each field is given as a name, an SQL type and a length. NAME is 5 long, which the round
     * trip below shows as truncation.
     */
    static class Card extends Record {
        Card(KeeperListModel models) {
            super(models);
            setField("NAME", Types.VARCHAR, 5);
            setField("BIRTH", Types.DATE, 10);
            setField("SEX", Types.INTEGER, 1);
            setField("ACTIVE", Types.INTEGER, 1);
        }
    }

    /**
     * Sets the name that the binding uses as its key, and returns the component so the call can go
     * straight into add.
     */
    private static JComponent named(JComponent c, String name) {
        c.setName(name);
        return c;
    }

    @Test
    void recordValuesMoveIntoNamedFieldsAndBack() throws Exception {
        JPanel inner = new JPanel();
        inner.add(named(new JTextField(), "NAME"));
        inner.add(named(new SDataTextField(), "BIRTH"));
        inner.add(named(new JComboBox<String>(), "SEX"));
        JPanel panel = new JPanel();
        panel.add(inner);
        panel.add(named(new JCheckBox(), "ACTIVE"));
        // NAME, BIRTH and SEX sit inside the nested inner panel, so the lookup has to descend into
        // child containers to find them.
        Map<String, JComponent> map = FormUtil.getComponents(panel);

        Models models = new Models();
        FormUtil.fillComboBoxModel(models, map);
        // Two items show that the list for SEX was found through the combo's name.
        assertEquals(2, ((JComboBox<?>) map.get("SEX")).getItemCount());

        Card card = new Card(new KeeperListModel(models));
        card.setValue("NAME", "Петров");
        card.setValue("BIRTH", "13.06.1967");
        // The integer 1 for SEX selects index 1, so the combo shows женский below, and ACTIVE 1
        // selects the check box.
        card.setValueInt("SEX", 1);
        card.setValue("ACTIVE", 1);
        FormUtil.fillFieldsFromRecord(card, map);
        assertEquals("Петров", ((JTextField) map.get("NAME")).getText());
        // The date field's value is compared as the same dd.MM.yyyy string that was stored in the
        // record.
        assertEquals("13.06.1967", ((JFormattedTextField) map.get("BIRTH")).getValue());
        assertEquals("женский", ((JComboBox<?>) map.get("SEX")).getSelectedItem());
        assertTrue(((JCheckBox) map.get("ACTIVE")).isSelected());

        ((JTextField) map.get("NAME")).setText("Сидоренко");
        ((JComboBox<?>) map.get("SEX")).setSelectedIndex(0);
        ((JCheckBox) map.get("ACTIVE")).setSelected(false);
        // A fresh record shows that every value checked below comes from the fields, not from
        // card.
        Card back = new Card(new KeeperListModel(models));
        FormUtil.fillRecordFromFields(back, map);
        // NAME's length of 5 cuts Сидоренко to Сидор. Index 0 reads back as SEX 0, and the cleared
        // check box reads back as ACTIVE 0.
        assertEquals("Сидор", back.getValue("NAME"));
        assertEquals("13.06.1967", back.getValueString("BIRTH"));
        assertEquals(0, back.getValueInt("SEX"));
        assertEquals(0, back.getValueInt("ACTIVE"));
    }

    @Test
    void listenersTellTheObserverOfUserChanges() {
        JPanel panel = new JPanel();
        JTextField name = (JTextField) named(new JTextField(), "NAME");
        JComboBox<String> sex = new JComboBox<>(new String[]{"м", "ж"});
        panel.add(name);
        panel.add(named(sex, "SEX"));
        AtomicInteger told = new AtomicInteger();
        // The observer counts its calls, and one typed key on the text field must give exactly one
        // call.
        FormUtil.fillListeners(FormUtil.getComponents(panel), arg -> told.incrementAndGet());
        for (java.awt.event.KeyListener l : name.getKeyListeners()) {
            // The key listeners are called directly with a KEY_TYPED event, because the field is
            // never shown and no real keystroke can reach it.
            l.keyTyped(new KeyEvent(name, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'а'));
        }
        assertEquals(1, told.get());
        sex.setSelectedIndex(1);
        // A selection change must call the observer at least once more, without fixing how many
        // times.
        assertTrue(told.get() > 1);
    }

    @Test
    void entityFillsNamedComponentsAndBack() throws Exception {
        // The example form names its components NAME, BIRTH and INSURED after Patient's @Column
        // names, so no separate mapping is needed.
        Map<String, JComponent> map = FormUtil.getComponents(PatientsExample.createForm());
        Patient p = new Patient();
        p.setName("Орлов Б.Г.");
        p.setBirth(SUtil.stringToDate("13.06.1967"));
        p.setInsured(true);
        ReflectOnForm.fillFieldsFromEntity(p, map);
        assertEquals("Орлов Б.Г.", ((JTextField) map.get("NAME")).getText());
        // A Date field appears in the date field as a dd.MM.yyyy string.
        assertEquals("13.06.1967", ((JFormattedTextField) map.get("BIRTH")).getValue());
        assertTrue(((JCheckBox) map.get("INSURED")).isSelected());

        ((JTextField) map.get("NAME")).setText("Зимин Б.Г. с очень длинным полным именем");
        ((JFormattedTextField) map.get("BIRTH")).setValue("01.02.2003");
        ((JCheckBox) map.get("INSURED")).setSelected(false);
        ReflectOnForm.fillEntityFromFields(p, map);
        // The name is cut to 30 characters, the length given in its @Column annotation.
        assertEquals("Зимин Б.Г. с очень длинным пол", p.getName());
        assertEquals(SUtil.stringToDate("01.02.2003"), p.getBirth());
        assertFalse(p.getInsured());

        ((JFormattedTextField) map.get("BIRTH")).setValue("");
        ReflectOnForm.fillEntityFromFields(p, map);
        // An empty date field sets the Date field to null.
        assertEquals(null, p.getBirth());
    }

    /**
     * Visit has no getters or setters, so the binding reaches its field directly. Its kind of 1
     * exercises the rule that maps an integer to a combo index.
     */
    @javax.persistence.Entity
    static class Visit {
        @javax.persistence.Column(name = "KIND")
        Integer kind = 1;
    }

    @Test
    void integerFieldSelectsTheComboItemByIndexAndReadsItBack() {
        JComboBox<String> kind = new JComboBox<>(new String[]{"первичный", "повторный"});
        kind.setEditable(true);
        Visit visit = new Visit();
        ReflectOnForm.fillFieldsFromEntity(visit, Map.of("KIND", kind));
        // The integer 1 selects the item at index 1, повторный, and not an item whose text is 1.
        assertEquals("повторный", kind.getSelectedItem());
        ReflectOnForm.fillEntityFromFields(visit, Map.of("KIND", kind));
        // Reading back gives the selected index, so the value comes through the round trip
        // unchanged.
        assertEquals(1, visit.kind);
    }

    @Test
    void aClassWithoutEntityIsRefused() {
        Map<String, JComponent> map = FormUtil.getComponents(PatientsExample.createForm());
        // A String and a plain Object both lack @Entity, and each direction rejects them with a
        // RuntimeException.
        assertThrows(RuntimeException.class, () -> ReflectOnForm.fillFieldsFromEntity("не сущность", map));
        assertThrows(RuntimeException.class, () -> ReflectOnForm.fillEntityFromFields(new Object(), map));
    }
}
