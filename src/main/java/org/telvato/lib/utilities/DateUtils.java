/*
 * Static helpers that parse, format, compare and step dates, mostly as dd/MM/yyyy strings. String
 * methods parse through toDate, do Calendar arithmetic and format back through formatDate.
 * Date-based counts such as numDays(Date, Date) first format to dd/MM/yyyy, so only the calendar
 * day counts. Day and second counts step a Calendar one unit at a time, so their cost grows with
 * the span. monthsDifference combines addYears, addMonths, addDays and numDays into a months*100 +
 * days result, and convertDateString rewrites to_date calls in SQL for MySQL or SQL Server
 * dialects.
 */
package org.telvato.lib.utilities;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.commons.lang.StringUtils;

/**
 * Date Utilities
 */
public class DateUtils
{
    /**
     * Set once when the class loads and never refreshed here, so it holds the load time; methods
     * below that need the current time build a new Date instead.
     */
    public static Date Now					= new Date();
	public static final String SYSTEM_DEFAULT_DATE_FORMAT = "dd/MM/yyyy";
	public static final String SQL_TIMESTAMP_FORMAT = "dd/MM/yyyy HH:mm:ss";
	public static final String SYSTEM_DEFAULT_DATE_DELIMITER = "/";


	/**
	 * @uml.transition name="To add n days to a date."
	 */
	public static Date addDate( Date date, int num )
	{
		// A negative num moves back, and month and year boundaries roll over, e.g. 30/01 plus 3
		// gives 02/02.
		Calendar varDate = Calendar.getInstance();
		varDate.setTime( date );
		varDate.add( Calendar.DAY_OF_MONTH,num );
		return varDate.getTime();
	}

	public static String formattedTodaysDate()
	{
		return formatDate(new Date());
	}

	public static String addCentury(String date)
	{
		// Only an eight-character dd/MM/yy string is widened, by putting 20 before its last two
		// characters; any other length comes back unchanged.
		if (date.length() == 8)
		{
			return date.substring(0,6) + "20" + date.substring(6,8);
		}
		else
		{
			return date;
		}
	}

	public static String addDays( String sDate, int num )
    throws Exception
    {
        Calendar varDate = Calendar.getInstance();
        varDate.setTime (toDate(sDate,SYSTEM_DEFAULT_DATE_FORMAT));
        varDate.add(Calendar.DAY_OF_MONTH,num );
		return formatDate( varDate.getTime(), SYSTEM_DEFAULT_DATE_FORMAT );
    }

	public static int numDays( Date date1, Date date2 )
    throws Exception
    {
		// Both dates are cut to dd/MM/yyyy first, so the time of day is ignored and a null date
		// counts as 01/01/1900.
		return numDays( formatDate(date1), formatDate( date2) );
	}

	public static int numDays( String sDate1, String sDate2 )
    throws Exception
    {
		Calendar varDate1 = Calendar.getInstance();
        varDate1.setTime (toDate(sDate1,SYSTEM_DEFAULT_DATE_FORMAT));
        Calendar varDate2 = Calendar.getInstance();
        varDate2.setTime (toDate(sDate2,SYSTEM_DEFAULT_DATE_FORMAT));

		// The count starts at 1 and includes both ends: equal dates give 1, and 01/01 to 03/01
		// steps twice to give 3. When the first date is later, the walk runs the other way and the
		// sign flips, so 03/01 to 01/01 gives -3.
		int iResult = 1;
		if( varDate1.after( varDate2 ) ) {
			while( varDate1.after( varDate2 ) )
			{
				varDate2.add( Calendar.DAY_OF_MONTH, 1 );
				iResult ++;
			}
			iResult *= -1;
		}
		else {
			while( varDate2.after( varDate1 ) )
			{
				varDate1.add( Calendar.DAY_OF_MONTH, 1 );
				iResult ++;
			}
		}
		return iResult;
	}

