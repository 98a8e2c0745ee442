package ru.galrivo.util;

/**
 * Строка таблицы PanelControlTable: идентификатор объекта и значения, названия и ширины столбцов.
 */
public interface ObjectForTable {

    Integer getId();

    int getColumnCount();

    Object getColumnValue(int column);

    String getColumnName(int column);

    Integer getColumnWidth(int column);
}
