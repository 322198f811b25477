/*
 * Lets an Apache Cookie pass through Java serialization by writing its main fields by hand.
 * writeObject stores name, value, comment, domain, expiry date, path, version and secure flag in
 * that order, and readObject rebuilds a BasicClientCookie from them. getCookie returns the rebuilt
 * cookie after deserialization and the wrapped one otherwise.
 */
package com.calvinor.android.common.http;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable
{
    private static final long        serialVersionUID = 6374381828722046732L;
    /**
     * Both cookie fields are transient, so default serialization writes nothing and the custom
     * methods carry all the data.
     */
    private final transient Cookie   cookie;
    private transient BasicClientCookie restoredCookie;

    public SerializableCookie(Cookie cookie)
    {
        this.cookie = cookie;
    }

    private void readObject(ObjectInputStream in)
    {
        try {
            // Reads must follow the exact order and types of writeObject. Changing one side
            // without the other breaks every cookie already stored.
            String name = (String) in.readObject();
            String value = (String) in.readObject();
            restoredCookie = new BasicClientCookie(name, value);
            restoredCookie.setComment((String) in.readObject());
            restoredCookie.setDomain((String) in.readObject());
            restoredCookie.setExpiryDate((Date) in.readObject());
            restoredCookie.setPath((String) in.readObject());
            restoredCookie.setVersion(in.readInt());
            restoredCookie.setSecure(in.readBoolean());
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    private void writeObject(ObjectOutputStream out)
    {
        // A deserialized copy has no cookie field, so this writes the rebuilt one.
        Cookie cookie = getCookie();
        try {
            out.writeObject(cookie.getName());
            out.writeObject(cookie.getValue());
            out.writeObject(cookie.getComment());
            out.writeObject(cookie.getDomain());
            // The expiry date is null for a session cookie and is then written as null.
            out.writeObject(cookie.getExpiryDate());
            out.writeObject(cookie.getPath());
            out.writeInt(cookie.getVersion());
            out.writeBoolean(cookie.isSecure());
        } catch (Throwable e) {
            throw rethrow(e);
        }
    }

    public Cookie getCookie()
    {
        Cookie cookieToReturn = cookie;
        if (restoredCookie != null) {
            cookieToReturn = restoredCookie;
        }
        return cookieToReturn;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

}
