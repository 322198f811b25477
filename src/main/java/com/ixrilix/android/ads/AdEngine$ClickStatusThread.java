/*
 * Background loop that polls the engine's click state every 50 ms and runs the matching
 * click-tracking step; each step sets the next state itself.
 */
package com.ixrilix.android.ads;

class AdEngine$ClickStatusThread extends Thread
{
  private AdEngine engine;

  public AdEngine$ClickStatusThread(AdEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public void run()
  {
    // Exits, like the run and SMS threads, once stopRequested is set.
    while (!engine.stopRequested)
    {
      switch (engine.clickStatus)
      {
      case ESendClkTrack:
      	engine.onSendClkTrack();
      	break;
      case ESendThdClkTrack:
        engine.onSendThdClkTrack();
        break;
      default:
        break;
      }

      // The pause keeps the loop from spinning while the state is EIdle.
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
