/*
 * Builds a full-screen, half-transparent overlay that covers the screen and shows it only while
 * its host Activity is not finishing. The constructor does all window setup once. Each show() then
 * restarts a 15-second auto-dismiss on a handler tied to the creating thread, so the overlay goes
 * away even if the caller never dismisses it.
 */
package com.peldeno.pini.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.peldeno.pini.managers.R;

/**
 * Full-screen overlay that the user cannot cancel by back press or outside touch. Every show()
 * also schedules its own dismiss after 15000 ms, in place of any earlier one.
 */
public class LoadingDialog extends Dialog implements View.OnClickListener {
    Context context;
    /**
     * Created without a Looper argument, so it posts to the looper of the thread that builds the
     * dialog, and the delayed dismiss runs there.
     */
    private final Handler dismissHandler = new Handler();

    public LoadingDialog(Context context) {
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(context, R.color.design_black_with_50_alpha)));
            // The 50%-alpha background drawable already tints the screen, so the window's own dim
            // behind it is turned off.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        setContentView(R.layout.dialog_loading_lottie);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    @Override
    public void show() {
        // The context is cast to Activity, so it must be one. While that Activity is finishing,
        // show() does nothing and schedules no dismiss either.
        if (context != null && !((Activity) context).isFinishing()) {
            super.show();
            // A dismiss posted by an earlier show is dropped, so it cannot end this one early.
            dismissHandler.removeCallbacksAndMessages(null);
            dismissHandler.postDelayed(this::dismiss, 15000);
        }
    }

    @Override
    public void onClick(View v) {
    }

}
