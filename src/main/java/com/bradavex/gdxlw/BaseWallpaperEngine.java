/*
 * Forwards wallpaper engine callbacks to an AndroidApplicationLW. onCreate builds it and lets the
 * subclass initialize it. Surface callbacks start, size and stop the render thread, visibility
 * pauses and resumes, touches feed the input, and onDestroy exits.
 */
package com.bradavex.gdxlw;

import android.content.Context;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import com.bradavex.gdx.backends.android.livewallpaper.AndroidApplicationLW;

/**
 * A wallpaper engine that runs a libGDX application on its surface.
 */
public abstract class BaseWallpaperEngine extends WallpaperService.Engine
{
	private final Context context;
	private AndroidApplicationLW app;
	private WallpaperListener listener;

	public BaseWallpaperEngine(Context context, LibgdxWallpaperService service)
	{
		// Engine is an inner class of WallpaperService, so its constructor needs the enclosing
		// service instance.
		service.super();
		this.context = context;
	}

	/**
	 * Called on create; the subclass sets its listener and initializes the application.
	 */
	protected abstract void onCreateApplication(AndroidApplicationLW androidApp);

	protected void setListener(WallpaperListener listener)
	{
		this.listener = listener;
	}

	@Override
	public void onCreate(SurfaceHolder surfaceHolder)
	{
		super.onCreate(surfaceHolder);
		setTouchEventsEnabled(true);
		app = new AndroidApplicationLW(context);
		// By the time this returns, the subclass must have called initialize and setListener,
		// because every later callback uses the graphics, input or listener.
		onCreateApplication(app);
	}

	@Override
	public void onSurfaceCreated(SurfaceHolder holder)
	{
		super.onSurfaceCreated(holder);
		app.getGraphics().surfaceCreated(holder);
	}

	@Override
	public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		super.onSurfaceChanged(holder, format, width, height);
		app.getGraphics().surfaceChanged(width, height);
	}

	@Override
	public void onSurfaceDestroyed(SurfaceHolder holder)
	{
		// Joins the render thread before super is called, so the EGL surface is released while the
		// holder's surface is still valid.
		app.getGraphics().surfaceDestroyed();
		super.onSurfaceDestroyed(holder);
	}

	@Override
	public void onVisibilityChanged(boolean visible)
	{
		if (visible)
		{
			app.getGraphics().setPaused(false);
			// resume is queued to run on the render thread before the next render. pause runs at
			// once on this thread, once no new frame can start.
			app.postRunnable(listener::resume);
		} else
		{
			app.getGraphics().setPaused(true);
			listener.pause();
		}
	}

	@Override
	public void onTouchEvent(MotionEvent event)
	{
		app.getInput().onTouch(null, event);
	}

	@Override
	public void onDestroy()
	{
		app.exit();
		super.onDestroy();
	}
}
