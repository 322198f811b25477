/*
 * Hosts a single ContentView that fills the layout's width and hands the ad's behaviour to an
 * AdEngine built around that view. The view is created and added before the engine, so the engine
 * is given a live child to draw into. Clicks on the child come back to this layout and are passed
 * to the engine. Each public setter checks that the engine exists and then forwards to it.
 */
package com.ixrilix.android.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.calvinor.android.chinaunicom10010.R;

import java.io.IOException;
import java.io.InputStream;

public class AdView extends RelativeLayout implements View.OnClickListener {
	private ContentView contentView = null;
	private AdEngine engine = null;

	public AdView(Context context) {
		super(context);
		init(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AdView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		contentView = new ContentView(context);
		// The child spans the full width of the layout and its height follows its measured size.
		contentView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		addView(contentView);
		contentView.setOnClickListener(this);
		
		engine = new AdEngine(context, this, contentView);
	}
	
	/**
	 * 设置默认灰色图片
	 */
	public final void setDefaultImage()
	{
		// The raw resource is decoded into a bitmap before the stream is closed, and any error
		// while closing is ignored. The bitmap is passed to the engine only if the engine exists.
		InputStream input = getContext().getResources().openRawResource(R.drawable.gray_arrow);
		BitmapDrawable drawable = new BitmapDrawable(input);
		Bitmap bitmap = drawable.getBitmap();
		try {
			input.close();
		} catch (IOException e) {
		}
		if (engine != null)
			engine.setAdBitmap(bitmap);
	}
	
	public final void setAdListener(AdListener adListener) {
		if (engine != null)
			engine.setAdListener(adListener);
	}

	/**
	 * 开始生成广告
	 */
	public final void start() {
		if (engine != null)
			engine.start();
	}
	
	/**
	 * The layout registers itself as the child's click listener in init, so every tap on the ad
	 * arrives here.
	 */
	@Override
	public void onClick(View view) {
		if (engine != null)
			engine.onClick();
	}
	
	/**
	 * This override does not call super, so the layout's own background never changes; the color
	 * goes to the engine.
	 */
	@Override
	public void setBackgroundColor(int color) {
		if (engine != null)
			engine.setBackgroundColor(color);
	}
}
