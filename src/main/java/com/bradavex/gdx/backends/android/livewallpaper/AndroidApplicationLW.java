/*
 * Holds the libGDX globals for one wallpaper engine. initialize builds the graphics, input and
 * files objects and publishes them through Gdx. AndroidGraphicsLW's render thread then reads the
 * listener from here and calls runRunnables each frame. postRunnable hands work between threads:
 * any thread may queue, and only the render thread drains the queue. exit stops that thread before
 * it disposes the listener. Audio, network, preferences and clipboard return null.
 */
package com.bradavex.gdx.backends.android.livewallpaper;

import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.DefaultAndroidFiles;
import com.badlogic.gdx.backends.android.DefaultAndroidInput;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;

/**
 * The libGDX application of a live wallpaper: graphics on the engine's surface, input from its
 * touches, files from the APK's assets.
 */
public class AndroidApplicationLW implements Application
{
	private final Context context;
	/**
	 * Shared between postRunnable callers and the render thread, so every access holds its lock.
	 */
	private final Array<Runnable> runnables = new Array<Runnable>();
	private ApplicationLogger logger = new AndroidApplicationLogger();
	private int logLevel = LOG_INFO;
	private ApplicationListener listener;
	private AndroidGraphicsLW graphics;
	private DefaultAndroidInput input;
	private DefaultAndroidFiles files;

	public AndroidApplicationLW(Context context)
	{
		this.context = context;
	}

	/**
	 * Call on the main thread: the input makes a Handler. The listener is created on the render
	 * thread once the engine has handed over a sized surface.
	 */
	public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config)
	{
		// Runs first, ahead of every libGDX object this method creates.
		GdxNativesLoader.load();
		this.listener = listener;
		graphics = new AndroidGraphicsLW(this, context);
		// Gdx.app and Gdx.graphics are set before the input is made; Gdx.gl is set later, by the
		// render thread, once its EGL context is current.
		Gdx.app = this;
		Gdx.graphics = graphics;
		input = new DefaultAndroidInput(this, context, null, config);
		// The context must be a ContextWrapper, such as a Service, or this cast throws
		// ClassCastException.
		files = new DefaultAndroidFiles(context.getAssets(), (ContextWrapper) context, false);
		Gdx.input = input;
		Gdx.files = files;
	}

	/**
	 * Runs on the render thread what postRunnable queued before this frame.
	 */
	void runRunnables()
	{
		// The queue is copied and cleared under the lock, then run outside it. A runnable that
		// posts another, as PhoneStart.onRenderThread does, therefore lands in the next frame, and
		// posting threads never wait for a runnable to finish.
		Runnable[] queued;
		synchronized (runnables)
		{
			queued = runnables.toArray(Runnable.class);
			runnables.clear();
		}
		for (Runnable runnable : queued)
			runnable.run();
	}

	@Override public ApplicationListener getApplicationListener() { return listener; }
	@Override public AndroidGraphicsLW getGraphics() { return graphics; }
	@Override public Audio getAudio() { return null; }
	@Override public DefaultAndroidInput getInput() { return input; }
	@Override public Files getFiles() { return files; }
	@Override public Net getNet() { return null; }

	@Override public void log(String tag, String message) { logger.log(tag, message); }
	@Override public void log(String tag, String message, Throwable exception) { logger.log(tag, message, exception); }
	@Override public void error(String tag, String message) { logger.error(tag, message); }
	@Override public void error(String tag, String message, Throwable exception) { logger.error(tag, message, exception); }
	@Override public void debug(String tag, String message) { logger.debug(tag, message); }
	@Override public void debug(String tag, String message, Throwable exception) { logger.debug(tag, message, exception); }
	@Override public void setLogLevel(int logLevel) { this.logLevel = logLevel; }
	@Override public int getLogLevel() { return logLevel; }
	@Override public void setApplicationLogger(ApplicationLogger logger) { this.logger = logger; }
	@Override public ApplicationLogger getApplicationLogger() { return logger; }

	@Override public ApplicationType getType() { return ApplicationType.Android; }
	@Override public int getVersion() { return Build.VERSION.SDK_INT; }
	/**
	 * Bytes in use on the Java heap: 64 MB total minus 20 MB free gives 44 MB.
	 */
	@Override public long getJavaHeap() { return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory(); }
	@Override public long getNativeHeap() { return android.os.Debug.getNativeHeapAllocatedSize(); }
	@Override public Preferences getPreferences(String name) { return null; }
	@Override public Clipboard getClipboard() { return null; }

	@Override
	public void postRunnable(Runnable runnable)
	{
		synchronized (runnables)
		{
			runnables.add(runnable);
		}
	}

	/**
	 * Ends rendering and disposes the listener.
	 */
	@Override
	public void exit()
	{
		// surfaceDestroyed joins the render thread first, so render cannot run while dispose does;
		// dispose then runs on the caller's thread.
		graphics.surfaceDestroyed();
		listener.dispose();
	}

	@Override public void addLifecycleListener(LifecycleListener listener) { }
	@Override public void removeLifecycleListener(LifecycleListener listener) { }
}
