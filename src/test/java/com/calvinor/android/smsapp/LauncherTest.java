/*
 * Builds the launcher activity once and checks its first state. It expects two tabs with their
 * labels, the commands activity as the current tab, and the default tip text. It also expects a
 * system message receiver registered with the application for the action that SystemMessageService
 * derives from it.
 */
package com.calvinor.android.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.SystemMessageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void startsWithTwoTabsTheDefaultTipAndTheStatusReceiver() {
        // setup carries the activity through create, start and resume, and by then the receiver
        // must be registered.
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();

        assertEquals(2, launcher.getTabWidget().getTabCount());
        assertEquals(launcher.getString(R.string.tab_commands), tabLabel(launcher, 0));
        assertEquals("附近联通营业厅", tabLabel(launcher, 1));
        assertTrue(launcher.getCurrentActivity() instanceof MainView);
        assertEquals("指令助手：点击指令即可发送短信", launcher.tipsView.getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        boolean registered = false;
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            // One registration that matches both the receiver type and the action is enough; the
            // OR keeps the result true while the loop checks the rest.
            registered |= wrapper.broadcastReceiver instanceof Launcher$SystemMessageReceiver
                    && wrapper.intentFilter.hasAction(SystemMessageService.getMessageAction(app));
        }
        assertTrue(registered);
    }

    private static String tabLabel(Launcher launcher, int index) {
        // Each tab's label is read from the framework title view inside its indicator.
        return ((TextView) launcher.getTabWidget().getChildTabViewAt(index).findViewById(android.R.id.title))
                .getText().toString();
    }
}
