/*
 * Either scans codes with the camera (function kind 0) or shows a generated QR image (kind 1). In
 * kind 0, the constructor returns early without a scanner when camera permission is missing.
 * Otherwise initQRView inflates the capture layout and starts a CaptureManager decoding.
 * setBarcodeData takes each result, runs the atom's script action, and restarts scanning three
 * seconds later. In kind 1, initQRView only draws a border; setLandStyle adds the ImageView, picks
 * the data and creates the QRCodeHelper, so it must run before setValue or viewQrImage can draw.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.application.ContextApplication;
import com.bralador.pqandroid.model.QRCodeManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.library.PermissionLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.QRCode.QRCodeHelper;
import com.bralador.pqbos.topsmartatom.QRCodeAtom;
import com.bralador.pqbos.topsmartatom.QRCodeAttrib;
import com.bralador.pqcore.library.StringLib;
import com.mainlibrary.qrscanner.barcodescanner.CaptureManager;
import com.mainlibrary.qrscanner.barcodescanner.DecoratedBarcodeView;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;
import com.mainlibrary.qrscanner.google.zxing.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class QRCodeofAtom extends FrameLayout implements SmartCodeofAtom {
    private QRCodeAtom objAtom;
    private QRCodeAttrib objAttrib;
    private LightJDoc objDoc;
    private Activity objActivtyCtx;

    /* View */
    private ImageView imageView;

    //for barcode
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;

    /**
     * The current code text. In kind 0 it holds the last scan result, and in kind 1 the content to
     * encode.
     */
    String m_strData = "";

    QRCodeHelper qrCodeHelper;

    /**
     * When camera permission is missing, initQRView never runs, so capture and barcodeScannerView
     * stay null. callCapturetoClose and the restart in setBarcodeData check for that.
     */
    public QRCodeofAtom(Context context, QRCodeAtom objQRCodeAtom) {
        super(context);
        objAtom = objQRCodeAtom;
        objAttrib = (QRCodeAttrib) objQRCodeAtom.getAttrib();
        objDoc = objAtom.getDocument();
        objActivtyCtx = (Activity) objDoc.getActivityCtx();

        // 0: 스캔, 1: QR 이미지 생성
        if (objAttrib.getFunctionKind() == 0) {
            if (!PermissionLib.CheckPermission(PermissionLib.CAMERA_PERMISSION, ContextApplication.getInstance().getActivityContext())) {
                PermissionLib.GetPermission(PermissionLib.CAMERA_PERMISSION, ContextApplication.getInstance().getActivityContext());
                return;
            }
        }

        this.initQRView();
    }

    /**
     * An empty value shows a plain white drawable, which SaveFileImage then refuses to save. A
     * non-empty value redraws the code only in kind 1; in kind 0 it is just stored.
     */
    @Override
    public void setValue(String strValue) {
        m_strData = strValue;

        if (StringLib.isEmpty(strValue)) {
            ColorDrawable CD = new ColorDrawable();
            CD.setColor(Color.WHITE);
            if (null != imageView)
                imageView.setImageDrawable(CD);
        } else if (objAttrib.getFunctionKind() == 1) {
            viewQrImage();
        }
    }

    @Override
    public String getValue() {
        return m_strData;
    }

    @Override
    public ImageView getImageView() {
        return imageView;
    }

    @Override
    public void initQRView() {
        // Inflates the scanner into this layout and sets up capture from the activity's intent. It
        // starts decoding, links the atom, runs the document's QR action for the output variable,
        // then resumes the camera preview.
        if (objAttrib.getFunctionKind() == 0) {

            barcodeScannerView = initializeContent();
            capture = new CaptureManager(objActivtyCtx, barcodeScannerView);
            capture.initializeFromIntent(objActivtyCtx.getIntent(), objActivtyCtx.getIntent().getExtras());
            capture.decode();
            capture.setQrCodeAtom(objAtom);
            objDoc.excuteQRCodeAtomAction(objAttrib.getOutputValue(), objAtom.getRefVarName(), -1);

            barcodeScannerView.resume();
        } else {
            int nWidth = 1;

            GradientDrawable gd = new GradientDrawable();
            // The one-unit border is scaled by GraphicLib.s_fScale and drawn in the attribute's
            // border colour.
            gd.setStroke((int) (nWidth * GraphicLib.s_fScale), objAttrib.getColorBorder().getARGB());

            setBackground(gd);
        }
    }

    /**
     * Replaces the stored attributes. In kind 1, each call adds another ImageView and another
     * helper.
     */
    public void setLandStyle(QRCodeAttrib objAttrib) {
        this.objAttrib = objAttrib;

        if (objAttrib.getFunctionKind() == 1) {
            imageView = new ImageView(objActivtyCtx);
            FrameLayout.LayoutParams frame_param = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            addView(imageView, frame_param);

            Atom inputAtom;
            String strInputValue = objAttrib.getInputValue();
            // The input value is first looked up as an atom variable name. For example, the input
            // abc encodes that atom's value if an atom named abc exists, and the text abc itself
            // otherwise.
            inputAtom = objDoc.getAtomByVarName(strInputValue);

            if (null != inputAtom)
                m_strData = inputAtom.getValue();
            else
                m_strData = StringLib.isEmpty(strInputValue) ? "" : strInputValue;

            qrCodeHelper = new QRCodeHelper(objActivtyCtx, imageView, objAtom);
            viewQrImage();
        }
    }

    /**
     * Keeps the image area at or below 300000 pixels. A 400x400 rect at scale 2 gives 800x800
     * (640000 pixels), so the unscaled 400x400 (160000) is used. A 600x600 rect is still 360000
     * unscaled, so 547x547 (299209) is used.
     */
    public void viewQrImage() {
        int nWdith = (int) (objAtom.getRect().getWidth() * GraphicLib.s_fScale);
        int nHeight = (int) (objAtom.getRect().getHeight() * GraphicLib.s_fScale);

        if (nWdith * nHeight > 300000) {
            nWdith = objAtom.getRect().getWidth();
            nHeight = objAtom.getRect().getHeight();

            if (nWdith * nHeight > 300000) {
                nWdith = 547;
                nHeight = 547;
            }
        }

        qrCodeHelper.GetQRCodeImage(nWdith, nHeight, m_strData);
    }

    protected DecoratedBarcodeView initializeContent() {
        LayoutInflater.from(objActivtyCtx).inflate(R.layout.zxing_capture, this, true);
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    /**
     * Takes the bitmap from a Glide or plain bitmap drawable and encodes it as PNG. A white
     * drawable (empty value), a failed encode or an empty result shows the error toast and writes
     * nothing. A failed file write shows the same toast.
     */
    @Override
    public void SaveFileImage(String strFileName) {
        byte[] byteArray;

        try {
            Bitmap bitmap;
            if (imageView.getDrawable() instanceof GlideBitmapDrawable)
                bitmap = ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
            else if (imageView.getDrawable() instanceof ColorDrawable) {
                throw new Exception();
            } else
                bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);

            byteArray = stream.toByteArray();
            stream.close();

            if(byteArray == null || byteArray.length <= 0) {
                throw new Exception();
            }

        } catch (Exception exp) {
            Toast.makeText(objActivtyCtx, objActivtyCtx.getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        File exportFile = new File(strFileName);
        try {
            FileLib.writeFile(exportFile, byteArray);
        } catch (IOException e) {
            Toast.makeText(objActivtyCtx, objActivtyCtx.getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 바코드 데이터를 가져옵니다.
     */
    @Override
    public void setBarcodeData(int requestCode, int resultCode, Intent intent) {
        // Does nothing with the result when the document has no QR code manager. The after-action
        // runs only when the script action does not return -1.
        QRCodeManager mng = objDoc.getQRCodeManager();
        if (null != mng) {

            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
            if (result != null) {
                m_strData = result.getContents();
            }

            mng.updateQRCodeAction(requestCode, resultCode, intent); // Data추출 매니저

            String[] strParamArray = new String[1];
            strParamArray[0] = m_strData;

            if (-1 != objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 1506, strParamArray, true)) {
                objAtom.getDocument().executeScriptAfterAction(objAtom.getScriptIndex(), 1506, strParamArray);
            }
        }

        // Repeats initQRView's scanner steps, except inflation, after 3000 ms. The Handler is
        // bound to the calling thread's looper. Nothing happens if the scanner view was never
        // built.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (null != barcodeScannerView) {
                    capture.initializeFromIntent(objActivtyCtx.getIntent(), objActivtyCtx.getIntent().getExtras());
                    capture.decode();
                    capture.setQrCodeAtom(objAtom);
                    objDoc.excuteQRCodeAtomAction(objAttrib.getOutputValue(), objAtom.getRefVarName(), -1);
                    barcodeScannerView.resume();
                }
            }
        }, 3000);
    }

    @Override
    public void callCapturetoClose() {
        if (null != capture)
            capture.closeAndFinish();
    }

    @Override
    public CaptureManager getCaptureManager() {
        return capture;
    }

    @Override
    public DecoratedBarcodeView getCameraPreiview() {
        return barcodeScannerView;
    }

    @Override
    public String GetCodeValue() {
        return null;
    }
}
