/*
 * Renders a month calendar as an Android FrameLayout. It has a header with title, previous, next
 * and today controls, a weekday row, and a GridView of day cells fed by CalendarAdapter. Schedule
 * bars are laid over the grid as absolutely positioned CalendarTextView children. The displayed
 * month lives in the shared month Calendar: navigation changes it, then refreshCalendar rebuilds
 * the days, asks the atom to load schedules, and waits for the next pre-draw to place bars from
 * the cells' laid-out coordinates. Entries sit in pdatalist keyed by title, with separate insert,
 * update and delete lists recording edits. initLayout must run before setEventListener, and a bar
 * touch followed by the grid tap is reported through showToast to the document's script actions.
 */
package com.bralador.pqbos.topatom.control;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.icu.util.ChineseCalendar;
import android.os.Build;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bralador.pqandroid.R;
import com.bralador.pqandroid.environment.LocaleManager;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.CalendarAdapter;
import com.bralador.pqbos.topatom.CalendarAtom;
import com.bralador.pqbos.topatom.CalendarAttrib;
import com.bralador.pqbos.topatom.extra.CalendarScheduleData;
import com.bralador.pqbos.topatom.extra.CalendarTextView;
import com.bralador.pqbos.topatom.extra.HolidayManager;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.topapp.gdi.ObjectFont;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.apache.james.mime4j.field.datetime.DateTime;

/**
 * Most interface hooks below are empty; the behavior comes from initLayout, setEventListener, the
 * refresh methods and DrawCalendarSchedule, which all share the fields declared here.
 */
public class CalendarofAtom extends FrameLayout implements TouchControl, ShapeControl {
    Context mContext;
    CalendarAtom m_objAtom;
    /**
     * Set from the atom in initLayout, so every method that reads attributes assumes initLayout
     * has already run.
     */
    CalendarAttrib m_objAttr;

    /**
     * Day grid whose child views are looked up by index to place schedule bars; its child
     * coordinates are only meaningful after a layout pass.
     */
    private GridView gridview;
    public  Handler handler;

    /**
     * Displayed month; navigation changes this instance in place with set(), except that a parse
     * failure in move_Month assigns a fresh instance for the current date.
     */
    public Calendar month;
    /**
     * Cloned from month once in initLayout; later navigation changes month but not this copy.
     */
    public Calendar itemmonth;// copy of month
    public CalendarAdapter adapter;// adapter instance
    View view= null;
    public ArrayList<String> items; // container to store calendar items

    /**
     * Keyed by the string form of a grid item; when a deselected cell is repainted, element 1 of
     * its list is used as the fill color. It is filled outside this class through the public field
     * or getRunModeFlagMap.
     */
    public Map<String, ArrayList<Integer>> RunModeFlagMap=new HashMap<>();
    //전체 일정데이터를 두고 업데이트시에는  리스트에 따로 존재  및 3가지 관리
    private ArrayList<CalendarScheduleData> pdatalist = new ArrayList<>();
    /**
     * A new entry stays here even when edited again, because addCalendarScheduleData moves only
     * DB-loaded entries to the update list; deleting the entry removes it from here.
     */
    private ArrayList<CalendarScheduleData> m_CalendarScheduleInsertList = new ArrayList<>(); //삽입데이터관리
    private ArrayList<CalendarScheduleData> m_CalendarScheduleUpDateList = new ArrayList<>(); //업데이트시 관리
    private ArrayList<CalendarScheduleData> m_CalendarScheduleDeleteList = new ArrayList<>(); //삭제시 관리
    /**
     * Every schedule view added to this frame is recorded here so remove_ScheduleView can take
     * them all off before a redraw.
     */
    private ArrayList<TextView> m_CalendarDrawList = new ArrayList<>(); //화면에 그려진 일정 뷰 관리
    /**
     * Cleared at the start of each DrawCalendarSchedule, so each redraw builds its overflow
     * counters from scratch.
     */
    private HashMap<String,CalendarTextView> m_adderData = new HashMap<>(); //날짜별 +n 표시 뷰 관리



    /**
     * Per grid cell, how many schedule rows DrawCalendarSchedule has already stacked there;
     * indexes match CalendarAdapter.dayString and the array is reallocated on each draw.
     */
    private int[] checker; // for each datastring entry
    /**
     * Per grid cell row index that setaddMoreSchedule uses to place an overflow counter; it can go
     * negative and is clamped to 0 where it is read.
     */
    private int[] prevchecker;
    /**
     * Grid position of the highlighted cell, or -1 when nothing has been tapped yet.
     */
    private int previousSelectedPosition = -1;
    /**
     * One shared label moved into whichever cell is selected; a view can have only one parent, so
     * it is removed from the old cell before being added to a new one.
     */
    private TextView lunarDate;

    /**
     * Stores context and atom only; no child views exist until initLayout runs.
     */
    public CalendarofAtom(Context context, CalendarAtom atom) {
        super(context);
        mContext = context;
        m_objAtom = atom;
    }

    /**
     * Builds the view tree once: inflates the layout, picks the starting month, wires the adapter,
     * styles the header and weekday row, sets the frame background and adds the inflated layout to
     * this frame. Call it before setEventListener.
     */
    public void initLayout() {
        m_objAttr = (CalendarAttrib)(m_objAtom.getAttrib());

        LayoutInflater inflater = (LayoutInflater) m_objAtom.getDocument().getActivityCtx().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.calendar_layout, null);
        // Inflation above uses the activity context; from here mContext is the document's context,
        // and the adapter and the locale lookups below receive that one.
        mContext=m_objAtom.getDocument().getContext();

        // Start type 0 shows the current month. Otherwise the stored start date is parsed as
        // yyyyMM, e.g. "202403" gives 1 March 2024, and an unparsable value falls back to the
        // current month.
        if(m_objAttr.getnDisplayStartDateType()==0){
            month = Calendar.getInstance();
        }
        else{
            String strDate=m_objAttr.getstrStartDate();
            SimpleDateFormat dateFormat =new SimpleDateFormat("yyyyMM", Locale.KOREA);
            Date nDate = null;
            try {
                nDate = dateFormat.parse(strDate);
                Calendar cal = Calendar.getInstance();
                cal.setTime(nDate);
                month = cal;
            } catch (ParseException e) {
                month = Calendar.getInstance();
            }
        }
        itemmonth = (Calendar) month.clone();
        gridview = (GridView)view.findViewById(R.id.gridview);
        items = new ArrayList<String>();

        // The adapter gets month cast to GregorianCalendar plus the grid, attributes and this
        // view; its refreshDays and notifyDataSetChanged pair is what rebuilds the day cells on
        // every month change.
        adapter = new CalendarAdapter(mContext, (GregorianCalendar) month,gridview,m_objAttr,CalendarofAtom.this);
        // Both branches give the grid a left and bottom padding of one scale unit and a
        // transparent background (color 0).
        if(m_objAttr.isDisplayDayBorderThickness()){
            gridview.setPadding((int) GraphicLib.s_fScale,0,0,(int)GraphicLib.s_fScale);
            gridview.setBackgroundColor(0);
        }else{
            gridview.setBackgroundColor(0);
            gridview.setPadding((int) GraphicLib.s_fScale,0,0,(int)GraphicLib.s_fScale);
        }
        gridview.setVerticalScrollBarEnabled(false);

        gridview.setAdapter(adapter);

        // Created once here and reused for every selection; see the grid item click handler.
        lunarDate = new TextView(mContext);

        TextView todaydatetext = (TextView)view.findViewById(R.id.todaydatetext);
        RelativeLayout todaydate = (RelativeLayout)view.findViewById(R.id.todaydate);
        TextView title = (TextView)view.findViewById(androidx.media.R.id.title);
        RelativeLayout next = (RelativeLayout)view.findViewById(R.id.next);
        RelativeLayout previous = (RelativeLayout)view.findViewById(R.id.previous);

        // MMMM yields the full month name, so the title is the year with a locale-specific year
        // marker followed by the month name.
        if(LocaleManager.getInstance(mContext).isKorean()) title.setText(DateFormat.format("yyyy년 MMMM", month)); // 데이트 포맷_ 년도 and 월
        else if(LocaleManager.getInstance(mContext).isJapaness()) title.setText(DateFormat.format("yyyy年 MMMM", month));
        else title.setText(DateFormat.format("yyyy MMMM", month)); // 데이트 포맷_ 년도 and 월

        // 오늘 날짜
        Calendar today = Calendar.getInstance();
        // Only the day of the month goes on the today button, e.g. 5 on the fifth.
        String datetext = String.valueOf(today.get(Calendar.DATE));
        todaydatetext.setText(datetext);

        ObjectFont titleFont = m_objAttr.getFont(m_objAttr.getDateTimeGridFontKey());
        if(titleFont != null) GraphicLib.setSMFontStyle(title, titleFont.getFont());

        // measure(0,0) passes an unspecified spec, giving the button's natural height before any
        // layout pass.
        next.measure(0,0);
        int nextHeigth = next.getMeasuredHeight();

        // Integer division happens before scaling: a measured height of 60 gives 3 * s_fScale, and
        // any height under 20 gives 0 padding.
        int padding = (int) ((nextHeigth /20) * GraphicLib.s_fScale);
        todaydate.setPadding(padding,padding,padding,padding);
        next.setPadding(padding,padding,padding,padding);
        previous.setPadding(padding,padding,padding,padding);


