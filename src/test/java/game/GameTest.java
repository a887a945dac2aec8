/*
 * Starts the game headlessly, then pauses it so no loop thread runs, and drives one shared screen
 * by calling tick, the key handlers and paint directly. Each test starts from the menu at entry 0,
 * and race() jumps straight to RACE past the intro. The class teardown picks the exit entry, which
 * destroys the midlet, so it has to come after every test.
 */
package game;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;

import org.junit.AfterClass;
import org.junit.Before;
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
		// The locale is set before the emulator starts because the GameScreen constructor reads it
		// only once.
		System.setProperty("microedition.locale", "de-DE");
		Headless.main(new String[] {"--usesystemclassloader", "game.GameMIDlet"});
		midlet = (GameMIDlet) MIDletBridge.getCurrentMIDlet();
		// Waits until startApp has made the canvas current.
		while (Display.getDisplay(midlet).getCurrent() == null)
			Thread.sleep(10);
		screen = (GameScreen) Display.getDisplay(midlet).getCurrent();
		// Pausing nulls the thread field so the loop exits, which keeps ticks under the tests' own
		// control.
		midlet.pauseApp();
	}
	@Before
	public void backToTheMenu()
	{
		screen.menu();
		screen.choice = 0;
	}
	static void press(int p_action)
	{
		// getKeyCode turns the action into a key that getGameAction maps back; the release clears
		// the held flag so no throttle or steering carries into the next step.
		screen.keyPressed(screen.getKeyCode(p_action));
		screen.keyReleased(screen.getKeyCode(p_action));
	}
	/** A race under way with every rider reset and the player standing still in the middle. */
	static Opponent[] race()
	{
		screen.sound.stopAll();
		screen.startRace();
		// Forcing RACE skips the 41-tick intro that startRace begins.
		screen.state = GameScreen.RACE;
		return screen.riders;
	}
	static void reset(int p_mode, int p_stage)
	{
		// The mode and stage change without startRace, so only rider placement is under test.
		screen.bJ = p_mode;
		screen.aM = p_stage;
		for (int i = 0; i < GameScreen.RIDERS; i++)
			screen.riders[i].reset();
	}
	static int pixel(Image p_image, int p_x, int p_y)
	{
		int[] rgb = new int[1];
		p_image.getRGB(rgb, 0, 1, p_x, p_y, 1, 1);
		// Masking drops the alpha byte, so colours compare as plain RGB.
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
		// Point 88, 50 is the screen centre when the width is 176, where paint draws the title.
		assertEquals(0xe08020, pixel(image, 88, 50));
		// For choice 0 the bar covers rows 107 to 118.
		assertEquals(0x4040a0, pixel(image, 2, 110 + screen.choice * 20));
	}
	@Test
	public void localeAndConstructorLoadTheirLanguage()
	{
		assertEquals("Schnelles Rennen", screen.texts.texts[0]);
		// Language 4 is the fifth entry of the locale list, and every language loads 8 text lines.
		assertEquals("Corsa veloce", new MultiOutPut(176, 220, 0, 1, 4).texts[0]);
		for (int lang = 0; lang < 6; lang++)
			assertEquals(8, new MultiOutPut(176, 220, 0, 1, lang).count);
	}
	@Test
	public void menuKeysMoveAroundTheEntries()
	{
		press(Canvas.UP);
		assertEquals(3, screen.choice);
		press(Canvas.DOWN);
		assertEquals(0, screen.choice);
	}
	@Test
	public void soundOffKeepsPlayersStillAndOnPlaysTheTitle()
	{
		screen.choice = 2;
		press(Canvas.FIRE);
		assertEquals(1, screen.bE);
		// With sound off, play should leave the player unstarted.
		screen.sound.play(GameScreen.TITLE_MUSIC);
		assertFalse(started(GameScreen.TITLE_MUSIC));
		press(Canvas.FIRE);
		assertEquals(0, screen.bE);
		assertTrue(started(GameScreen.TITLE_MUSIC));
	}
	@Test
	public void quickRaceRunsToItsResultWithAPlace()
	{
		press(Canvas.FIRE);
		assertEquals(GameScreen.INTRO, screen.state);
		// The key stays pressed through every tick, so accelerating stays true; 5000 ticks bound
		// the loop.
		screen.keyPressed(screen.getKeyCode(Canvas.UP));
		for (int i = 0; i < 5000 && screen.state != GameScreen.RESULT; i++)
			screen.tick();
		screen.keyReleased(screen.getKeyCode(Canvas.UP));
		assertEquals(GameScreen.RESULT, screen.state);
		assertTrue(screen.place >= 1 && screen.place <= GameScreen.RIDERS + 1);
		press(Canvas.FIRE);
		assertEquals(GameScreen.MENU, screen.state);
	}
	@Test
	public void careerGoesFromStageToStageThenToTheMenu()
	{
		screen.choice = 1;
		press(Canvas.FIRE);
		assertEquals(0, screen.aM);
		// Setting a during RACE makes the next tick move to RESULT, and FIRE in a career then
		// raises aM and restarts into INTRO.
		screen.state = GameScreen.RACE;
		screen.a = true;
		screen.tick();
		press(Canvas.FIRE);
		assertEquals(1, screen.aM);
		assertEquals(GameScreen.INTRO, screen.state);
		// From LAST_STAGE, FIRE goes to the menu instead of another stage.
		screen.aM = Opponent.LAST_STAGE;
		screen.state = GameScreen.RESULT;
		press(Canvas.FIRE);
		assertEquals(GameScreen.MENU, screen.state);
	}
	@Test
	public void pauseAndResumeKeepTheRace() throws Exception
	{
		race();
		// startApp reuses the existing screen and starts a loop; pauseApp nulls thread so that
		// loop ends and join returns.
		midlet.startApp();
		Thread loop = screen.thread;
		midlet.pauseApp();
		loop.join();
		assertSame(screen, Display.getDisplay(midlet).getCurrent());
		assertEquals(GameScreen.RACE, screen.state);
	}
	@Test
	public void resetPlacesRidersByModeAndStage()
	{
		Opponent[] riders = race();
		reset(Opponent.QUICK_RACE, 1);
		// Quick race stage 1 puts rider 4 at -1410 and career stage 5 at -3320, overwriting the
		// 5000; the last stage starts every rider at -150.
		assertEquals(-10 - 4 * 350, riders[4].position);
		riders[4].position = 5000;
		reset(Opponent.CAREER, 5);
		assertEquals(-120 - 4 * 800, riders[4].position);
		reset(Opponent.CAREER, Opponent.LAST_STAGE);
		assertEquals(-150, riders[0].position);
		assertEquals(-150, riders[4].position);
	}
	@Test
	public void trackKindsOneAndTwoHaveSpeedZones()
	{
		Opponent rider = race()[0];
		screen.bw = 1;
		rider.position = 80;
		rider.update();
		assertEquals(500, rider.maxSpeed);
		screen.bw = 2;
		rider.position = 90;
		rider.update();
		assertEquals(540, rider.maxSpeed);
		rider.position = 50;
		rider.update();
		assertEquals(Opponent.maxSpeeds[screen.aM], rider.maxSpeed);
	}
	@Test
	public void trackKindThreeSurgesTwice()
	{
		Opponent rider = race()[0];
		screen.bw = 3;
		// dr is set above TOP_SPEED directly; during a surge maxSpeed follows it, and each surge
		// lasts 100 updates, with c8 odd during and even after.
		screen.dr = 680;
		rider.position = 60;
		for (int surge = 1; surge <= 3; surge += 2)
		{
			rider.update();
			assertEquals(surge, screen.c8);
			assertEquals(680, rider.maxSpeed);
			for (int i = 0; i < 99; i++)
				rider.update();
			assertEquals(surge + 1, screen.c8);
		}
		rider.update();
		// After the two surges, maxSpeed drops to 520.
		assertEquals(520, rider.maxSpeed);
	}
	@Test
	public void hitRiderIsStunnedThenRecoversAndRidesOn()
	{
		Opponent rider = race()[0];
		// At row w in lane 2 with x 0 the rider lines up with the player, so the first tick stuns
		// it; x moves to 60 so it is not hit again.
		rider.position = screen.w;
		rider.lane = 2;
		screen.tick();
		assertTrue(rider.stunned);
		screen.x = 60;
		for (int i = 0; i < 100 && rider.stunned; i++)
			screen.tick();
		assertTrue(rider.recovering);
		for (int i = 0; i < 100 && rider.recovering; i++)
			screen.tick();
		assertFalse(rider.stunned || rider.recovering);
	}
	@Test
	public void riderLeansWhenThePlayerSteersBesideIt()
	{
		Opponent rider = race()[0];
		rider.position = screen.w;
		// Steering left beside the rider gives direction 0 within two updates, and releasing
		// returns it to 1.
		screen.x = -10;
		screen.dq = true;
		rider.update();
		rider.update();
		assertEquals(0, rider.direction);
		screen.dq = false;
		rider.update();
		rider.update();
		assertEquals(1, rider.direction);
	}
	@Test
	public void riderFarBehindEndsTheRaceWithThePlace()
	{
		Opponent[] riders = race();
		// Rider 0 past long_ + l ends the race; the two riders at -500 count as ahead and the two
		// at 100 do not, so place is 1 + 2 = 3.
		riders[0].position = screen.long_ + screen.l + 1;
		riders[1].position = riders[2].position = -500;
		riders[3].position = riders[4].position = 100;
		screen.tick();
		assertEquals(GameScreen.RESULT, screen.state);
		assertEquals(3, screen.place);
	}
	@Test
	public void drawFrameCutsOneCellOfTheSheet()
	{
		Image image = Image.createImage(64, 64);
		// Frame 27 is row 3, column 6 of the 7-wide sheet.
		screen.riderSheet.drawFrame(image.getGraphics(), 20, 20, 3 * 7 + 6, 0);
		assertEquals(0x20a020, pixel(image, 28, 28));
		assertEquals(0xffffff, pixel(image, 36, 28));
		assertEquals(0xffffff, pixel(image, 28, 19));
	}
	@Test
	public void textLinesAnchorByTheirWidth()
	{
		MultiOutPut english = new MultiOutPut(176, 220, 0, 1, 2);
		Image image = Image.createImage(176, 40);
		Graphics g = image.getGraphics();
		g.setColor(0);
		g.fillRect(0, 0, 176, 40);
		english.drawTextLine(g, 0, 0, 4, Graphics.RIGHT);
		english.drawTextLine(g, 0, 20, 4, Graphics.VCENTER);
		// A right-anchored line starts at 176 minus its width, and a centred one starts at half of
		// that.
		int right = 176 - english.widths[4], centre = right / 2;
		assertEquals(0xffffff, pixel(image, right, 1));
		assertEquals(0, pixel(image, right - 1, 1));
		assertEquals(0xffffff, pixel(image, centre, 21));
		assertEquals(0, pixel(image, centre - 1, 21));
	}
	@Test
	public void partialTextDrawsDigitsAndPunctuationFromTheirCells()
	{
		MultiOutPut english = new MultiOutPut(176, 220, 0, 1, 2);
		// Each 7 by 9 cell of a 13 by 6 grid is filled with its own index as the colour, so a
		// drawn pixel shows which cell was used: '7' comes from cell 59 and '!' from 62.
		english.fontImage = Image.createImage(91, 54);
		Graphics sheet = english.fontImage.getGraphics();
		for (int cell = 0; cell < 78; cell++)
		{
			sheet.setColor(cell);
			sheet.fillRect(cell % 13 * 7, cell / 13 * 9, 7, 9);
		}
		Image image = Image.createImage(20, 9);
		english.drawStringPartial(image.getGraphics(), 0, 0, "7!", 2);
		assertEquals(52 + 7, pixel(image, 0, 0));
		assertEquals(62, pixel(image, english.advance, 0));
	}
	@AfterClass
	public static void exitEndsTheMidlet()
	{
		// The exit entry calls destroyApp, which stops the loop, clears the sound players and
		// notifies destruction.
		screen.menu();
		screen.choice = 3;
		press(Canvas.FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertNull(screen.sound.players[GameScreen.TITLE_MUSIC]);
	}
}
