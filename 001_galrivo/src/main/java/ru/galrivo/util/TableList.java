/*
 * Runs an SQL query and holds its whole result in memory as a Swing table model. setSource stores
 * the query and clears any headers; requery runs it through TableManager, copies every row into
 * the list, and fills the headers from the column names if none were given. The table getters read
 * only that copy, so requery must be called after setSource before the model shows data. A
 * headline given with setHeadline must be set after setSource, because setSource resets it.
 */
package ru.galrivo.util;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.AbstractTableModel;

/**
 * Это класс-обертка над TableManager, который позволяет быстро преобразовать
 * любую таблицу/выборку запроса в таблицу table, редактируемую readonly
 * для использования с визуальными компонентами
 */

public class TableList extends AbstractTableModel
{
    private TableManager manager=null;
    private String sql=null;
    /**
     * One inner list per result row, where list index c holds SQL column c+1.
     */
    private ArrayList<List<Object>> table=new ArrayList<List<Object>>();
    private String[] headline=null;
    /**
     * Stays 0 until the first requery, so a table built on this model shows no columns before
     * then.
     */
    private int columnCount=0;
    
    
    
    public TableList(DatabaseConnectorDerby db)
    {
        manager=new TableManager(db);
    }
    
    public void setSource(String sql)
    {
        this.sql=sql;
        headline=null;
    }
    
    public void setHeadline(String[] hline)
    {
        headline=hline;
    }
    
    public void requery()
    {
        // Rows are cleared before the query, so a query that fails leaves no rows behind.
        table.clear();
        try 
        {
            ResultSet rs=manager.getResultSetBySQL(sql);
            ResultSetMetaData ms=rs.getMetaData();
            columnCount=ms.getColumnCount();
            while(rs.next())
            {
                List<Object> row=new ArrayList<Object>();
                for (int i=1; i<=columnCount;i++)
                {
                    // DATE values are kept as date objects, TIME values become short locale time
                    // strings, and all other types are read as strings.
                    if (ms.getColumnTypeName(i).equals("DATE"))
                    {
                        row.add(rs.getDate(i));
                    }
                    else if (ms.getColumnTypeName(i).equals("TIME"))
                    {
                        row.add(SUtil.timeSQLinString(rs.getString(i)));
                    }
                    else
                        row.add(rs.getString(i));
                }
                table.add(row);
            }
            if (headline==null)
            {
                headline=new String[columnCount];
                for (int i=1;i<=columnCount;i++)
                {
                    // JDBC column numbers start at 1, while the array starts at 0.
                    headline[i-1]=ms.getColumnName(i);
                }
            }
            rs.close();
        } 
        catch (SQLException e) 
        {
               Logger.getLogger(TableList.class.getName()).log(Level.SEVERE, null, e);
        }
        // Columns and rows may both have changed, so a table showing this model rebuilds itself
        fireTableStructureChanged();
    }
    
    public static void main(String[] args) 
    {
        
    }
    
    @Override
    public int getColumnCount() {
        return columnCount;
    }

    @Override
    public int getRowCount() {
        return table.size();
    }

    @Override
    public Object getValueAt (int r, int c) 
    {
        // r and c start at 0; an index out of range throws IndexOutOfBoundsException.
        return table.get(r).get(c);
    }

    public Object getValue (int r, int c) 
    {
        return table.get(r).get(c);
    }

    @Override
    public String getColumnName(int column) {
        return headline[column];
    }
    
}
