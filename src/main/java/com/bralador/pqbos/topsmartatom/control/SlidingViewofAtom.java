/*
 * Hosts a sliding atom as a sliding-up panel. The constructor clamps the atom's rectangle to the
 * usable screen height and places it at the bottom or top, in the app's scaled units. setLandStyle
 * then builds the panel content: a background color or image, nested scroll containers, panel
 * height, anchor point, initial state and gravity. setLandStyle must run before the covering-view
 * methods, because it creates the two dimmed covering views that they add to and remove from the
 * host ModelView. A panel listener records the slide fraction that getOffset uses, and on state
 * changes it toggles the covers and fires script events. Per-tab colors and images are read from
 * flat per-page lists at the index that getCorrectIndex returns.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.bralador.lib.library.FileLib;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.ScrollPanel;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.TabView;
import com.bralador.pqbos.topatom.TabViewAttrib;
import com.bralador.pqbos.toplight.FrameAttrib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.SlidingView;
import com.bralador.pqbos.topsmartatom.SlidingViewAttrib;
import com.bralador.pqbos.topwebatom.QuickLink;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectImage;
import com.bralador.pqcore.topapp.gdi.ObjectPen;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;

public class SlidingViewofAtom extends SlidingUpPanelLayout {

    private final Context mContext;
    private final SlidingView objAtom;
    private final SlidingViewAttrib objAttrib;
    private LightJDoc objDoc = null;
    /**
     * Content container returned by getCurrentTabView. It receives the tab background image and is
     * wrapped by one or both scroll views.
     */
    private RelativeLayout mainlayout;
    /**
     * Dimmed overlays that absorb touches, laid over the host ModelView while the panel is
     * expanded or anchored. coveringViewTop is used only in menu-bar mode, inside the top layout.
     */
    private View coveringView, coveringViewTop;
    /**
     * Fills the main-content slot with zero height, so the scroller added after it becomes the
     * sliding panel.
     */
    private RelativeLayout transparentlayout;
    private ScrollView scroll;
    private HorizontalScrollView horizontalScrollView;
    ScrollPanel scrollPanel = null;
    private final ModelView modelView;

    /**
     * Assigned only by the background-file branch of setLandStyle. When it is non-null, that
     * ImageView is reused instead of a new one being added.
     */
    private ImageView imageViewforTabBack;
    /**
     * Last slide fraction reported by the panel listener; getOffset scales it into a position.
     */
    float offset = 0f;

    public SlidingViewofAtom(Context context, SlidingView atom) {
        super(context);

        objAtom = atom;
        objDoc = atom.getDocument();
        objAttrib = (SlidingViewAttrib)atom.getAttrib();

        mContext = objDoc.getActivityCtx();
        // The activity context must be a MapModelActivity, otherwise this cast throws. Its
        // ModelView hosts the covering views.
        modelView = ((MapModelActivity)objDoc.getActivityCtx()).getModelView();
        setSlidingViewCoordinate(objDoc.getActivityCtx(), objAttrib);
    }

    /**
     * Clamps the atom's height to the usable screen area, then centers it horizontally against the
     * bottom (direction 0) or the top (direction 3). Other directions keep the rectangle's X and
     * Y. rcTemp is the rectangle returned by getRect, and the final move uses getRect again.
     */
    private void setSlidingViewCoordinate(Context ctx, SlidingViewAttrib slidingViewAttrib) {
        FrameAttrib frameAttrib = objDoc.getFrameAttrib();
        Rectangle rcTemp = objAtom.getRect();

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)ctx).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Height is divided by s_fScaleY and width by s_fScale; screen units
        // here must match those of the frame bar heights.
        int iScreenHeight = (int)(metrics.heightPixels / GraphicLib.s_fScaleY);
        int iScreenWidth = (int)(metrics.widthPixels / GraphicLib.s_fScale);

        int waterMarkBarHeight = 0;

        // Every frame bar is subtracted. For example, a screen 800 high with a top bar of 60, a
        // bottom bar of 50, navigation 0 and a status bar of 24 leaves 666, so a 700-high atom is
        // cut to 666.
        int iAbleViewHeight = iScreenHeight - frameAttrib.getTopBarHeight() - frameAttrib.getBottomBarHeight()
                - frameAttrib.getNavigationHeight() - frameAttrib.getStatusBarHeight() - waterMarkBarHeight;
        if (iAbleViewHeight < objAtom.getRect().getHeight()) {
            objAtom.getRect().setHeight(iAbleViewHeight);
        }

        int centerX = iScreenWidth / 2;
        int iInfoBarHeight = 0;
        int iNaviBarHeight = 0;

        // The info-bar offset applies only when the frame uses the info bar; it is subtracted from
        // Y below.
        if(false == frameAttrib.isNoUseInfoBar()) {
            iInfoBarHeight = getStatusBarHeight();
        }

        // When system navigation is hidden, its height is added to Y, which moves the panel down
        // by that amount.
        if(frameAttrib.isHiddenSystemNaviagtion()) {
            iNaviBarHeight = getNaviBarHeight();
        }

        if(slidingViewAttrib.getSlidingDirection() == 0) {
            if(frameAttrib.getBottomBarHeight() > 0) {
                rcTemp.setX(centerX - rcTemp.getWidth()/2);
                // Example: a 400-wide, 800-high screen, a 360x300 atom, a bottom bar of 50, an
                // info bar of 24 and no navigation offset give X = 200 - 180 = 20 and Y = 800 -
                // 300 - 50 - 24 = 426.
                rcTemp.setY((iScreenHeight - rcTemp.getHeight() - frameAttrib.getBottomBarHeight() - iInfoBarHeight) + iNaviBarHeight);
            } else {
                rcTemp.setX(centerX - rcTemp.getWidth()/2);
                rcTemp.setY((iScreenHeight - rcTemp.getHeight() - iInfoBarHeight) + iNaviBarHeight);
            }
        } else if(slidingViewAttrib.getSlidingDirection() == 3) {
            rcTemp.setX(centerX - rcTemp.getWidth()/2);
            // A top-sliding panel sits just below the top bar.
            rcTemp.setY(frameAttrib.getTopBarHeight());
        }

        objAtom.moveControl(this, objAtom.getRect());
    }

    /**
     * Builds the panel's views and applies the panel settings from attrib. Each call creates new
     * views and adds them as further children of this layout.
     */
    public void setLandStyle(Attrib attrib) {
        SlidingViewAttrib a = (SlidingViewAttrib)attrib;

        transparentlayout =  new RelativeLayout(mContext);
        mainlayout =  new RelativeLayout(mContext);
        scroll =  new ScrollView(mContext);
        horizontalScrollView =  new HorizontalScrollView(mContext);

        coveringView = new View(mContext);
        coveringViewTop = new View(mContext);

        transparentlayout.setBackgroundColor(Color.TRANSPARENT);

        // The page index selects this panel's entries in the per-page color, image-key, scale-type
        // and background lists.
        int index = getCorrectIndex();

        try {
            // A non-zero border style gives a solid fill, since both gradient stops are the same
            // color. It gets a stroke of 2 scaled pixels in the pen's RGB, and the fill alpha
            // comes from the pen.
            if(((SlidingViewAttrib)attrib).getBorderStyle() != 0) {

                int tabViewBackroundColor = objDoc.getFirstView().getDocument().get_TabViewColor().get(index);

                int[] colors = new int[2];

                colors[0] = tabViewBackroundColor;
                colors[1] = tabViewBackroundColor;

                GradientDrawable shape = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
                ObjectPen pen = attrib.getPen(attrib.getPenKey());

                shape.setAlpha(pen.getColor().getAlpha());
                shape.setStroke((int)(GraphicLib.s_fScale*2), pen.getColor().getRGB());
                // The content is padded away from the stroke only when the pen is not fully
                // transparent.
                if(pen.getColor().getAlpha() != 0) {
                    scroll.setPadding(2,2,2,2);
                }

                scroll.setBackground(shape);
            } else {
                int tabViewBackroundColor = objDoc.getFirstView().getDocument().get_TabViewColor().get(index);

                scroll.setBackgroundColor(tabViewBackroundColor);
            }

            // An image-key list takes priority over a background-file list. The key at this page
            // index selects an image from the attrib.
            if (null != objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey()
                    && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageKey().size() > 0) {
                int imgKey = objDoc.getFirstView().getDocument().get_TabViewImageKey().get(index);
                ObjectImage image = attrib.getImage(imgKey);
                BitmapDrawable bitmap = new BitmapDrawable(getResources(), image.getImage());
                ImageView imageViewView = imageViewforTabBack;

                // This branch adds a new ImageView to mainlayout whenever imageViewforTabBack is
                // null; it does not assign that field.
                if(null == imageViewforTabBack) {
                    imageViewView = new ImageView(mContext);

                    mainlayout.addView(imageViewView);

                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    imageViewView.setLayoutParams(params);
                } else {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    imageViewView.setLayoutParams(params);
                }

                ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                int iScaleType = objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewImageScaleType().get(index);
                // Scale codes: 0 crops to fill, 1 stretches, and 2 fits centered with horizontal
                // repeat tiling. Any other code keeps CENTER_CROP.
                switch (iScaleType) {
                    case 0:
                        scaleType = ImageView.ScaleType.CENTER_CROP;
                        break;
                    case 1:
                        scaleType = ImageView.ScaleType.FIT_XY;
                        break;
                    case 2:
                        scaleType = ImageView.ScaleType.FIT_CENTER;
                        BitmapDrawable d = bitmap;
                        bitmap.setTileModeX(Shader.TileMode.REPEAT);
                        break;
                }
                imageViewView.setScaleType(scaleType);

                imageViewView.setImageDrawable(bitmap);
            } else if (null != objDoc.getFirstView().getDocument().get_TabViewBackground()
                    && objDoc.getFirstView().getDocument().getFirstView().getDocument().get_TabViewBackground().size() > 0) {
                // Null or empty paths are skipped. Otherwise the path is resolved against the
                // project and used only if the file exists.
                String szFile = objDoc.getFirstView().getDocument().get_TabViewBackground().get(index);
                if (null != szFile && false == (szFile.equals(""))) {
                    szFile = FileLib.getRealFilepath(szFile, objDoc.getProjectName());
                    File file = new File(szFile);
                    if (file.exists()) {
                        Drawable dr = Drawable.createFromPath(szFile);
                        ImageView imageViewView = imageViewforTabBack;

                        if(null == imageViewforTabBack) {
                            imageViewView = new ImageView(mContext);
                            imageViewforTabBack = imageViewView;

                            mainlayout.addView(imageViewView);

                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            imageViewView.setLayoutParams(params);
                        } else {
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                            imageViewView.setLayoutParams(params);
                        }

                        ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER_CROP;
                        int iScaleType = objDoc.getFirstView().getDocument().get_TabViewImageScaleType().get(index);
                        switch (iScaleType) {
                            case 0:
                                scaleType = ImageView.ScaleType.CENTER_CROP;
                                break;
                            case 1:
                                scaleType = ImageView.ScaleType.FIT_XY;
                                break;
                            case 2:
                                scaleType = ImageView.ScaleType.FIT_CENTER;
                                // Code 2 casts the loaded drawable to BitmapDrawable. Any other
                                // drawable type throws here and ends in the catch below.
                                BitmapDrawable d = (BitmapDrawable)dr;
                                d.setTileModeX(Shader.TileMode.REPEAT);
                                break;
                        }
                        imageViewView.setScaleType(scaleType);

                        imageViewView.setImageDrawable(dr);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while reading the per-tab lists, such as an index past a list's end,
            // leaves the content on a white background, and the rest of the setup still runs.
            mainlayout.setBackgroundColor(Color.WHITE);
        }

        ViewGroup.LayoutParams sp = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, 0);
        transparentlayout.setLayoutParams(sp);

        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mainlayout.setLayoutParams(lp);

        LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coveringView.setLayoutParams(lp2);
        LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coveringViewTop.setLayoutParams(lp3);

        coveringView.setBackgroundColor(Color.DKGRAY);
        coveringViewTop.setBackgroundColor(Color.DKGRAY);

        // The lower cover absorbs every touch and stops the parent scroll view from intercepting,
        // so the page behind it cannot scroll while the cover is shown.
        coveringView.setOnTouchListener((v, event) -> {
            if (modelView.getParentScrollView() != null) {
                modelView.getParentScrollView().requestDisallowInterceptTouchEvent(true);
            }
            return true;
        });
        coveringViewTop.setOnTouchListener((v, event) -> true);

        coveringView.setAlpha(0.5f);
        coveringViewTop.setAlpha(0.5f);

        LayoutParams lp4 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        horizontalScrollView.setLayoutParams(lp4);
        horizontalScrollView.setFillViewport(true);

        LayoutParams lp5 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        scroll.setLayoutParams(lp5);
        scroll.setFillViewport(true);

        // The content is nested to match the enabled scroll axes; the outer scroller is the child
        // added to the layout.
        if(((SlidingViewAttrib)attrib).isVertScroll() && ((SlidingViewAttrib)attrib).isHorzScroll()) {
            horizontalScrollView.addView(mainlayout);
            scroll.addView(horizontalScrollView);

            // The panel library treats the first child as the main content and the second as the
            // sliding panel, so transparentlayout must be added before the scroller.
            // setScrollableView names the outer scroller so the library can coordinate dragging
            // with its scrolling.
            addView(transparentlayout);
            setScrollableView(scroll);
            addView(scroll);
        } else if(((SlidingViewAttrib)attrib).isHorzScroll()) {
            horizontalScrollView.addView(mainlayout);
            addView(transparentlayout);
            setScrollableView(horizontalScrollView);
            addView(horizontalScrollView);
        } else {
            scroll.addView(mainlayout);
            addView(transparentlayout);
            setScrollableView(scroll);
            addView(scroll);
        }

        // Example: an anchor size of 200 on a 400-high atom gives an anchor point of 0.5. Equal
        // anchor and shadow sizes leave the library's anchor point unchanged.
        if(a.getAnchorSize() != a.getShadowSize()) {
            // anchor point as a fraction of the panel height
            float f = a.getAnchorSize();
            float h = objAtom.getRect().getHeight();
            setAnchorPoint(f / h);
        }

        // Non-zero shadow sizes below 25 are raised to 25, and the attrib itself is changed. A
        // value of 0, or of 25 and above, passes through unchanged.
        if(a.getShadowSize() < 25 && a.getShadowSize() > 0) {
            a.setShadowSize(25);
        }

        // The shadow size serves as the collapsed panel height in scaled pixels; for example, 25
        // at an s_fScale of 2 gives 50.
        setPanelHeight((int)(a.getShadowSize() * GraphicLib.s_fScale));
        setShadowHeight(0);

        // Codes outside 0 to 2 keep the library's current state.
        switch (a.getAnchorState()) {
            case 0:
                setPanelState(PanelState.COLLAPSED);
                break;
            case 1:
                setPanelState(PanelState.ANCHORED);
                break;
            case 2:
                setPanelState(PanelState.EXPANDED);
                break;
            default:
                break;
        }

        // The state listener is registered only at the end of this method. An initial anchored or
        // expanded state therefore does not add the cover through the listener, so it is added
        // here.
        if(a.getAnchorState() != 0
                && a.isCoverTouchable()) {
            // posted so that it runs after the current setup has finished
            Handler temp = new Handler();
            final Runnable r = () -> {
                addingCoveringView();
            };
            temp.post(r);
        }

        setCoveredFadeColor(Color.TRANSPARENT);

        // Directions 1 and 2 leave the gravity unchanged, and unknown codes fall back to bottom.
        switch (a.getSlidingDirection()) {
            case 0:
                setGravity(Gravity.BOTTOM);
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                setGravity(Gravity.TOP);
                break;
            default:
                setGravity(Gravity.BOTTOM);
                break;
        }

        setEventLayout();
    }

    /**
     * Each call registers another listener, so repeated calls would repeat the cover changes and
     * script events.
     */
    public void setEventLayout() {
        addPanelSlideListener(new PanelSlideListener() {

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                offset = slideOffset;
            }

            @Override
            public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
                if (newState == PanelState.EXPANDED) {
                    addingCoveringView();
                    // Script event 76 is sent on full expansion and 77 on collapse. Anchoring only
                    // adds the cover and sends no event.
                    objDoc.getScriptAction().execute(objAtom.getScriptIndex(), 76, null, false);
                } else if (newState == PanelState.COLLAPSED) {
                    removeCoveringView();
                    objDoc.getScriptAction().execute(objAtom.getScriptIndex(), 77, null, false);
                } else if(newState == PanelState.ANCHORED) {
                    addingCoveringView();
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // In debugging mode, every action other than up and cancel sets the atom's intercept flag
        // and is consumed here, so it never reaches the panel. Up and cancel clear the flag and
        // then pass on to the panel.
        if(objDoc.getEnvironmentInfo().isDebuggingMode()) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    objAtom.setInterceptEvent(SlidingViewofAtom.this, false);
                    break;
                }

                default:
                    objAtom.setInterceptEvent(SlidingViewofAtom.this, true);
                    return true;
            }
        }

        // The library always sees the event, but it is reported as handled only while the panel is
        // dragging.
        super.onTouchEvent(event);
        return (getPanelState() == PanelState.DRAGGING);
    }

    public RelativeLayout getCurrentTabView() {
        return mainlayout;
    }

    /**
     * Does nothing unless cover touch is enabled. The index checks make repeated calls, from the
     * posted runnable and from the expanded and anchored events, add nothing twice, since a view
     * cannot be added to a second parent.
     */
    public void addingCoveringView() {
        if(objAttrib.isCoverTouchable()) {
            if(modelView.isMenuBar()) {
                if(modelView.getcontentLayout().indexOfChild(coveringView) == -1) {
                    // The content layout's own layout params are reused, so the cover spans the
                    // same area.
                    ViewGroup.LayoutParams lp =
                            modelView.getcontentLayout().getLayoutParams();
                    modelView.getcontentLayout().addView(coveringView, lp);
                    modelView.getcontentLayout().requestLayout();
                }

                if(modelView.indexOfChild(modelView.gettopLayout()) != -1) {
                    if(modelView.gettopLayout().indexOfChild(coveringViewTop) == -1) {
                        modelView.gettopLayout().addView(coveringViewTop);
                    }
                }

                if(modelView.indexOfChild(modelView.getbottomLayout()) != -1) {
                    // Moving the bottom layout last in the child order draws it above the cover
                    // and lets it receive touches first.
                    modelView.getbottomLayout().bringToFront();
                }

            } else {
                if(modelView.indexOfChild(coveringView) == -1) {
                    // Requires setLandStyle to have set coveringView's layout params. The cover is
                    // sized to the ModelView's current width and height.
                    coveringView.getLayoutParams().width = modelView.getWidth();
                    coveringView.getLayoutParams().height = modelView.getHeight();
                    modelView.addView(coveringView);
                }
            }

            // Group atoms of the current quick link are dropped to Z 0 so the cover sits above
            // them; removeCoveringView restores Z 2.
            if (modelView.getParentScrollView() != null && modelView.getParentScrollView().getQuicklink() != null) {
                QuickLink currentQuickLink = modelView.getParentScrollView().getQuicklink();
                if (currentQuickLink.getGroupAtomList().size() > 0) {
                    for (Atom subAtom : currentQuickLink.getGroupAtomList()) {
                        if (subAtom.getAtomView() != null)
                            subAtom.getAtomView().setZ(0);
                    }
                }
            }
        }
    }

    /**
     * Mirrors addingCoveringView: it removes each cover only if it is present, then lifts the
     * quick-link group atoms back to Z 2.
     */
    public void removeCoveringView() {
        if(objAttrib.isCoverTouchable()) {
            if(modelView.isMenuBar()) {
                if(modelView.indexOfChild(modelView.gettopLayout()) != -1) {
                    if(modelView.gettopLayout().indexOfChild(coveringViewTop) != -1) {
                        modelView.gettopLayout().removeView(coveringViewTop);
                    }
                }

                if(modelView.getcontentLayout().indexOfChild(coveringView) > -1) {
                    modelView.getcontentLayout().removeView(coveringView);
                }
            } else {
                if(modelView.indexOfChild(coveringView) > -1) {
                    modelView.removeView(coveringView);
                }
            }

            if (modelView.getParentScrollView() != null && modelView.getParentScrollView().getQuicklink() != null) {
                QuickLink currentQuickLink = modelView.getParentScrollView().getQuicklink();
                if (currentQuickLink.getGroupAtomList().size() > 0) {
                    for (Atom subAtom : currentQuickLink.getGroupAtomList()) {
                        if (subAtom.getAtomView() != null)
                            subAtom.getAtomView().setZ(2);
                    }
                }
            }
        }
    }

    public void createTabViewControl(Context ctx, SlidingViewAttrib a, Rect rcTemp) {

    }

    public void expand() {
        this.setPanelState(PanelState.EXPANDED);
    }

    public void collapse() {
        this.setPanelState(PanelState.COLLAPSED);
    }

    public ScrollView getScrollView() {
        return scroll;
    }
    public HorizontalScrollView getHorzScrollView() {
        return horizontalScrollView;
    }

    /**
     * Derives a vertical position for the panel content from the last slide fraction. The travel
     * is the content height minus the panel height, scaled by the fraction. Example: content 600,
     * panel 100 and fraction 0.5 give a travel of 500 and an offset of 250. For bottom sliding,
     * with a measured height of 1000 and no padding, the result is 1000 - 0 - 100 - 250 = 650.
     */
    public float getOffset() {
        // measure(0, 0) passes an UNSPECIFIED spec, so the content reports its full unconstrained
        // height.
        mainlayout.measure(0, 0);
        int offsetY = mainlayout.getMeasuredHeight() - getPanelHeight();
        // This local int shadows the field of the same name.
        int offset = (int)(this.offset*offsetY);

        int height = 0;

        if(objAttrib.getSlidingDirection() == 0) {
            height = getMeasuredHeight()-getPaddingBottom()-getPanelHeight() - offset;
        } else {
            // For top sliding, the content starts above the top padding by its height less the
            // panel height, and moves down by the offset.
            height = getPaddingTop() - mainlayout.getMeasuredHeight() + getPanelHeight() + offset;
        }

        return height;
    }

    /**
     * Sums getTabPageCount over the tab views that come before this atom in the first view's list,
     * which gives this panel's first page in the flat per-page lists. For example, earlier tabs
     * with 3 and 2 pages give 5. If this atom is not in the list, the total of all pages is
     * returned; a null document or list gives 0.
     */
    public int getCorrectIndex() {
        int index = 0;

        if(objAtom.getDocument().getFirstView().getDocument() == null || objAtom.getDocument().getFirstView().getDocument().getTabViewList() == null) {
            return 0;
        } else {
            for(TabView view: objAtom.getDocument().getFirstView().getDocument().getTabViewList()) {
                if(view.equals(objAtom)) return index;
                index += ((TabViewAttrib)view.getAttrib()).getTabPageCount();
            }
        }

        return index;
    }

    private int getStatusBarHeight() {
        // Looked up by name in the platform resources. An id of 0 means not found, and the method
        // then returns 0.
        int temp = getResources().getIdentifier("status_bar_height", "dimen", "android");
        int iStatusHeight = 0;

        if (0 < temp) {
            iStatusHeight = getResources().getDimensionPixelSize(temp);
            // no status bar offset on displays with a cutout
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                DisplayCutout cutout = ((Activity)objDoc.getActivityCtx()).getWindowManager().getDefaultDisplay().getCutout();

                if(null != cutout) {
                    return 0;
                }
            }
        }

        // The height is capped at 24 dp as converted by convertDpToPixel. Smaller heights are
        // divided by s_fScaleY.
        if (iStatusHeight > convertDpToPixel(24f)) {
            return convertDpToPixel(24f);
        } else {
            return (int)((float)iStatusHeight/GraphicLib.s_fScaleY);
        }
    }

    /**
     * Returns 0 when the platform reports that no navigation bar is shown. Otherwise it returns
     * the bar dimension, or the real display height minus the usable height when that dimension is
     * missing, divided by s_fScaleY.
     */
    private int getNaviBarHeight() {
        int iNavi = 0;

        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity)objDoc.getActivityCtx()).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // getMetrics gives the usable height without system decorations, while getRealMetrics
        // below gives the full display height.
        int usableHeight = metrics.heightPixels;

        ((Activity)objDoc.getActivityCtx()).getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight= metrics.heightPixels;

        Resources resources = objDoc.getActivityCtx().getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        int hasBarResourceId = resources.getIdentifier("config_showNavigationBar", "bool", "android");

        if(!getResources().getBoolean(hasBarResourceId)) {
            return 0;
        }

        if (resourceId > 0) {
            iNavi = (int)((float)resources.getDimensionPixelSize(resourceId)/GraphicLib.s_fScaleY);
        } else if(realHeight > usableHeight){
            iNavi = (int)((float)(realHeight-usableHeight)/GraphicLib.s_fScaleY);
        }

        return iNavi;
    }

    /**
     * Converts dp to pixels by densityDpi / 160 and rounds, then divides by s_fScaleY and
     * truncates. For example, 24 dp at 480 dpi is 72 pixels, which gives 48 with an s_fScaleY of
     * 1.5.
     */
    public int convertDpToPixel(float dp) {
        return  (int)((float)Math.round(dp * ((float) Resources.getSystem().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT))/GraphicLib.s_fScaleY);
    }

}
