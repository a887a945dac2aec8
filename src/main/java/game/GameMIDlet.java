/*
 * Entry point that creates one GameScreen on first start, shows it, runs its loop, stops it on
 * pause, and clears sounds on destroy.
 */
package game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
	GameScreen screen;

	protected void startApp()
	{
		if (screen == null)
		{
			screen = new GameScreen(this);
			Display.getDisplay(this).setCurrent(screen);
		}
		screen.start();
	}
	protected void pauseApp()
	{
		screen.stop();
	}
	protected void destroyApp(boolean p_unconditional)
	{
		screen.stop();
		screen.sound.clear();
		notifyDestroyed();
	}
}
