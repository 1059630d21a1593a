package com.bralador.pqbos.script.server;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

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
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqandroid.sensor.SensorStatus;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.BaseService;
import com.bralador.pqbos.topatom.share.SharedPreferencesHelper;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.FacebookService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.Me2dayService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.TwitterService;
import com.bralador.pqbos.toplight.StructDataMgr.OpenAPI.YoutubeService;
import com.bralador.pqbos.topsmartatom.InfobankSMS;
import com.bralador.pqcore.library.MessageLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.state.ModuleKeyManager;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.File;

/**
 * Script-callable functions. Every raw_ method reads its arguments from index 1 onward; index 0
 * holds the argument count, which raw_ShowSnackBarMessage and sharedPreferences read with toInt().
 * Return codes used here: 9 for missing or too few arguments, 7 when a needed context, view or
 * folder is unavailable, and 0 otherwise. A script-level failure is reported through pvResult.
 */
public class CFuncServer extends CExeServer {

	/**
	 * Static and shared by all instances. Several methods cast it to Activity or MapModelActivity,
	 * so it must be set to the current activity before those functions run.
	 */
	public static Context s_Context;

	// From API 26 on, a notification needs a channel id.
	private void showNotification(String title, String msg) throws NullPointerException {
		PendingIntent pendingIntent = PendingIntent.getActivity(s_Context, 0, new Intent(s_Context, NotifyActivity.class), 0);
		
		NotificationCompat.Builder builder = new NotificationCompat.Builder(s_Context, "smartbuilder")
				.setSmallIcon(R.drawable.mbiz_state_icon_server_a)
				.setContentTitle(title)
				.setContentText(msg)
				.setAutoCancel(true);

		// This must match the id given to the builder above. Otherwise, on API 26 and later, the
		// notification is posted to a channel that was never created.
		String channelId ="smartbuilder";
		NotificationManager mNotificationManager = (NotificationManager) s_Context.getSystemService(Context.NOTIFICATION_SERVICE);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			int importance = NotificationManager.IMPORTANCE_DEFAULT;
			NotificationChannel mChannel = new NotificationChannel(channelId, "smartmaker", importance);
			// Creating a channel whose id already exists is a no-op, so this can safely run on
			// every call.
			mNotificationManager.createNotificationChannel(mChannel);
		}
		
