/*
 * Launches external activities through implicit intents: opening a non-web URI, showing a
 * coordinate pair in a map app, and sending plain text through an app chooser. Each method reports
 * success as a boolean and turns an exception from parsing or starting the activity into false
 * rather than throwing it.
 */
package com.calvinor.android.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class MapUtils
{

    public static boolean openUri(Context context, String uri)
    {
        if (uri == null)
            return false;
        // Only non-web URIs are opened here
        if ((uri.toLowerCase().startsWith("http:")) || (uri.toLowerCase().startsWith("https:")))
            return false;
        try
        {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
            context.startActivity(intent);
            return true;
        }
        catch (Exception e)
        {
            // Reached, for example, when no installed activity handles the URI's scheme, since
            // startActivity then throws ActivityNotFoundException.
            return false;
        }
    }

    public static boolean openMap(Context context, String latitude, String longitude, String address)
    {
        try
        {
            // The geo URI is tried first; latitude "52.1" and longitude "4.3" give geo:52.1,4.3,
            // and the address is not used here.
            Uri uri1 = Uri.parse("geo:" + latitude + "," + longitude);
            Intent intent1 = new Intent();
            intent1.setData(uri1);
            intent1.setAction(Intent.ACTION_VIEW);
            context.startActivity(intent1);
        }
        catch (Exception e)
        {
            try
            {
                // Fallback when the geo intent fails: a web maps query with the address in
                // parentheses after the coordinates.
                Uri uri2 = Uri.parse("http://maps.google.com/maps?q=" + latitude + "," + longitude + "(" + address + ")&z=18&cbp=1");
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri2);
                context.startActivity(intent2);
            }
            catch (Exception e1)
            {
                return false;
            }
        }
        // True once either the geo intent or the web fallback has started.
        return true;
    }

    public static boolean shareText(Context context, String title, String subject, String sendTo, String message)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // Each extra is added only when its argument is non-null; the recipient goes in as a
        // one-element array because EXTRA_EMAIL takes a String array.
        if(sendTo != null)
            intent.putExtra(Intent.EXTRA_EMAIL, new String[] {
             sendTo
            });
        if(subject != null)
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        if(message != null)
            intent.putExtra(Intent.EXTRA_TEXT, message);
        try
        {
            // The chooser lets the user pick the sending app, with title as its heading.
            context.startActivity(Intent.createChooser(intent, title));
            return true;
        }
        catch(Exception exception)
        {
            return false;
        }
    }
}
