package ru.galrivo.util;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * Класс, управляющий таблицей БД. 
 * Унифицирует работу с заданной таблицей БД
 * заключается в создании обьекта для работы с таблицей и подключении ему обьекта
 * класса DatabaseConnector, а также установке тсобственно имени таблицы, 
 * с которой ведется работа
 *
 */
public class TableManager 
{
    private DatabaseConnectorDerby db;
    private Statement stmt=null;
    private String sql=null;
    private String tableName=null;
    // Dates go to SQL in the ISO form, which the database reads whatever the locale
    private static final String SQL_DATE="yyyy-MM-dd";

    /**
     * Собственно конструктор, которому передается обьект, управляющий
     * соединением с базой данных Derby. Впоследствии дополнительно необходимо
     * задать имя таблицы, с которой ведется работа
     * @param adb
     */
    public TableManager(DatabaseConnectorDerby adb)
    {
        db=adb;
        stmt=db.getStatement();
    }

    public TableManager(DatabaseConnectorDBF adb)
    {
        stmt=adb.getStatement();
    }

    public TableManager(DatabaseConnectorExcel adb)
    {
        stmt=adb.getStatement();
    }

    public void stop()
    {
    }

    /**
     * Устанавливает таблицу, с которой ведется работа
     * @param name
     */
    public void setTable(String name)
    {
        tableName=name;
    }

    /**
     * Возвращает имя таблицы БД
     * @return
     */
    public String getTableName()
    {
        return tableName;
    }

    /**
     * Получает таблицу из БД, в виде набора результатов, заданных в виде
     * массива строк полей. Использует имя таблицы tableName
     * @param fields
     * @return
     * @throws java.sql.SQLException
     */
    public ResultSet getResultSet(String[] fields) throws SQLException
    {
        sql="SELECT "+getStringFromArrayFields(fields)+" FROM "+tableName;
        ResultSet rs=stmt.executeQuery(sql);
        return rs;
    }

    /**
     *
     * @param fields
     * @param stWhere
     * @return
     * @throws java.sql.SQLException
     */
    public ResultSet getResultSet(String[] fields,String stWhere) throws SQLException
    {
        sql="SELECT "+getStringFromArrayFields(fields)+" FROM "+tableName+" WHERE "+stWhere;
        ResultSet rs=stmt.executeQuery(sql);
        return rs;
    }

    /**
     * Получает набор данных из таблицы БД, начиная с начала в виде массива
     * объектов, которые содержат набор полученных полей в соответствии со своим
     * индексом в массиве fields
     * @param fields
     * @return
     * @throws java.sql.SQLException
     */
    public Object[] getRecords(String[] fields) throws SQLException
    {
        ArrayList<String> list=new ArrayList<String>();
        sql="SELECT "+getStringFromArrayFields(fields)+" FROM "+tableName;
        ResultSet rs=stmt.executeQuery(sql);
        while(rs.next())
        {
            String st="";
            for (int i=0;i<fields.length;i++)
            {
                st=st+rs.getString(fields[i])+" ";
            }
            list.add(st);
        }
        rs.close();
        return list.toArray();
    }

    /**
     * Получает набор данных из таблицы БД, начиная с начала в виде массива
     * объектов, которые содержат набор полученных полей в соответствии с их
     * позицией в строке stFields
     * @param stFields
     * @return
     * @throws java.sql.SQLException
     */
    public Object[] getLineRecords(String stFields) throws SQLException
    {
        return getRecords(getArrayFieldsFromString(stFields));
    }

    /**
     * Обновляет все записи из таблицы, подходящие под описанное в массивах
     * ifFields и values условие выборки
     * @param fields
     * @param values
     * @param ifFields
     * @param ifValues
     * @throws java.sql.SQLException
     */
    public void updateRecord(String[] fields,Object[] values,String[] ifFields,Object[] ifValues) throws SQLException
    {
        sql="UPDATE "+tableName+" SET "+getStringForSetFromArray(fields, values)+" WHERE "+getStringForWhereFromArray(ifFields, ifValues);
        stmt.execute(sql);
    }

