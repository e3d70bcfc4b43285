/*
 * Starts a version-check GET on top of Update_Screen and checks that its progress dialog is
 * showing as soon as the task is made and is dismissed once the reply has been handled.
 */
package com.solvador.yatayat.networkrequest;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.loopj.android.http.RequestParams;
import com.solvador.yatayat.AppHost;
import com.solvador.yatayat.Update_Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** A GET with its progress dialog: the dialog blocks the screen until the reply comes. */
@RunWith(RobolectricTestRunner.class)
public class Request_AsynchTask_GetTest {

    @Test
    public void theProgressDialogIsHiddenWhenTheReplyArrives() throws Exception {
        AppHost.server();
        Update_Screen screen = AppHost.launch(Update_Screen.class, null);
        // Making the task is enough to show the dialog and send the request; the object itself is
        // not kept.
        new Request_AsynchTask_Get(screen, WebUrls.version_check_URL, new RequestParams(), null, true, "");
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // The reply comes back over the network, so the test waits for the condition to hold
        // instead of running a fixed stretch of time.
        AppHost.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !progress.isShowing();
            }
        });
    }
}
