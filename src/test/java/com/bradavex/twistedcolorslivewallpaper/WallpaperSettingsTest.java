/*
 * Checks the settings screen under Robolectric: its entries, that it writes the file the renderer
 * reads, and how its first entry, an IconPreferenceScreen, shows and changes its icon.
 */
package com.bradavex.twistedcolorslivewallpaper;

import static org.junit.Assert.*;

import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WallpaperSettingsTest
{
	private final WallpaperSettings settings = Robolectric.buildActivity(WallpaperSettings.class).setup().get();
	private final PreferenceScreen screen = settings.getPreferenceScreen();
	private final IconPreferenceScreen iconEntry = (IconPreferenceScreen) screen.getPreference(0);

	@Test
	public void holdsEveryEntryAndWritesTheRendererFile()
	{
		for (String key : new String[] { "battery_pref", "predef_colors_pref", "animLR_pref", "animUD_pref",
				"backBox_pref", "back_pref", "backScale_pref", "backAlpha_pref" })
			assertNotNull(key, screen.findPreference(key));
		((ListPreference) screen.findPreference("battery_pref")).setValue("40");
		// The value lands in the file that PhoneStart.preferences opens, which the renderer reads.
		assertEquals("40", PhoneStart.preferences().getString("battery_pref", null));
	}

	@Test
	public void iconEntryShowsItsDrawable()
	{
		ImageView image = iconEntry.getView(null, settings.getListView()).findViewById(R.id.icon);
		assertSame(iconEntry.getIcon(), image.getDrawable());
		assertNotNull(image.getDrawable());
	}

	@Test
	public void setIconNotifiesOnlyRealChanges()
	{
		// A one-element array, so the anonymous observer can count into a local variable.
		int[] changes = { 0 };
		screen.getRootAdapter().registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				changes[0]++;
			}
		});
		// The same drawable, or null set twice, notifies at most once: 0 changes at first, 1 after
		// the two nulls, 2 after a new drawable.
		iconEntry.setIcon(iconEntry.getIcon());
		assertEquals(0, changes[0]);
		iconEntry.setIcon(null);
		iconEntry.setIcon(null);
		assertEquals(1, changes[0]);
		iconEntry.setIcon(new ColorDrawable());
		assertEquals(2, changes[0]);
	}
}
