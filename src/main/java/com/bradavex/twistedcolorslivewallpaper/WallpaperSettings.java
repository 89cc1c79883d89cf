/*
 * Shows the settings screen defined in R.xml.settings.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * Settings screen over the preferences file that the renderer reads.
 */
public class WallpaperSettings extends PreferenceActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must come before addPreferencesFromResource, so the entries read and write this named
		// file rather than the default one.
		getPreferenceManager().setSharedPreferencesName("com.bradavex.twistedcolorslivewallpaper.settings");
		addPreferencesFromResource(R.xml.settings);
	}
}
