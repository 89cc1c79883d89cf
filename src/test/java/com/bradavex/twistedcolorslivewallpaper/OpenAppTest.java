/*
 * Drives the OpenApp dialog under Robolectric: its texts and icon, the intent each clickable view
 * starts, and which activity results close it. Each test gets a new dialog, built and set up as a
 * fresh activity.
 */
package com.bradavex.twistedcolorslivewallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OpenAppTest
{
	private final OpenApp dialog = Robolectric.buildActivity(OpenApp.class).setup().get();

	/**
	 * Clicks the view and takes the next activity the dialog started, so each call sees only the
	 * intent from its own click.
	 */
	private Intent click(int id)
	{
		dialog.findViewById(id).performClick();
		return shadowOf(dialog).getNextStartedActivity();
	}

	@Test
	public void dialogShowsJellyBeanWordingAndIcon()
	{
		assertEquals(dialog.getText(R.string.open_button), ((TextView) dialog.findViewById(R.id.wallpaper_button)).getText());
		assertEquals(dialog.getText(R.string.thx_open), ((TextView) dialog.findViewById(R.id.wallpaper_text)).getText());
		// left_icon is a view id of the platform's window decor, looked up by name because the
		// public SDK has no constant for it.
		int leftIcon = dialog.getResources().getIdentifier("left_icon", "id", "android");
		assertNotNull(((ImageView) dialog.getWindow().getDecorView().findViewById(leftIcon)).getDrawable());
	}

	@Test
	public void wallpaperButtonOpensPreviewFromJellyBeanAndChooserBefore()
	{
		Intent preview = click(R.id.wallpaper_button);
		assertEquals("android.service.wallpaper.CHANGE_LIVE_WALLPAPER", preview.getAction());
		// The extra names this package's WallpaperService class, not the framework's.
		assertEquals(new ComponentName(dialog, WallpaperService.class),
				preview.getParcelableExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT"));
		int sdk = Build.VERSION.SDK_INT;
		// Faking API level 15 must switch the button to the chooser action and show a toast that
		// contains the app name.
		ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.ICE_CREAM_SANDWICH);
		try
		{
			assertEquals("android.service.wallpaper.LIVE_WALLPAPER_CHOOSER", click(R.id.wallpaper_button).getAction());
			assertTrue(ShadowToast.getTextOfLatestToast().contains(dialog.getString(R.string.app_name)));
		} finally
		{
			// SDK_INT is a static field, so it is restored even when an assertion fails; otherwise
			// later tests would see the faked level.
			ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
		}
	}

	@Test
	public void settingsButtonOpensSettings()
	{
		assertEquals(WallpaperSettings.class.getName(), click(R.id.wallpaper_settings).getComponent().getClassName());
	}

	@Test
	public void moreImageOpensStoreSearch()
	{
		Intent store = click(R.id.wallpaper_imageMore);
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertTrue(store.getDataString().startsWith("market://search?q="));
	}

	@Test
	public void onlyRequestCodeOneFinishes()
	{
		dialog.onActivityResult(2, Activity.RESULT_OK, null);
		assertFalse(dialog.isFinishing());
		// Request code 1 finishes the dialog even with RESULT_CANCELED, while code 2 with
		// RESULT_OK does not.
		dialog.onActivityResult(1, Activity.RESULT_CANCELED, null);
		assertTrue(dialog.isFinishing());
	}
}
