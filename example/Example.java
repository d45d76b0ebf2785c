/*
 * Checks two dd/MM/yyyy arguments, prints their inclusive day count and month difference, then
 * fills a bean's Date from the first argument through a BeanUtils converter registered for Date,
 * and prints one message line. Validation runs first because the counting and parsing calls expect
 * well-formed text.
 */
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.telvato.lib.beans.LineBean;
import org.telvato.lib.utilities.BeanUtilsConverterObjectToDate;
import org.telvato.lib.utilities.DateUtils;

/**
 * A caller of the library: counts the days and months between two dd/MM/yyyy dates, fills a
 * bean's Date from the first one and prints a message line.
 */
public class Example
{
	/** A form bean with one Date property. */
	public static class Booking
	{
		private Date start;

		public Date getStart()
		{
			return start;
		}

		public void setStart( Date value )
		{
			start = value;
		}
	}

	public static void main( String[] args ) throws Exception
	{
		BasicConfigurator.configure();
		Logger.getRootLogger().setLevel( Level.INFO );

		if( args.length != 2 )
		{
			System.out.println( "usage: Example dd/MM/yyyy dd/MM/yyyy" );
			System.exit( 1 );
		}
		for( int i = 0; i < args.length; i++ )
		{
			if( !DateUtils.isValidDateString( args[i] ) )
			{
				System.out.println( "Not a valid dd/MM/yyyy date: " + args[i] );
				System.exit( 1 );
			}
		}
		System.out.println( "numDays: " + DateUtils.numDays( args[0], args[1] ) );
		System.out.println( "monthsDifference: " + DateUtils.monthsDifference( args[0], args[1] ) );

		BeanUtilsConverterObjectToDate converter = new BeanUtilsConverterObjectToDate();
		converter.setFormatPattern( DateUtils.SYSTEM_DEFAULT_DATE_FORMAT );
		// The converter is registered on the shared BeanUtilsBean instance, so the registration
		// must come before populate and also applies to other callers of that instance.
		BeanUtilsBean.getInstance().getConvertUtils().register( converter, Date.class );
		Booking booking = new Booking();
		Map<String, String> form = new HashMap<String, String>();
		form.put( "start", args[0] );
		// The key start selects setStart, and the registered converter turns the text into a Date.
		BeanUtils.populate( booking, form );
		System.out.println( "Booking start: " + booking.getStart() );

		LineBean line = new LineBean();
		line.setNumber( 1 );
		line.setContents( "From " + args[0] + " to " + args[1] );
		// Length is read from the finished contents, so this call must follow setContents.
		line.setLength( line.getContents().length() );
		// print rather than println, since the display form already ends in CRLF.
		System.out.print( line.getDisplayContents() );
	}
}
