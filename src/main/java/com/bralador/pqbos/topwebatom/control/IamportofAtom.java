/*
 * Drives a styled button that posts a request body to the server and hands the outcome to the
 * document's script engine. setLandStyle must run first: it stores the atom, its document and its
 * IamportAtomAttrib, and completes the request address, all of which the later calls read.
 * startPayment resolves the body through document atoms and calls payment, which either opens
 * PGActivity with the address the server returned or records a message code that
 * PaymentFailedEvent turns into localized text for script event 1518; PaymentSuccessedEvent
 * forwards its data to event 1517. The class also tints its image background on touch and carries
 * a multipart upload helper and a gzip helper.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatButton;

import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.IamportAtom;
import com.bralador.pqbos.topwebatom.IamportAtomAttrib;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.pqcore.exception.PQDataServiceException;
import com.bralador.pqcore.exception.PQRemoteException;
import com.bralador.pqcore.exception.PQSessionTimeOutException;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.mainlibrary.jazzlib.GZIPOutputStream;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

public class IamportofAtom extends AppCompatButton implements ShapeControl {

    private IamportAtom objAtom;
    private LightJDoc objDoc;
    /**
     * Cast from the Attrib passed to setLandStyle and null until then, which is why startPayment
     * checks it before doing anything.
     */
    IamportAtomAttrib objIamportAttrib;

    /**
     * Set only when the image key resolves to an image; onTouchEvent tints the background only
     * while this is true, because m_objBack stays null otherwise.
     */
    private boolean m_bSingleBackground = false;

    public IamportofAtom(Context context) {
        super(context);
    }


    /**
     * The image background built in setLandStyle; resetBackgroundResource and onTouchEvent reuse
     * this same drawable rather than building a new one.
     */
    protected Drawable m_objBack = null;
    protected Drawable m_objOver = null;

    public void setLandStyle(IamportAtom objAtom, Attrib attrib) {
        this.objAtom = objAtom;
        objDoc = objAtom.getDocument();
        objIamportAttrib = (IamportAtomAttrib) attrib;

        // Prepends the server address to the relative path in place; the field starts relative, so
        // payment needs this to have run first.
        IAMPORT_REGISTER = objDoc.getEnvironmentInfo().getServerAddress() + IAMPORT_REGISTER;
        int nCol = objIamportAttrib.getBackColor().getRGB();
        // A fully transparent back color keeps the default background and just sets its alpha to
        // 0; any other color uses the state drawables multiplied by that color, so white leaves
        // them unchanged and darker colors darken them.
        if (Color.alpha(nCol) == 0) {
            getBackground().setAlpha(0);
        } else {
            GraphicLib.setBackgroundDrawable(this, R.drawable.button_small_on, R.drawable.button_small, R.drawable.button_small_enable);
            getBackground().setColorFilter(nCol, PorterDuff.Mode.MULTIPLY);
            setPadding(-5, 0, -5, 0);
        }

        int nImgKey = objIamportAttrib.getImageKey();
        ObjectImage objImage = objIamportAttrib.getImage(nImgKey);	// 전체 이미지.
        if (objImage != null) {
            Bitmap objBitmap = objImage.getImage();
            String szImgPath = objImage.getImagePath();
            // A path holding ".9.png" at any position after its first character becomes a
            // nine-patch that stretches by its patch data; any other image is drawn as a plain
            // bitmap. Either one replaces the background the color branch set.
            if (szImgPath.indexOf(".9.png") > 0) {
                m_objBack = GraphicLib.getNinePatchDrawable(objBitmap);
            } else {
                m_objBack = new BitmapDrawable(objBitmap);	// 전체 이미지.
            }
            setBackgroundDrawable(m_objBack);	// 전체 이미지.
            m_bSingleBackground = true;
            setPadding(-5, 0, -5, 0);
        }

        int nFontKey = objIamportAttrib.getFontKey();
        GraphicLib.setFontStyle(this, objIamportAttrib.getFont(nFontKey), objIamportAttrib.isDisable());
        GraphicLib.setTextAlign(this, 2);
        setText(objIamportAttrib.getTitle());
    }

    /* 함수 설명 : 버튼 이미지 처리를 위해 입력된 이미지로 상태(ON/DOWN) 설정및 변경 **/
    @Override
    public void resetBackgroundResource(Rect rcRect) {
        // Only an image background is re-applied, paired with m_objOver; the rectangle is ignored
        // and color-only buttons keep their state drawables.
        if (m_objBack != null) {
            GraphicLib.setBackgroundDrawable(this, m_objOver, m_objBack);	// 전체 이미지.
            setPadding(-5, 0, -5, 0);
        }
    }

    @Override
    public void setScrollRect(Rect rcClient) {
    }


    /**
     * Start at row 0 and column -1; they are only stored by setScrollPosition and returned by the
     * two getters.
     */
    private int m_nRowIndex = 0;
    private int m_nColIndex = -1;

    public void setScrollPosition(int nRowIndex, int nColIndex) {
        m_nRowIndex = nRowIndex;
        m_nColIndex = nColIndex;
    }

    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    public int getScrollColPos() {
        return m_nColIndex;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Only image backgrounds get touch feedback: down multiplies the image by a light gray
        // (215 of 255 per channel, about 84% brightness), and up, cancel or outside clears it.
        // Moves leave the tint in place, and the event always goes on to the button so clicks
        // still fire.
        if (m_bSingleBackground) {
            int action = event.getAction();
            if (action == MotionEvent.ACTION_DOWN) {
                m_objBack.setColorFilter(Color.argb(255, 215, 215, 215), PorterDuff.Mode.MULTIPLY);	// 전체 이미지.
                setBackgroundDrawable(m_objBack);
            } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action || MotionEvent.ACTION_OUTSIDE == action) {
                m_objBack.clearColorFilter();
                setBackgroundDrawable(m_objBack);	// 전체 이미지.
            }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Relative until setLandStyle prepends the server address; errorMsg starts empty and holds the
     * message code set by payment.
     */
    private String IAMPORT_REGISTER = "/ups/PuradakSevice.do?ServiceName=REGISTER";
    private String errorMsg = "";

    /**
     * Returns true whenever it is called, even when the attributes are missing or the request
     * fails; failures are reported through PaymentFailedEvent instead.
     */
    public boolean startPayment() {
        if (objIamportAttrib != null) {
            String strBody = objIamportAttrib.getStrBody();
            // The stored body is first tried as an atom variable name; when no atom by that name
            // has a value, the text is kept as it is.
            strBody = getAtomAttribValue(strBody);
            if (strBody != null) {
                String keyBody = "Body";
                // A non-null result is then replaced by the serialized "Body" entry;
                // String.valueOf turns a missing entry into the text "null", which is also looked
                // up as a variable name. A matching atom's value wins, and the result is saved
                // back on the attributes.
                strBody = String.valueOf(objIamportAttrib.getSerializeMap().get(keyBody));
                Atom objAtom = objDoc.getAtomByVarName(strBody);
                if (objAtom != null) {
                    strBody = objAtom.getValue();
                }
                objIamportAttrib.setstrBody(strBody);
            }

            boolean bPayment = payment(strBody);
            if (!bPayment) {
                PaymentFailedEvent(errorMsg);
            }
        }

        return true;
    }

    public boolean payment(String strBody) {
        boolean bSuccess = false;
        try {
            // Posts the body with a JSON UTF-8 content type to the address completed in
            // setLandStyle.
            String result = HttpLib.executeHttpPostAction(IAMPORT_REGISTER, strBody, "",
                    "application/json;charset=UTF-8", null, true);

            // An empty reply returns false without setting errorMsg. A reply containing FAIL or
            // ERROR in any letter case is read as an address whose msg query parameter becomes
            // errorMsg, null when absent; any other reply is taken as the page address to open.
            if (!result.isEmpty()) {
                if (!result.toUpperCase().contains("FAIL") &&
                        !result.toUpperCase().contains("ERROR")) {
                    String url = String.format("%s&%s", result, "&platform=ANDROID");
                    // PGActivity receives the address, the atom's variable name and a flag marking
                    // this flow; it starts for a result with request code 1008, so the outcome
                    // returns to the document's activity in onActivityResult under that code.
                    Intent intent = new Intent(objDoc.getActivityCtx(), PGActivity.class);
                    intent.putExtra("URL", url);
                    intent.putExtra("projectname", objAtom.getVarName());
                    intent.putExtra("productID", "");
                    intent.putExtra("isIamport", true);
                    ((Activity)objDoc.getActivityCtx()).startActivityForResult(intent, 1008);
                    bSuccess = true;
                } else {
                    Uri uri = Uri.parse(result);
                    errorMsg = uri.getQueryParameter("msg");
                }
            }
        } catch (Exception e) {
            // Any exception ends here and leaves "Internal App Error" as errorMsg; since that is
            // not an E code, PaymentFailedEvent shows its default text.
            Log.e("IamportAtom", e.getMessage());
            errorMsg = "Internal App Error";
        }

        return bSuccess;
    }

    /**
     * Wraps the data in a one-element array and runs script event 1517 on this atom's script.
     */
    public void PaymentSuccessedEvent(String data) {
        String[] adOther = {data};
        objDoc.executeScriptAction(objAtom.getScriptIndex(), 1517, adOther, true);
    }

    /**
     * Maps the E0001 to E0006 codes to readable text and runs script event 1518 with it. English
     * and Japanese locales both get the English texts, every other locale the Korean ones; any
     * other value, including an empty or null code, gets that locale's generic default. For
     * example, "E0003" in an English locale becomes "Order formation incorrect.".
     */
    public void PaymentFailedEvent(String data) {
        // A failure response may carry no message code
        if (data == null) {
            data = "";
        }
        boolean bl_en = LocaleManager.getInstance().isEnglish();
        if (bl_en) {
            switch (data) {
                case "E0001":
                    data = "Essential Parameter has been missing in Order.";
                    break;
                case "E0002":
                    data = "Server System Error has been Occurred.";
                    break;
                case "E0003":
                    data = "Order formation incorrect.";
                    break;
                case "E0004":
                    data = "Order or Payment formation incorrect.";
                    break;
                case "E0005":
                    data = "Product Number Error.";
                    break;
                case "E0006":
                    data = "Unfortunately there was an error while processing your payment.";
                    break;
                default:
                    data = "Internal App Error";
            }
        } else if (!LocaleManager.getInstance().isJapaness()){
            switch (data) {
                case "E0001":
                    data = "주문에 필요한 파라미터가 누락되어있습니다.";
                    break;
                case "E0002":
                    data = "서버 시스템 오류가 발생했습니다.";
                    break;
                case "E0003":
                    data = "주문형식이 올바르지 않습니다.";
                    break;
                case "E0004":
                    data = "주문이나, 결제형식이 올바르지 않습니다.";
                    break;
                case "E0005":
                    data = "주문번호가 존재하지 않습니다.";
                    break;
                case "E0006":
                    data = "현장결제 옵션 중 통신오류가 발생했습니다.";
                    break;
                default:
                    data = "내부 결제 모듈에 오류가 발생했습니다.";
                    break;
            }
        }else {
            switch (data) {
                case "E0001":
                    data = "Essential Parameter has been missing in Order.";
                    break;
                case "E0002":
                    data = "Server System Error has been Occurred.";
                    break;
                case "E0003":
                    data = "Order formation incorrect.";
                    break;
                case "E0004":
                    data = "Order or Payment formation incorrect.";
                    break;
                case "E0005":
                    data = "Product Number Error.";
                    break;
                case "E0006":
                    data = "Unfortunately there was an error while processing your payment.";
                    break;
                default:
                    data = "Internal App Error";
            }
        }
        String[] adOther = {data};
        objDoc.executeScriptAction(objAtom.getScriptIndex(), 1518, adOther, true);
    }

    /**
     * Resolves a text through the document's atoms: it returns the value of the atom with that
     * variable name, or the text itself when no such atom exists or its value is null. For
     * example, "price" with a matching atom holding "5000" gives "5000", while an unmatched "5000"
     * comes back unchanged.
     */
    public String getAtomAttribValue(String getChangeData){
        Atom objReturnAtom = objDoc.getAtomByVarName(getChangeData);
		if(objReturnAtom != null && objReturnAtom.getValue() != null){
            getChangeData = objReturnAtom.getValue();
        }
        return getChangeData;
    }

    /**
     * Sends a multipart POST and reads the reply to its end. The address goes through
     * DataService.createURLobj with the post port, and again with the SSL port when SSL is on. The
     * SSL branch sends only the token part; the plain branch sends the token part and then one
     * part per image.
     */
    private Object executeUrlConnection(String strUrl, String strToken, ArrayList<byte[]> inImageFile) throws PQDataServiceException, PQSessionTimeOutException, PQRemoteException {
        HttpURLConnection urlConnection = null;
        HttpsURLConnection urlConnectionSSL = null;
        URL updateSiteURL = null;

        try {
            updateSiteURL = new URL(strUrl);
            updateSiteURL = DataService.createURLobj(updateSiteURL, DataService.s_nPostPort);
            if (DataService.s_bSSL) {
                updateSiteURL = DataService.createURLobj(updateSiteURL, DataService.s_nSSLPort);
            }

            if (DataService.s_bSSL) {
                urlConnectionSSL = (HttpsURLConnection) updateSiteURL.openConnection();
                SSLSocketFactory sslFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
                urlConnectionSSL.setSSLSocketFactory(sslFactory);
                DataService.setPropertyUrlConnection(urlConnectionSSL, 0);
                // HttpURLConnection 사용시 헤더를 설정한다.
                String mMultiPartSepe = "^-----^";
                String mMultiPartStr = "multipart/form-data;charset=utf-8;boundary=" + mMultiPartSepe;
                urlConnectionSSL.setRequestProperty("Content-Type", mMultiPartStr);
                // HttpURLConnection 사용시 기본 메소드를 설정한다.
                urlConnectionSSL.setRequestMethod("POST");
                // HttpURLConnection 사용시 캐시를 사용할지 안할지를 설정한다.
                urlConnectionSSL.setUseCaches(false);

                OutputStream outPutStream = urlConnectionSSL.getOutputStream();
                PrintWriter writeInfo = new PrintWriter(new OutputStreamWriter(outPutStream, "UTF-8"), true);

                if (strToken != null) {
                    writeInfo.append("--" + mMultiPartSepe + "").append("\r\n");
                    writeInfo.append("Content-Disposition: form-data; name=\"" + "DATA2" + "\"").append("\r\n");
                    writeInfo.append("Content-Type: text/plain; charset=utf-8").append("\r\n");
                    writeInfo.append("\r\n");
                    // The token is gzipped at level 3 and Base64-encoded without line breaks, so
                    // the part body stays on a single text line.
                    writeInfo.append(Base64.encodeToString(compress(strToken, 3), Base64.NO_WRAP)).append("\r\n");
                    writeInfo.flush();
                }

                writeInfo.append("--" + mMultiPartSepe + "--").append("\r\n");
                writeInfo.flush();
                writeInfo.close();

                InputStream inStream = urlConnectionSSL.getInputStream();
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                // Reading the reply to its end completes the exchange; the lines themselves are
                // not kept.
                while (buffReader.readLine() != null) {
                }

                inStream.close();
                urlConnectionSSL.disconnect();
            } else {
                urlConnection = (HttpURLConnection) updateSiteURL.openConnection();
                DataService.setPropertyUrlConnection(urlConnection, 0);
                // HttpURLConnection 사용시 헤더를 설정한다.
                String mMultiPartSepe = "^-----^";
                String mMultiPartStr = "multipart/form-data;charset=utf-8;boundary=" + mMultiPartSepe;
                urlConnection.setRequestProperty("Content-Type", mMultiPartStr);
                // HttpURLConnection 사용시 기본 메소드를 설정한다.
                urlConnection.setRequestMethod("POST");
                // HttpURLConnection 사용시 캐시를 사용할지 안할지를 설정한다.
                urlConnection.setUseCaches(false);

                OutputStream outPutStream = urlConnection.getOutputStream();
                PrintWriter writeInfo = new PrintWriter(new OutputStreamWriter(outPutStream, "UTF-8"), true);

                if (strToken != null) {
                    writeInfo.append("--" + mMultiPartSepe + "").append("\r\n");
                    writeInfo.append("Content-Disposition: form-data; name=\"" + "DATA2" + "\"").append("\r\n");
                    writeInfo.append("Content-Type: text/plain; charset=utf-8").append("\r\n");
                    writeInfo.append("\r\n");
                    writeInfo.append(Base64.encodeToString(compress(strToken, 3), Base64.NO_WRAP)).append("\r\n");
                    writeInfo.flush();
                }

                // Each image becomes a part named by its index, "0" for the first. Its header goes
                // through the writer and is flushed before the raw bytes go straight to the
                // underlying stream, which keeps the two in order; a null entry still yields an
                // empty part.
                if (inImageFile != null) {
                    for (int i = 0; i < inImageFile.size(); i++) {
                        byte[] data = inImageFile.get(i);

                        writeInfo.append("--" + mMultiPartSepe + "").append("\r\n");
                        writeInfo.append("Content-Disposition: form-data; name=\"" + i + "\"; filename=\"" + i + "\"").append("\r\n");
                        writeInfo.append("Content-Transfer-Encoding: binary").append("\r\n");
                        writeInfo.append("\r\n");
                        writeInfo.flush();

                        if (data != null) {
                            outPutStream.write(data);
                            outPutStream.flush();
                        }

                        writeInfo.append("\r\n");
                        writeInfo.flush();
                    }
                }
                writeInfo.append("--" + mMultiPartSepe + "--").append("\r\n");
                writeInfo.flush();
                writeInfo.close();

                InputStream inStream = urlConnection.getInputStream();
                BufferedReader buffReader = new BufferedReader(new InputStreamReader(inStream, "utf-8"));
                while (buffReader.readLine() != null) {
                }

                inStream.close();
                urlConnection.disconnect();
            }
        } catch (ProtocolException e) {
            if (objDoc != null) {
                String szMsg = "서버접속실패";
                szMsg = objDoc.getActivityCtx().getString(R.string.msg_dataservice_4);
                objDoc.executeScriptAction(-1, 97, new String[]{szMsg}, true);
            }
            e.printStackTrace();
            throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_5) + e.getMessage(), e.getMessage());
        } catch (UnknownHostException e) {
            if (objDoc != null) {
                String szMsg = "서버연결실패";
                szMsg = objDoc.getActivityCtx().getString(R.string.msg_dataservice_6);
                objDoc.executeScriptAction(-1, 97, new String[]{szMsg}, true);
            }
            e.printStackTrace();
            throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_7) + ":" + e.getMessage(), e.getMessage());
        } catch (SocketTimeoutException e) {
            if (objDoc != null) {
                String szMsg = "서버Timeout실패";
                szMsg = objDoc.getActivityCtx().getString(R.string.msg_dataservice_8);
                objDoc.executeScriptAction(-1, 97, new String[]{szMsg}, true);
            }
            e.printStackTrace();
            throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_9), e.getMessage());
        } catch (IOException e) {
            if (objDoc != null) {
                String szMsg = "서버I/O실패";
                szMsg = objDoc.getActivityCtx().getString(R.string.msg_dataservice_10);
                objDoc.executeScriptAction(-1, 97, new String[]{szMsg}, true);
            }
            e.printStackTrace();
            throw PQDataServiceException.create(DataService.class, ContextApplication.getInstance().getResources().getString(R.string.msg_dataservice_11) + ":" + e.getMessage(), e.getMessage());
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // 최상위 Exception
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Gzips the UTF-8 bytes of source and returns the compressed bytes, or null for a null or
     * empty string. The anonymous subclass sets the inherited deflater's level from type in its
     * initializer, before any data is written; 0 stores without compressing and 9 compresses
     * hardest.
     */
    public static byte[] compress(String source, int type) throws IOException {
        if (source == null || source.length() == 0) {
            return null;
        } else {
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            GZIPOutputStream zipStream = new GZIPOutputStream(outputStream) {
                {
                    def.setLevel(type);
                }
            };
            zipStream.write(source.getBytes("UTF-8"));
            zipStream.flush();
            // close writes the gzip trailer, so the byte array is complete only after this call.
            zipStream.close();

            return outputStream.toByteArray();
        }
    }

}
