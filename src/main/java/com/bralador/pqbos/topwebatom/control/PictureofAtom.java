/*
 * Shows one picture value of a PictureAtom inside a FrameLayout. It draws the picture with Glide
 * from a URL, a local file or raw bytes, and keeps the latest raw bytes in m_arData for saving and
 * for the image viewer. The constructor builds the ImageView, wrapped in a ShadowLayout when the
 * attribute asks for a shadow, then draws the border and wires the touch listeners; a click moves
 * document focus here and then either shows the link menu or launches ImageViewActivity. setValue
 * starts a background thread that fills m_arData, and getImage fetches the bytes synchronously
 * when that thread has not finished. Picture type 4 lays a touch image view over the main one,
 * while type 5 resizes the control to the image's aspect ratio and passes the height change
 * through calandAnimate to the atom's bounds rects, the form height and each BoundsStatus. Inside
 * an ExtensionScrollAtom the bytes are stored per row as temp PNG paths, and two HTTP helpers
 * upload or download files.
 */
package com.bralador.pqbos.topwebatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.lib.library.FileLib;
import com.bralador.lib.library.HttpLib;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.status.TOUCH_STATUS;
import com.bralador.pqbos.model.status.TouchStatus;
import com.bralador.pqbos.service.DataService;
import com.bralador.pqbos.service.InstantService;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.AlterView;
import com.bralador.pqbos.topatom.control.BoundsStatusControl;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.signal.ImageViewActivity;
import com.bralador.pqbos.topatom.control.signal.MimeOpener;
import com.bralador.pqbos.topatom.control.signal.ViewTouchImage;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.james.mime4j.util.ByteArrayBuffer;

public class PictureofAtom extends FrameLayout implements TouchControl, ShapeControl, BoundsStatusControl
{
    /**
     * Guards openImageView against re-entry while it builds and launches the viewer intent.
     */
    private boolean m_nActionWait;
    /**
     * Latest raw bytes of the shown image; null means not known yet. setValue clears it and a
     * loader thread or getImage fills it again, while setImage and updateScrollvalue store the
     * bytes given to them.
     */
    private byte[] m_arData;
    /**
     * Row of the owning scroll this view shows, -1 outside a scroll. setScrollPosition sets it,
     * and so does setFocusControl inside an ExtensionScrollAtom. It names the temp file in
     * getReadImageFile and is sent to the viewer as SCROLL_POS.
     */
    private int m_nRowIndex = -1;
    /**
     * Column counterpart of m_nRowIndex; it is only stored and returned.
     */
    private int m_nColIndex = -1;
    /**
     * Local file last shown through setImage(String, int). clearEmptyImage resets it to empty, and
     * openImageView sends it as FILE_PATH when no bytes are held.
     */
    private String m_strPath = "";
    /**
     * Path of the source file, set by setValue for local files, by setImage for local paths and by
     * updateScrollvalue for its temp PNG; getOriginPath reads it back.
     */
    private String m_strOriginPath = "";
    /**
     * Client rect given by the owning scroll. setHorzScrollMatchImage and
     * clearHorzScrollMatchImage read its height and replace it with a resized copy, so inside a
     * scroll it must be set before either of them runs.
     */
    private Rect m_objScrollRect;

    /**
     * The loader thread whose result counts. Each loader writes m_arData only while this field
     * still points at it, so starting a new load makes any older loader drop its bytes. The field
     * is volatile so that check sees the latest assignment made on the UI thread.
     */
    private volatile Thread arBytecreatethread;
    /**
     * Source of the current image: a URL or a file path, or a temp PNG inside an
     * ExtensionScrollAtom. The URL loader reads it, and getImage uses it to fetch bytes on demand.
     */
    private String m_strUrlValue = "";
    private PictureAtom objAtom;

    /**
     * The exact string last passed to setValue, returned as is by getValue.
     */
    private String m_strRealValue = "";

    /**
     * Owner activity set through setOwnerActivity; while it is set, touch feedback leaves the
     * image background alone.
     */
    private Context m_objActivity;
    /**
     * Context from the constructor. It is cast to Activity to start the viewer and to run code on
     * the UI thread, so those paths need it to be an Activity.
     */
    private Context m_objContext;



    /**
     * Variable name sent to the viewer as SCAN_VAR.
     */
    private String m_strVarName;


    /**
     * Touch image view laid over the main one for picture type 4. It is removed and rebuilt on
     * each new load, and getImageView prefers it while it exists.
     */
    private ViewTouchImage m_readOnlyImageView;

    /**
     * Main image view, filling this frame directly or inside a ShadowLayout.
     */
    private ImageView m_wndImageView;
    /**
     * Picture attributes. drawBorder takes them from the atom while this is still null, and
     * setLandStyle replaces them; many methods read it.
     */
    private PictureAttrib m_objAttr;

    public PictureofAtom(Context p_objContext, String p_strVarName, PictureAtom atom)
    {
        super(p_objContext);

        m_objContext = p_objContext;
        m_strVarName = p_strVarName;
        // objAtom must be set before createImageView runs, because that method reads the atom's
        // attributes and rect for the shadow.
        objAtom = atom;

        this.createImageView(p_objContext, atom.getAttrib());
        // drawBorder runs after createImageView so the border lands on the new image view; it also
        // fills m_objAttr, which the listeners read.
        drawBorder();
        setEventListener();
    }

