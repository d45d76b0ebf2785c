package org.telvato.lib.beans;

/**
 * LineBean represents a single line in a message.
 */
public class LineBean
{
	private int    number;
	private int    length;
	private String contents;
    /**
     * Set separately from contents. Nothing here derives it, length or number from contents, so
     * callers keep them in step.
     */
    private String htmlEncodedContents;

	public String getContents()
	{
		return contents;
	}

	public int getLength()
	{
		return length;
	}

	public int getNumber()
	{
		return number;
	}

	public void setContents( String value )
	{
		contents = value;
	}

	public void setLength( int value )
	{
		length = value;
	}

	public void setNumber( int value )
	{
		number = value;
	}

	/**
	 * @return Returns the htmlEncodedContents.
	 */
	public String getHtmlEncodedContents() {
		return htmlEncodedContents;
	}
	/**
	 * @param htmlEncodedContents The htmlEncodedContents to set.
	 */
	public void setHtmlEncodedContents(String htmlEncodedContents) {
		this.htmlEncodedContents = htmlEncodedContents;
	}
	/**
	 * Returns this line's contents followed by a CR/LF line break.
	 * @return The readable string for this line's contents.
	 */
	public String getDisplayContents()
	{
	    // A null contents renders as "null" followed by CR/LF, because string concatenation prints
	    // null that way.
	    return "" + contents + "\r\n";
	}
}
