package com.bralador.pqbos.script.server;

import android.content.Context;
import android.os.Build;
import android.util.Log;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Objects;

public class CFuncServer extends CExeServer
{

	public static Context s_Context;

	/**
	 * Parameter 0 is the argument count, 1 is the function id, 2 is time1, 3 is time2 and 4 is an
	 * optional separator. Returns 9 when there are too few parameters and 3 for an unknown
	 * function id. Invalid time2 lengths leave the result as "".
	 */
	public int raw_CalcTime(CVariantX[] pParam, CVariantX rltVal) throws PQScriptException {
		if (pParam == null || 3 > pParam.length)
			return 9;

		rltVal.setValue("");
		int nMaxParam = pParam[0].toInt();

		String szTime1 = pParam[2].toStringX();
		// An empty time1 is treated as midnight.
		if (StringLib.isEmpty(szTime1)) //default "000000"
			szTime1 = "000000";

		String szTime2 = pParam[3].toStringX();

		String strSep = "";
		if (3 < nMaxParam)
			strSep = pParam[4].toStringX();

		GregorianCalendar begin = null;
		if (szTime1.length() == 4) //HHMM
		{
			int[] times = new int[2];
			times[0] = TypeX.toInt(szTime1.substring(0, 2)); //HH
			times[1] = TypeX.toInt(szTime1.substring(2, 4)); //MM

			// Year, month and day 0 are passed to the lenient calendar. Only the time of day
			// matters in the 4-digit and 6-digit forms.
			begin = new GregorianCalendar(0, 0, 0, times[0], times[1], 0);
		}
		else if (szTime1.length() == 6) //HHMMSS
		{
			int[] times = new int[3];
			times[0] = TypeX.toInt(szTime1.substring(0, 2)); //HH
			times[1] = TypeX.toInt(szTime1.substring(2, 4)); //MM
			times[2] = TypeX.toInt(szTime1.substring(4, 6)); //SS

			begin = new GregorianCalendar(0, 0, 0, times[0], times[1], times[2]);
		}
		else if (szTime1.length() == 14) //YYYYMMDDHHMMSS
		{
			int[] times = new int[6];
			times[0] = TypeX.toInt(szTime1.substring(0, 4)); //YYYY
			times[1] = TypeX.toInt(szTime1.substring(4, 6)); //MM
			times[2] = TypeX.toInt(szTime1.substring(6, 8)); //DD
			times[3] = TypeX.toInt(szTime1.substring(8, 10)); //HH
			times[4] = TypeX.toInt(szTime1.substring(10, 12)); //MM
			times[5] = TypeX.toInt(szTime1.substring(12, 14)); //SS

			// Calendar months start at 0, so the parsed month is lowered by one.
			begin = new GregorianCalendar(times[0], times[1] - 1, times[2], times[3], times[4], times[5]);
		}
		else
			return 0;

		int nFuncID = pParam[1].toInt();
		String szTime = "";

		int nHour;
		int nMin;
		int nSec;
		long lDiff;
		boolean bMinus = false;
		boolean bHHmm = false;
		switch (nFuncID) {
			case 1034: //time1 +/- [-]HHMM or [-]HHMMSS, wraps around 24 hours
			{
				String szOffset = szTime2.trim();
				// A leading "-" means subtract the offset; the sign is removed before the length
				// check.
				if ("-".compareTo(szOffset.substring(0, 1)) == 0) {
					szOffset = szOffset.substring(1);
					bMinus = true;
				}
				if (szOffset.length() != 4 && szOffset.length() != 6)
					break;
				// A 4-digit offset is padded with zero seconds, and the result is then printed as
				// HHMM.
				if (szOffset.length() == 4) {
					szOffset = szOffset + "00";
					bHHmm = true;
				}

				// time1 may be in HHMM, HHMMSS or 14-digit form, but only its first six characters
				// are read here as HH, MM and SS.
				long lTime1 = TypeX.toInt(szTime1.substring(0, 2)) * 60L * 60L * 1000L
						+ TypeX.toInt(szTime1.substring(2, 4)) * 60L * 1000L
						+ (szTime1.length() >= 6 ? TypeX.toInt(szTime1.substring(4, 6)) : 0) * 1000L;
				long lTime2 = TypeX.toInt(szOffset.substring(0, 2)) * 60L * 60L * 1000L
						+ TypeX.toInt(szOffset.substring(2, 4)) * 60L * 1000L
						+ TypeX.toInt(szOffset.substring(4, 6)) * 1000L;

				if (bMinus)
					lDiff = lTime1 - lTime2;
				else
					lDiff = lTime1 + lTime2;
				// Only one day is added back, so this wrap assumes the offset is under 24 hours.
				// For example 0100 - 0230 gives -1:30, which becomes 2230.
				if (lDiff < 0L)
					lDiff += 24L * 60L * 60L * 1000L;

				// The % 24 wraps sums of a day or more back into range. For example 2300 + 0200
				// gives 25 hours, which becomes 0100.
				nHour = (int) (lDiff / (60L * 60L * 1000L) % 24L);
				nMin = (int) (lDiff / (60L * 1000L) % 60L);
				nSec = (int) (lDiff / 1000L) % 60;

				rltVal.setValue(bHHmm ? String.format("%02d%02d", nHour, nMin)
						: String.format("%02d%02d%02d", nHour, nMin, nSec));
				break;
			}
			case 1040: //absolute gap between time1 and HHMM or HHMMSS
			{
				if (szTime2.length() != 4 && szTime2.length() != 6)
					break;
				// A 4-digit time2 is padded with "00" seconds, and the output then uses HHMM to
				// match the input.
				if (szTime2.length() == 4) {
					szTime2 = szTime2 + "00";
					bHHmm = true;
				}

				lDiff = TypeX.toInt(szTime1.substring(0, 2)) * 60L * 60L * 1000L
						+ TypeX.toInt(szTime1.substring(2, 4)) * 60L * 1000L
						+ (szTime1.length() >= 6 ? TypeX.toInt(szTime1.substring(4, 6)) : 0) * 1000L
						- (TypeX.toInt(szTime2.substring(0, 2)) * 60L * 60L * 1000L
						+ TypeX.toInt(szTime2.substring(2, 4)) * 60L * 1000L
						+ TypeX.toInt(szTime2.substring(4, 6)) * 1000L);
				// The order of the two times doesn't matter; 0900 and 1030 give 0130 either way.
				if (lDiff < 0L)
					lDiff *= -1L;

				nHour = (int) (lDiff / (60L * 60L * 1000L) % 24L);
				nMin = (int) (lDiff / (60L * 1000L) % 60L);
				nSec = (int) (lDiff / 1000L) % 60;

				rltVal.setValue(bHHmm ? String.format("%02d%02d", nHour, nMin)
						: String.format("%02d%02d%02d", nHour, nMin, nSec));
				break;
			}
			case 1041: //YYYYMMDDHHMMSS

				if (szTime2.length() != 14)
					break;

				int nYear = 0, nMonth = 0, nDate = 0, nHour2 = 0, nMin2 = 0, nSec2 = 0;
				String szTime2_year = szTime2.substring(0, 4);
				String szTime2_month = szTime2.substring(4, 6);
				String szTime2_day = szTime2.substring(6, 8);
				String szTime2_hour = szTime2.substring(8, 10);
				String szTime2_min = szTime2.substring(10, 12);
				String szTime2_sec = szTime2.substring(12, 14);

				if (szTime2_year.length() != 0)
					nYear = Integer.parseInt(szTime2_year);
				if (szTime2_month.length() != 0)
					nMonth = Integer.parseInt(szTime2_month);
				if (szTime2_day.length() != 0)
					nDate = Integer.parseInt(szTime2_day);
				if (szTime2_hour.length() != 0)
					nHour2 = Integer.parseInt(szTime2_hour);
				if (szTime2_min.length() != 0)
					nMin2 = Integer.parseInt(szTime2_min);
				if (szTime2_sec.length() != 0)
					nSec2 = Integer.parseInt(szTime2_sec);

				// Each field of time2 is added as an amount, not set as a value, so time2 works as
				// a duration. The order of the adds matters because month and year adds clamp the
				// day of month.
				begin.add(Calendar.SECOND, nSec2);
				begin.add(Calendar.MINUTE, nMin2);
				begin.add(Calendar.HOUR_OF_DAY, nHour2);
				begin.add(Calendar.DATE, nDate);
				begin.add(Calendar.MONTH, nMonth);
				begin.add(Calendar.YEAR, nYear);

				szTime = String.format("%1$4d", begin.get(GregorianCalendar.YEAR)) + strSep +
						String.format("%1$02d", (begin.get(GregorianCalendar.MONTH) + 1)) + strSep +
						String.format("%1$02d", begin.get(GregorianCalendar.DATE)) + strSep +
						String.format("%1$02d", begin.get(GregorianCalendar.HOUR_OF_DAY)) + strSep +
						String.format("%1$02d", begin.get(GregorianCalendar.MINUTE)) + strSep +
						String.format("%1$02d", begin.get(GregorianCalendar.SECOND));

				rltVal.setValue(szTime);
				break;
			case 1042: //gap from time1 to YYYYMMDDHHMMSS as days, hours, minutes, seconds
				if (szTime2.length() != 14)
					break;
				// Only the fields passed to set() below are overwritten, so the current
				// millisecond stays in end and can shift the gap slightly.
				Calendar end = Calendar.getInstance();
				String szTime1_year = szTime2.substring(0, 4);
				String szTime1_month = szTime2.substring(4, 6);
				String szTime1_day = szTime2.substring(6, 8);
				String szTime1_hour = szTime2.substring(8, 10);
				String szTime1_min = szTime2.substring(10, 12);
				String szTime1_sec = szTime2.substring(12, 14);

				int nYear1 = 0, nMonth1 = 0, nDate1 = 0, nHour1 = 0, nMin1 = 0, nSec1 = 0;
				if (szTime1_year != null && szTime1_year.length() != 0)
					nYear1 = TypeX.toInt(szTime1_year);
				if (szTime1_month != null && szTime1_month.length() != 0)
					nMonth1 = TypeX.toInt(szTime1_month);
				if (szTime1_day != null && szTime1_day.length() != 0)
					nDate1 = TypeX.toInt(szTime1_day);
				if (szTime1_hour != null && szTime1_hour.length() != 0)
					nHour1 = TypeX.toInt(szTime1_hour);
				if (szTime1_min != null && szTime1_min.length() != 0)
					nMin1 = TypeX.toInt(szTime1_min);
				if (szTime1_sec != null && szTime1_sec.length() != 0)
					nSec1 = TypeX.toInt(szTime1_sec);

				// The month is lowered by one for Calendar's zero-based months.
				end.set(nYear1, nMonth1 - 1, nDate1, nHour1, nMin1, nSec1);
				long beginTime = begin.getTimeInMillis();
				long endTime = end.getTimeInMillis();
				long diff = endTime - beginTime;
				// Splits the signed millisecond gap with truncating division, so a negative gap
				// yields negative parts; the later "-" handling strips each sign and puts one in
				// front.
				int diffDay = (int) (diff / (24 * 60 * 60 * 1000));
				int diffHour = (int) (diff % (24 * 60 * 60 * 1000));
				diffHour = diffHour / (60 * 60 * 1000);
				int diffMin = (int) (diff % (60 * 60 * 1000));
				diffMin = diffMin / (60 * 1000);
				int diffSec = (int) (diff % (60 * 1000));
				diffSec = diffSec / (1000);
				// When time2 is earlier than time1 the day and second parts are each lowered by
				// one before formatting.
				if (beginTime > endTime) {
					diffDay--;
					diffSec--;
				}
				String strTime = "";

				strTime = strTime + String.format("%1$02d", diffDay) + strSep
						+ String.format("%1$02d", diffHour) + strSep
						+ String.format("%1$02d", diffMin) + strSep
						+ String.format("%1$02d", diffSec);

				// A space only shows up if a format pads; removing it keeps the fields contiguous
				// with strSep.
				if (strTime.contains(" ")) {
					strTime = strTime.replace(" ", "");
				}
				// Every minus sign from the negative parts is removed and a single leading "-"
				// marks the whole result as negative.
				if (strTime.contains("-")) {
					strTime = strTime.replace("-", "");
					strTime = "-" + strTime;
				}

				rltVal.setValue(strTime);
				break;
			default:
				return 3;
		}

		return 0;
	}

