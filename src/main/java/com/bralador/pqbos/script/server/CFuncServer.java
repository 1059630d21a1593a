package com.bralador.pqbos.script.server;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptDoc;
import com.bralador.pqbos.topanimation.MBizTTSManager;
import com.bralador.pqbos.topapp.TimeCheck;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import org.apache.commons.codec.binary.Base64;

public class CFuncServer extends CExeServer {

	/**
	 * Static, so every instance shares it. Each constructor call overwrites it with
	 * MessageDialog.s_objModelContext.
	 */
	public static Context s_Context;	//Activity
	private static NotificationManager m_NotifyMan;
	private static int MOOD_NOTIFICATIONS = R.layout.login_dialog_entry;
	private TimeCheck m_TimeCheck;
	private MimeOpener m_objMimeMan;
	/**
	 * Static, so the map is shared by all instances.
	 */
	private static HashMap<Integer, Timer> m_mapTimer = new HashMap<>();

	// 음성 DB 위한 변수
	HashMap<String, TextToSpeech> m_TTsMap = new HashMap<>();
	HashMap<String, MBizTTSManager> m_TTsManagerMap = new HashMap<>();

	private Resources m_resR;//다국어 처리하기 위한 Resources 객체
	public CFuncServer(CScriptDoc objDoc, Resources resR) {
		super(objDoc);

		// 다국어 처리하기 위한 Resources 객체
		s_Context = MessageDialog.s_objModelContext;
		m_resR = resR;
	}

