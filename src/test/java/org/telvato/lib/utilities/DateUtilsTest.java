/*
 * Pins the behaviour of the static DateUtils helpers: parsing and validating dd/MM/yyyy text,
 * formatting with null fallbacks, calendar arithmetic, inclusive day counts, comparisons, range
 * overlap, month differences and rewriting SQL to_date calls. Tests that change the JVM-wide
 * default locale or the static Now field restore both in finally.
 */
package org.telvato.lib.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Timestamp;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;

public class DateUtilsTest
{
	private static Date d( String date ) throws Exception
	{
		return DateUtils.toDate( date, "dd/MM/yyyy HH:mm" );
	}

	@Test
	public void parsing() throws Exception
	{
		assertEquals( "15/03/2020", DateUtils.formatDate( DateUtils.toDate( "15/03/2020" ) ) );
		assertEquals( "15/03/2020", DateUtils.formatDate( DateUtils.toDate( "20200315", "yyyyMMdd" ) ) );
		// Lenient: out-of-range fields roll over.
		assertEquals( "01/02/2020", DateUtils.formatDate( DateUtils.toDate( "32/01/2020" ) ) );
		assertEquals( "15/03/2020", DateUtils.formatDate( DateUtils.getDateFromTempNi( "TN150320A" ) ) );
		// A two-digit year gains the 20 prefix, so 07 becomes 2007, while a four-digit year is
		// returned as given.
		assertEquals( "05/06/2007", DateUtils.addCentury( "05/06/07" ) );
		assertEquals( "05/06/2007", DateUtils.addCentury( "05/06/2007" ) );
	}

	@Test
	public void badTextThrows()
	{
		try
		{
			DateUtils.toDate( "March" );
			// fail throws AssertionError, which is not an Exception, so it escapes the empty catch
			// and the test fails when no exception is thrown.
			fail();
		}
		catch( Exception e )
		{
		}
		try
		{
			DateUtils.toDate( "March", "dd/MM/yyyy" );
			fail();
		}
		catch( Exception e )
		{
		}
	}

	@Test
	public void validation()
	{
		assertTrue( DateUtils.isValidDateString( "29/02/2020" ) );
		assertTrue( DateUtils.isValidDateString( "31/12/1901" ) );
		// Each entry breaks one rule: null, a day or month that is not two digits, dash
		// separators, 29 February in a non-leap year, a day past the month's end, a zero or
		// out-of-range day or month, the year 1900, or non-digits.
		String[] bad = { null, "1/2/2020", "001/2/2020", "01-02-2020", "29/02/2019", "31/04/2020",
			"32/01/2020", "00/01/2020", "01/13/2020", "01/00/2020", "01/01/1900", "ab/03/2020" };
		for( int i = 0; i < bad.length; i++ )
		{
			assertFalse( bad[i], DateUtils.isValidDateString( bad[i] ) );
		}
		// Century years are leap years only when divisible by 400, so 2000 is one and 1900 is not.
		assertTrue( DateUtils.isLeapYear( 2000 ) );
		assertFalse( DateUtils.isLeapYear( 1900 ) );
		assertTrue( DateUtils.isLeapYear( 2024 ) );
		assertFalse( DateUtils.isLeapYear( 2023 ) );
	}

