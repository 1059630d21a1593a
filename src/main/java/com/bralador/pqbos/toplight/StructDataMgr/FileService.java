/*
 * Sends and receives files over HTTP for struct-data requests whose send or receive struct type is
 * 5. On upload, executeService calls uploadImageFile, which takes a file path from the atom named
 * by a '#' variable in the send list. It posts that file as a multipart body, either to the direct
 * URL or to a relay URL that carries Base64-encoded parameters. handleStream then turns the reply
 * into text, and bindingResponseService binds it through a JSON, XML or text service. On download,
 * downloadImageFile fetches bytes by POST (relay) or GET into one fixed temp file, which
 * executeService loads into a CImageServer and bindingFileObjet places into the receiving atom.
 * The field m_strFilename is shared across these calls: upload and download steps write it, and
 * the multipart requests, bindingFileObjet and getFilename read it.
 */
package com.bralador.pqbos.toplight.StructDataMgr;

import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.LogWriterLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.IStructDataNode;
import com.bralador.pqbos.toplight.StructDataMgr.structdata.StructDataObject;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.codec.binary.Base64;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

public class FileService extends StructDataService {
	/**
	 * Name carried between calls, with empty meaning none. uploadImageFile sets it from the atom
	 * variable, and the request methods set it from the Content-Disposition header or the URL. The
	 * multipart requests send it as the "filename" part when it is non-empty, and bindingFileObjet
	 * uses it for SmartAttach.
	 */
	private String m_strFilename = "";
	/**
	 * Set only through setType. Only the value 0 changes behaviour: executeHttpFileGetAction then
	 * skips DataService.setPropertyUrlConnection. The initial -1 keeps those properties applied.
	 */
	private int nType = -1;

	public FileService(LightJDoc lightJDoc) {
		super(lightJDoc);
	}

	/**
	 * The send type is tested first, so when both send and receive types are 5 only the upload
	 * runs. The result is the reply text for an upload (possibly empty), a CImageServer for a
	 * download, or null when neither type is 5 or the image fails to load.
	 */
	@Override
	public Object executeService(StructDataObject objStructData) {
		Object objExecuteService = null;
		int nSendStructType = objStructData.getExtEnv(m_resR).getSendStructType();
		int nRecvStructType = objStructData.getExtEnv(m_resR).getRecvStructType();

		// 5: image struct type
		if (nSendStructType == 5) {
			String strService = uploadImageFile(objStructData);
			if (!StringLib.isEmpty(strService)) {
				// Binding runs only for a non-empty reply, and the caller gets the text as it
				// stands after trimReceiveCookie rather than the raw reply.
				strService = trimReceiveCookie(objStructData, strService);

				bindingResponseService(objStructData, strService);
			}
			objExecuteService = strService;
		} else if (nRecvStructType == 5) {
			String strService = downloadImageFile(objStructData);
			try {
				if (!StringLib.isEmpty(strService)) {
					// If loadFormFile throws, objExecuteService stays null. If bindingFileObjet
					// throws, the already-loaded image server is still returned.
					CImageServer imageServer = new CImageServer(m_objDoc);
					imageServer.loadFormFile(strService);

					objExecuteService = imageServer;

					bindingFileObjet(objStructData, strService, imageServer);
				}
			} catch (PQScriptException e) {
				e.printStackTrace();
			}
		}

		return objExecuteService;
	}

	/**
	 * Chooses a parser by receive struct type and delegates the binding to it. Any type other than
	 * 0, 1 or 2 returns null without binding anything.
	 */
	@Override
	public Object bindingResponseService(StructDataObject objStructData, String strReceive) {
		Object objService = null;

		StructDataService objStructDataService = null;

		// Read from objStructData itself, whereas executeService reads its types through
		// getExtEnv(m_resR).
		int nRecvStruckType = objStructData.getRecvStructType();

		// 0: json, 1: xml, 2: text
		switch (nRecvStruckType) {
		case 0:
			objStructDataService = new JsonService(m_objDoc);
			break;
		case 1:
			objStructDataService = new XmlService(m_objDoc);
			break;
		case 2:
			objStructDataService = new TextService(m_objDoc);
			break;
		default:
			break;
		}

		if (objStructDataService != null) {
			objService = objStructDataService.bindingResponseService(objStructData, strReceive);
		}

		return objService;
	}

