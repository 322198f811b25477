/*
 * Runs one ad slot with three polling threads sharing this engine's state fields: the run thread
 * fetches ad XML, downloads image material and sends impression tracking; the click thread sends
 * click tracking; the SMS thread sends an agreed request. Results reach the thread that built the
 * engine through a Handler, where handleMessage updates the content view, notifies the listener
 * and sets runStatus for the next step. The cycle is fetch, display, impression tracking, wait
 * refreshInterval, fetch again, and a failed fetch or download skips to the wait. start launches
 * the threads; nothing runs before it.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xmlpull.v1.XmlPullParserException;

public class AdEngine implements Handler.Callback {
	private AdEngine$RunStatusThread runStatusThread = null;
	private AdEngine$ClickStatusThread clickStatusThread = null;
	private AdEngine$SmsStatusThread smsStatusThread = null;
	/**
	 * The run thread begins by fetching; the click and SMS threads stay idle until onClick or
	 * promptSms sets their state.
	 */
	AdEngine$EAdRunStatus runStatus = AdEngine$EAdRunStatus.EReceiveAd;
	AdEngine$ESmsStatus smsStatus = AdEngine$ESmsStatus.EIdle;
	AdEngine$EClickStatus clickStatus = AdEngine$EClickStatus.EIdle;

	// Ad related info
	Context context;
	/**
	 * Set from the ad type in onReceiveAd; it decides how the material is fetched and shown.
	 */
	Common$EAdModel adModel = Common$EAdModel.EAdNONE;
	/**
	 * These buffers, up to adText, are passed as out-arguments to XmlEngine.readAdInfo, and
	 * onReceiveAd empties most of them first.
	 */
	StringBuffer adId = new StringBuffer();
	StringBuffer adModelType = new StringBuffer();
	StringBuffer clickUrl = new StringBuffer();
	StringBuffer trackBaseUrl = new StringBuffer();
	StringBuffer impTrackUrls = new StringBuffer();
	StringBuffer clickTrackUrls = new StringBuffer();
	StringBuffer fcParams = new StringBuffer();
	StringBuffer refreshInterval = new StringBuffer();
	StringBuffer smsContent = new StringBuffer();
	StringBuffer smsTarget = new StringBuffer();
	StringBuffer clickAction = new StringBuffer();
	StringBuffer imageUrl = new StringBuffer();
	StringBuffer adText = new StringBuffer();
	/**
	 * Filled once in start with the ad space id; it names the log files and fills the first sp
	 * field of the ad URL.
	 */
	StringBuffer adPosition = new StringBuffer();
	HttpEngine httpEngine = null;
	private AdListener listener = null;
	GifEngine gifEngine = null;

	private ContentView contentView;
	private AdView adView;

	private boolean started = false;
	private boolean adDisplayed = false;
	/**
	 * Read by all three thread loops, and each loop ends once it is true.
	 */
	boolean stopRequested = false;
	/**
	 * False until the first successful display, so handleMessage can tell a first receive from a
	 * refresh.
	 */
	private boolean adShown = false;

	// Others
	private Handler handler;
	/**
	 * Raw lists of track URL strings filled by Utils.splitUrls and consumed from the end, one per
	 * loop pass.
	 */
	LinkedList clickTrackList = new LinkedList();
	LinkedList impTrackList = new LinkedList();

	/**
	 * Set at the start of each fetch; handleMessage subtracts it to log how long the ad took to
	 * arrive.
	 */
	long receiveTimeMillis = 0;
	private long displayTimeMillis = 0;

	/**
	 * When true, the ad URL comes from the file read by readConfigUrl instead of being built.
	 */
	boolean useLocalConfig = false;

	public AdEngine(Context context, AdView adView, ContentView contentView) {
		this.context = context;
		this.adView = adView;
		this.contentView = contentView;
		this.httpEngine = new HttpEngine(context);
		// Handler(Callback) binds to the creating thread's Looper, so handleMessage runs there and
		// not on the polling threads.
		this.handler = new Handler(this);
	}

	/**
	 * Codes in use: 1 is display, with text, a Bitmap or a GifEngine as payload; 2 is failure,
	 * with an error string; 3 is refresh after impressions.
	 */
	final void sendMessage(int what, Object data) {
		Message message = new Message();
		message.what = what;
		message.obj = data;
		handler.sendMessage(message);
	}

	/**
	 * Builds the comma-joined &ma=... query suffix from device and user values. Any exception
	 * yields an empty string, so callers still send their request. Spaces in the model name become
	 * underscores, e.g. A B 1 gives A_B_1, and gender is 2 for EFemale and 1 otherwise.
	 */
	static String buildMaParams() {
		String maParams = "";

		try {
			String osVersion = "Android_" + Build.VERSION.RELEASE;
			maParams += String.format(
					"&ma=%s,%s,%s,%s,%s,%s,%s,%s",
					"1.0.1",
					osVersion,
					"",
					Build.MODEL.replaceAll(" ", "_"),
					AdManager.getDeviceParam(),
					AdManager.getGender() == AdManager$EGender.EFemale ? "2" : "1",
					AdManager.getUserParam(),
					AdManager.getExtraParam());
		} catch (Exception e) {
			String info = "Failed to getMaParams, err = " + e.toString();
			AdLog.writeLog(info);
			Log.e("IxriLixError", info);
		}

		return maParams;
	}

	/**
	 * Fetches and parses one ad, then either posts a text ad for display or hands off to the image
	 * download. Any exception, including an unknown type, posts code 2, so the cycle goes to the
	 * refresh wait.
	 */
	void onReceiveAd() {
		AdLog.writeLog("++ onReceiveAd");

		receiveTimeMillis = System.currentTimeMillis();
		// Cleared first so the poll loop does not refetch every 50 ms after this returns; only a
		// later step sets it again.
		runStatus = AdEngine$EAdRunStatus.EIdle;

		InputStream is = null;
		try {
			if (useLocalConfig) {
				String path = readConfigUrl();
				if (null != path) {
					is = httpEngine.openStream(path, adPosition.toString());
				}
			} else {
				// The fc value saved from the previous response is sent back with this request.
				String storedFcParams = readFcParams();
				// A missing value, or a stored value containing a space, is sent as empty, because it
				// would otherwise be pasted into the query string as is.
				if (null == storedFcParams || -1 != storedFcParams.indexOf(" ")) {
					storedFcParams = "";
				}

				AdLog.writeLog("FC:" + storedFcParams);
				String asPath;
				// The cb value is a random int from 0 to 9999, so successive URLs differ.
				asPath = String
						.format("http://adserver.example/a.htm?pv=1&sp=%s,0,0,0,0,1,1,10&ec=utf-8&cb=%d&fc=%s&ts=1262152690.23&stt=4&mpid=100",
								adPosition, (int) (Math.random() * 10000), storedFcParams);
				asPath += buildMaParams();

				AdLog.writeLog("AdserverUlr:" + asPath);
				is = httpEngine.openStream(asPath, adPosition.toString());
			}

			// Reset before parsing so a field missing from the new response does not keep the
			// previous ad's value.
			adId.setLength(0);
			adModelType.setLength(0);
			imageUrl.setLength(0);
			clickUrl.setLength(0);
			trackBaseUrl.setLength(0);
			impTrackUrls.setLength(0);
			clickTrackUrls.setLength(0);
			fcParams.setLength(0);
			refreshInterval.setLength(0);
			adText.setLength(0);
			clickAction.setLength(0);
			clickTrackList.clear();
			impTrackList.clear();

			AdLog.writeLog("++ readAdserverInfo");
			XmlEngine xmlEngine = new XmlEngine();
			xmlEngine.setInput(is);
			xmlEngine.readAdInfo(adId, adModelType, clickUrl,
										trackBaseUrl, impTrackUrls,
										clickTrackUrls, fcParams, refreshInterval,
										smsContent, smsTarget, clickAction,
										imageUrl, adText);

			// Case-insensitive match, e.g. GIF or gif gives EAdGIF; any other type, including
			// empty, gives EAdNONE and is rejected below.
			if (adModelType.toString().compareToIgnoreCase("txt") == 0) {
				adModel = Common$EAdModel.EAdTXT;
			} else if (adModelType.toString().compareToIgnoreCase("jpg") == 0) {
				adModel = Common$EAdModel.EAdJPG;
			} else if (adModelType.toString().compareToIgnoreCase("png") == 0) {
				adModel = Common$EAdModel.EAdPNG;
			} else if (adModelType.toString().compareToIgnoreCase("gif") == 0) {
				adModel = Common$EAdModel.EAdGIF;
			} else {
				adModel = Common$EAdModel.EAdNONE;
			}

			String strFcParams = fcParams.toString();
			AdLog.writeLog("saveFcParams : " + strFcParams);

			FileOutputStream fos = null;
			OutputStreamWriter osw = null;
			try {
				// Saved before the type check, so the fc value persists even when the ad is
				// rejected; MODE_PRIVATE replaces the previous file, and a write failure is only
				// logged.
				fos = context.openFileOutput("ixrilixFC.fc", Context.MODE_PRIVATE);
				osw = new OutputStreamWriter(fos);
				osw.write(strFcParams);
				osw.flush();
			} catch (Exception e) {
				AdLog.writeLog("Exceptions in saveFcParams, err = " + e.toString());
			} finally {
				try {
					if (null != osw) {
						osw.close();
					}

					if (null != fos) {
						fos.close();
					}
				} catch (IOException ioe) {
				}
			}

			AdLog.writeLog(adModelType + " : ");
			AdLog.writeLog("ImpUrl:" + impTrackUrls.toString());
			AdLog.writeLog("ClkUrl:" + clickUrl.toString());
			AdLog.writeLog("FC:" + fcParams.toString());
			if (Common$EAdModel.EAdTXT != adModel
					&& Common$EAdModel.EAdNONE != adModel) {
				AdLog.writeLog("ImgAddr:" + imageUrl.toString());
			}
			AdLog.writeLog("-- readAdserverInfo");

			if (Common$EAdModel.EAdTXT == adModel) {
				// Text ads need no download; handleMessage reads adText itself and moves on to
				// impression tracking.
				sendMessage(1, adText.toString());
			} else if (Common$EAdModel.EAdJPG == adModel
					|| Common$EAdModel.EAdPNG == adModel
					|| Common$EAdModel.EAdGIF == adModel) {
				// For images, the download happens on a later pass of the run loop.
				runStatus = AdEngine$EAdRunStatus.EGetImgMaterial;
			} else {
				throw new XmlPullParserException("Invalidate mAdModel");
			}

			// Filled after the display message is posted, but the run thread cannot act on
			// ESendImpTrack until this method returns, so the impression list is ready in time.
			Utils.splitUrls(clickTrackUrls.toString(), clickTrackList);
			Utils.splitUrls(impTrackUrls.toString(), impTrackList);

		} catch (Exception e) {
			String info = "Exceptions in onReceiveAd, err = " + e.toString();
			sendMessage(2, info);
			AdLog.writeLog(info);
			Log.e("IxriLixError", info);
		} finally {
			// Runs on success and on failure, so the stream is released on every cycle.
			HttpEngine.closeStream(is);
			AdLog.writeLog("-- onReceiveAd");
		}
	}

	/**
	 * Returns null when the file is missing or unreadable, and onReceiveAd then sends an empty fc
	 * parameter. A single read() call may return fewer characters than the file length.
	 */
	final String readFcParams() {
		String fc = null;
		FileInputStream fis = null;
		InputStreamReader isr = null;

		try {
			File fcFile = context.getFileStreamPath("ixrilixFC.fc");
			// Sized from the file's byte length; a missing file gives length 0, and the open below
			// then throws.
			char[] inputBuffer = new char[(int) fcFile.length()];

			fis = context.openFileInput("ixrilixFC.fc");
			isr = new InputStreamReader(fis);
			isr.read(inputBuffer);
			fc = new String(inputBuffer);
		} catch (Exception e) {
			AdLog.writeLog("Exceptions in getFcParams 1, err = " + e.toString());
		} finally {
			try {
				if (null != isr) {
					isr.close();
				}

				if (null != fis) {
					fis.close();
				}
			} catch (IOException e) {
				AdLog.writeLog("Exceptions in getFcParams 2, err = " + e.toString());
			}
		}

		return fc;
	}

	/**
	 * Downloads imageUrl with a fresh HTTP client and decodes it according to adModel, posting
	 * code 1 with the material or code 2 with an error; code 2 leads to the refresh wait.
	 */
	void onGetImgMaterial() {
		AdLog.writeLog("++ onGetImgMaterial");

		// Idle while the download runs; handleMessage sets the next state from the posted message.
		runStatus = AdEngine$EAdRunStatus.EIdle;

		InputStream content = null;
		try {
			String imgUrl = imageUrl.toString();
			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpGet httpGet = new HttpGet(imgUrl);
			httpGet.setHeader("Connection", "close");
			HttpResponse response = httpClient.execute(httpGet);
			// Any other status leaves content null; for GIF, the read below then throws and the
			// catch posts a failure.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				if (null != entity) {
					content = entity.getContent();
				}
			}

			if (Common$EAdModel.EAdJPG == adModel) {
				Bitmap bmp = Utils.decodeBitmap(content);
				if (null != bmp) {
					sendMessage(1, bmp);
				} else {
					sendMessage(2, "JPG AdMaterial is null");
				}
			} else if (Common$EAdModel.EAdPNG == adModel) {
				Bitmap bmp = Utils.decodeBitmap(content);
				if (null != bmp) {
					sendMessage(1, bmp);
				} else {
					sendMessage(2, "PNG AdMaterial is null");
				}
			} else if (Common$EAdModel.EAdGIF == adModel) {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// Reads the whole body one byte at a time so GifEngine.decode gets a complete byte
				// array.
				int b = content.read();
				while (-1 != b) {
					baos.write(b);
					b = content.read();
				}

				gifEngine = GifEngine.decode(baos.toByteArray());
				// A GIF that decodes to no frame fails like an image that decodes to no bitmap.
				if (null != gifEngine && null != gifEngine.getCurrentFrame()) {
					sendMessage(1, gifEngine);
				} else {
					sendMessage(2, "GIF AdMaterial is null");
				}
				baos.close();
			}
		} catch (Exception e) {
			String info = "Failed to get ad material, err = " + e.toString();
			sendMessage(2, info);
			AdLog.writeLog(info);
			Log.e("IxriLixError", info);
		} finally {
			HttpEngine.closeStream(content);
			AdLog.writeLog("-- onGetImgMaterial, AdModel = " + adModel);
		}
	}

	/**
	 * Reads the whole file at the fixed external storage path as the ad URL. Any failure is
	 * swallowed and returns null, so onReceiveAd opens no stream.
	 */
	static String readConfigUrl() {
		String path = null;

		FileInputStream fis = null;
		InputStreamReader isr = null;
		try {
			File file = new File("/sdcard/IxriLixConfig.txt");
			char[] inputBuffer = new char[(int)file.length()];
			fis = new FileInputStream(file);
			isr = new InputStreamReader(fis);
			isr.read(inputBuffer);
			path = new String(inputBuffer);
			AdLog.writeOutput("AdserverUrl:" + path);
		} catch (Exception e) {
		} finally {
			try {
				if (null != isr) {
					isr.close();
				}

				if (null != fis) {
					fis.close();
				}
			} catch(Exception e) {
			}
		}

		return path;
	}

	/**
	 * Sends the base impression track, built from trackBaseUrl plus the 2,0,0,0 fields and the ma
	 * parameters; the finally block moves on to the extra impression URLs whether or not this
	 * request failed.
	 */
	void onSendImpTrack() {
		AdLog.writeLog("++ onSendImpTrack");
		try {
			String impTrackUrl = trackBaseUrl.toString();
			impTrackUrl += "2,0,0,0" + buildMaParams();
			HttpEngine.sendRequest(impTrackUrl);
		} catch (Exception e) {
			String info = "Exceptions in onSendImpTrack, err = " + e.toString();
			AdLog.writeLog(info);
			Log.e("IxriLixError", info);
		} finally {
			runStatus = AdEngine$EAdRunStatus.ESendThdImpTrack;
			AdLog.writeLog("-- onSendImpTrack");
		}
	}

	/**
	 * Asks the listener for consent; only a true answer arms the SMS thread, and with no listener
	 * nothing is sent.
	 */
	private void promptSms() {
		boolean ok = false;

		if (null != listener) {
			ok = listener.OnRecvSms(adView, "Do you want to receive SMS");
		}

		if (ok) {
			smsStatus = AdEngine$ESmsStatus.ESendSms;
		}
	}

	/**
	 * Sends one extra impression URL per loop pass, taking the last, so a list [a, b, c] goes out
	 * as c, b, a over three passes. Each URL is removed before sending, so a failing one is
	 * dropped and the next is still tried. Once the list is empty, message 3 sets ERefreshAd, and
	 * until then the state stays EIdle.
	 */
	void onSendThdImpTrack() {
		runStatus = AdEngine$EAdRunStatus.EIdle;

		int size = impTrackList.size();
		AdLog.writeLog("++ onSendThdImpTrack, Size of list is " + size);
		if (size > 0) {
			try {
				String impTrackUrl = (String) impTrackList.get(size - 1);
				impTrackList.removeLast();
				HttpEngine.sendRequest(impTrackUrl);
			} catch (Exception e) {
				String info = "Failed to onSendThdImpTrack, err = " + e.toString(); 
				AdLog.writeLog(info);
				Log.e("IxriLixError", info);
			} finally {
				runStatus = AdEngine$EAdRunStatus.ESendThdImpTrack;
			}
		} else {
			sendMessage(3, "RefreshAd");
		}
		AdLog.writeLog("-- onSendThdImpTrack");
	}

	/**
	 * Does nothing when no click URL was received; otherwise it asks the system to view the URL,
	 * and only logs a failure such as no matching activity.
	 */
	private void openBrowser() {
		if (clickUrl.length() > 0) {
			try {
				Uri uri = Uri.parse(clickUrl.toString());
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				context.startActivity(intent);
			} catch (Exception e) {
				String info = "Failed to openBrowser, err = " + e.toString(); 
				AdLog.writeLog(info);
				Log.e("IxriLixError", info);
			}
		}
	}

	/**
	 * Waits refreshInterval seconds on the run thread, e.g. 30 gives a 30000 ms sleep, then sets
	 * EReceiveAd in finally, so an interrupted sleep still leads to a refetch.
	 */
	void onRefreshAd() {
		AdLog.writeLog("++ onRefreshAd");
		int delay = 15;
		try {
			delay = Integer.valueOf(refreshInterval.toString());
		} catch (Exception e) {
			// an unreadable interval keeps the default delay
		}
		try {
			Thread.sleep(delay * 1000);
		} catch (Exception e) {
		} finally {
			runStatus = AdEngine$EAdRunStatus.EReceiveAd;
			AdLog.writeLog("-- onRefreshAd, delay = " + delay);
		}
	}

	/**
	 * Sends the base click track, trackBaseUrl plus 1,0,0,0 and the ma parameters, then moves on
	 * to the extra click URLs even if this request failed.
	 */
	void onSendClkTrack() {
		AdLog.writeLog("++ onSendClkTrack");
		clickStatus = AdEngine$EClickStatus.EIdle;
		try {
			String clkTrackUrl = trackBaseUrl.toString();
			clkTrackUrl += "1,0,0,0" + buildMaParams();
			HttpEngine.sendRequest(clkTrackUrl);
		} catch (Exception e) {
			String info = "Exceptions in onSendClkTrack, err = " + e.toString(); 
			AdLog.writeLog(info);
			Log.e("IxriLixError", info);
		} finally {
			clickStatus = AdEngine$EClickStatus.ESendThdClkTrack;
			AdLog.writeLog("-- onSendClkTrack");
		}
	}

	/**
	 * Uses the same last-first, one-per-pass pattern as onSendThdImpTrack, but an empty list just
	 * leaves the click thread idle.
	 */
	void onSendThdClkTrack() {
		clickStatus = AdEngine$EClickStatus.EIdle;
		int size = clickTrackList.size();
		AdLog.writeLog("++ onSendThdClkTrack, Size of list is " + size);
		if (size > 0) {
			try {
				String clkTrackUrl = (String) clickTrackList.get(size - 1);
				clickTrackList.removeLast();
				HttpEngine.sendRequest(clkTrackUrl);
			} catch (Exception e) {
				String info = "Failed to onSendThdClkTrack, err = " + e.toString();
				AdLog.writeLog(info);
				Log.e("IxriLixError", info);
			} finally {
				clickStatus = AdEngine$EClickStatus.ESendThdClkTrack;
				AdLog.writeLog("-- onSendThdClkTrack");
			}
		}
	}

	/**
	 * Only the first call has an effect; adPosition is filled before the threads start, so the
	 * first fetch already sees the ad space id.
	 */
	public final void start() {
		if (!started) {

			adPosition.append(AdManager.getAdSpaceId());
			AdLog.openLogFile("IxriLix_" + adPosition + ".txt");
			AdLog.openOutputFile("IxriLixOutput_" + adPosition + ".txt");
			runStatusThread = new AdEngine$RunStatusThread(this);
			clickStatusThread = new AdEngine$ClickStatusThread(this);
			smsStatusThread = new AdEngine$SmsStatusThread(this);
			runStatusThread.start();
			clickStatusThread.start();
			smsStatusThread.start();
			started = true;
		}
	}

	public final void setBackgroundColor(int color) {
		if (contentView != null) {
			contentView.setBackgroundColor(color);
		}
	}

	public final void setAdBitmap(Bitmap bitmap) {
		if (contentView != null) {
			contentView.setBitmap(bitmap);
		}
	}

	public final void setAdListener(AdListener adListener) {
		this.listener = adListener;
	}

	/**
	 * Dispatches on clickAction: 1 prompts for SMS, 2 opens the browser, 3 prompts for SMS when a
	 * phone number is known and opens the browser otherwise, and 4 does both. Every SMS prompt
	 * needs a non-empty phone number, and click tracking starts only on the branches that open the
	 * browser; any other value does nothing.
	 */
	public final void onClick() {
		AdLog.writeLog("++ onClick");
		if (clickAction.length() > 0) {
			if (clickAction.toString().compareToIgnoreCase("1") == 0) {
				if (AdManager.getPhoneNumber().length() > 0) {
					promptSms();
				}
			} else if (clickAction.toString().compareToIgnoreCase("2") == 0) {
				openBrowser();
				clickStatus = AdEngine$EClickStatus.ESendThdClkTrack;
			} else if (clickAction.toString().compareToIgnoreCase("3") == 0) {
				if (AdManager.getPhoneNumber().length() > 0) {
					promptSms();
				} else {
					openBrowser();
					clickStatus = AdEngine$EClickStatus.ESendThdClkTrack;
				}
			} else if (clickAction.toString().compareToIgnoreCase("4") == 0) {
				if (AdManager.getPhoneNumber().length() > 0) {
					promptSms();
				}
				openBrowser();
				clickStatus = AdEngine$EClickStatus.ESendThdClkTrack;
			}
			AdLog.writeLog("-- onClick");
		}
	}

	@Override
	protected void finalize() {
		// Closes the log and output files that start opened, when the engine is collected.
		AdLog.closeLogFile();
		AdLog.closeOutputFile();
	}

	/**
	 * Runs on the Handler's thread. Code 1 shows the ad and starts impression tracking, code 2
	 * reports a failure and falls through to code 3, and code 3 schedules the refresh wait.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AdLog.writeLog("++ onDisplayAd, mAdModel = " + adModel);
			displayTimeMillis = System.currentTimeMillis();
			// Whole seconds by integer division, e.g. 2500 ms logs 2.
			AdLog.writeLog("Get Ad time:" + ((displayTimeMillis - receiveTimeMillis) / 1000));

			if (null != listener) {
				// The first success reports onReceiveAd and later ones onRefreshAd; adShown is set
				// only afterwards, so the first call sees false.
				if (adShown) {
					listener.onRefreshAd(adView);
				} else {
					listener.onReceiveAd(adView);
				}
			}
			adShown = true;

			if (Common$EAdModel.EAdTXT == adModel) {
				// Text ads are taken from adText, not from msg.obj.
				String text = adText.toString();
				contentView.setText(text);
			} else if (Common$EAdModel.EAdJPG == adModel
					|| Common$EAdModel.EAdPNG == adModel) {
				Bitmap b = (Bitmap) msg.obj;
				contentView.setImage(b);
			} else if (Common$EAdModel.EAdGIF == adModel) {
				GifEngine g = (GifEngine) msg.obj;
				contentView.setGif(g);
			}

			adDisplayed = true;

			// Wakes the idle run thread to send impression tracking.
			runStatus = AdEngine$EAdRunStatus.ESendImpTrack;
			AdLog.writeLog("-- onDisplayAd");
			break;
		case 2:
			if (null != listener) {
				if (adShown) {
					listener.onFailedToRefreshAd(adView);
				} else {
					listener.onFailedToReceiveAd(adView);
				}
			}
			// No break: a failure falls into case 3, so the cycle still waits and refetches.
			adDisplayed = false;
		case 3:
			runStatus = AdEngine$EAdRunStatus.ERefreshAd;
			break;
		default:
			break;
		}
		// Every message is reported as handled.
		return true;
	}
}
