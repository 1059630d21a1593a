/*
 * Shows either a live camera barcode scanner or a generated barcode image, chosen by the
 * attribute's function kind: 0 scans and 1 generates. In scan mode the constructor builds the
 * scanner through initQRView only when camera permission is already granted. initQRView inflates
 * the scanner layout, binds a CaptureManager to the activity intent and resumes the preview. In
 * generate mode setLandStyle adds an ImageView, resolves the input value and draws it through
 * BarCodeHelper, and setValue redraws on later changes. Scan results arrive in setBarcodeData,
 * which stores the text, runs the document script and restarts scanning after three seconds.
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
import com.bralador.pqbos.topsmartatom.BarCodeAtom;
import com.bralador.pqbos.topsmartatom.BarCodeAttrib;
import com.bralador.pqbos.topsmartatom.QRCode.BarCodeHelper;
import com.bralador.pqcore.library.StringLib;
import com.mainlibrary.qrscanner.barcodescanner.CaptureManager;
import com.mainlibrary.qrscanner.barcodescanner.DecoratedBarcodeView;
import com.mainlibrary.qrscanner.google.zxing.android.IntentIntegrator;
import com.mainlibrary.qrscanner.google.zxing.android.IntentResult;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class BarCodeofAtom extends FrameLayout implements SmartCodeofAtom
{
    /**
     * Current value, starting empty. It is set from the input value, from setValue or from a scan
     * result, and getValue returns it unchanged.
     */
    String m_strData = "";

    private Activity objActivtyCtx;
    private LightJDoc objDoc;
    private BarCodeAtom objAtom;
    private BarCodeAttrib objAttrib;
    private ImageView imageView;
    private CaptureManager capture;
    private DecoratedBarcodeView barcodeScannerView;
    BarCodeHelper barCodeHelper;

    public BarCodeofAtom(Context context, BarCodeAtom objAtom)
    {
        super(context);

        this.objAtom = objAtom;
        this.objAttrib = (BarCodeAttrib) objAtom.getAttrib();
        this.objDoc = objAtom.getDocument();
        this.objActivtyCtx = (Activity) objDoc.getActivityCtx();

        // 스캔을 위한 퍼미션 획득
        if (objAttrib.getFunctionKind() == 0)
        {
            // If permission is missing, a request is issued and initQRView is not called here, so
            // capture and barcodeScannerView stay null until initQRView runs later.
            if (PermissionLib.CheckPermission(PermissionLib.CAMERA_PERMISSION, ContextApplication.getInstance().getActivityContext()) == false)
            {
                PermissionLib.GetPermission(PermissionLib.CAMERA_PERMISSION, ContextApplication.getInstance().getActivityContext());
            }
            else
            {
                initQRView();
            }

        } else
        {
            initQRView();
        }

    }

    @Override
    public void setValue(String strData)
    {
        m_strData = strData;

        // For an empty value a plain white ColorDrawable replaces the barcode. SaveFileImage
        // treats a ColorDrawable as having no image to save.
        if (StringLib.isEmpty(strData) == true)
        {
            ColorDrawable transparentDrawable = new ColorDrawable();
            transparentDrawable.setColor(Color.WHITE);

            if (imageView != null)
            {
                imageView.setImageDrawable(transparentDrawable);
            }
        } else
        {

            // 사진생성기능만 수행한다
            if (objAttrib.getFunctionKind() == 1)
            {
                viewQrImage();
            }
        }
    }

    @Override
    public String getValue()
    {
        return m_strData;
    }

    @Override
    public ImageView getImageView()
    {
        return imageView;
    }

    @Override
    public void initQRView()
    {
        if (objAttrib.getFunctionKind() == 0)
        {
            // The view is inflated before the CaptureManager is built because the manager drives
            // that view. The intent settings are read before decode starts.
            barcodeScannerView = initializeContent();
            capture = new CaptureManager(objActivtyCtx, barcodeScannerView);
            capture.initializeFromIntent(objActivtyCtx.getIntent(), objActivtyCtx.getIntent().getExtras());
            capture.decode();
            capture.setQrCodeAtom(objAtom);

            objDoc.excuteQRCodeAtomAction(objAttrib.getOutputValue(), objAtom.getRefVarName(), -1);
            barcodeScannerView.resume();
        } else
        {
            GradientDrawable drawable = new GradientDrawable();
            // The border is one pixel times the screen scale, truncated. For example, a scale of
            // 2.0 gives 2 px and a scale of 1.5 gives 1 px.
            drawable.setStroke((int) (GraphicLib.s_fScale * 1.0f), objAttrib.getColorBorder().getARGB());
            setBackground(drawable);
        }
    }

    public void setLandStyle(BarCodeAttrib attrib)
    {
        // Replaces the attribute taken from the atom in the constructor.
        this.objAttrib = attrib;

        // 사진생성기능만 수행한다
        if (objAttrib.getFunctionKind() == 1)
        {
            imageView = new ImageView(objActivtyCtx);
            LayoutParams lp = new LayoutParams(-1, -1);
            addView(imageView, lp);

            Atom atomInput = null;
            String strValue = objAttrib.getInputValue();
            // The input value is first treated as a variable name. If an atom with that name
            // exists, its value is used. Otherwise the string itself is used, and null or empty
            // becomes "".
            atomInput = objDoc.getAtomByVarName(strValue);
            if (atomInput != null)
            {
                m_strData = atomInput.getValue();
            } else
            {
                m_strData = StringLib.isEmpty(strValue) ? "" : strValue;
            }

            // The helper is bound to imageView, so GetBarCodeImage draws the barcode straight into
            // this view.
            barCodeHelper = new BarCodeHelper(objActivtyCtx, imageView, objAtom);
            barCodeHelper.setBarcodeType(objAttrib.getBarCodeType());
            viewQrImage();
        }
    }

    public void viewQrImage()
    {
        barCodeHelper.GetBarCodeImage(objAttrib.getBarCodeType(), m_strData);
    }

    protected DecoratedBarcodeView initializeContent()
    {
        // Passing true attaches the inflated scanner layout as a child of this frame, so
        // findViewById then finds the scanner inside it.
        LayoutInflater.from(objActivtyCtx).inflate(R.layout.zxing_capture, this, true);
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }

    @Override
    public void SaveFileImage(String strDir)
    {
        byte[] bytesFile = null;

        try
        {
            Bitmap bitmap;

			/* Glide library used */
            if (imageView.getDrawable() instanceof GlideBitmapDrawable)
            {
                bitmap = ((GlideBitmapDrawable) imageView.getDrawable()).getBitmap();
            } else if (imageView.getDrawable() instanceof ColorDrawable)
            {
                throw new Exception();
            } else
            {
                bitmap = ((BitmapDrawable) imageView.getDrawable()).getBitmap();
            }

            ByteArrayOutputStream objOutputStream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, objOutputStream);

            bytesFile = objOutputStream.toByteArray();

            objOutputStream.close();

            if (bytesFile == null || bytesFile.length <= 0)
            {
                throw new Exception();
            }

        } catch (Exception e)
        {
            // On any failure to get the bytes, a message is shown and nothing is written.
            Toast.makeText(objActivtyCtx, objActivtyCtx.getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            return;
        }

        // strDir is used as the full path of the file to write, not as a folder.
        File objFile = new File(strDir);
        try
        {
            FileLib.writeFile(objFile, bytesFile);

        } catch (IOException e)
        {
            Toast.makeText(objActivtyCtx, objActivtyCtx.getText(R.string.msg_scan_1).toString(), Toast.LENGTH_SHORT).show();
            return;
        }
    }

    @Override
    public void setBarcodeData(int requestCode, int resultCode, Intent data)
    {
        QRCodeManager qrCodeManager = objDoc.getQRCodeManager();
        // Without a QRCodeManager the result is neither parsed nor scripted, but the rescan below
        // is still scheduled.
        if (qrCodeManager != null)
        {
            IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
            // A null result leaves m_strData at its previous value, which is still passed to the
            // script.
            if (result != null)
            {
                m_strData = result.getContents();
            }

            qrCodeManager.updateQRCodeAction(requestCode, resultCode, data);

            String[] args = new String[1];
            args[0] = m_strData;

            // The scanned text is the only script argument. The after-action runs only when the
            // action does not return -1.
            int nRet = objAtom.getDocument().executeScriptAction(objAtom.getScriptIndex(), 1506, args, true);

            if (-1 != nRet)
            {
                objAtom.getDocument().executeScriptAfterAction(objAtom.getScriptIndex(), 1506, args);
            }

        }

        // A Handler with no arguments posts to the looper of the calling thread.
        Handler handler = new Handler();

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // After 3000 ms this repeats the setup steps of initQRView without inflating
                // again, so scanning resumes. It is skipped when the scanner was never built.
                if (barcodeScannerView != null)
                {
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
    public String GetCodeValue()
    {
        return null;
    }


    @Override
    public void callCapturetoClose()
    {
        // capture is null in generate mode and whenever initQRView has not run.
        if (capture != null)
        {
            capture.closeAndFinish();
        }
    }

    @Override
    public CaptureManager getCaptureManager()
    {
        return capture;
    }

    @Override
    public DecoratedBarcodeView getCameraPreiview()
    {
        return barcodeScannerView;
    }
}