	public static Date addSeconds( Date date, int num )
	{
		Calendar varDate = Calendar.getInstance();
		varDate.setTime( date );
		varDate.add( Calendar.SECOND,num );
		return varDate.getTime();
	}

	public static long secondsUntil( Date date )
	{
		Calendar now = Calendar.getInstance();
		now.setTime( new Date() );

		Calendar varDate2 = Calendar.getInstance();
		varDate2.setTime(date);

		// Steps one second at a time from now, starting at 1, so a target at or before now gives 1
		// and a target a day away takes about 86,400 steps.
		int iResult = 1;
		while( varDate2.after( now )  )
		{
			now.add( Calendar.SECOND, 1 );
			iResult ++;
		}

		return iResult;
	}


    public static Date firstPaymentDate( Date startDate, Date runDate )
    {
		Date resultDate = runDate;

        // Only when startDate is on or after runDate does runDate advance in 14-day steps until it
        // reaches or passes startDate, e.g. runDate 01/01 and startDate 20/01 give 15/01, then
        // 29/01. Otherwise runDate itself is returned.
        if( !startDate.before( runDate ) )
        {
			while( startDate.after( resultDate ) )
			{
					resultDate = addDate( resultDate, 14 );
			}
        }
		return resultDate;
    }

	public static boolean isAfter( String sDate1, String sDate2 )
    throws Exception
    {
		return isAfter(
				toDate( sDate1 ),
				toDate( sDate2 )
				);
	}

	public static boolean isAfter( Date date1, Date date2 )
	{
	    Calendar varDate1 = Calendar.getInstance();
	    varDate1.setTime( date1 );
	    Calendar varDate2 = Calendar.getInstance();
	    varDate2.setTime( date2 );

	    return varDate1.after( varDate2 );
	}
	
	public static boolean isAfter( Timestamp date1, Timestamp date2 )
	{
	    // A null second timestamp returns true without looking at date1. This overload is picked
	    // only when both arguments are statically Timestamp.
	    if (date2 == null) return true;
		Calendar varDate1 = Calendar.getInstance();
	    varDate1.setTime( date1 );
	    Calendar varDate2 = Calendar.getInstance();
	    varDate2.setTime( date2 );

	    return varDate1.after( varDate2 );
	}

	public static boolean isSame(Date date1, Date date2)
	{
		Calendar varDate1 = Calendar.getInstance();
		varDate1.setTime( date1 );
		Calendar varDate2 = Calendar.getInstance();
		varDate2.setTime( date2 );

		// Calendar.equals compares the instant to the millisecond along with calendar settings,
		// which match because both come from getInstance, so two times on one day at different
		// hours are not the same.
		return varDate1.equals( varDate2 );
	}


	public static boolean isWithin( Date targetDate, Date date1, Date date2 )
	{
		// Inclusive at both ends, but every test uses exact instants, not calendar days.
		if( isAfter( targetDate, date1 ) && isAfter( date2, targetDate ) ) return true;
		if( isSame( targetDate, date1 ) ) return true;
		if( isSame( targetDate, date2 ) ) return true;
		return false;
	}

	public static boolean isPast( Date checkDate )
	{
		Calendar varDate = Calendar.getInstance();
		varDate.setTime( checkDate );
		Calendar now = Calendar.getInstance();
		now.setTime( new Date() );
		return now.after( varDate );
	}


	public static boolean sameDay( Date date1, Date date2 )
	{
		// Only the first two characters of dd/MM/yyyy, the day of month, are compared, so the 5th
		// of any two months matches.
		if( formatDate( date1 ).substring( 0,2 ).equalsIgnoreCase( formatDate( date2 ).substring( 0,2 ) ) ) return true;
		else return false;
	}

