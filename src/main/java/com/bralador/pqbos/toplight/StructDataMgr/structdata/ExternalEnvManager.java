package com.bralador.pqbos.toplight.StructDataMgr.structdata;

import android.content.res.Resources;
import android.util.Log;

import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.script.server.CFuncServer;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqcore.library.StringLib;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * 기능 설명 :  외부함수 환경 설정
 */
public class ExternalEnvManager {
	/**
	 * Cached entries parsed from the local ExtFuncEnv.xml; null means not loaded yet, so the next
	 * lookup reads the file again.
	 */
	private static ArrayList<ExternalFuncEnv> m_alExtEnv;
	private static String s_strProjectName = "";
	private static String s_strServerAddress = "";

	/**
	 * 함수 설명 : 외부함수 정보 초기화
	 * @param _extinfo 환경 정보
	 */
	public static void initExtFuncEnv(EnvironmentInfo _extinfo) {
		// Project name and server address are only captured here; every later lookup uses these
		// values.
		s_strProjectName = _extinfo.getProjectName();
		s_strServerAddress = _extinfo.getServerAddress();

		// Clearing the cache forces the next getExternalFunEnv call to reparse the file for the
		// new project.
		m_alExtEnv = null;
	}

	/**
	 * 함수 설명 : 환경설정파일의 정보 반환
	 * @param _reqNum 요청번호
	 * @param resources 리소스
	 * @return 요청번호에 해당하는 환경정보, 없으면 null
	 */
	public static ExternalFuncEnv getExternalFunEnv(String _reqNum, Resources resources){
		// 환경설정 정보를 가져오지 못한 상황이면 환경설정 정보 가져옴
		if(m_alExtEnv == null){
			// The cache file lives under the project folder, so switching projects via
			// initExtFuncEnv selects a different file.
			String strCacheEnvPath = FileLib.getProjectPath(s_strProjectName) + "/" + "ExtFuncEnv.xml";
			// 서버 환경설정 파일과 비교하여 필요시 받아옴
			getEnvFile(strCacheEnvPath);
			File file = new File(strCacheEnvPath);
			if(file.exists()) {
				// 로컬에서 xml 파일 읽음
				InputStream is;
				try {
					// Scoped storage files must be opened through the context; plain
					// FileInputStream is used otherwise.
					if(FileLib.isScopedStorage(CFuncServer.s_Context, file))  	is = FileLib.openInputStream(CFuncServer.s_Context, file);
					else 														is = new FileInputStream(file);
					// On a parse failure m_alExtEnv stays null, so every later request retries the
					// read.
					getEnvXml(is);
				} catch (FileNotFoundException e) {
					Log.e("Error", strCacheEnvPath+" 환경설정 파일이 없습니다.");
				}
			}
		}

		// A missing file or failed parse leaves the list null and the lookup falls through to
		// null.
		if(m_alExtEnv != null){
			// 요청번호로 해당하는 환경정보 찾음
			for(int i = 0; i < m_alExtEnv.size(); i++){
				ExternalFuncEnv extenv = m_alExtEnv.get(i);
				// The first entry whose request number matches wins; later duplicates are never
				// returned.
				if(extenv.getReqNumber().equals(_reqNum)){
					return extenv;
				}
			}
		}
		return null;
	}

	/**
	 * 함수 설명 : 서버에서 파일 수정일자 비교하여 다를경우 서버 환경설정 정보 받아옴
	 * @param strFile
	 */
	private static void getEnvFile(String strFile) {
		String strAddress = s_strServerAddress;

		File xmlFile = new File(strFile);
		if(xmlFile.exists()) {
			// 파일 수정 시간을 구함
			long lastModifiedTime = xmlFile.lastModified();
			// Pattern "yyyyMMddhhmm" uses a 12-hour clock, but only the first 8 characters (the
			// day) take part in the daily check below.
			SimpleDateFormat sdfFile = new SimpleDateFormat("yyyyMMddhhmm");
			String strLastModifiedTime = sdfFile.format(new Date(lastModifiedTime));

			// 날짜가 다르다면
			String strCurrentDate = sdfFile.format(new Date());
			// Example: a stamp of 202401150930 becomes 20240115, so the server is asked at most
			// once per calendar day.
			String strLastDate = strLastModifiedTime.substring(0, 8);
			String strCurrentSeverDate = strCurrentDate.substring(0, 8);
			// The server is contacted only when the file was last touched on a different day.
			if(!strLastDate.equals(strCurrentSeverDate)) {
				// 서버 환경설정 정보의 수정 시간을 받아옴
				String strResult = getServerFileDate(strAddress);
				if(!StringLib.isEmpty(strResult)) {
					// 수정 날짜가 다를 경우
					if(strLastModifiedTime.compareTo(strResult) < 0) {
						// 환경 정보를 받아옴
						getServerEnvFile(strAddress, strFile);
					}
				}
			}
			// 현재 날짜로 수정 시각 수정 (캐시와 서버 비교는 하루에 한 번)
			xmlFile.setLastModified(System.currentTimeMillis());
		}
		// 파일이 없다면
		else {
			// With no cached copy, the file is downloaded unconditionally.
			getServerEnvFile(strAddress, strFile);
		}
	}

