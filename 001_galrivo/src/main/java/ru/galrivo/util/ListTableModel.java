/*
 * Exposes an ObjectForTableContainer as a Swing table model. Row and column counts, cell values,
 * column names and widths are all read from the container at call time, so the JTable shows
 * whatever the container holds when it repaints. getTableModel returns this same object, which
 * lets code holding only the ObjectTableModel interface pass it straight to a JTable. Cells are
 * read-only, because isCellEditable is inherited unchanged from AbstractTableModel.
 */
package ru.galrivo.util;

import java.util.List;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/*******************************************************************************
 * Модель таблицы на основе {@link ObjectForTableContainer}
 */
public class ListTableModel extends AbstractTableModel
		implements ObjectTableModel
{
	/**
	 * Backing container, set once in the constructor and read by every data method. Nothing is
	 * cached here.
	 */
	private ObjectForTableContainer listObject;	
/***********************************************************************************************************************
* Конструктор
**********************************************************************************************************************/		
	public ListTableModel(ObjectForTableContainer listObject)
	{
	super();	
	this.listObject = listObject;
	}
/***********************************************************************************************************************
* Число строк
**********************************************************************************************************************/	
	@Override
public int getRowCount()
	{
	// The count is not stored, so a JTable sees a changed count only after it gets a table-changed
	// event such as fireTableDataChanged.
	return listObject.getRowCount();
	}
/***********************************************************************************************************************
* Число столбцов
**********************************************************************************************************************/		
	@Override
public int getColumnCount()
	{
	return listObject.getColumnCount();		
	}
/***********************************************************************************************************************
* Значение в заданном  столбце и стоке
**********************************************************************************************************************/		
	@Override
	public Object getValueAt(int rowIndex,int columnIndex)
	{
		// The JTable's zero-based model indices are passed on unchanged.
		return listObject.getColumnValue(rowIndex,columnIndex);
	}
/***********************************************************************************************************************
* Заглушка
**********************************************************************************************************************/
@Override
public Object getValue(int column)
	{
	return null;
	}
/***********************************************************************************************************************
* Название колоник
**********************************************************************************************************************/		
	@Override
	public String getColumnName(int column)
	  {
	  return listObject.getColumnName(column);
	  }
	 /***********************************************************************************************************************
 * Ширина колонки
 **********************************************************************************************************************/
	@Override
	public Integer getColumnWidth(int column)
	{
	// Width belongs to ObjectTableModel, not to Swing's TableModel, so a JTable never reads it on
	// its own; callers must apply it to the column model themselves.
	return listObject.getColumnWidth(column);	
	}
	/***********************************************************************************************************************
 * Реализация - отдаем самого себя 
 **********************************************************************************************************************/	
	@Override
	public TableModel getTableModel()
		{
		// The same instance serves both interfaces, so no separate Swing model is built.
		return this;		
		}	
	/***********************************************************************************************************************
 * Заглушка
 **********************************************************************************************************************/		
	@Override
public List<ObjectForTable> getListObjectForTable()
	{
	throw new UnsupportedOperationException("Not supported yet."); 
	}
	
	/***********************************************************************************************************************
	 * Идентификатор в виде целого числа, 0 если он не целый
	 **********************************************************************************************************************/	@Override
	public Integer getId(int column)
	{
		String stringId;
		// The id for the given index is turned into text first, so that an id of any object type
		// can be tested by SUtil.isInteger.
		stringId = listObject.getId(column).toString();
		// Text that passes the check is parsed, so an id of 42 or "42" gives 42. Text that fails
		// gives 0 instead of an exception from parseInt.
		if (SUtil.isInteger(stringId))
			return Integer.parseInt(stringId);
		else
			return 0;
	}	
}
