package org.telvato.lib.utilities;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.beanutils.Converter;
import org.apache.log4j.Logger;

/**
 * <p>BeanUtilsConverterObjectToDate is used to set the Date object of a
 * POJO from the date string of a JSP page.</p>
 * <p>Register it with:
 * BeanUtilsBean.getInstance().getConvertUtils().register(new BeanUtilsConverterObjectToDate(), Date.class);</p>
 */
public class BeanUtilsConverterObjectToDate implements Converter {
    
    private static Logger logger = Logger.getLogger(BeanUtilsConverterObjectToDate.class); 
    /**
     * Must be set before convert is called. With a null pattern the formatter constructor throws,
     * and the catch below turns that into a null result.
     */
    private String formatPattern = null;
    
    /**
     * <p>Set the date format pattern.</p>
     **/
    public void setFormatPattern(final String formatPattern) {    
        this.formatPattern = formatPattern;    
    }
    
    /**
     * <p>Convert a non-empty String to a Date; returns null otherwise or when parsing fails.</p>
     **/
    public Object convert(Class type, Object value) {
        Date date = null;        
        if (value != null && value instanceof String && type == Date.class && !((String)value).equalsIgnoreCase("")) {
    	    try {
                // Built on every call because SimpleDateFormat is not thread-safe.
                SimpleDateFormat formatter = new SimpleDateFormat(formatPattern);    
                date = formatter.parse(value.toString());
            } catch (Exception e) {
                // Parse failures are only logged, and the caller receives null.
                logger.info("DateBeanUtilsConverter: " + e);
            }
        }
        return date;
    }   
}
