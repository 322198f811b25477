package com.calvinor.android.smsapp;

/**
 * 空持有器
 * 
 */
public final class EmptyHolder {

}
