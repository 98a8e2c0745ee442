package ru.galrivo.ForRecord.BasicClasses;

import java.sql.Types;
import java.util.ArrayList;
import java.util.List;

import ru.galrivo.util.SUtil;

/**
 * Записи БД / ряды таблицы. Хранит имя поля/поля, тип поля, значения полей, размер полей.
 * При помощи модели (класса KeeperListModel) хранит замещающие строки для полей, соответствующих JComboBox или 
 * JCheckBox или JRadioButton (для кнопок тип поля соответствует интовому ИД) например, 
 * при сохранении поля таблицы в ДБФ, в это поле пишется строка, а в самой таблице оно типа int и 
 * хранит ИД этой строки в соответствующей таблице.
 */
public abstract class Record {

	/**список полей записи БД или записи таблицы*/
	private List<String> fields = new ArrayList<String>();
	
	/**список значений полей*/
	private List<Object> values = new ArrayList<Object>();
	
	/**список типов полей*/
	private List<Integer> typeFields = new ArrayList<Integer>();
	
	/**список размеров полей*/
	private List<Integer> sizeFields = new ArrayList<Integer>();
	
	/**модели данных для полей, в которых применяются JComboBox. Нужны для кода*/
	private KeeperListModel models;

	/**
	 * Конструктор без параметров.
	 */
	public Record() {}
	
	public Record(KeeperListModel models) {
		this.models = models;
	}
	
	public KeeperListModel getModels() {return models;}
	
	/**
	 * The four lists are parallel by index, so every add or remove must touch all of them.
	 */
	protected void removeField(int index){
		fields.remove(index);
		typeFields.remove(index);
		values.remove(index);	
		sizeFields.remove(index);
	}
	
	/**
	 * A new field starts with a null value.
	 */
	protected void setField(String fieldName, int fieldType, int size) {
		fields.add(fieldName);
		typeFields.add(fieldType);
		sizeFields.add(size);
		values.add(null);
	}
	
	/**
	 * All three lists must be the same length, or the parallel lists drift apart; values get one
	 * null per name.
	 */
	protected void setFields(List<String> nameFields, List<Integer> tFields, List<Integer> sFields) {
		fields.addAll(nameFields);
		typeFields.addAll(tFields);
		for(int i = 0; i < nameFields.size(); i++)
			values.add(null);
		sizeFields.addAll(sFields);
	}
	
	public Object getValue(String fieldName) throws FieldNotFoundException {
		if(!fields.contains(fieldName))
			throw new FieldNotFoundException("Поле '" + fieldName + "' не найдено");
		// With duplicate names, only the first field is ever reached.
		int index = fields.indexOf(fieldName);
		// VARCHAR values are cut to the field size, e.g. size 5 turns "abcdefg" into "abcde"; a
		// non-String value here throws ClassCastException.
		if (typeFields.get(index) == Types.VARCHAR){
			return getIncisio((String)values.get(index), sizeFields.get(index));
		}
		return values.get(index);
	}
	
	/**
	 * Unlike getValue, returns the stored value untruncated.
	 */
	public String getValueString(String fieldName) throws FieldNotFoundException {
		if(!fields.contains(fieldName))
			throw new FieldNotFoundException("Поле '" + fieldName + "' не найдено");
		int index = fields.indexOf(fieldName);
		if(values.get(index) == null)
			return null;
		return values.get(index).toString();
	}
	
	public void setValue(String fieldName, Object nValue) throws FieldNotFoundException {
		if(!fields.contains(fieldName))
			throw new FieldNotFoundException("Поле '" + fieldName + "' не найдено");
		values.set(fields.indexOf(fieldName), nValue);
	}
	
	/**получение для полей, к которым были применены JComboBox, JCheckBox или JRadioButton (для кнопок
	 * тип поля int). Возвращает ИД из таблицы, соответствующей данному JComboBox или соответствующий элемент в модели*/
	public int getValueInt(String fieldName) throws FieldNotFoundException {
		if(!fields.contains(fieldName))
			throw new FieldNotFoundException("Поле '" + fieldName + "' не найдено");
		// Model fields return the position of the truncated string in the model, or -1 if it is
		// not there.
		if(isHasModel(fieldName)){ //для полей из JComboBox
			return models.getItemIndex(fieldName, (String) getValue(fieldName));
		}
		else{ //для числовых полей
			// Numeric fields give 0 when the value is null or fails SUtil.isNum.
			Object val = values.get(fields.indexOf(fieldName));
			if (val == null) 
				return 0;
			else if (SUtil.isNum(val.toString())){
				return Integer.parseInt(val.toString());
			}
			else
				return 0;
		}
	}
	
	public void setValueInt(String fieldName, int index) throws FieldNotFoundException {
		if(!fields.contains(fieldName))
			throw new FieldNotFoundException("Поле '" + fieldName + "' не найдено");
		// A missing model is only reported to the console; execution still goes on to getItem.
		checkModel(fieldName);
		// Index -1 stores null.
		values.set(fields.indexOf(fieldName), models.getItem(fieldName, index));
	}

	private void checkModel(String fieldName) {
		if(!models.isHas(fieldName))
			System.out.println("Для поля '" + fieldName + "' отсутствует модель");
	}
	
	public void clearValues(){
		for(int i=0; i<values.size(); i++)
			values.set(i, null);
	}
	
	/**
	 * After the no-argument constructor, models is null and this throws NullPointerException.
	 */
	public boolean isHasModel(String fieldName){
		return models.isHas(fieldName);
	}
	
	public void printFields(){
		System.out.println(fields);
		System.out.println(typeFields);
		System.out.println(values);
		System.out.println(sizeFields);
	}
	
	public List<String> getFields() {return fields;}
	
	public List<Object> getValues() {return values;}
	
	public String getFieldName(int index) {return fields.get(index);}
	
	public Integer getFieldType(int index) {return typeFields.get(index);}
	
	public Integer getFieldType(String fieldName) {
		return typeFields.get(fields.indexOf(fieldName));
	}
	
	public boolean isContainField(String fieldName){
		return fields.contains(fieldName);
	}
	
	/**
	 * Returns null for null input; strings no longer than len pass through unchanged.
	 */
	private String getIncisio(String st, int len){
		if(st != null){
			if(st.length() > len)
				return st.substring(0, len);		
			return st;
		}
		return null;
	}	
}
