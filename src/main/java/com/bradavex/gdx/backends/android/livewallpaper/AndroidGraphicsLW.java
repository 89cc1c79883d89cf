/*
 * Drives a libGDX listener from a private render thread on a wallpaper surface. surfaceCreated
 * starts the thread, which makes an EGL context and window surface for the holder and then waits
 * until it has a nonzero width and is not paused. Each frame creates the listener once, passes on
 * any pending resize, handles input and queued runnables, renders, swaps and sleeps renderDelay.
 * surfaceDestroyed clears running, wakes the thread and joins it, after which the thread releases
 * its EGL objects.
 */
package com.bradavex.gdx.backends.android.livewallpaper;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.badlogic.gdx.AbstractGraphics;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGL20;
import com.badlogic.gdx.graphics.Cursor;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.glutils.GLVersion;

/**
 * Renders the application on the engine's surface from its own thread, with an EGL14 GL ES 2
 * context: create once, resize on each surface change, then a frame after each render delay.
 */
public class AndroidGraphicsLW extends AbstractGraphics implements Runnable
{
	private final AndroidApplicationLW app;
	private final DisplayMetrics metrics;
	private GL20 gl20;
	private SurfaceHolder holder;
	private Thread thread;
	/**
	 * running and paused are only read and written under this object's monitor; created is touched
	 * only by the render thread.
	 */
	private boolean running, paused, created;
	/**
	 * Set by surfaceChanged after the size is written and cleared by the render thread before it
	 * reads the size, so seeing the flag means seeing the new size.
	 */
	private volatile boolean resized;
	private volatile int width, height;
	/**
	 * Read before every sleep, so a new delay applies from the next frame.
	 */
	private volatile long renderDelay;
	private long lastFrameTime, frameId;
	private float deltaTime;

	public AndroidGraphicsLW(AndroidApplicationLW app, Context context)
	{
		this.app = app;
		metrics = context.getResources().getDisplayMetrics();
	}

	/**
	 * Milliseconds to wait between frames.
	 */
	public void setRenderDelay(long renderDelay)
	{
		// Zero, the default, means no pause between frames. A negative value makes Thread.sleep
		// throw IllegalArgumentException, which ends the render thread.
		this.renderDelay = renderDelay;
	}

	public synchronized void surfaceCreated(SurfaceHolder holder)
	{
		// Stored before the thread starts, because the thread reads it when creating its window
		// surface.
		this.holder = holder;
		running = true;
		thread = new Thread(this, "WallpaperRenderer");
		thread.start();
	}

	public synchronized void surfaceChanged(int width, int height)
	{
		this.width = width;
		this.height = height;
		resized = true;
		// Wakes a render thread that is waiting in waitForFrame for its first nonzero width.
		notifyAll();
	}

	public void surfaceDestroyed()
	{
		Thread ending;
		synchronized (this)
		{
			running = false;
			notifyAll();
			ending = thread;
			// Nulling the thread under the lock means a second call, such as exit after
			// onSurfaceDestroyed, finds nothing to join.
			thread = null;
		}
		// The join happens outside the lock because the render thread needs the monitor to return
		// from wait and see running go false. Joining inside the lock would deadlock.
		if (ending != null) try
		{
			ending.join();
		} catch (InterruptedException e)
		{
		}
	}

	/**
	 * While paused, the render thread waits and draws nothing.
	 */
	public synchronized void setPaused(boolean paused)
	{
		this.paused = paused;
		notifyAll();
	}

	private synchronized boolean waitForFrame() throws InterruptedException
	{
		// Waits while paused or before any size has arrived. It returns false as soon as running
		// is cleared, even while paused, so surfaceDestroyed never hangs on a hidden wallpaper.
		while (running && (paused || width == 0))
			wait();
		return running;
	}

