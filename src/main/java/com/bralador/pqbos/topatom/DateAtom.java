/*
 * Wraps a date or time entry control in a script-driven atom. It builds the control, wires tap and
 * touch handling to numbered script actions, and exposes the value and settings to scripts through
 * numeric property and action codes. Text values have their date formatting stripped before they
 * reach the control. Typed reads rebuild a DateTime or TimeSpan from the control's digit string
 * through getDateParser, according to the DateAttrib kind. Inside scroll tables, the row-position
 * overloads fetch that row's view from the scroll atom and act on it. Most methods dereference
 * m_wndDate, so createControl or getValue must have built it first.
 */
package com.bralador.pqbos.topatom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.bralador.lib.gigamole.ShadowLayout;
import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.topatom.control.DateofAtom;
import com.bralador.pqbos.topatom.control.DecorImageofAtom;
import com.bralador.pqbos.topatom.control.TouchControl;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.library.StringLib;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TimeSpan;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.apache.james.mime4j.field.datetime.DateTime;

/**
* 원자(time) 객체를 정의한다.
*/
public class DateAtom extends Touch {
    /**
     * The control every accessor works on; createControl replaces it each time it runs, and
     * getValue builds one lazily if none exists yet.
     */
    protected DateofAtom                m_wndDate;
    protected DecorImageofAtom          m_wndImage = null;
    protected String                    m_strpath = null;

