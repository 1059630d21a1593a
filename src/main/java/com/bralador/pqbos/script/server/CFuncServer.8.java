package com.bralador.pqbos.script.server;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;
import com.bralador.apserver.common.db.data.JBinDataTable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.AlarmBroadcastReceiver;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.phone.ContactManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.script.CertificationService;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import org.json.JSONException;

public class CFuncServer extends CExeServer
{
	static public Context s_Context;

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
			// Parameter 0 holds the argument count as seen by the script. A fourth argument, when
			// present, selects the encryption option passed to the script server.
			if (2 < (pParamArray[0]).toInt()) {
				nCryptOpt = pParamArray[3].toInt();
			}

			try {
				// s_Context must be a MapModelActivity here, or the cast throws. The resulting
				// ClassCastException is caught and only printed, and the method still returns 1.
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
			// Parameter 0 is the argument count. Path, mode and permission are each read only when
			// enough arguments were supplied; otherwise the defaults below apply.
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
				// With no path, an unopened file server is still handed back to the script.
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
			// The text is read from index 1, so a call with only one parameter throws
			// ArrayIndexOutOfBoundsException despite the length check.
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
        // Without contact permission a request is issued and 7 is returned, so the script must
        // call again once permission is granted.
        if (!PermissionLib.CheckPermission(7, s_Context)) {
            PermissionLib.GetPermission(7, s_Context);
            return 7;
        }

        ContactManager contactManager = new ContactManager(((LightJDoc) m_objDoc).getActivityCtx());
		String contacts[][] = null;
        CDataTableServer objDataServer = getContactDataTable();

        // Any parameter count other than one uses the first two arguments as search type and
        // keyword. That means at least three entries must be present.
        if (pParamArray != null && 1 != pParamArray.length) {

            String searchType = pParamArray[1].toStringX(); // contact search type
            String searchKeyword = pParamArray[2].toStringX(); // keyword to search contact

            // The search type is matched against localized resource strings, so a script must pass
            // the label in the device's current language.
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
                // Each search hit contributes only its ID, in column 0. The full row is then
                // reloaded by that ID, so row layout follows searchById rather than the search
                // result.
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

    /**
     * Builds an empty seven-column table that contact results are written into; rowCount starts at
     * 0. The Korean literals are replaced one by one with localized names just below.
     */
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

        // This array has six entries for seven columns.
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
			// Group, mail, address and website are optional trailing arguments and default to an
			// empty string when absent.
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
			// Same optional trailing fields as the update, shifted one index down because there is
			// no ID argument.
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

		// Index 2 is read below, so exactly two parameters throw ArrayIndexOutOfBoundsException
		// despite this check. Empty service ID or request info leaves pDataVariant unchanged while
		// still returning 0.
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
                // For both GET and POST the request data is appended to the URL as a query string,
                // and nothing is written to the body. The Content-Type header is set only when
                // data exists.
                if (!StringLib.isEmpty(strRequest)) {
                    url = new URL(strUrl + "?" + strRequest);
				} else {
                    url = new URL(strUrl);
		        }
				if (strMethod.toUpperCase().equals("GET")) {
					// HTTPS is chosen from the URL scheme test, and the connection is then cast to
					// HttpsURLConnection. The default socket factory is set explicitly.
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

			                // The response body is decoded with the platform default charset.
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
				// The server object is handed to the script before applyServerToAtom runs. A JSON
				// parse error replaces it with -1.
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
			// With three or more arguments, parameter 1 is an operation code and parameter 2 the
			// key. With exactly two, parameter 1 is the key itself.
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
		// An unknown key leaves pDataVariant untouched. The caller has already set it to an empty
		// string.
		if (CScriptApp.containsGlobalInfo(key)) {
			String strSessionData = CScriptApp.lookupGlobalInfo(key);
			if (strSessionData != null) {
				// A "_PQARRAY:" prefix (9 characters) marks a serialized table: rows are split on
				// '$' and cells on '|'. For example "_PQARRAY:a|b$c" becomes [[a,b],[c]].
				// String.split drops trailing empty cells.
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

			// On Android 12 and later the alarm permission is checked first. When it is missing, a
			// request is issued and 0 is returned without scheduling anything.
			if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
				if (!PermissionLib.CheckPermission(12, s_Context)) {
					PermissionLib.GetPermission(12, s_Context);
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

			// Selects the action by the code in parameter 1: 1101 schedules an alarm and 1102
			// cancels one. Any other code still reaches the block below and takes the cancel
			// branch, because only 1101 schedules.
			switch (pParamArray[1].toInt()) {
			case 1101: { // 알리미 설정
				if (6 <= pParamArray.length) {

					strReqNotiAlarmID = pParamArray[2].toStringX();
					strReqNotiTitle = pParamArray[3].toStringX(); // 알림 제목
					strReqNotiContent = pParamArray[4].toStringX(); // 설정할 내용
					strReqNotiAlarmDate = pParamArray[5].toStringX(); // 알림 절대/상대 시간 설정 값
					// The extra payload is taken only when exactly seven parameters are given.
					// With eight or more it stays empty.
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
			// Both branches key the PendingIntent on the alarm ID parsed as an int, with an intent
			// aimed at the same receiver. A later cancel with the same ID therefore matches the
			// alarm set here. An ID that is not numeric throws NumberFormatException, and nothing
			// in this method catches it.
			if (pParamArray[1].toInt() == 1101) {
				long millitime = 0;
				// A 14-character value is read as an absolute local time in yyyyMMddHHmmss form,
				// for example "20250101093000". Any other all-digit value is read as a delay in
				// milliseconds from now. Anything else leaves millitime at 0.
				if (14 == strReqNotiAlarmDate.length()) {
					bIsDelta = false;
					SimpleDateFormat changeFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
					try {
						Date AlarmDate = changeFormat.parse(strReqNotiAlarmDate);
						Date CurDate = Calendar.getInstance().getTime();
						long diffmillitime = AlarmDate.getTime() - CurDate.getTime();
						// A time already in the past is rejected through the generic Exception
						// handler below. The handler shows the "faster than Now" toast and returns
						// 7.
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
					// A delta of "5400000" formats as 01:30:00 for the confirmation toast. Hours
					// are not wrapped at 24, so 90000000 ms shows as 25:00:00.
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

                // The payload string goes through ConnectionModel before it is stored under
                // BKMODELVARIABLE in the extras bundle.
                String str_call_temp = model.makeSendDataString(strReqBKTemp, (LightJDoc)m_objDoc);
                bundle.putString("BKMODELVARIABLE", str_call_temp);

				intent.putExtras(bundle);
				intent.putExtra("title", strReqNotiTitle);
				intent.putExtra("content", strReqNotiContent);

				PendingIntent pendingIntent;
				// Android 12 and later require an explicit mutability flag on a PendingIntent. The
				// cancel path below uses the same flags so that the lookup matches.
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
		            // The 5000 ms threshold compares the raw value, whether it is a delta or an
		            // absolute epoch time. An absolute time is always far above 5000, so only
		            // deltas of up to 5 seconds (or a zero value) use setExact. Everything else
		            // uses the inexact set().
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

}
