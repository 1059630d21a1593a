/*
 * Loads the picture for an image object from an archive, a local file or the network, and keeps it
 * either as a decoded Bitmap or, for GIF content, as raw bytes. serialize reads the archived
 * bytes, the source path with an optional modification date, and a web flag. InitObjectGDI then
 * picks ImageFromWeb or ImageFromFile from that flag, the path's scheme and the download switch.
 * The web path either asks the document's server for the file through executeHttpFileGetAction or
 * fetches the URL directly, caching bytes under the temp folder for later calls. Set the document
 * and context before InitObjectGDI, because the download branch and the Glide decodes use them.
 */
package com.bralador.pqcore.topapp.gdi;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.DebugTime;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQErrorReportException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class ObjectImage extends ObjectGDI {
    private boolean
            m_bCheckWeb;	// 웹서버상의 이미지인가
    private String  m_strFileModifyDate; // 파일 업데이트 날짜
    private String m_strImagePath;  // src 경로
    private Bitmap m_bitmap;        // 이미지 타입인데, 웹과 로컬 둘 다 처리
    /**
     * Raw bytes kept for GIF sources so they can be shown without decoding to a single Bitmap;
     * serialize clears it for non-GIF paths, and both loaders fill it only for GIF-like content.
     */
    private byte[] m_arImageByte;   //GIF Download
    private Context context;
    /**
     * When true, InitObjectGDI always takes the web path and ImageFromWeb asks the document's
     * server for the file instead of opening m_strImagePath as a URL.
     */
    private boolean bDownLoadURL = false;
    /**
     * Supplies the project name for local path resolution, the server address for downloads and
     * the debug-mode flag; the download branch dereferences it without a null check.
     */
    private LightJDoc mobjDoc;

    public boolean isCheckWeb() {
        return m_bCheckWeb;
    }

    public String getFileModifyDate() {
        return m_strFileModifyDate;
    }

    public String getImagePath() {
        return m_strImagePath;
    }

    public void setImagePath(String imagePath) { this.m_strImagePath = imagePath; }

    public Bitmap getImage() {
        return m_bitmap;
    }

    public void setbitmap(Bitmap bitmap) {
        this.m_bitmap = bitmap;
    }

    public void setDocument(LightJDoc mobjDoc) {this.mobjDoc = mobjDoc;}

    public void setContext(Context context) {this.context = context;}

    public void setDownLoadURL(boolean isDownload) { this.bDownLoadURL = isDownload; }

    public byte[] getByteImage() {
        return m_arImageByte;
    }

    public ObjectImage() {
        super();
    }

    /**
     * Runs only when loading (isStored false). The archive is read in a fixed order: image bytes,
     * then the path string, then the web flag, so this order must match the writer. Any
     * PQErrorReportException from reading the bytes is rethrown wrapped as a PQSerializeException.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);

        if (ar.isStored() == false) {
            try {
                m_arImageByte = ar.toByteImage();
                if (m_arImageByte != null) {
                    // The bitmap is decoded from the archived bytes for every format, so non-GIF
                    // images still have m_bitmap after the byte array is cleared below.
                    m_bitmap = BitmapLib.getBitmapFromArray(m_arImageByte, 0, ar.getImageLength(), 0);
                }
            } catch (PQErrorReportException e) {
                throw PQSerializeException.create(this, e.getMessage(), e);
            }

            // [INFO] 아래와 같이 문자열을 처리한다면, 문자열에 '|' 기호가 있을 경우 의도대로 작동하지 않을 수 있음.
            String tmpPath = ar.toStringX();
            String[] tmpArray = tmpPath.split("\\|");              // String.split 시에는 정규 표현식을 사용.
            // Example: "img/a.gif|X" splits into path "img/a.gif" and date "X". Three or more
            // parts, or none, keep the whole string as the path. Split drops trailing empty parts,
            // so "a.png|" gives one part and the path stays "a.png|".
            if (tmpArray.length == 2) {
                this.m_strImagePath = tmpArray[0];
                this.m_strFileModifyDate = tmpArray[1];
            }
            else {
                this.m_strImagePath = tmpPath;
            }

            boolean bGif = false;
            // The match is case-sensitive to these two spellings only, so a path ending in ".Gif"
            // is treated as non-GIF and loses its byte array.
            if (m_strImagePath.contains(".GIF") || m_strImagePath.contains(".gif")) {
                bGif = true;
            }

            if ( bGif == false) {
                //GIF 이미지 제외 다 지원 하지 않도록 처리
                m_arImageByte = null;
            }

            this.m_bCheckWeb = ar.toBoolean();
        }
    }

    /**
     * Recycles first and then nulls the field so getImage never hands out a recycled bitmap. Bytes
     * in m_arImageByte are left untouched.
     */
    public void releaseBitmap() {
        if (m_bitmap != null) {
            m_bitmap.recycle();
            m_bitmap = null;
        }
    }

    public void InitObjectGDI() {
        // Expects a non-null m_strImagePath, since toUpperCase is called on it here without a
        // check. The scheme test is case-insensitive and matches the scheme anywhere in the path,
        // not only at its start.
        if (m_bCheckWeb || m_strImagePath.toUpperCase().contains("HTTP://") || m_strImagePath.toUpperCase().contains("HTTPS://") || bDownLoadURL) {
            ImageFromWeb();
        } else {
            ImageFromFile();
        }
    }

    /** 로컬에 있는 이미지 가져오기 */
    protected void ImageFromFile() {
        try {
            // The document-aware resolution replaces the plain one whenever a document is set. An
            // empty resolved path skips loading silently, leaving both image fields as they were.
            String strPath = FileLib.getRealPath(m_strImagePath);
            if(mobjDoc != null)
                strPath = FileLib.getRealFilepath(m_strImagePath,this.mobjDoc.getProjectName());
            if (strPath.length() > 0) {
                File file =new File(strPath);
                if(file.exists()){
                    // The suffix test is case-sensitive, so only lower-case "gif" paths keep raw
                    // bytes; every other file is decoded straight into m_bitmap.
                    if(strPath.endsWith("gif")){
                        InputStream inStream = null;
                        ByteArrayOutputStream outStream = null;

                        try {
                            byte[] bytesArray = new byte[4096];
                            int bytesRead;

                            outStream = new ByteArrayOutputStream();
                            inStream = new FileInputStream(file);

                            while ((bytesRead = inStream.read(bytesArray)) != -1) {
                                outStream.write(bytesArray, 0, bytesRead);
                            }

                            // Closing inside the try lets the bytes be taken afterward. The
                            // finally block closes again, which is harmless because the close
                            // errors there are ignored.
                            outStream.close();
                            inStream.close();
                            m_arImageByte = outStream.toByteArray();
                        } finally {
                            if (outStream != null) {
                                try {
                                    outStream.close();
                                } catch (IOException e) { /** Nothing to do **/}
                            }
                            if (inStream != null) {
                                try {
                                    inStream.close();
                                } catch (IOException e) { /** Nothing to do **/ }
                            }
                        }
                    }else
                       m_bitmap = BitmapFactory.decodeFile(strPath);
                }  else {

                    // A missing file is reported only when the document is in debug mode.
                    // Otherwise nothing is logged and the image fields stay unset.
                    LightJDoc currentDoc = mobjDoc;
                    if (currentDoc != null && currentDoc.getEnvironmentInfo().isDebuggingMode() ) {
                        DebugTime.produceErrorQuery("ObjectImage","해당 경로에 파일이 없습니다. \nstrPath : "+strPath);
                    }
                }
            }

        } catch (Exception e) {
            // Any failure, including a decode error, is printed and swallowed, so callers learn of
            // it only by finding getImage and getByteImage still null.
            e.printStackTrace();
        }
    }

    /** 웹에 있는 이미지 사용하기 */
    protected void ImageFromWeb() {

        try {
            if(this.bDownLoadURL) {
                String strFileName = "";
                if(m_strImagePath == null || m_strImagePath.isEmpty())
                    m_strImagePath = "";

                String strURLAddr = mobjDoc.getEnvironmentInfo().getServerAddress() + "/ups/Download.do?";
                String strServiceName = "WebPictureAtom";
                //$ 기호 파싱 부터 하기
                String[] arr = m_strImagePath.split("\\$");
                if(!arr[0].startsWith("/"))
                    arr[0] = "/" + arr[0];
                if( arr.length > 1 && !arr[1].isEmpty()){
                 if(arr[1].startsWith("/"))
                     strFileName = arr[1];
                 else
                     strFileName = "/" + arr[1];
                }
               String strParam = "ServiceName="+strServiceName+"&FileName="+arr[0];
                // A null stream means the request failed or the status was not 200; in that case
                // nothing is saved and the fields keep their old values.
                InputStream outStream = executeHttpFileGetAction(strURLAddr+strParam);

                if(outStream !=null){
                   if(strFileName.isEmpty())
                       strFileName = arr[0];
                   String path = FileLib.getTempPath() + strFileName;
                    try
                    {
                        File Folder = new File(FileLib.getTempPath());
                        File saveFile =  new File(path);

                        //Folder 에 file 이 저장되면 안됨. 강제로 되어있을 경우를 대비해 폴더를 정리한다.
                        if(Folder.isFile()){
                            try{
                                FileLib.deleteFile(Folder);
                                FileLib.makeDirectory(Folder);
                                Log.i("ObjectImage","Succeed to set .temp to Correct Directory");
                            }catch (Exception de){
                                Log.e("ObjectImage","Failed to set .temp to Correct Directory");
                            }
                        }

                        // Any earlier copy is deleted first so the new download replaces it rather
                        // than mixing with stale content.
                        FileLib.deleteFile(saveFile);
                        FileLib.writeFile(saveFile,outStream);
                        saveFile = new File(path);
                        // An empty download leaves no zero-byte file behind in the temp folder.
                        if(saveFile.length() == 0)
                            FileLib.deleteFile(new File(path));
                        byte[] baIconData = FileLib.getByteArray(saveFile);
                        boolean isGIF = false;
                        // Despite the flag's name, png and jpg files take the Bitmap route; any
                        // other suffix keeps the raw bytes.
                        if(path.toLowerCase().endsWith("png") || path.toLowerCase().endsWith("jpg") )
                            isGIF = true;
                        //Upload 된 파일이 PNG 나 JPG 같은 파일일 경우 비트맵으로 변경 한다.
                        if(isGIF){
                            // Glide decodes asynchronously, so m_bitmap is set later in
                            // onResourceReady and may still be null when this method returns. The
                            // context must be set beforehand.
                            Glide.with(context)
                                    .load(baIconData)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                            m_bitmap = bitmap;
                                        }
                                    });
                        }else{
                            m_arImageByte = baIconData;
                        }
                        // After a successful save the image path points at the local copy, so
                        // later code sees the temp file rather than the server name.
                        m_strImagePath = path;
                    }catch (IOException e){
                        m_arImageByte = null;
                    }
                }
            }
            else {
                if(!m_strImagePath.isEmpty()){
                    URL url = new URL(m_strImagePath);
                    URLConnection conn = url.openConnection();

                    // The length may be -1 when the server sends none; that case selects the
                    // streaming copy further down.
                    int contentLength = conn.getContentLength();
                    String fileName = "";
                    String strDis =  conn.getHeaderField("Content-Disposition");
                    String charset = conn.getContentType();
                    String strage = "";
                    String strEncType = "";
                    DataInputStream dis = null;


                    // Example: a content type "image/png; charset=UTF-8" gives "UTF-8" here and
                    // the second substring leaves it unchanged. A type with no '=' such as
                    // "image/png" becomes "IMAGE/PNG" and matches no case below. A null type
                    // throws, and the catch sets both the charset text and strDis to empty
                    // strings.
                    try {
                        strage = charset.substring(charset.indexOf("=") + 1);
                    }catch(Exception e){
                        //IGNORE
                        if(charset == null){
                            strage = "";
                        }
                        if(strDis == null){
                         strDis = "";
                        }

                    }
                    strEncType = strage.substring(strage.indexOf("=")+1).toUpperCase();

                    if(strDis != null){
                        int istartIdx = 0;
                        // Expects a quoted name ending the header. Example: attachment;
                        // filename="a.png" takes the text from after the opening quote to one
                        // character before the end, giving a.png. A match at index 0 is not taken.
                        if((istartIdx = strDis.indexOf("filename="))>0){
                            // 따옴표로 감싼 파일명에서 따옴표를 제외
                            fileName = strDis.substring(istartIdx + "filename=\"".length(),strDis.length()-1);
                        }
                    }else{
                        // Used only when the server sent no Content-Disposition header; the text
                        // after the last '/' becomes the name, e.g. "a.png" from ".../img/a.png".
                        int idx =  m_strImagePath.lastIndexOf("/");
                        fileName = m_strImagePath.substring(idx+1,m_strImagePath.length());
                    }
                    // Only these three labels decode percent escapes; any other charset leaves the
                    // name as received.
                    switch (strEncType){
                        case "UTF-8":
                            fileName =  URLDecoder.decode(fileName, String.valueOf(StandardCharsets.UTF_8));
                            break;
                        case "EUC-KR":
                            fileName =  URLDecoder.decode(fileName, "EUC-KR");
                            break;
                        case "ISO_8859_1":
                            fileName =  URLDecoder.decode(fileName, String.valueOf(StandardCharsets.ISO_8859_1));
                            break;
                    }
                    // Stripping directories keeps the saved file inside the temp folder. If that
                    // leaves nothing, the name is guessed from the URL.
                    fileName = toPlainFileName(fileName);
                    if(fileName.isEmpty()){
                        fileName = toPlainFileName(URLUtil.guessFileName(m_strImagePath, null, null));
                    }

                    // As a last resort the name is built from the MIME type, e.g. "image/png"
                    // gives "tmp.png", then from a type guessed from the path, and finally
                    // "tmp.txt".
                    if(fileName.isEmpty()){
                        String type = conn.getContentType();
                        String contentTypeFromNameitem;
                        MimeTypeMap instance;

                        instance = MimeTypeMap.getSingleton();
                        if (instance.getExtensionFromMimeType(type) != null) {
                            fileName = "tmp." + instance.getExtensionFromMimeType(type);
                        } else {
                            contentTypeFromNameitem = URLConnection.guessContentTypeFromName(m_strImagePath);
                            if (instance.getExtensionFromMimeType(contentTypeFromNameitem) != null) {
                                fileName = "tmp." +  instance.getExtensionFromMimeType(contentTypeFromNameitem);
                            } else {
                                fileName = "tmp.txt";
                            }
                        }
                    }

                    String path = FileLib.getTempPath();
                    File file = new File(path,fileName);
                    boolean isGIF = false;
                    if(fileName.toLowerCase().endsWith("png") || fileName.toLowerCase().endsWith("jpg") )
                        isGIF = true;
                    //파일 존재한다면 기존 다운로드 된 파일 사용.
                    if (file.exists() && file.isFile()){
                        int len = (int) file.length();
                        byte[] data = new byte[len];

                        BufferedInputStream bufferedStream = null;
                        try {
                            bufferedStream = new BufferedInputStream(new FileInputStream(file));
                            bufferedStream.read(data, 0, len);
                            bufferedStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        if(isGIF){
                            Glide.with(context)
                                    .load(data)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                            m_bitmap = bitmap;
                                        }
                                    });
                        }
                        else m_arImageByte = data;

                        return;
                    }else{
                        dis = new DataInputStream(url.openStream());
                        DataOutputStream output = null;

                        byte[] biOut = null;

                        // Without a known length the body is streamed to the file and then read
                        // back into memory. With a known length exactly that many bytes are read
                        // and then written out.
                        if (contentLength <= 0) {
                            byte[] buffer = new byte[1024];

                            output = new DataOutputStream(new FileOutputStream(file));

                            int read;
                            while ((read = dis.read(buffer)) > 0) {
                                output.write(buffer, 0, read);
                            }


                            output.flush();
                            output.close();

                            int len = (int) file.length();
                            byte[] fileData = new byte[len];

                            BufferedInputStream bufferedStream = null;
                            try {
                                bufferedStream = new BufferedInputStream(new FileInputStream(file));
                                bufferedStream.read(fileData, 0, len);
                                bufferedStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            biOut = fileData;
                        } else {
                            biOut = new byte[contentLength];
                            // readFully throws EOFException if the body is shorter than the
                            // announced length; the outer catch prints it and nothing is stored.
                            dis.readFully(biOut);
                            dis.close();
                            output = new DataOutputStream(new FileOutputStream(file));
                            output.write(biOut);

                            output.flush();
                            output.close();
                        }
                        if(isGIF){
                            Glide.with(context)
                                    .load(biOut)
                                    .asBitmap()
                                    .into(new SimpleTarget<Bitmap>() {
                                        @Override
                                        public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
                                            m_bitmap = bitmap;
                                        }
                                    });
                        }else this.m_arImageByte = biOut;

                        return;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** 경로 구분자를 제외한 파일 이름만 남긴다. */
    private static String toPlainFileName(String name) {
        if (name == null) {
            return "";
        }
        String plain = new File(name.replace('\\', '/')).getName();
        if (plain.equals(".") || plain.equals("..")) {
            return "";
        }
        return plain;
    }

    /**
     * Returns the open response body only for status 200, otherwise null. The caller must read and
     * close the stream. IOException and IllegalStateException also give null; other runtime
     * exceptions propagate to the caller.
     */
    public InputStream executeHttpFileGetAction(String url)  {
        try {
            InputStream is = null;
            URL mainURL = new URL(url);
            // HTTPS connections get the platform default SSL socket factory before the shared
            // connection properties and the request headers are applied.
            if (StringLib.isHttpSecure(url))
            {
                HttpsURLConnection conn = (HttpsURLConnection) mainURL.openConnection();
                SSLSocketFactory factory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                conn.setSSLSocketFactory(factory);
                DataService.setPropertyUrlConnection(conn,0);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
                // Sends the device value held in InstantService.s_strWifiMac with every request.
                conn.setRequestProperty("mac", InstantService.s_strWifiMac);

                if ( conn.getResponseCode() != 200) {
                    return null;
                }
                is = conn.getInputStream();
            }else{
                HttpURLConnection conn = (HttpURLConnection) mainURL.openConnection();
                DataService.setPropertyUrlConnection(conn,0);
                conn.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
                conn.setRequestProperty("mac", InstantService.s_strWifiMac);

                if ( conn.getResponseCode() != 200) {
                    return null;
                }
                is = conn.getInputStream();
            }
            return is;
        } catch (IOException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return null;
    }
}
