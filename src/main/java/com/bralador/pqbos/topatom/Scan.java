/*
 * Drives a scripted image field: one ScanofAtom view holds the image bytes or file path, and this
 * atom feeds it values, reads them back, draws them into reports and exports them as PNG, JPEG or
 * a hand-built 1-bit BMP. Script calls arrive through getProperty, setProperty and action, which
 * fold short alias ids onto canonical ids and pass them to the get_/set_ handlers or to
 * raw_ImageAction. When getScrollAtom returns a scroll, the same handlers work on a per-row view
 * fetched by index, and ExtensionScrollAtom rows also keep image bytes in the scroll's own row
 * data. Most methods dereference m_wndImage, so createControl(Context) must run first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.DocumentsContract;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.documentfile.provider.DocumentFile;

import com.google.android.gms.common.util.Base64Utils;
import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.script.server.CImageServer;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.BitmapLib;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * Acts as the atom behind a ScanofAtom view and as that view's execute listener, so a tap on the
 * view comes back to onAtomExcute.
 */
public class Scan extends Touch implements ScrollType, ScanofAtom.OnAtomExcuteListenr {
    /**
     * The main view, set only by createControl(Context); per-row views made for scrolls are never
     * stored here, and it stays null until that call.
     */
    protected ScanofAtom m_wndImage = null;
    /**
     * Last non-empty query passed with row data through setValue(byte[], int, String);
     * setScrollQuery can also overwrite it, including with an empty value.
     */
    public  String m_strQuery = "";

    /**
     * Adds nothing to the base serialization; the image itself is not written to the archive here.
     */
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Builds the single view for a plain atom with the document's activity context rather than the
     * context argument, and keeps it in m_wndImage for every later call.
     */
    @Override protected View createControl(Context context) {
        m_wndImage = new ScanofAtom(m_objDoc.getActivityCtx(), getVarName(), this); // View 컨트롤 연결
        m_wndImage.setLandStyle(getAttrib());
        return m_wndImage;
    }

    /**
     * Builds a view for one scroll cell; it is marked as a scroll view and told its column and
     * vector index, but it is returned to the caller instead of replacing m_wndImage.
     */
    @Override protected View createControl(Context context, int col, int vectIndex) {
        ScanofAtom wndImage = new ScanofAtom(m_objDoc.getActivityCtx(), getVarName(), this); // View 컨트롤 연결
        wndImage.setIsScroll(true);
        wndImage.setLandStyle(getAttrib());
        wndImage.setScrollPosition(col, vectIndex);

        return wndImage;
    }

    @Override public void setDualViewLayout(View wndLayout) {
        super.setDualViewLayout(wndLayout);
    }

    // region @[PQBosView] Member functions
    @Override public void restoreLayout(View wnd) {
        // Shows the view again and resets layout before detaching the owner activity, so the view
        // is visible and laid out once it is no longer tied to an activity.
        wnd.setVisibility(View.VISIBLE);
        resetLayout(false);
        ((ScanofAtom)wnd).setOwnerActivity(null);
    }

    /**
     * The base teardown runs before the view's own; m_wndImage must be non-null here.
     */
    @Override
    public void onDestroyProc() {
        super.onDestroyProc();
        m_wndImage.onDestroyProc();
    }

    /**
     * The alternate view is the same control created in createControl, not a separate widget.
     */
    @Override public View getAlterView() {
        return m_wndImage;
    }

    /**
     * Paints this atom into a report canvas: the base item first, then the image scaled into the
     * atom's rectangle.
     */
    public void drawItemReport(Paint pen, Canvas canvas) {
        super.drawItem(pen, canvas);

        // Hidden atoms still get the base drawing above but never the image.
        if (m_pAttrib.isHidden()) return;

        // Atoms inside a scroll or vector have one image per row, so no single image is drawn for
        // them here.
        if (getScrollAtom() != null) return; // vector

        // The atom rectangle is converted with the global graphic scale so the image lands where
        // the scaled layout puts it.
        Rect rcItem = GraphicLib.getScaleRect(getRect());
        // An empty or missing byte array skips drawing; BitmapFactory returns null for bytes it
        // cannot decode.
        byte[] pImage = m_wndImage.getImage();
        if (pImage != null && pImage.length > 0) {
            Bitmap bmImage = null;
            bmImage = BitmapFactory.decodeByteArray(pImage, 0, pImage.length);
            GraphicLib.drawImageRect(pen, canvas, bmImage, rcItem);
        }
    }
    // endregion

    @Override public void setFocusAtom() {
        // Focus is passed straight to the view; nothing in this atom tracks focus.
        m_wndImage.setFocusControl();
    }

