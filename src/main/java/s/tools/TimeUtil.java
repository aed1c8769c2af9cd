/*
 * Formats a date as year-month-day hour:minute:second in the default time zone, returning null for
 * a null date.
 */
package s.tools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtil {
	public static String formatDate(Date date){
		String val = null;
		if(date != null){
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			val = formatter.format(date);
		}
		return val;
		
	}
}
