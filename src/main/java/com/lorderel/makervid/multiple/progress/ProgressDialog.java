package com.lorderel.makervid.multiple.progress;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bralerex.ly.videostatus.lyrical.statusmaker.R;

/**
 * A plain wait dialog: a spinning ProgressBar and a message, set up from a ProgressConfig.
 */
public class ProgressDialog extends Dialog {

    public ProgressDialog(Context context) {
        super(context);
        // This must come before setContentView, because a window feature cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
    }

    public void setConfig(ProgressConfig config) {
        // Only the first colour is used.
        if (config.getColors() != null && config.getColors().length > 0) {
            ((ProgressBar) findViewById(R.id.progress_dialog_bar)).setIndeterminateTintList(ColorStateList.valueOf(config.getColors()[0]));
        }
        ((TextView) findViewById(R.id.progress_dialog_message)).setText(config.getMessage());
    }
}