	public static boolean sameDate( String date1, String date2 )
	{
		// Compares the dd, MM and yyyy fields and skips separators and anything past the tenth
		// character; each string needs at least ten characters.
		if( date1.substring( 0,2 ).equalsIgnoreCase( date2.substring( 0,2 ) )
		&& date1.substring( 3,5 ).equalsIgnoreCase( date2.substring( 3,5 ) )
		&& date1.substring( 6,10 ).equalsIgnoreCase( date2.substring( 6,10 ) )
				    )
			return true;
		else return false;
	}


	public static Date getDateFromTempNi( String ni )
    throws Exception
    {
		// Characters 2 to 7 of ni are read as ddMMyy; a string shorter than eight characters
		// throws before parsing.
		String format = "ddMMyy";
		return toDate( ni.substring( 2, 8), format );

	}


	public static Date toDate( String date, String format )
	throws Exception
    {
		// SimpleDateFormat is lenient by default, so 32/01 rolls into February instead of failing;
		// a ParseException is printed and rethrown as a plain Exception.
		DateFormat df = new SimpleDateFormat(format);
		try
		{
			return df.parse( date );
		}
		catch (ParseException e)
		{
    		e.printStackTrace();
    		System.out.println( "date parsing error: " + date );

			throw new Exception("Exception caught while parsing date string.");

		}
	}

	public static Date toDate( String date )
	throws Exception
    {
		DateFormat df = new SimpleDateFormat(SYSTEM_DEFAULT_DATE_FORMAT);
		try
		{
			return df.parse( date );
		}
		catch (ParseException e)
		{
    		e.printStackTrace();
    		System.out.println( "date parsing error: " + date );

			throw new Exception("Exception caught while parsing date string.");

		}
	}

