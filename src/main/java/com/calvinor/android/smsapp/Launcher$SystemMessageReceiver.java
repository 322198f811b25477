/*
 * Receives system status-message broadcasts for the Launcher and turns them into UI. When the
 * broadcast carries no "sm" extra, it counts a retry on the Launcher and, while fewer than four
 * retries have been counted, reschedules the Launcher's refresh runnable six seconds later. With a
 * message, a newer version code raises an update dialog when the update is forced and a page URL
 * exists. The tips view is then filled: red update text when a newer version exists, otherwise
 * blue message text, or else the default tip. It writes the Launcher's retryCount, pendingUrl and
 * tipsView directly.
 */
package com.calvinor.android.smsapp;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;

import com.calvinor.android.chinaunicom10010.R;
import com.calvinor.android.common.StatusMessage;
import com.calvinor.android.common.utils.AppInfo;
import com.calvinor.android.common.utils.HtmlHelper;
import com.calvinor.android.common.utils.StringUtils;

import java.lang.reflect.Field;

public class Launcher$SystemMessageReceiver extends BroadcastReceiver {
    
    /**
     * The activity whose fields this receiver reads and updates.
     */
    final Launcher launcher;
    
    public Launcher$SystemMessageReceiver(Launcher launcher) {
        this.launcher = launcher;
    }
    
    @Override
    public void onReceive(Context ctx, Intent intent) {

        Bundle bundle = intent.getExtras();

        if (bundle == null || !bundle.containsKey("sm")) {
            // no status message yet; retry a few times
            launcher.retryCount++;

            // retryCount is raised before the check, so misses 1, 2 and 3 reschedule and the
            // fourth and later do not; removeCallbacks first stops repeated misses from stacking
            // up postings.
            if (launcher.retryCount < 4) {
                launcher.handler.removeCallbacks(launcher.refreshRunnable);
                launcher.handler.postDelayed(launcher.refreshRunnable, 6000);
            }

        } else {
            StatusMessage sm = (StatusMessage) bundle.getSerializable("sm");

            com.calvinor.android.common.Application app =
                    (com.calvinor.android.common.Application) launcher.getApplication();

            if (sm != null) {
                // Compares the message's version code with the installed one; a message with 12
                // against an installed 11 counts as a newer version.
                boolean hasNewVersion = sm.getVersionCode() > AppInfo.getVersionCode(app);

                if (hasNewVersion) {
                    boolean forceUpdate = sm.isForceUpdate();

                    if (forceUpdate) {
                        String updateMessage = sm.getUpdateMessage();
                        final String link = sm.getPageURL();

                        // A forced update shows a dialog only when a page URL exists; an empty
                        // update message is replaced by the formatted availability string, and the
                        // positive button hands the link to OpenUrlListener.
                        if (!StringUtils.isEmpty(link)) {
                            // shows update dialog
                            String message = String.format(launcher.getResources().getString(
                                    R.string.kit_update_avalaible), app.getAppName());
                            if (StringUtils.isEmpty(updateMessage)) {
                                updateMessage = message;
                            }

                            new AlertDialog.Builder(launcher)
                                    .setMessage(Html.fromHtml(updateMessage))
                                    .setTitle(app.getAppName())
                                    .setIcon(android.R.drawable.ic_menu_info_details)
                                    .setPositiveButton(launcher.getString(R.string.kit_click_to_view),
                                            new OpenUrlListener(this, link)).show();
                        }
                    }
                }

                // Black is the base color; the branches below override it with red or blue, and
                // the default tip keeps black.
                launcher.tipsView.setTextColor(launcher.getResources().getColor(R.color.black));

                // Cleared so a link from an earlier message cannot remain; only the branches below
                // set it again.
                launcher.pendingUrl = null;

                String msg = sm.getMessage();
                String updateMessage = sm.getUpdateMessage();
                String link = sm.getPageURL();

                // This fallback applies to the tips view only; the dialog above uses its own
                // availability string instead.
                if (StringUtils.isEmpty(updateMessage)) {
                    updateMessage = launcher.getString(R.string.default_update_message);
                }

                // Computed again against launcher.app, which the Launcher sets to the same
                // application object in onCreate.
                hasNewVersion = sm.getVersionCode() > AppInfo.getVersionCode(launcher.app);
                if (hasNewVersion) {
                    Spanned spanned = HtmlHelper.toSpanned(launcher, updateMessage,
                            HtmlHelper.dpToPx(launcher, 15));
                    URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                    // Only text with exactly one link is rewritten; with none or several, every
                    // span keeps its URL.
                    if (spans != null && spans.length == 1) {
                        URLSpan span = spans[0];
                        String url = span.getURL();
                        if (!TextUtils.isEmpty(url)) {
                            // point the link at a no-op URL so the tips view handles the click
                            try {
                                // URLSpan has no setter for its URL, so reflection replaces the
                                // private mURL with a placeholder built from the package name; if
                                // this throws, the exception is ignored and the span keeps its
                                // real URL.
                                Field field = URLSpan.class.getDeclaredField("mURL");
                                field.setAccessible(true);
                                field.set(span, launcher.getPackageName() + "://-1/empty");
                            } catch (Exception e) {
                            }
                        }
                    }
                    
                    launcher.tipsView.setText(spanned);
                    launcher.tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                    launcher.tipsView
                    .setTextColor(launcher.getResources().getColor(R.color.red));

                    // In the update case pendingUrl is the page URL from the status message, not
                    // the URL of the rewritten span.
                    launcher.pendingUrl = link;
                }
                else {
                    if (!StringUtils.isEmpty(msg)) {
                        launcher.tipsView.setTextColor(launcher.getResources().getColor(
                                R.color.blue));
                        Spanned spanned = HtmlHelper.toSpanned(launcher, msg,
                                HtmlHelper.dpToPx(launcher, 15));
                        URLSpan[] spans = spanned.getSpans(0, spanned.length(), URLSpan.class);
                        if (spans != null && spans.length == 1) {
                            URLSpan span = spans[0];
                            String url = span.getURL();
                            if (!TextUtils.isEmpty(url)) {
                                try {
                                    Field field = URLSpan.class.getDeclaredField("mURL");
                                    field.setAccessible(true);
                                    field.set(span, launcher.getPackageName() + "://-1/empty");
                                } catch (Exception e) {
                                }
                                // Here pendingUrl takes the span's original URL, read before the
                                // rewrite, and it is set even when the reflection failed.
                                launcher.pendingUrl = url;
                            }
                        }
                        launcher.tipsView.setText(spanned);
                        launcher.tipsView.setMovementMethod(LinkMovementMethod.getInstance());
                    } else {
                        launcher.pendingUrl = null;
                        // With no message text, the tip format is filled with the short app title,
                        // the same text the Launcher shows at startup.
                        String convert = launcher.getString(R.string.tip);
                        String s = String.format(convert,
                                launcher.getString(R.string.app_short_title));
                        launcher.tipsView.setText(s);
                    }
                }

            }

        }
    }
}
