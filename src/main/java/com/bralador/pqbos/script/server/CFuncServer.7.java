package com.bralador.pqbos.script.server;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.ActivityStack;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.ScriptRepository;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.sql.SQLModel;
import com.bralador.pqbos.topapp.TimeCheck;
import com.bralador.pqbos.topatom.control.ImageCheckButton;
import com.bralador.pqbos.topatom.share.SharedPreferencesHelper;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.state.StateManager;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArrayX;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

public class CFuncServer extends CExeServer {
	public static Context s_Context;
	private TimeCheck  m_TimeCheck;

	/**
	 * Script call that shows a message dialog. argv[0] holds the count of script arguments, so
	 * argv[n] is argument n. Argument 1 is the message, 2 the option, 3 the state, 4 the title,
	 * and 5 and 6 are the handler procedure names. Returns 9 when no argument array is given.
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

		// The first call with s_bAction set shows the dialog. When the flag is clear, the call
		// only sets it again and reports the result stored in s_nResult. A listener clears the
		// flag before it re-runs the handler, so the result is read on that later pass.
		if(MessageDialog.s_bAction) {
			if(strPorc1 == null && strPorc2 == null) {
				// Option 1016 without explicit handlers reuses the procedure kept in
				// MessageDialog.s_strPorc. Yes stores result 2 and No stores result 3 before
				// calling back into the script.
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
					MessageDialog.s_objModelContext = s_Context;
					MessageDialog.showMessageDialogScript(strTitle, strMsg, nOption, nState, dialogYes, dialogNo);
					// Returns 7 right after showing the yes/no dialog, so the result mapping below
					// is skipped on this pass.
					return 7;
				}
				
				MessageDialog.s_objModelContext = s_Context;
				MessageDialog.showMessageDialog(strTitle, strMsg, nOption,  nState);
			}else {
				// With explicit handler names, OK runs argument 5 and No runs argument 6. These
				// listeners neither change s_bAction nor set s_nResult.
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
		
		// Maps the dialog's internal result code to the script constant, for example 2 to 1023 and
		// 3 to 1024. Any code outside 0 to 6 leaves the value at the 0 set above.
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
	 * A value of 1051 in argument 1 starts a new timer and returns "". Any other value stops the
	 * current timer with the optional message in argument 2 and returns its text. When no timer
	 * was ever started, the result stays "".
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

	/**
	 * Format 1337 turns "HH:MM:SS" or "HHMMSS" into seconds, so "01:02:03" gives 3723. Format 1338
	 * turns seconds back, so 3723 gives "01:02:03". Inputs shorter than six digits after the
	 * colons are removed leave the result at "".
	 */
	public int raw_TimeConvert(CVariantX argv[], CVariantX var) {
		if (argv == null || 2 > argv.length) {
			return 9;
		}
		
		var.setValue("");
		int nFormatType = argv[1].toInt();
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
			if (nFormatType == 1338) {
				int nTimeSecond = argv[2].toInt();
				// The hour is not wrapped at 24, so 90000 seconds gives "25:00:00".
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
	 * Sends a local file by FTP when the address contains "ftp"/"FTP", otherwise by HTTP when it
	 * starts with "http". Argument 2 is the user, 3 the password and 4 the local path. Connection,
	 * login and transfer failures show a toast and still return 0.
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
			// Everything after the host becomes the remote folder with a trailing slash, so
			// "host:21/a/b" gives host "host:21" and folder "a/b/".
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

			int nPort = 0;
			// An explicit port follows a colon. A port of 0 means connect() uses the library's
			// default FTP port.
			if (servAdr.contains(":")) {
				String[] portInfo = servAdr.split("[:]");
				servAdr = portInfo[0];
				nPort = TypeX.toInt(portInfo[1]);
			}

			String userName = argv[2].toStringX();
			String passWord = argv[3].toStringX();
			String localPath = argv[4].toStringX();
			if (!StringLib.isEmpty(localPath)) {
				localPath = FileLib.eraseFileExtension(localPath);
				localPath = FileLib.getRealFilepath(localPath, m_objDoc.getProjectName());
			}

			FTPClient mFtpClient = new FTPClient();
			try {
				// The control channel uses EUC-KR so that non-ASCII remote file names reach the
				// server intact.
				mFtpClient.setControlEncoding("euc-kr");
				if (0 == nPort) {
					mFtpClient.connect(servAdr);
				} 
				else {
					mFtpClient.connect(servAdr, nPort);
				}
				
				// A negative greeting reply ends the upload before the credentials are sent. The
				// finally block still disconnects.
				if (!FTPReply.isPositiveCompletion(mFtpClient.getReplyCode())) {
					Context context = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText(context,context.getString(R.string.msg_cfuncserver_18),Toast.LENGTH_SHORT).show();
					return 0;
				}

				mFtpClient.setSoTimeout(((LightJDoc)m_objDoc).getEnvironmentInfo().getTimeOut());

				if (!mFtpClient.login(userName, passWord)) {
					Context context = ((LightJDoc)m_objDoc).getActivityCtx();
					Toast.makeText(context,context.getString(R.string.msg_cfuncserver_19),Toast.LENGTH_SHORT).show();
					return 0;
				}

				// Passive mode and binary type are set after login and before any transfer, so the
				// file bytes are sent unchanged.
				mFtpClient.enterLocalPassiveMode();
				mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
				mFtpClient.setBufferSize(1024 * 1024);
				if (!StringLib.isEmpty(folderName)) {
					mFtpClient.cwd(folderName);
				}

				boolean success = false;
				FileInputStream inputStream = null;
				File file = new File(localPath);
				if (file.isFile()) {
					// Under scoped storage the file is read through a DocumentFile content URI,
					// because a plain FileInputStream on that path is not used there. The upload
					// returns 9 when no DocumentFile can be obtained.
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
				if (mFtpClient.isConnected()) {
					try {
						mFtpClient.disconnect();
					} catch (Exception e) {
					}
				}
			}
		}else {
			if(servAdr.startsWith("http")) {
				FileService fileService = new FileService((LightJDoc) m_objDoc);
				String localPath = argv[4].toStringX();
				if (!StringLib.isEmpty(localPath)) {
					localPath = FileLib.eraseFileExtension(localPath);
					localPath = FileLib.getRealFilepath(localPath, m_objDoc.getProjectName());

					// Only API level 29 copies the file to a temporary folder before the HTTP
					// upload. If that copy fails, the method returns 7.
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
				// The HTTP response is turned into a JsonServer, a CImageServer, a String or
				// another object and handed back unchanged. A null response leaves var untouched.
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

	public int set_Global(CVariantX argv[], CVariantX var) {
		if (argv == null || 1 > argv.length) {
			return 9;
		}
		// Stores the assigned value under the global name given in argument 1.
		CScriptApp.addGlobalInfo(argv[1].toStringX(), var.toStringX());

		return 0;
	}

	/**
	 * Saves var, or argument 3 when more than two arguments are passed, under the key in argument
	 * 1. Type 1 in argument 2 uses the helper built without a context. Returns 7 when no helper
	 * could be built, that is, when s_Context is null and the type is not 1.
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
	 * Opens the form file given in argument 2. Argument 3 selects the mode: 1189 is modal, and
	 * 1051 closes activities down to that form instead of creating one. The optional parent,
	 * navigation and parameter arguments are read but do not reach the form.
	 */
	private void createForm(CVariantX argv[], CVariantX var) throws PQScriptException {
		if(m_objDoc == null || argv == null || 2 > argv.length || var == null) {
			return;
		}
		
		int argCount = argv[0].toInt();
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
		if(m_objDoc instanceof LightJDoc) {
			formServer = new CFormServer(((LightJDoc)m_objDoc).createForm(arrs[0], arrs[1]));
		
		}else {
			// With a non-LightJDoc document, the form is created in service mode. Script, SQL
			// model and data service are set up only when the form's script is not yet in
			// ScriptRepository.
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
						// The environment for the SQL model is taken from the service first, then
						// from the current document, then from the map activity. If none is
						// available, the inquiry action is not initialised.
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
							// The first form created in service mode becomes the DataService
							// document, and later forms do not replace it.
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
	
	/**
	 * Loads an image file from the project-relative path in argument 2, when it is given. A load
	 * failure is only logged, and the empty image server is still returned.
	 */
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
			
			// The project name is placed in front of the add-on path before it is resolved, so
			// "proj" and "img/a.png" give "proj/img/a.png".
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
	
	/**
	 * Opens a script with the name from argument 2 and the path from argument 3, with an optional
	 * type in argument 4. A null script server is still stored in var. s_Context must be a
	 * MapModelActivity, because the cast exception is caught and returns false.
	 */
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
}