    /**
     * Получает набор полей из таблицы БД, соответствующих условиям, заданным в
     * массиве ifFields и позиции в массиве полученных позиций returnFields
     * @param ifFields
     * @param returnFields
     * @return
     * @throws java.sql.SQLException
     */
    public Object[] getRecord(String[] returnFields,String ifFields[],Object[] ifValues) throws SQLException
    {
        ArrayList<String> list=new ArrayList<String>();
        sql="SELECT "+getStringFromArrayFields(returnFields)+" FROM "+tableName+" WHERE "+getStringForWhereFromArray(ifFields, ifValues);
        ResultSet rs=stmt.executeQuery(sql);
        if (rs.next())
        {
            for(int i=0;i<returnFields.length;i++)
            {
                list.add(rs.getString(returnFields[i]));
            }
        }
        rs.close();
        if (list.size()==0) return null;
        else return list.toArray();
    }

    /**
     * Применяет заданную строку SQL и возвращает ResultSet
     * @param sql
     * @return
     * @throws java.sql.SQLException
     */
    public ResultSet getResultSetBySQL(String sql) throws SQLException
    {
        ResultSet rs=stmt.executeQuery(sql);
        return rs;
    }

    /**
     * Выполняет заданную строку SQL
     * @param sql
     * @throws java.sql.SQLException
     */
    public void executeSQL(String sql) throws SQLException
    {
        stmt.execute(sql);
    }

    /**
     * Получает позицию из таблицы БД, соответствующих условиям, заданным в
     * строке stIfFields и позиции строки stReturnFields в виде массива объектов
     * @param stIfFields
     * @param stReturnFields
     * @return
     * @throws java.sql.SQLException
     */
    public Object[] getLineRecord(String stReturnFields,String stIfFields,String stValues) throws SQLException
    {
        return getRecord(getArrayFieldsFromString(stReturnFields), getArrayFieldsFromString(stIfFields), getObjectArrayFromString(stValues));
    }

    /**
     * Заносит позицию в таблицу поля которой заданы в массиве fields, и значение в
     * массиве values
     * @param fields
     * @param values
     * @throws java.sql.SQLException
     */
    public void insertRecord(String[] fields,Object[] values) throws SQLException
    {
        sql="INSERT INTO "+tableName+" ("+getStringFromArrayFields(fields)+") VALUES "+"("+getStringFromObjectArray(values)+")";
        stmt.execute(sql);
    }

    /**
     * Заносит позицию в таблицу поля которой заданы в строке stFields,
     * соответствующие значения которой хранятся в строке line
     * @param stFields
     * @param line
     * @throws java.sql.SQLException
     */
    public void insertLineRecord(String stFields,String line) throws SQLException
    {
        insertRecord(this.getArrayFieldsFromString(stFields),this.getObjectArrayFromString(line));
    }

    /**
     * Удяляет все данные из таблицы БД
     * @throws java.sql.SQLException
     */
    public void deleteAllRecord() throws SQLException
    {
        sql="DELETE FROM "+tableName;
        stmt.execute(sql);
    }

    /**
     * Удаляет записи, соответствующие условиям, заданным в массиве, а также
     * значиниям в массиве values
     * @param fields
     * @param value
     * @throws java.sql.SQLException
     */
    public void deleteRecord(String[] fields,Object[] value) throws SQLException
    {
        sql="DELETE FROM "+tableName+" WHERE "+getStringForWhereFromArray(fields,value);
        stmt.execute(sql);
    }

    /**
     * Удаляет записи, соответствующие условиям, заданным в строке stFields, а
     * также значиниям в массиве values
     * @param stFields
     * @param line
     * @throws java.sql.SQLException
     */
    public void deleteLineRecord(String stFields,String line) throws SQLException
    {
        deleteRecord(getArrayFieldsFromString(stFields),getObjectArrayFromString(line));
    }

    /**
     * Проверяет наличие записей, соответствующих условиям в массиве, а также их
     * значиниям в массиве values
     * @param fields
     * @param value
     * @return boolean
     * @throws java.sql.SQLException
     */
    public boolean isHasRecord(String[] fields,Object[] value) throws SQLException
    {
        boolean result=false;
        sql="SELECT "+getStringFromArrayFields(fields)+" FROM "+tableName+" WHERE "+getStringForWhereFromArray(fields, value);
        ResultSet rs=stmt.executeQuery(sql);
        result=(rs.next());
        rs.close();
        return result;
    }

    /**
     * Проверяет наличие записей, соответствующих условиям в строке stFields, а
     * также их значиниям в массиве values
     * @param stFields
     * @param line
     * @return boolean
     * @throws java.sql.SQLException
     */
    public boolean isHasLineRecord(String stFields,String line) throws SQLException
    {
        return isHasRecord(getArrayFieldsFromString(stFields),getObjectArrayFromString(line));
    }

