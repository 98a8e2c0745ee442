package ru.galrivo.ForRecord.BasicClasses;

import java.util.Date;

/**
 * Класс для проверки корректности данных - абстрактный родитель.
 * Хранит строку с описанием неверного заполнения.
 */
public abstract class VerifyerRecord  {
	
	/**
	 * Stays null until a subclass calls setCheckString.
	 */
	private String checkString = null;
	
	public abstract int checkRecord(Record record);
		
	public String getCheckString(){return checkString;}
	
	protected void setCheckString(String st){checkString = st;}
	
	/**метод для проверки заполнения строки*/
	protected boolean isEmpty(String st) {
		// Only null or "" count as empty; a string of spaces does not.
		if (st == null || st.equals("")) 
			return true;
		return false;
	}
	
	/**метод для проверки заполнения объекта Дата*/
	protected boolean isEmpty(Date date) {
		if (date == null) 
			return true;
		return false;
	}
	
	/**метод для проверки заполнения числового поля*/
	protected boolean isEmpty(Integer val) {
		if (val == null) 
			return true;
		return false;
	}

}