    /**
     * Wires the same action to click and long click, and pressed feedback to raw touches.
     */
    private void setEventListener()
    {
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks act only while the global touch status is TOUCH_WAIT; in any other status
                // the tap is ignored.
                if (TouchStatus.getTouchStatus() == TOUCH_STATUS.TOUCH_WAIT) {
                    setFocusControl();
                    // A URL-type control in a MapModelActivity that holds no bytes yet shows the
                    // link type menu instead of the viewer, and in that case a read-only or
                    // disabled control does nothing. In every other case an editable, enabled
                    // control opens the viewer with its input type.
                    if(m_objAttr.getDefaultInputType() == 1/*URL*/ && m_objContext instanceof MapModelActivity && (m_arData == null || m_arData.length == 0)){
                        if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()){
                            ((MapModelActivity)m_objContext).getControlBarManager().showLinkTypeMenu(objAtom.getVarName());
                        }
                    }else if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()){
                        openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());
                    }
                }
            }
        });

        this.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TouchStatus.getTouchStatus() == TOUCH_STATUS.TOUCH_WAIT) {
                    setFocusControl();
                    if(m_objAttr.getDefaultInputType() == 1/*URL*/ && m_objContext instanceof MapModelActivity && (m_arData == null || m_arData.length == 0)){
                        if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()){
                            ((MapModelActivity)m_objContext).getControlBarManager().showLinkTypeMenu(objAtom.getVarName());
                        }
                    }else if(!m_objAttr.getReadOnly() && !m_objAttr.isDisable()){
                        openImageView(m_objAttr.getDefaultInputType(), m_objAttr.getReadOnly());
                    }
                }
                // Returning true stops the click listener from also firing after a long click.
                return true;
            }
        });

        this.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // ACTION_DOWN shows the pressed background, and any other action, including move,
                // up and cancel, restores the normal look. Returning false leaves the event to the
                // click and long click listeners.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    setTouchControl();
                } else {
                    resetFocusControl();
                }
                return false;
            }
        });
    }


    /**
     * Starts ImageViewActivity for result with request code 70. It passes this control's variable,
     * size, input type, read flag, scroll row and image files. The result goes back to the
     * activity, not to this method.
     */
    public void openImageView(int nType, boolean p_bPopup) {
        if(m_nActionWait) return;
        m_nActionWait = true;

        Intent intent = new Intent(m_objContext,ImageViewActivity.class);
        intent.putExtra("FILE_SAVE_MODE",false);
        intent.putExtra("SELECT_MODE", true);
        intent.putExtra("DELETE_MODE", true);
        intent.putExtra("SCAN_VAR", m_strVarName);

        // The size sent is the laid-out size when known. Before layout the view is measured with
        // unspecified specs through measure(0, 0), and if that is still zero, 1 by 1 is sent so
        // the viewer never gets a zero size.
        if(getWidth() != 0 && getHeight() != 0) {
            intent.putExtra("SCAN_WIDTH", this.getWidth());
            intent.putExtra("SCAN_HEIGHT", this.getHeight());
        }else {
            measure(0, 0);
            if(getMeasuredWidth() != 0 && getMeasuredHeight() != 0){
                intent.putExtra("SCAN_WIDTH", getMeasuredWidth());
                intent.putExtra("SCAN_HEIGHT", getMeasuredHeight());
            }else{
                intent.putExtra("SCAN_WIDTH", 1);
                intent.putExtra("SCAN_HEIGHT", 1);
            }
        }
        intent.putExtra("OPEN_TYPE", nType);
        intent.putExtra("READ_TYPE", p_bPopup);
        intent.putExtra("READ_TYPE", p_bPopup);
        intent.putExtra("SCROLL_POS", m_nRowIndex);
        intent.putExtra("INPUTROW_DIALOG", false);
        intent.putExtra("IS_PICTUREATOM",true);

        // Held bytes take priority over the stored path: they are written to temp files through
        // getThumbnailImageFile, which may join several rows with '$'. An empty result adds no
        // FILE_PATH, and with no bytes and no path none is sent either.
        if(m_arData != null){
            String strThumbnailImage = getThumbnailImageFile();
            if(!StringLib.isEmpty(strThumbnailImage)) intent.putExtra("FILE_PATH", strThumbnailImage);
        }else if(m_strPath.length() > 0) {
            intent.putExtra("FILE_PATH", m_strPath);
        }

        // With a click effect, the launch is posted 150 ms later on a Handler instead of running
        // at once, so it follows the press by that delay.
        if(m_objAttr.getClickEffect()>0){
            new Handler().postDelayed(() -> ((Activity) m_objContext).startActivityForResult(intent, 70), 150);
        }else{
            ((Activity) m_objContext).startActivityForResult(intent, 70);
        }
        m_nActionWait = false;
    }

    /**
     * Builds the FILE_PATH value for the viewer from the target atom's views. In an
     * ExtensionScrollAtom only the selected row's view is written. In another scroll every data
     * row is written and the non-empty paths are joined with '$', so rows 0 and 2 with bytes and
     * row 1 without give 'path0$path2'. With no scroll the control's own file is used, and with no
     * target atom the result is empty.
     */
    public String getThumbnailImageFile()
    {
        Atom targetAtom = m_objAttr.getTargetAtom();
        String strImageFiles = "";
        if(targetAtom != null){
            Scrollable varScrollAtom = targetAtom.getScrollAtom();
            if(varScrollAtom != null){
                if(varScrollAtom instanceof ExtensionScrollAtom){
                    int nRowPos = varScrollAtom.getSelectedRow();

                    // The cast expects every view of the target atom to be a PictureofAtom.
                    PictureofAtom objPictureAtom = (PictureofAtom) ((ExtensionScrollAtom) varScrollAtom).getAtomView(targetAtom, nRowPos, true);
                    String strFile = objPictureAtom.getReadImageFile();
                    strImageFiles = strFile;
                }else{
                    int nDataRows = varScrollAtom.getDataRowCount();
                    for(int index = 0; index < nDataRows; index++){
                        PictureofAtom objPictureAtom = (PictureofAtom)varScrollAtom.getAtomView(targetAtom, index);
                        String strFile = objPictureAtom.getReadImageFile();
                        if(!StringLib.isEmpty(strFile)){
                            if(StringLib.isEmpty(strImageFiles)){
                                strImageFiles += strFile;
                            }else{
                                strImageFiles += ("$"+strFile);
                            }
                        }
                    }
                }
            }else{
                strImageFiles = this.getReadImageFile();
            }
        }

        return strImageFiles;
    }

    /**
     * Writes the held bytes to a temp JPEG and returns its path, or an empty string when there are
     * no bytes. The row is part of the name, so row 3 writes scan_tempimage3.jpeg and a control
     * outside a scroll writes scan_tempimage.jpeg; rows joined by getThumbnailImageFile therefore
     * keep separate files.
     */
    public String getReadImageFile() {

        String strRowId = "";
        if (-1 != m_nRowIndex) strRowId = String.valueOf(m_nRowIndex);
        String strFilePath = FileLib.getTempPath() + String.format("/scan_tempimage%s.jpeg", strRowId);

        // Inside a scroll, missing bytes are read from the atom's value for this row before giving
        // up.
        if(m_arData == null){
            if(objAtom.getScrollAtom() != null){
                m_arData = objAtom.getImageValue(m_nRowIndex);
            }

            if (m_arData == null){
                return "";
            }
        }

        File scan = new File(strFilePath);
        // A directory at that path is deleted so the file can be written there.
        if (scan.exists() && scan.isDirectory()) {
            try {
                scan.delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Write failures are only printed; the path is still returned.
        try {
            FileLib.writeFile(scan, m_arData);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return strFilePath;
    }



    /**
     * Moves document focus to this control. If the atom that held focus is a Land, its view has
     * its focus look reset, unless that view is this control. Then the scroll row is selected and
     * the target atom becomes the focus atom.
     */
    public void setFocusControl() {
        Atom targetAtom = m_objAttr.getTargetAtom();
        LightJDoc objDoc = targetAtom.getDocument();
        Atom objFocusAtom = objDoc.getFocusAtom();
        if (objFocusAtom instanceof Land) {
            Scrollable objScroll = objFocusAtom.getScrollAtom();
            View v;
            if(objScroll != null) {
                // In a scroll, the old view is looked up by the selected row, falling back to the
                // scroll's focus control when the row has none.
                v = objScroll.getAlterView(objFocusAtom, objScroll.getSelectedRow());
                if (v == null) {
                    v = objScroll.getFocusControl(objFocusAtom);
                }
            }else{
                v = ((Land) objFocusAtom).getAlterView();
            }

            if (v != null && this != v) {
                if (v instanceof AlterView) {
                    ((AlterView) v).resetFocusControl();
                }
            }
        }

        // In an ExtensionScrollAtom the row is taken from this view's current position; other
        // scrolls use the row stored by setScrollPosition. Either way that row becomes the
        // selected row.
        Scrollable objScroll = targetAtom.getScrollAtom();
        if (objScroll != null) {
            if(objScroll instanceof ExtensionScrollAtom){
                m_nRowIndex = ((ExtensionScrollAtom)objScroll).getViewPosition(this);
            }
            objScroll.setSelectedRow(m_nRowIndex);
        }

        objDoc.setFocusAtom(targetAtom);
    }

    /**
     * Shows the pressed drawable only for an editable control with no click effect and no owner
     * activity. With a click effect, the ripple set by drawBorder gives the feedback instead.
     */
    protected void setTouchControl() {
        if (m_objActivity == null && m_objAttr != null && !m_objAttr.getReadOnly() && m_objAttr.getClickEffect() == 0) {
            m_wndImageView.setBackgroundResource(com.bralador.pqandroid.R.drawable.alterview_pressed);
        }
    }

    /**
     * Undoes setTouchControl by clearing the pressed background and padding, after which
     * drawBorder puts the border back. With border style 0 the background stays empty. Controls
     * with a click effect are left untouched.
     */
    protected void resetFocusControl() {
        if(m_objAttr.getClickEffect() == 0){
            if (m_objActivity == null) {
                m_wndImageView.setBackgroundDrawable(null);
                m_wndImageView.setPadding(0, 0, 0, 0);
            }
            drawBorder();
        }
    }

    /**
     * Does nothing for border style 0. Otherwise it builds a GradientDrawable with the back color
     * (fully transparent when its alpha is 0), a stroke 2 times the screen scale wide, and every
     * corner rounded to the border radius times the scale. At scale 2 with radius 8, that gives a
     * 4 px stroke and 16 px corners. With a click effect the drawable is wrapped in a ripple.
     */
    public void drawBorder() {
        if(m_objAttr == null){
            m_objAttr = (PictureAttrib) objAtom.getAttrib();
        }

        if (m_objAttr.getBorderStyle() != 0) {
            GradientDrawable objBgDrawable = new GradientDrawable();
            if(m_objAttr.getBackColor().getAlpha() == 0/*to remove bg uniform*/){
                objBgDrawable.setColor(Color.TRANSPARENT);
            }else{
                objBgDrawable.setAlpha(m_objAttr.getBackColor().getAlpha());
                objBgDrawable.setColor(m_objAttr.getBackColor().getRGB());
            }

            int nBorderSize = (int) (GraphicLib.s_fScale * 2);
            if (m_objAttr.getColorBorder() != null) objBgDrawable.setStroke(nBorderSize,
                    m_objAttr.getColorBorder().getRGB());
            else objBgDrawable.setStroke(nBorderSize, Color.DKGRAY);

            if (m_objAttr.getBorderRadius() > 0) {
                float topLeft = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                float topRight = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                float bottomLeft = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                float bottomRight = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                // GradientDrawable reads the radii as x and y pairs for top-left, top-right,
                // bottom-right and bottom-left, so each value appears twice.
                float[] outerRadii = new float[]{
                        topLeft, topLeft, topRight, topRight,
                        bottomRight, bottomRight, bottomLeft, bottomLeft
                };
                objBgDrawable.setCornerRadii(outerRadii);
            }

            if(m_objAttr.getClickEffect()>0 ) {
                if(m_wndImageView!=null)m_wndImageView.setBackground(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                        objBgDrawable));
            }else {
                if(m_wndImageView!=null) m_wndImageView.setBackground(objBgDrawable);
            }
        }
    }


    /**
     * Applies new attributes. The frame's own background is made transparent when the back color
     * has alpha 0, except inside an ExtensionScrollAtom. The image view first gets the plain back
     * color, which drawBorder replaces when a border style is set. Editable controls show a camera
     * icon, ripple-wrapped when there is a click effect, centered without scaling.
     */
    public void setLandStyle(Attrib objAttr) {
        m_objAttr = (PictureAttrib) objAttr;

        if(getBackground() != null && m_objAttr.getBackColor().getAlpha() == 0/*to remove bg uniform*/ && !(objAtom.getScrollAtom() instanceof ExtensionScrollAtom)) {
            try {
                // If setting the alpha throws, the frame background is replaced by a transparent
                // color instead.
                getBackground().setAlpha(0);
            } catch(Exception e) {
                setBackgroundColor(Color.TRANSPARENT);
            }
        }

        m_wndImageView.setBackgroundColor(m_objAttr.getBackColor().getRGB());

        drawBorder();

        if (!m_objAttr.getReadOnly()) {
            m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
            if(m_objAttr.getClickEffect()>0) {
                m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                        m_wndImageView.getDrawable()));
            }

        }
        m_wndImageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * Creates a new main image view and adds it so it fills this frame, first removing any touch
     * view left from picture type 4. With a shadow, the image view goes inside a ShadowLayout: the
     * rounded form when the atom's border radius is above 0, angle 90, radius 5 times the scale
     * and a distance taken from the atom's width. The atom then receives the layout's full
     * distance through setshadowedlength.
     */
    public void createImageView(Context p_objCtx, Attrib objAttr) {
        ViewGroup.LayoutParams linLayoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        m_wndImageView = new ImageView(p_objCtx);


        if(m_readOnlyImageView != null){
            removeView(m_readOnlyImageView);
            m_readOnlyImageView = null;
        }

        if (objAttr.isShadow()) {
            ShadowLayout objBuilder;
            if(((PictureAttrib) objAtom.getAttrib()).getBorderRadius()>0){
                objBuilder = new ShadowLayout(p_objCtx, true);
            }else{
                objBuilder = new ShadowLayout(p_objCtx);
            }
            objBuilder.setIsShadowed(true);
            objBuilder.setShadowAngle(90);
            objBuilder.setShadowRadius(GraphicLib.s_fScale * 5);
            objBuilder.setShadowDistance(GraphicLib.getShadowSize(objAtom.getRect().getWidth()));
            objBuilder.setShadowColor(Color.DKGRAY);
            objAtom.setshadowedlength(objBuilder.getfullDistance());
            ShadowLayout objShadow = objBuilder;
            objShadow.addView(m_wndImageView);
            this.addView(objShadow, linLayoutParam);
        } else this.addView(m_wndImageView, linLayoutParam);
    }

    /*public functions*/
    @Override
    public String getValue() {
        // Returns the raw value string, not the loaded bytes; a value that was downloaded or read
        // from a file still returns its original text.
        return m_strRealValue;
    }

    /**
     * Loads the image for a value string. A value that starts with http in any case and holds no
     * '$' is loaded as a URL. Anything else is tried as a local file; if no such file exists, the
     * part before the first '$' becomes the FileName of the server's download address, so
     * 'a.jpg$b.jpg' requests a.jpg. The bytes are then fetched on a background thread. An empty
     * value only clears the shown image.
     */
    @Override
    public void setValue(String p_strValue) {
        // The old image is cleared first, so it is not shown while the new one loads.
        getImageView().setImageDrawable(null);
        m_strRealValue = p_strValue;

        if(!StringLib.isEmpty(p_strValue)){
            String strImageUrl = "";
            File f = null;
            // Locale.ROOT keeps the lowercase check independent of the device language.
            if(p_strValue.toLowerCase(Locale.ROOT).startsWith("http") && !p_strValue.contains("$")) {
                strImageUrl = p_strValue;
            }else{
                f = new File(p_strValue);
                if(!f.exists()){
                    String strFileName = (p_strValue.contains("$"))?(p_strValue.substring(0, p_strValue.indexOf("$"))):p_strValue;
                    strImageUrl = objAtom.getDocument().getEnvironmentInfo().getServerAddress() + "/ups/Download.do?";
                    strImageUrl += "ServiceName=WebPictureAtom&FileName=" + strFileName;
                }
            }

            // Both direct URLs and built download addresses take this branch, the latter only when
            // the environment's server address starts with http.
            if(strImageUrl.toLowerCase(Locale.ROOT).startsWith("http")){

                // Picture type 4 shows the image in a fresh touch view laid over the main one,
                // with matrix scaling; setVertScrollMatchImage fills it once Glide has decoded the
                // bitmap.
                if(m_objAttr.getPictureType() == 4/*vertical scroll*/){
                    if(m_readOnlyImageView != null){
                        removeView(m_readOnlyImageView);
                        m_readOnlyImageView = null;
                    }
                    m_readOnlyImageView = new ViewTouchImage((m_objContext));
                    Glide.with(m_objContext)
                            .load(strImageUrl)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.IMMEDIATE)
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    setVertScrollMatchImage(resource);
                                }
                            });


                    m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
                    this.addView(m_readOnlyImageView);

                }else if(strImageUrl.toLowerCase(Locale.ROOT).contains(".gif")) {
                    // GIF addresses load as animated drawables straight into the main view, with
                    // no corner crop or ripple.
                    Glide.with(m_objContext).load(strImageUrl).
                            asGif().diskCacheStrategy(DiskCacheStrategy.ALL).
                            priority(Priority.IMMEDIATE).dontAnimate().into(m_wndImageView);
                }else{
                    Glide.with(m_objContext)
                            .load(strImageUrl)
                            .asBitmap()
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .priority(Priority.IMMEDIATE)
                            .dontAnimate()
                            .dontAnimate()
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                    // Other bitmaps either resize the control (type 5) or have
                                    // their corners cropped to the border radius and, with a click
                                    // effect, get a ripple wrapper.
                                    if(m_objAttr.getPictureType() == 5/*horizontal scroll*/){
                                        setHorzScrollMatchImage(resource);
                                    }else{
                                        Bitmap bmp = resource;
                                        if(m_objAttr.getBorderRadius() > 0){
                                            float fradius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                                            bmp = GraphicLib.getRoundedCroppedBitmap(resource,objAtom.getRect(),fradius);
                                        }
                                        if(m_objAttr.getClickEffect()>0) {
                                            m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                                                    GraphicLib.bitmapToDrawable(bmp,m_objContext)));
                                        }else {
                                            m_wndImageView.setImageBitmap(bmp);
                                        }
                                    }
                                }
                            });
                }
                // Fetches the image as encoded bytes, sized to the atom's rect, off the UI thread.
                // It reads m_strUrlValue when it runs, and that field is set before the thread
                // starts.
                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        int nwidth = objAtom.getRect().getWidth();
                        int nheight = objAtom.getRect().getHeight();
                        try {
                            byte[] arBytes = Glide.with(m_objContext)
                                    .load(m_strUrlValue)
                                    .asBitmap()
                                    .toBytes()
                                    .into(nwidth, nheight).get();
                            // Only the current loader may store its bytes; a loader replaced by a
                            // newer setValue drops them.
                            if (arBytecreatethread == Thread.currentThread()) m_arData = arBytes;
                        } catch (Exception t) {
                            // An interrupt from getImage ends the wait with InterruptedException,
                            // which is logged only as a cancellation.
                            if(!(t instanceof InterruptedException)) Log.e("PictureAtom", "Cannot Get Byte");
                            else Log.i("PictureAtom", "Background Loading Canceled cause of Requested ArByte");
                        }
                    }
                };

                // The bytes are cleared, the thread recorded and the address set before start, so
                // the thread reads the new address and getImage sees the load as pending.
                m_arData = null;
                arBytecreatethread = new Thread(task);
                m_strUrlValue = strImageUrl;
                arBytecreatethread.start();
            }else{
                // f is set whenever the value was taken as a path; an existing file always lands
                // here.
                if(f != null){
                    if(m_objAttr.getPictureType() == 4/*vertical scroll*/){
                        if(m_readOnlyImageView != null){
                            removeView(m_readOnlyImageView);
                            m_readOnlyImageView = null;
                        }
                        m_readOnlyImageView = new ViewTouchImage((m_objContext));
                        Glide.with(m_objContext)
                                .load(f)
                                .asBitmap()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE)
                                .dontAnimate()
                                .dontAnimate()
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setVertScrollMatchImage(resource);
                                    }
                                });

                        m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        this.addView(m_readOnlyImageView);

                    }else{
                        Glide.with(m_objContext).load(f).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE).dontAnimate().dontAnimate().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                       if(m_objAttr.getPictureType() == 5/*horizontal scroll*/){
                                            setHorzScrollMatchImage(resource);
                                        }else{
                                            Bitmap bmp = resource;
                                            if(m_objAttr.getBorderRadius() > 0){
                                                float fradius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                                                bmp = GraphicLib.getRoundedCroppedBitmap(resource,objAtom.getRect(),fradius);
                                            }
                                            if(m_objAttr.getClickEffect()>0) {
                                                m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                                                        GraphicLib.bitmapToDrawable(bmp,m_objContext)));
                                            }else {
                                                m_wndImageView.setImageBitmap(bmp);
                                            }
                                        }
                                    }
                                });
                    }

                    // The same background byte fetch as in the URL case, loading the file named by
                    // the value.
                    arBytecreatethread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            int nwidth = objAtom.getRect().getWidth();
                            int nheight = objAtom.getRect().getHeight();
                            try {
                                byte[] arBytes = Glide.with(m_objContext)
                                        .load(new File(p_strValue))
                                        .asBitmap()
                                        .toBytes()
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .priority(Priority.IMMEDIATE)
                                        .dontAnimate()
                                        .dontAnimate()
                                        .into(nwidth, nheight).get();
                                if (arBytecreatethread == Thread.currentThread()) m_arData = arBytes;
                            } catch (Exception t) {
                                if(!(t instanceof InterruptedException)) Log.e("PictureAtom", "Cannot Get Byte");
                                else Log.i("PictureAtom", "Background Loading Canceled cause of Requested ArByte");
                            }
                        }
                    });
                    arBytecreatethread.start();
                    m_arData = null;
                    // The file path becomes both the source that getImage reads and the origin
                    // path.
                    m_strUrlValue = p_strValue;
                    m_strOriginPath = p_strValue;
                }
            }

            // Applies the per-type scale to the main image view for every non-empty value.
            setScaleType();
        }
    }



    /**
     * Removes the drawable's callback so it no longer refers back to the image view.
     */
    public void onDestroyProc() {
        Drawable objDrawable = m_wndImageView.getDrawable();
        if (objDrawable != null) {
            objDrawable.setCallback(null);
        }
    }

    /**
     * This control has no soft input, so there is nothing to hide.
     */
    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public void onDrawReport(Paint p_objPaint, Canvas p_objCanvas, Rect p_objRect) {

    }

    @Override
    public void resetBackgroundResource(Rect p_objClipRect) {

    }

    /**
     * Stores this view's row and column in the owning scroll. The row feeds the temp file names,
     * the viewer's SCROLL_POS and the row selected on focus.
     */
    @Override
    public void setScrollPosition(int nRowPos, int nColPos) {
        m_nRowIndex = nRowPos;
        m_nColIndex = nColPos;
    }

    @Override
    public int getScrollRowPos() {
        return m_nRowIndex;
    }

    @Override
    public int getScrollColPos() {
        return m_nColIndex;
    }

    /**
     * Stores the client rect the scroll gives this view; the horizontal-scroll height methods read
     * and resize it.
     */
    @Override
    public void setScrollRect(Rect p_objClientRect) {
        m_objScrollRect = p_objClientRect;
    }

    /**
     * A non-null owner activity turns off the pressed-background feedback in setTouchControl and
     * resetFocusControl.
     */
    public void setOwnerActivity(Activity p_objActivity) {
        m_objActivity = p_objActivity;
    }

    /**
     * Shows an image from raw bytes, and null or empty bytes clear the control. Inside an
     * ExtensionScrollAtom the bytes go to the row through updateScrollvalue, which stores a temp
     * PNG path instead of drawing here. Otherwise Glide decodes them by picture type, as setValue
     * does. The bytes are kept in m_arData only after this dispatch, and runtime errors are
     * printed rather than thrown.
     */
    public void setImage(byte[] arData, boolean bReadOnly) {
        try {
            if (arData != null && arData.length > 0) {
                if(objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom){
                    // updateScrollvalue runs while m_arData still holds the previous bytes, so it
                    // can tell whether a new temp file is needed.
                    updateScrollvalue(arData);
                }else{
                    if(m_objAttr.getPictureType() == 4/*vertical scroll*/){
                        if(m_readOnlyImageView != null){
                            removeView(m_readOnlyImageView);
                            m_readOnlyImageView = null;
                        }
                        m_readOnlyImageView = new ViewTouchImage((m_objContext));
                        Glide.with(m_objContext).load(arData).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE).dontAnimate().dontAnimate().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        setVertScrollMatchImage(resource);
                                    }
                                });


                        m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
                        this.addView(m_readOnlyImageView);
                    }else{
                        Glide.with(m_objContext).load(arData).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                                .priority(Priority.IMMEDIATE).dontAnimate().dontAnimate().into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                        if(m_objAttr.getPictureType() == 5/*horizontal scroll*/){
                                            setHorzScrollMatchImage(resource);
                                        }else{
                                            Bitmap bmp = resource;
                                            if(m_objAttr.getBorderRadius() > 0){
                                                float fradius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                                                bmp = GraphicLib.getRoundedCroppedBitmap(resource,objAtom.getRect(),fradius);
                                            }
                                            if(m_objAttr.getClickEffect()>0) {
                                                m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                                                        GraphicLib.bitmapToDrawable(bmp,m_objContext)));
                                            }else {
                                                m_wndImageView.setImageBitmap(bmp);
                                            }
                                        }
                                    }
                                });
                    }
                }
                setScaleType();
                m_arData = arData;
            } else {
                clearEmptyImage();
            }

        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows an image from a path or URL for the given row, which is -1 when there is none; empty
     * text clears the control. An address starting with http or HTTP is downloaded on the calling
     * thread. Only when those bytes differ from the held ones is the row (in an
     * ExtensionScrollAtom) or the atom updated, and the bytes are kept either way. A local file is
     * shown by URI, then re-encoded and stored in a UI-thread task.
     */
    public void setImage(final String strFilePath, final int nRowIndex) {
        try {
            if (StringLib.isEmpty(strFilePath)) clearEmptyImage();
            else{
                /*set image for url*/
                if(strFilePath.startsWith("http") || strFilePath.startsWith("HTTP")) {
                    byte[] arByte = getByteArrayImage(strFilePath);
                    if(!Arrays.equals(m_arData, arByte)) {
                        // In an ExtensionScrollAtom the row keeps the URL itself and the recycler
                        // is notified; outside one, the atom gets the downloaded bytes.
                        if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                            ExtensionScrollAtom atom = (ExtensionScrollAtom) objAtom.getScrollAtom();
                            if (nRowIndex != -1) {
                                atom.setValue(nRowIndex, objAtom.getVarName(), strFilePath);
                                atom.getControl().recyclerNotify();
                            }
                        } else {
                            objAtom.setValue(arByte);
                        }
                    }

                    m_arData = arByte;
                }else {
                    final File file = new File(strFilePath);

                    // Paths that do not exist or are not plain files are ignored, and nothing
                    // changes.
                    if (file.exists() && file.isFile()) {
                        Uri uri;
                        // Files under scoped storage are opened through a content URI from
                        // FileLib; other files use their absolute path as the URI.
                        if(FileLib.isScopedStorage(m_objContext, new File(strFilePath))) {
                            uri = FileLib.getFileUri(m_objContext, new File(strFilePath), true);
                        }else{
                            uri = Uri.parse(file.getAbsolutePath());
                        }

                        m_wndImageView.setImageDrawable(null);
                        m_wndImageView.setImageBitmap(null);
                        setOriginPath(strFilePath);

                        setScaleType();
                        // ImageView skips reloading when given the URI it already shows, so the
                        // URI is reset to null first to force a fresh decode of a file that
                        // changed at the same path.
                        m_wndImageView.setImageURI(null);

                        m_wndImageView.setImageURI(uri);
                        m_strPath = strFilePath;
                        m_wndImageView.invalidate();

                        // On the UI thread, the decoded drawable is re-encoded as JPEG at quality
                        // 100 to get the bytes to store. When they differ from the held bytes, the
                        // row is updated (value, updated-row mark and recycler notify) or, outside
                        // an ExtensionScrollAtom, the bitmap is redrawn by type. The bytes are
                        // kept either way.
                        try {
                            ((Activity) m_objContext).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The cast expects setImageURI to have produced a
                                    // BitmapDrawable.
                                    BitmapDrawable drawable = (BitmapDrawable) m_wndImageView.getDrawable();
                                    Bitmap bitmap = drawable.getBitmap();
                                    final ByteArrayOutputStream bos = new ByteArrayOutputStream();
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                                    byte[] arData = bos.toByteArray();

                                    if (!Arrays.equals(m_arData, arData)) {
                                        if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                                            ExtensionScrollAtom atom = (ExtensionScrollAtom) objAtom.getScrollAtom();
                                            if (nRowIndex != -1) {
                                                atom.setValue(nRowIndex, objAtom.getVarName(), arData);
                                                atom.addImgUpdateRow(nRowIndex);
                                                atom.getControl().recyclerNotify();
                                            }
                                        } else {
                                            if (m_objAttr.getPictureType() == 5/*horizontal scroll*/) {
                                                setHorzScrollMatchImage(bitmap);
                                            } else {
                                                Bitmap bmp = bitmap;
                                                if (m_objAttr.getBorderRadius() > 0) {
                                                    float fradius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
                                                    bmp = GraphicLib.getRoundedCroppedBitmap(bitmap, objAtom.getRect(), fradius);
                                                }
                                                if (m_objAttr.getClickEffect() > 0) {
                                                    m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                                                            GraphicLib.bitmapToDrawable(bmp,m_objContext)));
                                                } else {
                                                    m_wndImageView.setImageBitmap(bmp);
                                                }
                                            }
                                        }
                                    }
                                    m_arData = arData;
                                    try {
                                        bos.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } catch (Exception e) {
                            Log.e("Scan", "Error on File path uri data");
                        }


                        // The row at this view's position is marked as updated whether or not the
                        // bytes changed.
                        if (objAtom.getScrollAtom() != null && objAtom.getScrollAtom() instanceof ExtensionScrollAtom) {
                            ExtensionScrollAtom atom = (ExtensionScrollAtom) objAtom.getScrollAtom();
                            atom.addImgUpdateRow(atom.getViewPosition(this));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fits an image to the type-4 touch view. When the bitmap is larger than the atom's view on
     * either side and the view has a size, the held bytes are decoded again with a power-of-two
     * sample size, then scaled so their width equals the view width. After that, corners are
     * cropped to the border radius, a ripple is added with a click effect, and the view's
     * setImagetop is called 100 ms later.
     */
    public void setVertScrollMatchImage(Bitmap resource){
        m_readOnlyImageView.setScaleType(ImageView.ScaleType.MATRIX);
        Bitmap bmp = resource;

        if((bmp.getWidth() > objAtom.getAtomView().getWidth() ||  bmp.getHeight() > objAtom.getAtomView().getHeight())
                && objAtom.getAtomView().getWidth() != 0 && objAtom.getAtomView().getHeight() != 0) {
            try
            {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // Only the bounds are read here, giving the full image size without allocating
                // pixels. This decode uses m_arData, so if no bytes are held it throws, the catch
                // prints it, and Glide's bitmap is shown unscaled.
                BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
                int imageWidth = options.outWidth;
                int imageHeight = options.outHeight;
                float displayRatio = (float) objAtom.getAtomView().getWidth() / (float) imageWidth;

                int scale = 1;
                // The loop halves while both sides are at least the control's size. A 2000x3000
                // image in a 500x800 control halves twice, giving an inSampleSize of 4. The
                // ratio is recomputed from the sampled bitmap's width before the postScale below.
                while (imageWidth >= objAtom.getControl().getWidth() && imageHeight >= objAtom.getControl().getHeight()) {
                    imageWidth /= 2;
                    imageHeight /= 2;
                    scale *= 2;
                }

                options.inJustDecodeBounds = false;
                options.inDither = false;
                options.inSampleSize = scale;
                options.inScaled = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                bmp = BitmapFactory.decodeByteArray(m_arData, 0, m_arData.length, options);
                // Scaling by the view width over the sampled width makes the widths match exactly:
                // a 500 px wide sample in a 400 px wide view gives 0.8, so 500x750 becomes
                // 400x600.
                displayRatio = (float) objAtom.getAtomView().getWidth() / (float) bmp.getWidth();
                Matrix m = new Matrix();
                m.postScale(displayRatio, displayRatio);
                bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), m, true);
            }catch (Exception e){
                e.printStackTrace();
            }
        }

        if(m_objAttr.getBorderRadius() > 0){
            float fradius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
            bmp = GraphicLib.getRoundedCroppedBitmap(bmp,objAtom.getRect(),fradius);
        }

        if(m_objAttr.getClickEffect()>0) {
            m_readOnlyImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                    GraphicLib.bitmapToDrawable(bmp,m_objContext)));
        }else {
            m_readOnlyImageView.setImageBitmap(bmp);
        }


        // Posted 100 ms later so it runs after the new bitmap has been set on the touch view.
        new Handler().postDelayed(() -> m_readOnlyImageView.setImagetop(m_readOnlyImageView),100);
    }

    /**
     * Resizes the control so the image fills its width at its own aspect ratio, then draws it.
     * Both sizes are first turned into unscaled units with the screen scale: at scale 2, an
     * 800x600 bitmap is 400x300. A rect 200 wide then gives a factor of 0.5 and a new height of
     * 150. If the old height was 100, the change is +50 and the view becomes 300 px tall.
     */
    public void setHorzScrollMatchImage(Bitmap resource){
        Scrollable ownerScroll = objAtom.getScrollAtom();

        int nHeightModify;
        int nRowIndex;
        if (ownerScroll == null) {
            Rectangle rect = objAtom.getRect();
            double dScale = resource.getWidth()/GraphicLib.s_fScale;
            double fwidthScale = (double)rect.getWidth()/dScale;
            int nNewHeight = (int) Math.round(Math.round(resource.getHeight()/GraphicLib.s_fScale) * fwidthScale);

            nHeightModify = nNewHeight - rect.getHeight();

            // Outside a scroll, the bounds entry is keyed by the atom's script index.
            nRowIndex = (objAtom.getScrollAtom() == null) ? objAtom.getScriptIndex() : -1;


            // The atom's rect is changed in place, and the layout params and bottom are set at
            // once so the view has the new height before the next layout pass.
            rect.setHeight(nNewHeight);
            int nIntHeight = Math.round(nNewHeight * GraphicLib.s_fScale);


            getLayoutParams().height = nIntHeight;
            setBottom(getTop() + nIntHeight);
            m_wndImageView.getLayoutParams().height = nIntHeight;
        } else {
            // Inside a scroll, the stored client rect is resized on a copy that then replaces it,
            // and the atom's rect is left as it is.
            Rectangle rc = GraphicLib.getRectangle(m_objScrollRect).clone();
            double dScale = resource.getWidth()/GraphicLib.s_fScale;
            double fwidthScale = (double)m_objScrollRect.width()/dScale;
            int nNewHeight = (int) Math.round(Math.round(resource.getHeight()/GraphicLib.s_fScale) * fwidthScale);

            nHeightModify = nNewHeight - m_objScrollRect.height();


            nRowIndex = -1; //행 위치로 계산한다.

            rc.setHeight(nNewHeight);
            m_objScrollRect = GraphicLib.getRect(rc);

            int nIntHeight = Math.round(nNewHeight * GraphicLib.s_fScale);
            getLayoutParams().height = nIntHeight;
            setBottom(getTop() + nIntHeight);
            m_wndImageView.getLayoutParams().height = nIntHeight;
        }

        Bitmap bmp = resource;
        if(m_objAttr.getBorderRadius() > 0){
            float fradius = m_objAttr.getBorderRadius() * GraphicLib.s_fScale;
            bmp = GraphicLib.getRoundedCroppedBitmap(resource,objAtom.getRect(),fradius);
        }

        if(m_objAttr.getClickEffect()>0) {
            m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                    GraphicLib.bitmapToDrawable(bmp,m_objContext)));
        }else {
            m_wndImageView.setImageBitmap(bmp);
        }


        // Outside a scroll, layout is requested and the change is passed on 200 ms later, even
        // when it is zero. Inside an ExtensionScrollAtom, a non-zero change is passed on at once
        // for this view's position, or for the selected row when the view has none, after scroll
        // type 2 recalculates its picture views. Other scrolls pass nothing on.
        if (ownerScroll == null) {
            requestLayout();
            Handler handler = new Handler();
            int nSecondRowIndex = nRowIndex;
            Log.e("set", nSecondRowIndex+" : "+nHeightModify);
            handler.postDelayed(new Runnable() {
                public void run() {
                    calandAnimate(nHeightModify, nSecondRowIndex);
                }
            }, 200);
        } else if (nHeightModify != 0 && ownerScroll instanceof ExtensionScrollAtom) {
            ExtensionScrollAtom objPagingScroll = (ExtensionScrollAtom) ownerScroll;
            ExtensionScrollAttrib objPagingScrollAttr = (ExtensionScrollAttrib) objPagingScroll.getAttrib();
            ExtensionScrollofAtom objControl = objPagingScroll.getControl();
            int viewPosition = objControl.getViewPosition(this);
            if(viewPosition == -1) viewPosition = ownerScroll.getSelectedRow();
            if(objPagingScrollAttr.getScrollType() == 2){
                objControl.calculatePictireView();
            }
            Handler handler = new Handler();
            int nSecondRowIndex = viewPosition;
            calandAnimate(nHeightModify, nSecondRowIndex);
        }

    }




    /**
     * Undoes setHorzScrollMatchImage by going back to the height of the atom's origin rect, and
     * passes the height change on in the same way. Outside a scroll nothing happens when the
     * height already matches; inside an ExtensionScrollAtom the change is always passed on, 200 ms
     * later.
     */
    public void clearHorzScrollMatchImage(){
        Scrollable ownerScroll = objAtom.getScrollAtom();

        int nHeightModify;
        int nRowIndex;
        if (ownerScroll == null) {
            Rectangle rect = objAtom.getRect();
            int nNewHeight = objAtom.getOriginRect().getHeight();

            nHeightModify = nNewHeight - rect.getHeight();

            nRowIndex =  (objAtom.getScrollAtom() == null) ? objAtom.getScriptIndex() : -1;

            if(nHeightModify == 0) return;

            rect.setHeight(nNewHeight);
            int nIntHeight = Math.round(nNewHeight * GraphicLib.s_fScale);
            getLayoutParams().height = nIntHeight;
            setBottom(getTop() + nIntHeight);
            m_wndImageView.getLayoutParams().height = nIntHeight;
        } else {
            Rectangle rc = GraphicLib.getRectangle(m_objScrollRect).clone();
            int nNewHeight = objAtom.getOriginRect().getHeight();

            nHeightModify = nNewHeight - m_objScrollRect.height();


            nRowIndex = -1; //행 위치로 계산한다.

            rc.setHeight(nNewHeight);
            m_objScrollRect = GraphicLib.getRect(rc);

            int nIntHeight = Math.round(nNewHeight * GraphicLib.s_fScale);
            getLayoutParams().height = nIntHeight;
            setBottom(getTop() + nIntHeight);
            m_wndImageView.getLayoutParams().height = nIntHeight;
        }


        if (ownerScroll == null) {
            requestLayout();
            Handler handler = new Handler();
            int nSecondRowIndex = nRowIndex;
            Log.e("clear", nSecondRowIndex+" : "+nHeightModify);
            handler.postDelayed(new Runnable() {
                public void run() {
                    calandAnimate(nHeightModify, nSecondRowIndex);
                }
            }, 200);
        } else if (ownerScroll instanceof ExtensionScrollAtom) {
            ExtensionScrollAtom objPagingScroll = (ExtensionScrollAtom) ownerScroll;
            ExtensionScrollAttrib objPagingScrollAttr = (ExtensionScrollAttrib) objPagingScroll.getAttrib();
            ExtensionScrollofAtom objControl = objPagingScroll.getControl();
            int viewPosition = objControl.getViewPosition(this);
            if(viewPosition == -1) viewPosition = ownerScroll.getSelectedRow();
            if(objPagingScrollAttr.getScrollType() == 2){
                objControl.calculatePictireView();
            }
            int finalViewPosition = viewPosition;
            new Handler().postDelayed(() -> calandAnimate(nHeightModify, finalViewPosition), 200);
        }
    }

    /**
     * Passes a known height change on again 200 ms later. A value of -1 in either argument means
     * there is nothing to pass, and the call does nothing.
     */
    public void reCalandAnimate(int nHeightModified,int nRowIndex)
    {
        if (nHeightModified != -1 && nRowIndex != -1)
        {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    int nSecondRowIndex = nRowIndex;
                    int nSecondHeightModified = nHeightModified;
                    calandAnimate(nSecondHeightModified,nSecondRowIndex);
                }
            }, 200);
        }
    }

    /**
     * Resets the control to empty: no bytes, no path and no image. Editable controls show the
     * camera icon again, ripple-wrapped when there is a click effect, while read-only ones stay
     * blank. For picture type 5 the height is restored as well.
     */
    public void clearEmptyImage() {
        m_arData = null;
        m_strPath = "";
        m_wndImageView.setImageDrawable(null);
        m_wndImageView.setImageBitmap(null);

        if (!m_objAttr.getReadOnly()) {
            m_wndImageView.setImageResource(android.R.drawable.ic_menu_camera);
            if(m_objAttr.getClickEffect()>0) {
                m_wndImageView.setImageDrawable(GraphicLib.getPressedColorRippleDrawable(Color.parseColor("#E7E7E7"),
                        m_wndImageView.getDrawable()));
            }
        }

        drawBorder();
        m_wndImageView.invalidate();

        if(m_objAttr.getPictureType() == 5/*horizontal scroll*/){
            clearHorzScrollMatchImage();
        }
    }


    /**
     * Maps the picture type to a scale type: 0 and 4 center without scaling, 1 and 5 stretch to
     * fill, and 3, 2 and any other value fit the whole image inside. Type 5 can stretch because
     * setHorzScrollMatchImage has already given the view the image's aspect ratio.
     */
    public void setScaleType() {
        ImageView.ScaleType objScale = ImageView.ScaleType.FIT_CENTER;
        switch(m_objAttr.getPictureType()) {
            case 0:
                objScale = ImageView.ScaleType.CENTER;
                break;
            case 1:
                objScale = ImageView.ScaleType.FIT_XY;
                break;
            case 3:
                objScale = ImageView.ScaleType.FIT_CENTER;
                break;
            case 4:
                objScale = ImageView.ScaleType.CENTER;
                break;
            case 5:
                objScale = ImageView.ScaleType.FIT_XY;
                break;
            default:
                /*keep FIT_CENTER*/
                break;
        }

        m_wndImageView.setScaleType(objScale);
    }

    public void setOriginPath(String Path)
    {
        m_strOriginPath = Path;
    }

    public String getOriginPath()
    {
        return m_strOriginPath;
    }

    /**
     * Returns the held bytes, fetching them now when the loader has not finished. The loader is
     * interrupted first. The bytes are then downloaded for an http source or read from the file
     * otherwise, and a failure leaves null. With no source set, null is returned.
     */
    public byte[] getImage()
    {
        if(m_arData == null)
        {
            if(!StringLib.isEmpty(m_strUrlValue))
            {
                if(arBytecreatethread != null)
                {
                    try {
                        arBytecreatethread.interrupt();
                    } catch (Exception e) {
                        if(arBytecreatethread.isAlive()) Log.e("PictureAtom", "Failed to stop byte thread");
                    }
                }

                try
                {
                    if(m_strUrlValue.startsWith("http")){
                        m_arData = getByteArrayImage(m_strUrlValue);
                    }else{
                        m_arData = FileLib.getByteArray(new File(m_strUrlValue));
                    }
                }catch (Exception e){
                    m_arData = null;
                    Log.e("PictureAtom", "Cannot Get Byte");
                }
            }
        }
        return m_arData;
    }

    /**
     * Downloads the whole body of the URL into memory, reading the buffered stream one byte at a
     * time into a buffer that starts at 1024 bytes and grows. Exceptions from opening or reading
     * go to the caller.
     */
    private byte[] getByteArrayImage(String strUrl) throws Exception
    {
        URL imageUrl = new URL(strUrl);
        URLConnection ucon = imageUrl.openConnection();


        InputStream is = ucon.getInputStream();
        BufferedInputStream bis = new BufferedInputStream(is);

        ByteArrayBuffer baf = new ByteArrayBuffer(1024);
        int current = 0;
        while ((current = bis.read()) != -1) {
            baf.append((byte) current);
        }

        return baf.toByteArray();
    }

    public String getVarName() {
        return objAtom.getVarName();
    }

    public PictureAtom getAtom()
    {
        return objAtom;
    }



    /**
     * Records a height change for a row and passes it on. If the atom has a bounds rect for the
     * row, its height grows by the change, so 100 with +50 gives 150; otherwise a new rect holds
     * just the change. The rect is stored back under the row, then the form is resized and the
     * dependent atoms are updated.
     */
    private void calandAnimate(int nHeightModify, int nRowIndex)
    {
        Rectangle rect;
        if(objAtom.getBoundsRect().get(nRowIndex) != null){
            rect = (Rectangle) objAtom.getBoundsRect().get(nRowIndex);
            rect.setHeight(rect.getHeight()+nHeightModify);
        }else{
            rect = new Rectangle();
            rect.setHeight(nHeightModify);
        }
        objAtom.addBoundsRect(nRowIndex,rect,0);

        calculateModelView(nHeightModify);
        animateTheAtoms(nRowIndex);
    }

    /**
     * Acts only inside a MapModelActivity. It adds the change to the frame's form height, so 1200
     * with +50 gives 1250 on the first view, marks a dynamic form change and re-runs the model
     * view's layout.
     */
    public void calculateModelView(int nHeightModified)
    {
        LightJDoc objDoc = objAtom.getDocument();
        if( objDoc.getActivityCtx() instanceof MapModelActivity)
        {
            int nformHeight = objDoc.getFrameAttrib().getFormHeight();
            int height = Math.round((float)nHeightModified);

            objDoc.getFirstView().getViewAttrib().setFormSize( objDoc.getFirstView().getViewAttrib().getFormWidth(),nformHeight+height);
            objDoc.getFirstView().getViewAttrib().setDynamicFormChange(true);

            ((MapModelActivity)objDoc.getActivityCtx()).getModelView().setInitLayout(objDoc.getActivityCtx());
            ((MapModelActivity)objDoc.getActivityCtx()).getModelView().requestLayout();

        }
    }

    /**
     * Tells each BoundsStatus in the attribute's list about the change. It passes the row's total
     * bounds height, not the change itself, and it needs the bounds entry that calandAnimate
     * stores just before.
     */
    @Override
    public void animateTheAtoms(int nModifiedIndex)
    {
        PictureAttrib pictAttr = (PictureAttrib) objAtom.getAttrib();
        LightJDoc objDoc = objAtom.getDocument();
        for (Object boundObj : pictAttr.getBoundsStatus()) {
            if (boundObj instanceof BoundsStatus) {
                BoundsStatus objStatus = (BoundsStatus) boundObj;
                int nModifiedHeight = ((Rectangle) objAtom.getBoundsRect().get(nModifiedIndex)).getHeight();
                objStatus.setBoundStatus(objDoc, objAtom, nModifiedHeight,nModifiedIndex);
            }
        }
    }

    /**
     * Uploads a file as a multipart POST and reports whether the server answered 200. The type
     * comes from the extension after the last dot with its digits removed, so 'scan.jpg2' gives
     * 'jpg'. The body carries the file twice, as 'file' with the default type and as 'userfile'
     * with that type, plus the name as a UTF-8 'filename' part. I/O errors return false.
     */
    public boolean executeHttpFileAction(String sendServer, String filename, File file)
    {
        try {

            MimeOpener objOpener = new MimeOpener();
            String ext = filename.substring(filename.lastIndexOf(".") + 1);
            if (ext != null) {
                ext = ext.replaceAll("[0123456789]", "");
            }

            String mimetype = objOpener.getUploadType(ext);
            HttpURLConnection connection;
            URL u = new URL(sendServer);
            // HTTPS goes through the SSL port with the platform's default socket factory, and
            // plain HTTP through the post port. Both get the shared connection properties and the
            // 'mac' header from InstantService.
            boolean bHttps = StringLib.isHttpSecure(sendServer);
            if(bHttps) {
                connection = (HttpsURLConnection) DataService.createURLobj(u, DataService.s_nSSLPort).openConnection();
                // Verify certificate
                HttpsURLConnection tmpConn = (HttpsURLConnection)connection;
                tmpConn.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
            }else {
                connection = (HttpURLConnection) DataService.createURLobj(u, DataService.s_nPostPort).openConnection();
            }

            DataService.setPropertyUrlConnection(connection,0);
            connection.setRequestProperty("mac", InstantService.s_strWifiMac);


            MultipartEntity reqEntity = new MultipartEntity();

            FileBody fb = new FileBody(file,mimetype);
            reqEntity.addPart("file", new FileBody(file));
            reqEntity.addPart("userfile", fb);
            try {
                Charset utf8 = Charset.forName("utf-8");
                reqEntity.addPart("filename", new StringBody(filename,utf8));
            }catch (UnsupportedEncodingException er)
            {
                //nothing to do here
            }
            HttpLib.multipost(connection,reqEntity);
            int nStatusCode =  connection.getResponseCode();
            if (nStatusCode != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                return false;
            }else{
                connection.disconnect();
                return true;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    /**
     * Opens a connection to the URL and returns its input stream when the status is 200, otherwise
     * null; the caller must read and close the stream. HttpURLConnection throws from
     * getInputStream for error statuses, and such I/O errors also end in null.
     */
    public InputStream executeHttpFileGetAction(String getUrl)
    {
        try {
            URL url;
            HttpURLConnection urlConnection;

            InputStream inStrm = null;

            url = new URL(getUrl);
            boolean bHttps = StringLib.isHttpSecure(getUrl);
            if(bHttps) {
                HttpsURLConnection httpsUrlConnection = (HttpsURLConnection) DataService.createURLobj(url, DataService.s_nSSLPort).openConnection();
                httpsUrlConnection.setSSLSocketFactory((SSLSocketFactory)SSLSocketFactory.getDefault());
                DataService.setPropertyUrlConnection(httpsUrlConnection,0);
                httpsUrlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
                httpsUrlConnection.setRequestProperty("mac", InstantService.s_strWifiMac);

                inStrm = httpsUrlConnection.getInputStream();
                int nResponseCode = httpsUrlConnection.getResponseCode();

                if (nResponseCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }else {
                    return inStrm;
                }

            }else {
                urlConnection = (HttpURLConnection) DataService.createURLobj(url, DataService.s_nPostPort).openConnection();
                DataService.setPropertyUrlConnection(urlConnection,0);
                urlConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (X11; U; Linux i686; en-US; rv:1.8.1.6) Gecko/20061201 Firefox/2.0.0.6 (Ubuntu-feisty)");
                urlConnection.setRequestProperty("mac", InstantService.s_strWifiMac);

                inStrm = urlConnection.getInputStream();
                int nResponseCode = urlConnection.getResponseCode();
                if (nResponseCode != HttpURLConnection.HTTP_OK) {
                    return null;
                }else {
                    return inStrm;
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
     * This stores the bytes for this control's scroll row. In an ExtensionScrollAtom, the first
     * call writes the bytes to a unique temp PNG and stores that path in the row. Later calls with
     * the same bytes reuse the path without rewriting it. In any other scroll, the last row moves
     * on to the next atom. It returns false when the control is not in a scroll.
     */
    public boolean updateScrollvalue(byte[] bt){
        Scrollable varScrollAtom = objAtom.getScrollAtom();
        if(varScrollAtom != null){
            if(varScrollAtom instanceof ExtensionScrollAtom){
                ExtensionScrollAtom pagingScroll = (ExtensionScrollAtom)varScrollAtom;
                // A negative position means the view has no row right now. Nothing is stored in
                // the scroll, though the bytes are still kept and true is returned.
                int index = pagingScroll.getViewPosition(this);
                if(index >= 0) {
                    if(StringLib.isEmpty(m_strUrlValue) || !Arrays.equals(m_arData, bt)) {
                        // Each new file name holds the variable name and the current time in
                        // milliseconds, for example PIC_<millis>.png, so earlier temp files are
                        // not overwritten.
                        String strUrlvalue = FileLib.getTempPath() + "/" + getVarName() + "_" + System.currentTimeMillis() + ".png";
                        m_strUrlValue = strUrlvalue;
                        m_strOriginPath = m_strUrlValue;
                        try {
                            FileLib.deleteFile(new File(m_strUrlValue));
                            FileLib.writeFile(new File(m_strUrlValue), bt);
                            // A zero-length file is removed, though the row still receives its
                            // path.
                            if((new File(m_strUrlValue).length()) == 0) FileLib.deleteFile(new File(m_strUrlValue));
                        } catch (IOException e) {
                            Log.e("PictureofAtom", "파일 생성 실패.");
                        }
                    }
                    pagingScroll.setValue(index, objAtom.getVarName(), m_strUrlValue);

                }

            }else{
                // In another scroll, storing into the last control row moves input on to the next
                // atom: with 5 rows and row 4 selected, 4+1 >= 5, so it moves on.
                int nlastRowPos = varScrollAtom.getControl().getControlRowCount();
                if((varScrollAtom.getSelectedRow()+1) >= nlastRowPos){
                    objAtom.moveNextAtom(getScrollRowPos());
                }
            }
            m_arData = bt;
            return true;
        }
        return false;
    }

    /**
     * Decodes row bytes for a scroll view. Type 5 resizes the control; any other type applies its
     * scale type and shows the bitmap with no corner crop or ripple. The bytes are kept at once,
     * before decoding finishes, and empty input clears the control.
     */
    public void setScrollImage(byte[] p_arData,final int nRowPos){
        try {
            if (p_arData != null && p_arData.length > 0) {
                Glide.with(m_objContext).load(p_arData).
                        asBitmap().
                        into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                if(m_objAttr.getPictureType() == 5/*horizontal scroll*/){
                                    setHorzScrollMatchImage(resource);
                                }else{
                                    setScaleType();
                                    m_wndImageView.setImageBitmap(resource);
                                }
                            }
                        });
                m_arData = p_arData;
            } else {
                clearEmptyImage();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the type-4 touch view while it exists, otherwise the main image view; setValue
     * clears this view before loading.
     */
    public ImageView getImageView(){
        if(m_readOnlyImageView != null){
            return m_readOnlyImageView;
        }
        return m_wndImageView;
    }
}
