/*
 * Shows a set of bound atoms as repeated rows of a RecyclerView and keeps each row's values in
 * parallel per-row lists: strings, images, radio groups, check states and slider values. The
 * adapter is given these same list instances. setControlValue, insertRow, deleteRow and
 * setImageTable change the lists and then call recyclerNotify so the adapter redraws. setLandStyle
 * must run first, because it stores the attribute and target atom that the recycler setup and
 * every later method read. Scrolling near the end asks the scroll atom for the next cursor page
 * and sets m_isLoading so only one request is open at a time. For scroll types 2 and 3,
 * calculateModelView resizes the control to its content, shifts the atoms listed as bound status,
 * and re-lays out the form when it sits in a MapModelActivity.
 */
package com.bralador.pqbos.topatom.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bralador.lib.chipslayoutmanager.ChipsLayoutManager;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.model.ModelView;
import com.bralador.pqandroid.model.gmap.MapModelActivity;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.AlertDialogEx;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Check;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.RangeSliderAtom;
import com.bralador.pqbos.topatom.RangeSliderAttrib;
import com.bralador.pqbos.topatom.Scan;
import com.bralador.pqbos.topatom.SliderAtom;
import com.bralador.pqbos.topatom.SliderAttrib;
import com.bralador.pqbos.topatom.ToggleSwitch;
import com.bralador.pqbos.topatom.ToggleSwitchAttrib;
import com.bralador.pqbos.topatom.VHLine;
import com.bralador.pqbos.topatom.VerticalRangeSliderAtom;
import com.bralador.pqbos.topatom.VerticalRangeSliderAttrib;
import com.bralador.pqbos.topatom.VerticalSliderAtom;
import com.bralador.pqbos.topatom.VerticalSliderAttrib;
import com.bralador.pqbos.topatom.extra.ExtensionScrollRecyclerAdapter;
import com.bralador.pqbos.topatom.utils.LayoutUtils;
import com.bralador.pqbos.topebookatom.EBookAnimationGroupAtom;
import com.bralador.pqbos.topebookatom.EBookMultiMedia;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.RatingBarAtom;
import com.bralador.pqbos.topwebatom.PictureAtom;
import com.bralador.pqbos.topwebatom.PictureAttrib;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqbos.topwebatom.data.BoundsStatus;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.lightGdi.Rectangle;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

@SuppressLint("ClickableViewAccessibility")
@SuppressWarnings("all")
public class ExtensionScrollofAtom extends ScrollofAtom {
    /**
     * Attribute cast in setLandStyle. It supplies row and column counts, scroll type, read-only
     * and input-row flags, and cursor size to almost every method here.
     */
    private ExtensionScrollAttrib m_ExtensionAttrib;
    private LightJDoc m_objDoc;

    /**
     * Target atom of the attribute. It gets selected-row updates, page-load requests
     * (onScrollBottom) and the row insert/delete calls made from the long-press menu.
     */
    public ExtensionScrollAtom m_objScrollAtom;
    private ScrollView m_VertScroll;
    private HorzScrollView m_horzScroll;
    private RecyclerView m_recyclerView;
    private ExtensionScrollRecyclerAdapter m_Extension_recyclerAdapter;

    /**
     * Atoms drawn in every row. Their order fixes the column index each string-backed atom gets in
     * m_hmQueryBindIndex.
     */
    private ArrayList<Atom> m_alBindedAtoms;
    /**
     * One inner list per row, holding the values of the string-backed atoms (Input, DateAtom,
     * Combo, EBookMultiMedia, PictureAtom, RatingBarAtom) at the positions given by
     * m_hmQueryBindIndex. The same list object is handed to the adapter, so it must be changed in
     * place rather than replaced.
     */
    private ArrayList<ArrayList<String>> m_alStrDatas = new ArrayList<ArrayList<String>>();
    /**
     * Var names of the string-backed atoms in binding order. Its size sets how many blank cells
     * insertRow puts in a new string row.
     */
    private ArrayList<String> m_alStrVarName = new ArrayList<String>();

    /**
     * Per-row map from a bound var name to image bytes. A null value means no image for that row.
     */
    private ArrayList<HashMap<String, byte[]>> m_alImageDatas = new ArrayList<HashMap<String, byte[]>>();
    /**
     * Var names that have had an image stored through setImageTable. insertRow and addBlankImage
     * use it to shape new image rows.
     */
    private ArrayList<String> m_alImageDatasVarName = new ArrayList<String>();

    /**
     * Per-row map from radio group name to the selected display value. m_alRadioDatasVarName lists
     * the group names.
     */
    private ArrayList<HashMap<String, String>> m_alRadioDatas = new ArrayList<HashMap<String, String>>();
    private ArrayList<String> m_alRadioDatasVarName = new ArrayList<String>();

    /**
     * Per-row map from check or toggle var name to its checked state. It is turned into the atom's
     * on/off text only in getControlValue.
     */
    private ArrayList<HashMap<String, Boolean>> m_alCheckDatas = new ArrayList<HashMap<String, Boolean>>();
    private ArrayList<String> m_alCheckDatasVarName = new ArrayList<String>();

    /**
     * Per-row map from slider var name to a one-element value or a start/end pair, depending on
     * the slider kind.
     */
    private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<HashMap<String, float[]>>();
    private ArrayList<String> m_alRangeSliderDatasVarName = new ArrayList<String>();

    /**
     * True from the moment a page load is requested until setIsLoading(false) is called. While
     * true, the scroll listener returns at once and canScroll makes no new request.
     */
    private boolean m_isLoading = false;
    /**
     * First completely visible adapter position seen by the scroll listener. m_lvPos is this plus
     * the page row count, and starts at the total row count.
     */
    private int m_fvPos;
    private int m_lvPos;
    private FrameLayout m_scrollContainer;
    /**
     * Maps a string-backed atom's var name to its index inside each row of m_alStrDatas. It stays
     * null until setQueryBindIndex runs, and until then setControlValue stores no strings.
     */
    private HashMap<String, Integer> m_hmQueryBindIndex;

    /**
     * Touch-down position and the down/up times. They are set by the item touch listener to detect
     * a long press, and reset after every ACTION_UP.
     */
    private float m_fLongClickX = 0;
    private float m_fLongClickY = 0;
    private long m_lLongClickDown = 0;
    private long m_lLongClickUp = 0;
    private Context m_context;
    private int m_nOrigintFormHeight;
    /**
     * Time of the last mostly horizontal drag seen by canScroll. Vertical checks are skipped for
     * 100 ms after it, so a diagonal gesture is not judged as vertical halfway through.
     */
    private long m_lLongHorizontalScroll = 0;
    /**
     * Scroll atom rectangle captured in setLandStyle. Height differences are measured against it,
     * and calculateModelView compares it with the atom's current rect to see whether the atom has
     * been moved.
     */
    private Rectangle m_objOriginRect;
    /**
     * Set through setCanRangeScroll. When true and sliders are bound, canScroll allows every
     * vertical drag.
     */
    private boolean m_bCanRangeScroll = false;


    /**
     * Keeps the context, the bound atom list and the document. Records the form height before any
     * resize, so getAtomMaxBottom always starts from the unresized height.
     */
    public ExtensionScrollofAtom(Context context, ArrayList<Atom> alBindedAtoms, LightJDoc objDoc, short nScrIndex) {
        super(context, alBindedAtoms, objDoc, nScrIndex);
        m_context = context;
        m_alBindedAtoms = alBindedAtoms;
        m_objDoc = objDoc;
        m_nOrigintFormHeight = objDoc.getFrameAttrib().getFormHeight();
    }

    @Override
    public void setLandStyle(Attrib objAttrib) {
        // These two must be set before initRecyclerView, because createRecyclerView reads both the
        // attribute and m_objScrollAtom.getOriginRect().
        m_ExtensionAttrib = (ExtensionScrollAttrib) objAttrib;
        m_objScrollAtom = (ExtensionScrollAtom) m_ExtensionAttrib.getTargetAtom();
        m_objOriginRect = m_objScrollAtom.getRect();
        m_fvPos = 0;
        // Until the first scroll event, the last visible position is taken as the whole row count.
        m_lvPos = m_ExtensionAttrib.getAllRow();

        initRecyclerView(m_context, m_ExtensionAttrib.getAllRow());
    }

    /**
     * Builds this view's hierarchy: a frame container holds either a vertical ScrollView (scroll
     * type 1) or a HorzScrollView (any other type); that holds a LinearLayout, which holds the
     * RecyclerView. For types 2 and 3 the control is then sized to nSrlRowCnt items.
     */
    public void initRecyclerView(Context ctx, int nSrlRowCnt) {
        setSmoothScrollingEnabled(true);

        m_scrollContainer = createScrollContainer(ctx);
        LinearLayout contentLayer = new LinearLayout(ctx);
        m_horzScroll = createHorzScrollView(ctx);
        m_VertScroll = new ScrollView(ctx);

        m_recyclerView = createRecyclerView(ctx);
        m_recyclerView.setDrawingCacheEnabled(true);
        m_recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        // The adapter receives the list objects themselves, so later changes to these fields show
        // up after the next update call. Slider data reaches it later, through setRangeSliderDatas
        // or updateListItems.
        m_Extension_recyclerAdapter = new ExtensionScrollRecyclerAdapter(ctx, this,
                m_alBindedAtoms, m_ExtensionAttrib, m_alStrDatas, m_alImageDatas, m_alRadioDatas, m_alCheckDatas, m_ExtensionAttrib.getPageColumn());

        m_recyclerView.setAdapter(m_Extension_recyclerAdapter);

        // Keeps up to one row's worth of item views in the cache. This is done only when the page
        // column count is positive.
        if ((m_ExtensionAttrib.getPageColumn() > 0)) {
            m_recyclerView.setItemViewCacheSize(m_ExtensionAttrib.getPageColumn());
        }
        m_recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                // While a page load is pending, scroll events do not update positions or fire
                // scripts.
                if (m_isLoading) {
                    return;
                }
                super.onScrolled(recyclerView, dx, dy);

                int tmpFvPos;
                // Scroll type 3 installs a ChipsLayoutManager in createRecyclerView; every other
                // type keeps the grid wrapper, so this cast covers both cases.
                if (recyclerView.getLayoutManager() instanceof ChipsLayoutManager) {
                    tmpFvPos = ((ChipsLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                } else {
                    tmpFvPos = ((GridLayoutManagerWrapper) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                }

                // The last visible position is estimated as first plus page rows rather than
                // measured.
                int tmpLvPos = tmpFvPos + m_ExtensionAttrib.getPageRow();

                m_fvPos = tmpFvPos;
                m_lvPos = tmpLvPos;
                // Loads start when half a cursor page, and at least 1 item, is left. Cursor size
                // 20 gives 10; cursor size 1 gives 0, which is raised to 1.
                int nLoadCnt = (m_ExtensionAttrib.getCursorSize() / 2) != 0 ? m_ExtensionAttrib.getCursorSize() / 2 : 1;

                // Threshold position. With 50 items and cursor size 20 it is 40, so a load fires
                // once first-visible plus page rows reaches 40. It is -1 only when the adapter is
                // empty and nLoadCnt is 1; the listener then stops.
                int tmpCurrentPos = recyclerView.getAdapter().getItemCount() - nLoadCnt;
                if (tmpCurrentPos == -1)
                    return;

                // top of the list reached
                if (!recyclerView.canScrollVertically(-1) && tmpFvPos == 0) {
                    // Script action 47 runs only when the event carries real movement, not on
                    // zero-delta layout callbacks.
                    if ((dx != 0) || (dy != 0)){
                        m_objDoc.executeScriptAction(m_nScrIndex, 47, new String[] { getResources().getString(R.string.msg_scrollofatom_1) }, true);
                    }
                }

                // close to the end: load the next cursor page
                if (tmpCurrentPos <= tmpLvPos && m_objScrollAtom.isCursorRemain() && !m_isLoading) {
                    // Fires script action 48, asks the atom for the next page, then sets
                    // m_isLoading. Until setIsLoading(false) is called, the early return above
                    // blocks further requests.
                    m_objDoc.executeScriptAction(m_nScrIndex, 48, new String[] { getResources().getString(R.string.msg_scrollofatom_2) }, true);
                    m_objScrollAtom.onScrollBottom();

                    m_isLoading = true;
                }
            }
        });
        m_scrollContainer.setFocusable(true);
        m_scrollContainer.setFocusableInTouchMode(true);
        m_scrollContainer.setNestedScrollingEnabled(false);

        contentLayer.addView(m_recyclerView);
        // Type 1 uses a horizontal grid (see createRecyclerView), so it is wrapped in a vertical
        // ScrollView. The other types use a vertical grid inside the horizontal wrapper.
        if (m_ExtensionAttrib.getScrollType() == 1) {
            m_VertScroll.addView(contentLayer);
            m_scrollContainer.addView(m_VertScroll);
        } else {
            m_horzScroll.addView(contentLayer);
            m_scrollContainer.addView(m_horzScroll);
        }

        // Replaces any earlier children, so calling this again rebuilds the view instead of
        // stacking a second container.
        removeAllViews();
        addView(m_scrollContainer);

        setBackgroundColor(Color.TRANSPARENT);
        setFillViewport(true);

        // Types 2 and 3 grow the control to its content instead of scrolling inside a fixed page
        // height.
        if (m_ExtensionAttrib.getScrollType() == 2 || m_ExtensionAttrib.getScrollType() == 3) {
            calculateModelView(nSrlRowCnt);
        }
    }

