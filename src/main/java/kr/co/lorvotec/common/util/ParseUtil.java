/*
 * Converts loosely typed values (strings, boxed numbers, XML DOM nodes, input streams) into ints,
 * floats, longs, doubles, bytes and strings, and converts text to and from lowercase hex of its
 * UTF-8 bytes. Most parsers swallow failures and fall back to 0 or "", so a caller cannot tell a
 * bad value from a real zero. Several methods chain: getVersionInt feeds getInt(String),
 * getString(Object, String) wraps getString(Object), and safeNodeInt wraps safeNode.
 */
package kr.co.lorvotec.common.util;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

public class ParseUtil
{
	/**
	 * Holds the ASCII codes of the digits 0 to 9, indexed by digit value, so
	 * parseByteWrappedSingleQuot("7") returns the code of the character '7'.
	 */
	private static final byte[] BYTES = { (byte)'0', (byte)'1', (byte)'2', (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7', (byte)'8', (byte)'9' };
	
	/**
	 * Thousands commas are stripped from strings before parsing, so "1,234.5" gives 1234.5. Null,
	 * blank strings and anything whose text fails to parse give 0. Other objects are parsed from
	 * their toString() text.
	 */
	public static float getFloat(Object obj)
	{
		float f = 0f;
		
		if (obj == null)
		{
			f = 0f;
		}
		else
		{
			try
			{
			    if (String.class.isInstance(obj))
			    {
			        String tmp = (String)obj;
			        
			        if (tmp.trim().length() == 0)
			        {
			            f = 0f;
			        }
			        else
			        {
			            tmp = tmp.replaceAll(",", "");
			            f = Float.parseFloat(tmp);
			        }
			    }
			    else
			    {
			        f = Float.parseFloat(obj.toString());
			    }
			}
			catch (Exception e)
			{
			    f = 0f;
			}
		}
		
		return f;
	}
	
	/**
	 * Strings lose their commas and must be whole numbers, so "1,234" gives 1234 but "3.5" fails
	 * and gives 0. A Float is truncated toward zero (3.9f gives 3). Any other type that is not an
	 * Integer fails the cast and gives 0.
	 */
	public static int getInt(Object obj)
	{
		int i = 0;
		
		if (obj == null)
		{
			i = 0;
		}
		else
		{
		    try
			{
			    if (String.class.isInstance(obj))
			    {
			        String tmp = (String)obj;
			        
			        if (tmp.trim().length() == 0)
			        {
			            i = 0;
			        }
			        else
			        {
			            tmp = tmp.replaceAll(",", "");
			            i = Integer.parseInt(tmp);
			        }
			    }
			    else
			    {
			        if (Float.class.isInstance(obj))
			        {
			            i = (int)((Float)obj).floatValue();
			        }
			        else i = ((Integer)obj).intValue();
			    }
			}
			catch (Exception e)
			{
			    i = 0;
			}
		}
		
		return i;
	}
	
	/**
	 * Unlike the Object overload, this one does not strip commas, so "1,234" fails and gives 0.
	 * Blank text also ends in the catch and gives 0.
	 */
	public static float getFloat(String str)
	{
		float f = 0.0f;
		
		if (str == null || str.length() == 0)
		{
			f = 0.0f;
		}
		else
		{
			try
			{
			    f = Float.parseFloat(str);
			}
			catch (Exception e)
			{
			    f = 0.0f;
			}
		}
		
		return f;
	}
	
	public static int getInt(String str)
	{
		int i = 0;
		
		if (str == null || str.length() == 0)
		{
			i = 0;
		}
		else
		{
		    try
			{
			    // A dot switches to float parsing, so "3.9" truncates to 3. Otherwise integer
			    // parsing is used, where values beyond the int range fail and give 0.
			    if (str.indexOf(".") == -1) i = Integer.parseInt(str);
			    else i = (int)Float.parseFloat(str);
			}
			catch (Exception e)
			{
			    i = 0;
			}
		}
		
		return i;
	}
	
	/**
	 * Description	: Convert Version 1.0 ==> 10
	 * Argument		: String
	 * Return value	: Integer
	 */
	public static int getVersionInt(String str)
	{
		int i = 0;
		
		if (str == null || str.length() == 0)
		{
			i = 0;
		}
		else
		{
			// Dots are removed, not treated as separators, so "1.0" becomes 10 and "1.2.3" becomes
			// 123. Both "1.10" and "11.0" give 110.
			i = ParseUtil.getInt(str.replace(".", "")); 
		}
		
		return i;
	}
	
	/**
	 * Strings that StringUtil.isNull flags become "". Float and Integer are printed from their
	 * primitive value, and other objects from their toString.
	 */
	public static String getString(Object obj)
	{
		String s = "";
		
		if (obj == null)
		{
			s = "";
		}
		else
		{
		    if (String.class.isInstance(obj))
		    {
		        s = (String)obj;
		        
		        if (StringUtil.isNull(s))
		        {
		            s = "";
		        }
		    }
		    else
		    {
		        if (Float.class.isInstance(obj))
		        {
		            s = (((Float)obj).floatValue()) + "";
		        }
		        else if (Integer.class.isInstance(obj))
		        {
		            s = (((Integer)obj).intValue()) + "";
		        }
		        else
		        {
		            s = obj + "";
		        }
		    }
		}
		
		return s;
	}
	
	public static String getString(Object obj, String 기본값)
	{
		String tmp = ParseUtil.getString(obj);
		
		// The default is returned whenever the converted text is empty, which covers null input
		// and any string that StringUtil.isNull flags.
		if (!"".equals(tmp))
		{
		    return tmp;
		}
		else
		{
		    return 기본값;
		}
	}
	
	/**
	 * Null or malformed input, including text with commas, leaves the 0 default. getDouble and
	 * getLong below behave the same way.
	 */
	public static int getInterger(String string)
	{
		int v = 0;
		
		try
		{
		    v = Integer.parseInt(string);
		}
		catch (Exception e) {}
		
		return v;
	}
	
	public static double getDouble(String string)
	{
		double v = 0.0;
		
		try
		{
		    v = Double.parseDouble(string);
		}
		catch (Exception e) {}
		
		return v;
	}
	
	public static long getLong(String string)
	{
		long v = 0;
		
		try
		{
		    v = Long.parseLong(string);
		}
		catch (Exception e) {}

		return v;
	}
	
	/**
	 * Returns the value of the node's first child, typically its text, passed through
	 * StringUtil.safeString. A node with no children gives "", and a null node throws
	 * NullPointerException.
	 */
	public static String safeNode(org.w3c.dom.Node node)
	{
		org.w3c.dom.Node tmpNode = null;
		String tmpNodeVal = null;
		String tmp = null;

		tmpNode = node.getFirstChild();

		if (tmpNode == null)
		{
		    tmp = "";
		}
		else
		{
		    tmpNodeVal = tmpNode.getNodeValue();
		    tmp = StringUtil.safeString(tmpNodeVal);
		}

		return tmp;
	}
	
	public static int safeNodeInt(org.w3c.dom.Node node)
	{
		int i = 0;
		String tmpStr = null;

		tmpStr = ParseUtil.safeNode(node);
		
		try
		{
		    // Surrounding whitespace is trimmed before parsing, and any failure leaves 0.
		    i = Integer.parseInt(tmpStr.trim());
		}
		catch (Exception e) {}

		return i;
	}

    public static byte safeParseByte(String string)
    {
		// Empty input gives 0 without parsing. Malformed text or values outside -128..127 throw
		// NumberFormatException.
		return (byte)(! StringUtil.isEmpty(string) ? Byte.parseByte(string) : 0);
    }

    public static byte parseByteWrappedSingleQuot(String string)
    {
		// Only the inputs "0" to "9" index within BYTES; any other value throws
		// ArrayIndexOutOfBoundsException.
		return BYTES[ParseUtil.safeParseByte(string)];
    }
    
    public static String convertStreamToString(InputStream is)
	{
		String s = null;

		if (is != null)
		{
			Writer writer = new StringWriter();
			char[] buffer = new char[1024];

			try
			{
				// Decodes as UTF-8 in 1024-char chunks. On any read error the method returns ""
				// and discards what was read. The finally closes the stream on both paths.
				Reader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));

				int n;
				while ((n = reader.read(buffer)) != -1)
				{
					writer.write(buffer, 0, n);
				}
				writer.flush();
			}
			catch (Exception e)
			{
				s = "";
				return s;
			}
			finally
			{
				try
				{
					is.close();
				}
				catch (Exception e)
				{
				}
			}

			s = writer.toString();
		}
		else
		{
			s = "";
		}

		return s;
	}
    