	public void setDocument(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	@Override
	public int action(int op, CVariantX[] pa, CVariantX ret) throws PQScriptException {
		// Many functions are reachable through two or more codes, e.g. 19, 120 and both map to
		// raw_ShellExecute. Keep such pairs pointing at the same handler. Codes 39-41, 142, 143
		// and 547 return 14 without calling a handler. Unlisted codes fall through to getProperty.
		switch (op) {

			case 0:
				return raw_CreateObject(pa, ret);
			case 1:
				return raw_Registry(pa, ret);
			case 2:
				return raw_ShowMessage(pa, ret);
			case 3:
				return raw_Encrypt(pa, ret);
			case 4:
				return raw_FormatString(pa, ret);
			case 5:
				return raw_CurrentDate(pa, ret);
			case 6:
				return raw_CurrentTime(pa, ret);
			case 7:
				return raw_CalcDate(pa, ret);
			case 8:
				return raw_CalcTime(pa, ret);
			case 9:
				return raw_Report(pa, ret);
			case 10:
				return raw_ChangeCursor(pa, ret);
			case 11:
				return raw_Report2(pa, ret);
			case 12:
				return raw_GetRGB(pa, ret);
			case 13:
				return raw_GetDatabase(pa, ret);
			case 14:
				return raw_GetASCII(pa, ret);
			case 15:
				return raw_GetRegMessage(pa, ret);
			case 16:
				return get_Global(pa, ret);
			case 17:
				return raw_TimeCheck(pa, ret);
			case 18:
				return raw_FipeOpen(pa, ret);
			case 19:
				return raw_ShellExecute(pa, ret);
			case 20:
				return raw_LoginInfo(pa, ret);
			case 21:
				return raw_ChangeMenu(pa, ret);

			case 26:
				return raw_Abs(pa, ret);
			case 27:
				return raw_FileIO(pa, ret);
			case 28:
				return raw_GetChar(pa, ret);
			case 29:
				return raw_WorkDirectory(pa, ret);
			case 30:
				return raw_SystemInformation(pa, ret);
			case 31:
				return raw_DeleteDatabase(pa, ret);
			case 32:
				return raw_CreateDirectory(pa, ret);
			case 33:
				return raw_DeleteDirectory(pa, ret);
			case 34:
				return raw_MoveToDirectory(pa, ret);
			case 35:
				return raw_RenameDirectory(pa, ret);
			case 36:
				return raw_IsExistDirectory(pa, ret);
			case 37:
				return raw_IsExistFile(pa, ret);
			case 38:
				return raw_CopyDirectory(pa, ret);
			case 39:
			case 40:
			case 41:
				// 14 is returned directly with no handler and ret untouched.
				return 14;
			case 42:
				return raw_ExcelImport(pa, ret);

			case 45: // MNotifyMsg(title, msg)
				return raw_NotifyMessage(pa, ret);
			case 46:
				return raw_OpenServerFile(pa, ret);
			case 47:
				return raw_UploadFile(pa, ret);
			case 48:
				return raw_ElecAuthenTwo(pa, ret);
			case 49:
				// java.FileCopyTo(Directory, DestDir, FileName)
				return raw_FileCopyTo(pa, ret);
			case 50: // java.FileDeleteTo(Directory)
				return raw_FileDeleteTo(pa, ret);
			case 51: // java.FileMoveTo(Directory, DestDir)
				return raw_FileMoveTo(pa, ret);
			case 52: // java.FileRename(Directory, DestDir)
				return raw_FileRename(pa, ret);
			case 53: // java.FileImport(DirectoryFrom, DestTable, FieldName)
				return raw_FileImport(pa, ret);
			case 54:
				return raw_CheckValidDate(pa, ret);
			case 55:
				return raw_CheckValidTime(pa, ret);
			case 56:
				return raw_MakeSQLString(pa, ret);
			case 57:
				return raw_DateTypeReplace(pa, ret);
			case 58:
				return raw_GetServerDateTime(pa, ret);
			case 59:
				return raw_TimeConvert(pa, ret);
			case 60:
				return raw_CreateHashTable(pa, ret);
			case 61:
				return raw_TransMessage(pa, ret);

			case 63:
			case 1407:
				return raw_CertificationService(pa, ret);

			case 68:
			case 1411:
				return raw_MailService(pa, ret);

			case 74:
			case 786:
				return raw_WebBoardReply(pa, ret);

			case 81:
			case 793:
				return get_Global(pa, ret);

			case 84:
				return raw_ClipboardCopy(pa, ret);
			case 85:
				return raw_ContactSearch(pa, ret);
			case 86:
				return raw_ContactUpdate(pa, ret);
			case 87:
				return raw_ContactInsert(pa, ret);
			case 88:
				return raw_WebServiceRequest(pa, ret);
			case 89:
				return raw_CreateJsonObject(pa, ret);
			case 90:
				return raw_ShowNotification(pa, ret);

			case 92:
				return raw_CreateAnnotation(pa, ret);
			case 93:
				return raw_MapGeoPoint(pa, ret);
			case 94:
				return raw_CancelPG(pa, ret);
			case 95:
				return raw_DeviceControl(pa, ret);

			case 97:
			case 815:
				return raw_FillBlank(pa, ret);

			case 98:
			case 818:
				return raw_SMSService(pa, ret);

			case 99:
			case 819:
				return raw_KakaotalkService(pa, ret);

			case 100:
			case 820:
				return raw_YoutubeVideoURL(pa, ret);

			case 101:
			case 821:
				return raw_OpenAuthorization(pa, ret);

			case 102:
				return raw_CreateRoute(pa, ret);

			case 103:
			case 831:
				return raw_CommonRegistry(pa, ret);

			case 104:
			case 832:
				return raw_StoreMove(pa, ret);

			case 105:
				return raw_GPSSetting(pa, ret);

			case 106:
				return raw_MockLocations(pa, ret);

			case 107: // 엔코딩하기
				return raw_Encoding(pa, ret);

			case 108:
				return raw_Decoding(pa, ret);

			case 109:
				return raw_CalcTime(pa, ret);

			case 110:
				return raw_Report(pa, ret);

			case 111:
				return raw_ChangeCursor(pa, ret);

			case 112:
				return raw_Report2(pa, ret);

			case 113:
				return raw_GetRGB(pa, ret);

			case 114:
			case 835:
				return raw_IsRoutin(pa, ret);

			case 115:
				return raw_GetResolution(pa, ret);

			case 116:
				return raw_mBizShellExecute(pa, ret);

			case 117:
				return raw_GPSEnvironnementSetting(pa, ret);

			case 118:
			case 836:
				return raw_SetModifyServer(pa, ret);

			case 119:
				return raw_FipeOpen(pa, ret);

			case 120:
				return raw_ShellExecute(pa, ret);

			case 121:
				return raw_LoginInfo(pa, ret);

			case 122:
				return raw_ChangeMenu(pa, ret);

			case 131:
				return raw_Abs(pa, ret);
			case 132:
				return raw_FileIO(pa, ret);
			case 133:
				return raw_WorkDirectory(pa, ret);
			case 134:
				return raw_SystemInformation(pa, ret);
			case 135:
				return raw_CreateDirectory(pa, ret);
			case 136:
				return raw_DeleteDirectory(pa, ret);
			case 137:
				return raw_MoveToDirectory(pa, ret);
			case 138:
				return raw_RenameDirectory(pa, ret);
			case 139:
				return raw_IsExistDirectory(pa, ret);
			case 140:
				return raw_IsExistFile(pa, ret);
			case 141:
				return raw_CopyDirectory(pa, ret);
			case 142:
			case 143:
				return 14;

			case 146: // MNotifyMsg(title, msg)
				return raw_NotifyMessage(pa, ret);
			case 147:
				return raw_OpenServerFile(pa, ret);
			case 148:
				return raw_UploadFile(pa, ret);
			case 149:
				return raw_ElecAuthenTwo(pa, ret);
			case 150:
				// java.FileCopyTo(Directory, DestDir, FileName)
				return raw_FileCopyTo(pa, ret);
			case 151: // java.FileDeleteTo(Directory)
				return raw_FileDeleteTo(pa, ret);
			case 152: // java.FileMoveTo(Directory, DestDir)
				return raw_FileMoveTo(pa, ret);
			case 153: // java.FileRename(Directory, DestDir)
				return raw_FileRename(pa, ret);
			case 154: // java.FileImport(DirectoryFrom, DestTable, FieldName)
				return raw_FileImport(pa, ret);
			case 155:
				return raw_CheckValidDate(pa, ret);
			case 156:
				return raw_CheckValidTime(pa, ret);
			case 157:
				return raw_MakeSQLString(pa, ret);
			case 158:
				return raw_DateTypeReplace(pa, ret);
			case 159:
				return raw_GetServerDateTime(pa, ret);
			case 160:
				return raw_TimeConvert(pa, ret);
			case 161:
				return raw_CreateHashTable(pa, ret);

			case 163:
				return raw_TransMessage(pa, ret);

			case 173:
				return raw_CreateVariableServer(pa, ret);

			case 174:
				return raw_ExecuteVariableServer(pa, ret);

			case 183:
				return raw_ClipboardCopy(pa, ret);

			case 193:
				return raw_mBizShellExecute(pa, ret);

			case 194:
				return raw_GPSEnvironnementSetting(pa, ret);

			case 196:
			case 306:
				return raw_Random(pa, ret);

			case 197:
			case 308:
				return raw_MMSFileUpload(pa, ret);

			case 200: // 플랫폼 TTS 엔진 반환
				return raw_GetPlatformTTsEngine(pa, ret);

			case 201: // 플랫폼 TTS Voice 리스트 반환
				return raw_GetPlatformTTsVoice(pa, ret);

			case 202: // 음성녹음 시작
			case 2003:
				return raw_SpeechRecordingStart(pa, ret);

			case 203:
			case 2004:
				return raw_SpeechRecordingStop(pa, ret);

			case 204: // 음성녹음된 데이터 읽기
			case 2005:
				return raw_SpeechRecordRead(pa, ret);

			case 205: // 번역기 환경설정
			case 2006:
				return raw_TranslatorConfig(pa, ret);

			case 206: // 번역시작
			case 2007:
				return raw_TranslationStart(pa, ret);

			case 207: // 음성녹음 데이터 삭제
			case 2008:
				return raw_RecordDataDelete(pa, ret);

			case 208: // 텍스트를 음성으로 변환해주는 함수
			case 2009:
				return raw_TextToSpeech(pa, ret);

			case 209: // 텍스트를 음성으로 변환해주기 위한 초기 설정 함수
			case 2010:
				return raw_InitTextToSpeech(pa, ret);

			case 210: // 센서를 이용하여 디바이스의 상태를 감지하기 위한 초기 설정 함수
			case 2011:
				return raw_InitSensorManager(pa, ret);

			case 211: // 디바이스를 진동시킬 수 있는 함수
			case 2012:
				return raw_ExecuteVibration(pa, ret);

			case 212: // 디바이스 벨소리 ( 알림,알람,벨소리 ) 실행
			case 2013:
				return raw_ExecuteRingtone(pa, ret);

			case 214: // NFC-Beam
			case 2014:
				return raw_NfcPushMessage(pa, ret);

			case 215: // Beam에 파일 쓰는 함수
			case 2015:
				return raw_BeamWriteFile(pa, ret);

			case 216:
			case 2016:
				return raw_BeamReadFile(pa, ret);

			case 217: // 블루투스 디바이스 연결 함수
			case 2017:
				return raw_BluetoothPairing(pa, ret);

			case 218: // 블루투스 허용 함수
			case 2018:
				return raw_BluetoothAccept(pa, ret);

			case 219: // 음성녹음 이후 번역
			case 2019:
				return raw_SpeechRecordTranslate(pa, ret);

			case 220:
				return raw_CreateVariableServer(pa, ret);

			case 225: // 모듈키 디비키,대표,키변경
			case 709:
				return raw_DatabaseChangeModuleKey(pa, ret);

			case 226:
			case 579:
				return raw_ShowToastMessage(pa, ret);

			case 227:
			case 581:
				return sharedPreferences(pa, ret);

			case 307:
				return raw_ExecuteVariableServer(pa, ret);

			case 309:
			case 842:
				return raw_FolderAuthority(pa, ret);

			case 310:
			case 844:
				return raw_ShowNotificationChannel(pa, ret);

			case 314:
			case 852:
				return raw_FirebaseAddUser(pa, ret);

			case 315:
			case 864:
				return raw_ShowSnackBarMessage(pa, ret);

			case 316:
			case 865:
				return raw_closeApp(pa, ret);

			case 317:
			case 866:
				return raw_BatteryOptimizations(pa, ret);

			case 515:
				return raw_GetChar(pa, ret);

			case 537:
				return raw_DeleteDatabase(pa, ret);

			case 547:
				return 14;

			case 548:
				return raw_ExcelImport(pa, ret);

			case 797:
				return raw_ContactSearch(pa, ret);

			case 798:
				return raw_ContactUpdate(pa, ret);

			case 799:
				return raw_ContactInsert(pa, ret);

			case 800:
				return raw_WebServiceRequest(pa, ret);

			case 801:
				return raw_CreateJsonObject(pa, ret);

			case 803:
				return raw_ShowNotification(pa, ret);
			case 809:
				return raw_CreateAnnotation(pa, ret);
			case 810:
				return raw_MapGeoPoint(pa, ret);
			case 811:
				return raw_CancelPG(pa, ret);
			case 812:
				return raw_DeviceControl(pa, ret);

			case 837:
				return raw_NetworkCheck(pa, ret);

			default:
				return getProperty(op, pa, ret);
		}
	}

	private int raw_GetPlatformTTsEngine(CVariantX[] pa, CVariantX ret) {
		CStringArray ttsList = new CStringArray();
		// This replaces the field with the document's map on every call. The cast requires the
		// current document to be a LightJDoc.
		m_TTsManagerMap = ((LightJDoc)m_objDoc).
				getAnimationManager().getTTSMap();

		MBizTTSManager mBizTTSManager = new MBizTTSManager(s_Context, 0.2, 1);

		List<TextToSpeech.EngineInfo> ttsEngineList = mBizTTSManager.getTextToSpeech().getEngines();

		for( int i=0; i< ttsEngineList.size(); i++){
			String tempTTsName = ttsEngineList.get(i).name;
			// Every engine reported by the platform must already have an entry in the animation
			// manager's TTS map. A missing key makes get() return null and the call throws. The
			// trailing (i + 1) is appended directly after the display name with no separator.
			// Example: the second engine yields "name*ko_KR*Korean (South Korea)2".
			List<Locale> tempLocaleList =  m_TTsManagerMap.get(tempTTsName).getTTSLanguageList(tempTTsName);
			for(int j=0; j< tempLocaleList.size(); j++){
				ttsList.add(tempTTsName + "*" + tempLocaleList.get(j).toString() + "*" +
						tempLocaleList.get(j).getDisplayName() + (i + 1));
			}
		}
		ret.setValue(ttsList);
		// The engine map captured here is what raw_GetPlatformTTsVoice later hands to its own
		// manager, so calling that one first works on whatever m_TTsMap held before, initially
		// empty.
		m_TTsMap = mBizTTSManager.get_ttsMap();
		return 0;
	}

	// 플랫폼 TTS 언어 리스트 반환
	private int raw_GetPlatformTTsVoice(CVariantX[] pa, CVariantX ret) {

		// pa[1] holds the engine name. At least two slots are required, otherwise 9 is returned.
		if (pa == null || pa.length < (1 + 1))
			return 9;

		String ttsName = pa[1].toStringX().trim();

		CStringArray languageList = new CStringArray();	 // TTS에서 수신한 모든 언어 리스트
		MBizTTSManager mBizTTSManager = new MBizTTSManager(s_Context, 0.2, 1);
		mBizTTSManager.set_ttsMap(m_TTsMap);
		// TTS에서 수신한 모든 언어 리스트를 List<> 타입으로 반환함.
		List<Locale> tempLists = mBizTTSManager.getTTSLanguageList(ttsName);

		for(int i=0; i< tempLists.size(); i++){
			// Entries use " * " with spaces, unlike the "*" separator in the engine list, so
			// callers splitting both lists must handle each format.
			languageList.add(tempLists.get(i).toString() + " * " + tempLists.get(i).getDisplayName());
		}
		ret.setValue(languageList);

		return 0;
	}

	// 화면 표시 영역의 짧은 변 또는 긴 변 길이 반환
	private int raw_GetResolution(CVariantX[] pa, CVariantX ret) {
		// pa[1] selects the short or long side. At least two slots are required, otherwise 9 is
		// returned.
		if (pa == null || pa.length < (1 + 1))
			return 9;

		// s_Context must be a MapModelActivity here, or the cast throws ClassCastException.
		MapModelActivity activity = (MapModelActivity) s_Context;
		Rect rectView = activity.getModelView().getDisplayViewRect();
		int width = rectView.width();
		int height = rectView.height();

		// Type 1 is treated as an integer code and returns an int. Type 3 is compared against
		// localized strings and returns the length as a string. Any other type leaves ret
		// untouched while still returning 0.
		if (pa[1].getType() == 1)
		{
			int type = pa[1].toInt();
			switch (type)
			{
				case 1239: // 짧은 변
					// width becomes min(width, height). Example: 1080x1920 gives 1080.
					if (width > height)
						width = height;
					break;
				case 1238: // 긴 변
					// width becomes max(width, height). Example: 1080x1920 gives 1920.
					if (width <= height)
						width = height;
					break;
				default:
					// An unknown code yields 0 rather than an error.
					width = 0;
					break;
			}
			ret.setValue(width);
		}
		else if (pa[1].getType() == 3)
		{
			String strType = pa[1].toStringX();

			// The comparison is against the current locale's resource text, so the accepted string
			// changes with the device language.
			if (strType.equals(s_Context.getString(R.string.msg_cfuncserver_9))) // 짧은 변
			{
				if (width > height)
					width = height;
				ret.setValue(TypeX.toString(width));
			}
			else if (strType.equals(s_Context.getString(R.string.msg_cfuncserver_10))) // 긴 변
			{
				if (width <= height)
					width = height;
				ret.setValue(TypeX.toString(width));
			}
			else
			{
				ret.setValue("0");
			}

		}

		return 0;
	}

	// 루팅 확인
	private int raw_IsRoutin(CVariantX[] pa, CVariantX ret) {
		String result = "";

		try
		{
			// Success is judged only by exec() not throwing. The process is never waited on or
			// closed, and its exit status is not read.
			Runtime.getRuntime().exec("su");
			result = "1";
		}
		catch (Exception e)
		{
			Log.d("test","rooting X");
			result = "0";
		}

		// The result is always "1" or "0" as a string, and the method always returns 0.
		ret.setValue(result);
		return 0;
	}

	private int raw_Encoding(CVariantX[] pa, CVariantX ret) {
		String strStringBefore;
		String strStringAfter = "";
		String strType;

		// pa.length must be at least 3 (4 - 1), so a call with only one argument slot beyond pa[0]
		// returns 9.
		if (pa == null || pa.length < 4 - 1)
			return 9;

		strStringBefore = pa[1].toStringX();

		// pa[0] is never read; the text is pa[1]. With exactly three slots (a single argument) the
		// mode is UTF-8, with four it comes from pa[3], and with five or more it falls back to
		// URL. Both UTF-8 and URL end in the same UTF-8 URL encoding, so only a four-slot call can
		// pick EUC-KR.
		if (pa.length != 3)
		{
			if (pa.length != 4)
			{
				strType = "URL";
			}
			else
			{
				// Any fourth argument other than "EUC-KR" (case-insensitive) becomes UTF-8, so no
				// value reachable here ever selects the BASE64 branch below. Example: pa[3] =
				// "base64" yields UTF-8 URL encoding, not Base64.
				if (pa[3].toStringX().toUpperCase().equals("EUC-KR"))
					strType = "EUC-KR";
				else
					strType = "UTF-8";
			}
		}
		else
		{
			strType = "UTF-8";
		}

		// 인코딩 종류 체크
		strType = strType.toUpperCase(); // 문자열 대문자로 변환

		// Base64 엔코딩
		if ("BASE64".equals(strType))
		{
			try
			{
				// getBytes() uses the platform default charset, while the result is decoded as
				// UTF-8. The Base64 output is pure ASCII, so the decode is lossless for any input
				// bytes.
				byte[] bytSrc = strStringBefore.getBytes();
				byte[] bytDest = Base64.encodeBase64(bytSrc);
				strStringAfter = new String(bytDest, StandardCharsets.UTF_8);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}

		}
		// URLEncoder 포멧 변환
		else if (("URL".equals(strType) || "UTF-8".equals(strType)))
		{
			try
			{
				// On failure strStringAfter stays "", so the script receives an empty string
				// rather than an error code. The method still returns 0.
				strStringAfter = URLEncoder.encode(strStringBefore, "utf-8");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}

		}
		else if ("EUC-KR".equals(strType)) // EUC-KR로 발생한 글자 처리
		{
			try
			{
				strStringAfter = URLEncoder.encode(strStringBefore, "euc-kr");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			// Any mode not matched above returns the input unchanged.
			strStringAfter = strStringBefore;
		}

		ret.setValue(strStringAfter);

		return 0;
	}

}
