package com.bradavex.twistedcolorslivewallpaper;

import com.bradavex.util.io.text.TextStreams;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

public class EffectFileLoader extends com.badlogic.gdx.graphics.g2d.ParticleEffect  
{

	public final void loadEffects(String path)
	{
		
		InputStream is = EffectFileLoader.class.getResourceAsStream(path);
		String effectsData = "";
		try
		{
			effectsData = TextStreams.readAsString(is, true);
		} catch (Exception e)
		{
			throw new com.badlogic.gdx.utils.GdxRuntimeException("Error loading effect: " + path, e);
		}
		
		StringReader sr = new StringReader(effectsData);	

		getEmitters().clear();
		BufferedReader reader = null;
		try
		{
			reader = new BufferedReader(sr, 512);
			// The body always runs once, even for empty text. Each pass reads one emitter and two
			// more lines. The loop goes on only if the next two lines both exist.
			do
			{
				com.badlogic.gdx.graphics.g2d.ParticleEmitter emitter = new com.badlogic.gdx.graphics.g2d.ParticleEmitter(reader);
				// one line is skipped, the next one is handed to the emitter
				reader.readLine();
				String imagePath = reader.readLine();
				emitter.setImagePaths(com.badlogic.gdx.utils.Array.with(imagePath));
				this.getEmitters().add(emitter);
			} while(reader.readLine() != null && reader.readLine() != null); 
		}
		catch (IOException ex)
		{
			throw new com.badlogic.gdx.utils.GdxRuntimeException("Error loading effect: ... ", ex);
		}
		finally
		{
			if (reader != null) try
			{
				reader.close();
			} catch (IOException ex)
			{
			}
		}
	}
}