	/**
	 * Returns 15 when the form name is blank. Otherwise it asks the document to capture the screen
	 * as params {label, form name, extension} and reports true.
	 */
	public int raw_Report2(CVariantX[] pParam, CVariantX rltVal) {
		if (pParam == null || 3 > pParam.length)
			return 9;

		int nMaxParam = pParam[0].toInt();
		rltVal.setValue(0);

		String strFormName = pParam[1].toStringX().trim();
		if (strFormName.length() == 0)
			return 15;

		int nFormat = 0;
		if (2 < nMaxParam)
			nFormat = pParam[3].toInt();

		CDataTableServer pSrvDataTbl = null;

		List<String> lstOptionRpt = null;
		if (2 < nMaxParam)
		{
			if (pParam[3].isExeServer() && pParam[3].isKindOf(CDataTableServer.class))
				pSrvDataTbl = (CDataTableServer) pParam[3].toExeServer();
			else if (pParam[3].isStringChar())
			{
				// Extra arguments from index 3 up to the declared count are collected as report
				// options.
				lstOptionRpt = new ArrayList<String>(nMaxParam - 2);
				for (int i = 3; i <= nMaxParam; i++)
				{
					String strData = pParam[i].toStringX();

					lstOptionRpt.add(strData);
				}
			}

		}

		String[] params = new String[3];
		params[0] = "Capture Screen";
		params[1] = strFormName;

		String strExt;
		// 1344 selects png and 1000 selects form; any other value falls back to jpg.
		if (1344 == nFormat)
			strExt = "png";
		else if (1000 == nFormat)
			strExt = "form";
		else
			strExt = "jpg";

		params[2] = strExt;

		((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.CAPTURE_SCREEN, params));
		rltVal.setValue(true);
		return 0;
	}