    // region @[PQBosControl] Member functions
    public void clearEmptyImage() {
        // In an ExtensionScrollAtom the clear is posted to the main thread's looper, so it runs on
        // the UI thread and this method returns before the view is actually cleared; otherwise the
        // clear runs at once on the calling thread.
        if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom) {

            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    m_wndImage.clearEmptyImage();
                }
            });


        }else {
            m_wndImage.clearEmptyImage();
        }
    }
    // endregion

    public void moveNextAtom(int nShiftState){
        // Moves focus to the next atom in tab order, with the shift state passed through to decide
        // the direction.
        moveNextTabAtom(nShiftState);
    }

    /**
     * A null array clears the view to its empty image instead of setting null bytes.
     */
    public void setValue(byte[] value){
        if(value != null) {
            m_wndImage.setImage(value);
        }else{
            m_wndImage.clearEmptyImage();
        }


    }

    /**
     * Sets image bytes on the view of one scroll row, identified by vectIndex, rather than on
     * m_wndImage.
     */
    public void setValue(byte[] pImgData, int vectIndex, String scrollQuery){

        // The query is kept only when non-empty, so a later call with an empty query leaves the
        // earlier one in place.
        if(!StringLib.isEmpty(scrollQuery)){
            m_strQuery = scrollQuery;
        }


        // Null bytes do nothing here: no clear is done and no row is touched; a plain atom with no
        // scroll is also left untouched.
        if(pImgData != null) {

            Scrollable scroll = getScrollAtom();

            if (scroll != null ) {

                // ExtensionScrollAtom rows are fetched with the extra false argument, other
                // scrolls with the two-argument lookup; a null view for the index is skipped
                // silently.
                if(scroll instanceof ExtensionScrollAtom){

                    ScanofAtom pAtom = (ScanofAtom) ((ExtensionScrollAtom) scroll).getAtomView(this, vectIndex, false);
                    if(pAtom != null) {
                        // The row is marked as not cleared before its image is set.
                        pAtom.m_bisCleared = false;

                        // An index of -1 leaves the row view's scroll position as it was;
                        // otherwise the view is moved to vectIndex with -1 as the second
                        // coordinate.
                        if(vectIndex != -1){
                            pAtom.setScrollPosition(vectIndex, -1);
                        }

                        pAtom.setImage(pImgData);
                    }

                }else{
                    // Other scroll types just get the cleared flag reset and the bytes; their
                    // scroll position is not changed.
                    ScanofAtom pAtom = (ScanofAtom)scroll.getAtomView(this, vectIndex);
                    if(pAtom != null) {
                        pAtom.m_bisCleared = false;
                        pAtom.setImage(pImgData);
                    }

                }

            }

        }

    }

    public String getScrollQuery(){

        return m_strQuery;
    }

    public void setScrollQuery(String query){

        m_strQuery = query;
    }

    @Override
    public void setValue(String val){
        // An empty string goes to the view as it is, while a non-empty one is first resolved
        // against the project through getFilePath; -1 means no row index.
        if(StringLib.isEmpty(val))
            m_wndImage.setImage(val, -1);
        else
            m_wndImage.setImage(getFilePath(val), -1);
    }

    // 스크롤 벡터가 아니거나 이 아톰의 마지막 인덱스 값을 갖고 싶을 때 사용
    @Override
    public String getValue(){
        // Returns the view's string value, which the other methods treat as the image's file path;
        // "" when the view has not been created.
        if(m_wndImage != null)
            return m_wndImage.getValue(); //string

        return "";
    }

    // Scan 이미지 경로 값을 갖고옴
    public String getPathValue(){
        // Gives the same string as getValue; both read the view's value.
        if(m_wndImage != null)
            return m_wndImage.getValue(); //string

        return "";
    }

    // Scan 이미지 Base 64 데이터 스트링으로 반환
    public String getBase64Data(){
        // Stays empty if encoding throws; with no image, an empty byte array is encoded instead of
        // null.
        String strData = "";
        try {

            // getImageValue is called twice, so each call asks the view for its bytes again.
            if(getImageValue() != null){
                strData = Base64Utils.encode(getImageValue());
            }else{
                strData = Base64Utils.encode(new byte[0]);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return strData;

    }

    /**
     * Bytes of the main view only; rows of a scroll are read through getImageValue(int).
     */
    public byte[] getImageValue(){
        if(m_wndImage != null)
            return m_wndImage.getImage(); // byte[]

        return null;
    }

    /**
     * Reads the image for one row when inside a scroll, falling back to the main view otherwise.
     */
    public byte[] getImageValue(int vectIndex){


        Scrollable scroll = getScrollAtom();

        if (scroll != null) { // 벡터 or 스크롤인 경우.

            // ExtensionScrollAtom keeps row images in its own data keyed by row index and this
            // atom's variable name, so no view is needed for the lookup.
            if(scroll instanceof ExtensionScrollAtom){

                return ((ExtensionScrollAtom) scroll).getImgValue(vectIndex, getVarName());
            }else{
                // Other scroll types are read from the row view returned for vectIndex.
                ScanofAtom group = (ScanofAtom)(scroll.getAtomView(this, vectIndex));
                return group.getImage();
            }

        } else { // 일반 스칼라 변수이거나 스크롤 컨트롤이 아닌 경우.
            if(m_wndImage != null)
                return m_wndImage.getImage();

            return null;
        }

    }

    /**
     * Builds a tiny placeholder image: a new 1x1 ARGB bitmap encoded as PNG.
     */
    public byte[] getDumpImageValue(){

        Bitmap dumpBitmap = Bitmap.createBitmap(1,1, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so Android ignores the quality value 60 for this format.
        dumpBitmap.compress(Bitmap.CompressFormat.PNG, 60, stream);
        byte[] byteArray = stream.toByteArray();
        return byteArray;

    }

    /**
     * Follows the shared clearContent contract: bWindow returns at once with nothing cleared,
     * bAllClear empties the image, and bEveryClear is not looked at; the result is always true.
     */
    @Override public boolean clearContent(boolean bEveryClear, boolean bAllClear, boolean bWindow) {
        if (bWindow)
            return true;

        if (bAllClear)
            clearEmptyImage();

        return true;
    }

    /**
     * A refresh is an all-clear with bWindow false, so it always empties the image.
     */
    @Override public boolean refresh() {
        return clearContent(false, true, false);
    }

    public String getImagePath(){

        return m_wndImage.getReadImageFile();
    }

    public void openActionImageView(){
        m_wndImage.openActionImageView();
    }

    @Override public void setEnabled(boolean bEnable) {
        // In a scroll the view may already be destroyed, so a null control is skipped.
        if(m_wndImage != null) { //scroll 일 경우 destroy 되어 있을 수도 있다.
            m_wndImage.setEnabledScan(bEnable);
        }

    }

    /**
     * Maps each property id to a getter family; small ids are aliases, e.g. 1, 2 and 3 go to the
     * field getter as 307, 308 and 309, and 0 goes to the image getter as 203.
     */
    @Override public int getProperty(int dwId, CVariantX[] argv, CVariantX varResult) {
        switch (dwId) {
            // Ids 251, 300 and 301 and their aliases 17, 18 and 19 are read by the atom getter.
            case     251: return get_AtomProperty(251, argv, varResult);
            case     300: return get_AtomProperty(300, argv, varResult);
            case     301: return get_AtomProperty(301, argv, varResult);
            case     302: return get_RefProperty(302, argv, varResult);
            case     303: return get_RefProperty(303, argv, varResult);
            case     304: return get_RefProperty(304, argv, varResult);
            case     307: return get_FieldProperty(307, argv, varResult);
            case     308: return get_FieldProperty(308, argv, varResult);
            case     309: return get_FieldProperty(309, argv, varResult);
            // The alias is rewritten to its canonical id before the call, so the handler only ever
            // sees canonical ids.
            case       1: return get_FieldProperty(307, argv, varResult);
            case       2: return get_FieldProperty(308, argv, varResult);
            case       3: return get_FieldProperty(309, argv, varResult);
            case     325: return get_EtcProperty(325, argv, varResult);
            case     342: return get_FieldProperty(342, argv, varResult);
            case       4: return get_FieldProperty(342, argv, varResult);
            case     549: return get_ImageProperty(549, argv, varResult);
            case     851: return get_ImageProperty(851, argv, varResult);
            // 0 and 203 both end in get_ImageProperty(203), which returns the image wrapped in a
            // CImageServer.
            case       0: return get_ImageProperty(203, argv, varResult);
            case     203: return get_ImageProperty(203, argv, varResult);
            case      16: return get_RefProperty(304, argv, varResult);
            case     253: return get_GdiProperty(253, argv, varResult);
            case      12: return get_GdiProperty(253, argv, varResult);
            case     286:return get_GdiProperty(286, argv, varResult);
            case      10:return  get_GdiProperty(286, argv, varResult);
            case      11: return  get_GdiProperty(287, argv, varResult);
            case     287: return  get_GdiProperty(287, argv, varResult);
            case      14: return get_RefProperty(302, argv, varResult);
            case      15: return get_RefProperty(303, argv, varResult);
            case      17: return get_AtomProperty(251, argv, varResult);
            case      18: return get_AtomProperty(300, argv, varResult);
            case      19: return get_AtomProperty( 301, argv, varResult);
            case      24: return get_EtcProperty( 325, argv, varResult);
            case      25: return get_ImageProperty( 549, argv, varResult);
            case      26: return get_ImageProperty( 851, argv, varResult);
            case     724: return get_ImageProperty( 724, argv, varResult);
            case      28: return get_ImageProperty( 724, argv, varResult);

            // 3 is returned for any id this atom does not handle, the same code the handlers below
            // use.
            default: return 3;
        }
    }

    /**
     * Same alias scheme as getProperty, written as paired case labels; the ids accepted here
     * differ from the getter's, e.g. 245/20 is settable but has no getter entry.
     */
    @Override public int setProperty(int dwId, CVariantX[] argv, CVariantX varValue) {
        switch (dwId) {
            // 245 and 20 set an atom property; the same pair runs raw_ImageAction when called
            // through action.
            case     245:
            case      20:
                return set_AtomProperty(245, argv, varValue);
            case     251:
            case      17:
                return set_AtomProperty(251, argv, varValue);
            case     300:
            case      18:
                return set_AtomProperty(300, argv, varValue);
            case     301:
            case      19:
                return set_AtomProperty(301, argv, varValue);
            case     303:
            case      15:
                return set_RefProperty(303, argv, varValue);
            case     304:
            case      16:
                return set_RefProperty(304, argv, varValue);
            case     325:
            case      24:
                return set_EtcProperty(325, argv, varValue);
            case     549:
            case      25:
                return set_ImageProperty(549, argv, varValue);
            case     851:
            case      26:
                return set_ImageProperty(851, argv, varValue);
            case     203:
            case       0:
                return set_ImageProperty(203, argv, varValue);
            case     266:
            case       6:
                return set_ImageProperty(266, argv, varValue);
            case     282:
            case       5:
                return set_ImageProperty(282, argv, varValue);
            case     283:
            case       7:
                // Id 283 (and 7) is routed to the rotate handler for 283.
                return set_ImageProperty(283, argv, varValue);
            case     286:
            case      10:
                return set_ImageProperty(286, argv, varValue);
            case     287:
            case      11:
                return set_GdiProperty(287, argv, varValue);
            case     253:
            case      12:
                return set_GdiProperty(253, argv, varValue);
            case     724:
            case      28:
                return set_ImageProperty(724, argv, varValue);
            // Unknown ids return 3 without touching the atom.
            default: return 3;
        }
    }

    /**
     * Row-level setter: finds the view for nVectIndex in the scroll and applies only the image ids
     * listed below to it.
     */
    @Override
    public int setProperty(int dwId, CVariantX[] argv, CVariantX varValue, int nVectIndex) throws PQScriptException{

        // Returns 0 with no effect for a plain atom, so callers must use the three-argument
        // setProperty outside a scroll.
        Scrollable scroll = getScrollAtom(); // scroll 이 null 이 아닐 경우 scroll 해당하는 작업이다.

        if (scroll != null) { // 벡터 or 스크롤인 경우.
            ScanofAtom pAtom;

            // For ExtensionScrollAtom the row view is registered as changed under its tag before
            // the property is applied.
            if(scroll instanceof ExtensionScrollAtom){

                ExtensionScrollAtom atm = (ExtensionScrollAtom) scroll;

                // The view's tag is cast to String for registration.
                pAtom = (ScanofAtom) ((ExtensionScrollAtom) scroll).getAtomView(this,nVectIndex, false);
                atm.addChangedPropertyView(nVectIndex, (String) pAtom.getTag(), pAtom);
            }else{
                pAtom= (ScanofAtom) scroll.getAtomView(this, nVectIndex );
            }


            // Short ids are mapped here too, e.g. 10 to 286 and 12 to 253; 253 is handled by the
            // image setter, which has its own case for it.
            switch (dwId)    {
                case      10:
                    return set_ImageProperty(pAtom, 286, argv, varValue,nVectIndex);
                case      12:
                    return set_ImageProperty(pAtom, 253, argv, varValue,nVectIndex);
                case      26:
                    return set_ImageProperty(pAtom, 851, argv, varValue,nVectIndex);
                case       0:
                case     203:
                    return set_ImageProperty(pAtom, 203, argv, varValue,nVectIndex);
                case     253:
                    return set_ImageProperty(pAtom, 253, argv, varValue,nVectIndex);
                case     286:
                    return set_ImageProperty(pAtom, 286, argv, varValue,nVectIndex);
                case     851:
                    return set_ImageProperty(pAtom, 851, argv, varValue,nVectIndex);
                default: return 3;
            }
        } else { // 일반 스칼라 변수이거나 스크롤 컨트롤이 아닌 경우.
            // A plain atom reports 0 here even though nothing was set.
            return 0;
        }
    }

    /**
     * Row-level getter: looks up the row view like the setter, but registers nothing as changed.
     */
    @Override
    public int getProperty(int dwId, CVariantX[] argv, CVariantX varValue, int nVectIndex) throws PQScriptException {
        Scrollable scroll = getScrollAtom();
        if (scroll != null) { // 벡터 or 스크롤인 경우.

            ScanofAtom pAtom;
            if(scroll instanceof ExtensionScrollAtom){
                pAtom = (ScanofAtom) ((ExtensionScrollAtom) scroll).getAtomView(this,nVectIndex, false);
            }else
                pAtom = (ScanofAtom) scroll.getAtomView(this, nVectIndex);

            // Only ids 724, 549, 851 and 203 and their aliases are answered per row; others return
            // 3.
            switch (dwId)    {
                case      28:
                // 724 ignores the row view and reads the path of m_wndImage through the non-row
                // getter.
                case     724: return get_ImageProperty( 724, argv, varValue);

                case     549:
                case      25: return get_ImageProperty(pAtom, 549, argv, varValue,nVectIndex);

                case     851:
                case      26: return get_ImageProperty(pAtom, 851, argv, varValue,nVectIndex);

                case       0:
                case     203: return get_ImageProperty(pAtom, 203, argv, varValue,nVectIndex);
                default: return 3;
            }
        } else { // 일반 스칼라 변수이거나 스크롤 컨트롤이 아닌 경우.
            // A plain atom gets 0 and an untouched result here.
            return 0;
        }
    }



    /**
     * Handles the property ids grouped as miscellaneous; only 325, the read-only flag, is known.
     */
    public int set_EtcProperty(int dwId, CVariantX[] argv, CVariantX varValue) {
        ScanAttrib attrib = (ScanAttrib) getAttrib();
        if(attrib == null) return 7;

        switch (dwId)   {
            case     325: {
                // A true value hides the view's toolbar and marks the attribute read-only; false
                // shows the toolbar and clears the flag.
                boolean val = varValue.toBoolean();
                // onAtomExcute checks the same read-only flag before opening the image view.
                m_wndImage.setVisibleToolBar(!val);
                attrib.setReadOnly(val);
                break;

            }
            default: return 3;
        }

        return 0;
    }

    /**
     * Returns the read-only flag as 1 or 0; unknown ids return 3.
     */
    private int get_EtcProperty(int dwId, CVariantX[] argv, CVariantX varResult) {
        ScanAttrib attrib = (ScanAttrib) getAttrib();

        switch (dwId)    {
            // getAttrib is not null-checked here as it is in set_EtcProperty.
            case     325: varResult.setValue(attrib.getReadOnly() ? 1 : 0); break;
            default: return 3;
        }

        return 0;
    }

    /**
     * Applies an image property to the main view; -1 tells the handler no row index is given.
     */
    public int set_ImageProperty(int dwId, CVariantX[] argv, CVariantX varValue) {
        return set_ImageProperty(m_wndImage, dwId, argv, varValue,-1);
    }

    /**
     * Reads an image property from the main view with no row index.
     */
    public int get_ImageProperty(int dwId, CVariantX[] argv, CVariantX varResult) {
        return get_ImageProperty(m_wndImage, dwId, argv, varResult,-1);
    }

    /**
     * Ids 245, 306, 344 and 345 and their aliases 20 to 23 run actions; any other id is passed to
     * getProperty, so property reads also work through action.
     */
    @Override public int action(int dwId, CVariantX[] argv, CVariantX varResult) {
        switch (dwId)   {
            case     245: return raw_ImageAction(argv, varResult);
            case      20: return raw_ImageAction(argv, varResult);
            case     306: return raw_MoveAtom(argv, varResult);
            case      21: return raw_MoveAtom(argv, varResult);
            case     344: return raw_LandAction( 344, argv,  varResult);
            case      22: return raw_LandAction( 344, argv,  varResult);
            case     345: return raw_LandAction( 345, argv,  varResult);
            case      23: return raw_LandAction( 345, argv,  varResult);

            default: return getProperty(dwId, argv, varResult);
        }

    }

    /**
     * Runs the sub-action named by argv[1]; argv[2] onwards are its arguments, so at least three
     * entries are required.
     */
    public int raw_ImageAction(CVariantX[] argv, CVariantX varResult){

        ScanAttrib attrib = (ScanAttrib) getAttrib();
        if(attrib == null) return 7;

        // A null argument array returns 7, fewer than three entries returns 9.
        if(argv == null) return 7;
        if(3 > argv.length) return 9;

        // mContext is filled lazily from the document, since the capture case below needs it for
        // storage access.
        if(mContext == null)mContext = getDocument().getContext();

        // Sub-action codes are 1009 (set a path), 1134 (save to file), 1197 (make a thumbnail) and
        // 1147 (crop and return); any other returns 3.
        switch (argv[1].toInt())
        {

            // Sets the image from a path string; the string goes through setValue(String), which
            // resolves it against the project.
            case 1009:{
                String strSerial = argv[2].toStringX();
                if(StringLib.isEmpty(strSerial)) return 9;
                setValue(strSerial);

            }

            break;

            // Saves the current image to a file; the script path is turned into a real path under
            // the project before saveProc writes it.
            case 1134:{
                String strFile = argv[2].toStringX();
                if(StringLib.isEmpty(strFile)) return 9;
                strFile = FileLib.getRealFilepath(strFile, m_objDoc.getEnvironmentInfo().getProjectName());
                saveProc(strFile);

            } break;

            // Replaces the image with a PNG thumbnail of argv[2] by argv[3] units; a fourth
            // argument is required, else 9 is returned.
            case 1197: {
                if(4 > argv.length) return 9;
                // The requested size is multiplied by the global scale, so it is in screen pixels,
                // e.g. 200 at scale 1.5 gives 300.
                int width = (int) (argv[2].toInt() * GraphicLib.s_fScale);
                int height = (int) (argv[3].toInt() * GraphicLib.s_fScale);

                BitmapFactory.Options options = new BitmapFactory.Options();
                int scaleFactor = 1;

                byte[] pImage = getImageValue();
                if(pImage == null) {
                    return 7;
                }
                // The sample size is picked from the source width: above 4000 pixels it is 4,
                // above 2000 or more than twice the target width it is 2, else 1; e.g. a
                // 1200-pixel source with a 500-pixel target gives 2.
                int nWidth = BitmapLib.getBitmapOfWidth(pImage, 0, pImage.length);
                if( 4000 < nWidth )
                    scaleFactor = 4;
                else if( 2000 < nWidth || width * 2 < nWidth)
                    scaleFactor = 2;
                // inSampleSize makes the decoder skip pixels, so a 4000-wide image with factor 2
                // decodes at about 2000 wide before the exact resize.
                options.inSampleSize = scaleFactor;
                // getImageValue must not be null here; a missing image already returned 7 above.
                Bitmap scan = BitmapFactory.decodeByteArray(pImage, 0, pImage.length, options);

                // getResizedBitmap recycles scan unless it returns scan itself. The later
                // scan.recycle() may therefore be a second call on the same bitmap.
                Bitmap resizedBitmap = getResizedBitmap(scan, width, height);

                // The resize stretches to the exact width and height given, without keeping the
                // aspect ratio.
                ByteArrayOutputStream oos = new ByteArrayOutputStream();

                // PNG at quality 100; the quality value is ignored for PNG anyway.
                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, oos);
                byte[] thumbnailByteArray = oos.toByteArray();
                try {
                    oos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // Both bitmaps are released before the new bytes are stored, and only the
                // compressed PNG bytes are kept.
                scan.recycle();
                resizedBitmap.recycle();
                // The thumbnail replaces the main view's image, so the original bytes are gone
                // after this action.
                setValue(thumbnailByteArray);


            } break;

            case 1147: // instance.camera.action capture_snapshot /Scan/Scan1 500,200,100,100
            {
                // Needs four numbers after the sub-action code, i.e. six entries; with fewer, -1
                // is returned and nothing is captured.
                if(2 + 4 <= argv.length)
                {
                    // X and width use the horizontal scale, Y and height the vertical scale, so
                    // script coordinates are converted to bitmap pixels.
                    double sX = argv[2].toDouble() * GraphicLib.s_fScale;
                    double sY = argv[3].toDouble() * GraphicLib.s_fScaleY;
                    double w = argv[4].toDouble() * GraphicLib.s_fScale;
                    double h = argv[5].toDouble() * GraphicLib.s_fScaleY;

                    try {

                        // Decodes the main view's bytes; a null image throws, and the handler
                        // below reports that through the exception text.
                        Bitmap bitmap = BitmapFactory.decodeByteArray(m_wndImage.getImage(),0,m_wndImage.getImage().length);
                        if(bitmap != null){
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
                            Date date = new Date();

                            Bitmap capBitmap = null;

                            // The crop rectangle is clipped to the bitmap's right and bottom
                            // edges: e.g. on an 800x600 bitmap, sX 500, sY 200, w 400, h 100, x
                            // plus width is 900 past 800 while y plus height is 300, so the third
                            // branch keeps 300x100.
                            if(bitmap.getWidth() >= (int) (sX+w) && bitmap.getHeight() >= (int) (sY+h)){
                                capBitmap = Bitmap.createBitmap(bitmap, (int) sX, (int) sY , (int) w, (int) h);
                            }else if(bitmap.getWidth() > (int) (sX+w) && bitmap.getHeight() < (int) (sY+h)){
                                capBitmap = Bitmap.createBitmap(bitmap, (int) sX, (int) sY , (int) w, (int) (bitmap.getHeight()-sY));
                            }else if(bitmap.getWidth() < (int) (sX+w) && bitmap.getHeight() > (int) (sY+h)){
                                capBitmap = Bitmap.createBitmap(bitmap, (int) sX, (int) sY , bitmap.getWidth() - (int) sX, (int) h);
                            }else{
                                capBitmap = Bitmap.createBitmap(bitmap, (int) sX, (int) sY , bitmap.getWidth() - (int) sX, (int) (bitmap.getHeight()-sY));
                            }

                            // cap bitmap 임시 저장
                            File dest = new File(FileLib.getProjectPath(m_objDoc.getProjectName()) + "/captureimage" + sdf.format(date) + ".png");

                            // The crop goes through a temporary file named with a timestamp in the
                            // project folder; scoped storage needs a stream from FileLib,
                            // otherwise a plain FileOutputStream is used.
                            FileOutputStream out = null;
                            // The crop is compressed as JPEG even though the file name ends in
                            // .png; the bytes read back are JPEG data.
                            if (FileLib.isScopedStorage(mContext, dest)) {
                                out = (FileOutputStream) FileLib.openOutputStream(mContext, dest);
                            } else {
                                out = new FileOutputStream(dest);
                            }

                            // cap 한 bitmap 을 JPEG 형식으로 저장하기
                            capBitmap.compress(Bitmap.CompressFormat.JPEG,100, out);

                            //server 전달
                            CImageServer server = new CImageServer(m_objDoc);

                            //데이터 flush
                            out.flush();
                            // The stream must be flushed and closed before the same file is read
                            // back below.
                            out.close();

                            // Reads the temporary file back in 1024-byte blocks into memory.
                            byte[] buffer = new byte[1024];
                            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();

                            // Read or delete failures are printed and swallowed; the result then
                            // holds whatever bytes were read, possibly none.
                            try{

                                FileInputStream fis;
                                if (FileLib.isScopedStorage(mContext, dest)) {
                                    fis = (FileInputStream) FileLib.openInputStream(mContext, dest);
                                } else {
                                    fis = new FileInputStream(dest);
                                }

                                int readNum;
                                while ((readNum = fis.read(buffer)) != -1) {
                                    byteBuffer.write(buffer, 0, readNum);
                                }
                                fis.close();
                                // The temporary file is deleted once read, through DocumentFile
                                // under scoped storage or File.delete otherwise.
                                if (dest.exists()) {
                                    if (FileLib.isScopedStorage(mContext, dest)) {
                                        FileLib.getDocumentFile(mContext, dest, true).delete();
                                    } else {
                                        dest.delete();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // The JPEG bytes go into a new CImageServer, which is returned to the
                            // script as the result.
                            byte[] scanBuffer = byteBuffer.toByteArray();
                            server.setLongBinary(scanBuffer );
                            // Success is both a server object in varResult and a return code of 0.
                            varResult.setValue(server);
                        }
                        else
                        {
                            // Bytes that do not decode to a bitmap give -1 instead of a server.
                            varResult.setValue(-1);
                        }

                    } catch (Exception e) {

                        // An exception also gives -1; the toast shown depends only on the
                        // exception's text.
                        e.printStackTrace();

                        // Text containing "<=" or ">=" shows the out-of-range message, text
                        // containing "null" shows the no-target message; other errors show
                        // nothing.
                        if(e.toString().contains("<=") || e.toString().contains(">=")){
                            Toast.makeText(m_objDoc.getActivityCtx(), "캡쳐할 대상의 범위를 벗어났습니다.", Toast.LENGTH_SHORT).show();
                        }else if(e.toString().toLowerCase().contains("null")){
                            Toast.makeText(m_objDoc.getActivityCtx(), "캡쳐할 대상이 없습니다.", Toast.LENGTH_SHORT).show();
                        }

                        // The return code is still 0 here; failure is only visible through the -1
                        // result.
                        varResult.setValue(-1);
                    }

                }
                else
                {
                    // Too few arguments also leave return code 0 with -1 as the result.
                    varResult.setValue(-1);
                }
            } break;

            // Unknown sub-action codes return 3.
            default: return 3;
        }

        return 0;
    }

    /**
     * Scales a bitmap to an exact size, each axis on its own; e.g. 1000x500 to 250x250 uses
     * factors 0.25 and 0.5.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        // Float division keeps fractional factors; integer division would round 250/1000 down to
        // 0.
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;

        Matrix matrix = new Matrix();
        // resize the bit map
        matrix.postScale(scaleWidth, scaleHeight);

        // Filtering is off, so pixels are sampled without smoothing.
        Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
        // The source is recycled only when a new bitmap came back, so callers must not use the
        // argument after this call.
        if (resizedBitmap != bm) bm.recycle();
        return resizedBitmap;
    }

    /**
     * Builds the bytes to write to strFile in the format its extension names, or writes a 1-bit
     * BMP directly and returns null.
     */
    public byte[] captureScan(String strFile){
        byte[] pData = null;

        // In-memory bytes win; the file named by the view's value is read only when no bytes are
        // held.
        pData = m_wndImage.getImage();
        // The file is decoded and re-encoded as JPEG at quality 100, so a path-only image still
        // gives bytes; a failure shows a toast and leaves pData null.
        if(pData == null && !m_wndImage.getValue().isEmpty()){
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(m_wndImage.getValue());
                //변환
                Bitmap bmp = BitmapFactory.decodeStream(fis);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);

                pData = stream.toByteArray();
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mContext, "이미지 저장에 실패했습니다.", Toast.LENGTH_SHORT).show();
            }
        }
        // Null or empty data returns null, which makes saveProc write nothing.
        if(pData != null && 0 < pData.length){

            // BMP output is fixed at 300x240; any other extension keeps the source size.
            int width = 300;
            int height = 240;

            Bitmap bitOrg = null;
            bitOrg = BitmapFactory.decodeByteArray(pData,0, pData.length);

            // This check is case-sensitive on "bmp" and "BMP", while the format choice below
            // lower-cases the name.
            if(strFile.endsWith("bmp") || strFile.endsWith("BMP"))
            {
                width = 300;
                height = 240;
            }else{
                width = bitOrg.getWidth();
                height = bitOrg.getHeight();
            }

            //create a blank bitmap with sizes
            Bitmap obm = Bitmap.createBitmap((int)(width), (int)(height), Bitmap.Config.ARGB_8888);

            //create canvas with obm
            Canvas ocanvas = new Canvas(obm);

            // The image is stretched to the output size and drawn on a white canvas, so
            // transparent areas come out white.
            Bitmap resizeBitmap = Bitmap.createScaledBitmap(bitOrg, width, height, false);

            // White has to fill the canvas before the image is drawn, or transparent areas would
            // stay transparent in the output.
            ocanvas.drawColor(Color.WHITE);
            ocanvas.drawBitmap(resizeBitmap, 0, 0, null);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG and JPEG both use quality 60; PNG ignores it and JPEG is compressed at that
            // level.
            if(strFile.toLowerCase().endsWith("png")){
                obm.compress(Bitmap.CompressFormat.PNG, 60, stream);
            }
            else if(strFile.toLowerCase().endsWith("jpg") || strFile.toLowerCase().endsWith("jpeg")){
                obm.compress(Bitmap.CompressFormat.JPEG, 60, stream);
            }
            else if (strFile.toLowerCase().endsWith("bmp") || strFile.endsWith("BMP")){

                // BMP bytes are written to strFile by create1Bitmap itself, so null is returned to
                // keep saveProc from writing the file again.
                create1Bitmap(obm, strFile);
                // The path returned by create1Bitmap is not used.
                return null;

            }

            // An extension other than png, jpg, jpeg or bmp leaves the stream empty, so an empty
            // array is returned.
            return stream.toByteArray();
        }

        return null;
    }

    /**
     * Writes captureScan's bytes to strFile; BMP files are already written by then and come back
     * null.
     */
    public void saveProc(String strFile){
        byte[] prc = captureScan(strFile);
        // Null means nothing to write, either because there was no image or because the BMP path
        // already wrote the file.
        if(prc != null){
            File resultFile = new File(strFile);
            try {
                FileLib.writeFile(resultFile, prc);
            } catch (IOException e) {
                // A write failure shows a message from resources and is not passed on.
                Toast.makeText(m_wndImage.getContext(), m_wndImage.getContext().getText(R.string.msg_scan_1).toString(),  Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Reads one image property from the given view; nVectIndex is -1 for a plain atom and is used
     * only by id 203.
     */
    public int get_ImageProperty(ScanofAtom wndImage, int dwId, CVariantX[] argv, CVariantX varResult, int nVectIndex) {

        switch (dwId)    {

            // 549 returns just the file name of the view's path, or "" if no such file exists;
            // under scoped storage on Android Q and later the name comes from DocumentFile.
            case     549:
            {
                String fileName = wndImage.getValue();
                File file = new File(fileName);
                // Below Q, and on Q and later outside scoped storage, the plain File checks are
                // used.
                if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT){
                    if(FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)){
                        DocumentFile df = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if(df != null && df.isFile() && df.exists()){
                            varResult.setValue(df.getName());
                        }else{
                            varResult.setValue("");
                        }
                    }else{
                        if(file.isFile() && file.exists()){
                            varResult.setValue(file.getName());
                        }else{
                            varResult.setValue("");
                        }
                    }
                }else{
                    if(file.isFile() && file.exists()){
                        varResult.setValue(file.getName());
                    }else{
                        varResult.setValue("");
                    }
                }
                break;
            }
            // 724 returns the absolute path when the file exists, else ""; the existence check is
            // the same as for 549.
            case     724:
            {
                String fileName = wndImage.getValue();
                File file = new File(fileName);
                if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT){
                    if(FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)){
                        DocumentFile df = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if(df != null && df.isFile() && df.exists()){
                            // Under scoped storage the DocumentFile only confirms existence; the
                            // returned text is still the File's absolute path.
                            varResult.setValue(file.getAbsolutePath());
                        }else{
                            varResult.setValue("");
                        }
                    }else{
                        if(file.isFile() && file.exists()){
                            varResult.setValue(file.getAbsolutePath());
                        }else{
                            varResult.setValue("");
                        }
                    }
                }else{
                    if(file.isFile() && file.exists()){
                        varResult.setValue(file.getAbsolutePath());
                    }else{
                        varResult.setValue("");
                    }
                }
                break;
            }
            case     266:
                break;
            // Wraps the image bytes in a new CImageServer; a server is returned even without
            // bytes, so scripts get an empty server rather than null unless the view is null.
            case     203: {
                CImageServer pImageServer = null;
                if(wndImage != null ) {

                    byte[] pData = wndImage.getImage(); // byte형데이터
                    // In an ExtensionScrollAtom with a real index, the row's stored bytes override
                    // the view's bytes.
                    if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom && nVectIndex!= -1){
                        pData = ((ExtensionScrollAtom)getScrollAtom()).getImgValue(nVectIndex, getVarName());
                    }
                    // Bytes are attached only when present.
                    pImageServer = new CImageServer(m_objDoc);

                    if(pData != null) {
                        pImageServer.setLongBinary(pData);
                    }

                }
                // varResult gets null when wndImage is null.
                varResult.setValue(pImageServer);
            }
            break;

            case     282:
                break;
            case     283:
                break;
            case     284:
                break;
            case     851:
                // Returns 0 once the value has been written.
                varResult.setValue(((ScanAttrib)wndImage.getAtom().getAttrib()).getDefaultInputType());
                // 851 reads the input type from the view's own atom attribute rather than from
                // this atom's.
                return 0;

            // 266, 282, 283 and 284 are accepted but write nothing to the result; other ids return
            // 3.
            default: return 3;
        }
        return 0;
    }

    /**
     * Applies one image property to the given view; setting changes the shared attribute for most
     * ids, and nVectIndex is -1 for a plain atom.
     */
    public int set_ImageProperty(ScanofAtom wndImage, int dwId, CVariantX[] argv, CVariantX varValue, int nVectIndex) {

        // Cast without a null check; every case that uses attrib expects it present.
        ScanAttrib attrib = (ScanAttrib) m_pAttrib;

        int nValue = 0;
        switch (dwId)    {
            // 549 renames the current file to the given name in the same folder, or creates that
            // name in the project folder when no current file exists.
            case     549:
            {

                // strSet is used as a bare file name, joined to the parent folder of the current
                // path.
                String strSet = varValue.toStringX();
                String fileName = wndImage.getValue();
                File file = new File(fileName);
                // On Q and later under scoped storage the rename goes through DocumentFile; a
                // missing file then only writes "" back into varValue.
                if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT){
                    if(FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)){
                        DocumentFile df = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if(df != null && df.isFile() && df.exists()){
                            // The rename goes through the document provider. The new path is taken
                            // back from the tree URI of the renamed file.
                            df.renameTo(strSet);
                            Uri fileUri = FileLib.getFileUri(m_objDoc.getActivityCtx(), new File(file.getParentFile(), strSet), true);
                            Uri resUri = DocumentsContract.buildDocumentUriUsingTree(fileUri, DocumentsContract.getTreeDocumentId(fileUri));
                            wndImage.setValue(FileLib.getPathFromURI(m_objDoc.getActivityCtx(), resUri));
                        }else{
                            varValue.setValue("");
                        }
                    }else{
                        // A failed plain rename is only logged; the view still gets the new path
                        // even though the file kept its old name.
                        if(file.isFile() && file.exists()){
                            boolean result = false;
                            File setFile = new File(file.getParentFile(), strSet);
                            result = file.renameTo(setFile);
                            if (!result) {
                                Log.e("Scan", "Failed rename");
                            }
                            wndImage.setValue(setFile.getPath());
                        }else{
                            // With no existing file, an empty file of that name is created in the
                            // project folder and becomes the view's value.
                            File setFile = new File(FileLib.getProjectDir(m_objDoc.getProjectName()), strSet);
                            FileLib.createFile(setFile);
                            wndImage.setValue(setFile.getPath());
                        }
                    }
                }else{
                    if(file.isFile() && file.exists()){
                        boolean result = false;
                        File setFile = new File(file.getParentFile(), strSet);
                        result = file.renameTo(setFile);
                        if (!result) {
                            Log.e("Scan", "Failed rename");
                        }
                        wndImage.setValue(setFile.getPath());
                    }else{
                        File setFile = new File(FileLib.getProjectDir(m_objDoc.getProjectName()), strSet);
                        FileLib.createFile(setFile);
                        wndImage.setValue(setFile.getPath());
                    }

                }
                break;

            }
            // 724 points the view at the given path, creating the file when it does not exist yet.
            case     724:
            {

                String strSet = varValue.toStringX();
                // Unlike 549, strSet is taken as a full path rather than a name.
                File file = new File(strSet);
                if(Build.VERSION_CODES.Q <= Build.VERSION.SDK_INT){
                    if(FileLib.isScopedStorage(m_objDoc.getActivityCtx(), file)){
                        DocumentFile df = FileLib.getDocumentFile(m_objDoc.getActivityCtx(), file, true);
                        if(df != null && df.isFile() && df.exists()){
                            Uri fileUri = FileLib.getFileUri(m_objDoc.getActivityCtx(), file, true);
                            Uri resUri = DocumentsContract.buildDocumentUriUsingTree(fileUri, DocumentsContract.getTreeDocumentId(fileUri));
                            wndImage.setValue(FileLib.getPathFromURI(m_objDoc.getActivityCtx(), resUri));
                        }else{
                            varValue.setValue("");
                        }
                    }else{
                        // An existing file is used as it is; a missing one is created first, so
                        // the view's value always names an existing file after this branch.
                        if(file.isFile() && file.exists()){
                            wndImage.setValue(new File(strSet).getPath());
                        }else{
                            File setFile = new File(strSet);
                            FileLib.createFile(setFile);
                            wndImage.setValue(setFile.getPath());
                        }
                    }
                }else{
                    if(file.isFile() && file.exists()){
                        wndImage.setValue(new File(strSet).getPath());
                    }else{
                        File setFile = new File(strSet);
                        FileLib.createFile(setFile);
                        wndImage.setValue(setFile.getPath());
                    }
                }

                break;
            }
            // 266 maps the script code to a label display type from 0 to 5; unknown codes leave
            // the attribute unchanged.
            case     266:
            {
                // nValue is shared with the 851 case below.
                nValue = varValue.toInt();

                // 정상적인 라벨링 타입
                switch(nValue)
                {
                    case 1097:
                        attrib.setLabelDisplayType(0);
                        break;

                    case 1098:
                        attrib.setLabelDisplayType(1);
                        break;

                    case 1099:
                        attrib.setLabelDisplayType(2);
                        break;

                    case 1363:
                        attrib.setLabelDisplayType(3);
                        break;

                    case 1364:
                        attrib.setLabelDisplayType(4);
                        break;

                    case 1365:
                        attrib.setLabelDisplayType(5);
                        break;
                }

                // The image is not changed here; the same bytes are set again after the attribute
                // update, so setImage runs with the new label type.
                wndImage.setImage(wndImage.getImage());


                break;
            }
            // 282 maps script codes to alignment flags, each a different power of two: 1, 2, 4,
            // 16, 32, 64, 256, 512, 1024; unknown codes change nothing.
            case     282:
            {
                // Each call stores a single flag, replacing the previous one rather than combining
                // with it.
                switch (varValue.toInt()) {
                    case 1110: // ALIGN_TOP
                        attrib.setimageAlign(1); break;
                    case 1111: // ALIGN_BOTTOM
                        attrib.setimageAlign(2); break;
                    case 1112: // ALIGN_LEFT
                        attrib.setimageAlign(4); break;
                    case 1113: // ALIGN_RIGHT
                        attrib.setimageAlign(16); break;
                    case 1114: // ALIGN_HCENTER
                        attrib.setimageAlign(32); break;
                    case 1115: // ALIGN_VCENTER
                        attrib.setimageAlign(64); break;
                    case 1116: // POS_FIT
                        attrib.setimageAlign(256); break;
                    case 1117: // POS_REAL
                        attrib.setimageAlign(512); break;
                    case 1118: // POS_REAL_FIT_IF_LARGE
                        attrib.setimageAlign(1024); break;
                }
                break;
            }
            // 283 stores the rotate type as the script code minus 1137, e.g. 1138 gives 1.
            case     283:
            {
                // No range check is made, so a code below 1137 stores a negative type.
                attrib.setRotateType(varValue.toInt()-1137);
                break;
            }
            // 284 stores the flip type as the script code minus 1119, e.g. 1121 gives 2.
            case     284:
            {
                attrib.setFlipType(varValue.toInt()-1119);
                break;
            }

            // 851 sets the default input type on the view's own atom attribute, which decides what
            // onAtomExcute opens.
            case     851:
            {
                ScanAttrib inStyleAttrib = null;

                inStyleAttrib = (ScanAttrib)wndImage.getAtom().getAttrib();

                nValue = varValue.toInt();
                int inputType = 0;
                // Script codes map to types 2 to 7; any code not listed becomes type 1.
                switch(nValue)
                {
                    case 7: //MBOS_ICR_CHECKBOX
                        inputType = 7;
                        break;
                    case 1360: // MBOS_ICR_WRITE
                        inputType = 2;
                        break;
                    case 1361: // MBOS_ICR_DS
                        inputType = 6;
                        break;
                    case 1368: // MBOS_ICR_CAMERA
                        inputType = 4;
                        break;
                    case 1369: // MBOS_ICR_SIGN_PAD
                        inputType = 5;
                        // The sign-pad type also clears the view's current image at once.
                        wndImage.setClearImg();
                        break;
                    case 1009: // MBOS_ICR_INPUTPAD
                        inputType = 3;
                        break;

                    // Code 7 is kept as type 7, while every unlisted code falls back to 1.
                    default:
                        inputType = 1;
                        break;
                }
                inStyleAttrib.setDefaultInputType(inputType);

                // A view without image bytes is reset to its empty image after the type change.
                if(wndImage.getImage() == null || wndImage.getImage().length <= 0){
                    wndImage.clearEmptyImage();
                }

                // The signature view is created only after the attribute holds the new type, and
                // only for type 5.
                if(5 == inStyleAttrib.getDefaultInputType()){
                    wndImage.createSignatureView();
                }

            }


            break;
            // 203 sets the image from a server object (type 4), a string (type 3) or raw bytes
            // (any other type); a null view returns 7.
            case     203: {
                if(wndImage == null) return 7;

                // varValue.getType() decides how the value is read.
                if(4 == varValue.getType())
                {
                    byte[] pData = null;
                    CImageServer server = (CImageServer) varValue.toExeServer();
                    if(server !=null){
                        Scrollable scroll = getScrollAtom();
                        // In an ExtensionScrollAtom the bytes go into the scroll's row data, not
                        // straight into the view.
                        if(scroll instanceof ExtensionScrollAtom){
                            ExtensionScrollofAtom pAtom = (ExtensionScrollofAtom) scroll.getAtomView();
                            ExtensionScrollAtom atom = (ExtensionScrollAtom) scroll;

                            // The row comes from this atom's view position; -1 there falls back to
                            // the index passed in.
                            int rowIdx = atom.getViewPosition(this);
                            if(rowIdx == -1){
                                rowIdx = nVectIndex;
                            }

                            String atomName = getVarName();
                            byte[] value = server.getLongBinary();

                            // A row is written and queued for image update only when the index is
                            // valid and the row does not already hold these bytes.
                            if(rowIdx >= 0 && !pAtom.getContainsByteValue(rowIdx, server.getLongBinary(), atomName)){
                                atom.setValue(rowIdx, atomName, value);
                                atom.addImgUpdateRow(rowIdx);
                            }
                        }else {
                            // Outside an ExtensionScrollAtom the bytes go straight into the given
                            // view.
                            pData = server.getLongBinary(); //원래 여기는 byte 나 스칼라값의 변경의 경우.
                            wndImage.setImage(pData);
                        }
                    }
                    else {

                        // A null server clears this atom's entry in the row's image map; a missing
                        // list or row is only logged.
                        if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom){
                            try {
                                ExtensionScrollAtom scroll = (ExtensionScrollAtom) getScrollAtom();
                                // getAlImageDatas() holds one map per row, keyed by atom variable
                                // name.
                                HashMap hmImage = (HashMap) scroll.getControl().getAlImageDatas().get(nVectIndex);
                                hmImage.put(getVarName(),null);

                            } catch (Exception e) {
                                Log.e("ExtensionScroll","Does not Have Image Data Array");
                            }
                        }
                    }
                }else if(3 == varValue.getType()){
                    // Non-empty strings starting with "http" are passed as they are; anything else
                    // is resolved against the project first.
                    if(!StringLib.isEmpty(varValue.toStringX())){
                        // The row index goes along so the view can place the image in the right
                        // row.
                        if(varValue.toStringX().startsWith("http")){
                            wndImage.setImage(varValue.toStringX(), nVectIndex);
                        }else{
                            wndImage.setImage(getFilePath(varValue.toStringX()), nVectIndex);
                        }
                    }
                    else {
                        if(getScrollAtom() != null && getScrollAtom() instanceof ExtensionScrollAtom){
                            try {
                                ExtensionScrollAtom scroll = (ExtensionScrollAtom) getScrollAtom();
                                HashMap hmImage = (HashMap) scroll.getControl().getAlImageDatas().get(nVectIndex);
                                hmImage.put(getVarName(), null);

                            }catch(Exception e){
                                Log.e("ExtensionScroll","Does not Have Image Data Array");
                            }
                        }
                        // An empty string also clears the main view through setValue(byte[]), even
                        // when the row entry was cleared above.
                        setValue((byte[]) null);
                    }
                }
                else {//byte인 경우
                    // Raw bytes use the same row logic as the server case.
                    Scrollable scroll = getScrollAtom();
                    if(scroll instanceof ExtensionScrollAtom){
                        ExtensionScrollofAtom pAtom = (ExtensionScrollofAtom) scroll.getAtomView();
                        ExtensionScrollAtom atom = (ExtensionScrollAtom) scroll;

                        int rowIdx = atom.getViewPosition(this);
                        if (rowIdx == -1) {
                            rowIdx = nVectIndex;
                        }

                        String atomName = getVarName();
                        byte[] value = null;
                        // If the value is not a byte array the cast fails silently and value stays
                        // null.
                        try {
                            value = (byte[]) varValue.toObject();
                        } catch (Exception e) {

                        }

                        // Null bytes can still be written to the row when the row does not already
                        // report them.
                        if(rowIdx >= 0 && !pAtom.getContainsByteValue(rowIdx, value, atomName)){
                            atom.setValue(rowIdx, atomName, value);
                            atom.addImgUpdateRow(rowIdx);
                        }
                    }else{
                        byte[] value = null;
                        try {
                            value = (byte[]) varValue.toObject();
                        } catch (Exception e) {

                        }
                        // Null bytes are passed to the view as they are here.
                        wndImage.setImage(value);
                    }


                }

            }
            break;
            // 253 enables or disables the view.
            case     253: {
                boolean bDisable = varValue.toBoolean();
                // The shared attribute is changed only outside a scroll, so in a scroll only the
                // row's view changes.
                if(getScrollAtom() == null){
                    getAttrib().setDisable(bDisable);
                }
                if(bDisable){
                    wndImage.setEnabledScan(false);
                }else{
                    wndImage.setEnabledScan(true);
                }
                break;
            }
            // 286 starts an entrance animation or hands codes -1, 0 and 1 to set_GdiProperty;
            // unlisted codes do nothing.
            case     286: {
                switch (varValue.toInt()) {
                    case 3:
                        getAni(3); break;
                    case 4:
                        getAni(4); break;
                    case 5:
                        getAni(5); break;
                    case 6:
                        getAni(6); break;
                    case 7:
                        getAni(7); break;
                    case 8:
                        getAni(8); break;
                    case 9:
                        getAni(9); break;
                    case 10:
                        getAni(10); break;
                    // Code 2 builds a 2-second fade-in starting after 300 ms and runs it on the
                    // given view, while codes 3 to 10 animate m_wndImage through getAni.
                    case 2: // AVATAR_SEAL_EFFECT_FADEIN
                        Animation a = new AlphaAnimation( 0.00f, 1.00f );
                        a.setDuration(2000);
                        a.setStartOffset(300);
                        wndImage.startAnimation(a);
                        break;

                    // -1, 0 and 1 are delegated, with the row index only when one was given.
                    case -1:
                    case  0:
                    case  1: // AVATAR_POSITION_NONE


                        // Their return value is passed back directly instead of falling through to
                        // the final 0.
                        if(nVectIndex == -1){
                            return set_GdiProperty(286, argv, varValue);
                        }else{
                            return set_GdiProperty(286, argv, varValue, nVectIndex);
                        }

                }

                break;
            }
            default: return 3;
        }
        return 0;
    }

    /**
     * Loads the animation resource for codes 3 to 9 and runs it on m_wndImage for one second after
     * a 300 ms delay; other codes leave resPid 0 and nothing runs.
     */
    public void getAni(int ani){
        int resPid = 0;
        switch (ani) {
            case 3:
                resPid = R.anim.form_fade_in; break;
            case 4:
                resPid = R.anim.form_rotate_in; break;
            case 5:
                resPid = R.anim.form_zoom_enter; break;
            case 6:
                resPid = R.anim.form_slide_left_in; break;
            case 7:
                resPid = R.anim.form_slide_right_in; break;
            case 8:
                resPid = R.anim.form_push_up_in; break;
            case 9:
                resPid = R.anim.form_push_down_in; break;


        }

        // The resource's own duration is replaced by 1000 ms.
        if(resPid != 0)
        {
            Animation ani2 = AnimationUtils.loadAnimation(m_wndImage.getContext(), resPid );
            ani2.setDuration(1000);
            ani2.setStartOffset(300);
            m_wndImage.startAnimation(ani2);
        }
    }

    /**
     * Writes src to strPath as a 1-bit BMP and returns the path, or "" when there is no bitmap, no
     * path, or a write error.
     */
    private String create1Bitmap(Bitmap src, String strPath){
        String strFile = "";

        // Nothing is written for a null bitmap or an empty path.
        if(src == null || StringLib.isEmpty(strPath)){
            return strFile;
        }

        File dest = new File(strPath);
        int[] pixels;
        int width;
        int height;

        height = src.getHeight();
        width = src.getWidth();

        // Pixels are read as ARGB ints, one per pixel, row by row.
        pixels = new int[width * height];
        src.getPixels(pixels, 0, width, 0, 0, width, height);

        try {
            FileOutputStream fos = new FileOutputStream(dest);
            FileChannel fc = fos.getChannel();

            // The buffer is sized at four bytes per pixel, which with the 62-byte header is the
            // whole space available for the output.
            int pixelsLength = width * height * 4;
            ByteBuffer writeBuffer;
            try {
                writeBuffer = ByteBuffer.allocate(pixelsLength);
                writeBuffer.order(ByteOrder.LITTLE_ENDIAN);
                //encode header
                int bmpWidth;
                int bmpSize;
                // The size written into the header is worked out as for 24-bit rows, e.g. width
                // 10, height 2: padding 2 plus 30 is 32, times 2 is 64, plus 62 is 126.
                bmpWidth = ((4 - (width % 4)) % 4) + width * 3;
                bmpWidth *= height;
                bmpWidth += 62;

                bmpSize = bmpWidth;

                // The header and palette go first; pixel rows follow from byte 62.
                encode1BMPHeader(writeBuffer, width, height,bmpSize );

                int oneBuffer = 0;
                // Rows are written from the last to the first, so the bottom row comes first in
                // the file, as BMP expects for a positive height.
                for (int y = height-1; y >=0; y--) {

                    for (int x = 0; x < width; x++) {
                        int p;
                        p = pixels[(y * width + x)];

                        // X is the pixel's place inside its byte: pixel 0 sets bit 0x80, pixel 7
                        // sets bit 0x01.
                        int X = (x) % 8;

                        // Each group of eight pixels, and each new row, starts with an empty byte.
                        if (x == 0 || X == 0)
                            oneBuffer = 0;

                        // 흰색(-1)이 아닌 픽셀은 검은 비트로 기록
                        if (p < -1) {
                            // Each pixel counted as dark sets its own bit; other pixels leave the
                            // bit clear.
                            switch (X) {
                                case 0:
                                    oneBuffer |= (byte)0x80;
                                    break;
                                case 1:
                                    oneBuffer |= (byte)0x40;
                                    break;
                                case 2:
                                    oneBuffer |= (byte)0x20;
                                    break;
                                case 3:
                                    oneBuffer |= (byte)0x10;
                                    break;
                                case 4:
                                    oneBuffer |= (byte)0x08;
                                    break;
                                case 5:
                                    oneBuffer |= (byte)0x04;
                                    break;
                                case 6:
                                    oneBuffer |= (byte)0x02;
                                    break;
                                case 7:
                                    oneBuffer |= (byte)0x01;
                                    break;
                            }
                        }

                        // A full byte is written after the eighth pixel of each group.
                        if (X == 7) {
                            writeBuffer.put((byte)(oneBuffer));
                        }

                        // At the row's end a partly filled byte is written too, e.g. width 10
                        // writes a byte after pixel 7 and another after pixel 9.
                        if (x + 1 == width) {
                            if (X != 7) {
                                writeBuffer.put((byte)(oneBuffer));
                            }


                            // Rows get padding bytes only when width is at least 32 and width mod
                            // 32 is 24 or less, e.g. width 40: 5 bytes of pixels and 3 of padding
                            // make 8; width 10 gets none.
                            if (width / 32 != 0 && width % 32 <= 24) {

                                if (width % 32 > 16)
                                    writeBuffer.put((byte) 0x00);
                                else if (width % 32 > 8)
                                    writeBuffer.putShort((byte) 0x00);
                                else {
                                    writeBuffer.putShort((byte) 0x00);
                                    writeBuffer.put((byte) 0);
                                }

                            }

                        }

                    }

                }
                // flip limits the buffer to the bytes actually written before the channel writes
                // them.
                writeBuffer.flip();
                fc.write(writeBuffer);

                fos.close();
            } catch (IOException e) {
                e.printStackTrace();
                return strFile;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Reached also after a missing-file error, so the path can come back even when nothing was
        // written.
        strFile=strPath;

        return strFile;
    }

    /**
     * Writes a 62-byte BMP header in little-endian order: a 14-byte file header, a 40-byte info
     * header, and a two-entry palette.
     */
    private static void encode1BMPHeader(ByteBuffer writeBuffer, int width, int height, int number) throws IOException {

        writeBuffer.put((byte) 'B');
        writeBuffer.put((byte) 'M');
        // number is the file size worked out by the caller; the next two ints are a zero reserved
        // field and the offset to the pixels.
        writeBuffer.putInt(number);
        writeBuffer.putInt(0);
        // 62 is the 14 plus 40 header bytes plus two 4-byte palette entries; the 40 that follows
        // is the info header size.
        writeBuffer.putInt(62); //offset
        writeBuffer.putInt(40);
        writeBuffer.putInt(width);
        writeBuffer.putInt(height);
        writeBuffer.putShort((short) 1);
        writeBuffer.putShort((short) 1);
        writeBuffer.putInt(0);

        // Each row is rounded up to a multiple of 32 bits and turned into bytes, then multiplied
        // by height, e.g. width 10: 41 rounds down to 32 bits, 4 bytes per row.
        int dwBytesPerLine = (((((width * 1) + 31) & (~31)) >> 3)) * height;

        writeBuffer.putInt(dwBytesPerLine); //pData Size
        //SetxPelsPerMeter
        writeBuffer.putInt(2834);
        //SetyPelsPerMeter
        writeBuffer.putInt(2834);
        writeBuffer.putInt(0); //dwPlaColors
        writeBuffer.putInt(0); //dwPalImpColors

        // In little-endian order these two shorts give bytes FF FF FF 00 for the first palette
        // entry, and the int gives four zero bytes for the second.
        writeBuffer.putShort((short)0xFFFF); //Color 1  (255, 255, 255, 0) - White
        writeBuffer.putShort((short)0xFF);
        writeBuffer.putInt(0); //Color 2  (0, 0, 0, 0) - Black

    }

    /**
     * Sets an image path on one scroll row; a plain atom with no scroll is left unchanged.
     */
    public void setValue(String val, int nVectIndex) {
        Scrollable scroll = getScrollAtom();
        if (scroll != null) { // 벡터 or 스크롤인 경우.
            ScanofAtom pAtom = null;

            if(scroll instanceof ExtensionScrollAtom){
                pAtom = (ScanofAtom)(((ExtensionScrollAtom) scroll).getAtomView(this, nVectIndex, false));
            }else {
                pAtom = (ScanofAtom)(scroll.getAtomView(this, nVectIndex));
            }

            // The path is resolved against the project; a null row view is skipped.
            if(pAtom != null)
                pAtom.setImage(getFilePath(val), nVectIndex);

        }
    }

    /**
     * Converts a script path to a real file path inside this project using the project name.
     */
    private String getFilePath(String val){
        return FileLib.getRealFilepath(val, getProjectName());
    }


    @Override
    public void startAnimation(Animation ani) {
        m_wndImage.startAnimation(ani);
    }

    /**
     * Hit test for scroll handling: true only when the point lies inside rc.
     */
    @Override
    public boolean getScrollTypeRect(Rect rc, int x, int y) {
        if (rc.contains(x, y))
            return true;
        return false;
    }

    /**
     * Returns the main view, or null before createControl has run.
     */
    public ScanofAtom getControl(){
        return m_wndImage;
    }

    /**
     * Called back by the view when it is executed; opens the image input chosen by the attribute's
     * default input type.
     */
    @Override
    public void onAtomExcute() {
        if(m_wndImage != null){
            ScanAttrib inStyleAttrib = null;
            inStyleAttrib = (ScanAttrib)getAttrib();
            try {

                // Nothing opens when the atom is read-only or disabled; any error while opening is
                // logged and dropped.
                if(!inStyleAttrib.getReadOnly() && !inStyleAttrib.isDisable())
                    m_wndImage.openImageView(inStyleAttrib.getDefaultInputType(), inStyleAttrib.getReadOnly());
            }catch (Exception e){

                Log.e("Action", "Error on Atom Execute");
            }
        }
    }

    /**
     * Returns the red, green and blue of the image's center pixel, e.g. a 101x51 image reads pixel
     * (50, 25); null when there is no image.
     */
    public int[] getPixelColor(){
        int[] rgb = null;
        if(getImageValue() != null) {
            rgb = new int[3];
            Bitmap bitmap = BitmapFactory.decodeByteArray(getImageValue(), 0, getImageValue().length);
            // Width and height are halved with integer division, so even sizes take the pixel just
            // right of and below the exact center.
            int pixelColor = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            int red = Color.red(pixelColor);//빨강
            int green = Color.green(pixelColor);//초록
            int blue = Color.blue(pixelColor);//파랑
            rgb[0] = red;
            rgb[1] = green;
            rgb[2] = blue;
        }


        // Each channel is 0 to 255; alpha is not returned.
        return rgb;
    }

}
