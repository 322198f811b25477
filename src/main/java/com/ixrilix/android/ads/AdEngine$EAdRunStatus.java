/*
 * Steps of the ad fetch, display-tracking and refresh cycle; EIdle means wait.
 */
package com.ixrilix.android.ads;

public enum AdEngine$EAdRunStatus
{
  EReceiveAd,
  EGetImgMaterial,
  ESendImpTrack,
  ESendThdImpTrack,
  ERefreshAd,
  EIdle
}
