/*
 * Shows and edits a date, a time or a date-time in a text view, keeping the parts in six integer
 * fields and a compact digit string in m_strValue. setValue and setUpdateValue parse an incoming
 * string, DateTime or TimeSpan into the fields, rebuild m_strValue and call updateDisplay, which
 * renders the attribute's mask. A tap goes through onClickProc to a picker dialog whose listener
 * writes the fields back and moves focus on. When the rendered text changes during an update,
 * doValueChagnge pushes getValue into the owning scroll atom, notifies the atom and may start an
 * inquiry action. setLandStyle has to run first, because most methods read m_objAttrib.
 */
package com.bralador.pqbos.topatom.control;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.bralador.pqandroid.R;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.model.dialog.MessageDialog;
import com.bralador.pqbos.topatom.Atom;
import com.bralador.pqbos.topatom.Attrib;
import com.bralador.pqbos.topatom.DateAtom;
import com.bralador.pqbos.topatom.DateAttrib;
import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topatom.control.timepickerex.TimePickerEx;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topview.TextAtomView;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.library.TypeX;
import com.bralador.pqcore.library.lightGdi.Color;
import com.bralador.pqcore.topapp.TimeSpan;
import com.bralador.pqcore.topapp.gdi.ObjectFont;
import com.bralador.pqcore.topapp.gdi.ObjectImage;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.apache.james.mime4j.field.datetime.DateTime;

/**
 * Almost every branch keys on m_objAttrib.isDateAtom(): 0 selects date only, 1 selects time only,
 * and any other value selects date plus time. Parsing, formatting and the picker shown each follow
 * that choice, so a new mode has to be added in all of those places at once.
 */
public class DateofAtom extends TextAtomView implements TouchControl {

    /**
     * The owning atom supplies the scroll atom, the document, the variable name and the height
     * used for the icon; setOwnerAtom can replace it later.
     */
    private DateAtom            m_objAtom;
    /**
     * Null until setLandStyle runs; updateDisplay returns early while it is null, and
     * getDisplayValue falls back to the owner atom's attribute.
     */
    private DateAttrib	        m_objAttrib;

    /**
     * When it is set, the picker dialogs open on this context rather than the one passed to
     * onClickProc, and resetFocusControl leaves the background alone.
     */
    private Context             m_objActivity = null;

    /**
     * mMonth holds 1 to 12, one more than Calendar.MONTH, so every read from a Calendar adds 1 and
     * every handoff to a picker subtracts 1. All six fields at zero is the empty state written by
     * setNullCalendar.
     */
    private int				    mYear;			    // 년
    private int				    mMonth;		    	// 월
    private int				    mDay;			    // 일
    private int				    mHour;			    // 시
    private int				    mMinute;		    // 분
    private int				    mSecond;		    // 초

    private boolean             m_bValueChange = false;

    /**
     * Holds the result of the most recent cheakDateValid call: true when the date fell inside the
     * range, false after the range message was shown.
     */
    public boolean				m_bcheakDateValid = false;
    /**
     * True while the field counts as empty; the make*DisplayValue methods then blank every part of
     * the mask. Picker listeners and non-empty setValue input clear it, and the display builders
     * set it again when all date parts are zero and the attribute asks for an empty default.
     */
    public boolean				m_bNullcheak  = false;
    
    /**
     * Both stay -1 until setScrollPosition runs. doValueChagnge uses them for an ordinary scroll
     * atom, and setFocusControl overwrites the row for an ExtensionScrollAtom.
     */
    private int                 m_nRowIndex = -1;
    private int                 m_nColIndex = -1;
    
    /**
     * The compact digits that getValue returns: yyyyMMdd, HHmmss or yyyyMMddHHmmss depending on
     * the mode, cut to the attribute's field length but never padded.
     */
    private String              m_strValue = "";
    /**
     * The last text set by updateDisplay. It is compared with each new rendering to decide whether
     * to notify, and getDisplayValue parses it back into a date.
     */
    private String				m_strDisplay = "";
    /**
     * Written by setBorder; no other member shown here reads it.
     */
    private boolean             m_bIsBorder = false;

    protected String			m_strImagePath = null;
    private ObjectFont          m_objFont = null;
    private Paint               m_Paint = null;
    private int                 nBorderColor = 0;
    private Bitmap         		iconBitmap;

    private PointF 				m_textPoint;

    /**
     * The constructor reads the attribute through getAtom() because m_objAttrib is not assigned
     * until setLandStyle.
     */
    public DateofAtom(Context context, DateAtom atom) {
        super(context);
        m_objAtom = atom;

        // The base side padding is 7.5 scaled pixels, truncated; at scale 2.0 that gives 15.
        int padding = (int)(GraphicLib.s_fScale * 7.5);
        if(((DateAttrib)getAtom().getAttrib()).getBorderRadius() * GraphicLib.s_fScale > 0 )
        {
            int radius = ((DateAttrib)getAtom().getAttrib()).getBorderRadius();
            // A tenth of the corner radius is added to the padding, with at least 1. Radius 25
            // gives 25/10 = 2 and padding 17 at scale 2.0; radius 5 gives 5/10 = 0, so 1 is used
            // and padding becomes 16.
            if (radius / 10 != 0)
                radius = radius / 10;
            else
                radius = 1;
            padding = padding + radius;
        }
        // Only the left and right sides get padding; the top and bottom stay at zero.
        setPadding(padding, 0, padding, 0);
        // The background stays transparent until setLandStyle's drawBorder replaces it with the
        // rounded GradientDrawable.
        setBackgroundColor(0);
    }

    /**
     * Applies the attribute's border, font, alignment and optional icon, then shows the last
     * display text and sets the empty-or-now state. setValueColor calls it again, which is why it
     * has to tolerate repeat calls.
     */
    public void setLandStyle(Attrib attrib) {
        m_objAttrib = (DateAttrib)attrib;

        // m_objAttrib has to be assigned first, because drawBorder reads the border style, colours
        // and radius from it.
        drawBorder(true);
        int nKey = m_objAttrib.getFontKey();
        m_objFont = m_objAttrib.getFont(nKey);
        
        // Font Setting
        GraphicLib.setFontStyle(this, m_objFont);

        // Align Setting
        int nAlign = m_objAttrib.getAlign();
        // Alignment is applied before setSingleLine, and the icon branch below may switch
        // single-line mode back off.
        GraphicLib.setContentAlign(this, nAlign);
        setSingleLine();
        // 이미지 적용
        if (m_objAttrib.getImageKey() != -1) {
            // With an icon the view is multi-line, so the compound drawable can sit beside wrapped
            // text.
            setSingleLine(false);

            int bodyImageKey = m_objAttrib.getImageKey();

            ObjectImage objImage = m_objAttrib.getImage(bodyImageKey);
            if (objImage != null) {
                iconBitmap = objImage.getImage();

                // The icon is square, sized to the atom's height minus the margin on both sides,
                // all scaled. Height 40, margin 5 and scale 2.0 give 80 - 20 = 60 pixels per side.
                int width = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScale - ((m_objAttrib.getIconImageMargin()) * 2 * GraphicLib.s_fScale)); // 이미지의 너비
                int height = (int) (m_objAtom.getRect().getHeight() * GraphicLib.s_fScale - ((m_objAttrib.getIconImageMargin()) * 2 * GraphicLib.s_fScale)); // 이미지의 높이
                int padding = (int) (m_objAttrib.getIconImageMargin() * GraphicLib.s_fScale);
                Drawable drawable = GraphicLib.bitmapToDrawable(iconBitmap, m_objAtom.getDocument().getActivityCtx());

                // This replaces the constructor's padding: the left becomes 0 and the right
                // becomes the scaled icon margin.
                setPadding(0, 0, padding, 0);
                drawable.setBounds(0, 0, width, height);
                // Any non-zero icon align value puts the icon on the right; 0 puts it on the left.
                if (m_objAttrib.getIconImageAlign() != 0) {
                    setCompoundDrawables(null, null, drawable, null);
                } else {
                    setCompoundDrawables(drawable, null, null, null);
                }

                setCompoundDrawablePadding(padding);
            }
        }

        // On the first call m_strDisplay is still empty; the updateDisplay run inside
        // initNullCheck may then put a value in.
        setText(m_strDisplay);
        // When the attribute does not ask for an empty default, this resets the fields to the
        // current date and time. That is why setValueColor sets its value again right after
        // calling setLandStyle.
        initNullCheck();

