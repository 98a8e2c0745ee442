/*
 * A TableModel whose rows carry Integer ids, with per-column widths and access to both the
 * underlying ObjectForTable list and the plain model.
 */
package ru.galrivo.util;

import java.util.List;

import javax.swing.table.TableModel;

/**
 * Модель таблицы, строки которой - объекты с идентификаторами.
 */
public interface ObjectTableModel extends TableModel {

    Object getValue(int column);

    Integer getColumnWidth(int column);

    TableModel getTableModel();

    List<ObjectForTable> getListObjectForTable();

    Integer getId(int row);
}
