/*
 * Click-tracking states polled by the click thread; EIdle means nothing to send.
 */
package com.ixrilix.android.ads;

public enum AdEngine$EClickStatus
{
  ESendClkTrack,
  ESendThdClkTrack,
  EIdle
}
