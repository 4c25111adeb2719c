/*
 * Draws a square floating button over the activity's content and forwards clicks to a listener.
 * One instance is kept at a time; getInstance replaces it when a different activity is passed.
 * show adds a new view on every call, while hide and display only toggle visibility. close
 * detaches the view and drops the reference, after which hide and display do nothing until show
 * runs again.
 */
package cn.norrovia.module.sdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

//悬浮按钮：占位的纯色方块，上面写着“菜单”
public class ULFloatMenu {
    private static ULFloatMenu instance;
    private final Activity activity;
    private TextView button;
    private FloatingLayerListener listener;

    public interface FloatingLayerListener {
        void onClick();
    }

    private ULFloatMenu(Activity activity) {
        this.activity = activity;
    }

    public static synchronized ULFloatMenu getInstance(Activity activity) {
        if (instance == null || instance.activity != activity) {
            instance = new ULFloatMenu(activity);
        }
        return instance;
    }

    public void setListener(FloatingLayerListener listener) {
        this.listener = listener;
    }

    public void show() {
        StateListDrawable background = new StateListDrawable();
        // The pressed state is listed before the empty state set because StateListDrawable uses
        // the first matching entry, and the empty set matches every state.
        background.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x0B, 0x3F, 0x85)));
        background.addState(new int[]{}, new ColorDrawable(Color.rgb(0x1E, 0x6F, 0xD9)));
        button = new TextView(activity);
        button.setText("菜单");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(background);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick();
            }
        });
        // 48 dp converted to pixels: at density 2.0 the button is 96 px square, pinned to the
        // start edge and centred vertically.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        activity.addContentView(button, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
    }

    public void hide() {
        if (button != null) {
            button.setVisibility(View.GONE);
        }
    }

    public void display() {
        if (button != null) {
            button.setVisibility(View.VISIBLE);
        }
    }

    public void close() {
        if (button != null && button.getParent() != null) {
            ((ViewGroup) button.getParent()).removeView(button);
        }
        button = null;
    }
}
