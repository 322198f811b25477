// Stand-in for the ad network SDK's targeting gender (its SDK can't be had here).
package com.ixrilix.android.ads;

public enum AdManager$EGender
{
  EUnknown,
  EMale,
  EFemale
}
