/*
 * Click listener that forwards each click to openWallpaperSettings on the OpenApp activity it was
 * built with.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.view.View;

final class WallpaperSettingsListener implements View.OnClickListener
{
	final OpenApp owner;
	WallpaperSettingsListener(OpenApp owner)
	{
		this.owner = owner;
	}
    
	@Override
	public final void onClick(View view)
	{
		owner.openWallpaperSettings();
	}
}
