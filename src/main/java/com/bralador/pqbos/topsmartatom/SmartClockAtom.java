/*
 * A script-facing clock element that maps numeric property and action indexes onto clock, GDI,
 * atom and window handlers, and onto start, pause and stop on the clock view. Each entry point has
 * two forms. The plain form works on the element's own view from getAtomView. The tabbed form
 * needs the scroll container to be an ExtensionScrollAtom, fetches the view for the given tab, and
 * registers it as changed before dispatching. Property 203 reads the current time or elapsed span
 * from a DigitalClockofAtom, picked by the attribute's function kind, and writes a span or an
 * absolute time. The dispatchers return 3 for indexes they do not handle.
 */
package com.bralador.pqbos.topsmartatom;

import android.content.Context;
import android.view.View;

import com.bralador.pqbos.topatom.ExtensionScrollAtom;
import com.bralador.pqbos.topatom.Land;
import com.bralador.pqbos.topatom.Scrollable;
import com.bralador.pqbos.topsmartatom.control.DigitalClockofAtom;
import com.bralador.pqbos.topsmartatom.control.SmartClockofAtom;
import com.bralador.pqcore.exception.PQScriptException;
import com.bralador.pqcore.exception.PQSerializeException;
import com.bralador.pqcore.topapp.CArchiveX;
import com.bralador.pqcore.topapp.CVariantX;
import com.bralador.pqcore.topapp.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class SmartClockAtom extends Land {
    public SmartClockAtom() {

    }
    @Override
    public void serialize(CArchiveX ar) throws PQSerializeException {
        super.serialize(ar);
    }

    /**
     * Only caches the attribute, cast to SmartClockAttrib, and returns null, so this class builds
     * no control view here. Both overloads behave the same way.
     */
    protected View createControl(Context context) {

        m_objAttrib = (SmartClockAttrib)getAttrib();

        return null;
    }
    protected View createControl(Context context, int nLeft, int nTop) {

        m_objAttrib = (SmartClockAttrib)getAttrib();

        return null;
    }

    @Override
    public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) throws PQScriptException {
        // Indexes 0 to 4 are short aliases for full ids: 0 → 203 clock, 1 → 286 GDI, 2 → 251, 3 →
        // 300 and 4 → 301 atom properties. The full ids are accepted too.
        switch(nIndex) {
            case 0:
            case 203:
                return get_ClockProperty(203, vtParam, vtVal);
            case 1:
                return get_GdiProperty(286, vtParam, vtVal);
            case 2:
                return get_AtomProperty(251, vtParam, vtVal);
            case 3:
                return get_AtomProperty(300, vtParam, vtVal);
            case 4:
                return get_AtomProperty(301, vtParam, vtVal);

            case 251:
                return get_AtomProperty(251, vtParam, vtVal);
            case 300:
                return get_AtomProperty(300, vtParam, vtVal);
            case 301:
                return get_AtomProperty(301, vtParam, vtVal);
            case 286:
                return get_GdiProperty(286, vtParam, vtVal);
        }

        return 3;
    }

    @Override
    public int setProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal) throws PQScriptException {

        // Besides the aliases used by getProperty, the setter accepts 272 and its alias 9 for the
        // window property.
        switch(nIndex) {
            case 0:
            case 203:
                // The clock write goes to this element's own view, cast to SmartClockofAtom.
                return set_ClockProperty(203, vtParam, vtVal, (SmartClockofAtom)getAtomView());
            case 1:
                return set_GdiProperty(286, vtParam, vtVal);
            case 2:
                return set_AtomProperty(251, vtParam, vtVal);
            case 3:
                return set_AtomProperty(300, vtParam, vtVal);
            case 4:
                return set_AtomProperty(301, vtParam, vtVal);

            case 251:
                return set_AtomProperty(251, vtParam, vtVal);
            case 300:
                return set_AtomProperty(300, vtParam, vtVal);
            case 301:
                return set_AtomProperty(301, vtParam, vtVal);
            case 272:
                return set_WindowProperty(272, vtParam, vtVal);
            case 286:
                return set_GdiProperty(286, vtParam, vtVal);
            case 9:
                return set_WindowProperty(272, vtParam, vtVal);
        }

        return 3;
    }



    /**
     * The tabbed getter resolves the per-tab view and routes through the getters, filling in
     * vtVal.
     */
    @Override
    public int getProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal, int nTabIdx) throws PQScriptException {
        Scrollable objAtom = getScrollAtom();
        // Without an ExtensionScrollAtom container the tabbed read gives up with 3, and the base
        // class is not consulted.
        if(objAtom==null || !(objAtom instanceof ExtensionScrollAtom)) {
            return(3);
        }

        ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom;

        SmartClockofAtom objAtomView = (SmartClockofAtom)objScrollAtom.getAtomView(this, nTabIdx, false);
        // The tab's view is registered as changed before dispatch. get_ClockProperty looks up the
        // view again through getAtomView rather than using this one.
        objScrollAtom.addChangedPropertyView(nTabIdx, getVarName(), objAtomView);

        switch(nIndex) {
            case 0:
            case 203:
                return get_ClockProperty(203, vtParam, vtVal);
            case 1:
                return get_GdiProperty(286, vtParam, vtVal);
            case 2:
                return get_AtomProperty(251, vtParam, vtVal);
            case 3:
                return get_AtomProperty(300, vtParam, vtVal);
            case 4:
                return get_AtomProperty(301, vtParam, vtVal);

            case 251:
                return get_AtomProperty(251, vtParam, vtVal);
            case 300:
                return get_AtomProperty(300, vtParam, vtVal);
            case 301:
                return get_AtomProperty(301, vtParam, vtVal);
            case 272:
                return get_WindowProperty(272, vtParam, vtVal);
            case 286:
                return get_GdiProperty(286, vtParam, vtVal);
            case 9:
                return get_WindowProperty(272, vtParam, vtVal);
        }

        return 3;
    }

    @Override
    public int setProperty(int nIndex, CVariantX[] vtParam, CVariantX vtVal, int nTabIdx) throws PQScriptException {
        Scrollable objAtom = getScrollAtom();
        // Unlike the tabbed getter, the tabbed setter falls back to the base class's tabbed
        // setProperty when there is no ExtensionScrollAtom container.
        if(objAtom==null || !(objAtom instanceof ExtensionScrollAtom)) {
            return super.setProperty(nIndex,  vtParam, vtVal, nTabIdx);
        }

        ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom;

        SmartClockofAtom objAtomView = (SmartClockofAtom)objScrollAtom.getAtomView(this, nTabIdx, false);
        objScrollAtom.addChangedPropertyView(nTabIdx, getVarName(), objAtomView);

        switch(nIndex) {
            case 0:
            case 203:
                // The tabbed clock write targets the view for the given tab, not the element's own
                // view.
                return set_ClockProperty(203, vtParam, vtVal, objAtomView);
            case 1:
                return set_GdiProperty(286, vtParam, vtVal);
            case 2:
                return set_AtomProperty(251, vtParam, vtVal);
            case 3:
                return set_AtomProperty(300, vtParam, vtVal);
            case 4:
                return set_AtomProperty(301, vtParam, vtVal);

            case 251:
                return set_AtomProperty(251, vtParam, vtVal);
            case 300:
                return set_AtomProperty(300, vtParam, vtVal);
            case 301:
                return set_AtomProperty(301, vtParam, vtVal);
            case 272:
                return set_WindowProperty(272, vtParam, vtVal);
            case 286:
                return set_GdiProperty(286, vtParam, vtVal);
            case 9:
                return set_WindowProperty(272, vtParam, vtVal);
        }

        return 3;
    }

    @Override
    public int action(int nIndex, CVariantX[] vtParam, CVariantX vtRtn, int nTabIdx) throws PQScriptException {
        Scrollable objAtom = getScrollAtom();
        // Without an ExtensionScrollAtom container the tabbed action does nothing and still
        // reports 0.
        if(objAtom==null || !(objAtom instanceof ExtensionScrollAtom)) {
            return 0;
        }

        ExtensionScrollAtom objScrollAtom = (ExtensionScrollAtom) objAtom;

        SmartClockofAtom objAtomView = (SmartClockofAtom)objScrollAtom.getAtomView(this, nTabIdx, false);
        objScrollAtom.addChangedPropertyView(nTabIdx, getVarName(), objAtomView);

        // Indexes 231, 6 and 5 start the clock, 8 and 195 pause it, and 7 and 184 stop it. 306 is
        // accepted with no effect. Any other index is treated as a property read into vtRtn
        // through the plain getProperty.
        switch (nIndex) {
            case 231:
            case 6:
            case 5:
                objAtomView.start();
                break;
            case 8:
            case 195:
                objAtomView.pause();
                break;
            case 7:
            case 184:
                objAtomView.stop();
                break;
            case 306:
                break;
            default:
                return getProperty(nIndex, vtParam, vtRtn);
        }

        return 0;
    }

    @Override
    public int action(int nIndex, CVariantX[] vtParam, CVariantX vtRtn) throws PQScriptException {
        // The plain action caches the view in m_wndView and returns 3 if no view exists yet.
        m_wndView = (SmartClockofAtom)getAtomView();

        if(m_wndView==null)  return(3);

        switch (nIndex) {
            case 231:
            case 6:
            case 5:
                m_wndView.start();
                break;
            case 8:
            case 195:
                m_wndView.pause();
                break;
            case 7:
            case 184:
                m_wndView.stop();
                break;
            case 306:
                break;
            default:
                return getProperty(nIndex, vtParam, vtRtn);
        }

        return 0;
    }

    /**
     * Answers property 203 only, and returns 3 for anything else. With a unit in vtParam[1] it
     * returns a number, and without one it returns a formatted time or a span.
     */
    public int get_ClockProperty(int nProperty, CVariantX[] vtParam, CVariantX vtVal) {
        m_wndView = (SmartClockofAtom)getAtomView();

        if(m_wndView==null)  return(3);

        TimeSpan tspentTime = null;

        if(nProperty==203) {
            // This cast runs before the instanceof checks below, so in practice the view must be a
            // DigitalClockofAtom.
            tspentTime = ((DigitalClockofAtom) m_wndView).getCurrentTimeSpan();

            // A unit is read only when at least two parameters are passed. vtParam[0] is not used
            // here.
            if(vtParam!=null && 1<vtParam.length) {
                if(m_wndView instanceof DigitalClockofAtom ) {
                    double fTime = 0;
                    long lNow = ((DigitalClockofAtom) m_wndView).getNowTime();
                    // Function kind 0 works from the now time. The divisions are on a long, so
                    // they truncate before the result becomes a double: lNow = 5,400,000 gives 1
                    // for hours, not 1.5, and 90 for minutes.
                    if(((DigitalClockAttrib) getAttrib()).getFunctionKind() == 0) {
                        switch (vtParam[1].toInt()) {
                            case 1035://hour
                                fTime = lNow / 60 / 60 / 1000;
                                break;
                            case 1036://min
                                fTime = lNow / 60 / 1000;
                                break;
                            case 1037://second
                                fTime = lNow / 1000;
                                break;
                            case 1038://m-second
                                fTime = lNow;
                                break;
                        }
                    }
                    else {
                        // Other function kinds read the span's totals. A unit code outside 1035 to
                        // 1038 leaves fTime at 0 in either branch.
                        switch (vtParam[1].toInt()) {
                            case 1035://hour
                                fTime = tspentTime.toHours();
                                break;
                            case 1036://min
                                fTime = tspentTime.toMinutes();
                                break;
                            case 1037://second
                                fTime = tspentTime.toSeconds();
                                break;
                            case 1038://m-second
                                // For the stopwatch and timer the now time is the span in
                                // milliseconds.
                                fTime = lNow;
                                break;
                        }
                    }
                    vtVal.setValue(fTime);
                }
                else {
                    vtVal.setValue("");
                }
            }
            else if(m_wndView instanceof DigitalClockofAtom ) {
                if (((DigitalClockAttrib) getAttrib()).getFunctionKind() == 0) {
                    // Formats the now time, taken as milliseconds, in the default time zone as six
                    // digits: 14:05:09 becomes "140509".
                    SimpleDateFormat sdf = new SimpleDateFormat("HHmmss");
                    vtVal.setValue(sdf.format(((DigitalClockofAtom) m_wndView).getNowTime()));
                } else {
                    // For non-zero function kinds the TimeSpan object itself becomes the value.
                    vtVal.setValue(tspentTime);
                }
            }
            else {
                vtVal.setValue("");
            }
            // Property 203 reports 0 even when the value was set to an empty string.
            return(0);
        }
        return(3);
    }

    public int set_ClockProperty(int nProperty, CVariantX[] vtParam, CVariantX vtVal, SmartClockofAtom wndAtom) {
        m_wndView = (SmartClockofAtom)getAtomView();
        // The cached view is refreshed from getAtomView, but the null check is on the view passed
        // in; the time span is then applied to wndAtom.
        if(wndAtom==null)  return(3);

        TimeSpan timePeriod = null;
        if(nProperty==203) {
            if(vtParam!=null && 1<vtParam.length) {
                switch (vtParam[1].toInt()) {
                    case 1035://hour
                        // The value is truncated to an int before scaling, and the fourth TimeSpan
                        // argument receives seconds. For example, 1.5 hours → 1 → 3600 seconds.
                        // Very large values overflow the int multiplication.
                        timePeriod = new TimeSpan(0, 0, 0, ((int) vtVal.toDouble()) * 60 * 60);
                        break;
                    case 1036://min
                        timePeriod = new TimeSpan(0, 0, 0, ((int) vtVal.toDouble()) * 60);
                        break;
                    case 1037://second
                        timePeriod = new TimeSpan(0, 0, 0, (int) vtVal.toDouble());
                        break;
                    case 1038://m-second
                        double dTime = vtVal.toDouble();
                        // The millisecond case sets an absolute time and leaves timePeriod null. The
                        // exact class match excludes subclasses.
                        if(wndAtom.getClass()== DigitalClockofAtom.class){
                            DigitalClockofAtom digitalClockofAtom = (DigitalClockofAtom)wndAtom;
                            Calendar cal = digitalClockofAtom.getCalendar();
                            cal.setTimeInMillis((long)dTime);
                            digitalClockofAtom.setTime(cal.getTime());
                        }
                        break;
                }
                // A span is applied only for the hour, minute or second units. An unknown unit
                // changes nothing but still returns 0.
                if(timePeriod != null)
                    ((DigitalClockofAtom) wndAtom).setCurrentTimeSpan(timePeriod);
            }
            else {
                // Without a unit parameter the value is applied as text through setValue.
                setValue(vtVal.toStringX(), wndAtom);
            }
            return(0);
        }

        return(3);

    }

    public void setValue(String strText, SmartClockofAtom wndAtom) {
        super.setValue(strText);
    }
    @Override
    public void setValue(final String strText) {
        super.setValue(strText);
    }
    @Override
    public String getValue() {
        return super.getValue();
    }

    private SmartClockAttrib    m_objAttrib;
    /**
     * View cache that get_ClockProperty, set_ClockProperty and the plain action overwrite from
     * getAtomView on every call.
     */
    private SmartClockofAtom    m_wndView;
}
