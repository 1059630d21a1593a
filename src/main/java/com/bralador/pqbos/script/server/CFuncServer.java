/*
 * Serves the numbered built-in functions of a script runtime. action maps operation ids to raw_
 * handlers, and getProperty and setProperty map property ids to get_ and set_ handlers. Each
 * handler reads a CVariantX argument array, writes its answer into a result CVariantX and returns
 * an int status. Handlers share two things: the static s_Context, which must be the current
 * activity because many cast it to Activity or MapModelActivity, and the document m_objDoc,
 * usually cast to LightJDoc to fire ModelEvents or reach environment, SQL and file settings.
 * Script paths are resolved against the document's project through FileLib.getRealFilepath, and
 * scoped-storage locations go through DocumentFile instead of File. Some calls rely on earlier
 * ones: the TTS voice list reuses the map filled by the engine list, TimeCheck stop needs a prior
 * start, dialog results come back through MessageDialog statics, and http downloads finish later
 * in the inner AsyncTask DownFileFromURL.
 */
package com.bralador.pqbos.script.server;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import com.bralador.pqandroid.NotifyActivity;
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
import android.bluetooth.BluetoothAdapter;
import android.os.Build;
import android.widget.Toast;
import com.bralador.pqbos.define.ScriptDefine;
import com.bralador.pqbos.environment.ProjectRegistry;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqbos.topwebatom.data.WebBoardService;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVarArrayX;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import com.bralador.lib.library.FileLib;
import com.bralador.pqcore.topapp.CObjectX;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.MessageFormat;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Objects;
import androidx.documentfile.provider.DocumentFile;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqbos.library.AES128Cipher;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import android.os.Environment;
import android.provider.DocumentsContract;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.sql.SqlQueryLib;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQLocalDBException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.state.DataSourceInfo;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CDatabaseX;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import androidx.core.content.FileProvider;
import com.bralador.pqbos.phone.IntentManager;
import java.util.Random;
import android.content.DialogInterface;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.share.SharedPreferencesHelper;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import org.apache.commons.net.ftp.FTP;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Bundle;
import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.pqandroid.AlarmBroadcastReceiver;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.phone.ContactManager;
import com.bralador.pqbos.script.CertificationService;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import java.io.ByteArrayOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.json.JSONException;
import android.app.Activity;
import android.app.NotificationChannel;
import android.media.RingtoneManager;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.view.View;
import androidx.core.app.NotificationCompat;
import com.google.android.material.snackbar.Snackbar;
import com.bralador.kakaolink.message.template.ButtonObject;
import com.bralador.kakaolink.message.template.ContentObject;
import com.bralador.kakaolink.message.template.FeedTemplate;
import com.bralador.kakaolink.message.template.LinkObject;
import com.bralador.kakaolink.network.ErrorResult;
import com.bralador.kakaolink.network.callback.ResponseCallback;
import com.bralador.kakaolink.util.helper.log.Logger;
import com.bralador.kakaolink.v2.KakaoLinkResponse;
import com.bralador.kakaolink.v2.KakaoLinkService;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.FacebookService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.Me2dayService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.YoutubeService;
import com.bralador.pqbos.topsmartatom.InfobankSMS;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.state.ModuleKeyManager;
import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.os.AsyncTask;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bralador.pqandroid.IntentReceiver;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.script.CVariableServer;
import java.io.BufferedInputStream;

/**
 * Extends CExeServer and overrides its action, getProperty, setProperty and isValidServer entry
 * points. The inherited m_objDoc ties one instance to one script document at a time, and
 * setDocument can replace it.
 */
public class CFuncServer extends CExeServer {

	/**
	 * Static, so every instance shares it. Each constructor call overwrites it with
	 * MessageDialog.s_objModelContext. Several methods cast it to Activity or MapModelActivity,
	 * so it must be set to the current activity before those functions run.
	 */
	public static Context s_Context;	//Activity
	private static NotificationManager m_NotifyMan;
	private static int MOOD_NOTIFICATIONS = R.layout.login_dialog_entry;
	/**
	 * Holds the stopwatch that raw_TimeCheck starts with code 1051. Any other code stops it and
	 * returns its text. If no start has happened, the result stays empty.
	 */
	private TimeCheck m_TimeCheck;
	/**
	 * Created on first use by getMimeType and reused for later extension lookups by this instance.
	 */
	private MimeOpener m_objMimeMan;
	/**
	 * Static, so every instance shares one map from integer keys to Timer objects.
	 */
	private static HashMap<Integer, Timer> m_mapTimer = new HashMap<>();

	// 음성 DB 위한 변수
	HashMap<String, TextToSpeech> m_TTsMap = new HashMap<>();
	/**
	 * raw_GetPlatformTTsEngine replaces this map with the animation manager's TTS map on every
	 * call. The same call fills m_TTsMap just above, which raw_GetPlatformTTsVoice then hands to
	 * its own manager. The voice list therefore depends on the engine list having been requested
	 * first on this instance.
	 */
	HashMap<String, MBizTTSManager> m_TTsManagerMap = new HashMap<>();

	/**
	 * Handed to every ProjectRegistry that the registry functions create.
	 */
	private Resources m_resR;//다국어 처리하기 위한 Resources 객체
	/**
	 * Copies MessageDialog.s_objModelContext into the static s_Context at construction. Building
	 * any new instance therefore changes the context that every existing instance uses from then
	 * on.
	 */
	public CFuncServer(CScriptDoc objDoc, Resources resR) {
		super(objDoc);

		// 다국어 처리하기 위한 Resources 객체
		s_Context = MessageDialog.s_objModelContext;
		m_resR = resR;
	}

	/**
	 * Rebinds the document. Later calls read the project name, SQL model and event target from the
	 * new one.
	 */
	public void setDocument(CScriptDoc objDoc) {
		m_objDoc = objDoc;
	}

	/**
	 * Dispatches an operation id to its handler. Many functions are reachable under two or more
	 * ids, such as 26 and 131 for raw_Abs or 98 and 818 for raw_SMSService, so a change in one
	 * handler affects every id routed to it. An id not listed here falls through to getProperty,
	 * which answers only the global and web-session ids and returns 3 otherwise.
	 */
	@Override
	public int action(int op, CVariantX[] pa, CVariantX ret) throws PQScriptException {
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
				// These ids answer 14 directly, without calling a handler.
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
				// 81 and 793 are also handled in getProperty, so both the function path and the
				// property path reach get_Global for them.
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
				// Reads for ids 227 and 581 go to the private sharedPreferences handler. Writes to
				// the same ids arrive through setProperty and set_sharedPreferences.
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

	/**
	 * Lists every installed TTS engine together with each language its manager reports. Each
	 * engine and language pair becomes one string: engine*locale*display name, followed directly
	 * by the 1-based engine index. The language lists come from the animation manager's map, so
	 * every engine name the platform reports needs an entry there.
	 */
	private int raw_GetPlatformTTsEngine(CVariantX[] pa, CVariantX ret) {
		CStringArray ttsList = new CStringArray();
		m_TTsManagerMap = ((LightJDoc)m_objDoc).
				getAnimationManager().getTTSMap();

		// This temporary manager is used only to ask the platform for the engine list and to pass
		// its internal map to m_TTsMap afterwards.
		MBizTTSManager mBizTTSManager = new MBizTTSManager(s_Context, 0.2, 1);

		List<TextToSpeech.EngineInfo> ttsEngineList = mBizTTSManager.getTextToSpeech().getEngines();

		for( int i=0; i< ttsEngineList.size(); i++){
			String tempTTsName = ttsEngineList.get(i).name;
			List<Locale> tempLocaleList =  m_TTsManagerMap.get(tempTTsName).getTTSLanguageList(tempTTsName);
			for(int j=0; j< tempLocaleList.size(); j++){
				// Example: the first engine with two languages adds two entries. Both end in "1"
				// placed right after the display name, with no separator before the index.
				ttsList.add(tempTTsName + "*" + tempLocaleList.get(j).toString() + "*" +
						tempLocaleList.get(j).getDisplayName() + (i + 1));
			}
		}
		ret.setValue(ttsList);
		// Replaces m_TTsMap so that a following raw_GetPlatformTTsVoice call reads this manager's
		// map. Until this runs, m_TTsMap is the empty map created with the instance.
		m_TTsMap = mBizTTSManager.get_ttsMap();
		return 0;
	}

	// 플랫폼 TTS 언어 리스트 반환
	private int raw_GetPlatformTTsVoice(CVariantX[] pa, CVariantX ret) {

		// Needs at least two slots; the engine name is in slot 1, with surrounding spaces trimmed.
		// The manager is seeded with m_TTsMap, so the languages found depend on a preceding
		// raw_GetPlatformTTsEngine call on this instance.
		if (pa == null || pa.length < (1 + 1))
			return 9;

		String ttsName = pa[1].toStringX().trim();

		CStringArray languageList = new CStringArray();	 // TTS에서 수신한 모든 언어 리스트
		MBizTTSManager mBizTTSManager = new MBizTTSManager(s_Context, 0.2, 1);
		mBizTTSManager.set_ttsMap(m_TTsMap);
		// TTS에서 수신한 모든 언어 리스트를 List<> 타입으로 반환함.
		List<Locale> tempLists = mBizTTSManager.getTTSLanguageList(ttsName);

		for(int i=0; i< tempLists.size(); i++){
			// Entries read "locale * display name", with spaces around the asterisk. The engine
			// list uses no spaces there.
			languageList.add(tempLists.get(i).toString() + " * " + tempLists.get(i).getDisplayName());
		}
		ret.setValue(languageList);

		return 0;
	}

	// 화면 표시 영역의 짧은 변 또는 긴 변 길이 반환
	private int raw_GetResolution(CVariantX[] pa, CVariantX ret) {
		// Returns the short or the long side, in pixels, of the model view's display rectangle.
		// s_Context must be a MapModelActivity because it is cast without a check.
		if (pa == null || pa.length < (1 + 1))
			return 9;

		MapModelActivity activity = (MapModelActivity) s_Context;
		Rect rectView = activity.getModelView().getDisplayViewRect();
		int width = rectView.width();
		int height = rectView.height();

		// Numeric selector: 1239 yields the shorter side and 1238 the longer one, as an int. For a
		// 1080 by 1920 rectangle that is 1080 or 1920. Any other number gives 0.
		if (pa[1].getType() == 1)
		{
			int type = pa[1].toInt();
			switch (type)
			{
				case 1239: // 짧은 변
					if (width > height)
						width = height;
					break;
				case 1238: // 긴 변
					if (width <= height)
						width = height;
					break;
				default:
					width = 0;
					break;
			}
			ret.setValue(width);
		}
		else if (pa[1].getType() == 3)
		{
			// Text selector: the name is compared with two localized resource strings and the
			// answer is text. The same 1080 by 1920 rectangle gives "1080" or "1920", and an
			// unmatched name gives "0". Argument types other than these two leave the result
			// unset.
			String strType = pa[1].toStringX();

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
		// Reports "1" when a process named su can be started and "0" when exec throws. A "1" shows
		// only that the binary could be launched; the started process is neither waited on nor
		// read.
		String result = "";

		try
		{
			Runtime.getRuntime().exec("su");
			result = "1";
		}
		catch (Exception e)
		{
			Log.d("test","rooting X");
			result = "0";
		}

		ret.setValue(result);
		return 0;
	}

	/**
	 * Encodes slot 1 as Base64 or in URL form and returns status 0 once at least three slots
	 * exist. Encoder errors are printed and leave an empty result.
	 */
	private int raw_Encoding(CVariantX[] pa, CVariantX ret) {
		String strStringBefore;
		String strStringAfter = "";
		String strType;

		if (pa == null || pa.length < 4 - 1)
			return 9;

		strStringBefore = pa[1].toStringX();

		// pa[0] is never read; the text is pa[1] and the type pa[2]. A type of BASE64 selects
		// Base64; otherwise with exactly three slots the mode is UTF-8, with four it comes from
		// pa[3], and with five or more it falls back to URL. Both UTF-8 and URL end in the same
		// UTF-8 URL encoding, so only a four-slot call can pick EUC-KR.
		if (pa.length != 3)
		{
			if (pa.length != 4)
			{
				strType = "URL";
			}
			else
			{
				// Any fourth argument other than "EUC-KR" (case-insensitive) becomes UTF-8.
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
		if ("BASE64".equals(pa[2].toStringX().toUpperCase()))
			strType = "BASE64";

		// 인코딩 종류 체크
		strType = strType.toUpperCase(); // 문자열 대문자로 변환

		// Base64 엔코딩
		if ("BASE64".equals(strType))
		{
			try
			{
				// getBytes() uses the platform default charset, which is UTF-8 on Android. The
				// Base64 output is plain ASCII, so reading it back as UTF-8 loses nothing; "hi"
				// becomes "aGk=".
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
				// URLEncoder keeps letters, digits and the characters . - * _. It turns spaces
				// into '+' and encodes everything else as %XX of the UTF-8 bytes, so "a b&c"
				// becomes "a+b%26c".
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
				// Same rules applied to EUC-KR bytes, so a common Hangul syllable becomes two %XX
				// pairs instead of the three pairs UTF-8 produces.
				strStringAfter = URLEncoder.encode(strStringBefore, "euc-kr");
			}
			catch (UnsupportedEncodingException e)
			{
				e.printStackTrace();
			}
		}
		else
		{
			strStringAfter = strStringBefore;
		}

		ret.setValue(strStringAfter);

		return 0;
	}


    /**
     * Decodes slot 1 according to the type in slot 2, compared in upper case: BASE64 or URL. Any
     * other type returns the text unchanged. A caught failure in either decoder yields an empty
     * string rather than the input.
     */
    private int raw_Decoding(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        String strParam = argvars[1].toStringX();
        String type = argvars[2].toStringX().toUpperCase();

        if ("BASE64".equals(type)) {
            byte[] t = null;
            try {
                t = strParam.getBytes();
                // Decoded bytes are read as UTF-8, matching how raw_Encoding produced them; "aGk="
                // decodes to "hi".
                strParam = new String(Base64.decodeBase64(t), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                strParam = "";
            }
        } else if ("URL".equals(type)) {
            try {
                // URLDecoder turns '+' back into a space, so "a+b%26c" becomes "a b&c".
                strParam = URLDecoder.decode(strParam, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                strParam = "";
            }
        }

        retval.setValue(strParam);
        return 0;
    }

    // GPS setting
    private int raw_GPSSetting(CVariantX[] argvars, CVariantX retval)
    {
        PhoneManager phoneManager = new PhoneManager();
        // The answer is the string "1" or "0", not a boolean, so scripts must compare it as text.
        boolean found = phoneManager.checkGPS(CFuncServer.s_Context);

        retval.setValue(found ? "1" : "0");

        return 0;
    }

    // mock location check
    private int raw_MockLocations(CVariantX[] argvars, CVariantX retval) {
        PhoneManager phoneManager = new PhoneManager();
        // Same "1"/"0" string form as raw_GPSSetting, here taken from PhoneManager's mock-location
        // check.
        boolean found = phoneManager.checkMOCKStatus(CFuncServer.s_Context);

        retval.setValue(found ? "1" : "0");

        return 0;
    }


    /**
     * Reads a shared registry entry named by slot 1, through a ProjectRegistry built from
     * resources only, without the project name that raw_Registry passes. An Integer value stays
     * numeric and any other value comes back as text. A missing key is written with an empty
     * string, so it exists from then on and later reads return "".
     */
    private int raw_CommonRegistry(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        int mode = argvars[0].toInt();
        String key = argvars[1].toStringX();

        ProjectRegistry projectRegistry = new ProjectRegistry(m_resR);
        Object object = projectRegistry.readRegistry(key);

        if (object != null) {
            if (object instanceof Integer)
                retval.setValue(TypeX.toInt(object));
            else
                retval.setValue(TypeX.toString(object));
        } else {
            // If no value exists, write an empty value.
            projectRegistry.writeRegistry(key, "");
        }

        return 0;
    }

	/**
	 * Write side of the common registry, reached through setProperty ids 103 and 831. The key
	 * comes from slot 1 and the value from slot 2, both converted to text, so a number is stored
	 * and later read back as a string.
	 */
	public int set_CommonRegistry(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }
        
        String projPath = argvars[1].toStringX();
        String value = argvars[2].toStringX();
        
        ProjectRegistry projectRegistry = new ProjectRegistry(m_resR);
        projectRegistry.writeRegistry(projPath, value);
        
        return 0;
    }

    // Store info for page move
    private int raw_StoreMove(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        // OPEN_STORE listeners receive a fixed label followed by slots 1 to 3 as text, so the
        // script has to pass all three values.
        String[] strData = new String[] { "Open Store", argvars[1].toStringX(), argvars[2].toStringX(),
                argvars[3].toStringX() };
        ModelEvent pq = new ModelEvent(this, ModelEventType.OPEN_STORE, strData);
        ((LightJDoc) (m_objDoc)).fireModelEvent(pq);

        return 0;
    }

    /**
     * Right-pads a value with spaces to a display width in which each Korean character counts as
     * two columns. Slot 1 is first tried as an atom variable name; when an atom is found, its
     * current value is used instead. Example: "가나" with width 6 has a gap of 4, minus 2 for the
     * two Korean characters, so two spaces are added and the text fills 6 columns. An empty value,
     * or one whose character count already reaches the width, is returned unchanged.
     */
    public int raw_FillBlank(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        String strValue = argvars[1].toStringX();
        int blank = argvars[2].toInt();

        LightJDoc doc = (LightJDoc) m_objDoc;
        Atom atom = doc.getAtomByVarName(strValue);

        if (null != atom) {
            strValue = atom.getValue();
        }

        if (!StringLib.isEmpty(strValue)) {
            if (strValue.length() < blank) {
                int nGap = blank - strValue.length();
                for (int i = 0; i < strValue.length(); ++i) {
                    if (StringLib.isKorean(strValue.charAt(i))) {
                        nGap--;
                    }
                }
                for (int i = 0; i < nGap; ++i) {
                    strValue += " ";
                }
            }
        }

        retval.setValue(strValue);

        return 0;
    }

    // Device on/off control
    private int raw_DeviceControl(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        // Slot 1 picks the device and slot 2 the action. For device 1347 the default Bluetooth
        // adapter is enabled on 1348 and disabled on 1349; any other action leaves it alone but
        // still reports 1. Device 1350 changes nothing and reports 1. Any other device returns 3
        // with no result.
        int eValue = argvars[1].toInt();

        switch (eValue) {
        case 1350: {
            // On/off values are read but not applied for this device
            if (argvars[2].toInt() == 1348) {
            } else if (argvars[2].toInt() == 1349) {
            }

            retval.setValue(1);
        }
            break;

        case 1347: {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (argvars[2].toInt() == 1348) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // Without the Bluetooth permissions the request is started and 7 is returned
                    // without toggling the adapter.
                    if (!PermissionLib.CheckPermission(PermissionLib.BLUETOOTH_PERMISSION, CFuncServer.s_Context)) { // not granted: ask
                        PermissionLib.GetPermission(PermissionLib.BLUETOOTH_PERMISSION, CFuncServer.s_Context);
                        return 7;
                    } else {
                        bluetoothAdapter.enable();
                    }
                } else {
                    bluetoothAdapter.enable();
                }
            } else if (argvars[2].toInt() == 1349) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (!PermissionLib.CheckPermission(PermissionLib.BLUETOOTH_PERMISSION, CFuncServer.s_Context)) { // not granted: ask
                        PermissionLib.GetPermission(PermissionLib.BLUETOOTH_PERMISSION, CFuncServer.s_Context);
                        return 7;
                    } else {
                        bluetoothAdapter.disable();
                    }
                }
                else {
                    bluetoothAdapter.disable();
                }
            }

            retval.setValue(1);
        }
            break;

        default:
            return 3;
        }

        return 0;
    }

    /**
     * Builds a PathServer from the start latitude in slot 1 and longitude in slot 2, both read as
     * doubles. If conversion or construction throws, a localized toast is shown and the result is
     * -1 while the status stays 0. Scripts must therefore test the result, not the status.
     */
    private int raw_CreateRoute(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        try {
            double dStartLat = argvars[1].toDouble();
            double dStartLng = argvars[2].toDouble();

            retval.setValue(new PathServer(m_objDoc, dStartLat, dStartLng));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_11), Toast.LENGTH_SHORT).show();
            retval.setValue(-1);
        }

