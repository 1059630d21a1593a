/*
 * Shows a paged image carousel in a ViewPager2, one page per data row, and pushes the selected
 * row's values into linked document atoms. Calls must come in order: setObjectView(n) builds n
 * page layouts, each holding one ImageView, and setLandstyle then styles the border, builds the
 * pager and adapter over those layouts, applies the sliding style and registers the page callback.
 * addValue later loads byte or path images into a page through Glide. Rotation and flip are
 * applied by a custom Glide target. Selecting a page runs executeConnectionModel on that row and
 * fires a script event with the 1-based page number. CarouselFragment only wraps a prebuilt page
 * layout so the FragmentStateAdapter can show it.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.BrowseAtom;
import com.bralador.pqbos.topatom.extra.CoverFlowTransformer;
import com.bralador.pqbos.topatom.extra.CubePagerTransformer;
import com.bralador.pqbos.topatom.extra.FaidInPagerTransformer;
import com.bralador.pqbos.topatom.extra.FlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqbos.topatom.extra.VerticalFlatMerryGoRoundViewpagerTransformer;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.CarosuelImageAtom;
import com.bralador.pqbos.topsmartatom.CarouselImageAttrib;
import com.bralador.pqcore.library.ExpressionFormatter;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.carrayx.CObArray;
import com.bralador.pqcore.topapp.carrayx.CStringArray;

import java.util.ArrayList;

public class CarouselImageofAtom extends FrameLayout {
    private String TAG = "CarouselImageofAtom";

    CarouselImageAttrib objAttrib;
    CarosuelImageAtom objAtom;
    LightJDoc objDoc;
    Context actContext;
    /**
     * Starts at -1 and changes only through setSelectedRow. Selecting a page does not update it.
     */
    int m_nSelectedRow = -1;
    /**
     * One layout per page. The index matches the adapter position and the nSpin argument of
     * addValue.
     */
    private RelativeLayout[] m_alViewLayout;
    private ViewPager2 m_objViewPager;
    private CarouselPagerAdapter adapter;
    private int m_nSlidingStyle;

    public CarouselImageofAtom(Context context, CarosuelImageAtom atom) {
        super(context);
        objAtom = atom;
        objAttrib = ((CarouselImageAttrib) atom.getAttrib());
        objDoc = objAtom.getDocument();

        // setLandstyle later casts this context to MapModelActivity to get the lifecycle for the
        // adapter.
        actContext = objDoc.getActivityCtx();
    }

    public void setLandstyle() {
        m_nSlidingStyle = objAttrib.getCarouselType();
        int nBorderColor = 0;
        // Border style 0 uses colour 0, which is fully transparent in ARGB, so no border shows.
        // Otherwise the attribute colour is used, with a fixed fallback when it is null.
        if (objAttrib.getBorderStyle() == 0) {
            nBorderColor = 0;
        } else {
            if (objAttrib.getColorBorder() != null) {
                nBorderColor = objAttrib.getColorBorder().getARGB();
            } else {
                nBorderColor = -16777216;
            }
        }

        int nBorderSize = (int) (1.0f * GraphicLib.s_fScale);
        GradientDrawable shape = new GradientDrawable();
        shape.setStroke(nBorderSize, nBorderColor);
        shape.setColor(objAttrib.getBackColor().getARGB());
        setBackground(shape);


        m_objViewPager = new ViewPager2(actContext);
        // The fragment manager comes from the target atom's document activity, while the lifecycle
        // comes from actContext. Both casts need a FragmentActivity.
        FragmentManager objFragmentmanager = ((FragmentActivity) objAttrib.getTargetAtom().getDocument().getActivityCtx()).getSupportFragmentManager();

        // If setObjectView has not run, m_alViewLayout is null and the exception is only logged.
        // The pager is still added, without an adapter. With zero pages, ViewPager2 rejects an
        // offscreen limit of 0 after the adapter is set, and that is caught here too.
        try {
            adapter = new CarouselPagerAdapter(objFragmentmanager, (((MapModelActivity) actContext).getLifecycle()));
            m_objViewPager.setAdapter(adapter);
            m_objViewPager.setId(Integer.valueOf(hashCode()));
            // Keeping every page alive offscreen means images loaded into hidden pages stay in
            // place.
            m_objViewPager.setOffscreenPageLimit(m_alViewLayout.length);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "Error in Create carouselofimage");
        }

        // Turning clipping off lets the page transformers draw pages outside their own bounds,
        // such as neighbouring cover-flow or cube faces.
        m_objViewPager.setClipChildren(false);
        m_objViewPager.setClipToPadding(false);


        // Styles 0 and 3 disable swiping and style 1 enables it. Styles 2, 4, 5 and 6 set a
        // transformer and keep default swiping, and style 7 also turns the pager vertical. Other
        // values leave the pager at its defaults.
        switch (m_nSlidingStyle) {
            case 0:
                m_objViewPager.setUserInputEnabled(false);
                break;

            case 1:
                m_objViewPager.setUserInputEnabled(true);
                break;

            case 2:
                m_objViewPager.setPageTransformer(new CubePagerTransformer(this));
                break;

            case 3:
                m_objViewPager.setUserInputEnabled(false);
                break;

            case 4:
                m_objViewPager.setPageTransformer(new FaidInPagerTransformer());
                break;

            case 5:
                m_objViewPager.setPageTransformer(new CoverFlowTransformer());
                break;

            case 6:
                m_objViewPager.setPageTransformer(new FlatMerryGoRoundViewpagerTransformer(objAtom));
                break;

            case 7:
                m_objViewPager.setPageTransformer(new VerticalFlatMerryGoRoundViewpagerTransformer(objAtom));
                m_objViewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
                break;

        }


        objAttrib.isVisibleSlider();

        setEventListner();

       // Add View
        addView(m_objViewPager);
    }


    public void setEventListner() {
        m_objViewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageSelected(int position) {
                // Rows are looked up by page position, so row i must belong to page i.
                if (objAtom.getAtomalRows() != null && objAtom.getAtomalRows().size() > 0) {
                    CStringArray objTuple = (CStringArray) objAtom.getAtomalRows().get(position);
                    String[] arrValue = objTuple.toStringArray();
                    executeConnectionModel(arrValue);
                }

                String[] args = new String[1];
                // The script receives a 1-based page number, so the first page is passed as "1".
                args[0] = String.valueOf(position + 1);

                int nScriptId = objAtom.getScriptIndex();
                int nRet = objDoc.executeScriptAction(nScriptId, 52, args, true);
                // The after-action and the animation run only when the script action does not
                // return -1.
                if (-1 != nRet) {
                    objDoc.executeScriptAfterAction(nScriptId, 52, null);

                    objAtom.PlayAnimation(2400);
                }
            }
        });

    }


    public void executeConnectionModel(String[] arrValue) {
        // Field info entries line up with row columns by index: column i is described by
        // objField.getAt(i).
        CObArray objField = objAttrib.getFieldInfo();

        Atom lastAtom = null;

        // The first pass writes nothing. It only checks whether any target is a loaded database
        // field, which decides whether the atom list is emptied before the values are written.
        for (int i = 0; i < arrValue.length; i++) {
            BrowseAtom objFieldInfoInAtom = (BrowseAtom) objField.getAt(i);
            if (objFieldInfoInAtom == null) {
                continue;
            }

            if (objFieldInfoInAtom.isLoadField() == false) {
                continue;
            }

            String strFieldName = objFieldInfoInAtom.getBrowseVar();
            Atom atom = objDoc.getAtomByVarName(strFieldName);
            if (atom == null) {
                atom = objDoc.getAtomByFieldName(strFieldName);
            }

            if (atom != null && atom.isLoadField() && atom.isDBIO()) {
                lastAtom = atom;
            }
        }

        if (lastAtom != null) {
            objDoc.emptyAtomList(0, 4113, true);
        }

        // The second pass writes the values. Each atom is found by variable name, then by field
        // name, and columns with no field info, no load flag or no matching atom are skipped.
        for (int i = 0; i < arrValue.length; i++) {
            BrowseAtom objFieldInfoInAtom = (BrowseAtom) objField.getAt(i);
            if (objFieldInfoInAtom == null) {
                continue;
            }

            if (objFieldInfoInAtom.isLoadField() == false) {
                continue;
            }

            String strFieldName = objFieldInfoInAtom.getBrowseVar();
            Atom atom = objDoc.getAtomByVarName(strFieldName);
            if (atom == null) {
                atom = objDoc.getAtomByFieldName(strFieldName);
            }

            if (atom == null) {
                continue;
            }

            String strValue = arrValue[i];

            try {
                // Converts the displayed text back through the field's display format. If
                // conversion throws, the raw row value is kept and the error is logged.
                String strFormatValue = ExpressionFormatter.reverseUserDisplay(objFieldInfoInAtom.getDisplay(), strValue);
                if (strValue.equals(strFormatValue) == false) {
                    strValue = strFormatValue;
                }

            } catch (Exception e) {
                Log.e("Browse", "Error on Getting ConnectionModel Set DATA : " + e.getMessage());
            }

            atom.setValue(strValue);

            // Each written atom runs its next operation at once, before the following column is
            // written.
            objDoc.executeNextOperation(atom, -1);

            if (atom.isLoadField()) {
                lastAtom = atom;
            }

        }

        // The inquiry runs once, after all columns, if the first pass found a loaded database atom
        // or the second pass wrote any atom flagged as a load field.
        if (lastAtom != null) {
            objDoc.getActionManager().executeInquiryAction(0, "");
        }
    }

    public void setObjectView(int nTupleCount) {

        // Replaces any earlier pages. This must run before setLandstyle, because the adapter and
        // offscreen limit read this array.
        m_alViewLayout = new RelativeLayout[nTupleCount];
        for (int i = 0; i < nTupleCount; i++) {
            m_alViewLayout[i] = new RelativeLayout(actContext);
            ImageView ImageView = new ImageView(actContext);
            // 이미지 관련작업.

            m_alViewLayout[i].setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
            ImageView.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));

            // setImageView replaces the view's params with FrameLayout params carrying the
            // alignment gravity. For display type 0 that gravity is then copied to the
            // RelativeLayout so the wrap-content image sits in place.
            setImageView(ImageView);
            if (objAttrib.getDisplayType() == 0) {
                m_alViewLayout[i].setGravity(((LayoutParams) ImageView.getLayoutParams()).gravity);
            }

            m_alViewLayout[i].addView(ImageView);
        }
    }

    public void setImageView(ImageView obView) {
        ImageView.ScaleType eScale;
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        obView.setLayoutParams(layoutParams);

        // Display types 0 and 4 centre the image unscaled, 3 fits it keeping its aspect, and 1, 5
        // and any other value stretch it to fill.
        switch (objAttrib.getDisplayType()) {
            case 0:
                eScale = ImageView.ScaleType.CENTER;
                break;

            case 1:
                eScale = ImageView.ScaleType.FIT_XY;
                break;

            case 3:
                eScale = ImageView.ScaleType.FIT_CENTER;
                break;

            case 4:
                eScale = ImageView.ScaleType.CENTER;
                break;

            case 5:
                eScale = ImageView.ScaleType.FIT_XY;
                break;

            default:
                eScale = ImageView.ScaleType.FIT_XY;
                break;
        }

        //일반 아톰 속성에서의 이미지정렬 적용
        if (objAttrib.getDisplayType() == 0)
        {
            // Image align codes map to positions: 1 top-start, 2 top-centre, 4 top-end, 16
            // centre-start, 64 centre-end, 256 bottom-start, 512 bottom-centre, 1024 bottom-end,
            // and anything else centre.
            layoutParams.width = LayoutParams.WRAP_CONTENT;
            layoutParams.height = LayoutParams.WRAP_CONTENT;
            switch (objAttrib.getImageAlign()) {
                case 16:
                    layoutParams.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
                    break;

                case 2:
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                    break;

                case 64:
                    layoutParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
                    break;

                case 1:
                    layoutParams.gravity = Gravity.START | Gravity.TOP;
                    break;

                case 1024:
                    layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
                    break;

                case 512:
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                    break;

                case 4:
                    layoutParams.gravity = Gravity.END | Gravity.TOP;
                    break;
                case 256:
                    layoutParams.gravity = Gravity.START | Gravity.BOTTOM;
                    break;
                default:
                    layoutParams.gravity = Gravity.CENTER;
                    break;
            }


        } else if (objAttrib.getDisplayType() == 3)
        {
            obView.setAdjustViewBounds(true);

            Drawable objBg = obView.getDrawable();
            // A freshly created view has no drawable yet, so there is nothing to position
            if (objBg != null) {
                Matrix objMatrix = new Matrix();
                Rect rc = objBg.getBounds();

                // The offsets default to centring. For example, a 300 px wide view with a 100 px
                // wide image gives an x offset of 100. Align codes then set an edge to 0 for start
                // or top, or to the full gap for end or bottom.
                float nWidth = (obView.getMeasuredWidth() - rc.width()) / 2.0f;
                float nHeight = (obView.getMeasuredHeight() - rc.height()) / 2.0f;

                switch (objAttrib.getImageAlign()) {
                    case 16:
                        nWidth = 0;
                        break;

                    case 2:
                        nHeight = 0;
                        break;

                    case 64:
                        nWidth = obView.getMeasuredWidth() - rc.width();
                        break;

                    case 1:
                        nWidth = 0;
                        nHeight = 0;
                        break;

                    case 1024:
                        nWidth = obView.getMeasuredWidth() - rc.width();
                        nHeight = obView.getMeasuredHeight() - rc.height();
                        break;

                    case 512:
                        nHeight = obView.getMeasuredHeight() - rc.height();
                        break;

                    case 4:
                        nWidth = obView.getMeasuredWidth() - rc.width();
                        nHeight = 0;
                        break;

                    case 256:
                        nWidth = 0;
                        nHeight = obView.getMeasuredHeight() - rc.height();
                        break;

                }
                objMatrix.postTranslate(nWidth, nHeight);
                obView.setImageMatrix(objMatrix);
            }


        } else {
            // The remaining display types fill the parent, centred, and a relayout is requested so
            // the new size takes effect.
            layoutParams.width = LayoutParams.MATCH_PARENT;
            layoutParams.height = LayoutParams.MATCH_PARENT;
            layoutParams.gravity = Gravity.CENTER;
            obView.invalidate();
            requestLayout();
        }

        obView.setScaleType(eScale);
        if (obView.getDrawable() != null) {
            // Rotation and flip are only applied to an image already set here. Images that Glide
            // loads later are rotated and flipped by getPageTarget.
            Bitmap bmp = GraphicLib.drawableToBitmap(obView.getDrawable());
            bmp = GraphicLib.updateRotateType(bmp, objAttrib.getRotateType());
            bmp = GraphicLib.updateFlipType(bmp, objAttrib.getFlipType());

            obView.setImageBitmap(bmp);
        }
    }

    public void addValue(byte[] value, int nSpin) {
        if (value != null) {
            try {
                // Each page's image view is child 0 of its layout, as setObjectView adds it. An
                // out-of-range nSpin throws and is only logged.
                ImageView objImageView = (ImageView) m_alViewLayout[nSpin].getChildAt(0);
                // Glide caches both the source and the decoded image on disk, and loads at
                // immediate priority without a fade.
                Glide.with(actContext).load(value).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().into(getPageTarget(objImageView));


            } catch (Exception e) {
                e.printStackTrace();
                Log.e(TAG, "error in add byte image");
            }
        }
    }

    public void addValue(String strPath, int nSpin) {
        try {
            // A null or empty path is ignored, leaving the page image unchanged.
            if (!StringLib.isEmpty(strPath)) {
                ImageView objImageView = (ImageView) m_alViewLayout[nSpin].getChildAt(0);
                Glide.with(actContext).load(strPath).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).priority(Priority.IMMEDIATE).dontAnimate().into(getPageTarget(objImageView));

            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "error in add string image");
        }
    }

    /** Shows a loaded page image in its view, turned and flipped as the attribute asks. */
    private BitmapImageViewTarget getPageTarget(ImageView objImageView) {
        return new BitmapImageViewTarget(objImageView) {
            @Override
            protected void setResource(Bitmap resource) {
                // Rotation is applied before flip, the same order setImageView uses.
                super.setResource(GraphicLib.updateFlipType(GraphicLib.updateRotateType(resource, objAttrib.getRotateType()), objAttrib.getFlipType()));
            }
        };
    }

    /**
     * The no-argument constructor lets the framework recreate the fragment. objView is then null
     * and an empty layout is shown.
     */
    public static class CarouselFragment extends Fragment {

        RelativeLayout objView;

        public CarouselFragment() {
        }

        public CarouselFragment(RelativeLayout objView) {
            this.objView = objView;
        }


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            RelativeLayout objFragmentView = new RelativeLayout(getContext());
            if (objView == null) {
                return objFragmentView;
            }
            // A view can have only one parent. When a page is shown again after its fragment view
            // was destroyed, the page is still in its old container, so that container is emptied
            // before the page is re-added.
            if (objView.getParent() != null) {
                ((RelativeLayout) objView.getParent()).removeAllViews();
            }

            objFragmentView.addView(objView);
            objFragmentView.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));

            return objFragmentView;
        }
    }


    public int getSelectedRow() {
        return m_nSelectedRow;
    }

    public void setSelectedRow(int nSelectedRow) {
        m_nSelectedRow = nSelectedRow;
    }


    public void movePrev() {
    }

    public void moveNext() {
    }

    public void clearImages() {
    }


    public class CarouselPagerAdapter extends FragmentStateAdapter {
        /**
         * Fragments are created once, one per page, in page order. createFragment returns the same
         * instance for a position each time.
         */
        private ArrayList<Fragment> alFragList = new ArrayList<>();

        public CarouselPagerAdapter(FragmentManager objFragmentmanager, Lifecycle lyfecycle) {
            super(objFragmentmanager, lyfecycle);

            for (int i = 0; i < m_alViewLayout.length; i++) {
                alFragList.add(new CarouselFragment(m_alViewLayout[i]));
            }
        }

        @Override
        public Fragment createFragment(int position) {
            return alFragList.get(position);
        }

        @Override
        public int getItemCount() {
            return m_alViewLayout.length;
        }

    }

}
