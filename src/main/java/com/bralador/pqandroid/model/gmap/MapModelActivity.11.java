package com.bralador.pqandroid.model.gmap;
import android.hardware.SensorEventListener;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import com.bralador.pqandroid.R;
import com.bralador.pqandroid.sensor.OrientationManager;

/**
 * 지도 모델 공통 Activity - Google Map
 */
public class MapModelActivity extends MapBaseActivity implements GestureDetector.OnGestureListener,
        GestureDetector.OnDoubleTapListener, SensorEventListener, OrientationManager.OrientationChangeListener {
    // 애니메이션 ----------------------------------------------------------------------------------
    /**
     * 종료 효과의 애니메이션 리소스 가져오기
     * @param speedMode 속도 형태 (0 boot, 1 fast, 2 slow)
     * @param action 애니메이션 번호
     * @return int 애니메이션 리소스 번호
     */
    private int getExitAnimation(int speedMode, int action) {
        // Stays 0 when speedMode is not 0, 1 or 2, or action is not 2 to 8. So action 1, or any
        // unlisted number, yields 0 and not a resource ID, and the caller gets no exit animation
        // resource.
        int animationID = 0;

        // [boot 속도]
        if (speedMode == 0) {
            // Each speed branch maps the same action numbers to the same effect. Only the resource
            // suffix changes: none for boot, _fast for fast, _slow for slow. A new action must be
            // added to all three switches, or it will return 0 at some speeds.
            switch (action) {
                case 2: // fade out
                    animationID = R.anim.form_fade_out;
                    break;
                case 3: // zoom exit
                    animationID = R.anim.form_zoom_exit;
                    break;
                case 4: // slide left
                    animationID = R.anim.form_slide_left_out;
                    break;
                case 5: // slide right
                    animationID = R.anim.form_slide_right_out;
                    break;
                case 6: // push up
                    animationID = R.anim.form_push_up_out;
                    break;
                case 7: // push down
                    animationID = R.anim.form_push_down_out;
                    break;
                case 8: // Rotate
                    animationID = R.anim.form_rotate_out;
                    break;
            }

        } // end of if : [boot 속도]

        // [fast 속도]
        else if (1 == speedMode) {
            switch (action) {
                case 2: // fade out
                    animationID = R.anim.form_fade_out_fast;
                    break;
                case 3: // zoom exit
                    animationID = R.anim.form_zoom_exit_fast;
                    break;
                case 4: // slide left
                    animationID = R.anim.form_slide_left_out_fast;
                    break;
                case 5: // slide right
                    animationID = R.anim.form_slide_right_out_fast;
                    break;
                case 6: // push up
                    animationID = R.anim.form_push_up_out_fast;
                    break;
                case 7: // push down
                    animationID = R.anim.form_push_down_out_fast;
                    break;
                case 8: // Rotate
                    animationID = R.anim.form_rotate_out_fast;
                    break;
            }

        } // end of else if : [fast 속도]

        // [slow 속도]
        else if (2 == speedMode) {
            switch (action) {
                case 2: // fade out
                    animationID = R.anim.form_fade_out_slow;
                    break;
                case 3: // zoom exit
                    animationID = R.anim.form_zoom_exit_slow;
                    break;
                case 4: // slide left
                    animationID = R.anim.form_slide_left_out_slow;
                    break;
                case 5: // slide right
                    animationID = R.anim.form_slide_right_out_slow;
                    break;
                case 6: // push up
                    animationID = R.anim.form_push_up_out_slow;
                    break;
                case 7: // push down
                    animationID = R.anim.form_push_down_out_slow;
                    break;
                case 8: // Rotate
                    animationID = R.anim.form_rotate_out_slow;
                    break;
            }

        } // end of else if : [slow 속도]

        // A return value of 0 means no animation was matched. Callers should check for 0 before
        // passing the value on as an animation resource.
        return animationID;

    } // end of getExitAnimation

    // 터치 / 더블터치 ----------------------------------------------------------------------------
    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {
        // UnUsed
        return false;
    }

    // 터치 ---------------------------------------------------------------------------------------
    @Override
    public void onShowPress(MotionEvent e) {
        // UnUsed
    } // end of onShowPress

    // Exception Handler Class ---------------------------------------------------------------------
    class UncaughtExceptionHandlerApplication implements Thread.UncaughtExceptionHandler {
        /**
         * Runs on the thread that threw. The stack trace is written to the log before the engine
         * is stopped, so the trace is recorded even if forceEngineExit ends the process.
         */
        @Override
        public void uncaughtException(Thread thread, Throwable ex) {
            // [Exception Log 기록]
            String strStackTrace = getStackTrace(ex);
            // The tag is fixed, so crash traces can be filtered in logcat by
            // "UncaughtExceptHandler".
            Log.e("UncaughtExceptHandler", strStackTrace);

            // [Engine 강제 종료]
            forceEngineExit();

        } // end of uncaughtException

    } // end of class UncaughtExceptionHandlerApplication

}