    /**
	 * Checks a date String to see if conforms to the default date string format
	 * dd/MM/yyyy and represents a valid date.
	 * @param dateString
	 * @return - Returns true if the date is valid and false otherwise.
	 */
	public static boolean isValidDateString(String dateString)
	{
		String format = SYSTEM_DEFAULT_DATE_FORMAT;
		String delim = SYSTEM_DEFAULT_DATE_DELIMITER;

		if(dateString == null)
		{
			return false;
		}

		// check length is correct
		if(dateString.length() != format.length())
		{
			return false;
		}

		String dayFormat = "";
		String monthFormat = "";
		String yearFormat = "";
		int elementCount = 0;

		// construct a tokenizer to find the start and end of each field
		StringTokenizer inputTokenizer = new StringTokenizer(dateString,delim);
		StringTokenizer formatTokenizer = new StringTokenizer(format, delim);
		int numInputTokens = inputTokenizer.countTokens();
		int numFormatTokens = formatTokenizer.countTokens();

		// StringTokenizer skips empty fields, so a doubled separator gives a wrong token count or
		// a field of the wrong width, both rejected here or below.
		if(numInputTokens != numFormatTokens)
		{
			return false;
		}

		while(formatTokenizer.hasMoreElements())
		{
			if(elementCount == 0)
			{
				dayFormat = (String)formatTokenizer.nextElement();
			}
			else
			{
				if(elementCount == 1)
				{
					monthFormat = (String)formatTokenizer.nextElement();
				}
				else
				{
					yearFormat = (String)formatTokenizer.nextElement();
				}
			}
			elementCount++;
		}

		elementCount = 0;

		String day = "";
		String month = "";
		String year = "";

		while(inputTokenizer.hasMoreElements())
		{
			// need to work out which field we are dealing with first
			if(elementCount == 0)
			{
				day = (String)inputTokenizer.nextElement();
			}
			else
			{
				if(elementCount == 1)
				{
					month = (String)inputTokenizer.nextElement();
				}
				else
				{
					year = (String)inputTokenizer.nextElement();
				}
			}
			elementCount++;
		}

		if(day.length() != dayFormat.length())
		{
			return false;
		}

		if(month.length() != monthFormat.length())
		{
			return false;
		}

		if(year.length() != yearFormat.length())
		{
			return false;
		}

		// isNumeric on the joined fields rejects signs and spaces, so the parseInt calls below
		// cannot throw.
		if(!StringUtils.isNumeric(day + month + year))
		{
			return false;
		}

		int intDay = Integer.parseInt(day);

		if((intDay < 1) || (intDay > 31))
		{
			return false;
		}

		int intMon = Integer.parseInt(month);

		int intYear = Integer.parseInt(year);

		// Years up to 1900 are rejected, so February of 1900 never reaches the leap-year test.
		if(intYear <= 1900)
		{
			return false;
		}

		if(intMon < 1 || intMon > 12)
		{
			return false;
		}

		// check month's day range
		boolean monthDayError = (intDay > 30) & (intMon == 4 | intMon == 6 | intMon == 9 | intMon == 11);
		if(monthDayError)
		{
			return false;
		}

		// check feb date ranges
		if(intMon == 2)
		{
			if(isLeapYear(intYear))
			{
				if(intDay > 29)
				{
					return false;
				}
			}
			else
			{
				if(intDay > 28)
				{
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Utility method to find whether a given year is a leap year.
	 * @param year
	 * @return
	 */
	public static boolean isLeapYear(int year)
	{
		int rem;

		// Checked from the widest divisor down: 2000 is leap by the 400 test, 1900 fails at the
		// 100 test, 2024 passes the 4 test and 2023 falls through to false.
		rem = year % 400;
		if(rem == 0)
		{
			return true;
		}

		rem = year % 100;
		if(rem == 0)
		{
			return false;
		}

		rem = year % 4;
		if(rem == 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * @param sourceDate
	 * @return The date formatted as dd/MM/yyyy, or 01/01/1900 when it is null
	 */
	public static String formatDate( Date sourceDate )
	{
		String sourceDateFormated = "" + sourceDate ;
		// A null date yields the placeholder 01/01/1900, which numDays and overlap then treat as a
		// real date.
		if(sourceDate == null)
		{
			return "01/01/1900";
		}
		if(sourceDateFormated.substring( 0,4 ).equalsIgnoreCase("null")){
            return "01/01/1900";
        }
		else {	SimpleDateFormat formatter = new SimpleDateFormat(SYSTEM_DEFAULT_DATE_FORMAT);
				sourceDateFormated = formatter.format(sourceDate);
		return sourceDateFormated;
		}
	}
	
	public static String formatDate( java.sql.Date sourceDate )
	{
		String sourceDateFormated = "" + sourceDate ;
		if(sourceDate == null)
		{
			return "01/01/1900";
		}
		if(sourceDateFormated.substring( 0,4 ).equalsIgnoreCase("null")){
            return "01/01/1900";
        }
		else {	SimpleDateFormat formatter = new SimpleDateFormat(SYSTEM_DEFAULT_DATE_FORMAT);
				sourceDateFormated = formatter.format(sourceDate);
		return sourceDateFormated;
		}
	}
	
	public static String formatMinutes( int iValue )
	{
		// Pads with zeros to at least two characters: 5 gives 05, while 123 and -5 come back
		// unchanged.
		return StringUtils.leftPad("" + iValue,2,"0");
	}
	
	public static String formatSQLDate( Timestamp sourceTimestamp )
	{
		if (sourceTimestamp == null) return "";
		SimpleDateFormat formatter = new SimpleDateFormat(SQL_TIMESTAMP_FORMAT);
		return formatter.format(sourceTimestamp);
	}
	
	/**
	 * Formats the date per the mask provided in the parameter.
	 * See the SimpleDateFormat class for more info.
	 * @param sourceDate - The date needing to be formatted.
	 * @param formatMask - The string used for format pattern.
	 * @return - The formatted date.
	 */
	public static String formatDate( Date sourceDate, String formatMask )
	{
		// A null date returns the mask text itself, not an empty string.
		String sourceDateFormated = formatMask;
		if(sourceDate != null)
		{
			SimpleDateFormat formatter = new SimpleDateFormat(formatMask);
			sourceDateFormated = formatter.format(sourceDate);
		}
		return sourceDateFormated;
	}
	
	public static String formatTimestamp( Timestamp sourceDate )
	{
		// A null timestamp returns the pattern text dd/MM/yyyy HH:mm:ss.
		String sourceDateFormated = SQL_TIMESTAMP_FORMAT;
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(SQL_TIMESTAMP_FORMAT);
		if(sourceDate != null)
		{
			sourceDateFormated = formatter.format(sourceDate);
		}
		return sourceDateFormated;
	}
	
	public static Timestamp truncateTimestamp( Timestamp sourceDate )
	throws Exception
	{
		String tsStr = sourceDate.toString();
		int idx = tsStr.lastIndexOf(":");
		// Timestamp.toString ends in hh:mm:ss.fraction, so the last colon precedes the seconds;
		// those two digits become 00 and the fraction stays, e.g. 14:07:33.5 becomes 14:07:00.5.
		tsStr = tsStr.substring(0,idx+1)+"00"+tsStr.substring(idx+3);
		
		return Timestamp.valueOf(tsStr);
	}
	
	/**
	 * Formats the date per the mask provided in the parameter.
	 * See the SimpleDateFormat class for more info.
	 * @param sourceDate - The date needing to be formatted.
	 * @param formatMask - The string used for format pattern.
	 * @return - The formatted date.
	 */
	public static String formatDate( java.sql.Date sourceDate, String formatMask )
	{
		String sourceDateFormated = formatMask;
		if(sourceDate != null)
		{
			SimpleDateFormat formatter = new SimpleDateFormat(formatMask);
			sourceDateFormated = formatter.format(sourceDate);
		}
		return sourceDateFormated;
	}

	public static String getDOW( Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("E");
		String dow =  formatter.format( date );
		// Keeps the first two letters of the default-locale short weekday name, e.g. Mo for Monday
		// in English.
		dow = dow.substring(0,2);
		return dow;
	}
	
	public static String getHour( Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
		String hour =  formatter.format( date );
		hour = hour.substring(0,2);
		return hour;
	}
	
	public static String getTime( Date date)
	{
		SimpleDateFormat formatter = new SimpleDateFormat("HHmm");
		String time =  formatter.format( date );
		time = time.substring(0, 4);
		return time;
	}
	
	public static boolean isPassed(Date firsttime, Date secondtime)
	{
		// Compares only the time of day as HHmm numbers, e.g. 14:30 is 1430 and 09:05 is 905; the
		// calendar dates are ignored.
		if (Integer.parseInt(getTime(firsttime)) > Integer.parseInt(getTime(secondtime))) 
		{
			return true;
		}
		else return false;
	}

	public static int overlap(Date date1, Date date2, Date date3, Date date4) throws Exception
	{

		// Returns the inclusive count of calendar days shared by date1..date2 and date3..date4, or
		// 0 when either range is reversed or they do not meet. E.g. days 1 to 10 and 5 to 20 of
		// one month match the first case below and give 6. Ordering tests use exact instants, so
		// ranges touching on one day fall through to the same-day checks that return 1.
		if (isAfter(date3 , date4)) return 0; // date3 > date4
		if (isAfter(date1 , date2)) return 0; // date1 > date2
		if (isAfter(date1 , date4)) return 0; // date1 > date4
		if (isAfter(date3 , date2)) return 0; // date3 > date2

		// date1 < date3 < date2 < date4
		if (isAfter(date4 , date2) && isAfter(date2, date3) && isAfter(date3,date1))
							 return (numDays(date3 , date2)); // number of overlap days

		// date3 < date1, date2 < date4
		if (isAfter(date4 , date2) && isAfter(date2, date3) && isAfter(date1,date3)) return (numDays(date1,date2));


		// date3 < date1 < date4 < date2
		if (isAfter(date2 , date4) && isAfter(date4, date1) && isAfter(date1,date3)) return (numDays(date1,date4));

		// date1 < date3, date4 < date2
		if (isAfter(date2 , date4) && isAfter(date4, date1) && isAfter(date3,date1))
			return (numDays(date3,date4));

		// date4 is the same day as date1
		if (( sameDate(formatDate(date4) , formatDate(date1))))
		{
			return 1;
		}

		// date3 is the same day as date2
		if (( sameDate(formatDate(date3) , formatDate(date2))))
		{
			return 1;
		}

		// date1 = date3 <= date4 < date2
		if (sameDate(formatDate(date3) , formatDate(date1)) && isAfter(date2 , date4))
			return numDays(date1,date4);

		// date1 < date3 <= date4 = date2
		if (sameDate(formatDate(date4) , formatDate(date2)) && isAfter(date3, date1))
			return numDays(date3, date2);

		// Reached by cases such as identical ranges, where the first range is the overlap.
		return numDays(date1,date2);
	}

	public static int monthsDifference(String sDate1, String sDate2)
	throws Exception
	{
		String later;
		String earlier;
		// Argument order does not matter.
		if (!isAfter(sDate2,sDate1)) {
			earlier = sDate2;
			later = sDate1;
		}
		else {
			earlier = sDate1;
			later = sDate2;
		}

		// The result packs months*100 + days, with days counted inclusively by numDays; whole
		// years return years*1200. E.g. 15/01 to 20/03 of one year gives 2 months (to 15/03), then
		// 16/03 to 20/03 is 5 days, so 205.
		int years = 0;
		String checkDate = earlier;
		while (isAfter(later,checkDate)) {
			years++;
			checkDate = addYears(checkDate, 1);
		}
		if (sameDate(checkDate,later)) return years*1200;

		// nasty months loop
		checkDate = addDays(checkDate,-1);
		// An end one day before the anniversary also counts as whole years, e.g. 01/01 to 31/12 of
		// one year gives 1200.
		if (sameDate(checkDate,later)) return years*1200;
		checkDate = addDays(checkDate,1);
		// The year loop overshoots by one unless it lands on later, so this steps back one
		// anniversary and counts months from there the same way.
		checkDate = addYears(checkDate,-1);
		years--;
		int months = 0;
		while (isAfter(later,checkDate)) {
			months++;
			checkDate = addMonths(checkDate, 1);
		}
		if (sameDate(checkDate,later)) return (months+(years*12)) * 100;
		checkDate = addDays(checkDate,-1);
		if (sameDate(checkDate,later)) return (months+(years*12)) * 100;
		checkDate = addDays(checkDate,1);
		// Backs off the overshooting month and counts days from the day after that month boundary.
		months--;
		checkDate = addMonths(checkDate,-1);
		checkDate = addDays(checkDate,1);
		int days = numDays(checkDate,later);

		return (months+(years*12)) * 100 + days;

	}

	public static String addYears(String date, int num)
	{
		// String surgery on dd/MM/yyyy that keeps the day, so 29/02 stays 29/02 in the new year,
		// which lenient parsing later reads as 01/03 in a non-leap year.
		int year = Integer.parseInt(date.substring(6,10));
		year += num;
		date = date.substring(0,6)+year;
		return date;
	}

	public static String addMonths(String date, int num)
	{
		// Overflow carries into the year, e.g. 15/11 plus 3 gives month 14, stored as 02 of the
		// next year. The day is kept, so 31/01 plus 1 gives 31/02.
		int month = Integer.parseInt(date.substring(3,5));
		int year = Integer.parseInt(date.substring(6,10));
		month += num;
		while (month < 1) {
			month = month + 12;
			year--;
		}

		while (month > 12) {
			month = month - 12;
			year++;
		}

		if (month < 10) {
			date = date.substring(0,3)+"0"+month+"/"+year;
		}
		else {
			date = date.substring(0,3)+month+"/"+year;
		}
		return date;
	}

	/**
	 * Converts a sql statement that contains date functions with data in format dd/mm/yyyy
	 * for a specific DB engine
	 * @param sql
	 * @param dialect
	 * @return
	 */
	public static String convertDateString(String sql, String dialect)
	{
		int idx = 1;
		// Only the Hibernate MySQL or SQL Server dialect class names, matched ignoring case,
		// change the SQL; a null dialect throws.
		if (dialect.equalsIgnoreCase("org.hibernate.dialect.MySQLDialect")) {
			// parse through sql and replace all functions with mysql str_to_date function
			while (idx > 0) {
				// Only to_date directly after a comma is renamed; the 8 skipped characters are
				// exactly ,to_date. Each loop searches again from the start and ends because the
				// replacement lacks the pattern.
				idx = sql.indexOf(",to_date");
				if(idx < 0) break;
				sql = sql.substring(0,idx) + ",str_to_date" + sql.substring(idx+8);
			}
			idx = 1;
			while (idx > 0) {
				// Dates are replaced before times, so dd/MM/yyyy HH24:MI:SS ends up as %d/%m/%Y
				// %H:%i:%s.
				idx = sql.indexOf("dd/MM/yyyy");
				if(idx < 0) break;
				sql = sql.substring(0,idx) + "%d/%m/%Y" + sql.substring(idx+10);
			}
			idx = 1;
			while (idx > 0) {
				idx = sql.indexOf("HH24:MI:SS");
				if(idx < 0) break;
				sql = sql.substring(0,idx) + "%H:%i:%s" + sql.substring(idx+10);
			}
			return sql;
		}
		else if (dialect.equalsIgnoreCase("org.hibernate.dialect.SQLServerDialect")) {
			// parse through sql, remove the to_date functions and rewrite the dates as MM/dd/yyyy literals
			while (idx > 0) {
				// Drops each to_date( opening; the matching closing parenthesis goes with the
				// format argument in the loops below.
				idx = sql.indexOf("to_date(");
				if(idx < 0) break;
				sql = sql.substring(0,idx) + sql.substring(idx+8);
			}
			idx = 1;
			while (idx > 0) {
				idx = sql.indexOf(",'dd/MM/yyyy')");
				if(idx < 0) break;
				// Expects a quoted ten-character literal right before the format argument: the day
				// and month are swapped and the format argument is dropped, so
				// to_date('DD/MM/YYYY','dd/MM/yyyy') becomes 'MM/DD/YYYY'.
				String date = sql.substring(idx-11, idx-1);
				date = date.substring(3,6)+date.substring(0,3)+date.substring(6);
				sql = sql.substring(0,idx-11)+date+"'"+sql.substring(idx+14);
			}
			idx = 1;
			while (idx > 0) {
				idx = sql.indexOf("','dd/MM/yyyy HH24:MI:SS')");
				if(idx < 0) break;
				// Here idx is the literal's closing quote, so the 19 characters before it are
				// dd/MM/yyyy hh:mm:ss. The date is swapped as above and the hour turned into
				// 12-hour form with AM or PM appended without a space: 14:07:33 becomes
				// 02:07:33PM, 12 stays 12 with PM, and 00 stays 00 with AM.
				String date = sql.substring(idx-19, idx-9);
				date = date.substring(3,6)+date.substring(0,3)+date.substring(6);
				String time = sql.substring(idx-8, idx);
				int hrs = Integer.parseInt(time.substring(0,2));
				String ampm = "AM";
				if (hrs > 12) {
					hrs -= 12;
					ampm = "PM";
				}
				else if (hrs == 12) {
					ampm = "PM";
				}
				String prefix = "";
				if (hrs < 10) {
					prefix = "0";
				}
				time = prefix+hrs+time.substring(2)+ampm;
				sql = sql.substring(0,idx-19)+date+" "+time+"'"+sql.substring(idx+26);
			}
			
			return sql;
		}
		else return sql; // DB engine not supported.  return string unchanged.
	}
}
