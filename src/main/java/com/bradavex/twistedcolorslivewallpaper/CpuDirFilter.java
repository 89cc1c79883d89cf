/*
 * Picks the numbered CPU entries out of a directory listing.
 */
package com.bradavex.twistedcolorslivewallpaper;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the cpu0, cpu1, ... entries of /sys/devices/system/cpu/, one per core.
 */
final class CpuDirFilter implements FileFilter
{
	@Override
	public boolean accept(File file)
	{
		// The whole name must match: cpu12 passes, while cpufreq and a bare cpu fail.
		return file.getName().matches("cpu[0-9]+");
	}
}
