/*
 * Click listener that forwards each click to launchWallpaper on the OpenApp activity it was built
 * with.
 */
package com.bradavex.twistedcolorslivewallpaper;

import android.view.View;

final class WallpaperButtonListener implements View.OnClickListener
{
	final OpenApp owner;
	WallpaperButtonListener(OpenApp owner)
	{
		this.owner = owner;
	}
    
	@Override
	public final void onClick(View view)
	{
		owner.launchWallpaper();
	}
}
