// Stand-in for the ad network SDK's ad kinds (its SDK can't be had here).
package com.ixrilix.android.ads;

public enum Common$EAdModel
{
  EAdTXT,
  EAdJPG,
  EAdPNG,
  EAdGIF,
  EAdNONE
}
