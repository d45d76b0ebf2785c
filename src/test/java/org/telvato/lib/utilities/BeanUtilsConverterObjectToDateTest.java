/*
 * Checks that the Date converter, once registered with BeanUtils, turns form strings into Dates
 * using its pattern. It yields null for empty or unparseable text, for a null pattern and for a
 * non-Date target. Each case registers a fresh converter on the shared BeanUtilsBean instance,
 * which replaces the previous one.
 */
package org.telvato.lib.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.BeanUtilsBean;
import org.junit.Test;

public class BeanUtilsConverterObjectToDateTest
{
	public static class Form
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

	private static Date populate( String pattern, String text ) throws Exception
	{
		BeanUtilsConverterObjectToDate converter = new BeanUtilsConverterObjectToDate();
		converter.setFormatPattern( pattern );
		BeanUtilsBean.getInstance().getConvertUtils().register( converter, Date.class );
		Form form = new Form();
		// The field starts with a non-null Date, so a null result shows that the converter wrote
		// null rather than leaving the field untouched.
		form.setStart( new Date() );
		Map<String, String> values = new HashMap<String, String>();
		values.put( "start", text );
		BeanUtils.populate( form, values );
		return form.getStart();
	}

	@Test
	public void fillsBeanDateFromFormString() throws Exception
	{
		assertEquals( DateUtils.toDate( "15/03/2020" ), populate( "dd/MM/yyyy", "15/03/2020" ) );
		assertEquals( DateUtils.toDate( "2020-03-15", "yyyy-MM-dd" ), populate( "yyyy-MM-dd", "2020-03-15" ) );
	}

	@Test
	public void emptyOrUnparseableTextGivesNull() throws Exception
	{
		assertNull( populate( "dd/MM/yyyy", "" ) );
		assertNull( populate( "dd/MM/yyyy", "not a date" ) );
		assertNull( populate( null, "15/03/2020" ) );
		BeanUtilsConverterObjectToDate converter = new BeanUtilsConverterObjectToDate();
		converter.setFormatPattern( "dd/MM/yyyy" );
		// A String target gives null even when the text and the pattern are both valid.
		assertNull( converter.convert( String.class, "15/03/2020" ) );
	}
}
