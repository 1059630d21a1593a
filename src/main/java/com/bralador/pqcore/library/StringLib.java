/*
 * Static helpers that turn values into display strings and back: numbers gain or lose thousands
 * separators and trailing zeros, strings are split, joined, padded, trimmed or filtered, and paths
 * lose markers, extensions or trailing slashes. The largest part rewrites compact digit strings
 * such as yyyyMMdd, HHmmss and 14-digit yyyyMMddHHmmss stamps into forms given by a pattern.
 * translateTimeFormat and removeDateFormat read unit words through
 * ContextApplication.getInstance().getResources(), so they need the application instance.
 * getCurrentTime builds the 14-digit stamp that translateTimeFormat falls back to and
 * translateDateType takes hour and minute from, and toString(Calendar) writes the yyyyMMdd form
 * that toCalendar reads. The only shared state is the pair of static fields behind
 * containsOnlyEng.
 */
package com.bralador.pqcore.library;

import android.content.res.Resources;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.regex.Pattern;

/**
 * 문자열 관련 유틸 함수들
 */
public class StringLib {
	
	/**
	 * Punctuation that containsOnlyEng accepts besides ASCII letters and digits; a space is not in
	 * the set.
	 */
	static String	specialCharacters = "-[]()&@!#$%^&*{},./\"\\`~?<>:;+=_";
	/**
	 * Pattern.quote wraps the punctuation in \Q...\E so ], - and the backslash stay literal inside
	 * the character class. With the trailing * and matches(), a string passes when every character
	 * is in the set, and the empty string passes too.
	 */
	static Pattern	allowedCharactersPattern = Pattern.compile("[A-Za-z0-9" + Pattern.quote(specialCharacters) + "]*");

	/**
	 * A Double goes through Double.toString, so the BigDecimal gets the short decimal form (0.1
	 * stays "0.1"), and toPlainString avoids exponents, so 1.0E10 becomes "10000000000".
	 * replaceZeroPeriod then drops zeros after a point: BigDecimal 2.50 gives "2.5" and 3.0 gives
	 * "3", while integers without a point keep their zeros. Other types use toString; null gives
	 * "".
	 */
	public static String convertDoubleBigDecimal(Object object) {
		
		if (null != object)
		{
			String str = "";
			
			if(BigDecimal.class.isInstance(object))
			{
				str = ((BigDecimal)object).toPlainString();
			}
			else if(Double.class.isInstance(object))
			{
				BigDecimal dec = new BigDecimal(Double.toString((Double)object));
				str = dec.toPlainString();
			}
			else
				str = object.toString();
			
			return replaceZeroPeriod(str);
		}
		else
		{
			return "";
		}
	}
	
	/**
	 * URLEncoder applies form encoding, so a space becomes "+" rather than "%20". Null or empty
	 * input gives "". Every Java platform must support UTF-8, so the catch branch is not expected
	 * to run; if it did, "" is returned.
	 */
	public static String encodeURI(String str) {
		
		if (!isEmpty(str))
		{
			try 
			{
				return URLEncoder.encode(str, "UTF-8"); 
			}
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
		}
		
		return "";
	}
	
	/**
	 * Returns the last '/'-separated segment only when it has no dot: "a/b/Query" gives "Query",
	 * "a/b/file.q" gives "", and a path without '/' gives "". A null path throws
	 * NullPointerException.
	 */
	public static String getCreateCondition(String QSPath)
	{
		int lastPos = QSPath.lastIndexOf("/");
		
		if (-1 != lastPos)
		{
			String temp = QSPath.substring( lastPos + 1);
			
			if (!temp.contains("."))
				return temp;
		}
		
		return "";
	}
	
	/**
	 * Four-digit year, then two digits each for month, day, 24-hour hour, minute and second, in
	 * local time. Calendar.MONTH counts from 0, hence the +1. Hour and minute sit at offsets 8 and
	 * 10, where translateDateType reads them.
	 */
	public static String getCurrentTime() {
		Date currentDate=new Date();
		Calendar cal=Calendar.getInstance();
		cal.setTime(currentDate);
		String time = MessageFormat.format("{0, number,0000}",cal.get(Calendar.YEAR)) + 
				MessageFormat.format("{0, number,00}",(cal.get(Calendar.MONTH)+1)) + 
				MessageFormat.format("{0, number,00}",cal.get(Calendar.DAY_OF_MONTH)) + 
				MessageFormat.format("{0, number,00}",cal.get(Calendar.HOUR_OF_DAY)) + 
				MessageFormat.format("{0, number,00}",cal.get(Calendar.MINUTE)) + 
				MessageFormat.format("{0, number,00}",cal.get(Calendar.SECOND)); 
		return time;
	}
	
	/**
	 * Takes a 0-based index. Each name is padded to nine characters, the length of "September", so
	 * results line up in fixed-width text; an index outside 0-11 gives nine spaces.
	 */
	public static String getEnglishMonth(int index) {
		String month[] = new String[] { "January  ", "February ", "March    ",
				"April    ", "May      ", "June     ", "July     ", "August   ",
				"September", "October  ", "November ", "December " };
		if (index < 0 || index > 11) {
			return "         ";
		} else {
			return month[index];
		}
	}

	/**
	 * When the last '/' segment has no dot, the path up to that slash is returned ("a/b/Query"
	 * gives "a/b"); a last segment with a dot, or no '/' at all, leaves the path unchanged.
	 */
	public static String getModelName(String path) {
		int pos = path.lastIndexOf("/");
		if (-1 == pos)
			return path;
		String temp = path.substring(pos + 1);
		if (!temp.contains("."))
			return path.substring(0, pos);
		return path;
	}

	/**
	 * Same 14-digit layout as getCurrentTime, taken from the given Calendar instead of the clock.
	 */
	public static String getStringTime(Calendar cal) {
		String time = MessageFormat.format("{0, number,0000}",
				cal.get(Calendar.YEAR))
				+ MessageFormat.format("{0, number,00}",
						(cal.get(Calendar.MONTH) + 1))
				+ MessageFormat.format("{0, number,00}",
						cal.get(Calendar.DAY_OF_MONTH))
				+ MessageFormat.format("{0, number,00}",
						cal.get(Calendar.HOUR_OF_DAY))
				+ MessageFormat.format("{0, number,00}",
						cal.get(Calendar.MINUTE))
				+ MessageFormat.format("{0, number,00}",
						cal.get(Calendar.SECOND));
		return time;
	}

