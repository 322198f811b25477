/*
 * Keeps HTTP cookies in memory and mirrors them in a private shared-preferences file so they
 * survive restarts. Each cookie is keyed by domain, path and name, and its serialized form is
 * stored as hex text under "cookie_" plus that key. The "ids" entry lists every key joined by "~".
 * The constructor loads what is stored and drops expired cookies. addCookie, clear and
 * clearExpired each update the map and the file together in one commit.
 */
package com.calvinor.android.common.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;

public final class PersistentCookieStore implements CookieStore
{
    /**
     * Maps each key to its Cookie. Being concurrent, the map can be read from several threads, and
     * entries can be removed while it is being iterated.
     */
    private final ConcurrentHashMap    cookies;
    private final SharedPreferences    prefs;

    public PersistentCookieStore(Context context)
    {
        prefs = context.getSharedPreferences("CookiePrefsFile", Context.MODE_PRIVATE);
        cookies = new ConcurrentHashMap();
        String idsString = prefs.getString("ids", null);
        if (idsString != null) {
            String ids[] = TextUtils.split(idsString, "~");
            // Entries whose stored text is missing or fails to decode are skipped, so a damaged
            // entry loses only that cookie.
            for (String id : ids) {
                String cookieEncode = prefs.getString("cookie_" + id, null);
                if (cookieEncode != null) {
                    Cookie cookie = decodeCookie(cookieEncode);
                    if (cookie != null) {
                        cookies.put(id, cookie);
                    }
                }
            }

            // Expired cookies are also removed from the file, and "ids" is rewritten if any were
            // dropped.
            clearExpired(new Date());
        }
    }

    private static String encodeCookie(SerializableCookie cookie)
    {
        ByteArrayOutputStream os;
        ObjectOutputStream outputStream;
        String result;
        try {
            os = new ByteArrayOutputStream();
            outputStream = new ObjectOutputStream(os);
            outputStream.writeObject(cookie);
        } catch (Exception e) {
            return null;
        }
        // Hex turns the serialized bytes into text that a string preference can hold.
        result = toHex(os.toByteArray());

        return result;
    }

    /**
     * For domain "d", path "/" and name "sid", the key is "d|/|sid", stored under
     * "cookie_d|/|sid". A new cookie with the same three parts replaces the old one.
     */
    private static String buildCookieKey(Cookie cookie)
    {
        return cookie.getDomain() + "|" + cookie.getPath() + "|" + cookie.getName();
    }

    private static String toHex(byte bytes[])
    {
        StringBuffer ret = new StringBuffer(bytes.length * 2);
        for (byte value : bytes) {
            // Masking gives 0 to 255, and values below 16 get a leading zero so every byte takes
            // two digits. For example, 10 becomes "0A", and -1 becomes "FF" after uppercasing.
            int b = value & 0xff;
            if (b < 16) {
                ret.append('0');
            }
            ret.append(Integer.toHexString(b));
        }

        return ret.toString().toUpperCase();
    }

    private static Cookie decodeCookie(String cookieString)
    {
        int len = cookieString.length();
        byte bytes[] = new byte[len / 2];
        // Each pair of hex digits becomes one byte, the reverse of toHex. On any read failure the
        // cookie comes back null.
        for (int i = 0; i < len; i += 2) {
            bytes[i / 2] = (byte) ((Character.digit(cookieString.charAt(i), 16) << 4) + Character
                    .digit(cookieString.charAt(i + 1), 16));
        }

        ByteArrayInputStream is = new ByteArrayInputStream(bytes);
        Cookie cookie;
        try {
            ObjectInputStream ois = new ObjectInputStream(is);
            cookie = ((SerializableCookie) ois.readObject()).getCookie();
        } catch (Exception e) {
            cookie = null;
            e.printStackTrace();
        }

        return cookie;
    }

    @Override
    public final void addCookie(Cookie cookie)
    {
        // The map is updated first so the joined "ids" includes this key. The list and the cookie
        // are written in one commit. An expired cookie deletes the stored one with its key.
        String name = buildCookieKey(cookie);
        Editor prefsWriter = prefs.edit();
        if (cookie.isExpired(new Date())) {
            cookies.remove(name);
            prefsWriter.remove("cookie_" + name);
        } else {
            cookies.put(name, cookie);
            prefsWriter.putString("cookie_" + name, encodeCookie(new SerializableCookie(cookie)));
        }
        prefsWriter.putString("ids", TextUtils.join("~", cookies.keySet()));
        prefsWriter.commit();
    }

    @Override
    public final void clear()
    {
        // The keys are needed to name the stored entries, so the map is emptied only after the
        // file is committed.
        Editor prefsWriter = prefs.edit();
        Iterator iterator = cookies.keySet().iterator();
        while (iterator.hasNext()) {
            String name = (String) iterator.next();
            prefsWriter.remove("cookie_" + name);
        }

        prefsWriter.remove("ids");
        prefsWriter.commit();
        cookies.clear();
    }

    public final boolean clearExpired(Date date)
    {
        Editor prefsWriter = prefs.edit();
        boolean clearedAny = false;
        Iterator iterator = cookies.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            Cookie cookie = (Cookie) entry.getValue();
            if (cookie.isExpired(date)) {
                String name = buildCookieKey(cookie);
                cookies.remove(name);
                prefsWriter.remove("cookie_" + name);
                clearedAny = true;
            }
        }
        // The key list is rewritten only if something was removed, and the method returns whether
        // that happened.
        if (clearedAny) {
            prefsWriter.putString("ids", TextUtils.join("~", cookies.keySet()));
        }
        prefsWriter.commit();
        return clearedAny;
    }

    @Override
    public final List getCookies()
    {
        // Returns a copy, so later changes to the store do not alter a list a caller already
        // holds.
        return new ArrayList(cookies.values());
    }

}