	/**
	 * 함수 설명 : 서버에 있는 환경설정 파일의 수정 시간을 리턴함
	 * @return 수정 시간, 실패 시 null
	 */
	private static String getServerFileDate(String strAddress) {
		// An empty server address yields an empty string, which the caller treats as "no date" and
		// skips the download.
		if(strAddress.length() < 1) {
			return "";
		}
		HttpURLConnection con = null;
		String strResult = null;

		String strReqParam = "_sn=getdate";
		String strRequest = strAddress + "/ups/ws.do?" + strReqParam;

		try {
			con = (HttpURLConnection)(new URL(strRequest).openConnection());

			// Connection properties and the timeout value 5 are applied by DataService before the
			// request is sent.
			DataService.setPropertyUrlConnection(con, 5);

			InputStream in = con.getInputStream();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024*16];
			int len = 0;
			while((len = in.read(buf)) != -1) {
				baos.write(buf, 0, len);
			}
			baos.flush();
			String strEncode = StandardCharsets.UTF_8.toString();
			// The body is decoded as UTF-8 unless the content type names EUC-KR.
			if(con.getContentType() != null && con.getContentType().toUpperCase().contains("EUC-KR")) {
				strEncode = "EUC-KR";
			}
			strResult = baos.toString(strEncode);
			in.close();
			con.disconnect();
		} catch (Exception e) {
			// Any failure returns null, which the caller treats the same as an empty result.
			e.printStackTrace();
		}
		return strResult;
	}

	/**
	 * 함수 설명 : 서버에 있는 환경설정 파일을 내부 메모리에 저장
	 * @param strAddress 서버주소
	 * @param strFileName 저장할 파일이름
	 */
	private static void getServerEnvFile(String strAddress, String strFileName) {
		String strRequest = strAddress + "/ups/ws.do?_sn=getfile";
		String strResult = null;
		try {
			// HTTP or HTTPS 중 프로토콜 구분
			URL url = new URL(strRequest);
			// HTTPS 프로토콜 : HttpsURLConnection
			if(strRequest.startsWith("https")) {
				// HTTPS requests go through DataService.createURLobj with the SSL port; plain HTTP
				// uses the post port.
				HttpsURLConnection con = (HttpsURLConnection)DataService.createURLobj(url, DataService.s_nSSLPort).openConnection();
				con.setSSLSocketFactory((SSLSocketFactory) SSLSocketFactory.getDefault());

				DataService.setPropertyUrlConnection(con, 5);

				InputStream in = con.getInputStream();
				int nResponse = con.getResponseCode();
				// Any status other than 200 returns without touching the cached file.
				if(nResponse == 200) {		// 200 : 성공
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024*16];
					int len = 0;
					while((len = in.read(buf)) != -1) {
						baos.write(buf, 0, len);
					}
					baos.flush();
					String strEncode = StandardCharsets.UTF_8.toString();
					if(con.getContentType() != null && con.getContentType().toUpperCase().contains("EUC-KR")) {
						strEncode = "EUC-KR";
					}
					strResult = baos.toString(strEncode);
					in.close();
					con.disconnect();
				}
				else {
					return;
				}
			}
			// HTTP 프로토콜 : HttpURLConnection
			else {
				HttpURLConnection con = (HttpURLConnection)DataService.createURLobj(url, DataService.s_nPostPort).openConnection();
				DataService.setPropertyUrlConnection(con, 5);
				InputStream in = con.getInputStream();
				int nResponse = con.getResponseCode();
				if(nResponse == 200) {
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buf = new byte[1024*16];
					int len = 0;
					while((len = in.read(buf)) != -1) {
						baos.write(buf, 0, len);
					}
					baos.flush();
					String strEncode = StandardCharsets.UTF_8.toString();
					if(con.getContentType() != null && con.getContentType().toUpperCase().contains("EUC-KR")) {
						strEncode = "EUC-KR";
					}
					strResult = baos.toString(strEncode);
					in.close();
					con.disconnect();
				}
				else {
					return;
				}
			}

			// An empty body is turned into an exception so that an empty file never replaces the
			// cache.
			if(strResult == null || StringLib.isEmpty(strResult)) {
				throw new Exception("strResult is Emtpy");
			} else {
				// The text is re-encoded as UTF-8 before saving, so a body received as EUC-KR is
				// stored as UTF-8.
				byte[] bTmp = strResult.getBytes(StandardCharsets.UTF_8);
				if(bTmp != null && bTmp.length > 0) {
					File fd = new File(strFileName);
					fd.createNewFile();
					FileLib.writeFile(fd, bTmp);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 함수 설명 : Xml 파일을 읽어들여 환경설정 정보를 읽어옴
	 */
	private static void getEnvXml(InputStream is) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			SAXParser parser = factory.newSAXParser();
			XMLReader xmlReader = parser.getXMLReader();
			// 외부 엔티티는 읽지 않음
			try {
				// External entities are turned off so the XML cannot pull in outside content;
				// parsers lacking these features are still used.
				xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
				xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (SAXException e) {
				// 지원하지 않는 파서는 그대로 사용
			}
			ExtEnvXmlHandler xmlhandler = new ExtEnvXmlHandler();

			xmlReader.setContentHandler(xmlhandler);
			xmlReader.parse(new InputSource(is));
			// The list is replaced only after a full successful parse.
			m_alExtEnv = xmlhandler.getResult();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}
	}
}
