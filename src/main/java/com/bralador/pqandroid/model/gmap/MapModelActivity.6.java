package com.bralador.pqandroid.model.gmap;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.facebook.CallbackManager;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.LauncherApplication;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqandroid.res.values.StringRes;
import com.bralador.pqandroid.sensor.OrientationManager;
import com.bralador.pqbos.environment.EnvironmentInfo;
import com.bralador.pqbos.library.UriLib;
import com.bralador.pqbos.model.connection.ConnectionModel;
import com.bralador.pqbos.script.symbol.CSymbol;
import com.bralador.pqbos.topatom.Action;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.MultiMediaAtom;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.ScanAttrib;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.toplight.StructDataMgr.FileService;
import com.bralador.pqbos.topsmartatom.BlueTooth;
import com.bralador.pqbos.topsmartatom.BlueToothAttrib;
import com.bralador.pqbos.topsmartatom.InAppBillingAtom;
import com.bralador.pqbos.topsmartatom.LocAddr;
import com.bralador.pqbos.topsmartatom.SmartAttach;
import com.bralador.pqbos.topsmartatom.bluetooth.BluetoothState;
import com.bralador.pqbos.topsmartatom.bluetooth.DeviceList;
import com.bralador.pqbos.topsmartatom.control.BLEofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartMessengerofAtom;
import com.bralador.pqbos.topverbalatom.VerbalITT;
import com.bralador.pqbos.topwebatom.KakaoPayAtom;
import com.bralador.pqbos.topwebatom.PGActivity;
import com.bralador.pqbos.topwebatom.PGAtom;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.WebDHtmlEdit;
import com.bralador.pqbos.topwebatom.WebIFrame;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqbos.topwebatom.control.WebDHtmlEditofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener, SensorEventListener, OrientationManager.OrientationChangeListener {
    private ModelView m_objModelView;
    private LightJDoc m_objDocument;

    private String m_strRefVarInfo;
    private EnvironmentInfo m_objEnvironmentInfo;
    private String m_strContextScrollVar;

    private QRCodeManager m_objQRCodeManager;
    public ValueCallback<Uri[]> uploadMessage;
    private String uploadWebstring;

    private CallbackManager m_objFaceCallbackManager;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (99999 == requestCode) {
                forceEngineExit();
            }

            boolean isModal = false;
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    m_strRefVarInfo = bundle.getString("BKMODELREFVARINFO");
                    if (null != m_strRefVarInfo) {
                        ConnectionModel conModel = new ConnectionModel();
                        conModel.setSendDataInfo(m_strRefVarInfo, m_objDocument);
                    }
                    String strParentSaveQuery = bundle.getString("ParentSaveQuery");
                    if (strParentSaveQuery != null && strParentSaveQuery.length() > 0) {
                        m_objDocument.getActionManager().applyParentSaveQuery(strParentSaveQuery);
                    }

                    isModal = bundle.getBoolean("isModal");
                }
            }

            LauncherApplication.getInstance().setModelView(m_objModelView);
            m_objModelView.restoreScaleStaus();

            if (m_objDocument.getFilePath().endsWith(".QEB") || m_objDocument.getFilePath().endsWith(".QEBP")) {
                m_objEnvironmentInfo.setEbook(true);
            } else {
                m_objEnvironmentInfo.setEbook(false);
            }

            m_objModelView.setInitLayout(this);
            m_objModelView.changeLayout(this, true, isModal, false);
            return;
        } else if (m_objQRCodeManager != null && m_objQRCodeManager.isQRCodeAction(requestCode)) {
            m_objQRCodeManager.updateQRCodeAction(requestCode, resultCode, data);
            return;
        } else if (resultCode == RESULT_OK && data != null) {
            Bundle bundle = data.getExtras();
            Scan pScan;

            if (bundle != null && requestCode != 16) {
                if (requestCode == 19) {
                    String strExcelPath = bundle.getString("SELECT_PATH");
                    String strVar = bundle.getString("SMART_VAR");

                    try {
                        Action action = (Action) m_objDocument.getAtomByVarName(strVar);
                        ActionAttrib attrib = (ActionAttrib) action.getAttrib();

                        action.OnImportExcel(strExcelPath, attrib.isExcelUTF8());
                    } catch (Exception e) {
                        Log.e("ModelActivity", "Error on Parsing Action");
                    }
                } else if (requestCode == 10) {
                    String strSignalInfo = bundle.getString("SIGNAL_INFO");
                    String strImagePath = bundle.getString("SELECT_PATH");
                    signalEventProc(strImagePath, strSignalInfo);
                } else if (requestCode == 23) {
                    try {
                        String sslInfo = bundle.getString("SSL_INFO");
                        if (!StringLib.isEmpty(sslInfo)) {
                            if (sslInfo.equals("0")) {
                                String[] param = new String[]{"SSL"};
                                getDocument().executeScriptAction(-1, 96, param, true);
                            } else if (!sslInfo.equals("0")) {
                                String[] param = new String[]{sslInfo};
                                getDocument().executeScriptAction(-1, 96, param, true);
                            }
                        }

                        String mbizResult = bundle.getString("MBIZ_RESULT");
                        if (StringLib.isEmpty(mbizResult))
                            mbizResult = bundle.getString("SMART_RESULT");


                        if (mbizResult != null && mbizResult.contains("BIXOLONPRINTER")) {
                            String[] param = new String[]{"BIXOLONPRINTER", mbizResult.replace("BIXOLONPRINTER", "")};
                            runOnUiThread(() -> getDocument().executeScriptAction(-1, 96, param, true));
                        } else if (!StringLib.isEmpty(mbizResult)) {
                            String[] param = new String[]{mbizResult};
                            getDocument().executeScriptAction(-1, 96, param, true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (requestCode == 14) {
                    String strScanVar = bundle.getString("SCAN_VAR");
                    pScan = (Scan) m_objDocument.getAtomByVarName(strScanVar);
                    String imageRealName = bundle.getString("IMAGE_REAL_NAME");
                    String imageOriginName = bundle.getString("ORIGIN_NAME");
                    String strImagePath = bundle.getString("IMAGE_FILE");
                    boolean bInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");

                    File file = new File(strImagePath);

                    if (!StringLib.isEmpty(imageOriginName)) {
                        file = new File(imageOriginName);
                        // imageOriginName 경로가 정상경로가 아니라면 imageRealName경로를 사용
                        if (!file.isFile() || !file.exists()) {
                            file = new File(imageRealName);
                            // imageRealName 경로도 정상경로가 아니라면 imageFile경로를 사용
                            if (!file.isFile() || !file.exists())
                                file = new File(strImagePath);
                        }
                    }

                    byte[] btImageSrc;

                    if (strImagePath.equals("EMPTY_IMAGE")) {
                        btImageSrc = null;
                    } else {
                        btImageSrc = FileLib.getByteArray(file);
                    }

                    Scrollable pScrollAtom = pScan.getScrollAtom();
                    if (file.exists()) {
                        if (pScrollAtom != null) {
                            if (pScrollAtom instanceof ExtensionScrollAtom) {
                                ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                if (bInputRowDialog) {
                                    ScanofAtom pScanofAtom = null;
                                    LinearLayout pLine = pNewScrollAtom.getInputRowLayout();
                                    if (pLine == null) {
                                        return;
                                    }

                                    RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                                    for (int i = 0; i < pRoot.getChildCount(); i++) {
                                        View itemview = pRoot.getChildAt(i);
                                        if (itemview instanceof ScanofAtom && itemview.getTag().equals(pScan.getVarName())) {
                                            pScanofAtom = (ScanofAtom) itemview;
                                            break;
                                        }
                                    }

                                    pScanofAtom.setImage(btImageSrc);
                                    pScanofAtom.setValue(file.getPath());
                                } else {
                                    ScanofAtom pScanofAtom = (ScanofAtom) pNewScrollAtom.getAtomView(pScan, pScrollAtom.getSelectedRow());
                                    pScanofAtom.setValue(file.getPath());
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pScan.getVarName(), btImageSrc);
                                    pNewScrollAtom.addImgUpdateRow(pScrollAtom.getSelectedRow());
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            } else {
                                ScanofAtom pScanofAtom = (ScanofAtom) pScrollAtom.getAtomView(pScan, pScrollAtom.getSelectedRow());
                                pScanofAtom.setImage(btImageSrc);
                                pScanofAtom.setValue(file.getPath());
                            }
                        } else {
                            pScan.setValue(btImageSrc);
                            if (pScan.getControl() != null) {
                                pScan.getControl().setValue(file.getPath());
                            }
                        }
                    } else {
                        if (bInputRowDialog) {
                            ScanofAtom pScanofAtom = null;
                            LinearLayout pLine = ((ExtensionScrollAtom) pScrollAtom).getInputRowLayout();
                            if (pLine == null) {
                                return;
                            }

                            RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                            for (int i = 0; i < pRoot.getChildCount(); i++) {
                                View itemview = pRoot.getChildAt(i);
                                if (itemview instanceof ScanofAtom && itemview.getTag().equals(pScan.getVarName())) {
                                    pScanofAtom = (ScanofAtom) itemview;
                                    break;
                                }
                            }

                            pScanofAtom.setValue(null);
                        } else {
                            if (pScrollAtom != null) {
                                if (pScrollAtom instanceof ExtensionScrollAtom) {
                                    ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pScan.getVarName(), (byte[]) null);
                                    pNewScrollAtom.addImgUpdateRow(pScrollAtom.getSelectedRow());
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            }
                            pScan.setValue((byte[]) null);
                        }
                    }

                    String[] szParameter;
                    boolean bExecute;

                    szParameter = new String[1];
                    szParameter[0] = "SCAN";

                    if (pScan != null) {

                        bExecute = true;
                        getDocument().executeScriptAction(pScan.getScriptIndex(), 98, szParameter, bExecute);

                        pScan.PlayAnimation(2100);
                    }
                    //Scan의 Type이 사진이면 사진의 색상을 찾아 signal을 전달한다.
                    ScanAttrib pAttrib = (ScanAttrib) pScan.getAttrib();
                    if ((pAttrib.getDefaultInputType() == 7) && (pScan.getPixelColor() != null)) {
                        int[] colorArray = pScan.getPixelColor();
                        szParameter = new String[2];
                        szParameter[0] = "Camera";
                        szParameter[1] = String.format("%d,%d,%d", colorArray[0], colorArray[1], colorArray[2]);
                        bExecute = true;
                        getDocument().executeScriptAction(-1, 96, szParameter, bExecute);
                    } else {
                        szParameter = new String[1];
                        szParameter[0] = "SCAN";
                        bExecute = true;
                        getDocument().executeScriptAction(-1, 96, szParameter, bExecute);
                    }


                } else if (requestCode == 70) {
                    String strScanVar = bundle.getString("SCAN_VAR");

                    PictureAtom pPictureAtom = (PictureAtom) m_objDocument.getAtomByVarName(strScanVar);
                    String strImagePath = bundle.getString("IMAGE_FILE");
                    String imageOriginName = bundle.getString("ORIGIN_NAME");
                    boolean bInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");

                    File file = new File(strImagePath);

                    byte[] btImageSrc;

                    if (strImagePath.equals("EMPTY_IMAGE")) {
                        btImageSrc = null;
                    } else {
                        btImageSrc = FileLib.getByteArray(file);
                    }

                    Scrollable pScrollAtom = pPictureAtom.getScrollAtom();
                    if (file.exists()) {
                        if (pScrollAtom != null) {
                            if (pScrollAtom instanceof ExtensionScrollAtom) {
                                ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                if (bInputRowDialog) {
                                    PictureofAtom pPictureofAtom = null;
                                    LinearLayout pLine = pNewScrollAtom.getInputRowLayout();
                                    if (pLine == null) {
                                        return;
                                    }

                                    RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                                    for (int i = 0; i < pRoot.getChildCount(); i++) {
                                        View itemview = pRoot.getChildAt(i);
                                        if (itemview instanceof PictureofAtom && itemview.getTag().equals(pPictureAtom.getVarName())) {
                                            pPictureofAtom = (PictureofAtom) itemview;
                                            break;
                                        }
                                    }

                                    pPictureofAtom.setValue(file.getPath());
                                    pPictureofAtom.setOriginPath(imageOriginName);
                                } else {
                                    PictureofAtom pPictureofAtom = (PictureofAtom) pNewScrollAtom.getAtomView(pPictureAtom, pScrollAtom.getSelectedRow());
                                    if (pPictureofAtom != null) {
                                        if (StringLib.isEmpty(imageOriginName))
                                            pPictureofAtom.setOriginPath(file.getPath());
                                        else
                                            pPictureofAtom.setOriginPath(imageOriginName);
                                    }
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pPictureAtom.getVarName(), file.getPath());
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            } else {
                                PictureofAtom pPictureofAtom = (PictureofAtom) pScrollAtom.getAtomView(pPictureAtom, pScrollAtom.getSelectedRow());
                                if (StringLib.isEmpty(imageOriginName))
                                    pPictureofAtom.setOriginPath(file.getPath());
                                else
                                    pPictureofAtom.setOriginPath(imageOriginName);
                                pPictureofAtom.setImage(btImageSrc, false);
                            }
                        } else {
                            PictureofAtom pPictureofAtom = (PictureofAtom) pPictureAtom.getAtomView();
                            if (pPictureofAtom != null) {
                                pPictureofAtom.setValue(file.getPath());
                                pPictureofAtom.setOriginPath(imageOriginName);
                            }
                            pPictureAtom.setValue(btImageSrc);
                            pPictureAtom.getControl().setOriginPath(imageOriginName);
                        }
                    } else {
                        if (bInputRowDialog) {
                            ScanofAtom pScanofAtom = null;
                            LinearLayout pLine = ((ExtensionScrollAtom) pScrollAtom).getInputRowLayout();
                            if (pLine == null) {
                                return;
                            }

                            RelativeLayout pRoot = (RelativeLayout) pLine.getChildAt(1);
                            for (int i = 0; i < pRoot.getChildCount(); i++) {
                                View itemview = pRoot.getChildAt(i);
                                if (itemview instanceof ScanofAtom && itemview.getTag().equals(pPictureAtom.getVarName())) {
                                    pScanofAtom = (ScanofAtom) itemview;
                                    break;
                                }
                            }

                            pScanofAtom.setValue(null);
                        } else {
                            if (pScrollAtom != null) {
                                if (pScrollAtom instanceof ExtensionScrollAtom) {
                                    ExtensionScrollAtom pNewScrollAtom = (ExtensionScrollAtom) pScrollAtom;
                                    pNewScrollAtom.setValue(pScrollAtom.getSelectedRow(), pPictureAtom.getVarName(), "");
                                    pNewScrollAtom.getControl().recyclerNotify();
                                }
                            }
                            pPictureAtom.setValue((byte[]) null);
                        }
                    }

                    String[] szParameter;
                    boolean bExecute;

                    szParameter = new String[1];
                    szParameter[0] = "SCAN";

                    if (pPictureAtom != null) {

                        bExecute = true;
                        getDocument().executeScriptAction(pPictureAtom.getScriptIndex(), 98, szParameter, bExecute);

                        pPictureAtom.PlayAnimation(2100);
                    }

                    szParameter = new String[1];
                    szParameter[0] = "SCAN";
                    bExecute = true;
                    getDocument().executeScriptAction(-1, 96, szParameter, bExecute);
                } else if (requestCode == 56) {
                    String strScanVar = bundle.getString("SCAN_VAR");
                    VerbalITT pVerbalITT = (VerbalITT) m_objDocument.getAtomByVarName(strScanVar);
                    String strImagePath = bundle.getString("IMAGE_FILE");

                    File file = new File(strImagePath);
                    byte[] btImageSrc = FileLib.getByteArray(file);

                    if (file.exists()) {
                        pVerbalITT.setValue(btImageSrc);
                    } else {
                        pVerbalITT.setValue((byte[]) null);
                    }
                } else if (requestCode == 13) {
                    String strCameraPath = bundle.getString("CAMERA_FILE");
                    if (!StringLib.isEmpty(strCameraPath))
                        signalEventProc(strCameraPath, m_objDocument.getActivityEventInfo());
                } else if (requestCode == 18 && bundle.getString("SELECT_PATH") != null && bundle.getString("SMART_VAR") != null) {
                    String strImagePath = bundle.getString("SELECT_PATH");
                    String strVar = bundle.getString("SMART_VAR");
                    SmartAttach attach = (SmartAttach) m_objDocument.getAtomByVarName(strVar);
                    attach.setFilePath(strImagePath);
                } else if (requestCode == 31) {

                    String strScanVar = bundle.getString("SCAN_VAR");
                    WebIFrame pWebPictureAtom = (WebIFrame) m_objDocument.getAtomByVarName(strScanVar);
                    String strImagePath = bundle.getString("IMAGE_FILE");
                    File file = new File(strImagePath);
                    FileLib.getByteArray(file);
                    file.exists();
                } else if (requestCode == 40) {
                    String strScanVar = bundle.getString("PG_VAR");
                    PGAtom pPGAtom = (PGAtom) m_objDocument.getAtomByVarName(strScanVar);
                    String strPGValue = bundle.getString("PG_RESULT");

                    if (pPGAtom != null) {
                        pPGAtom.setstrVarinfo(strPGValue);
                    }
                } else if (requestCode == 1003) {
                    int nResult = bundle.getInt("PAYMENT_RESULT_FLAG");
                    String strPGValue = bundle.getString("PAYMENT_INFO");
                    String strVar = bundle.getString("KAKAOPAY_VAR");
                    KakaoPayAtom pKakaoPayAtom = (KakaoPayAtom) m_objDocument.getAtomByVarName(strVar);

                    if (pKakaoPayAtom != null) {
                        pKakaoPayAtom.setstrVarinfo(strPGValue, nResult);
                    }
                } else if (requestCode == 384) {
                    String strSmartVar = bundle.getString("BLUETOOTH_VAR");
                    boolean isLeBluetooth = bundle.getBoolean("ISLEBLUTOOTH", false);
                    BlueTooth pSmartAtom = (BlueTooth) m_objDocument.getAtomByVarName(strSmartVar);
                    // Get the device MAC address
                    String address = bundle.getString(BluetoothState.EXTRA_DEVICE_ADDRESS);
                    if (isLeBluetooth) {
                        String name = bundle.getString("devicename", "Unknown Device");

                        BLEofAtom bleofAtom = (BLEofAtom) pSmartAtom.getM_wndAtom();
                        bleofAtom.connect(name, address);
                    } else {
                        pSmartAtom.getM_wndAtom().getM_BlueToothSPP().connect(address);
                    }
                } else if (requestCode == 385) {
                    String strSmartVar = bundle.getString("BLUETOOTH_VAR");
                    BlueTooth pSmartAtom = (BlueTooth) m_objDocument.getAtomByVarName(strSmartVar);
                    Intent serverIntent = new Intent(pSmartAtom.getDocument().getActivityCtx(), DeviceList.class);
                    String strVar = pSmartAtom.getAttrib().getProperVar();

                    if (pSmartAtom.getAtomView() instanceof BLEofAtom) {
                        BlueToothAttrib attrib = (BlueToothAttrib) pSmartAtom.getAttrib();
                        serverIntent.putExtra("BLUETOOTH_UUID", attrib.getStrBluetoothUUID());
                        serverIntent.putExtra("ISLEBLUTOOTH", true);
                    }

                    serverIntent.putExtra("BLUETOOTH_VAR", strVar);
                    ((Activity) pSmartAtom.getDocument().getActivityCtx()).startActivityForResult(serverIntent, 384);
                } else if (requestCode == 30) {
                    String strSmartVar = bundle.getString("MULTIMEDIA_VAR");
                    ArrayList aryInfo = bundle.getParcelableArrayList("EBOOKMULTIMEDIA_URI");
                    ArrayList<String> aryThumbInfo = bundle.getStringArrayList("MULTIMEDIA_FILE_PATH");

                    Atom pMultimediaAtom = m_objDocument.getAtomByVarName(strSmartVar);
                    SmartMessengerofAtom pMultimediaofAtom = (SmartMessengerofAtom) pMultimediaAtom.getAtomView();
                    pMultimediaofAtom.setSendInputImage(aryInfo, aryThumbInfo);
                } else if (m_objFaceCallbackManager != null) {
                    m_objFaceCallbackManager.onActivityResult(requestCode, resultCode, data);
                    super.onActivityResult(requestCode, resultCode, data);
                } else {
                    super.onActivityResult(requestCode, resultCode, data);
                }
            } else {
                try {

                    if (requestCode == 16) {
                        Uri selectdImageUri = data.getData();

                        if (selectdImageUri != null) {
                            File file = UriLib.convertImageUriToFile(selectdImageUri, this);

                            if (file != null) {
                                signalEventProc(file.getCanonicalPath(), m_objDocument.getActivityEventInfo());
                            }
                        }
                    } else if (requestCode == 15) {
                        File file = UriLib.convertImageUriToFile(null, this);

                        if (file != null) {
                            signalEventProc(file.getCanonicalPath(), m_objDocument.getActivityEventInfo());
                        }
                    } else if (requestCode == 60) {
                        Uri selectedImageUri = data.getData();

                        DocumentFile pickedDir = DocumentFile.fromTreeUri(this, selectedImageUri);

                        grantUriPermission(getPackageName(), selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        getContentResolver().takePersistableUriPermission(selectedImageUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Toast.makeText(MapModelActivity.this, String.format(StringRes.msg_permission_requier_access_success, pickedDir.getName()), Toast.LENGTH_LONG).show();
                    } else if (requestCode == 32) {
                        try {
                            boolean isMultiSelect = false;
                            boolean isSingleSelect = false;
                            String strPhotoPath = "";
                            ArrayList<String> aryPhotoPath = new ArrayList();

                            if (data.getClipData() != null) {
                                isMultiSelect = true;
                                ClipData clipData = data.getClipData();
                                for (int i = 0; i < clipData.getItemCount(); i++) {
                                    ClipData.Item item = clipData.getItemAt(i);
                                    Uri imageUri = item.getUri();

                                    File file = UriLib.convertImageUriToFile_aboveKitkat(imageUri, this);

                                    strPhotoPath = file + "";

                                    aryPhotoPath.add(strPhotoPath);
                                }
                            } else if (data.getData() != null) {
                                isSingleSelect = true;
                                Uri selectdImageUri = data.getData();

                                File file = UriLib.convertImageUriToFile_aboveKitkat(selectdImageUri, this);

                                strPhotoPath = file + "";
                            }

                            String strVar = m_strContextScrollVar;
                            if (m_objDocument.getAtomByVarName(strVar) instanceof Scan) {
                                if (isSingleSelect) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;

                                    Bitmap orgImage = BitmapFactory.decodeFile(strPhotoPath, options);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    byte[] btImageSrc = stream.toByteArray();
                                    orgImage.recycle();

                                    Scan pScan = (Scan) m_objDocument.getAtomByVarName(strVar);

                                    if (pScan.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pScan.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        ((ScanofAtom) scrollAtom.getAtomView(pScan, nSelectedRow)).setValue(strPhotoPath);

                                        scrollAtom.setValue(nSelectedRow, pScan.getVarName(), btImageSrc);
                                        scrollAtom.addImgUpdateRow(nSelectedRow);

                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        pScan.setValue(btImageSrc);

                                        if (pScan.getControl() != null) {
                                            pScan.getControl().setValue(strPhotoPath);
                                        }
                                    }
                                } else {
                                    Scan pScan = (Scan) m_objDocument.getAtomByVarName(strVar);

                                    if (pScan.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pScan.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        for (int i = 0; i < aryPhotoPath.size(); i++) {

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(i), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            ((ScanofAtom) scrollAtom.getAtomView(pScan, nSelectedRow + i)).setValue(aryPhotoPath.get(i));

                                            scrollAtom.setValue(nSelectedRow + i, pScan.getVarName(), btImageSrc);
                                            scrollAtom.addImgUpdateRow(nSelectedRow + i);
                                        }
                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        if (aryPhotoPath.size() > 0) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(0), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            pScan.setValue(btImageSrc);

                                            if (pScan.getControl() != null) {
                                                pScan.getControl().setValue(strPhotoPath);
                                            }
                                        }
                                    }
                                }
                            } else if (m_objDocument.getAtomByVarName(strVar) instanceof PictureAtom) {
                                if (isSingleSelect) {
                                    BitmapFactory.Options options = new BitmapFactory.Options();
                                    options.inJustDecodeBounds = false;

                                    Bitmap orgImage = BitmapFactory.decodeFile(strPhotoPath, options);
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                    byte[] btImageSrc = stream.toByteArray();
                                    orgImage.recycle();

                                    PictureAtom pPictureAtom = (PictureAtom) m_objDocument.getAtomByVarName(strVar);
                                    if (pPictureAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pPictureAtom.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        ((PictureofAtom) scrollAtom.getAtomView(pPictureAtom, nSelectedRow)).setOriginPath(strPhotoPath);
                                        scrollAtom.setValue(nSelectedRow, pPictureAtom.getVarName(), strPhotoPath);

                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        PictureofAtom pPictureofAtom = (PictureofAtom) pPictureAtom.getAtomView();
                                        if (pPictureofAtom != null) {
                                            pPictureofAtom.setValue(strPhotoPath);
                                            pPictureofAtom.setOriginPath(strPhotoPath);
                                        }
                                        pPictureAtom.setValue(btImageSrc);

                                        pPictureAtom.getControl().setOriginPath(strPhotoPath);
                                    }
                                } else {
                                    PictureAtom pPictureAtom = (PictureAtom) m_objDocument.getAtomByVarName(strVar);
                                    if (pPictureAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                        ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom) pPictureAtom.getScrollAtom();
                                        int nSelectedRow = scrollAtom.getCountSureInputRow_Prop();
                                        for (int i = 0; i < aryPhotoPath.size(); i++) {

                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(i), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            ((PictureofAtom) scrollAtom.getAtomView(pPictureAtom, nSelectedRow + i)).setValue(aryPhotoPath.get(i));
                                            scrollAtom.setValue(nSelectedRow + i, pPictureAtom.getVarName(), aryPhotoPath.get(i));
                                        }
                                        scrollAtom.getControl().recyclerNotify();
                                    } else {
                                        if (aryPhotoPath.size() > 0) {
                                            BitmapFactory.Options options = new BitmapFactory.Options();
                                            options.inJustDecodeBounds = false;

                                            Bitmap orgImage = BitmapFactory.decodeFile(aryPhotoPath.get(0), options);
                                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                            orgImage.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                            byte[] btImageSrc = stream.toByteArray();
                                            orgImage.recycle();

                                            PictureofAtom pPictureofAtom = (PictureofAtom) pPictureAtom.getAtomView();
                                            if (pPictureofAtom != null) {
                                                pPictureofAtom.setValue(strPhotoPath);
                                                pPictureofAtom.setOriginPath(strPhotoPath);
                                            }

                                            pPictureAtom.setValue(btImageSrc);

                                            pPictureAtom.getControl().setOriginPath(strPhotoPath);

                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            Log.e("ModelActivity", "Error on Parsing Multi Select Action");
                        }
                    }
                } catch (IOException e) {
                    // 오류는 무시하고 경고창을 출력하지 않는다.

                }
            }
        } else if (requestCode == 1001) {
            // LocAddr 아톰을 다시 초기화한다.
            for (Atom pAtom : m_objDocument.getAtomByOrder()) {
                if ((pAtom != null) && (pAtom.getClass() == LocAddr.class)) {
                    pAtom.initAtom();
                }
            }
        }
        if (requestCode == 1002) {
            Bundle bundle = data.getExtras();
            String strScanVar = bundle.getString("atomVar");
            InAppBillingAtom pInAppBilingAtom = (InAppBillingAtom) m_objDocument.getAtomByVarName(strScanVar);
            if (pInAppBilingAtom == null) return;

            if (resultCode == Activity.RESULT_OK) {
                String strProductId = bundle.getString("productId");
                String strProductTitle = bundle.getString("productTitle");
                if (pInAppBilingAtom != null) {
                    String[] strParameter = new String[1];
                    strParameter[0] = strProductId;
                    if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1517, strParameter, true))
                        Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_SUCESSED excuteScriptAction");
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (pInAppBilingAtom != null) {
                    String reason = data.getStringExtra("reason");
                    String[] strParameter;
                    if (reason != null) {
                        if (reason.equals("User Canceled"))
                            strParameter = new String[]{getString(R.string.in_app_billing_user_cancled)};
                        else
                            strParameter = new String[]{getString(R.string.in_app_billing_no_item)};
                        if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction : " + reason);
                    } else {
                        strParameter = new String[1];
                        strParameter[0] = "사용자취소";
                        if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                    }
                }
            } else {
                String strException = "기타이유";
                if (resultCode == 1)
                    strException = "사용자 취소";
                if (pInAppBilingAtom != null) {
                    String[] strParameter;
                    strParameter = new String[1];
                    strParameter[0] = strException;
                    if (-1 != pInAppBilingAtom.getDocument().executeScriptAction(pInAppBilingAtom.getScriptIndex(), 1518, strParameter, true))
                        Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                }
            }
        }
        if (requestCode == 1004 ||
                requestCode == 1005 ||
                requestCode == 1006 ||
                requestCode == 1007) {
            if (resultCode == Activity.RESULT_OK) {

                Bundle bundle = data.getExtras();
                String strVar = bundle.getString("MULTIMEDIA_VAR");
                Uri imageUri = bundle.getParcelable("MULTIMEDIA_URI");

                int nRow = bundle.getInt("MULTIMEDIA_SCROLL_POS");
                boolean bInputRowDialog = bundle.getBoolean("INPUTROW_DIALOG");

                ArrayList aryEBookMultiMediaInfo = bundle.getParcelableArrayList("EBOOKMULTIMEDIA_URI");
                ArrayList<String> strThumbnailName = bundle.getStringArrayList("MULTIMEDIA_FILE_NAME");

                Atom pAtom = m_objDocument.getAtomByVarName(strVar);

                boolean isSetEbook = (pAtom instanceof EBookMultiMedia);

                if (isSetEbook && requestCode == 1007) {
                    EBookMultiMedia pNewPictureAtom = (EBookMultiMedia) pAtom;
                    pNewPictureAtom.setGalleryPicThumbnail(aryEBookMultiMediaInfo);
                } else if (pAtom instanceof MultiMediaAtom) {
                    MultiMediaAtom pNewPictureAtom = (MultiMediaAtom) pAtom;
                    pNewPictureAtom.setGalleryPicMedia(imageUri);
                } else if (isSetEbook) {
                    EBookMultiMedia pNewPictureAtom = (EBookMultiMedia) pAtom;
                    pNewPictureAtom.setGalleryPicMedia(aryEBookMultiMediaInfo, strThumbnailName, nRow, bInputRowDialog);
                }
            }
        }
        if (requestCode == 1008) {
            Atom pPGAtom = null;
            if (data == null) {
                String[] strParameter = new String[1];
                strParameter[0] = "결제실패";
                for (Atom pAtom : getDocument().getAtomByOrder()) {
                    if (pAtom instanceof PGAtom) {
                        pPGAtom = pAtom;
                        break;
                    }
                }
                if (pPGAtom != null && -1 != getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true)) {
                    Log.e("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                } else {
                    Log.e("InAppBillingAtom", "No PGATOM and InAppBillingAtom EVS_A_PAYMENT_FAILED excuteScriptAction");
                }
                return;
            }

            Bundle bundle = null;
            if (data != null)
                bundle = data.getExtras();

            if (bundle != null && !bundle.getString("strOID", "").equals("")) {
                String strOID = bundle.getString("strOID");
                String strURL = "https://pay.example/PayForward.do?JspName=mx_rreturn.jsp&P_OID=" + strOID + "&vpresult=00";

                Intent intent = new Intent(getApplicationContext(), PGActivity.class);
                intent.putExtra("P_GOODS", bundle.getString("P_GOODS"));
                intent.putExtra("P_PLATFORM", "android");
                intent.putExtra("P_MOBILE", bundle.getString("P_MOBILE"));
                intent.putExtra("projectname", bundle.getString("projectname"));
                intent.putExtra("productID", bundle.getString("P_GOODS"));
                intent.putExtra("strOID", strOID);
                intent.putExtra("URL", strURL);

                startActivityForResult(intent, 1008);
            } else {
                if (bundle != null) {
                    boolean result = bundle.getBoolean("result", false);
                    String reason = bundle.getString("reason");

                    String productID = bundle.getString("productID");
                    String projectName = bundle.getString("projectname");
                    if (projectName == null) {
                        for (Atom pAtom : getDocument().getAtomByOrder()) {
                            if (pAtom instanceof PGAtom) {
                                pPGAtom = pAtom;
                                break;
                            }
                        }
                    } else {
                        pPGAtom = m_objDocument.getAtomByVarName(projectName);
                    }
                    if (pPGAtom == null) {
                        Log.e("MapModelActivity", "CannotFind PGAtom in Form");
                        return;
                    }

                    String[] strParameter;
                    if (result && reason.equals("결제성공")) {
                        strParameter = new String[1];
                        strParameter[0] = productID;
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1517, strParameter, true))
                            Log.i("InAppBillingAtom", "InAppBillingAtom EVS_A_PAYMENT_SUCESSED excuteScriptAction");

                    } else if (!result & reason.equals("결제실패")) {
                        strParameter = new String[1];
                        strParameter[0] = reason;
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom PAYMENT_FAILED ");
                    } else if (!result & reason.equals("사용자취소")) {
                        strParameter = new String[1];
                        strParameter[0] = reason;
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom User Cancel");
                    } else {
                        strParameter = new String[1];
                        strParameter[0] = "내부문제발생";
                        if (-1 != pPGAtom.getDocument().executeScriptAction(pPGAtom.getScriptIndex(), 1518, strParameter, true))
                            Log.e("InAppBillingAtom", "InAppBillingAtom Inner App problem");
                    }
                }
            }
        }
        if (requestCode == 62) {
            SharedPreferences pref = getSharedPreferences("CFuncServer", Context.MODE_PRIVATE);
            String funcyes = pref.getString("funcyes", null);

            if (resultCode == Activity.RESULT_OK) {
                Uri treeUri = data.getData();

                grantUriPermission(getPackageName(), treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                if (funcyes != null) {
                    try {
                        m_objDocument.getScriptServer().getFormExe().setExecute();
                        m_objDocument.callMsgHandler(funcyes, null, new CSymbol());
                    } catch (PQScriptException e) {
                        e.printStackTrace();
                        Log.e("MapModelActivity", "Error on Sending Result command in onActivityResult");
                    }

                }
            } else {
                String strProc2 = pref.getString("funcno", null);
                Log.e("MapModel", "strProc2 : " + strProc2);
                if (strProc2 != null) {
                    try {
                        m_objDocument.getScriptServer().getFormExe().setExecute();
                        m_objDocument.callMsgHandler(strProc2, null, new CSymbol());
                    } catch (PQScriptException e) {
                        Log.e("MapModelActivity", "Error on Sending Result command in onActivityResult");
                    }
                }
            }
        }
        if (requestCode == 10000) {
            if (uploadMessage == null) return;
            uploadMessage.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));

            if (data != null) {
                File f = UriLib.convertImageUriToFile_aboveKitkat(data.getData(), this);   // file

                if (f != null) {
                    String szFilename = f.getName();

                    Atom pAtom = m_objDocument.getAtomByVarName(uploadWebstring);

                    String szServerURL;

                    if (!StringLib.isEmpty(m_objDocument.getEnvironmentInfo().getServerAddress())) {
                        if ((pAtom != null) && (pAtom instanceof WebIFrame)) {

                            String szParameter1 = m_objDocument.getEnvironmentInfo().getServerAddress() + "/ups/UploadSimple.do" + "?";
                            szParameter1 += "fileName=" + szFilename + "&";
                            szParameter1 += "Kind=1";

                            FileService pFileService = new FileService(m_objDocument);

                            InputStream pIs = pFileService.executeHttpFileAction(szParameter1, szFilename, f);

                            if (pIs == null) {
                                uploadMessage = null;
                                uploadWebstring = null;
                                return;
                            }

                            String strReturn = pFileService.handleStream(null, pIs);

                            if ((strReturn != null) && (strReturn.equalsIgnoreCase("y"))) {
                                szServerURL = m_objDocument.getEnvironmentInfo().getServerAddress() + "/ups/Download.do" + "?";

                                String szParameter = "ServiceName=WebPictureAtom" + "&";
                                szParameter += "FileName=" + szFilename;

                                szServerURL += szParameter;

                                ((WebIFrame) pAtom).getControl().setAndroidWebURL(szServerURL);
                            }
                        } else if ((pAtom != null) && (pAtom instanceof WebDHtmlEdit)) {
                            String absolutePath = f.getPath();

                            WebDHtmlEditofAtom pofAtom = (WebDHtmlEditofAtom) pAtom.getAtomView();

                            long size = f.length();
                            int nLimitFileSize = TypeX.toInt(size);

                            if (pofAtom.isEnableCheckAttachFile(nLimitFileSize)) {
                                pofAtom.setAndroidWebURL(absolutePath);
                            }
                        }
                    }
                }
            }
            uploadMessage = null;
            uploadWebstring = null;
        }
    }
}
