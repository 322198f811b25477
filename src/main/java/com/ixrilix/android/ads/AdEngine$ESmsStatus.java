/*
 * SMS thread states: ESendSms sends one request, then it returns to EIdle.
 */
package com.ixrilix.android.ads;

public enum AdEngine$ESmsStatus
{
  ESendSms,
  EIdle
}
