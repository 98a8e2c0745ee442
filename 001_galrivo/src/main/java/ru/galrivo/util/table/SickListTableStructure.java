/*
 * Fixed column names and widths for the sick-leave table, in the order in which SickListForTable
 * adds its values. Both arrays are indexed by the same column number, so both must stay nine long
 * and in step with each other.
 */
package ru.galrivo.util.table;

/**
 * Столбцы таблицы больничных листов (строки {@link SickListForTable}).
 */
public class SickListTableStructure extends TableStructure {

    private static final String[] NAMES = {"ID", "Номер", "Дата выдачи", "Пациент", "Дата рождения",
        "Врач", "Первичный", "Продлен", "Закрыт"};
    private static final int[] WIDTHS = {40, 80, 100, 200, 100, 200, 80, 80, 80};

    @Override
    public int getColumnCount() {
        return NAMES.length;
    }

    @Override
    public String getColumnName(int column) {
        return NAMES[column];
    }

    @Override
    public int getColumnWidth(int column) {
        return WIDTHS[column];
    }
}
