/*
 * Keeps patients in a TreeMap keyed by id, so getList returns its rows in ascending id order, each
 * wrapped in a Row with three display columns. save gives an object without an id the next counter
 * value and then stores it, so saving an object whose id is already present replaces the earlier
 * entry. delete removes by id, and getById returns null for an unknown id.
 */
package example;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ru.galrivo.util.ObjectDAO;
import ru.galrivo.util.ObjectForTable;

/**
 * The example's DAO: patients kept in memory, listed as table rows.
 */
public class PatientDAO implements ObjectDAO<Patient> {

    private final Map<Integer, Patient> store = new TreeMap<>();
    /**
     * The counter starts at 1 and only grows, so a deleted id is not handed out again.
     */
    private int nextId = 1;

    @Override
    public Patient getById(Integer id) {
        return store.get(id);
    }

    @Override
    public void save(Patient object) {
        if (object.getId() == null) {
            object.setId(nextId++);
        }
        store.put(object.getId(), object);
    }

    @Override
    public void delete(Patient object) {
        store.remove(object.getId());
    }

    @Override
    public List<ObjectForTable> getList() {
        List<ObjectForTable> list = new ArrayList<>();
        for (Patient p : store.values()) {
            list.add(new Row(p));
        }
        return list;
    }

    @Override
    public Patient getNewObject() {
        return new Patient();
    }

    /**
     * A Row reads the patient on every call, so it shows the patient's current values rather than
     * the values from when it was built.
     */
    static class Row implements ObjectForTable {

        private static final String[] NAMES = {"Пациент", "Дата рождения", "Застрахован"};
        private static final Integer[] WIDTHS = {200, 100, 80};
        private final Patient p;

        Row(Patient p) {
            this.p = p;
        }

        @Override
        public Integer getId() {return p.getId();}

        @Override
        public int getColumnCount() {return NAMES.length;}

        @Override
        public Object getColumnValue(int column) {
            switch (column) {
                case 0: return p.getName();
                // A missing birth date shows as an empty string; any other date uses the default
                // locale's date style.
                case 1: return p.getBirth() == null ? "" : DateFormat.getDateInstance().format(p.getBirth());
                // Any column index above 1 gives the insured flag, and Boolean.TRUE.equals makes a
                // null flag show as нет.
                default: return Boolean.TRUE.equals(p.getInsured()) ? "да" : "нет";
            }
        }

        @Override
        public String getColumnName(int column) {return NAMES[column];}

        @Override
        public Integer getColumnWidth(int column) {return WIDTHS[column];}
    }
}