	/**
	 * Removes one pair of surrounding double quotes, so a quoted abc becomes abc; text that does
	 * not both start and end with a quote comes back unchanged.
	 */
	public static String getPrefix(String pString)
	{
		String strSerial ="";
		
		if(pString.indexOf('"') == 0)
		{
			int nLeng = pString.length();
			if(pString.lastIndexOf('"') == nLeng -1)
			{
				strSerial = pString.substring(1, nLeng - 1);
			}
			else
				strSerial = pString;
		}
		else
			strSerial = pString;
			
		return strSerial;
	}
	/**
	 * Converts the character right after the first pChar with TypeX.toInt; for 'B' in "A3B5" that
	 * is '5'. 8 is returned when pChar is absent, is the last character, or converts to 0.
	 */
	public static int getUserJobLevel(char pChar, String pString)
	{
		int nPos = pString.indexOf(pChar);
		int nLev = 8;

		if(-1 < nPos)
		{
			nPos++;
			if(nPos < pString.length())
				nLev = TypeX.toInt(pString.charAt(nPos));
			else
				nLev = 8;
		}
		
		return (0 != nLev) ? nLev : 8;
	}
	
	/**
	 * Returns pSize zeros; zero or a negative size gives "".
	 */
	public static String getZeroString(int pSize)
	{
		String strZero = "";

		for(int i = 0; pSize >i; i++)
			strZero += "0";
			
		return strZero;
	}
	
	/**
	 * The "###,###" pattern groups by thousands, 1234567 giving "1,234,567"; MessageFormat uses
	 * the default locale, so the grouping symbol follows it.
	 */
	public static String insertComma(int pNumber)
	{
		return MessageFormat.format("{0,number,###,###}",pNumber);
	}
	
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
	
	/**
	 * Only the Hangul Jamo, Hangul Syllables and Hangul Compatibility Jamo blocks count; other
	 * blocks holding Hangul, such as the extended Jamo blocks, do not match.
	 */
	public static boolean isKorean(char ch) {

		String temp = Character.UnicodeBlock.of(ch).toString();

		if (temp.equals("HANGUL_JAMO") || temp.equals("HANGUL_SYLLABLES")
				|| temp.equals("HANGUL_COMPATIBILITY_JAMO"))
			return true;

		return false;

	}
	
