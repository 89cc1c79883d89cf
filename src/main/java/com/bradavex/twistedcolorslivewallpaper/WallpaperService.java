package com.bradavex.twistedcolorslivewallpaper;

import com.bradavex.gdxlw.LibgdxWallpaperService;

public class WallpaperService extends LibgdxWallpaperService 
{
	// creates the engine that renders the wallpaper
	@Override
	public Engine onCreateEngine() 
	{
		// The system calls this for every wallpaper instance, so each gets its own engine.
		return new TwistWallpaperEngine(this, this);
	}
}
