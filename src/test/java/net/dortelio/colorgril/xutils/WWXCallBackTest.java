/*
 * Sends real xUtils requests with a WWXCallBack from callBack, which stores the data of whichever
 * hook fires in ok or error and sets finished in onAfterFinished; each test waits for finished and
 * then reads those fields.
 */
package net.dortelio.colorgril.xutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;

import net.dortelio.colorgril.AppTestCase;
import net.dortelio.colorgril.BeautyApplication;
import net.dortelio.colorgril.MainActivity;
import net.dortelio.colorgril.api.ApiUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The network layer: a call through WWXCallBack reaches the backend stand-in and its reply goes
 * to the right hook.
 */
public class WWXCallBackTest extends AppTestCase {

    private JSONObject ok, error;
    private boolean finished;

    /**
     * The error hook also calls the base class, which errorReplyShowsItsMessage shows puts the
     * reply's Message up as a toast.
     */
    private WWXCallBack callBack(String name) {
        return new WWXCallBack(name) {
            @Override
            public void onAfterSuccessOk(JSONObject data) {
                ok = data;
            }

            @Override
            public void onAfterSuccessError(JSONObject data) {
                error = data;
                super.onAfterSuccessError(data);
            }

            @Override
            public void onAfterFinished() {
                finished = true;
            }
        };
    }

    @Test
    public void successReachesOnAfterSuccessOkWithItsData() {
        // InfoGet answers with the logged-in user without passwords; user 2 is named 阿丽.
        loginAs(2);
        x.http().get(ParamsUtils.getSessionParams(ApiUser.getUserInfo()), callBack("InfoGet"));
        waitFor(() -> finished);
        assertEquals("阿丽", ok.getJSONObject("Data").getString("UserName"));
    }

    @Test
    public void errorReplyShowsItsMessage() {
        JSONObject body = new JSONObject();
        // A wrong password makes the Login route answer ErrCode 1 with its message.
        body.put("userName", "13800000001");
        body.put("logPsd", "wrong1");
        x.http().post(ParamsUtils.getPostJsonParams(body, ApiUser.login()), callBack("Login"));
        waitFor(() -> finished);
        assertEquals(1, error.getIntValue("ErrCode"));
        assertEquals(error.getString("Message"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expiredSessionLeadsToDealSessionPast() {
        // A session id the backend does not know yields ERR_SESSION_PAST, after which the app
        // starts MainActivity with the sission_error flag set.
        BeautyApplication.getInstance().setSessionId("no-longer-known");
        RequestParams params = ParamsUtils.getSessionParams(ApiUser.getUserInfo());
        x.http().get(params, callBack("InfoGet"));
        waitFor(() -> finished);
        assertEquals(WWXCallBack.ERR_SESSION_PAST, error.getIntValue("ErrCode"));
        Intent next = shadowOf(BeautyApplication.getInstance()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("sission_error", false));
    }
}