        return 0;
    }

    /**
     * Creates an AnnotationServer at slots 1 and 2 (latitude, longitude). Title, subtitle and two
     * description lines come from slots 3 to 6 when present and default to empty strings, so only
     * the coordinates are required. A failure shows a toast and gives -1.
     */
    private int raw_CreateAnnotation(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        try {
            double dLat = argvars[1].toDouble();
            double dLng = argvars[2].toDouble();

            String strTitle = "";
            if (3 < argvars.length) {
                strTitle = argvars[3].toStringX();
            }
            String strSubTitle = "";
            if (4 < argvars.length) {
                strSubTitle = argvars[4].toStringX();
            }
            String strDesc1 = "";
            if (5 < argvars.length) {
                strDesc1 = argvars[5].toStringX();
            }
            String strDesc2 = "";
            if (6 < argvars.length) {
                strDesc2 = argvars[6].toStringX();
            }

            retval.setValue(new AnnotationServer(m_objDoc, dLat, dLng, strTitle, strSubTitle, strDesc1, strDesc2));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_12), Toast.LENGTH_SHORT).show();
            retval.setValue(-1);
        }

        return 0;
    }

    /**
     * Wraps slots 1 and 2 as a GeoPointServer. As with the other map helpers, a failure gives -1
     * in the result plus a toast, not a non-zero status.
     */
    private int raw_MapGeoPoint(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        try {
            double dLat = argvars[1].toDouble();
            double dLng = argvars[2].toDouble();

            retval.setValue(new GeoPointServer(m_objDoc, dLat, dLng));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_13), Toast.LENGTH_SHORT).show();
            retval.setValue(-1);
        }

        return 0;
    }

    // Mail
    private int raw_MailService(CVariantX[] argvars, CVariantX retval) {
        // Sends mail through GMailSender, using the account id and password from slots 1 and 2 and
        // the sender from slot 3. Receivers, subject and body follow. CC, BCC and attachments are
        // optional, in slots 7 to 9.
        if (argvars == null || 6 > argvars.length) {
            return 9;
        }

        String strMyMailID = argvars[1].toStringX();
        String strMyMailPW = argvars[2].toStringX();
        String strSender = argvars[3].toStringX();

        // Receiver
        String strReceiver = "";
        int type = argvars[4].getType();
        // A receiver list of type 6 is flattened with toStringArray and joined with bare commas,
        // so ["a","b"] becomes "a,b". Any other type is passed on as one string.
        if (6 == type) {
            CStringArray cArray = new CStringArray();
            argvars[4].toStringArray(cArray);

            for (int i = 0; i < cArray.getCount(); ++i) {
                if (!StringLib.isEmpty(strReceiver))
                    strReceiver = strReceiver + ",";

                strReceiver = strReceiver + cArray.getAt(i).toString();
            }
        } else {
            strReceiver = argvars[4].toStringX();
        }

        String strSubject = argvars[5].toStringX();
        String strContent = argvars[6].toStringX();
        String strCC = "";
        if (7 < argvars.length) {
            strCC = argvars[7].toStringX();
        }
        String strBCC = "";
        if (8 < argvars.length) {
            strBCC = argvars[8].toStringX();
        }

        //-----------------------------------------------------------------------------
        // 이메일 파일 업로드에 해당하는 블록 (url주소)
        String vFileName = "";
        // Attachment paths given as a type-6 array are joined with comma and space, for example
        // "x.png, y.pdf"; a single value is passed as is. No path is resolved against the project
        // here.
        if (9 < argvars.length) {
            if (6 == argvars[9].getType()) {
                ArrayList<String> vPath = GetMailServiceData(argvars, 9);
                for (int i = 0; i < vPath.size(); ++i) {
                    if (i != 0) {
                        vFileName = vFileName + ", ";
                    }
                    vFileName = vFileName + vPath.get(i);
                }
            } else {
                vFileName = argvars[9].toStringX();
            }
        }
        //-----------------------------------------------------------------------------

        GMailSender m_sender = new GMailSender(strMyMailID, strMyMailPW, strSender);
        m_sender.setProjectName(m_objDoc.getProjectName());

        // The status carries the outcome: 0 after a successful send and 7 when SendMail reports
        // failure. This method does not set the result variant.
        if (true == m_sender.SendMail(strMyMailID, strMyMailPW, strSender, strReceiver, strSubject, strContent, strCC,
                strBCC, vFileName)) {
            return 0;
        } else {
            return 7;
        }
    }

    /**
     * Collects the elements of the array argument at nBeginIdx as strings. Returns an empty list
     * when the index is past the end or the argument is not type 6, so callers can iterate without
     * a check.
     */
    public ArrayList<String> GetMailServiceData(CVariantX[] argvars, int nBeginIdx) {
        ArrayList<String> vecStr = new ArrayList<String>();

        if (nBeginIdx < argvars.length && 6 == argvars[nBeginIdx].getType()) {
            CVarArrayX cVarArrayX = argvars[nBeginIdx].toArray();
            for (int i = 0; i < cVarArrayX.size(); ++i) {
                vecStr.add(cVarArrayX.get(i).toStringX());
            }
        }

        return vecStr;
    }

    /**
     * Maps a provider keyword found anywhere in a mail id to that provider's domain suffix.
     * Keywords are tested in a fixed order with case-sensitive contains, so the first match wins.
     * An id with no known keyword gives an empty string.
     */
    public String getMailAddr(String sMailId)
    {
        String sRet = "";

        if(sMailId.contains("gmail"))
            sRet = "@gmail.com";
        else if(sMailId.contains("nate"))
            sRet = "@nate.com";
        else if(sMailId.contains("naver"))
            sRet = "@naver.com";
        else if(sMailId.contains("hanmail"))
            sRet = "@daum.net";
        else if(sMailId.contains("wonderfulsoft"))
            sRet = "@corpmail.example";

        return sRet;
    }

    // //////////////////////////////////////////////////////////////////////////
    // !# web board
    // //////////////////////////////////////////////////////////////////////////

    public int raw_WebBoardReply(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        String strRefValue = argvars[1].toStringX();
        String strDepthValue = argvars[2].toStringX();

        WebBoardService webBoardService = new WebBoardService();
        // Asks WebBoardService for the next reply depth below the reference in slot 1 and the
        // depth in slot 2. An empty answer leaves the result variant as the caller passed it,
        // because nothing clears it first.
        String strNextDepthValue = webBoardService.GetNextDepthValue(m_objDoc, strRefValue, strDepthValue);

        if (!strNextDepthValue.equals("")) {
            retval.setValue(strNextDepthValue);
        }

        return 0;
    }

    // //////////////////////////////////////////////////////////////////////////
    // !# Data(server)
    // //////////////////////////////////////////////////////////////////////////

    public int get_Global(CVariantX[] argvars, CVariantX retval) {
        // With exactly two slots, slot 1 is the name of a global looked up in CScriptApp's table.
        // With three or more, slot 1 is a mode: 1010 reads the global named in slot 2, and 1011
        // stores a value under that name. Other modes leave the empty result set below.
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        if (2 < argvars.length) {
            String strGlobalID = argvars[2].toStringX();

            if (1010 == argvars[1].toInt()) {
                final String strResult = CScriptApp.lookupGlobalInfo(strGlobalID);
                retval.setValue(strResult);
            } else if (1011 == argvars[1].toInt()) {
                String strValue = "";

                // The value in slot 3 is taken only when more than two arguments were counted;
                // otherwise the global is stored as an empty string.
                if (2 < argvars[0].toInt()) {
                    strValue = argvars[3].toStringX();
                }

                CScriptApp.addGlobalInfo(strGlobalID, strValue);
            }
        } else {
            final String strResult = CScriptApp.lookupGlobalInfo(argvars[1].toStringX());
            retval.setValue(strResult);
        }

        return 0;
    }

    /**
     * Answers property reads. The global-info ids go to get_Global and ids 66 and 1410 to
     * get_WebSessionInfo; anything else returns 3. action also lands here for every id it does not
     * list.
     */
    @Override
    public int getProperty(int nID, CVariantX[] argvars, CVariantX retval) throws PQScriptException {
        switch (nID) {
        case 16:
        case 81:
        case 117:
        case 793:
            return get_Global(argvars, retval);
        case 66:
        case 1410:
            return get_WebSessionInfo(argvars, retval);
        default:
            return 3;
        }
    }

    public int raw_Abs(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        // The value is read and stored as a double, so an integer argument of -5 comes back as
        // 5.0.
        double value = argvars[1].toDouble();

        double result = Math.abs(value);
        retval.setValue(result);

        return 0;
    }

    // Date calculation: day difference, weekday name or date addition, by mode
    public int raw_CalcDate(CVariantX[] argvars, CVariantX retval) throws PQScriptException {
        // Date arithmetic on yyyyMMdd strings, selected by the mode in slot 1. Mode 1039 counts
        // the days between two dates, 1033 names the weekday after an offset, and 1029 returns the
        // offset date joined with a separator. Strings shorter than 8 characters leave the empty
        // result, and unknown modes return 3.
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        int nArgCount = argvars[0].toInt();
        int mode = argvars[1].toInt();

        if (1039 == mode) {
            String strMinusValue = argvars[2].toStringX();
            String strSpareValue = argvars[3].toStringX();

            // Only the first eight characters are read, so a value with a trailing time part, such
            // as yyyyMMddHHmmss, is accepted too.
            if ((8 <= strMinusValue.length()) && (8 <= strSpareValue.length())) {
                int nYear = TypeX.toInt(strMinusValue.substring(0, 4));
                int nMonth = TypeX.toInt(strMinusValue.substring(4, 6));
                int nDay = TypeX.toInt(strMinusValue.substring(6, 8));
                GregorianCalendar cal_01 = new GregorianCalendar(nYear, nMonth - 1, nDay);
                long temp_01 = cal_01.getTimeInMillis();

                nYear = TypeX.toInt(strSpareValue.substring(0, 4));
                nMonth = TypeX.toInt(strSpareValue.substring(4, 6));
                nDay = TypeX.toInt(strSpareValue.substring(6, 8));
                GregorianCalendar cal_02 = new GregorianCalendar(nYear, nMonth - 1, nDay);
                long temp_02 = cal_02.getTimeInMillis();

                // Second date minus first, truncated to whole days. Two dates 30 days apart give
                // 30; given in the other order they give -30.
                long result = temp_02 - temp_01;
                int iResult = (int) (result / (1000 * 60 * 60 * 24));
                retval.setValue(iResult);
            }
        } else if (1033 == mode) {
            final ScriptDefine defTemp = new ScriptDefine();
            // Weekday names come from ScriptDefine constants, ordered Sunday first to match
            // Calendar.DAY_OF_WEEK values 1 to 7.
            String TCA_DAY[] = new String[] { defTemp.DAY_SUNDAY, defTemp.DAY_MONDAY, defTemp.DAY_TUESDAY,
                    defTemp.DAY_WEDNESDAY, defTemp.DAY_THUESDAY, defTemp.DAY_FRIDAY, defTemp.DAY_SATURDAY };

            String strDate = argvars[2].toStringX();
            String strFormat = "";
            if (2 < nArgCount) {
                strFormat = argvars[3].toStringX();
            }

            if (8 <= strDate.length()) {
                String strYear = strDate.substring(0, 4);
                String strMonth = strDate.substring(4, 6);
                String strDay = strDate.substring(6, 8);

                int nYear = TypeX.toInt(strYear);
                int nMonth = TypeX.toInt(strMonth);
                int nDay = TypeX.toInt(strDay);

                GregorianCalendar cal = new GregorianCalendar(nYear, nMonth - 1, nDay);
                // The offset in slot 3 is read right to left as [years/][months/]days: "2" adds
                // two days and "1/0/3" adds one year and three days. split without a limit drops
                // trailing empty parts, so "1/" is read as one day, not one month.
                String strDateformat[] = strFormat.split("/");
                int nDateLen = strDateformat.length;

                int nAddYear = 0;
                int nAddMonth = 0;
                int nAddDate = 0;
                if (0 < nDateLen) {
                    nAddDate = ((null == strDateformat[nDateLen - 1] || strDateformat[nDateLen - 1].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 1]);
                }
                if (1 < nDateLen) {
                    nAddMonth = ((null == strDateformat[nDateLen - 2] || strDateformat[nDateLen - 2].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 2]);
                }
                if (2 < nDateLen) {
                    nAddYear = ((null == strDateformat[nDateLen - 3] || strDateformat[nDateLen - 3].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 3]);
                }

                // Days are added before months, and months before years. Calendar.add clamps to
                // the last day of a shorter month, so this order can change the result near month
                // ends.
                cal.add(Calendar.DATE, nAddDate);
                cal.add(Calendar.MONTH, nAddMonth);
                cal.add(Calendar.YEAR, nAddYear);
                int temp = cal.get(Calendar.DAY_OF_WEEK);

                if ((1 <= temp) && (temp <= 7))
                    retval.setValue(TCA_DAY[temp - 1]);
                else
                    retval.setValue("------");
            }
        } else if (1029 == mode) {
            // Same offset rule as mode 1033, except the offset is in slot 3 and the separator in
            // slot 4. Here split with -1 keeps empty parts, so "1//" means one year and "//5"
            // means five days.
            String strDate = argvars[2].toStringX();
            String strValue = argvars[3].toStringX();
            String strFormat = "";
            if (3 < nArgCount) {
                strFormat = argvars[4].toStringX();
            }

            if (8 <= strDate.length()) {
                String strYear = strDate.substring(0, 4);
                String strMonth = strDate.substring(4, 6);
                String strDay = strDate.substring(6, 8);

                int nYear = TypeX.toInt(strYear);
                int nMonth = TypeX.toInt(strMonth);
                int nDay = TypeX.toInt(strDay);

                GregorianCalendar cal = new GregorianCalendar(nYear, nMonth - 1, nDay);
                String strDateformat[] = strValue.split("/", -1);
                int nDateLen = strDateformat.length;

                int nAddYear = 0;
                int nAddMonth = 0;
                int nAddDate = 0;

                if (0 < nDateLen) {
                    nAddDate = ((null == strDateformat[nDateLen - 1] || strDateformat[nDateLen - 1].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 1]);
                }
                if (1 < nDateLen) {
                    nAddMonth = ((null == strDateformat[nDateLen - 2] || strDateformat[nDateLen - 2].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 2]);
                }
                if (2 < nDateLen) {
                    nAddYear = ((null == strDateformat[nDateLen - 3] || strDateformat[nDateLen - 3].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 3]);
                }

                cal.add(Calendar.DATE, nAddDate);
                cal.add(Calendar.MONTH, nAddMonth);
                cal.add(Calendar.YEAR, nAddYear);

                // The output is the year, the separator, a two-digit month, the separator and a
                // two-digit day; with separator "-" it reads yyyy-MM-dd. %4d pads with spaces
                // rather than zeros, so a year below 1000 starts with a space.
                int nDate = cal.get(Calendar.YEAR);
                strMonth = String.format("%1$4d", nDate);
                strDate = strMonth;
                strDate = strDate + strFormat;

                nDate = cal.get(Calendar.MONTH) + 1;
                strMonth = String.format("%1$02d", nDate);
                strDate = strDate + strMonth;
                strDate = strDate + strFormat;

                nDate = cal.get(Calendar.DAY_OF_MONTH);
                strMonth = String.format("%1$02d", nDate);
                strDate = strDate + strMonth;
                retval.setValue(strDate);
            }
        } else {
            return 3;
        }
        return 0;
    }

	/**
	 * Time arithmetic selected by the mode in slot 1, on time1 (slot 2, where empty means
	 * "000000") and time2 (slot 3). The optional separator in slot 4 is used by the 14-digit
	 * modes. time1 must have 4, 6 or 14 digits; otherwise the call returns 0 with an empty result.
	 * Unknown modes return 3.
	 */
	public int raw_CalcTime(CVariantX[] pParam, CVariantX rltVal) throws PQScriptException {
		if (pParam == null || 3 > pParam.length)
			return 9;

		rltVal.setValue("");
		int nMaxParam = pParam[0].toInt();

		String szTime1 = pParam[2].toStringX();
		if (StringLib.isEmpty(szTime1)) //default "000000"
			szTime1 = "000000";

		String szTime2 = pParam[3].toStringX();

		// The separator is taken only when four arguments were counted.
		String strSep = "";
		if (3 < nMaxParam)
			strSep = pParam[4].toStringX();

		// begin holds time1 as a calendar. The 4- and 6-digit forms fill only hour, minute and
		// second; the 14-digit form fills the full date as well.
		GregorianCalendar begin = null;
		if (szTime1.length() == 4) //HHMM
		{
			int[] times = new int[2];
			times[0] = TypeX.toInt(szTime1.substring(0, 2)); //HH
			times[1] = TypeX.toInt(szTime1.substring(2, 4)); //MM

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
				// In this mode time2 is an offset, optionally signed with a leading '-'. A 4-digit
				// offset is padded with seconds and switches the output to HHmm; a 6-digit offset
				// gives HHmmss, whatever the length of time1.
				String szOffset = szTime2.trim();
				if ("-".compareTo(szOffset.substring(0, 1)) == 0) {
					szOffset = szOffset.substring(1);
					bMinus = true;
				}
				if (szOffset.length() != 4 && szOffset.length() != 6)
					break;
				if (szOffset.length() == 4) {
					szOffset = szOffset + "00";
					bHHmm = true;
				}

				// Both values are turned into milliseconds since midnight. The seconds of time1
				// count only when it has six or more characters.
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
				// A negative total wraps back one day and the hour is taken modulo 24, so the
				// result stays within a day. Example: "2330" plus "0100" is 24:30, shown as
				// "0030"; "0030" with "-0100" gives minus 0:30, which wraps to "2330".
				if (lDiff < 0L)
					lDiff += 24L * 60L * 60L * 1000L;

				nHour = (int) (lDiff / (60L * 60L * 1000L) % 24L);
				nMin = (int) (lDiff / (60L * 1000L) % 60L);
				nSec = (int) (lDiff / 1000L) % 60;

				rltVal.setValue(bHHmm ? String.format("%02d%02d", nHour, nMin)
						: String.format("%02d%02d%02d", nHour, nMin, nSec));
				break;
			}
			case 1040: //absolute gap between time1 and HHMM or HHMMSS
			{
				// Absolute gap between two times of day, never negative. "0900" against "103015"
				// is 1:30:15, shown as "013015" because time2 has six digits. Hours are taken
				// modulo 24.
				if (szTime2.length() != 4 && szTime2.length() != 6)
					break;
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
				if (lDiff < 0L)
					lDiff *= -1L;

				nHour = (int) (lDiff / (60L * 60L * 1000L) % 24L);
				nMin = (int) (lDiff / (60L * 1000L) % 60L);
				nSec = (int) (lDiff / 1000L) % 60;

				rltVal.setValue(bHHmm ? String.format("%02d%02d", nHour, nMin)
						: String.format("%02d%02d%02d", nHour, nMin, nSec));
				break;
			}
			// Adds time2, read as a duration in years, months, days, hours, minutes and seconds,
			// to a 14-digit time1. The month digits are added as a count rather than as a calendar
			// month. "00000001020000" adds one day and two hours. The six output fields are joined
			// with the separator from slot 4.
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

				// Smallest units are added first, and Calendar.add carries any overflow, so adding
				// 90 seconds rolls into the next minute.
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
			// Difference from time1 to time2 (both 14 digits), split into days, hours, minutes and
			// seconds. Example: time2 one day, three hours and five seconds after time1, with
			// separator ":", gives "01:03:00:05". If time2 is earlier, the same parts come back
			// with a single leading "-".
			case 1042: //gap from time1 to YYYYMMDDHHMMSS as days, hours, minutes, seconds
				if (szTime2.length() != 14)
					break;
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

				end.set(nYear1, nMonth1 - 1, nDate1, nHour1, nMin1, nSec1);
				long beginTime = begin.getTimeInMillis();
				long endTime = end.getTimeInMillis();
				long diff = endTime - beginTime;
				int diffDay = (int) (diff / (24 * 60 * 60 * 1000));
				int diffHour = (int) (diff % (24 * 60 * 60 * 1000));
				diffHour = diffHour / (60 * 60 * 1000);
				int diffMin = (int) (diff % (60 * 60 * 1000));
				diffMin = diffMin / (60 * 1000);
				int diffSec = (int) (diff % (60 * 1000));
				diffSec = diffSec / (1000);
				// When time2 is earlier than time1 the parts are made positive and one leading
				// "-" is added before formatting.
				if (beginTime > endTime) {
					diffDay = -diffDay;
					diffHour = -diffHour;
					diffMin = -diffMin;
					diffSec = -diffSec;
				}
				String strTime = (beginTime > endTime) ? "-" : "";

				strTime = strTime + String.format("%1$02d", diffDay) + strSep
						+ String.format("%1$02d", diffHour) + strSep
						+ String.format("%1$02d", diffMin) + strSep
						+ String.format("%1$02d", diffSec);

				// %02d emits no spaces for these int values, so this replace affects only a
				// separator containing spaces, which it strips as well.
				if (strTime.contains(" ")) {
					strTime = strTime.replace(" ", "");
				}
				// Every minus sign is removed and a single leading "-" marks the whole result as
				// negative.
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
	 * Requests a screen capture by firing CAPTURE_SCREEN with the form name from slot 1 and an
	 * extension chosen by slot 3: 1344 gives png, 1000 gives form, anything else jpg. An empty
	 * name returns 15. The result becomes true once the event is fired; no file or image is
	 * returned here.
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
	 * Cursor code 1050 turns the progress indicator on. Any other code turns it off, including the
	 * default 1048 used when no argument was counted.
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
	 * Checks a yyyyMMdd string: month from 1 to 12, day within that month, and 29 February only in
	 * leap years. Non-digits or a length other than 8 give 0. The result is 1 or 0, and past the
	 * argument check the status is 0.
	 */
	public int raw_CheckValidDate(CVariantX[] pParam, CVariantX rltVal) {
		if (pParam == null || 2 > pParam.length)
			return 9;

		String sDate = pParam[1].toStringX();
		if (sDate != null && 8 == sDate.length()) {
			int Year;
			int Month;
			int Date;
			try {
				Year = Integer.parseInt(sDate.substring(0, 4));
				Month = Integer.parseInt(sDate.substring(4, 6));
				Date = Integer.parseInt(sDate.substring(6, 8));
			} catch (NumberFormatException e) {
				rltVal.setValue(0);
				return 0;
			}

			if (Month < 1 || Month > 12 || Date < 1 || Date > 31)
				rltVal.setValue(0);
			else if (Month == 4 || Month == 6 || Month == 9 || Month == 11) {
				if (Date == 31)
					rltVal.setValue(0);
				else
					rltVal.setValue(1);
			} else if (Month == 2) {
				// Gregorian rule: divisible by 4 and not by 100, unless also divisible by 400. So
				// 1900 is not a leap year and 2000 is.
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
	 * Validates HHmmss or HH:mm:ss, and HHmm or HH:mm, answering 1 or 0. Any other length, or a
	 * colon where the length does not allow one, gives 0.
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
				// From API 26, java.time parses strictly: "235959" passes and "240000" fails.
				// Older versions check the hour, minute and second ranges by hand after removing
				// the colons.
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

	/**
	 * Copies slot 1, a file or a whole folder, into the folder named by slot 2, both resolved
	 * against the project. The result is true once the paths resolve. Errors inside the copy are
	 * printed in copyFileOrDirectory and not passed back.
	 */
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
	 * Recursively copies srcPath under desPath, keeping the source name at each level, so copying
	 * /a/photos into /b writes /b/photos/x.jpg. A folder's children get the new folder as their
	 * destination, and plain files go to copyFile.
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

	/**
	 * Creates any missing parent folders and the target file, then transfers the whole source
	 * channel from position 0, replacing any existing content. Both channels are closed in
	 * finally, even when the transfer throws.
	 */
	private void copyFile(File sFile, File dFile) throws IOException {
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

	/**
	 * Creates one folder level at the resolved path. If File.mkdir fails, FileLib.makeDirectory is
	 * tried, and the result is whether the folder exists afterwards. An existing folder reports
	 * true. An exception is logged and leaves the result unset.
	 */
	public int raw_CreateDirectory(CVariantX[] pParam, CVariantX rltVal) throws PQScriptException {
		if(pParam == null || 1 > pParam.length)
			return 9;

		String path = pParam[1].toStringX();
		path = FileLib.getRealFilepath(path, m_objDoc.getProjectName());
		try {
			File folder = new File(path);
			if (!folder.exists()) {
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



	/**
	 * Returns a new empty CMapServer for the document. No argument is read, so there is no
	 * argument check.
	 */
	public int raw_CreateHashTable(CVariantX[] pParam, CVariantX rltVal)
	{
		rltVal.setValue((CObjectX)null);

		CMapServer pMapServer=new CMapServer(m_objDoc);
		rltVal.setValue(pMapServer);
		return 0;
	}

	/**
	 * Slot 1 chooses what to create: 1000 form, 1004 image, 1006 script, 1009 file, 1373 service
	 * script. The kinds listed without a creator return 14 and unknown kinds return 3. The result
	 * starts as null, so a creator that stops early leaves null.
	 */
	public int raw_CreateObject(CVariantX[] pParam, CVariantX rltVal) throws PQScriptException
	{
		if (pParam == null || 2 > pParam.length)
			return 9;

		rltVal.setValue((CObjectX)null);

		int nType = pParam[1].toInt();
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

	/**
	 * Answers parts of today's date according to the code in slot 1. Code 1029 gives yyyy, MM and
	 * dd joined by the separator in slot 2. Codes 1030 to 1032 give the year, the month (1 to 12)
	 * and the day as numbers. Code 1033 gives the weekday name.
	 */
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
			case 1029 : //YYYY{token}MM{token}DD
				if (1 < nMaxParam)
					szToken = pParam[2].toStringX();
				int nYear  = begin.get(GregorianCalendar.YEAR);
				int nMonth = begin.get(GregorianCalendar.MONTH) + 1;
				int nDate  = begin.get(GregorianCalendar.DATE);

				// MessageFormat places the separator {0} between zero-padded fields. With "/" the
				// result reads yyyy/MM/dd, and with no separator it is eight digits. The 0000
				// pattern has no grouping, so the year carries no comma.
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
				// Korean names are kept when the context locale's display language is Korean,
				// whether that name is shown in English or in Korean. Every other locale gets
				// English names.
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

				szTime = week[begin.get(GregorianCalendar.DAY_OF_WEEK) - 1];
				rltVal.setValue(szTime);

				break;

			default :
				return 3;
		}

		return 0;
	}

    /**
     * 현재 시간 가져오기
     */
    public int raw_CurrentTime(CVariantX[] params, CVariantX ret) {
        // Current time of day according to the code in slot 1. Code 1034 gives HH, mm and ss
        // joined by the separator in slot 2. Codes 1035 to 1038 give the hour (0 to 23), minute,
        // second or millisecond as numbers. An unknown code leaves the empty string.
        if(params == null || params.length < 1) { return 9; }
        ret.setValue("");
        int nCount = params[0].toInt();
        Calendar c = Calendar.getInstance();
        switch(params[1].toInt()) {
            case 1034: {
                String strSep = "";
                if(1 < nCount) {
                    strSep = params[2].toStringX();
                }
                // 시간
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // 분
                int minute = c.get(Calendar.MINUTE);
                // 초
                int sec = c.get(Calendar.SECOND);
                // With separator ":" at 9:05:03 this yields "09:05:03".
                ret.setValue(MessageFormat.format("{1,number,00}{0}{2,number,00}{0}{3,number,00}", strSep, hour, minute, sec));
                break;
            }
            case 1035:  { ret.setValue(c.get(Calendar.HOUR_OF_DAY)); break; }
            case 1036:  { ret.setValue(c.get(Calendar.MINUTE)); break; }
            case 1037:  { ret.setValue(c.get(Calendar.SECOND)); break; }
            case 1038:  { ret.setValue(c.get(Calendar.MILLISECOND)); break; }
        }
        return 0;
    };

    /**
     * 날짜 타입 변경
     */
    public int raw_DateTypeReplace(CVariantX[] params, CVariantX ret) {
        // Reformats a date or time in slot 1 into the SimpleDateFormat pattern in slot 2. Only the
        // digits are kept, and their count picks the input pattern.
        if(params == null || params.length < 2) return 9;
        String strValue = params[1].toStringX();
        String strFormat = params[2].toStringX();
        if(strValue == null) return 7;

        // 숫자만 Extract
        strValue = strValue.replaceAll("[^0-9]", "");

        // 자릿수에 따라 입력형식을 정함
        SimpleDateFormat inputFormat = null;
        // Six digits are ambiguous. A value starting with "20" is read as yyyyMM, one starting
        // with any other "2" as yyMMdd, and the rest as HHmmss, so "153000" is read as a time.
        if(strValue.length() == 6) {
            if(strValue.startsWith("20")) {
                inputFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            } else if(strValue.startsWith("2")) {
                inputFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            } else {
                inputFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
            }
        } else if(strValue.length() == 8) {
            inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        } else if(strValue.length() == 14) {
            inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        } else {
            inputFormat = new SimpleDateFormat("yyyyMMddHHmmssZ", Locale.getDefault());
        }

        try {
			Date tmp = inputFormat.parse(strValue);
            // A pattern with exactly one 'y' has it doubled. "y.MM" therefore prints a two-digit
            // year, where a lone y in SimpleDateFormat would print the full year.
            if (strFormat.replace("y", "").length() + 1 == strFormat.length()) {
                strFormat = strFormat.replace("y", "yy");
            }

			SimpleDateFormat outputFormat = new SimpleDateFormat(strFormat, Locale.getDefault());
			ret.setValue(outputFormat.format(tmp));
		} catch (Exception e) { // 실패할 경우 숫자만 남긴 값을 return 시킨다.
            // On any parse or format failure, the digits-only input is returned with status 12.
            ret.setValue(strValue);
            return 12;
		}

        return 0;
    }

    /**
     * 디렉토리 삭제
     */
    public int raw_DeleteDirectory(CVariantX[] params,
                                      CVariantX ret) throws PQScriptException {
        // Deletes the path in slot 1, resolved with ApplicationInfo's project name rather than the
        // document's. File.delete removes a directory only when it is empty. The result is the
        // boolean the delete returned.
        if(params == null || params.length < 1) return 9;

        String strFilePath = params[1].toStringX();
        strFilePath = FileLib.getRealFilepath(strFilePath, ApplicationInfo.getProjectName());
        try {
            boolean del = false;
            File file = new File(strFilePath);
            if(file.exists()) {
                if(file.isDirectory()) {
                }
            }
            // 파일 및 디렉토리를 삭제한다.
            if(FileLib.isScopedStorage(s_Context, new File(strFilePath))) {
                // Scoped-storage paths are deleted through a DocumentFile looked up for that path.
                DocumentFile documentFile = FileLib.getDocumentFile(s_Context, new File(strFilePath), true);
                del = documentFile.delete();
            } else {
                del = file.delete();
            }
            ret.setValue(del);
        } catch(Exception e) {
            // A failure is shown as a toast with the exception message and leaves the result
            // unset; the status is still 0.
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return 0;
    };

    /**
     * 암호화
     */
    public int raw_Encrypt(CVariantX[] params, CVariantX ret) {
        // Encrypts (1027) or decrypts (1028) the text in slot 2 with the algorithm named in slot
        // 3. Slot 5, when counted, switches Base64 wrapping of the cipher text on. An unknown
        // function id returns 9.
        if(params == null || params.length < 3) {
            return 9;
        }
        ret.setValue("");
        // parameter fixed
        int arrayCount      = params[0].toInt();
        int funcId          = params[1].toInt();
        String szValue      = params[2].toStringX();
        String szType       = params[3].toStringX();
        int nKey            = 0;
        boolean bBase64     = false;
        if(3 < arrayCount) { nKey = params[4].toInt(); }
        if(4 < arrayCount) { bBase64 = params[5].toBoolean(); }

        String szResult = szValue;
        switch (funcId) {
            case 1027: {
                // aes128 uses AES128Cipher. With Base64 off, the output is cut at its last newline
                // when it ends with one. With Base64 on, that output is wrapped again as Base64 of
                // its UTF-8 bytes.
                if(!StringLib.isEmpty(szType) && szType.equals("aes128")) {
                    try {
                        szResult = AES128Cipher.AES_Encrypt(szValue);
                        if(bBase64) {
                            byte[] buff = szResult.getBytes(StandardCharsets.UTF_8);
                            szResult = new String(Base64.encodeBase64(buff), StandardCharsets.UTF_8);
                        } else {
                            if(szResult.endsWith("\n")) { szResult = szResult.substring(0, szResult.lastIndexOf("\n")); }
                        }
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
                        // If AES throws, szResult still holds the plain input, and that is what
                        // the script receives.
                        Log.e("funcserver", "error on Ciper");
                    }

                } else if(!StringLib.isEmpty(szType) && szType.equals("sha256")) {
                    // sha256 hashes through SecurityLib.Encrypt and returns the digest as hex, or
                    // as Base64 when requested.
                    byte[] buff = SecurityLib.Encrypt(szValue);
                    if(bBase64) {
                        szResult = new String(Base64.encodeBase64(buff), StandardCharsets.UTF_8);
                    } else {
                        szResult = SecurityLib.byteArrayToHex(buff);
                    }
                } else {
                    // Any other type name is passed to SecurityLib.encrypt. When requested, its
                    // returned text is Base64-encoded from its default-charset bytes.
                    szResult = SecurityLib.encrypt(szValue, szType);
                    if(bBase64) {
                        try {
                            byte[] buff = szResult.getBytes();
                            szResult = new String(Base64.encodeBase64(buff), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                szValue = szResult;
                break;
            }
            // Decryption mirrors the encrypt branches: with Base64 on, the input is decoded first.
            // For aes128 the AES plain text is returned straight away by the break below. Other
            // types continue to SecurityLib.decrypt with the same type name.
            case 1028: {
                if(!StringLib.isEmpty(szType) && szType.equals("aes128")) {
                    String szDecoded = szValue;
                    try {
                        if(bBase64) {
                            try {
                                byte[] buff = szValue.getBytes();
                                szDecoded = new String(Base64.decodeBase64(buff), StandardCharsets.UTF_8);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            szValue = AES128Cipher.AES_Decrypt(szDecoded);
                        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | IOException e) {
                            // If AES decryption fails, szValue stays the raw input and the script
                            // receives that.
                            Log.e("funcserver", "error on decrypt");
                            e.printStackTrace();
                        }
                        break;
                    } catch (Exception e) {}
                    // 그 밖의 예외가 나면 일반 복호화로 넘긴다
                    szValue = szDecoded;
                } else {
                    if(bBase64) {
                        try {
                            byte[] buff = szValue.getBytes();
                            szValue = new String(Base64.decodeBase64(buff), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                szValue = SecurityLib.decrypt(szValue, szType);
                break;
            }
			default: {
				return 9;
			}
        }
        ret.setValue(szValue);

        return 0;
    }

    /**
     * 파일 복사
     */
    public int raw_FileCopyTo(CVariantX[] params, CVariantX ret) {
        // Copies the file in slot 1 to the destination in slot 2, both resolved against the
        // project. The destination may be a file path, a folder, or a path ending in '/'. The
        // result is 1 after the bytes are copied. It is 0 when the source is missing, the target
        // cannot be created, or an IOException occurs.
        if(params == null || params.length < 3) return 9;

        try {
            String strSrcFile = params[1].toStringX();
            String strDstFile = params[2].toStringX();

            String strProjectName = m_objDoc.getProjectName();
            strSrcFile = FileLib.getRealFilepath(strSrcFile, strProjectName);
            strDstFile = FileLib.getRealFilepath(strDstFile, strProjectName);

            // Src Filename
            String strSrcFileName = strSrcFile.substring(strSrcFile.lastIndexOf("/") + 1);

            // Find File
            File srcFile = new File(strSrcFile);
            // A missing source or an empty destination shows a localized not-found toast and
            // reports 0, with status 0.
            if(StringLib.isEmpty(strDstFile) || !srcFile.exists()) {
                Toast.makeText(s_Context, s_Context.getText(R.string.msg_cfuncserver_3).toString(), Toast.LENGTH_SHORT).show();
                Log.e("Cufncserver", "File Not Found");
                ret.setValue(0);
                return 0;
            }

            // Dst Filename
            int nSeperate = strDstFile.lastIndexOf("/");
            // Splits the destination at its last '/'. The tail is the requested file name (empty
            // for a trailing '/'). The head is the folder, created one level deep if it is
            // missing. With no '/' at all, the deploy folder is used.
            String strDstFileName = (-1 != nSeperate) ? strDstFile.substring(nSeperate + 1) : "";
            String folderPath = (nSeperate >= 0) ? strDstFile.substring(0, nSeperate) : FileLib.getDeployPath();
            File folder = new File(folderPath);
            if(!folder.exists()) {
                if(FileLib.isScopedStorage(CFuncServer.s_Context, folder)) {
                    DocumentFile docFile = FileLib.getDocumentFile(CFuncServer.s_Context, folder, false);
                    docFile.createDirectory(folder.getName());
                } else {
                    folder.mkdir();
                }
            }
            // FIX for Not Specified File Name
            if(('/' == strDstFile.charAt(strDstFile.length() - 1)) || StringLib.isEmpty(strDstFileName)) {
                // When no file name was given, the source name is appended. "/x/out/" with source
                // "a.txt" becomes "/x/out//a.txt", which File treats as /x/out/a.txt.
                if(strDstFile.contains("\\")) { strDstFile = StringLib.getPathString(strDstFile); }
                if(strDstFile.contains(".") && !strDstFile.toLowerCase().contains(".project")) {

                } else if(strDstFile.contains(".") && strDstFile.toLowerCase().contains(".project")) {
                    if(strDstFile.lastIndexOf(".") <= 0) {
                        strDstFile += "/" + strSrcFileName;
                    }
                } else {
                    strDstFile += "/" + strSrcFileName;
                }
            }

            File dstFile = new File(strDstFile);
            // if scoped, create file
            if(FileLib.isScopedStorage(CFuncServer.s_Context, dstFile)) {
                // On scoped storage the target is created through DocumentFile, under the
                // requested name, or under the source name when the destination is a folder.
                String createFileName = strDstFileName;
                if(dstFile.isDirectory()) {
                    dstFile = new File(strDstFile, strSrcFileName);
                    createFileName = strSrcFileName;
                }
                if(!dstFile.exists()) {
                    DocumentFile documentFile = FileLib.getDocumentFile(CFuncServer.s_Context, dstFile, false);
                    documentFile.createFile("*/*", createFileName);
                    documentFile.findFile(createFileName);
                }

            } else {
                // Outside scoped storage, a folder destination gets the source name. A new empty
                // file is created so the stream below has a target; failing to create it reports
                // 0.
                if(dstFile.isDirectory()) {
                    dstFile = new File(strDstFile, strSrcFileName);
                }
                if(!dstFile.exists()) {
                    if(!dstFile.createNewFile()) {
                        Log.e("CFuncserver", "File Copy Failed when Create new file");
                        ret.setValue(0);
                        return 0;
                    }
                }
            }

            // Source find
            InputStream in = null;
            // Each side picks its own stream type, so a copy can run from scoped storage to a
            // plain path or the other way round.
            if(FileLib.isScopedStorage(CFuncServer.s_Context, srcFile)) {
                in = FileLib.openInputStream(CFuncServer.s_Context, srcFile);
            } else {
                in = new FileInputStream(srcFile);
            }

            // Dest Output
            OutputStream out = null;
            if(FileLib.isScopedStorage(CFuncServer.s_Context, dstFile)) {
                out = FileLib.openOutputStream(CFuncServer.s_Context, dstFile);
            } else {
                out = new FileOutputStream(dstFile);
            }

            // FileLib.copy moves the bytes, and the result 1 is set only after it returns.
            FileLib.copy(in, out);
            ret.setValue(1);

        } catch (IOException e) {
            // Only IOException is caught here; other exceptions propagate out of this method.
            Toast.makeText(s_Context, s_Context.getText(R.string.msg_cfuncserver_3).toString(), Toast.LENGTH_SHORT).show();
            Log.e("Cufncserver", "File Not Found");
            ret.setValue(0);
        }
        return 0;
    }

    /**
     * 파일 삭제
     */
    public int raw_FileDeleteTo(CVariantX[] params, CVariantX ret) {
        // Deletes one file and answers 1 only when the delete succeeds. A missing path, a
        // DocumentFile that cannot be resolved, or any exception gives 0.
        if(params == null || params.length < 2) return 9;

        ret.setValue(0);
        try {
            String strFilePath = params[1].toStringX();
            strFilePath = FileLib.getRealFilepath(strFilePath, m_objDoc.getProjectName());

            File targetFile = new File(strFilePath);
            if(targetFile.exists()) {
                if(FileLib.isScopedStorage(s_Context, targetFile)) {
                    DocumentFile documentFile = FileLib.getDocumentFile(s_Context, targetFile, true);
                    if(documentFile == null) {
                        ret.setValue(0);
                        return 0;
                    }
                    if(documentFile.delete()) ret.setValue(1);
                } else {
                    if(targetFile.delete()) ret.setValue(1);
                }
            }

        } catch (Exception e) {
            ret.setValue(0);
        }

        return 0;
    };

    /**
     * 파일 리스트
     */
    public int raw_FileImport(CVariantX[] params, CVariantX ret) {
        // Lists the files (not folders) directly inside the folder in slot 1, sorted by name, as
        // full paths in a CStringArray. A missing folder returns an empty array. A path that
        // exists but is not a folder leaves the result unset.
        if(params == null || params.length < 2) return 9;

        CStringArray arrayFiles = new CStringArray();
        try {
            String szUrl = params[1].toStringX();
            szUrl = FileLib.getRealFilepath(szUrl, m_objDoc.getProjectName());
            if(!szUrl.endsWith("/")) {
                szUrl += "/";
            }
            File   objRoot        = new File(szUrl);
            String szExtFilter    = "";

            // 이름에 필터링 문자열을 사용한다
            if(2 < params.length && null != params[2] && !params[2].toStringX().equals("")) {
                // '*' is removed from the filter, so "*.txt" becomes ".txt" and matches names
                // ending that way, case-insensitively.
                szExtFilter = params[2].toStringX().replace("*", "");
            }
            if(!objRoot.exists()) {
                ret.setValue(arrayFiles);
                return 0;
            }
            if (objRoot.isDirectory()) {
                String nameList[] = null;
                // For scoped storage the names come from DocumentFile.listFiles. A folder that
                // cannot be resolved returns 7.
                if(FileLib.isScopedStorage(CFuncServer.s_Context, objRoot)) {
                    DocumentFile docFile = FileLib.getDocumentFile(CFuncServer.s_Context, objRoot, true);
                    if(docFile == null) return 7;
                    DocumentFile[] files = docFile.listFiles();
                    nameList = new String[files.length];
                    for(int i = 0; i < files.length; i++) {
                        nameList[i] = files[i].getName();
                    }
                } else {
                    nameList = objRoot.list();
                }
                Arrays.sort(nameList);
                for (int i = 0; i < nameList.length; i++) {
                    File file = new File(szUrl + nameList[i]);
                    if(file.exists()) {
                        if(!file.isDirectory()) {
                            // A non-empty filter keeps only matching names. With no filter, an
                            // empty filter or just ".", every file is kept.
                            if(szExtFilter != null && !szExtFilter.equals("") && nameList[i].toLowerCase().endsWith(szExtFilter.toLowerCase())) {
                                arrayFiles.add(file.getPath());
                            } else if(2 == params.length || szExtFilter.equals("") || szExtFilter.equals(".")) {
                                arrayFiles.add(file.getPath());
                            }
                        }
                    }
                }
                ret.setValue(arrayFiles);
            }
        } catch (Exception e) {
            ret.setValue(0);
        }
        return 0;
    }

    /**
     * 파일 I/O
     */
    public int raw_FileIO(CVariantX[] params, CVariantX ret) throws PQScriptException {
        // Reads (1010) or writes (1011) the text file at slot 2, resolved against the project.
        // Slot 3 holds the text to write and is read only when counted. setProperty routes ids 27
        // and 132 here as well, with the same argument layout.
        if(params == null || params.length < 2) return 9;

        int arrayCount  = params[0].toInt();
        int funcID      = params[1].toInt();
        String szParam  = params[2].toStringX();
        String szText   = "";
        if(2 < arrayCount) { szText = params[3].toStringX(); }
        String projectName = m_objDoc.getProjectName();
        String strPath = FileLib.getRealFilepath(szParam, projectName);

        // 1010 : read, 1011 : write

        //BOS Read File
        if(1010 == funcID) {
            File   fileobj = new File(strPath);
            if(fileobj.exists() && fileobj.canRead()) {
                String szContents = "";
                // Lines are concatenated with no separator, so a two-line file containing "a" and
                // "b" reads back as "ab". An unreadable or missing file leaves the result unset.
                ArrayList<String> arrContents = FileLib.readLines(fileobj, "");
                for (int nIdx = 0; nIdx < arrContents.size(); nIdx++) {
                    szContents += arrContents.get(nIdx);
                }
                ret.setValue(szContents);
            }
            //BOS Write File data
        } else if(1011 == funcID) {
            File   fileobj = new File(strPath);
            boolean bResult = true;
            try {
                // createNewFile does nothing for an existing file. The write then goes through
                // FileLib.writeFile with the text's default-charset bytes. Only an IOException
                // turns the result to false.
                fileobj.createNewFile();
                FileLib.writeFile(fileobj, szText.getBytes());
            } catch (IOException e) {
                bResult = false;
            }
            ret.setValue(bResult);
        }

        return 0;
    };

    /**
     * 파일 Moving
     */
    public int raw_FileMoveTo(CVariantX[] params, CVariantX ret) {
        // Moves a file by copying it with raw_FileCopyTo, which uses the same argument layout, and
        // then deleting the source. A failed copy reports 0 and leaves the source in place.
        if(params == null || params.length < 3) return 9;

        // Copy for Src Path
        raw_FileCopyTo(params, ret);
        if(1 != ret.toInt()) {
            ret.setValue(0);
            return 0;
        }
        String strFilePath = params[1].toStringX();
        strFilePath = FileLib.getRealFilepath(strFilePath, m_objDoc.getProjectName());
        File targetFile = new File(strFilePath);
        // The result is already 1 from the copy and stays 1 whatever the source delete returns. A
        // DocumentFile that cannot be resolved returns status 7.
        if(targetFile.exists()) {
            if(FileLib.isScopedStorage(s_Context, targetFile)) {
                DocumentFile documentFile = FileLib.getDocumentFile(s_Context, targetFile, true);
                if(documentFile == null) return 7;
                if(documentFile.delete()) ret.setValue(1);
            } else {
                if(targetFile.delete()) ret.setValue(1);
            }
        }

        return 0;
    };

    /**
     * 파일 이름 변경
     */
    public int raw_FileRename(CVariantX[] params, CVariantX ret) {
        // Renames the file in slot 1 to the name in slot 2. A new name without a dot inherits the
        // old extension, and a bare name is placed in the old file's folder.
        if(params == null || params.length < 3) return 9;

        try {
            String strProjectName = m_objDoc.getProjectName();
            String szOldName = params[1].toStringX();
            String szNewName = params[2].toStringX();
            szOldName = FileLib.getRealFilepath(szOldName, strProjectName);
            szNewName = FileLib.getRealFilepath(szNewName, strProjectName);

            File fileOld = new File(szOldName);
            if(StringLib.isEmpty(szNewName) || !fileOld.exists()) {
                ret.setValue(0);
                return 0;
            }

            String strDirectory = "";
            String strOldBase   = szOldName;
            String strExt       = "";
            String strNewBase   = szNewName;

            // 이름 수정
            int nSeperate = szOldName.lastIndexOf("/");
            if (-1 != nSeperate) {
                strOldBase = szOldName.substring(nSeperate + 1);
            }

            // 디렉토리
            if(-1 != nSeperate){
                strDirectory = szOldName.substring(0 ,nSeperate);
            }

            // Example: old "/d/report.txt" with new "summary" becomes "/d/summary.txt". The
            // extension is everything after the first dot of the old base name, so "a.tar.gz"
            // contributes "tar.gz".
            if(-1 == szNewName.indexOf(".")){
                int nExt = strOldBase.indexOf(".");
                if(-1 != nExt){
                    strExt = strOldBase.substring(nExt + 1);
                }
                if(-1 != nExt) {
                    strOldBase = strOldBase.substring(0, nExt);
                }
                // 최종
                szNewName = szNewName + "." + strExt;
            }

            // 디렉토리 부분이 추가되어 있다면 표시
            if(!StringLib.isEmpty(strDirectory) && !szNewName.contains("storage")) {
                // A new name that already contains "storage" is treated as a full path and gets no
                // folder prefix.
                szNewName = strDirectory + "/" + szNewName;
            }

            if(FileLib.isScopedStorage(s_Context, fileOld) || FileLib.isScopedStorage(s_Context, new File(szNewName))) {
                DocumentFile docFile = FileLib.getDocumentFile(s_Context, fileOld, true);
                if(docFile == null) return 7;
                // DocumentFile.renameTo takes a display name only, so any folder part is dropped
                // and the file stays in its current folder.
                if(szNewName.contains("/")) {
                    szNewName = szNewName.substring(szNewName.lastIndexOf("/") + 1);
                }
                docFile.renameTo(szNewName);
            } else {
                fileOld.renameTo(new File(szNewName));
            }
            // The result is 1 once a rename call has been made without an exception.
            ret.setValue(1);
        } catch (Exception e) {
            ret.setValue(0);
        }
        return 0;
    };

    /**
     * 포맷 스트링
     */
    public int raw_FormatString(CVariantX[] params, CVariantX ret) {
        // Delegates to CFormatServer.formatRowData, passing the whole argument array, slot 0
        // included.
        if(params == null || params.length < 1) return 9;

        CFormatServer fms = new CFormatServer(m_objDoc);
        ret.setValue(fms.formatRowData(params));

        return 0;
    };

	/**
	 * Returns the numeric code of the text in slot 1, encoded in the charset from slot 2 (UTF-16LE
	 * by default). "unicode" is accepted as an alias for UTF-16LE. An empty string gives -1.
	 */
	public int raw_GetASCII(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		vRet.setValue( -1 );

		String sSrc = pParams[1].toStringX();
		if( sSrc.length() == 0 )
			return 0;

		String sCharset;
		if( 2 < pParams.length )
			sCharset = pParams[2].toStringX();
		else
			sCharset = StandardCharsets.UTF_16LE.name();
		if( sCharset.equalsIgnoreCase( "unicode" ) )
			sCharset = StandardCharsets.UTF_16LE.name();

		try {
			// bytesToHex builds a "0x"-prefixed hex string that Integer.decode reads. For "A" in
			// UTF-16LE, the bytes 41 00 become "0x0041" after byte swapping, so the answer is 65.
			vRet.setValue( Integer.decode( bytesToHex( sSrc.getBytes( sCharset ), sCharset ) ).intValue() );
		}
		catch( Exception e ) {
			// fall back to combining the encoded bytes directly
			try {
				// If decoding fails, for instance when the hex does not fit an int, the encoded
				// bytes are combined directly. Three bytes are joined big-endian. Two bytes are
				// joined high byte first for EUC-KR and low byte first for other charsets.
				byte[] bytes = sSrc.getBytes( sCharset );
				if( 3 == bytes.length )
					vRet.setValue( bytes[0] << 16 | bytes[1] << 8 | bytes[2] );
				else if( 2 == bytes.length ) {
					int nHigh;
					byte nLow;
					if( sCharset.equalsIgnoreCase( "EUC-KR" ) ) {
						nHigh = bytes[0] << 8;
						nLow = bytes[1];
					}
					else {
						nHigh = bytes[1] << 8;
						nLow = bytes[0];
					}
					vRet.setValue( nHigh | nLow );
				}
				else {
					// A single byte is returned unsigned, so 0xE9 gives 233 rather than -23.
					byte b = bytes[0];
					if( b < 0 )
						vRet.setValue( b & 0xff );
					else
						vRet.setValue( b );
				}
			}
			catch( Exception ee ) {
				// Last resort: the first char of the text.
				vRet.setValue( sSrc.charAt( 0 ) );
			}
		}

		return 0;
	}
	/**
	 * Hex-encodes the bytes, setting aside leading byte-order-mark bytes, then orders the pairs to
	 * suit the charset. With more than four bytes, the first four may be mark candidates; with
	 * three or four bytes, the first two; with one or two bytes, none.
	 */
	public String bytesToHex(byte[] in,String charType)
	{
		final StringBuilder builder = new StringBuilder();
		int bombstart = -1;
		if( in.length > 4 ) bombstart =3;
		else if( in.length > 2 ) bombstart =1;
		// leading byte-order-mark bytes are collected apart from the character bytes
		StringBuilder bom = new StringBuilder();
		int i = 0;
		for(byte b : in ) {
			String temp = String.format("%02X",b);
			// Within the candidate range, only the bytes 00, FF, EF, BB, BF and FE go to the mark
			// buffer; any other byte stays in the output. Java's "UTF-16" charset writes FE FF
			// before "A", which gives the mark "FEFF" and the output "0041".
			if( i <= bombstart )
				switch (temp)
				{
					case "00":
					case "FF":
					case "EF":
					case "BB":
					case "BF":
					case "FE": bom.append(temp);
						break;

					default:
								builder.append(String.format("%02X",b));
								break;
				}
			else builder.append(String.format("%02X", b));
			i++;
		}
		if( bom.toString().equalsIgnoreCase("UTF-8") )
		{
			return "0x"+builder.toString();
		}
		else if(bom.toString().toUpperCase().contains("FEFF") || charType.equalsIgnoreCase( StandardCharsets.UTF_16BE.toString() ))
		{
			// A FEFF mark or a UTF-16BE charset keeps the byte order, so "0041" stays 0x0041.
			return "0x"+litorBig( builder.toString(),false );
		}
		else if(bom.toString().toUpperCase().contains("FFFE") || charType.equalsIgnoreCase( StandardCharsets.UTF_16LE.toString() ))
		{
			// A FFFE mark or a UTF-16LE charset reverses the byte pairs, so "4100" becomes 0x0041.
			return "0x"+litorBig( builder.toString(),true );
		}
		else
		{
			return "0x"+builder.toString();
		}
	}
	/**
	 * Reorders a hex string in two-character steps. Little-endian reverses the pairs: "4100"
	 * becomes "0041" and "41004200" becomes "00420041". Big-endian copies the pairs in order.
	 */
	public String litorBig(String hex,boolean littleendian)
	{
		StringBuilder temp = new StringBuilder();
		if( littleendian )
			for( int i = hex.length(); 0 < i ;i -= 2)
			{
				temp.append(hex.substring(i-2,i));
			}
		else
			for( int i = 0;i < hex.length() ; i+=2)
			{
				temp.append(hex.substring(i,i+2));
			}
		return temp.toString();
	}
	public int raw_GetChar(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		vRet.setValue( -1 );

		// The int is cast to a char, so 65 gives "A" and values above 65535 keep only their low 16
		// bits.
		vRet.setValue( Character.toString( ( char )pParams[ 1 ].toInt() ) );

		return 0;
	}

	/**
	 * Builds a CDBServer for the data source in slot 1, given either as a name (type 3, looked up
	 * with getDbIndex) or as an index. A lookup failure is logged and the result is 0.
	 */
	public int raw_GetDatabase(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		int nDBNo = 0;
		if( pParams[1].getType() == 3 )
		{
			String sDBNo = pParams[1].toStringX();
			nDBNo = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager().getDbIndex( sDBNo );
		}
		else nDBNo = pParams[1].toInt();

		try
		{
			DataSourceInfo objDataSourceInfo = m_objDoc.getSQLModel().getStateManager(0).getDataSourceManager().getDataSourceInfo( nDBNo );
			CDatabaseX objDB = new CDatabaseX( nDBNo, objDataSourceInfo );
			vRet.setValue( new CDBServer( m_objDoc, objDB ) );
		}
		catch( Exception e )
		{
			Log.e( "CFuncServer", "raw_GetDatabase : objDataSourceInfo is Null" );
			vRet.setValue( 0 );
		}

		return 0;
	}

	/**
	 * With exactly three components, the result is the int that Color.getRGB returns for them. A
	 * single argument is converted to text and answered with 0. Any other count returns 9.
	 */
	public int raw_GetRGB(CVariantX pParams[], CVariantX vRet)
	{
		if( (pParams != null) && (4 == pParams.length) )
		{
			int R = pParams[1].toInt();
			int G = pParams[2].toInt();
			int B = pParams[3].toInt();


			vRet.setValue( new Color( R, G, B ).getRGB() );

		}
		else if( (pParams != null) && (2 == pParams.length) )
		{
			pParams[1].toStringX();


			vRet.setValue( 0 );
		}
		else
			return 9;

		return 0;
	}

	/**
	 * Returns the current date and time formatted with the pattern in slot 1. The value comes from
	 * the device clock for a local document and from the database server otherwise. isValidServer
	 * here returns true, so the check below does not stop the call.
	 */
	public int raw_GetServerDateTime(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		String sFmt = pParams[1].toStringX();
		String sSrvTimeDefault = "";
		vRet.setValue( sSrvTimeDefault 	);
		if( !isValidServer() )
			return 0;
		int nYear;
		int nMonth;
		int nDay;
		int nHour;
		int nMin;
		int nSec;
		String sSrvTime = "";
		if(m_objDoc.isLocalTopcomm())
  		{
  			Calendar rightNow = Calendar.getInstance();
			nYear = rightNow.get(Calendar.YEAR);
			nMonth = rightNow.get(Calendar.MONTH)+1;
			nDay = rightNow.get(Calendar.DATE);
			nHour = rightNow.get(Calendar.HOUR_OF_DAY);
			nMin = rightNow.get(Calendar.MINUTE);
			nSec = rightNow.get(Calendar.SECOND);

			// The local time is rendered in the same "yyyy-MM-dd HH:mm:ss.000" shape the server
			// path produces, so a single parser handles both.
			sSrvTime = MessageFormat.format("{1,number,0000}-{2,number,00}-{3,number,00} {4,number,00}:{5,number,00}:{6,number,00}.000", "", nYear,    nMonth,    nDay,    nHour,  nMin,    nSec);
  		}
  		else
  		{
	  		try
	  		{
	  			SQLModel objSQLMdl;
				objSQLMdl = m_objDoc.getSQLModel();
				int nStateIndex = 0;
				// The server query reads CURRENT_TIMESTAMP from a TOP_DEP table under the owner of
				// the TOP_COMM database. If no row comes back, the empty result is kept and the
				// status is 0.
				String sQuery = "SELECT CURRENT_TIMESTAMP " + "FROM " + objSQLMdl.getStateManager(nStateIndex).getOwnerWithDBName("TOP_COMM") + ".TOP_DEP";
				Object aOBJ[] = DataService.executeOpenRowX(SqlQueryLib.getDBMSQuery( sQuery, objSQLMdl, nStateIndex) , "51", nStateIndex, "TOP_COMM", false );
				if( aOBJ == null || aOBJ.length == 0 )
				{
					System.err.println( s_Context.getText(R.string.msg_cfuncserver_1).toString() );
					return 0;
				}
				sSrvTime =  (String)aOBJ[0];
		  		// For DB kind 1, ".000" is appended before parsing, so the millisecond pattern
		  		// below matches.
		  		if( 1 == objSQLMdl.getStateManager(nStateIndex).getDBKind() )
		  			 sSrvTime += ".000";
	  		}
	  		catch( PQRemoteException eo )
			{
        		// Each of the four data-access exceptions returns 7 with the empty result.
        		return 7;

			}
	  		catch( PQDataServiceException eo )
			{
        		return 7;

			}
	  		catch( PQLocalDBException eo )
			{
        		return 7;

			}
	  		catch( PQSessionTimeOutException eo )
			{
        		return 7;

			}


  		}
		SimpleDateFormat mySDF = null;
		Date SrvTime = null;

		try
			{
			// Parsing first tries the pattern with milliseconds, then whole seconds. If both fail,
			// the status is 7.
			mySDF = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS" );
			SrvTime = mySDF.parse( sSrvTime );
			}
		catch( Exception e )
			{
			try
				{
				mySDF = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss" );
				SrvTime = mySDF.parse( sSrvTime );
				}
			catch( Exception ee )
				{
				Log.e( "CFuncServer", "Error in SeverCurrentTime" );
				return 7;
				}
			}
		try
			{
			// letters that are not date/time patterns are masked and copied back from the format afterwards
			String sSrvTimeFmt = sFmt.replaceAll( "[a-zA-Z&&[^YyDdhHMmSs]]", "_" );
			// An empty pattern falls back to yyyy/MM/dd HH:mm:ss.
			if( StringLib.isEmpty( sSrvTimeFmt ) )
				sSrvTimeFmt = "yyyy/MM/dd HH:mm:ss";

			mySDF = new SimpleDateFormat( sSrvTimeFmt );
			sSrvTime = mySDF.format( SrvTime );

			String sFinalRet = "";

			// Letters other than y, d, h, m and s (in either case) were replaced by '_' so that
			// SimpleDateFormat does not read them as fields. Each '_' in the output is then
			// swapped for the character at the same index of the original pattern. Example:
			// "yyyyTHHmm" formats as yyyy_HHmm and the '_' is put back as 'T'. This index match
			// holds only while each field prints as many characters as it has pattern letters.
			for( int ii = 0; ii < sSrvTime.length(); ii++ )
				{
				if( '_' == sSrvTime.charAt( ii ) )
					{
					sFinalRet += sFmt.charAt( ii );
					}
				else
					{
					sFinalRet += sSrvTime.charAt( ii );
					}
				}
			vRet.setValue( sFinalRet );
			}
		catch( Exception ee )
			{
			Log.e( "CFuncServer", "Illegal Error in SeverCurrentTime" );
			return 7;
			}

		return 0;
	}

	/**
	 * True only for an existing directory at the resolved path. A file with that name, a missing
	 * path or an exception gives false.
	 */
	public int raw_IsExistDirectory(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		try {
			String sDocPath = pParams[1].toStringX();

			sDocPath = FileLib.getRealFilepath( sDocPath, m_objDoc.getProjectName() );
			File fi = new File( sDocPath );
			vRet.setValue(fi.exists() && fi.isDirectory() );
		}
		catch( Exception e ) {
			vRet.setValue( false );
		}
		return 0;
	}

	/**
	 * True only for an existing path that is not a directory.
	 */
	public int raw_IsExistFile(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		try {
			String sDocPath = pParams[1].toStringX();

			sDocPath = FileLib.getRealFilepath( sDocPath, m_objDoc.getProjectName() );
			File fi = new File( sDocPath );
			boolean bExist = fi.exists() && !fi.isDirectory();
			vRet.setValue( bExist );
		}
		catch( Exception e ) {
			vRet.setValue( false );
		}

		return 0;
	}

	/**
	 * Reads login and data-source details for the database index in slot 1; the code in slot 2
	 * picks the field. 1056 and 1057 give the department code and name. 1058 to 1062 give the user
	 * id, name, password, group code and group name. 1063 to 1066 give the owner, the DB kind as
	 * text, the DB name and the server. 1067 to 1070 return 14, and other codes leave 0.
	 */
	public int raw_LoginInfo(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 2 > pParams.length )
			return 9;

		vRet.setValue(0);
		int nDBNo = pParams[1].toInt();
		// State manager 0 is always used; slot 1 selects the data source within it.
		StateManager rState = m_objDoc.getSQLModel().getStateManager( 0 );
		DataSourceInfo objDS = rState.getDataSourceInfo( nDBNo );

		switch( pParams[2].toInt() )
			{
			case 1057:
				vRet.setValue( objDS.getDepName() );
				break;

			case 1056:
				vRet.setValue( objDS.getDepCode() );
				break;

			case 1058:
				vRet.setValue( rState.getUserId() );
				break;

			case 1059:
				vRet.setValue( rState.getUserName() );
				break;

			case 1060:
				vRet.setValue( rState.getUserPassword() );
				break;

			case 1061:
				vRet.setValue( rState.getGroupCode() );
				break;

			case 1062:
				vRet.setValue( rState.getGroupName() );
				break;

			case 1063:
				vRet.setValue( objDS.getOwnerWithDBName() );
				break;

			case 1064:
				vRet.setValue( TypeX.toString( objDS.getDBKind() ) );
				break;

			case 1065:
				vRet.setValue( objDS.getDBName() );
				break;

			case 1066:
				vRet.setValue( objDS.getDBServerName() );
				break;

			case 1067:
				return 14;

			case 1068:
				return 14;

			case 1069:
				return 14;

			case 1070:
				return 14;
			}

		return 0;
	}

	/**
	 * Quotes text as an SQL literal by doubling single quotes, so O'Neil becomes 'O''Neil'. An
	 * empty or null value becomes the bare word NULL.
	 */
	public int raw_MakeSQLString(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		String sSrc = pParams[1].toStringX();

		if( StringLib.isEmpty( sSrc ) )
			vRet.setValue( "NULL" );
		else
			vRet.setValue( "'" + sSrc.replace("'", "''") + "'" );

		return 0;
	}

	/**
	 * Moves a file or folder from slot 1 to slot 2. On API 24 and later, when either side is on
	 * scoped storage, DocumentsContract.moveDocument moves it into the destination document.
	 * Otherwise File.renameTo is used and the result is true or false.
	 */
	public int raw_MoveToDirectory( CVariantX pParams[], CVariantX vRet ) throws PQScriptException
	{
		if( pParams == null || 2 > pParams.length )
			return 9;

		try {
			String sSrcPath = pParams[1].toStringX();
			String sDestPath = pParams[2].toStringX();

			sSrcPath = FileLib.getRealFilepath( sSrcPath, m_objDoc.getProjectName() );
			sDestPath = FileLib.getRealFilepath( sDestPath, m_objDoc.getProjectName() );

			File srcfile = new File( sSrcPath );
			File destfile = new File( sDestPath );

			if( Build.VERSION.SDK_INT >= 24 && (FileLib.isScopedStorage(s_Context, srcfile) || FileLib.isScopedStorage(s_Context, destfile)) ) {
				DocumentFile srcDocFile = FileLib.getDocumentFile(s_Context, srcfile, true);
				DocumentFile destFile = FileLib.getDocumentFile(s_Context, destfile, false);

				// moveDocument needs the source's parent URI as well as the source and the target.
				DocumentsContract.moveDocument( s_Context.getContentResolver(),
                                      srcDocFile.getUri(),
                                      srcDocFile.getParentFile().getUri(),
                                      destFile.getUri());

			} else {
				if( !srcfile.exists() || !srcfile.renameTo( destfile ) ) {
					vRet.setValue( false );
					return 0;
				}

				// After a successful rename the source name normally no longer exists; this delete
				// runs only if it still does.
				if( srcfile.exists() )
					srcfile.delete();

				vRet.setValue( true );
			}
		}
		catch( Exception e ) {
			Log.e( "cfuncserver", "Error on File Move Directory" );
			vRet.setValue( false );
		}

		return 0;
	}

	/**
	 * Downloads a file from an http: or ftp: address in slot 1 to a local path, then optionally
	 * opens it. Slot 2 is the target and slot 3 says whether to show the file (default true).
	 * Slots 4 and 5 are the FTP user and password, defaulting to anonymous with an empty password.
	 */
	public int raw_OpenServerFile(CVariantX pParams[], CVariantX vRet)
	{
		if( pParams == null || 1 > pParams.length )
			return 9;

		int nParams = pParams[0].toInt();
		String sDocSrcPath = pParams[1].toStringX().trim();
		// Fewer than six characters cannot hold a scheme, so 9 is returned.
		if( 6 > sDocSrcPath.length() )
			return 9;

		String sFTPPrefix =sDocSrcPath.substring(0,6).toLowerCase();
		// The first six characters, lowercased, must begin with "ftp:" or "http:". "https:" does
		// not, so it is rejected with 9.
		if( sFTPPrefix.indexOf("ftp:") != 0 && sFTPPrefix.indexOf("http:") != 0 )
			return 9;

		// Backslashes, single or doubled, become '/' so the name can be cut at the last slash.
		sDocSrcPath = sDocSrcPath.trim().replace("\\\\", "/").replace("\\", "/");
		String sDocDestPath;

		if( 1 < nParams )
			sDocDestPath = pParams[2].toStringX().replace("\\", "/");
		else
			sDocDestPath = "";

		boolean bShow = true;
		if( 2 < nParams )
			bShow = pParams[3].toBoolean();

		String sTargetFileName =sDocSrcPath.substring(sDocSrcPath.lastIndexOf("/")+1);
		// Target rules: no target means the .temp folder in the deploy folder. A target containing
		// '@' is resolved against the project. Any other target is replaced by the Download folder
		// of external storage. The URL's file name is appended when the target does not already
		// end with it.
		if( sDocDestPath.length() == 0 )
			sDocDestPath = FileLib.getDeployPath() + "/.temp/" + sTargetFileName;
		else {
			if( sDocDestPath.contains("@") )
				sDocDestPath = FileLib.getRealFilepath( sDocDestPath, m_objDoc.getProjectName() );
			else
				sDocDestPath = Environment.getExternalStorageDirectory().toString()+"/Download/" +sTargetFileName;

			String sFileName = sDocDestPath.substring(sDocDestPath.lastIndexOf("/")+1);
			if(!sFileName.equals( sTargetFileName ))
			{
				if(sDocDestPath.lastIndexOf("/")== sDocDestPath.length()-1 )
					sDocDestPath = sDocDestPath.substring(0,sDocDestPath.length()-1);
				sDocDestPath = String.format( "%s/%s", sDocDestPath, sTargetFileName );
			}
		}

		// An existing target is deleted first, so the download starts from an empty file.
		File destf = new File( sDocDestPath );
		if( destf.exists() )
			destf.delete();
		else
			if( destf.isDirectory() )
				destf.mkdir();

		try {
			// Status 0 is returned before the download finishes, so the script cannot learn the
			// outcome from this call.
			if(sFTPPrefix.indexOf("http") == 0)  {
				// The http download runs asynchronously; the file is shown when it has arrived.
				new DownFileFromURL(s_Context, bShow).execute( sDocSrcPath, sDocDestPath );
				return 0;
			}
			else {
				// FTP control commands use EUC-KR. The connect timeout and the later socket
				// timeout both come from the document's environment settings.
				FTPClient client = new FTPClient();
				client.setControlEncoding( "euc-kr" );
				client.setConnectTimeout( ((LightJDoc)m_objDoc).getEnvironmentInfo().getTimeOut() );
				String aID = "anonymous";
				if( 3 < nParams )
					aID = pParams[4].toStringX();
				String aPWD = "";
				if( 4 < nParams )
					aPWD = pParams[5].toStringX();

				// "ftp://" prefix is skipped, the rest is host[:port][/path]
				String sTemp = sDocSrcPath.substring( 6 );
				// After the six-character scheme, the host part ends at the first '/' and the rest
				// is the remote path. "host:2121/in/a.bin" gives host "host", port 2121 and path
				// "/in/a.bin". Without a port, 21 is used.
				String sPath = "";
				int nPathIndex = sTemp.indexOf( '/' );
				if( -1 < nPathIndex ) {
					String sURL = sTemp.substring( 0, nPathIndex );
					sPath = sTemp.substring( nPathIndex );
					sTemp = sURL;
				}

				String aURL = sTemp;
				int nPort = 21;
				int nIndex = aURL.indexOf( ':' );
				if( -1 < nIndex ) {
					aURL = sTemp.substring( 0, nIndex );
					nPort = Integer.parseInt( sTemp.substring( nIndex + 1 ) );
				}

				try {
					if( 0 == nPort )
						client.connect( aURL );
					else
						client.connect( aURL, nPort );

					// A negative reply to the connect, or a rejected login, shows a toast and
					// skips the transfer.
					if (!FTPReply.isPositiveCompletion(client.getReplyCode())) {
						Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
						Toast.makeText( ctx, ctx.getString( R.string.msg_cfuncserver_18 ), Toast.LENGTH_SHORT ).show();
					}
					else {
						client.setSoTimeout( ((LightJDoc)m_objDoc).getEnvironmentInfo().getTimeOut() );

						if( !client.login( aID, aPWD ) ) {
							Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
							Toast.makeText( ctx, ctx.getString( R.string.msg_cfuncserver_19 ), Toast.LENGTH_SHORT ).show();
						}
						else {
							// Passive mode, binary type and a 1 MiB buffer are set before changing
							// into the target folder and retrieving.
							client.enterLocalPassiveMode();
							client.setFileType( FTPClient.BINARY_FILE_TYPE );
							client.setBufferSize( 1048576 );

							if( !StringLib.isEmpty( sDocDestPath ) )
								client.cwd( sDocDestPath );

							File file = new File(sDocDestPath);

							FileOutputStream is = null;
							// The output stream is opened only for a target that does not exist
							// yet, which the delete above normally ensures. On scoped storage a
							// DocumentFile with the same name is created and opened instead.
							if(!file.exists())
							{
								if( FileLib.isScopedStorage( s_Context, file ) ) {
									DocumentFile destFile = FileLib.getDocumentFile(s_Context, file, false);

									if( destFile == null )
										return 9;

									String fileUri = file.getPath().substring(file.getPath().lastIndexOf("/")+1 );
									destFile.createFile("*/*", fileUri);
									destFile = destFile.findFile( fileUri );

									is = (FileOutputStream) s_Context.getContentResolver().openOutputStream(destFile.getUri());

								} else {
									file.createNewFile();
									is = new FileOutputStream(file);
								}
							}

							client.rest( file.getName() );

							try {

								// The file is first requested by its bare name. On reply 550, or a
								// "No such file or directory" message, it is requested again with
								// the full remote path from the URL.
								boolean bResult = client.retrieveFile( file.getName(), is );

								if( !bResult )
 								{
									int nCode = client.getReplyCode();
									Log.e("ftp code : " , String.valueOf( client.getReplyCode() ));
									Log.e("ftp : " , client.getReplyString());
									if( nCode == 550 || client.getReplyString().contains( "No such file or directory" ) ) {
										bResult = client.retrieveFile( sPath, is );
										if( !bResult ) {
											Log.e("ftp code : " , String.valueOf( client.getReplyCode() ));
											Log.e("ftp : " , client.getReplyString());

											Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
											Toast.makeText( ctx, "ftp : " + ctx.getString( R.string.msg_cfuncserver_21 ), Toast.LENGTH_SHORT ).show();
										}
									}
								}
							} finally {
								if (is != null)
									is.close();
							}
							client.logout();
						}
					}
				}
				catch( Exception ee ) {
					Context ctx = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText( ctx, ctx.getString( R.string.msg_cfuncserver_18 ), Toast.LENGTH_SHORT ).show();
				}
			}
		}
		catch( Exception e ) {
			// Errors outside the FTP session show a generic error dialog and return 0.
			MessageDialog.showMessageDialog( s_Context.getText(R.string.msg_error).toString(), s_Context.getString( R.string.msg_scriptaction_1 ), 1013, 1071 );
			return 0;
		}

		// Reached only after an FTP attempt; shows the downloaded file when requested.
		if( bShow )
 			showFile( sDocDestPath );

		return 0;
	}

	/**
	 * Opens a local file through a chooser, taking the MIME type from the file extension via
	 * MimeOpener. Types containing hwp, pdf or ms get the prefix "application/". An unknown
	 * extension, a missing file or no app to handle it each lead to an error dialog.
	 */
	private void showFile(String fileName) {
		if(!StringLib.isEmpty(fileName)) {
			String test = fileName.substring(fileName.lastIndexOf(".")+1);
			String file_type =  getMimeType(test);
			if(file_type.contains("hwp") || file_type.contains("pdf") || file_type.contains("ms")) {
				file_type = "application/"+file_type;
			}
			if (!StringLib.isEmpty(file_type)) {
				File myFile = new File(fileName);
				if(!myFile.exists()){
					MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), s_Context.getString(R.string.msg_smart_attachof_atom_7), 1013, 1071);
					return;
				}
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Document and media types get URI read and write grants; the other types get task
				// flags instead.
				if(file_type.contains("hwp") || file_type.contains("pdf") || file_type.contains("ms") || file_type.contains("mp") || file_type.contains("avi")) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				Uri uri = null;
				// Before API 26 a file Uri is used with the MimeOpener type. From API 26 the app's
				// FileProvider builds a content Uri and the content resolver supplies the type.
				if(Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
					uri = Uri.fromFile(myFile);
					intent.setDataAndType(uri, file_type);
				}else {
	                uri = FileProvider.getUriForFile(s_Context, s_Context.getPackageName() + ".fileprovider", myFile);
	                ContentResolver cR = s_Context.getContentResolver();
	                intent.setDataAndType(uri, cR.getType(uri));					
				}
				
				try{
					// The chooser starts from MessageDialog.s_objModelContext, which can be a
					// different object from s_Context.
					MessageDialog.s_objModelContext.startActivity(Intent.createChooser(intent, s_Context.getString(R.string.store_msg_title_category_spinner)));
				}catch(Exception e){
					String msg = s_Context.getString(R.string.msg_smart_attachof_atom_8);
					MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), test +" "+ msg, 1013, 1071);
					e.printStackTrace();
				}

            } else {
                MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), test + " " + s_Context.getText(R.string.msg_cfuncserver_4).toString(), 1013, 1071);
            }
        } else {
			MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), s_Context.getString(R.string.msg_smart_attachof_atom_6), 1013, 1071);
		}
	}

	/**
	 * Reads or writes a project registry entry. When slot 1 is a number (type 1), it is the mode,
	 * and file, key and value follow in slots 2 to 4. Otherwise there is no mode, file, key and
	 * value sit in slots 1 to 3, and the call is always a read.
	 */
	public int raw_Registry(CVariantX[] param, CVariantX retVal) {
		int nArg = 0;
		if (param == null || 2 > param.length)
			return 9;

		retVal.setValue("");

		nArg = param[0].toInt();
		String strFile = param[(1 == param[1].getType()) ? 2 : 1].toStringX();
		String sKey = param[(1 == param[1].getType()) ? 3 : 2].toStringX();
		Object sValue = null;
		if(3 < nArg && 1 == param[1].getType())
			sValue = (3 == param[4].getType()) ? param[4].toStringX() : param[4].toInt();
		else if(2 < nArg && 1 != param[1].getType())
			sValue = (3 == param[3].getType()) ? param[3].toStringX() : param[3].toInt();
		// The stored key is the file and key concatenated with no separator, so file "app" with
		// key "x" is stored under "appx".
		String sStore = strFile+sKey; 
		ProjectRegistry objReg = new ProjectRegistry(m_objDoc.getProjectName(), m_resR);
		// A read returns an Integer as a number and anything else as text. A missing key is
		// created with an empty value, as in raw_CommonRegistry.
		if( 1010 == param[1].toInt() || 1 != param[1].getType() ) {
			Object result = objReg.readRegistry(sStore);
			if( null != result ) {
				if(result instanceof Integer) {
					retVal.setValue(TypeX.toInt(result));
				} else {
					retVal.setValue(TypeX.toString(result));
				}
			} else {
				objReg.writeRegistry(sStore, "");
			}
		} else if( 1011 == param[1].toInt() ) {					//registry.Set(value) 변경
			// Mode 1011 writes the value from slot 4, kept as text for a type-3 argument and
			// converted to int otherwise. If no value argument was counted, null is written.
			objReg.writeRegistry(sStore, sValue);
		}
		return 0;
	}

	/**
	 * Property-set counterpart, reached through setProperty ids 1 and 102. Slots 1 and 2 are
	 * concatenated into the key as in raw_Registry, and the value is the incoming result variant
	 * as text.
	 */
	public int set_Registry(CVariantX[] param, CVariantX retVal) {

		if (param == null || 2 > param.length)
			return 9;

		String strMessage = "";
		String strAppName = "";

		strAppName = param[1].toStringX() + param[2].toStringX();
		strMessage = retVal.toStringX();

		ProjectRegistry objReg = new ProjectRegistry(m_objDoc.getProjectName(), m_resR);
		objReg.writeRegistry(strAppName, strMessage);

		return 0;
	}

	/**
	 * Renames the folder in slot 1 to the path in slot 2, both resolved against the project. Plain
	 * storage uses File.renameTo and reports its boolean. Scoped storage goes through
	 * DocumentFile.renameTo.
	 */
	public int raw_RenameDirectory(CVariantX[] param, CVariantX retVal) throws PQScriptException {
		if (param == null || 2 > param.length)
			return 9;

		String strBefore = param[1].toStringX();
		String strAfter = param[2].toStringX();
		strBefore = FileLib.getRealFilepath(strBefore, m_objDoc.getProjectName());
		strAfter = FileLib.getRealFilepath(strAfter, m_objDoc.getProjectName());

		try {
			File oldfolder = new File(strBefore);
			File newfolder = new File(strAfter);
			boolean success = false;
			if(oldfolder.exists()){
				oldfolder.isDirectory();
			}
			if(!FileLib.isScopedStorage(s_Context, new File(strBefore)) && !FileLib.isScopedStorage(s_Context, new File(strAfter))){
				success = oldfolder.renameTo(newfolder);
			}else{
				FileLib.getDocumentFile(s_Context, oldfolder, true).renameTo(strAfter);
			}
			retVal.setValue(success);
		} catch(Exception e) {
			Toast.makeText(((LightJDoc)m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return 0;
	}

	/**
	 * Turns a script path into an absolute one. PQ markers are removed and separators normalized.
	 * http:, rtsp:, /mnt and /sdcard paths are kept, with /sdcard rewritten onto the external
	 * storage root. Any other path is placed under the project folder, or under the deploy folder
	 * when the document has no project name.
	 */
	private String getFilePath(String filePath) {

		String strFilePath = filePath;

		if (!StringLib.isEmpty(filePath)) {
			strFilePath = StringLib.getPathString(StringLib.removePQPath(filePath));
		}

		if (strFilePath.startsWith("http:") 
			|| strFilePath.startsWith("rtsp:") 
			|| strFilePath.startsWith("/mnt")
			|| strFilePath.startsWith("/sdcard")) {
			if(strFilePath.startsWith("/sdcard")){
				// substring(7) drops "/sdcard", so "/sdcard/a.mp4" becomes the external storage
				// root followed by "//a.mp4", which File treats as a single separator.
				strFilePath = strFilePath.substring(7);
				strFilePath = String.format("%s/%s", Environment.getExternalStorageDirectory().getAbsolutePath(), strFilePath);
			}
		} else {
			String strProjectBackup = m_objDoc.getProjectName();
			if (!StringLib.isEmpty(strProjectBackup)) {
				String basePath = FileLib.getProjectPath(strProjectBackup);
				strFilePath = basePath + "/" + strFilePath;
			} else {
				strFilePath = FileLib.getDeployPath()+"/"+strFilePath;
			}
		}
		return strFilePath;
	}

	/**
	 * Creates one MimeOpener per instance on first use and asks it for the type of an extension
	 * given without the dot.
	 */
	private String getMimeType(String fil_ext) {
		if(m_objMimeMan == null)
			m_objMimeMan = new MimeOpener();
		return m_objMimeMan.getMimeType(fil_ext);
	}

	

	/**
	 * Opens the file at param, resolved by getFilePath, with ACTION_VIEW and the given MIME type.
	 * A missing file, or no app able to handle it, shows an error dialog.
	 */
	private void ProgramIntent(String param, String filationExt, String Mime) { //경로 정보에 파일명이 들어가있을 경우.
		String filePath = getFilePath(param);

		File file = new File(filePath);
		if( file.exists() && file.isFile() ) {					//파일이 있는 경우
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// Build.VERSION.SDK is the SDK number as a string. From API 24 (N) a file Uri cannot
			// be passed to another app, so a FileProvider content Uri with a read grant is used.
			if( Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.N ) {
				Context context = s_Context;
				String prName = context.getPackageName();
				intent.setDataAndType(FileProvider.getUriForFile(	s_Context,
						prName + ".fileprovider",
						file), Mime);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			} else {
				intent.setDataAndType(Uri.fromFile(file), Mime);	
			}
			
			try {
				MessageDialog.s_objModelContext.startActivity(intent);
			} catch (Exception e) {
				String sMessage = s_Context.getText(R.string.msg_cfuncserver_2).toString();
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), sMessage, 1013, 1071);
			}


		} else {													//파일이 없는 경우
			String sMessage = s_Context.getText(R.string.msg_cfuncserver_3).toString();		
			MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), sMessage, 1013, 1071);
		}
	}
	
	/**
	 * Opens a URI string with ACTION_VIEW from MessageDialog's context. A failure to start an
	 * activity shows an error dialog.
	 */
	private void ProgramIntent(String uri) {
		try{
		Uri address = Uri.parse(uri);
		Intent callIntent = new Intent(Intent.ACTION_VIEW, address);
		MessageDialog.s_objModelContext.startActivity(callIntent);
		}catch(Exception e){
			String message = s_Context.getString(R.string.msg_mapmodelactivity_1);
			MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), message, 1013, 1071);
		}
	}

	/**
	 * Fires ENGINE_EXECUTE with the function name in slot 1. With exactly three slots, slot 2 is
	 * attached as the event's object argument. Longer calls fire nothing.
	 */
	private int raw_mBizShellExecute(CVariantX[] param, CVariantX retVal) {		//엔진비즈쉘
		
		if (param == null || 2 > param.length)
			return 9;

		if (2 == param.length) {
			String func_name = param[1].toStringX();	//대상펑션명
			String[] args = {"Engine Execute", func_name, null};
			ModelEvent event = new ModelEvent(this, ModelEventType.ENGINE_EXECUTE, args);
			((LightJDoc)m_objDoc).fireModelEvent(event);
		} else if (3 == param.length) {
			String sTemp = param[1].toStringX();
			String sTemp1 = param[2].toStringX();
			String[] args = {"Engine Execute", sTemp, null};
			ModelEvent event = new ModelEvent(this, ModelEventType.ENGINE_EXECUTE, args);
			if(sTemp != null) {
				event.setObjectArg(sTemp1);
			}
			((LightJDoc)m_objDoc).fireModelEvent(event);
		}

		return 0;
	}

	/**
	 * Fires GPS_EXECUTE without reading any argument.
	 */
	public int raw_GPSEnvironnementSetting(CVariantX[] param, CVariantX retVal) {
		String[] args = {"GPS Execute"};
		ModelEvent event = new ModelEvent(this, ModelEventType.GPS_EXECUTE, args);
		((LightJDoc)m_objDoc).fireModelEvent(event);
		return 0;
	}	
	
	//호스트 변경 함수
	public int raw_SetModifyServer(CVariantX[] param, CVariantX retVal) {
		// Fires CHANGE_SERVER with the three values in slots 1 to 3, then reports "1" or "0" from
		// isChangeSuccess, read right after the event returns.
		if(param.length<4)
			return 9;
		String[] args = {"Change Server", param[1].toStringX(), param[2].toStringX(), param[3].toStringX()};
		ModelEvent event = new ModelEvent(this, ModelEventType.CHANGE_SERVER, args);
		((LightJDoc)m_objDoc).fireModelEvent(event);
		
		retVal.setValue(((LightJDoc)m_objDoc).getEnvironmentInfo().isChangeSuccess()?"1":"0");
		
		
		return 0;
	}

	//네트워크 체크 함수
	public int raw_NetworkCheck(CVariantX[] param, CVariantX retVal) {
		// 리턴
		// "0" : 연결 X
		// "2" : 연결
		boolean isWifiConn = false;

		Context context = s_Context;
		if(context != null) {
			ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Reports only whether some active network is connected; Wi-Fi and mobile data both
			// give "2". A null context gives "0".
			NetworkInfo activeNetwork = cManager.getActiveNetworkInfo();

			// 연결되면 type 출력
			if (activeNetwork != null && activeNetwork.isConnected())
				isWifiConn = true;
		}
		if(!isWifiConn)
			retVal.setValue("0");
		else
			retVal.setValue("2");
		
		return 0;
	}
	
	// 인자 개수 0 : 임의의 양수, 2 : 최소~최대 범위의 수 하나, 3 : 최소~최대 범위의 수 여러 개
	public int raw_Random(CVariantX[] param, CVariantX retVal) {
		int nArg = 0;
		
		if(param != null && param.length!=0) {
			nArg = param[0].toInt();
		}
		
		Random random = new Random();
		
		// Count 0 returns a non-negative random int by masking off the sign bit, so -5 becomes
		// 2147483643. Count 2 returns one value in [min, max] inclusive: min 1 and max 6 gives
		// nextInt(6) + 1, like a die. Count 3 returns an array of count values from that range.
		// Other counts return 9.
		switch(nArg) {
		case 0:
		{
			int rand = random.nextInt();
			retVal.setValue(rand&Integer.MAX_VALUE);
		}
			break;
		case 2:
		{
			int min = param[1].toInt();
			int max = param[2].toInt();
			// min must be strictly less than max here. Otherwise an error dialog is shown and the
			// result is left unset, with status 0.
			if(min >= max)
			{
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), "최소값이 최댓값보다 클 수 없습니다.", 1013, 1071);
				Log.e("cFuncServer", "최소값이 최댓값보다 클 수 없습니다.");
				return 0;
			}
			retVal.setValue(  random.nextInt(  ( (max+1) - min)  ) + min  );
		}
			break;
		case 3:
		{
			int min = param[1].toInt();
			int max = param[2].toInt();
			int count = param[3].toInt();
			
			if(min > max)
			{
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), "최소값이 최댓값보다 클 수 없습니다.", 1013, 1071);
				Log.e("cFuncServer", "최소값이 최댓값보다 클 수 없습니다.");
				return 0;
			}
			Boolean isOverlab = true;
			// When the range holds at least count values, duplicates are drawn again, so 3 values
			// from 1..5 are all distinct. When it holds fewer, duplicates are allowed so the loop
			// can end.
			int range = max - min + 1;
			if(range < count) // 최대 최소 범위가 매겨변수 count보다 작으면 중복을 허용함.
				isOverlab = false;
			
			// max is increased by one so that nextInt(max - min) + min can reach the original max.
			max++;
			List<Integer> tmps = new ArrayList<Integer>();
			for(int i =0;i<count;i++) {
				int rand_tmp = random.nextInt(max-min) + min;
				if(tmps.contains(rand_tmp) && isOverlab)
					i--;
				else
					tmps.add(rand_tmp);
			}
			
			// The values are packed into a CVarArrayX inside a variant turned into a var array,
			// and that variant becomes the result.
			CVariantX vars = new CVariantX();
			CVarArrayX varArray = new CVarArrayX();
			for(int i=0; i < tmps.size(); i++)
				varArray.add(tmps.get(i).intValue());
			
			vars.makeVarArray();
			vars.setValue(varArray);
			retVal.setValue(vars);
		}
			break;
			default:
				return 9;
		}
		
		return 0;
	}
	
	/**
	 * Runs an external action. With exactly two slots, slot 1 is a file to open in the app
	 * registered for its extension. Otherwise slot 2 is a command compared with localized strings
	 * or with the literals "공유" and "마켓", and slot 1 is its target. A command matching none of
	 * these fires PROGRAM_EXECUTE with both values and optional arguments from slot 3.
	 */
	public int raw_ShellExecute(CVariantX[] param, CVariantX retVal) {

		if (param == null || 2 > param.length)
			return 9;

		String temp = null;		//임시저장버퍼
		if(2 == param.length) {
			temp = param[1].toStringX();

			String sFileExt = temp.substring(temp.lastIndexOf(".")+1);
			String sMime = getMimeType( sFileExt );		//맞는 확장자면 Mime타입 리턴, 아니면 빈값
			if( !StringLib.isEmpty(sMime) ) {
				ProgramIntent( temp, sFileExt, sMime);
			} else {
				String sMessage = s_Context.getText(R.string.msg_cfuncserver_4).toString();		
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), sMessage, 1013, 1071);
			}

			return 0;
		}

		int nArg = param[0].toInt();		//첫번째 인자는 개수로 사용
		temp = param[1].toStringX();		//패키지명으로 사용
		String temp1 = param[2].toStringX();		//엑티비티 주소로 사용
		
		// Launch command: starts the package's launch intent and answers "1". A package without a
		// launch intent, or a failed start, shows an error dialog and answers "0".
		if( temp1.equals(s_Context.getString(R.string.msg_cfuncserver_15)) ) {
		    String packageUri = temp;
		    Intent intent = s_Context.getPackageManager().getLaunchIntentForPackage(packageUri);
		    String message = "";
			if(intent != null){
				try{
					s_Context.startActivity(intent);
				}catch(ActivityNotFoundException e){
					message = s_Context.getString(R.string.msg_mapmodelactivity_1);
					MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), message, 1013, 1071);
					retVal.setValue("0");
					return 0;
				}
				
			}else{
				message = s_Context.getString(R.string.msg_mapmodelactivity_1);
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), message, 1013, 1071);
				retVal.setValue("0");
				return 0;
			}
			
			if(intent != null){
				retVal.setValue("1");
			}else{
				retVal.setValue("0");
			}
			
        	return 0;
		}else if( temp1.equals(s_Context.getString(R.string.msg_cfuncserver_16)) ) {
			// Install-check command: "1" when checkApk finds the package, otherwise "0".
			if(!checkApk(temp)) {
                retVal.setValue("0");
            } else {
            	retVal.setValue("1");
            }
			return 0;
		}
		else if( temp1.equals(s_Context.getString(R.string.msg_cfuncserver_17)) ) {
			// Open command: targets that mention @path, @download, @document or the primary
			// storage root are resolved and passed to openInstallApk. Anything else is opened as a
			// web string.
			IntentManager intentManager = new IntentManager(s_Context);
			if(temp.toLowerCase().contains("@path") || temp.toLowerCase().contains("@download") || temp.toLowerCase().contains("@document") || temp.toLowerCase().contains("storage/emulated/0")) {
				temp = FileLib.getRealFilepath(temp, m_objDoc.getProjectName());
				intentManager.openInstallApk(temp);
			}
			else
				intentManager.openWebString(temp);
			
			return 0;
		}
		else if( temp1.equals("공유") ) {
			// Share command: passes slot 1 to ProgramIntent(String) as a URI for ACTION_VIEW.
			String sFile = param[1].toStringX();	//대상경로
			ProgramIntent( sFile );
			return 0;
		}
		else if( temp1.equals("마켓") ) {
			// Store command: opens the market: details page for the package, and falls back to the
			// web store page when no app handles market: links.
			final String PackageName = param[1].toStringX();
			try {
				Context Ctx = MessageDialog.s_objModelContext;
				Ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
	        	} catch (android.content.ActivityNotFoundException anfe) {
	        		Context Ctx = MessageDialog.s_objModelContext;
	        		Ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+PackageName)));
	        	}
	        return 0;
		}

		CStringArray args = null;
		if(3 <= nArg) {
			args = new CStringArray();
			// Extra arguments: a type-6 value is expanded into strings, and a single value becomes
			// a one-element array.
			if(6 == param[3].getType()) {		//tNode가 넘어옴 => <arg>태그 추출하여 tArray생성
				param[3].toStringArray(args);
			} else {	//String으로 넘어옴 => tArray생성
				args.add(param[3]);
			}
		}

		if(!StringLib.isEmpty(temp) && !StringLib.isEmpty(temp1)) {
			String[] sArgs = {"Program Execute", temp, temp1};
			ModelEvent event = new ModelEvent(this, ModelEventType.PROGRAM_EXECUTE, sArgs);
			if(args != null) {
				event.setObjectArg(args);
			}
			((LightJDoc)m_objDoc).fireModelEvent(event);
		}
		// The result is 1 even when no event was fired because one of the values was empty.
		retVal.setValue(1);
		
		return 0;
	}

	/**
	 * Shows a message dialog and reports the last dialog result. Slot 1 is the message (a number
	 * is shown as its decimal text), slot 2 the button option, slot 3 the state (default 1019) and
	 * slot 4 the title. Slots 5 and 6 are optional handler names for the first and second buttons.
	 */
	public int raw_ShowMessage(CVariantX argv[], CVariantX var) throws PQScriptException {
		if (argv == null || 1 > argv.length) {
			return 9;
		}
		
		var.setValue(0);
		
		int nArgCount = argv[0].toInt();
		String strTitle = "";
		if (3 < nArgCount) {
			strTitle = argv[4].toStringX();
		}
		
		int nOption = 0;
		if (1 < nArgCount) {
			nOption = argv[2].toInt();
		}
		
		int nState = 1019;
		if (2 < nArgCount) {
			nState = argv[3].toInt();
		}
		
		String strMsg = "";
		if (1 == argv[1].getType()) {
			strMsg = String.valueOf(argv[1].toInt()).trim();
		}

		if (strMsg.length() == 0) {
			strMsg = argv[1].toStringX();
		}
		String strPorc1 = null;
		if (4 < nArgCount) {
			strPorc1 = argv[5].toStringX();
		}
		String strPorc2 = null;
		if (5 < nArgCount) {
			strPorc2 = argv[6].toStringX();
		}

		// MessageDialog.s_bAction works as a shared switch. While it is true, a dialog is shown. A
		// call made while it is false shows nothing: it sets the switch back to true and just
		// reports s_nResult below.
		if(MessageDialog.s_bAction) {
			if(strPorc1 == null && strPorc2 == null) {
				// Option 1016 with no handler arguments uses MessageDialog.s_strPorc for both
				// buttons. Each button stores result 2 or 3, clears s_bAction and calls that
				// handler. A ShowMessage call run by the handler therefore reads the choice
				// instead of opening another dialog. This path returns 7.
				if (1016 == nOption){
					final String strProc = MessageDialog.s_strPorc;
					DialogInterface.OnClickListener dialogYes;
					if(strProc != null && strProc.length() > 0) {
						dialogYes = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									dialog.dismiss();
									MessageDialog.s_bAction = false;
									MessageDialog.s_nResult = 2;
									m_objDoc.callMsgHandler(strProc, null, new CSymbol());
								}catch(PQScriptException ex) {
									ex.printStackTrace();
								}
							}
						};
					}else {
						dialogYes = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						};
					}
					
					DialogInterface.OnClickListener dialogNo;
					if(strProc != null && strProc.length() > 0) {
						dialogNo = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								try{
									dialog.dismiss();
									MessageDialog.s_bAction = false;
									MessageDialog.s_nResult = 3;
									m_objDoc.callMsgHandler(strProc, null, new CSymbol());
								}catch(Exception ex) {
									ex.printStackTrace();
								}
							}
						};
					}else {
						dialogNo = new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
							}
						};
					}
					// The dialog is built on s_Context, which is first written into
					// MessageDialog's shared context.
					MessageDialog.s_objModelContext = s_Context;
					MessageDialog.showMessageDialogScript(strTitle, strMsg, nOption, nState, dialogYes, dialogNo);
					return 7;
				}
				
				MessageDialog.s_objModelContext = s_Context;
				MessageDialog.showMessageDialog(strTitle, strMsg, nOption,  nState);
			}else {
				// With explicit handler names, each button calls its handler on click; these
				// buttons leave s_bAction and s_nResult unchanged.
				DialogInterface.OnClickListener dialogOk;
				if( strPorc1 != null && strPorc1.length() > 0) {
					final String strProc1 = strPorc1;
					dialogOk = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								Log.e("CFunc", "예처리 msg strProc1 : " + strProc1);
								dialog.dismiss();
								m_objDoc.callMsgHandler(strProc1, null, new CSymbol());
							}catch(PQScriptException ex) {
								ex.printStackTrace();
							}
						}
					};
				}else {
					dialogOk = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};
				}

				DialogInterface.OnClickListener dialogNo;
				if(strPorc2 != null && strPorc2.length() > 0) {
					final String strProc2 = strPorc2;
					dialogNo = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							try{
								dialog.dismiss();
								m_objDoc.callMsgHandler(strProc2, null, new CSymbol());
							}catch(PQScriptException ex) {
								ex.printStackTrace();
							}
						}
					};
				}else {
					dialogNo = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					};
				}
				MessageDialog.s_objModelContext = s_Context;
				MessageDialog.showMessageDialogScript(strTitle, strMsg, nOption, nState, dialogOk, dialogNo);
			}
		}else {
			MessageDialog.s_bAction = true;
		}
		
		// Maps the stored dialog result to script codes: 0 to 1013, 1 to 1021, 2 to 1023, 3 to
		// 1024, 4 to 1022, 5 to 1025, 6 to 1026. Any other value keeps the initial 0.
		switch (MessageDialog.s_nResult) {
			case 0:
				var.setValue(1013);
				break;
			case 1:
				var.setValue(1021);
				break;
			case 2:
				var.setValue(1023);
				break;
			case 3:
				var.setValue(1024);
				break;
			case 4:
				var.setValue(1022);
				break;
			case 5:
				var.setValue(1025);
				break;
			case 6:
				var.setValue(1026);
				break;
		}
		return 0;
	}

	/**
	 * Code 1051 starts a new TimeCheck, replacing any running one, and answers an empty string.
	 * Any other code stops the current one with the message from slot 2 and returns its text. With
	 * none running, the answer stays empty.
	 */
	public int raw_TimeCheck(CVariantX argv[], CVariantX var) {
		if (argv == null || 1 > argv.length) {
			return 9;
		}
		
		var.setValue("");
		
		String strTime = "";
		int nArgCount = argv[0].toInt();

		int nTest = argv[1].toInt();

		if (1051 == nTest) {
			m_TimeCheck = new TimeCheck();
			m_TimeCheck.start();
		} else if (m_TimeCheck != null) {
			String strMsg = "";
			if (1 < nArgCount) {
				strMsg = argv[2].toStringX();
			}
			strTime = m_TimeCheck.stop(strMsg);
		}

		var.setValue(strTime);
		return 0;
	}

	public int raw_TimeConvert(CVariantX argv[], CVariantX var) {
		if (argv == null || 2 > argv.length) {
			return 9;
		}
		
		var.setValue("");
		int nFormatType = argv[1].toInt();
		// 1337 turns "HH:MM:SS" or "HHMMSS" into seconds: "01:02:03" gives 3723. Shorter input
		// leaves the empty result.
		if (nFormatType == 1337) {
			String strTime = argv[2].toStringX().replace(":", "");
			if (6 <= strTime.length()) {
				int nHour = TypeX.toInt(strTime.substring(0, 2));
				int nMinute = TypeX.toInt(strTime.substring(2, 4));
				int nSecond = TypeX.toInt(strTime.substring(4, 6));
				int nTimeSecond = nHour * 60 * 60 + nMinute * 60 + nSecond;
				var.setValue(nTimeSecond);
			}
		}else {
			// 1338 turns seconds into HH:MM:SS without wrapping the hours: 3723 gives "01:02:03"
			// and 90000 gives "25:00:00".
			if (nFormatType == 1338) {
				int nTimeSecond = argv[2].toInt();
				int hour = nTimeSecond / 60 / 60;
				int minute = (nTimeSecond / 60) % 60;
				int second = nTimeSecond % 60;
				String strTime = String.format("%02d:%02d:%02d", hour, minute, second) ;
				var.setValue(strTime);
			}
		}
		return 0;
	}

	/**
	 * Uploads the local file in slot 4, either to an FTP server with user and password from slots
	 * 2 and 3, or to an http address through FileService. An address containing "ftp" in either
	 * case takes the FTP path, one starting with "http" takes the other, and anything else does
	 * nothing.
	 */
	public int raw_UploadFile(CVariantX argv[], CVariantX var) {
		if (argv == null || 1 > argv.length) {
			return 9;
		}
		
		String servAdr = argv[1].toStringX();
		int nFtp = 0;
		if (!StringLib.isEmpty(servAdr)) {
			if (servAdr.contains("ftp") || servAdr.contains("FTP")) {
				// strip the "ftp://" scheme prefix
				servAdr = servAdr.substring(6);
				nFtp = 1;
			}
		}
		String folderName = null;
		if (nFtp != 0) {
			// The part after the scheme is split at '/'. The first piece is host[:port], and the
			// remaining pieces are rebuilt as a folder path ending in '/'. "host:2121/in/box"
			// gives host "host", port 2121 and folder "in/box/".
			String[] ftpInfo = servAdr.split("[/]");
			if (ftpInfo.length > 1) {
				servAdr = ftpInfo[0];
				folderName = ftpInfo[1] + "/";
				for (int i = 2; i < ftpInfo.length; i++) {
					folderName = folderName + ftpInfo[i] + "/";
				}
			}

			if (servAdr.endsWith("/")) {
				servAdr = servAdr.replace("/", "");
			}

			// Port 0 means no port was given, and connect then uses the FTP default port.
			int nPort = 0;
			if (servAdr.contains(":")) {
				String[] portInfo = servAdr.split("[:]");
				servAdr = portInfo[0];
				nPort = TypeX.toInt(portInfo[1]);
			}

			String userName = argv[2].toStringX();
			String passWord = argv[3].toStringX();
			String localPath = argv[4].toStringX();
			if (!StringLib.isEmpty(localPath)) {
				// The local path goes through FileLib.eraseFileExtension before it is resolved
				// against the project.
				localPath = FileLib.eraseFileExtension(localPath);
				localPath = FileLib.getRealFilepath(localPath, m_objDoc.getProjectName());
			}

			FTPClient mFtpClient = new FTPClient();
			try {
				mFtpClient.setControlEncoding("euc-kr");
				if (0 == nPort) {
					mFtpClient.connect(servAdr);
				} 
				else {
					mFtpClient.connect(servAdr, nPort);
				}
				
				if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
					Context context = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText(context,context.getString(R.string.msg_cfuncserver_18),Toast.LENGTH_SHORT).show();
					return 0;
				}

				mFtpClient.setSoTimeout(((LightJDoc)m_objDoc).getEnvironmentInfo().getTimeOut());

				// A failed connect reply or a rejected login shows a toast and returns 0; the
				// finally block still disconnects.
				if (!mFtpClient.login(userName, passWord)) {
					Context context = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText(context,context.getString(R.string.msg_cfuncserver_19),Toast.LENGTH_SHORT).show();
					return 0;
				}

				mFtpClient.enterLocalPassiveMode();
				mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
				mFtpClient.setBufferSize(1024 * 1024);
				// The transfer runs in passive binary mode inside folderName, when one was given.
				// The remote file takes the local file's name.
				if (!StringLib.isEmpty(folderName)) {
					mFtpClient.cwd(folderName);
				}

				boolean success = false;
				FileInputStream inputStream = null;
				File file = new File(localPath);
				if (file.isFile()) {
					// On scoped storage, createFile is called for the file's name in its folder,
					// and the entry then found is opened for reading.
					if (FileLib.isScopedStorage(s_Context, file)) {
						boolean temp = false;
						DocumentFile newFile = FileLib.getDocumentFile(s_Context, file, temp);
						if (newFile != null) {
							String filePath = file.getPath();
							String fileName = file.getPath().substring(filePath.lastIndexOf("/") + 1);
							newFile.createFile("*/*", fileName);
							DocumentFile testFile = newFile.findFile(fileName);
							inputStream = (FileInputStream) s_Context.getContentResolver().openInputStream(testFile.getUri());
						} else {
							return 9;
						}
					} else {
						inputStream = new FileInputStream(file);
					}
					// rest sends a restart marker carrying the file name before storing. If
					// storeFile returns false, a toast is shown but the status is still 0.
					mFtpClient.rest(file.getName());
					success = mFtpClient.storeFile(file.getName(), inputStream);
					
					if (!success) {
						Context context = ((LightJDoc)m_objDoc).getActivityCtx();
						Toast.makeText(context,context.getString(R.string.msg_cfuncserver_20),Toast.LENGTH_SHORT).show();
					}
					mFtpClient.logout();
					
				} else {
					Context context = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText(context,context.getString(R.string.msg_cfuncserver_21),Toast.LENGTH_SHORT).show();
					return 0;
				}
			} catch (Exception e) {
				Context context = ((LightJDoc)m_objDoc).getActivityCtx();
				Toast.makeText(context,context.getString(R.string.msg_cfuncserver_20),Toast.LENGTH_SHORT).show();
				return 0;
			} finally {
				// Runs on every exit from the FTP block, including the early returns, so the
				// connection is closed after both success and failure.
				if (mFtpClient.isConnected()) {
					try {
						mFtpClient.disconnect();
					} catch (Exception e) {
					}
				}
			}
		}else {
			// Http upload. On API 29 only, the local file is first copied to a temp folder, and a
			// copy failure returns 7. FileService's reply goes through handleStream, and any
			// non-null object it yields (JSON, image or text) becomes the result.
			if(servAdr.startsWith("http")) {
				FileService fileService = new FileService((LightJDoc) m_objDoc);
				String localPath = argv[4].toStringX();
				if (!StringLib.isEmpty(localPath)) {
					localPath = FileLib.eraseFileExtension(localPath);
					localPath = FileLib.getRealFilepath(localPath, m_objDoc.getProjectName());

					if (29 == Build.VERSION.SDK_INT) {
						try {
							localPath = FileLib.copyTempFolder(localPath, m_objDoc.getProjectName());
						} 
						catch (IOException e) {
							Toast.makeText(s_Context, R.string.msg_cfuncserver_3, Toast.LENGTH_SHORT).show();
							e.printStackTrace();
							return 7;
						}
					}
				}
				File file = new File(localPath);
				ImageCheckButton.setBackDrwableReInit(true);
				Object obj = fileService.handleStream(null, fileService.executeHttpFileAction(servAdr, file.getName(), file));
				if (obj != null) {
					if (obj instanceof JsonServer) {
						JsonServer jsonServer = (JsonServer) obj;
						var.setValue(jsonServer);
					} else {
						if (obj instanceof CImageServer) {
							CImageServer imageServer = (CImageServer) obj;
							var.setValue(imageServer);
						} else {
							if (obj instanceof String) {
								String strValue = (String) obj;
								var.setValue(obj);
							} else {
								var.setValue(obj);
							}
						}
					}
				}
			}
		}
		return 0;
	}

	/**
	 * Setter for the global ids: stores the incoming result variant's text in CScriptApp's table
	 * under the name in slot 1, where get_Global and getSessionData read it.
	 */
	public int set_Global(CVariantX argv[], CVariantX var) {
		if (argv == null || 1 > argv.length) {
			return 9;
		}
		CScriptApp.addGlobalInfo(argv[1].toStringX(), var.toStringX());

		return 0;
	}

	/**
	 * Property setter for ids 227 and 581. Slot 1 is the key. With more than two counted
	 * arguments, slot 2 selects the store and slot 3 holds the value; otherwise the incoming
	 * variant is the value. Store type 1 uses the context-free SharedPreferencesHelper. Any other
	 * store needs a context, and 7 is returned without one.
	 */
	private int set_sharedPreferences(CVariantX[] argv, CVariantX var) {
		if (argv == null || 1 > argv.length) {
			return 9;
		}

		SharedPreferencesHelper sharedPreferencesHelper =null;
		if (s_Context != null) {
			sharedPreferencesHelper = new SharedPreferencesHelper(s_Context, m_objDoc.getProjectName());
		}
		String strValue = argv[1].toStringX();
		int nArgCount = argv[0].toInt();
		
		int nType = 0;
		CVariantX variant = var;
		if (2 < nArgCount) {
			nType = argv[2].toInt();
			variant = argv[3];
		}
		
		String strSave = variant.toStringX();
		if (nType == 1) {
			sharedPreferencesHelper = new SharedPreferencesHelper(m_objDoc.getProjectName());
		}
		if (sharedPreferencesHelper != null) {
			sharedPreferencesHelper.setMySharedPreferences(strValue, strSave);
			return 0;
		} else {
			return 7;
		}
	}

	/**
	 * Routes property writes to their setters; raw_FileIO also serves writes for ids 27 and 132.
	 * Unknown ids return 3.
	 */
	@Override
	public int setProperty(int nPropID, CVariantX argv[], CVariantX var) throws PQScriptException {
		int eRet = 3;
		switch (nPropID) {			
			case 16:
			case 81:
			case 117:
			case 793:
				eRet = set_Global(argv, var);
				break;
			case 27:
			case 132:
				eRet = raw_FileIO(argv, var);
				break;
			case 227:
			case 581:
				eRet = set_sharedPreferences(argv, var);
				break;
			case 103:
			case 831:
				eRet = set_CommonRegistry(argv, var);
				break;
			case 1:
			case 102: {
				eRet = set_Registry(argv, var);
				break;
			}

		}
		return eRet;
	}

	/**
	 * Creates a form from slot 2 and returns a CFormServer. Slot 3 value 1189 opens the form
	 * modal. Value 1051 closes activities down to the home activity for that form and returns
	 * without a result. Slots 4 to 7 (parent form, parent control, navigation button, parameter
	 * array) are read when counted.
	 */
	private void createForm(CVariantX argv[], CVariantX var) throws PQScriptException {
		if(m_objDoc == null || argv == null || 2 > argv.length || var == null) {
			return;
		}
		
		int argCount = argv[0].toInt();
		// A lone array argument is refused, which leaves the null result set by raw_CreateObject.
		if(2 == argCount && argv[2].isVarArray()) {
			return;
		}
		String strFileName = argv[2].toStringX();
		String strFormMode = "";
		String strParentForm = "";
		String strParentControl = "";
		int nNavBTN = 0;
		CObArrayX obparam = null;
		
		if(2 < argCount) {			
			int nType= argv[3].toInt();
			switch(nType) {
				case 1189:
					strFormMode = "MODAL";
					break;
					
				case 1051:
					ActivityStack.closeUntilHomeActivity(FileLib.getRealFilepath(strFileName, m_objDoc.getProjectName()));
					return;
			}
		}
		if(3 < argCount) {
			strParentForm = argv[4].toStringX();
		}
		if(4 < argCount) {
			strParentControl = argv[5].toStringX();
		}
		if(5 < argCount) {
			nNavBTN = argv[6].toInt();
		}
		if(6 < argCount) {			
			if (argv[7].isVarArray()) {
				obparam = new CObArrayX();
				argv[7].toObArrayX(obparam);					
			}
		}
		
		String[] arrs = { strFileName, strFormMode};
		
		CFormServer formServer = null;
		// Inside an activity document, the form comes from LightJDoc.createForm. Otherwise it is
		// created with createForminService. The first time its path is not in ScriptRepository, it
		// also gets a context, an SQL model and initScript.
		if(m_objDoc instanceof LightJDoc) {
			formServer = new CFormServer(((LightJDoc)m_objDoc).createForm(arrs[0], arrs[1]));
		
		}else {
			// A null context is replaced with the application context first.
			if(s_Context == null) {
				s_Context = ContextApplication.getInstance().getApplicationContext();
			}
			formServer = new CFormServer(m_objDoc.createForminService(arrs[0], arrs[1]));
			if(ScriptRepository.get(FileLib.getRealFilepath(arrs[0], m_objDoc.getProjectName())) == null) {
				if(formServer.m_objDoc instanceof LightJDoc) {
					((LightJDoc)formServer.m_objDoc).setContext(s_Context, null);
					
					StateManager manager = LauncherApplication.getInstance().getStateManager();
					SQLModel sqlModel = null;
					if(manager != null) {
						if(LauncherApplication.getInstance().getServiceEnvironmentInfo() != null) {
							sqlModel = new SQLModel(manager, LauncherApplication.getInstance().getServiceEnvironmentInfo());
						}else {
							if(m_objDoc instanceof LightJDoc) {
								sqlModel = new SQLModel(manager,((LightJDoc)m_objDoc).getEnvironmentInfo());
							}else {
								if (s_Context instanceof MapModelActivity) {
									sqlModel = new SQLModel(manager, ((MapModelActivity)s_Context).getEnvironmentInfo());
								}
							}
						}
						if(sqlModel != null) {
							((LightJDoc)formServer.m_objDoc).initInquiryAction(sqlModel);
							if(DataService.getDocument() == null) {
								DataService.setLightJDoc((LightJDoc)formServer.m_objDoc);
							}
						}
					}
					((LightJDoc)formServer.m_objDoc).initScript();
				}
			}
		}
		var.setValue(formServer);
	}
	
	protected boolean createImage(CVariantX argv[], CVariantX var) {
		if(argv == null || 1 > argv.length) {
			return true;
		}
		if(var == null) {
			return false;
		}
		
		int nType = argv[0].toInt();
		String strAddOnpath = "";
		if(1 < nType) {
			strAddOnpath = argv[2].toStringX().trim();
		}
		
		try {
			CImageServer imageServer = new CImageServer(m_objDoc);
			
			if(!StringLib.isEmpty(strAddOnpath)) {
				strAddOnpath = StringLib.getPathString(StringLib.removePQPath(strAddOnpath));
			}
			
			String tmpPath = m_objDoc.getProjectName();
			if(!StringLib.isEmpty(tmpPath)) {
				tmpPath += "/" + strAddOnpath;
			}else {
				tmpPath = strAddOnpath;
			}
			tmpPath = FileLib.getRealFilepath(tmpPath, m_objDoc.getProjectName());
			if(!StringLib.isEmpty(tmpPath)) {
				if(!imageServer.loadFormFile(tmpPath)) {
					Log.e("CFuncServer", "createImage : " + tmpPath + " :fileload fail");
				}
			}
			var.setValue(imageServer);
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	protected boolean createScript(CVariantX argv[], CVariantX var) {
		if(argv == null || 3 > argv.length) {
			return true;
		}
		
		if(var == null) {
			return false;
		}
		
		String strName = argv[2].toStringX();
		String strPath= argv[3].toStringX();
		int nScriptType = 0;
		CScriptServer scriptServer = null;
		if(3 < argv[0].toInt()) {
			nScriptType = argv[4].toInt();
		}
		
		try {
			scriptServer = CScriptApp.OpenScriptServer(((MapModelActivity)s_Context).getDocument(), strPath, strName, nScriptType);
			if(scriptServer == null) {
				Log.e("CFuncServer", "createScript : openScript fail");
			}			
			var.setValue(scriptServer);
		}catch(Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	@SuppressWarnings("deprecation")
	protected int createServiceScript(CVariantX []pParamArray, CVariantX pDataVariant) {
		int nRetCode = 1;
		if (pParamArray == null) {
			return nRetCode;
		}
		if (3 <= pParamArray.length) {
			if (pDataVariant == null) {
				return 0;
			}

			String strScriptFilepath = pParamArray[2].toStringX();
			String filepath = FileLib.getRealFilepath(strScriptFilepath, m_objDoc.getProjectName());
			int nCryptOpt = 0;
			if (2 < (pParamArray[0]).toInt()) {
				nCryptOpt = pParamArray[3].toInt();
			}

			try {
				CScriptServer objScriptServer = CScriptApp.OpenServiceScriptServer(((MapModelActivity)s_Context).getDocument(), filepath, strScriptFilepath, nCryptOpt);

				if (objScriptServer == null) {
					throw new Exception("isEmpty ScriptServer");
				}
				pDataVariant.setValue(objScriptServer);
			      
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return nRetCode;
	}


	@SuppressWarnings({"IfCanBeSwitch", "OctalInteger"})
	protected boolean createFile(CVariantX[] pParamArray, CVariantX pDataVariant) {

		if (pParamArray == null) {
			return true;
		}
		if (1 <= pParamArray.length) {
			if (pDataVariant == null) {
				return false;
			}
			String filepath = "";
			int nParamIndex = (pParamArray[0]).toInt();
			String strOpenFilepath = "";
			if (1 < nParamIndex) { 
				String strScriptFilepath = pParamArray[2].toStringX();
				strOpenFilepath = strScriptFilepath.trim();
			}

			int nMode = (int)(1321);
			if (2 < nParamIndex) { 
				nMode = pParamArray[3].toInt();
			}
			
			int nPerm = (int)(02060);
			if (3 < nParamIndex) { 
				nPerm = pParamArray[4].toInt();
			}

			try {
				CFileServer objFileServer = new CFileServer(s_Context, m_objDoc);
				if (!StringLib.isEmpty(strOpenFilepath)) {
					filepath = FileLib.getRealFilepath(strOpenFilepath, m_objDoc.getProjectName());
				}
				if (!StringLib.isEmpty(filepath)) {
					if (!objFileServer.Open(filepath, nMode, nPerm, s_Context)) {
						Log.e("CFuncServer", "createFile : " + filepath + " :Open fail");
					}
				}			         
				pDataVariant.setValue(objFileServer);
			} catch (Exception ex) {
				ex.printStackTrace();
				return false;
			}
		}
		return true;
	}

	protected int raw_ClipboardCopy(CVariantX []pParamArray, CVariantX pDataVariant) {
		int nRetCode = 0;

		if (pParamArray == null) {
			return 9;
		}

		if (1 <= pParamArray.length) {
			String strCopyString = pParamArray[1].toStringX();

			// ClipboardCopy
			ClipboardManager objClipboardManager;

			objClipboardManager = (ClipboardManager)(s_Context.getSystemService(Context.CLIPBOARD_SERVICE));
			ClipData objClipData = ClipData.newPlainText("CopyData", strCopyString);
			objClipboardManager.setPrimaryClip(objClipData);
		} else {
			return 9;
		}

		return nRetCode;
	}

    public int raw_ContactSearch(CVariantX[] pParamArray, CVariantX pDataVariant) throws PQScriptException {
        if (!PermissionLib.CheckPermission(PermissionLib.READ_CONTACTS, s_Context)) {
            PermissionLib.GetPermission(PermissionLib.READ_CONTACTS, s_Context);
            return 7;
        }

        ContactManager contactManager = new ContactManager(((LightJDoc) m_objDoc).getActivityCtx());
		String contacts[][] = null;
        CDataTableServer objDataServer = getContactDataTable();

        if (pParamArray != null && 1 != pParamArray.length) {

            String searchType = pParamArray[1].toStringX(); // contact search type
            String searchKeyword = pParamArray[2].toStringX(); // keyword to search contact

            if (searchType.equals(s_Context.getString(R.string.msg_cfuncserver_22))) {
                contacts = contactManager.searchByName(searchKeyword);
            } else if (searchType.equals(s_Context.getString(R.string.individual_tel))) {
                contacts = contactManager.searchByPhone(searchKeyword);
            } else if (searchType.equals(s_Context.getString(R.string.individual_mail))) {
                contacts = contactManager.searchByEmail(searchKeyword);
            }
            if (contacts != null && contacts.length > 0) {
                int contactCnt = contacts.length;
                objDataServer.m_objDataTable.rowCount = contactCnt;
                objDataServer.m_objDataTable.rowData = new String[contactCnt][];
                for (int i = 0; i < contactCnt; i++) {
                    String contactId = contacts[i][0];
                    objDataServer.m_objDataTable.rowData[i] = contactManager.searchById(contactId);
                }
            }

        } else {
            contacts = contactManager.searchByName("");
            if (contacts != null && contacts.length > 0) {
                int contactCnt = contacts.length;
                objDataServer.m_objDataTable.rowCount = contactCnt;
                objDataServer.m_objDataTable.rowData = new String[contactCnt][];
                for (int i = 0; i < contactCnt; i++) {
                    String contactId = contacts[i][0];
                    objDataServer.m_objDataTable.rowData[i] = contactManager.searchById(contactId);
                }
            }
        }
        pDataVariant.setValue(objDataServer);
        return 0;
    }

    private CDataTableServer getContactDataTable() {
        JBinDataTable objDataTable = new JBinDataTable(s_Context.getString(R.string.msg_cfuncserver_23));

        objDataTable.colCount = 7;
        objDataTable.colName = new String[]{"ID", "이름", "전화번호", "그룹", "이메일", "주소", "웹사이트"};

        objDataTable.colName[0] = s_Context.getString(R.string.msg_cfuncserver_24); /*ID*/
        objDataTable.colName[1] = s_Context.getString(R.string.msg_cfuncserver_22); /*이름*/
        objDataTable.colName[2] = s_Context.getString(R.string.individual_tel); /*전화번호*/
        objDataTable.colName[3] = s_Context.getString(R.string.msg_cfuncserver_25); /*그룹*/
        objDataTable.colName[4] = s_Context.getString(R.string.individual_mail); /*이메일*/
        objDataTable.colName[5] = s_Context.getString(R.string.individual_addr); /*주소*/
        objDataTable.colName[6] = s_Context.getString(R.string.msg_cfuncserver_26); /*웹사이트*/

        objDataTable.colNullable = new boolean[]{false, false, true, true, true, true};
        objDataTable.colType = new String[]{"int", "varchar", "varchar", "varchar", "varchar", "varchar", "varchar",};

        objDataTable.rowCount = 0;

        return new CDataTableServer(m_objDoc, objDataTable, false);
    }

	public int raw_ContactUpdate(CVariantX []pParamArray, CVariantX pDataVariant) throws PQScriptException {
		if (!PermissionLib.CheckPermission(7, s_Context)) {
			PermissionLib.GetPermission(7, s_Context);
			return 7;
		}

		if (pParamArray == null) {
			return 9;
		}

		if (4 <= pParamArray.length) {
			int nParamCount = pParamArray.length;

			// Parameter
            String strUpdateID = pParamArray[1].toStringX();
            String strUpdateName = pParamArray[2].toStringX();
            String strUpdatePhoneNum = pParamArray[3].toStringX();

			String strUpdateGroup = "";
			if (4 < nParamCount) {
				strUpdateGroup = pParamArray[4].toStringX();
			}
            String strUpdateMail = "";
            if (5 < nParamCount) {
                strUpdateMail = pParamArray[5].toStringX();
            }
            String strUpdateAddr = "";
            if (6 < nParamCount) {
                strUpdateAddr = pParamArray[6].toStringX();
            }
            String strUpdateWebSite = "";
            if (7 < nParamCount) {
                strUpdateWebSite = pParamArray[7].toStringX();
            }


			// Update
            ContactManager contactManager = new ContactManager(((LightJDoc) m_objDoc).getActivityCtx());
            contactManager.updateContact(strUpdateID, strUpdateName, strUpdatePhoneNum, strUpdateGroup,
                    strUpdateMail, strUpdateAddr, strUpdateWebSite);

		} else {
			return 9;
		}

		return 0;
	}

	public int raw_ContactInsert(CVariantX []pParamArray, CVariantX pDataVariant) throws PQScriptException {
		if (!PermissionLib.CheckPermission(7, s_Context)) {
			PermissionLib.GetPermission(7, s_Context);
			return 7;
		}

		if (pParamArray == null) {
			return 9;
		}

		if (3 <= pParamArray.length) {
			int nParamCount = pParamArray.length;

			// Parameter
            String strUpdateName = pParamArray[1].toStringX();
            String strUpdatePhoneNum = pParamArray[2].toStringX();

			String strUpdateGroup = "";
			if (3 < nParamCount) {
				strUpdateGroup = pParamArray[3].toStringX();
			}
            String strUpdateMail = "";
            if (4 < nParamCount) {
                strUpdateMail = pParamArray[4].toStringX();
            }
            String strUpdateAddr = "";
            if (5 < nParamCount) {
                strUpdateAddr = pParamArray[5].toStringX();
            }
            String strUpdateWebSite = "";
            if (6 < nParamCount) {
                strUpdateWebSite = pParamArray[6].toStringX();
            }


			// Insert
            ContactManager contactManager = new ContactManager(((LightJDoc) m_objDoc).getActivityCtx());
            contactManager.insertContact(strUpdateName, strUpdatePhoneNum, strUpdateGroup,
                    strUpdateMail, strUpdateAddr, strUpdateWebSite);

		} else {
			return 9;
		}

		return 0;
	}

	public int raw_CertificationService(CVariantX []pParamArray, CVariantX pDataVariant) {

		if (pParamArray == null) {
			return 9;
		}

		if (2 <= pParamArray.length) {


			String strServiceId = pParamArray[1].toStringX();
			String strReqInfo = pParamArray[2].toStringX();

			if (0 < strServiceId.length() && 0 < strReqInfo.length()) {

				CertificationService certificationService = new CertificationService();
				String strRetCode = certificationService.callCertificationService(strServiceId, strReqInfo);
				pDataVariant.setValue(strRetCode);
			}
		} else {
			return 9;
		}
		return 0;
	}

	/**
	 * 입력된 URL(str=url)에 Data(str=datastring)를 GET 또는 POST 방식으로 전송하여 응답(str)을 받는 기능을 제공 한다.
	 * 
	 @param pParamArray 스크립트 문을 호출할 때 전달되는 파라메타값
	 @param pDataVariant 응답 결과를 담을 값
	 @return 처리 결과(리턴 코드 값)
	 */
	@SuppressWarnings("deprecation")
	public int raw_WebServiceRequest(CVariantX []pParamArray, CVariantX pDataVariant) {

		if (pParamArray == null) {
			return 9;
		}

		if (3 <= pParamArray.length) {
			try {
				String strUrl = pParamArray[1].toStringX();
				String strMethod = pParamArray[2].toStringX();
				int length = pParamArray.length;

				String strRequest = "";
				if (3 < length) {
					strRequest = pParamArray[3].toStringX();
		         }

				String result = "";

                URL url = null;
                if (!StringLib.isEmpty(strRequest)) {
                    url = new URL(strUrl + "?" + strRequest);
				} else {
                    url = new URL(strUrl);
		        }
				if (strMethod.toUpperCase().equals("GET")) {
					if (StringLib.isHttpSecure(strUrl)) {
						HttpsURLConnection connection = (HttpsURLConnection) url.openConnection(); 
						connection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
						DataService.setPropertyUrlConnection(connection, 0);

						connection.setDoInput(true);
                        connection.setDoOutput(false);
                        connection.setRequestMethod("GET");

		                {
			                InputStream is = connection.getInputStream();
			                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			                final byte[] bytes = new byte[1024 * 16];

			                int len;
			                while ((len = is.read(bytes)) != -1) {
			                   bos.write(bytes, 0, len);
			                }
			                bos.flush();

			                result = bos.toString();
                            is.close();
                            connection.disconnect();
						}

					}
					else {
						HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
						DataService.setPropertyUrlConnection(connection, 0);

						connection.setDoInput(true);
                        connection.setDoOutput(false);
                        connection.setRequestMethod("GET");

		                {
			                InputStream is = connection.getInputStream();
			                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			                final byte[] bytes = new byte[1024 * 16];

			                int len;
			                while ((len = is.read(bytes)) != -1) {
			                   bos.write(bytes, 0, len);
			                }
			                bos.flush();

			                result = bos.toString();
				               is.close();
				               connection.disconnect();
				         }
					}
				}
				else if (strMethod.toUpperCase().equals("POST")) {
					if (StringLib.isHttpSecure(strUrl)) {
						HttpsURLConnection connection = (HttpsURLConnection)url.openConnection(); 
						connection.setRequestMethod("POST"); 
						connection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
						DataService.setPropertyUrlConnection(connection, 0);

                        if (!StringLib.isEmpty(strRequest)) {
                            connection.setRequestProperty("Content-Type", "application/x-www-form- urlencoded");
		            }

		                {
			                InputStream is = connection.getInputStream();
			                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			                final byte[] bytes = new byte[1024 * 16];

			                int len;
			                while ((len = is.read(bytes)) != -1) {
			                   bos.write(bytes, 0, len);
		                }
		                bos.flush();

			                result = bos.toString();
			                is.close();
			                connection.disconnect();
					   }
					}
					else {
						HttpURLConnection connection = (HttpURLConnection) url.openConnection();
						DataService.setPropertyUrlConnection(connection, 0);

                        if (!StringLib.isEmpty(strRequest)) {
                            connection.setRequestProperty("Content-Type", "application/x-www-form- urlencoded");
                        }
                        connection.setRequestMethod("POST");
		                {
			                InputStream is = connection.getInputStream();
			                final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			                final byte[] bytes = new byte[1024 * 16];

			                int len;
			                while ((len = is.read(bytes)) != -1) {
			                   bos.write(bytes, 0, len);
			                }
			                bos.flush();

			                result = bos.toString();
			                is.close();
			                connection.disconnect();
			         }
					}
				}
				pDataVariant.setValue(result);
			} 
			catch (Exception ex) 
			{
			    String strMsg = s_Context.getText(R.string.msg_cfuncserver_6).toString();
			    Toast.makeText(((LightJDoc)m_objDoc).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
				pDataVariant.setValue(-1);
			}
		} else {
			return 9;
		}
		return 0;
	}

	public int raw_CreateJsonObject(CVariantX []pParamArray, CVariantX pDataVariant) {

		int nRetCode = 0;

		if (pParamArray == null) {
			return 9;
		}

		if (2 <= pParamArray.length) {
			try {
				String jsonString = pParamArray[1].toStringX();
				JsonServer jsonServer = new JsonServer(m_objDoc, jsonString);
				pDataVariant.setValue(jsonServer);
				jsonServer.applyServerToAtom();

			} catch (JSONException ex) {
			    String strMsg = s_Context.getText(R.string.msg_cfuncserver_7).toString();
                Toast.makeText(((LightJDoc)m_objDoc).getActivityCtx(), strMsg, Toast.LENGTH_SHORT).show();
				pDataVariant.setValue(-1);
			}

		} else {
			nRetCode = 9;
		}

		return nRetCode;
	}

	public int get_WebSessionInfo(CVariantX []pParamArray, CVariantX pDataVariant) {
		if (pParamArray == null) {
			return 9;
		}
		if (2 <= pParamArray.length) {
			pDataVariant.setValue("");
			if (2 < pParamArray.length) {
				String key = pParamArray[2].toStringX();
				if (1010 == pParamArray[1].toInt())
					 getSessionData(key, pDataVariant);
				else if (1011 == pParamArray[1].toInt())
					if (2 < (pParamArray[0]).toInt()) {
						String data = pParamArray[3].toStringX();
				 }
			}
			else {
				String key = pParamArray[1].toStringX();
				getSessionData(key, pDataVariant);
			}
		} else {
			return 9;
		}
		return 0;
	}


	private void getSessionData(String key, CVariantX pDataVariant) {
		if (CScriptApp.containsGlobalInfo(key)) {
			String strSessionData = CScriptApp.lookupGlobalInfo(key);
			if (strSessionData != null) {
				if (strSessionData.startsWith("_PQARRAY:")) {
					strSessionData = strSessionData.substring(9);
					String [] rows = strSessionData.split("[$]");
					CArrayServer objArray = new CArrayServer(getDocument(), getDocument().isEBLSource());
					CObArray obArray = new CObArray();
					for (int i=0; i<rows.length; i++) {
						String [] cells = rows[i].split("[|]");
						CStringArray strArray = new CStringArray();
						for (int j=0; j<cells.length; j++) {
							strArray.add(cells[j]);
						}
						obArray.add(strArray);
					}
					objArray.attach(obArray);
					pDataVariant.setValue(objArray);
				}
				else {
					pDataVariant.setValue(strSessionData);
				}
			}
			else {
				pDataVariant.setValue("");
			}
		}
	}


	public int raw_ShowNotification(CVariantX []pParamArray, CVariantX pDataVariant) {

		String strTime = "";

		if (pParamArray == null) {
			return 9;
		}

		if (3 <= pParamArray.length) {

			if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				if (!PermissionLib.CheckPermission(PermissionLib.ALARM_PERMISSION, s_Context)) {
					PermissionLib.GetPermission(PermissionLib.ALARM_PERMISSION, s_Context);
					return 0;
				}
			}

			boolean bSetAlarmFlag = true;
			boolean bIsDelta = false;
			String strReqNotiAlarmID = "";
			String strReqNotiTitle = "";
			String strReqNotiContent = "";
			String strReqNotiAlarmDate = "";
			String strReqBKTemp = "";

			switch (pParamArray[1].toInt()) {
			case 1101: { // 알리미 설정
				if (6 <= pParamArray.length) {

					strReqNotiAlarmID = pParamArray[2].toStringX();
					strReqNotiTitle = pParamArray[3].toStringX(); // 알림 제목
					strReqNotiContent = pParamArray[4].toStringX(); // 설정할 내용
					strReqNotiAlarmDate = pParamArray[5].toStringX(); // 알림 절대/상대 시간 설정 값
					if (pParamArray.length == 7) {
					   strReqBKTemp = pParamArray[6].toStringX(); // 알람 인텐트로 넘길 데이터
					   if (strReqBKTemp == null || strReqBKTemp.isEmpty())
					      strReqBKTemp = "";
					}
					bSetAlarmFlag = true;
					pDataVariant.setValue(bSetAlarmFlag);
				} else {
					return 9;
				}
				break;
			}
			case 1102: {
				strReqNotiAlarmID = pParamArray[2].toStringX();
				bSetAlarmFlag = true;
				pDataVariant.setValue(bSetAlarmFlag);
				break;
			}
			default:
				break;
			}

			AlarmManager alarmManager = (AlarmManager)s_Context.getSystemService(Context.ALARM_SERVICE);

			Intent intent = new Intent(s_Context, AlarmBroadcastReceiver.class);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
			SimpleDateFormat timeFormat = new SimpleDateFormat("a hh:mm ", Locale.getDefault());
			if (!LocaleManager.getInstance(s_Context).isKorean()) {
				timeFormat = new SimpleDateFormat("hh:mm a", Locale.getDefault());
			}
			if (pParamArray[1].toInt() == 1101) {
				long millitime = 0;
				if (14 == strReqNotiAlarmDate.length()) {
					bIsDelta = false;
					SimpleDateFormat changeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					try {
						Date AlarmDate = changeFormat.parse(strReqNotiAlarmDate);
						Date CurDate = Calendar.getInstance().getTime();
						long diffmillitime = AlarmDate.getTime() - CurDate.getTime();
						if (diffmillitime < 0) {
							throw new Exception();
						}
						else {
                            Calendar calendarAlarm = Calendar.getInstance();
                            calendarAlarm.setTime(AlarmDate);
                            millitime = calendarAlarm.getTimeInMillis();
							strTime = dateFormat.format(AlarmDate) + " " + timeFormat.format(AlarmDate);
						}
					}
					catch (ParseException pe) {
						bSetAlarmFlag = false;
						pDataVariant.setValue(bSetAlarmFlag);
						Toast.makeText(s_Context, "Alarm failed due to wrong data", Toast.LENGTH_SHORT).show();
						return 7;
					}
					catch (Exception e) {
						bSetAlarmFlag = false;
						pDataVariant.setValue(bSetAlarmFlag);
						Toast.makeText(s_Context, "Input data is faster than Now", Toast.LENGTH_SHORT).show();
						return 7;
					}
				} 
				else {
					if (strReqNotiAlarmDate.matches("[0-9]+")) {
						bIsDelta = true;
						millitime = Long.valueOf(strReqNotiAlarmDate);
						strTime = String.format(Locale.getDefault(), "%02d:%02d:%02d",
		                         TimeUnit.MILLISECONDS.toHours(millitime),
		                         TimeUnit.MILLISECONDS.toMinutes(millitime) -
		                         TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millitime)),
		                         TimeUnit.MILLISECONDS.toSeconds(millitime) -
		                         TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millitime))
		                        );
					}
				}   
				
				Bundle bundle = new Bundle();
				bundle.putString("title", strReqNotiTitle);
				bundle.putString("content", strReqNotiContent);

                ConnectionModel model = new ConnectionModel();

                String str_call_temp = model.makeSendDataString(strReqBKTemp, (LightJDoc)m_objDoc);
                bundle.putString("BKMODELVARIABLE", str_call_temp);

				intent.putExtras(bundle);
				intent.putExtra("title", strReqNotiTitle);
				intent.putExtra("content", strReqNotiContent);

				PendingIntent pendingIntent;
				if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S)
				{
				   pendingIntent = PendingIntent.getBroadcast(s_Context, Integer.valueOf(strReqNotiAlarmID), intent,
						PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
				}
				else
				{
					pendingIntent = PendingIntent.getBroadcast(s_Context, Integer.valueOf(strReqNotiAlarmID), intent,
							   PendingIntent.FLAG_UPDATE_CURRENT);
				}

				try {
		            if(millitime <= 5000)
		            {
		            	if (!bIsDelta) {
		                  alarmManager.setExact(AlarmManager.RTC_WAKEUP, millitime, pendingIntent); 
		            	} 
		            	else { 
		                  alarmManager.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millitime, pendingIntent); 
		               }
		            }
		            else
		            {
		               if (!bIsDelta) {
		                  alarmManager.set(AlarmManager.RTC_WAKEUP, millitime, pendingIntent); 
		               } 
		               else { 
		                  alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + millitime, pendingIntent); 
		               }
		            }
				}
				catch (NullPointerException e)
                {
                    bSetAlarmFlag = false;
                    Log.e("CFuncServer", "Failed to Set Alarm");
                    Toast.makeText(s_Context, "Failed to Set Alarm", Toast.LENGTH_SHORT).show();
                    return 7;
                }
				if (strReqNotiContent != null && !strReqNotiContent.isEmpty())
				   Toast.makeText(s_Context, strTime + ", " + strReqNotiContent, Toast.LENGTH_SHORT).show();
			}
			else {
				int nCancelFlags = PendingIntent.FLAG_UPDATE_CURRENT;
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
					nCancelFlags |= PendingIntent.FLAG_MUTABLE;
				}
				PendingIntent pendingIntent = PendingIntent.getBroadcast(s_Context, Integer.valueOf(strReqNotiAlarmID), intent,
						nCancelFlags);
				alarmManager.cancel(pendingIntent);
				Toast.makeText(s_Context, "Cancel Alarm : " + strReqNotiAlarmID, Toast.LENGTH_SHORT).show();
			}
		} else {
			return 9;
		}
		return 0;
	}

	/*
	 * Script-callable functions. Every raw_ method reads its arguments from index 1 onward; index 0
	 * holds the argument count, which raw_ShowSnackBarMessage and sharedPreferences read with toInt().
	 * Return codes used here: 9 for missing or too few arguments, 7 when a needed context, view or
	 * folder is unavailable, and 0 otherwise. A script-level failure is reported through pvResult.
	 */
	// From API 26 on, a notification needs a channel id.
	private void showNotification(String title, String msg) throws NullPointerException {
		PendingIntent pendingIntent = PendingIntent.getActivity(s_Context, 0, new Intent(s_Context, NotifyActivity.class), 0);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(s_Context, "smartbuilder")
				.setSmallIcon(R.drawable.mbiz_state_icon_server_a)
				.setContentTitle(title)
				.setContentText(msg)
				.setAutoCancel(true);

		String channelId ="smartbuilder";
		NotificationManager mNotificationManager = (NotificationManager) s_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(channelId, "smartmaker", importance);
			mNotificationManager.createNotificationChannel(mChannel);
		}
		
		mNotificationManager.notify(0, builder.build());
	}

	private int raw_SMSService(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null) return 9;

		if (pvaArgs.length == 3) {

			String strAddress1 = "";
			String strMessage = pvaArgs[2].toStringX();

			if (6 == pvaArgs[1].getType()) {
				CStringArray strArray = new CStringArray();

				pvaArgs[1].toStringArray(strArray);

				for (int i = 0; i < strArray.getCount(); i++) {
					if (!StringLib.isEmpty(strAddress1)) strAddress1 += ",";

					strAddress1 += strArray.getAt(i).toString();
				}

			} else {

				strAddress1 = pvaArgs[1].toStringX();
			}

			String strMsgReturnCode = "1";

			String[] astrSendList = strAddress1.split(",");

			for (int i = 0; i < astrSendList.length; i++) {

				SmsManager sms = SmsManager.getDefault();

				String strSendList = astrSendList[i].trim();

				if (!StringLib.isEmpty(strSendList)) {
					try {

						sms.sendTextMessage(strSendList, null, strMessage, null, null);
						String strInsetDB = s_Context.getText(R.string.msg_messageatom_8).toString();
						Toast.makeText(s_Context, strInsetDB, Toast.LENGTH_SHORT).show();
						strMsgReturnCode = "0";

					} catch (Exception e) {
						Toast.makeText(s_Context, "SMS 전송 실패.", Toast.LENGTH_SHORT).show();
					}
				}

				pvResult.setValue(strMsgReturnCode);
			}
		} else if (pvaArgs.length >= 6) {

			String strCbAPIKey = pvaArgs[1].toStringX();
			String strCbUserID = pvaArgs[2].toStringX();
			String strCbSendID = pvaArgs[3].toStringX();
			String strCbReceiverID = pvaArgs[4].toStringX();
			String strCbMessage = pvaArgs[5].toStringX();
			String strCbSubject = "";

			if (6 < pvaArgs.length) {

				strCbSubject = pvaArgs[6].toStringX();
			}

			InfobankSMS cSMS = new InfobankSMS(s_Context, (LightJDoc) m_objDoc);

			String strReturn = cSMS.SendSMSOpenAPI(strCbAPIKey, strCbUserID, strCbSendID, strCbReceiverID, strCbMessage,
					strCbSubject);

			pvResult.setValue(strReturn);

		} else {

			return 9;
		}

		return 0;
	}

	protected int raw_MMSFileUpload(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null)
			return 9;

		if (3 <= pvaArgs.length) {
			String strAddress = pvaArgs[1].toStringX();
			String strMessage = pvaArgs[2].toStringX();
			String strFileName = pvaArgs[3].toStringX();

			strFileName = FileLib.getRealFilepath(strFileName, m_objDoc.getProjectName());
			InfobankSMS cSMS = new InfobankSMS(s_Context, (LightJDoc) m_objDoc);

			String strReturn = cSMS.SendUploadMMSFile(strAddress, strMessage, strFileName);

			pvResult.setValue(strReturn);

		} else {

			return 9;
		}

		return 0;
	}

	private int raw_KakaotalkService(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null) return 9;

		if (2 > pvaArgs.length) return 9;

		String strCommand = pvaArgs[1].toStringX();

		if (pvaArgs.length == 2 && strCommand.equals(s_Context.getString(R.string.msg_cfuncserver_16))) {

			String strCheckAPK = "com.kakao.talk";

			String strMsgReturnCode = "0";

			boolean bInstallApk = checkApk(strCheckAPK);

			if (bInstallApk) {

				strMsgReturnCode = "1";
			}

			pvResult.setValue(strMsgReturnCode);

		} else {

			String strWebUrl = "";
			String strAddress = pvaArgs[1].toStringX();

			if (2 < pvaArgs.length) {

				strWebUrl = pvaArgs[2].toStringX();
			}

			StringLib.isEmpty(m_objDoc.getProjectName());
			usingKakaoTalk(strAddress, strWebUrl);

			pvResult.setValue("0");
		}

		return 0;
	}

	// Returns whether the given package is installed.
	private boolean checkApk(String apkName) {

		boolean isAppInstalled = false;

		try {

			s_Context.getPackageManager().getApplicationEnabledSetting(apkName);

			isAppInstalled = true;

		} catch (IllegalArgumentException e) {

			isAppInstalled = false;
		}

		return isAppInstalled;
	}

	// Sends a KakaoLink feed message with the given title and web link.
	private void usingKakaoTalk(String strAddress, String strWebUrl) {

		FeedTemplate params = FeedTemplate.newBuilder(
				ContentObject.newBuilder(strAddress,
						"http://mud-kage.kakao.co.kr/dn/NTmhS/btqfEUdFAUf/FjKzkZsnoeE4o19klTOVI1/openlink_640x640s.jpg",
						LinkObject.newBuilder().setWebUrl(strWebUrl)
								.setMobileWebUrl(strWebUrl)

								.build())

						.build())
				.addButton(new ButtonObject("웹에서 보기",
						LinkObject.newBuilder().setWebUrl(strWebUrl).setMobileWebUrl(strWebUrl)
								.build()))
				.build();

		ResponseCallback<KakaoLinkResponse> callback = new ResponseCallback<KakaoLinkResponse>() {

			@Override
			public void onFailure(ErrorResult errorResult) {
				Logger.e(errorResult.toString());
			}

			// 전송 성공
			@Override
			public void onSuccess(KakaoLinkResponse result) {

			}
		};

		KakaoLinkService.getInstance().sendDefault(s_Context, params, callback);
	}

	private int raw_YoutubeVideoURL(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null)
			return 9;

		if (1 > pvaArgs.length)
			return 9;

		Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_27), Toast.LENGTH_SHORT).show();
		return 0;
	}

	private int raw_OpenAuthorization(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null)
			return 9;

		if (3 > pvaArgs.length)
			return 9;

		String strSNSType = pvaArgs[1].toStringX();
		String strKey = pvaArgs[2].toStringX();
		String strSecret = pvaArgs[3].toStringX();

		String strReturn = "";

		if (strSNSType.equals("Twitter")) {

			TwitterService twitter = new TwitterService((LightJDoc) m_objDoc);
			strReturn = twitter.getOAuthClient(strKey, strSecret);

		} else if (strSNSType.equals("Facebook")) {

			FacebookService facebook = new FacebookService((LightJDoc) m_objDoc);
			strReturn = facebook.getOAuthClient(strKey, strSecret);

		} else if (strSNSType.equals("Youtube")) {

			YoutubeService youtube = new YoutubeService((LightJDoc) m_objDoc);
			strReturn = youtube.getOAuthClient(strKey, strSecret);

		} else if (strSNSType.equals("me2day")) {

			Me2dayService me2day = new Me2dayService((LightJDoc) m_objDoc);
			strReturn = me2day.getOAuthClient(strKey);
		}

		pvResult.setValue(strReturn);

		return 0;
	}

	private int raw_InitSensorManager(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null)
			return 9;

		if (1 > pvaArgs.length)
			return 9;

		boolean bStart = pvaArgs[1].toBoolean();

		if (bStart) { // Sensor Enable

			if (5 < pvaArgs.length) { // All Parameters

				int iDuration = pvaArgs[2].toInt();
				int iMaxCtrlSpeed = pvaArgs[3].toInt();
				int iPushNoMoveTime = pvaArgs[4].toInt();
				int iMinPushHeight = pvaArgs[5].toInt();

				String parameterList[] = new String[5];
				parameterList[0] = "Sensor Enable";
				parameterList[1] = String.valueOf(iDuration);
				parameterList[2] = String.valueOf(iMaxCtrlSpeed);
				parameterList[3] = String.valueOf(iPushNoMoveTime);
				parameterList[4] = String.valueOf(iMinPushHeight);
				ModelEvent event = new ModelEvent( this, ModelEventType.SENSOR_ENABLE, parameterList);
				((LightJDoc) m_objDoc).fireModelEvent(event);
				pvResult.setValue(true);

			} else if (3 == pvaArgs.length) { // Duration

				int iDuration = pvaArgs[2].toInt();

				String parameterList[] = new String[2];
				parameterList[0] = "Sensor Enable";
				parameterList[1] = String.valueOf(iDuration);
				ModelEvent event = new ModelEvent( this, ModelEventType.SENSOR_ENABLE, parameterList);
				((LightJDoc) m_objDoc).fireModelEvent(event);

				pvResult.setValue(true);

			} else if (4 == pvaArgs.length) { // Duration + Service Flag

				int iDuration = pvaArgs[2].toInt();
				boolean bServiceFlag = pvaArgs[3].toBoolean();

				// With the service flag set and the service running, the sensor is started in the service.
				if (bServiceFlag && ((MapModelActivity) s_Context).isServiceRunning()) {

					Intent intent = new Intent(s_Context, BaseService.class);
					intent.putExtra("msg", "FServiceSensorStart");
					intent.putExtra("diffTime", (long) iDuration);
					s_Context.startService(intent);
					SensorStatus.setSensorUnlock();

				} else {

					String parameterList[] = new String[2];
					parameterList[0] = "Sensor Enable";
					parameterList[1] = String.valueOf(iDuration);
					ModelEvent event = new ModelEvent(this, ModelEventType.SENSOR_ENABLE, parameterList);
					((LightJDoc) m_objDoc).fireModelEvent(event);
				}

				pvResult.setValue(true);
			}

		} else { // Sensor Disable

			String parameterList[] = new String[1];
			parameterList[0] = "Sensor Disable";
			ModelEvent event = new ModelEvent( this, ModelEventType.SENSOR_DISABLE, parameterList);
			((LightJDoc) m_objDoc).fireModelEvent(event);

			pvResult.setValue(true);
		}

		return 0;
	}

	private int raw_SpeechRecordingStart(CVariantX[] pvaArgs, CVariantX pvResult) {

		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(0));

		return 0;
	}

	private int raw_SpeechRecordingStop(CVariantX[] pvaArgs, CVariantX pvResult) {

		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(1));

		return 0;
	}

	private int raw_SpeechRecordRead(CVariantX[] pvaArgs, CVariantX pvResult) {

		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(2));

		return 0;
	}

	private int raw_TranslationStart( CVariantX[] pvaArgs, CVariantX pvResult ) {

		if( (pvaArgs == null) || ( pvaArgs.length < 2 ) ) {

			return 9;
		}

		String strText = pvaArgs[1].toStringX().trim();

		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(5, strText ) );

		return 0;
	}

	private int raw_RecordDataDelete( CVariantX[] pvaArgs, CVariantX pvResult ) {

		((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(3));

		return 0;
	}

	private int raw_TextToSpeech( CVariantX[] pvaArgs, CVariantX pvResult ) {

		String strText = pvaArgs[1].toStringX();
		String strTts = pvaArgs[2].toStringX();
		String strLang = pvaArgs[3].toStringX();

		if( !StringLib.isEmpty(strText)) {

			( (LightJDoc) m_objDoc ).speckTextToSpeech(strText, strTts, strLang );
		}

		return 0;
	}

	private int raw_InitTextToSpeech( CVariantX[] pvaArgs, CVariantX pvResult ) {

		( (LightJDoc) m_objDoc ).initTextToSpeech();

		return 0;
	}

	private int raw_TranslatorConfig( CVariantX[] pvaArgs, CVariantX pvResult ) {

		if( (pvaArgs == null) || ( pvaArgs.length < 2 ) ) return 9;

		try {

            String strApiName     = pvaArgs[1].toStringX();
            String strClientID    = pvaArgs[2].toStringX();
            int nSOF              = pvaArgs[3].toInt();
            int nEOF              = pvaArgs[4].toInt();
            int nDuration         = pvaArgs[5].toInt();
            String strEndPoint    = pvaArgs[6].toStringX();
            String strApiKey      = pvaArgs[7].toStringX();
            int nMaxResults       = pvaArgs[8].toInt();
            String strGoogleToken = pvaArgs[9].toStringX();

			TranslatorServer cServer = new TranslatorServer(
			        m_objDoc, strApiName, strClientID,
                    nSOF, nEOF, nDuration,
                    strEndPoint, strApiKey, nMaxResults,
                    strGoogleToken
            );

			((LightJDoc) m_objDoc).translatorListenerEvent(MessageLib.getMesage(4, cServer ));

        } catch ( Exception e ) {

		    Log.e( "11", "raw_TranslatorConfig  : 2131756307" );
		    pvResult.setValue( -1 );
        }

		return 0;
	}

	private int raw_ExecuteVibration( CVariantX[] pvaArgs, CVariantX pvResult )	{

		if( pvaArgs == null ) return 9;

		if( 1 <= pvaArgs.length) {

			int iMilliseconds = pvaArgs[1].toInt();

			if( iMilliseconds > 0 ) {

				try {

					Vibrator vibrator;
					vibrator = (Vibrator) s_Context.getSystemService( Context.VIBRATOR_SERVICE );
					vibrator.vibrate( iMilliseconds );
				}
				catch ( Exception e ) {

					Log.d("Vibrator", e.getMessage());
				}
			}

			return 0;
		}

		return 9;
	}

	private int raw_ExecuteRingtone( CVariantX[] pvaArgs, CVariantX pvResult )
	{
		try
		{
			Uri cNotify = RingtoneManager.getDefaultUri( RingtoneManager.TYPE_NOTIFICATION );
			if( null != cNotify ) ( RingtoneManager.getRingtone( s_Context, cNotify ) ).play();
		}
		catch ( Exception e )
		{
			Log.d( "Ringtone", e.getMessage() );
		}

		return 0;
	}

	// / <summary>
	// / NFC 미디어 전송
	// / </summary>
	public int raw_NfcPushMessage( CVariantX[] pvaArgs, CVariantX pvResult ) {

		if ((pvaArgs == null) || ( pvaArgs.length < 2 )) {

			return 9;
		}

		String strText = pvaArgs[1].toStringX();

		String[] parameterList = new String[1];
		parameterList[0] = strText;

		ModelEvent modelEvent = new ModelEvent( this, ModelEventType.NFC_NDEFPUSH_INIT, parameterList );
		( (LightJDoc) m_objDoc ).fireModelEvent(modelEvent);
		pvResult.setValue( 1 );

		return 0;
	}

	// / <summary>
	// / Writes a file into the project folder and starts Android Beam with it
	// / </summary>
	public int raw_BeamWriteFile( CVariantX[] pvaArgs, CVariantX pvResult ) {

		if( ( pvaArgs == null ) || ( pvaArgs.length < 2 ) ) {

			return 9;
		}

		String strPathFile = pvaArgs[1].toStringX();
		String strResult   = pvaArgs[2].toStringX();

		Log.d( "11", " beam write file : " + strPathFile + " : " + strResult );

		String strPath = FileLib.getProjectPath( m_objDoc.getProjectName() );
		File fullPath = FileLib.makeDirectory( s_Context, strPath );
		if( null == fullPath ) {

			return 7;
		}

		File ffileJDoc = FileLib.makeTextFile( fullPath, ( strPath + "/"
				+ strPathFile ) );

		FileLib.writeTextFile( ffileJDoc, strResult );

		String[] parameterList = new String[1];

		parameterList[0] = strPathFile;

		ModelEvent modelEvent = new ModelEvent( this,
				ModelEventType.NFC_ANDROIDBEAM_INIT, parameterList );

		( (LightJDoc) m_objDoc ).fireModelEvent( modelEvent );
		pvResult.setValue( 1 );

		return 0;
	}

	// / <summary>
	// / Reads a file received by Android Beam
	// / </summary>
	public int raw_BeamReadFile( CVariantX[] pvaArgs, CVariantX pvResult ) {

		if( ( pvaArgs == null ) || ( pvaArgs.length < 2 ) ) {

			return 9;
		}

		String strPathFile = pvaArgs[1].toStringX();

		String strResult = FileLib.readAndroidBeamFile(strPathFile);

		Log.d("11", " beam READ FILE : " + strPathFile + " : " + strResult);

		pvResult.setValue(strResult);

		return 0;
	}

	// Connects to the SPP server with the given MAC address.
	public int raw_BluetoothPairing( CVariantX[] pvaArgs, CVariantX pvResult ) {

		Log.d("11", "pvaArgs : " + pvaArgs + " : " + ( pvaArgs == null ? 0 : pvaArgs.length ) );

		if( ( pvaArgs == null ) || ( pvaArgs.length < 2 ) ) {

			return 9;
		}

		String strMacAddress = pvaArgs[1].toStringX();

		Log.d("11", "strMacAddress : " + strMacAddress );

		( (LightJDoc) m_objDoc ).sppClientConnect( strMacAddress );

		pvResult.setValue( 1 );

		return 0;
	}

	// Waits for an incoming SPP connection.
	private int raw_BluetoothAccept( CVariantX[] pvaArgs, CVariantX pvResult ) {

		try {

			( (LightJDoc) m_objDoc ).sppServerAccept();
		}
		catch ( Exception e ) {

			Log.d("Bluetooth", e.getMessage() );
		}

		return 0;
	}

	public int raw_DatabaseChangeModuleKey( CVariantX[] pvaArgs, CVariantX pvResult ) {

		if( ( pvaArgs == null ) || ( pvaArgs.length < 3 ) ) {

			return 9;
		}

		String strOldKey = pvaArgs[1].toStringX().trim();
		String strNewKey = pvaArgs[2].toStringX().trim();

		if( !strOldKey.isEmpty() && strOldKey != null ) {

			ModuleKeyManager.changeModuleKey( strOldKey, strNewKey );

			ModuleKeyManager.setIsChangeModuleKey( true );
		}

		return 0;
	}

	@Override
	public int raw_ShowToastMessage( CVariantX[] pvaArgs, CVariantX pvResult ) {

		String strMsg = pvaArgs[1].toStringX().trim();

		if( !strMsg.isEmpty() ) {

			Toast.makeText( s_Context, strMsg, Toast.LENGTH_SHORT).show();
		}

		return 0;
	}

	public int raw_closeApp( CVariantX[] pvaArgs, CVariantX pvResult ) {

		((Activity)s_Context).finishAffinity();

		ActivityStack.closeAllActivity();

		return 0;
	}

	public int raw_BatteryOptimizations( CVariantX[] pvaArgs, CVariantX pvResult ) {
		PowerManager pm = (PowerManager) s_Context.getSystemService(Context.POWER_SERVICE);
		String packageName = s_Context.getPackageName();

		if( !pm.isIgnoringBatteryOptimizations(packageName)) {
			Intent i = new Intent();
			i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			i.setData(Uri.parse("package:" + packageName));
			((Activity)s_Context).startActivityForResult(i, 10001);
		}

		return 0;
	}

	public int raw_ShowSnackBarMessage( CVariantX[] pvaArgs, CVariantX pvResult ) {
		if(pvaArgs == null || pvaArgs.length < 2){
			return 9;
		}

		int iLenth = pvaArgs[0].toInt();

		final String strMsg = pvaArgs[1].toStringX().trim();
		String btnText = null;
		String strFunc = null;
		btnText = 1 < iLenth ? pvaArgs[2].toStringX() : null;
		strFunc = 2 < iLenth ? pvaArgs[3].toStringX() : null;

		// A snackbar is shown instead of a dialog.
		if(!(s_Context instanceof MapModelActivity)){
			return 7;
		}
		Activity activity = (Activity) s_Context;
		View coordinatorLayoutView = activity.getWindow().getDecorView().findViewById(android.R.id.content);
		if (coordinatorLayoutView == null) {
			return 7;
		}
		if(!strMsg.isEmpty()){
			try{
				if(strFunc == null){
					Snackbar.make(coordinatorLayoutView, strMsg, Snackbar.LENGTH_SHORT).show();
				}else{
					if(btnText == null)
						btnText = activity.getString(R.string.display_ok);
					final String func = strFunc;
					Snackbar.make(coordinatorLayoutView, strMsg, Snackbar.LENGTH_LONG).setAction(btnText, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							activity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										m_objDoc.getScriptServer().getFormExe().setExecute();
										// Calls the script function named by the last argument
										m_objDoc.callMsgHandler(func,null, new CSymbol());
									}catch (Exception e){
										Log.e("CFuncServer", "Error in 문단처리");
									}
								}
							});
						}
					}).show();
				}
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return 0;
	}

	private int sharedPreferences(CVariantX[] pvaArgs, CVariantX pvResult)
	{
		if ((pvaArgs == null) || (pvaArgs.length < 2)) {
			return 9;
		}
		String strRet = "";
		SharedPreferencesHelper pref = null;
		if (s_Context != null){
			pref = new SharedPreferencesHelper(s_Context, m_objDoc.getProjectName());
		}
		pvResult.setValue(strRet);
		if (2 < pvaArgs.length){
			String strTag = pvaArgs[2].toStringX();
			if (strTag.equals("1") ){
				SharedPreferencesHelper prf = new SharedPreferencesHelper(m_objDoc.getProjectName());
				strRet = prf.getMySharedPreferences(pvaArgs[1].toStringX());
				pvResult.setValue(strRet);
			}else{
				if (pref == null)  return 7;
				if (R.id.cmdObjectSharedpropertiesGetData ==	pvaArgs[1].toInt()) {
					strRet = pref.getMySharedPreferences(strTag);
					pvResult.setValue(strRet);
				}else if (R.id.cmdObjectSharedpropertiesSetData ==	pvaArgs[1].toInt()) {
					String strValue = "";
					if (2 < pvaArgs[0].toInt()){
						strValue = pvaArgs[3].toStringX();
					}
					pref.setMySharedPreferences(strTag, strValue);
				}
			}
		}else{
			if (pref == null)
				return 7;
			strRet = pref.getMySharedPreferences(pvaArgs[1].toStringX());
			pvResult.setValue(strRet);
		}

		return 0;
	}

	public int raw_CreateVariableServer(CVariantX[] pvaArgs, CVariantX pvResult){

		if (pvaArgs == null || pvaArgs.length < 2) return 9;

		if(pvaArgs[1].getType() == 3){

			return VariableServerOld(pvaArgs, pvResult);
		}else{
			return VariableServer(pvaArgs, pvResult);
		}
	}

	private int VariableServer(CVariantX[] pvArgs, CVariantX pvResult)
	{
		pvResult.setValue((CObjectX)null);

		if(2 == pvArgs.length)
		{
			String strTagName = pvArgs[1].toStringX();
			CVariableServer varServer = new CVariableServer(strTagName);
			varServer.setDocument(m_objDoc);

			pvResult.setValue(varServer);
		}
		else
		{
			int nCommand = pvArgs[1].toInt();
			String strTagName = pvArgs[2].toStringX();
			int nIndex = pvArgs[3].toInt();
			CVariableServer varServer = new CVariableServer(strTagName);
			varServer.setDocument(m_objDoc);

			if(nCommand == 0)
			{
				CVariantX vValue = new CVariantX();
				CVariantX[] vaArgs = null;
				if(4 < pvArgs.length) {
					vaArgs = new CVariantX[pvArgs.length - 4 + 1];
					vaArgs[0] = new CVariantX(vaArgs.length - 1);
					for(int i = 4 ; i < pvArgs.length ; ++i) {
						vaArgs[i - 4 + 1] = pvArgs[i];
					}
				}
				varServer.get_Property(nIndex, vaArgs, vValue);

				pvResult.setValue(vValue);
			}
			else
			{
				CVariantX vValue = pvArgs[pvArgs.length - 1];
				CVariantX[] vaArgs = null;
				if(5 < pvArgs.length) {
					vaArgs = new CVariantX[pvArgs.length - 5 + 1];
					vaArgs[0] = new CVariantX(vaArgs.length - 1);
					for(int i = 4 ; i < pvArgs.length - 1 ; ++i) {
						vaArgs[i - 4 + 1] = pvArgs[i];
					}
				}
				varServer.set_Property(nIndex, vaArgs, vValue);
			}
		}

		return 0;
	}

	private int VariableServerOld(CVariantX[] pvArgs, CVariantX pvResult)
	{
		String strTagName = pvArgs[1].toStringX();

		pvResult.setValue((CObjectX)null);
		CVariableServer varServer = new CVariableServer(m_objDoc, strTagName);

		if(4 == pvArgs.length)
		{
			String strIndex = pvArgs[2].toStringX();
			pvArgs[3].toStringX();

			if(strIndex == null) return 7;
			int nIndex = Integer.parseInt(strIndex);

			if(-1 < nIndex)
			{
				CVariantX vValue = pvArgs[3];

				varServer.set_Property(nIndex, new CVariantX[2], vValue);
			}
		}
		else if(3 == pvArgs.length)
		{
			String strIndex = pvArgs[2].toStringX();

			if(strIndex == null) return 7;
			int nIndex = Integer.parseInt(strIndex);

			if(-1 < nIndex)
			{
				CVariantX vValue = new CVariantX();

				varServer.get_Property(nIndex, new CVariantX[2], vValue);

				pvResult.setValue(vValue);
			}
		}
		else
		{
			pvResult.setValue(varServer);
		}

		return 0;
	}

	public int raw_ExecuteVariableServer(CVariantX[] pvArgs, CVariantX pvResult)
	{
		if(pvArgs == null || 2 > pvArgs.length)
			return 9;

		String strTagName = pvArgs[1].toStringX();

		pvResult.setValue((CObjectX)null);
		CVariableServer varServer = new CVariableServer(m_objDoc, strTagName);

		if(2 < pvArgs.length)
		{
			String strIndex = pvArgs[2].toStringX();

			int nIndex = Integer.valueOf(strIndex);

			if(-1 < nIndex)
			{
				int nLenofVArgs = pvArgs.length - 2 < 0 ? 1 : pvArgs.length - 2;

				CVariantX[] vArgs = new CVariantX[nLenofVArgs];
				vArgs[0] = new CVariantX(vArgs.length - 1);

				for(int i = 1, j = 3 ; i < vArgs.length ; ++i, j++)
					vArgs[i] = new CVariantX(pvArgs[j]);

				CVariantX vResult = new CVariantX();
				varServer.action(strTagName, nIndex, vArgs, vResult);

				pvResult.setValue(vResult);
			}
		}

		return 0;
	}

	public int raw_FolderAuthority(CVariantX[] pvArgs, CVariantX pvResult){
		if(pvArgs == null ||  1 > pvArgs.length)
			return 9;
		String yesevent = pvArgs[2].toStringX();
		String noevent = pvArgs[3].toStringX();
		File file = null;
		try{
			String strFilepath = pvArgs[1].toStringX();
			String strRealPath = FileLib.getRealFilepath(strFilepath, m_objDoc.getProjectName());
			file = new File(strRealPath);

		} catch(Exception ee){
			pvResult.setValue(false);
			return 7;
		}

		if(!FileLib.isScopedStorage(s_Context, file)){
			try{
				m_objDoc.getScriptServer().getFormExe().setExecute();
				m_objDoc.callMsgHandler(yesevent, null, new CSymbol());
				return 0;
			} catch (PQScriptException e) {
				Log.e("CFuncServer", "Error on Sending Result command in raw_FolderAuthority");
				return 7;
			}
		}
		boolean cont = false;
		ContentResolver resolver = s_Context.getContentResolver();
		ArrayList<UriPermission> permissions = (ArrayList<UriPermission>)resolver.getPersistedUriPermissions();

		for(int i = 0 ; i < permissions.size(); i++){
			Uri uri = permissions.get(i).getUri();
			String pathstring = uri.getPath().substring(uri.getPath().indexOf(":") + 1);
			if(pathstring.equals(""))
				pathstring = "/storage/emulated/0";
			if(file.getPath().contains(pathstring)){
				cont = true;
				break;
			}
		}
		if(!cont){
			Log.e("CFuncServer", "Obtain : " + file.getPath());
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			String url;
			if(file.isDirectory())
				url = file.getPath().replace("/storage/emulated/0/", "").replace("/", "%2F");
			else
				if(file.getParent() != null && !file.getParent().startsWith("/storage/emulated/0/") && file.getParent().equals("/storage/emulated/0"))
					url = file.getPath().replace("/storage/emulated/0/", "").replace("/", "%2F");
				else
					url = file.getParent().replace("/storage/emulated/0/", "").replace("/", "%2F");

			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
				   Uri.parse("content://com.android.externalstorage.documents/document/primary:" + url));
			SharedPreferences.Editor editor = s_Context.getSharedPreferences("CFuncServer", 0).edit();
			editor.putString("funcyes", yesevent);
			editor.putString("funcno", noevent);
			editor.apply();
			((Activity)s_Context).startActivityForResult(intent,62);
		} else {
			try{
				m_objDoc.getScriptServer().getFormExe().setExecute();
				m_objDoc.callMsgHandler(yesevent, null, new CSymbol());
				return 0;
			} catch (PQScriptException e) {
				Log.e("CFuncServer", "Error on Sending Result command in raw_FolderAuthority");
				return 7;
			}
		}
		return 0;
	}

	@TargetApi(Build.VERSION_CODES.O)
	public int raw_ShowNotificationChannel(CVariantX[] pvArgs, CVariantX pvResult)
	{
		if(pvArgs == null || pvArgs.length < 5)
			return 9;

		NotificationManager systemAlarmService = (NotificationManager)s_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent(s_Context, IntentReceiver.class);
		intent.setAction(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("EVENT", "업무규칙");
		int nFlags = PendingIntent.FLAG_UPDATE_CURRENT;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
			nFlags |= PendingIntent.FLAG_IMMUTABLE;
		PendingIntent pendingIntent = PendingIntent.getBroadcast(s_Context, 1, intent, nFlags);

		if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.O){
			NotificationChannel notificationChannel = new NotificationChannel(pvArgs[1].toStringX(), pvArgs[2].toStringX(), NotificationManager.IMPORTANCE_DEFAULT);
			systemAlarmService.createNotificationChannel(notificationChannel);
		}
		NotificationCompat.Builder builder = new NotificationCompat.Builder(s_Context, pvArgs[1].toStringX())
				   .setSmallIcon(R.drawable.icon)
				   .setContentTitle(pvArgs[3].toStringX())
				   .setContentText(pvArgs[4].toStringX())
				   .setContentIntent(pendingIntent)
				   .setAutoCancel(true);
		systemAlarmService.notify(TypeX.toInt(System.currentTimeMillis()), builder.build());
		return 0;
	}

	public int raw_FirebaseAddUser(CVariantX[] pvaArgs, CVariantX pvResult) {
		/* DB에 연결.*/
		if(((LightJDoc)m_objDoc).getFirebaseDB() == null)
			((LightJDoc)m_objDoc).createFirebaseDB();

		final DatabaseReference databaseReference = ((LightJDoc)m_objDoc).getFirebaseDB().getReference("users");

		databaseReference.child(pvaArgs[1].toStringX()).child("userName").setValue(pvaArgs[2].toStringX());
		if(pvaArgs.length == 4 && pvaArgs[3].toExeServer() != null && ((CImageServer)pvaArgs[3].toExeServer()).m_arData != null){

			final StorageReference storageRef = FirebaseStorage.getInstance().getReference().child("userProfile/"+ pvaArgs[1].toStringX());
			storageRef.putBytes(((CImageServer)pvaArgs[3].toExeServer()).m_arData)
					  .addOnSuccessListener(new OnSuccessListener<UploadTask.TaskSnapshot>() {
						  @Override
						  public void onSuccess(UploadTask.TaskSnapshot taskSnapshot) {
							  //Save the path on DB
							  storageRef.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
								  @Override
								  public void onSuccess(Uri uri) {
									  databaseReference.child(pvaArgs[1].toStringX()).child("profileImg").setValue(uri.toString());
								  }
							  });
						  }
					  });
		}
		return 0;
	}

	private int raw_CancelPG(CVariantX[] pvArgs, CVariantX pvResult)
	{
		return 0;
	}

	private int raw_SpeechRecordTranslate(CVariantX[] pvArgs, CVariantX pvResult)
	{
		return 0;
	}
	//inner class
	class DownFileFromURL extends AsyncTask<String, String, String> {
		private Context context;
		private File objFile;
		private ProgressDialog pDialog;
		private boolean bShow;
		DownFileFromURL(Context _context, boolean _show) {
			super();
			context = _context;
			bShow = _show;
			pDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog_Alert);
			pDialog.setMessage(context.getResources().getText(R.string.msg_webiframeofatom_1).toString());
			pDialog.setIndeterminate(false);
			pDialog.setProgressDrawable(context.getResources().getDrawable(R.drawable.progress_custom));
			pDialog.setMax(100);
			pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			pDialog.setCancelable(true);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected void onCancelled(String s) {
			AlertDialogEx.Builder dialogBuilder = new AlertDialogEx.Builder(context);
			dialogBuilder.setTitle(this.context.getText(R.string.msg_msgBox_1).toString());
			dialogBuilder.setMessage(this.context.getText(R.string. msg_storesignactivity_8 ).toString());
			dialogBuilder.setPositiveButton(android.R.string.ok, (dialogInterface, i) -> ((Activity) context).finish());
			dialogBuilder.show();
		}

		@Override
		protected String doInBackground(String... f_url) {
			int count;
			String save = "";
			try {

				if(f_url[1] != null) {
					objFile = new File(f_url[1]);
					try{
						if (objFile.exists()) {
							if (objFile.delete()) {
							} else {
								Log.e("Cfuncserver", "Error on deletion");
							}
						}

					} catch(Exception ee) {
						Log.e ("Cfuncserver", "Error on deletion");
					}

				}
				String strURL = f_url[0];
				FileService objFileService = new FileService(null);
				if(strURL.contains("filename=") && strURL.contains("newfilename="))
				{
					String fileName = "";
					try{
						fileName = strURL.substring(strURL.indexOf("filename=")+9);
					}	catch(Exception ee) {
						// do nothing.
					}
					String strFileUrl = (strURL.substring(0,strURL.indexOf("filename=")) + URLEncoder.encode(strURL.substring(strURL.indexOf("filename=")),"utf-8")).replaceAll("%3D", "=").replaceAll("%26","&");
					objFileService.executeHttpFileGetAction(strFileUrl);
					Log.e("SmartAttachAtom", "myFileUrl  = " + strFileUrl);
					return fileName;
				}
				strURL = strURL.replace("|", "%7C");
				objFileService.executeHttpFileGetAction(strURL);

				URL url = new URL(strURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("HEAD");
				urlConnection.getInputStream();
				urlConnection.connect();
				// getting file length
				int lengthOfFile = urlConnection.getContentLength();
				if(lengthOfFile<=9) {
					urlConnection.disconnect();
					pDialog.dismiss();
					cancel(true);
				}
				// input stream to read file - with 8k buffer
				InputStream input = new BufferedInputStream(url.openStream(), 8192);
				objFile= new File(f_url[1]);
				OutputStream output = new FileOutputStream(objFile);

				byte data[] = new byte[1024];
				long total = 0;
				while ((count = input.read(data)) != -1) {
					total += count;
					publishProgress(""+(int)((total*100)/lengthOfFile));
					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();
				save = objFile.getName();

			} catch (Exception e) {
				Log.e("Error: ", e.getMessage());
			}
			return save;
		}

		protected void onProgressUpdate(String... progress) {
			pDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			pDialog.dismiss();
			Log.e("classname", "context"+ context.getClass().getName());
			if(StringLib.isEmpty(s))
				return;
			String[] strPrev = new String[2];
			strPrev[0] = "FILE";
			strPrev[1] = s;
			((LightJDoc)m_objDoc).executeScriptAction(-1, 96, strPrev, true);
			if( bShow )
				showFile( objFile.getPath() );
		}
	}

	public int raw_ElecAuthenTwo (CVariantX[] pvaArgs, CVariantX pvResult) {
		return  14;
	}
	@Override
	public boolean isValidServer()
	{
		return true;
	}
	public int raw_DeleteDatabase(CVariantX[] pvaArgs, CVariantX pvResult)
			   throws PQScriptException {
		return 14;
	}
	public int raw_WorkDirectory(CVariantX[] pvaArgs, CVariantX pvResult) {
		return 14;
	}

	public int raw_TransMessage(CVariantX[] pvaArgs, CVariantX pvResult) {
		return 14;
	}

	public int raw_ChangeMenu(CVariantX[] pvArgs, CVariantX pvResult)	{
		return 14;
	}

	public int raw_SystemInformation(CVariantX[] pvaArgs, CVariantX pvResult) {
		return 14;
	}

	public int raw_MenuControl(CVariantX[] pvaArgs, CVariantX pvResult) {
		return 14;
	}


	public int raw_GetRegMessage(CVariantX[] pvaArgs, CVariantX pvResult){
		return 14;
	}

	public int raw_FipeOpen(CVariantX[] pvaArgs, CVariantX pvResult) {
		return 14;
	}

	public int raw_ExcelImport(CVariantX[] pvaArgs, CVariantX pvResult) {
		return 14;
	}

	public int raw_NotifyMessage(CVariantX[] pvaArgs, CVariantX pvResult) throws PQScriptException{
		return 14;
	}

	public int raw_Report(CVariantX[] pvArgs, CVariantX pvResult) {
		return 14;
	}
}
