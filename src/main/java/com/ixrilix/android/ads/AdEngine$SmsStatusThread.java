/*
 * Background loop that sends the smsContent request once the user has agreed: it polls smsStatus
 * every 50 ms and, on ESendSms, issues one request.
 */
package com.ixrilix.android.ads;

import android.util.Log;

import java.io.IOException;

class AdEngine$SmsStatusThread extends Thread
{
  private AdEngine engine;

  public AdEngine$SmsStatusThread(AdEngine engine)
  {
    this.engine = engine;
  }

  @Override
  public void run()
  {
    while (!engine.stopRequested)
    {
      switch (engine.smsStatus)
      {
      case ESendSms:
        // Reset before sending, so a failure or a slow request never causes a resend; another send
        // needs a new prompt.
        engine.smsStatus = AdEngine$ESmsStatus.EIdle;
        try {
        	HttpEngine.sendRequest(engine.smsContent.toString());
        }catch(IOException e){
			String info = "Failed to send sms, err = " + e.toString();
        	AdLog.writeLog(info);
			Log.e("IxriLixError", info);
        }
        break;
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
