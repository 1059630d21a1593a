package com.bralador.pqbos.phone;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Address;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GeocoderLib;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topsmartatom.Address.NaverAddress;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Stateless apart from the Context; methods that cast it, such as openMapAddr with an Action
 * parent, add their own requirement on its concrete type.
 */
public class IntentManager {
    /**
     * Used for every startActivity call, for resource strings and toasts, and as the FileProvider
     * context. Its package name also forms the provider authority.
     */
    private Context m_objContext;

    public IntentManager(Context objContext) {
        m_objContext = objContext;
    }

    public void openVideoView(String strPath) {
        try {
            Intent objIntent;

            // Any string containing http anywhere is treated as a remote URL and parsed as is;
            // this covers https too.
            if(strPath.contains("http")) {
                Uri    objUri;
                objUri = Uri.parse(strPath);
                objIntent = new Intent(Intent.ACTION_VIEW, objUri);
                objIntent.setDataAndType(objUri, "video/*");
            } else {
                // VERSION.SDK is the API level as a string. From level 24 on, a raw file URI
                // cannot be handed to another app, so the path is wrapped through the FileProvider
                // authority instead.
                if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 24) {
                    Uri objUri;
                    File objFile = new File(strPath);
                    objUri  = FileProvider.getUriForFile(m_objContext,m_objContext.getPackageName() + ".fileprovider", objFile);
                    objIntent = new Intent(Intent.ACTION_VIEW, objUri);
                    objIntent.setDataAndType(objUri, "video/*");
                } else {
                    String strTempPath = "file:///" + strPath;
                    Uri objUri  = Uri.parse(strTempPath);
                    objIntent = new Intent(Intent.ACTION_VIEW, objUri);
                    // When the path starts with rtsp:, no MIME type is set, so resolution matches
                    // only on the data URI passed to the constructor.
                    if(!strPath.startsWith("rtsp:")) {
                        objIntent.setDataAndType(objUri, "video/*");
                    }
                    // Reassigned so the log line in the catch block shows the URI form that was
                    // actually tried.
                    strPath = strTempPath;
                }
            }
            // NEW_TASK lets the start succeed from a non-Activity context. The read grant lets the
            // receiving player open the content URI.
            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            m_objContext.startActivity(objIntent);
        }catch(ActivityNotFoundException e) {
            Log.e("IntentManager", m_objContext.getString(R.string.msg_intent_manager_4) + strPath);
        }
    }

    /**
     * Builds a plain-text email and shows a chooser titled with msg_intent_manager_3. Each
     * recipient argument is a comma-separated list split into an array; pieces keep any
     * surrounding spaces. An empty argument yields an array holding one empty string, and a null
     * argument throws NullPointerException at split.
     */
    public void openEmail(String person, String message, String subject, String BCC, String CC) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        String[]   splitPerson = person.split(",");
        String[]    splitBCC = BCC.split(",");
        String[]    splitCC = CC.split(",");


        intent.putExtra(Intent.EXTRA_EMAIL, splitPerson);
        intent.putExtra(Intent.EXTRA_BCC, splitBCC);
        intent.putExtra(Intent.EXTRA_CC, splitCC);


        intent.putExtra(Intent.EXTRA_TEXT,message);
        intent.putExtra(Intent.EXTRA_SUBJECT,subject);
        // message/rfc822 limits the chooser to apps that declare handling of mail messages.
        intent.setType("message/rfc822");
        m_objContext.startActivity(Intent.createChooser(intent, m_objContext.getText(R.string.msg_intent_manager_3).toString() ));
    }

    /**
     * Builds a mail intent with zero or more attachments from a comma-separated path list.
     * ACTION_SEND_MULTIPLE is used even when nothing is attached. Paths that do not exist are
     * dropped silently. For example, with "a.jpg,b.pdf" where only a.jpg exists, EXTRA_STREAM
     * holds one URI.
     */
    public void openEmailAttach(String pstrTo,String pstrContent,String pstrSubject,String pstrBCC,String pstrCC,String pstrAttach) throws ActivityNotFoundException {
        Intent objIntent;

        objIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        String[]   splitPerson = pstrTo.split(",");
        String[]    splitBCC = pstrBCC.split(",");
        String[]    splitCC = pstrCC.split(",");

        objIntent.putExtra(Intent.EXTRA_EMAIL,splitPerson);
        objIntent.putExtra(Intent.EXTRA_BCC, splitBCC);
        objIntent.putExtra(Intent.EXTRA_CC, splitCC);
        // Body text is added only when present; an empty or null body leaves EXTRA_TEXT out
        // entirely.
        if (pstrContent != null && !pstrContent.isEmpty()) {
            objIntent.putExtra(Intent.EXTRA_TEXT, pstrContent);
        }
        objIntent.putExtra(Intent.EXTRA_SUBJECT, pstrSubject);

        // With an empty attachment string, EXTRA_STREAM is never set, so the composer gets no
        // stream list at all.
        if(pstrAttach.length() > 0) {
            String[]            splitAttach = pstrAttach.split(",");
            ArrayList<Uri> arrayAttachUri = new ArrayList<>();
            for(String path : splitAttach) {
                // Paths carrying the @PATH:\ marker are first converted by StringLib.removePQPath
                // before being turned into a File.
                if(path.contains("@PATH:\\")) {
                    path = StringLib.removePQPath(path);
                }
                File objFile = new File(path);

                DocumentFile documentFile = null;
                boolean isExist = false;
                // Existence is checked through a DocumentFile when FileLib classifies the file as
                // scoped storage, and through File.exists otherwise. This is because a plain File
                // check on scoped paths is not used here.
                if(FileLib.isScopedStorage(m_objContext, objFile)) {
                    documentFile = FileLib.getDocumentFile(m_objContext, objFile, true);
                    if(documentFile != null && documentFile.exists()) {
                        isExist = true;
                    }
                } else {
                    if(objFile.exists()) {
                        isExist = true;
                    }
                }
                if(isExist) {
                    Uri objUri;
                    // URI choice mirrors the existence check: FileLib.getFileUri for scoped files
                    // and FileProvider for the rest on level 24 and up, and a raw file URI on
                    // older levels.
                    if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 24) {
                        if(FileLib.isScopedStorage(m_objContext, objFile)) {
                            objUri = FileLib.getFileUri(m_objContext, objFile, true);
                        }else {
                            String _app_name = m_objContext.getPackageName();
                            objUri = FileProvider.getUriForFile(m_objContext, _app_name + ".fileprovider", objFile);
                        }
                    } else {
                        objUri = Uri.fromFile(objFile);
                    }
                    arrayAttachUri.add(objUri);
                }
            }
            objIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM,arrayAttachUri);
        }
        // multipart/mixed is set after the extras; setType clears any data URI, and none is used
        // here.
        objIntent.setType("multipart/mixed");
        m_objContext.startActivity(Intent.createChooser(objIntent, m_objContext.getString(R.string.msg_intent_manager_3)));
    }

    /**
     * Opens the messaging composer addressed to addr with body pre-filled. The sms_body extra is a
     * key read by messaging apps, not a platform constant.
     */
    public void openSMS(String addr, String body) {
        Uri uri = Uri.parse("smsto:"+addr);
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        it.putExtra("sms_body", body);
        m_objContext.startActivity(it);
    }

    /**
     * Dispatches on the files argument: a non-empty value, as StringLib.isEmpty judges it, goes to
     * openSMSAttach, otherwise a plain SMSTO compose is started.
     */
    public void openSMS(String addr, String body, String files) {

        if (!StringLib.isEmpty(files)) {
            openSMSAttach(addr, body, files);
        } else {
            Uri uri = Uri.parse("smsto:" + addr);
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", body);
            m_objContext.startActivity(it);
        }
    }

    //1개 첨부
    public void openSMSAttach(String addr,String body, String pstrAttach) {
        Uri uri = Uri.parse("mmsto:"+addr);
        Intent it = new Intent(Intent.ACTION_SEND);

        it.putExtra("address",addr);
        it.putExtra("sms_body",body);


        if(pstrAttach.contains(".jpg")) {
            it.setType("image/jpg");
        } else if(pstrAttach.contains(".png")) {
            it.setType("image/png");
        } else {
            it.setType("image/*");
        }
        if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 24) {
            String _app_name = m_objContext.getPackageName();

            it.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(m_objContext, _app_name + ".fileprovider", new File(pstrAttach)));
        }else {
            it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pstrAttach));
        }
        m_objContext.startActivity(it);
    }

    //여러개 첨부
    public void openSMSMutliAttach(String addr,String subject, String body,  ArrayList<Uri> pArrayAttach) {
        Uri uri = Uri.parse("mmsto:"+addr);
        Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);

        it.putExtra("address",addr );
        it.putExtra("mmsto",addr );
        it.putExtra("mms",addr );
        it.putExtra("sms",addr );
        it.putExtra("smsto",addr );
        it.putExtra(Intent.EXTRA_TEXT, body);
        it.putExtra(Intent.EXTRA_SUBJECT, subject);

        // setFlags replaces every flag with just the two URI grants, so NEW_TASK is not set here.
        it.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        it.setType("image/*");

        if(Integer.parseInt(android.os.Build.VERSION.SDK) >= 24) {
            String _app_name = m_objContext.getPackageName();
            ArrayList<Uri> shareFeedList = new ArrayList<Uri>();

            for(Uri uriTemp : pArrayAttach) {
                String strPath = uriTemp.getPath();

                if(strPath != null) {
                    File objFile = new File(strPath);
                    Uri objTempUri = FileProvider.getUriForFile(m_objContext, _app_name + ".fileprovider", objFile);
                    shareFeedList.add(objTempUri);
                }
            }
            it.putParcelableArrayListExtra(Intent.EXTRA_STREAM,shareFeedList);
        } else {
            // Older levels pass the caller's list through unchanged.
            it.putParcelableArrayListExtra(Intent.EXTRA_STREAM,pArrayAttach);
        }
        try {
            m_objContext.startActivity(it);
        } catch (Exception exp) {
            Toast.makeText(m_objContext, R.string.msg_mapmodelactivity_1, Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * The attachment string is parsed directly as a URI, so callers pass a complete URI string,
     * not a bare path. The type is fixed at image/png whatever the file is.
     */
    public void openSMSAttach1(String addr,String body, String pstrAttach) {
        Intent it = new Intent(Intent.ACTION_SEND);
        it.putExtra("sms_body",body);
        it.putExtra("address",addr);
        it.putExtra(Intent.EXTRA_STREAM, Uri.parse(pstrAttach));
        it.setType("image/png");
        m_objContext.startActivity(it);
    }

    public void openSMSAttach2(String addr,String body, String pstrAttach) {
        Intent it = new Intent(Intent.ACTION_SEND_MULTIPLE);
        it.putExtra("sms_body",body);
        it.putExtra("address",addr);
        it.putExtra(Intent.EXTRA_STREAM, Uri.parse("file://" + pstrAttach));
        it.setType("vnd.android-dir/mms-sms");
        m_objContext.startActivity(it);
    }

    /**
     * Removes dashes and parentheses before building the tel: URI. For example, (02) 123-4567
     * becomes "02 1234567", keeping the space. ACTION_DIAL only fills in the dialer, so no call is
     * placed, and failures are printed rather than thrown.
     */
    public void openDial(String strPhoneNum) {
        strPhoneNum = strPhoneNum.replace("-","");
        strPhoneNum = strPhoneNum.replace("(","");
        strPhoneNum = strPhoneNum.replace(")","");
        Uri objUri;

        try {
            objUri = Uri.parse("tel:"+strPhoneNum);
            Intent objIntent = new Intent(Intent.ACTION_DIAL, objUri);
            m_objContext.startActivity(objIntent);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void openWebString(String city) {
        String url = city;
        if(!city.startsWith("http")) {
            url = "http://" + city;
        }
        openWeb(url);
    }

    /**
     * Opens any URI with ACTION_VIEW. Every exception from the start, including a missing handler,
     * is printed and swallowed.
     */
    public void openWeb(String url) {
        Uri uri;
        uri = Uri.parse(url);
        Intent it = new Intent(Intent.ACTION_VIEW, uri);

        try {
            m_objContext.startActivity(it);
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void openMapString(String city) {
        // Removes the last ",0.0" and everything after it, but only when it is not at the start.
        // For example, "X,0.0,0.0" becomes "X,0.0", and "X,0.05" also becomes "X" because ",0.0"
        // matches inside it.
        int nPos = city.lastIndexOf(",0.0");

        if(nPos > 0) {
            city = city.substring(0,nPos);
        }
        // Geocodes the cleaned text; when no address is found, nothing is opened and no message is
        // shown.
        Address objAddress = GeocoderLib.getAddressFromString(city);
        if(objAddress != null) {
            // With a null parent, openMapAddr takes its final branch: a web map search for this
            // address line.
            openMapAddr(null, objAddress.getAddressLine(0), null);
        }
    }

    /**
     * Opens a route from the current position to strBaseAddress. The base address is geocoded
     * first, and its first address line becomes the destination.
     */
    public void openMapPath(String strBaseAddress) {
        Address objBaseAddress;

        objBaseAddress = GeocoderLib.getAddressFromString(strBaseAddress);

        if(objBaseAddress != null) {
            // The current position comes from the script global GPSADDR. An empty value ends the
            // method without any message. A value equal to the key name itself is treated as no
            // position and shows msg_intent_manager_1.
            String strCurrentAddress = CScriptApp.lookupGlobalInfo("GPSADDR");
            String strBaseAddressString = objBaseAddress.getAddressLine(0);
            if (!StringLib.isEmpty(strCurrentAddress)) {
                if (strCurrentAddress.equals("GPSADDR")) {
                    Toast.makeText(m_objContext, m_objContext.getText(R.string.msg_intent_manager_1).toString(), Toast.LENGTH_SHORT).show();
                } else {
                    openMapAddr(null, strCurrentAddress, strBaseAddressString);
                }
            }
        } else {
            // Reached only when geocoding the base address fails.
            Toast.makeText( m_objContext, m_objContext.getText(R.string.msg_intent_manager_2).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a map search for addr1, or a route from addr1 to addr2, in the app named by the
     * Action's map package. When objParent is an Action, m_objContext must be a MapModelActivity,
     * or the cast throws ClassCastException. A null map package name makes the string switch throw
     * NullPointerException.
     */
    public void openMapAddr(Object objParent, String addr1, String addr2) {
        Intent objIntent;

        if(objParent != null && objParent instanceof Action) {
            ActionAttrib objAttrib = (ActionAttrib)((Action) objParent).getAttrib();
            String strPackage = objAttrib.getMapPackageName();
            // Both NaverAddress objects are built from the activity's document and then filled by
            // setAddress in each app case. The branches read their latitude and longitude after
            // that.
            NaverAddress objStartAddress = new NaverAddress(Locale.KOREA, ((MapModelActivity) m_objContext).getDocument());
            NaverAddress objCurrentAddress = new NaverAddress(Locale.KOREA, ((MapModelActivity) m_objContext).getDocument());
            switch (strPackage) {
                case "net.daum.android.map": {   //카카오 맵
                    objStartAddress.setAddress(addr1);
                    objCurrentAddress.setAddress(addr2);
                    String uri = "";
                    // -1.0 for both coordinates of the second address is read as "no destination",
                    // so a single-point look URI is built instead of a car route.
                    if (-1.0 == objCurrentAddress.getLatitude() && -1.0 == objCurrentAddress.getLongitude()) {
                        //검색
                        uri = "kakaomap://look?p=" + objStartAddress.getLatitude() + "," + objStartAddress.getLongitude();
                    } else {
                        //길찾기
                        uri = "kakaomap://route?sp=" + objStartAddress.getLatitude() + "," + objStartAddress.getLongitude() + "&ep=" + objCurrentAddress.getLatitude() + "," + objCurrentAddress.getLongitude() + "&by=CAR";
                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    // setPackage ties the intent to that package. The query then finds activities
                    // only in that app, and an empty result opens its market details page instead.
                    objIntent.setPackage(strPackage);
                    List<ResolveInfo> resList = m_objContext.getPackageManager().queryIntentActivities(objIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resList == null || resList.isEmpty()) {
                        // 마켓에 카카오 맵 설치 경로
                        objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.map"));
                        m_objContext.startActivity(objIntent);
                    } else {
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
                case "com.nhn.android.nmap": {   //네이버 맵즈
                    objStartAddress.setAddress(addr1);
                    objCurrentAddress.setAddress(addr2);
                    String uri = "";
                    // This case chooses search or route from whether addr2 is empty, not from the
                    // resolved coordinates. It also sets no package, so the query matches any app
                    // handling the nmap scheme.
                    if (StringLib.isEmpty(addr2)) {
                        //검색
                        uri = "nmap://search?query=" + addr1;
                    } else {
                        //길찾기
                        // 출발주소 지정으로.
                        uri = "nmap://route/car?slat=" + objStartAddress.getLatitude() + "&slng=" + objStartAddress.getLongitude() + "&sname=" + addr1 + "&dlat=" + objCurrentAddress.getLatitude() + "&dlng=" + objCurrentAddress.getLongitude() + "&dname=" + addr2;
                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    List<ResolveInfo> resList = m_objContext.getPackageManager().queryIntentActivities(objIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resList == null || resList.isEmpty()) {
                        // 마켓에 네이버 맵즈 설치 경로
                        objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap"));
                        m_objContext.startActivity(objIntent);
                    } else {
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
                case "com.skt.tmap.ku": {   //TMAP ku버전
                    objStartAddress.setAddress(addr1);
                    objCurrentAddress.setAddress(addr2);
                    String uri = "";
                    // Uses the same -1.0 sentinel as the net.daum case. Route parameters take x as
                    // longitude and y as latitude, so the argument order differs from the other
                    // apps.
                    if (-1.0 == objCurrentAddress.getLatitude() && -1.0 == objCurrentAddress.getLongitude()) {
                        //검색
                        uri = "tmap://search?&name=" + objStartAddress.getAddressAddr();
                    } else {
                        //길찾기
                        // 출발주소 지정으로.
                        uri = "tmap://route?&startx=" + objStartAddress.getLongitude() + "&starty=" + objStartAddress.getLatitude() + "&goalx=" + objCurrentAddress.getLongitude() + "&goaly=" + objCurrentAddress.getLatitude();

                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    objIntent.setPackage(strPackage);
                    List<ResolveInfo> resList = m_objContext.getPackageManager().queryIntentActivities(objIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resList == null || resList.isEmpty()) {
                        // 마켓에 TMAP 설치 경로
                        objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skt.tmap.ku"));
                        m_objContext.startActivity(objIntent);
                    } else {
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
                default: {
                    // GoogleMap
                    // 장소검색
                    Address objStartAddr = GeocoderLib.getAddressFromString(addr1);
                    Address objCurrentAddr = GeocoderLib.getAddressFromString(addr2);

                    if (objStartAddr != null) {
                        String strStartAddr = objStartAddr.getAddressLine(0);
                        // A failed or missing second address leaves strCurrentAddr null, which
                        // selects the single-place query.
                        String strCurrentAddr = objCurrentAddr != null ? objCurrentAddr.getAddressLine(0) : null;


                        String uri = "";
                        if (StringLib.isEmpty(strCurrentAddr)) {
                            //검색
                            uri = "http://maps.google.com/maps?q=" + strStartAddr + "&t=m";
                        } else {
                            //길찾기
                            uri = "http://maps.google.com/maps?saddr=" + strStartAddr + "&daddr=" + strCurrentAddr + "&t=m";
                        }
                        objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
            }
        } else { //상용구 지도
            // Without an Action parent, the raw strings are used with no geocoding. Only addr2
            // decides between search and route.
            String uri = "";
            if (StringLib.isEmpty(addr2)) {
                //검색
                uri = "http://maps.google.com/maps?q=" + addr1 + "&t=m";
            } else {
                //길찾기
                uri = "http://maps.google.com/maps?saddr=" + addr1 + "&daddr=" + addr2 + "&t=m";
            }
            objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
            m_objContext.startActivity(objIntent);
        }
    }

    /**
     * Coordinate-based counterpart of openMapAddr. It acts only when objParent is an Action;
     * otherwise the method does nothing. A current position of exactly 0.0,0.0 means "no
     * destination" in every case, and addr1 and addr2 serve only as display names or search text.
     */
    public void openMap(Object objParent, String addr1, String addr2, double dblStartLatitude, double dblStartLongitude, double dblCurrentLatitude, double dblCurrentLongitude) {
        Intent objIntent;

        if(objParent != null && objParent instanceof Action) {
            ActionAttrib objAttrib = (ActionAttrib)((Action) objParent).getAttrib();
            String strPackage = objAttrib.getMapPackageName();
            switch (strPackage) {
                case "net.daum.android.map": {   //카카오 맵
                    String uri = "";
                    if (0.0 == dblCurrentLatitude && 0.0 == dblCurrentLongitude) {
                        //검색
                        uri = "kakaomap://look?p=" + dblStartLatitude + "," + dblStartLongitude;
                    } else {
                        //길찾기
                        uri = "kakaomap://route?sp=" + dblStartLatitude + "," + dblStartLongitude + "&ep=" + dblCurrentLatitude + "," + dblCurrentLongitude + "&by=CAR";
                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    objIntent.setPackage(strPackage);
                    List<ResolveInfo> resList = m_objContext.getPackageManager().queryIntentActivities(objIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resList == null || resList.isEmpty()) {
                        // 마켓에 카카오 맵 설치 경로
                        objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.daum.android.map"));
                        m_objContext.startActivity(objIntent);
                    } else {
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
                case "com.nhn.android.nmap": {   //네이버 맵즈
                    String uri = "";
                    // Unlike openMapAddr, this case searches by start coordinates with a place URI
                    // and sets the package before querying.
                    if (0.0 == dblCurrentLatitude && 0.0 == dblCurrentLongitude) {
                        //검색
                        uri = "nmap://place?&lat=" + dblStartLatitude + "&lng=" + dblStartLongitude;
                    } else {
                        //길찾기
                        uri = "nmap://route/car?slat=" + dblStartLatitude + "&slng=" + dblStartLongitude + "&sname=" + addr1 + "&dlat=" + dblCurrentLatitude + "&dlng=" + dblCurrentLongitude + "&dname=" + addr2;
                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    objIntent.setPackage(strPackage);


                    List<ResolveInfo> resList = m_objContext.getPackageManager().queryIntentActivities(objIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resList == null || resList.isEmpty()) {
                        // 마켓에 네이버 맵즈 설치 경로
                        objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.nhn.android.nmap"));
                        m_objContext.startActivity(objIntent);
                    } else {
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
                case "com.skt.tmap.ku": {   //TMAP ku버전
                    String uri = "";
                    // Search falls back to the addr1 name, since the scheme's search is by name
                    // rather than coordinates.
                    if (0.0 == dblCurrentLatitude && 0.0 == dblCurrentLongitude) {
                        //검색
                        uri = "tmap://search?name=" + addr1;
                    } else {
                        //길찾기
                        // 출발주소 지정으로.
                        uri = "tmap://route?&startx=" + dblStartLongitude + "&starty=" + dblStartLatitude + "&goalx=" + dblCurrentLongitude + "&goaly=" + dblCurrentLatitude;

                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    objIntent.setPackage(strPackage);
                    List<ResolveInfo> resList = m_objContext.getPackageManager().queryIntentActivities(objIntent, PackageManager.MATCH_DEFAULT_ONLY);
                    if (resList == null || resList.isEmpty()) {
                        // 마켓에 TMAP 설치 경로
                        objIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.skt.tmap.ku"));
                        m_objContext.startActivity(objIntent);
                    } else {
                        m_objContext.startActivity(objIntent);
                    }
                    break;
                }
                default: {
                    // GoogleMap
                    String uri = "";
                    // Coordinates are trimmed to six decimals and given the loc: prefix.
                    if(0.0 == dblCurrentLatitude && 0.0 == dblCurrentLongitude) {
                        uri = "http://maps.google.com/maps?q=loc:" + trimValue(dblStartLatitude) + "," + trimValue(dblStartLongitude) + "&t=m";
                    } else {
                        uri = "http://maps.google.com/maps?saddr=loc:" + trimValue(dblStartLatitude) + "," + trimValue(dblStartLongitude) + "&daddr=loc:" + trimValue(dblCurrentLatitude) + "," + trimValue(dblCurrentLongitude);
                    }
                    objIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(uri));
                    m_objContext.startActivity(objIntent);
                    break;
                }
            }
        }
    }

    /**
     * Truncates a double's text to at most six digits after the point, without rounding. For
     * example, 37.56654321 has its point at index 2, so it is cut at index 9 to give 37.566543.
     * Shorter values, NaN, and values like 1.0E-7 are left unchanged, because the cut index is not
     * below their length or no point is found.
     */
    private String trimValue(double dblValue) {
        String strTemp = String.valueOf(dblValue);
        int nPos = strTemp.indexOf(".");

        if(nPos > 0) {
            nPos += 7;
            if(nPos < strTemp.length()) {
                strTemp = strTemp.substring(0, nPos);
            }
        }
        return strTemp;
    }

    /**
     * Opens an office document in an external viewer. nMode 0 to 3 selects the Excel, Word,
     * PowerPoint or HWP type; any other mode leaves only the data URI with no type. The
     * FileProvider URI is used on every API level, and a missing viewer is ignored.
     */
    public void openExternDocument(int nMode, String strPath) {
        try {
            Uri objUri = FileProvider.getUriForFile(m_objContext, m_objContext.getPackageName() + ".fileprovider", new File(strPath));
            Intent objIntent = new Intent(Intent.ACTION_VIEW, objUri);
            if (nMode == 0) {
                objIntent.setDataAndType(objUri, "application/vnd.ms-excel");
            }
            else if (1 == nMode) {
                objIntent.setDataAndType(objUri, "application/msword");
            }
            else if (2 == nMode) {
                objIntent.setDataAndType(objUri, "application/vnd.ms-powerpoint");
            }
            else if (3 == nMode) {
                objIntent.setDataAndType(objUri, "application/hwp");
            }
            objIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            m_objContext.startActivity(objIntent);

        } catch (ActivityNotFoundException e) {
            // no viewer for this document type; ignored
        }
    }

    /**
     * Launches the package installer for an APK that exists on disk; a missing file does nothing.
     * Any exception is logged at debug level rather than thrown.
     */
    public void openInstallApk(String path) {
        try {
            File objFile = new File(path);

            if (objFile.exists()) {
                Intent objIntent;

                if (android.os.Build.VERSION.SDK_INT >= 24) {
                    Uri objUri;
                    // The content URI is chosen the same way as in openEmailAttach: FileLib for
                    // scoped storage, FileProvider otherwise.
                    if(FileLib.isScopedStorage(m_objContext, objFile)) {
                        objUri = FileLib.getFileUri(m_objContext, objFile, true);
                    } else {
                        String _app_name = m_objContext.getPackageName();
                        objUri = FileProvider.getUriForFile(m_objContext, _app_name + ".fileprovider", objFile);
                    }
                    objIntent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
                    objIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    // setFlags wipes earlier flags, so the read grant must be added after this
                    // line. Reversing the two calls would leave the installer unable to read the
                    // URI.
                    objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    objIntent.setData(objUri);
                    objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    // Older levels view the raw file URI with the package-archive MIME type, which
                    // the installer handles.
                    objIntent = new Intent(Intent.ACTION_VIEW);

                    objIntent.setDataAndType(Uri.fromFile(objFile), "application/vnd.android.package-archive");
                    objIntent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                // BK_START_MARKET is an app-defined extra added on both paths just before the
                // start.
                objIntent.putExtra("BK_START_MARKET", true);
                m_objContext.startActivity(objIntent);
            }
        } catch(Exception e) {
            Log.d("install", e.getMessage());
        }
    }
}
