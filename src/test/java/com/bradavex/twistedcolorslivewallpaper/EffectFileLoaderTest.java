/*
 * Checks that EffectFileLoader keeps emitters from successive .parc loads with their image path
 * and name, and that it fails on a missing file. Also checks that CpuDirFilter accepts only
 * numbered cpu entries.
 */
package com.bradavex.twistedcolorslivewallpaper;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.utils.GdxRuntimeException;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

public class EffectFileLoaderTest
{
	@Test
	public void loadsBothEmittersWithTheirImagePath()
	{
		EffectFileLoader loader = new EffectFileLoader();
		loader.loadEffects("/assets/twist/twist3T.parc");
		loader.loadEffects("/assets/twist/twist3.parc");
		// After both loads there are two emitters, and the one at index 1 is named Twist flipped.
		assertEquals(2, loader.getEmitters().size);
		for (ParticleEmitter emitter : loader.getEmitters())
			assertEquals("spring8.png", emitter.getImagePaths().first());
		assertEquals("Twist flipped", loader.getEmitters().get(1).getName());
	}

	@Test(expected = GdxRuntimeException.class)
	public void missingFileFails()
	{
		new EffectFileLoader().loadEffects("/assets/twist/missing.parc");
	}

	@Test
	public void cpuFilterAcceptsNumberedCpusOnly() throws Exception
	{
		File dir = Files.createTempDirectory("cpu").toFile();
		for (String name : new String[] { "cpu0", "cpu12", "cpufreq", "cpuidle", "cpu" })
			new File(dir, name).mkdir();
		// Only cpu0 and cpu12 pass; cpufreq, cpuidle and a bare cpu do not.
		assertEquals(2, dir.listFiles(new CpuDirFilter()).length);
	}
}
