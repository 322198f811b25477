/*
 * Robolectric tests of the SMS command app's main tab, driven through the Phone test helper. They
 * cover the first-start disclaimer and area choice, a stored area skipping both dialogs, sending a
 * row's code by SMS and the sent-status toasts, the menu entries for help, customize, area and
 * more apps, and how ConfigReader builds each area's command list. Every test starts from a fresh
 * app, so the disclaimer and stored area come only from what the test itself sets.
 */
package com.calvinor.android.smsapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.telephony.SmsManager;
import android.widget.ListView;
import android.widget.TextView;

import com.calvinor.android.chinaunicom10010.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CommandsTabTest {

    @Test
    public void firstStartShowsTheDisclaimerAndCancelClosesTheApp() {
        Activity commands = Phone.launch().getCurrentActivity();
        // On a first start the disclaimer is the latest dialog.
        AlertDialog disclaimer = Phone.dialog();

        String text = Phone.texts(disclaimer.getWindow().getDecorView(), new StringBuilder());
        assertTrue(text, text.contains("短信指令助手 (1.0)"));
        assertTrue(text, text.contains("联通客服号码10010"));
        // On a phone the tab's finish passes to the launcher; Robolectric's finish stops at the tab.
        Phone.press(disclaimer, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(commands.isFinishing());
    }

    @Test
    public void disclaimerOkIsStoredAndTheChosenAreaListsItsCommands() {
        CommandItem own = new CommandItem();
        own.setTitle("我的指令");
        own.setSubTitle("");
        own.setCommand("WD");
        own.setNumber("10010");
        // Added before launch so the list shows it ahead of the area's commands.
        Phone.app().getCustomized().add(own);
        Launcher launcher = Phone.launch();
        MainView main = (MainView) launcher.getCurrentActivity();

        // Accepting the disclaimer stores disclaimerViewed and then opens the area dialog.
        Phone.press(Phone.dialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(Phone.prefs().getBoolean("disclaimerViewed", false));
        AlertDialog areaDialog = Phone.dialog();
        assertTrue(areaDialog.isShowing());
        // The spinner holds three areas, with 北京 at index 1.
        assertEquals(3, main.areaSpinner.getCount());
        assertEquals("北京", main.areaSpinner.getItemAtPosition(1).toString());

        main.areaSpinner.setSelection(1);
        Phone.press(areaDialog, AlertDialog.BUTTON_POSITIVE);
        assertEquals("北京", Phone.prefs().getString("area", null));
        ListView list = (ListView) main.findViewById(R.id.listView);
        // Five rows: the custom command first, then the chosen area's commands.
        assertEquals(5, list.getAdapter().getCount());
        assertEquals("我的指令", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // An empty subtitle hides its view.
        assertFalse(list.getChildAt(0).findViewById(R.id.subTitle).isShown());
        assertEquals("查询话费余额", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());
        assertEquals("当前账户余额", ((TextView) list.getChildAt(1).findViewById(R.id.subTitle)).getText().toString());
        assertNotNull(((android.widget.ImageView) list.getChildAt(1).findViewById(R.id.image)).getDrawable());
        // The tab label ends with the chosen area's name.
        assertEquals("短信指令助手 - 北京",
                ((TextView) launcher.getTabWidget().getChildAt(0).findViewById(android.R.id.title)).getText().toString());
    }

    @Test
    public void aLaterStartGoesStraightToTheStoredAreasList() {
        Launcher launcher = Phone.launchIn("上海");
        ListView list = (ListView) launcher.getCurrentActivity().findViewById(R.id.listView);

        // With an area stored and the disclaimer assumed already seen, no dialog opens.
        assertNull(Phone.dialog());
        assertEquals("YE", ((CommandItem) list.getAdapter().getItem(0)).getCommand());
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void tappingARowTextsItsCodeAndTheSentStatusIsToasted() throws Exception {
        Launcher launcher = Phone.launchIn("北京");
        ListView list = (ListView) launcher.getCurrentActivity().findViewById(R.id.listView);

        // Row 0 in 北京 is its first command, code 101 to 10010.
        list.performItemClick(list.getChildAt(0), 0, 0);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10010", sms.getDestinationAddress());
        assertEquals("101", sms.getText());
        assertEquals("正在发送 101 至10010 ....", ShadowToast.getTextOfLatestToast());

        // Sending the captured sent-intent with each result shows the matching success or failure
        // toast.
        sms.getSentIntent().send(launcher, Activity.RESULT_OK, null);
        Phone.idle();
        assertEquals("短信已发送", ShadowToast.getTextOfLatestToast());
        sms.getSentIntent().send(launcher, SmsManager.RESULT_ERROR_NO_SERVICE, null);
        Phone.idle();
        assertEquals("短信发送失败", ShadowToast.getTextOfLatestToast());

        // A second screen that texts as well still gets one toast a send.
        Launcher second = Phone.launchIn("北京");
        ListView secondList = (ListView) second.getCurrentActivity().findViewById(R.id.listView);
        secondList.performItemClick(secondList.getChildAt(0), 0, 0);
        Phone.idle();
        // Counted after idling, so the second screen's sending toast is already included.
        int toasts = ShadowToast.shownToastCount();
        sms.getSentIntent().send(second, Activity.RESULT_OK, null);
        Phone.idle();
        // One result yields exactly one more toast, even with two launchers open.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void menuOpensCustomizeAndTheAreaDialogWithTheStoredArea() {
        MainView main = (MainView) Phone.launchIn("上海").getCurrentActivity();

        // Menu item 4 starts Customize, and item 1 opens the area dialog with the stored 上海
        // preselected at index 2.
        shadowOf(main).clickMenuItem(4);
        assertEquals(Customize.class.getName(), Phone.nextStarted().getComponent().getClassName());
        shadowOf(main).clickMenuItem(1);
        assertTrue(Phone.dialog().isShowing());
        assertEquals(2, main.areaSpinner.getSelectedItemPosition());
    }

    @Test
    public void moreAppsOpensTheMarketSearchOrElseTheWebPage() {
        MainView main = (MainView) Phone.launchIn("北京").getCurrentActivity();

        shadowOf(main).clickMenuItem(3);
        // With no app resolving the market search, item 3 opens the publisher's web page.
        assertEquals(Uri.parse("http://m.publisher.example"), Phone.nextStarted().getData());

        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:publisher.example"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "store.example";
        store.activityInfo.name = "Store";
        // Registering a resolver for the same market search URI makes item 3 open that URI
        // instead.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(market, store);
        shadowOf(main).clickMenuItem(3);
        assertEquals(market.getData(), Phone.nextStarted().getData());
    }

    @Test
    public void helpsContactButtonMailsFeedbackAndItsOtherButtonOpensMoreApps() {
        MainView main = (MainView) Phone.launchIn("北京").getCurrentActivity();

        shadowOf(main).clickMenuItem(0);
        AlertDialog help = Phone.dialog();
        assertTrue(Phone.texts(help.getWindow().getDecorView(), new StringBuilder()).contains("短信指令助手 (1.0)"));
        Phone.press(help, AlertDialog.BUTTON_POSITIVE);
        // The started intent carries the ACTION_SEND mail intent in EXTRA_INTENT.
        Intent mail = Phone.nextStarted().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@publisher.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("短信指令助手", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        // The mail body starts with the app name followed by the Android version.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("短信指令助手 (Android "));

        shadowOf(main).clickMenuItem(0);
        Phone.press(help, AlertDialog.BUTTON_NEGATIVE);
        // The help dialog's other button opens the web page, because no market app is registered
        // here.
        assertEquals(Uri.parse("http://m.publisher.example"), Phone.nextStarted().getData());
    }

    @Test
    public void launchersMenuButtonOpensTheMenuOfTheTabOnScreen() {
        Launcher launcher = Phone.launchIn("北京");

        launcher.findViewById(R.id.menuButtonWrapper).performClick();
        Phone.idle();
        // The launcher's menu button opens the menu of the tab on screen, which includes the area
        // switch entry.
        assertTrue(Phone.screen().contains("切换地区"));
    }

    @Test
    public void anAreasCodeChangesOnlyItsOwnCopyAndBadReferencesAreSkipped() {
        // Groups come in config order: the default area, then 北京, then 上海.
        List areas = ConfigReader.loadConfig(Phone.app());
        List defaults = ((AreaGroup) areas.get(0)).getCommands();
        List beijing = ((AreaGroup) areas.get(1)).getCommands();
        List shanghai = ((AreaGroup) areas.get(2)).getCommands();

        assertEquals("默认地区", ((AreaGroup) areas.get(0)).getAreaName());
        assertEquals("101", ((CommandItem) beijing.get(0)).getCommand());
        // 北京 replaces its first code with 101 while the default list keeps CXHF, so an override
        // changes only the area's own copy.
        assertEquals("CXHF", ((CommandItem) defaults.get(0)).getCommand());
        // 上海 lists balance, bill, an unknown id, an empty id and plan: the last two references
        // that name no command are skipped, and its empty commandcode keeps bill's default code.
        assertEquals(3, shanghai.size());
        assertEquals("bill", ((CommandItem) shanghai.get(1)).getId());
        // An empty code keeps the default CXZD.
        assertEquals("CXZD", ((CommandItem) shanghai.get(1)).getCommand());
        assertEquals("plan", ((CommandItem) shanghai.get(2)).getId());
    }
}