	/**
	 * Fills the first '#' atom of the receive list. A Scan gets the temp file path. A SmartAttach
	 * gets the image bytes, plus the name from m_strFilename when a download request found one.
	 * Any other atom type is left unchanged.
	 */
	protected void bindingFileObjet(StructDataObject objStructData, String strFilePath,
			CImageServer objImageServer) {
		Atom objAtom = getReceiveImageAtom(objStructData);

		if (objAtom != null) {
			if (objAtom.isClassOf(Scan.class)) {
				((Scan) objAtom).setValue(strFilePath);
			} else if (objAtom.isClassOf(SmartAttach.class)) {
				if (!StringLib.isEmpty(m_strFilename))
					((SmartAttach) objAtom).setFileName(m_strFilename);
				((SmartAttach) objAtom).setByteValue(objImageServer.getLongBinary());
			}
		}
	}

	/**
	 * Posts objFile as multipart form parts "userfile" and "filename" and returns the response
	 * stream only for HTTP 200. Otherwise it returns null, including when objFile is null or
	 * absent, because the stream is then never assigned. Any exception also yields null, after an
	 * optional toast.
	 */
	public InputStream executeHttpFileAction(String strURL, String strTittle, File objFile) {
		InputStream objInputStream = null;

		// The "filename" part prefers m_strFilename, which uploadImageFile set to the atom
		// variable name or Input value. strTittle is used only when that field is empty.
		String strFilename = m_strFilename;

		boolean isFilename = StringLib.isEmpty(strFilename);

		try {

			if (isFilename) {
				strFilename = strTittle;
			}

			URL url = new URL(strURL);

			if (StringLib.isHttpSecure(strURL)) {
				HttpsURLConnection objConnection = (HttpsURLConnection) url.openConnection();
				// The HTTPS branch differs from the plain one only in using the default SSL socket
				// factory.
				objConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				DataService.setPropertyUrlConnection(objConnection, 0);

				// The MIME type comes from the text after the last '.': "photo.jpg" gives "jpg".
				// With no dot, lastIndexOf returns -1, so the whole title "photo" is passed.
				int fileNameLen = strTittle.lastIndexOf(".");

				MimeOpener objMimeOpener = new MimeOpener();
				String strMineType = objMimeOpener.getUploadType(strTittle.substring(fileNameLen + 1));

				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);
				MultipartEntity reqEntity = new MultipartEntity();

				// Without an existing file, no multipart body is posted and the stream stays null,
				// although the response code is still requested below.
				if (objFile != null && objFile.exists()) {

					FileBody file = new FileBody(objFile, strMineType);
					reqEntity.addPart("userfile", file);

					Charset charset = Charset.defaultCharset();

					try {
						// If StringBody rejects the charset, the exception is swallowed and the
						// request goes out without a "filename" part.
						charset = Charset.forName("utf-8");
						StringBody strBody = new StringBody(strFilename, charset);
						reqEntity.addPart("filename", strBody);

					} catch (UnsupportedEncodingException e) {
					}

					objInputStream = HttpLib.multipostStream(objConnection, reqEntity);
				}

				// The response code is checked after the body is posted. Any status other than 200
				// drops the stream that multipostStream returned.
				int nResponseCode = objConnection.getResponseCode();

				if (nResponseCode == HttpURLConnection.HTTP_OK) {

				} else {
					objInputStream = null;
				}
			} else {
				HttpURLConnection objConnection = (HttpURLConnection) url.openConnection();
				DataService.setPropertyUrlConnection(objConnection, 0);

				int fileNameLen = strTittle.lastIndexOf(".");

				MimeOpener objMimeOpener = new MimeOpener();
				String strMineType = objMimeOpener.getUploadType(strTittle.substring(fileNameLen + 1));

				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);
				MultipartEntity reqEntity = new MultipartEntity();

				if (objFile != null && objFile.exists()) {

					FileBody file = new FileBody(objFile, strMineType);
					reqEntity.addPart("userfile", file);

					Charset charset = Charset.defaultCharset();

					try {
						charset = Charset.forName("utf-8");
						StringBody strBody = new StringBody(strFilename, charset);
						reqEntity.addPart("filename", strBody);

					} catch (UnsupportedEncodingException e) {
					}

					objInputStream = HttpLib.multipostStream(objConnection, reqEntity);
				}

				int nResponseCode = objConnection.getResponseCode();

				if (nResponseCode == HttpURLConnection.HTTP_OK) {

				} else {
					objInputStream = null;
				}
			}

		} catch (Exception e) {
			// A missing local file shows a toast. The check matches on the exception message text,
			// and a null message skips the toast.
			if(e.getMessage() != null && e.getMessage().toLowerCase().contains("no such file"))
				Toast.makeText(m_objDoc.getActivityCtx(), R.string.msg_cfuncserver_3, Toast.LENGTH_SHORT).show();
			e.printStackTrace();
			return null;
		}
		return objInputStream;
	}

	/**
	 * Same multipart upload, but it returns the reply as a String, or null for a non-200 status or
	 * an IOException. The MIME type and the fallback name both come from strFilename, and
	 * strTittle is not read.
	 */
	public String executeHttpPostFileAction(String strURL, String strTittle, String strFilename, File objFile,
											ArrayList<String[]> arrParam) {
		String filename = m_strFilename;

		boolean isFilename = StringLib.isEmpty(filename);

		try {

			if (isFilename) {
				filename = strFilename;
			}

			URL url = new URL(strURL);

			if (StringLib.isHttpSecure(strURL)) {
				HttpsURLConnection objConnection = (HttpsURLConnection) url.openConnection();
				objConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				DataService.setPropertyUrlConnection(objConnection, 0);

				int fileNameLen = strFilename.lastIndexOf(".");

				MimeOpener objMimeOpener = new MimeOpener();
				String strMineType = objMimeOpener.getUploadType(strFilename.substring(fileNameLen + 1));

				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);
				MultipartEntity reqEntity = new MultipartEntity();

				String receiveCode = "";

				if (objFile != null && objFile.exists()) {

					FileBody file = new FileBody(objFile, strMineType);
					reqEntity.addPart("userfile", file);

					Charset charset = Charset.defaultCharset();

					try {
						charset = Charset.forName("utf-8");
						StringBody strBody = new StringBody(filename, charset);
						reqEntity.addPart("filename", strBody);

					} catch (UnsupportedEncodingException e) {
					}

					// When multipost already yields non-empty text, that text is returned at the
					// 200 check and the body is not read again.
					receiveCode = HttpLib.multipost(objConnection, reqEntity);
				}

				int nResponseCode = objConnection.getResponseCode();

				if (nResponseCode == HttpURLConnection.HTTP_OK) {

					if (!StringLib.isEmpty(receiveCode)) {
						return receiveCode;
					}
					// Reads the whole body in 16 KB chunks into memory before decoding it.
					InputStream objInputStream = objConnection.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] bytes = new byte[16 * 1024];
					int length = 0;

					while ((length = objInputStream.read(bytes)) != -1) {
						result.write(bytes, 0, length);
					}
					result.flush();
					// Decodes with the platform default charset, not the request's encoding.
					String str = new String(result.toByteArray());

					objInputStream.close();
					objConnection.disconnect();

					return str;
				}
			} else {
				HttpURLConnection objConnection = (HttpURLConnection) url.openConnection();
				DataService.setPropertyUrlConnection(objConnection, 0);

				int fileNameLen = strFilename.lastIndexOf(".");

				MimeOpener objMimeOpener = new MimeOpener();
				String strMineType = objMimeOpener.getUploadType(strFilename.substring(fileNameLen + 1));

				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);
				MultipartEntity reqEntity = new MultipartEntity();

				String receiveCode = "";

				if (objFile != null && objFile.exists()) {

					FileBody file = new FileBody(objFile, strMineType);
					reqEntity.addPart("userfile", file);

					Charset charset = Charset.defaultCharset();

					try {
						charset = Charset.forName("utf-8");
						StringBody strBody = new StringBody(filename, charset);
						reqEntity.addPart("filename", strBody);

					} catch (UnsupportedEncodingException e) {
					}

					receiveCode = HttpLib.multipost(objConnection, reqEntity);
				}

				int nResponseCode = objConnection.getResponseCode();

				if (nResponseCode == HttpURLConnection.HTTP_OK) {

					if (!StringLib.isEmpty(receiveCode)) {
						return receiveCode;
					}
					InputStream objInputStream = objConnection.getInputStream();
					ByteArrayOutputStream result = new ByteArrayOutputStream();
					byte[] bytes = new byte[16 * 1024];
					int length = 0;

					while ((length = objInputStream.read(bytes)) != -1) {
						result.write(bytes, 0, length);
					}
					result.flush();
					String str = new String(result.toByteArray());

					objInputStream.close();
					objConnection.disconnect();

					return str;
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Builds the upload URL, finds the file to send, posts it and returns the parsed reply, or ""
	 * when nothing usable came back. The whole send list is scanned. Each '#' node with an
	 * existing atom overwrites strPath, strFileName and m_strFilename, so the last matching node
	 * wins.
	 */
	protected String uploadImageFile(StructDataObject objStructData) {

		String strPath = "";

		String strFileName = "";

		String strURL = getRequestURL(objStructData);

		String stParameters = getRequestParameters(objStructData);

		boolean isParameter = (0 < stParameters.length());

		if (isParameter) {
			strURL += "?" + stParameters;
		}

		IStructDataNode objStructDataNode = null;

		String variable, strKey;

		String strService = "";

		ListIterator<IStructDataNode> iterator = objStructData.getSendStructDataList().listIterator();

		while (iterator.hasNext()) {
			objStructDataNode = iterator.next();

			strKey = objStructDataNode.getKey();
			variable = objStructDataNode.getVariable();

			if (!StringLib.isEmpty(variable)) {
				// '#' marks an atom variable name
				if (0x23 == variable.charAt(0)) {

					// Strips the marker, so "#photo" looks up the atom "photo".
					variable = variable.substring(1);

					Atom objAtom = m_objDoc.getAtomByVarName(variable);

					if (objAtom != null) {
						// The variable name, not the file name, becomes the multipart "filename"
						// value unless an Input atom overrides it below.
						m_strFilename = variable;
						if (objAtom.isClassOf(Scan.class)) {
							strPath = ((Scan) objAtom).getImagePath();
							// Takes the last path segment: "/sdcard/img/b.jpg" gives "b.jpg". A
							// path without '/' is kept whole.
							strFileName = strPath.substring(strPath.lastIndexOf("/") + 1);
						} else if (objAtom.isClassOf(SmartAttach.class)) {
							strPath = ((SmartAttach) objAtom).getFilePath();
							strFileName = ((SmartAttach) objAtom).getFileName();
						} else if (objAtom.isClassOf(Input.class)) {
							// An Input atom supplies only the name sent to the server and leaves
							// the path from earlier nodes in place.
							m_strFilename = ((Input) objAtom).getValue();
						}

						// Runs only when the SDK level is exactly Q. It copies the file into the
						// project's temp folder. If the copy throws, strPath keeps its earlier
						// value.
						if (Build.VERSION_CODES.Q == android.os.Build.VERSION.SDK_INT) {
							try {
								strPath = FileLib.copyTempFolder(strPath, m_objDoc.getProjectName());
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
		}

		// With a path the file is posted; without one, the request is built with no file.
		if (!StringLib.isEmpty(strPath)) {

			File file = new File(strPath);

			String fileName, strParameters = "";

			// When OpenAPI is "true", type 1 becomes -1 and type 0 becomes -2, so the relay branch
			// below is skipped and the direct URL is used. Other types, e.g. 2, still go through
			// the relay.
			int nRequestType = objStructData.getExtEnv(m_resR).getRequestType();

			if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
				if (nRequestType == 1) {
					nRequestType = -1;
				} else if (nRequestType == 0){
					nRequestType = -2;
				}
			}

			// Relay form: mbizURL + "?_fu=true&" + the relay parameter + the Base64 of the raw
			// parameters. For example, "a=1" is sent as "YT0x". strParameters keeps the plain form
			// only for logging.
			if (-1 < nRequestType) {

				String mbizURL = objStructData.getMbizRequestURL();

				String mbizParameter = objStructData.getMbizRequestParam();

				String strEncParameters;

				try {
					// The parameter bytes use the platform default charset. If the "utf-8" decode
					// were rejected, the plain parameters would be sent instead.
					strEncParameters = new String(Base64.encodeBase64(stParameters.getBytes()), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					strEncParameters = stParameters;
				}

				strURL = mbizURL + "?_fu=true&" + mbizParameter + strEncParameters;
				// Parameter Print
				strParameters = objStructData.getMbizRequestURL() + "?_fu=true&" + mbizParameter
						+ stParameters;
			}

			Log.i("FileService", "strURL : " + strURL);

			if (!StringLib.isEmpty(strFileName)) {

				InputStream objInputStream = null;

				if (-1 < strPath.lastIndexOf("/")) {

					fileName = strPath.substring(strPath.lastIndexOf("/") + 1);

					// When the last path segment differs from the name taken from the atom, the
					// file is renamed to that name in the same folder. Any existing file at the
					// target is deleted first, because renameTo may not overwrite it.
					if (!StringLib.isEmpty(fileName) && !fileName.equals(strFileName)) {
						strPath = strPath.substring(0, strPath.lastIndexOf("/") + 1);
						strPath += strFileName;
						File tempFile = new File(strPath);

						tempFile.delete();

						// If the rename fails, the original file is still sent, with strFileName
						// as the title.
						if (file.renameTo(tempFile)) {
							file = tempFile;
						}

						objInputStream = executeHttpFileAction(strURL, strFileName, file);

					} else {
						objInputStream = executeHttpFileAction(strURL, strFileName, file);
					}
				} else {
					objInputStream = executeHttpFileAction(strURL, strFileName, file);
				}

				if (objInputStream != null) {
					strService = handleStream(objStructData, objInputStream);

				}
				// Parameter + Response Print
				Log.i("FileService" , strParameters);
				Log.i("FileService strFilePath", strPath);
				Log.i("FileService strResult", strService);	//Response

				LogWriterLib.writeQueryLog("FileService", strParameters);
				LogWriterLib.writeQueryLog("FileService strFilePath", strPath);
				LogWriterLib.writeQueryLog("FileService strResult", strService);

			} else {
				// An empty strFileName reaches the MIME lookup as "", since lastIndexOf returns -1
				// and substring(0) keeps the whole empty string.
				InputStream objInputStream = executeHttpFileAction(strURL, strFileName, file);
				if (objInputStream != null) {
					strService = handleStream(objStructData, objInputStream);
					// Parameter + Response Print
					Log.i("FileService", strParameters);
					Log.i("FileService strFilePath", strPath);

					LogWriterLib.writeQueryLog("FileService", strParameters);
					LogWriterLib.writeQueryLog("FileService strResult", strService);
				}
			}
		} else {
			String strParameters = "";
			int nRequestType = objStructData.getExtEnv(m_resR).getRequestType();

			if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
				if (nRequestType == 1) {
					nRequestType = -1;
				} else if (nRequestType == 0){
					nRequestType = -2;
				}
			}

			if (-1 < nRequestType) {

				String mbizURL = objStructData.getMbizRequestURL();
				String mbizParameter = objStructData.getMbizRequestParam();

				String strEncParameters;

				try {
					strEncParameters = new String(Base64.encodeBase64(stParameters.getBytes()), "utf-8");
				} catch (UnsupportedEncodingException e1) {
					strEncParameters = stParameters;
				}

				strURL = mbizURL + "?_fu=true&" + mbizParameter + strEncParameters;
				// Parameter Print
				strParameters = objStructData.getMbizRequestURL() + "?_fu=true&" + mbizParameter
						+ stParameters;
			}

			// executeHttpFileAction gets a null file here, so it builds no multipart body and
			// returns null. strService then stays empty.
			InputStream objInputStream = executeHttpFileAction(strURL, "", null);
			if (objInputStream != null) {
				strService = handleStream(objStructData, objInputStream);
				// Parameter + Response Print
				Log.i("FileService", strParameters);
				Log.i("FileService strFilePath", strPath);
				Log.i("FileService strResult", strService);

				LogWriterLib.writeQueryLog("FileService", strParameters);
				LogWriterLib.writeQueryLog("FileService strResult", strService);
			}
			Log.i("FileService", "strURL : " + strURL);
		}

		return strService;
	}

	/**
	 * Fetches the receive data into a temp file and returns its path, or "" when no stream arrived
	 * or any step threw. m_strFilename is cleared first so that only a name found by this
	 * request's headers or URL remains.
	 */
	protected String downloadImageFile(StructDataObject objStructData) {
		String strPath = "";

		m_strFilename = "";

		InputStream objInputStream = null;

		boolean isParameter;

		String strURL = objStructData.getRequestURL();
		String stParameters = getRequestParameters(objStructData);
		int nRequestType = objStructData.getExtEnv(m_resR).getRequestType();
		String strCookie = getRequestCookie(objStructData);
		String strContentType = objStructData.getExtEnv(m_resR).getContentType();

		if (objStructData.getExtEnv(m_resR).getOpenAPI() != null && objStructData.getExtEnv(m_resR).getOpenAPI().equals("true")) {
			if (nRequestType == 1) {
				nRequestType = -1;
			} else if (nRequestType == 0){
				nRequestType = -2;
			}
		}

		try {

			if (-1 < nRequestType) {

				// 2: url-encoded send struct type
				if(objStructData.getExtEnv(m_resR).getSendStructType() == 2){
					// For send type 2 the content type is replaced by a "&_ct=..." suffix for the
					// relay URL. Otherwise the ext env content type is appended unchanged.
					strContentType = "&_ct=application/x-www-form-urlencoded";

				}

				String mbizURL = objStructData.getMbizRequestURL();

				String mbizParameter = objStructData.getMbizRequestParam();


				// contentType mbiz attach
				String mbizContentType = strContentType;

				// Yields the text parameters only for send type 2, otherwise "". A non-empty
				// request cookie is joined after the separator marker, and the combined string
				// goes out as the request body, not as a Cookie header.
				String mbizValCookie = getSendParameterObject(objStructData, "");

				String mbizSendParameter = mbizValCookie;

				String strEncParameters;

				try {

					strEncParameters = new String(Base64.encodeBase64(stParameters.getBytes()), "utf-8");

				} catch (UnsupportedEncodingException e1) {
					strEncParameters = stParameters;
				}

				if(!StringLib.isEmpty(strCookie)){
					mbizValCookie += "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----" + strCookie;

				}

				// Unlike the upload relay URL, this one has no "_fu=true"; the content type suffix
				// comes after the Base64 parameters.
				InputStream objInsertStream = executeHttpPostAction(
						mbizURL + "?" + mbizParameter + strEncParameters + mbizContentType, mbizValCookie, null);

				Log.i("FileService : " , "FileService : " + mbizURL + mbizParameter + stParameters + mbizContentType + mbizSendParameter + " , 암호화전");


				objInputStream = objInsertStream;
			} else {
				// Direct path: plain parameters go in the query string of a GET request.
				isParameter = (0 < stParameters.length());

				if (isParameter) {
					strURL += "?" + stParameters;
				}

				objInputStream = executeHttpFileGetAction(strURL);

			}

			if (objInputStream != null) {

				// Every download writes the same temp file name, so each call overwrites the last
				// one. executeService loads it right after this returns.
				String strTempPath = FileLib.getTempPath() + "/" + "smartattach.jpg";

				File file = new File(strTempPath);
				FileLib.writeFile(file, objInputStream);

				strPath = strTempPath;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return strPath;
	}

	// receiveCookie
	public String handleStream(StructDataObject objStructData, InputStream in) {
		// Joins lines without their line breaks, using the platform default charset. The part
		// before the separator marker is the body, and the part after it is bound as the receive
		// cookie. The body is then URL-decoded with the ext env encoding, or UTF-8 when
		// objStructData is null. Any exception returns "ParsingError".
		BufferedReader br = new BufferedReader(new InputStreamReader(in));
		String resultString = "";
		String line = "";
		String strResult = "ParsingError";

		try {

			while ((line = br.readLine()) != null) {
				resultString += line;
			}

			br.close();

			String strRecvCookie = "-----w-o-n-d-e-r-f-u-l-s-o-f-t-----";

			if(resultString.contains(strRecvCookie)){
				// For example, "ok%21" + marker + "k=v" gives body "ok!" and cookie "k=v". If the
				// text ends with the marker, split drops the empty tail, so no cookie is bound.
				String [] resultSplit = resultString.split(strRecvCookie);

				if(resultSplit.length > 0){
					resultString = resultSplit[0];

					if(1 < resultSplit.length){
						bindingReceiveCookie(objStructData,resultSplit[1]);
					}
				}
			}

			if (objStructData != null) {
				// URLDecoder also turns '+' into a space, so "a+b" comes back as "a b".
				strResult = URLDecoder.decode(resultString, objStructData.getExtEnv(m_resR).getEncoding());
			} else {
				strResult = URLDecoder.decode(resultString, "UTF-8");
			}

		} catch (Exception e) {

		}

		return strResult;
	}

	/**
	 * Returns the atom for the first '#' variable in the receive list and ignores later nodes. It
	 * returns null when there is no such node or no atom with that name.
	 */
	protected Atom getReceiveImageAtom(StructDataObject objStructData) {
		IStructDataNode objStructDataNode = null;

		String variable, strKey;

		ListIterator<IStructDataNode> iterator = objStructData.getRecvStructDataList().listIterator();

		while (iterator.hasNext()) {
			objStructDataNode = iterator.next();

			strKey = objStructDataNode.getKey();
			variable = objStructDataNode.getVariable();

			if (!StringLib.isEmpty(variable)) {
				if (0x23 == variable.charAt(0)) {
					variable = variable.substring(1);
					return m_objDoc.getAtomByVarName(variable);
				}
			}
		}

		return null;
	}


	/**
	 * Sends parameter as a UTF-8 body with Content-Type text/html when it is non-empty, and a
	 * Cookie header only when cookie is non-empty. It returns the response stream without checking
	 * the status. For an error status, getInputStream throws an IOException, which is caught so
	 * the method returns null.
	 */
	public InputStream executeHttpPostAction(String strURL, String parameter, String cookie) {

		try {
			URL url = new URL(strURL);

			if (StringLib.isHttpSecure(strURL)) {
				HttpsURLConnection objConnection = (HttpsURLConnection) url.openConnection();
				objConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				DataService.setPropertyUrlConnection(objConnection, 0);

				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);

				String strParam = "";

				if (!StringLib.isEmpty(parameter)) {
					strParam = parameter;

					objConnection.setRequestProperty("Content-Type", "text/html");

					if (cookie != null && cookie.length() > 0) {
						objConnection.setRequestProperty("Cookie", cookie);
					}

					OutputStream os = objConnection.getOutputStream();

					os.write(strParam.getBytes(StandardCharsets.UTF_8));

					os.close();
				} else {
					if (cookie != null && cookie.length() > 0) {
						objConnection.setRequestProperty("Cookie", cookie);
					}
				}

				// headers
				List<String> header = objConnection.getHeaderFields().get("Content-Disposition");
				String disposition = "";
				if (header != null && header.size() > 0) {
					disposition = header.get(0);

					if (!StringLib.isEmpty(disposition) && disposition.indexOf("filename=") > 0) {
						// The name is everything after "filename=", with quotes removed and
						// URL-decoded: attachment; filename="a%20b.jpg" gives "a b.jpg". A
						// "filename=" at index 0 is skipped, and a header without it leaves
						// m_strFilename unchanged.
						m_strFilename = disposition.substring(disposition.indexOf("filename=") + "filename=".length());
						m_strFilename = m_strFilename.replaceAll("\\\"", "");
						m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
					}
				}

				return objConnection.getInputStream();
			} else {
				HttpURLConnection objConnection = (HttpURLConnection) url.openConnection();

				DataService.setPropertyUrlConnection(objConnection, 0);

				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);

				String strParam = "";

				if (!StringLib.isEmpty(parameter)) {
					strParam = parameter;

					objConnection.setRequestProperty("Content-Type", "text/html");

					if (cookie != null && cookie.length() > 0) {
						objConnection.setRequestProperty("Cookie", cookie);
					}

					OutputStream os = objConnection.getOutputStream();

					os.write(strParam.getBytes(StandardCharsets.UTF_8));

					os.close();
				} else {
					if (cookie != null && cookie.length() > 0) {
						objConnection.setRequestProperty("Cookie", cookie);
					}
				}

				// headers
				List<String> header = objConnection.getHeaderFields().get("Content-Disposition");
				String disposition = "";
				if (header != null && header.size() > 0) {
					disposition = header.get(0);

					if (!StringLib.isEmpty(disposition) && disposition.indexOf("filename=") > 0) {
						m_strFilename = disposition.substring(disposition.indexOf("filename=") + "filename=".length());
						m_strFilename = m_strFilename.replaceAll("\\\"", "");
						m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
					}
				}

				return objConnection.getInputStream();
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * GETs strURL and returns the body stream only for HTTP 200, otherwise null. On success it
	 * also derives m_strFilename from the Content-Disposition header, or from the URL when that
	 * header is absent.
	 */
	public InputStream executeHttpFileGetAction(String strURL) {

		if (strURL.contains(" ")) {
			try {
			 	URL url = new URL(strURL);
				URI uri = new URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(),
						url.getQuery(), url.getRef());
				strURL = uri.toString().replaceAll("\\+", "%20");
			} catch (Exception e) {
			}
		}

		if (strURL.contains("\\")) {
			strURL = StringLib.getPathString(strURL);
		}

		try {
			URL url = new URL(strURL);

			if (StringLib.isHttpSecure(strURL)) {
				HttpsURLConnection objConnection = (HttpsURLConnection) url.openConnection();

				objConnection.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());
				// With nType 0, only the User-Agent and mac headers are set on the connection.
				if (nType != 0)
					DataService.setPropertyUrlConnection(objConnection, 0);
				// Sends a fixed browser-style User-Agent string.
				objConnection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);

				int nResponseCode = objConnection.getResponseCode();

				if (nResponseCode == HttpURLConnection.HTTP_OK) {
					// headers
					List<String> header = objConnection.getHeaderFields().get("Content-Disposition");
					String disposition = "";
					if (header != null && header.size() > 0) {
						disposition = header.get(0);

						if (!StringLib.isEmpty(disposition) && disposition.indexOf("filename=") > 0) {
							m_strFilename = disposition.substring(disposition.indexOf("filename=") + "filename=".length());
							m_strFilename = m_strFilename.replaceAll("\\\"", "");
							m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
						}
					} else {
						// headers 가 없는 경우
						if (strURL.contains("filename") && strURL.contains("mime")) {
							// Builds the name from query parameters, with the dots removed from
							// mime: "?filename=report&mime=.pdf" gives "report.pdf". A missing
							// mime parameter throws inside the try and falls back to the last path
							// segment.
							try {
								Uri uri = Uri.parse(strURL);
								String mime = uri.getQueryParameter("mime");
								m_strFilename = uri.getQueryParameter("filename") + "." + mime.replace(".",
										"");
							} catch (Exception e) {
								m_strFilename = getFileNameFromURL(strURL);
							}
						} else {
							// Otherwise it takes the last path segment. If that is empty,
							// URLUtil.guessFileName picks a name from the URL and its MimeTypeMap
							// extension, which is then URL-decoded.
							String fileName = getFileNameFromURL(strURL);
							if (fileName != null && !fileName.isEmpty()) {
								m_strFilename = fileName;
							} else {
								String guessfilename = URLUtil.guessFileName(strURL, null,
										MimeTypeMap.getFileExtensionFromUrl(strURL));
								if (guessfilename != null && !guessfilename.isEmpty()) {
									m_strFilename = guessfilename;
									m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
								} else {
									m_strFilename = "";
								}
							}
						}
					}

					return objConnection.getInputStream();
				}
			} else {
				// The plain HTTP branch mirrors the HTTPS one, without the socket factory.
				HttpURLConnection objConnection = (HttpURLConnection) url.openConnection();

				if (nType != 0)
					DataService.setPropertyUrlConnection(objConnection, 0);
				objConnection.setRequestProperty("User-Agent",
						"Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
				objConnection.setRequestProperty("mac", InstantService.s_strWifiMac);

				int nResponseCode = objConnection.getResponseCode();

				if (nResponseCode == HttpURLConnection.HTTP_OK) {
					// headers
					List<String> header = objConnection.getHeaderFields().get("Content-Disposition");
					String disposition = "";
					if (header != null && header.size() > 0) {
						disposition = header.get(0);

						if (!StringLib.isEmpty(disposition) && disposition.indexOf("filename=") > 0) {
							m_strFilename = disposition.substring(disposition.indexOf("filename=") + "filename=".length());
							m_strFilename = m_strFilename.replaceAll("\\\"", "");
							m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
						}
					} else {
						// headers 가 없는 경우
						if (strURL.contains("filename") && strURL.contains("mime")) {
							try {
								Uri uri = Uri.parse(strURL);
								String mime = uri.getQueryParameter("mime");
								m_strFilename = uri.getQueryParameter("filename") + "." + mime.replace(".",
										"");
							} catch (Exception e) {
								m_strFilename = getFileNameFromURL(strURL);
							}
						} else {
							String fileName = getFileNameFromURL(strURL);
							if (fileName != null && !fileName.isEmpty()) {
								m_strFilename = fileName;
							} else {
								String guessfilename = URLUtil.guessFileName(strURL, null,
										MimeTypeMap.getFileExtensionFromUrl(strURL));
								if (guessfilename != null && !guessfilename.isEmpty()) {
									m_strFilename = guessfilename;
									m_strFilename = URLDecoder.decode(m_strFilename, "utf-8");
								} else {
									m_strFilename = "";
								}
							}
						}
					}

					return objConnection.getInputStream();
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Only send struct type 2 produces parameter text. Every other type yields "", which
	 * downloadImageFile then sends as an empty body.
	 */
	@Override
	public String getSendParameterObject(StructDataObject objStructData, String strPath) {
		if (objStructData.getExtEnv(m_resR).getSendStructType() == 2) {
			return getSendParameterText(objStructData, strPath);
		} else {
			return "";
		}
	}

	/**
	 * Never returns null; a null or empty field gives "".
	 */
	public String getFilename() {
		return m_strFilename != null && !m_strFilename.isEmpty() ? m_strFilename : "";
	}

	public static String getFileNameFromURL(String url) {
		if (url == null) {
			return "";
		}
		try {
			URL resource = new URL(url);
			String host = resource.getHost();
			// An empty host, as in file URLs, skips this check.
			if (host.length() > 0 && url.endsWith(host)) {
				return "";
			}
		} catch (MalformedURLException e) {
			return "";
		}

		// lastIndexOf finds the last '?' or '#' anywhere in the URL. The name starts after the
		// last '/' before that point.
		int length = url.length();

		int lastQMPos = url.lastIndexOf('?');
		if (lastQMPos == -1) {
			lastQMPos = length;
		}

		int lastHashPos = url.lastIndexOf('#');
		if (lastHashPos == -1) {
			lastHashPos = length;
		}

		int endIndex = Math.min(lastQMPos, lastHashPos);
		int startIndex = url.lastIndexOf('/', endIndex - 1) + 1;
		return url.substring(startIndex, endIndex);
	}

	/**
	 * Only 0 has an effect, and only in executeHttpFileGetAction.
	 */
	public void setType(int nType) {
		this.nType = nType;
	}
}