    @Override
    public void setRect(Rectangle objRect) {
        // Only stores the rectangle; it neither moves nor resizes the view. calculateModelView
        // calls this and then moveControl separately.
        m_rcScroll = objRect;
    }

    @Override
    public int getControlRowCount() {
        // Counts adapter items, so with an input row this is one more than the number of data rows
        // whenever the adapter includes that row.
        return m_Extension_recyclerAdapter.getItemCount();
    }

    public void setQueryBindIndex(HashMap<String, Integer> hmQueryBindIndex) {
        // The index is kept here for getControlValue and setControlValue, and also handed to the
        // adapter so both read the same columns.
        m_hmQueryBindIndex = hmQueryBindIndex;
        m_Extension_recyclerAdapter.setQueryBindIndex(hmQueryBindIndex);
    }

    /**
     * Empties the string, image, check and radio lists but not the slider list or any var-name
     * list. It does not notify the adapter; the caller must call recyclerNotify.
     */
    public void clearRecyclerViewItem() {
        m_alImageDatas.clear();
        m_alStrDatas.clear();
        m_alCheckDatas.clear();
        m_alRadioDatas.clear();
    }

    public int getFVPos() {
        return m_fvPos;
    }

    public int getLVPos() {
        return m_lvPos;
    }

    private FrameLayout createScrollContainer(Context ctx) {
        FrameLayout frameLayout = new FrameLayout(ctx);
        LayoutUtils.Layout.WidthWrap_HeightWrap.applyViewGroupParams(frameLayout);
        return frameLayout;
    }

    /**
     * A horizontal scroller whose size-change handling swallows exceptions, so a failure while
     * resizing does not stop layout.
     */
    private HorzScrollView createHorzScrollView(Context ctx) {
        HorzScrollView retHS = new HorzScrollView(ctx) {
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                try {
                    super.onSizeChanged(w, h, oldw, oldh);
                } catch (Exception ex) {
                }
            }
        };
        retHS.setHorizontalScrollBarEnabled(false);
        retHS.setHorizontalFadingEdgeEnabled(false);

