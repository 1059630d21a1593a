/*
 * Shows an avatar GIF inside a frame-layout atom, taking its stretch, flip and file name from the
 * atom's attribute object. Both constructors create the first ImageView and a GifImageView, but
 * only the GifImageView is added to the layout. setLandStyle must run before any image method,
 * since it is the only place m_objAttrib is assigned and every file-based loader reads it. The
 * main path is setLandStyle to setGifImage(File), which finds or downloads the file and then
 * decodes it into a GifDrawable. setGifImage1, setGifImage2 and the byte-array overload are
 * alternative renderers using GifView or Glide, and most touch and shape interface methods return
 * fixed values or do nothing.
 */
package com.bralador.pqbos.topebookatom.control;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.Log;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.example.gifview.GifView;
import com.bralador.lib.library.FileLib;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.control.ShapeControl;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topebookatom.EBookAvatarImage;
import com.bralador.pqbos.topebookatom.EBookAvatarImageAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.FrameAtomLayout;
import com.bralador.pqcore.library.StringLib;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EBookAvatarofAtom extends FrameAtomLayout implements TouchControl, ShapeControl {

    // --------------------------------------------------------------------------------
    private int m_nImageViewNum = 1;
    /**
     * Holds the atom's avatar settings (name, folder, stretch code, flip flag, GIF play type and
     * count), assigned in setLandStyle.
     */
    private EBookAvatarImageAttrib m_objAttrib;
    private LightJDoc m_objDoc;
    private EBookAvatarImage m_EBookImage;
    private Context m_objContext;
    /**
     * GifView used by setGifImage1 and the byte-array setGifImage; onDestroyGIF stops and detaches
     * it but keeps this reference.
     */
    private GifView m_wndGifImageView;
    private ImageView m_wndSecondImageView;
    private GifImageView m_wndGifDrawableImageView;
    /**
     * Created in both constructors but not added to the layout here; setGifImage2 loads into it,
     * and setGifImage mirrors it together with the GifImageView.
     */
    private ImageView m_wndFirstImageView;
    /**
     * Path of the avatar file used by setLandStyle; setGifImage falls back to the attribute's
     * folder and name when this file is absent.
     */
    private String m_strAvatarpath;
    private boolean isFistImageView;
    private GifView m_wndScndGifImageView;


    /**
     * Leaves m_objDoc null; use the four-argument constructor when a document is needed.
     */
    public EBookAvatarofAtom(Context context, String strAvatarpath, EBookAvatarImage avatarImage)
    {
        super(context);
        m_objContext = context;
        m_strAvatarpath = strAvatarpath;
        m_EBookImage = avatarImage;
        m_wndFirstImageView = new ImageView(context);
        m_wndGifDrawableImageView = new GifImageView(context);
        addView(m_wndGifDrawableImageView);
    }


    /**
     * A null jdoc leaves m_objDoc unset, so both constructors end in the same state.
     */
    public EBookAvatarofAtom(Context context, String strAvatarpath, EBookAvatarImage avatarImage, LightJDoc jdoc)
    {

        super(context);

        m_objContext = context;
        m_strAvatarpath = strAvatarpath;
        m_EBookImage = avatarImage;
        if (jdoc != null)
        {
            m_objDoc = jdoc ;
        }
        m_wndFirstImageView = new ImageView(context);
        m_wndGifDrawableImageView = new GifImageView(context);
        addView(m_wndGifDrawableImageView);
    }

    /**
     * Casts the atom's attribute to EBookAvatarImageAttrib and only loads an image when an avatar
     * name is set; with a null name nothing is displayed.
     */
    public void setLandStyle(Atom atom)
    {

        m_objAttrib = (EBookAvatarImageAttrib) atom.getAttrib();

        if (m_objAttrib.getAvatarName() != null)
        {
            setGifImage(new File(m_strAvatarpath));
        }
    }

    /**
     * Reads the whole file into memory and plays it through a new GifView, first removing any
     * previous GifView so two are never stacked.
     */
    public void setGifImage1(final File path) {
        File packagePath = path;

        if (!packagePath.exists()) {
            packagePath = checkExistGifImageFile(packagePath);
            if (packagePath == null || !packagePath.exists()) {
                return;
            }
        }

        byte[] data = FileLib.getByteArray(packagePath);
        if (m_wndGifImageView != null) {

            onDestroyGIF();
        }

        m_wndGifImageView = new GifView(m_objContext);
        m_wndGifImageView.setType(m_objAttrib.getGifPlayType());
        m_wndGifImageView.setBytes(data);

        m_wndGifImageView.setCount(m_objAttrib.getGifPlayCount());
        // Stretch codes: 0 CENTER, 1 FIT_XY, 2 FIT_CENTER, 3 CENTER_CROP, and any other value
        // falls back to FIT_XY.
        switch (m_objAttrib.getImageStretch()) {
            case 0:
                m_wndGifImageView.setScaleType(ScaleType.CENTER);
                break;
            case 1:
                m_wndGifImageView.setScaleType(ScaleType.FIT_XY);
                break;
            case 2:
                m_wndGifImageView.setScaleType(ScaleType.FIT_CENTER);
                break;
            case 3:
                m_wndGifImageView.setScaleType(ScaleType.CENTER_CROP);
                break;
            default:
                m_wndGifImageView.setScaleType(ScaleType.FIT_XY);
                break;
        }
        // A flip value of 1 mirrors the view horizontally through a negative X scale; any other
        // value leaves the current scale as it is.
        if (m_objAttrib.getImageFlip() == 1) {
            m_wndGifImageView.setScaleX(-1);
        }
        addView(m_wndGifImageView);
        m_wndGifImageView.startAnimation();
    }

    /**
     * Decodes the file into a GifDrawable shown in the GifImageView that the constructors added,
     * then applies stretch and flip and records view number 2.
     */
    public void setGifImage(final File path) {
       File packagePath = path;

        if (!packagePath.exists()) {
            // When the path is missing, checkExistGifImageFile looks for or downloads the file
            // named by the attribute's avatar name, so the returned file can differ from the one
            // requested.
            packagePath = checkExistGifImageFile(packagePath);
            if (packagePath == null || !packagePath.exists()) {
                return;
            }
        }

        // The context is cast to Activity, so this object must be built with an Activity context;
        // nothing is loaded once that Activity is finishing or destroyed.
        if(!isActivityAvailable((Activity)m_objContext)){
            return;
        }

        try {
            GifDrawable gifDrawable = new GifDrawable(packagePath);
            m_wndGifDrawableImageView.setImageDrawable(gifDrawable);
            gifDrawable.start();

        } catch (IOException e) {
            e.printStackTrace();
        }

        switch (m_objAttrib.getImageStretch()) {
            case 0:
                m_wndGifDrawableImageView.setScaleType(ScaleType.CENTER);
                break;
            case 1:
                m_wndGifDrawableImageView.setScaleType(ScaleType.FIT_XY);
                break;
            case 2:
                m_wndGifDrawableImageView.setScaleType(ScaleType.FIT_CENTER);
                break;
            case 3:
                m_wndGifDrawableImageView.setScaleType(ScaleType.CENTER_CROP);
                break;
            default:
                m_wndGifDrawableImageView.setScaleType(ScaleType.FIT_XY);
                break;
        }
        if (m_objAttrib.getImageFlip() == 1) {
            m_wndGifDrawableImageView.setScaleX(-1);
            m_wndFirstImageView.setScaleX(-1);

        }

        m_nImageViewNum = 2;
    }

    /**
     * Loads the file asynchronously with Glide into the first ImageView, caching the source data
     * on disk, then applies the same stretch and flip rules.
     */
    public void setGifImage2(final File path) {
        File packagePath = path;


        if (!packagePath.exists()) {
            packagePath = checkExistGifImageFile(packagePath);
            if (packagePath == null || !packagePath.exists()) {
                return;
            }
        }

        if(!isActivityAvailable((Activity)m_objContext)){
            return;
        }

        Glide.with(m_objContext)
                .load(packagePath)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .listener(new RequestListener<File, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, File model, Target<GlideDrawable> target, boolean isFirstResource) {
                        Log.d("Glide Exception", e.toString());

                        // important to return false so the error placeholder can be placed
                        return false;
                    }
                    // Returning false lets Glide go on and set the loaded drawable on the target
                    // view itself.
                    @Override
                    public boolean onResourceReady(GlideDrawable resource, File model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {

                        return false;
                    }
                })
                .into(m_wndFirstImageView);


        switch (m_objAttrib.getImageStretch()) {
            case 0:
                m_wndFirstImageView.setScaleType(ScaleType.CENTER);
                break;
            case 1:
                m_wndFirstImageView.setScaleType(ScaleType.FIT_XY);
                break;
            case 2:
                m_wndFirstImageView.setScaleType(ScaleType.FIT_CENTER);
                break;
            case 3:
                m_wndFirstImageView.setScaleType(ScaleType.CENTER_CROP);
                break;
            default:
                m_wndFirstImageView.setScaleType(ScaleType.FIT_XY);
                break;
        }
        if (m_objAttrib.getImageFlip() == 1) {

            m_wndFirstImageView.setScaleX(-1);

        }

        m_nImageViewNum = 2;
    }

    /**
     * Detaches the second view when the counter is 1 and the first view when it is 2; the loaders
     * set it to 2.
     */
    private void removeImageView() {
        if (m_nImageViewNum == 1 && m_wndSecondImageView != null) {

            EBookAvatarofAtom.this.removeView(m_wndSecondImageView);
        }
        if (m_nImageViewNum == 2 && m_wndFirstImageView != null) {

            EBookAvatarofAtom.this.removeView(m_wndFirstImageView);
        }
    }

    /**
     * Builds a full-size FIT_XY GifView from raw bytes and adds it without starting playback; call
     * startGifAnimation to play it.
     */
    public void setGifImage(byte[] data, int type,int count) {
        m_wndGifImageView = new GifView(m_objContext);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        m_wndGifImageView.setLayoutParams(params);
        m_wndGifImageView.setType(type);
        m_wndGifImageView.setCount(count);
        m_wndGifImageView.setBytes(data);
        m_wndGifImageView.setScaleType(ScaleType.FIT_XY);
        addView(m_wndGifImageView);
    }

    /**
     * Stores the new name in the attribute first, because a missing file is downloaded under that
     * attribute name; an empty name only updates the attribute.
     */
    public void reSetGifImage(String strFileName) {

        m_objAttrib.setAvatarName(strFileName);

        if (m_wndGifImageView != null) {
            if (!StringLib.isEmpty(strFileName)) {
                setGifImage(new File(getGifImagePath(strFileName)));
            }
        } else {
            if (!StringLib.isEmpty(strFileName)) {
                setGifImage(new File(getGifImagePath(strFileName)));
            }
        }
    }

    /**
     * Stops playback, clears the view's start state and removes it from this layout.
     */
    public void onDestroyGIF() {
        if (m_wndGifImageView != null) {
            m_wndGifImageView.stopAnimation();
            m_wndGifImageView.clearStart();
            EBookAvatarofAtom.this.removeView(m_wndGifImageView);
        }
    }



    /**
     * Clears the background and, for a positive zoom, sets a button drawable built from four
     * resized checkbox images; a zoom of zero or less leaves the button drawable unchanged.
     */
    public void resetBackgroundResources(CheckBox objCheckBox, float dbZoom) {
        objCheckBox.setBackgroundDrawable(null);
        StateListDrawable states = new StateListDrawable();
        if (dbZoom > 0) {
            Drawable CheckedDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(
                    com.bralador.pqandroid.R.drawable.button_check_on), dbZoom);
            Drawable ulCheckedDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(
                    com.bralador.pqandroid.R.drawable.button_check_off), dbZoom);
            Drawable NEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(
                    com.bralador.pqandroid.R.drawable.button_check_on_enable), dbZoom);
            Drawable UNEnableDrawable = GraphicLib.getResizeDrawable(getResources().getDrawable(
                    com.bralador.pqandroid.R.drawable.button_check_off_enable), dbZoom);

            // StateListDrawable picks the first entry whose states all match, so the specific
            // checked/unchecked combinations come first and the bare checked and unchecked entries
            // act as fallbacks; an unchecked, pressed box shows the checked image.
            states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_focused}, CheckedDrawable);
            states.addState(new int[]{android.R.attr.state_checked, android.R.attr.state_pressed}, CheckedDrawable);
            states.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_focused}, ulCheckedDrawable);
            states.addState(new int[]{-android.R.attr.state_checked, android.R.attr.state_pressed}, CheckedDrawable);
            states.addState(new int[]{android.R.attr.state_checked, -android.R.attr.state_enabled}, NEnableDrawable);
            states.addState(new int[]{-android.R.attr.state_checked, -android.R.attr.state_enabled}, UNEnableDrawable);
            states.addState(new int[]{android.R.attr.state_checked}, CheckedDrawable);
            states.addState(new int[]{-android.R.attr.state_checked}, ulCheckedDrawable);
            objCheckBox.setButtonDrawable(states);
        }
    }

    public GifView getGifImageView() {
        return m_wndGifImageView;
    }

    /**
     * Requires a non-null Activity; returns true only while it is neither finishing nor destroyed.
     */
    public boolean isActivityAvailable(Activity activity){
        return !activity.isFinishing() && !activity.isDestroyed();
    }

    public EBookAvatarImage getEBookImage() {
        return this.m_EBookImage;
    }

    /**
     * Mirrors the bitmap left to right through a scale of (-1, 1) over its full area, so a 100x50
     * bitmap gives a new 100x50 mirrored bitmap, with filtering off.
     */
    public Bitmap BisymMetry(Bitmap bitmap){
        Bitmap biReversal;
        Matrix matrix = new Matrix();
        matrix.preScale(-1.0f,1.0f);
        biReversal = Bitmap.createBitmap(bitmap, 0,0,bitmap.getWidth(),bitmap.getHeight(), matrix, false);
        return biReversal;
    }

    public void startGifAnimation() {
        if(m_wndGifImageView !=null){
            m_wndGifImageView.startAnimation();
        }
    }

    /**
     * Runs the view animation on the GifImageView, which both constructors create, so the null
     * check does not fail after construction.
     */
    public void startSpreadAnimation(Animation animation) {
        if(m_wndGifDrawableImageView !=null){
            m_wndGifDrawableImageView.startAnimation(animation);
        }
    }

    /**
     * Builds deploy/avatar/<folder>/<name>.gif; for example, folder "f" and name "n" give
     * <deploy>/avatar/f/n.gif.
     */
    private String getGifImagePath(String strFileName){
        String avatarFolder = FileLib.getDeployPath() + "/avatar/" + m_objAttrib.getStrAvatarFolder();
        String avatarImage = avatarFolder + "/" + strFileName + ".gif";

        return avatarImage;
    }

    /**
     * Creates the local avatar folder when needed and returns the given file if it exists.
     * Otherwise it downloads <host>/Avatar/<folder>/<avatar name>.gif into the local folder and
     * returns that file, or null on any exception.
     */
    private File checkExistGifImageFile(File file) {

        String avatarFolder = FileLib.getDeployPath() + "/avatar/" + m_objAttrib.getStrAvatarFolder();
        String avatarImage = avatarFolder + "/" + m_objAttrib.getAvatarName() + ".gif";
        File folder = new File(avatarFolder);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        if (file.exists()){ // check old Avatar Image
            return file;
        }else{
            try{
                Log.i("Gif Download", m_objAttrib.getAvatarName() + " download start");
                URL url = new URL(EBookAvatarImage.s_strAvatarHost + "/Avatar/" +
                        m_objAttrib.getStrAvatarFolder() + "/" + m_objAttrib.getAvatarName() +".gif");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream is = conn.getInputStream();
                byte[] buffer = new byte[8192];
                File newFile = new File(avatarImage);
                FileOutputStream fos = new FileOutputStream(newFile);
                int ch = 0;
                // Copies in 8192-byte chunks until read returns end of stream (-1) or zero.
                while ((ch = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, ch);
                }
                is.close();
                fos.close();
                conn.disconnect();
                // A file is returned only if it exists after the copy; an empty download still
                // counts as existing.
                if (newFile.exists()) {
                    Log.i("Gif Download", m_objAttrib.getAvatarName() + " download finish");
                    return newFile;
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * Hands the avatar image model to the parent layout's two-argument draw method.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas, m_EBookImage);
    }

    /**
     * The touch and shape members that follow report a fixed position of 0 and a null value, and
     * the setters and draw hooks do nothing for this atom.
     */
    @Override
    public int getScrollColPos() {
        return 0 ;
    }

    @Override
    public int getScrollRowPos() {
        return 0 ;
    }

    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String value) {
    }

    @Override
    public void resetBackgroundResource(Rect rect) {
    }

    @Override
    public void setScrollRect(Rect rect) {
    }

    @Override
    public void setScrollPosition(int nTopRowPos, int nScrCol) {
    }

    @Override
    public void onDrawReport(Paint paint, Canvas cvsReport, Rect rectAtom) {
    }

    @Override
    public void hideSoftInputWindow() {
    }
}
