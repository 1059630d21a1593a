/*
 * A single text view shown in a seven-segment font that acts as a wall clock, a stopwatch or a
 * countdown timer, chosen by the attribute's function kind. Each mode keeps the shown millisecond
 * value in m_lNowTime and advances it from one Handler. start, stop and pause act by posting or
 * clearing that handler's callbacks. When the timer reaches zero, it runs the document's timer-end
 * script action. setCurrentTimeSpan overwrites the value and redraws it in the current mode's
 * format.
 */
package com.bralador.pqbos.topsmartatom.control;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

import com.bralador.pqbos.library.GraphicLib;
import com.bralador.pqbos.toplight.LightJDoc;
import com.bralador.pqbos.topsmartatom.DigitalClockAtom;
import com.bralador.pqbos.topsmartatom.DigitalClockAttrib;
import com.bralador.pqcore.define.EVS_TYPE;
import com.bralador.pqcore.topapp.TimeSpan;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DigitalClockofAtom extends SmartClockofAtom {
    /**
     * Holds the moment of creation for the clock; the stopwatch and timer reuse it to turn a
     * millisecond count into a Date for formatting.
     */
    private Calendar m_objCal = Calendar.getInstance();

    private DigitalClockAtom m_objAtom;
    private DigitalClockAttrib m_objAttrib;
    private LightJDoc m_objDoc;

    private TextView m_wndView;
    private SimpleDateFormat m_objSDF;

    /**
     * Clock: epoch millis; stopwatch: elapsed millis; timer: remaining millis. Every tick reads
     * and updates it.
     */
    private long m_lNowTime;

    private Handler m_objHandler = new Handler();
    /**
     * Lets the first tick of a run show the starting value before stepping it.
     */
    private boolean m_bHandlerFirstAct = true;
    private Context m_context;

    public DigitalClockofAtom(Context context, DigitalClockAtom p_objAtom) {
        super(context);
        m_context = context;
        m_objAtom = p_objAtom;
        m_objAttrib = (DigitalClockAttrib)m_objAtom.getAttrib();
        m_objDoc = m_objAtom.getDocument();

        m_wndView = new TextView(context);

        GraphicLib.setFontStyle(m_wndView, m_objAttrib.getFont(m_objAttrib.getFontKey()));
        Typeface typefaceDS7 = Typeface.createFromAsset(context.getAssets(), "dseg7_classic_mini_bold.ttf");
        m_wndView.setTypeface(typefaceDS7);

        setGravity(Gravity.CENTER);
        addView(m_wndView);

        // Must follow the creation of m_wndView, because each branch sets the formatter and then
        // writes text to the view.
        changeClockAtomView();
    }

    // function kind: 0 = clock, 1 = stopwatch, 2 = timer
    private void changeClockAtomView() {
        switch (m_objAttrib.getFunctionKind()) {
            case 0:
                m_objSDF = new SimpleDateFormat("HH:mm:ss");
                setTime(m_objCal.getTime());
                if(m_objAttrib.isAutoPlay()) {
                    clockStart();
                }
                break;

            case 1:
                m_objSDF = new SimpleDateFormat("mm:ss.SSS");
                // Formats the count in GMT so it reads as a duration; in a +05:30 zone, 0 ms would
                // otherwise show as 30:00.000.
                m_objSDF.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

                m_objCal.setTimeInMillis(0);
                setTime(m_objCal.getTime());

                if(m_objAttrib.isAutoPlay()) {
                    stopWatchStart();
                }
                break;

            case 2:
                m_objSDF = new SimpleDateFormat("HH:mm:ss");
                m_objSDF.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

                // Converts seconds to a millisecond count, e.g. 90 s gives 90000 ms, shown as
                // 00:01:30.
                m_objCal.setTimeInMillis((long) (m_objAttrib.getTimerSeconds() * 1000.0));
                setTime(m_objCal.getTime());

                if(m_objAttrib.isAutoPlay()) {
                    timerStart();
                }
                break;
        }
    }

    @Override
    public void setTime(String p_szTime)
    {
        // The stopwatch shows hundredths: the last digit of "mm:ss.SSS" is left out.
        if (m_objAttrib.getFunctionKind() == 1)
            p_szTime = p_szTime.substring(0, p_szTime.length() - 1);
        m_wndView.setText(p_szTime);
    }

    public void setTime(Date p_objDate)
    {
        // Stores the shown instant so that a later tick continues from it.
        m_lNowTime = p_objDate.getTime();
        setTime(m_objSDF.format(p_objDate));
    }


    @Override
    public void start() {
        // Kind 0 has no branch here, so the clock is started only by autoplay in the constructor.
        if (m_objAttrib.getFunctionKind() == 1) {
            stopWatchStart();
        } else if (m_objAttrib.getFunctionKind() == 2) {
            timerStart();
        }
    }

    @Override
    public void stop() {
        if (m_objAttrib.getFunctionKind() == 1) {
            stopWatchStop();
        } else if (m_objAttrib.getFunctionKind() == 2) {
            timerStop();
        }
    }

    @Override
    public void pause() {
        // Keeps m_lNowTime, so the next start resumes from the paused value.
        m_objHandler.removeCallbacksAndMessages(null);
    }


    private void clockStart() {
        m_objHandler.post(new Runnable() {
            @Override
            public void run() {

                // Advances by a fixed second per tick instead of rereading the system clock, and
                // shows the value from before the step.
                long nowTime = m_lNowTime;
                m_lNowTime += 1000;
                setTime(m_objSDF.format(nowTime));
                m_objHandler.postDelayed(this, 1000);
            }
        });
    }

    private void stopWatchStart() {
        // Clears any earlier tick so that two runnables don't both advance the value.
        m_objHandler.removeCallbacksAndMessages(null);
        m_bHandlerFirstAct = true;
        m_objHandler.post(new Runnable() {
            @Override
            public void run() {
                // Adds 10 ms per 10 ms tick and stops rescheduling once the limit is reached, e.g.
                // a 60 s limit ends after showing 01:00.00.
                if(!m_bHandlerFirstAct)
                    m_lNowTime += 10;

                long nowTime = m_lNowTime;
                m_bHandlerFirstAct = false;

                setTime(m_objSDF.format(nowTime));
                if(m_lNowTime >= m_objAttrib.getStopWatchSeconds() * 1000.0)
                    return;
                m_objHandler.postDelayed(this, 10);
            }
        });
    }
    private void stopWatchStop() {
        m_objHandler.removeCallbacksAndMessages(null);
        // Resets to zero and shows 00:00.00.
        m_lNowTime = 0;
        m_objCal.setTimeInMillis(0);
        setTime(m_objCal.getTime());
    }

    private void timerStart() {
        // Clears any pending tick first, for the same reason as in the stopwatch.
        m_objHandler.removeCallbacksAndMessages(null);
        m_bHandlerFirstAct = true;
        m_objHandler.post(new Runnable() {
            @Override
            public void run() {
                if(!m_bHandlerFirstAct)
                    m_lNowTime -= 1000;
                long nowTime = m_lNowTime;

                // For a 3 s timer, the ticks show 00:00:03, 00:00:02 and 00:00:01; the next tick
                // reaches 0, shows 00:00:00, fires the timer-end event once and schedules nothing
                // more. A timer that starts at 0 fires at once.
                if(nowTime <= 0) {
                    m_objCal.setTimeInMillis(0);
                    setTime(m_objCal.getTime());
                    m_objDoc.executeScriptAction(m_objAtom.getScriptIndex(),
                            EVS_TYPE.EVS_A_TIMER_END, null, true);
                    return;
                }

                m_bHandlerFirstAct = false;
                setTime(m_objSDF.format(nowTime));
                m_objHandler.postDelayed(this, 1000);
            }
        });
    }

    private void timerStop() {
        m_objHandler.removeCallbacksAndMessages(null);
        // Stopping restores the full duration instead of zero, ready for the next start.
        m_lNowTime = (long)(m_objAttrib.getTimerSeconds() * 1000.0);
        m_objCal.setTimeInMillis(m_lNowTime);
        setTime(m_objCal.getTime());
    }

    public Calendar getCalendar() { return m_objCal; }
    public long getNowTime() { return m_lNowTime; }

    public TimeSpan getCurrentTimeSpan() {
        // Truncates to whole seconds, e.g. 1500 ms gives 1 s.
        return new TimeSpan(0, 0, 0, (int)(m_lNowTime / 1000));
    }

    public void setCurrentTimeSpan(TimeSpan p_objTimeSpan) {
        // If the conversion throws, a toast is shown and the previous m_lNowTime is redrawn
        // unchanged.
        try {
            m_lNowTime = p_objTimeSpan.toMillis();
        } catch (Exception e) {
            Toast.makeText(m_context, "Cannot Parse Time Data", Toast.LENGTH_SHORT).show();
        }
        m_objCal.setTimeInMillis(m_lNowTime);

        switch (m_objAttrib.getFunctionKind()) {
            case 0:
                // Clock mode keeps the device zone, so the value is read as an epoch instant.
                m_objSDF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                setTime(m_objCal.getTime());
                break;

            case 1:
                m_objSDF = new SimpleDateFormat("mm:ss.SSS", Locale.getDefault());
                m_objSDF.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

                setTime(m_objCal.getTime());
                break;

            case 2:
                m_objSDF = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
                m_objSDF.setTimeZone(TimeZone.getTimeZone("GMT+0:00"));

                setTime(m_objCal.getTime());
                break;
        }
    }
}
