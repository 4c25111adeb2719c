package cn.norrovia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.norrovia.base.NorroViaActivity;
import cn.norrovia.events.ULEventDispatcher;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class TestGame {

    public static ActivityController<NorroViaActivity> start() {
        return Robolectric.buildActivity(NorroViaActivity.class).setup();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<Object> record(String type) {
        final List<Object> seen = new ArrayList<Object>();
        // The list fills as events are dispatched, so read it after the action under test; no
        // handle is kept to remove this listener.
        ULEventDispatcher.getInstance().addEventListener(type, 0, e -> seen.add(e.data));
        return seen;
    }

    /**
     * Only direct children of android.R.id.content are checked; the first instance of type wins,
     * and null means none.
     */
    public static <T extends View> T contentChild(Activity activity, Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) {
                return type.cast(content.getChildAt(i));
            }
        }
        return null;
    }
}
