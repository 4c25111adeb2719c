/*
 * Checks login. When login is disabled, nothing covers the game and orders carry an empty extUid.
 * When enabled, a black overlay covers the game until login answers and the openid becomes the
 * order's extUid. Logout or cancel clears it, and an unanswered login lifts the cover after three
 * seconds.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.FrameLayout;

import cn.norrovia.base.NorroViaActivity;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULConfig;

import com.vivo.unionsdk.open.VivoAccountCallback;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.lang.reflect.Proxy;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * Sends a pay command and reads extUid from the order the SDK received, which exposes the
     * stored openid.
     */
    private String nextOrderExtUid() {
        NorroViaManager.JsonAPI("{\"cmd\":\"/c/pay\",\"data\":{\"payId\":\"1\"}}");
        TestGame.idle();
        return VivoUnionSDK.lastPayInfo.extUid;
    }

    @Test
    public void loginCoversTheGameUntilAnsweredOrThreeSecondsAndKeepsTheOpenid() {
        VivoUnionSDK.setAccount("player", "open-42");
        // Set before the activity is built, because the shared cached config is read when the game
        // starts.
        ULConfig.getConfigJsonObject().set("i_sdk_vivo_login_enabled", 0);
        NorroViaActivity game = Robolectric.buildActivity(NorroViaActivity.class).create().get();
        TestGame.idle();
        assertNull("no login when disabled", TestGame.contentChild(game, FrameLayout.class));
        assertEquals("", nextOrderExtUid());

        ULConfig.getConfigJsonObject().set("i_sdk_vivo_login_enabled", 1);
        game = Robolectric.buildActivity(NorroViaActivity.class).create().get();
        // The overlay is checked before idling, while login has not yet answered.
        assertEquals(Color.BLACK, ((ColorDrawable) TestGame.contentChild(game, FrameLayout.class).getBackground()).getColor());
        TestGame.idle();
        assertNull(TestGame.contentChild(game, FrameLayout.class));
        assertEquals("open-42", nextOrderExtUid());

        VivoUnionSDK.accountCallback.onVivoAccountLogout(-996);
        assertEquals("", nextOrderExtUid());
        // A login followed by a cancel still leaves the extUid empty.
        VivoUnionSDK.accountCallback.onVivoAccountLogin("player", "open-42", "token");
        VivoUnionSDK.accountCallback.onVivoAccountLoginCancel();
        assertEquals("", nextOrderExtUid());

        game = Robolectric.buildActivity(NorroViaActivity.class).create().get();
        // A proxy that returns null for every callback swallows the login answer, so only the
        // three-second timeout can remove the overlay.
        VivoUnionSDK.accountCallback = (VivoAccountCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{VivoAccountCallback.class}, (proxy, method, args) -> null);
        TestGame.idle();
        assertNotNull("an unanswered login leaves the game covered for 3 s", TestGame.contentChild(game, FrameLayout.class));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertNull(TestGame.contentChild(game, FrameLayout.class));
    }
}
