/*
 * Runs the twist wallpaper end to end under Robolectric through PhoneStart. Each test binds an
 * engine with a live render thread and acts on it through touches, surface changes, visibility and
 * preferences. It then reads renderer state back on that thread. The @After onDestroy joins the
 * thread so none outlives its test.
 */
package com.bradavex.twistedcolorslivewallpaper;

import static com.bradavex.twistedcolorslivewallpaper.PhoneStart.*;
import static org.junit.Assert.*;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.badlogic.gdx.graphics.glutils.FileTextureData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperServiceTest
{
	private TwistWallpaperEngine engine;

	@After
	public void destroy()
	{
		engine.onDestroy();
	}

	@Test
	public void createLoadsEffectSpringAndPattern() throws Exception
	{
		engine = bindWallpaper(480, 800);
		assertEquals(50, emitter(1).getMaxParticleCount());
		FileTextureData spring = (FileTextureData) emitter(1).getSprites().first().getTexture().getTextureData();
		assertEquals("spring8.png", spring.getFileHandle().name());
		assertEquals("t1.png", patternImage());
	}

	@Test
	public void largeSlowScreenLoadsLightEffectAndKeepsFullRate() throws Exception
	{
		int freq = TwistWallpaperRenderer.maxCpuFreq;
		// Zeroed only around the bind, so only this engine's creation sees it, and restored
		// afterwards because the static field outlives the test.
		TwistWallpaperRenderer.maxCpuFreq = 0;
		try
		{
			engine = bindWallpaper(1200, 1920);
		} finally
		{
			TwistWallpaperRenderer.maxCpuFreq = freq;
		}
		assertEquals(40, emitter(0).getEmission().getHighMax(), 0);
		assertEquals(50, emitter(0).getMaxParticleCount());
	}

	@Test
	public void framesDrawAndEaseBackToTheCentre() throws Exception
	{
		engine = bindWallpaper(480, 800);
		long draws = drawCalls();
		touch(engine, MotionEvent.ACTION_DOWN, 100, 400);
		touch(engine, MotionEvent.ACTION_UP, 100, 400);
		float released = emitter(0).getX();
		Thread.sleep(300);
		float later = emitter(0).getX();
		// After the release, the effect drifts from x 100 towards 240, half the 480 width, without
		// passing it. More draw calls show that frames kept running.
		assertTrue(released < later && later <= 240);
		assertTrue(drawCalls() > draws);
	}

	@Test
	public void touchMovesTheEffectAndADragSwirlsIt() throws Exception
	{
		engine = bindWallpaper(480, 800);
		touch(engine, MotionEvent.ACTION_DOWN, 100, 200);
		assertEquals(100, emitter(0).getX(), 0);
		// A touch at y 200 on an 800-high surface puts emitter 1 at y 600, so touch y counts from
		// the top and the emitter's y from the bottom.
		assertEquals(600, emitter(1).getY(), 0);
		touch(engine, MotionEvent.ACTION_MOVE, 300, 200);
		assertEquals(300, emitter(0).getX(), 0);
		touch(engine, MotionEvent.ACTION_UP, 300, 200);
		assertTrue(emitter(0).getRotation().getScaling()[0] > 0.5f);
	}

	@Test
	public void colourNamesReachTheTintAtOnceIgnoringCase() throws Exception
	{
		engine = bindWallpaper(480, 800);
		// commit writes at once, and the next frame already shows the new tint; the mixed case of
		// pINK and Grey is accepted.
		preferences().edit().putString("predef_colors_pref", "pINK").commit();
		assertEquals(0.9490196f, emitter(1).getTint().getColors()[2], 0);
		preferences().edit().putString("predef_colors_pref", "Grey").commit();
		assertEquals(0.9490196f, emitter(0).getTint().getColors()[2], 0);
	}

	@Test
	public void batteryAndPatternWaitForTheNextResume() throws Exception
	{
		engine = bindWallpaper(480, 800);
		preferences().edit().putString("battery_pref", "40").putString("back_pref", "3").commit();
		// Battery and pattern settings stay as they were until the wallpaper is hidden and shown
		// again.
		assertEquals(50, emitter(0).getMaxParticleCount());
		assertEquals("t1.png", patternImage());
		engine.onVisibilityChanged(false);
		engine.onVisibilityChanged(true);
		assertEquals(30, emitter(1).getMaxParticleCount());
		assertEquals("t4.png", patternImage());
	}

	@Test
	public void resizeRecentres() throws Exception
	{
		engine = bindWallpaper(480, 800);
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 600, 1000);
		// The centre of the new size: half of 600 and half of 1000.
		assertEquals(300, emitter(0).getX(), 0);
		assertEquals(500, emitter(0).getY(), 0);
	}
}