	@Override
	public void run()
	{
		EGLDisplay display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
		int[] version = new int[2];
		// Major and minor version go into slots 0 and 1 of one array; neither is read afterwards.
		EGL14.eglInitialize(display, version, 0, version, 1);
		EGLConfig[] configs = new EGLConfig[1];
		// Asks for at most one config that can render GL ES 2.
		EGL14.eglChooseConfig(display, new int[] { EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
				EGL14.EGL_NONE }, 0, configs, 0, 1, new int[1], 0);
		EGLContext context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
				new int[] { EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE }, 0);
		EGLSurface surface = EGL14.eglCreateWindowSurface(display, configs[0], holder,
				new int[] { EGL14.EGL_NONE }, 0);
		// From here on the context is current on this thread only, so every GL call, and the
		// listener's create, resize and render, must run here.
		EGL14.eglMakeCurrent(display, surface, surface, context);
		gl20 = new AndroidGL20();
		Gdx.gl = gl20;
		Gdx.gl20 = gl20;
		// Taken before the first wait, so the first frame's delta includes the waiting time.
		// Likewise, the first frame after a pause includes the paused time.
		lastFrameTime = System.nanoTime();
		try
		{
			while (waitForFrame())
			{
				// create runs in the first frame, once a size is known, and before the first
				// resize.
				if (!created)
				{
					app.getApplicationListener().create();
					created = true;
				}
				if (resized)
				{
					resized = false;
					// Several size changes between two frames produce one resize, with the last
					// size.
					app.getApplicationListener().resize(width, height);
				}
				long time = System.nanoTime();
				// Nanoseconds to seconds: 16,666,667 ns gives about 0.0167.
				deltaTime = (time - lastFrameTime) / 1000000000f;
				lastFrameTime = time;
				// Input is handled before the queued runnables, so a runnable sees the effect of
				// touches queued before this frame.
				app.getInput().processEvents();
				app.runRunnables();
				app.getApplicationListener().render();
				EGL14.eglSwapBuffers(display, surface);
				frameId++;
				Thread.sleep(renderDelay);
			}
		} catch (InterruptedException e)
		{
		} finally
		{
			// Runs however the loop ends: the context is unbound from this thread before the
			// surface and context are destroyed.
			EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
			EGL14.eglDestroySurface(display, surface);
			EGL14.eglDestroyContext(display, context);
		}
	}

	@Override public GL20 getGL20() { return gl20; }
	@Override public void setGL20(GL20 gl20) { this.gl20 = gl20; }
	@Override public boolean isGL30Available() { return false; }
	@Override public GL30 getGL30() { return null; }
	@Override public void setGL30(GL30 gl30) { }
	@Override public int getWidth() { return width; }
	@Override public int getHeight() { return height; }
	@Override public int getBackBufferWidth() { return width; }
	@Override public int getBackBufferHeight() { return height; }
	@Override public int getSafeInsetLeft() { return 0; }
	@Override public int getSafeInsetTop() { return 0; }
	@Override public int getSafeInsetBottom() { return 0; }
	@Override public int getSafeInsetRight() { return 0; }
	@Override public long getFrameId() { return frameId; }
	@Override public float getDeltaTime() { return deltaTime; }
	/**
	 * A delta of 0.02 s gives 50. Before the first frame, with a delta of 0, it gives 0 rather
	 * than rounding infinity.
	 */
	@Override public int getFramesPerSecond() { return deltaTime == 0 ? 0 : Math.round(1 / deltaTime); }
	@Override public GraphicsType getType() { return GraphicsType.AndroidGL; }
	@Override public GLVersion getGLVersion() { return null; }
	@Override public float getPpiX() { return metrics.xdpi; }
	@Override public float getPpiY() { return metrics.ydpi; }
	/**
	 * There are 2.54 centimetres to an inch, so 254 dpi gives 100 pixels per centimetre.
	 */
	@Override public float getPpcX() { return metrics.xdpi / 2.54f; }
	@Override public float getPpcY() { return metrics.ydpi / 2.54f; }
	@Override public boolean supportsDisplayModeChange() { return false; }
	@Override public Monitor getPrimaryMonitor() { return null; }
	@Override public Monitor getMonitor() { return null; }
	@Override public Monitor[] getMonitors() { return null; }
	@Override public DisplayMode[] getDisplayModes() { return new DisplayMode[] { getDisplayMode() }; }
	@Override public DisplayMode[] getDisplayModes(Monitor monitor) { return getDisplayModes(); }
	/**
	 * DisplayMode's constructor is protected, hence the empty anonymous subclass; refresh rate and
	 * bits per pixel are given as 0.
	 */
	@Override public DisplayMode getDisplayMode() { return new DisplayMode(metrics.widthPixels, metrics.heightPixels, 0, 0) { }; }
	@Override public DisplayMode getDisplayMode(Monitor monitor) { return getDisplayMode(); }
	@Override public boolean setFullscreenMode(DisplayMode displayMode) { return false; }
	@Override public boolean setWindowedMode(int width, int height) { return false; }
	@Override public void setTitle(String title) { }
	@Override public void setUndecorated(boolean undecorated) { }
	@Override public void setResizable(boolean resizable) { }
	@Override public void setVSync(boolean vsync) { }
	@Override public void setForegroundFPS(int fps) { }
	@Override public BufferFormat getBufferFormat() { return null; }
	@Override public boolean supportsExtension(String extension) { return false; }
	@Override public void setContinuousRendering(boolean isContinuous) { }
	@Override public boolean isContinuousRendering() { return true; }
	@Override public void requestRendering() { }
	@Override public boolean isFullscreen() { return true; }
	@Override public Cursor newCursor(Pixmap pixmap, int xHotspot, int yHotspot) { return null; }
	@Override public void setCursor(Cursor cursor) { }
	@Override public void setSystemCursor(Cursor.SystemCursor systemCursor) { }
}
