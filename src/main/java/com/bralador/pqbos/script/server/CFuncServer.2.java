package com.bralador.pqbos.script.server;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.widget.Toast;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.define.ScriptDefine;
import com.bralador.pqbos.environment.ProjectRegistry;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.model.ModelEvent;
import com.bralador.pqbos.model.ModelEventType;
import com.bralador.pqbos.phone.PhoneManager;
import com.bralador.pqbos.script.CScriptApp;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.mail.GMailSender;
import com.bralador.pqbos.topwebatom.data.WebBoardService;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.topapp.CVarArrayX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.commons.codec.binary.Base64;

public class CFuncServer extends CExeServer {
    public static Context s_Context;

    private int raw_Decoding(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            // 9 is the return code for too few arguments throughout this class.
            return 9;
        }

        String strParam = argvars[1].toStringX();
        String type = argvars[2].toStringX().toUpperCase();

        // The type is compared after upper-casing, so "base64" also matches. Any other type
        // returns the input unchanged.
        if ("BASE64".equals(type)) {
            byte[] t = null;
            try {
                // getBytes uses the platform default charset, while the decoded bytes are read as
                // UTF-8.
                t = strParam.getBytes();
                strParam = new String(Base64.decodeBase64(t), StandardCharsets.UTF_8);
            } catch (Exception e) {
                e.printStackTrace();
                // A decode failure returns an empty string instead of an error code.
                strParam = "";
            }
        } else if ("URL".equals(type)) {
            try {
                strParam = URLDecoder.decode(strParam, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                strParam = "";
            }
        }

        retval.setValue(strParam);
        return 0;
    }

    // GPS setting
    private int raw_GPSSetting(CVariantX[] argvars, CVariantX retval)
    {
        PhoneManager phoneManager = new PhoneManager();
        boolean found = phoneManager.checkGPS(CFuncServer.s_Context);

        retval.setValue(found ? "1" : "0");

        return 0;
    }

    // mock location check
    private int raw_MockLocations(CVariantX[] argvars, CVariantX retval) {
        PhoneManager phoneManager = new PhoneManager();
        boolean found = phoneManager.checkMOCKStatus(CFuncServer.s_Context);

        retval.setValue(found ? "1" : "0");

        return 0;
    }

    private Resources m_resR;

    private int raw_CommonRegistry(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        int mode = argvars[0].toInt();
        String key = argvars[1].toStringX();

        ProjectRegistry projectRegistry = new ProjectRegistry(m_resR);
        Object object = projectRegistry.readRegistry(key);

        // Integers are returned as numbers and every other stored type as text.
        if (object != null) {
            if (object instanceof Integer)
                retval.setValue(TypeX.toInt(object));
            else
                retval.setValue(TypeX.toString(object));
        } else {
            // If no value exists, write an empty value.
            projectRegistry.writeRegistry(key, "");
        }

        return 0;
    }

	public int set_CommonRegistry(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }
        
        String projPath = argvars[1].toStringX();
        String value = argvars[2].toStringX();
        
        ProjectRegistry projectRegistry = new ProjectRegistry(m_resR);
        projectRegistry.writeRegistry(projPath, value);
        