    /**
	 * 기능 : 문자열->16진법 (to Hex)
	 * 동작 방법 <br>
	 *        string to UTF-8 bytes<br>
	 *        byte to two Hex digits<br>
	 *        
	 * @return java.lang.String
	 * @param str java.lang.String
	 */
	public static String convertStringToHex(String str)
	{
		// A null argument throws NullPointerException here.
		byte[] bytes = str.getBytes(StandardCharsets.UTF_8);

		StringBuffer hex = new StringBuffer();

		for (int i = 0; i < bytes.length; i++)
		{
			// Two digits a byte, so "A\n" gives "410a" and every pair splits back into one byte.
			hex.append(String.format("%02x", bytes[i] & 0xff));
		}
		return hex.toString();
	}
	
	/**
	 * 기능 : 16진법 -> 문자열 (UTF-8)
	 * 동작 방법 <br>
	 *        hexNumber to byte<br>
	 *        UTF-8 bytes to string<br>
	 *        
	 * @return java.lang.String
	 * @param hex java.lang.String
	 */
	public String convertHexToString(String hex)
	{
		// Bytes are collected first and decoded once at the end, so a multi-byte UTF-8 character
		// spread over several pairs is rebuilt correctly.
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		//49204c6f7665204a617661 split into two characters 49, 20, 4c...
		for( int i=0; i<hex.length()-1; i+=2 )
		{
			//grab the hex in pairs
			String output = hex.substring(i, (i + 2));
			//convert hex to decimal
			int decimal = Integer.parseInt(output, 16);
			//collect the byte, the text is decoded from them at the end
			bytes.write(decimal);
		}

		// Because the loop stops at length-1, an odd trailing character is ignored, and a non-hex
		// pair throws NumberFormatException.
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
