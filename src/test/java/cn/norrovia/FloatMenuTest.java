/*
 * Follows the float menu through the game activity's life. It appears on start, and a click
 * dispatches eventOpenAdvancedSetting with the activity. Pause hides it, resume shows it and
 * destroy removes it. A config flag of 0 stops it from appearing at all.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.view.View;
import android.widget.TextView;

import cn.norrovia.base.NorroViaActivity;
import cn.norrovia.base.ULConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FloatMenuTest {

    @Test
    public void floatMenuFollowsTheGameAndOpensAdvancedSettings() {
        List<Object> opened = TestGame.record("eventOpenAdvancedSetting");
        ActivityController<NorroViaActivity> game = TestGame.start();
        TextView button = TestGame.contentChild(game.get(), TextView.class);
        assertEquals(View.VISIBLE, button.getVisibility());

        button.performClick();
        assertEquals(1, opened.size());
        // The recorded payload is the activity instance itself.
        assertSame(game.get(), opened.get(0));

        game.pause();
        assertEquals(View.GONE, button.getVisibility());
        game.resume();
        assertEquals(View.VISIBLE, button.getVisibility());
        game.pause().stop().destroy();
        assertNull(TestGame.contentChild(game.get(), TextView.class));

        // Changes the cached shared config object, so the next start reads the flag as 0.
        ULConfig.getConfigJsonObject().set("i_sdk_vivo_show_float_menu", 0);
        assertNull(TestGame.contentChild(TestGame.start().get(), TextView.class));
    }
}
