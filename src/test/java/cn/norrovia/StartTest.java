package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.FrameLayout;

import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;

import com.vivo.unionsdk.open.VivoUnionSDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherActivityStartsTheVivoModule() throws Exception {
        ULApplication app = ULApplication.getMApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // getLaunchIntentForPackage gives null when no launcher activity is declared, which fails
        // here as a NullPointerException; asSubclass throws ClassCastException if the class is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> game = Robolectric.buildActivity(launcher, launch).create();

        assertEquals(ULConfig.getConfigJsonObject().get("s_sdk_pay_vivo_appid").asString(), VivoUnionSDK.appId);
        assertNotNull(VivoUnionSDK.missOrderHandler);
        assertNotNull(VivoUnionSDK.accountCallback);
        assertNotNull("login covers the game until the account answers", TestGame.contentChild(game.get(), FrameLayout.class));
        // The stub posts its login answer to the main looper rather than calling back at once, and
        // these later lifecycle steps let Robolectric run it; this test never calls setAccount, so
        // unless other code did, that answer is a login cancel.
        game.start().resume().visible();
        assertNull("the stand-in answered the login", TestGame.contentChild(game.get(), FrameLayout.class));
    }
}
