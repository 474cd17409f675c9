// Plain stand-in for the Brightcove player's media controller (SDK not served): a control bar at the bottom of the video
// view with the rewind, end time, full screen and close controls under the ids R.id.rewind, end_time, full_screen and close
// of the app's resources; the app wires the buttons itself.
package com.brightcove.player.mediacontroller;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brightcove.player.view.BrightcoveVideoView;

public class BrightcoveMediaController {

    private final LinearLayout controlBar;

    public BrightcoveMediaController(BrightcoveVideoView videoView) {
        Context context = videoView.getContext();
        controlBar = new LinearLayout(context);
        controlBar.setOrientation(LinearLayout.HORIZONTAL);
        controlBar.setBackgroundColor(Color.DKGRAY);
        controlBar.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        addControl(new Button(context), "rewind", "<<");
        TextView endTime = new TextView(context);
        endTime.setTextColor(Color.WHITE);
        endTime.setGravity(Gravity.CENTER);
        addControl(endTime, "end_time", "00:00");
        addControl(new Button(context), "full_screen", "Vollbild");
        addControl(new Button(context), "close", "X");
    }

    private void addControl(TextView view, String idName, String text) {
        Context context = controlBar.getContext();
        int id = context.getResources().getIdentifier(idName, "id", context.getPackageName());
        if (id != 0) view.setId(id);
        view.setText(text);
        controlBar.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
    }

    public View getControlBar() {
        return controlBar;
    }
}