	/**
	 * Cursor 1050 turns the progress indicator on; every other value, including the default 1048,
	 * turns it off.
	 */
	public int raw_ChangeCursor(CVariantX[] pParam, CVariantX rltVal) {
		if (pParam == null || 2 > pParam.length)
			return 9;

		int nMaxParam = pParam[0].toInt();
		rltVal.setValue(0);
		int nCursor = 1048;
		if (0 < nMaxParam)
			nCursor = pParam[1].toInt();

		if (1050 == nCursor)
			((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.PROGRESS_ON));
		else
			((LightJDoc) m_objDoc).fireModelEvent(new ModelEvent(this, ModelEventType.PROGRESS_OFF));

		return 0;
	}


	/**
	 * Expects YYYYMMDD and reports 1 when valid, 0 otherwise. It uses Gregorian leap years, so
	 * 2000 is a leap year and 1900 is not.
	 */
	public int raw_CheckValidDate(CVariantX[] pParam, CVariantX rltVal) {
		if (pParam == null || 2 > pParam.length)
			return 9;

		String sDate = pParam[1].toStringX();
		if (sDate != null && 8 == sDate.length()) {
			int Year = Integer.parseInt(sDate.substring(0, 4));
			int Month = Integer.parseInt(sDate.substring(4, 6));
			int Date = Integer.parseInt(sDate.substring(6, 8));

			if (Month < 1 || Month > 12 || Date < 1 || Date > 31)
				rltVal.setValue(0);
			else if (Month == 4 || Month == 6 || Month == 9 || Month == 11) {
				if (Date == 31)
					rltVal.setValue(0);
				else
					rltVal.setValue(1);
			} else if (Month == 2) {
				// Divisible by 4, and not by 100 unless also by 400.
				boolean bLeap = (Year % 4 == 0) && ((Year % 100 != 0) || (Year % 400 == 0));
				if (Date > 29 || (Date == 29 && !bLeap))
					rltVal.setValue(0);
				else
					rltVal.setValue(1);
			} else
				rltVal.setValue(1);
		} else
			rltVal.setValue(0);
		return 0;


	}


