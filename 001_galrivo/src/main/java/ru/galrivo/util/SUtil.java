package ru.galrivo.util;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.sql.Time;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JTextField;

/**
 * Класс-хранилище различных часто используемых методов
 *
 */
public class SUtil 
{
    public static final int INFO=1;
    public static final int ALARM=2;
    public static final int ALERT=4;
    public static final int BURN=8;
    public static final int QUESTION=16;
            
    
    
    /**
     * Устанавливает объект в центр экрана
     * @param frame
     */
    public static void setCenter(Window frame)
    {
        if (frame instanceof JFrame || frame instanceof JDialog)
        {
            Toolkit t=Toolkit.getDefaultToolkit();
            int width=t.getScreenSize().width;
            int height=t.getScreenSize().height;
            frame.setLocation((width-frame.getWidth())/2,(height-frame.getHeight())/2);
        }
    }
    
    /**
     * Получает строку с информацией о системе
     * @return
     */
    public static String getSystemInfo()
    {
        Properties prop=System.getProperties();
        StringBuilder info=new StringBuilder();
        info.append(prop.get("os.name"));
        info.append(" версия ");
        info.append(prop.get("os.version"));
        info.append(" запущена на ");
        info.append(prop.get("os.arch"));
        info.append("; ");
        info.append(prop.get("sun.jnu.encoding"));
        info.append("; ");
        info.append(prop.get("user.country"));
        info.append("_");
        info.append(prop.get("user.language"));
        return info.toString();
    }

    public static String getJavaInfo()
    {
        Properties prop=System.getProperties();
        StringBuilder info=new StringBuilder();
        info.append(prop.get("java.version"));
        info.append("; ");
        info.append(prop.get("java.vm.name"));
        return info.toString();
    }

    /**
     * Получает текущий год в виде строки
     * @return
     */
    public static String getCurrentYear()
    {
        Date d=new Date();
        Calendar cal=Calendar.getInstance();
        cal.setTime(d);
        return Integer.toString(cal.get(Calendar.YEAR));
    }
    
    /**
     * Парсит строку в формате даты (dd.mm.yyyy) в обьект Date
     * @param date
     * @return
     */
    public static Date stringToDate(String date)
    {
        Date d=null;
        DateFormat formatter=DateFormat.getDateInstance(DateFormat.MEDIUM);
        try {
            d=formatter.parse(date);
        } catch (Exception e) {
            Logger.getLogger(SUtil.class.getName()).log(Level.SEVERE, null, e);
            throw new RuntimeException(e);
        }
        return d;
     }

    /**
     * Выбирает дату из календаря и подставляет его в поле ввода
     * @param txtDate
     */
    public static void setDateFromCalendarInField(SDataTextField txtDate)
    {
        String d;
        if (txtDate.getValue()!=null&&!txtDate.getValue().toString().equals(""))d=txtDate.getValue().toString();
        else
            d=getCurrentDate();
        String newDate=SOptionPane.getDateFromCalendar(d);
        if (newDate!=null)txtDate.setValue(newDate);

    }

    /**
     * Получает текущую дату в виде строки
     * @return
     */
    private static String getCurrentDate()
    {
        DateFormat format=DateFormat.getDateInstance();
        return format.format(new Date());
    }

    /**
     * Получает количество дней между двумя датами, переданными в виде строк
     * @param date1
     * @param date2
     * @return
     */
    public static int distanceBitweenDate(String date1, String date2)
    {
        Calendar cal1=new GregorianCalendar();
        cal1.setTime(stringToDate(date1));

        Calendar cal2=new GregorianCalendar();
        cal2.setTime(stringToDate(date2));

        Long sec=cal2.getTimeInMillis()-cal1.getTimeInMillis();
        return (int)(sec/(60*60*1000*24));
    }

    /**
     * Получает количество дней между двумя датами, переданными в виде объектов Date
     * @param date1
     * @param date2
     * @return
     */
    public static int distanceBitweenDate(Date date1, Date date2)
    {
        Calendar cal1=new GregorianCalendar();
        cal1.setTime(date1);

        Calendar cal2=new GregorianCalendar();
        cal2.setTime(date2);

        Long sec=cal2.getTimeInMillis()-cal1.getTimeInMillis();
        return (int)(sec/(60*60*1000*24));
    }
    
    /**
     * Выясняет, является ли строка числом с плавающей точкой
     * @param st
     * @return
     */
    public static boolean isDouble(String st)
    {
        String regex="([0-9]{1,8}[.]{1}[0-9]{1,8})|([0-9]{1,3})";
        Pattern p=Pattern.compile(regex);
        return p.matcher(st).matches();
    }

    /**
     * Выясняет, является ли строка числом
     * @param st
     * @return
     */
    public static boolean isNum(String st)
    {
        if (st.equals(""))return false;
        NumberFormat formatter=NumberFormat.getCurrencyInstance();
        ParsePosition pos=new ParsePosition(0);
        formatter.parse(st,pos);
        if (st.length()>pos.getErrorIndex())return false;
        return true;
    }