		// Id 0 is fixed, so each new notification replaces the previous one.
		mNotificationManager.notify(0, builder.build());
	}

	private int raw_SMSService(CVariantX[] pvaArgs, CVariantX pvResult) {

		if (pvaArgs == null) return 9;

		if (pvaArgs.length == 3) {

			String strAddress1 = "";
			String strMessage = pvaArgs[2].toStringX();

			// Type 6 is an array of recipients. Its entries are joined with commas so that both
			// input forms go through the same split below.
			if (6 == pvaArgs[1].getType()) {
				CStringArray strArray = new CStringArray();

				pvaArgs[1].toStringArray(strArray);

				for (int i = 0; i < strArray.getCount(); i++) {
					// A comma goes only between entries, so the first entry has no leading
					// separator.
					if (!StringLib.isEmpty(strAddress1)) strAddress1 += ",";

					strAddress1 += strArray.getAt(i).toString();
				}

			} else {

				strAddress1 = pvaArgs[1].toStringX();
			}

			// "1" means nothing was sent. It becomes "0" after the first successful send and is
			// never reset, so a later failure still returns "0".
			String strMsgReturnCode = "1";

			String[] astrSendList = strAddress1.split(",");

			for (int i = 0; i < astrSendList.length; i++) {

				SmsManager sms = SmsManager.getDefault();

				String strSendList = astrSendList[i].trim();

				// Blank entries are skipped. Input such as "a,,b" or a trailing comma sends no
				// message for the empty parts.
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

		// A two-argument call whose command matches this resource string is a query, not a send.
		// It returns "1" if KakaoTalk is installed and "0" if not.
		if (pvaArgs.length == 2 && strCommand.equals(s_Context.getString(R.string.msg_cfuncserver_16))) {

			String strCheckAPK = "com.kakao.talk";

			String strMsgReturnCode = "0";

			boolean bInstallApk = checkApk(strCheckAPK);

			if (bInstallApk) {

				strMsgReturnCode = "1";
			}

			pvResult.setValue(strMsgReturnCode);

		} else {

			// Any other call sends a feed message. Argument 1 is the title and the optional
			// argument 2 is the link. The result is always "0", because the send finishes later
			// through the callback.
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

			// The call's return value is ignored. It throws IllegalArgumentException when the
			// package is not installed, and that exception alone decides the answer.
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

		// Success needs no handling. A failure is only logged and never reaches the script result.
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

		// Matching is exact and case-sensitive. An unknown type returns an empty string with code
		// 0. The me2day service takes only the key.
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

			// The branch depends on the argument count, including the count slot: more than 5
			// means all four tuning values, 3 means a duration only, and 4 means a duration plus a
			// service flag. A count of 2 or 5 enables nothing, leaves pvResult unset, and still
			// returns 0.
			if (5 < pvaArgs.length) { // All Parameters

				int iDuration = pvaArgs[2].toInt();
				int iMaxCtrlSpeed = pvaArgs[3].toInt();
				int iPushNoMoveTime = pvaArgs[4].toInt();
				int iMinPushHeight = pvaArgs[5].toInt();

				// The first element is a label, and the values follow as strings, in the same
				// order the event handler reads them.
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
					// BaseService reads this extra as a long, so the int duration is widened
					// before it is put into the intent.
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

		if( (pvaArgs == null) || ( pvaArgs.length < 1 ) ) {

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

		// There is no argument check here, so callers must pass three arguments. Empty text skips
		// speech but still returns 0.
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

		if( (pvaArgs == null) || ( pvaArgs.length < 1 ) ) return 9;

		// Any exception raised while reading the nine configuration arguments or building the
		// server sets the result to -1. The method still returns 0, so a script must check the
		// result value.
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

			// A zero or negative duration does nothing and still returns 0.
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
			// The default notification URI can be null, for example when no sound is configured.
			// In that case nothing plays.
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

		if ((pvaArgs == null) || ( pvaArgs.length < 1 )) {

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
		// A null result means the project folder could not be created, and the function returns 7
		// without writing anything.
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

		if( ( pvaArgs == null ) || ( pvaArgs.length < 1 ) ) {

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

		if( ( pvaArgs == null ) || ( pvaArgs.length < 1 ) ) {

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

		// The module key is changed, and the change flag set, only when the old key is non-blank
		// after trimming. An empty old key is silently ignored.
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

		// The settings prompt opens only when the app is still subject to battery optimization.
		// Request code 10001 identifies the result in onActivityResult.
		if( !pm.isIgnoringBatteryOptimizations(packageName)) {
			Intent i = new Intent();
			i.setAction(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
			i.setData(Uri.parse("package:" + packageName));
			((Activity)s_Context).startActivityForResult(i, 10001);
		}

		return 0;
	}

	public int raw_ShowSnackBarMessage( CVariantX[] pvaArgs, CVariantX pvResult ) {
		if(pvaArgs == null || pvaArgs.length < 1){
			return 9;
		}

		// The count in slot 0 decides which optional arguments exist. For example, a count of 3
		// reads the button text from slot 2 and the function name from slot 3.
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
				// Without a function name the snackbar is short and has no button. With a name it
				// stays longer, and the button label defaults to the OK string.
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
										// setExecute runs before callMsgHandler on every click.
										// Errors raised by the handler are logged and swallowed.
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
		// The result is preset to an empty string, so every early return below leaves "" rather
		// than an older value.
		pvResult.setValue(strRet);
		if (2 < pvaArgs.length){
			String strTag = pvaArgs[2].toStringX();
			// Tag "1" reads the key in argument 1 through the context-free helper. Any other tag
			// is the key, and argument 1 is then a command id.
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
					// The value is optional. When the count is 2 or less, an empty string is
					// stored.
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

		if (pvaArgs == null || pvaArgs.length < 1) return 9;

		// Type 3 in argument 1 selects the older variable server form.
		if(pvaArgs[1].getType() == 3){

			return VariableServerOld(pvaArgs, pvResult);
		}else{
			return VariableServer(pvaArgs, pvResult);
		}
	}

}
