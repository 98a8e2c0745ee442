package ru.galrivo.util;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

/**
 * Служебный класс для формирования текста журнала
 */
public class SFormatter extends Formatter {

	/**
	 * Produces "date time class method", a line break, "LEVEL: message", an optional stack trace
	 * and a blank line. The message is raw, without parameter substitution, so a null message
	 * prints "null".
	 */
	@Override
	public String format(LogRecord rec) {
		String res = "";
		// получить дату и время записи
		res += getDateTime(rec.getMillis()) + " ";
		// получить информацию, с какого класса и метода пошла запись
		res += rec.getSourceClassName() + " " + rec.getSourceMethodName() + "\r\n";
		// получить уровень важности
		res += rec.getLevel() + ": ";
		// получить сообщение, если таковое имеется
		res += rec.getMessage();
		// получить информацию об исключении
		if (rec.getThrown() != null) {
			res += getExcept(rec.getThrown());
		}
		res += "\r\n\r\n";
		return res;
	}

	// получить подробную информацию об исключении
	private String getExcept(Throwable ex) {
		// Only the top exception's own trace is written; causes are not included.
		String res = "\r\n";
		res += ex.getClass().getCanonicalName() + ": ";
		res += ex.getMessage() + "\r\n";
		for (StackTraceElement el : ex.getStackTrace()) {
			res += "\t" + el.getClassName();
			res += "." + el.getMethodName();
			res += "(" + el.getFileName() + ":" + el.getLineNumber() + ")";
			res += "\r\n";
		}
		return res;
	}

	// получить дату-время из long
	private String getDateTime(long l) {
		// Default-locale formats, the same as the date fields of the forms.
		DateFormat time = DateFormat.getTimeInstance();
		DateFormat date = DateFormat.getDateInstance();
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(l);

		String result = date.format(cal.getTime()) + " " + time.format(cal.getTime());
		return result;
	}
}
