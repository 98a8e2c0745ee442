/*
 * Checked exception that carries only a descriptive message, with no cause.
 */
package ru.galrivo.ForRecord.BasicClasses;

public class FieldNotFoundException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public FieldNotFoundException(String desc){
		super(desc);
	}
}
