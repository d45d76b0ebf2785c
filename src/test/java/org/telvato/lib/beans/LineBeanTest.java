/*
 * Checks that getDisplayContents appends CRLF to the contents and renders unset contents as the
 * text null.
 */
package org.telvato.lib.beans;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LineBeanTest
{
	@Test
	public void displayContentsEndsInCrLf()
	{
		LineBean line = new LineBean();
		assertEquals( "null\r\n", line.getDisplayContents() );
		line.setContents( "Dear customer," );
		assertEquals( "Dear customer,\r\n", line.getDisplayContents() );
	}
}