	@Test
	public void formatting() throws Exception
	{
		Date date = d( "15/03/2020 09:30" );
		java.sql.Date sqlDate = new java.sql.Date( date.getTime() );
		Timestamp ts = new Timestamp( d( "15/03/2020 14:05" ).getTime() + 9000 );
		assertEquals( "15/03/2020", DateUtils.formatDate( date ) );
		// The null fallbacks differ: the plain forms give 01/01/1900, the patterned forms return
		// the pattern, formatSQLDate gives an empty string and formatTimestamp gives its own
		// pattern.
		assertEquals( "01/01/1900", DateUtils.formatDate( (Date) null ) );
		assertEquals( "15/03/2020", DateUtils.formatDate( sqlDate ) );
		assertEquals( "01/01/1900", DateUtils.formatDate( (java.sql.Date) null ) );
		assertEquals( "2020-03-15", DateUtils.formatDate( date, "yyyy-MM-dd" ) );
		assertEquals( "yyyy-MM-dd", DateUtils.formatDate( (Date) null, "yyyy-MM-dd" ) );
		assertEquals( "03/2020", DateUtils.formatDate( sqlDate, "MM/yyyy" ) );
		assertEquals( "MM/yyyy", DateUtils.formatDate( (java.sql.Date) null, "MM/yyyy" ) );
		assertEquals( "15/03/2020 14:05:09", DateUtils.formatSQLDate( ts ) );
		assertEquals( "", DateUtils.formatSQLDate( null ) );
		assertEquals( "15/03/2020 14:05:09", DateUtils.formatTimestamp( ts ) );
		assertEquals( "dd/MM/yyyy HH:mm:ss", DateUtils.formatTimestamp( null ) );
		// Pads to two digits without truncating, so 123 stays whole.
		assertEquals( "05", DateUtils.formatMinutes( 5 ) );
		assertEquals( "123", DateUtils.formatMinutes( 123 ) );
		assertEquals( "09", DateUtils.getHour( date ) );
		assertEquals( "0930", DateUtils.getTime( date ) );

		Date saved = DateUtils.Now;
		Locale locale = Locale.getDefault();
		try
		{
			DateUtils.Now = date;
			// The expected text comes from new Date(), so this assertion holds only while
			// formattedTodaysDate reports the real clock rather than Now.
			assertEquals( DateUtils.formatDate( new Date() ), DateUtils.formattedTodaysDate() );
			// getDOW follows the default locale, so English is forced to get Su for Sunday 15
			// March 2020.
			Locale.setDefault( Locale.ENGLISH );
			assertEquals( "Su", DateUtils.getDOW( date ) );
		}
		finally
		{
			DateUtils.Now = saved;
			Locale.setDefault( locale );
		}
	}

	@Test
	public void arithmetic() throws Exception
	{
		assertEquals( "01/04/2020", DateUtils.formatDate( DateUtils.addDate( d( "15/03/2020 00:00" ), 17 ) ) );
		assertEquals( d( "15/03/2020 00:01" ), DateUtils.addSeconds( d( "15/03/2020 00:00" ), 60 ) );
		assertEquals( "29/02/2020", DateUtils.addDays( "28/02/2020", 1 ) );
		assertEquals( "15/03/2023", DateUtils.addYears( "15/03/2020", 3 ) );
		// Month arithmetic carries into the year: November plus 3 gives February 2021, and 15
		// months back from March 2020 gives December 2018.
		assertEquals( "15/02/2021", DateUtils.addMonths( "15/11/2020", 3 ) );
		assertEquals( "15/11/2019", DateUtils.addMonths( "15/03/2020", -4 ) );
		assertEquals( "15/12/2018", DateUtils.addMonths( "15/03/2020", -15 ) );
	}

	@Test
	public void counting() throws Exception
	{
		// Counts are inclusive, so a single date gives 1 and 1 to 3 March gives 3; swapping the
		// dates negates the count.
		assertEquals( 1, DateUtils.numDays( "01/03/2020", "01/03/2020" ) );
		assertEquals( 3, DateUtils.numDays( "01/03/2020", "03/03/2020" ) );
		assertEquals( -3, DateUtils.numDays( "03/03/2020", "01/03/2020" ) );
		// The Date form counts the calendar days touched, so two hours across midnight give 2.
		assertEquals( 2, DateUtils.numDays( d( "01/03/2020 23:00" ), d( "02/03/2020 01:00" ) ) );
		// A time already past gives 1, not zero or a negative count.
		assertEquals( 1, DateUtils.secondsUntil( new Date( System.currentTimeMillis() - 5000 ) ) );
		long seconds = DateUtils.secondsUntil( new Date( System.currentTimeMillis() + 10000 ) );
		assertTrue( "" + seconds, seconds >= 9 && seconds <= 12 );
	}