        RelativeLayout.LayoutParams titleRule = (RelativeLayout.LayoutParams) title.getLayoutParams();

//----------------------------------- 컨츠롤 좌/중/우
        switch (m_objAttr.getDateTimeGridContentAlign()) {
            case 16:
                titleRule.addRule(RelativeLayout.END_OF, R.id.previous);
                titleRule.addRule(RelativeLayout.CENTER_VERTICAL);
                titleRule.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                title.setLayoutParams(titleRule);
                RelativeLayout.LayoutParams previousRule = (RelativeLayout.LayoutParams) previous.getLayoutParams();
                previousRule.removeRule(RelativeLayout.START_OF);
                previousRule.addRule(RelativeLayout.ALIGN_PARENT_START);
                previousRule.width = previous.getLayoutParams().width;
                previous.setLayoutParams(previousRule);
                break;
            case 64:
                titleRule.addRule(RelativeLayout.START_OF, R.id.next);
                titleRule.addRule(RelativeLayout.CENTER_VERTICAL);
                titleRule.removeRule(RelativeLayout.CENTER_HORIZONTAL);
                title.setLayoutParams(titleRule);
                RelativeLayout.LayoutParams nextRule = (RelativeLayout.LayoutParams) next.getLayoutParams();
                nextRule.addRule(RelativeLayout.ALIGN_PARENT_END);
                nextRule.removeRule(RelativeLayout.END_OF);
                nextRule.width = next.getLayoutParams().width;
                next.setLayoutParams(nextRule);

                RelativeLayout.LayoutParams todayRule = (RelativeLayout.LayoutParams) todaydate.getLayoutParams();
                todayRule.addRule(RelativeLayout.ALIGN_PARENT_START);
                todayRule.removeRule(RelativeLayout.ALIGN_PARENT_END);
                todaydate.setLayoutParams(todayRule);

                break;
            default:
                titleRule.addRule(RelativeLayout.CENTER_VERTICAL);
                title.setLayoutParams(titleRule);
        }
        //타이틀 클릭시 날짜 선택 다이얼로그
        title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int i, int i1, int i2) {
                        String syyyy = String.valueOf(i);
                        String smm = String.valueOf(i1 +1);
                        String sdd = String.valueOf(i2);
                        if(smm.length() == 1) smm = "0" + smm;
                        if(sdd.length() == 1) sdd = "0" + sdd;
                        String s = syyyy + "-" +smm + "-" + sdd;

                        move_Month(s);
                    }
                };

                // API 28 and up use the holo light theme; both dialogs open on month's year, month
                // and day.
                if(Build.VERSION.SDK_INT>=28) {
                    new DatePickerDialog(m_objAtom.getActivityContext(), AlertDialog.THEME_HOLO_LIGHT, dateSetListener, month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.get(Calendar.DATE)).show();

                } else {
                    new DatePickerDialog(m_objAtom.getActivityContext(), dateSetListener, month.get(Calendar.YEAR), month.get(Calendar.MONTH), month.get(Calendar.DATE)).show();
                }
            }
        });

        // 요일표시 속성 코딩.
        TextView sun = null;
        // Read once; when null the weekday labels keep their layout font.
        ObjectFont font = m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey());

        // Each pass first sets the Sunday-first label of column i for the locale, then may relabel
        // it for Monday-first order, then applies the alignment.
        for(int i=0; i<7; i++){
            // The Korean branch only looks up the view and keeps the layout's own text.
            if(LocaleManager.getInstance(mContext).isKorean()) {

                switch(i) {
                    case 0: sun = (TextView)view.findViewById(R.id.calendar_sun); break;
                    case 1: sun = (TextView)view.findViewById(R.id.calendar_mon); break;
                    case 2: sun = (TextView)view.findViewById(R.id.calendar_tue); break;
                    case 3: sun = (TextView)view.findViewById(R.id.calendar_wed); break;
                    case 4: sun = (TextView)view.findViewById(R.id.calendar_thu); break;
                    case 5: sun = (TextView)view.findViewById(R.id.calendar_fri); break;
                    case 6: sun = (TextView)view.findViewById(R.id.calendar_sat); break;
                }
            }
            else if(LocaleManager.getInstance(mContext).isJapaness()) {
                switch(i) {
                    case 0:
                        sun = (TextView)view.findViewById(R.id.calendar_sun);
                        sun.setText("日");
                        break;
                    case 1:
                        sun = (TextView)view.findViewById(R.id.calendar_mon);
                        sun.setText("月");
                        break;
                    case 2:
                        sun = (TextView)view.findViewById(R.id.calendar_tue);
                        sun.setText("火");
                        break;
                    case 3:
                        sun = (TextView)view.findViewById(R.id.calendar_wed);
                        sun.setText("水");
                        break;
                    case 4:
                        sun = (TextView)view.findViewById(R.id.calendar_thu);
                        sun.setText("木");
                        break;
                    case 5:
                        sun = (TextView)view.findViewById(R.id.calendar_fri);
                        sun.setText("金");
                        break;
                    case 6:
                        sun = (TextView)view.findViewById(R.id.calendar_sat);
                        sun.setText("土");
                        break;
                }
            }
            else {

                switch(i) {

                    case 0: sun = (TextView)view.findViewById(R.id.calendar_sun);
                        sun.setText("SUN");
                        break;
                    case 1: sun = (TextView)view.findViewById(R.id.calendar_mon);
                        sun.setText("MON");
                        break;
                    case 2: sun = (TextView)view.findViewById(R.id.calendar_tue);
                        sun.setText("TUE");
                        break;
                    case 3: sun = (TextView)view.findViewById(R.id.calendar_wed);
                        sun.setText("WED");
                        break;
                    case 4: sun = (TextView)view.findViewById(R.id.calendar_thu);
                        sun.setText("THU");
                        break;
                    case 5: sun = (TextView)view.findViewById(R.id.calendar_fri);
                        sun.setText("FRI");
                        break;
                    case 6: sun = (TextView)view.findViewById(R.id.calendar_sat);
                        sun.setText("SAT");
                        break;


                }
            }


            //폰트 및 타입(영문LOCALE)
            if(font != null) GraphicLib.setSMFontStyle(sun, font.getFont());

            // Type 1 shifts every column by one day so column 0 is Monday; Saturday is drawn blue,
            // Sunday red, and the others take the weekday font color. In the default Sunday-first
            // order no color is set here.
            if(m_objAttr.getDisplayDayWeekType() == 1) { // 월요일부터 표시하는 경우.
                if(LocaleManager.getInstance(mContext).isKorean()) {
                    switch (i) {
                        case 0:
                            sun.setText("월");
                            sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 1:
                            sun.setText("화");
                            sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 2:
                            sun.setText("수");
                            sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 3:
                            sun.setText("목");
                            sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 4:
                            sun.setText("금");
                            sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());
                            break;
                        case 5:
                            sun.setText("토");
                            sun.setTextColor(Color.BLUE);
                            break;
                        case 6:
                            sun.setText("일");
                            sun.setTextColor(Color.RED);
                            break;
                    }
                }
                else if(LocaleManager.getInstance(mContext).isJapaness()) {
                    switch (i) {
                        case 0: sun.setText("月"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 1: sun.setText("火"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 2: sun.setText("水"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 3: sun.setText("木"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 4: sun.setText("金"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 5: sun.setText("土"); sun.setTextColor(Color.BLUE); break;
                        case 6: sun.setText("日"); sun.setTextColor(Color.RED); break;
                    }
                }
                else {
                    switch (i) {
                        case 0: sun.setText("MON"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 1: sun.setText("TUE"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 2: sun.setText("WED"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 3: sun.setText("THU"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 4: sun.setText("FRI"); sun.setTextColor(m_objAttr.getFont(m_objAttr.getDayWeekGridFontKey()).getColor().getRGB());break;
                        case 5: sun.setText("SAT"); sun.setTextColor(Color.BLUE); break;
                        case 6: sun.setText("SUN"); sun.setTextColor(Color.RED); break;
                    }
                }
            }

            // 16 maps to start alignment, 64 to end and anything else to center, the same codes
            // the title placement uses.
            switch (m_objAttr.getDayWeekGridContentAlign()) {
                case 16:
                    sun.setTextAlignment(TEXT_ALIGNMENT_TEXT_START);
                    break;
                case 64:
                    sun.setTextAlignment(TEXT_ALIGNMENT_TEXT_END); break;
                default:
                    sun.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            }

        }


        // The frame background is replaced only when a brush fill or a pen is enabled: the brush
        // color fills it and the pen draws a 2 px border.
        GradientDrawable gd = new GradientDrawable();
        if(m_objAttr.isBrushFill()){
            gd.setColor(m_objAttr.getBrush(m_objAttr.getBrushKey()).getColor().getRGB()); // 색깔,투명도
        }

        if(m_objAttr.isPenFill()){
            gd.setStroke(2, m_objAttr.getPen(m_objAttr.getPenKey()).getColor().getRGB());
        }
        if(m_objAttr.isBrushFill() || m_objAttr.isPenFill()) {
            this.setBackground(gd);
        }
        // Consuming ACTION_MOVE keeps the grid from scrolling, so bars drawn over it stay aligned
        // with its cells; other actions return false so item clicks still arrive.
        gridview.setOnTouchListener((v,e)->{
            if(e.getAction() == MotionEvent.ACTION_MOVE) return true;
            else return false;
        });
        addView(view);
    }


    /**
     * Attaches click handlers to the today, previous and next buttons and to the grid cells; it
     * looks up views inside the inflated layout, so initLayout must have run first.
     */
    public void setEventListener(){
        // 오늘 날짜 이벤트
        RelativeLayout todaydate = (RelativeLayout)view.findViewById(R.id.todaydate);
            // Formats today as yyyy-MM-dd and lets move_Month work out how far to jump from the
            // displayed month.
            todaydate.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar today = Calendar.getInstance();
                    SimpleDateFormat sDFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                    String date = sDFormat.format(today.getTime());
                    move_Month(date);
                }
            });

        RelativeLayout previous = (RelativeLayout)view.findViewById(R.id.previous);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The month changes first, then refreshCalendar redraws the days and schedules for
                // it; the next button below does the same forward.
                setPreviousMonth();
                refreshCalendar();

            }
        });

        RelativeLayout next = (RelativeLayout)view.findViewById(R.id.next);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setNextMonth();
                refreshCalendar();

            }
        });

        // Handles a day tap: it flips the month when the tapped cell belongs to a neighboring
        // month, restores the previously highlighted cell, highlights the tapped one with its
        // lunar date, and reports the date or the touched schedule through showToast.
        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View v, int position, long id) {
                String dateforCalStart = "";
                String lunar = "";
                try{
                    ((CalendarAdapter) parent.getAdapter()).setSelected(v);
                    // dayString is a static list indexed by grid position, whose entries the code
                    // splits as yyyy-MM-dd.
                    dateforCalStart = CalendarAdapter.dayString.get(position);
                    String[] separatedTime = dateforCalStart.split("-");
                    // The regex strips leading zeros, e.g. "05" becomes "5", so the day can be
                    // parsed and compared as a number.
                    String gridvalue = separatedTime[2].replaceFirst("^0*", "");// taking last part of date


                    lunar = converSolarToLunar(dateforCalStart);
                    // Early positions showing a day above 10 are trailing days of the previous
                    // month, and positions after 28 showing a day below 7 are leading days of the
                    // next; e.g. position 2 holding "2024-02-28" while March is shown moves back
                    // to February.
                    if ((Integer.parseInt(gridvalue) > 10) && (position < 8)) {
                        setPreviousMonth();
                        refreshCalendar();
                    } else if ((Integer.parseInt(gridvalue) < 7) && (position > 28)) {
                        setNextMonth();
                        refreshCalendar();
                    }

                    {   //1. 박스의 테두리 설정 / 2. 날자 클릭시 배경색 , 아니면 균일한 배경색
                        GradientDrawable gd = new GradientDrawable();
                        if(m_objAttr.isDisplayDayBorderThickness()) gd.setStroke(1,m_objAttr.getDayBorderBrushColor());
                        else gd.setStroke(1, 0);
                        // The previous highlight is undone only if that position still exists
                        // among the grid's children.
                        if(previousSelectedPosition!=-1 && gridview.getChildCount()>previousSelectedPosition) {
                            View previousView = gridview.getChildAt(previousSelectedPosition);
                            // The previous cell's item string is the key into RunModeFlagMap for
                            // its own fill color.
                            String strPreview_pos = String.valueOf(adapter.getItem(previousSelectedPosition));


                            // Detach the shared lunar label before it is added to the new cell,
                            // since addView rejects a view that already has a parent.
                            if (((ViewGroup) previousView).indexOfChild(lunarDate) != -1)
                                ((ViewGroup) previousView).removeView(lunarDate);


                            // With brush fill the fallback is opaque white; otherwise it is white
                            // with alpha 0, i.e. fully transparent. A RunModeFlagMap entry
                            // overrides both.
                            if (m_objAttr.isBrushFill()) {
                                try {
                                    if (RunModeFlagMap.size() > 0 && !strPreview_pos.isEmpty() && RunModeFlagMap.get(strPreview_pos) != null) {
                                        gd.setColor(RunModeFlagMap.get(strPreview_pos).get(1));
                                        previousView.setBackground(gd);

                                    } else {
                                        gd.setColor(Color.WHITE);
                                        previousView.setBackground(gd);
                                    }
                                } catch (Exception ne) {
                                    // Any failure while repainting, such as a color list shorter
                                    // than two elements, is logged and the previous cell keeps its
                                    // background.
                                    Log.e("Calendar", "NullPointerException on first View previousPos");
                                }
                            } else  {
                                try {
                                    if (RunModeFlagMap.size() > 0 && !strPreview_pos.isEmpty() && RunModeFlagMap.get(strPreview_pos) != null) {
                                        gd.setColor(RunModeFlagMap.get(strPreview_pos).get(1));
                                        previousView.setBackground(gd);

                                    } else {
                                        gd.setColor(Color.argb(0, Color.red(Color.WHITE), Color.green(Color.WHITE), Color.blue(Color.WHITE)));
                                        previousView.setBackground(gd);

                                    }
                                } catch (Exception ne) {
                                    Log.e("Calendar", "NullPointerException on first View previousPos");
                                }

                            }
                        }
                    }
                    // 음력표시.
                    GradientDrawable gd = new GradientDrawable();
                    // The lunar text comes from converSolarToLunar and is sized relative to
                    // s_fScale.
                    lunarDate.setText(lunar);
                    lunarDate.setTextSize(GraphicLib.s_fScale*3);
                    lunarDate.setTextColor(Color.DKGRAY);
                    int padding = (int) (GraphicLib.s_fScale * 3);
                    RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The label sits in the cell's top end corner unless the day content alignment
                    // is 64, in which case it moves to the top start corner.
                    if(m_objAttr.getDayGridContentAlign() != 64) {
                        layout.setMargins(0,padding, padding, 0);
                        layout.addRule(RelativeLayout.ALIGN_PARENT_END);
                        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    else {
                        layout.setMargins(padding,0, padding, 0);
                        layout.addRule(RelativeLayout.ALIGN_PARENT_START);
                        layout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    }
                    ((ViewGroup)v).addView(lunarDate,layout);
                    if(m_objAttr.isDisplayDayBorderThickness()) gd.setStroke(1,m_objAttr.getDayBorderBrushColor());
                    else gd.setStroke(1, 0);
                    // The highlight is opaque light gray with brush fill, otherwise light gray at
                    // alpha 125 so the background shows through.
                    if(m_objAttr.isBrushFill()) gd.setColor(Color.LTGRAY);
                    else gd.setColor(Color.argb(125, Color.red(Color.LTGRAY), Color.green(Color.LTGRAY), Color.blue(Color.LTGRAY)));
                    v.setBackground(gd);


                    // Remembered so the next tap, yearRefreshCalendar and refreshCalendar can find
                    // this cell again.
                    previousSelectedPosition = position;

                    CalendarAdapter calendarAdapter = (CalendarAdapter) parent.getAdapter();
                    calendarAdapter.setSelected(v);

                    // Exposed through getSelectedDate.
                    selectedDate =  (dateforCalStart);

                    // Runs after the highlight; if a schedule bar was touched just before this
                    // tap, showToast reports that schedule instead of the bare date.
                    showToast(dateforCalStart);
                }catch(Exception e){
                    Log.e("CalendarItemSelect", "Error in Click item position");

                }
            }
        });


    }



    /**
     * At the last month of the year it jumps to the first month of the next year on day 1, e.g. 15
     * Dec 2023 becomes 1 Jan 2024; otherwise only the month field rises by one and the day is
     * kept.
     */
    public void setNextMonth(){
        if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) + 1),
                    month.getActualMinimum(Calendar.MONTH), 1);
        } else {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH) + 1);
        }


    }

    /**
     * Mirror of setNextMonth: January wraps to December of the previous year on day 1, other
     * months just step back one.
     */
    public void setPreviousMonth(){
        if (month.get(Calendar.MONTH) == month.getActualMinimum(Calendar.MONTH)) {
            month.set((month.get(Calendar.YEAR) - 1),
                    month.getActualMaximum(Calendar.MONTH), 1);
        } else {
            month.set(Calendar.MONTH, month.get(Calendar.MONTH) - 1);
        }

    }

    /**
     * Sends the tap to the document's script actions. After a bar touch the event is
     * EVS_A_SCHEDULE_CLICK with six fields: "5", title, start, end, content and the tapped date,
     * all dates without dashes; otherwise event 53 gets "1" and the date. The after-action runs
     * only when executeScriptAction returns something other than -1.
     */
    protected void showToast(String date) {

        if(hasTouchedSchedule) {

            String[] scheduleInfo = new String[6];
            // A view holding exactly one entry reports it with the start and end captured at touch
            // time, which may be the month-clipped dates DrawCalendarSchedule passed in.
            if (selectedTextView.getPdatas().size() == 1) {
                scheduleInfo[0] = "5";
                scheduleInfo[1] = selectedData.getCalTitle();
                scheduleInfo[2] = startDate.replace("-", "");
                scheduleInfo[3] = endDate.replace("-", "");
                scheduleInfo[4] = selectedData.getCalContent();
                scheduleInfo[5] = date.replace("-", "");
            } else {
                scheduleInfo[0] = "5";
                scheduleInfo[1] = "";
                scheduleInfo[2] = "";
                scheduleInfo[3] = "";
                scheduleInfo[4] = "";

                // For a view holding several entries, each field joins them with "$$", e.g. titles
                // A and B give "A$$B"; the trailing separator is cut below by dropping the last
                // two characters.
                for (CalendarScheduleData pData : selectedTextView.getPdatas()) {
                    scheduleInfo[1] += pData.getCalTitle() + "$$";
                    scheduleInfo[2] += pData.getstrStartDate().replace("-","") + "$$";
                    scheduleInfo[3] += pData.getEndDate().replace("-","") + "$$";
                    scheduleInfo[4] += pData.getCalContent() + "$$";
                }

                scheduleInfo[5] = date.replace("-","");
                scheduleInfo[1] = scheduleInfo[1].substring(0, scheduleInfo[1].length() - 2);
                scheduleInfo[2] = scheduleInfo[2].substring(0, scheduleInfo[2].length() - 2);
                scheduleInfo[3] = scheduleInfo[3].substring(0, scheduleInfo[3].length() - 2);
                scheduleInfo[4] = scheduleInfo[4].substring(0, scheduleInfo[4].length() - 2);

            }

            if (-1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_SCHEDULE_CLICK, scheduleInfo, true))
                m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), EVS_TYPE.EVS_A_SCHEDULE_CLICK, scheduleInfo);
            // Touch state is cleared so the next plain date tap is not reported as a schedule
            // click.
            selectedData = null;
            endDate = "";
            startDate = "";
            hasTouchedSchedule = false;
            selectedTextView = null;
        }else {
            String[] calendarInfo = new String[2];
            calendarInfo[0] = "1";
            calendarInfo[1] = date.replace("-", "");

            if (-1 != m_objAtom.getDocument().executeScriptAction(m_objAtom.getScriptIndex(), 53, calendarInfo, true))
                m_objAtom.getDocument().executeScriptAfterAction(m_objAtom.getScriptIndex(), 53, calendarInfo);
        }
    }

    // 캘린더 새로고침.
    public void yearRefreshCalendar(){

        // Drops the lunar label from the highlighted cell and rebuilds the day cells without
        // touching schedule data or bars; move_Month calls it once per year step.
        if(previousSelectedPosition!=-1 && gridview.getChildAt(previousSelectedPosition) != null &&lunarDate != null)
        {
            if (((ViewGroup) gridview.getChildAt(previousSelectedPosition)).indexOfChild(lunarDate) != -1)
                ((ViewGroup) gridview.getChildAt(previousSelectedPosition)).removeView(lunarDate);

        }


        adapter.refreshDays();
        adapter.notifyDataSetChanged();
    }


    // 캘린더 새로고침.
    public void refreshCalendar(){

        // Full redraw for the current month: clear the lunar label and all schedule views, empty
        // the schedule list, rebuild the days, then defer schedule loading and drawing.
        if(previousSelectedPosition!=-1 && gridview.getChildAt(previousSelectedPosition) != null && lunarDate != null)
        {
            if (((ViewGroup) gridview.getChildAt(previousSelectedPosition)).indexOfChild(lunarDate) != -1)
                ((ViewGroup) gridview.getChildAt(previousSelectedPosition)).removeView(lunarDate);

        }
        remove_ScheduleView();
        // The list is emptied before loadSchedule runs, so entries from the old month do not carry
        // over; the insert, update and delete lists are left as they are.
        pdatalist.clear();
        pdatalist = new ArrayList<>();

        TextView view = (TextView)this.view.findViewById(androidx.media.R.id.title);
        adapter.refreshDays();
        adapter.notifyDataSetChanged();

        // The posted block runs after the current message; its pre-draw listener then waits until
        // the grid has laid out the new cells, whose positions DrawCalendarSchedule reads.
        new Handler().post(() -> {
            // Calendar months are zero-based, so 1 is added: March is loaded as 3.
            m_objAtom.loadSchedule(month.get(Calendar.YEAR),month.get(Calendar.MONTH)+1);

            if(LocaleManager.getInstance(mContext).isKorean()) view.setText(DateFormat.format("yyyy년 MMMM", month));
            else if(LocaleManager.getInstance(mContext).isJapaness()) view.setText(DateFormat.format("yyyy年 MMMM", month));
            else view.setText(DateFormat.format("yyyy MMMM", month));


            gridview.getViewTreeObserver().addOnPreDrawListener(
                    new ViewTreeObserver.OnPreDrawListener() {

                        @Override
                        public boolean onPreDraw() {

                            // Removing the listener first makes the draw happen once per refresh
                            // instead of on every frame.
                            gridview.getViewTreeObserver().removeOnPreDrawListener(this);

                            DrawCalendarSchedule();
                            return true;
                        }
                    });
        });
    }


    /**
     * Takes every tracked schedule view off this frame and empties the tracking list; it does
     * nothing when no view is tracked.
     */
    public void remove_ScheduleView(){
        if(m_CalendarDrawList != null && m_CalendarDrawList.size() != 0){
            for (TextView tv :
                    m_CalendarDrawList) {
                removeView(tv);
            }
            m_CalendarDrawList.clear();
            m_CalendarDrawList = new ArrayList<>();
        }
    }


    // 월 옮기기
    public void move_Month(String date){
        // Moves month to the month of a yyyy-MM-dd date. Whole years are stepped one at a time,
        // with yearRefreshCalendar after each, then the remaining month difference is applied and
        // refreshCalendar draws the result. Example: from March 2023 to 2025-05-10, Year is 2 and
        // move_month 26; two steps reach March 2025 with 2 left, ending in May 2025.
        SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
        boolean repeatRefresh = false;
        int i = 0;
        int move_month= 0;
        try {
            Date date1 = sdFormat.parse(date);
            Calendar move = Calendar.getInstance();
            move.setTime(date1);
            // move_month holds the total difference in months, which each year step moves 12
            // closer to zero.
            int Year = move.get(Calendar.YEAR) - month.get(Calendar.YEAR);
            move_month = move.get(Calendar.MONTH) - month.get(Calendar.MONTH)+(Year*12);

            int dir = 1;
            if(Year !=0) {

                if (Year < 0) {
                    dir = -1;
                }
                for (int ii = 0; ii < Math.abs(Year); ii++) {

                    // In December the step adds one month instead, reaching January of the next
                    // year, and takes 1 off move_month: December 2023 to 2024-03 gives January
                    // 2024 with 2 left, ending in March 2024.
                    if (month.get(Calendar.MONTH) == month.getActualMaximum(Calendar.MONTH)) {
                        month.set(Calendar.MONTH, (month.get(Calendar.MONTH) + 1));
                        move_month = move_month - 1;
                        // Going backward from December, ii-- repeats the iteration so the year is
                        // still stepped: December 2023 to 2022-12 goes to January 2024, then
                        // January 2023 with move_month -1, ending in December 2022.
                        if(dir < 0) {
                            ii--;

                            repeatRefresh = true;
                        }
                    } else {
                        month.set(Calendar.MONTH, (month.get(Calendar.MONTH) + 12 * dir));

                        if(move_month <0){
                            move_month +=12;

                        }else move_month-=12;
                    }
                    yearRefreshCalendar();
                }
            }
        }catch (Exception e){
            // Any parse failure resets to the current month with no further offset.
            month = Calendar.getInstance();
            move_month = 0;
        }
        // Lenient Calendar arithmetic lets a month below 0 or above 11 roll into the neighboring
        // year.
        month.set(Calendar.MONTH, (month.get(Calendar.MONTH) + move_month));
        refreshCalendar();

        // i is still 0, so this leaves month where it is and only rebuilds the day cells once more
        // in the backward December case.
        if(repeatRefresh) {
            month.set(Calendar.MONTH, (month.get(Calendar.MONTH) + i ));
            yearRefreshCalendar();
        }
    }

    /**
     * Returns the grid child at the index where date appears in dayString, or null when the date
     * is absent, because getChildAt(-1) returns null. It relies on child index matching grid
     * position, which holds while the grid is not scrolled.
     */
    public View getViewFromDate(String date){
        int i = 0;
        for(i = 0; i < CalendarAdapter.dayString.size(); i++){
            if(CalendarAdapter.dayString.get(i).equals(date))
                break;
            else continue;
        }
        i = i == CalendarAdapter.dayString.size() ? -1 : i;
        return gridview.getChildAt(i);
    }

    /**
     * The interface hooks from here down have no behavior: the value is null, setters and drawing
     * do nothing, and both scroll positions report 0.
     */
    @Override
    public String getValue() {
        return null;
    }

    @Override
    public void setValue(String s) {

    }



    @Override
    public void onDrawReport(Paint paint, Canvas canvas, Rect rect) {

    }

    @Override
    public void resetBackgroundResource(Rect rect) {

    }

    @Override
    public void hideSoftInputWindow() {

    }

    @Override
    public int getScrollColPos() {
        return 0;
    }

    @Override
    public int getScrollRowPos() {
        return 0;
    }


    @Override
    public void setScrollRect(Rect rect) {

    }

    @Override
    public void setScrollPosition(int i, int i2) {

    }


    /**
     * Adds or edits an entry by title, which acts as the key across pdatalist. A new entry goes to
     * pdatalist and the insert list. An existing DB-loaded entry is queued once in the update
     * list, while an existing entry created in this session is edited in place and stays only in
     * the insert list. Nothing is redrawn here.
     */
    public void addCalendarScheduleData(String calTitle, String startdate, String enddate, String calContent, int calBackground, int calForeground){
        CalendarScheduleData calendarScheduleData = null;

        calendarScheduleData = getCalendarScheduleData(calTitle);

        boolean isNewData = false;
        if(calendarScheduleData == null){
            calendarScheduleData = new CalendarScheduleData();
            isNewData = true;
        }

        calendarScheduleData.setStartDate(startdate);
        calendarScheduleData.setEndDate(enddate);
        calendarScheduleData.setCalTitle(calTitle);
        calendarScheduleData.setCalContent(calContent);
        calendarScheduleData.setCalBackground(calBackground);
        calendarScheduleData.setCalForeground(calForeground);

        if(isNewData) {
            pdatalist.add(calendarScheduleData);
            m_CalendarScheduleInsertList.add(calendarScheduleData);
        } else if(calendarScheduleData.isM_DBLoad() && !m_CalendarScheduleUpDateList.contains(calendarScheduleData)) // DB Data인 경우 업데이트 대상으로 옮김.
            m_CalendarScheduleUpDateList.add(calendarScheduleData);
    }


    //기존  DB데이터를 초기 load하는 경우 [ 신규는 addcalendarSchedule]
    public void addDBCalendarScheduleData(int Serialnum, String startdate, String enddate,String calTitle, String calContent, int calBackground, int calForeground){
        // Adds an entry marked as DB-loaded with its serial number, without touching the insert or
        // update lists. If the title already exists, its fields are overwritten and it becomes
        // DB-loaded, but it is not added a second time.
        CalendarScheduleData calendarScheduleData = null;
        boolean isNewData = false;

        calendarScheduleData = getCalendarScheduleData(calTitle);

        if(calendarScheduleData == null){
            // 이미 데이터 리스트에 동일한 이름으로 존재하는 경우 데이터 추가없이 패쓰.
            if(getCalendarScheduleData(calTitle) != null) return;
            calendarScheduleData = new CalendarScheduleData();
            isNewData = true;
        }


        if(pdatalist == null) pdatalist = new ArrayList<>();

        calendarScheduleData.setSerialnum(Serialnum);
        calendarScheduleData.setStartDate(startdate);
        calendarScheduleData.setEndDate(enddate);
        calendarScheduleData.setCalTitle(calTitle);
        calendarScheduleData.setCalContent(calContent);
        calendarScheduleData.setCalDBLoad(true);
        calendarScheduleData.setCalBackground(calBackground);
        calendarScheduleData.setCalForeground(calForeground);

        if(isNewData) pdatalist.add(calendarScheduleData);

    }

    /**
     * Removes an entry by title from pdatalist and from the insert and update lists; only a
     * DB-loaded one is queued in the delete list, so an entry added in this session simply
     * disappears. Unknown titles are ignored and nothing is redrawn.
     */
    public void deleteCalendarScheduleData(String calTitle){
        CalendarScheduleData calendarScheduleData = null;
        calendarScheduleData = getCalendarScheduleData(calTitle);

        if(calendarScheduleData != null){
            // 해당 데이터가 DB 데이터인 경우 삭제 대상으로 등록.
            if(calendarScheduleData.isM_DBLoad()) m_CalendarScheduleDeleteList.add(calendarScheduleData);
            m_CalendarScheduleInsertList.remove(calendarScheduleData);
            m_CalendarScheduleUpDateList.remove(calendarScheduleData);
            // 해당 데이터 리스트에서 삭제.
            pdatalist.remove(calendarScheduleData);
        }

    }

    /**
     * Places schedule bars over the laid-out grid for the displayed month. It refreshes holidays
     * and sorts entries. Then, for each entry, it takes a stacking row from checker and either
     * adds a CalendarTextView with absolute margins or, when the cell has no room, hands it to
     * setaddMoreSchedule. Grid coordinates must already be valid, which is why refreshCalendar
     * calls it from a pre-draw listener.
     */
    public void DrawCalendarSchedule() {
        //공휴일
        if(LocaleManager.getInstance().isKorean()) {

            // Korean locale only: old holiday entries are removed back to front so the indexes
            // stay valid, this month's holidays from HolidayManager are appended, and the adapter
            // is notified.
            HolidayManager calendarutil = new HolidayManager(m_objAtom);
            ArrayList<CalendarScheduleData> holiday = calendarutil.GetData(month.get(Calendar.YEAR), (month.get(Calendar.MONTH) + 1));
            for (int h = pdatalist.size() - 1; h >= 0; h--) {
                if (pdatalist.get(h).isHoliday()) pdatalist.remove(h);
            }
            if (holiday != null && holiday.size() > 0) {
                pdatalist.addAll(holiday);

                adapter.notifyDataSetChanged(); //새로고침[공휴일 표시]

            }
        }

        /* 추가한 스케줄 데이터 정렬.*/
        Collections.sort(pdatalist, (t1, t2) -> {
            // Within one group (both holidays or neither), shorter spans come first and equal
            // spans put the later start first; any holiday sorts before any non-holiday. If
            // parsing fails, the start date strings are compared instead.
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                String str_T1start = t1.getstrStartDate();
                String str_T1end = t1.getEndDate();
                String str_T2start = t2.getstrStartDate();
                String str_T2end = t2.getEndDate();

                Date Start_date = format.parse(str_T1start);
                Date End_date = format.parse(str_T1end);

                Calendar Start_cal = Calendar.getInstance();
                Calendar End_cal = Calendar.getInstance();
                Start_cal.setTime(Start_date);
                End_cal.setTime(End_date);

                Date Start_date2 = format.parse(str_T2start);
                Date End_date2 = format.parse(str_T2end);

                Calendar Start_cal2 = Calendar.getInstance();
                Calendar End_cal2 = Calendar.getInstance();
                Start_cal2.setTime(Start_date2);
                End_cal2.setTime(End_date2);

                long differ = End_date.getTime() - Start_date.getTime();
                long differ2 = End_date2.getTime() - Start_date2.getTime();

                //공휴일 마지막에 (역순이기 때문에)
                if((t1.isHoliday() && t2.isHoliday()) || (!t1.isHoliday() && !t2.isHoliday())) {
                    if(differ == differ2) {
                        long start = Start_date2.compareTo(Start_date);// (index 증가방향)
                        return (int)start;
                    } else return (int)(Long.valueOf(differ).compareTo(differ2));
                }
                else {
                    if(t1.isHoliday()) return -1;
                    else return 1;
                }
            }catch (Exception e) {
                Log.e("CalendarofAtom","Calendar Sort Error !!!");

                if(t1.isHoliday() && t2.isHoliday()) return t1.getstrStartDate().compareTo(t2.getstrStartDate());
                else if(t1.isHoliday()) return -1;
                else if(t2.isHoliday()) return 1;
                else{
                    long differ = t1.getstrStartDate().compareTo(t2.getstrStartDate());
                    return (int) differ;
                }
            }

        });
        // Reversing gives the drawing order: non-holidays first, longest span first, equal spans
        // by earlier start, holidays last. E.g. A (3 days from the 5th) and single days B (2nd)
        // and C (10th) sort to C, B, A and draw as A, B, C, so longer entries are stacked first.
        Collections.reverse(pdatalist);

        // Both row arrays start at zero for every cell on each draw.
        checker= new int[CalendarAdapter.dayString.size()];
        prevchecker= new int[CalendarAdapter.dayString.size()];
        m_adderData.clear();
        if (pdatalist != null && pdatalist.size() > 0) {
            for (int i = 0; i < pdatalist.size(); i++) {
                CalendarScheduleData pdata = pdatalist.get(i);

                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
                String str_start = pdata.getstrStartDate();
                String str_end = pdata.getEndDate();
                Date start_date = null;
                Date end_date  = null;
                int differ = 0;
                try {
                    start_date = format.parse(str_start);
                    Calendar start_cal = Calendar.getInstance();
                    start_cal.setTime(start_date);

                    end_date = format.parse(str_end);
                    Calendar end_cal = Calendar.getInstance();
                    end_cal.setTime(end_date);

                    // Year and month are compared together. An entry that starts after
                    // this month or ends before it is skipped.
                    int s_ym = start_cal.get(Calendar.YEAR) * 12 + start_cal.get(Calendar.MONTH);
                    // Months are compared as year*12+month, e.g. March 2024 is 2024*12+2 = 24290,
                    // so entries crossing a year boundary still compare correctly.
                    int e_ym = end_cal.get(Calendar.YEAR) * 12 + end_cal.get(Calendar.MONTH);
                    int m_ym = month.get(Calendar.YEAR) * 12 + month.get(Calendar.MONTH);
                    // Entirely inside the month: the stored dates are used as they are.
                    if(s_ym == m_ym && e_ym == m_ym) {
                    }
                    else if(s_ym > m_ym || e_ym < m_ym) {
                        // An entry starting after or ending before this month is skipped unless
                        // its end month is this month.
                        if(e_ym != m_ym) {

                            continue;
                        }
                    } else {

                        // An entry crossing a month edge is clipped to this month: 2024-02-27 to
                        // 2024-03-04 shown in March becomes 2024-03-01 to 2024-03-04, and one
                        // running past March ends on 2024-03-31.
                        String smonth = String.valueOf(month.get(Calendar.MONTH) + 1);
                        if(smonth.length() == 1) smonth = "0" + smonth;

                        if(s_ym == m_ym && e_ym != m_ym) {
                            str_end = month.get(Calendar.YEAR) + "-" + smonth + "-" + (month.getActualMaximum(Calendar.DATE));
                        }
                        else if(s_ym != m_ym && e_ym == m_ym) {
                            str_start = month.get(Calendar.YEAR) + "-" + smonth + "-01";
                        } else {
                            str_start = month.get(Calendar.YEAR) + "-" + smonth + "-01";
                            str_end = month.get(Calendar.YEAR) + "-" + smonth + "-" + (month.getActualMaximum(Calendar.DATE));
                        }

                        start_date = format.parse(str_start);
                        start_cal = Calendar.getInstance();
                        start_cal.setTime(start_date);

                        end_date = format.parse(str_end);
                        end_cal = Calendar.getInstance();
                        end_cal.setTime(end_date);

                    }

                    // differ is a day-of-month difference inside the month, e.g. 4 - 1 = 3 for the
                    // clipped example; a parse failure leaves it 0, so the entry takes the
                    // single-day path with its raw strings.
                    differ = (end_cal.get(Calendar.DATE) - start_cal.get(Calendar.DATE));

                } catch (ParseException e) { }

                // Single-day entry: its row index mCond1 is the number of entries already stacked
                // on that cell.
                if(differ == 0) {

                    //위치 기억해둬야함나중에 날짜만큼 +해서 스케줄 증가시.
                    int mCond1 = 0;
                    // Locates the start cell; if the date is not in the grid, checker is left
                    // alone and mCond1 stays 0.
                    for(int n = 0; n < CalendarAdapter.dayString.size(); n++){
                        if(CalendarAdapter.dayString.get(n).equals(str_start)) {
                            mCond1 = checker[n];
                            checker[n]++;

                            // prevchecker becomes 1 for the first and second entries on a cell,
                            // then the previous count: counts 0, 1, 2 give 1, 1, 2.
                            if(mCond1 == 0) {
                                prevchecker[n] = checker[n]; // 이전 값 저장.
                            }
                            else prevchecker[n] = checker[n]-1;

                            break;}

                    }
                    // A date not in the grid yields null, and the entry is skipped.
                    final RelativeLayout dateview = (RelativeLayout)getViewFromDate(str_end);
                    if(dateview == null) continue;
                    CalendarTextView textView = new CalendarTextView(m_objAtom.getDocument().getActivityCtx(), pdata);
                    setEventforSchedule(textView,pdata, str_start, str_end);
                    // Measuring with an unspecified spec gives the bar's natural height, the unit
                    // for stacking rows.
                    textView.measure(0,0);
                    FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(dateview.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
                    flp.leftMargin = dateview.getLeft();
                    // Top is in this frame's coordinates: cell top, plus the bottom of the cell's
                    // first child, plus the grid's offset, plus one bar height per row. E.g. cell
                    // top 100, first child bottom 30, grid top 50, bar 20 and row 2 give 220.
                    flp.topMargin = dateview.getTop() + dateview.getChildAt(0).getBottom() + gridview.getTop() + textView.getMeasuredHeight() * mCond1;
                    // The bar is added only if two bar heights still fit above the cell's bottom.
                    // With a cell height of 120 in that example the limit is 270: row 2
                    // (220+40=260) fits, while row 3 (240+40=280) goes to setaddMoreSchedule.
                    if((dateview.getTop() + dateview.getHeight() + gridview.getTop()) > (flp.topMargin + textView.getMeasuredHeight() * 2))
                        addView(textView,flp);
                    else {
                        setaddMoreSchedule(differ, str_start, pdata, textView, flp, dateview.getChildAt(0),0,mCond1);
                    }
                    // Tracked even when it went to setaddMoreSchedule, which may add it itself as
                    // a counter or holiday label.
                    m_CalendarDrawList.add(textView);
                } else {
                    // Multi-day entry: anchored at its possibly clipped start cell and skipped
                    // when that date is not in the grid.
                    RelativeLayout tv_scheduleTable = (RelativeLayout)getViewFromDate(str_start);

                    if(tv_scheduleTable != null) {

                        int sindex = 0;
                        int shighest = 0;

                        for(int n = 0; n < CalendarAdapter.dayString.size(); n++){
                            if(CalendarAdapter.dayString.get(n).equals(str_start)) {

                                // Finds the highest row count over the cells the span covers. When
                                // a cell higher than any seen so far appears, s restarts at 0 so
                                // the cells before it are visited again. Each visit raises that
                                // cell's count and sets prevchecker relative to shighest, one
                                // lower for cells before the peak. Cells past the end of the array
                                // are skipped.
                                for (int s = 0; s <= differ; s++) {
                                    // 마진 값.
                                    try {
                                        if (n + s < checker.length) {
                                            if (shighest < checker[n + s]) {
                                                sindex = s;
                                                shighest = checker[n + s];
                                                // 더 높은 값이 나오면 처음부터 다시 계산
                                                s = 0;
                                            }
                                        }
                                        if ((n + s) < checker.length) {
                                            checker[n + s]++;
                                            //현재 계산할 노드가 최고점 보다 작으면 최고점 +a를 해야하고 아니면 마진값을 가변적으로 기록해야함.
                                            if (s < sindex) {
                                                prevchecker[n + s] = checker[n + s] - 1;
                                                prevchecker[n + s] -= shighest;
                                            } else  prevchecker[n + s] = checker[n + s] - shighest;

                                        }
                                    }catch (Exception e){
                                        // An access error is logged and the scan stops early.
                                        Log.e("CalendarofAtom","Checker Access Error on dayString : " + n);
                                        break;
                                    }

                                }
                                break;}
                        }
                        final CalendarTextView textView = new CalendarTextView(m_objAtom.getDocument().getActivityCtx(), pdata);

                        setEventforSchedule(textView, pdata, str_start, str_end);
                        textView.measure(0, 0);
                        FrameLayout.LayoutParams flp;

                        // If the span fits to the right of the start cell within the grid, one bar
                        // runs from the start cell's left to the end cell's right at row shighest,
                        // e.g. three 100 px cells give width 300.
                        if (tv_scheduleTable.getLeft() + (tv_scheduleTable.getWidth()) * (differ + 1) < gridview.getRight()) {
                            flp = new FrameLayout.LayoutParams(getViewFromDate(str_end).getRight() - tv_scheduleTable.getLeft(), FrameLayout.LayoutParams.WRAP_CONTENT);

                            flp.leftMargin = tv_scheduleTable.getLeft();
                            flp.topMargin = tv_scheduleTable.getTop() + (tv_scheduleTable.getChildAt(0).getBottom()) + gridview.getTop() + textView.getMeasuredHeight() * shighest;
                            m_CalendarDrawList.add(textView);

                            // Same fit test as for single-day bars: two bar heights must remain
                            // above the cell's bottom.
                            if((tv_scheduleTable.getTop() + tv_scheduleTable.getHeight() + gridview.getTop()) > (flp.topMargin + textView.getMeasuredHeight() * 2))
                                addView(textView,flp);
                            else
                               setaddMoreSchedule((differ + 1), str_start, pdata, textView, flp, tv_scheduleTable.getChildAt(0), 0, shighest);
                        } else {
                            // Otherwise the span is split into one piece per week row. With 100 px
                            // cells and a 700 px grid at left 0, a 10-day span from column 5 gives
                            // 1000: the first piece is 200 wide, the next a full 700, and the last
                            // ends at the end cell's right.
                            int spanLength = (differ + 1) * (tv_scheduleTable.getWidth());
                            int s = 0;
                            while (spanLength > 0) {
                                // weekscale을 벗어나면 주차별로 나누어서 처리
                                if (spanLength > gridview.getWidth()) {
                                    // A remainder still wider than the grid fills the rest of the
                                    // row for the first piece or the whole row afterwards; each
                                    // later piece sits one cell height lower.
                                    int width = s == 0 ? gridview.getRight() - tv_scheduleTable.getLeft() : gridview.getWidth();
                                    final CalendarTextView textView2 = new CalendarTextView(m_objAtom.getDocument().getActivityCtx(), pdata);

                                    setEventforSchedule(textView2, pdata, str_start, str_end);
                                    textView2.measure(0, 0);

                                    flp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    if (s == 0)
                                        flp.leftMargin = tv_scheduleTable.getLeft();
                                    else
                                        flp.leftMargin = gridview.getLeft();

                                    flp.topMargin = tv_scheduleTable.getTop() + (tv_scheduleTable.getHeight() * s) + (tv_scheduleTable.getChildAt(0).getBottom()) + gridview.getTop() + textView2.getMeasuredHeight() * (shighest);
                                    m_CalendarDrawList.add(textView2);
                                    if((tv_scheduleTable.getTop() + tv_scheduleTable.getHeight() * (s + 1) + gridview.getTop())
                                            > (flp.topMargin + textView2.getMeasuredHeight() * 2)) {
                                        addView(textView2,flp);
                                    }
                                    else if (s == 0) {
                                        setaddMoreSchedule((differ + 1), str_start, pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);
                                    } else {
                                        // 해당 주의 첫 날짜를 참조.
                                        int sIndex = ((CalendarAdapter.dayString.indexOf(str_start) / 7 + s) * 7);
                                        // For later rows the counter is anchored at the first cell
                                        // of that row: start index 10 (row 1) with s = 2 gives
                                        // (1+2)*7 = 21, and past the end of the grid index 28 is
                                        // used.
                                        if(sIndex >= CalendarAdapter.dayString.size()) {
                                            setaddMoreSchedule((differ + 1), CalendarAdapter.dayString.get(28), pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);
                                        }
                                        else{
                                            setaddMoreSchedule((differ + 1), CalendarAdapter.dayString.get(sIndex), pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);
                                        }
                                    }
                                    spanLength -= s == 0 ? gridview.getRight() - tv_scheduleTable.getLeft() : gridview.getWidth();
                                    s++;

                                } else if (spanLength <= gridview.getWidth() && s == 0 && tv_scheduleTable.getLeft() + spanLength > gridview.getRight()) {
                                    {
                                        // The remainder fits the grid width, but the first piece
                                        // would cross the right edge: 5 days from column 5 give
                                        // 500, so a 200 px piece runs to the row's end and 300
                                        // remains for the next row.
                                        int width = gridview.getRight() - tv_scheduleTable.getLeft();
                                        final CalendarTextView textView2 = new CalendarTextView(m_objAtom.getDocument().getActivityCtx(), pdata);

                                        setEventforSchedule(textView2, pdata, str_start, str_end);
                                        textView2.measure(0, 0);

                                        flp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                                        flp.leftMargin = tv_scheduleTable.getLeft();
                                        flp.topMargin = tv_scheduleTable.getTop() + (tv_scheduleTable.getHeight() * s) + (tv_scheduleTable.getChildAt(0).getBottom()) + gridview.getTop() + textView2.getMeasuredHeight() * (shighest);

                                        m_CalendarDrawList.add(textView2);
                                        if((tv_scheduleTable.getTop() + tv_scheduleTable.getHeight() * (s + 1) + gridview.getTop())
                                                > (flp.topMargin + textView2.getMeasuredHeight() * 2)) {
                                            addView(textView2,flp);
                                        }
                                        else setaddMoreSchedule((differ + 1), str_start, pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);

                                        spanLength -= gridview.getRight() - tv_scheduleTable.getLeft();
                                        s++;
                                    }
                                } else {
                                    // Last piece: from the grid's left edge to the end cell's
                                    // right edge; the loop ends here whether it was drawn or
                                    // turned into a counter.
                                    int width = getViewFromDate(str_end).getRight() - gridview.getLeft();
                                    final CalendarTextView textView2 = new CalendarTextView(m_objAtom.getDocument().getActivityCtx(), pdata);

                                    setEventforSchedule(textView2, pdata, str_start, str_end);
                                    textView2.measure(0, 0);
                                    flp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT);
                                    if (s == 0) flp.leftMargin = tv_scheduleTable.getLeft();
                                    else flp.leftMargin = gridview.getLeft();
                                    flp.topMargin = tv_scheduleTable.getTop() + (tv_scheduleTable.getHeight() * s) + (tv_scheduleTable.getChildAt(0).getBottom()) + gridview.getTop() + textView2.getMeasuredHeight() * (shighest);
                                    m_CalendarDrawList.add(textView2);

                                    if((tv_scheduleTable.getTop() + tv_scheduleTable.getHeight() * (s + 1) + gridview.getTop())
                                            > (flp.topMargin + textView2.getMeasuredHeight() * 2)) {
                                        addView(textView2,flp);
                                        break;
                                    }
                                    if (s == 0)
                                        setaddMoreSchedule((differ + 1), str_start, pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);
                                    else {
                                        // 해당 주의 첫 날짜를 참조.
                                        int sIndex = ((CalendarAdapter.dayString.indexOf(str_start) / 7 + s) * 7);
                                        if(sIndex >= CalendarAdapter.dayString.size()) {
                                            setaddMoreSchedule((differ + 1), CalendarAdapter.dayString.get(28), pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);
                                        }
                                        else{
                                            setaddMoreSchedule((differ + 1), CalendarAdapter.dayString.get(sIndex), pdata, textView2, flp, tv_scheduleTable.getChildAt(0), s, shighest);
                                        }
                                    }

                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
    }





    /**
     * Returns the field itself, so callers' changes directly affect how deselected cells are
     * recolored.
     */
    public Map<String, ArrayList<Integer>> getRunModeFlagMap() {
        return RunModeFlagMap;
    }
    /**
     * These getters recreate a list when the field is null and otherwise return the live list, so
     * callers see pending edits and can change them.
     */
    public ArrayList<CalendarScheduleData> getCalendarScheduleInsertList(){
        if(m_CalendarScheduleInsertList == null) m_CalendarScheduleInsertList = new ArrayList<>();
        return m_CalendarScheduleInsertList;
    }

    public ArrayList<CalendarScheduleData> getCalendarScheduleUpDateList(){
        if(m_CalendarScheduleUpDateList == null) m_CalendarScheduleUpDateList = new ArrayList<>();
        return m_CalendarScheduleUpDateList;
    }

    public ArrayList<CalendarScheduleData> getCalendarScheduleDeleteList(){
        if(m_CalendarScheduleDeleteList == null) m_CalendarScheduleDeleteList = new ArrayList<>();
        return m_CalendarScheduleDeleteList;
    }




    /**
     * Linear search by exact title; the first match wins and null means no entry. Every add,
     * delete and color setter goes through this, which is what makes titles act as keys.
     */
    public CalendarScheduleData getCalendarScheduleData(String calTitle){
        if(pdatalist.size() == 0) return null;

        for(int i=0; i<pdatalist.size(); i++) {
            if(pdatalist.get(i).getCalTitle().equals(calTitle)) return pdatalist.get(i);
        }
        return null;
    }

    /**
     * Changes an entry's foreground by title and redraws; old bars are removed first so the redraw
     * does not stack on them. A DB-loaded entry whose color actually changes is added to the
     * update list.
     */
    public void setCalendarScheduleData_Foreground(String title, int color){
        remove_ScheduleView();
        CalendarScheduleData pData = getCalendarScheduleData(title);

        //global calendar data list 적용.
        if(pData != null) {
            if(pData.isM_DBLoad() && pData.getCalForeground() != color) {
                if(!pdatalist.contains(pData))  pdatalist.add(pData); // 리스트에 없을 경우 추가.
                m_CalendarScheduleUpDateList.add(pData); //업데이트 목록에 추가.

            }
            pData.setCalForeground(color);
            DrawCalendarSchedule();
        }
    }

    /**
     * Background counterpart of the foreground setter: the same removal, update-list check and
     * redraw, storing the color as the background.
     */
    public void setCalendarScheduleData_Background(String title, int color){
        remove_ScheduleView();

        CalendarScheduleData pData = getCalendarScheduleData(title);
        //global calendar data list 적용.
        if(pData != null) {

            if(pData.isM_DBLoad() && pData.getCalForeground() != color) {
                if(!pdatalist.contains(pData))  pdatalist.add(pData); // 리스트에 없을 경우 추가.
                m_CalendarScheduleUpDateList.add(pData); //업데이트 목록에 추가.
            }

            pData.setCalBackground(color);
            DrawCalendarSchedule();
        }
    }
    /**
     * Handles a bar that does not fit its cell. For a single day (differ 0) it either bumps that
     * date's existing "+n" counter or turns textView2 into the counter. For spans it does the same
     * per day, up to the whole cells flp covers. Holidays at row 0 (hIndex 0) become red text
     * filling the cell instead of counters.
     */
    private void setaddMoreSchedule(int differ, String str_start, CalendarScheduleData pData, CalendarTextView textView2, FrameLayout.LayoutParams flp, View target, int lIndex, int hIndex ){
        if(differ == 0) {
            CalendarTextView dupli_Tv = m_adderData.get(str_start);

            if(dupli_Tv != null) {
                dupli_Tv = m_adderData.get(str_start);
                if(dupli_Tv != null) {
                    dupli_Tv.getPdatas().add(pData);
                    // The counter text is the number of entries its view holds, as returned by
                    // getPdatas.
                    dupli_Tv.setText("+" + dupli_Tv.getPdatas().size());
                }

            }
            else {
                // A copy, so the caller's layout params stay unchanged.
                FrameLayout.LayoutParams flp_cln = new FrameLayout.LayoutParams(flp);

                // Row for the counter: a negative prevchecker becomes 0, and when the bar itself
                // was at row 0 the row is reduced by one, e.g. prevchecker 1 with hIndex 0 gives
                // row 0.
                int cln_lIndex = prevchecker[CalendarAdapter.dayString.indexOf(str_start)];
                textView2.initStyletoList();
                RelativeLayout tv_scheduleTable_cln = (RelativeLayout)getViewFromDate(str_start);
                if(cln_lIndex < 0) {
                    cln_lIndex = 0;
                }else {
                    if(hIndex == 0) cln_lIndex--;
                }

                if (hIndex == 0 && pData.isHoliday() ) {
                    textView2.setTextColor(Color.RED);
                    textView2.setBackgroundColor(Color.TRANSPARENT);
                    textView2.setText(pData.getCalContent());
                    // Height is the cell height below its first child, never negative, so the
                    // holiday text fills the rest of the cell.
                    int heightOflClp = tv_scheduleTable_cln.getHeight() - target.getBottom();
                    heightOflClp = heightOflClp < 0 ? 0 : heightOflClp;
                    textView2.measure(0,0);
                    flp_cln.topMargin = tv_scheduleTable_cln.getTop() + target.getBottom() + gridview.getTop() + (textView2.getMeasuredHeight() * cln_lIndex);
                    flp_cln.height = heightOflClp;

                    this.addView(textView2, flp_cln);

                }else {
                    textView2.measure(0, 0);
                    flp_cln.topMargin = tv_scheduleTable_cln.getTop() + target.getBottom() + gridview.getTop() + (textView2.getMeasuredHeight() * cln_lIndex);
                    this.addView(textView2, flp_cln);

                    // Registered so later overflows on the same date add to this counter instead
                    // of creating another.
                    m_adderData.put(str_start, textView2);
                    textView2.setText("+1");
                }

            }

        }else{
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.KOREA);
            Date start_date = null;
            Calendar start_cal = null;

            try {
                start_date = format.parse(str_start);
                start_cal = Calendar.getInstance();
                start_cal.setTime(start_date);
            } catch (Exception e){
                start_cal = Calendar.getInstance();
            }
            // 부모 layout의 width가 added layout의 width보다 작다면 허용범위가 아니므로 제한해줌.
            int days = differ;
            // days is capped at how many first-child widths fit in flp's width: a 200 px piece
            // over 100 px children with differ 5 gives 2 days.
            if(flp.width / target.getWidth() < differ) days = flp.width / target.getWidth();
            for(int i=0; i< days; i++) {
                String date = null;
                try {
                    date = format.format(start_cal.getTime());
                } catch (Exception e){
                    date = format.format(Calendar.getInstance().getTime());
                }
                CalendarTextView dupli_Tv = m_adderData.get(date);
                if(dupli_Tv != null) {
                    dupli_Tv = m_adderData.get(date);
                    if(dupli_Tv != null){
                        dupli_Tv.getPdatas().add(pData);
                        dupli_Tv.setText("+" + dupli_Tv.getPdatas().size());
                    }
                }
                else {

                    // A fresh view for each day carries the entry's full stored dates, unlike the
                    // bar, whose dates may have been clipped.
                    textView2 = new CalendarTextView(m_objAtom.getDocument().getActivityCtx(), pData);
                    setEventforSchedule(textView2, pData, pData.getstrStartDate(), pData.getEndDate());

                    FrameLayout.LayoutParams flp_cln = new FrameLayout.LayoutParams(flp);
                    flp_cln.width = ((View)target.getParent()).getWidth();
                    // Each day's counter is shifted one target width further right and is as wide
                    // as the start cell.
                    flp_cln.leftMargin += (target.getWidth() *i);

                    // That day's own prevchecker picks the row, while the top is measured from the
                    // anchor cell given as str_start.
                    int cln_lIndex = prevchecker[CalendarAdapter.dayString.indexOf(date)];
                    RelativeLayout tv_scheduleTable_cln = (RelativeLayout)getViewFromDate(str_start);
                    if(cln_lIndex < 0) {
                        cln_lIndex = 0;
                    }else {
                        if(hIndex == 0) cln_lIndex--;
                    }


                    if (hIndex == 0 && pData.isHoliday() ) {
                        textView2.setTextColor(Color.RED);
                        textView2.setBackgroundColor(Color.TRANSPARENT);
                        textView2.setText(pData.getCalContent());
                        int heightOflClp = tv_scheduleTable_cln.getHeight() - target.getBottom();
                        heightOflClp = heightOflClp < 0 ? 0 : heightOflClp;
                        textView2.measure(0,0);
                        flp_cln.topMargin = tv_scheduleTable_cln.getTop() + target.getBottom() + gridview.getTop() + (textView2.getMeasuredHeight() * cln_lIndex);
                        flp_cln.height = heightOflClp;

                        this.addView(textView2, flp_cln);
                        m_CalendarDrawList.add(textView2);

                    }else {
                        textView2.measure(0, 0);
                        flp_cln.topMargin = tv_scheduleTable_cln.getTop() + target.getBottom() + gridview.getTop() + (textView2.getMeasuredHeight() * cln_lIndex);
                        textView2.initStyletoList();

                        this.addView(textView2, flp_cln);

                        m_adderData.put(date, textView2);
                        m_CalendarDrawList.add(textView2);

                        textView2.setText("+1" );

                    }


                }
                // Advance to the next day of the span.
                start_cal.add(Calendar.DATE, 1);

            }

        }
    }

    /**
     * On touch down, the bar's entry, its dates and its view are stored for showToast; returning
     * false leaves the touch unconsumed by this listener.
     */
    public void setEventforSchedule(CalendarTextView tv_schedule, final CalendarScheduleData pData, final String strStartDate, final String strEndDate) {

        tv_schedule.setOnTouchListener(new View.OnTouchListener(){

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch(motionEvent.getAction()){

                    case MotionEvent.ACTION_DOWN:
                        selectedData = pData;
                        startDate = strStartDate;
                        endDate = strEndDate;
                        hasTouchedSchedule = true;
                        selectedTextView = tv_schedule;


                        break;
                }
                return false;
            }
        });

    }
    /**
     * Returns the lunar month and day of a yyyy-MM-dd date as "M/d". On API 24 and up, ICU's
     * ChineseCalendar supplies the lunar fields, which are written into a Gregorian Calendar only
     * to format them. Below that the solar date itself is formatted, e.g. "2024-03-05" gives
     * "3/5". The input must be 8 digits once dashes are removed.
     */
    private String converSolarToLunar(String date) {
        Calendar cal = Calendar.getInstance();
        date = date.replace("-","");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ChineseCalendar chineseCalendar = new ChineseCalendar();
            Calendar cal1=Calendar.getInstance();
            cal1.set(Calendar.YEAR,Integer.parseInt(date.substring(0,4)));
            cal1.set(Calendar.MONTH,Integer.parseInt(date.substring(4,6)) -1);
            cal1.set(Calendar.DATE,Integer.parseInt(date.substring(6)));

            chineseCalendar.setTimeInMillis(cal1.getTimeInMillis());
            // Only the month and day reach the "M/d" output.
            int year = chineseCalendar.get(ChineseCalendar.EXTENDED_YEAR) - 2637;
            int month = chineseCalendar.get(Calendar.MONTH)+1;
            int day = chineseCalendar.get(Calendar.DAY_OF_MONTH);
            String sMonth=String.format( "%04d", year);
            String sDate= String.format("%02d", month);
            String sTime=String.format("%02d", day);
            String strResult=sMonth+sDate+sTime;

            cal1.set(Calendar.YEAR,Integer.parseInt(strResult.substring(0,4)));
            cal1.set(Calendar.MONTH,Integer.parseInt(strResult.substring(4,6)) -1);
            cal1.set(Calendar.DATE,Integer.parseInt(strResult.substring(6)));
            return getDateByString(cal1.getTime());

        }

        cal.set(Calendar.YEAR,Integer.parseInt(date.substring(0,4)));
        cal.set(Calendar.MONTH, Integer.parseInt(date.substring(4,6)) -1);
        cal.set(Calendar.DATE,Integer.parseInt(date.substring(6)));
        return getDateByString(cal.getTime());
    }

    /**
     * Month and day without padding in the default locale, e.g. 5 March gives "3/5".
     */
    public static String getDateByString(Date aDate) {
        SimpleDateFormat sdf = new SimpleDateFormat ("M/d", Locale.getDefault());
        return sdf.format(aDate);
    }

    /**
     * Touch state set by setEventforSchedule and read, then reset, by showToast.
     */
    private boolean hasTouchedSchedule = false;
    CalendarScheduleData selectedData = null;
    CalendarTextView selectedTextView = null;
    private String startDate = "";
    private String endDate = "";

    /**
     * Last tapped date as yyyy-MM-dd; empty until a cell is tapped.
     */
    private String selectedDate = "";

    public String getSelectedDate() {
        return selectedDate;
    }

    //	년월일만 넘기도록 처리
    public DateTime getDateParse(String dateStr) {
        // Builds a date-only DateTime, with time and zone fields 0, from yyyy-MM-dd or yyyyMMdd.
        // The last four digits are month and day and the rest is the year: "2024-03-05" gives
        // 2024, 3, 5. An empty string or a missing attribute gives today, with 1 added because
        // Calendar months are zero-based.
        String date = dateStr.replace("-","");
        CalendarAttrib attrib = (CalendarAttrib)m_objAtom.getAttrib();

        DateTime dt;
        Calendar cal2 = Calendar.getInstance();
        String syyyy = String.valueOf(cal2.get(Calendar.YEAR));
        int mm = cal2.get(Calendar.MONTH);
        int dd = cal2.get(Calendar.DATE);

        if(attrib != null) {
            if (date == null || date.equals("")) {
                dt = new DateTime(syyyy,mm+1,dd,0, 0, 0,0);

            } else{
                String p_yyyy = date.substring(0, date.length() - 4);
                mm = (Integer.valueOf(date.substring(date.length() - 4,date.length() - 2)));
                dd = (Integer.valueOf(date.substring(date.length() - 2)));

                dt = new DateTime(p_yyyy,mm,dd,0,0,0,0);
            }
        } else{
            dt = new DateTime(syyyy,mm+1,dd,0, 0, 0,0);
        }

        return dt;
    }



}
