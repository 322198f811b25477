package com.calvinor.android.smsapp;

import android.content.Context;

import com.calvinor.android.smsapp.sms.SmsSender;

import java.io.Serializable;

public class CommandItem implements Serializable, Cloneable {

    /**
     * Changing this id or the serialized fields can stop previously stored instances from
     * deserializing.
     */
    private static final long serialVersionUID = 1L;
    private String title;
    private String subTitle;
    private String command;
    private String number;
    private String id;
    
    /**
     * Shallow copy through clone. All fields are Strings, so the copy can be changed without
     * affecting the original. The class implements Cloneable, so the catch branch and its null
     * result are not reached.
     */
    public final CommandItem copy() {
        CommandItem ret = null;
        try {
            ret = (CommandItem) clone();
        } catch (CloneNotSupportedException e) {
        }
        return ret; 
        
    }
    
    /**
     * Sends command as an SMS text to number, exactly as stored.
     */
    public final void sendCommand(Context ctx) {
        SmsSender.sendSms(ctx, number, command);
    }
    
    /**
     * @param id the id to set
     */
    public final void setId(String id) {
        this.id = id;
    }
    /**
     * @return the id
     */
    public final String getId() {
        return id;
    }
    /**
     * @param number the number to set
     */
    public final void setNumber(String number) {
        this.number = number;
    }
    /**
     * @return the number
     */
    public final String getNumber() {
        return number;
    }
    /**
     * @param title the title to set
     */
    public final void setTitle(String title) {
        this.title = title;
    }
    /**
     * @return the title
     */
    public final String getTitle() {
        return title;
    }
    /**
     * @param subTitle the subTitle to set
     */
    public final void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }
    /**
     * @return the subTitle
     */
    public final String getSubTitle() {
        return subTitle;
    }
    /**
     * @param command the command to set
     */
    public final void setCommand(String command) {
        this.command = command;
    }
    /**
     * @return the command
     */
    public final String getCommand() {
        return command;
    }

    /**
     * For example, title "Balance" and command "101" give "Balance (101)"; null fields print as
     * "null".
     */
    @Override
    public String toString() {
        return title + " (" +  command + ")";
    }
}
