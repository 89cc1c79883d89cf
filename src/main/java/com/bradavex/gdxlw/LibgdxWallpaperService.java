package com.bradavex.gdxlw;

import android.service.wallpaper.WallpaperService;

/**
 * Base of a libGDX live wallpaper service; subclasses create a BaseWallpaperEngine.
 */
public abstract class LibgdxWallpaperService extends WallpaperService
{
}
