// Stand-in for the SuperNova emoji library: its helper holding the repeat-while-held touch
// listener.
package hani.momanii.supernova_emoji_library.Helper;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

public class h {

    /**
     * Touch listener that clicks once on press, then again every normalInterval ms, starting
     * initialInterval ms after the press, until the finger is lifted.
     */
    public static class b implements View.OnTouchListener {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private final int initialInterval;
        private final int normalInterval;
        private final View.OnClickListener clickListener;
        private View pressedView;

        private final Runnable repeat = new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, normalInterval);
                clickListener.onClick(pressedView);
            }
        };

        public b(int initialInterval, int normalInterval, View.OnClickListener clickListener) {
            this.initialInterval = initialInterval;
            this.normalInterval = normalInterval;
            this.clickListener = clickListener;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    pressedView = view;
                    handler.removeCallbacks(repeat);
                    handler.postDelayed(repeat, initialInterval);
                    view.setPressed(true);
                    clickListener.onClick(view);
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacks(repeat);
                    view.setPressed(false);
                    pressedView = null;
                    return true;
            }
            return false;
        }
    }
}
