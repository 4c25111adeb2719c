/*
 * Sends game commands through NorroViaManager.JsonAPI and checks the events sent back: exit
 * confirm and cancel, channel info contents, and opening the vivo game center with and without an
 * app to handle it.
 */
package cn.norrovia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import cn.norrovia.base.NorroViaActivity;
import cn.norrovia.base.NorroViaManager;
import cn.norrovia.base.ULApplication;
import cn.norrovia.base.ULConfig;
import cn.norrovia.module.sdk.ULVivo;

import com.eclipsesource.json.JsonObject;
import com.vivo.unionsdk.open.VivoUnionSDK;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {

    /**
     * Starts recording the result event before sending the command, lets pending work finish
     * through TestGame.idle, expects exactly one reply and returns its JsonObject payload.
     */
    private JsonObject call(String cmd, String resultCmd) {
        List<Object> results = TestGame.record(resultCmd);
        NorroViaManager.JsonAPI("{\"cmd\":\"" + cmd + "\"}");
        TestGame.idle();
        assertEquals(1, results.size());
        return (JsonObject) results.get(0);
    }

    @Test
    public void exitDialogConfirmFinishesTheGameAndCancelKeepsIt() {
        NorroViaActivity game = TestGame.start().get();
        VivoUnionSDK.setExitConfirm(false);
        // Cancelling answers code 0 and leaves the activity running; confirming answers 1 and
        // finishes it.
        assertEquals(0, call("/c/exitGame", "/c/exitGameResult").get("code").asInt());
        assertFalse(game.isFinishing());

        VivoUnionSDK.setExitConfirm(true);
        assertEquals(1, call("/c/exitGame", "/c/exitGameResult").get("code").asInt());
        assertTrue(game.isFinishing());
    }

    @Test
    public void channelInfoTellsPayItemsThirdExitAndGameCenterLaunch() {
        ActivityController<NorroViaActivity> game = TestGame.start();
        JsonObject info = call("/c/getChannelInfo", "/c/getChannelInfoResult");
        assertEquals(ULConfig.getConfigJsonObject().get("o_sdk_pay_vivo_pay_info"), info.get("payInfo"));
        assertTrue(info.get("isThirdExit").asBoolean());
        // Mode is "1" after a normal start; after a new intent carrying the game center referrer
        // and a resume, it becomes "2".
        assertEquals("1", info.get("vivoGameCenterMode").asString());

        Intent fromGameCenter = new Intent().putExtra(Intent.EXTRA_REFERRER, Uri.parse("android-app://com.vivo.game"));
        // The intent is delivered before resume because the launch source is read on resume.
        game.pause().newIntent(fromGameCenter).resume();
        assertEquals("2", call("/c/getChannelInfo", "/c/getChannelInfoResult").get("vivoGameCenterMode").asString());

        // Pay info already written by another module keeps its entries, and ULVivo adds its own
        // items beside them, such as item 2 priced 3000.
        JsonObject fromOtherModule = JsonObject.readFrom("{\"payInfo\":{\"1\":\"other\",\"9\":\"other\"}}");
        new ULVivo().onResultChannelInfo(fromOtherModule);
        JsonObject payInfo = fromOtherModule.get("payInfo").asObject();
        assertEquals("other", payInfo.get("1").asString());
        assertEquals("other", payInfo.get("9").asString());
        assertEquals("3000", payInfo.get("2").asObject().get("price").asString());
    }

    @Test
    public void gameCenterOpensOnThisGamesPageOrAnswersItsAbsence() {
        NorroViaActivity game = TestGame.start().get();
        // Code "1" means the store page for this game's id was started in the game center package.
        assertEquals("1", call("/c/openVivoGameCenter", "/c/openVivoGameCenterResult").get("code").asString());
        Intent started = shadowOf(game).getNextStartedActivity();
        assertEquals("com.vivo.game", started.getPackage());
        assertEquals("market://details?id=cn.norrovia.game", started.getDataString());

        // checkActivities(true) makes startActivity throw when nothing resolves the intent, so the
        // same call now answers "0".
        shadowOf(ULApplication.getMApplication()).checkActivities(true);
        assertEquals("0", call("/c/openVivoGameCenter", "/c/openVivoGameCenterResult").get("code").asString());
    }
}
