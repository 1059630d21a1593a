package com.bralador.pqbos.script.server;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;
import androidx.documentfile.provider.DocumentFile;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.SecurityLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.define.ApplicationInfo;
import com.bralador.pqbos.library.AES128Cipher;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.carrayx.CStringArray;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.commons.codec.binary.Base64;

public class CFuncServer extends CExeServer {

    // Context
    public static Context s_Context;

    /**
     * 현재 시간 가져오기
     */
    public int raw_CurrentTime(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 1) { return 9; }
        ret.setValue("");
        int nCount = params[0].toInt();
        Calendar c = Calendar.getInstance();
        switch(params[1].toInt()) {
            case 1034: {
                String strSep = "";
                if(1 < nCount) {
                    strSep = params[2].toStringX();
                }
                // 시간
                int hour = c.get(Calendar.HOUR_OF_DAY);
                // 분
                int minute = c.get(Calendar.MINUTE);
                // 초
                int sec = c.get(Calendar.SECOND);
                ret.setValue(MessageFormat.format("{1,number,00}{0}{2,number,00}{0}{3,number,00}", strSep, hour, minute, sec));
                break;
            }
            case 1035:  { ret.setValue(c.get(Calendar.HOUR_OF_DAY)); break; }
            case 1036:  { ret.setValue(c.get(Calendar.MINUTE)); break; }
            case 1037:  { ret.setValue(c.get(Calendar.SECOND)); break; }
            case 1038:  { ret.setValue(c.get(Calendar.MILLISECOND)); break; }
        }
        return 0;
    };

    /**
     * 날짜 타입 변경
     */
    public int raw_DateTypeReplace(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 2) return 9;
        String strValue = params[1].toStringX();
        String strFormat = params[2].toStringX();
        if(strValue == null) return 7;

        // 숫자만 Extract
        strValue = strValue.replaceAll("[^0-9]", "");

        // 자릿수에 따라 입력형식을 정함
        SimpleDateFormat inputFormat = null;
        if(strValue.length() == 6) {
            if(strValue.startsWith("20")) {
                inputFormat = new SimpleDateFormat("yyyyMM", Locale.getDefault());
            } else if(strValue.startsWith("2")) {
                inputFormat = new SimpleDateFormat("yyMMdd", Locale.getDefault());
            } else {
                inputFormat = new SimpleDateFormat("HHmmss", Locale.getDefault());
            }
        } else if(strValue.length() == 8) {
            inputFormat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        } else if(strValue.length() == 14) {
            inputFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
        } else {
            inputFormat = new SimpleDateFormat("yyyyMMddHHmmssZ", Locale.getDefault());
        }

        try {
			Date tmp = inputFormat.parse(strValue);
            if (strFormat.replace("y", "").length() + 1 == strFormat.length()) {
                strFormat = strFormat.replace("y", "yy");
            }

			SimpleDateFormat outputFormat = new SimpleDateFormat(strFormat, Locale.getDefault());
			ret.setValue(outputFormat.format(tmp));
		} catch (Exception e) { // 실패할 경우 숫자만 남긴 값을 return 시킨다.
            ret.setValue(strValue);
            return 12;
		}

        return 0;
    }

    /**
     * 디렉토리 삭제
     */
    public int raw_DeleteDirectory(CVariantX[] params,
                                      CVariantX ret) throws PQScriptException {
        if(params == null || params.length < 1) return 9;

        String strFilePath = params[1].toStringX();
        strFilePath = FileLib.getRealFilepath(strFilePath, ApplicationInfo.getProjectName());
        try {
            boolean del = false;
            File file = new File(strFilePath);
            if(file.exists()) {
                if(file.isDirectory()) {
                }
            }
            // 파일 및 디렉토리를 삭제한다.
            if(FileLib.isScopedStorage(s_Context, new File(strFilePath))) {
                DocumentFile documentFile = FileLib.getDocumentFile(s_Context, new File(strFilePath), true);
                del = documentFile.delete();
            } else {
                del = file.delete();
            }
            ret.setValue(del);
        } catch(Exception e) {
            Toast.makeText(((LightJDoc) m_objDoc).getActivityCtx(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }

        return 0;
    };

    /**
     * 암호화
     */
    public int raw_Encrypt(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 3) {
            return 9;
        }
        ret.setValue("");
        // parameter fixed
        int arrayCount      = params[0].toInt();
        int funcId          = params[1].toInt();
        String szValue      = params[2].toStringX();
        String szType       = params[3].toStringX();
        int nKey            = 0;
        boolean bBase64     = false;
        if(3 < arrayCount) { nKey = params[4].toInt(); }
        if(4 < arrayCount) { bBase64 = params[5].toBoolean(); }

        String szResult = szValue;
        switch (funcId) {
            case 1027: {
                if(!StringLib.isEmpty(szType) && szType.equals("aes128")) {
                    try {
                        szResult = AES128Cipher.AES_Encrypt(szValue);
                        if(bBase64) {
                            byte[] buff = SecurityLib.Encrypt(szValue);
                            szResult = new String(Base64.encodeBase64(buff), StandardCharsets.UTF_8);
                        } else {
                            if(szResult.endsWith("\n")) { szResult = szResult.substring(0, szResult.lastIndexOf("\n")); }
                        }
                    } catch (UnsupportedEncodingException | NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException e) {
                        Log.e("funcserver", "error on Ciper");
                    }

                } else if(!StringLib.isEmpty(szType) && szType.equals("sha256")) {
                    byte[] buff = SecurityLib.Encrypt(szValue);
                    if(bBase64) {
                        szResult = new String(Base64.encodeBase64(buff), StandardCharsets.UTF_8);
                    } else {
                        szResult = SecurityLib.byteArrayToHex(buff);
                    }
                } else {
                    szResult = SecurityLib.encrypt(szValue, szType);
                    if(bBase64) {
                        try {
                            byte[] buff = szResult.getBytes();
                            szResult = new String(Base64.encodeBase64(buff), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                szValue = szResult;
                break;
            }
            case 1028: {
                if(!StringLib.isEmpty(szType) && szType.equals("aes128")) {
                    String szDecoded = szValue;
                    try {
                        if(bBase64) {
                            try {
                                byte[] buff = szValue.getBytes();
                                szDecoded = new String(Base64.decodeBase64(buff), StandardCharsets.UTF_8);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            szValue = AES128Cipher.AES_Decrypt(szDecoded);
                        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | IllegalBlockSizeException | BadPaddingException | IOException e) {
                            Log.e("funcserver", "error on decrypt");
                            e.printStackTrace();
                        }
                        break;
                    } catch (Exception e) {}
                    // 그 밖의 예외가 나면 일반 복호화로 넘긴다
                    szValue = szDecoded;
                } else {
                    if(bBase64) {
                        try {
                            byte[] buff = szValue.getBytes();
                            szValue = new String(Base64.decodeBase64(buff), StandardCharsets.UTF_8);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                szValue = SecurityLib.decrypt(szValue, szType);
                break;
            }
			default: {
				return 9;
			}
        }
        ret.setValue(szValue);

        return 0;
    }

    /**
     * 파일 복사
     */
    public int raw_FileCopyTo(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 3) return 9;

        try {
            String strSrcFile = params[1].toStringX();
            String strDstFile = params[2].toStringX();

            String strProjectName = m_objDoc.getProjectName();
            strSrcFile = FileLib.getRealFilepath(strSrcFile, strProjectName);
            strDstFile = FileLib.getRealFilepath(strDstFile, strProjectName);

            // Src Filename
            String strSrcFileName = strSrcFile.substring(strSrcFile.lastIndexOf("/") + 1);

            // Find File
            File srcFile = new File(strSrcFile);
            if(StringLib.isEmpty(strDstFile) || !srcFile.exists()) {
                Toast.makeText(s_Context, s_Context.getText(R.string.msg_cfuncserver_3).toString(), Toast.LENGTH_SHORT).show();
                Log.e("Cufncserver", "File Not Found");
                ret.setValue(0);
                return 0;
            }

            // Dst Filename
            int nSeperate = strDstFile.lastIndexOf("/");
            String strDstFileName = (-1 != nSeperate) ? strDstFile.substring(nSeperate + 1) : "";
            String folderPath = (nSeperate >= 0) ? strDstFile.substring(0, nSeperate) : FileLib.getDeployPath();
            File folder = new File(folderPath);
            if(!folder.exists()) {
                if(FileLib.isScopedStorage(CFuncServer.s_Context, folder)) {
                    DocumentFile docFile = FileLib.getDocumentFile(CFuncServer.s_Context, folder, false);
                    docFile.createDirectory(folder.getName());
                } else {
                    folder.mkdir();
                }
            }
            // FIX for Not Specified File Name
            if(('/' == strDstFile.charAt(strDstFile.length() - 1)) || StringLib.isEmpty(strDstFileName)) {
                if(strDstFile.contains("\\")) { strDstFile = StringLib.getPathString(strDstFile); }
                if(strDstFile.contains(".") && !strDstFile.toLowerCase().contains(".project")) {

                } else if(strDstFile.contains(".") && strDstFile.toLowerCase().contains(".project")) {
                    if(strDstFile.lastIndexOf(".") <= 0) {
                        strDstFile += "/" + strSrcFileName;
                    }
                } else {
                    strDstFile += "/" + strSrcFileName;
                }
            }

            File dstFile = new File(strDstFile);
            // if scoped, create file
            if(FileLib.isScopedStorage(CFuncServer.s_Context, dstFile)) {
                String createFileName = strDstFileName;
                if(dstFile.isDirectory()) {
                    dstFile = new File(strDstFile, strSrcFileName);
                    createFileName = strSrcFileName;
                }
                if(!dstFile.exists()) {
                    DocumentFile documentFile = FileLib.getDocumentFile(CFuncServer.s_Context, dstFile, false);
                    documentFile.createFile("*/*", createFileName);
                    documentFile.findFile(createFileName);
                }

            } else {
                if(dstFile.isDirectory()) {
                    dstFile = new File(strDstFile, strSrcFileName);
                }
                if(!dstFile.exists()) {
                    if(!dstFile.createNewFile()) {
                        Log.e("CFuncserver", "File Copy Failed when Create new file");
                        ret.setValue(0);
                        return 0;
                    }
                }
            }

            // Source find
            InputStream in = null;
            if(FileLib.isScopedStorage(CFuncServer.s_Context, srcFile)) {
                in = FileLib.openInputStream(CFuncServer.s_Context, srcFile);
            } else {
                in = new FileInputStream(srcFile);
            }

            // Dest Output
            OutputStream out = null;
            if(FileLib.isScopedStorage(CFuncServer.s_Context, dstFile)) {
                out = FileLib.openOutputStream(CFuncServer.s_Context, dstFile);
            } else {
                out = new FileOutputStream(dstFile);
            }

            FileLib.copy(in, out);
            ret.setValue(1);

        } catch (IOException e) {
            Toast.makeText(s_Context, s_Context.getText(R.string.msg_cfuncserver_3).toString(), Toast.LENGTH_SHORT).show();
            Log.e("Cufncserver", "File Not Found");
            ret.setValue(0);
        }
        return 0;
    }

    /**
     * 파일 삭제
     */
    public int raw_FileDeleteTo(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 2) return 9;

        ret.setValue(0);
        try {
            String strFilePath = params[1].toStringX();
            strFilePath = FileLib.getRealFilepath(strFilePath, m_objDoc.getProjectName());

            File targetFile = new File(strFilePath);
            if(targetFile.exists()) {
                if(FileLib.isScopedStorage(s_Context, targetFile)) {
                    DocumentFile documentFile = FileLib.getDocumentFile(s_Context, targetFile, true);
                    if(documentFile == null) {
                        ret.setValue(0);
                        return 0;
                    }
                    if(documentFile.delete()) ret.setValue(1);
                } else {
                    if(targetFile.delete()) ret.setValue(1);
                }
            }

        } catch (Exception e) {
            ret.setValue(0);
        }

        return 0;
    };

    /**
     * 파일 리스트
     */
    public int raw_FileImport(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 2) return 9;

        CStringArray arrayFiles = new CStringArray();
        try {
            String szUrl = params[1].toStringX();
            szUrl = FileLib.getRealFilepath(szUrl, m_objDoc.getProjectName());
            if(!szUrl.endsWith("/")) {
                szUrl += "/";
            }
            File   objRoot        = new File(szUrl);
            String szExtFilter    = "";

            // 이름에 필터링 문자열을 사용한다
            if(2 < params.length && null != params[2] && !params[2].toStringX().equals("")) {
                szExtFilter = params[2].toStringX().replace("*", "");
            }
            if(!objRoot.exists()) {
                ret.setValue(arrayFiles);
                return 0;
            }
            if (objRoot.isDirectory()) {
                String nameList[] = null;
                if(FileLib.isScopedStorage(CFuncServer.s_Context, objRoot)) {
                    DocumentFile docFile = FileLib.getDocumentFile(CFuncServer.s_Context, objRoot, true);
                    if(docFile == null) return 7;
                    DocumentFile[] files = docFile.listFiles();
                    nameList = new String[files.length];
                    for(int i = 0; i < files.length; i++) {
                        nameList[i] = files[i].getName();
                    }
                } else {
                    nameList = objRoot.list();
                }
                Arrays.sort(nameList);
                for (int i = 0; i < nameList.length; i++) {
                    File file = new File(szUrl + nameList[i]);
                    if(file.exists()) {
                        if(!file.isDirectory()) {
                            if(szExtFilter != null && !szExtFilter.equals("") && nameList[i].toLowerCase().endsWith(szExtFilter.toLowerCase())) {
                                arrayFiles.add(file.getPath());
                            } else if(2 == params.length || szExtFilter.equals("") || szExtFilter.equals(".")) {
                                arrayFiles.add(file.getPath());
                            }
                        }
                    }
                }
                ret.setValue(arrayFiles);
            }
        } catch (Exception e) {
            ret.setValue(0);
        }
        return 0;
    }

    /**
     * 파일 I/O
     */
    public int raw_FileIO(CVariantX[] params, CVariantX ret) throws PQScriptException {
        if(params == null || params.length < 2) return 9;

        int arrayCount  = params[0].toInt();
        int funcID      = params[1].toInt();
        String szParam  = params[2].toStringX();
        String szText   = "";
        if(2 < arrayCount) { szText = params[3].toStringX(); }
        String projectName = m_objDoc.getProjectName();
        String strPath = FileLib.getRealFilepath(szParam, projectName);

        // 1010 : read, 1011 : write

        //BOS Read File
        if(1010 == funcID) {
            File   fileobj = new File(strPath);
            if(fileobj.exists() && fileobj.canRead()) {
                String szContents = "";
                ArrayList<String> arrContents = FileLib.readLines(fileobj, "");
                for (int nIdx = 0; nIdx < arrContents.size(); nIdx++) {
                    szContents += arrContents.get(nIdx);
                }
                ret.setValue(szContents);
            }
            //BOS Write File data
        } else if(1011 == funcID) {
            File   fileobj = new File(strPath);
            boolean bResult = true;
            try {
                fileobj.createNewFile();
                FileLib.writeFile(fileobj, szText.getBytes());
            } catch (IOException e) {
                bResult = false;
            }
            ret.setValue(bResult);
        }

        return 0;
    };

    /**
     * 파일 Moving
     */
    public int raw_FileMoveTo(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 3) return 9;

        // Copy for Src Path
        raw_FileCopyTo(params, ret);
        if(1 != ret.toInt()) {
            ret.setValue(0);
            return 0;
        }
        String strFilePath = params[1].toStringX();
        strFilePath = FileLib.getRealFilepath(strFilePath, m_objDoc.getProjectName());
        File targetFile = new File(strFilePath);
        if(targetFile.exists()) {
            if(FileLib.isScopedStorage(s_Context, targetFile)) {
                DocumentFile documentFile = FileLib.getDocumentFile(s_Context, targetFile, true);
                if(documentFile == null) return 7;
                if(documentFile.delete()) ret.setValue(1);
            } else {
                if(targetFile.delete()) ret.setValue(1);
            }
        }

        return 0;
    };

    /**
     * 파일 이름 변경
     */
    public int raw_FileRename(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 3) return 9;

        try {
            String strProjectName = m_objDoc.getProjectName();
            String szOldName = params[1].toStringX();
            String szNewName = params[2].toStringX();
            szOldName = FileLib.getRealFilepath(szOldName, strProjectName);
            szNewName = FileLib.getRealFilepath(szNewName, strProjectName);

            File fileOld = new File(szOldName);
            if(StringLib.isEmpty(szNewName) || !fileOld.exists()) {
                ret.setValue(0);
                return 0;
            }

            String strDirectory = "";
            String strOldBase   = szOldName;
            String strExt       = "";
            String strNewBase   = szNewName;

            // 이름 수정
            int nSeperate = szOldName.lastIndexOf("/");
            if (-1 != nSeperate) {
                strOldBase = szOldName.substring(nSeperate + 1);
            }

            // 디렉토리
            if(-1 != nSeperate){
                strDirectory = szOldName.substring(0 ,nSeperate);
            }

            if(-1 == szNewName.indexOf(".")){
                int nExt = strOldBase.indexOf(".");
                if(-1 != nExt){
                    strExt = strOldBase.substring(nExt + 1);
                }
                if(-1 != nExt) {
                    strOldBase = strOldBase.substring(0, nExt);
                }
                // 최종
                szNewName = szNewName + "." + strExt;
            }

            // 디렉토리 부분이 추가되어 있다면 표시
            if(!StringLib.isEmpty(strDirectory) && !szNewName.contains("storage")) {
                szNewName = strDirectory + "/" + szNewName;
            }

            if(FileLib.isScopedStorage(s_Context, fileOld) || FileLib.isScopedStorage(s_Context, new File(szNewName))) {
                DocumentFile docFile = FileLib.getDocumentFile(s_Context, fileOld, true);
                if(docFile == null) return 7;
                if(szNewName.contains("/")) {
                    szNewName = szNewName.substring(szNewName.lastIndexOf("/") + 1);
                }
                docFile.renameTo(szNewName);
            } else {
                fileOld.renameTo(new File(szNewName));
            }
            ret.setValue(1);
        } catch (Exception e) {
            ret.setValue(0);
        }
        return 0;
    };

    /**
     * 포맷 스트링
     */
    public int raw_FormatString(CVariantX[] params, CVariantX ret) {
        if(params == null || params.length < 1) return 9;

        CFormatServer fms = new CFormatServer(m_objDoc);
        ret.setValue(fms.formatRowData(params));

        return 0;
    };
}
