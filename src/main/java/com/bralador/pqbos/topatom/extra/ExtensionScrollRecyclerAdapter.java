/*
 * Drives a RecyclerView showing the rows of a scroll control, where each row is a RelativeLayout
 * with one child per bound atom plus a trailing 1x1 "dummy" spacer. Per-row data lists are copied
 * on entry, so DiffUtil can compare old and new snapshots when updateListItems or
 * updateInsertItems replaces them. Binding first swaps in replacement views keyed "row:varName",
 * then pushes the row's data into each control by its type. With the input row on, position 0
 * opens an input dialog and every data index is one less than its adapter position. Radio, check
 * and toggle listeners write edits back and refresh the row.
 */
package com.bralador.pqbos.topatom.extra;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.ActionAttrib;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.Combo;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.ExtensionScrollAttrib;
import com.bralador.pqbos.topatom.Input;
import com.bralador.pqbos.topatom.InputAttrib;
import com.bralador.pqbos.topatom.LabelNum;
import com.bralador.pqbos.topatom.Look;
import com.bralador.pqbos.topatom.Radio;
import com.bralador.pqbos.topatom.ScrollAttrib;
import com.bralador.pqbos.topatom.Touch;
import com.bralador.pqbos.topatom.control.ButtonofAtom;
import com.bralador.pqbos.topatom.control.CheckofAtom;
import com.bralador.pqbos.topatom.control.ComboofAtom;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.topatom.control.EditofAtom;
import com.bralador.pqbos.topatom.control.ExtensionScrollofAtom;
import com.bralador.pqbos.topatom.control.LabelNumofAtom;
import com.bralador.pqbos.topatom.control.RadioofAtom;
import com.bralador.pqbos.topatom.control.RangeSliderofAtom;
import com.bralador.pqbos.topatom.control.ScanofAtom;
import com.bralador.pqbos.topatom.control.SliderofAtom;
import com.bralador.pqbos.topatom.control.ToggleSwitchofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqbos.topatom.control.VerticalRangeSliderofAtom;
import com.bralador.pqbos.topatom.control.VerticalSliderofAtom;
import com.bralador.pqbos.topebookatom.control.EBookMultiMediaofAtom;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.control.RatingBarofAtom;
import com.bralador.pqbos.topwebatom.control.PictureofAtom;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Rectangle;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * onBindViewHolder finds a child's query column through the atom at the same index in
 * m_alBindedAtoms. The order in which onCreateViewHolder adds views must therefore follow the atom
 * list.
 */
public class ExtensionScrollRecyclerAdapter extends RecyclerView.Adapter 
{
    private ExtensionScrollofAtom m_wndScroll = null;  // 스크롤 컨트롤 객체(뷰)
    private ArrayList<Atom> m_alBindedAtoms;           // 컬럼.액톰을 추가한 리스트 (목록)
    private ExtensionScrollAtom m_objAtom;             // Scroll control object.
    private ExtensionScrollAttrib m_objAttrib;         // 컬럼.속성을 위한 클래스 객체
    /**
     * Replacement views for single cells, keyed "row:varName", where the row is a data index with
     * the input row already subtracted. A cell with no entry shows the default view built from its
     * atom.
     */
    private HashMap<String, View> m_hmChangedPropertyView;
    /**
     * Maps an atom's var name to its column inside each m_alStrDatas row. Atoms missing from the
     * map bind with column -1, which the edit, rating, date, combo and picture branches treat as
     * unbound.
     */
    private HashMap<String, Integer> m_hmQueryBindIndex;
    /**
     * One list of strings per data row, read by the column index from m_hmQueryBindIndex. Picture
     * cells also read their image source from here.
     */
    private ArrayList<ArrayList<String>> m_alStrDatas;
    /**
     * One map per data row, from a scan atom's var name to its image bytes.
     */
    private ArrayList<HashMap<String, byte[]>> m_alImageDatas;
    /**
     * One map per data row, from a radio group name to the selected radio value. An empty string
     * resets the group on bind.
     */
    private ArrayList<HashMap<String, String>> m_alRadioDatas;
    /**
     * One map per data row, from a check or toggle var name to its checked state. Bind applies
     * only the keys present in the map.
     */
    private ArrayList<HashMap<String, Boolean>> m_alCheckDatas;
    private Context m_context;

    /**
     * Row positions that have a notify thread in flight. notifyfunction checks this list to
     * restart work for a row rather than stack it.
     */
    private ArrayList<Integer> notifyList = new ArrayList();
    /**
     * The latest notify thread for each row position, kept so that a repeated request can
     * interrupt it and start a fresh one.
     */
    private HashMap<Integer, Thread> notifyThreadMap = new HashMap();
    /**
     * The last input-row layout built for the dialog, read back through getInputRowLayout.
     */
    private View m_objInputLayout;

    /**
     * When this map is non-empty, onBindViewHolder runs a second replacement pass over the row
     * after the data is bound.
     */
    private HashMap<String, View> m_hmrelativeEffectPropertyView;
    /**
     * Number of columns across. A data row's width is the scroll width divided by this value, so
     * it must be nonzero.
     */
    private int m_colCount;
    /**
     * Radio views created while building the current row. A new list is made on each
     * onCreateViewHolder and createAtomLayout call, so the radios of one row share a group list
     * apart from other rows.
     */
    private ArrayList<RadioofAtom> alGroupList;

    /**
     * One map per data row, from a slider var name to its values. Index 0 holds the start or
     * single value and index 1 the end of a range.
     */
    private ArrayList<HashMap<String, float[]>> m_alRangeSliderDatas = new ArrayList<>();

    // 스크립트 액션 여부
    private boolean isScriptAction = false;
    /**
     * Bottom gap of a row, in unscaled units, between the lowest bound atom and the scroll's
     * bottom edge. It is recomputed in onCreateViewHolder and reused by onBindViewHolder when an
     * auto-resizing edit restores the padding.
     */
    private int nPaddingBottom = 0;
    /**
     * Row background when the row is not selected, built from the uncheck image. When it is null,
     * rows fall back to the back color or to transparent.
     */
    private Drawable unclickedD = null;
    /**
     * Background applied to a touched row when row selection is on, taken from the check image or
     * the back color.
     */
    private Drawable clickedD = null;
    /**
     * Every data-row background layout bound so far. On touch-down each one is reset, so only the
     * touched row shows the selected look.
     */
    ArrayList<RelativeLayout> backList = new ArrayList<>();

    /**
     * Prepares the selected and unselected row backgrounds from the attrib's images, sized to the
     * scroll's scaled rectangle. It then stores private copies of the initial row data.
     */
    public ExtensionScrollRecyclerAdapter(Context context, ExtensionScrollofAtom scroll, ArrayList<Atom> arr, ExtensionScrollAttrib attrib,
                                          ArrayList<ArrayList<String>> listItems, ArrayList<HashMap<String, byte[]>> imageItems,
                                          ArrayList<HashMap<String, String>> radioItems, ArrayList<HashMap<String, Boolean>> checkItems,
                                          int colCount)
    {
        m_context = context;

        m_wndScroll = scroll;
        m_alBindedAtoms = arr;
        m_objAttrib = attrib;

        //백그라운드 이미지 세팅 부분
        Rect originRect = GraphicLib.getScaleRect(scroll.m_objScrollAtom.getOriginRect());
        // Scaled width and height of the scroll; image backgrounds are cut or scaled to these.
        int width = originRect.width();
        int height = originRect.height();

        // The selected background exists only when row selection is on. A check image wins; a
        // plain back color is used only when no uncheck image is set; otherwise there is none.
        if (m_objAttrib.getIsSelectRow()) {
            if (m_objAttrib.getCheckImageKey() != -1) {
                ObjectImage checkImage = m_objAttrib.getImage(m_objAttrib.getCheckImageKey());
                if (checkImage.getImage() != null) {
                    int labelDisplayType = m_objAttrib.getLabelDisplayType();
                    Bitmap bitmap;
                    switch (labelDisplayType) {
                        // Display type 0 crops from the top-left corner at the scroll height,
                        // keeping the image width when it fits and using the scroll width
                        // otherwise. For a 300x100 image in a 200x80 scroll the crop is 200x80; a
                        // 150x100 image gives 150x80.
                        case 0:
                            try {
                                if (checkImage.getImage().getWidth() <= width) {
                                    bitmap = Bitmap.createBitmap(checkImage.getImage(), 0, 0, checkImage.getImage().getWidth(), height);
                                } else {
                                    bitmap = Bitmap.createBitmap(checkImage.getImage(), 0, 0, width, height);
                                }

                            } catch (Exception e) {
                                // createBitmap throws when the crop would reach outside the
                                // source, for example an image shorter than the scroll, so the
                                // uncropped image is used instead.
                                bitmap = checkImage.getImage();
                            }
                            break;
                        // Type 1 stretches the image to exactly the scroll size without filtering.
                        case 1:
                            bitmap = Bitmap.createScaledBitmap(checkImage.getImage(), width, height, false);
                            break;
                        // Type 2 and any unknown value keep the image as it is.
                        case 2:
                        default:
                            bitmap = checkImage.getImage();
                    }
                    // The chosen bitmap is wrapped as a drawable so it can be set as a row
                    // background.
                    clickedD = GraphicLib.bitmapToDrawable(bitmap, context);
                }
            } else if (m_objAttrib.getBackColor() != null && m_objAttrib.getUncheckImageKey() == -1) {
                clickedD = new ColorDrawable(m_objAttrib.getBackColor().getARGB());
            } else {
                clickedD = null;
            }
        }
        // The unselected background does not depend on row selection. It is built from the uncheck
        // image with the same display-type rules as the selected one.
        if (m_objAttrib.getUncheckImageKey() != -1) {
            ObjectImage uncheckImage = m_objAttrib.getImage(m_objAttrib.getUncheckImageKey());
            if (uncheckImage.getImage() != null) {

                int labelDisplayType = m_objAttrib.getLabelDisplayType();
                Bitmap bitmap;
                switch (labelDisplayType) {
                    case 0:
                        try {
                            if (uncheckImage.getImage().getWidth() <= width) {
                                bitmap = Bitmap.createBitmap(uncheckImage.getImage(), 0, 0, uncheckImage.getImage().getWidth(), height);

                            } else {
                                bitmap = Bitmap.createBitmap(uncheckImage.getImage(), 0, 0, width, height);
                            }
                        } catch (Exception e) {
                            bitmap = uncheckImage.getImage();
                        }
                        break;
                    case 1:
                        bitmap = Bitmap.createScaledBitmap(uncheckImage.getImage(), width, height, false);
                        break;
                    case 2:
                    default:
                        bitmap = uncheckImage.getImage();
                }
                unclickedD = GraphicLib.bitmapToDrawable(bitmap, context);
            }
        }

        // The target atom supplies the bind flags that decide which data lists the update methods
        // replace.
        m_objAtom = (ExtensionScrollAtom) attrib.getTargetAtom();
        // Each list gets its own outer list and its own per-row copies, so later changes to the
        // caller's rows do not alter the snapshot DiffUtil compares against. Strings, byte arrays
        // and Boolean values inside stay shared.
        m_alStrDatas = (ArrayList<ArrayList<String>>) listItems.clone();
        m_alImageDatas = (ArrayList<HashMap<String, byte[]>>) imageItems.clone();
        m_alRadioDatas = (ArrayList<HashMap<String, String>>) radioItems.clone();
        m_alCheckDatas = (ArrayList<HashMap<String, Boolean>>) checkItems.clone();

        // DiffUtil 사용 add
        m_alStrDatas = (ArrayList<ArrayList<String>>) cloneStringList(m_alStrDatas);
        m_alImageDatas = (ArrayList<HashMap<String, byte[]>>) cloneImageList(m_alImageDatas);
        m_alRadioDatas = (ArrayList<HashMap<String, String>>) cloneRadioList(m_alRadioDatas);
        m_alCheckDatas = (ArrayList<HashMap<String, Boolean>>) cloneCheckList(m_alCheckDatas);

        m_colCount = colCount;
    }

