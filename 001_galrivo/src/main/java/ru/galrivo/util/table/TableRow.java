/*
 * Base for table rows: subclasses store column values in order in list and supply an id, which
 * alone decides equality.
 */
package ru.galrivo.util.table;

import java.util.ArrayList;
import java.util.List;

public abstract class TableRow {
    protected List<Object> list=new ArrayList<Object>();

    public abstract Integer getId();

    @Override
    public boolean equals(Object object) {
        TableRow unit=(TableRow) object;
        if (unit.getId().equals(this.getId())) return true;
        else return false;
    }

    public Object getColumnValue(int column) {
        return list.get(column);
    }
}