        return 0;
    }

    // Store info for page move
    private int raw_StoreMove(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        String[] strData = new String[] { "Open Store", argvars[1].toStringX(), argvars[2].toStringX(),
                argvars[3].toStringX() };
        ModelEvent pq = new ModelEvent(this, ModelEventType.OPEN_STORE, strData);
        ((LightJDoc) (m_objDoc)).fireModelEvent(pq);

        return 0;
    }

    public int raw_FillBlank(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        String strValue = argvars[1].toStringX();
        int blank = argvars[2].toInt();

        LightJDoc doc = (LightJDoc) m_objDoc;
        // If the argument names an atom variable, that atom's value is padded; otherwise the
        // argument text itself is padded.
        Atom atom = doc.getAtomByVarName(strValue);

        if (null != atom) {
            strValue = atom.getValue();
        }

        // An empty value is returned as is, and a value at least blank long is never truncated.
        if (!StringLib.isEmpty(strValue)) {
            if (strValue.length() < blank) {
                // Each Korean character shortens the padding by one, so it fills two columns of
                // width. Example: two Korean letters padded to 6 get 2 spaces, not 4. nGap may
                // become negative, in which case nothing is added.
                int nGap = blank - strValue.length();
                for (int i = 0; i < strValue.length(); ++i) {
                    if (StringLib.isKorean(strValue.charAt(i))) {
                        nGap--;
                    }
                }
                for (int i = 0; i < nGap; ++i) {
                    strValue += " ";
                }
            }
        }

        retval.setValue(strValue);

        return 0;
    }

    // Device on/off control
    private int raw_DeviceControl(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        int eValue = argvars[1].toInt();

        switch (eValue) {
        // For this device, only the result 1 is reported.
        case 1350: {
            // On/off values are read but not applied for this device
            if (argvars[2].toInt() == 1348) {
            } else if (argvars[2].toInt() == 1349) {
            }

            retval.setValue(1);
        }
            break;

        case 1347: {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            // 1348 turns the adapter on and 1349 turns it off. Any other value changes nothing but
            // still returns 1.
            if (argvars[2].toInt() == 1348) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // A true result means permission still has to be requested. In that case the
                    // request is started and 7 is returned without toggling the adapter.
                    if (PermissionLib.CheckPermission(10, CFuncServer.s_Context)) { // 권한 요청이 필요하냐
                        PermissionLib.GetPermission(10, CFuncServer.s_Context);
                        return 7;
                    } else {
                        bluetoothAdapter.enable();
                    }
                } else {
                    bluetoothAdapter.enable();
                }
            } else if (argvars[2].toInt() == 1349) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (PermissionLib.CheckPermission(10, CFuncServer.s_Context)) { // 권한 요청이 필요하냐
                        PermissionLib.GetPermission(10, CFuncServer.s_Context);
                        return 7;
                    } else {
                        bluetoothAdapter.disable();
                    }
                }
                else {
                    bluetoothAdapter.disable();
                }
            }

            retval.setValue(1);
        }
            break;

        default:
            // 3 is returned for an unrecognised ID, as in getProperty.
            return 3;
        }

        return 0;
    }

    private int raw_CreateRoute(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        try {
            double dStartLat = argvars[1].toDouble();
            double dStartLng = argvars[2].toDouble();

            retval.setValue(new PathServer(m_objDoc, dStartLat, dStartLng));
        } catch (Exception e) {
            // Any failure, including a bad number, shows a toast and returns -1 with status 0, so
            // callers must check the value.
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_11), Toast.LENGTH_SHORT).show();
            retval.setValue(-1);
        }

        return 0;
    }

    private int raw_CreateAnnotation(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 3 > argvars.length) {
            return 9;
        }

        try {
            double dLat = argvars[1].toDouble();
            double dLng = argvars[2].toDouble();

            String strTitle = "";
            // Optional texts default to "" when their indexes are beyond the array.
            if (3 < argvars.length) {
                strTitle = argvars[3].toStringX();
            }
            String strSubTitle = "";
            if (4 < argvars.length) {
                strSubTitle = argvars[4].toStringX();
            }
            String strDesc1 = "";
            if (5 < argvars.length) {
                strDesc1 = argvars[5].toStringX();
            }
            String strDesc2 = "";
            if (6 < argvars.length) {
                strDesc2 = argvars[6].toStringX();
            }

            retval.setValue(new AnnotationServer(m_objDoc, dLat, dLng, strTitle, strSubTitle, strDesc1, strDesc2));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_12), Toast.LENGTH_SHORT).show();
            retval.setValue(-1);
        }

        return 0;
    }

    private int raw_MapGeoPoint(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        try {
            double dLat = argvars[1].toDouble();
            double dLng = argvars[2].toDouble();

            retval.setValue(new GeoPointServer(m_objDoc, dLat, dLng));
        } catch (Exception e) {
            Toast.makeText(s_Context, s_Context.getString(R.string.msg_cfuncserver_13), Toast.LENGTH_SHORT).show();
            retval.setValue(-1);
        }

        return 0;
    }

    // Mail
    private int raw_MailService(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 6 > argvars.length) {
            return 9;
        }

        String strMyMailID = argvars[1].toStringX();
        String strMyMailPW = argvars[2].toStringX();
        String strSender = argvars[3].toStringX();

        // Receiver
        String strReceiver = "";
        int type = argvars[4].getType();
        // Type 6 is an array. Its elements are joined with "," and no space, while attachment
        // paths below are joined with ", ".
        if (6 == type) {
            CStringArray cArray = new CStringArray();
            argvars[4].toStringArray(cArray);

            for (int i = 0; i < cArray.getCount(); ++i) {
                // The separator is added only once strReceiver is non-empty, so leading empty
                // elements add no commas.
                if (!StringLib.isEmpty(strReceiver))
                    strReceiver = strReceiver + ",";

                strReceiver = strReceiver + cArray.getAt(i).toString();
            }
        } else {
            strReceiver = argvars[4].toStringX();
        }

        String strSubject = argvars[5].toStringX();
        String strContent = argvars[6].toStringX();
        String strCC = "";
        if (7 < argvars.length) {
            strCC = argvars[7].toStringX();
        }
        String strBCC = "";
        if (8 < argvars.length) {
            strBCC = argvars[8].toStringX();
        }

        //-----------------------------------------------------------------------------
        // 이메일 파일 업로드에 해당하는 블록 (url주소)
        String vFileName = "";
        if (9 < argvars.length) {
            if (6 == argvars[9].getType()) {
                ArrayList<String> vPath = GetMailServiceData(argvars, 9);
                for (int i = 0; i < vPath.size(); ++i) {
                    if (i != 0) {
                        vFileName = vFileName + ", ";
                    }
                    vFileName = vFileName + vPath.get(i);
                }
            } else {
                vFileName = argvars[9].toStringX();
            }
        }
        //-----------------------------------------------------------------------------

        GMailSender m_sender = new GMailSender(strMyMailID, strMyMailPW, strSender);
        m_sender.setProjectName(m_objDoc.getProjectName());

        // The result is 0 on success and 7 when sending fails. retval is never set.
        if (true == m_sender.SendMail(strMyMailID, strMyMailPW, strSender, strReceiver, strSubject, strContent, strCC,
                strBCC, vFileName)) {
            return 0;
        } else {
            return 7;
        }
    }

    /**
     * This returns an empty list unless the element at nBeginIdx exists and is an array (type 6).
     */
    public ArrayList<String> GetMailServiceData(CVariantX[] argvars, int nBeginIdx) {
        ArrayList<String> vecStr = new ArrayList<String>();

        if (nBeginIdx < argvars.length && 6 == argvars[nBeginIdx].getType()) {
            CVarArrayX cVarArrayX = argvars[nBeginIdx].toArray();
            for (int i = 0; i < cVarArrayX.size(); ++i) {
                vecStr.add(cVarArrayX.get(i).toStringX());
            }
        }

        return vecStr;
    }

    /**
     * This matches the first substring found in the order listed and returns "" when nothing
     * matches.
     */
    public String getMailAddr(String sMailId)
    {
        String sRet = "";

        if(sMailId.contains("gmail"))
            sRet = "@gmail.com";
        else if(sMailId.contains("nate"))
            sRet = "@nate.com";
        else if(sMailId.contains("naver"))
            sRet = "@naver.com";
        else if(sMailId.contains("hanmail"))
            sRet = "@daum.net";
        else if(sMailId.contains("wonderfulsoft"))
            sRet = "@corpmail.example";

        return sRet;
    }

    // //////////////////////////////////////////////////////////////////////////
    // !# web board
    // //////////////////////////////////////////////////////////////////////////

    public int raw_WebBoardReply(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        String strRefValue = argvars[1].toStringX();
        String strDepthValue = argvars[2].toStringX();

        WebBoardService webBoardService = new WebBoardService();
        String strNextDepthValue = webBoardService.GetNextDepthValue(m_objDoc, strRefValue, strDepthValue);

        // If the service returns an empty depth, retval is left unchanged.
        if (!strNextDepthValue.equals("")) {
            retval.setValue(strNextDepthValue);
        }

        return 0;
    }

    // //////////////////////////////////////////////////////////////////////////
    // !# Data(server)
    // //////////////////////////////////////////////////////////////////////////

    public int get_Global(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        // With three or more elements, index 1 selects read (1010) or write (1011) and index 2 is
        // the key. With exactly two elements, index 1 is the key and is read.
        if (2 < argvars.length) {
            String strGlobalID = argvars[2].toStringX();

            if (1010 == argvars[1].toInt()) {
                final String strResult = CScriptApp.lookupGlobalInfo(strGlobalID);
                retval.setValue(strResult);
            } else if (1011 == argvars[1].toInt()) {
                String strValue = "";

                // The value is taken from index 3 only when the count in element 0 is above 2.
                // Otherwise the global is stored as "".
                if (2 < argvars[0].toInt()) {
                    strValue = argvars[3].toStringX();
                }

                CScriptApp.addGlobalInfo(strGlobalID, strValue);
            }
        } else {
            final String strResult = CScriptApp.lookupGlobalInfo(argvars[1].toStringX());
            retval.setValue(strResult);
        }

        return 0;
    }

    @Override
    public int getProperty(int nID, CVariantX[] argvars, CVariantX retval) throws PQScriptException {
        // Several property IDs share a handler; anything else returns 3.
        switch (nID) {
        case 16:
        case 81:
        case 117:
        case 793:
            return get_Global(argvars, retval);
        case 66:
        case 1410:
            return get_WebSessionInfo(argvars, retval);
        default:
            return 3;
        }
    }

    public int raw_Abs(CVariantX[] argvars, CVariantX retval) {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        double value = argvars[1].toDouble();

        double result = Math.abs(value);
        retval.setValue(result);

        return 0;
    }

    // Date calculation: day difference, weekday name or date addition, by mode
    public int raw_CalcDate(CVariantX[] argvars, CVariantX retval) throws PQScriptException {
        if (argvars == null || 2 > argvars.length) {
            return 9;
        }

        retval.setValue("");

        // Element 0 carries the argument count, and script arguments start at index 1.
        int nArgCount = argvars[0].toInt();
        int mode = argvars[1].toInt();

        if (1039 == mode) {
            String strMinusValue = argvars[2].toStringX();
            String strSpareValue = argvars[3].toStringX();

            // Both dates need at least 8 characters in yyyyMMdd form. Otherwise retval stays "".
            if ((8 <= strMinusValue.length()) && (8 <= strSpareValue.length())) {
                int nYear = TypeX.toInt(strMinusValue.substring(0, 4));
                int nMonth = TypeX.toInt(strMinusValue.substring(4, 6));
                int nDay = TypeX.toInt(strMinusValue.substring(6, 8));
                GregorianCalendar cal_01 = new GregorianCalendar(nYear, nMonth - 1, nDay);
                long temp_01 = cal_01.getTimeInMillis();

                nYear = TypeX.toInt(strSpareValue.substring(0, 4));
                nMonth = TypeX.toInt(strSpareValue.substring(4, 6));
                nDay = TypeX.toInt(strSpareValue.substring(6, 8));
                GregorianCalendar cal_02 = new GregorianCalendar(nYear, nMonth - 1, nDay);
                long temp_02 = cal_02.getTimeInMillis();

                long result = temp_02 - temp_01;
                // Divides the millisecond gap between two local midnights by 86,400,000 and
                // truncates. Example: "20240101" to "20240111" gives 10. A daylight-saving shift
                // between the dates can leave the gap an hour short, which truncates one day
                // lower.
                int iResult = (int) (result / (1000 * 60 * 60 * 24));
                retval.setValue(iResult);
            }
        } else if (1033 == mode) {
            final ScriptDefine defTemp = new ScriptDefine();
            String TCA_DAY[] = new String[] { defTemp.DAY_SUNDAY, defTemp.DAY_MONDAY, defTemp.DAY_TUESDAY,
                    defTemp.DAY_WEDNESDAY, defTemp.DAY_THUESDAY, defTemp.DAY_FRIDAY, defTemp.DAY_SATURDAY };

            String strDate = argvars[2].toStringX();
            String strFormat = "";
            // The format is read only when the count in element 0 exceeds 2, not when the array is
            // longer. Mode 1029 likewise uses 3 < nArgCount.
            if (2 < nArgCount) {
                strFormat = argvars[3].toStringX();
            }

            if (8 <= strDate.length()) {
                String strYear = strDate.substring(0, 4);
                String strMonth = strDate.substring(4, 6);
                String strDay = strDate.substring(6, 8);

                int nYear = TypeX.toInt(strYear);
                int nMonth = TypeX.toInt(strMonth);
                int nDay = TypeX.toInt(strDay);

                GregorianCalendar cal = new GregorianCalendar(nYear, nMonth - 1, nDay);
                // A plain split drops trailing empty fields, so "1/" yields one element. That
                // element is then read as the day offset, not the month.
                String strDateformat[] = strFormat.split("/");
                int nDateLen = strDateformat.length;

                int nAddYear = 0;
                int nAddMonth = 0;
                int nAddDate = 0;
                // Fields are read from the right: the last is days, the one before is months, and
                // the third from the end is years. Empty fields count as 0, and any fields further
                // left are ignored.
                if (0 < nDateLen) {
                    nAddDate = ((null == strDateformat[nDateLen - 1] || strDateformat[nDateLen - 1].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 1]);
                }
                if (1 < nDateLen) {
                    nAddMonth = ((null == strDateformat[nDateLen - 2] || strDateformat[nDateLen - 2].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 2]);
                }
                if (2 < nDateLen) {
                    nAddYear = ((null == strDateformat[nDateLen - 3] || strDateformat[nDateLen - 3].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 3]);
                }

                // Offsets are applied as day, then month, then year, and the order changes the
                // result near month ends. Example: from "20240131" adding "0/1/1" first reaches
                // Feb 1, then Mar 1.
                cal.add(Calendar.DATE, nAddDate);
                cal.add(Calendar.MONTH, nAddMonth);
                cal.add(Calendar.YEAR, nAddYear);
                int temp = cal.get(Calendar.DAY_OF_WEEK);

                // DAY_OF_WEEK runs from 1 (Sunday) to 7, which matches the Sunday-first order of
                // TCA_DAY.
                if ((1 <= temp) && (temp <= 7))
                    retval.setValue(TCA_DAY[temp - 1]);
                else
                    retval.setValue("------");
            }
        } else if (1029 == mode) {
            String strDate = argvars[2].toStringX();
            String strValue = argvars[3].toStringX();
            String strFormat = "";
            if (3 < nArgCount) {
                strFormat = argvars[4].toStringX();
            }

            if (8 <= strDate.length()) {
                String strYear = strDate.substring(0, 4);
                String strMonth = strDate.substring(4, 6);
                String strDay = strDate.substring(6, 8);

                int nYear = TypeX.toInt(strYear);
                int nMonth = TypeX.toInt(strMonth);
                int nDay = TypeX.toInt(strDay);

                GregorianCalendar cal = new GregorianCalendar(nYear, nMonth - 1, nDay);
                // The limit of -1 keeps trailing empty fields, so "1/" counts as month 1 and day
                // 0. Mode 1033 splits without the limit and reads the same text differently.
                String strDateformat[] = strValue.split("/", -1);
                int nDateLen = strDateformat.length;

                int nAddYear = 0;
                int nAddMonth = 0;
                int nAddDate = 0;

                if (0 < nDateLen) {
                    nAddDate = ((null == strDateformat[nDateLen - 1] || strDateformat[nDateLen - 1].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 1]);
                }
                if (1 < nDateLen) {
                    nAddMonth = ((null == strDateformat[nDateLen - 2] || strDateformat[nDateLen - 2].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 2]);
                }
                if (2 < nDateLen) {
                    nAddYear = ((null == strDateformat[nDateLen - 3] || strDateformat[nDateLen - 3].length() == 0)) ? 0 : TypeX.toInt(strDateformat[nDateLen - 3]);
                }

                cal.add(Calendar.DATE, nAddDate);
                cal.add(Calendar.MONTH, nAddMonth);
                cal.add(Calendar.YEAR, nAddYear);

                int nDate = cal.get(Calendar.YEAR);
                // The year is padded with spaces to width 4, while month and day are zero-padded
                // to width 2. strFormat is inserted as the separator, so "-" gives "2024-03-01".
                strMonth = String.format("%1$4d", nDate);
                strDate = strMonth;
                strDate = strDate + strFormat;

                nDate = cal.get(Calendar.MONTH) + 1;
                strMonth = String.format("%1$02d", nDate);
                strDate = strDate + strMonth;
                strDate = strDate + strFormat;

                nDate = cal.get(Calendar.DAY_OF_MONTH);
                strMonth = String.format("%1$02d", nDate);
                strDate = strDate + strMonth;
                retval.setValue(strDate);
            }
        } else {
            return 3;
        }
        return 0;
    }

}