    /**
     * Преобразует строку, разделенную пробелами, в массив объектов
     * @param line
     * @return
     */
    private Object[] getObjectArrayFromString(String line)
    {
        StringTokenizer tok=new StringTokenizer(line);
        String st="";
        Object[] val=new Object[tok.countTokens()];

        for(int i=0;i<val.length;i++)
        {
            st=tok.nextToken();
            if (st.charAt(0)>='0'&&st.charAt(0)<='9')
            {
                val[i]=Integer.parseInt(st);
            }
            else val[i]=st;
        }
        return val;
    }

    /**
     * Преобразует массив значений в строку для использования в операции
     * INSERT
     * @param values
     * @return
     */
    private String getStringFromObjectArray(Object[] values)
    {
        String result="";
        for (Object obj:values)
        {
            if (obj==null) result=result+"null"+", ";
            else if (obj.getClass().getSimpleName().equals("String"))
            {
                result=result+"'"+((String)obj).replace("'", "''")+"', ";
            }
            else if (obj instanceof Number || obj instanceof Boolean)
            {
                result=result+obj.toString()+", ";
            }
            else if (obj.getClass().getSimpleName().equals("DateExt"))
            {
                DateFormat format=new SimpleDateFormat(SQL_DATE);
                result=result+"'"+format.format(obj)+"'"+", ";
            }
            else if (obj instanceof Date)
            {
                DateFormat format=new SimpleDateFormat(SQL_DATE);
                result=result+"'"+format.format(obj)+"'"+", ";
            }
        }
        result=result.substring(0,result.length()-2);
        return result;
    }

    /**
     * Получет строку для умсти WHERE для операции SELECT по значениям в
     * массиве values
     * @param fields
     * @param value
     * @return
     */
    private String getStringForWhereFromArray(String[] fields,Object[] value)
    {
        String st="";
        for (int i=0;i<fields.length;i++)
        {
            st=st+fields[i]+(value[i]==null ? " IS NULL " : "=");
            if (value[i] instanceof String)
            {
                st=st+"'"+((String)value[i]).replace("'", "''")+"' ";
            }
            else if (value[i] instanceof Number || value[i] instanceof Boolean)
            {
                st=st+value[i].toString()+" ";
            }
            else if (value[i] instanceof Date)
            {
                st=st+"'"+new SimpleDateFormat(SQL_DATE).format(value[i])+"' ";
            }
            if (i+1<fields.length) st=st+"AND ";
        }
        return st;
    }

    /**
     * Формирует строку для использования в умсти SET операции UPDATE
     * @param fields
     * @param values
     * @return
     */
    private String getStringForSetFromArray(String[] fields,Object[] values)
    {
        String st="";
        for (int i=0;i<fields.length;i++)
        {
            st=st+fields[i]+"=";
            if (values[i]==null) st=st+"null";
            else if (values[i].getClass().getSimpleName().equals("String"))
            {
                st=st+"'"+((String)values[i]).replace("'", "''")+"' ";
            }
            else if (values[i] instanceof Number || values[i] instanceof Boolean)
            {
                st=st+values[i].toString()+" ";
            }
            else if (values[i] instanceof Date)
            {
                st=st+"'"+new SimpleDateFormat(SQL_DATE).format(values[i])+"' ";
            }
            if (i+1<fields.length) st=st+", ";
        }
        return st;
    }

    /**
     * Получает строку для вставки полей в операциях SQL по массиву строк полей
     * @param fields
     * @return
     */
    private String getStringFromArrayFields(String[] fields)
    {
        String stFields="";
        for(String st:fields)
            stFields=stFields+st+", ";
        stFields=stFields.substring(0, stFields.length()-2);
        return stFields;
    }

    /**
     * Получает массив строк полей из строки
     * @param stFields
     * @return
     */
    private String[] getArrayFieldsFromString(String stFields)
    {
        StringTokenizer tok=new StringTokenizer(stFields);
        String[] val=new String[tok.countTokens()];
        for(int i=0;i<val.length;i++)
        {
            val[i]=tok.nextToken();
        }
        return val;

    }

    public static void main(String[] args) throws ClassNotFoundException, SQLException 
    {
        TableManager tab=new TableManager(new DatabaseConnectorDerby("CrashDB","user","password"));
        String sql="SELECT SURNAME, ({fn TIMESTAMPDIFF(SQL_TSI_YEAR, DATE_CRASH, DATE_BIRTH)}) as DIFF FROM BASIC";
        ResultSet rs=tab.getResultSetBySQL(sql);
        rs.next();
        System.out.println(rs.getString("DIFF"));
        tab.stop();

    }
}
