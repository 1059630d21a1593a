package com.bralador.pqbos.script.server;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.DocumentsContract;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.google.firebase.storage.UploadTask;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.IntentReceiver;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.script.CVariableServer;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CObjectX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

public class CFuncServer extends CExeServer {

	public static 	Context 				s_Context;

	/**
	 * Script entry for a variable server. The result is cleared to null first so every path that
	 * returns 0 without a value leaves null behind.
	 */
	private int VariableServer(CVariantX[] pvArgs, CVariantX pvResult)
	{
		pvResult.setValue((CObjectX)null);

		// With exactly two arguments only the server object is returned, with no property access.
		if(2 == pvArgs.length)
		{
			String strTagName = pvArgs[1].toStringX();
			CVariableServer varServer = new CVariableServer(strTagName);
			varServer.setDocument(m_objDoc);

			pvResult.setValue(varServer);
		}
		else
		{
			// Layout here is [name, command, tag, index, args..., value?]; command 0 reads a
			// property, any other value writes the last argument into it.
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
					// Extra arguments after index 3 are packed with a leading count: for 6
					// arguments the array is 3 long and slot 0 holds 2. With exactly four
					// arguments vaArgs stays null.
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
				// In set mode the last argument is the value, so extra arguments are pvArgs[4] up
				// to the one before last; the array exists only when there are more than five
				// arguments.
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

		// Four arguments write argument 3 into the property at the index in argument 2; three
		// arguments read it; any other count returns the server itself.
		if(4 == pvArgs.length)
		{
			String strIndex = pvArgs[2].toStringX();
			pvArgs[3].toStringX();

			// Code 7 is returned when the index text is null; a non-numeric index throws from
			// parseInt instead.
			if(strIndex == null) return 7;
			int nIndex = Integer.parseInt(strIndex);

			// Negative indexes are ignored and the result stays null.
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
		// At least the name and a tag are required; code 9 signals too few arguments.
		if(pvArgs == null || 2 > pvArgs.length)
			return 9;

		String strTagName = pvArgs[1].toStringX();

		pvResult.setValue((CObjectX)null);
		CVariableServer varServer = new CVariableServer(m_objDoc, strTagName);

		if(2 < pvArgs.length)
		{
			String strIndex = pvArgs[2].toStringX();

			// A non-numeric index throws here rather than returning an error code.
			int nIndex = Integer.valueOf(strIndex);

			if(-1 < nIndex)
			{
				// vArgs holds a count in slot 0 followed by copies of pvArgs[3] onward: for 5
				// arguments the length is 3 and slot 0 holds 2.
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
		// Arguments 1 to 3 are read below, so fewer than four arguments throw even though this
		// check passes.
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

		// Paths outside scoped storage need no document-tree grant, so the yes event is fired at
		// once.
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

		// A persisted tree grant covers the file when the path part after the colon of its URI
		// appears in the file path; an empty part stands for the root of primary storage.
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
		// Without a matching grant the method returns 0 now and the yes or no event fires later.
		if(!cont){
			Log.e("CFuncServer", "Obtain : " + file.getPath());
			Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION);
			intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
			String url;
			// The initial picker location is the directory itself, or the parent of a file, made
			// relative to primary storage with slashes encoded as %2F.
			if(file.isDirectory())
				url = file.getPath().replace("/storage/emulated/0/", "").replace("/", "%2F");
			else
				if(file.getParent() != null && !file.getParent().startsWith("/storage/emulated/0/") && file.getParent().equals("/storage/emulated/0"))
					url = file.getPath().replace("/storage/emulated/0/", "").replace("/", "%2F");
				else
					url = file.getParent().replace("/storage/emulated/0/", "").replace("/", "%2F");

			intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI,
				   Uri.parse("content://com.android.externalstorage.documents/document/primary:" + url));
			// The event names are saved before launching the picker because the answer arrives
			// later in the activity result for request 62, not in this call.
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
		// Request code 1 with FLAG_UPDATE_CURRENT means every notification shares one pending
		// intent, whose extras are replaced each time.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(s_Context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// Channels exist only from Android O; older releases ignore the channel id passed to the
		// builder.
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
		// The id comes from the current time so separate calls normally add new notifications
		// rather than replacing one.
		systemAlarmService.notify(TypeX.toInt(System.currentTimeMillis()), builder.build());
		return 0;
	}

	public int raw_FirebaseAddUser(CVariantX[] pvaArgs, CVariantX pvResult) {
		/* DB에 연결.*/
		if(((LightJDoc)m_objDoc).getFirebaseDB() == null)
			((LightJDoc)m_objDoc).createFirebaseDB();

		final DatabaseReference databaseReference = ((LightJDoc)m_objDoc).getFirebaseDB().getReference("users");

		databaseReference.child(pvaArgs[1].toStringX()).child("userName").setValue(pvaArgs[2].toStringX());
		// The profile image is uploaded only when a fourth argument carries image bytes; the
		// download URL is written to the database only after the upload succeeds.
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
		DownFileFromURL(Context _context) {
			super();
			context = _context;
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
			// Parameters are the source URL and then the target file path, which is deleted first
			// when it already exists.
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
				// URLs naming both filename= and newfilename= are handed to the file service with
				// the filename part encoded, and the text after filename= is returned at once
				// without streaming here.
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
				// A pipe character is not valid in a URL, so it is escaped before opening the
				// connection.
				strURL = strURL.replace("|", "%7C");
				objFileService.executeHttpFileGetAction(strURL);

				URL url = new URL(strURL);
				HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
				urlConnection.setRequestMethod("HEAD");
				urlConnection.getInputStream();
				urlConnection.connect();
				// getting file length
				int lengthOfFile = urlConnection.getContentLength();
				// Lengths of nine bytes or less are treated as no file and the task is cancelled,
				// which leads to the dialog in onCancelled; an unknown length reports -1 and falls
				// here too.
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
					// Progress is a percentage of the HEAD content length, for example 512 of 2048
					// bytes gives 25.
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
			// An empty result means failure, and onPostExecute then runs no script action.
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
		}
	}

	public int raw_ElecAuthenTwo (CVariantX[] pvaArgs, CVariantX pvResult) {
		// Code 14 is returned by every method not supported on this platform.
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
