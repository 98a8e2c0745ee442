/*
 * A table row for one sick-leave certificate. The constructor appends nine values to the list it
 * inherits, in the column order of SickListTableStructure, and formats both dates with the default
 * locale's date style. The id is also kept in its own field for getId.
 */
package ru.galrivo.util.table;

import java.text.DateFormat;
import java.util.Date;

/**
 * Строка таблицы больничных листов.
 */
public class SickListForTable extends TableRow {

    private final int id;

    public SickListForTable(int id, String number, Date date, String patient, Date birthDate,
            String doctor, boolean primary, boolean extended, boolean closed) {
        this.id = id;
        DateFormat format = DateFormat.getDateInstance();
        list.add(id);
        list.add(number);
        list.add(format.format(date));
        list.add(patient);
        list.add(format.format(birthDate));
        list.add(doctor);
        list.add(primary);
        list.add(extended);
        list.add(closed);
    }

    @Override
    public Integer getId() {
        return id;
    }
}