	/**
	 * Accepts HHmmss, HH:mm:ss, HHmm or HH:mm and reports 1 or 0. Parse errors become 0 and are
	 * not thrown.
	 */
	public int raw_CheckValidTime( CVariantX[] pParam, CVariantX rltVal )
	{
		if ( pParam == null || 1 > pParam.length)
			return 9;

		String sTime  = pParam[1].toStringX();

		if( (sTime.length()==6 && !sTime.contains(":")) || (sTime.length()==8 && sTime.contains(":")) )
		{
			try
			{
				// java.time is used only on API 26 and above; older devices fall back to manual
				// range checks.
				if( Build.VERSION.SDK_INT >= 26) {
					LocalTime lt = LocalTime.parse(sTime, sTime.contains(":")?
							DateTimeFormatter.ofPattern("HH:mm:ss").withResolverStyle(ResolverStyle.STRICT):
							DateTimeFormatter.ofPattern("HHmmss").withResolverStyle(ResolverStyle.STRICT));
					rltVal.setValue(1);
				}
				else {
					if(sTime.contains(":"))
						sTime = sTime.replace(":","");
					int hour = Integer.parseInt(sTime.substring(0,2));
					int min = Integer.parseInt(sTime.substring(2,4));
					int sec = Integer.parseInt(sTime.substring(4,6));

					if(hour >= 0 && hour < 24 && min >= 0 && min < 60 && sec >= 0 && sec < 60)
						rltVal.setValue(1);
					else
						rltVal.setValue(0);
				}
			}
			catch(Exception e)
			{
				e.printStackTrace();
				rltVal.setValue(0);
			}
		}
		else if( (sTime.length()==4 && !sTime.contains(":")) || (sTime.length()==5 && sTime.contains(":")) ) // 4자리 시, 분 / 5자리면 ":" 포함 시, 분
		{
			if( sTime.contains(":") )
				sTime = sTime.replace(":","");

			try
			{
				int hour = Integer.parseInt(sTime.substring(0,2));
				int min = Integer.parseInt(sTime.substring(2,4));

				// In the 4-digit form the first field is allowed up to 59, not 23.
				if(hour >= 0 && hour < 60 && min >= 0 && min < 60)
					rltVal.setValue(1);
				else
					rltVal.setValue(0);
			}
			catch(Exception e)
			{
				rltVal.setValue(0);
			}
		}
		else	// 모든 경우의수가 아닌경우
			rltVal.setValue(0);

		return 0;
	}