    /**
     * Runs the script action for moving to the next focus.
     */
    public void nextFocusMove(){
        // Passes the atom's order and an empty string to script action 64; the after-action runs
        // only when executeScriptAction does not return -1.
        if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 64, new String[]{String.valueOf(m_nOrder), ""}, true)) {
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 64, new String[] {String.valueOf(m_nOrder), ""});
        }
    }

    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * 원자(dateNew) 콘트롤을 생성한다.
     * @param ctx 액티비티에 대한 기본화면
     * @return 생성된 콘트롤에 대한 기본화면
     */
    @Override
    protected View createControl(Context ctx) {
        // A fresh control replaces m_wndDate on every call, so refresh and the shadow wrapper
        // below act on this new instance.
        m_wndDate = new DateofAtom(ctx, this);

        // apply land style to date atom
        m_wndDate.setOwnerAtom(this);
        m_wndDate.setLandStyle(getAttrib());

        setEventListener(m_wndDate);

        // Runs initNullCheck and then setValue(""), so a newly built control starts empty.
        refresh();

        // draw shadow.
        if(getAttrib().isShadow()) {
            // The control becomes a child of the shadow layout and the layout is returned, while
            // m_wndDate still points at the inner control, which is why getAlterView returns the
            // inner view.
            ShadowLayout nSvLayout = new ShadowLayout(ctx);
            nSvLayout.setIsShadowed(true);
            nSvLayout.setShadowAngle(90);
            nSvLayout.setShadowRadius(5* GraphicLib.s_fScale); // blur
            // The blur radius scales with screen density (5 times s_fScale), and the offset is
            // derived from the atom's width through getShadowSize.
            nSvLayout.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));

            // Stores the layout's full shadow distance on the atom.
            setshadowedlength(nSvLayout.getfullDistance());

            nSvLayout.setShadowColor(Color.DKGRAY);
            nSvLayout.addView(m_wndDate);

            return nSvLayout;
        }
        else
            return m_wndDate;
    }

    // scrollPosition 가변 테이블 구현시
    @Override
    protected View createControl(Context ctx, int ncol, int nrow) {
        // Same construction as the single-argument form, except that the control is also told its
        // table cell before the listeners and refresh run.
        m_wndDate = new DateofAtom(ctx, this);

        m_wndDate.setOwnerAtom(this);
        m_wndDate.setLandStyle(getAttrib());

        // The click listener later reads a row back from the control with getScrollRowPos, and
        // that value becomes the script argument.
        m_wndDate.setScrollPosition(ncol, nrow);

        setEventListener(m_wndDate);

        refresh();

        // draw shadow.
        if(getAttrib().isShadow()) {
            ShadowLayout nSvLayout = new ShadowLayout(ctx);
            nSvLayout.setIsShadowed(true);
            nSvLayout.setShadowAngle(90);
            nSvLayout.setShadowRadius(5* GraphicLib.s_fScale); // blur
            nSvLayout.setShadowDistance(GraphicLib.getShadowSize(getRect().getWidth()));

            setshadowedlength(nSvLayout.getfullDistance());

            nSvLayout.setShadowColor(Color.DKGRAY);
            nSvLayout.addView(m_wndDate);

            return nSvLayout;
        }
        else
            return m_wndDate;
    }

    @Override
    public void createWindowAtom(Context ctx, ViewGroup parent) {
        super.createWindowAtom(ctx, parent);
    }

    @Override
    public void setDualViewLayout(View view) {
        super.setDualViewLayout(view);

        // Casts the given view to DateofAtom, so only a DateofAtom may be passed; any other view
        // throws ClassCastException. It then switches the view to 20dip text and the platform
        // edit_text background.
        DateofAtom   wndDate = (DateofAtom)view;
        wndDate.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        wndDate.setBackground(wndDate.getResources().getDrawable(android.R.drawable.edit_text));
    }

    @Override
    public void restoreLayout(View view) {
        // Undoes setDualViewLayout: shows the view, resets the layout, restores the background and
        // clears the owner activity. Focus then goes to m_wndDate, which is not necessarily the
        // view that was passed in.
        view.setVisibility(View.VISIBLE);
        resetLayout(true);

        DateofAtom    wndDate = (DateofAtom)view;
        wndDate.resetBackgroundResource();
        wndDate.setOwnerActivity(null);

        m_wndDate.setFocusControl();
    }

    /**
     * 휴대화면용 콘트롤 객체에 대한 조작처리함수를 설정한다.
     * @param edit 휴대화면용 콘트롤객체
     */
    protected void setEventListener(final DateofAtom edit) {

        // On a tap, the row comes from the control. Inside an ExtensionScrollAtom it is replaced
        // by the adapter position of this control. For example, npos 3 yields arguments {"3",
        // varName}; a negative npos leaves argvs null, so action 55 runs without arguments.
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int npos = ((TouchControl)v).getScrollRowPos();
                if (null != getScrollAtom()) {
                    if(getScrollAtom() instanceof  ExtensionScrollAtom) {
                        npos = ((ExtensionScrollAtom)getScrollAtom()).getViewPosition(edit);
                    }
                }

                String[]    argvs = null;
                if(-1 < npos)
                    argvs = new String[]{String.valueOf(npos), getVarName()};
                // The after-action runs only when the main action does not return -1. The atom's
                // touch script, the 100 ms animation and the control's own click processing follow
                // in that order.
                if (-1 != m_objDoc.executeScriptAction(m_nScrIndex, 55, argvs, true)) {
                    m_objDoc.executeScriptAfterAction(m_nScrIndex, 55, argvs);
                }

                // touch event
                onClickScript(npos);

                PlayAnimation(100);
                ((DateofAtom)v).onClickProc(m_objDoc.getActivityCtx());
            }
        });

        // Touch events are handed to the control, and its boolean result decides whether Android
        // treats the event as consumed.
        edit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return ((DateofAtom)v).onTouchProc(event);
            }
        });

    }
    /****************************************************************************************************
     * 필드에 대한 객체들은 접근한다.*************************************************************************
     ****************************************************************************************************/

    /**
     * 휴대화면용 콘트롤 객체를 얻는다.
     * @return 휴대화면용 콘트롤객체
     */
    @Override
    public View getAlterView() {
        // Returns the inner control even when createControl returned a ShadowLayout around it.
        return  m_wndDate;
    }
    /**
     * 콘트롤에 focus를 준다.
     */
    @Override
    public void setFocusAtom() {
        m_wndDate.setFocusControl();
    }

    @Override
    public boolean refresh() {
        // Always returns true; its effect is to clear m_wndDate's null-check state and empty its
        // value.
        m_wndDate.initNullCheck();

        setValue("");
        return true;
    }

    @Override
    public void setValue(String value) {
        // Strips date formatting before storing. The overloads below do the same for a given row
        // control, while the DateTime and TimeSpan overloads pass typed values through unchanged.
        value = StringLib.removeDateFormat(value);

        m_wndDate.setValue(value);
    }
    public void setValue(DateofAtom wndDate, String value) {
        value = StringLib.removeDateFormat(value);
        wndDate.setValue(value);
    }
    public void setUpdateValue(DateofAtom wndDate, String value) {
        value = StringLib.removeDateFormat(value);
        wndDate.setUpdateValue(value);
    }

    public void setUpdateValue(DateofAtom wndDate, DateTime value) {
        wndDate.setUpdateValue(value);
    }

    public void setUpdateValue(DateofAtom wndDate, TimeSpan value) {
        wndDate.setUpdateValue(value);
    }

    @Override
    public String getValue() {
        // With the default-date option on, an all-digit value equal to zero, for example
        // "00000000", is reported as null instead of the raw string. The regex check runs first,
        // so parseLong never sees non-digit text.
        if(m_wndDate != null){
            //빈값 조건에서 초기값이 설정되어 있을 경우 보완
            if(((DateAttrib)getAttrib()).getUseDefaultDate()
                    && m_wndDate.getValue().matches("[0-9]+")
                    && Long.parseLong(m_wndDate.getValue()) == 0)
            {
                return null;
            }
        }
        // For any other value, the control's string is returned as is.
        if(null != m_wndDate)
            return m_wndDate.getValue();

        // control is not created yet.
        m_wndDate = new DateofAtom(this.m_objDoc.getActivityCtx(), this);

        // apply land style to date atom
        m_wndDate.setOwnerAtom(this);
        m_wndDate.setLandStyle(getAttrib());

        // The lazily built control gets the land style and listeners but no refresh and no shadow
        // wrapper, and it is not added to any parent here.
        setEventListener(m_wndDate);

        return m_wndDate.getValue();
    }

    /***
     * 값이 변경되면 스크롤 연산 또는 원자 연산과 변경 스크립트를 실행한다.
     */
    public void doValueChange(int basetype, int callctrlid){
        // Inside a scroll table, the table runs its operation for this variable; otherwise the
        // document runs its per-atom operation. Script action 98 then receives the current value,
        // which is read again for the after-action.
        Scrollable sa = getScrollAtom();
        if(sa != null){
            sa.doScrollOperation(basetype, getVarName());
        }
        else
            m_objDoc.executeAtomOperation(this);

        if(-1 != m_objDoc.executeScriptAction(m_nScrIndex, 98, new String[] {getValue()}, true))
            m_objDoc.executeScriptAfterAction(m_nScrIndex, 98, new String[]{getValue()});
    }
    /**
     * script가 속성값을 구한다.
     */
    @Override
    public int getProperty(int vid, CVariantX argvs[], CVariantX retval) {
        // Each case pairs a short code with a long code, and both dispatch with the long code; for
        // example, 8 and 342 both reach get_FieldProperty(342). Codes not listed return 3.
        switch (vid) {
            case 0:
            case 203:
                return get_DateProperty(203, argvs, retval);

            case 8:
            case 342:
                return get_FieldProperty(342, argvs, retval);

            case 15:
            case 391:
                return get_DateProperty(391, argvs, retval);

            case 38:
            case 347:
                // The 38/347 pair does not read a value; it triggers the control's click
                // processing through raw_DateAction.
                return raw_DateAction(347, argvs, retval);

            case 29:
            case 251:
                return get_AtomProperty(251, argvs, retval);

            case 30:
            case 300:
                return get_AtomProperty(300, argvs, retval);

            case 31:
            case 301:
                return get_AtomProperty(301, argvs, retval);

            case 20:
            case 286:
                return get_GdiProperty(286, argvs, retval);

            case 21:
            case 287:
                return get_GdiProperty(287, argvs, retval);

            case 22:
            case 253:
                return get_GdiProperty(253, argvs, retval);

            case 25:
            case 302:
                return get_RefProperty(302, argvs, retval);

            case 26:
            case 303:
                return get_RefProperty(303, argvs, retval);

            case 27:
            case 304:
                return get_RefProperty(304, argvs, retval);

            case 28:
            case 305:
                return get_RefProperty(305, argvs, retval);

            default:
                return 3;
        }
    }

    /**
     * script가 속성값을 설정한다.
     */
    @Override
    public int setProperty(int vid, CVariantX argvs[], CVariantX retval) {
        // Same pairing scheme as getProperty. The value, format, range, valid flag, default-date
        // flag and 24/288 colour go to set_DateProperty on m_wndDate; other codes return 3.
        switch(vid) {
            case 0:
            case 203:
                return set_DateProperty(203, argvs, retval);

            case 9:
            case 385:
                return set_DateProperty(385, argvs, retval);

            case 14:
            case 390:
                return set_DateProperty(390, argvs, retval);

            case 15:
            case 391:
                return set_DateProperty(391, argvs, retval);

            case 18:
            case 393:
                return set_DateProperty(393, argvs, retval);

            case 24:
            case 288:
                return set_DateProperty(288, argvs, retval);

            case 20:
            case 286:
                return set_GdiProperty(286, argvs, retval);

            case 21:
            case 287:
                 return set_GdiProperty(287, argvs, retval);

            case 22:
            case 253:
                 return set_GdiProperty(253, argvs, retval);

            case 29:
            case 251:
                 return set_AtomProperty(251, argvs, retval);

            case 30:
            case 300:
                 return set_AtomProperty(300, argvs, retval);

            case 31:
            case 301:
                 return set_AtomProperty(301, argvs, retval);

            case 26:
            case 303:
                 return set_RefProperty(303, argvs, retval);

            case 27:
            case 304:
                 return set_RefProperty(304, argvs, retval);

            case 28:
            case 305:
                 return set_RefProperty(305, argvs, retval);

            case 39:
            case 272:
                return set_WindowProperty(272, argvs, retval);

            default:
                return 3;
        }
    }

    @Override
    public int setProperty(int actcode, CVariantX[] argvs, CVariantX retval, int rowpos) throws PQScriptException {
        // Outside a scroll table, nothing is changed and 3 is returned. An ExtensionScrollAtom
        // hands over the row's view, which is recorded as changed under its tag. Other scroll
        // atoms also supply a row attribute, which replaces this atom's attribute through
        // setAttrib, so later handlers read that row's settings.
        Scrollable scrollAtom = getScrollAtom();
        if(null != scrollAtom){
            DateofAtom  wndControl = null;
            if(scrollAtom instanceof ExtensionScrollAtom){
                wndControl = (DateofAtom)((ExtensionScrollAtom)scrollAtom).getAtomView(this, rowpos, false);
                ((ExtensionScrollAtom)scrollAtom).addChangedPropertyView(rowpos, (String)wndControl.getTag(), wndControl);

            }else
            {
                wndControl = (DateofAtom)scrollAtom.getAtomView(this, rowpos);
                Attrib attrib = scrollAtom.getLookAtomAttrib(this, rowpos);
                if(null != attrib)
                    setAttrib(attrib);
            }

            // In this row form, 36 and 38 are the short codes for 286 and 253, and GDI properties
            // receive rowpos instead of the view.
            switch (actcode) {
                case 0:
                case 203:
                    return set_DateProperty(wndControl, 203, argvs, retval);

                case 9:
                case 385:
                    return set_DateProperty(wndControl, 385, argvs, retval);

                case 15:
                case 391:
                    return set_DateProperty(wndControl, 391, argvs, retval);

                case 18:
                case 393:
                    return set_DateProperty(wndControl, 393, argvs, retval);

                case 36:
                case 286:
                    return set_GdiProperty(286, argvs, retval, rowpos);

                case 38:
                case 253:
                    return set_GdiProperty(253, argvs, retval, rowpos);

                default:
                    return 3;
            }
        }
        return 3;
    }
    @Override
    public int getProperty(int actcode, CVariantX[] argvs, CVariantX retval, int rowpos) throws PQScriptException {

        // Looks up the row's view the same way as the row form of setProperty, but it neither
        // records the view as changed nor swaps attributes.
        Scrollable scrollAtom = getScrollAtom();
        if(null != scrollAtom){
            DateofAtom  wndControl = null;

            if(scrollAtom instanceof ExtensionScrollAtom){
                wndControl = (DateofAtom)((ExtensionScrollAtom)scrollAtom).getAtomView(this, rowpos, false);

            }else
            {
                wndControl = (DateofAtom)scrollAtom.getAtomView(this, rowpos);
            }

            // Value, range and the 286 visibility flag are read from the row's view; other codes
            // return 3.
            switch (actcode) {
                case 0:
                case 203:
                    return get_DateProperty(wndControl, 203, argvs, retval);

                case 15:
                case 391:
                    return get_DateProperty(wndControl, 391, argvs, retval);

                case 23:
                case 286:
                    return get_DateProperty(wndControl, 286, argvs, retval);

                default:
                    return 3;
            }
        }

        return 0;
    }
    /**
     * 대상객체가 실행하는 script에 대한 함수이다.
     * @param actcode 스크립트코드
     * @param argvs 매개변수 배열
     * @param retval return값
     * @return 정확성, 오유에 대한 값을 돌려준다.
     */
    @Override
    public int action(int actcode, CVariantX[] argvs, CVariantX retval) {
        // Five action pairs are handled here; any other code falls through to getProperty, so
        // scripts can read properties through action as well.
        switch (actcode) {

            case 34:
            case 344:
                return raw_LandAction(344, argvs, retval);

            case 36:
            case 345:
                return raw_LandAction(345, argvs, retval);

            case 35:
            case 346:
                return raw_ExecDB(argvs, retval);

            case 33:
            case 343:
                return raw_ExecOperate(argvs, retval);

            case 32:
            case 306:
                return raw_MoveAtom(argvs, retval);

            default:
                return getProperty(actcode, argvs, retval);
        }
    }

    /**
     * script가 DateTime 콘트롤에 대하여 조작을 진행하는 함수이다.
     * @param actcode script코드
     * @param argvs
     * @param retval return 값
     * @return 정확성, 오유에 대한 값을 돌려준다.
     */
    public int raw_DateAction(Integer actcode, CVariantX[] argvs, CVariantX retval) {

        // Only 347 is handled: it runs m_wndDate's click processing, the same step a tap ends
        // with, but without scripts or animation.
        switch (actcode) {
            case 347:
                m_wndDate.onClickProc(m_objDoc.getActivityCtx());
                return 0;

            default:
                return 3;
        }
    }

    public int get_DateProperty(DateofAtom wndCtrl, Integer actcode, CVariantX[] argvs, CVariantX retval) {
        // Settings are read from m_pAttrib, which the row form of setProperty may have replaced
        // with a row attribute. Each handled case falls through to return 0.
        DateAttrib atrribute = (DateAttrib)m_pAttrib;
        switch (actcode) {
            case 322:
                retval.setValue(atrribute.getHelper());
                break;

            case 389:
                retval.setValue(atrribute.getHeader());
                break;

            case 203:
                {
                    // With a second argument equal to 1200, the control's displayed text is
                    // returned. Any other second argument leaves retval untouched but still
                    // returns 0.
                    if (null != argvs && 1 < argvs.length) {
                        if (1200 == argvs[1].toInt())
                            retval.setValue(wndCtrl.getText().toString());
                    } else {
                        // Date-time values are parsed from the control's value and returned typed.
                        // The kind from isDateAtom decides the result: 1 gives a TimeSpan of
                        // h:m:s, 2 gives a full DateTime, and 0 gives a date with the time zeroed.
                        if(atrribute.isDateTimeValue()){

                            // getDateParser fills missing fields from the current clock, so a
                            // date-only value still carries hours until case 0 zeroes them. Kinds
                            // other than 0 to 2 leave retval unset.
                            DateTime val = getDateParser(wndCtrl.getValue());

                            switch (atrribute.isDateAtom()){
                                case 1:

                                    // Builds a TimeSpan with zero days and the parsed hour, minute
                                    // and second.
                                    TimeSpan tmSpan = new TimeSpan(0, val.getHour(), val.getMinute(), val.getSecond());

                                    retval.setValue(tmSpan);
                                    break;

                                case 2:
                                    DateTime tmDatetime = new DateTime(String.valueOf(val.getYear()), val.getMonth(), val.getDay(), val.getHour(), val.getMinute(), val.getSecond(), val.getTimeZone());

                                    retval.setValue(tmDatetime);
                                    break;

                                case 0:
                                    DateTime tmDate = new DateTime(String.valueOf(val.getYear()), val.getMonth(), val.getDay(),0, 0, 0, val.getTimeZone());

                                    retval.setValueDate(tmDate);
                                    break;
                                default:
                                    break;
                            }
                        }
                        // date property value null check
                        else
                        {
                            // For plain string values, an all-zero digit string under the
                            // default-date option reads as "" here, whereas getValue returns null
                            // for the same case.
                            if(((DateAttrib)getAttrib()).getUseDefaultDate() && wndCtrl.getValue().matches("[0-9]+") && Long.parseLong(wndCtrl.getValue()) == 0)
                            {
                                retval.setValue("");
                            }
                            else
                                retval.setValue(wndCtrl.getValue());
                        }
                    }
                }
                break;

            case 392:
                retval.setValue(atrribute.getIsFocusVisible());
                break;

            case 391:
                // Both bounds are copied into fresh Calendars and joined with "~". For example,
                // bounds of 1 Jan and 31 Dec 2024 give "20240101~20241231", the same shape that
                // set_DateProperty 391 parses.
                GregorianCalendar minDate = atrribute.getMinDate();
                Calendar          minRes = Calendar.getInstance();
                minRes.setTime(minDate.getTime());

                // The fields are joined with zero padding, so 2024-03-05 becomes "20240305" and
                // 2024-12-25 becomes "20241225". Calendar months are zero-based, hence the + 1.
                String                   strDate = String.format("%04d%02d%02d", minRes.get(Calendar.YEAR), minRes.get(Calendar.MONTH) + 1, minRes.get(Calendar.DAY_OF_MONTH));

                GregorianCalendar maxDate = atrribute.getMaxDate();
                Calendar               maxRes = Calendar.getInstance();
                maxRes.setTime(maxDate.getTime());

                String            strEDate = String.format("%04d%02d%02d", maxRes.get(Calendar.YEAR), maxRes.get(Calendar.MONTH) + 1, maxRes.get(Calendar.DAY_OF_MONTH));

                String strRange = "";
                strRange = strDate.concat("~").concat(strEDate);
                retval.setValue(strRange);
                break;

            case 286:	// hidden: the row's view is shown or not
                // Returns 0 when the view is VISIBLE and 1 for both INVISIBLE and GONE.
                retval.setValue(wndCtrl.getVisibility() == View.VISIBLE ? 0 : 1);
                break;

            case 393:
                retval.setValue(atrribute.getUseDefaultDate());
                break;

            case 390:
                retval.setValue(atrribute.getIsDateValid());
                break;

            default:
                return 3;
        }
        return 0;
    }

    /**
     * Convenience forms that target m_wndDate rather than a row view.
     */
    public int set_DateProperty(Integer actcode, CVariantX[] argvs, CVariantX retval) {
        return set_DateProperty(m_wndDate, actcode, argvs, retval);
    }

    public int get_DateProperty(int actcode, CVariantX[] argvs, CVariantX retval) {
        return get_DateProperty(m_wndDate, actcode, argvs, retval);
    }

    /**
     * Starts from the current date and clock, then overwrites fields cut from text at fixed
     * positions chosen by isDateAtom and getDateRepeat. Null or empty text, or a null attribute,
     * yields the current moment. Text shorter than the positions read makes substring throw, and
     * non-digit characters make Integer.valueOf throw.
     */
    public DateTime getDateParser(String text) {
        DateAttrib atrribute = (DateAttrib)getAttrib();
        Calendar cal = Calendar.getInstance();

        String     year = String.valueOf(cal.get(Calendar.YEAR));
        int month = cal.get(Calendar.MONTH) + 1;
        int date = cal.get(Calendar.DATE);
        int     day = cal.get(Calendar.HOUR);
        int     minute = cal.get(Calendar.MINUTE);
        int     second = cal.get(Calendar.SECOND);

        if(null != atrribute && null != text && !text.equals("")) {

            if(0 == atrribute.isDateAtom()) {
                // Date-only kinds. Repeat 1 takes only the year, for example "2024". Repeat 2 with
                // "yy" or "년" in the format takes year and month, for example "202403" gives 2024
                // and 3 with today's day; otherwise month and day come from positions 4 to 8 and
                // the year stays current.
                switch (atrribute.getDateRepeat()) {
                    case 2:
                        if (atrribute.getDateFormat().toLowerCase().contains("yy") || atrribute.getDateFormat().contains("년")) {
                            year = text.substring(0, 4);
                            month = Integer.valueOf(text.substring(4, 6));
                            break;
                        } else {
                            month = Integer.valueOf(text.substring(4, 6));
                            date = Integer.valueOf(text.substring(6, 8));
                        }
                        break;

                    case 1:
                        year = text.substring(0, 4);
                        break;

                    // The year is everything before the last four characters, so "20240305" gives
                    // 2024, 3 and 5. The default case reads the same text at fixed offsets from
                    // the start.
                    case 3:
                        year = text.substring(0, text.length() - 4);
                        month = Integer.valueOf(text.substring(text.length() - 4, text.length() - 2));
                        date = Integer.valueOf(text.substring(text.length() - 2));
                        break;

                    default:
                        year = text.substring(0, 4);
                        month = Integer.valueOf(text.substring(4, 6));
                        date = Integer.valueOf(text.substring(6, 8));
                        break;
                }
            }
            else
            {
                // The time is counted from the end, so the hour may have one or two digits:
                // "93015" gives 9, 30 and 15.
                if(1 == atrribute.isDateAtom())
                {
                    day = Integer.valueOf(text.substring(0, text.length()- 4));
                    minute = Integer.valueOf(text.substring(text.length() - 4, text.length() - 2));
                    second = Integer.valueOf(text.substring(text.length() - 2));
                }
                else
                {
                    // The last ten characters hold month, day, hour, minute and second, and the
                    // year is whatever precedes them. For example, "20240305143000" gives 2024, 3,
                    // 5, 14, 0 and 0.
                    year = text.substring(0, text.length() - 10);
                    month = Integer.valueOf(text.substring(text.length() - 10, text.length() - 8));
                    date = Integer.valueOf(text.substring(text.length() - 8, text.length() - 6));
                    day = Integer.valueOf(text.substring(text.length() - 6, text.length() - 4));
                    minute = Integer.valueOf(text.substring(text.length() - 4, text.length() - 2));
                    second = Integer.valueOf(text.substring(text.length() - 2));
                }
            }
        }
        else
        {
            cal = Calendar.getInstance();

            year = String.valueOf(cal.get(Calendar.YEAR));
            month = cal.get(Calendar.MONTH) + 1;
            date = cal.get(Calendar.DATE);
            day = cal.get(Calendar.HOUR);
            minute = cal.get(Calendar.MINUTE);
            second = cal.get(Calendar.SECOND);
        }

        // The last argument passes 0 as the time zone.
        return new DateTime(year, month, date, day, minute, second, 0);
    }

    @Override
    public String getDisplayValue() {
        return m_wndDate.getDisplayValue();
    }

    public int set_DateProperty(DateofAtom wndCtrl, Integer actcode, CVariantX[] argvs, CVariantX retval) {
        DateAttrib attr = (DateAttrib)getAttrib();

        switch (actcode) {
            // Updates both the attribute and the control's flag, then clears the control so the
            // new default rule applies from an empty value.
            case 393:
                ((DateAttrib)m_pAttrib).setUseDefaultDate(retval.toBoolean());
                wndCtrl.setUseDefaultDate(retval.toBoolean());
                wndCtrl.initNullCheck();
                wndCtrl.setValue(StringLib.removeDateFormat(""));
                break;
            // After the format changes, refresh clears m_wndDate, even when wndCtrl is a row view.
            case 385:
                ((DateAttrib)m_pAttrib).setDateFormat(retval.toStringX());
                refresh();
                break;
            case 391:
                // Expects "yyyyMMdd~yyyyMMdd", and months are made zero-based for
                // GregorianCalendar. For example, "20240101~20241231" sets 1 Jan and 31 Dec. Text
                // without "~" changes nothing and still returns 0. The minimum is stored before
                // the end half is parsed, so a bad end half leaves the new minimum with the old
                // maximum and only logs.
                String strRange = retval.toStringX();
                int         nIdx = strRange.indexOf("~");
                if (-1 < nIdx) {
                    try {
                        String strSDate = strRange.substring(0, nIdx);
                        String strEDate = strRange.substring(nIdx + 1);
                        String strYear = strSDate.substring(0, 4);
                        String strMon = strSDate.substring(4, 6);
                        String strDay = strSDate.substring(6, 8);
                        int              year = Integer.parseInt(strYear);
                        int              mon = Integer.parseInt(strMon);
                        mon -= 1;
                        int        dat = Integer.parseInt(strDay);
                        GregorianCalendar smDate = new GregorianCalendar(year, mon, dat);
                        ((DateAttrib)m_pAttrib).setminDate(smDate);

                        strYear = strEDate.substring(0, 4);
                        strMon = strEDate.substring(4, 6);
                        strDay = strEDate.substring(6, 8);
                        year = Integer.parseInt(strYear);
                        mon = Integer.parseInt(strMon);
                        mon -= 1;
                        dat = Integer.parseInt(strDay);
                        GregorianCalendar emDate = new GregorianCalendar(year, mon, dat);
                        ((DateAttrib)m_pAttrib).setmaxDate(emDate);
                    } catch (Exception e) {
                        Log.e("Date", "Failed While Parsing Date");
                    }
                }
                break;

            case 390:
                ((DateAttrib)m_pAttrib).setDateValid(retval.toBoolean());
                break;
            case 203:
                {
                    // Both typed conversions are made up front. Types 10, 11 and 12 go to the
                    // typed setUpdateValue by kind, with kinds 0 and 2 both using the DateTime.
                    // Types 3, 1 and 2 are converted to text and stripped through setValue; any
                    // other type leaves the control unchanged.
                    DateTime                dt = retval.ToDateTime();

                    TimeSpan tSpn = retval.ToTimeSpan();

                    boolean            setdefault = true;

                    if (11 == retval.getType() || 10 == retval.getType() || 12 == retval.getType()) {
                        switch (attr.isDateAtom()) {
                            case 1:
                                setUpdateValue(wndCtrl, tSpn);
                                break;

                            case 2:
                                setUpdateValue(wndCtrl, dt);
                                break;

                            case 0:
                                setUpdateValue(wndCtrl, dt);
                                break;
                            default:
                                break;
                        }
                        setdefault                     = false;
                    }

                    if (setdefault) {
                    if (3 == retval.getType())
                        setValue(wndCtrl, retval.toStringX());
                    else if (1 == retval.getType())
                        setValue(wndCtrl, String.valueOf(retval.toInt()));
                    else if (2 == retval.getType())
                        setValue(wndCtrl, String.valueOf(retval.toDouble()));
                    }
                }
                break;

            case 288:
                if (null != argvs && 1 < argvs.length) {
                    // The second argument must be 1133, otherwise 9 is returned. With fewer
                    // arguments nothing happens and 0 is returned. The colour is applied to the
                    // atom's getValue() result, not to wndCtrl's own value.
                    int nBordercolor = argvs[1].toInt();
                    if (1133 != nBordercolor)
                        return 9;

                    int dwColor = retval.toInt();
                    wndCtrl.setValueColor(getValue(), dwColor);
                }
                break;
            default:
                return 3;

        }
        return 0;
    }

    /**
     * Draws the base item, then m_wndDate's text inside the scaled rectangle with the attribute's
     * font and alignment. The text step is skipped for hidden atoms and atoms inside scroll
     * tables.
     */
    public void drawItemReport(Paint paint, Canvas canvas) {
        super.drawItem(paint, canvas);

        if(m_pAttrib.isHidden() || getScrollAtom() != null)
            return;

        Rect        rcRect = GraphicLib.getScaleRect(getRect());

        DateAttrib attr = (DateAttrib)getAttrib();

        GraphicLib.setFontStyle(paint, attr.getFont(attr.getFontKey()));

        int nAlign = attr.getAlign();

        GraphicLib.drawTextRect(paint, canvas, m_wndDate.getText().toString(), rcRect, nAlign, 1);
    }

    @Override
    public void invalidate() {
        // Redraw and animation requests are forwarded to the inner control; startAnimation runs on
        // both the atom and the control.
        m_wndDate.invalidate();
    }

    @Override
    public void startAnimation(Animation anim) {
        super.startAnimation(anim);
        m_wndDate.startAnimation(anim);
    }
}
