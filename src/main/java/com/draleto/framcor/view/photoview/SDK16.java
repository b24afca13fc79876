package com.draleto.framcor.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Keeps methods that are only available from API Level 16.
 */
@TargetApi(16)
public class SDK16 {

    /**
     * Call only on API level 16 or later; the runnable runs on the view's next animation frame.
     */
    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