        // 활성화 설정
        if (m_objAttrib.isDisable()) {
            // The view is only ever disabled here; a later call whose attribute is not disabled
            // does not enable it again.
            setEnabled(false);
        }
    }

    protected void setTouchControl() {
    }

    /**
     * Builds the view background from the attribute. With bBorder false the fill is transparent,
     * and the stroke keeps whatever colour the previous call stored in nBorderColor, which starts
     * at 0.
     */
    public void drawBorder(boolean bBorder )
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if(bBorder)
        {
            // Border style 0 gives a zero stroke colour; any other style uses the attribute's
            // border colour, or a fixed fallback value when that colour is null.
            if(m_objAttrib.getBorderStyle() == 0 )
                nBorderColor = 0;
            else
            {
                if(m_objAttrib.getColorBorder() != null )
                    nBorderColor = m_objAttrib.getColorBorder().getARGB();
                else
                    nBorderColor = -16777216;
            }
            gradientDrawable.setColor( m_objAttrib.getBackColor().getARGB() );
        }
        else
        {
            gradientDrawable.setColor( 0 );
        }
        // The stroke is one scaled pixel, truncated, so a scale of 1.5 still gives a width of 1.
        gradientDrawable.setStroke((int)(GraphicLib.s_fScale * 1), nBorderColor);
        if(m_objAttrib.getBorderRadius() > 0 ) {
            int radius = (int)(m_objAttrib.getBorderRadius() * GraphicLib.s_fScale);
            // The eight floats are the x and y radii of the four corners, all set to the scaled
            // attribute radius.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
        }
        setBackground(gradientDrawable);
    }

    /**
     * Builds a copy of the current font in the given colour, registers it with the atom and stores
     * the returned key in GDI slot 2 when the key is not -1. It then restyles the view and sets
     * the value again, because setLandStyle can reset the fields.
     */
    public void setValueColor(String sValue, int color) {
        Color	objColor = new Color(color);

        int nKey = m_objAttrib.getFontKey();
        ObjectFont objFont = m_objAttrib.getFont(nKey);

        // When the attribute has no font for its key, nothing is restyled and sValue is not
        // applied.
        if (objFont != null) {
            ObjectFont objNewFont = new ObjectFont(objFont.getFont(), objColor);
            int nNewFontKey = m_objAtom.getKeyFromGDIObj(objNewFont, 0);
            if (-1 < nNewFontKey) {
                m_objAttrib.setGDIKey(2, nNewFontKey);
            }
            GraphicLib.setFontStyle(this, objNewFont);
            // setLandStyle runs initNullCheck, which may overwrite the fields with the current
            // time; the setValue call that follows puts sValue back.
            setLandStyle(m_objAttrib);
            setValue(sValue);
            this.invalidate();
        }

    }

    /**
     * Sets the empty flag from the attribute. An attribute asking for an empty default starts
     * blank; otherwise the fields, m_strValue and the display are filled with the current date and
     * time.
     */
    public void initNullCheck()
    {
        if(m_objAttrib.getUseDefaultDate() == true ) {
            m_bNullcheak = true;
        }
        else
        {
            m_bNullcheak = false;
            setDefaultCalendar();
        }
    }

    /**
     * Changes only the attribute; the flag takes effect the next time initNullCheck or one of the
     * value setters reads it.
     */
    public void setUseDefaultDate(boolean bUseDefaultDate ) {
        m_objAttrib.setUseDefaultDate(bUseDefaultDate);
    }

    public void setOwnerAtom(DateAtom objAtom) { m_objAtom = objAtom; }

    public void setOwnerActivity(Activity activity) {
        m_objActivity = activity;
    }

    /**
     * Picks the picker by mode; each picker's listener updates the fields and m_strValue and then
     * moves focus to the next atom.
     */
    public void onClickProc(Context ctx) {
        if(m_objAttrib.isDateAtom() == 0 ) //일자 DataPiker
            showDatePickerDialog(ctx);
        else if(m_objAttrib.isDateAtom() == 1 ) //시간 TimePiker
            showTimePickerDialog(ctx);
        else //일자*시간 ExtTime 
            showDateTimePickerDialog(ctx);
    }

    /**
     * Zeroes every part without touching m_strValue. Passing false to updateDisplay means no
     * change is reported, even if the text goes blank.
     */
    protected void setNullCalendar() {
        Calendar c = Calendar.getInstance();
        mYear = 0;
        mMonth = 0;
        mDay = 0;
        mHour = 0;
        mMinute = 0;
        mSecond = 0;
        updateDisplay(false);
    }

    /**
     * Only the time parts are zeroed; year, month and day keep their values for the display.
     */
    protected void setNullTime() {
        mHour = 0;
        mMinute = 0;
        mSecond = 0;
        updateDisplay(false);
    }

    /**
     * Fills every part from the current clock and rebuilds m_strValue in the mode's digit layout.
     * For example, month 3 and day 7 end the date form with 0307.
     */
    protected void setDefaultCalendar() {
        Calendar c = Calendar.getInstance();
        mYear = c.get(Calendar.YEAR);
        mMonth = c.get(Calendar.MONTH) + 1;
        mDay = c.get(Calendar.DAY_OF_MONTH);
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);

        // A mode other than 0, 1 or 2 matches no case and leaves m_strValue unchanged.
        int format = m_objAttrib.isDateAtom();
        switch(format){
            case 0: // yyyyMMdd
                    m_strValue = String.format("%d%02d%02d", mYear, mMonth, mDay);
                break;
            case 1: // HHmmss
                m_strValue = String.format("%02d%02d%02d", mHour, mMinute, mSecond);
                break;
            case 2: // yyyyMMddHHmmss
                    m_strValue = String.format("%d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
                break;
        }
        // 길이가 초과되는 경우 해당 길이만큼만 조회한다.
        // 길이보다 작은 경우는 추가 하지 않는다.
        if(m_objAttrib.getFieldLength() < m_strValue.length()){
            // Only a value longer than the field is cut, keeping its leading characters. With
            // field length 6, yyyyMMdd keeps yyyyMM.
            m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
        }
        // The display is refreshed without notification, so filling in the default does not count
        // as a user change.
        updateDisplay(false);
    }

    /**
     * Fills only hour, minute and second from the clock; the date parts keep their values. A field
     * length of 4 cuts HHmmss down to HHmm.
     */
    protected void setDefaultTimeSpan() {
        Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        mSecond = c.get(Calendar.SECOND);
        
        m_strValue = String.format("%02d%02d%02d", mHour, mMinute, mSecond);
        // 길이가 초과되는 경우 해당 길이만큼만 조회한다.
        // 길이보다 작은 경우는 추가 하지 않는다.
        if(m_objAttrib.getFieldLength() < m_strValue.length()){
            m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
        }
        updateDisplay(false);
    }
    
    /**
     * Converts only in date mode (0) and date-time mode (2); in time mode the input comes back
     * unchanged. The conversion reads yyyyMMdd digits, with dashes allowed.
     */
    public String setLunarDate(String strValue){
        if(m_objAttrib.isDateAtom() == 0) {
            strValue = converSolarToLunar(strValue);
        }else if(m_objAttrib.isDateAtom()== 2) {
            strValue = converSolarToLunar(strValue);
        }
       return strValue;
    }
    
    /**
     * Seconds are always set to 0. Passing true to updateDisplay lets a changed rendering reach
     * doValueChagnge.
     */
    public void setResultCalendar(int y, int m, int d, int h, int min) {
        mYear = y;
        mMonth = m;
        mDay = d;
        mHour = h;
        mMinute = min;
        mSecond = 00;
        updateDisplay(true);
    }
      
    /**
     * Resets the focus visuals of the atom that held focus before, selects this view's row in its
     * scroll atom and then makes the target atom the document focus. The old focus atom has to be
     * read before setFocusAtom at the end replaces it.
     */
    public void setFocusControl() {
    	Atom 		currentDateAtom = m_objAttrib.getTargetAtom();
        LightJDoc	document        = currentDateAtom.getDocument();
        Atom        clickAtom       = document.getFocusAtom();
        
        // With no current focus atom there is nothing to reset, and only the row selection and the
        // focus change below run.
        if(null != clickAtom) {
            View        objNewControl = null;
            View		objOldControl = null;

            // For a Land inside a scroll atom, the view comes from the selected row's alter view,
            // or from the scroll atom's focus control when no alter view exists; a Land outside a
            // scroll atom supplies its own alter view.
            if (clickAtom instanceof Land) {
                Scrollable scrollAtom = clickAtom.getScrollAtom();
                if (scrollAtom != null) {
                    int nRow = scrollAtom.getSelectedRow();

                    objNewControl = scrollAtom.getAlterView(clickAtom, nRow);
                    if (objNewControl == null)
                        objNewControl = scrollAtom.getFocusControl(clickAtom);
                } else {
                    objNewControl = ((Land)clickAtom).getAlterView();
                }

                if (objNewControl != null) {
                    objOldControl = objNewControl;
                }

                // Focus is reset only on a different AlterView; when the old control is this view,
                // its background and padding are kept.
                if (objOldControl != null && 
                    this != objOldControl       && 
                    objOldControl instanceof AlterView) {
                	
                    AlterView objOldFocusAlterView = (AlterView) objOldControl;
                    objOldFocusAlterView.resetFocusControl();
				}
			}
        }
        
        // The row is selected only when the target atom sits in a scroll atom; otherwise just the
        // document focus changes.
        Scrollable objScrollAtom = currentDateAtom.getScrollAtom();
		if(objScrollAtom != null) {
            if(objScrollAtom instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom objScroll = (ExtensionScrollAtom)objScrollAtom;
                // For an ExtensionScrollAtom the row index is recomputed from this view's position
                // and stored, replacing the value from setScrollPosition; for other scroll atoms
                // the stored index is used, which may still be -1.
                m_nRowIndex = objScroll.getViewPosition(this);
            }
            objScrollAtom.setSelectedRow(m_nRowIndex);
        }
        // The document focus moves to the attribute's target atom, which is not necessarily
        // m_objAtom.
        document.setFocusAtom(currentDateAtom);
    }

    protected void resetFocusControl() {
        if (m_objActivity == null) {
            setBackground(null);
            setPadding(0, 0, 0, 0);
        }
    }

    /*
     * showDatePickerDialog
     * 입력창의 input type 필드와 목적어 아톰의 내부 포멧을 가져와 형식에 맞는 DatePicker Dialog를 띄움
     */
    protected void showDatePickerDialog(Context ctx) {
        // The listener receives a 0-based month from the picker and stores it in 1-based form.
        DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Range checking runs only when the attribute turns it on, and the check shows its
                // own message. A rejected date leaves the fields, the value and the focus
                // unchanged, so the user stays on this field.
                if (!m_objAttrib.getIsDateValid() || (m_objAttrib.getIsDateValid() && cheakDateValid(year, monthOfYear + 1, dayOfMonth))) {
                    mYear = year;
                    mMonth = monthOfYear + 1;
                    mDay = dayOfMonth;
                    m_bNullcheak = false;
                    // m_strValue is rebuilt before updateDisplay, so doValueChagnge already pushes
                    // the new digits.
                    m_strValue = String.format("%d%02d%02d", mYear, mMonth, mDay);
                    if(m_objAttrib.getFieldLength() < m_strValue.length()){
                        m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
                    }

                    updateDisplay(true);
                    // Focus moves on only after an accepted date.
                    nextFocusAtom();
                }
            }
        };
        // 다이얼로그 생성
        Context activityCtx = (null != m_objActivity) ? m_objActivity : ctx;
        // An empty field is first filled with the current date so the picker does not open at year
        // 0. This also rewrites m_strValue and the display before the user picks anything.
        if (mMonth == 0 && mDay == 0 && mYear == 0) {
            setDefaultCalendar();
        }
        // A two-digit year gets the first two digits of the current year in front: prefix "12" and
        // mYear 34 give 1234. Years of any other digit count are left as they are.
        String lengthcheak = String.valueOf(mYear);
        if (lengthcheak.length() == 2) {
            String orgcheak = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
            orgcheak = orgcheak.substring(0, 2);
            orgcheak = orgcheak + mYear;
            mYear = Integer.valueOf(orgcheak);
        }
        // The 1-based month goes back to 0-based for the picker; the last argument passes the
        // attribute's calendar-popup flag through.
        DatePickerDialogEx dpd = new DatePickerDialogEx(activityCtx, listener, mYear, mMonth - 1, mDay, m_objAttrib.getIsCalendarPopup());

        // Additional
        dpd.setTitle(m_objAttrib.getProperVar());

        // 다이얼로그를 보여줌
        dpd.showDialog(getContext(), activityCtx);
    }

    /**
     * In the combined dialog, the date and time listeners each rebuild the full 14-digit value
     * from all six fields, and each moves focus on after its update.
     */
    protected void showDateTimePickerDialog(Context ctx) {
        DatePicker.OnDateChangedListener datelistener = new DatePicker.OnDateChangedListener() {

            @Override
            public void onDateChanged(DatePicker view, int year, int month, int dayOfMonth) {
                // Range checking works as in the date-only picker; a rejected date changes
                // nothing.
                if (!m_objAttrib.getIsDateValid() || (m_objAttrib.getIsDateValid() && cheakDateValid(year, month + 1, dayOfMonth))) {
                    mYear = year;
                    mMonth = month + 1;
                    mDay = dayOfMonth;
                    m_bNullcheak = false;
                    // The time parts already in the fields are kept, so changing the date does not
                    // move the time.
                    m_strValue = String.format("%d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);

                    if(m_objAttrib.getFieldLength() < m_strValue.length()){
                        m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
                    }

                    updateDisplay(true);
                    nextFocusAtom();
                }
            }
        };

        // Time changes skip the range check, always set seconds to 0 and keep the stored date
        // parts.
        TimePicker.OnTimeChangedListener timelistener = new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                mHour = hourOfDay;
                mMinute = minute;
                mSecond = 00;
                // If the date parts are still zero, "%d" prints a single 0. Hour 9 and minute 5
                // then give 0+00+00+09+05+00 = 00000090500, which is 11 characters.
                m_strValue = String.format("%d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
                m_bNullcheak = false;
                if(m_objAttrib.getFieldLength() < m_strValue.length()){
                    m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
                }

                updateDisplay(true);
                nextFocusAtom();
            }

        };
        // 다이얼로그 생성
        Context activityCtx = (null != m_objActivity) ? m_objActivity : ctx;
        // The first dialog opens on the stored fields; the block below swaps in one seeded from
        // the clock when no year is stored.
        DatePickerDialogEx dpd = new DatePickerDialogEx(activityCtx, datelistener, timelistener, m_objAtom.getVarName(), mYear, mMonth - 1, mDay, mHour, mMinute, mSecond);
        //var값이 없을때 기본값
        if(mYear == 0){
            // Unlike the date-only picker, this seeds just the dialog; the fields themselves stay
            // zero until a listener fires.
            Calendar c = Calendar.getInstance();
            int year = c.get(Calendar.YEAR);
            int month = c.get(Calendar.MONTH) + 1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);
            int second = c.get(Calendar.SECOND);
            dpd = new DatePickerDialogEx(activityCtx, datelistener, timelistener, m_objAtom.getVarName(), year, month - 1, day, hour, minute, second);
        }

        // Additional
        dpd.setTitle(m_objAttrib.getProperVar());

        // 다이얼로그를 보여줌
        dpd.showDialog(getContext(), activityCtx);
    }

    /**
     * Packs the bounds and the choice into yyyyMMdd integers and compares them inclusively, so the
     * time of day on the bounds is ignored. monthOfYear is expected to be 1-based already, since
     * both callers add 1.
     */
    protected boolean cheakDateValid(int year, int monthOfYear, int dayOfMonth) {
        Calendar minc = m_objAttrib.getMinDate();
        Calendar maxc = m_objAttrib.getMaxDate();
        // Year 12, month 3 and day 4 pack to 12*10000 + 3*100 + 4 = 120304, so ordinary integer
        // order matches calendar order.
        int min = minc.get(Calendar.YEAR)*10000 + (minc.get(Calendar.MONTH) + 1)*100 + minc.get(Calendar.DAY_OF_MONTH);
        int max = maxc.get(Calendar.YEAR)*10000 + (maxc.get(Calendar.MONTH) + 1)*100 + maxc.get(Calendar.DAY_OF_MONTH);

        int select = year*10000 + monthOfYear*100 + dayOfMonth;

        if (min <= select && select <= max) {
            m_bcheakDateValid = true;
            return true;
        } else {
            // A date out of range shows a message whose title is the attribute's helper text, or,
            // when that is blank, the packed bounds joined by " ~ " with a resource suffix.
            String message  = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_1).toString();
            String sHelper = m_objAttrib.getHelper();
            sHelper = sHelper.trim();
            if (StringLib.isEmpty(sHelper)) {
                sHelper = String.valueOf(min) + " ~ " + String.valueOf(max) + " " + MessageDialog.s_objModelContext.getString(R.string.msg_dateofatom_3);
            }
            String title    = sHelper;
            MessageDialog.showMessageDialog(message, title, 1013, 1071);
            m_bcheakDateValid = false;
            return false;
        }
    }

    /**
     * Reports a new value in three steps: it writes the value into the scroll atom's row, tells
     * the atom its row and column changed, and starts an inquiry when auto-load is on. The order
     * lets the atom and the inquiry see the row data already updated.
     */
    private void doValueChagnge() {
    	/*
    	 * 값 변경시 스크롤 아톰에게 통보한다.
    	 */
    	Scrollable objScroll = m_objAtom.getScrollAtom();
 		if(objScroll != null) {
            // An ExtensionScrollAtom is addressed by this view's current position and the variable
            // name, and also gets an update flag with the column index resolved from that name.
            if(objScroll instanceof ExtensionScrollAtom) {
                ExtensionScrollAtom objExt = (ExtensionScrollAtom) objScroll;
                int rowIndex=objExt.getViewPosition(this);
                objScroll.setValue(rowIndex, m_objAtom.getVarName(), getValue());
                objExt.addUpdateFlag(rowIndex, objExt.getDataRowColIndex(m_objAtom.getVarName()), getValue());
            }else {
                // Other scroll atoms use the row and column stored by setScrollPosition.
                objScroll.setValue(getScrollRowPos(), getScrollColPos(), getValue());
            }
        }
    	/*
    	 * 디테일 Panel에 알린다.
    	 */
		m_objAtom.doValueChange(m_nRowIndex, m_nColIndex);
    	
    	/*
		 * 자동 조회 설정일 경우, 조회전문을 전송한다.
		 */
    	if(m_objAttrib.getIsAutoLoad()) {
    		// The inquiry is started through the document's action manager with the fixed
    		// arguments 0 and an empty string.
    		LightJDoc objDoc = m_objAtom.getDocument();
			objDoc.getActionManager().executeInquiryAction(0, "");
    	}
    	
    }

    /**
     * Asks the atom to move focus, then also focuses whatever the document's dual atom lists after
     * the target atom, when it lists one.
     */
    protected void nextFocusAtom() {
        m_objAtom.nextFocusMove();
        Atom	        currentDateAtom = m_objAttrib.getTargetAtom();
        LightJDoc   document        = currentDateAtom.getDocument();

        Atom		objNextFocusAtom = document.getDualAtom().getNext(currentDateAtom);

        if(objNextFocusAtom != null) {
            objNextFocusAtom.setFocusAtom();
        }
    }

    /**
     * Renders the fields through the mode's mask. A change is reported only when bUpdate is true
     * and the new text differs from the stored text, so re-picking the same value, or changing a
     * part the mask does not show, triggers nothing.
     */
    public void updateDisplay( boolean bUpdate) {
        // Before setLandStyle the fields can still change, but nothing is shown or reported.
        if (m_objAttrib == null)
            return;

        String sValue = "";
        if (m_objAttrib.isDateAtom() == 0) {
            sValue = makeDateDisplayValue(m_objAttrib, mYear, mMonth, mDay);
        } else if (m_objAttrib.isDateAtom() == 1) {
            sValue = makeTimeDisplayValue(m_objAttrib, mHour, mMinute, mSecond);
        } else {
            sValue = makeDateTimeDisplayValue(m_objAttrib, mYear, mMonth, mDay, mHour, mMinute, mSecond);
        }
        if (bUpdate && !sValue.equals(m_strDisplay)) {
            m_strDisplay = sValue;
            setText(sValue);
            doValueChagnge();
        } else {
            m_strDisplay = sValue;
            setText(sValue);
        }
    }

    /**
     * 7 becomes "07", while 12 and larger values are returned as they are.
     */
    private String padDigit(int num) {
        if (num >= 10) {
            return String.valueOf(num);
        } else {
            return "0" + String.valueOf(num);
        }
    }

    /**
     * Parses a stored or bound value into the fields without notifying anyone, since every refresh
     * here passes false. The shape depends on the calendar-popup flag and then on the mode and the
     * input's length, and m_strValue is rebuilt from the fields at the end.
     */
    @Override
    public void setValue(String strValue) {

        String sValue = strValue;
        // In a date-time field every non-digit is stripped, so "1234-05-06" becomes "12340506".
        if(m_objAttrib.isDateTimeField())
            sValue = strValue.replaceAll("[^0-9]","");

     	// For empty input, a field not yet marked empty and not set to start blank gets the
     	// current time. A field set to start blank is marked and zeroed. A field already marked
     	// empty whose attribute does not start blank keeps its fields.
     	if(StringLib.isEmpty(sValue)){
       		if(!m_bNullcheak && !m_objAttrib.getUseDefaultDate())
                setDefaultCalendar();
       		else if(m_objAttrib.getUseDefaultDate() ==  true ) {
       		    m_bNullcheak = true;
       		    setNullCalendar(); //null값 표시
            }
    	} else {
     		m_bNullcheak = false;
     		// With the popup flag, the dash pattern is tried first; a digits-only string has no
     		// dashes to match, so parsing throws and the substring fallback below runs.
     		if(m_objAttrib.getIsCalendarPopup()){
                try {
                    Date resultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA).parse(sValue);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(resultDate);

                    mYear = cal.get(Calendar.YEAR);
                    mMonth = cal.get(Calendar.MONTH) + 1;
                    mDay = cal.get(Calendar.DAY_OF_MONTH);
                    mHour = cal.get(Calendar.HOUR_OF_DAY);
                    mMinute = cal.get(Calendar.MINUTE);
                    mSecond = cal.get(Calendar.SECOND);
                    // This one combination of parsed parts, in input without eight zeros in a row,
                    // is thrown so the value is read again from substrings.
                    if(mYear == 0 && mMonth ==1 && mDay == 0 && mHour == 0 && mMinute == 0 && mSecond == 0 && !(sValue.contains("00000000")))
                    {
                        throw new Exception("error On Date Popup Exception");
                    }
                    updateDisplay(false);
                } catch (Exception e) {
                    try {
                        Log.i("Date", "DB data is not a DateTime");
                        int valueLength = sValue.length();
                        // The fallback reads fixed positions yyyyMMddHHmmss. Parts past the end
                        // default to year 1900, month and day 01, and time 00, so a 10-character
                        // value sets year, month, day and hour, and minute and second become 00.
                        if (valueLength > 14) {
                            sValue = sValue.trim();
                            mYear = Integer.parseInt(4 <= sValue.trim().length() ? sValue.substring(0, 4) : "1900");
                            mMonth = Integer.parseInt(6 <= sValue.trim().length() ? sValue.substring(4, 6) : "01");
                            mDay = Integer.parseInt(8 <= sValue.trim().length() ? sValue.substring(6, 8) : "01");
                            mHour = Integer.parseInt(10 <= sValue.trim().length() ? sValue.substring(8, 10) : "00");
                            mMinute = Integer.parseInt(12 <= sValue.trim().length() ? sValue.substring(10, 12) : "00");
                            mSecond = Integer.parseInt(14 <= sValue.trim().length() ? sValue.substring(12, 14) : "00");
                        } else {
                            mYear = Integer.parseInt(4 <= sValue.length() ? sValue.substring(0, 4) : "1900");
                            mMonth = Integer.parseInt(6 <= sValue.length() ? sValue.substring(4, 6) : "01");
                            mDay = Integer.parseInt(8 <= sValue.length() ? sValue.substring(6, 8) : "01");
                            mHour = Integer.parseInt(10 <= sValue.length() ? sValue.substring(8, 10) : "00");
                            mMinute = Integer.parseInt(12 <= sValue.length() ? sValue.substring(10, 12) : "00");
                            mSecond = Integer.parseInt(14 <= sValue.length() ? sValue.substring(12, 14) : "00");
                        }
                        updateDisplay(false);
                    }catch (Exception e2){
                        // Any parse error in the substrings, such as letters, falls back to the
                        // current date and time.
                        setDefaultCalendar();
                    }
                }
            } else {
                // Date mode uses the first eight digits of an 8- or 14-digit value, year and month
                // of a 6-digit value, or only the year of a 4-digit value. Other lengths leave the
                // fields and the display as they were.
                if (m_objAttrib.isDateAtom() == 0) { //년 월일
                    if (sValue.length() == 8 || sValue.length() == 14) {
                        mYear = TypeX.toInt(sValue.substring(0, 4));
                        mMonth = TypeX.toInt(sValue.substring(4, 6));
                        mDay = TypeX.toInt(sValue.substring(6, 8));
                        updateDisplay(false);
                    } else if (sValue.length() == 6) { // 월까지만 있을시
                        mYear = TypeX.toInt(sValue.substring(0, 4));
                        mMonth = TypeX.toInt(sValue.substring(4, 6));
                        updateDisplay(false);
                    }else if(sValue.length() == 4){ //년만 있을시
                        mYear = TypeX.toInt(sValue);
                        updateDisplay(false);
                    }
                } else if (m_objAttrib.isDateAtom() == 1) { //시 분 초
                    // Time mode reads positions 8 to 13 of a 14-digit value, or an HHmmss, HHmm or
                    // HH prefix. Parts not given keep their old values, and the display is
                    // refreshed for every length.
                    if (sValue.length() == 14) {
                        mHour = TypeX.toInt(sValue.substring(8, 10));
                        mMinute = TypeX.toInt(sValue.substring(10, 12));
                        mSecond = TypeX.toInt(sValue.substring(12, 14));
                    } else if (sValue.length() == 6) { //시 분 초
                        mHour = TypeX.toInt(sValue.substring(0, 2));
                        mMinute = TypeX.toInt(sValue.substring(2, 4));
                        mSecond = TypeX.toInt(sValue.substring(4, 6));
                    } else if (sValue.length() == 4) {
                        mHour = TypeX.toInt(sValue.substring(0, 2));
                        mMinute = TypeX.toInt(sValue.substring(2, 4));
                    }else if (sValue.length() == 2) {
                        mHour = TypeX.toInt(sValue.substring(0, 2));
                    }
                    updateDisplay(false);
                }else {
                    try {
                        // Date-time mode fills what the input lacks from the clock: 8 digits get
                        // the current time, 6 digits the current day and time. Any other length
                        // keeps the fields.
                        if (sValue.length() == 14){
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            mMonth = Integer.parseInt(sValue.substring(4, 6));
                            mDay = Integer.parseInt(sValue.substring(6, 8));
                            mHour = Integer.parseInt(sValue.substring(8, 10));
                            mMinute = Integer.parseInt(sValue.substring(10, 12));
                            mSecond = Integer.parseInt(sValue.substring(12, 14));
                        } else if (sValue.length() == 8) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            mMonth = Integer.parseInt(sValue.substring(4, 6));
                            mDay = Integer.parseInt(sValue.substring(6, 8));
                            Calendar c = Calendar.getInstance();
                            mHour = c.get(Calendar.HOUR_OF_DAY);
                            mMinute = c.get(Calendar.MINUTE);
                            mSecond = c.get(Calendar.SECOND);
                        }else if (sValue.length() == 6) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            mMonth = Integer.parseInt(sValue.substring(4, 6));
                            Calendar c = Calendar.getInstance();
                            mDay = c.get(Calendar.DAY_OF_MONTH);
                            mHour = c.get(Calendar.HOUR_OF_DAY);
                            mMinute = c.get(Calendar.MINUTE);
                            mSecond = c.get(Calendar.SECOND);
                        }else if (sValue.length() == 4) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            Calendar c = Calendar.getInstance();
                            // MONTH is zero-based, so one is added here as in the other branches,
                            // and a bare year gets the current month.
                            mMonth = c.get(Calendar.MONTH) + 1;
                            mDay = c.get(Calendar.DAY_OF_MONTH);
                            mHour = c.get(Calendar.HOUR_OF_DAY);
                            mMinute = c.get(Calendar.MINUTE);
                            mSecond = c.get(Calendar.SECOND);
                        }
                        updateDisplay(false);
                    }catch (Exception e2){
                           setDefaultCalendar();
                    }
                }
            }
        }

        // Rebuilt from the fields even after the empty branch zeroed them: zero parts give "00000"
        // in mode 0, "000000" in mode 1 and 11 characters in mode 2, because "%d" prints a zero
        // year as one digit.
        int format = m_objAttrib.isDateAtom();
        switch(format){
            case 0: // yyyyMMdd
                m_strValue = String.format("%d%02d%02d", mYear, mMonth, mDay);
                break;
            case 1: // HHmmss
                m_strValue = String.format("%02d%02d%02d", mHour, mMinute, mSecond);
                break;
            case 2: // yyyyMMddHHmmss
                m_strValue = String.format("%d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
                break;
        }
        // 길이가 초과되는 경우 해당 길이만큼만 조회한다.
        // 길이보다 작은 경우는 추가 하지 않는다.
        if(m_objAttrib.getFieldLength() < m_strValue.length()){
            m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
        }
    }   
    
    /**
     * DateTime 형식으로 setValue 한다.
     * @param value
     */
    public void setUpdateValue(DateTime value) {
        // Sets the fields from a DateTime and reports the change. The value is always written as
        // 14 digits, whatever the mode, and is not cut to the field length.
        if(value == null) {
            if (!m_bNullcheak && !m_objAttrib.getUseDefaultDate())
                setDefaultCalendar();
            else if (m_objAttrib.getUseDefaultDate() == true) {
                m_bNullcheak = true;
                setNullCalendar(); //null값 표시
            }
        }else {
            mYear = value.getYear();
            mMonth = value.getMonth();
            mDay = value.getDay();
            mHour = value.getHour();
            mMinute = value.getMinute();
            mSecond = value.getSecond();
        }

        m_strValue = String.format("%d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
        // The empty flag is cleared after either branch; makeDateDisplayValue or
        // makeDateTimeDisplayValue set it again when all date parts are zero and the attribute
        // starts blank.
        m_bNullcheak = false;

        updateDisplay(true);
    }
    
    /**
     * TimeSpan 형식으로 setValue 한다.
     * @param value
     */
    public void setUpdateValue(TimeSpan value) {
        // Splits a duration into whole days, hours, minutes and seconds. The day count goes into
        // mDay, and m_strValue holds only HHmmss, not cut to the field length.
        if(value == null) {
            if (!m_bNullcheak && !m_objAttrib.getUseDefaultDate())
                setDefaultTimeSpan();
            else if (m_objAttrib.getUseDefaultDate() == true) {
                m_bNullcheak = true;
                setNullTime(); //null값 표시
            }
        }else {
            // toSeconds() is narrowed to int before the split, so durations past the int range
            // wrap.
            int tTemp = (int)value.toSeconds();
            // 93784 seconds gives 93784/86400 = 1 day with 7384 left, 7384/3600 = 2 hours with 184
            // left, and 184/60 = 3 minutes with 4 seconds left.
            int nTime = (int)(tTemp/60/60/24);
            mDay = nTime;
            tTemp = tTemp - nTime*60*60*24;

            nTime = tTemp/60/60;
            mHour = nTime;
            tTemp = tTemp - nTime*60*60;

            nTime = tTemp/60;
            mMinute = nTime;
            tTemp = tTemp - nTime*60;

            mSecond = tTemp;
        }

        m_strValue = String.format("%02d%02d%02d", mHour, mMinute, mSecond);
        m_bNullcheak = false;

        updateDisplay(true);
    }
    
    /**
     * String 형식 그대로 setValue 한다.
     * @param strValue
     */
    public void setUpdateValue(String strValue) {
        // Works like setValue but reports the change at the end. The non-popup branches first
        // reset every part to the current time, so parts the input does not give come from the
        // clock instead of the old value.
        String sValue = strValue;
        if(m_objAttrib.isDateTimeField())
            sValue = strValue.replaceAll("[^0-9]","");

        if(StringLib.isEmpty(sValue)){
            if(!m_bNullcheak && !m_objAttrib.getUseDefaultDate())
                setDefaultCalendar();
            else if(m_objAttrib.getUseDefaultDate() ==  true ) {
                m_bNullcheak = true;
                setNullCalendar(); //null값 표시
            }
        } else {
            m_bNullcheak = false;
            // A successful popup parse does not refresh the display here; the refresh happens
            // once, after the switch below.
            if(m_objAttrib.getIsCalendarPopup()){
                try {
                    Date resultDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA).parse(sValue);
                    Calendar cal = Calendar.getInstance();
                    cal.setTime(resultDate);

                    mYear = cal.get(Calendar.YEAR);
                    mMonth = cal.get(Calendar.MONTH) + 1;
                    mDay = cal.get(Calendar.DAY_OF_MONTH);
                    mHour = cal.get(Calendar.HOUR_OF_DAY);
                    mMinute = cal.get(Calendar.MINUTE);
                    mSecond = cal.get(Calendar.SECOND);

                } catch (Exception e2) {
                    try {
                        Log.i("Date", "DB data is not a DateTime");
                        // The fields are zeroed, and the display refreshed quietly, before the
                        // substrings are read, so a failure part-way through leaves zeros rather
                        // than old parts.
                        setNullCalendar();

                        int valueLength = sValue.length();
                        if (valueLength > 14) {
                            sValue = sValue.trim();
                            mYear = Integer.parseInt(4 <= sValue.trim().length() ? sValue.substring(0, 4) : "1900");
                            mMonth = Integer.parseInt(6 <= sValue.trim().length() ? sValue.substring(4, 6) : "01");
                            mDay = Integer.parseInt(8 <= sValue.trim().length() ? sValue.substring(6, 8) : "01");
                            mHour = Integer.parseInt(10 <= sValue.trim().length() ? sValue.substring(8, 10) : "00");
                            mMinute = Integer.parseInt(12 <= sValue.trim().length() ? sValue.substring(10, 12) : "00");
                            mSecond = Integer.parseInt(14 <= sValue.trim().length() ? sValue.substring(12, 14) : "00");
                        } else {
                            mYear = Integer.parseInt(4 <= sValue.length() ? sValue.substring(0, 4) : "1900");
                            mMonth = Integer.parseInt(6 <= sValue.length() ? sValue.substring(4, 6) : "01");
                            mDay = Integer.parseInt(8 <= sValue.length() ? sValue.substring(6, 8) : "01");
                            mHour = Integer.parseInt(10 <= sValue.length() ? sValue.substring(8, 10) : "00");
                            mMinute = Integer.parseInt(12 <= sValue.length() ? sValue.substring(10, 12) : "00");
                            mSecond = Integer.parseInt(14 <= sValue.length() ? sValue.substring(12, 14) : "00");
                        }
                    } catch (Exception e3){
                        setDefaultCalendar();
                    }
                }
            } else {
                if (m_objAttrib.isDateAtom() == 0) { //년 월일
                    // This quiet refresh also replaces m_strDisplay, so the final
                    // updateDisplay(true) compares against the current-time rendering rather than
                    // the text shown before the call.
                    setDefaultCalendar();
                    if (sValue.length() == 8 || sValue.length() == 14) {
                        mYear = TypeX.toInt(sValue.substring(0, 4));
                        mMonth = TypeX.toInt(sValue.substring(4, 6));
                        mDay = TypeX.toInt(sValue.substring(6, 8));
                    } else if (sValue.length() == 6) { // 월까지만 있을시
                        mYear = TypeX.toInt(sValue.substring(0, 4));
                        mMonth = TypeX.toInt(sValue.substring(4, 6));
                    } else if (sValue.length() == 4) { //년만 있을시
                        mYear = TypeX.toInt(sValue);
                    }
                } else if (m_objAttrib.isDateAtom() == 1) { //시 분 초
                    setDefaultCalendar();
                    if (sValue.length() == 14) {
                        mHour = TypeX.toInt(sValue.substring(8, 10));
                        mMinute = TypeX.toInt(sValue.substring(10, 12));
                        mSecond = TypeX.toInt(sValue.substring(12, 14));
                    } else if (sValue.length() == 6) { //시 분 초
                        mHour = TypeX.toInt(sValue.substring(0, 2));
                        mMinute = TypeX.toInt(sValue.substring(2, 4));
                        mSecond = TypeX.toInt(sValue.substring(4, 6));
                    } else if (sValue.length() == 4) {
                        mHour = TypeX.toInt(sValue.substring(0, 2));
                        mMinute = TypeX.toInt(sValue.substring(2, 4));
                    } else if (sValue.length() == 2) {
                        mHour = TypeX.toInt(sValue.substring(0, 2));
                    }
                } else {
                    setDefaultCalendar();
                    try {
                        if (sValue.length() == 14) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            mMonth = Integer.parseInt(sValue.substring(4, 6));
                            mDay = Integer.parseInt(sValue.substring(6, 8));
                            mHour = Integer.parseInt(sValue.substring(8, 10));
                            mMinute = Integer.parseInt(sValue.substring(10, 12));
                            mSecond = Integer.parseInt(sValue.substring(12, 14));
                        } else if (sValue.length() == 8) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            mMonth = Integer.parseInt(sValue.substring(4, 6));
                            mDay = Integer.parseInt(sValue.substring(6, 8));
                        } else if (sValue.length() == 6) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                            mMonth = Integer.parseInt(sValue.substring(4, 6));
                        } else if (sValue.length() == 4) {
                            mYear = Integer.parseInt(sValue.substring(0, 4));
                        }
                    } catch (Exception e2) {
                        setDefaultCalendar();
                    }
                }
            }
        }

        int format = m_objAttrib.isDateAtom();
        switch(format){
            case 0: // yyyyMMdd
                m_strValue = String.format("%d%02d%02d", mYear, mMonth, mDay);
                break;
            case 1: // HHmmss
                m_strValue = String.format("%02d%02d%02d", mHour, mMinute, mSecond);
                break;
            case 2: // yyyyMMddHHmmss
                m_strValue = String.format("%d%02d%02d%02d%02d%02d", mYear, mMonth, mDay, mHour, mMinute, mSecond);
                break;
        }
        // 길이가 초과되는 경우 해당 길이만큼만 조회한다.
        // 길이보다 작은 경우는 추가 하지 않는다.
        if(m_objAttrib.getFieldLength() < m_strValue.length()){
            m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
        }

        // A change is reported when the parsed rendering differs from the display at this point.
        updateDisplay(true);
    }

    @Override
    public void hideSoftInputWindow() {

    }

    /**
     * Returns false, so touches are not consumed by this view's handler.
     */
    public boolean onTouchProc(MotionEvent event) {
        return false;
    }

    public void resetBackgroundResource() {

    }

    @Override
    public String getValue() {
        // May be shorter than the mode's full width after the cut, and reads as all zeros rather
        // than empty after a null value.
        return m_strValue;
    }

    /**
     * Turns the shown value back into digits or a dashed date-time for export. Popup and date-time
     * modes parse m_strDisplay with the pattern for the format index; date mode and time mode
     * format the fields directly. A final trim handles short year fields and the field length.
     */
    public String getDisplayValue(){
        String	result = "";
        
        if (m_objAttrib != null) {
            String format = "";
            if (m_objAttrib.getIsCalendarPopup())
            {
                // The pattern has to match the mask that rendered m_strDisplay, otherwise parsing
                // fails and the catch branch decides the result.
                switch(m_objAttrib.getFormatIndex()){
                    case 201:
                        format = "yyyy'/'MM'/'dd HH:mm:ss"; //yyyy/MM/dd
                        break;
                    case 203:
                        format = "MM'/'dd'/'yyyy HH:mm:ss"; //MM/dd/yyyy
                        break;
                    case 204:
                        format = "MM-dd-yyyy HH:mm:ss"; //MM-dd-yyyy
                        break;
                    case 205:
                        format = "dd'/'MM'/'yyyy HH:mm:ss"; //dd/MM/yyyy
                        break;
                    case 206:
                        format = "dd-MM-yyyy HH:mm:ss"; //dd-MM-yyyy
                        break;
                    case 200: //한국 년 월 일
                        format = "yyyy년 MM월 dd일 HH:mm:ss";
                        break;
                    default: //yyyy-MM-dd
                        format = "yyyy-MM-dd HH:mm:ss";
                        break;
                }

                SimpleDateFormat sdf = new SimpleDateFormat(format ,Locale.KOREA);
                String orgValue = "";
                try {
                    Date date = null;
                    // With nothing rendered, the fields are joined without padding and parsed
                    // leniently; all-zero fields join to "0-0-0 0:0:0" and return an empty string.
                    if(m_strDisplay == null ||m_strDisplay.equals(""))
                    {
                        orgValue = "";
                        orgValue = orgValue + mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond;
                        SimpleDateFormat psdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                        date = psdf.parse(orgValue);
                        if("0-0-0 0:0:0".equals(orgValue)){
                            result = "";
                            return result;
                        }
                    }else {
                        date = sdf.parse(m_strDisplay);
                    }
                    // Field type 5 gets a dashed result such as "yyyy-MM-dd HH:mm:ss"; every other
                    // type gets 14 digits.
                    if (m_objAttrib.getFieldType() == 5) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",Locale.KOREA);
                        result = newSdf.format(date);
                    }else{
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(date);
                        SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMddHHmmss",Locale.KOREA);
                        result = newSdf.format(date);
                    }
                } catch (Exception e) {
                    // Blank-looking input yields an empty string; any other unparseable display
                    // yields the current date and time in the field type's layout.
                    if("0-0-0 0:0:0".equals(orgValue)) {//날짜값 그냥 공백으로 처리
                        result = "";
                    }else if(Objects.equals(m_strDisplay, "  년    월    일   :  :  ")){//날짜값 그냥 공백으로 처리
                        result = "";
                    }else if(orgValue.isEmpty()){//날짜값 그냥 공백으로 처리
                        result = "";
                    }else{
                        if (m_objAttrib.getFieldType() == 5) {
                            SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                            result = newSdf.format(Calendar.getInstance().getTime());
                        } else {
                            SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                            result = newSdf.format(Calendar.getInstance().getTime());
                        }
                    }
                }
                // A 14-zero result counts as empty only while the field is marked empty and
                // nothing is displayed.
                if(result.equals("00000000000000") && StringLib.isEmpty(m_strDisplay) && m_bNullcheak){
                    result = "";
                }
            } else {
            	if(m_objAttrib.isDateAtom() == 0){
                	// 년월일 포멧, 년월 포멧, 년, 월일 포멧, 월 이렇게 5개 반복주기 포멧을 표시 하지 않을 수 있도록 처리. 
                    int nIndex = m_objAttrib.getDateRepeat();
                    // The date-repeat index picks the output: 3 gives year, month and day, 2 gives
                    // year and month or month and day, 1 gives the year, and any other value gives
                    // the full date. Year 5, month 3 and day 7 at index 3 give "00050307".
                    if(nIndex==3){
                    	result=MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);
                    }else if(nIndex==2) {
                    	format = m_objAttrib.getDateFormat();
                        if(format.toLowerCase().contains("yy") || format.contains("년")){
                        	result=MessageFormat.format("{0,number,0000}{1,number,00}", mYear, mMonth); //년월
                        }else{
                        	result=MessageFormat.format("{0,number,00}{1,number,00}", mMonth, mDay); //월일
                        }
                    }else if(nIndex==1) {
                    	result=MessageFormat.format("{0,number,0000}", mYear); //년
                    }else {
                    	result=MessageFormat.format("{0,number,0000}{1,number,00}{2,number,00}", mYear, mMonth, mDay);
                    }
                    
                    // Zero parts in a field marked empty give an empty string, unless the display
                    // itself is made only of digits.
                    if(m_bNullcheak && result.equals("00000000") && (StringLib.isEmpty(m_strDisplay) || !m_strDisplay.matches("[0-9]+")) ){
                        result = "";
                    }
                }else if (m_objAttrib.isDateAtom() == 1){
                    int index=m_objAttrib.getFormatIndex();
                	// Hour 9, minute 5 and second 0 give "090500"; the format index read above
                	// does not change this layout.
                	result=MessageFormat.format("{0,number,00}{1,number,00}{2,number,00}",mHour,mMinute,mSecond);
                	if(result.equals("000000") && StringLib.isEmpty(m_strDisplay) && m_bNullcheak){
                        result = "";
                    }
                	
                }else {
                    // Date-time mode uses the same pattern table and parse-or-fallback steps as
                    // the popup branch above.
                    switch(m_objAttrib.getFormatIndex()){
                        case 201:
                            format = "yyyy'/'MM'/'dd HH:mm:ss"; //yyyy/MM/dd
                            break;
                        case 203:
                            format = "MM'/'dd'/'yyyy HH:mm:ss"; //MM/dd/yyyy
                            break;
                        case 204:
                            format = "MM-dd-yyyy HH:mm:ss"; //MM-dd-yyyy
                            break;
                        case 205:
                            format = "dd'/'MM'/'yyyy HH:mm:ss"; //dd/MM/yyyy
                            break;
                        case 206:
                            format = "dd-MM-yyyy HH:mm:ss"; //dd-MM-yyyy
                            break;
                        case 200: //한국 년 월 일
                            format = "yyyy년 MM월 dd일 HH:mm:ss";
                            break;
                        default: //yyyy-MM-dd
                            format = "yyyy-MM-dd HH:mm:ss";
                            break;
                    }
                    
                    SimpleDateFormat sdf = new SimpleDateFormat(format ,Locale.KOREA);
                    String orgValue = "";
                    try {
                        Date date = null;
                        if(m_strDisplay == null || m_strDisplay.equals(""))
                        {

                            orgValue = "";
                            orgValue = orgValue + mYear + "-" + mMonth + "-" + mDay + " " + mHour + ":" + mMinute + ":" + mSecond;
                            SimpleDateFormat psdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                            date = psdf.parse(orgValue);
                            if("0-0-0 0:0:0".equals(orgValue)){
                                result = "";
                                return result;
                            }
                        }else {
                            date = sdf.parse(m_strDisplay);
                        }

                        if (m_objAttrib.getFieldType() == 5) {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                            result = newSdf.format(date);
                        } else {
                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date);
                            SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                            result = newSdf.format(date);
                        }
                    } catch (Exception e) {
                        if("0-0-0 0:0:0".equals(orgValue)) {//날짜값 그냥 공백으로 처리
                            result = "";
                        }else if(Objects.equals(m_strDisplay, "  년    월    일   :  :  ")) {//날짜값 그냥 공백으로 처리
                            result = "";
                        }else if(orgValue.isEmpty()){//날짜값 그냥 공백으로 처리
                            result = "";
                        }else {
                            if (m_objAttrib.getFieldType() == 5) {
                                SimpleDateFormat newSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.KOREA);
                                result = newSdf.format(Calendar.getInstance().getTime());
                            } else {
                                SimpleDateFormat newSdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.KOREA);
                                result = newSdf.format(Calendar.getInstance().getTime());
                            }
                        }
                    }
                    if(result.equals("00000000000000") && StringLib.isEmpty(m_strDisplay) && m_bNullcheak){
                        result = "";
                    }
                }
            }
            
            // Short date fields drop the first two characters: a 6-character field whose result is
            // not already 6 long, or a mask with "yy" but not "yyyy". "00050307" becomes "050307".
            if(!result.isEmpty() && m_objAttrib != null && m_objAttrib.getFieldLength() <= 6 && m_objAttrib.isDateAtom() == 0) {
            	if(m_objAttrib.getFieldLength() == 6 && result.length() != 6) {
            		result = result.substring(2);
            	}else if(m_objAttrib.getDateFormat().toLowerCase().contains("yy") && !m_objAttrib.getDateFormat().toLowerCase().contains("yyyy")) {
            		result = result.substring(2);
            	}            	
            }
        }

        // This runs after the formatting above, so when the attribute was null the result is
        // already settled as empty; the lookup only makes the length check below possible.
        if(null == m_objAttrib){
            m_objAttrib = (DateAttrib)m_objAtom.getAttrib();
        }
        // Every field type except "datetime" is cut to the field length; length 8 reduces a
        // 14-digit result to yyyyMMdd.
        if(!m_objAttrib.getFieldTypeString().equals("datetime")) {
            if (null != m_objAttrib && m_objAttrib.getFieldLength() < result.length()){
                result = result.substring(0, m_objAttrib.getFieldLength());
            }
        }

        return result;
    }
    
    public boolean isValueChanged() {
		return m_bValueChange;
	}
  
    /**
     * Stores this view's cell position for doValueChagnge and setFocusControl; ExtensionScrollAtom
     * paths work out the row themselves.
     */
    @Override
    public void setScrollPosition(int nRow, int nCol) {
        m_nRowIndex = nRow;
        m_nColIndex = nCol;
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
     * Replaces the localized year, month and day labels in the mask with number plus label, then
     * the tokens YYYY, YY, MM, DD, Month and Mon. YYYY comes before YY, and Month before Mon, so
     * the shorter token does not eat part of the longer one.
     */
    public String makeDateDisplayValue(DateAttrib objAttrib, int nYear, int nMonth, int nDay)
    {
        String sDateMask = objAttrib.getDateFormat();
        // An all-zero date in a field that starts blank is marked empty here, which blanks the
        // output below; nothing in this method clears the mark.
        if(nYear == 0 && nMonth == 0 && nDay == 0 && objAttrib.getUseDefaultDate()) {
            m_bNullcheak = true;
        }

        // The year is not padded, while month and day are padded to two digits by padDigit.
        String sYear = TypeX.toString(nYear);
        String sMon = padDigit(nMonth);
        String sDay = padDigit(nDay);
        String sTemp = sYear + sMon + sDay;

        // Year kind 1 shows the lunar date: the joined digits are converted and cut back into
        // parts at the original part lengths.
        if (m_objAttrib.getYearKind() == 1) {
            String strDate = converSolarToLunar(sTemp);
            sYear = strDate.substring(0, sYear.length());
            sMon = strDate.substring(sYear.length(), sYear.length() + sMon.length());
            sDay = strDate.substring(sYear.length() + sMon.length(), sYear.length() + sMon.length() + sDay.length());
        }

        // An empty field shows single spaces where the numbers would go, so the mask's labels and
        // separators stay visible.
        if (m_bNullcheak) {
            sYear = " ";
            sMon = " ";
            sDay = " ";
        }
        String szYear = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_4 ).toString();
        String szMonth = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_5 ).toString();
        String m_szYear = MessageDialog.s_objModelContext.getText(R.string.msg_date_1 ).toString();
        String m_szMonth = MessageDialog.s_objModelContext.getText(R.string.msg_date_2 ).toString();
        String m_szDay = MessageDialog.s_objModelContext.getText(R.string.msg_date_3 ).toString();

        // Labels are replaced before the tokens, so the numbers inserted here are never matched by
        // the token pass.
        sDateMask = sDateMask.replace(m_szYear, sYear + m_szYear + " ");
        sDateMask = sDateMask.replace(m_szMonth, sMon + m_szMonth + " ");
        sDateMask = sDateMask.replace(m_szDay, sDay + m_szDay);

        sDateMask = sDateMask.replace("YYYY", sYear);
        //auto 형식으로 들어오니 앞에 2자리를 제거시킨다
        if(2 < sYear.length()) {
            // YY gets the last two digits of a longer year, so 1234 shows as 34; this runs only
            // after YYYY has been replaced.
            sYear = sYear.substring(2);
        }
        sDateMask = sDateMask.replace("YY",sYear);

        sDateMask = sDateMask.replace("MM", sMon);
        sDateMask = sDateMask.replace("DD", sDay);

        // Month and Mon get English names from the padded month; a value outside 1 to 12,
        // including the blank used for an empty field, hits the default case.
        sDateMask = sDateMask.replace("Month", getMonth(sMon));
        sDateMask = sDateMask.replace("Mon", getMon(sMon));
        return sDateMask;
    }

    /**
     * Maps the month number to a short English name for the "Mon" token.
     */
    private CharSequence getMon(String sMon) {
        switch (TypeX.toInt(sMon)){
            case 1:
                sMon = "January";
                break;
            case 2:
                sMon = "Feb";
                break;
            case 3:
                sMon = "Mar";
                break;
            case 4:
                sMon = "Apr";
                break;
            case 5:
                sMon = "May";
                break;
            case 6:
                sMon = "Jun";
                break;
            case 7:
                sMon = "Jul";
                break;
            case 8:
                sMon = "Aug";
                break;
            case 9:
                sMon = "Sep";
                break;
            case 10:
                sMon = "Oct";
                break;
            case 11:
                sMon = "Nov";
                break;
            case 12:
                sMon = "Dec";
                break;
            default:
                sMon = "January";
                break;
        }
        return sMon;
    }

    /**
     * Maps the month number to the full English name for the "Month" token.
     */
    private CharSequence getMonth(String sMon) {
        switch (TypeX.toInt(sMon)){
            case 1:
                sMon = "January";
                break;
            case 2:
                sMon = "February";
                break;
            case 3:
                sMon = "March";
                break;
            case 4:
                sMon = "April";
                break;
            case 5:
                sMon = "May";
                break;
            case 6:
                sMon = "June";
                break;
            case 7:
                sMon = "July";
                break;
            case 8:
                sMon = "August";
                break;
            case 9:
                sMon = "September";
                break;
            case 10:
                sMon = "October";
                break;
            case 11:
                sMon = "November";
                break;
            case 12:
                sMon = "December";
                break;
            default:
                sMon = "January";
                break;
        }
        return sMon;
    }

    /**
     * Takes the time mask from m_objAttrib rather than the objAttrib parameter, and replaces each
     * single letter wherever it appears. The mask H:m:s with hour 9, minute 5 and second 0 becomes
     * 09:05:00.
     */
    public String makeTimeDisplayValue(DateAttrib objAttrib, int nHour, int nMinute, int nSecond)
    {
        String m_strDateMask = m_objAttrib.getTimeFormat();
        
        // Values under 10 get a leading zero, so minute 5 becomes "05".
        String sMin = (nMinute < 10) ? "0" + nMinute : TypeX.toString(nMinute);
        String sSec = (nSecond < 10) ? "0" + nSecond: TypeX.toString(nSecond);

        String sHour24 = (nHour < 10) ? "0" + nHour :  TypeX.toString(nHour);
        // The 12-hour value is nHour mod 12: 13 gives "01", 0 gives "00", and 12 gives 0, which
        // the check below turns into "12".
        int hour12 = nHour%12;
        String sHour12 = (hour12 < 10) ? "0" + hour12 :  TypeX.toString(hour12);

        String sAP = "";
        // Hours 12 and above take the first resource label; earlier hours take the second.
        sAP = (12 <= nHour) ? getResources().getString( R.string.msg_dateofatom_6) : getResources().getString(R.string.msg_dateofatom_7);

        // A 12-hour value of 0 becomes "12" only when the label equals this Korean literal;
        // otherwise it stays "00".
        if((hour12 == 0) && (sAP.equals("오후") )){
            sHour12 = "12";
        }

        // An empty field blanks every time part, like the date display.
        if (m_bNullcheak) {
            sMin = " ";
            sAP = " ";
            sSec = " ";
            sHour12 = " ";
            sHour24 = " ";
        }

        // Hours are replaced before AP, m and s, so only digits and the AP label are inserted
        // ahead of the minute and second letters.
        m_strDateMask = m_strDateMask.replace("H", sHour24);
        m_strDateMask = m_strDateMask.replace("h", sHour12);
        m_strDateMask = m_strDateMask.replace("AP", sAP);
        m_strDateMask = m_strDateMask.replace("m", sMin);
        m_strDateMask = m_strDateMask.replace("s", sSec);

        return m_strDateMask;
    }

    /**
     * Fills the attribute's formatted date-time pattern using lowercase date tokens and two-letter
     * time tokens. Since String.replace is case-sensitive, MM is the month and mm the minute.
     */
    public String makeDateTimeDisplayValue(DateAttrib objAttrib, int nYear, int nMonth, int nDay, int nHour, int nMinute, int nSecond) {
        String strResult = "";

        // Unlike makeDateDisplayValue, this path has no two-digit year token and no lunar
        // conversion.
        strResult = objAttrib.getFormatedDateTime();
        if(nYear == 0 && nMonth == 0 && nDay == 0 && objAttrib.getUseDefaultDate()) {
            m_bNullcheak = true;
        }

        String strYear = TypeX.toString(nYear);
        String strMonth = padDigit(nMonth);
        String strDay = padDigit(nDay);
        if (m_bNullcheak) {
            strYear = " ";
            strMonth = " ";
            strDay = " ";
        }

        String szYear = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_4 ).toString();
        String szMonth = MessageDialog.s_objModelContext.getText(R.string.msg_dateofatom_5 ).toString();
        String m_szYear = MessageDialog.s_objModelContext.getText(R.string.msg_date_1 ).toString();
        String m_szMonth = MessageDialog.s_objModelContext.getText(R.string.msg_date_2 ).toString();
        String m_szDay = MessageDialog.s_objModelContext.getText(R.string.msg_date_3 ).toString();

        // When the pattern holds all three localized labels, the numeric tokens are removed first,
        // so each number appears once, next to its label.
        if(strResult.contains(m_szYear) && strResult.contains(m_szMonth) && strResult.contains(m_szDay)) {
            strResult = strResult.replace("yyyy", "");
            strResult = strResult.replace("MM", "");
            strResult = strResult.replace("dd", "");
        }

        // The year and month labels are followed by a space and the day label is not, matching
        // makeDateDisplayValue.
        strResult = strResult.replace(m_szYear, strYear + m_szYear + " ");
        strResult = strResult.replace(m_szMonth, strMonth + m_szMonth + " ");
        strResult = strResult.replace(m_szDay, strDay + m_szDay);

        strResult = strResult.replace("yyyy", strYear);
        strResult = strResult.replace("MM", strMonth);
        strResult = strResult.replace("dd", strDay);

        // The month name lookups run after "MM" has been replaced; "Month" and "Mon" contain no
        // "MM", so they survive until here.
        strResult = strResult.replace("Month", getMonth(strMonth));
        strResult = strResult.replace("Mon", getMon(strMonth));

        String sMin = (nMinute < 10) ? "0" + nMinute : TypeX.toString(nMinute);
        String sSec = (nSecond < 10) ? "0" + nSecond: TypeX.toString(nSecond);

        String sHour24 = (nHour < 10) ? "0" + nHour :  TypeX.toString(nHour);
        int hour12 = nHour%12;
        String sHour12 = (hour12 < 10) ? "0" + hour12 :  TypeX.toString(hour12);

        String sAP = "";
        sAP = (12 <= nHour) ? getResources().getString( R.string.msg_dateofatom_6) : getResources().getString(R.string.msg_dateofatom_7);
        if((hour12 == 0)&&(sAP.equals("오후") )){
            sHour12 = "12";
        }

        if (m_bNullcheak) {
            sHour24 = " ";
            sHour12 = " ";
            sAP = " ";
            sMin = " ";
            sSec = " ";
        }

        // The time tokens come last, so digits inserted into the date cannot be matched by them.
        strResult = strResult.replace("HH", sHour24);
        strResult = strResult.replace("hh", sHour12);
        strResult = strResult.replace("AP", sAP);
        strResult = strResult.replace("mm", sMin);
        strResult = strResult.replace("ss", sSec);
        return strResult;
    }


    /**
     * The time-only picker reports seconds as well, and the attribute's format index is passed to
     * the dialog along with the stored hour, minute and second.
     */
    protected void showTimePickerDialog(Context ctx) {
        TimePickerEx.OnTimeChangedListener listener = new TimePickerEx.OnTimeChangedListener() {

            @Override
            public void onTimeChanged(TimePickerEx view, int hourOfDay, int minute, int second) {
                // Every picked part is taken as given and the empty flag is cleared; no range
                // check applies to times.
                mHour = hourOfDay;
                mMinute = minute;
                mSecond = second;
                m_bNullcheak = false;
                m_strValue = String.format("%02d%02d%02d", mHour, mMinute, mSecond);

                // The length cut comes before the display refresh, so the value is already trimmed
                // while doValueChagnge runs.
                if(m_objAttrib.getFieldLength() < m_strValue.length()){
                    m_strValue=m_strValue.substring(0, m_objAttrib.getFieldLength());
                }
                updateDisplay(true);
                nextFocusAtom();
            }

        };
        // 다이얼로그 생성
        Context activityCtx = (null != m_objActivity) ? m_objActivity : ctx;
        DatePickerDialogEx dpd = new DatePickerDialogEx(activityCtx, listener, mHour, mMinute, mSecond);

        // Additional
        dpd.setTitle(m_objAttrib.getProperVar());
        // The dialog is given the same format index that getDisplayValue uses to pick its parse
        // pattern.
        dpd.setFormatIndex(m_objAttrib.getFormatIndex());

        // 다이얼로그를 보여줌
        dpd.showDialog(getContext(), activityCtx);
    }

    /**
     * Draws the current text into a given canvas and rectangle with the attribute's font, so
     * report output matches the on-screen text.
     */
    @Override
    public void onDrawReport(Paint p, Canvas g, Rect r) {
        // The base drawing pass runs first, then the text is drawn over it with the Paint set up
        // from the attribute's font.
        super.onDraw(g);

        // 글꼴 설정
        int nFontKey = m_objAttrib.getFontKey();
        ObjectFont objFont = m_objAttrib.getFont(nFontKey);
        GraphicLib.setFontStyle(p, objFont);

        int nAlign = m_objAttrib.getAlign();
        
        GraphicLib.drawTextRect(p, g, getText().toString(), r, 1, 1);
    }

    /**
     * Expects yyyyMMdd digits, with dashes allowed, and returns yyyyMMdd. From API 24 the date is
     * read through the ICU ChineseCalendar; earlier versions return the same date reformatted.
     */
    private String converSolarToLunar(String solarDate) {
        solarDate = solarDate.replace("-", "");

        // 버전 24 이상부터 구분
        if (Build.VERSION.SDK_INT >= 24) {
            // ChineseCalendar lives in android.icu, which exists only from API level 24, hence the
            // version check above.
            ChineseCalendar chineseCalendar = new ChineseCalendar();
            Calendar nowCal = Calendar.getInstance();
            nowCal.set(Calendar.YEAR, Integer.parseInt(solarDate.substring(0, 4)));
            nowCal.set(Calendar.MONTH, Integer.parseInt(solarDate.substring(4, 6)) - 1);
            nowCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(solarDate.substring(6)));

            chineseCalendar.setTimeInMillis(nowCal.getTimeInMillis());

            int year = chineseCalendar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
            int month = chineseCalendar.get(ChineseCalendar.MONTH) + 1;
            int day = chineseCalendar.get(ChineseCalendar.DAY_OF_MONTH);

            // The year, month and day are padded to 4, 2 and 2 digits so the fixed substrings
            // below can read them back.
            String lunarDate = String.format("%04d", year) + String.format("%02d", month) + String.format("%02d", day);

            // The converted parts are placed into a Gregorian Calendar only so getDateByString can
            // print them as yyyyMMdd.
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(lunarDate.substring(0, 4)));
            cal.set(Calendar.MONTH, Integer.parseInt(lunarDate.substring(4, 6)) - 1);
            cal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(lunarDate.substring(6)));

            Date date = cal.getTime();
            return getDateByString(date);
        } else {
            // Below API 24 the date is only normalised through Calendar and printed again as
            // yyyyMMdd.
            Calendar nowCal = Calendar.getInstance();
            nowCal.set(Calendar.YEAR, Integer.parseInt(solarDate.substring(0, 4)));
            nowCal.set(Calendar.MONTH, Integer.parseInt(solarDate.substring(4, 6)) - 1);
            nowCal.set(Calendar.DAY_OF_MONTH, Integer.parseInt(solarDate.substring(6)));
            Date date = nowCal.getTime();
            return getDateByString(date);
        }
    }

    /**
     * Formats a Date as eight digits, yyyyMMdd, using the default locale.
     */
    public static String getDateByString(Date date) {

        // Format
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());

        // To String
        return format.format(date);
    }

    public void setBorder(boolean bIsBorder)
    {
        this.m_bIsBorder = bIsBorder;
        // Only turning the border on forces a redraw.
        if(m_bIsBorder)
            this.invalidate();
    }

    /**
     * A canvas-taking variant of the border: a background with zero alpha becomes fully
     * transparent, and otherwise its RGB value is used.
     */
    private void drawBorder(Canvas canvas)
    {
        GradientDrawable gradientDrawable = new GradientDrawable();
        if(m_objAttrib.getBackColor().getAlpha() == 0 )
        {
            gradientDrawable.setColor(0);
        }
        else {
            gradientDrawable.setColor(m_objAttrib.getBackColor().getRGB());
        }

        if(m_objAttrib.getColorBorder() != null ) {
            gradientDrawable.setStroke((int)(GraphicLib.s_fScale * 1), m_objAttrib.getColorBorder().getRGB());
            if( m_objAttrib.getBorderRadius() > 0  ) {
                // Here the radius is used without scaling, and only when a border colour exists;
                // without one, a fixed stroke colour is used and the corners stay square.
                int radius = m_objAttrib.getBorderRadius();
                gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, radius, radius, radius, radius});
            }
        }else {
            gradientDrawable.setStroke((int) (GraphicLib.s_fScale * 1), -12303292);
        }
        setBackground(gradientDrawable);
    }

    /**
     * The getters below return the raw fields: the month is 1-based, and all of them are zero
     * while the field is empty.
     */
    public int getmYear() {
        return mYear;
    }

    public int getmMonth() {
        return mMonth;
    }

    public int getmDay() {
        return mDay;
    }

    public int getmHour() {
        return mHour;
    }

    public int getmMinute() {
        return mMinute;
    }

    public int getmSecond() {
        return mSecond;
    }

    /**
     * The constructor calls this to read the border radius, before setLandStyle has assigned
     * m_objAttrib.
     */
    public DateAtom getAtom() {
        return m_objAtom;
    }
}