	@Test
	public void comparing() throws Exception
	{
		Date first = d( "01/03/2020 10:00" );
		Date second = d( "01/03/2020 10:30" );
		Date later = d( "05/03/2020 08:00" );
		assertTrue( DateUtils.isAfter( "02/03/2020", "01/03/2020" ) );
		assertTrue( DateUtils.isAfter( second, first ) );
		assertFalse( DateUtils.isAfter( first, second ) );
		assertTrue( DateUtils.isAfter( new Timestamp( second.getTime() ), new Timestamp( first.getTime() ) ) );
		assertFalse( DateUtils.isAfter( new Timestamp( first.getTime() ), new Timestamp( second.getTime() ) ) );
		// A null second timestamp counts as earlier.
		assertTrue( DateUtils.isAfter( new Timestamp( first.getTime() ), null ) );
		assertTrue( DateUtils.isSame( first, new Date( first.getTime() ) ) );
		assertFalse( DateUtils.isSame( first, second ) );
		// Both ends of the range are inclusive.
		assertTrue( DateUtils.isWithin( second, first, later ) );
		assertTrue( DateUtils.isWithin( first, first, later ) );
		assertTrue( DateUtils.isWithin( later, first, later ) );
		assertFalse( DateUtils.isWithin( first, second, later ) );
		assertTrue( DateUtils.isPast( new Date( System.currentTimeMillis() - 1000 ) ) );
		assertFalse( DateUtils.isPast( new Date( System.currentTimeMillis() + 60000 ) ) );
		// Only the day of the month is compared: 1 March 2020 matches 1 April 2021 but not 5
		// March.
		assertTrue( DateUtils.sameDay( first, d( "01/04/2021 00:00" ) ) );
		assertFalse( DateUtils.sameDay( first, later ) );
		// The separator is ignored; the day, month and year decide the result.
		assertTrue( DateUtils.sameDate( "01/03/2020", "01-03-2020" ) );
		assertFalse( DateUtils.sameDate( "01/03/2020", "01/03/2021" ) );
		assertTrue( DateUtils.isPassed( second, later ) );
		assertFalse( DateUtils.isPassed( first, d( "09/09/2009 10:00" ) ) );
	}

	@Test
	public void truncateTimestampZeroesSeconds() throws Exception
	{
		Timestamp ts = Timestamp.valueOf( "2020-03-15 12:34:56.5" );
		// Only the seconds become zero; the half-second fraction is kept.
		assertEquals( Timestamp.valueOf( "2020-03-15 12:34:00.5" ), DateUtils.truncateTimestamp( ts ) );
	}

	@Test
	public void firstPaymentDate() throws Exception
	{
		Date run = DateUtils.toDate( "01/03/2020" );
		// A start after the run date gives 29/03/2020, nine days on from 20 March; a start on or
		// before the run date gives the run date.
		assertEquals( DateUtils.toDate( "29/03/2020" ), DateUtils.firstPaymentDate( DateUtils.toDate( "20/03/2020" ), run ) );
		assertEquals( run, DateUtils.firstPaymentDate( run, run ) );
		assertEquals( run, DateUtils.firstPaymentDate( DateUtils.toDate( "20/02/2020" ), run ) );
	}

