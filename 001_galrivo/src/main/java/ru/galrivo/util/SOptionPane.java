/*
 * Static helpers that open modal dialogs and return their outcome as plain values: a calendar that
 * returns the chosen date as text, a code lookup dialog built on a DatabaseConnectorDerby, and
 * message boxes. Each public overload only fills in defaults, such as a new Frame or JFrame as
 * owner, today's date, a null code or the title информация. It then passes them to one private
 * method that builds the dialog, shows it and, for the first two kinds, reads its result after it
 * closes.
 */
package ru.galrivo.util;

import java.awt.Frame;
import java.awt.HeadlessException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.JFrame;

import ru.galrivo.util.calendar.DialogCalendar;

/** 
 * Дополнительные сервисные диалоги
 *
 */
public class SOptionPane {

   public static String getDateFromCalendar(){
        return getFromCalendar(new Frame(), true,  new Date());
    }

   public static String getDateFromCalendar(Frame parent) {
       return getFromCalendar(parent,true,  new Date());

   }

    /**
     * dateText is turned into a Date by SUtil.stringToDate, and the calendar opens at that date.
     */
    public static String getDateFromCalendar(Frame parent,String dateText){
        return getFromCalendar(parent, true, SUtil.stringToDate(dateText));
    }

    public static String getDateFromCalendar(String dateText){
        return getFromCalendar(new Frame(), true, SUtil.stringToDate(dateText));
    }

    /**
     * Passes null as the starting code. The declared exceptions come from building the dialog with
     * the database connection.
     */
    public static String getKDfromMKB(DatabaseConnectorDerby db) throws HeadlessException, SQLException{

        return getKD(new Frame(), true, null, db);
    }
    
    public static String getKDfromMKB(Frame parent, DatabaseConnectorDerby db) throws SQLException{

        return getKD(parent, true, null, db);
    }
    
    public static String getKDfromMKB(String kodDiagnosis, DatabaseConnectorDerby db) throws HeadlessException, SQLException{

        return getKD(new Frame(), true, kodDiagnosis, db);
    }
    
    public static String getKDfromMKB(Frame parent, String kodDiagnosis, DatabaseConnectorDerby db) throws SQLException{
        
        return getKD(parent, true, kodDiagnosis, db);
    }
    
	
	
	
	public static void msgbox(String txtMessage)	{
		callMsgbox(new JFrame(), txtMessage,"информация");
	}
	
	public static void msgbox(String txtMessage, String txtTitle)	{
		callMsgbox(new JFrame(), txtMessage, txtTitle);
	}
	
	public static void msgbox(Frame parent, String txtMessage)	{
		callMsgbox(parent, txtMessage, "информация");
	}
	
	public static void msgbox(Frame parent, String txtMessage, String txtTitle)	{
		callMsgbox(parent, txtMessage, txtTitle);
	}
	
	/**
	 * The dialog is created modal, so this call returns only once the message box is closed.
	 */
	private static void callMsgbox(Frame parent, String txtMessage, String txtTitle)	{
		MsgboxExt msgbox = new MsgboxExt(parent, true, txtMessage, txtTitle);
         msgbox.setVisible(true);
	}

    /**
     * Because the dialog is modal, setVisible blocks until it closes, and only then is getResult
     * read. Every caller passes true for modal.
     */
    private static String getKD(Frame parent, boolean modal, String kd, DatabaseConnectorDerby db) throws SQLException {
        
        MKBDialog mkbTable = new MKBDialog(parent, modal, kd, db);
        
        mkbTable.setVisible(true);
        return mkbTable.getResult();
    }
    
	/**
	 * Returns null when the calendar yields no date. Otherwise the date is formatted in the
	 * default locale's MEDIUM style, so the text differs between locales.
	 */
	private static String getFromCalendar(Frame parent, Boolean modal, Date date){
            DateFormat formatter = DateFormat.getDateInstance(DateFormat.MEDIUM);

            DialogCalendar calendar = new DialogCalendar(parent, modal, date);

            calendar.setVisible(true);
            Date resultDate = calendar.getResult();
            if(resultDate == null) return null;
            return formatter.format(resultDate);
    }

    /**
     * Demo: opens the calendar at a parsed date and prints the result. It then exits explicitly,
     * since the owner Frame created for the dialog is never disposed.
     */
    public static void main(String[] args){
        String s = SOptionPane.getDateFromCalendar("25.02.2009");

        System.out.println(s);
        System.exit(0);
    }
}
