// Stand-in for the phone's system, test class path only: it does what Android would do to start
// the app and no more, and prints what each part showed. Run it with the README's start command.
package com.bradavex.twistedcolorslivewallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.MotionEvent;
import android.widget.TextView;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.graphics.profiling.GLInterceptor;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhoneStart
{
	/**
	 * Binds the wallpaper service and gives its engine create, a sized surface and visibility.
	 */
	public static TwistWallpaperEngine bindWallpaper(int width, int height) throws Exception
	{
		WallpaperService service = Robolectric.buildService(WallpaperService.class).create().get();
		TwistWallpaperEngine engine = (TwistWallpaperEngine) service.onCreateEngine();
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, width, height);
		engine.onVisibilityChanged(true);
		// Android returns from these callbacks without waiting for rendering. Here the call blocks
		// until two frames have run, so the listener has already been created and resized.
		onRenderThread(() -> null);
		return engine;
	}

	public static void touch(TwistWallpaperEngine engine, int action, float x, float y)
	{
		// Android gives each event real down and event times; this one has both times zero and a
		// single pointer.
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	public static SharedPreferences preferences()
	{
		return RuntimeEnvironment.getApplication().getSharedPreferences(
				"com.bradavex.twistedcolorslivewallpaper.settings", Context.MODE_PRIVATE);
	}

	/**
	 * Runs the call on the render thread, in the frame after the next one so that the input that
	 * came before is handled, and returns its result.
	 */
	public static <T> T onRenderThread(Callable<T> call) throws Exception
	{
		FutureTask<T> task = new FutureTask<T>(call);
		Gdx.app.postRunnable(() -> Gdx.app.postRunnable(task));
		return task.get(20, TimeUnit.SECONDS);
	}

	/**
	 * A private field of the running renderer, read on the render thread.
	 */
	public static Object rendererField(String name) throws Exception
	{
		Field field = TwistWallpaperRenderer.class.getDeclaredField(name);
		field.setAccessible(true);
		return onRenderThread(() -> field.get(Gdx.app.getApplicationListener()));
	}

	public static ParticleEmitter emitter(int index) throws Exception
	{
		return ((EffectFileLoader) rendererField("scene")).getEmitters().get(index);
	}

	public static long drawCalls() throws Exception
	{
		return onRenderThread(() -> ((GLInterceptor) Gdx.gl).getDrawCalls());
	}

	public static String patternImage() throws Exception
	{
		Sprite pattern = (Sprite) rendererField("patternSprite");
		return ((FileTextureData) pattern.getTexture().getTextureData()).getFileHandle().name();
	}

	private static void show(String what) throws Exception
	{
		System.out.println(what + ": effect at " + emitter(0).getX() + "," + emitter(0).getY() + ", "
				+ Gdx.graphics.getFrameId() + " frames, " + drawCalls() + " draw calls");
	}

	@Test
	public void start() throws Exception
	{
		OpenApp dialog = Robolectric.buildActivity(OpenApp.class).setup().get();
		System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.wallpaper_text)).getText());
		for (int id : new int[] { R.id.wallpaper_button, R.id.wallpaper_settings, R.id.wallpaper_imageMore })
		{
			dialog.findViewById(id).performClick();
			System.out.println("Click starts " + shadowOf(dialog).getNextStartedActivity());
		}
		WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
		System.out.println("Settings: " + settings.getPreferenceScreen().getPreferenceCount() + " entries");
		TwistWallpaperEngine engine = bindWallpaper(480, 800);
		show("Wallpaper shown");
		touch(engine, MotionEvent.ACTION_DOWN, 100, 200);
		show("Touch at 100,200");
		touch(engine, MotionEvent.ACTION_MOVE, 300, 250);
		touch(engine, MotionEvent.ACTION_UP, 300, 250);
		show("Dragged to 300,250, swirl " + emitter(0).getRotation().getScaling()[0]);
		Thread.sleep(500);
		show("Half a second later");
		preferences().edit().putString("predef_colors_pref", "Pink").putString("back_pref", "3").commit();
		System.out.println("Pink: first tint blue " + emitter(0).getTint().getColors()[2]);
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		show("Hidden and shown: pattern " + patternImage());
		engine.onDestroy();
	}
}