	public int raw_CopyDirectory(CVariantX[] pParam, CVariantX rltVal) {
		if (pParam == null || 2 > pParam.length)
			return 9;

		try {
			String sSrcPath = pParam[1].toStringX();
			String sDestPath = pParam[2].toStringX();

			copyFileOrDirectory(FileLib.getRealFilepath(sSrcPath, m_objDoc.getProjectName()),
					FileLib.getRealFilepath(sDestPath, m_objDoc.getProjectName()));

			rltVal.setValue(true);
		} catch (Exception e) {
			Log.e("cfuncserver", "Error on File Move Directory");
			rltVal.setValue(false);
		}
		return 0;

	}

	/**
	 * Copies src into desPath/<name of src>, recursing into directories. Errors are printed, not
	 * thrown, so the caller still reports success.
	 */
	private void copyFileOrDirectory(String srcPath, String desPath) {
		try {
			File file = new File(srcPath);
			File nfile = new File(desPath, file.getName());
			if (file.isDirectory()) {
				String[] item = file.list();
				for (String add : item) {
					copyFileOrDirectory(new File(file, add).getPath(), nfile.getPath());
				}
			} else {
				copyFile(file, nfile);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void copyFile(File sFile, File dFile) throws IOException {
		// Creates missing parent directories so the output stream can open.
		if (!Objects.requireNonNull(dFile.getParentFile()).exists()) {
			dFile.getParentFile().mkdirs();
		}
		if (!dFile.exists()) {
			dFile.createNewFile();
		}
		FileChannel source = null;
		FileChannel destination = null;
		try {
			source = new FileInputStream(sFile).getChannel();
			destination = new FileOutputStream(dFile).getChannel();
			// A single transferFrom call copies source.size() bytes starting at offset 0.
			destination.transferFrom(source, 0, source.size());
		} finally {
			if (source != null) {
				source.close();
			}
			if (destination != null) {
				destination.close();
			}
		}
	}

	public int raw_CreateDirectory(CVariantX[] pParam, CVariantX rltVal) throws PQScriptException {
		if(pParam == null || 1 > pParam.length)
			return 9;

		String path = pParam[1].toStringX();
		path = FileLib.getRealFilepath(path, m_objDoc.getProjectName());
		try {
			File folder = new File(path);
			if (!folder.exists()) {
				// When mkdir fails, FileLib.makeDirectory is tried, and the result is whether the
				// folder exists afterwards.
				if (!folder.mkdir()) {
					// mkdir 이 실패하는 경우 makeDirectory 처리
					FileLib.makeDirectory(s_Context, path);
					rltVal.setValue(folder.exists());
				} else {
					rltVal.setValue(folder.exists());
				}
			} else {
				rltVal.setValue(true);
			}
		} catch (Exception e) {
			Log.e("CFuncServer", "폴더생성 업무규칙 에러");
		}
		return 0;
	}



	public int raw_CreateHashTable(CVariantX[] pParam, CVariantX rltVal)
	{
		// The result is cleared first so it holds null if the map construction throws.
		rltVal.setValue((CObjectX)null);

		CMapServer pMapServer=new CMapServer(m_objDoc);
		rltVal.setValue(pMapServer);
		return 0;
	}

	public int raw_CreateObject(CVariantX[] pParam, CVariantX rltVal) throws PQScriptException
	{
		if (pParam == null || 2 > pParam.length)
			return 9;

		rltVal.setValue((CObjectX)null);

		int nType = pParam[1].toInt();
		// Only form, image, script, file and service script are built. The other listed types
		// return 14 and unknown types return 3.
		switch (nType)
		{

			case 1000 : //form
				createForm(pParam, rltVal);
				return 0;

			case 1001 :
			case 1002 :
			case 1003 :
				return 14;

			case 1004 : //image
				createImage(pParam, rltVal);
				return 0;

			case 1005 :
				return 14;

			case 1006 : //script
				createScript(pParam, rltVal);
				return 0;

			case 1007 :
			case 1008 :
				return 14;

			case 1009 : //file
				createFile(pParam, rltVal);
				return 0;

			case 1335 :
				return 14;

			case 1373 : //service script
				createServiceScript(pParam, rltVal);
				return 0;

			default :
				return 3;
		}
	}

	public int raw_CurrentDate(CVariantX[] pParam, CVariantX rltVal)
	{
		if (pParam == null || 1 > pParam.length)
			return 9;

		rltVal.setValue("");
		String szToken = "";

		int nMaxParam = pParam[0].toInt();
		int nFormat   = pParam[1].toInt();

		Calendar begin = Calendar.getInstance();
		String szTime;
		switch (nFormat)
		{
			// MessageFormat argument 0 is the separator. For example year 2024, month 3, day 5
			// with "-" gives 2024-03-05.
			case 1029 : //YYYY{token}MM{token}DD
				if (1 < nMaxParam)
					szToken = pParam[2].toStringX();
				int nYear  = begin.get(GregorianCalendar.YEAR);
				int nMonth = begin.get(GregorianCalendar.MONTH) + 1;
				int nDate  = begin.get(GregorianCalendar.DATE);

				szTime =
					MessageFormat.format(
						"{1,number,0000}{0}{2,number,00}{0}{3,number,00}",
						szToken,
						nYear,
						nMonth,
						nDate);

				rltVal.setValue(szTime);
				break;

			case 1030 :
				rltVal.setValue(begin.get(GregorianCalendar.YEAR));
				break;

			case 1031 :
				rltVal.setValue(begin.get(GregorianCalendar.MONTH) + 1);
				break;

			case 1032 :
				rltVal.setValue(begin.get(GregorianCalendar.DATE));
				break;

			case 1033 : //weekday name
				String[] week = new String[] {"일요일","월요일","화요일","수요일","목요일","금요일","토요일"};
				// The weekday names are in Korean unless the display language is Korean, or the
				// language name reads as Korean, in which case... otherwise English names are
				// used.
				String language = s_Context.getResources().getConfiguration().locale.getDisplayLanguage();
				if(!(language.equals("Korean") || language.equals("한국어")) ) {
					week[0] = "Sunday";
					week[1] = "Monday ";
					week[2] = "Tuesday";
					week[3] = "Wednesday";
					week[4] = "Thursday";
					week[5] = "Friday";
					week[6] = "Saturday";
				}

				// DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one gives the array index.
				szTime = week[begin.get(GregorianCalendar.DAY_OF_WEEK) - 1];
				rltVal.setValue(szTime);

				break;

			default :
				return 3;
		}

		return 0;
	}

}