	/**
	 * True when the text parses as an int: an optional sign and digits within int range, so
	 * "2147483648", " 1" and "1.0" give false. Integer.parseInt reports null as
	 * NumberFormatException, so null also gives false.
	 */
	public static boolean isNumber(String str) {
		
		try {
			int pState = Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Float.parseFloat ignores surrounding whitespace and accepts exponents, a trailing f or d,
	 * "NaN" and "Infinity", so all of these count.
	 */
	public static boolean isFloat(String str) {
		
		try {
			float pState = Float.parseFloat(str);
		} catch (NumberFormatException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * {"a","b","c"} with "," gives "a,b,c"; an empty array gives "" and one element is returned as
	 * it is. A null array throws.
	 */
	public static String joinArray(String sep, String[] pSrc)
	{
		String strJoinString= "";
		
		if(0 == pSrc.length)
			return strJoinString;
		
		strJoinString = pSrc[0];
		
		for(int i = 1; i < pSrc.length; i++)
		{
			strJoinString = strJoinString.concat(sep + pSrc[i]);
		}
		
		return strJoinString;
	}
	
	public static String kissAddString(ArrayList objectArrayList, char separator) {
		return kissAddString(objectArrayList, String.valueOf(separator));
	}

	/**
	 * Appends each element's toString with separator between them: [1, "x"] with "|" gives "1|x".
	 * A null or empty list gives ""; a null element throws.
	 */
	public static String kissAddString(ArrayList objectArrayList, String separator) {
		
		String joinString = "";
		
		if((null == objectArrayList)  || 0 == objectArrayList.size())
			return joinString;
		
		int size = objectArrayList.size();
		
		for(int i = 0; i < size; i++)
		{
			if(i > 0)
				joinString = joinString.concat(separator);
			
			joinString = joinString.concat(objectArrayList.get(i).toString());
		}	
		
		return joinString;
	}
	
	/**
	 * Clears the caller's list, refills it and returns the number of pieces added. Text after each
	 * cut is trimmed, so "a , b ,c" with "," yields "a", "b", "c" and 3, while "a," yields "a", ""
	 * and 2. With no separator found, the whole string is added untrimmed. An empty string or
	 * separator returns 0 and leaves the list as it was.
	 */
	public static int kissSplitString(ArrayList objectArrayList, String joinedString, String separator) {
		
		if((null == objectArrayList) || joinedString.length()<= 0 || separator.length() <= 0)
			return 0;
		
		int nResult = 0;
		
		objectArrayList.clear();

		try {
			String kissString = joinedString;
			int depImp = separator.length();
			int idx = kissString.indexOf(separator);
			
			while (-1 < idx) {
				String temp = kissString.substring(0, idx).trim();
				objectArrayList.add(temp);
				kissString = kissString.substring(idx + depImp).trim();
				idx = kissString.indexOf(separator);
				nResult++;
			}
			
			objectArrayList.add(kissString);
			nResult++;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return nResult;
	}
	
	/**
	 * Same splitting into a CStringArray; returns the list passed in, or null when the list is
	 * null or the string or separator is empty.
	 */
	public static CStringArray kissSplitString(CStringArray objectArrayList, String joinedString, String separator) {
		
		if((null == objectArrayList) || joinedString.length()<= 0 || separator.length() <= 0)
			return null;
		
		objectArrayList.clear();

		try {
			String kissString = joinedString;
			int depImp = separator.length();
			int idx = kissString.indexOf(separator);
			
			while (-1 < idx) {
				String temp = kissString.substring(0, idx).trim();
				objectArrayList.add(temp);
				kissString = kissString.substring(idx + depImp).trim();
				idx = kissString.indexOf(separator);
			}
			objectArrayList.add(kissString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return objectArrayList;
	}
	
	/**
	 * Removes one trailing slash after separators become '/': "a/b/" gives "a/b", "/" gives "" and
	 * "a//" gives "a/".
	 */
	public static String normalizePath(String path) 
	{
		if(isEmpty(path))
			return "";
		
		path = path.replace(File.separator, "/");
		return '/' == path.charAt(path.length() -1) ? path.substring(0,path.length() - 1) : path;
	}
	
	/**
	 * ("7", 3, '0') gives "007"; strings already at or over length are returned unchanged, never
	 * cut.
	 */
	public static String padLeft(String str, int length, char c)
	{
		String temp = "";
		int len = str.length();
		
		for (int i = len; i < length; i++)
			temp += c;
		
		return 	temp + str;
	}
	
	/**
	 * Appends c up to length, with the same no-truncation rule as padLeft.
	 */
	public static String padRight(String str, int length, char c)
	{
		String temp = str;
		int len = str.length();
		
		for (int i = len; i < length; i++)
			temp += c;
		
		return temp;
	}
	
	public static String removeKorean (String original) {  
		
		if (null == original)
			return original;
		
		// Walks from the end so cutting out a character never shifts positions still to be
		// checked: "a가b" becomes "ab".
		for (int i = original.length() - 1; i != -1; i--)
			if (isKorean(original.charAt(i)))
				original = original.substring(0, i).concat(original.substring(i + 1));
		
		return original;
	}
	
	/**
	 * The regex alternatives match four, two or one backslash, longest first, so four or two in a
	 * row collapse into a single '/', while three in a row give "//".
	 */
	public static String getPathString(String pPath)
	{
		// 역슬래시 구분자를 '/'로 변환해줌. 
		return pPath.replaceAll("\\\\\\\\\\\\\\\\|\\\\\\\\|\\\\", "/");
	}
	
	public static String removePQPath(String pPath)
	{
		String orgPath = pPath, tempPath = pPath.toUpperCase();
		
		if(0 == tempPath.indexOf("@PATH:\\") || 0 == tempPath.indexOf("@PATH:/") || 0 == tempPath.indexOf("@HTTP:\\") || 0 == tempPath.indexOf("@HTTP:/"))
		{
			orgPath = pPath.substring(7);
		}
		else if(0 == tempPath.indexOf("@PATH:"))
		{
			orgPath = pPath.substring(6);
		}
		else if(tempPath.contains("@PATH:\\") || tempPath.contains("@PATH://"))
		{
			orgPath = pPath.replace("@PATH:\\","").replace("@PATH://","");
		}
		
		return orgPath;
	}

	/**
	 * Acts only on strings with a '.', so "100" keeps its zeros. The first match of "[.]?0*$" is
	 * the trailing zeros plus the point when nothing else follows it: "2.500" gives "2.5", "10.0"
	 * gives "10", "3." gives "3".
	 */
	public static String replaceZeroPeriod(String value) {

		if (value != null && value.indexOf('.') >= 0) {

			value = value.replaceFirst("[.]?0*$", "");
		}

		return value;
	}
	
	/**
	 * The delimiter characters form one StringTokenizer set, so consecutive delimiters yield no
	 * empty tokens: "a,,b" with {','} gives {"a","b"}. countTokens sizes the array before the loop
	 * fills it.
	 */
	public static String[] split(String input, char[] delim) {
		if (input == null || delim == null)
			throw new NullPointerException();

		int i = 0;
		String value = "";
		int len = delim.length;
		for (int j = 0; j < len; j++)
			value = value + delim[j];

		StringTokenizer splitVal = new StringTokenizer(input, value);
		String res[] = new String[splitVal.countTokens()];
		for (; splitVal.hasMoreTokens(); res[i++] = (String) splitVal
				.nextElement())
			;
		return res;
	}
	/**
	 * With retDelim true each delimiter comes back as its own token: "a,b" gives {"a", ",", "b"}.
	 */
	public static String[] split(String input, char[] delim, boolean retDelim) {
		if (input == null || delim == null)
			throw new NullPointerException();

		int i = 0;
		String value = "";
		int len = delim.length;
		for (int j = 0; j < len; j++)
			value = value + delim[j];

		StringTokenizer splitVal = new StringTokenizer(input, value, retDelim);
		String res[] = new String[splitVal.countTokens()];
		for (; splitVal.hasMoreTokens(); res[i++] = (String) splitVal
				.nextElement())
			;
		return res;
	}
	/**
	 * The strings are merged into one set of single characters, so {"ab"} splits at every 'a' and
	 * every 'b', not at the sequence "ab".
	 */
	public static String[] split(String input, String[] delim) {
		if (input == null || delim == null)
			throw new NullPointerException();

		int i = 0;
		String value = "";
		int len = delim.length;
		for (int j = 0; j < len; j++)
			value = value + delim[j];

		StringTokenizer splitVal = new StringTokenizer(input, value);
		String res[] = new String[splitVal.countTokens()];
		for (; splitVal.hasMoreTokens(); res[i++] = (String) splitVal
				.nextElement())
			;
		return res;
	}

	public static String subString(String org, int index) {
		return org.substring(index);
	}
	/**
	 * When end is not below the length, the whole string is returned and start is ignored:
	 * ("abcdef", 2, 10) gives "abcdef".
	 */
	public static String subString(String org, int start, int end) {
		if (org.length() > end)
			return org.substring(start, end);
		else
			return org;

	}

	public static String[] toArray(ArrayList<String> aList)
	{
		String[] org = aList.toArray(new String[0]);
		return org;
	}
	
	/**
	 * Value length picks the branch: 4 or 6 digits for HHmm, mmss or HHmmss shapes, 14 for
	 * yyyyMMddHHmmss, and other lengths over 6 use offsets 11, 14 and 17; anything else is
	 * returned unchanged. Resource strings t1, t2 and t3 in format decide whether hour, minute and
	 * second are printed. A "12" past the first character of format turns hours 13-23 into 12-hour
	 * values, while 12 and 00 print as they are.
	 */
	public static String translateTimeFormat(String format, String value) {

		// 24/12 시간제 표시를 뺀 시/분/초 단위 문자열
		String timeUnits = format;
		
		// Stripping ASCII letters, digits and punctuation leaves unit characters such as 시분초;
		// without a 24 or 12 marker, format itself must equal 시분 or 분초 for those branches.
		if (format.contains("24") || format.contains("12"))
		{
			timeUnits = format.replaceAll("[A-Za-z0-9\\p{P}]", "");
		}
			
		String strDateTime = "";
		
		try {
			
			// The minute is added only when t2 sits past the start of format, while hour and
			// second need t1 or t3 anywhere. With "12" in format, "143005" gives "02:30:05".
			if (6 == value.length() && timeUnits.contains("시분초"))
			{
				int hour = TypeX.toInt(value.substring(0, 2));
				int minute = TypeX.toInt(value.substring(2, 4));
				int second = 0;
				
				Resources resource = ContextApplication.getInstance().getResources();
				String t1 = resource.getString(R.string.msg_time_1);
				String t2 = resource.getString(R.string.msg_time_2);
				String t3 = resource.getString(R.string.msg_time_3);
				
				if (6 == value.length()) {
					second = TypeX.toInt(value.substring(4, 6));
				} else {
					if (format.indexOf(t3) > 0) {
						second = minute;
						minute = hour;
					}
				}
				
				if (format.indexOf("12") > 0 && 12 < hour)
				{
					hour = hour - 12;
				}
				
				if (format.indexOf(t1) >= 0) {
					strDateTime = strDateTime + String.format("%1$02d", hour);
				}
				
				if (format.indexOf(t2) > 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", minute);
				}
				
				if (format.indexOf(t3) >= 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", second);
				}
				
				return strDateTime;
			}
			else if (4 == value.length() && timeUnits.equals("시분"))
			{					
				int hour = TypeX.toInt(value.substring(0, 2));
				int minute = TypeX.toInt(value.substring(2, 4));

				Resources resource = ContextApplication.getInstance().getResources();
				String t1 = resource.getString(R.string.msg_time_1);
				String t2 = resource.getString(R.string.msg_time_2);
				
				if (format.indexOf("12") > 0 && 12 < hour)
					hour = hour - 12;
				
				if (format.contains(t1)) {
					strDateTime = strDateTime + String.format("%1$02d", hour);
				}
				
				if (format.contains(t2)) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", minute);
				}
				
				return strDateTime;
			}
			else if (4 == value.length() && timeUnits.equals("분초"))
			{
				int hour = TypeX.toInt(value.substring(0, 2));
				int minute = TypeX.toInt(value.substring(2, 4));

				Resources resource = ContextApplication.getInstance().getResources();
				String t2 = resource.getString(R.string.msg_time_2);
				String t3 = resource.getString(R.string.msg_time_3);
				
				if (format.indexOf(t2) > 0) {
					strDateTime = String.format("%1$02d", hour);
				}
				
				if (format.indexOf(t3) >= 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", minute);
				}
				
				return strDateTime;
			}
			else if (6 == value.length() && timeUnits.equals("시분"))
			{					
				int hour = TypeX.toInt(value.substring(0, 2));
				int minute = TypeX.toInt(value.substring(2, 4));

				Resources resource = ContextApplication.getInstance().getResources();
				String t1 = resource.getString(R.string.msg_time_1);
				String t2 = resource.getString(R.string.msg_time_2);
				
				// SimpleDateFormat adds the am/pm marker, before the time for Korean and Japanese
				// locales and after it otherwise: "143000" gives "02:30 PM" under an English
				// default locale. Only hour and minute of today are set, and seconds are not
				// printed.
				if (format.indexOf("12") > 0) {
					Date currentDate=new Date();
					Calendar cal=Calendar.getInstance();
					String timeWithMeridian;
					cal.setTime(currentDate);
					cal.set(Calendar.HOUR_OF_DAY, hour);
					cal.set(Calendar.MINUTE, minute);
					
					SimpleDateFormat sdf;
					
					if(LocaleManager.getInstance().isKorean())
					{
						sdf = new SimpleDateFormat("a hh:mm", Locale.KOREA);
					}
					else if(LocaleManager.getInstance().isJapaness())
					{
						sdf = new SimpleDateFormat("a hh:mm", Locale.JAPAN);
					}
					else
					{
						sdf = new SimpleDateFormat("hh:mm a", Locale.getDefault());
					}
					
					timeWithMeridian = sdf.format(cal.getTime());
					
					return timeWithMeridian;
				}

				if (format.indexOf(t1) >= 0) {
					strDateTime = strDateTime + String.format("%1$02d", hour);
				}
				
				if (format.indexOf(t2) >= 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", minute);
				}
				
				return strDateTime;
			}
			else if (6 == value.length() && timeUnits.equals("분초"))
			{
				int minute = TypeX.toInt(value.substring(2, 4));
				int second = TypeX.toInt(value.substring(4, 6));
				
				Resources resource = ContextApplication.getInstance().getResources();
				String t2 = resource.getString(R.string.msg_time_2);
				String t3 = resource.getString(R.string.msg_time_3);
				
				if (format.indexOf(t2) >= 0) {
					strDateTime = String.format("%1$02d", minute);
				}
				
				
				if (format.indexOf(t3) >= 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", second);
				}
				
				return strDateTime;
			}
			else if (6 < value.length() && value.length() == 14) {
					
				int hour = Integer.parseInt(value.substring(8, 10));
				int minute = Integer.parseInt(value.substring(10, 12));
				int second = Integer.parseInt(value.substring(12, 14));
				
				Resources resource = ContextApplication.getInstance().getResources();
				String t1 = resource.getString(R.string.msg_time_1);
				String t2 = resource.getString(R.string.msg_time_2);
				String t3 = resource.getString(R.string.msg_time_3);
				
				if (format.indexOf("12") > 0 && 12 < hour)
					hour = hour - 12;
				
				if (format.indexOf(t1) >= 0) 
				{
					strDateTime = String.format("%1$02d", hour);
				}
				
				if (format.indexOf(t2) > 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", minute);
				}
				
				if (format.indexOf(t3) >= 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", second);
				}
				
				return strDateTime;
				
			}
			else if (6 < value.length()) {
					
				int hour = Integer.parseInt(value.substring(11, 13));
				int minute = Integer.parseInt(value.substring(14, 16));
				int second = Integer.parseInt(value.substring(17, 19));
				
				Resources resource = ContextApplication.getInstance().getResources();
				String t1 = resource.getString(R.string.msg_time_1);
				String t2 = resource.getString(R.string.msg_time_2);
				String t3 = resource.getString(R.string.msg_time_3);
				
				if (format.indexOf("12") > 0 && 12 < hour)
					hour = hour - 12;
				
				if (format.indexOf(t1) >= 0) 
				{
					strDateTime = String.format("%1$02d", hour);
				}
				
				if (format.indexOf(t2) > 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", minute);
				}
				
				if (format.indexOf(t3) >= 0) {
					strDateTime = strDateTime + ":" + String.format("%1$02d", second);
				}
				
				return strDateTime;
				
			} else {
				return value;
			}
		} catch (StringIndexOutOfBoundsException e) {
			// The current time has 14 digits, so the retry takes the 14-character branch, whose
			// offsets fit, and does not recurse again.
			return translateTimeFormat(format, getCurrentTime());
		}
	}

	/**
	 * Separators and the unit characters 년월일시분 are stripped from value, the digits are split by
	 * length into year, month, day, hour and minute, and these fill the placeholders of
	 * typeFormat. A null or empty format, or a value under four characters after trimming, is
	 * returned unchanged.
	 */
	public static String translateDateType(String typeFormat, String value) {

		if (null == typeFormat || typeFormat.length() <= 0)
			return value;
		
		if (null == value || 4 > value.trim().length())
			return value;
		
		// Format String or Number String
		typeFormat = typeFormat.trim();

		value = value.trim()
				.replace("/", "").replace("-", "").replace(".", "")
				.replace(",", "").replace(":", "").replace(" ", "")
				.replace("년", "").replace("월", "").replace("일", "")
				.replace("시", "").replace("분", "");

		// Digits past the eighth survive only for the two time-bearing formats; for any other
		// format hour and minute stay empty.
		if (!typeFormat.toUpperCase().equals("YYYY/MM/DD HH:MM") && !typeFormat.equals("년월일시분")){
			if (8 < value.length())
				value = value.substring(0, 8);
		}
		
		// Lengths 8, 12 and 14 read as yyyyMMdd plus optional HH and mm, ignoring the seconds of
		// 14 digits. Lengths 6 and 10 read as yyyyMM... when format has YYYY, else yyMMdd...;
		// length 4 reads as yyyy, yyMM or MMdd. Other lengths leave every part empty.
		String strYear = "";
		String strMonth = "";
		String strDay = "";
		String strHour = "";
		String strMinute = "";

		// 8자리 이상 '0'is All Number.
		if (value.length() >= 8
				&& (value.length() == 8 || value.length() == 12 || value
						.length() == 14)) {
			// YYYYMMDD
			strYear = 4 <= value.length() ? value.substring(0, 4) : "";
			strMonth = 6 <= value.length() ? value.substring(4, 6) : "";
			strDay = 8 <= value.length() ? value.substring(6, 8) : "";
			strHour = 10 <= value.length() ? value.substring(8, 10) : "";
			strMinute = 12 <= value.length() ? value.substring(10, 12) : "";
		} else if (value.length() >= 6
				&& (value.length() == 6 || value.length() == 10)) {
			// YYMMDD/MMDDYY
			if (typeFormat.contains("YYYY")) {
				strYear = 4 <= value.length() ? value.substring(0, 4) : "";
				strMonth = 6 <= value.length() ? value.substring(4, 6) : "";
				strDay = 8 <= value.length() ? value.substring(6, 8) : "";
				strHour = 10 <= value.length() ? value.substring(8, 10) : "";
				strMinute = 12 <= value.length() ? value.substring(10, 12) : "";
			} else {
				strYear = 2 <= value.length() ? value.substring(0, 2) : "";
				strMonth = 4 <= value.length() ? value.substring(2, 4) : "";
				strDay = 6 <= value.length() ? value.substring(4, 6) : "";
				strHour = 8 <= value.length() ? value.substring(6, 8) : "";
				strMinute = 10 <= value.length() ? value.substring(8, 10) : "";
			}
		} else if (value.length() == 4) {
			if (typeFormat.equals("YYYY")) {
				// YYYY
				strYear = value;
			} else if (typeFormat.equals("YY")) {
				// YYMM
				strYear = 2 <= value.length() ? value.substring(0, 2) : "";
				strMonth = 4 <= value.length() ? value.substring(2, 4) : "";
			} else {
				// MMDD
				strMonth = 2 <= value.length() ? value.substring(0, 2) : "";
				strDay = 4 <= value.length() ? value.substring(2, 4) : "";
			}
		}
		// Each 년, 월 and 일 gets its digits placed before it; 시 and 분 get theirs or are removed when
		// empty.
		String translateDateTime = typeFormat
				.replace("년", strYear.concat("년"))
				.replace("월", strMonth.concat("월"))
				.replace("일", strDay.concat("일"));

		if (isEmpty(strHour))
			translateDateTime = translateDateTime.replace("시", "");
		else
			translateDateTime = translateDateTime.replace("시",
					strHour.concat("시"));

		if (isEmpty(strMinute))
			translateDateTime = translateDateTime.replace("분", "");
		else
			translateDateTime = translateDateTime.replace("분",
					strMinute.concat("분"));

		// Full 8, 12 or 14 digit values put the four-digit year into YYYY and its last two digits
		// into YY; shorter values put the year as read into whichever of YYYY or YY the format
		// holds.
		if (2 <= strYear.length()
				&& (value.length() >= 8)
				&& (value.length() == 8 || value.length() == 12 || value
						.length() == 14))
			translateDateTime = translateDateTime.replace("YYYY", strYear)
					.replace("YY", strYear.substring(2));
		else
			translateDateTime = typeFormat.contains("YYYY") ? translateDateTime
					.replace("YYYY", strYear) : translateDateTime.replace("YY",
					strYear);
		// Only the first MM becomes the month, so in "YYYY/MM/DD HH:MM" the second MM is left for
		// the minute.
		translateDateTime = translateDateTime.replaceFirst("MM", strMonth);

		// When format asks for hour and minute but value lacks them, both come from
		// getCurrentTime; this runs after 시 and 분 were handled, so only HH, MM and mm receive
		// them.
		if ((typeFormat.toUpperCase().contains("HH") &&
				typeFormat.toUpperCase().contains("MM")) ||
				(typeFormat.contains("시") && typeFormat.contains("분")))
		{
			String currentTime = getCurrentTime();
			if (strHour.isEmpty() && currentTime.length() >= 10) {
				strHour = currentTime.substring(8, 10);
			}
			if (strMinute.isEmpty() && currentTime.length() >= 12) {
				strMinute = currentTime.substring(10, 12);
			}
		}
		
		// "Month" is replaced before "Mon" because "Mon" is its prefix. A month outside 01-12
		// gives nine spaces, so "Month" becomes empty and "Mon" three spaces; a non-numeric month
		// is caught and printed.
		if (strMonth.length() > 0) {
			try {
				translateDateTime = translateDateTime.replace("Month",
						getEnglishMonth(Integer.parseInt(strMonth) - 1).trim());
				translateDateTime = translateDateTime.replace("Mon",
						getEnglishMonth(Integer.parseInt(strMonth) - 1)
								.substring(0, 3));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		translateDateTime = translateDateTime.replace("DD", strDay);
		translateDateTime = translateDateTime.replace("HH", strHour);
		translateDateTime = translateDateTime.replace("MM", strMinute);
		translateDateTime = typeFormat.contains("mm") ? translateDateTime
				.replace("mm", strMinute) : translateDateTime;

		return translateDateTime;
	}

	/**
	 * Only hour, minute and second are printed, each as two zero-padded digits: 9:05:07 gives
	 * "090507".
	 */
	public static String convertDateTime(DateofAtom aDate)
	{
		
		String strDateTime = "";
		int year = aDate.getmYear();
		int month = aDate.getmMonth();
		int day = aDate.getmDay();
		int hour = aDate.getmHour();
		int min = aDate.getmMinute();
		int sec = aDate.getmSecond();
		
		strDateTime = String.format("%02d%02d%02d", hour,min,sec);
		
		return strDateTime;
	}
	
	
	/**
	 * Removes trailing whitespace and keeps leading whitespace; null returns null.
	 */
	public static String trimEnd(String pSrc) {
		
		if (null != pSrc)
		{
			return pSrc.replaceAll("\\s*$", "");
		}
		else
			return null;
	}

	/**
	 * Rewrites cells in place with the trimmed TypeX.toString form. The column count comes from
	 * the first row, so every row must be at least that long, and an array whose runtime cell type
	 * cannot hold a String throws ArrayStoreException.
	 */
	public static void trimEndTwoDimArray(Object[][] pArray) {
		
		if (null != pArray && 0 != pArray.length)
		{
			for( int i= 0;  i < pArray.length; i++ )
			{
				for( int  j= 0; j < pArray[0].length; j++)
				{
					pArray[i][j] = StringLib.trimEnd(TypeX.toString(pArray[i][j]));
				}
			}
		}
	}
	
	/**
	 * Same in-place trim for String cells; null cells stay null.
	 */
	public static void trimEndTwoDimArray(String[][] pArray) {
		
		if (null != pArray && 0 != pArray.length)
		{
			for( int i= 0;  i < pArray.length; i++ )
			{
				for( int  j= 0; j < pArray[0].length; j++)
				{
					pArray[i][j] = StringLib.trimEnd(pArray[i][j]);
				}
			}
		}
	}

	/**
	 * Unlike getPrefix it trims first, so a quoted x with spaces around becomes x.
	 */
	public static String convertValueString(String src)
	{
		String converted;
		int nLength = 0, pos;
		
		converted = src.trim();
		
		if(converted.indexOf("\"") == 0)
		{
			nLength = converted.length() -1;
			pos = converted.lastIndexOf("\"");
			if(nLength == pos)
				converted = converted.substring(1, converted.length() -1);
		}
		
		return converted;
	}
	
	/**
	 * Returns the last dot-separated token only when there are at least two: "a.b.txt" gives
	 * "txt", while "readme", ".bashrc" and "a." give null because StringTokenizer drops empty
	 * tokens.
	 */
	public static String getFileExtension(String fileName) {
		
		String fileExt = null;
		StringTokenizer tokenCounter = new StringTokenizer(fileName, ".");
		int nToken = tokenCounter.countTokens();
		
		// 토큰이 2개 이상이면 마지막 토큰이 확장자
		while(1 < nToken && tokenCounter.hasMoreElements())
		{   
			fileExt=tokenCounter.nextToken();
		}
		
		return fileExt; 
	}

	public static String toString(Calendar aDate) {
		String strDate = "";
		
		int year	= aDate.get(Calendar.YEAR);
		int month	= aDate.get(Calendar.MONTH) + 1;
		int day	= aDate.get(Calendar.DATE);
		
		strDate = MessageFormat.format( "{0,number,0000}{1,number,00}{2,number,00}", new Object[]{ year, month, day } );
		
		return strDate;
	}

	/**
	 * The time of day stays at the current clock time, and Calendar is lenient by default, so
	 * month 13 rolls into the next year. Null or shorter input gives the current date and time.
	 */
	public static Calendar toCalendar(String date) {
		int year;
		int month;
		int day;
		
		if (null != date && 8 <= date.length())
		{
			year = TypeX.toInt(date.substring(0, 4));
			month = TypeX.toInt(date.substring(4, 6)) -1;
			day	= TypeX.toInt(date.substring(6, 8));
			
			Calendar aCalendar = Calendar.getInstance();
			aCalendar.set(year, month, day);
			
			return aCalendar;
		}
		else
		{
			return Calendar.getInstance();
		}
	}
	
	/**
	 * A null srcTitle matches nothing, giving -1; a null entry in desTitle throws.
	 */
	public static int findIndexOf(String srcTitle, String[] desTitle)
	{
		int fieldCount = desTitle.length;
		
		for(int i = 0; i <  fieldCount; i++)
		{
			if(desTitle[i].equalsIgnoreCase(srcTitle))
			{
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Removes spaces, '.', '/', '-', ':' and the six date and time unit strings from resources, so
	 * a formatted date shrinks to its digits.
	 */
	public static String removeDateFormat(String pSrc)
	{
		pSrc = pSrc.trim();
		
		Resources resource = ContextApplication.getInstance().getResources();
		
		pSrc = pSrc.replace(" ", "");
		pSrc = pSrc.replace(".", "");
		pSrc = pSrc.replace("/", "");
		pSrc = pSrc.replace("-", "");
		pSrc = pSrc.replace(":", "");
		pSrc = pSrc.replace(resource.getString(R.string.msg_date_1), "");
		pSrc = pSrc.replace(resource.getString(R.string.msg_date_2), "");
		pSrc = pSrc.replace(resource.getString(R.string.msg_date_3), "");
		pSrc = pSrc.replace(resource.getString(R.string.msg_time_1), "");
		pSrc = pSrc.replace(resource.getString(R.string.msg_time_2), "");
		pSrc = pSrc.replace(resource.getString(R.string.msg_time_3), "");
		
		return pSrc;
	}
	
	/**
	 * Deletes Y, M, D, A, ? and #, then returns the first character left, the first separator:
	 * "YYYY/MM/DD" gives "/". Spaces are kept here.
	 */
	public static String replaceDateFormat(String pSrc)
	{
		pSrc = pSrc.replace("Y", "");
		pSrc = pSrc.replace("M", "");
		pSrc = pSrc.replace("D", "");
		pSrc = pSrc.replace("?", "");
		pSrc = pSrc.replace("#", "");
		pSrc = pSrc.replace("A", "");
		
		String pDesc	= !pSrc.equals("") ? "" + pSrc.charAt(0) : pSrc;
		
		return pDesc;
	}
	
	/**
	 * Also deletes spaces, then returns the separator at pPos: "YYYY/MM-DD" with 1 gives "-"; past
	 * the end the whole remainder, "/-", comes back.
	 */
	public static String replaceDateFormat(String pSource, int pPos)
	{
		String pSrc = pSource;
		pSrc = pSrc.replace("Y", "");
		pSrc = pSrc.replace("M", "");
		pSrc = pSrc.replace("D", "");
		pSrc = pSrc.replace("?", "");
		pSrc = pSrc.replace("#", "");
		pSrc = pSrc.replace("A", "");
		pSrc = pSrc.replace(" ", "");
		
		String pDesc	= !pSrc.equals("")  && pSrc.length() > pPos ? "" + pSrc.charAt(pPos) : pSrc;
		
		return pDesc;
	}
	
	/**
	 * A null value makes replace throw; the exception is swallowed and null is returned.
	 */
	public static String removeComma(String pValue)
	{
		try
		{
			pValue = pValue.replace(",", "");
		}
		catch(Exception e)
		{
		}

		return pValue;
	}

	/**
	 * Strips old commas, sets a leading minus aside, groups the integer part and restores the
	 * sign: "-1234567.89" gives "-1,234,567.89". split drops a trailing empty piece, so "1234."
	 * gives "1,234.", and ".5" stays ".5". Digits are not checked.
	 */
	public static String insertComma(String value)
	{
		if (isEmpty(value))
			return "";
		
		value = value.replace(",", "");
		boolean minus = false;
		
		if (0 == value.indexOf("-")) {
			minus = true;
			value = value.substring(1);
		}
		
		if (-1 < value.indexOf(".")) {
			String []tmpValue = value.split("[.]"); 
			String str = "";
			
			if (tmpValue != null && 1 < tmpValue.length) {
				String intpart = tmpValue[0].toString();
				String decpart = tmpValue[1].toString();
				
				str = insertCommaString(intpart) + "." + decpart;
			} else if (tmpValue != null && 1 == tmpValue.length) {
				str = insertCommaString(tmpValue[0].toString()) + ".";
			}
			
			value = str;
		} else {
			value = insertCommaString(value);
		}

		return minus == true ? "-" + value : value;
	}
	
	/**
	 * The first group takes len % 3 digits, or 3 when that is 0, leaving whole groups of three:
	 * "1234567" gives "1", ",234", ",567".
	 */
	private static String insertCommaString(String value)
	{
		String str = "";
		int len = value.length();

		if (3 >= len)
			return value;
		
		int index = len % 3;
		index = index != 0 ? index : 3;

		str = value.substring(0, index);

		for (int i = index; i < len; i = i + 3) {
			str	= str + "," + value.substring(i, i + 3);
		}

		return str;
	}
	
	/**
	 * Entities are decoded after "<p>" is removed but before "</p>" is, so an escaped opening tag
	 * survives as "<p>" while an escaped closing tag is removed.
	 */
	public static String replaceHTMLFormat(String pSrc)
	{
		String pDest = pSrc.replaceAll("<p>", "");
		pDest = pDest.replaceAll("&lt;", "<");
		pDest = pDest.replaceAll("&gt;", ">");
		pDest = pDest.replaceAll("&nbsp;", " ");
		pDest = pDest.replaceAll("<br />", "\n");
		pDest = pDest.replaceAll("</p>", "");
		
		return pDest;
	}
	
	/**
	 * Only the space character is removed; tabs and line breaks stay.
	 */
	public static String removeBlank(String pSrc)
	{
		return pSrc.replaceAll(" ", "");
	}
	
	/**
	 * Cuts from the last dot: "a.b.c" gives "a.b" and ".hidden" gives ""; that dot may sit in a
	 * directory, so "dir.x/file" gives "dir".
	 */
	public static String getQEBCutExtension(String filename)
	{
	    if (filename == null)
	    	return filename;
	    
	    if (filename.lastIndexOf(".") == -1)
	    	return filename; 
	    
	    return filename.substring(0, filename.lastIndexOf("."));

	} 
	
	/**
	 * Under "/EBook/" the font folder sits four levels above the file: "/s/EBook/x/y/z/f" gives
	 * "/s/EBook/__Fonts/"; otherwise it is the __Fonts folder beside the file. Each level cut
	 * needs a '/', or substring throws.
	 */
	public static String getFontPath(String sPath) {
		String fontPath = null;
		
		if (sPath.contains("/EBook/")) {
			fontPath = sPath.substring(0, sPath.lastIndexOf("/"));
			fontPath = fontPath.substring(0, fontPath.lastIndexOf("/"));
			fontPath = fontPath.substring(0, fontPath.lastIndexOf("/"));
			fontPath = fontPath.substring(0, fontPath.lastIndexOf("/"));
			fontPath += ("/__Fonts/");
		} else {
			fontPath = sPath.substring(0, sPath.lastIndexOf("/")) + ("/__Fonts/");
		}
		
		return fontPath;
	}
	
	/**
	 * Merges adjacent items of the same table in a comma list of "table.number" items:
	 * "T.1,T.2,U.3" gives "T.1.2,U.3", while "T.1,U.2,T.3" stays split. Items without a dot are
	 * skipped, extra dot parts are dropped, and input with no usable item comes back unchanged.
	 */
	public static String kissSerialParsing(String kissSerialString)
	{
		String kissSerial = kissSerialString;
		String lastSerialTable = "";
		
		String[] seq = kissSerial.split(",");
		
		if(null == seq || 0 == seq.length)
			return kissSerial;
		
		String sparStr = "";
		
		for(int i =0; i < seq.length; i++)
		{
			String[] tmpSeq = seq[i].split("[.]");
			
			if(null == tmpSeq || 0 == tmpSeq.length)
				continue;
			
			if(2 > tmpSeq.length)
				continue;
			
			// 직전과 같은 테이블이면 번호만 이어 붙임
			if(lastSerialTable.equals(tmpSeq[0]))
			{
				sparStr = sparStr + "." + tmpSeq[1];
				continue;
			}
			
			lastSerialTable = tmpSeq[0];
			
			if(0 == sparStr.length())
				sparStr = lastSerialTable + "." + tmpSeq[1];
			else
				sparStr = sparStr + "," + lastSerialTable + "." + tmpSeq[1];
		}
		
		if(0 == sparStr.length())
			sparStr = kissSerial;
		
		return sparStr;
	}
	/**
	 * Same branches as kissSerialParsing with the table test inverted, so both return the same
	 * string for any input.
	 */
	public static String kissSerialRollBackParsing(String kissSerialString)
	{
		String kissSerial = kissSerialString;
		String lastSerialTable = "";
		
		String[] seq = kissSerial.split(",");
		
		if(null == seq || 0 == seq.length)
			return kissSerial;
		
		String sparStr = "";
		
		for(int i =0; i < seq.length; i++)
		{
			String[] tmpSeq = seq[i].split("[.]");
			
			if(null == tmpSeq || 0 == tmpSeq.length)
				continue;
			
			if(2 > tmpSeq.length)
				continue;
			
			if(!lastSerialTable.equals(tmpSeq[0]))
			{
				lastSerialTable = tmpSeq[0];
				
				if(0 == sparStr.length())
					sparStr = tmpSeq[0] + "." + tmpSeq[1];
				else
					sparStr = sparStr + "," + tmpSeq[0] + "." + tmpSeq[1];
			}
			else
				sparStr = sparStr + "." + tmpSeq[1];
		}
		
		if(0 == sparStr.length())
			sparStr = kissSerial;
		
		return sparStr;
	}
	
	/**
	 * Characters above 127 become a backslash, u, their decimal code and "?", the one fallback
	 * character that the uc1 setting announces; backslash and braces get a backslash in front. A
	 * carriage return emits "\par" and is then copied, while each line feed closes the current run
	 * group and opens a new one without being copied.
	 */
	public static String convertToRtf (String text) {

		StringBuilder rtfText = new StringBuilder("{\\rtf1\\ansi\\ansicpg1252\\uc1\\htmautsp\\deff2{\\fonttbl{\\f0\\fcharset0 Times New Roman;}{\\f2\\fcharset0 Malgun Gothic;}}{\\colortbl\\red0\\green0\\blue0;\\red255\\green255\\blue255;}\\loch\\hich\\dbch\\pard\\plain\\ltrpar\\itap0{\\lang1033\\fs27\\f2\\cf0 \\cf0\\ql\\sl135\\slmult0");

		int len = text.length();
		char[] chars = new char[len];

		text.getChars(0, text.length(), chars, 0);

		rtfText.append("{\\f2 {\\lang1042\\ltrch ");

		for (char c : chars) {
			if (c <= 127) {
				switch (c) {
					case '\\':
					case '{':
					case '}':
						rtfText.append('\\');
						break;
					case '\r':
						rtfText.append("\\par");
						break;
					case '\n':
						rtfText.append("}\\li0\\ri0\\sa0\\sb0\\fi0\\ql\\sl135\\slmult0\\par}");
						rtfText.append("{\\f2 {\\lang1042\\ltrch ");
						break;
				}

				if (c != '\n') {
					rtfText.append(c);
				}
			} else {
				rtfText.append("\\u" + (int)c + "?");
			}
		}

		// Closes the last run group; the final "}}" closes the group opened at the end of the
		// header and the outer rtf1 group, balancing the braces.
		rtfText.append("}\\li0\\ri0\\sa0\\sb0\\fi0\\ql\\sl135\\slmult0\\par}");

		return rtfText.append("}}").toString();
	}
	
	/**
	 * Double.parseDouble also accepts surrounding whitespace, exponents, hex floats, a trailing d
	 * or f, "NaN" and "Infinity".
	 */
	public static boolean isNumeric(String str) {
		// null
		if (str == null)
			return false;

		try {
			double d = Double.parseDouble(str);
		} catch (NumberFormatException nfe) {
			return false;
		}

		return true;
	}
	
	/**
	 * Digits with at most one '.' anywhere: "1.5", ".5" and "5." pass; "1.2.3", ".", "", "-1" and
	 * "1e3" fail. Null throws.
	 */
	public static boolean isNumericString(String str){
		
		if (str.contains(".")) {
			
			boolean exception = false; 
			
			String tmp = str.replace(".", "");
			
			if ((str.length() - tmp.length()) > 1) {
				exception = false;
			} else {
				exception = tmp.matches("[0-9]+");
			}
			
			return exception; 
		} else {
			return str.matches("[0-9]+");
		}
	}
	
	/**
	 * Empty strings pass; spaces and non-ASCII letters fail.
	 */
	public static boolean containsOnlyEng(String str){
	
       return StringLib.allowedCharactersPattern.matcher(str).matches();
	}
	
	/**
	 * Locale.ROOT keeps lower-casing independent of the device locale, such as Turkish dotless i;
	 * any string beginning with "https" returns true.
	 */
	public static boolean isHttpSecure(String str) {
		return str.toLowerCase(Locale.ROOT).startsWith("https");
	}
	
	/**
	 * ASCII letters only; accented and other Unicode letters give false.
	 */
	public static boolean isAlphabet(char c) {
		return ('A' <= c && 'Z' >= c) || ('a' <= c && 'z' >= c);
	}
}
