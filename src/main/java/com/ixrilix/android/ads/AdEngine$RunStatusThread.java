/*
 * Background loop that drives the ad cycle by reading the engine's runStatus every 50 ms and
 * calling the matching handler on this thread. Besides the handlers, the engine's Handler callback
 * moves the state on after a display or a failure.
 */
package com.ixrilix.android.ads;

class AdEngine$RunStatusThread extends Thread
{
  private AdEngine engine;

  public AdEngine$RunStatusThread(AdEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public void run()
  {
    // Runs until stopRequested is set; each handler moves runStatus on to the next step.
    while (!engine.stopRequested)
    {
      switch (engine.runStatus)
      {
      case EReceiveAd:
        engine.onReceiveAd();
        break;
      case EGetImgMaterial:
        engine.onGetImgMaterial();
        break;
      case ESendImpTrack:
        engine.onSendImpTrack();
        break;
      case ESendThdImpTrack:
        engine.onSendThdImpTrack();
        break;
      case ERefreshAd:
        engine.onRefreshAd();
        break;
      // EIdle lands here, and the loop waits until a handler or a message sets a new state.
      default:
        break;
      }

      try
      {
        Thread.sleep(50L);
      }
      catch (InterruptedException e)
      {
      }
    }
  }
}