        return retHS;
    }

    /**
     * Builds the RecyclerView with the scrollbar theme and picks a layout manager for the scroll
     * type. Needs m_objScrollAtom to be set already, because it reads the atom's origin rect to
     * size rows.
     */
    private RecyclerView createRecyclerView(Context ctx) {
        RecyclerView retRV;
        retRV = new androidx.recyclerview.widget.RecyclerView(new ContextThemeWrapper(ctx, R.style.ScrollbarRecyclerView));

        Rectangle rect = m_objScrollAtom.getOriginRect();
        // Origin rect converted to screen pixels. Its width and height size the chips layout and
        // the type-0 recycler height.
        Rect rcScaleScroll = GraphicLib.getScaleRect(rect);
        GridLayoutManagerWrapper layoutManager;
        // Type 1 lays items out horizontally with allRow spans, so items fill columns of allRow
        // cells. Other types use a vertical grid with pageColumn spans per row.
        if (m_ExtensionAttrib.getScrollType() == 1) {
            layoutManager = new GridLayoutManagerWrapper(getContext(), m_ExtensionAttrib.getAllRow(), GridLayoutManager.HORIZONTAL, false);
        } else {
            layoutManager = new GridLayoutManagerWrapper(ctx, m_ExtensionAttrib.getPageColumn());
        }
        // Prefetch is turned off, so items are bound only when they are laid out.
        layoutManager.setItemPrefetchEnabled(false);

        retRV.setLayoutManager(layoutManager);
        // For type 3 the grid manager set just above is replaced by a chips layout.
        if (m_ExtensionAttrib.getScrollType() == 3) {
            final int ROW_STRATEGY_CENTER_DENSE = 1;
            final int ROW_STRATEGY_FILL_DENSE = 2;
            final int ROW_STRATEGY_FILL_VIEW = 3;

            // align values other than 16 / 32 / 64 are passed through unchanged
            int nStrategy = m_ExtensionAttrib.getAlign();
            // Maps alignment 16/32/64 to the chips row strategies 1/2/3.
            switch (nStrategy) {
                case 16:
                    nStrategy = ROW_STRATEGY_CENTER_DENSE;  // Setting chips placing strategy
                    break;
                case 32:
                    nStrategy = ROW_STRATEGY_FILL_DENSE;
                    break;
                case 64:
                    nStrategy = ROW_STRATEGY_FILL_VIEW;
                    break;
            }
            // Chips wrap within the scaled item width times the page column count. For example,
            // 120 px items with 3 columns give 360 px per line.
            retRV.setLayoutManager(ChipsLayoutManager.newBuilder(m_context, this)
                    .setChildGravity(Gravity.CENTER)
                    .setScrollingEnabled(false)              // Setting scrolling
                    .setOrientation(1)
                    .setRowStrategy(nStrategy)               // Setting row strategy
                    .withLastRow(true)                          // false - which is default - view in last row will justify by space-between, "true" - align to start / center.
                    .setLayoutParam(rcScaleScroll.width() * m_ExtensionAttrib.getPageColumn())
                    .build());
        }
        // With a visible scroll bar, the bar is kept on screen instead of fading out.
        if (m_ExtensionAttrib.isVisibleScrollBar()) {
            retRV.setScrollBarFadeDuration(0);
            retRV.setScrollbarFadingEnabled(false);
        }
        // Type 3 hides vertical scroll bars on both the recycler and this outer view, since the
        // control grows to its content.
        if (m_ExtensionAttrib.getScrollType() == 3) {
            retRV.setScrollBarFadeDuration(0);
            retRV.setScrollbarFadingEnabled(false);
            retRV.setVerticalScrollBarEnabled(false);
            this.setScrollBarFadeDuration(0);
            this.setScrollbarFadingEnabled(false);
            this.setVerticalScrollBarEnabled(false);
        }
        retRV.setVerticalFadingEdgeEnabled(false);
        // The attribute's back colour is painted only when there is no row selection and both
        // check image keys are -1.
        if (!m_ExtensionAttrib.getIsSelectRow() && m_ExtensionAttrib.getUncheckImageKey() == -1 && m_ExtensionAttrib.getCheckImageKey() == -1) {
            retRV.setBackgroundColor(m_ExtensionAttrib.getBackColor().getARGB());
        }
        // Watches touches without ever taking them (it returns false), so child controls and the
        // recycler still get every event.
        retRV.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
                // On touch-down it requests focus for row selection, fires the click effect,
                // records where and when the touch started, and tells the atom which data row was
                // hit.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if(m_ExtensionAttrib.getIsSelectRow()) {
                        recyclerView.requestFocus();
                    }
                    if (m_ExtensionAttrib.getClickEffect() > 0) {
                        recyclerView.callOnClick();
                    }
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    // Starts as position 0, so a touch on empty space selects the first layout
                    // position.
                    int position = 0;
                    if (child != null) {
                        position = recyclerView.getChildLayoutPosition(child);
                    }

                    m_lLongClickDown = System.currentTimeMillis();
                    m_fLongClickX = event.getX();
                    m_fLongClickY = event.getY();
                    // With an input row, adapter position 0 is that row, so data rows are shifted
                    // down by one. A touch on the input row yields -1.
                    if(m_ExtensionAttrib.getInputRow()) position--;
                    m_objScrollAtom.setSelectedRow(position);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // A long press is a touch held more than 500 ms that moves less than 50 px on
                    // each axis, on a control that is not read-only. For example, down at (100,
                    // 200) and up 600 ms later at (120, 210) opens the row menu.
                    m_lLongClickUp = System.currentTimeMillis();
                    // long press without moving opens the row menu
                    if ((!m_ExtensionAttrib.isReadOnly()) && ((int) (m_lLongClickUp - m_lLongClickDown) > 500) && (Math.abs(event.getX() - m_fLongClickX) < 50) && (Math.abs(event.getY() - m_fLongClickY) < 50))
                        longClickEvent();
                    // Cleared after every ACTION_UP, so the next gesture is timed from its own
                    // touch-down.
                    m_lLongClickUp = 0;
                    m_lLongClickDown = 0;
                    m_fLongClickX = 0;
                    m_fLongClickY = 0;
                }
                // Only in debugging mode is each event passed to the atom's allowance handling.
                if (m_objDoc.getEnvironmentInfo().isDebuggingMode()) {
                    m_objScrollAtom.setScrollAtomAllowance(event, recyclerView);
                }
                return false;
            }

            @Override
            public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent event) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean b) {
            }
        });

        // Type 0 gets a fixed height of one scaled row times the page rows; a 40 px row with 5
        // page rows gives 200 px. Type 2 sets no params here, because calculateModelView sizes it.
        if (m_ExtensionAttrib.getScrollType() == 0) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    rcScaleScroll.height() * m_ExtensionAttrib.getPageRow());
            retRV.setLayoutParams(layoutParams);
        } else if (m_ExtensionAttrib.getScrollType() == 1) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            retRV.setLayoutParams(layoutParams);

        } else if (m_ExtensionAttrib.getScrollType() == 3) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            retRV.setLayoutParams(layoutParams);
        }
        // No item animator, so notify calls redraw rows in place without change animations.
        retRV.setItemAnimator(null);

        return retRV;
    }

    /**
     * Rebuilds the string-column index and the default rows from the bound atoms. The radio and
     * check lists are not cleared here, so their init methods use the saved var-name branch when
     * rows already exist.
     */
    public void initRecyclerItemView() {
        m_alStrDatas.clear();
        m_alStrVarName.clear();
        m_alImageDatas.clear();
        m_alRangeSliderDatas.clear();

        boolean bRadio = false;
        boolean bCheck = false;
        boolean bRangeSlider = false;
        HashMap<String, Integer> hmQueryBindIndex = new HashMap<String, Integer>();
        int nIndex = 0;
        ArrayList<String> alStrIndex = new ArrayList<String>();
        // Index order follows binding order. Bound [Input a, Check c, Combo b] gives a→0 and b→1,
        // while c goes into the check maps instead.
        for (int i = 0; i < m_alBindedAtoms.size(); i++) {
            Atom objAtom = m_alBindedAtoms.get(i);
            if (objAtom instanceof Input || objAtom instanceof DateAtom || objAtom instanceof Combo || objAtom instanceof EBookMultiMedia
                    || objAtom instanceof PictureAtom || objAtom instanceof RatingBarAtom) {

                hmQueryBindIndex.put(objAtom.getVarName(), nIndex);
                nIndex++;

                // Default cell per column: an Input with a non-empty default uses its scroll
                // default, Date and Combo use their current value, and every other string-backed
                // atom starts as "".
                if (objAtom.isClassOf(Input.class) && !StringLib.isEmpty(((InputAttrib) objAtom.getAttrib()).getDefaultValue()) ) {
                    alStrIndex.add(((Input) objAtom).getScrollDefaultValue());
                } else if (objAtom instanceof DateAtom) {
                    alStrIndex.add(objAtom.getValue());
                } else if (objAtom instanceof Combo) {
                    alStrIndex.add(objAtom.getValue());
                } else {
                    alStrIndex.add("");
                }
                m_alStrVarName.add(objAtom.getVarName());
            }
            if (objAtom instanceof Radio) {
                bRadio = true;
            }
            if (objAtom instanceof Check || objAtom instanceof ToggleSwitch) {
                bCheck = true;
            }
            if (objAtom instanceof RangeSliderAtom || objAtom instanceof SliderAtom || objAtom instanceof VerticalSliderAtom || objAtom instanceof VerticalRangeSliderAtom) {
                bRangeSlider = true;
            }
        }
        setQueryBindIndex(hmQueryBindIndex);

        // Editable grids get allRow × entireColumn rows up front; 10 rows × 2 columns gives 20.
        // Each row is its own clone of the default list, so editing one row leaves the others
        // alone. Read-only grids start empty and are filled by setControlValue.
        if (!m_ExtensionAttrib.isReadOnly()) {
            for(int i = 0; i < m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(); i++) {
                m_alStrDatas.add((ArrayList<String>) alStrIndex.clone());
                m_alImageDatas.add(new HashMap<String, byte[]>());
            }
        }

        // Called with isAll false, so in read-only mode these build only the templates and
        // var-name lists, with no rows.
        if (bRadio) {
            initRadioDatas(m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(), false);
        }
        if (bCheck) {
            initCheckDatas(m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(), false);
        }
        if (bRangeSlider) {
            initRangeSliderDatas(m_ExtensionAttrib.getAllRow() * m_ExtensionAttrib.getEntireColumn(), false);
        }
    }


    // Radio 최초 데이터값 설정
    public void initRadioDatas(int nAllRow, boolean isAll) {
        // First build: walk the radios in binding order to make a template map. A radio with a new
        // non-empty group name opens that group. A radio with an empty group name writes into the
        // most recently opened group ("" if none). A later radio of the same group adds nothing.
        // For radios g1(A), g1(B), g2(C) the template is {g1: A, g2: C}. Radios with a null value
        // store null instead of their display.
        if (m_alRadioDatas.size() == 0) {
            HashMap<String, String> hmRadioDatas = new HashMap<String, String>();

            String strGroupName = "";
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                Atom objAtom = m_alBindedAtoms.get(i);
                if (objAtom instanceof Radio) {
                    Radio tmpRadio = (Radio) objAtom;
                    if (tmpRadio.isNullValue()) {
                        if (!(tmpRadio.getGroupName().equals("")) && !(strGroupName.equals(tmpRadio.getGroupName()))) {
                            strGroupName = tmpRadio.getGroupName();
                            hmRadioDatas.put(strGroupName, null);
                        } else if ((tmpRadio.getGroupName().equals(""))) {
                            hmRadioDatas.put(strGroupName, null);
                        }
                    } else if (!(tmpRadio.getGroupName().equals("")) && !(strGroupName.equals(tmpRadio.getGroupName()))) {
                        strGroupName = tmpRadio.getGroupName();
                        hmRadioDatas.put(strGroupName, tmpRadio.getDisplay());
                    } else if ((tmpRadio.getGroupName().equals(""))) {
                        hmRadioDatas.put(strGroupName, tmpRadio.getDisplay());
                    }
                    if (!m_alRadioDatasVarName.contains(strGroupName)) {
                        m_alRadioDatasVarName.add(strGroupName);
                    }
                }
            }
            // Rows are added only for editable grids, or when isAll forces it. Each gets its own
            // clone of the template.
            if (!m_ExtensionAttrib.isReadOnly() || isAll) {
                for(int i = 0; i < nAllRow; i++) {
                    m_alRadioDatas.add((HashMap<String, String>) hmRadioDatas.clone());
                }
            }
        } else {
            // Groups are already known, so the template is rebuilt from the saved group names.
            // Each name takes its value from the first radio in that group, and both branches stop
            // at that radio.
            HashMap<String, String> hmRadioDatas = new HashMap<String, String>();
            for (int i = 0; i < m_alRadioDatasVarName.size(); i++) {
                for (int j = 0; j < m_alBindedAtoms.size(); j++) {
                    Atom objAtom = m_alBindedAtoms.get(j);
                    if (objAtom instanceof Radio) {
                        Radio tmpRadio = (Radio) objAtom;
                        if (tmpRadio.getGroupName().equals(m_alRadioDatasVarName.get(i))) {
                            if (tmpRadio.isNullValue()) {
                                hmRadioDatas.put(m_alRadioDatasVarName.get(i), null);
                                break;
                            } else {
                                hmRadioDatas.put(m_alRadioDatasVarName.get(i), tmpRadio.getDisplay());
                            }
                            break;
                        }
                    }
                }
            }
            if (!m_ExtensionAttrib.isReadOnly() || isAll) {
                for(int i = 0; i < nAllRow; i++) {
                    m_alRadioDatas.add((HashMap<String, String>) hmRadioDatas.clone());
                }
            }
        }
    }
    /**
     * Every check or toggle starts unchecked. On the first build the var names are also recorded;
     * afterwards the recorded names alone shape the template.
     */
    public void initCheckDatas(int nAllRow, boolean isAll) {
        if (m_alCheckDatas.size() == 0) {
            HashMap<String, Boolean> hmCheckDatas = new HashMap<String, Boolean>();
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                Atom objAtom = m_alBindedAtoms.get(i);
                if (objAtom instanceof Check || objAtom instanceof ToggleSwitch) {
                    hmCheckDatas.put(objAtom.getVarName(), false);
                    if (!m_alCheckDatasVarName.contains(objAtom.getVarName())) {
                        m_alCheckDatasVarName.add(objAtom.getVarName());
                    }
                }
            }
            if (!m_ExtensionAttrib.isReadOnly() || isAll) {
                for(int i = 0; i < nAllRow; i++) {
                    m_alCheckDatas.add((HashMap<String, Boolean>) hmCheckDatas.clone());
                }
            }
        } else {
            HashMap<String, Boolean> hmCheckDatas = new HashMap<String, Boolean>();
            for (int i = 0; i < m_alCheckDatasVarName.size(); i++) {
                hmCheckDatas.put(m_alCheckDatasVarName.get(i), false);
            }
            if (!m_ExtensionAttrib.isReadOnly() || isAll) {
                for(int i = 0; i < nAllRow; i++) {
                    m_alCheckDatas.add((HashMap<String, Boolean>) hmCheckDatas.clone());
                }
            }
        }
    }

    // 최초 RangeSlider 값 설정
    public void initRangeSliderDatas(int nAllRow, boolean isAll) {
        // Sliders take their values from their attributes: a start/end pair for range sliders, or
        // a single value for plain sliders.
        if (m_alRangeSliderDatas.size() == 0) {
            HashMap<String, float[]> hmDatas = new HashMap<String, float[]>();
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                Atom objAtom = m_alBindedAtoms.get(i);
                if (objAtom instanceof RangeSliderAtom || objAtom instanceof SliderAtom || objAtom instanceof VerticalSliderAtom || objAtom instanceof VerticalRangeSliderAtom) {
                    if (objAtom instanceof RangeSliderAtom) {
                        hmDatas.put(objAtom.getVarName(), new float[] { ((RangeSliderAttrib) objAtom.getAttrib()).getStartValue(), ((RangeSliderAttrib) objAtom.getAttrib()).getEndValue()});
                    } else if (objAtom instanceof SliderAtom) {
                        hmDatas.put(objAtom.getVarName(), new float[] { ((SliderAttrib) objAtom.getAttrib()).get_Value() });
                    } else if (objAtom instanceof VerticalSliderAtom) {
                        hmDatas.put(objAtom.getVarName(), new float[] { ((VerticalSliderAttrib) objAtom.getAttrib()).get_Value() });
                    } else if (objAtom instanceof VerticalRangeSliderAtom) {
                        hmDatas.put(objAtom.getVarName(), new float[] { ((VerticalRangeSliderAttrib) objAtom.getAttrib()).getStartValue(), ((VerticalRangeSliderAttrib) objAtom.getAttrib()).getEndValue() });
                    }
                    if (!m_alRangeSliderDatasVarName.contains(objAtom.getVarName())) {
                        m_alRangeSliderDatasVarName.add(objAtom.getVarName());
                    }
                }
            }
            if (!m_ExtensionAttrib.isReadOnly() || isAll) {
                for(int i = 0; i < nAllRow; i++) {
                    m_alRangeSliderDatas.add((HashMap<String, float[]>) hmDatas.clone());
                }
            }

            // The adapter is given the slider list only on this first build. Later rows are added
            // to the same list object, so the adapter still sees them.
            m_Extension_recyclerAdapter.setRangeSliderDatas(m_alRangeSliderDatas);
        } else {
            // Rebuild path: each saved var name is resolved through the document rather than the
            // bound list, so the current attribute values are used.
            HashMap<String, float[]> hmDatas = new HashMap<String, float[]>();
            for (int i = 0; i < m_alRangeSliderDatasVarName.size(); i++) {
                Atom objAtom = m_objDoc.getAtomByVarName(m_alRangeSliderDatasVarName.get(i));
                if (objAtom instanceof RangeSliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((RangeSliderAttrib) objAtom.getAttrib()).getStartValue(), ((RangeSliderAttrib) objAtom.getAttrib()).getEndValue() });
                } else if (objAtom instanceof SliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((SliderAttrib) objAtom.getAttrib()).get_Value() });
                } else if (objAtom instanceof VerticalSliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((VerticalSliderAttrib) objAtom.getAttrib()).get_Value() });
                } else if (objAtom instanceof VerticalRangeSliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((VerticalRangeSliderAttrib) objAtom.getAttrib()).getStartValue(), ((VerticalRangeSliderAttrib) objAtom.getAttrib()).getEndValue() });
                }
            }
            if (!m_ExtensionAttrib.isReadOnly() || isAll) {
                for(int i = 0; i < nAllRow; i++) {
                    // Each row gets its own shallow clone of hmDatas. The float arrays stay
                    // shared until setRangeValue puts a new array in.
                    m_alRangeSliderDatas.add((HashMap<String, float[]>) hmDatas.clone());
                }
            }
        }
    }

    public ArrayList<HashMap<String, String>> getRadioDatas() {
        return m_alRadioDatas;
    }

    public ArrayList<HashMap<String, Boolean>> getCheckDatas() {
        return m_alCheckDatas;
    }

    public void addRecyclerItemView(ArrayList<String> alStr) {
        // Appends the row as given, without copying or notifying. The caller must match the column
        // layout of m_hmQueryBindIndex and call recyclerNotify.
        m_alStrDatas.add(alStr);
    }

    public void recyclerNotify() {
        // Passes all five lists and -1 in place of a row index.
        m_Extension_recyclerAdapter.updateListItems(m_alStrDatas, m_alImageDatas, m_alRadioDatas, m_alCheckDatas, m_alRangeSliderDatas, -1);
    }

    public void recyclerNotify(int nRow) {
        m_Extension_recyclerAdapter.updateListItems(m_alStrDatas, m_alImageDatas, m_alRadioDatas, m_alCheckDatas, m_alRangeSliderDatas, nRow);
    }

    public void recyclerinsertionNotfiy(int nRow) {
        // Same lists, but routed to the adapter's insertion update for nRow.
        m_Extension_recyclerAdapter.updateInsertItems(m_alStrDatas, m_alImageDatas, m_alRadioDatas, m_alCheckDatas, m_alRangeSliderDatas, nRow);
    }

    /**
     * Finds the view for a bound atom in a row. Order: with an empty recycler and adapter, the
     * adapter's default view (or null when isSearched); then a view registered under "row:var" in
     * the atom's changed-property map; then the child tagged with the var name in the laid-out
     * holder. A holder that is not laid out gives the default view, or null when isSearched.
     * Errors are logged and give null.
     */
    public View getItemControl(int nRow, String varName, boolean isSearched) {
        try {
            if ((m_recyclerView.getChildCount() == 0 && m_Extension_recyclerAdapter.getItemCount() == 0)) {
                if (!isSearched) {
                    return m_Extension_recyclerAdapter.getDefaultView(varName);
                } else {
                    return null;
                }
            }
            View retView;
            retView = (View) m_objScrollAtom.getChangedPropertyView().get(nRow + ":" + varName);
            if (retView != null) return retView;

            RecyclerView.ViewHolder holder = m_recyclerView.findViewHolderForLayoutPosition(nRow);
            // Equal to holder == null && !isSearched.
            if (holder == null ? !isSearched : false) {
                return m_Extension_recyclerAdapter.getDefaultView(varName);
            }
            if (holder == null) {
                return null;
            }
            retView = holder.itemView.findViewWithTag(varName);
            if (retView != null) {
                return retView;
            }
        } catch (Exception ex) {
            Log.e("ExtensionScrollofAtom", "Error on Getting View on binded Atom");
        }
        return null;
    }

    /**
     * Reads a row's value as text. String-backed atoms come from m_alStrDatas through the column
     * index. Check and toggle booleans become the atom's check/uncheck or on/off text. Radios give
     * their group's stored value, which may be null. Null means an unknown atom, a negative row or
     * a row past the list; other atom kinds give "".
     */
    public String getControlValue(int nRow, String varName) {
        Atom objAtom = m_objDoc.getAtomByVarName(varName);
        if (objAtom == null || nRow < 0) return null;

        String strResult = "";
        if (((objAtom instanceof Input || objAtom instanceof DateAtom
                || objAtom instanceof Combo || objAtom instanceof EBookMultiMedia || objAtom instanceof PictureAtom
                        || objAtom instanceof RatingBarAtom)
                        && !(m_hmQueryBindIndex == null || m_alStrDatas.size() == 0))) {
            // When the index or string rows are missing, this branch is skipped and a
            // string-backed atom falls through to "".
            if (m_alStrDatas.size() <= nRow) return null;
            int nIndex = -1;

            // The column key is the resolved atom's own var name. An unknown name leaves nIndex at
            // -1, and the get below then throws and returns null.
            if (m_hmQueryBindIndex.containsKey(m_objDoc.getAtomByVarName(varName).getVarName())) {
                nIndex = m_hmQueryBindIndex.get(m_objDoc.getAtomByVarName(varName).getVarName());
            }
            if (m_alStrDatas.get(nRow) != null) {
                try {
                    strResult = m_alStrDatas.get(nRow).get(nIndex);
                } catch (Exception ex) {
                    return null;
                }
            }
        } else if (objAtom instanceof Check || objAtom instanceof ToggleSwitch) {
            if (m_alCheckDatas.size() <= nRow) return null;
            if (!m_alCheckDatas.get(nRow).containsKey(varName)) return null;

            // Example: row 3 stored true for a Check gives the check view's check value, and false
            // gives its uncheck value. A toggle uses the attribute's on/off texts instead.
            if (m_alCheckDatas.get(nRow).get(varName)) {
                if (objAtom instanceof Check) {
                    strResult = ((CheckofAtom)((Check)objAtom).getAtomView()).getCheckValue();
                } else if (objAtom instanceof ToggleSwitch) {
                    strResult = ((ToggleSwitchAttrib)objAtom.getAttrib()).getOnValue();
                }
            } else {
                if (objAtom instanceof Check) {
                    strResult = ((CheckofAtom)((Check)objAtom).getAtomView()).getUnCheckValue();
                } else if (objAtom instanceof ToggleSwitch) {
                    strResult = ((ToggleSwitchAttrib)objAtom.getAttrib()).getOffValue();
                }
            }
        } else if (objAtom instanceof Radio) {
            if (m_alRadioDatas.size() <= nRow) return null;
            String strGroupName = ((Radio) objAtom).getGroupName();
            strResult = m_alRadioDatas.get(nRow).get(strGroupName);
        }
        return strResult;
    }

    public byte[] getControlImgValue(int nRow, String varName) {
        // Returns null both for a row past the list and for a row with no entry under that name.
        if (m_alImageDatas.size() <= nRow) return null;

        return m_alImageDatas.get(nRow).get(varName);
    }

    /**
     * Writes every non-Look bound atom's current value back through setControlValue for rows 0 to
     * nLastRow-1, using each atom's proper var name. A missing string becomes "" and Scan atoms go
     * through the byte overload. The writes also pad the lists to cover those rows. With nLastRow
     * 3 and 4 non-Look atoms this makes 12 writes. It does not notify the adapter.
     */
    public void setWhenReadOnlyRow(int nLastRow) {
        if(nLastRow <= 0) return;

        for (int i = 0; i < nLastRow; i++) {
            for (Atom atom : m_objScrollAtom.getBindedAtoms()) {
                String strVarName = atom.getAttrib().getProperVar();
                if (!(atom instanceof Look)) {

                    if (atom instanceof Scan) {
                        if (getControlImgValue(i, strVarName) == null) {
                            setControlValue(i, strVarName, (byte[]) null);
                        } else {
                            setControlValue(i, strVarName, getControlImgValue(i, strVarName));
                        }
                    } else {
                        if (getControlValue(i, strVarName) == null) {
                            setControlValue(i, strVarName, "");
                        } else {
                            setControlValue(i, strVarName, getControlValue(i, strVarName));
                        }
                    }
                }
            }
        }
    }

    /**
     * Same write-back for a single row. In read-only mode it also redraws that row.
     */
    public void setWhenReadOnlyOneRow(int nRow) {
        if (nRow < 0) return;

        for (Atom atom : m_objScrollAtom.getBindedAtoms()) {
            String strVarName = atom.getAttrib().getProperVar();
            if (!(atom instanceof Look)) {
                if (atom instanceof Scan) {
                    if (getControlImgValue(nRow, strVarName) == null) {
                        setControlValue(nRow, strVarName, (byte[]) null);
                    } else {
                        setControlValue(nRow, strVarName, getControlImgValue(nRow, strVarName));
                    }
                } else {
                    if (getControlValue(nRow, strVarName) == null) {
                        setControlValue(nRow, strVarName, "");
                    } else {
                        setControlValue(nRow, strVarName, getControlValue(nRow, strVarName));
                    }
                }
            }
        }

        if (m_ExtensionAttrib.isReadOnly()) {
            recyclerNotify(nRow);
        }
    }

    /**
     * Reports whether the per-row lists have drifted apart for the kinds of atom bound. For
     * example, with radio and check bound but no scan, sizes 5, 5 and 6 (strings) give true. With
     * none of these bound, it compares the adapter's change-property count with the string row
     * count, and gives false when there is none.
     */
    public boolean checkneedToSetRow() {
        int nRadioCnt = m_alRadioDatas.size();
        int nCheckCnt = m_alCheckDatas.size();
        int nByteCnt = m_alImageDatas.size();
        int nStrCnt = m_alStrDatas.size();

        if (m_objScrollAtom.isBindRadio() && m_objScrollAtom.isBindCheck() && m_objScrollAtom.isBindScan()) {
            return !((nRadioCnt == nCheckCnt) && (nCheckCnt == nByteCnt) && (nByteCnt == nStrCnt));
        } else if (m_objScrollAtom.isBindRadio() && m_objScrollAtom.isBindScan()) {
            return !((nRadioCnt == nByteCnt) && (nByteCnt == nStrCnt));
        } else if (m_objScrollAtom.isBindCheck() && m_objScrollAtom.isBindScan()) {
            return !((nCheckCnt == nByteCnt) && (nByteCnt == nStrCnt));
        } else if (m_objScrollAtom.isBindRadio() && m_objScrollAtom.isBindCheck()) {
            return !((nCheckCnt == nRadioCnt) && (nRadioCnt == nStrCnt));
        } else if (m_objScrollAtom.isBindCheck()) {
            return !(nCheckCnt == nStrCnt);
        } else if (m_objScrollAtom.isBindRadio()) {
            return !(nRadioCnt == nStrCnt);
        } else if (m_objScrollAtom.isBindScan() || m_objScrollAtom.isStringBindScan()) {
            return !(nByteCnt == nStrCnt);
        } else if (!(m_Extension_recyclerAdapter.getChangeProperty() == null) && m_Extension_recyclerAdapter.getChangeProperty().size() > 0) {
            return !(m_Extension_recyclerAdapter.getChangeProperty().size() == nStrCnt);
        }
        return false;
    }

    public void setControlValue(int nRow, String varName, String strValue) {
        // On an empty list, rows are first created up to the atom's data row count, or far enough
        // to cover nRow. If that count is 0, enough rows are created to cover nRow. Each new row
        // holds one "" per string-backed bound atom, so the indices in hmQueryBindIndex stay valid.
        if (m_alStrDatas.size() == 0) {
            if (m_alStrDatas.size() < m_objScrollAtom.getDataRowCount()) {
                for (int j = m_alStrDatas.size(); j < m_objScrollAtom.getDataRowCount() || j <= nRow; j++) {
                    ArrayList<String> alStr = new ArrayList<String>();
                    for (Atom objAtom : m_alBindedAtoms) {
                        if (objAtom instanceof Input || objAtom instanceof DateAtom || objAtom instanceof Combo
                                || objAtom instanceof EBookMultiMedia || objAtom instanceof PictureAtom || objAtom instanceof RatingBarAtom) {
                            alStr.add("");
                        }
                    }
                    m_alStrDatas.add(alStr);
                }
            } else if (m_objScrollAtom.getDataRowCount() == 0) {
                for (int l = m_alStrDatas.size(); l <= nRow; l++) {
                    ArrayList<String> alStr = new ArrayList<String>();
                    for (Atom objAtom : m_alBindedAtoms) {
                        if (objAtom instanceof Input || objAtom instanceof DateAtom || objAtom instanceof Combo
                                || objAtom instanceof EBookMultiMedia  || objAtom instanceof PictureAtom || objAtom instanceof RatingBarAtom) {
                            alStr.add("");
                        }
                    }
                    m_alStrDatas.add(alStr);
                }
            }
        } else if (nRow >= m_alStrDatas.size()) {
            for (int k = m_alStrDatas.size(); k <= nRow; k++) {
                // 수정할 값을 추가
                ArrayList<String> alStr = new ArrayList<String>();
                for (int i = 0; i < m_alStrDatas.get(0).size(); i++) {
                    alStr.add("");
                }
                m_alStrDatas.add(alStr);
            }
        }

        Atom objAtom = m_objDoc.getAtomByVarName(varName);
        // Padding is already done by this point; an unknown var name or row -1 stops here without
        // storing.
        if (objAtom == null || nRow == -1) return;

        if (objAtom instanceof Input || objAtom instanceof DateAtom || objAtom instanceof Combo
                || objAtom instanceof EBookMultiMedia  || objAtom instanceof PictureAtom  || objAtom instanceof RatingBarAtom) {
            // With no column index (initRecyclerItemView not yet run) the string value is dropped.
            if (!(m_hmQueryBindIndex == null)) {
                int nIndex = -1;
                if (m_hmQueryBindIndex.containsKey(varName)) {
                    nIndex = m_hmQueryBindIndex.get(varName);
                }
                if (nIndex == -1) {
                    return;
                }

                // A row shorter than nIndex makes set throw; the value is then dropped silently.
                if (m_alStrDatas.get(nRow) != null) {
                    try {
                        m_alStrDatas.get(nRow).set(nIndex, strValue);
                    } catch (Exception ex) {
                        return;
                    }
                }
            }
        } else if (objAtom instanceof Check || objAtom instanceof ToggleSwitch) {
            if (m_alCheckDatas.size() == 0) {
                if (m_alCheckDatas.size() < m_objScrollAtom.getDataRowCount()) {
                    for (int l = m_alCheckDatas.size(); l < m_objScrollAtom.getDataRowCount() || l <= nRow; l++) {
                        HashMap<String, Boolean> hmDatas = new HashMap<String, Boolean>();
                        for (Atom objAtomBind : m_alBindedAtoms) {
                            if (objAtomBind instanceof Check || objAtomBind instanceof ToggleSwitch) {
                                hmDatas.put(varName, false);
                            }
                        }
                        m_alCheckDatas.add(hmDatas);
                    }
                } else if (m_objScrollAtom.getDataRowCount() == 0) {
                    for (int l = m_alCheckDatas.size(); l <= nRow; l++) {
                        HashMap<String, Boolean> hmDatas = new HashMap<String, Boolean>();
                        for (Atom objAtomBind : m_alBindedAtoms) {
                            if (objAtomBind instanceof Check || objAtomBind instanceof ToggleSwitch) {
                                hmDatas.put(varName, false);
                            }
                        }
                        m_alCheckDatas.add(hmDatas);
                    }
                }
            } else if (nRow >= m_alCheckDatas.size()) {
                for (int k = m_alCheckDatas.size(); k <= nRow; k++) {
                    // 수정할 값을 추가
                    HashMap<String, Boolean> hmDatas = new HashMap<String, Boolean>();
                    for (int i = 0; i < m_alCheckDatas.get(0).size(); i++) {
                        hmDatas.put(varName, false);
                    }
                    m_alCheckDatas.add(hmDatas);
                }
            }

            // Stored as a boolean: true only when strValue equals the check value exactly. With
            // check value "Y", "N" or "" stores false.
            if (objAtom instanceof Check) {
                String strCheckTrueValue = ((CheckofAtom)((Check)objAtom).getAlterView()).getCheckValue();
                if (strCheckTrueValue.equals(strValue)) {
                    m_alCheckDatas.get(nRow).put(varName, true);
                } else {
                    m_alCheckDatas.get(nRow).put(varName, false);
                }
            } else if (objAtom instanceof ToggleSwitch) {
                String strTrueValue = ((ToggleSwitchAttrib)objAtom.getAttrib()).getOnValue();
                if (strTrueValue.equals(strValue)) {
                    m_alCheckDatas.get(nRow).put(varName, true);
                } else {
                    m_alCheckDatas.get(nRow).put(varName, false);
                }
            }
        } else if (objAtom instanceof Radio) {
            if (m_alRadioDatas.size() == 0) {
                if (m_alRadioDatas.size() < m_objScrollAtom.getDataRowCount()) {
                    for (int k = m_alRadioDatas.size(); k < m_objScrollAtom.getDataRowCount() || k <= nRow; k++) {
                        HashMap<String, String> hmDatas = new HashMap<String, String>();
                        String strGroupName = "";
                        for (Atom objAtomBind : m_alBindedAtoms) {
                            if (objAtomBind instanceof Radio) {
                                Radio tmpRadio = (Radio) objAtom;
                                if (!(tmpRadio.getGroupName().equals("")) && !(strGroupName.equals(tmpRadio.getGroupName()))) {
                                    strGroupName = tmpRadio.getGroupName();
                                    hmDatas.put(strGroupName, tmpRadio.getDisplay());
                                } else if ((tmpRadio.getGroupName().equals(""))) {
                                    hmDatas.put(strGroupName, tmpRadio.getDisplay());
                                }
                            }
                        }
                        m_alRadioDatas.add(hmDatas);
                    }
                } else if (m_objScrollAtom.getDataRowCount() == 0) {
                    for (int l = m_alRadioDatas.size(); l <= nRow; l++) {
                        HashMap<String, String> hmDatas = new HashMap<String, String>();
                        String strGroupName = "";
                        for (Atom objAtomBind : m_alBindedAtoms) {
                            if (objAtomBind instanceof Radio) {
                                Radio tmpRadio = (Radio) objAtom;
                                if (!(tmpRadio.getGroupName().equals("")) && !(strGroupName.equals(tmpRadio.getGroupName()))) {
                                    strGroupName = tmpRadio.getGroupName();
                                    hmDatas.put(strGroupName, tmpRadio.getDisplay());
                                } else if ((tmpRadio.getGroupName().equals(""))) {
                                    hmDatas.put(strGroupName, tmpRadio.getDisplay());
                                }
                            }
                        }
                        m_alRadioDatas.add(hmDatas);
                    }
                }
            } else if (nRow >= m_alRadioDatas.size()) {
                for (int k = m_alRadioDatas.size(); k <= nRow; k++) {
                    // 수정할 값을 추가
                    HashMap<String, String> hmDatas = new HashMap<String, String>();
                    String strGroupName = "";
                    for (int i = 0; i < m_alRadioDatas.get(0).size(); i++) {
                        Radio tmpRadio = (Radio) objAtom;
                        if (!(tmpRadio.getGroupName().equals("")) && !(strGroupName.equals(tmpRadio.getGroupName()))) {
                            strGroupName = tmpRadio.getGroupName();
                            hmDatas.put(strGroupName, tmpRadio.getDisplay());
                        } else if ((tmpRadio.getGroupName().equals(""))) {
                            hmDatas.put(strGroupName, tmpRadio.getDisplay());
                        }
                    }
                    m_alRadioDatas.add(hmDatas);
                }
            }
            // Only radios with a group name store a value. The text is saved as given under the
            // group, with no check that it matches a display value.
            Radio tmpRadio = (Radio) objAtom;
            if (!tmpRadio.getGroupName().isEmpty()) {
                m_alRadioDatas.get(nRow).put(tmpRadio.getGroupName(), strValue);
            }
        } else if (objAtom instanceof Scan) {
            byte[] bData = getByteArrayImage(strValue, nRow, varName);
            setImageTable(bData, nRow, varName);
        }
    }

    /**
     * Downloads an image with a 5 s connect timeout, decodes it, and re-encodes it at quality 100:
     * PNG when the URL ends in "png" (any case), JPEG otherwise. On any failure it schedules a
     * Glide load on the activity's UI thread and returns null at once. When that load finishes, it
     * stores the bytes through setImageTable, replacing the null the caller stored.
     */
    public byte[] getByteArrayImage(String URL, int nRow, String strBindedVarName) {
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(URL).openConnection();
            httpConnection.setDoInput(true);
            httpConnection.setConnectTimeout(5000);
            httpConnection.connect();
            InputStream inputStream = httpConnection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream);

            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            if (URL.toLowerCase().endsWith("png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
            }

            byte[] image = stream.toByteArray();
            return image;

        } catch (Exception e) {
            // fall back to Glide, which stores the image asynchronously
            Context ctx = m_objDoc.getActivityCtx();
            try {
                ((Activity) ctx).runOnUiThread(() -> Glide.with(ctx).load(URL).asBitmap().into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        if (URL.toLowerCase().endsWith("png")) {
                            resource.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        } else {
                            resource.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                        }

                        byte[] image = stream.toByteArray();
                        setImageTable(image, nRow, strBindedVarName);
                    }
                }));
            } catch (Exception ecp) {
                return null;
            }

            // Reached after the Glide load is scheduled as well, so null here does not mean the
            // image will stay missing.
            Log.d("ExtensionimageData", "Error on getting byte array");
            return null;
        }
    }

    /**
     * Stores image bytes for a row, padding the image list the same way as the string rows. New
     * maps hold only this var name, set to null.
     */
    public void setControlValue(int nRow, String varName, byte[] bImg) {
        if (m_alImageDatas.size() == 0) {
            if (m_alImageDatas.size() < m_objScrollAtom.getDataRowCount()) {
                for (int j = m_alImageDatas.size(); j < m_objScrollAtom.getDataRowCount() || j <= nRow; j++) {
                    HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
                    hmDatas.put(varName, null);
                    m_alImageDatas.add(hmDatas);
                }
            } else if (m_objScrollAtom.getDataRowCount() == 0) {
                for (int l = m_alImageDatas.size(); l <= nRow; l++) {
                    HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
                    hmDatas.put(varName, null);
                    m_alImageDatas.add(hmDatas);
                }
            }
        } else if (nRow >= m_alImageDatas.size()) {
            for (int k = m_alImageDatas.size(); k <= nRow; k++) {
                // 수정할 값을 추가
                HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
                hmDatas.put(varName, null);
                m_alImageDatas.add(hmDatas);
            }
        }

        // Row -1 only pads and stores nothing.
        if (nRow > -1) m_alImageDatas.get(nRow).put(varName, bImg);
    }

    public int getViewPosition(View view) {
        // Finds the holder whose item contains the view, so a control inside a row can learn its
        // row. With an input row the layout position is reduced by one to give the data row, and
        // NO_POSITION is kept as is. A view outside any row gives -1.
        androidx.recyclerview.widget.RecyclerView.ViewHolder childViewHolder = m_recyclerView.findContainingViewHolder(view);
        if (childViewHolder != null) {
            if (m_ExtensionAttrib.getInputRow()) {
                return (childViewHolder.getLayoutPosition() != RecyclerView.NO_POSITION ? childViewHolder.getLayoutPosition() - 1 : RecyclerView.NO_POSITION);
            } else {
                return childViewHolder.getLayoutPosition();
            }
        } else {
            return -1;
        }
    }


    @Override
    public TouchControl getControlView(int nRow, int nIndex) {
        // Uses the inherited two-int lookup, not the var-name overload here, and returns only
        // views that are TouchControls.
        View view = getItemControl(nRow, nIndex);
        if (view != null && view instanceof TouchControl) {
            return (TouchControl) view;
        } else {
            return null;
        }
    }

    /**
     * Stores image bytes and redraws the row. An empty list is first filled with allRow + 1 maps
     * (10 rows give 11). A row inside the list is updated in place. A row past the end is padded
     * up to it and given a fresh map holding only this var name, then the list is padded up to
     * allRow. Example: size 3, nRow 5 adds 3 maps (size 6), then sets index 5.
     */
    public void setImageTable(byte[] bData, int nRow, String strBindedVarName) {
        if (m_alImageDatas.size() == 0) {
            for (int j = m_alImageDatas.size(); j <= m_ExtensionAttrib.getAllRow(); j++) {
                HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
                hmDatas.put(strBindedVarName, null);
                m_alImageDatas.add(hmDatas);
            }
            HashMap<String, byte[]> hmDatas = m_alImageDatas.get(nRow);
            hmDatas.put(strBindedVarName, bData);
            m_alImageDatas.set(nRow, hmDatas);
        } else if (m_alImageDatas.size() > nRow) {
            HashMap<String, byte[]> hmDatas = m_alImageDatas.get(nRow);
            hmDatas.put(strBindedVarName, bData);
            m_alImageDatas.set(nRow, hmDatas);
        } else {
            if (m_alImageDatas.size() <= nRow) {
                for (int k = m_alImageDatas.size() - 1; k < nRow; k++) {
                    // 수정할 값을 추가
                    HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
                    hmDatas.put(strBindedVarName, null);
                    m_alImageDatas.add(hmDatas);
                }
            }
            HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
            hmDatas.put(strBindedVarName, bData);
            m_alImageDatas.set(nRow, hmDatas);
            if (m_ExtensionAttrib.getAllRow() > m_alImageDatas.size()) {
                for (int j = m_alImageDatas.size(); j < m_ExtensionAttrib.getAllRow(); j++) {
                    HashMap<String, byte[]> hmDatas1 = new HashMap<String, byte[]>();
                    hmDatas1.put(strBindedVarName, null);
                    m_alImageDatas.add(hmDatas1);
                }
            }
        }
        // Recording the name lets insertRow and addBlankImage create image rows with this key.
        if (!m_alImageDatasVarName.contains(strBindedVarName)) {
            m_alImageDatasVarName.add(strBindedVarName);
        }
        recyclerNotify(nRow);
    }

    /**
     * Clears the string, image and check lists. Radio and slider rows stay. Changed-property
     * entries are dropped only for read-only grids. No notify is sent.
     */
    public void clearContents() {
        m_alStrDatas.clear();
        m_alImageDatas.clear();
        m_alCheckDatas.clear();

        if(m_ExtensionAttrib.isReadOnly()  && m_Extension_recyclerAdapter != null && m_Extension_recyclerAdapter.getChangeProperty() != null){
            m_Extension_recyclerAdapter.getChangeProperty().clear();
        }
    }

    /**
     * Adds a blank row at nRow to each kind of list whose var names are known: "" strings, null
     * images, "" radios, false checks, and the attribute defaults for sliders. A list shorter than
     * nRow is padded instead, and the same blank object is added at every padded position, so
     * those rows share it. A longer list gets the row inserted at nRow, shifting later rows down.
     * Returns false only for a negative row.
     */
    public boolean insertRow(int nRow) {
        if (nRow < 0) {
            return false;
        }

        if (m_alStrVarName.size() != 0) {
            ArrayList<String> alStr = new ArrayList<String>();
            for (int j = 0; j < m_alStrVarName.size(); j++) {
                alStr.add("");
            }
            // Padding goes up to the larger of nRow and the column count, inclusive. With 2 rows,
            // nRow 4 and 3 names, positions 2, 3 and 4 are added.
            if (m_alStrDatas.size() < nRow) {
                int nRowS = m_alStrVarName.size();
                if (nRow > nRowS) {
                    nRowS = nRow;
                }
                for (int k = m_alStrDatas.size(); k <= nRowS; k++) {
                    m_alStrDatas.add(alStr);
                }
            } else {
                m_alStrDatas.add(nRow, alStr);
            }
        }
        if (m_alImageDatasVarName.size() != 0) {
            HashMap<String, byte[]> hmData = new HashMap<String, byte[]>();
            for (int j = 0; j < m_alImageDatasVarName.size(); j++) {
                hmData.put(m_alImageDatasVarName.get(j), null);
            }

            if (m_alImageDatas.size() < nRow) {
                int nRaowS = m_alImageDatasVarName.size();
                if (nRow > nRaowS) {
                    nRaowS = nRow;
                }
                for (int k = m_alImageDatasVarName.size(); k <= nRaowS; k++) {
                    m_alImageDatas.add(hmData);
                }
            } else {
                m_alImageDatas.add(nRow, hmData);
            }
        }
        if (m_alRadioDatasVarName.size() != 0) {
            HashMap<String, String> hmData = new HashMap<String, String>();
            for (int j = 0; j < m_alRadioDatasVarName.size(); j++) {
                hmData.put(m_alRadioDatasVarName.get(j), "");
            }

            if (m_alRadioDatas.size() < nRow) {
                int nRaowS = m_alRadioDatasVarName.size();
                if (nRow > nRaowS) {
                    nRaowS = nRow;
                }
                for (int k = m_alRadioDatasVarName.size(); k <= nRaowS; k++) {
                    m_alRadioDatas.add(hmData);
                }
            } else {
                m_alRadioDatas.add(nRow, hmData);
            }
        }
        if (m_alCheckDatasVarName.size() != 0) {
            HashMap<String, Boolean> hmData = new HashMap<String, Boolean>();
            for (int j = 0; j < m_alCheckDatasVarName.size(); j++) {
                hmData.put(m_alCheckDatasVarName.get(j), false);
            }

            if (m_alCheckDatas.size() < nRow) {
                int nRaowS = m_alCheckDatasVarName.size();
                if (nRow > nRaowS) {
                    nRaowS = nRow;
                }
                for (int k = m_alCheckDatasVarName.size(); k <= nRaowS; k++) {
                    m_alCheckDatas.add(hmData);
                }
            } else {
                m_alCheckDatas.add(nRow, hmData);
            }
        }
        // Sliders are checked by whether rows exist, not by recorded names; their defaults are
        // read again from each atom's attribute.
        if (m_alRangeSliderDatas.size() != 0) {
            HashMap<String, float[]> hmDatas = new HashMap<String, float[]>();
            for (int i = 0; i < m_alRangeSliderDatasVarName.size(); i++) {
                Atom objAtom = m_objDoc.getAtomByVarName(m_alRangeSliderDatasVarName.get(i));
                if (objAtom instanceof RangeSliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((RangeSliderAttrib) objAtom.getAttrib()).getStartValue(), ((RangeSliderAttrib) objAtom.getAttrib()).getEndValue() });
                } else if (objAtom instanceof SliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((SliderAttrib) objAtom.getAttrib()).get_Value() });
                } else if (objAtom instanceof VerticalSliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((VerticalSliderAttrib) objAtom.getAttrib()).get_Value() });
                } else if (objAtom instanceof VerticalRangeSliderAtom) {
                    hmDatas.put(objAtom.getVarName(), new float[] { ((VerticalRangeSliderAttrib) objAtom.getAttrib()).getStartValue(), ((VerticalRangeSliderAttrib) objAtom.getAttrib()).getEndValue() });
                }
            }
            if (m_alRangeSliderDatas.size() < nRow) {
                int nRaowS = m_alRangeSliderDatasVarName.size();
                if (nRow > nRaowS) {
                    nRaowS = nRow;
                }
                for (int k = m_alRangeSliderDatasVarName.size(); k <= nRaowS; k++) {
                    m_alRangeSliderDatas.add(hmDatas);
                }
            } else {
                m_alRangeSliderDatas.add(nRow, hmDatas);
            }
        }

        // Type 2 grows with its content, so its height is recalculated for the new item count.
        if (m_ExtensionAttrib.getScrollType() == 2) {
            calculateModelView(getAdapterItemCount());
        }

        // With a number label bound, every row is redrawn. Otherwise only the inserted row is
        // sent, shifted by one for the input row, unless a read-only grid shows nothing yet.
        if (m_objScrollAtom.isBindLabelNum()) {
            recyclerNotify();
        } else {
            if (m_ExtensionAttrib.getInputRow()) nRow += 1;
            if ((m_ExtensionAttrib.isReadOnly()  && (m_recyclerView.getChildCount() == 0 || m_Extension_recyclerAdapter.getItemCount() == 0))) {
                recyclerNotify();
            } else {
                recyclerNotify(nRow);
            }
        }
        return true;
    }

    /**
     * Removes row nRow from every list that reaches it and redraws everything. A negative row or
     * one past the adapter count only redraws and returns false; nRow equal to the count is
     * accepted.
     */
    @Override
    public boolean deleteRow(int nRow) {
        if (nRow < 0 || nRow > m_Extension_recyclerAdapter.getItemCount()) {
            recyclerNotify();
            return false;
        }

        if (m_alStrDatas.size() > nRow) {
            m_alStrDatas.remove(nRow);
        }
        if (m_alImageDatas.size() > nRow) {
            m_alImageDatas.remove(nRow);
        }
        if (m_alRadioDatas.size() > nRow) {
            m_alRadioDatas.remove(nRow);
        }
        if (m_alCheckDatas.size() > nRow) {
            m_alCheckDatas.remove(nRow);
        }
        if (m_alRangeSliderDatas.size() > nRow) {
            m_alRangeSliderDatas.remove(nRow);
        }
        // Once no string rows remain, the changed-property map is cleared too, so no per-row view
        // overrides are left.
        if(m_alStrDatas.size() == 0 && m_Extension_recyclerAdapter.getChangeProperty() != null){
            m_Extension_recyclerAdapter.getChangeProperty().clear();
        }

        recyclerNotify();
        return true;
    }

    public void deleteAll() {
        // Only string and image rows are cleared; check, radio and slider rows stay.
        m_alStrDatas.clear();
        m_alImageDatas.clear();

        recyclerNotify();
    }

    public boolean getContainsStrValue(int nRow, String strValue) {
        // No bounds check; a row past the list throws IndexOutOfBoundsException from ArrayList.
        return m_alStrDatas.get(nRow).contains(strValue);
    }

    /**
     * Compares a row's stored image with bValue. Non-null stored bytes are compared by content
     * (Arrays.equals). Stored null against a non-null bValue gives false. Otherwise the image list
     * is padded to the data row count, and two nulls give true. A row past the list, or any
     * exception, gives false.
     */
    public boolean getContainsByteValue(int nRow, byte[] bValue, String strBindedVarName){
        try {
            if (nRow >= m_alImageDatas.size()) {
                return false;
            } else if ((m_alImageDatas.size() != 0) && m_alImageDatas.get(nRow) != null && m_alImageDatas.get(nRow).get(strBindedVarName) != null) {
                return Arrays.equals(m_alImageDatas.get(nRow).get(strBindedVarName), bValue);
            } else if ((m_alImageDatas.size() != 0) && m_alImageDatas.get(nRow) != null && bValue != null) {
                return bValue.equals(m_alImageDatas.get(nRow).get(strBindedVarName));
            } else {
                ArrayList<HashMap<String, byte[]>> alImageDatas = getAlImageDatas();
                if (alImageDatas.size() < m_objScrollAtom.getDataRowCount()) {
                    for (int j = alImageDatas.size(); j < m_objScrollAtom.getDataRowCount(); j++) {
                        HashMap<String, byte[]> hmDatas = new HashMap<String, byte[]>();
                        hmDatas.put(strBindedVarName, null);
                        alImageDatas.add(hmDatas);
                    }
                }
                if (m_alImageDatas.get(nRow).get(strBindedVarName) != null) {
                    return m_alImageDatas.get(nRow).get(strBindedVarName).equals(bValue);
                }
                if (bValue != null) {
                    return bValue.equals(m_alImageDatas.get(nRow).get(strBindedVarName));
                }
                return true;
            }
        }catch (Exception ex){
            Log.e("ExtensionScrollofAtom", "Error on Checking is Contain Value : \n " + ex.getMessage());
            return false;
        }
    }

    public void setIsLoading(boolean isLoading) {
        this.m_isLoading = isLoading;
    }

    public boolean isLoading() {
        return m_isLoading;
    }

    public ArrayList<String> getAlStrVarName() {
        // Filled lazily from the bound atoms in binding order when empty, so callers get the names
        // even before initRecyclerItemView runs.
        if (m_alStrVarName.size() == 0) {
            for (int i = 0; i < m_alBindedAtoms.size(); i++) {
                Atom objAtom = m_alBindedAtoms.get(i);
                if (objAtom instanceof Input || objAtom instanceof DateAtom || objAtom instanceof Combo
                        || objAtom instanceof EBookMultiMedia  || objAtom instanceof PictureAtom || objAtom instanceof RatingBarAtom) {
                    m_alStrVarName.add(objAtom.getVarName());
                }
            }
        }
        return m_alStrVarName;
    }

    public int getAdapterItemCount() {
        return m_Extension_recyclerAdapter.getItemCount();
    }

    /**
     * Appends nIndex blank rows to each of the string, check and radio lists that already has
     * rows, each shaped like row 0. Check and radio keys come from the var-name lists by position,
     * up to row 0's size.
     */
    public void addBlankValue(int nIndex) {
        for (int i = 0; i < nIndex; i++) {
            if (m_alStrDatas.size() != 0) {
                // 빈값( 수정할 값을 추가)
                ArrayList<String> alStr = new ArrayList<String>();
                for (int j = 0; j < m_alStrDatas.get(0).size(); j++) {
                    alStr.add("");
                }
                m_alStrDatas.add(alStr);
            }
            if (m_alCheckDatas.size() != 0) {
                HashMap<String, Boolean> hmDatas = new HashMap<String, Boolean>();
                for (int j = 0; j < m_alCheckDatas.get(0).size(); j++) {
                    hmDatas.put(m_alCheckDatasVarName.get(j), false);
                }
                m_alCheckDatas.add(hmDatas);
            }
            if (m_alRadioDatas.size() != 0) {
                HashMap<String, String> hmDatas = new HashMap<String, String>();
                for (int j = 0; j < m_alRadioDatas.get(0).size(); j++) {
                    hmDatas.put(m_alRadioDatasVarName.get(j), "");
                }
                m_alRadioDatas.add(hmDatas);
            }
        }
    }

    /**
     * Appends nIndex image rows with null values under the recorded image var names, but only when
     * an image row already exists.
     */
    public void addBlankImage(int nIndex) {
        for (int i = 0; i < nIndex; i++) {
            if (m_alImageDatas.size() != 0) {
                HashMap<String, byte[]> hmData = new HashMap<String, byte[]>();
                for (int j = 0; j < m_alImageDatas.get(0).size(); j++) {
                    hmData.put(m_alImageDatasVarName.get(j), null);
                }
                m_alImageDatas.add(hmData);
            }
        }
    }

    public ArrayList<String> getAlCheckDatasVarName() {
        return m_alCheckDatasVarName;
    }

    public ArrayList<String> getAlRadioDatasVarName() {
        return m_alRadioDatasVarName;
    }

    public void scrollTop() {
        // Skipped while the refresh flag is set; modifyRow sets it before saving, so a save does
        // not jump the list to the top.
        if(!m_ExtensionAttrib.isRefreshScrollTopFlag()) {
            m_recyclerView.scrollToPosition(0);
        }
    }

    public Attrib getLookAtomAttrib(int nRow, int nIndex, Atom targetAtom){
        // targetAtom is not used; the superclass lookup by row and index decides the result.
        return super.getLookAtomAttrib(nRow, nIndex);
    }

    public Attrib getAttrib(int nRow, int nIndex, Atom targetAtom){
        return super.getAttrib(nRow, nIndex);
    }

    public void setChangedPropertyView(HashMap<String, View> hmChangedView) {
        m_Extension_recyclerAdapter.setChangedPropertyView(hmChangedView);
    }

    public void setEffectPropertyView(HashMap<String, View> hmEffectView) {
        m_Extension_recyclerAdapter.setEffectPropertyView(hmEffectView);
    }

    public HashMap<String, View> getEffectPropertyView() {
        return m_Extension_recyclerAdapter.getEffectPropertyView();
    }

    /**
     * Tells the outer scroll handling whether this control takes a drag. A mostly horizontal drag
     * (|dx| > |dy|) stamps the time and returns true. For 100 ms after that, vertical drags also
     * return true without checks. For dx 3, dy 10 after the quiet period, the vertical checks
     * below run.
     */
    public boolean canScroll(int dx, int dy) {
        if (m_recyclerView == null) {
            return false;
        }

        long tmpLong = System.currentTimeMillis();

        // mostly vertical drag, not within 100ms of a horizontal one
        if (Math.abs(dx) <= Math.abs(dy) && (tmpLong - m_lLongHorizontalScroll) >= 100) {
            // A bound slider with range scrolling enabled takes every vertical drag.
            if(m_alRangeSliderDatasVarName.size() != 0 && m_bCanRangeScroll) {
                return true;
            }

            // Type 1 asks this outer view, not the recycler, whether it can move in the drag
            // direction. A drag with |dx| equal to |dy| is checked horizontally.
            if (m_ExtensionAttrib.getScrollType() == 1) {
                if (Math.abs(dx) < Math.abs(dy)) {
                    if (dy > 0) {
                        return canScrollVertically(1);
                    } else {
                        return canScrollVertically(-1);
                    }
                } else {
                    if (dx > 0) {
                        return canScrollHorizontally(1);
                    } else {
                        return canScrollHorizontally(-1);
                    }
                }
            } else {
                if (dy > 0) {
                    // Positive dy is checked against direction 1 of the recycler. When the
                    // recycler cannot move that way and a cursor page remains, the next page is
                    // requested here as well, guarded by m_isLoading.
                    if (m_recyclerView.canScrollVertically(1)) {
                        return true;
                    } else {
                        if (m_objScrollAtom.isCursorRemain() && !m_isLoading) {
                            m_isLoading = true;
                            m_objScrollAtom.onScrollBottom();
                            return true;
                        }
                        // Since dy is positive in this branch, the expression returns true
                        // whenever a cursor page remains, and false otherwise.
                        if(m_objScrollAtom == null ? true : m_objScrollAtom.isCursorRemain() ){
                            return m_recyclerView.canScrollVertically(-1) ? true : (dy >= 0 ? true : false);
                        }
                        return false;
                    }
                } else {
                    if (m_recyclerView.canScrollVertically(-1)) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        } else {
            m_lLongHorizontalScroll = System.currentTimeMillis();
        }

        return true;
    }

    /**
     * Whether a fling may go on. At the direction-1 end: true for dy <= 0, false for dy > 0. With
     * no room toward direction -1: true for dy >= 0, false for dy < 0. When both directions can
     * scroll: true.
     */
    public boolean canFlingScroll(int dy) {
        if (m_recyclerView == null) {
            return false;
        }
        if (!m_recyclerView.canScrollVertically(1) && dy <= 0) {
            return true;
        } else if (!m_recyclerView.canScrollVertically(1) && dy > 0) {
            return false;
        }
        if (!m_recyclerView.canScrollVertically(-1) && dy > 0) {
            return true;
        }
        return m_recyclerView.canScrollVertically(-1) ? true : (dy >= 0 ? true : false);
    }

    private void longClickEvent() {
        // Offers three fixed labels when an input row exists, otherwise two. selectMenu maps the
        // clicked index to modify/insert/delete or insert/delete.
        AlertDialogEx.Builder builder = new AlertDialogEx.Builder(m_objDoc.getActivityCtx());
        builder.setTitle("");
        String[] items = m_ExtensionAttrib.getInputRow() ? new String[]{"수정하기", "행추가", "행삭제"} : new String[]{"행추가", "행삭제"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                selectMenu(arg1);
            }
        });
        builder.show();
    }

    /**
     * Acts on the row recorded at touch-down, which is already shifted for the input row. With an
     * input row: 0 edits, 1 inserts only when the serial-number update flag is set, and 2 deletes.
     * Without one: 0 inserts and 1 deletes. Insert and delete go through the scroll atom.
     */
    private void selectMenu(int nIndex) {
        int nSelectedRow = m_objScrollAtom.getSelectedRow();
        if (m_ExtensionAttrib.getInputRow()) {
            switch (nIndex) {
                case 0:
                    modifyRow(nSelectedRow);
                    break;
                case 1:
                    if(m_ExtensionAttrib.getIsUpdateSerialNum()) {
                        m_objScrollAtom.insertRow(nSelectedRow);
                    }
                    break;
                case 2:
                    m_objScrollAtom.deleteRow(nSelectedRow);
                    break;

            }
        } else {
            switch (nIndex) {
                case 0:
                    m_objScrollAtom.insertRow(nSelectedRow);
                    break;
                case 1:
                    m_objScrollAtom.deleteRow(nSelectedRow);
                    break;
            }
        }
    }

    public LinearLayout getInputRowLayout() {
        return m_Extension_recyclerAdapter.getInputRowLayout();
    }

    /**
     * Opens the input-row dialog pre-filled with row nRow. A fresh layout comes from the adapter:
     * child 1 holds the atom views, tagged by var name, and child 2 holds the save button. Each
     * view is filled from the stored row. Radios, checks and toggles are checked when their value
     * equals the stored text.
     */
    private void modifyRow(int nRow) {
        LinearLayout inputRowLayout = (LinearLayout) m_Extension_recyclerAdapter.createAtomLayout(true);
        RelativeLayout atomLayout = (RelativeLayout) inputRowLayout.getChildAt(1);
        for (int i = 0; i < atomLayout.getChildCount(); i++) {
            View childView = atomLayout.getChildAt(i);
            if (childView instanceof ScanofAtom) {
                ScanofAtom scanAtom = (ScanofAtom)childView;
                scanAtom.setIsInputRowDialog(true);

                // Scan views are filled from image bytes, and also marked as inside the dialog.
                byte[] bImage = getControlImgValue(nRow, childView.getTag().toString());
                if (bImage != null) {
                    scanAtom.setImage(bImage);
                }
            } else {
                String strValue = getControlValue(nRow, childView.getTag().toString());
                if (childView instanceof EditofAtom || childView instanceof DateofAtom
                        || childView instanceof ComboofAtom || childView instanceof EBookMultiMediaofAtom  || childView instanceof PictureofAtom) {
                    ((TouchControl) childView).setValue(strValue);
                    if(childView instanceof EBookMultiMediaofAtom) {
                        ((EBookMultiMediaofAtom) childView).setIsInputRowDialog(true);
                    }
                } else if (childView instanceof RadioofAtom) {
                    RadioofAtom radioAtom = (RadioofAtom) childView;
                    if (radioAtom.getStrValue().equals(strValue)) {
                        radioAtom.setChecked(true);
                    } else {
                        radioAtom.setChecked(false);
                    }
                } else if (childView instanceof CheckofAtom) {
                    CheckofAtom checkAtom = (CheckofAtom) childView;
                    if (checkAtom.getCheckValue().equals(strValue)) {
                        checkAtom.setChecked(true);
                    } else {
                        checkAtom.setChecked(false);
                    }
                } else if (childView instanceof ToggleSwitchofAtom) {
                    ToggleSwitchofAtom toggleSwitchofAtom = (ToggleSwitchofAtom) childView;
                    if (toggleSwitchofAtom.getOnValue().equals(strValue)) {
                        toggleSwitchofAtom.setChecked(true);
                    } else {
                        toggleSwitchofAtom.setChecked(false);
                    }
                }
            }
        }

        RelativeLayout saveLayout = (RelativeLayout) inputRowLayout.getChildAt(2);
        final Button saveButton = (Button) saveLayout.getChildAt(0);
        // The save button is relabelled and its handler replaced, so pressing it updates this row
        // instead of adding one.
        saveButton.setText("수정");
        // On save, each view's value is written back through the scroll atom's setValue and marked
        // with addUpdateFlag under its data column. Image bytes go straight into the row's image
        // map and the row is marked for image update. Then the input-row save action and inquiry
        // action 0 run, and the dialog is closed.
        saveButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < atomLayout.getChildCount(); i++) {
                    View childView = atomLayout.getChildAt(i);
                    String varName = childView.getTag().toString();
                    Atom atomByVarName = m_objDoc.getAtomByVarName(varName);
                    if (atomByVarName.getVarName() != null) {
                        if (childView instanceof ScanofAtom) {
                            ScanofAtom tmpSAtom = (ScanofAtom)childView;
                            byte[] bImage = tmpSAtom.getImage();

                            // Needs an image map for nRow already; a row past the image list
                            // throws.
                            m_alImageDatas.get(nRow).put(varName, bImage);
                            m_objScrollAtom.addImgUpdateRow(nRow);
                        } else if (childView instanceof EditofAtom || childView instanceof DateofAtom
                                || childView instanceof ComboofAtom || childView instanceof EBookMultiMediaofAtom  || childView instanceof PictureofAtom) {

                            if(childView instanceof EBookMultiMediaofAtom) {
                                ((EBookMultiMediaofAtom) childView).setEditModeFalse();
                            }

                            String strValue = ((TouchControl) childView).getValue();
                            m_objScrollAtom.setValue(nRow, varName, strValue);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomByVarName.getVarName()), strValue);
                        } else if (childView instanceof RadioofAtom) {
                            String strValue = ((RadioofAtom) childView).getValue();
                            m_objScrollAtom.setValue(nRow, varName, strValue);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomByVarName.getVarName()), strValue);
                        } else if (childView instanceof CheckofAtom) {
                            String strValue = ((CheckofAtom) childView).getValue();
                            m_objScrollAtom.setValue(nRow, varName, strValue);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomByVarName.getVarName()), strValue);
                        } else if (childView instanceof ToggleSwitchofAtom) {
                            String strValue = ((ToggleSwitchofAtom) childView).getValue();
                            m_objScrollAtom.setValue(nRow, varName, strValue);
                            m_objScrollAtom.addUpdateFlag(nRow, m_objScrollAtom.getDataRowColIndex(atomByVarName.getVarName()), strValue);
                        }
                    }
                }

                // saving an updated row must not add a new row
                boolean isUpdateSerialNum = m_ExtensionAttrib.getIsUpdateSerialNum();
                if(isUpdateSerialNum) {
                    m_ExtensionAttrib.setIsUpdateSerialNum(false);
                }
                // Keeps scrollTop from resetting the list during the save and inquiry that follow.
                m_ExtensionAttrib.setRefreshScrollTopFlag(true);
                m_objDoc.getActionManager().executeInputRowSaveAction();
                if(isUpdateSerialNum) {
                    m_ExtensionAttrib.setIsUpdateSerialNum(true);
                }
                MessageDialog.builderClose();
                m_objDoc.getActionManager().executeInquiryAction(0, "");
            }
        });

        // Registered with the adapter so getInputRowLayout returns this dialog layout while it is
        // open.
        m_Extension_recyclerAdapter.setInputRowLayout(inputRowLayout);
        MessageDialog.showAtomInputRowDialog(m_objDoc.getActivityCtx(), inputRowLayout);
    }


    public ArrayList<HashMap<String, byte[]>> getAlImageDatas() {
        return m_alImageDatas;
    }

    public ArrayList<String> getalImageDatasVarName() {
        return m_alImageDatasVarName;
    }

    public ArrayList<ArrayList<String>> getStrDatas() {
        return m_alStrDatas;
    }

    public ExtensionScrollRecyclerAdapter get_RecyclerAdapter() {
        return m_Extension_recyclerAdapter;
    }

    public RecyclerView getRecyclerView() {
        return m_recyclerView;
    }

    public void setRangeValue(float fStart, float fEnd, String strBindedVarName, int nRow) {
        // Puts in a new array rather than writing into the old one, so rows that share the
        // template array keep their values. A row past the slider list throws.
        m_alRangeSliderDatas.get(nRow).put(strBindedVarName, new float[] { fStart, fEnd });
    }

    /**
     * When the adapter has items, gives the control a fixed height of 2000 form units. It then
     * moves the control, shifts the bound-status atoms by the height change and, in a
     * MapModelActivity, resizes and re-lays out the form. Example: origin height 100 with 5 page
     * rows gives a shift of 2000 − 500 = 1500.
     */
    public void calculatePictireView() {
        m_recyclerView.setVerticalScrollBarEnabled(false);
        Rectangle originRect = getOriginalRectangle();
        Rectangle tmpRect = originRect.clone();
        tmpRect.setHeight(tmpRect.getHeight() * m_Extension_recyclerAdapter.getItemCount());
        if (!(m_Extension_recyclerAdapter.getItemCount() == 0)) {
            for (int nRow = 0; nRow < m_Extension_recyclerAdapter.getItemCount(); nRow++) {
                for (Atom atom : m_alBindedAtoms) {
                    if (atom instanceof PictureAtom) {
                        View pictureofAtom = getItemControl(nRow, atom.getVarName(), true);
                        if (pictureofAtom == null) {
                            continue;
                        }
                        int nHeight = pictureofAtom.getLayoutParams().height;
                        if (((PictureAttrib) atom.getAttrib()).getPictureType() == 5) {
                            Math.ceil(nHeight / GraphicLib.s_fScaleY);
                        }
                    }
                }
            }
            tmpRect.setHeight(2000);

            setRect(tmpRect);

            // If the scroll atom has moved since setLandStyle, its current Y is kept rather than
            // the original one.
            if (!m_objOriginRect.equals(m_objScrollAtom.getRect())){
                tmpRect.setY(m_objScrollAtom.getRect().getY());
            }
            m_objScrollAtom.moveControl(this, tmpRect);

            // shift the resources below the grid by the height change
            int nDiff = tmpRect.getHeight() - m_objOriginRect.getHeight() * m_ExtensionAttrib.getPageRow();
            setAnimateAtom(nDiff);

            if (m_objDoc.getActivityCtx() instanceof MapModelActivity) {
                int nResizeHeight = m_objDoc.getAtomMaxBottom(m_nOrigintFormHeight, nDiff);
                // inside a tab the form height is kept
                if(m_objScrollAtom.isTabInsideAtom()) {
                    nResizeHeight = m_objDoc.getFrameAttrib().getFormHeight();
                }

                m_objDoc.getFrameAttrib().setFrameSize(m_objDoc.getFirstView().getViewAttrib().getFormWidth(), nResizeHeight);
                m_objDoc.getFirstView().getViewAttrib().setDynamicFormChange(true);
                ModelView modelView = ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView();
                int scrollPos = 0;
                if (modelView.getParentScrollView() != null) {
                    scrollPos = modelView.getParentScrollView().getScrolledPos();
                }

                ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView().setInitLayout(m_objDoc.getActivityCtx());
                ((MapModelActivity) m_objDoc.getActivityCtx()).changeScrollMode(0);
                ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView().requestLayout();

                // restore the form scroll position after relayout
                resetFormScroll(scrollPos, false);
            }
        }
    }

    /**
     * Sets the control height from its content. Type 2 with auto-resize inputs measures a scratch
     * item for every string row. Type 3 with items reads the chips layout height. Every other case
     * measures one item and multiplies by the row count. After that the control is moved,
     * bound-status atoms are shifted by the height change, and the form is resized.
     */
    public void calculateModelView(int nCnt) {
        m_recyclerView.setVerticalScrollBarEnabled(false);
        Rectangle originRect = m_objOriginRect;
        Rectangle tmpRect = originRect.clone();
        int nMaxAtomBottom = 0;
        // Finds the lowest bottom among the bound atoms' origin rects. The gap between it and the
        // scroll rect's bottom becomes bottom padding, so each row keeps its empty lower area.
        for (int nLastIndex = 0; nLastIndex < m_alBindedAtoms.size(); nLastIndex++) {
            int tmpBottom = m_alBindedAtoms.get(nLastIndex).getOriginRect().getBottom();
            if (nMaxAtomBottom < tmpBottom) {
                nMaxAtomBottom = tmpBottom;
            }
        }

        int nTotalHeight = 0;
        if(m_objScrollAtom.isInputAutoResize() && m_Extension_recyclerAdapter.getItemCount() != 0 && m_ExtensionAttrib.getScrollType() == 2) {
            // The scratch layout is filled with each row's values, measured, then reused for the
            // next row; it is never shown.
            RelativeLayout itemLayout = (RelativeLayout) m_Extension_recyclerAdapter.createAtomLayout(false);

            View v = itemLayout.findViewWithTag("dummy");
            ArrayList<String> alVar = m_objScrollAtom.getArrayInputAutoResize();

            int nHiddenPadding = 0;
            int nTmpHeight = 0;
            for (int i = 0; i < m_alStrDatas.size(); i++) {
                // resize result: 0 unchanged, 1 increased, -1 decreased
                int nResult = 0;
                for (int k = 0; k < alVar.size(); k++) {
                    String strVar = alVar.get(k);
                    EditofAtom editofAtom = (EditofAtom) itemLayout.findViewWithTag(strVar);
                    if (editofAtom != null) {
                        int nIndex = -1;

                        if (m_hmQueryBindIndex.containsKey(strVar)) {
                            nIndex = m_hmQueryBindIndex.get(strVar);
                        }
                        // Fills the auto-resize input with that row's text from its string column,
                        // so autoResize measures real content.
                        editofAtom.setValue(m_alStrDatas.get(i).get(nIndex));
                        int nTmpResult = editofAtom.autoResize(-1);
                        // Results are combined so that a decrease (-1) wins over an increase, and
                        // any change wins over none. [1, -1] gives -1 and [-1, 1] gives -1.
                        if ((nResult == 0 && nTmpResult != 0) || (nResult == 1 && nTmpResult == -1)) {
                            nResult = nTmpResult;
                        }
                    }
                }
                // Padding in pixels. Origin bottom 300, lowest atom bottom 260 and scaleY 2 give
                // 80 px; atoms reaching past the rect give 0.
                nHiddenPadding = (int) (((nMaxAtomBottom > m_objOriginRect.getBottom()) ? 0 : (m_objOriginRect.getBottom() - nMaxAtomBottom)) * GraphicLib.s_fScaleY);

                if (nResult == 1) {
                    itemLayout.setPadding(0, 0, 0, nHiddenPadding);
                } else if (nResult == -1){
                    v.setVisibility(View.GONE);
                    itemLayout.setPadding(0, 0, 0, 0);
                } else {
                    itemLayout.setPadding(0, 0, 0, 0);
                }

                // When no child of the row is visible, the dummy view is hidden as well, so the
                // row can collapse.
                boolean bHidden = true;
                for (int index = 0; index < itemLayout.getChildCount(); index++) {
                    View itemAtomView = itemLayout.getChildAt(index);
                    if (itemAtomView.getVisibility() == View.VISIBLE) {
                        bHidden = false;
                        break;
                    }
                }
                if (bHidden == true) {
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }

                itemLayout.invalidate();
                // Width is capped at the scaled rect width and height is unbounded, so the
                // measured height is the row's natural height.
                itemLayout.measure(MeasureSpec.makeMeasureSpec((int) (tmpRect.getWidth() * GraphicLib.s_fScale), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

                // column
                if (m_ExtensionAttrib.getPageColumn() > 1) {
                    // Multi-column: at every pageColumn-th item, the held row height plus padding
                    // is added to the total and the held height resets. The held height is
                    // replaced by the current measurement while it is below the running total or
                    // nothing has been totalled yet.
                    if ((i + 1) % m_ExtensionAttrib.getPageColumn() == 0) {
                        nTotalHeight = nTotalHeight + nTmpHeight + nHiddenPadding;
                        nTmpHeight = 0;
                    }

                    if (nTmpHeight < nTotalHeight || nTotalHeight == 0) {
                        nTmpHeight = itemLayout.getMeasuredHeight();
                    }
                } else {
                    nTotalHeight = nTotalHeight + itemLayout.getMeasuredHeight() + nHiddenPadding;
                }
            }

            // Pixels are turned back into form units, rounding up: 450 px at scaleY 1.5 gives 300.
            int nViewHeight =  (int)Math.ceil( nTotalHeight / GraphicLib.s_fScaleY );
            tmpRect.setHeight(nViewHeight);
            setRect(tmpRect);
        } else if (m_Extension_recyclerAdapter.getItemCount() != 0 && m_ExtensionAttrib.getScrollType() == 3) {
            // The chips manager's pixel height divided by scaleY; then every row is redrawn at the
            // new size.
            int nViewHeight = (int)(((ChipsLayoutManager)m_recyclerView.getLayoutManager()).getHeight() / GraphicLib.s_fScaleY);
            tmpRect.setHeight(nViewHeight);
            setRect(tmpRect);

            recyclerNotify();
        } else {
            RelativeLayout itemLayout = (RelativeLayout) m_Extension_recyclerAdapter.createAtomLayout(false);

            // padding keeps the space between the lowest bound atom and the row bottom
            int nHiddenPadding = (int) (((nMaxAtomBottom > m_objOriginRect.getBottom()) ? 0 : (m_objOriginRect.getBottom() - nMaxAtomBottom)) * GraphicLib.s_fScaleY);
            itemLayout.setPadding(0, 0, 0, nHiddenPadding);
            itemLayout.invalidate();
            itemLayout.measure(MeasureSpec.makeMeasureSpec((int) (tmpRect.getWidth() * GraphicLib.s_fScale), MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            double dblTmp;
            if (m_ExtensionAttrib.getPageColumn() > 1) {
                // Rows are the item count divided by columns, rounded up: 7 items in 3 columns
                // give 2 + 1 = 3 rows. With a 60 px item at scaleY 2, the height is ceil(60 / 2 ×
                // 3) = 90.
                int nRowCount = (nCnt / m_ExtensionAttrib.getPageColumn()) + ((nCnt % m_ExtensionAttrib.getPageColumn()) != 0 ? 1 : 0);
                dblTmp = Math.ceil(itemLayout.getMeasuredHeight() / GraphicLib.s_fScaleY * nRowCount);
            } else {
                dblTmp = Math.ceil(itemLayout.getMeasuredHeight() / GraphicLib.s_fScaleY * nCnt);
            }

            int nViewHeight = (int) dblTmp;
            tmpRect.setHeight(nViewHeight);
            setRect(tmpRect);
        }

        // Keeps the scroll atom's current Y when it has been moved since setLandStyle.
        if (!m_objOriginRect.equals(m_objScrollAtom.getRect())){
            tmpRect.setY(m_objScrollAtom.getRect().getY());
        }
        m_objScrollAtom.moveControl(this, tmpRect);

        // shift the resources below the grid by the height change
        int nDiff = tmpRect.getHeight() - m_objOriginRect.getHeight() * m_ExtensionAttrib.getPageRow();
        // Example: new height 450 against an origin height of 100 with 3 page rows shifts the
        // following atoms by 150.
        setAnimateAtom(nDiff);

        // Only in a MapModelActivity is the form resized: the new height comes from the original
        // form height plus the change, except inside a tab. The frame is resized and marked
        // dynamic, the model view is rebuilt and set to scroll mode 0, and the parent scroll
        // position is restored.
        if (m_objDoc.getActivityCtx() instanceof MapModelActivity) {
            int nResizeHeight = m_objDoc.getAtomMaxBottom(m_nOrigintFormHeight, nDiff);
            // inside a tab the form height is kept
            if(m_objScrollAtom.isTabInsideAtom()) {
                nResizeHeight = m_objDoc.getFrameAttrib().getFormHeight();
            }

            m_objDoc.getFrameAttrib().setFrameSize(m_objDoc.getFirstView().getViewAttrib().getFormWidth(), nResizeHeight);
            m_objDoc.getFirstView().getViewAttrib().setDynamicFormChange(true);
            ModelView modelView = ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView();
            // The parent scroll position is read before setInitLayout rebuilds the view, so
            // resetFormScroll can return to it.
            int scrollPos = 0;
            if (modelView.getParentScrollView() != null) {
                scrollPos = modelView.getParentScrollView().getScrolledPos();
            }

            ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView().setInitLayout(m_objDoc.getActivityCtx());
            ((MapModelActivity) m_objDoc.getActivityCtx()).changeScrollMode(0);
            ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView().requestLayout();

            // restore the form scroll position after relayout
            resetFormScroll(scrollPos, false);

        }

    }

    /**
     * Restores a positive position. Position 0 scrolls to the top only when isScroll is true;
     * otherwise the form stays where relayout left it.
     */
    public void resetFormScroll(int scrollPos, boolean isScroll) {
        if (m_objDoc.getActivityCtx() instanceof MapModelActivity) {
            ModelView modelView = ((MapModelActivity) m_objDoc.getActivityCtx()).getModelView();
            if (!(modelView == null) && modelView.getParentScrollView() != null) {
                if(scrollPos > 0) {
                    modelView.getParentScrollView().scrollTo(0, scrollPos);
                } else if (isScroll) {
                    modelView.getParentScrollView().scrollTo(0, 0);
                }
            }
        }
    }

    /**
     * Applies the height change to each BoundsStatus entry of the attribute, resolving its target
     * by proper var name (null is looked up as ""). Animation groups are expanded to their
     * members; null members and entries of other types are skipped.
     */
    public void setAnimateAtom(int nDiff) {
        LightJDoc customJDoc = m_objDoc;
        for (Object objBoundStatus : m_ExtensionAttrib.getBoundsStatus()) {
            if (objBoundStatus instanceof BoundsStatus) {
                BoundsStatus tmpBS = (BoundsStatus) objBoundStatus;
                Atom targetAtom = customJDoc.getAtomByVarName(tmpBS.getProperVar() != null ? tmpBS.getProperVar() : "");

                if (targetAtom instanceof EBookAnimationGroupAtom) {
                    for (Atom atomGroup : ((EBookAnimationGroupAtom) targetAtom).getlstGroupAtomList()) {
                        if (atomGroup == null) continue;
                        animateTheAtoms(nDiff, tmpBS, atomGroup);
                    }
                } else {
                    animateTheAtoms(nDiff, tmpBS, targetAtom);
                }
            }
        }
    }

    // bound status 0: stretch the height, 1: move down
    public void animateTheAtoms(int nDiff, BoundsStatus tmpBS, Atom targetAtom) {
        // Status 0 sets height to origin height + nDiff; status 1 sets Y to origin Y + nDiff;
        // other statuses and null targets are ignored. Since both start from the origin rect,
        // repeated calls do not add up: origin Y 400 with nDiff 150 gives 550, and a later nDiff
        // of 100 gives 500.
        if(targetAtom != null ? tmpBS.getBoundStatus() == 0 : false) {
            Rectangle rcOrigin = targetAtom.getOriginRect();
            Rectangle newRect = rcOrigin.clone();
            newRect.setHeight(rcOrigin.getHeight() + nDiff);
            targetAtom.setRect(newRect);
            if (targetAtom.getAtomView() != null) {
                targetAtom.moveControl(targetAtom.getAtomView(), newRect);
            }
        } else if (targetAtom != null ? tmpBS.getBoundStatus() == 1 : false) {
            Rectangle rcOrigin = targetAtom.getOriginRect();
            Rectangle newRect = rcOrigin.clone();

            // a line with zero width or height gets the pen width as its size
            if((rcOrigin.getWidth() == 0 || rcOrigin.getHeight() == 0) && targetAtom instanceof VHLine) {
                // The line's pen width takes the place of the zero size, so the line keeps a
                // visible thickness.
                int nPen = targetAtom.getAttrib().getPen(targetAtom.getAttrib().getPenKey()).getWidth();
                if (rcOrigin.getHeight() == 0) {
                    rcOrigin.setHeight(nPen);
                } else {
                    rcOrigin.setWidth(nPen);
                }
            }

            newRect.setY(rcOrigin.getY() + nDiff);
            targetAtom.setRect(newRect);
            if (targetAtom.getAtomView() != null) {
                targetAtom.moveControl(targetAtom.getAtomView(), newRect);
            }

            // A nested extension scroll atom moves its bound atoms by the same nDiff from their
            // own origins, so its rows stay aligned with it.
            if (targetAtom instanceof ExtensionScrollAtom) {
                for (Atom tmpAtom : ((ExtensionScrollAtom) targetAtom).getBindedAtoms()) {
                    Rectangle rcOrigin2 = tmpAtom.getOriginRect();
                    Rectangle newRect2 = rcOrigin2.clone();

                    newRect2.setY(rcOrigin2.getY() + nDiff);
                    tmpAtom.setRect(newRect2);
                    if (tmpAtom.getAtomView() != null) {
                        tmpAtom.moveControl(tmpAtom.getAtomView(), newRect2);
                    }
                }
            }

        }
    }

    public ExtensionScrollAttrib getAttrib() {
        return m_ExtensionAttrib;
    }

    /**
     * Grid manager used for every scroll type except 3. The scroll listener casts to it to read
     * the first completely visible position. Layout index errors are swallowed during
     * onLayoutChildren.
     */
    private class GridLayoutManagerWrapper extends GridLayoutManager {
        public GridLayoutManagerWrapper(Context context, int spanCount) {
            super(context, spanCount);
        }

        public GridLayoutManagerWrapper(Context context, int spanCount, int orientation, boolean reverseLayout) {
            super(context, spanCount, orientation, reverseLayout);
        }

        @Override
        public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
            try {
                super.onLayoutChildren(recycler, state);
            } catch (IndexOutOfBoundsException e) {
                // inconsistent adapter data during layout is ignored
            }
        }
    }

    /**
     * Returns the rect captured in setLandStyle, the same one getOriginalRectangle returns.
     */
    public Rectangle getRectangle() {
        return m_objOriginRect;
    }
    /**
     * Read by canScroll: with sliders bound, true lets vertical drags through to the grid.
     */
    public void setCanRangeScroll(boolean isScroll) {
        m_bCanRangeScroll = isScroll;
    }

    public Rectangle getOriginalRectangle() {
        return m_objOriginRect;
    }

    /**
     * Posts the height recalculation to the current thread's looper, so it runs after the current
     * layout callback returns and sees the final item count.
     */
    public void onLayoutComplete() {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                calculateModelView( getAdapterItemCount() );
            }
        });
    }
}
