package com.bralador.pqbos.script.server;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;
import androidx.core.content.FileProvider;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.environment.ProjectRegistry;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.phone.IntentManager;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CFuncServer extends CExeServer {

	// Android Library
	public static Context s_Context = null;
	private Resources m_resR = null;
	private MimeOpener m_objMimeMan = null;
	
	private void showFile(String fileName) {
		if(!StringLib.isEmpty(fileName)) {
			// The extension is the text after the last dot. It is shown in the error messages
			// below.
			String test = fileName.substring(fileName.lastIndexOf(".")+1);
			String file_type =  getMimeType(test);
			// These lookups return only a subtype for these kinds, so the "application/" prefix is
			// added to form a full MIME type.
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
				// These types get URI grant flags. Other types use setFlags, which replaces the
				// NEW_TASK flag added just before, so only CLEAR_TOP remains.
				if(file_type.contains("hwp") || file_type.contains("pdf") || file_type.contains("ms") || file_type.contains("mp") || file_type.contains("avi")) {
					intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
				}else {
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				}
				Uri uri = null;
				// From API 26 on, the URI goes through the FileProvider, and its type comes from
				// the resolver instead of the extension lookup.
				if(Build.VERSION_CODES.O > Build.VERSION.SDK_INT) {
					uri = Uri.fromFile(myFile);
					intent.setDataAndType(uri, file_type);
				}else {
	                uri = FileProvider.getUriForFile(s_Context, s_Context.getPackageName() + ".fileprovider", myFile);
	                ContentResolver cR = s_Context.getContentResolver();
	                intent.setDataAndType(uri, cR.getType(uri));					
				}
				
				try{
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

	public int raw_Registry(CVariantX[] param, CVariantX retVal) {
		int nArg = 0;
		if (param == null || 2 > param.length)
			return 9;

		retVal.setValue("");

		nArg = param[0].toInt();
		// When param[1] has type 1 it is an operation code (1010 read, 1011 write), so file name,
		// key and value each shift one slot right.
		String strFile = param[(1 == param[1].getType()) ? 2 : 1].toStringX();
		String sKey = param[(1 == param[1].getType()) ? 3 : 2].toStringX();
		Object sValue = null;
		// param[0] holds the argument count; a value is read only when enough arguments were
		// passed for the current layout. The value stays a string for type 3 and becomes an int
		// otherwise.
		if(3 < nArg && 1 == param[1].getType())
			sValue = (3 == param[4].getType()) ? param[4].toStringX() : param[4].toInt();
		else if(2 < nArg && 1 != param[1].getType())
			sValue = (3 == param[3].getType()) ? param[3].toStringX() : param[3].toInt();
		// The registry key is the file name and key joined with no separator, so "a"+"bc" and
		// "ab"+"c" map to the same entry.
		String sStore = strFile+sKey; 
		ProjectRegistry objReg = new ProjectRegistry(m_objDoc.getProjectName(), m_resR);
		// Without an operation code in param[1] the call is always a read.
		if( 1010 == param[1].toInt() || 1 != param[1].getType() ) {
			Object result = objReg.readRegistry(sStore);
			if( null != result ) {
				if(result instanceof Integer) {
					retVal.setValue(TypeX.toInt(result));
				} else {
					retVal.setValue(TypeX.toString(result));
				}
			} else {
				// A missing entry is created as an empty string on first read, and retVal keeps
				// the empty string set above.
				objReg.writeRegistry(sStore, "");
			}
		} else if( 1011 == param[1].toInt() ) {					//registry.Set(value) 변경
			objReg.writeRegistry(sStore, sValue);
		}
		return 0;
	}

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
			// A plain rename is used only when neither path is in scoped storage. Otherwise the
			// DocumentFile rename runs and success stays false.
			if(!FileLib.isScopedStorage(s_Context, new File(strBefore)) && !FileLib.isScopedStorage(s_Context, new File(strAfter))){
				success = oldfolder.renameTo(newfolder);
			}else{
				FileLib.getDocumentFile(s_Context, oldfolder, true).renameTo(strAfter);
			}
			retVal.setValue(success);
		} catch(Exception e) {
			// Any failure is shown as a toast, and retVal is left unset.
			Toast.makeText(((LightJDoc)m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return 0;
	}

	private String getFilePath(String filePath) {

		String strFilePath = filePath;

		if (!StringLib.isEmpty(filePath)) {
			strFilePath = StringLib.getPathString(StringLib.removePQPath(filePath));
		}

		// Remote schemes and absolute storage paths are kept as they are. Other paths are resolved
		// against the project folder, or against the deploy folder when no project is set.
		if (strFilePath.startsWith("http:") 
			|| strFilePath.startsWith("rtsp:") 
			|| strFilePath.startsWith("/mnt")
			|| strFilePath.startsWith("/sdcard")) {
			if(strFilePath.startsWith("/sdcard")){
				// Dropping the 7 characters of "/sdcard" leaves a leading slash, so the formatted
				// path contains a double slash.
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

	private String getMimeType(String fil_ext) {
		// The MimeOpener is created on first use and reused after that.
		if(m_objMimeMan == null)
			m_objMimeMan = new MimeOpener();
		return m_objMimeMan.getMimeType(fil_ext);
	}

	

	private void ProgramIntent(String param, String filationExt, String Mime) { //경로 정보에 파일명이 들어가있을 경우.
		String filePath = getFilePath(param);

		File file = new File(filePath);
		if( file.exists() && file.isFile() ) {					//파일이 있는 경우
			Intent intent = new Intent(Intent.ACTION_VIEW);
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

	private int raw_mBizShellExecute(CVariantX[] param, CVariantX retVal) {		//엔진비즈쉘
		
		if (param == null || 2 > param.length)
			return 9;

		// A length of exactly 2 means only the target function name is passed; a length of 3 adds
		// an object argument to the event.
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

	public int raw_GPSEnvironnementSetting(CVariantX[] param, CVariantX retVal) {
		String[] args = {"GPS Execute"};
		ModelEvent event = new ModelEvent(this, ModelEventType.GPS_EXECUTE, args);
		((LightJDoc)m_objDoc).fireModelEvent(event);
		return 0;
	}	
	
	//호스트 변경 함수
	public int raw_SetModifyServer(CVariantX[] param, CVariantX retVal) {
		// param[1]..param[3] are passed on as the three server settings; fewer than four slots
		// returns 9.
		if(param.length<4)
			return 9;
		String[] args = {"Change Server", param[1].toStringX(), param[2].toStringX(), param[3].toStringX()};
		ModelEvent event = new ModelEvent(this, ModelEventType.CHANGE_SERVER, args);
		((LightJDoc)m_objDoc).fireModelEvent(event);
		
		// This reads the result right after the event is fired, so it only reflects this change if
		// the listener handles the event before returning.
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
			// Both "0" and "2" report any active connection, not only Wi-Fi.
			ConnectivityManager cManager = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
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
		
		switch(nArg) {
		case 0:
		{
			int rand = random.nextInt();
			// Masking off the sign bit keeps the result non-negative: -5 & MAX_VALUE gives
			// 2147483643.
			retVal.setValue(rand&Integer.MAX_VALUE);
		}
			break;
		case 2:
		{
			int min = param[1].toInt();
			int max = param[2].toInt();
			if(min >= max)
			{
				MessageDialog.showMessageDialog(s_Context.getText(R.string.msg_error).toString(), "최소값이 최댓값보다 클 수 없습니다.", 1013, 1071);
				Log.e("cFuncServer", "최소값이 최댓값보다 클 수 없습니다.");
				return 0;
			}
			// nextInt needs a positive bound, so min must be strictly below max here. The result
			// includes both ends: min 1, max 6 gives nextInt(6)+1, which is 1..6. A range wider
			// than Integer.MAX_VALUE overflows the bound.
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
			// The flag being true means duplicates are rejected; it is turned off only when the
			// range holds fewer values than count.
			Boolean isOverlab = true;
			int range = max - min + 1;
			// For example, min 1, max 3 and count 5 gives range 3 < 5, so duplicates are allowed
			// and the loop always ends.
			if(range < count) // 최대 최소 범위가 매겨변수 count보다 작으면 중복을 허용함.
				isOverlab = false;
			
			// max is made exclusive for nextInt, so the draws below cover min..max inclusive.
			max++;
			List<Integer> tmps = new ArrayList<Integer>();
			for(int i =0;i<count;i++) {
				int rand_tmp = random.nextInt(max-min) + min;
				// Decrementing i repeats this draw. With uniqueness on, the loop runs until count
				// distinct values are collected.
				if(tmps.contains(rand_tmp) && isOverlab)
					i--;
				else
					tmps.add(rand_tmp);
			}
			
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
	
	public int raw_ShellExecute(CVariantX[] param, CVariantX retVal) {

		if (param == null || 2 > param.length)
			return 9;

		String temp = null;		//임시저장버퍼
		// A single argument is treated as a file path opened by its extension's MIME type; longer
		// calls select an action through param[2].
		if(2 == param.length) {
			temp = param[1].toStringX();

			// With no dot in the name, lastIndexOf returns -1, so the whole string is used as the
			// extension.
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

		// param[1] is the package name or target, and param[2] picks the action by comparing with
		// localized strings.
		int nArg = param[0].toInt();		//첫번째 인자는 개수로 사용
		temp = param[1].toStringX();		//패키지명으로 사용
		String temp1 = param[2].toStringX();		//엑티비티 주소로 사용
		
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
			
			// intent cannot be null here because the null case already returned; this always sets
			// "1".
			if(intent != null){
				retVal.setValue("1");
			}else{
				retVal.setValue("0");
			}
			
        	return 0;
		}else if( temp1.equals(s_Context.getString(R.string.msg_cfuncserver_16)) ) {
			if(!checkApk(temp)) {
                retVal.setValue("0");
            } else {
            	retVal.setValue("1");
            }
			return 0;
		}
		else if( temp1.equals(s_Context.getString(R.string.msg_cfuncserver_17)) ) {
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
			String sFile = param[1].toStringX();	//대상경로
			ProgramIntent( sFile );
			return 0;
		}
		else if( temp1.equals("마켓") ) {
			final String PackageName = param[1].toStringX();
			try {
				Context Ctx = MessageDialog.s_objModelContext;
				// The market scheme opens the store app. If no activity handles it, the https
				// store page is tried instead, and an exception from that second call is not
				// caught.
				Ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PackageName)));
	        	} catch (android.content.ActivityNotFoundException anfe) {
	        		Context Ctx = MessageDialog.s_objModelContext;
	        		Ctx.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+PackageName)));
	        	}
	        return 0;
		}

		CStringArray args = null;
		// The extra arguments are built only when param[0] reports at least three. A node value
		// (type 6) is split into its elements, and anything else becomes a single entry.
		if(3 <= nArg) {
			args = new CStringArray();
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
		// This returns 1 even when the event was skipped because the package or activity name was
		// empty.
		retVal.setValue(1);
		
		return 0;
	}

}