    /**
     * Выясняет, является ли строка числом в целочисленом формате
     * @param st
     * @return
     */
    public static boolean isInteger(String st)
    {
        String regex="([0-9]{1,8})";
        Pattern p=Pattern.compile(regex);
        return p.matcher(st).matches();
    }

    /**
     * Выводит диалоговое сообщение с кнопкой OK
     * @param message
     * @return
     */
    public static int Msgbox(String message)
    {
        return getMBoxEx(new JFrame(),true,message,"Информация",new String[]{"ОК"});
    }
    
    public static int Msgbox(String message, int titleImage)
    {
        return getMBoxExTitleImage(new JFrame(),true,message,"Информация",titleImage,new String[]{"ОК"});
    }

    public static int Msgbox(Frame parent,String message)
    {
        return getMBoxEx(parent,true,message,"Информация",new String[]{"ОК"});
    }

    public static int Msgbox(String message,String[] btnType)
    {
        return getMBoxEx(new JFrame(),true,message,"Информация",btnType);
    }


    public static int Msgbox(Frame parent,String message,String[] btnType)
    {
        return getMBoxEx(parent,true,message,"Информация",btnType);
    }

    public static int Msgbox(Frame parent,String message,String title,String[] btnType)
    {
        return getMBoxEx(parent,true,message,title,btnType);
    }

    public static int Msgbox(String message,String title,String[] btnType)
    {
        return getMBoxEx(new JFrame(),true,message,title,btnType);
    }

    public static int Msgbox(Frame parent,String message,String title, int titleImage,String[] btnType)
    {
        return getMBoxExTitleImage(parent,true,message,title,titleImage,btnType);
    }

    public static int Msgbox(String message,String title,int titleImage, String[] btnType)
    {
        return getMBoxExTitleImage(new JFrame(),true,message,title,titleImage,btnType);
    }

    /**
     * Выводит диалоговое сообщение с кнопками, указанными в массиве
     * @param parent
     * @param modal
     * @param title
     * @param btnType
     * @return
     */
    private static int getMBoxEx(Frame parent,Boolean modal,String message,String title,String[] btnType)
    {
        MsgboxExt msgbox=new MsgboxExt(parent,modal,message,title,btnType);
        msgbox.setVisible(true);
        return msgbox.getResult();
    }
    
    private static int getMBoxExTitleImage(Frame parent,Boolean modal,String message,String title,int titleImage,String[] btnType)
    {
        MsgboxExt msgbox=new MsgboxExt(parent,modal,message,title,titleImage,btnType);
        msgbox.setVisible(true);
        return msgbox.getResult();
    }
    /**
     * Возвращает строку, отфильтрованную из формата Sql в виде строки
     * @param date
     * @return
     */
    public static String dateSQLinString(String date)
    {
        if (date==null||date.equals(""))return null;
        DateFormat format=DateFormat.getDateInstance(DateFormat.MEDIUM);
        return format.format(java.sql.Date.valueOf(date));
    }

    /**
     * Из строки вида dd.mm.rrrr получает строку вида yyyy-mm-dd
     * @param date
     * @return
     */
    public static String stringDateToSQLDate(String date)
    {
        if (date.equals(""))return "";
        Date d=stringToDate(date);
        Calendar cal=new GregorianCalendar();
        cal.setTime(d);
        String year=Integer.toString(cal.get(Calendar.YEAR));
        String month=Integer.toString(cal.get(Calendar.MONTH)+1);
        String day=Integer.toString(cal.get(Calendar.DAY_OF_MONTH));
        return year+"-"+month+"-"+day;
    }

    /**
     * Возвращет время из формата SQL в виде строки
     * @param date
     * @return
     */
    public static String timeSQLinString(String date)
    {
        DateFormat format=DateFormat.getTimeInstance(DateFormat.SHORT);
        if (date==null)return null;
        return format.format(Time.valueOf(date));
    }

    /**
     * Выясняет установлено ли значение в JFormattedTextField
     * @param field
     * @return
     */
    public static boolean isEmpty(JFormattedTextField field)
    {
        if (field.getValue()==null)return true;
        if (field.getValue().equals(""))return true;
        return false;
    }
    
    /**
     * Выясняет установлено ли значение в JTextField
     * @param field
     * @return
     */
    public static boolean isEmpty(JTextField field)
    {
        if (field==null)return true;
        if (field.getText().equals(""))return true;
        return false;
    }

    /**
     * Приводит к формату Ад маленькие даже если введено все большими, либо обрезает пробелы по краям
     * В случае пустой строки возвращает пустую строку. В случае Null, возвращает null
     * @param st
     * @return
     */
    public static String toFIOFormat(String st) 
    {
        if (st!=null)
        {
            String s = st.trim();
            if (!s.equals("")) {
                return s.substring(0, 1).toUpperCase() + s.substring(1, s.length()).toLowerCase();
            } else {
                return "";
            }
        }
        else return null;
    }

    /**
     * Если строка не null убирает пробелы по краям, в случае пустой строки возвращает пустую строку иначе возвращает null;
     * @param st
     * @return
     */
    public static String toSecureTrim(String st)
    {
        if (st==null)return null;
        return st.trim();
    }
    
    /**
     * @param args the command line arguments
     */
    public static void main(String[] args) {
        Msgbox("message");
    }

}