	@Test
	public void overlap() throws Exception
	{
		Date d1 = DateUtils.toDate( "01/03/2020" );
		Date d5 = DateUtils.toDate( "05/03/2020" );
		Date d10 = DateUtils.toDate( "10/03/2020" );
		Date d20 = DateUtils.toDate( "20/03/2020" );
		// Overlap is counted in inclusive days: 1–10 and 5–20 share the 5th to the 10th, which is
		// six days, in any argument order or nesting. Ranges that touch on the 5th share one day.
		assertEquals( 6, DateUtils.overlap( d1, d10, d5, d20 ) );
		assertEquals( 6, DateUtils.overlap( d5, d20, d1, d10 ) );
		assertEquals( 6, DateUtils.overlap( d5, d10, d1, d20 ) );
		assertEquals( 6, DateUtils.overlap( d1, d20, d5, d10 ) );
		assertEquals( 10, DateUtils.overlap( d1, d10, d1, d20 ) );
		assertEquals( 16, DateUtils.overlap( d1, d20, d5, d20 ) );
		assertEquals( 1, DateUtils.overlap( d1, d5, d5, d10 ) );
		assertEquals( 1, DateUtils.overlap( d5, d10, d1, d5 ) );
		assertEquals( 0, DateUtils.overlap( d1, d5, d10, d20 ) );
		assertEquals( 0, DateUtils.overlap( d10, d20, d1, d5 ) );
		// A range whose start follows its end overlaps nothing.
		assertEquals( 0, DateUtils.overlap( d10, d1, d1, d20 ) );
		assertEquals( 0, DateUtils.overlap( d1, d20, d10, d5 ) );
	}

	@Test
	public void monthsDifference() throws Exception
	{
		// Results are months times 100, whatever the order of the dates. A year that ends the day
		// before its anniversary still gives 1200, and 15 January to 20 March gives 205, which is
		// two months and five days.
		assertEquals( 1200, DateUtils.monthsDifference( "01/01/2020", "31/12/2020" ) );
		assertEquals( 1200, DateUtils.monthsDifference( "31/12/2020", "01/01/2020" ) );
		assertEquals( 200, DateUtils.monthsDifference( "15/01/2020", "14/03/2020" ) );
		assertEquals( 205, DateUtils.monthsDifference( "15/01/2020", "20/03/2020" ) );
		assertEquals( 205, DateUtils.monthsDifference( "20/03/2020", "15/01/2020" ) );
		assertEquals( 0, DateUtils.monthsDifference( "01/01/2020", "01/01/2020" ) );
		assertEquals( 1200, DateUtils.monthsDifference( "15/01/2020", "15/01/2021" ) );
		assertEquals( 200, DateUtils.monthsDifference( "15/01/2020", "15/03/2020" ) );
	}

	@Test
	public void convertDateString()
	{
		String sql = "insert into t values (1,to_date('15/03/2020','dd/MM/yyyy'),"
			+ "to_date('15/03/2020 14:05:09','dd/MM/yyyy HH24:MI:SS'))";
		// The str_to_date dialect keeps the literal and maps the pattern tokens: dd/MM/yyyy
		// becomes %d/%m/%Y and HH24:MI:SS becomes %H:%i:%s.
		assertEquals( "insert into t values (1,str_to_date('15/03/2020','%d/%m/%Y'),"
			+ "str_to_date('15/03/2020 14:05:09','%d/%m/%Y %H:%i:%s'))",
			DateUtils.convertDateString( sql, "org.hibernate.dialect.MySQLDialect" ) );
		assertEquals( "a > to_date('01/02/2020','%d/%m/%Y')",
			DateUtils.convertDateString( "a > to_date('01/02/2020','dd/MM/yyyy')", "org.hibernate.dialect.MYSQLDIALECT" ) );
		// This dialect drops the to_date call and writes the literal month first on a 12-hour
		// clock, so 14:05:09 becomes 02:05:09PM.
		assertEquals( "insert into t values (1,'03/15/2020','03/15/2020 02:05:09PM')",
			DateUtils.convertDateString( sql, "org.hibernate.dialect.SQLServerDialect" ) );
		// Noon stays 12 with PM, and every to_date in the text is rewritten.
		assertEquals( "x < '03/15/2020 12:30:00PM' and y > '03/15/2020 09:00:00AM'",
			DateUtils.convertDateString( "x < to_date('15/03/2020 12:30:00','dd/MM/yyyy HH24:MI:SS')"
				+ " and y > to_date('15/03/2020 09:00:00','dd/MM/yyyy HH24:MI:SS')", "org.hibernate.dialect.SQLServerDialect" ) );
		// Other dialects get the SQL back unchanged.
		assertEquals( sql, DateUtils.convertDateString( sql, "org.hibernate.dialect.OracleDialect" ) );
	}
}
