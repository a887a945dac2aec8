package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/** Starts the real game in MicroEmulator, in German, then stops its loop and drives it. */
public class GameTest
{
	static GameMIDlet midlet;
	static GameScreen screen;

	@BeforeClass
	public static void startGame() throws Exception
	{
		System.setProperty("microedition.locale", "de-DE");
		Headless.main(new String[] {"--usesystemclassloader", "game.GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		while (Display.getDisplay(midlet).getCurrent() == null)
			Thread.sleep(10);
		screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
		midlet.pauseApp();
	}
	static void press(int p_action)
	{
		screen.keyPressed(screen.getKeyCode(p_action));
	}
	static int pixel(Image p_image, int p_x, int p_y)
	{
		int[] rgb = new int[1];
		p_image.getRGB(rgb, 0, 1, p_x, p_y, 1, 1);
		return rgb[0] & 0xffffff;
	}
	static boolean started(int p_slot)
	{
		return screen.sound.players[p_slot].getState() == Player.STARTED;
	}

	@Test
	public void startShowsTheMenuWithTitleAndChoice()
	{
		Image image = Image.createImage(Image2.screenWidth, Image2.screenHeight);
		screen.paint(image.getGraphics());
		assertEquals(GameScreen.MENU, screen.state);
		assertEquals(0xe08020, pixel(image, 88, 50));
		assertEquals(0x4040a0, pixel(image, 2, 110 + screen.choice * 20));
	}
	@Test
	public void localeAndConstructorLoadTheirLanguage()
	{
		assertEquals("Schnelles Rennen", screen.texts.texts[0]);
		assertEquals("Corsa veloce", new MultiOutPut(176, 220, 0, 1, 4).texts[0]);
		for (int lang = 0; lang < 6; lang++)
			assertEquals(8, new MultiOutPut(176, 220, 0, 1, lang).count);
	}
	@Test
	public void menuKeysMoveAndChoose()
	{
		screen.choice = 0;
		press(Canvas.UP);
		assertEquals(3, screen.choice);
		press(Canvas.DOWN);
		press(Canvas.DOWN);
		press(Canvas.FIRE);
		assertEquals(Opponent.MODE_ONE, screen.bJ);
		assertEquals(GameScreen.RACE, screen.state);
		press(Canvas.FIRE);
		assertEquals(GameScreen.MENU, screen.state);
	}
	@Test
	public void soundOffKeepsPlayersStillAndOnPlaysTheTitle()
	{
		screen.choice = 2;
		press(Canvas.FIRE);
		assertEquals(1, screen.bE);
		screen.sound.play(GameScreen.CRASH);
		assertFalse(started(GameScreen.CRASH) || started(GameScreen.TITLE_MUSIC));
		press(Canvas.FIRE);
		assertEquals(0, screen.bE);
		assertTrue(started(GameScreen.TITLE_MUSIC));
	}
	@AfterClass
	public static void exitEndsTheMidlet()
	{
		screen.choice = 3;
		press(Canvas.FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertNull(screen.sound.players[GameScreen.TITLE_MUSIC]);
	}
}
