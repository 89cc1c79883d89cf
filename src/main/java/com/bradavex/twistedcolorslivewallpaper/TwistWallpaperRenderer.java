/*
 * Draws a live wallpaper of two particle emitters, the second flipped vertically, over an optional
 * scrolling tiled pattern, and steers it from touch and stored settings. create decides whether
 * the device counts as large, reads every setting, loads the effect, sprite texture and pattern,
 * and then sets ready. A device is large when a side exceeds 1000 pixels, unless it has at least
 * two CPUs and a top frequency above 1200000. Touches move the effect and set scroll velocities,
 * and render eases the position back to the centre while decaying velocity and swirl each frame.
 * Most setting changes apply at once, but a new battery value and a new pattern file wait for
 * resume.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.content.SharedPreferences;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.Array;
import com.bradavex.gdx.backends.android.livewallpaper.AndroidGraphicsLW;
import com.bradavex.gdx.backends.android.livewallpaper.TouchListener;
import com.bradavex.gdxlw.WallpaperListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Twisted Colors Live Wallpaper.
 */

public final class TwistWallpaperRenderer extends WallpaperListener implements
		SharedPreferences.OnSharedPreferenceChangeListener, TouchListener {

	/**
	 * Chooses the lighter effect file, the battery default and the render-delay rule used in
	 * setFrameRate.
	 */
	private boolean largeScreen = false;

	private SpriteBatch batch;
	private EffectFileLoader scene;
	private Texture springTexture;
	private Texture patternTexture;
	private Sprite patternSprite;
	private boolean ready,active=false;
	/**
	 * Holds the scaling array of an emitter's rotation value, so writing index 0 changes that
	 * emitter's rotation live.
	 */
	private float[] rotationScaling = { 0 };
	private Array<ParticleEmitter> emitters = null;

	/**
	 * centerX/Y is the surface middle, and targetX/Y is where the effect sits now: pulled to the
	 * finger and eased back to the centre.
	 */
	private float centerX, centerY, targetX, targetY, elapsed, offsetX, offsetY;
	private int touchStartX, touchStartY;
	/**
	 * Per-frame scroll amount for the pattern, set by drags and decayed in render.
	 */
	private float velocityX, velocityY;
	private boolean touching;
	private float delta = 1f;
	private int surfaceWidth, surfaceHeight;

	/**
	 * On large screens this value goes straight through as the render delay; otherwise it only
	 * selects particleLimit.
	 */
	private long batteryPref = 25;
	private boolean backBox = false;
	private boolean backChanged = false;	
	private int particleLimit=25;

	private String patternFile = "t1.png";
	private float patternAlpha = .2f;
	private float patternScale = 2.0f;

	// from preferences
	private boolean animLR, animUD;
	/**
	 * 24 floats handed to each emitter's tint as its colour timeline; loadPalette replaces the
	 * whole array.
	 */
	private float[] palette = new float[24];
	/**
	 * Set to 4 when the battery setting changes; resume applies the frame rate for that code and
	 * then clears it.
	 */
	private int pendingPref = 0;

	private String effectPath = "/assets/twist/twist3.parc"; // default

	private SharedPreferences prefs;

	/**
	 * Read once when the class loads, from the kernel's sysfs CPU entries; create uses both values
	 * to decide largeScreen.
	 */
	public static int cpuCount = countCpus();
	public static int maxCpuFreq = readMaxCpuFreq();

	public TwistWallpaperRenderer(SharedPreferences sharedPrefs) {
		prefs = sharedPrefs;
		prefs.registerOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Maps index 0..5 to alpha 0.1..0.6 in steps of 0.1; any other index keeps the current alpha.
	 */
	private void setPatternAlpha(int pos) {

		switch (pos) {
		case 0:
			patternAlpha = .1f;
			break;
		case 1:
			patternAlpha = .2f;
			break;
		case 2:
			patternAlpha = .3f;
			break;
		case 3:
			patternAlpha = .4f;
			break;
		case 4:
			patternAlpha = .5f;
			break;
		case 5:
			patternAlpha = .6f;
			break;
		}

	}

	/**
	 * Large screens use particleLimit 50 for every known value and pass the battery value itself as
	 * the render delay. Other screens keep delay 1 and map 40→30, 30→40, 25→45, 1→50. An unknown
	 * value keeps the previous particleLimit.
	 */
	private void setFrameRate(long batteryPref) {
		if (largeScreen) {
			if (batteryPref == 40)
				particleLimit = 50;
			else if (batteryPref == 30)
				particleLimit = 50;
			else if (batteryPref == 25)
				particleLimit = 50;
			else if (batteryPref==1)
				particleLimit=50;
			((AndroidGraphicsLW) Gdx.graphics)
					.setRenderDelay(batteryPref);

		} else {
			if (batteryPref == 40)
				particleLimit = 30;
			else if (batteryPref == 30)
				particleLimit = 40;
			else if (batteryPref == 25)
				particleLimit = 45;
			else if (batteryPref==1)
				particleLimit=50;
			((AndroidGraphicsLW) Gdx.graphics).setRenderDelay(1);

		}
		// Emitters 0 and 1 are touched only after hasEmitters confirms exactly two; before create
		// loads them, the limit is just stored.
		if (hasEmitters())
			emitters.get(0).setMaxParticleCount(particleLimit);
		if (hasEmitters())
			emitters.get(1).setMaxParticleCount(particleLimit);
	}

	/**
	 * Maps index 0..7 to scale pos + 1, giving 1..8; any other index keeps the current scale.
	 */
	private void setPatternScale(int pos) {
		switch (pos) {
		case 0:
			patternScale = 1.0f;
			break;
		case 1:
			patternScale = 2.0f;
			break;
		case 2:
			patternScale = 3.0f;
			break;
		case 3:
			patternScale = 4.0f;
			break;
		case 4:
			patternScale = 5.0f;
			break;
		case 5:
			patternScale = 6.0f;
			break;
		case 6:
			patternScale = 7.0f;
			break;
		case 7:
			patternScale = 8.0f;
			break;
		}
	}

	/**
	 * Maps index 0..5 to t1.png..t6.png; any other index keeps the current file name.
	 */
	private void setPatternFile(int pos) {
		switch (pos) {
		case 0:
			patternFile = "t1.png";
			break;
		case 1:
			patternFile = "t2.png";
			break;
		case 2:
			patternFile = "t3.png";
			break;
		case 3:
			patternFile = "t4.png";
			break;
		case 4:
			patternFile = "t5.png";
			break;
		case 5:
			patternFile = "t6.png";
			break;
		}

	}

	/**
	 * Rebuilds the background sprite from patternFile, patternScale and patternAlpha. ready drops
	 * first so render skips drawing while the old texture is disposed and replaced.
	 */
	private void loadPattern() {
		ready = false;
		if (patternTexture != null)
			patternTexture.dispose();
		patternTexture = null;
		// RGB565 carries no alpha channel, so the pattern's transparency comes only from the
		// sprite colour set below. Repeat wrap lets scrolling move across tiles endlessly.
		patternTexture = new Texture(
				Gdx.files.internal("twist/" + patternFile),
				Pixmap.Format.RGB565, true);
		patternTexture.setFilter(Texture.TextureFilter.MipMap,
				Texture.TextureFilter.Linear);
		patternTexture.setWrap(Texture.TextureWrap.Repeat,
				Texture.TextureWrap.Repeat);

		patternSprite = null;
		patternSprite = new Sprite(patternTexture);
		patternSprite.setScale(patternScale, patternScale);
		patternSprite.setSize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		// scroll shifts texture coordinates, so with repeat wrap the tiles move while the sprite
		// itself stays put.
		patternSprite.scroll(1, 1);
		patternSprite.setColor(1f, 1f, 1f, patternAlpha);
		ready = true;

	}

	/**
	 * True only when the effect supplied exactly two emitters, the count setFrameRate relies on.
	 */
	private boolean hasEmitters() {
		return emitters != null && emitters.size == 2;
	}

	/**
	 * Looks up the named colour scheme case-insensitively, defaulting to Red-Green-Blue; a name
	 * matching none of the four leaves palette unchanged.
	 */
	private void loadPalette() {

		String colors = prefs.getString("predef_colors_pref", "Red-Green-Blue");
		if (colors.compareToIgnoreCase("Red-Green-Blue") == 0) {
			palette = new float[] { 1.0f, 0f, 0f, 1, 0, 0, 1, 0.76862746f, 0f, 1f, 0.9254902f,
					0f, 0.10980392f, 1f, 0f, 0, 0.7529412f, 1f, 0.7058824f, 0f, 1f, 0f, 0f, 0f, };
		} else {
			if (colors.compareToIgnoreCase("Blue-Red") == 0) {
				palette = new float[] { 0, 0.49411765f, 1f, 0, 0.1882353f, 1.0f, 0f, 1.0f,
						0.98039216f, 0f, 0.7882353f, 1f, 0, 0.09019608f, 0.72156864f, 0.69803923f, 0.0f,
						1.0f, 1.0f, 0, 0, 1.0f, 0.46666667f, 0f, };
			} else {
				if (colors.compareToIgnoreCase("Green-Blue") == 0) {
					palette = new float[] { 0.12156863f, 1f, 0f, 0.7294118f, 1f, 0f, 0f, 0.5764706f,
							0.07058824f, 0.36862746f, 1f, 0f, 0f, 0.38431373f, 0.02745098f, 0f, 0.8745098f,
							1f, 0f, 0.4f, 1f, 0f, 0.047058824f, 1.0f, };
				} else {
					if (colors.compareToIgnoreCase("Pink") == 0)
						palette = new float[] { 1.0f, 0f, 0.9490196f, 1.0f, 0.5803922f, 00, 0.5764706f,
								00, 0.35686275f, 0.48235294f, 00, 1.0f, 0.38431373f, 00, 0.32941177f, 1f,
								00, 0.9490196f, 0.35686275f, 00, 1.0f, 0.22352941f, 00, 0.69411767f };
				}
			}
		}
	}

	/**
	 * Copies palette into both emitters' tints. Any exception is dropped, so a colour change
	 * before create, while emitters is still null, does nothing here.
	 */
	private void applyPalette() {
		try {
			emitters.get(0).getTint().setColors(palette);
			emitters.get(1).getTint().setColors(palette);
		} catch (Exception ignore) {
		}
	}

	/**
	 * Counts the sysfs CPU directory entries that CpuDirFilter accepts; a null listing or any
	 * other error yields 1.
	 */
	private static int countCpus() {
		int result = 1;
		try {
			result = new File("/sys/devices/system/cpu/").listFiles(
					new CpuDirFilter()).length;
		} catch (Exception e) {
			result = 1;
		}
		return result;
	}

	/**
	 * Reads cpu0's top frequency from sysfs as an integer. A missing file, null line or non-number
	 * gives 0, which fails the fast-device test in create.
	 */
	private static int readMaxCpuFreq() {
		String result = "";
		int freq = 0;

		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(
					new FileInputStream(
							"/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq")),
					20);
			result = br.readLine();
			br.close();
			freq = Integer.parseInt(result);

		} catch (Exception e) {
			freq = 0;
		}
		return freq;
	}

	@Override
	public void create() {

		ready = false;
		// Example: a 1080x1920 surface starts as large but reverts with 4 CPUs and a maximum of
		// 1500000; a 720x1000 surface is not large, since neither side exceeds 1000.
		if (Gdx.graphics.getWidth() > 1000 || Gdx.graphics.getHeight() > 1000) {
			largeScreen = true;
			if (cpuCount >= 2 && maxCpuFreq > 1200000)
				largeScreen = false;
			
		} else
			largeScreen = false;

		if (largeScreen) {
			effectPath = "/assets/twist/twist3T.parc"; // twist 3 effect path
		}

		Gdx.input.setInputProcessor(this);

		// Must follow the largeScreen decision, because the battery default and the frame rate
		// depend on it. No emitters exist yet; they take the frame rate once loaded below.
		onSharedPreferenceChanged(prefs, null);

		batch = null;
		scene = null;
		batch = new SpriteBatch();
		scene = new EffectFileLoader();
		scene.loadEffects(effectPath);

		// retry until the texture loads
		boolean retrying = true, needsRetry = true;
		// Retries every 500 ms until spring8.png loads as a mipmapped RGBA4444 texture; there is
		// no attempt limit.
		while (needsRetry) {
			retrying = false;
			try {
				if (springTexture != null)
					springTexture.dispose();
				springTexture = null;

				springTexture = new Texture(
						Gdx.files.internal("twist/spring8.png"),
						Pixmap.Format.RGBA4444, true);
				springTexture.setFilter(Texture.TextureFilter.MipMap,
						Texture.TextureFilter.Linear);
				retrying = false;
			} catch (Exception e) {
				retrying = true;
			}

			if (retrying) {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
				}
			} else
				needsRetry = false;
		}

		emitters = null;

		emitters = scene.getEmitters();
		// Both emitters share one sprite, and the second is flipped vertically so the pair
		// mirrors; a non-null list is used as if it holds at least two emitters.
		if (emitters != null) {
			Sprite sprite = new Sprite(
					springTexture);
			emitters.get(0).setSprites(Array.with(sprite));
			emitters.get(0).start();
			emitters.get(1).setSprites(Array.with(sprite));
			emitters.get(1).flipY();
			emitters.get(1).start();
			loadPalette();
			applyPalette();

			// Doubles particle width on any surface with a side over 1000 pixels, whether or not
			// largeScreen stayed true.
			if (Gdx.graphics.getWidth() > 1000 || Gdx.graphics.getHeight() > 1000) {
				emitters.get(0).getXScale().setActive(true);
				emitters.get(1).getXScale().setActive(true);
				emitters.get(0).getXScale().scale(2f);
				emitters.get(1).getXScale().scale(2f);
			}
		}
		// Now that the emitters exist, this pushes particleLimit into both of them.
		setFrameRate(batteryPref);

		// background texture
		loadPattern();

		loadPalette();
		applyPalette();
		// Integer division happens before the float store: a 1081-pixel width gives centerX 540.
		centerX = Gdx.graphics.getWidth() / 2;
		centerY = Gdx.graphics.getHeight() / 2;
		targetX = centerX;
		targetY = centerY;
		elapsed = 0f;
		scene.setPosition(targetX, targetY);

		ready = true;

	}

	@Override
	public void resize(int width, int height) {
		// Ignored until create finishes; re-centres the effect and resets the projection to the
		// surface size.
		if (ready) {

			centerX = Gdx.graphics.getWidth() / 2;
			centerY = Gdx.graphics.getHeight() / 2;
			targetX = centerX;
			targetY = centerY;
			surfaceWidth = width;
			surfaceHeight = height;
			scene.setPosition(targetX, targetY);
			batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		}
	}

	@Override
	public void resume() {

		// The deferred battery change takes effect here, applying the render delay and particle
		// limit.
		switch (pendingPref) {
		case 4:
			setFrameRate(batteryPref);	
			break;

		}
		pendingPref = 0;

		// A new pattern file was chosen, so its texture is reloaded here.
		if (backChanged) {
			ready = false;
			backChanged = false;

			loadPattern();
			ready = true;
		}
	}

	@Override
	public boolean touchDown(int x, int y) {
		// The start point is kept for touchDragged, which measures velocity from it.
		touchStartX = x;
		touchStartY = y;
		touching = true;
		targetX = x;
		// Touch y is flipped against Gdx.graphics.getHeight() so the effect stays under the finger.
		targetY = Gdx.graphics.getHeight() - y;
		scene.setPosition(targetX, targetY);
		return false;
	}

	/**
	 * Static fields, so their values are shared by all renderer instances; stepX/Y only carry the
	 * current easing step.
	 */
	private static float stepX = 0, stepY = 0;
	private static float swirl = 0;

	@Override
	public void render() {
		if (ready) {
			GL20 gl = Gdx.graphics.getGL20();
			// No GL context is available, so the frame is skipped.
			if (gl == null)
				return;

			gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			batch.getProjectionMatrix().setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
			// Clamped to 0.001..0.1 s so a stall cannot jump the particles, and so (1 - delta) in
			// the velocity decay stays at least 0.9.
			delta = Math.min(Math.max(Gdx.graphics.getDeltaTime(), 0.001f), 0.1f);

			// Each frame moves 1% of the remaining gap toward the centre, snapping within 0.1 px.
			// Example: a target 200 px left of centre moves 2 px, then 1.98 px.
			if (!touching && (targetX != centerX || targetY != centerY)) {
				stepX = (centerX - targetX) / 100f;
				stepY = (centerY - targetY) / 100f;
				targetX += stepX;
				targetY += stepY;
				if (Math.abs(targetX - centerX) < 0.1)
					targetX = centerX;
				if (Math.abs(targetY - centerY) < 0.1)
					targetY = centerY;
				scene.setPosition(targetX, targetY);
			}

			if (velocityX != 0) {
				// At 60 fps, delta is about 0.0167, so velocity keeps about 97.4% per frame and is
				// zeroed below 0.001.
				velocityX *= (1f - delta) * 0.99f;
				if (Math.abs(velocityX) < 0.001f)
					velocityX = 0;
				offsetX += velocityX;
			}
			if (velocityY != 0) {
				velocityY *= (1f - delta) * 0.99f;
				if (Math.abs(velocityY) < 0.001f)
					velocityY = 0;
				offsetY += velocityY;
			}
			try {
				batch.begin();
				// The pattern scrolls by the current velocity on the enabled axes; with both axes
				// off it is drawn still.
				if (backBox) {
					if (animLR && animUD)
						patternSprite.scroll(velocityX, velocityY);
					else if (animLR)
						patternSprite.scroll(velocityX, 0f);
					else if (animUD)
						patternSprite.scroll(0f, velocityY);
					patternSprite.draw(batch);
				}
				scene.draw(batch, delta);
				batch.end();

			} catch (Exception e) {
				try {
					batch.end();
				} catch (Exception ignore) {
				}
			}

			if (animLR) {
				if (swirl != 0) {

					// Swirl decays 1% per frame and snaps to 0 below 0.05. The rotation scaling is
					// swirl + 0.5, so it rests at 0.5.
					swirl = (float) (swirl * 0.99);
					if (Math.abs(swirl) < 0.05)
						swirl = 0;
					try {
						// Exceptions, such as when emitters is null, are dropped so one emitter
						// failing does not stop the other.
						rotationScaling = emitters.get(0).getRotation().getScaling();
						rotationScaling[0] = swirl + .5f;
					} catch (Exception ignore) {
					}
					try {
						rotationScaling = emitters.get(1).getRotation().getScaling();
						rotationScaling[0] = swirl + .5f;
					} catch (Exception ignore) {
					}
				}
			}
		}
	}

	@Override
	public boolean touchDragged(int x, int y) {
		// Velocity is drag distance from the touch start, divided by half the pattern scale so
		// larger tiles scroll less. Example: a 100-pixel drag left at scale 2 gives velocityX =
		// 100 * 0.00007 / 1 = 0.007.
		float divider = 0.5f * patternScale;
		velocityX = (touchStartX - x) * 0.00007f / divider;
		velocityY = (touchStartY - y) * 0.00005f / divider;
		targetX = x;
		targetY = Gdx.graphics.getHeight() - y;
		scene.setPosition(targetX, targetY);
		return false;
	}

	@Override
	public boolean touchUp() {
		// Releasing lets render start easing the effect back to the centre.
		touching = false;
		if (ready) {
			if (animLR) {
				swirl = 0;
				if (largeScreen) {
					// The swirl sign is opposite to the horizontal velocity. Its size is 0.15 in
					// large mode and 0.4 otherwise, so the scaling starts at 0.65 or 0.9 for a
					// leftward drag.
					if (velocityX < 0)
						swirl = .15f;
					else
						swirl = -.15f;
				} else {
					if (velocityX < 0)
						swirl = .4f;
					else
						swirl = -.4f;
				}
				// Sets the starting rotation scaling on both emitters; render then decays it.
				try {
					rotationScaling = emitters.get(0).getRotation().getScaling();
					rotationScaling[0] = swirl + .5f;
				} catch (Exception ignore) {
				}
				try {
					rotationScaling = emitters.get(1).getRotation().getScaling();
					rotationScaling[0] = swirl + .5f;
				} catch (Exception ignore) {
				}
			}
		}
		return false;
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {

		// A null key means re-read every setting, as create does at start.
		if (key != null) {
			// a single preference changed

			if (key.equalsIgnoreCase("battery_pref")) {
				// The change is only recorded here; resume applies it through setFrameRate.
				pendingPref = 4;
				String bat = prefs.getString(key, "");

				// An empty value means no saved choice: 30 on large screens and 1 otherwise, both
				// with limit 50. Any other value must parse as a long, or this throws.
				if (bat == "")
					if (largeScreen) {
						batteryPref = 30;
						particleLimit = 50;
					} else {
						batteryPref = 1;
						particleLimit = 50;
					}
				else
					batteryPref = new Long(bat);
			} else if (key.equalsIgnoreCase("animLR_pref")) {
				animLR = prefs.getBoolean("animLR_pref", true);
			} else if (key.equalsIgnoreCase("animUD_pref")) {
				animUD = prefs.getBoolean("animUD_pref", true);

			} else if (key.equalsIgnoreCase("predef_colors_pref")) {
				loadPalette();
				applyPalette();

			} else if (key.equalsIgnoreCase("backBox_pref")) {
				backBox = prefs.getBoolean("backBox_pref", true);
			} else if (key.equalsIgnoreCase("back_pref")) {
				// Only the file name changes here; backChanged makes resume reload the texture.
				backChanged = true;
				int pos;
				pos = Integer.parseInt(prefs.getString("back_pref", "0"));
				setPatternFile(pos);
			} else if (key.equalsIgnoreCase("backScale_pref")) {

				int pos;
				pos = Integer
						.parseInt(prefs.getString("backScale_pref", "1"));
				setPatternScale(pos);
				// Scale and alpha apply to the existing sprite at once, with no reload.
				patternSprite.setScale(patternScale, patternScale);
			} else if (key.equalsIgnoreCase("backAlpha_pref")) {
				int pos;
				pos = Integer.parseInt(prefs.getString("backAlpha_pref", "1"));
				setPatternAlpha(pos);
				patternSprite.setColor(1.0f, 1.0f, 1.0f, patternAlpha);

			}

		} else {
			// re-read all

			backBox = prefs.getBoolean("backBox_pref", true);

			// Each index is stored as a string and parsed; an index outside a setter's cases keeps
			// that field's current value.
			int pos;
			pos = Integer.parseInt(prefs.getString("back_pref", "0"));
			setPatternFile(pos);

			pos = Integer.parseInt(prefs.getString("backScale_pref", "1"));
			setPatternScale(pos);

			pos = Integer.parseInt(prefs.getString("backAlpha_pref", "1"));
			setPatternAlpha(pos);

			animLR = prefs.getBoolean("animLR_pref", true);
			animUD = prefs.getBoolean("animUD_pref", true);

			String battery = prefs.getString("battery_pref", "");
			if (battery == "")
				if (largeScreen) {
					batteryPref = 30;
					particleLimit = 50;
				} else {
					batteryPref = 1;
					particleLimit = 50;
				}
			else
				batteryPref = new Long(battery);
			// Applies the battery value now; before the emitters exist, only particleLimit and the
			// render delay change.
			setFrameRate(batteryPref);

		}

	}

}
