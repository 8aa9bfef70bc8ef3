/*
 * Touch listener that calls onTextDeleteTapListener on the TextManagerListener whenever a finger
 * lifts from its view.
 */
package com.obrania.devmoriapps.stickertext;

import android.view.MotionEvent;
import android.view.View;

public class DListener implements View.OnTouchListener {

    TextManagerListener listener;

    public DListener(TextManagerListener textManagerListener) {
        this.listener = textManagerListener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // Masking drops pointer-index bits so multi-touch UP events still match ACTION_UP.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        boolean isProcess = false ;



        switch (action) {
            case MotionEvent.ACTION_UP:

                listener.onTextDeleteTapListener();

                break;
        }


        // Returns false for every event, so the touch is not marked as consumed and the view's own
        // handling still runs.
        return isProcess;
    }
}
