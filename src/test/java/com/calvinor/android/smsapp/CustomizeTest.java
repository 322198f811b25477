/*
 * Drives the Customize screen through Robolectric as a user would. Each test seeds the
 * application's customized command list, opens the screen from the launcher's menu, and then
 * clicks, types, drags and reads rows back. The open helper keeps the activity controller in the
 * screen field so that a test can later pause and stop the activity. The add and label helpers
 * wrap the add dialog and the row text. Phone helpers run the main looper after each action, so
 * assertions see the settled UI. The last test rebuilds the Application to check that the list
 * outlives a restart and feeds the commands tab.
 */
package com.calvinor.android.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.kit.ad.AdWhirlLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class CustomizeTest {

    /**
     * Set by open and only valid after it runs; the persistence test uses it to drive the
     * activity's lifecycle.
     */
    private ActivityController<Customize> screen;

    /** From the commands tab's 自定义 menu item, as a person opens it. */
    private Customize open(String... titles) {
        // Each title becomes a command whose code is the upper-cased title, so "a" gets code A,
        // and every command goes to 10010. They are stored before the screen starts so that it
        // lists them on creation.
        for (String title : titles) {
            CommandItem item = new CommandItem();
            item.setTitle(title);
            item.setCommand(title.toUpperCase());
            item.setNumber("10010");
            Phone.app().getCustomized().add(item);
        }
        // Clicking menu item 4 of the launcher's current tab activity queues an intent, which the
        // next line takes off the application to build the screen with.
        shadowOf(Phone.launchIn("北京").getCurrentActivity()).clickMenuItem(4);
        // setup runs create through resume and makes the activity visible, so the list has
        // laid-out child rows for getChildAt.
        screen = Robolectric.buildActivity(Customize.class, Phone.nextStarted()).setup();
        // Lets posted work, such as adapter refreshes, finish before the test reads child views.
        Phone.idle();
        return screen.get();
    }

    private static ListView list(Customize customize) {
        return (ListView) customize.findViewById(R.id.list);
    }

    /**
     * row indexes the laid-out children, which match adapter positions only while the list is
     * scrolled to its top.
     */
    private static String label(Customize customize, int row) {
        return ((TextView) list(customize).getChildAt(row).findViewById(R.id.label)).getText().toString();
    }

    /**
     * The dialog is taken as the latest one shown, so this has to run right after the add button's
     * click opens it.
     */
    private static void add(Customize customize, String title, String code) {
        customize.findViewById(R.id.addButton).performClick();
        AlertDialog dialog = Phone.dialog();
        // The number field comes prefilled, so tests type only the title and the code.
        assertEquals("10010", ((EditText) dialog.findViewById(R.id.numberEdit)).getText().toString());
        ((EditText) dialog.findViewById(R.id.titleEdit)).setText(title);
        ((EditText) dialog.findViewById(R.id.codeEdit)).setText(code);
        Phone.press(dialog, AlertDialog.BUTTON_POSITIVE);
    }

    @Test
    public void listsTheCustomCommandsWithCodeAndNumber() {
        Customize customize = open("a", "b");

        assertEquals(2, list(customize).getChildCount());
        // Each row shows the title, code and number together; for example, title a with code A and
        // number 10010.
        assertEquals("a (发 A 至 10010)", label(customize, 0));
        // The first child of the list header wrapper must be the ad layout.
        assertTrue(((ViewGroup) customize.findViewById(R.id.listheaderwrapper)).getChildAt(0) instanceof AdWhirlLayout);
    }

    @Test
    public void addNeedsTitleCodeAndNumber() {
        Customize customize = open();

        // An empty title is refused with a toast, and this is checked on the application's list
        // rather than on the screen.
        add(customize, "", "CX");
        assertEquals("请填写完整", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Phone.app().getCustomized().size());

        // With all three fields filled, the item is saved and becomes row 0.
        add(customize, "查余额", "CX");
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals("查余额 (发 CX 至 10010)", label(customize, 0));
    }

    @Test
    public void removeAsksFirstAndOnlyOkRemoves() {
        Customize customize = open("a", "b");

        // Removal starts from a row's remove zone and first opens a confirm dialog; the negative
        // button must keep both items.
        list(customize).getChildAt(0).findViewById(R.id.removeZone).performClick();
        Phone.press(Phone.dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertEquals(2, list(customize).getCount());

        list(customize).getChildAt(0).findViewById(R.id.removeZone).performClick();
        // Only the positive button removes, and the former second row moves up to position 0.
        Phone.press(Phone.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(1, list(customize).getCount());
        assertEquals("b (发 B 至 10010)", label(customize, 0));
    }

    @Test
    public void draggingARowDropsItAtItsNewPlace() {
        Customize customize = open("a", "b", "c");
        ListView list = list(customize);
        View first = list.getChildAt(0);
        View last = list.getChildAt(2);
        // Every touch stays at one x, a quarter of the row's width in from the left edge.
        float x = first.getWidth() / 4f;

        // All events share one down time, so the list treats them as a single gesture.
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, first.getTop() + first.getHeight() / 2f);
        // Moves in 10-pixel steps from the first row's top to the last row's bottom, so the list
        // gets intermediate moves to follow.
        for (float y = first.getTop(); y < last.getBottom(); y += 10) {
            touch(list, down, MotionEvent.ACTION_MOVE, x, y);
        }
        touch(list, down, MotionEvent.ACTION_UP, x, last.getTop() + last.getHeight() / 2f);
        Phone.idle();

        // Dropping a over the third row moves it there, so the order a, b, c becomes b, c, a.
        assertEquals("b (发 B 至 10010)", label(customize, 0));
        assertEquals("a (发 A 至 10010)", label(customize, 2));
    }

    private static void touch(View view, long downTime, int action, float x, float y) {
        // The event is obtained from the pool with meta state 0 and recycled after dispatch, so it
        // must not be kept.
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void helpButtonShowsHelpWithContactAndMoreApps() {
        Customize customize = open();

        customize.findViewById(R.id.helpButton).performClick();
        AlertDialog help = Phone.dialog();
        // Texts are gathered from the help dialog's decor view to find the contact line.
        assertTrue(Phone.texts(help.getWindow().getDecorView(), new StringBuilder()).contains("联通客服号码10010"));
        Phone.press(help, AlertDialog.BUTTON_POSITIVE);
        // The positive button starts an intent that wraps another one in EXTRA_INTENT, and the
        // inner intent carries the mail subject.
        Intent mail = Phone.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("短信指令助手", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        customize.findViewById(R.id.helpButton).performClick();
        // The negative button is pressed through the earlier help reference after the second
        // click, and the result is a view intent for the publisher page.
        Phone.press(help, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(Uri.parse("http://m.publisher.example"), Phone.nextStarted().getData());
    }

    @Test
    public void leavingKeepsTheListForTheNextStartOfTheApp() {
        Customize customize = open();
        add(customize, "一", "Y1");
        add(customize, "二", "Y2");
        // Pausing and stopping is where the list must be saved, before a new Application reads it.
        screen.pause().stop();

        // A fresh Application is attached by reflection to the same base context the framework
        // gave the first one, so its onCreate reads the same storage.
        Application restarted = new Application();
        ReflectionHelpers.callInstanceMethod(restarted, "attach",
                ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        restarted.onCreate();
        assertEquals(2, restarted.getCustomized().size());
        // Both items come back in the order they were added.
        assertEquals("二", ((CommandItem) restarted.getCustomized().get(1)).getTitle());

        // The restarted app is the one the next activities get, as in a new process.
        Object loadedApk = ReflectionHelpers.getField(restarted.getBaseContext(), "mPackageInfo");
        // Points the package info at the new application, so activities launched next get it as
        // their application.
        ReflectionHelpers.setField(loadedApk, "mApplication", restarted);
        // Emptying the old application's list means the commands tab can show only what the
        // restarted app loaded.
        Phone.app().getCustomized().clear();
        RuntimeEnvironment.application = restarted;
        ListView commands = (ListView) Phone.launch().getCurrentActivity().findViewById(R.id.listView);
        assertEquals("一", ((CommandItem) commands.getAdapter().getItem(0)).getTitle());
        // Tapping the second command sends its code by SMS, and the shadow SmsManager records the
        // last text sent.
        commands.performItemClick(commands.getChildAt(1), 1, 1);
        assertEquals("Y2", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText());
    }
}
