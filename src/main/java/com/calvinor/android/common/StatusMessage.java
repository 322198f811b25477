/*
 * Serializable result of the server status check, carried to the launcher in a broadcast extra.
 * Its fields are package-private so SystemMessageService can fill them directly, and the getters
 * only read them.
 */
package com.calvinor.android.common;

import java.io.Serializable;

public class StatusMessage implements Serializable
{
    public final boolean isForceUpdate()
    {
        return forceUpdate;
    }

    public final String getUpdateMessage()
    {
        return updateMessage;
    }

    public final String getMessage()
    {
        return message;
    }

    public final int getVersionCode()
    {
        return versionCode;
    }

    public final String getPageURL()
    {
        return pageURL;
    }

    /**
     * An explicit value keeps the serialization identifier constant instead of one computed from
     * the class shape.
     */
    private static final long serialVersionUID = -830322997441115788L;
    String extras;
    String message;
    String updateMessage;
    boolean forceUpdate;
    int versionCode;
    String versionName;
    String pageURL;
    long updateTime;
}
