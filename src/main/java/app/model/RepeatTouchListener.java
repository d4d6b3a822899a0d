package app.model;

import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

/**
 * Calls the listener once on touch down, then again after initialDelay, then every intervalMs
 * until the touch goes up or is cancelled.
 */
public class RepeatTouchListener implements View.OnTouchListener {
    private Handler handler = new Handler();
    private View target;
    private int initialDelay = 0;
    private final int intervalMs;
    private final View.OnClickListener listener;

    /**
     * @param initialDelay The duration to wait before running the Runnable in ms.
     * @param intervalMs The interval duration at which the runnable will be executed.
     * @param listener The OnClickListener callback.
     */
    public RepeatTouchListener(int initialDelay, int intervalMs, View.OnClickListener listener) {
        if(listener == null)
            throw new IllegalArgumentException("null runnable");
        if(initialDelay < 0 || intervalMs < 0)
            throw new IllegalArgumentException("negative interval");

        this.initialDelay = initialDelay;
        this.intervalMs = intervalMs;
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Pending repeats are removed first, so a second down does not start a second
                // chain.
                handler.removeCallbacks(repeater);
                handler.postDelayed(repeater, initialDelay);
                target=v;
                target.setPressed(true);
                listener.onClick(target);
                return true;

            /**
             * Just to make sure that we remove any callback from handler.
             */
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                handler.removeCallbacks(repeater);
                target.setPressed(false);
                target = null;
                return true;
        }

        // Other actions, such as moves, are not consumed.
        return false;
    }

    private Runnable repeater = new Runnable() {
        @Override
        public void run() {
            // The next run is posted before the click, keeping a steady interval. With intervalMs
            // 0, the listener runs on every pass of the message loop.
            handler.postDelayed(this, intervalMs);
            listener.onClick(target);
        }
    };
}
