/*
 * Draws one of three kinds of ad content: a static bitmap on black, frames taken in turn from a
 * GifEngine, or one line of text on a chosen background. Each setter records the kind in
 * materialType, stops any running timer and asks for a redraw, and onDraw then paints according to
 * that kind. In GIF mode, a Timer on its own thread posts a message every 2000 ms to the handler,
 * which calls invalidate on the handler's thread. Because each onDraw advances the GIF by one
 * frame, the frame changes on every redraw, whatever triggered it. The timer is stopped when the
 * view leaves its window and started again on attach if GIF mode is still active.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public final class ContentView extends View implements Handler.Callback {
	private Bitmap image = null;
	private StringBuffer text = new StringBuffer();

	
	private Paint paint = null;
	private Matrix m = new Matrix();

	/** 当前的材料展示类型 */
	private EMaterialType materialType = EMaterialType.ENONE;

	/** gif解析引擎 */
	private GifEngine gifEngine = null;
	/** 设置定时器，动态的去更高材料Bitmap图 */
	private Timer timer = null;
	/** 从其他线程得到的消息进行通知 */
	Handler handler = null;
	/** 文本颜色 */
	private int textColor = Color.WHITE;
	/** 背景颜色 */
	private int backgroundColor = Color.BLACK;
	/** 字体 */
	private Typeface typeface = null;

	protected ContentView(Context context) {
		super(context);
		typeface = Typeface.create("宋体", Typeface.BOLD);
		// A Handler built with only a callback uses the looper of the constructing thread, so
		// handleMessage, and with it invalidate, runs on that thread and never on the Timer
		// thread.
		handler = new Handler(this);
	}

	/**
	 * 取消定时器
	 */
	private void cancelTimer() {
		if (null != timer) {
			timer.cancel();
		}
	}
	
	/**
	 * Only the width and height of the hit rect are used. The 1.0 scale leaves the size unchanged.
	 * For example, 480x75 bounds and a 320x50 bitmap give x = 80 and y = 12. A bitmap larger than
	 * the view gets a negative offset, which is clamped to 0, so it is drawn from the top-left
	 * corner and cropped.
	 */
	private void drawBitmapCentered(Canvas canvas, Bitmap bitmap) {
		Rect bounds = new Rect();
		getHitRect(bounds);
		
		m.reset();
		float xwidth = 1.0f;
		m.postScale(xwidth, xwidth);
		bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap
				.getHeight(), m, true);
		
		int x = (bounds.width() - bitmap.getWidth()) / 2;
		int y = (bounds.height() - bitmap.getHeight()) / 2;
		
		canvas.drawBitmap(bitmap, (x > 0 ? x : 0), (y > 0 ? y : 0), null);
	}

	/**
	 * 传入的Image是静态的，被操作只要是，gif文件必须要重新制定
	 * 
	 * @param image
	 */
	protected final void setImage(Bitmap image) {
		cancelTimer();
		this.image = image;
		materialType = EMaterialType.EIMG;
		invalidate();
	}

	/**
	 * 传gif的资源，如果要定时的去更新材料Bitmap
	 * 
	 * @param gifEngine
	 */
	protected final void setGif(GifEngine gifEngine) {
		this.gifEngine = gifEngine;

		// 因为Gif文件是循环动态重现的，所以这里需要个Timer去定时
		cancelTimer();
		timer = new Timer();
		// The first tick runs at once and later ones every 2000 ms, so no invalidate is needed
		// here.
		timer.schedule(new GifTimerTask(this), 0, 2000);
		materialType = EMaterialType.EGIF;
	}

	protected final void setText(String srcText) {
		cancelTimer();
		text.setLength(0);
		text.append(srcText);
		materialType = EMaterialType.ETXT;
		invalidate();
	}

	protected final void setBitmap(Bitmap image) {
		cancelTimer();
		this.image = image;
		materialType = EMaterialType.EIMG;
		invalidate();
	}

	/**
	 * 离开窗口时停止Gif定时器，回到窗口时重新开始
	 */
	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (EMaterialType.EGIF == materialType) {
			// Calls setGif again with the stored engine so that a new timer is built; the previous
			// timer was cancelled on detach.
			setGif(gifEngine);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// The timer is cancelled first so that no more redraw messages are posted for a view that
		// has left its window.
		cancelTimer();
		super.onDetachedFromWindow();
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// 从其他线程得到的消息进行通知，重新画的时候需要调用Invalidate
		invalidate();
		// The message's what field is ignored; every message just triggers a redraw and is
		// reported as handled.
		return true;
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		if (null == paint)
			paint = new Paint();
		
		Rect bounds = new Rect();
		getDrawingRect(bounds);
		if (EMaterialType.EIMG == materialType) {
			paint.setColor(Color.BLACK);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(bounds, paint);
			if(image != null) {
				drawBitmapCentered(canvas, image);
			}
		}
		else if (EMaterialType.EGIF == materialType) {
			// In GIF mode the background is not filled. This branch needs gifEngine to be
			// non-null, which setGif ensures. An engine with no frames returns null and only logs
			// an error.
			gifEngine.nextFrame();// Gif材料Bitmap图指针找到下一张Gif材料Bitmap图

			// 从Gif解析的数据当中得到当前的材料Bitmap图
			Bitmap bmp = gifEngine.getCurrentFrame();
			
			if (bmp != null) {
				// 将得到的当期Gif材料Bitmap图画到Canvas当中
				drawBitmapCentered(canvas, bmp);
			} else {
				AdLog.error("onDraw, Gif bmp is null");
			}
		} else if (EMaterialType.ETXT == materialType) {
			paint.setColor(backgroundColor);
			paint.setStyle(Paint.Style.FILL);
			canvas.drawRect(bounds, paint);
			paint.setColor(textColor);
			paint.setTypeface(typeface);
			// The text is drawn at x = 0 with its baseline at half the view's height, using the
			// paint's default text size.
			canvas.drawText(text.toString(), 0, bounds.height() / 2, paint);
		}
	}

	/**
	 * Only stores the color, which is used by text mode on the next draw. No redraw is requested,
	 * and the View's own background is not changed.
	 */
	@Override
	public final void setBackgroundColor(int color) {
		backgroundColor = color;
	}

	/**
	 * 素材类型
	 */
	enum EMaterialType {
		ETXT,//文字素材
		EIMG,
		EGIF,//动图素材
		ENONE,
	}

	/**
	 * 定时通知界面重绘Gif
	 */
	public static class GifTimerTask extends TimerTask {
		private ContentView contentView;

		public GifTimerTask(ContentView contentView) {
			this.contentView = contentView;
		}

		@Override
		public void run() {
			Message m = new Message();
			m.what = 1;
			contentView.handler.sendMessage(m);
		}
	}
}
