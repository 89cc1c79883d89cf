/*
 * Lets a wallpaper listener handle touches through three short methods. The InputProcessor touch
 * calls drop the pointer and button, and touchUp drops its coordinates too. Key, mouse-move and
 * scroll events default to false, meaning not handled.
 */
package com.bradavex.gdx.backends.android.livewallpaper;

import com.badlogic.gdx.InputProcessor;

/**
 * An InputProcessor that hands the pointer down, drag and up to three plain calls.
 */
public interface TouchListener extends InputProcessor
{
	boolean touchDown(int x, int y);

	boolean touchDragged(int x, int y);

	boolean touchUp();

	@Override
	default boolean touchDown(int x, int y, int pointer, int button)
	{
		// Every pointer reaches the same method, so a second finger cannot be told from the first.
		return touchDown(x, y);
	}

	@Override
	default boolean touchDragged(int x, int y, int pointer)
	{
		return touchDragged(x, y);
	}

	@Override
	default boolean touchUp(int x, int y, int pointer, int button)
	{
		return touchUp();
	}

	@Override
	default boolean keyDown(int keycode)
	{
		return false;
	}

	@Override
	default boolean keyUp(int keycode)
	{
		return false;
	}

	@Override
	default boolean keyTyped(char character)
	{
		return false;
	}

	@Override
	default boolean mouseMoved(int x, int y)
	{
		return false;
	}

	@Override
	default boolean scrolled(float amountX, float amountY)
	{
		return false;
	}
}