    /**
     * Builds one row. View type 0 with the input row on becomes the input prompt holder. Any other
     * row becomes a RelativeLayout with a control per bound atom, a size spacer and bottom
     * padding. Disabled atoms get their controls disabled here, once per holder, not on each bind.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0 && m_objAttrib.getInputRow()) {  // Display input row layout
            return new InputRowViewHolder(new RelativeLayout(m_context));
        }
        // Set the Selected button.
        RelativeLayout myFrame = new RelativeLayout(m_context) {
            public boolean onInterceptTouchEvent(MotionEvent ev)
            {
                switch (ev.getAction())
                {
                    case MotionEvent.ACTION_DOWN:
                        // The reset uses the same background choice as RecyclerViewHolder, so a
                        // cleared row looks like a fresh one, and the ripple foreground is
                        // dropped.
                        Iterator it = backList.iterator();
                        while(it.hasNext()){
                            RelativeLayout clear = (RelativeLayout)it.next();
                                if (unclickedD != null){
                                    clear.setBackground(unclickedD);
                                }else{
                                    if(m_objAttrib.getBackColor() != null && !m_objAttrib.getIsSelectRow()) {
                                        clear.setBackgroundColor(m_objAttrib.getBackColor().getARGB());
                                    }else{
                                        clear.setBackgroundColor(0);
                                    }
                                }
                            clear.setForeground(null);
                        }

                        // With a click effect, the theme's selectableItemBackground is set as the
                        // foreground to give a ripple, and focus moves to the row.
                        if(m_objAttrib.getClickEffect() > 0){
                            TypedValue outValue = new TypedValue();
                            m_context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                            setForeground(AppCompatResources.getDrawable(m_context, outValue.resourceId));
                            requestFocusFromTouch();
                        }

                        // The selected background is applied only when some image or color is
                        // configured and row selection is on.
                        if(m_objAttrib.getCheckImageKey() != -1 || m_objAttrib.getUncheckImageKey() != -1 || m_objAttrib.getBackColor() != null){
                            if(m_objAttrib.getIsSelectRow() && clickedD != null){
                                if(clickedD instanceof ColorDrawable){
                                    // A fully transparent selected color is replaced with a new
                                    // drawable built from the current back color, but only when no
                                    // uncheck image is set.
                                    if (((ColorDrawable) clickedD).getColor() == 0){
                                        if(m_objAttrib.getBackColor() != null && m_objAttrib.getUncheckImageKey() == -1) {
                                            clickedD = new ColorDrawable(m_objAttrib.getBackColor().getARGB());
                                        }
                                    }
                                }
                                setBackground(clickedD);
                            }
                        }
                        break;
                }
                return super.onInterceptTouchEvent(ev);
            }
        };
        // The row's id is its view type. Child controls get id -1 below, and bind uses that id to
        // tell default views from replacements.
        myFrame.setId(viewType);
        myFrame.setFocusable(true);
        myFrame.setFocusableInTouchMode(true);

        Rect rect = GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getRect());
        // Width per column: a 600 px scroll with 3 columns gives rows 200 px wide.
        int set = rect.width()/m_colCount;

        // Scroll type 3 wraps its content instead of taking a column share.
        if(m_objAttrib.getScrollType() == 3){
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            myFrame.setLayoutParams(layoutParam);
        }else{
            RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(set, RecyclerView.LayoutParams.WRAP_CONTENT);
            myFrame.setLayoutParams(layoutParam);
        }


        Atom atom;
        View view;
        // Create Scroll sub-items for visual controls.

        alGroupList = new ArrayList<RadioofAtom>();
        nPaddingBottom = 0;
        for(int i = 0; i < m_alBindedAtoms.size(); i++) {
            atom = m_alBindedAtoms.get(i);
            // Tracks the lowest bottom edge among the bound atoms, in origin coordinates, for the
            // padding computed below.
            if(nPaddingBottom < atom.getOriginRect().getBottom()){
                nPaddingBottom = atom.getOriginRect().getBottom();
            }
            // Combo atoms prepare their scroll behaviour before their control is created.
            if( atom instanceof Combo ) {
                ((Combo)atom).initScrollAction();
            }
            // 속성이 없는 룩 컨트롤은 속성이 없으므로 애는 이 검사 지우면 안됨
            if( atom instanceof Look) {
                // Look atoms go through their own builder because they carry no attributes, radios
                // need the shared group list, and all other atoms use the general builder. The
                // atom's index is passed as the position and the view type as the init index.
                view = addScrollViewSubLook(atom, i, viewType);
            }
            else if( atom instanceof Radio) {
                view = addScrollViewSubVisualR(atom, i, viewType, alGroupList);
            }
            else {
                view = addScrollViewSubVisual(atom, i, viewType);
            }
            if( view != null ) {
                // The var name tag is what bind and getDefaultView use to match a child to its
                // atom and to the per-row replacement keys.
                view.setTag(atom.getVarName());
                view.setId(-1);
                // Opacity is a percentage: 40 gives alpha 0.4.
                view.setAlpha(atom.getAttrib().getOpacity() / 100.f);
                myFrame.addView(view);
                // Classes are compared exactly, so a subclass of EditofAtom or ButtonofAtom falls
                // through to the plain setEnabled branch.
                if(atom.getAttrib().isDisable()) {
                    Attrib attrib = atom.getAttrib();
                    if(view.getClass() == EditofAtom.class) {
                        view.setEnabled(false);
                        view.setClickable(false);
                        view.setFocusable(false);
                        view.setFocusableInTouchMode(false);
                        ObjectFont font = attrib.getFont(attrib.getFontKey());
                        GraphicLib.setFontStyle((EditofAtom)view, font, true);
                    }
                    else if(view.getClass() == ButtonofAtom.class) {
                        ActionAttrib actionAttrib = (ActionAttrib)atom.getAttrib();
                        // A text-only button is dimmed to half opacity. Buttons with a normal
                        // image, a rollover image or an image path keep their look.
                        if(actionAttrib.getImage(actionAttrib.getImageKey()) == null &&
                                actionAttrib.getImage(actionAttrib.getRolloverKey()) == null &&
                                ((ButtonofAtom)view).getImagePath().isEmpty()) {
                            view.setAlpha(0.5f);
                        }
                        view.setEnabled(false);
                        ((ButtonofAtom)view).setButtonAtomEnbale(false);
                        ((ButtonofAtom)view).setButtonTextColor(false);
                    }
                    else if (view.getClass() == EBookMultiMediaofAtom.class){
                        view.setEnabled(false);
                        ((EBookMultiMediaofAtom) view).setIsEnabled(false);
                    }
                    else {
                        view.setEnabled(false);
                    }
                }
            }
        }
        // A 1x1 spacer placed at the scroll's scaled width and height minus one forces the row to
        // be at least the scroll's size. In a 600x120 scroll it sits at (599,119).
        View viewRow = new View(m_context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
        Rect rectScaled = GraphicLib.getScaleRect(m_wndScroll.getRectangle());
        layoutParams.setMargins(rectScaled.width() - 1, rectScaled.height() - 1, 0, 0);
        viewRow.setLayoutParams(layoutParams);
        viewRow.setTag("dummy");
        // INVISIBLE keeps the spacer's space. For scroll type 3, GONE drops it so the row wraps
        // only its controls.
        if(m_objAttrib.getScrollType() == 3){
            viewRow.setVisibility(View.GONE);
        }else{
            viewRow.setVisibility(View.INVISIBLE);
        }
        myFrame.addView(viewRow);

        // Gap below the lowest atom, or 0 when atoms reach past the scroll bottom. A scroll bottom
        // of 400 and a lowest atom bottom of 350 give 50, which is scaled by s_fScaleY when
        // applied. Only scroll types 2 and 3 use it, and type 3 also pads the right side by the
        // atom's right padding.
        nPaddingBottom = nPaddingBottom > m_wndScroll.m_objScrollAtom.getOriginRect().getBottom() ? 0 : m_wndScroll.m_objScrollAtom.getOriginRect().getBottom() - nPaddingBottom;
        if(m_objAttrib.getScrollType() == 2) {
            myFrame.setPadding(0, 0, 0, (int) (nPaddingBottom * GraphicLib.s_fScaleY));
        }else if(m_objAttrib.getScrollType() == 3){
            myFrame.setPadding(0, 0, m_objAtom.getRightPadding(), (int) (nPaddingBottom * GraphicLib.s_fScaleY));
        }

        return new RecyclerViewHolder(myFrame);
    }

    /**
     * Fills a holder for one adapter position. The input row is left untouched, and background
     * layers are registered for the touch reset. Each child is then swapped for this row's
     * replacement view, or back to its default, and loaded with this row's data according to its
     * control type. Finally the spacer's visibility is set from whether visible edits were bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // 1. Input row
        if(m_objAttrib.getInputRow() && position == 0) {
            // Nothing to do.
            return;
        }
        // 2. scroll data row
        if(holder instanceof RecyclerViewHolder) {
            // backList grows once per distinct holder, so the touch reset in onCreateViewHolder
            // reaches every row ever bound.
            RelativeLayout layer = ((RecyclerViewHolder)holder).backgroundSet;
            if (layer != null) {
                if(!backList.contains(layer)){
                    backList.add(layer);
                }
            }
        }

        View atomField;
        int nViewCount = ((RelativeLayout) holder.itemView).getChildCount();
        // notGone drops to 0 when an auto-resizing edit collapses the row, and allGone drops to 0
        // when a bound edit is visible. Both flags decide the spacer's visibility at the end.
        int notGone = 1;
        int allGone = 1;
        if(m_objAttrib.getInputRow()) {
            // With the input row at position 0, adapter position 3 reads data index 2.
            position = position - 1;  // 1 is input/setting row, so position -1 is used for accessing data
        }
        // nViewCount is read once before the loop. The swaps below remove a child and add its
        // replacement at the same index.
        for( int nViewIndex=0; nViewIndex < nViewCount; ++ nViewIndex ) {
            atomField = ((RelativeLayout) holder.itemView).getChildAt(nViewIndex);
            if (atomField == null) {
                break;
            }
            // The spacer carries no data.
            if (atomField.getTag().equals("dummy")){
                continue;
            }
            // m_hmChangedProperty
            if(m_hmChangedPropertyView != null){
                View view = m_hmChangedPropertyView.get(position + ":" + atomField.getTag());
                if(view != null && atomField.getId() != view.getId()){
                    if(atomField.getId() == -1 && view.getParent() != null){
                        RelativeLayout nParent = (RelativeLayout) view.getParent();
                        nParent.removeView(view);
                        nParent.addView(getDefaultView((String) view.getTag()), nViewIndex);

                    }
                    RelativeLayout layout = (RelativeLayout) holder.itemView;
                    layout.removeView(atomField);
                    // addView throws when the view still has a parent, as when the current child
                    // was already a replacement. The same detach and backfill is then done before
                    // retrying.
                    try{
                        layout.addView(view, nViewIndex);
                    } catch (Exception e){
                        RelativeLayout nParent = (RelativeLayout) view.getParent();
                        nParent.removeView(view);
                        nParent.addView(getDefaultView((String) view.getTag()), nViewIndex);

                        layout.removeView(atomField);
                        layout.addView(view, nViewIndex);
                    }
                    // The data below is bound to the swapped-in view.
                    atomField = view;
                }
                else if(m_hmChangedPropertyView.get(position + ":" + atomField.getTag()) == null && atomField.getId() != -1){
                    //set Default View
                    RelativeLayout layout = (RelativeLayout) holder.itemView;

                    layout.removeView(atomField);
                    view = getDefaultView((String)atomField.getTag());
                    // default view일 때 데이터 전달
                    if(atomField instanceof EditofAtom){
                        String value = ((EditofAtom) atomField).getValue();
                        ((EditofAtom)view).setValue(value);
                        ((EditofAtom)view).setText(value);
                    }
                    layout.addView(view, nViewIndex);

                    atomField = view;

                }

            }

            // The column lookup uses the atom at the same index as the child.
            int nColIndex = -1;
            if ((m_hmQueryBindIndex != null) && (m_hmQueryBindIndex.get(m_alBindedAtoms.get(nViewIndex).getVarName()) != null)) {
                nColIndex = m_hmQueryBindIndex.get(m_alBindedAtoms.get(nViewIndex).getVarName());
            }
            // Add data for visual controls in scrolling.
            if ( atomField instanceof LabelNumofAtom) {
                ((LabelNumofAtom)atomField).setText(position + 1+""); // Set the row number.
            }
            else if (atomField instanceof EditofAtom && nColIndex != -1) {
                    ((EditofAtom) atomField).setText("");
                    if (m_alStrDatas.size() != 0 && m_alStrDatas.get(position) != null &&
                            m_alStrDatas.get(position).size() > nColIndex) {
                        ((EditofAtom) atomField).setValue(m_alStrDatas.get(position).get(nColIndex));
                        // Vertical auto-resize: a result of -1 removes the bottom padding and
                        // hides the spacer so the row can shrink to the edit. Any other result
                        // restores the padding and the spacer.
                        if (((InputAttrib) ((EditofAtom) atomField).getobjAtom().getAttrib()).isAutoResize()) {
                            int adjustY = ((EditofAtom) atomField).autoResize(position);
                            if (adjustY == -1) {
                                ((RelativeLayout) holder.itemView).setPadding(0, 0, 0, 0);
                                holder.itemView.findViewWithTag("dummy").setVisibility(View.GONE);
                                notGone = 0;
                            } else {
                                ((RelativeLayout) holder.itemView).setPadding(0, 0, 0, (int)(nPaddingBottom * GraphicLib.s_fScaleY));
                                holder.itemView.findViewWithTag("dummy").setVisibility(View.INVISIBLE);
                            }
                        }
                        else if (((InputAttrib) ((EditofAtom) atomField).getobjAtom().getAttrib()).isAutoResize(m_objAttrib.getScrollType())) {
                            ((EditofAtom) atomField).autoResizeHorizontal(position);
                            //수평스크롤에서 very long text 입력시 width 재산출
                            if( m_objAttrib.isautoHoriz() && holder instanceof RecyclerViewHolder) {
                                int compareWidth = 0;
                                // On the first bind of a holder, the wrap width is recorded. The
                                // row then takes the edit's full width (padding plus measured
                                // width), unless another visible, non-transparent child is wider,
                                // in which case the recorded width is used. For an edit measuring
                                // 500 with 10 padding on each side, the row becomes 520 unless
                                // some child's layout width exceeds 520.
                                if(((RecyclerViewHolder)holder).getoriginalWidth() == 0) {  //알고리즘 실행 전에 dataBinding시 회피하기 위함
                                    ((RecyclerViewHolder)holder).setoriginalWidth(holder.itemView.getLayoutParams().width);
                                    compareWidth = atomField.getPaddingLeft() + atomField.getMeasuredWidth() + atomField.getPaddingRight();
                                    boolean isWidthMore = true;
                                    //autoResizeHorizontal에 의해 리사이즈 됨, 타 projection에 대해 수평스크롤시 게시개체 끼리 겹치는 부분 회피
                                    for (int nViewIndex2 = 0; nViewIndex2 < ((RelativeLayout) holder.itemView).getChildCount(); ++nViewIndex2) {
                                        View atomField2 = ((RelativeLayout) holder.itemView).getChildAt(nViewIndex2);
                                        if (atomField2 != null && atomField2.getVisibility() == View.VISIBLE && !atomField2.equals(atomField)) {
                                            if (atomField2.getAlpha() != 0) {
                                                if (atomField2.getLayoutParams().width > compareWidth) {
                                                    isWidthMore = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isWidthMore)
                                        holder.itemView.getLayoutParams().width = atomField.getPaddingLeft() + atomField.getMeasuredWidth() + atomField.getPaddingRight(); //다시 길이 체크
                                    else
                                        holder.itemView.getLayoutParams().width = ((RecyclerViewHolder) holder).getoriginalWidth();
                                }else{
                                    // Later binds compare against the scroll atom's views for this
                                    // position, preferring any replacement view registered for
                                    // that row, rather than against this holder's own children.
                                    compareWidth = atomField.getPaddingLeft() + atomField.getMeasuredWidth() + atomField.getPaddingRight();
                                    boolean isWidthMore = true;
                                    for (int i = 0; i < m_objAtom.getBindedAtoms().size(); ++i) {
                                        Atom compareAtom = (Atom) m_objAtom.getBindedAtoms().get(i);
                                        View atomField2 = m_objAtom.getAtomView(compareAtom, position);
                                        String tag =  position + ":" + atomField2.getTag();
                                        // 일단 여기서는 변경한 게시개체만 가져옴
                                        if(m_hmChangedPropertyView.get(tag) != null) atomField2 = m_hmChangedPropertyView.get(tag);
                                        if (atomField2 != null && atomField2.getVisibility() == View.VISIBLE && !atomField2.getTag().equals(atomField.getTag())) {
                                            if (atomField2.getAlpha() != 0) {
                                                if (atomField2.getLayoutParams().width > compareWidth) {
                                                    isWidthMore = false;
                                                    break;
                                                }
                                            }
                                        }
                                    }
                                    if (isWidthMore) {
                                        holder.itemView.getLayoutParams().width = atomField.getPaddingLeft() + atomField.getMeasuredWidth() + atomField.getPaddingRight(); //다시 길이 체크
                                    } else {
                                        holder.itemView.getLayoutParams().width = ((RecyclerViewHolder) holder).getoriginalWidth();
                                    }
                                }
                            }
                        }
                        else if (((InputAttrib) ((EditofAtom) atomField).getobjAtom().getAttrib()).isAutoResizeHorizontal()) {
                            ((EditofAtom) atomField).autoResizeHorizontal(position);
                        }
                    }
                // allGone clears for any visible bound edit, whether or not its row had a value.
                if(atomField.getVisibility() == View.VISIBLE) {
                    allGone = 0;
                }
            }
            else if (atomField instanceof RatingBarofAtom && nColIndex != -1 ) { // 평가
                // Rating, date and combo cells take the string at their column when this row has
                // one. Otherwise they keep what the recycled view held.
                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(position) != null &&
                        m_alStrDatas.get(position).size() > nColIndex) {
                    ((RatingBarofAtom) atomField).setValue(m_alStrDatas.get(position).get(nColIndex));
                }
            }
            else if (atomField instanceof DateofAtom && nColIndex != -1) {
                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(position) != null &&
                        m_alStrDatas.get(position).size() > nColIndex) {
                    ((DateofAtom) atomField).setValue(m_alStrDatas.get(position).get(nColIndex));
                }
            }
            else if (atomField instanceof ComboofAtom && nColIndex != -1 ) {
                ((ComboofAtom) atomField).setItem();
                // The combo's items are set just above, on every bind, before the value is chosen.
                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(position) != null &&
                        m_alStrDatas.get(position).size() > nColIndex) {
                    ((ComboofAtom) atomField).setValue(m_alStrDatas.get(position).get(nColIndex));
                }
            }
            else if (atomField instanceof ScanofAtom) { // 사진
                // Scan images come from the row's image map, keyed by the scan's var name. A row
                // past the end of the image list clears the image, while a null row map leaves the
                // view unchanged.
                if (m_alImageDatas.size() != 0 && m_alImageDatas.size() > position) {
                    if (m_alImageDatas.get(position) != null){
                    ScanofAtom scanofAtom = (ScanofAtom) atomField;
                        setImage(scanofAtom, position, scanofAtom.getVarName());
                    }
                }
                else {
                    setEmptyImage((ScanofAtom) atomField, position);
                }
            }
            // 이미지 표시
            else if (atomField instanceof PictureofAtom) {
                //pictureAtom 관련 이미지 데이터는 m_alstrdatas에 보유
                if (m_alStrDatas.size() != 0 && m_alStrDatas.size() > position) {
                    // Picture cells read an image source string from the string data. A missing,
                    // null or empty value shows the empty image.
                    if(m_alStrDatas.get(position) != null && nColIndex >= 0 && m_alStrDatas.get(position).size() > nColIndex
                            && m_alStrDatas.get(position).get(nColIndex) != null
                            && !StringLib.isEmpty(m_alStrDatas.get(position).get(nColIndex)) ){
                        PictureofAtom pic = (PictureofAtom) atomField;
                        pic.setValue(m_alStrDatas.get(position).get(nColIndex));
                    } else {
                        setEmptyImage((PictureofAtom) atomField, position);
                    }
                } else {
                    setEmptyImage((PictureofAtom) atomField, position);
                }
            }
            else if (atomField instanceof RadioofAtom) {
                // 현재 해당 Row에 해당하는 데이터가 있는 경우
                if (m_alRadioDatas.size() != 0 && m_alRadioDatas.get(position) != null && m_alRadioDatas.get(position).size() != 0) {
                    // The row map holds group name to selected value. An empty string resets the
                    // group through the radio atom; otherwise this radio is checked exactly when
                    // its value equals the stored one. A group missing from the map keeps the
                    // recycled state.
                    HashMap<String, String> hm = m_alRadioDatas.get(position);
                    if (hm.containsKey(((RadioofAtom) atomField).getStrGroupName())) {
                        String strIndex = m_alRadioDatas.get(position).get(((RadioofAtom) atomField).getStrGroupName());
                        if(strIndex != null && strIndex.isEmpty() ) {
                            ((RadioofAtom) atomField).getRadioAtom().initCheck(((RadioofAtom) atomField));
                        }else{
                            if (((RadioofAtom) atomField).getStrValue().equals(strIndex)) {
                                ((RadioofAtom) atomField).setChecked(true);
                            } else {
                                ((RadioofAtom) atomField).setChecked(false);
                            }
                        }
                    }
                }
            }
            // 체크 또는 토글 스위치
            else if (atomField instanceof CheckofAtom || atomField instanceof ToggleSwitchofAtom) {
                // Check and toggle cells apply only the keys present in the row map. Toggles call
                // setChecked with true as the second argument.
                if (m_alCheckDatas.size() != 0 && position < m_alCheckDatas.size() && m_alCheckDatas.get(position) != null && m_alCheckDatas.get(position).size() != 0) {
                    if(atomField instanceof CheckofAtom) {
                        HashMap<String, Boolean> hm = m_alCheckDatas.get(position);
                        if (hm.containsKey(((CheckofAtom) atomField).getVarName())) {
                            ((CheckofAtom) atomField).setChecked(m_alCheckDatas.get(position).get(((CheckofAtom) atomField).getVarName()));
                        }
                    } else if(atomField instanceof ToggleSwitchofAtom) {
                        HashMap<String, Boolean> hm = m_alCheckDatas.get(position);
                        if (hm.containsKey(((ToggleSwitchofAtom) atomField).getVarName())) {
                            ((ToggleSwitchofAtom) atomField).setChecked(m_alCheckDatas.get(position).get(((ToggleSwitchofAtom) atomField).getVarName()), true);
                        }
                    }
                }
            }
            else if(atomField instanceof EBookMultiMediaofAtom) {
                // Media cells are reset before this row's value is loaded, so no state from a
                // recycled row remains.
                EBookMultiMediaofAtom multiMediaofAtom = (EBookMultiMediaofAtom) atomField;
                multiMediaofAtom.resetSettings();

                if (m_alStrDatas.size() != 0 && m_alStrDatas.get(position) != null &&
                        m_alStrDatas.get(position).size() > nColIndex) {
                    multiMediaofAtom.setValue(m_alStrDatas.get(position).get(nColIndex));
                }
            }
            // 슬라이더
            else if (atomField instanceof RangeSliderofAtom || atomField instanceof SliderofAtom
                    || atomField instanceof VerticalSliderofAtom || atomField instanceof VerticalRangeSliderofAtom) {
                // Slider values come from the row map by var name: index 0 is the start or single
                // value, index 1 the end of a range. Single sliders receive the value through
                // TypeX.toInt as text, and the view is then redrawn.
                if (m_alRangeSliderDatas.size() != 0 && m_alRangeSliderDatas.get(position) != null && m_alRangeSliderDatas.get(position).size() > nColIndex) {
                    if(atomField instanceof RangeSliderofAtom) {
                        RangeSliderofAtom atom = (RangeSliderofAtom) atomField;
                        atom.setStartValue(m_alRangeSliderDatas.get(position).get(atom.getVarName())[0], true);
                        atom.setEndValue(m_alRangeSliderDatas.get(position).get(atom.getVarName())[1], true);
                    }
                    else if(atomField instanceof SliderofAtom) {
                        SliderofAtom atom = (SliderofAtom) atomField;
                        atom.setValue(TypeX.toInt(m_alRangeSliderDatas.get(position).get(atom.getVarName())[0]) + "");
                    }
                    else if(atomField instanceof VerticalSliderofAtom) {
                        VerticalSliderofAtom atom = (VerticalSliderofAtom) atomField;
                        atom.setValue(TypeX.toInt(m_alRangeSliderDatas.get(position).get(atom.getVarName())[0]) + "");
                    }
                    else if(atomField instanceof VerticalRangeSliderofAtom) {
                        VerticalRangeSliderofAtom atom = (VerticalRangeSliderofAtom) atomField;
                        atom.setStartValue(m_alRangeSliderDatas.get(position).get(atom.getVarName())[0], true);
                        atom.setEndValue(m_alRangeSliderDatas.get(position).get(atom.getVarName())[1], true);
                    }
                    atomField.invalidate();
                }
            }
            // 장식객체
            else if (atomField instanceof DecorImageofAtom) {
                // Decoration images are only redrawn.
                atomField.invalidate();
            }
        }
        // A second replacement pass runs when effect-property views exist. It repeats the swap
        // rules above after data binding, but loads no data into the swapped-in views.
        if (m_hmrelativeEffectPropertyView != null && m_hmrelativeEffectPropertyView.size() > 0) {
            for (int nViewIndex = 0; nViewIndex < nViewCount; ++nViewIndex) {
                atomField = ((RelativeLayout) holder.itemView).getChildAt(nViewIndex);
                if (atomField == null) {
                    break;
                }
                // m_hmChangedProperty
                if (!atomField.getTag().equals("dummy") && m_hmChangedPropertyView != null){
                    View view = m_hmChangedPropertyView.get(position + ":" + atomField.getTag());
                    if(view != null && atomField.getId() != view.getId()){
                        if(atomField.getId() == -1 && view.getParent() != null){
                            RelativeLayout nParent = (RelativeLayout) view.getParent();
                            nParent.removeView(view);
                            nParent.addView(getDefaultView((String) view.getTag()), nViewIndex);
                        }
                        RelativeLayout layout = (RelativeLayout) holder.itemView;
                        layout.removeView(atomField);
                        try{
                            layout.addView(view, nViewIndex);
                        }catch(Exception e){
                            RelativeLayout nParent = (RelativeLayout) view.getParent();
                            nParent.removeView(view);
                            nParent.addView(getDefaultView((String) view.getTag()), nViewIndex);

                            layout.removeView(atomField);
                            layout.addView(view, nViewIndex);
                        }
                    }
                    else if(m_hmChangedPropertyView.get(position + ":" + atomField.getTag()) == null && atomField.getId() != -1){
                        //set Default View
                        RelativeLayout layout = (RelativeLayout) holder.itemView;

                        layout.removeView(atomField);
                        view = getDefaultView((String)atomField.getTag());
                        // default view일 때 데이터 전달
                        if(atomField instanceof EditofAtom){
                            String value = ((EditofAtom) atomField).getValue();
                            ((EditofAtom)view).setValue(value);
                            ((EditofAtom)view).setText(value);
                        }
                        layout.addView(view, nViewIndex);
                    }

                }
            }
        }
        // Outside scroll type 3, the spacer goes GONE when no visible edit was bound and INVISIBLE
        // when no edit collapsed the row. Otherwise it stays as the collapsing edit left it.
        if(m_objAttrib.getScrollType() != 3) {
            if (allGone == 1) {
                holder.itemView.findViewWithTag("dummy").setVisibility(View.GONE);
            } else if (notGone == 1) {
                holder.itemView.findViewWithTag("dummy").setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Payloads are ignored: super forwards to the two-argument version, so every notify rebinds
     * the full row.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Replaces the row data. It builds a DiffUtil callback from the new lists and the current
     * ones, adding image, radio, check and slider data only when the target atom binds that kind.
     * The diff is computed before the current lists are cleared, because the callback holds them
     * by reference. A scrollTop of -1 dispatches the diff; any other value is treated as a single
     * position to refresh through notifyfunction.
     */
    public void updateListItems(ArrayList<ArrayList<String>> listItems, ArrayList<HashMap<String, byte[]>> imageItems,
                                ArrayList<HashMap<String, String>> radioItems, ArrayList<HashMap<String, Boolean>> checkItems, ArrayList<HashMap<String, float[]>> rangeSliderItems, int scrollTop) {
        ExtensionScrollCallback ListDiffCallback = new ExtensionScrollCallback(m_objAtom);
        ListDiffCallback.setNewStrDatas((ArrayList<ArrayList<String>>) listItems.clone());
        ListDiffCallback.setOldStrDatas(m_alStrDatas);
        if (m_objAtom.isBindScan()) {
            ListDiffCallback.setNewImageDatas((ArrayList<HashMap<String, byte[]>>) imageItems.clone());
            ListDiffCallback.setOldImageDatas(m_alImageDatas);
        }

        if (m_objAtom.isBindRadio()) {
            ListDiffCallback.setNewRadioDatas((ArrayList<HashMap<String, String>>) radioItems.clone());
            ListDiffCallback.setOldRadioDatas(m_alRadioDatas);
        }
        if (m_objAtom.isBindCheck()) {
            ListDiffCallback.setNewCheckDatas((ArrayList<HashMap<String, Boolean>>) checkItems.clone());
            ListDiffCallback.setOldCheckDatas(m_alCheckDatas);
        }
        if (m_objAtom.isBindRangeSlider()) {
            ListDiffCallback.setNewRangeSliderDatas((ArrayList<HashMap<String, float[]>>) rangeSliderItems.clone());
            ListDiffCallback.setOldRangeSliderDatas(m_alRangeSliderDatas);
        }
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(ListDiffCallback);

        // clear and addAll refill the private list, then a fresh per-row copy detaches it from the
        // caller's rows.
        m_alStrDatas.clear();
        m_alStrDatas.addAll(listItems);
        m_alStrDatas = (ArrayList<ArrayList<String>>) cloneStringList(m_alStrDatas);

        if (m_objAtom.isBindScan()) {
            m_alImageDatas.clear();
            m_alImageDatas.addAll(imageItems);
            m_alImageDatas = (ArrayList<HashMap<String, byte[]>>) cloneImageList(m_alImageDatas);
        }
        if (m_objAtom.isBindRadio()) {
            m_alRadioDatas.clear();
            m_alRadioDatas.addAll(radioItems);
            m_alRadioDatas = (ArrayList<HashMap<String, String>>) cloneRadioList(m_alRadioDatas);
        }
        if (m_objAtom.isBindCheck()) {
            m_alCheckDatas.clear();
            m_alCheckDatas.addAll(checkItems);
            m_alCheckDatas = (ArrayList<HashMap<String, Boolean>>) cloneCheckList(m_alCheckDatas);
        }
        if (m_objAtom.isBindRangeSlider()) {
            m_alRangeSliderDatas.clear();
            m_alRangeSliderDatas.addAll(rangeSliderItems);
            m_alRangeSliderDatas = (ArrayList<HashMap<String, float[]>>) cloneFloatList(m_alRangeSliderDatas);
        }

        if (scrollTop == -1) {
            diffResult.dispatchUpdatesTo(this);
        } else {
            notifyfunction(scrollTop);
        }
    }
    /**
     * Requests notifyItemChanged for one position from a worker thread, with at most one recorded
     * thread per position. A repeated request interrupts the recorded thread and starts another.
     * While the RecyclerView is computing a layout or being dragged, a further thread does the
     * notify, since RecyclerView rejects change notifications during layout.
     */
    public void notifyfunction(int notifyData){
        Runnable runnable = () -> {
            if(m_wndScroll.getRecyclerView().isComputingLayout() || m_wndScroll.getRecyclerView().getScrollState() == RecyclerView.SCROLL_STATE_DRAGGING){

                new Thread(() -> {
                    Log.e("Adapter", "nRow c notified : " + notifyData);
                    // These lambdas run on new threads, which have no looper, so the notify goes
                    // through runOnUiThread, where RecyclerView expects it.
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        notifyItemChanged(notifyData);
                    }
                    else {
                        ((Activity) m_objAtom.getDocument().getActivityCtx()).runOnUiThread(() -> {
                            notifyItemChanged(notifyData);
                        });
                    }

                    // Clearing the bookkeeping lets a later request for the same position start a
                    // new thread.
                    try{
                        notifyList.remove(Integer.valueOf(notifyData));
                        notifyThreadMap.remove(Integer.valueOf(notifyData));
                    } catch (Exception e){
                        // just catch ConcurrentModificationException
                    }
                }).start();
            }
            else{
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    notifyItemChanged(notifyData);
                }
                else {
                    ((Activity) m_objAtom.getDocument().getActivityCtx()).runOnUiThread(() -> notifyItemChanged(notifyData));
                }
                try{
                    notifyList.remove(Integer.valueOf(notifyData));
                    notifyThreadMap.remove(Integer.valueOf(notifyData));
                } catch (Exception e){
                    // just catch ConcurrentModificationException
                }
            }
        };
        // The first request for a position records the position and its thread. A duplicate
        // request with a known thread replaces that thread.
        if(!notifyList.contains(notifyData)){
            notifyList.add(notifyData);
            Thread thread = new Thread(runnable);
            thread.start();
            notifyThreadMap.put(notifyData, thread);
        }else{
            Thread thread = notifyThreadMap.get(notifyData);
            if(thread != null){
                thread.interrupt();
                notifyThreadMap.remove(Integer.valueOf(notifyData));
                thread = new Thread(runnable);
                notifyThreadMap.put(notifyData, thread);
                thread.start();
            }
        }
    }

    /**
     * Performs the same replacement as updateListItems. When scrollTop is not -1, it announces
     * scrollTop rows inserted after the previous last row: 10 old rows and a scrollTop of 5 notify
     * positions 10 to 14.
     */
    public void updateInsertItems(ArrayList<ArrayList<String>> listItems, ArrayList<HashMap<String, byte[]>> imageItems,
                                  ArrayList<HashMap<String, String>> radioItems, ArrayList<HashMap<String, Boolean>> checkItems, ArrayList<HashMap<String, float[]>> rangeSliderItems, int scrollTop) {
        ExtensionScrollCallback ListDiffCallback = new ExtensionScrollCallback(m_objAtom);
        ListDiffCallback.setNewStrDatas((ArrayList<ArrayList<String>>) listItems.clone());
        ListDiffCallback.setOldStrDatas(m_alStrDatas);
        // The old row count, read before the lists are refilled, marks where the inserted rows
        // start.
        int before = m_alStrDatas.size();
        if (m_objAtom.isBindScan()) {
            ListDiffCallback.setNewImageDatas((ArrayList<HashMap<String, byte[]>>) imageItems.clone());
            ListDiffCallback.setOldImageDatas(m_alImageDatas);
        }
        if (m_objAtom.isBindRadio()) {
            ListDiffCallback.setNewRadioDatas((ArrayList<HashMap<String, String>>) radioItems.clone());
            ListDiffCallback.setOldRadioDatas(m_alRadioDatas);
        }
        if (m_objAtom.isBindCheck()) {
            ListDiffCallback.setNewCheckDatas((ArrayList<HashMap<String, Boolean>>) checkItems.clone());
            ListDiffCallback.setOldCheckDatas(m_alCheckDatas);
        }
        if (m_objAtom.isBindRangeSlider()) {
            ListDiffCallback.setNewRangeSliderDatas((ArrayList<HashMap<String, float[]>>) rangeSliderItems.clone());
            ListDiffCallback.setOldRangeSliderDatas(m_alRangeSliderDatas);
        }
        final DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(ListDiffCallback);

        m_alStrDatas.clear();
        m_alStrDatas.addAll(listItems);
        m_alStrDatas = (ArrayList<ArrayList<String>>) cloneStringList(m_alStrDatas);

        if (m_objAtom.isBindScan()) {
            m_alImageDatas.clear();
            m_alImageDatas.addAll(imageItems);
            m_alImageDatas = (ArrayList<HashMap<String, byte[]>>) cloneImageList(m_alImageDatas);
        }
        if (m_objAtom.isBindRadio()) {
            m_alRadioDatas.clear();
            m_alRadioDatas.addAll(radioItems);
            m_alRadioDatas = (ArrayList<HashMap<String, String>>) cloneRadioList(m_alRadioDatas);
        }
        if (m_objAtom.isBindCheck()) {
            m_alCheckDatas.clear();
            m_alCheckDatas.addAll(checkItems);
            m_alCheckDatas = (ArrayList<HashMap<String, Boolean>>) cloneCheckList(m_alCheckDatas);
        }
        if (m_objAtom.isBindRangeSlider()) {
            m_alRangeSliderDatas.clear();
            m_alRangeSliderDatas.addAll(rangeSliderItems);
            m_alRangeSliderDatas = (ArrayList<HashMap<String, float[]>>) cloneFloatList(m_alRangeSliderDatas);
        }

        if (scrollTop == -1) {
            diffResult.dispatchUpdatesTo(this);
        } else {
            notifyItemRangeInserted(before, scrollTop);
        }

    }



    /**
     * Returns the number of rows.
     * @return count of rows, including the input row if present.
     */
    @Override
    public int getItemCount() {

        // The count comes from the first non-empty source: strings, then images, then the number
        // of entries in the changed-property map, each plus one for the input row. When all are
        // empty, a script action with no changed map reports one row; otherwise the count is 0, so
        // the input row alone is not shown.
        if (m_alStrDatas.size() != 0) {
            if(m_objAttrib.getInputRow()) {
                return m_alStrDatas.size() + 1;
            }
            return m_alStrDatas.size();
        }
        else if (m_alImageDatas.size() != 0) {
            if(m_objAttrib.getInputRow()) {
                return m_alImageDatas.size() + 1;
            }
            return m_alImageDatas.size();
        }
        else if (m_hmChangedPropertyView != null && m_hmChangedPropertyView.size() != 0) {
            if(m_objAttrib.getInputRow()) {
                return m_hmChangedPropertyView.size() + 1;
            }
            return m_hmChangedPropertyView.size();
        }

        if (m_hmChangedPropertyView == null && isScriptAction()) {
            return 1;
        }

        return 0;
    }

    /**
     * Type 0 marks the input row and becomes the row's id in onCreateViewHolder; every other
     * position is type 1.
     */
    @Override
    public int getItemViewType(int position) {
        // Input layout
        if(m_objAttrib.getInputRow() && position == 0){
            return 0;
        }
        return 1;  // List Item
    }


    /**
     * 스크롤 뷰에 기본 속성 컨트롤 추가
     */
    public View addScrollViewSubLook(Atom atom, int position, int nInitIndex) {

        /////////////// 뷰를 생성한다.
        View view = atom.createAtomControl(m_context, position, nInitIndex);

        /////////////// 컨트롤을 좌표이동한다.
        Rectangle orgRect = atom.getRect().clone();
        // The clone goes to the move call, so any change it makes stays off the atom's own
        // rectangle.
        atom.moveExtensionScrollControl(view, orgRect, m_objAttrib);

        /////////////// 속성을 적용하다.
        // Hidden 속성이면 숨긴다.
        if (atom.getAttrib().isHidden())
        {
            // Hidden look atoms are hidden through the atom.
            atom.setVisibility(view, false);
        }

        ////////////// 결과를 반환한다.
        return view;
    }

    /**
     * 스크롤 뷰에 기본 속성 컨트롤 추가
     */
    public View addScrollViewSubVisualR(Atom atom, int position, int nInitIndex, ArrayList<RadioofAtom> alList) {

        /////////////// 뷰를 생성한다.
        View view = ((Radio)atom).createAtomControl(m_context, position, nInitIndex);

        // atom에서 그룹 네임을 가지고 온다.
        // 그리고 뷰에 atom에서 그룹 네임 넣어준다.
        if(!((Radio)atom).getGroupName().equals("")) {
            ((RadioofAtom)view).setGroupName(((Radio)atom).getGroupName());
            //그룹 네임으로 그룹으로 묶어주기 위해 한 페이지의 그룹 라디오 버튼을 list에 넣어준다.
            ((RadioofAtom)view).setGroupList(alList);
            // Radios in a named group share the row's list as their group. Unnamed ones are still
            // listed but get no group name or list.
            alList.add((RadioofAtom)view);
        }
        else{
            // atom 속성에 그룹이 없을 경우 리스트에만 추가한다.
            alList.add((RadioofAtom)view);
        }

        // atom에서 그룹 값을 가지고 온다.
        String value = ((Radio)atom).getDisplay();
        // 뷰에 atom에서 그룹 값을 넣어준다.
        ((RadioofAtom)view).setValue(value);

        /////////////// 컨트롤을 좌표이동한다.
        Rectangle orgRect = atom.getRect().clone();
        atom.moveExtensionScrollControl(view, orgRect, m_objAttrib);

        // An alternate view may be created from the same rectangle; the method returns only the
        // main view.
        View alView = atom.createAlterView(orgRect, m_context, position);
        /////////////// 컨트롤을 좌표이동한다.
        if(alView != null)
            atom.moveExtensionScrollControl(alView, orgRect, m_objAttrib);

        /////////////// 속성을 적용하다.
        if(alView != null) { // alview 인  edit가 있는 컨트롤만
            // When the editable height exceeds the atom's height, the main view is hidden and the
            // alternate shown. Otherwise the alternate is hidden.
            if (GraphicLib.s_nEditableHeight > orgRect.getHeight())
                view.setVisibility(View.GONE);
            else
                alView.setVisibility(View.GONE);
        }

        // Hidden 속성이면 숨긴다.
        if (atom.getAttrib().isHidden())
        {
            // Hidden atoms hide both the main and the alternate view.
            atom.setVisibility(view, false);
            if(alView != null)
                atom.setVisibility(alView, false);
        }

        ////////////// 결과를 반환한다.
        return view;
    }

    /**
     * 스크롤 뷰에 기본 속성 컨트롤 추가
     */
    public View addScrollViewSubVisualR(Atom atom, int position, int nInitIndex) {

        // Used for default views. The group name is set even when it is empty, and the view gets
        // the latest row list from onCreateViewHolder or createAtomLayout without being added to
        // it.
        Radio radio = (Radio)atom;
        /////////////// 뷰를 생성한다.
        View view = radio.createAtomControl(m_context, position, nInitIndex);

        // atom에서 그룹 네임을 가지고 온다.
        // 그리고 뷰에 atom에서 그룹 네임 넣어준다.
        ((RadioofAtom)view).setGroupName(radio.getGroupName());
        //그룹 네임으로 그룹으로 묶어주기 위해 한 페이지의 그룹 라디오 버튼을 list에 넣어준다.
        ((RadioofAtom)view).setGroupList(alGroupList);

        // atom에서 그룹 값을 가지고 온다.
        String value = radio.getDisplay();
        // 뷰에 atom에서 그룹 값을 넣어준다.
        ((RadioofAtom)view).setValue(value);

        /////////////// 컨트롤을 좌표이동한다.
        Rectangle orgRect = atom.getRect().clone();
        atom.moveExtensionScrollControl(view, orgRect, m_objAttrib);

        View alView = atom.createAlterView(orgRect, m_context, position);
        /////////////// 컨트롤을 좌표이동한다.
        if(alView != null)
            atom.moveExtensionScrollControl(alView, orgRect, m_objAttrib);

        /////////////// 속성을 적용하다.
        if(alView != null) { // alview 인  edit가 있는 컨트롤만
            if (GraphicLib.s_nEditableHeight > orgRect.getHeight())
                view.setVisibility(View.GONE);
            else
                alView.setVisibility(View.GONE);
        }

        // Hidden 속성이면 숨긴다.
        if (atom.getAttrib().isHidden())
        {
            atom.setVisibility(view, false);
            if(alView != null)
                atom.setVisibility(alView, false);
        }

        ////////////// 결과를 반환한다.
        return view;
    }

    /**
     * 스크롤 뷰에 기본 속성 컨트롤 추가
     */
    public View addScrollViewSubVisual(Atom atom, int position, int nInitIndex) {

        /////////////// 뷰를 생성한다.
        View view = atom.createAtomControl(m_context, position, nInitIndex);

        // Number columns get position + 1 as the atom's value. The view is registered for the
        // context menu of the activity held by MessageDialog.
        if( atom.isClassOf(LabelNum.class) ) { // 번호 column 이면 value setting 필요
            atom.setValue(TypeX.toString(position+1));

            // conext menu를 item에 설정한다.
            ((Activity)MessageDialog.s_objModelContext).registerForContextMenu(view);
        }

        // 입력제어 컨트롤들의 날짜/시각일경우, 값을 입력주어야 한다.
        if (atom != null && atom.isClassOf(Input.class)) {
            InputAttrib attrib = (InputAttrib)atom.getAttrib();
            // Date display patterns become formatter patterns: Y turns into y, and a pattern
            // starting with yy also has D turned into d before the current date is shown.
            // "YYYY-MM-DD" becomes "yyyy-MM-dd"; patterns not starting with yy set no text. Input
            // atoms already in setting state are skipped.
            if (!StringLib.isEmpty(attrib.getStrDispType()))
            {
                if (!StringLib.isEmpty(attrib.getStrDispType()) && !((Input)atom).isSetting()) {
                    String strValue = attrib.getStrDispType().replace("Y", "y");
                    if (strValue.startsWith("yy")) {
                        strValue = strValue.replace("D", "d");
                        String dispText = DateFormat.format(strValue, new Date()).toString();
                        ((EditofAtom)view).setText(dispText);
                    }
                }
            }
            // Hidden inputs are also marked gone by property on the edit.
            if(attrib.isHidden())
                ((EditofAtom)view).setGoneByproperty(true);
        }

        /////////////// 컨트롤을 좌표이동한다.
        Rectangle orgRect = atom.getRect().clone();
        atom.moveExtensionScrollControl(view, orgRect, m_objAttrib);

        View alView = atom.createAlterView(orgRect, m_context, position);
        /////////////// 컨트롤을 좌표이동한다.
        if(alView != null)
            atom.moveExtensionScrollControl(alView, orgRect, m_objAttrib);

        /////////////// 속성을 적용하다.
        if(alView != null) { // alview 인  edit가 있는 컨트롤만
            if (GraphicLib.s_nEditableHeight > orgRect.getHeight())
                view.setVisibility(View.GONE);
            else
                alView.setVisibility(View.GONE);
        }

        // Hidden 속성이면 숨긴다.
        if (atom.getAttrib().isHidden())
        {
            // Look atoms are hidden at the atom level; other atoms are hidden on their main and
            // alternate views.
            if (atom instanceof Look)
            {   // 속성없는 객체의 visiible = false는 object의 visiblity 조정위치
                atom.setVisibility(false);
            }
            else {
                atom.setVisibility(view, false);
                if(alView != null)
                    atom.setVisibility(alView, false);
            }
        }

        ////////////// 결과를 반환한다.
        return view;
    }

    /**
     * The map is kept by reference, and bind reads it for every row.
     */
    public void setQueryBindIndex(HashMap<String, Integer> hmQueryBindedIndex) {
        m_hmQueryBindIndex = hmQueryBindedIndex;
    }


    /**
     * The map is kept by reference, so the owner's later edits show on the next bind and in
     * getItemCount.
     */
    public void setChangedPropertyView(HashMap<String, View> mapView) {
        m_hmChangedPropertyView = mapView;
    }

    public HashMap<String, View> getChangeProperty() {
        return m_hmChangedPropertyView;
    }

    public HashMap<String, View> getEffectPropertyView() {
        return m_hmrelativeEffectPropertyView;
    }

    /**
     * Read by onBindViewHolder to decide on its second replacement pass.
     */
    public void setEffectPropertyView(HashMap<String, View> map) {
        m_hmrelativeEffectPropertyView = map;
    }

    // 이미지 데이터는 행마다 해시맵으로 관리함
    public void setImage(View view, int position, String fileName) {
        // Looks up the row's image map by position and the given key; the bind path passes the
        // scan's var name.
        if (view instanceof ScanofAtom) {
            ((ScanofAtom) view).setScrollImage(m_alImageDatas.get(position).get(fileName));
        }
        else if (view instanceof PictureofAtom) {
            ((PictureofAtom) view).setScrollImage(m_alImageDatas.get(position).get(fileName),position);
        }
    }

    /**
     * Clears the image of a scan or picture view.
     */
    public void setEmptyImage(View view, int position) {
        if (view instanceof ScanofAtom) {
            ((ScanofAtom) view).setScrollImage(null);
        }
        else if (view instanceof PictureofAtom) {
            ((PictureofAtom) view).setScrollImage(null,position);
        }
    }
    public void setClear(ScanofAtom view) {
        ((ScanofAtom)view).setClearImg();
    }

    /**
     * Builds a fresh default view for the atom whose var name equals the tag. It uses the same
     * builders and disabled styling as onCreateViewHolder, but with init index 0 and without
     * adding the view to a parent. Unlike row creation, it attaches listeners here, since
     * RecyclerViewHolder hooks only the children present at construction. Returns null when no
     * atom matches.
     */
    public View getDefaultView(String tag){
        Atom atom = null;
        View view = null;
        for( int i=0; i < m_alBindedAtoms.size(); ++i)
        {
            atom = m_alBindedAtoms.get(i);
            if(atom.getVarName().equals(tag)) {
                // 속성이 없는 룩 컨트롤은 속성이 없으므로 애는 이 검사 지우면 안됨
                if(atom instanceof Look) {
                    view = addScrollViewSubLook(atom, i, 0);
                }
                else if(atom instanceof Radio){
                    view = addScrollViewSubVisualR(atom, i, 0);
                }
                else {
                    view = addScrollViewSubVisual(atom, i, 0);
                }
                if( view != null ) {
                    view.setTag(atom.getVarName());
                    view.setId(-1);
                    view.setAlpha(atom.getAttrib().getOpacity()/100.f);
                    if(atom.getAttrib().isDisable()) {
                        Attrib attrib = atom.getAttrib();
                        if(view.getClass() == EditofAtom.class) {
                            view.setEnabled(false);
                            view.setClickable(false);
                            view.setFocusable(false);
                            view.setFocusableInTouchMode(false);
                            ObjectFont font = attrib.getFont(attrib.getFontKey());
                            GraphicLib.setFontStyle((EditofAtom)view, font, true);
                        }
                        else if(view.getClass() == ButtonofAtom.class) {
                            ActionAttrib actionAttrib = (ActionAttrib)atom.getAttrib();
                            if(actionAttrib.getImage(actionAttrib.getImageKey()) == null &&
                                    actionAttrib.getImage(actionAttrib.getRolloverKey()) == null &&
                                    ((ButtonofAtom)view).getImagePath().isEmpty()) {
                                view.setAlpha(0.5f);
                            }

                            view.setEnabled(false);
                            ((ButtonofAtom)view).setButtonAtomEnbale(false);
                            ((ButtonofAtom)view).setButtonTextColor(false);
                        }
                        else if (view.getClass() == EBookMultiMediaofAtom.class){
                            view.setEnabled(false);
                            ((EBookMultiMediaofAtom) view).setIsEnabled(false);
                        }
                        else {
                            view.setEnabled(false);
                        }
                    }
                }
                // The first matching atom wins.
                break;
            }
        }
        if(view instanceof RadioofAtom)
            view.setOnTouchListener(onTouchRadioListener);
        else if(view instanceof CheckofAtom)
            view.setOnClickListener(onClickCheckListener);
        else if(view instanceof ToggleSwitchofAtom)
            view.setOnTouchListener(onTouchToggleListener);
        return view;
    }


    /**
     * Creates the input row layout, optionally wrapped for the input dialog.
     */

    public View createAtomLayout(boolean dialog){
        // Builds the input row like a data row, but its width comes from the target's origin
        // rectangle, its spacer stays INVISIBLE, and each radio gets a click listener that checks
        // the tapped radio and unchecks the rest of its group. With dialog set, the row is wrapped
        // with a title and a save button that writes the entered values as a new row and reloads.
        RelativeLayout myFrame = new RelativeLayout(m_context);
        myFrame.setId(0);
        myFrame.setFocusable(true);
        myFrame.setFocusableInTouchMode(true);

        Rect rect = GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getOriginRect());
        int set = rect.width()/m_colCount;
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(set, RecyclerView.LayoutParams.WRAP_CONTENT);
        myFrame.setLayoutParams(layoutParam);

        Atom atom;
        View view;
        // Create Scroll sub-items for visual controls.
        alGroupList = new ArrayList<RadioofAtom>();
        for(int i = 0; i < m_alBindedAtoms.size(); i++) {
            atom = m_alBindedAtoms.get(i);
            atom.getAttrib();
            if( atom instanceof Combo ) {
                ((Combo)atom).initScrollAction();
            }
            // 속성이 없는 룩 컨트롤은 속성이 없으므로 애는 이 검사 지우면 안됨
            if( atom instanceof Look) {
                view = addScrollViewSubLook(atom, i, 0);
            }
            else if( atom instanceof Radio) {
                view = addScrollViewSubVisualR(atom, i, 0, alGroupList);
            }
            else {
                view = addScrollViewSubVisual(atom, i, 0);
            }

            // Scan and media controls are told they sit in the input dialog.
            if(view instanceof ScanofAtom) {
                ((ScanofAtom)view).setIsInputRowDialog(true);
            }

            else if (view instanceof EBookMultiMediaofAtom){
                ((EBookMultiMediaofAtom)view).setIsInputRowDialog(true);
            }

            if( view != null ) {
                view.setTag(atom.getVarName());
                view.setId(-1);
                myFrame.addView(view);
            }

            // A radio without a group list only checks itself.
            if(view instanceof RadioofAtom){
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RadioofAtom clicked = (RadioofAtom) v;
                        ArrayList<RadioofAtom> alList = clicked.getGroupList();
                        if(alList != null){
                            for(RadioofAtom atom : alList){
                                if(atom == v){
                                    atom.setChecked(true);
                                }else{
                                    atom.setChecked(false);
                                }
                            }
                        }else{
                            clicked.setChecked(true);
                        }
                    }
                });
            }
        }
        View viewRow = new View(m_context);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(new ViewGroup.MarginLayoutParams(1, 1));
        Rect rectScaled = GraphicLib.getScaleRect(m_wndScroll.m_objScrollAtom.getOriginRect());
        layoutParams.setMargins(rectScaled.width() - 1, rectScaled.height() - 1, 0, 0);
        viewRow.setLayoutParams(layoutParams);
        viewRow.setTag("dummy");
        viewRow.setVisibility(View.INVISIBLE);
        myFrame.addView(viewRow);

        // Without dialog, the bare row is returned; getInputRowLayout expects the wrapped
        // LinearLayout.
        if(!dialog) return myFrame;
        else{
            // A vertical white panel stacks the title, the row and the button area.
            LinearLayout linear = new LinearLayout(m_context);
            linear.setOrientation(LinearLayout.VERTICAL);
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT );
            linear.setLayoutParams(param);
            linear.setBackgroundColor(Color.WHITE);

            TextView textView = new TextView(m_context);
            GraphicLib.setFontSize(textView, 14);
            textView.setText("입력 화면");
            textView.setGravity(Gravity.START);
            textView.setTextColor(Color.BLACK);
            textView.setBackgroundColor(Color.LTGRAY);
            GraphicLib.setPadding(textView, 30, 20, 20, 20);
            linear.addView(textView);
            linear.addView(myFrame);

            RelativeLayout relativeLayout = new RelativeLayout(m_context);
            RelativeLayout.LayoutParams relaParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            relaParam.addRule(RelativeLayout.CENTER_IN_PARENT, relativeLayout.getId());
            relativeLayout.setLayoutParams(relaParam);

            Button addButton = new Button(m_context);
            addButton.setText("게시");
            GraphicLib.setFontSize(addButton, 14);
            addButton.setTextColor(Color.WHITE);
            addButton.setBackgroundColor(Color.BLUE);

            // An 80x40 button, scaled, whose left margin is the scroll width minus 90, leaving a
            // 10 px gap on the right. With scale 1 and a 600 px scroll it spans 510 to 590.
            ViewGroup.MarginLayoutParams addButtonParam = new ViewGroup.MarginLayoutParams((int)(80 * GraphicLib.s_fScale), (int)(40 * GraphicLib.s_fScaleY));

            Rect rect2 = GraphicLib.getScaleRect(m_objAttrib.getTargetAtom().getOriginRect());
            addButtonParam.setMargins(rect2.width()-(int)(90 * GraphicLib.s_fScale), (int)(10 * GraphicLib.s_fScaleY), 0, (int)(10 * GraphicLib.s_fScaleY));

            addButton.setLayoutParams(addButtonParam);


            // Saves the input row. The new row number is the last number plus one, or 1 when there
            // is none; for a last number of "7" it is 8. An unparsable last number returns without
            // saving or closing the dialog.
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ExtensionScrollAtom m_extentionScrollAtom = (ExtensionScrollAtom)m_objAttrib.getTargetAtom();
                    LightJDoc document = m_extentionScrollAtom.getDocument();
                    int nIndex = m_extentionScrollAtom.getDataRowCount();
                    int rowBinded;
                    String nRow = document.getActionManager().getLastNumber(m_objAttrib.getTargetAtom());
                    if(nRow == null) rowBinded = 1;
                    else {
                        try {
                            rowBinded = Integer.parseInt(nRow) + 1;
                        } catch (Exception e){
                            return;
                        }
                    }
                    // A data row count of -1 skips saving, but the dialog still closes.
                    if( nIndex != -1) {
                        for( int i=0; i < myFrame.getChildCount(); ++i) {
                            View atomField = myFrame.getChildAt(i);
                            String name = atomField.getTag().toString();

                            // Each child is matched to its atom through its var name tag.
                            Atom atom = document.getAtomByVarName(name);
                            if(atom.getVarName() != null) {
                                // Scan images go into m_alImageDatas at the data row count. A new
                                // map is appended when the list is not that long yet; otherwise
                                // the existing row's map is updated. The row is then flagged for
                                // an image update.
                                if(atomField instanceof ScanofAtom){
                                    byte[] value = ((ScanofAtom) atomField).getImage();
                                    if(m_alImageDatas.size() <= nIndex){
                                        HashMap<String, byte[]> map = new HashMap<>();
                                        map.put(atom.getVarName(), value);
                                        m_alImageDatas.add(map);
                                    }else{
                                        m_alImageDatas.get(nIndex).put(name, value);
                                    }
                                    m_extentionScrollAtom.addImgUpdateRow(nIndex);
                                }
                                else if(atomField instanceof EditofAtom || atomField instanceof DateofAtom
                                        || atomField instanceof ComboofAtom || atomField instanceof EBookMultiMediaofAtom) {
                                    if(atomField instanceof EBookMultiMediaofAtom) {
                                        ((EBookMultiMediaofAtom)atomField).setEditModeFalse();
                                    }
                                    String value = ((TouchControl) atomField).getValue();
                                    m_extentionScrollAtom.addUpdateFlag(rowBinded, m_extentionScrollAtom.getDataRowColIndex(atom.getVarName()), value);
                                }else if(atomField instanceof RadioofAtom){
                                    String value = ((RadioofAtom) atomField).getValue();
                                    m_extentionScrollAtom.addUpdateFlag(rowBinded, m_extentionScrollAtom.getDataRowColIndex(atom.getVarName()), value);
                                }else if(atomField instanceof CheckofAtom) {
                                    String value = ((CheckofAtom) atomField).getValue();
                                    m_extentionScrollAtom.addUpdateFlag(rowBinded, m_extentionScrollAtom.getDataRowColIndex(atom.getVarName()), value);
                                } else if(atomField instanceof ToggleSwitchofAtom) {
                                    String value = ((ToggleSwitchofAtom) atomField).getValue();
                                    m_extentionScrollAtom.addUpdateFlag(rowBinded, m_extentionScrollAtom.getDataRowColIndex(atom.getVarName()), value);
                                }
                            }
                        }

                        // The serial-number update flag is switched off for the save action and
                        // turned back on afterwards only if it had been on. The scroll is asked to
                        // refresh from the top, the save runs, and then the inquiry reloads the
                        // data.
                        boolean isUpdate = true;
                        ScrollAttrib attrib =  (ScrollAttrib)m_extentionScrollAtom.getAttrib();
                        isUpdate = attrib.getIsUpdateSerialNum();
                        if(isUpdate)
                            attrib.setIsUpdateSerialNum(false);
                        m_objAttrib.setRefreshScrollTopFlag(true);
                        document.getActionManager().executeInputRowSaveAction();
                        if(isUpdate)
                            attrib.setIsUpdateSerialNum(true);

                        document.getActionManager().executeInquiryAction(0, "");
                    }
                    MessageDialog.builderClose();
                }
            });

            relativeLayout.addView(addButton);
            linear.addView(relativeLayout);

            return linear;
        }
    }

    /**
     * Holder for data rows. It sets the default background, makes the row clickable when a click
     * effect is set, and attaches radio, check and toggle listeners to the children present at
     * construction. originalWidth stays 0 until the first horizontal auto-resize bind records it.
     */
    public class RecyclerViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout backgroundSet = null;
        
        // wrap_contents시 초기 holder생성 width를 백업
        int originalWidth = 0;

        public RecyclerViewHolder(View viewItem) {
            super(viewItem);

            // Set the row background.
            backgroundSet = (RelativeLayout)viewItem;

            if(m_objAttrib.getClickEffect() > 0){
                backgroundSet.setClickable(true);
                backgroundSet.setFocusable(true);
            }

            // This background choice matches the touch reset in onCreateViewHolder.
            if (unclickedD != null){
                backgroundSet.setBackground(unclickedD);
            }else{

                if(m_objAttrib.getBackColor() != null && !m_objAttrib.getIsSelectRow()) {
                    backgroundSet.setBackgroundColor(m_objAttrib.getBackColor().getARGB());
                }else{
                    backgroundSet.setBackgroundColor(0);
                }

            }
            // Set the radio, check and toggle listeners.
            int nLowViewCount = ((RelativeLayout) viewItem).getChildCount();
            for (int nSubViewIndex=0; nSubViewIndex < nLowViewCount; ++ nSubViewIndex)
            {
                View atomField = ((RelativeLayout) viewItem).getChildAt(nSubViewIndex);
                if (atomField instanceof RadioofAtom) {
                    atomField.setOnTouchListener(onTouchRadioListener);
                }
                if (atomField instanceof CheckofAtom) {
                     atomField.setOnClickListener(onClickCheckListener);
                }
                if (atomField instanceof ToggleSwitchofAtom) {
                    atomField.setOnTouchListener(onTouchToggleListener);
                }
            }
        }

        public void setoriginalWidth(int viewSize){
            originalWidth = viewSize;
        }

        public int getoriginalWidth(){
            return originalWidth;
        }
    }

    /**
     * Holder for the input row. It shows a bordered prompt bar; a tap on the bar builds the input
     * layout with its dialog wrapper, keeps it for getInputRowLayout and shows it in the input-row
     * dialog.
     */
    public class InputRowViewHolder extends RecyclerView.ViewHolder{
        public InputRowViewHolder(final View itemView) {
            super(itemView);
            // 0. 복사 입력을 위한 layout stub을 추가해준다.
            RelativeLayout layout = (RelativeLayout)View.inflate(m_context, R.layout.multimedia_navigation_bar, null);
            layout.findViewById(R.id.multimedia_modify_btn).setVisibility(View.GONE);
            // The bar height is the attrib's input row height, scaled vertically. The inflated
            // bar's modify button is hidden.
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int)(m_objAttrib.getInputRowHeight() * GraphicLib.s_fScaleY)));

            // A transparent fill with a 3 px dark gray stroke draws only the border.
            GradientDrawable grayDrawable = new GradientDrawable();
            grayDrawable.setColor(Color.TRANSPARENT);
            grayDrawable.setStroke(3, Color.DKGRAY);

            layout.setBackground(grayDrawable);

            TextView textView = new TextView(m_context);
            textView.setText("지금 무슨 생각을 하고 계신가요?");
            GraphicLib.setFontSize(textView, 13);

            ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT );
            param.setMargins((int)(20 * GraphicLib.s_fScale),(int)(40 * GraphicLib.s_fScaleY), 0,0);

            layout.addView(textView, param);
            // 1. Input layout -> click event
            ((RelativeLayout)itemView).addView(layout);
            layout.setClickable(true);

            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    m_objInputLayout = createAtomLayout(true);
                    MessageDialog.showAtomInputRowDialog(m_objAttrib.getTargetAtom().getDocument().getActivityCtx(), m_objInputLayout);
                }
            });
        }
    }

    public void removeChangeProperty(int nRow){
        // The iterator's remove drops entries during the traversal. The colon in the prefix keeps
        // row 1 from matching the keys of row 12.
        Iterator it = m_hmChangedPropertyView.keySet().iterator();
        while(it.hasNext()){
            String key = (String)it.next();
            // Keys are "row:varName", so only the keys of this row are removed.
            if(key.startsWith(nRow + ":")) {
                it.remove();
            }
        }
    }

    /**
     * Holds a LinearLayout only after the dialog layout has been built or set.
     */
    public LinearLayout getInputRowLayout(){
        return (LinearLayout) m_objInputLayout;
    }

    public void setInputRowLayout(LinearLayout inputRow){
        m_objInputLayout = inputRow;
    }

    /**
     * Stored by reference without copying, unlike in the update methods.
     */
    public void setRangeSliderDatas(ArrayList<HashMap<String, float[]>> arr) {
        m_alRangeSliderDatas = arr;
    }


    /**
     * Read by getItemCount to report one row when there is no data and no changed-property map.
     */
    public boolean isScriptAction() {
        return isScriptAction;
    }

    public void setScriptAction(boolean scriptAction) {
        isScriptAction = scriptAction;
    }

    /**
     * On touch-down, records the tapped radio's value for its group in the selected row of the
     * scroll's radio data. It then plays the animation, runs the click script, flags the update
     * and refreshes the row. The row is the scroll atom's selected row, minus one when the input
     * row is on. Returns false so the radio still handles the touch.
     */
    View.OnTouchListener onTouchRadioListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    RadioofAtom mAtom = (RadioofAtom)v;
                    int nRow = ((ExtensionScrollAtom)m_objAttrib.getTargetAtom()).getSelectedRow();
                    if(m_objAttrib.getInputRow()) {  // inputrow로 설정됐다면 -1
                        --nRow;
                    }
                    ArrayList<HashMap<String, String>> rRdatas = m_wndScroll.getRadioDatas();
                    // With 5 rows of radio data, an nRow of 5 or -1 stops here.
                    if( nRow < 0 || nRow > rRdatas.size()-1 )
                        break;
                    rRdatas.get(nRow).put(mAtom.getStrGroupName(), mAtom.getStrValue());

                    mAtom.getRadioAtom().PlayAnimation(100);
                    mAtom.getRadioAtom().onClickScript(nRow);

                    ExtensionScrollAtom scrollAtom = (ExtensionScrollAtom)m_objAttrib.getTargetAtom();
                    int bindIndex = scrollAtom.getDataRowColIndex(mAtom.getRadioAtom().getVarName());
                    scrollAtom.addUpdateFlag(nRow, bindIndex, mAtom.getStrValue());

                    m_wndScroll.recyclerNotify(nRow);
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * On click, copies the check's state into the selected row's map when that key exists there,
     * and flags the value when the row is not negative. It then runs the click script and
     * refreshes the row, even for a negative row.
     */
    View.OnClickListener onClickCheckListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            int nRow = ((ExtensionScrollAtom)m_objAttrib.getTargetAtom()).getSelectedRow();
            if(m_objAttrib.getInputRow()) {  // inputrow로 설정됐다면 -1
                --nRow;
            }

            ArrayList<HashMap<String,Boolean>> alCheckDatas = m_wndScroll.getCheckDatas();
            // 1. 선택된 행이 없는 경우
            // 2. 선택된 행에 해당하는 체크 정보를 아직 담지 못한 경우
            if( alCheckDatas.size() > 0 && nRow >= 0 && nRow < alCheckDatas.size() ) {
                    if( alCheckDatas.get(nRow) != null ) {
                        CheckofAtom atomCheck = (CheckofAtom)v;
                        if( atomCheck.isChecked() ) {
                            // 해당 컬럼이 포함되어 있을 경우에만 동작
                            if(alCheckDatas.get(nRow).containsKey(atomCheck.getVarName()))
                                alCheckDatas.get(nRow).put(atomCheck.getVarName(), true);
                        }
                        else {
                            // 해당 컬럼이 포함되어 있을 경우에만 동작
                            if(alCheckDatas.get(nRow).containsKey(atomCheck.getVarName()))
                                alCheckDatas.get(nRow).put(atomCheck.getVarName(), false);
                        }
                    }
            }

            ExtensionScrollAtom eAtom = (ExtensionScrollAtom)m_objAttrib.getTargetAtom();
            CheckofAtom cAtom = ((CheckofAtom)v);
            if (nRow >= 0)
                eAtom.addUpdateFlag(nRow, eAtom.getDataRowColIndex(cAtom.getAtom().getVarName()), cAtom.getValue());

            ((Touch)cAtom.getAtom()).onClickScript(nRow);

            m_wndScroll.recyclerNotify(nRow);
        }
    };

    /**
     * On touch-down the switch has not flipped yet, so the new state is the inverse of the current
     * one, and both branches store that inverse for an existing key. The flagged value is the on
     * or off value for the new state, so a checked switch flags its off value. Returns false so
     * the switch handles the touch itself.
     */
    View.OnTouchListener onTouchToggleListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    int nRow = ((ExtensionScrollAtom)m_objAttrib.getTargetAtom()).getSelectedRow();
                    if(m_objAttrib.getInputRow()) {  // inputrow로 설정됐다면 -1
                        --nRow;
                    }

                    ToggleSwitchofAtom mAtom = (ToggleSwitchofAtom)v;
                    boolean isChecked = !mAtom.isChecked();

                    ArrayList<HashMap<String,Boolean>> alCheckDatas = m_wndScroll.getCheckDatas();
                    // 1. 선택된 행이 없는 경우
                    // 2. 선택된 행에 해당하는 체크 정보를 아직 담지 못한 경우
                    if( alCheckDatas.size() > 0 && nRow >= 0 && nRow < alCheckDatas.size() ) {
                        if( alCheckDatas.get(nRow) != null ) {
                            if(mAtom.isChecked() ) {
                                // 해당 컬럼이 포함되어 있을 경우에만 동작
                                if(alCheckDatas.get(nRow).containsKey(mAtom.getVarName()))
                                    alCheckDatas.get(nRow).put(mAtom.getVarName(), isChecked);
                            }
                            else {
                                // 해당 컬럼이 포함되어 있을 경우에만 동작
                                if(alCheckDatas.get(nRow).containsKey(mAtom.getVarName()))
                                    alCheckDatas.get(nRow).put(mAtom.getVarName(), isChecked);
                            }
                        }
                    }

                    ExtensionScrollAtom eAtom = (ExtensionScrollAtom)m_objAttrib.getTargetAtom();
                    String sValue = isChecked ? mAtom.getOnValue(): mAtom.getOffValue();
                    if (nRow >= 0)
                        eAtom.addUpdateFlag(nRow, eAtom.getDataRowColIndex(mAtom.getAtom().getVarName()), sValue);

                    mAtom.getAtom().onClickScript(nRow);
                    m_wndScroll.recyclerNotify(nRow);
                default:
                    break;
            }

            return false;
        }
    };

    /**
     * Copies the outer list and each row list; the strings themselves are shared.
     */
    public static List<ArrayList<String>> cloneStringList(List<ArrayList<String>> list) {
        List<ArrayList<String>> clone = new ArrayList<ArrayList<String>>(list.size());
        for (ArrayList<String> item : list) {
            clone.add((ArrayList<String>) item.clone());
        }
        return clone;
    }

    /**
     * Copies the outer list and each row map; byte arrays are shared, so editing one in place
     * shows in both copies.
     */
    public static List<HashMap<String, byte[]>> cloneImageList(List<HashMap<String, byte[]>> list) {
        List<HashMap<String, byte[]>> clone = new ArrayList<HashMap<String, byte[]>>(list.size());
        for (HashMap<String, byte[]> item : list) {
            clone.add((HashMap<String, byte[]>) item.clone());
        }
        return clone;
    }

    /**
     * Copies the outer list and each row's group map.
     */
    public static List<HashMap<String, String>> cloneRadioList(List<HashMap<String, String>> list) {
        List<HashMap<String, String>> clone = new ArrayList<HashMap<String, String>>(list.size());
        for (HashMap<String, String> item : list) {
            clone.add((HashMap<String, String>) item.clone());
        }
        return clone;
    }

    /**
     * Copies the outer list and each row's check map.
     */
    public static List<HashMap<String, Boolean>> cloneCheckList(List<HashMap<String, Boolean>> list) {
        List<HashMap<String, Boolean>> clone = new ArrayList<HashMap<String, Boolean>>(list.size());
        for (HashMap<String, Boolean> item : list) {
            clone.add((HashMap<String, Boolean>) item.clone());
        }
        return clone;
    }

    /**
     * Copies the outer list and each row map; float arrays are shared, so setting index 0 in place
     * changes both copies.
     */
    public static List<HashMap<String, float[]>> cloneFloatList(List<HashMap<String, float[]>> list) {
        List<HashMap<String, float[]>> clone = new ArrayList<HashMap<String, float[]>>(list.size());
        for (HashMap<String, float[]> item : list) {
            clone.add((HashMap<String, float[]>) item.clone());
        }
        return clone;
    }

}
