/*
 * Runs a top-down racing game on a full-screen canvas, driven by a thread that calls tick then
 * repaint every 50 ms for as long as the thread field still points at it. The state moves from
 * MENU through INTRO and RACE to RESULT, and back to MENU or on to the next career stage. Key
 * handlers move the menu choice and set held-key flags that tick reads to change speed dr and side
 * offset x. Each tick advances distance, rebuilds the road offsets, updates every Opponent, stuns
 * riders the player touches and counts the place. paint draws all of this from the same fields.
 */
package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements Runnable
{
	static final byte MENU = 0, INTRO = 1, RACE = 2, RESULT = 3;
	// Sound slots
	static final int TITLE_MUSIC = 0, CRASH = 1, FINISH = 2;
	// lines of /level/trad.txt
	static final int SOUND_ON = 2, STAGE = 5, GET_READY = 6, PLACE = 7;
	/**
	 * TOP_SPEED caps dr, and HORIZON is the screen y of road row 0.
	 */
	static final int RIDERS = 5, TOP_SPEED = 600, HORIZON = 90;
	// per stage: the track kind (bw) and the lead that it asks for (l)
	static final int TRACKS[] = {0, 1, 2, 3, 0, 1, 3}, LEADS[] = {2400, 2800, 2200, 2200, 3600, 3600, 2000};

	GameMIDlet midlet;
	Sound sound;
	MultiOutPut texts;
	Image2 title, riderSheet, player;
	Opponent[] riders = new Opponent[RIDERS];
	Thread thread;
	byte state, choice;
	int timer, distance, place;
	boolean accelerating, braking;

	int bE, bJ, aM, dz;
	Random bt = new Random();
	/**
	 * w is the player's row below the horizon, used for hits, place and drawing; long_ is the
	 * number of road rows and the length of y.
	 */
	int dr, x, w = 90, dl, bw, c8, ae, long_ = 126, l;
	int[] y = new int[long_];
	boolean dq, bh, a;

	public GameScreen(GameMIDlet p_midlet)
	{
		midlet = p_midlet;
		setFullScreenMode(true);
		String locale = System.getProperty("microedition.locale");
		// The two-letter prefix is looked up in the list and its offset is divided by 3, so "de"
		// at offset 3 gives language 1; an unknown prefix passes -1 on unchanged.
		int lang = locale == null || locale.length() < 2 ? -1 : "fr de en es it pt".indexOf(locale.substring(0, 2));
		texts = new MultiOutPut(Image2.screenWidth, Image2.screenHeight, 0, 1, lang < 0 ? lang : lang / 3);
		title = new Image2("/gfx/title.png", 1, 1);
		riderSheet = new Image2("/gfx/rider.png", 7, 9);
		player = new Image2("/gfx/player.png", 3, 1);
		for (byte i = 0; i < RIDERS; i++)
			riders[i] = new Opponent(this, i);
		sound = new Sound(this);
		sound.load("/snd/title.mid", true, true, TITLE_MUSIC);
		sound.load("/snd/crash.wav", false, false, CRASH);
		sound.load("/snd/finish.wav", false, false, FINISH);
	}
	void start()
	{
		thread = new Thread(this);
		thread.start();
		if (state == MENU)
			sound.play(TITLE_MUSIC);
	}
	void stop()
	{
		thread = null;
		sound.stopAll();
	}
	public void run()
	{
		// stop() or a new start() replaces thread, so the old loop ends after its current pass.
		while (thread == Thread.currentThread())
		{
			tick();
			repaint();
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e) {}
		}
	}
	int a(int p_value)
	{
		return p_value < 0 ? -p_value : p_value;
	}
	void tick()
	{
		dz++;
		// timer goes above 40 on the 41st tick, so the intro lasts about two seconds at 50 ms a
		// tick.
		if (state == INTRO && ++timer > 40)
			state = RACE;
		if (state != RACE)
			return;
		if (accelerating)
			dr = Math.min(dr + 10, TOP_SPEED);
		if (braking)
			dr = Math.max(dr - 20, 0);
		if (dq)
			x = Math.max(x - 3, -60);
		if (bh)
			x = Math.min(x + 3, 60);
		// At top speed, distance grows by 600 / 40 = 15 per tick.
		distance += dr / 40;
		road();
		// Place starts at 1 and rises by one for each rider whose position is still above the
		// player's row w.
		place = 1;
		for (int i = 0; i < RIDERS; i++)
		{
			Opponent rider = riders[i];
			rider.update();
			// A hit needs the rider within 4 rows of w and within one player frame sideways;
			// stunned or recovering riders are skipped, so one contact stuns only once.
			if (!rider.stunned && !rider.recovering && a(rider.position - w) < 4 && a(rider.drawX - 88 - x) < player.frameWidth)
			{
				rider.stunned = true;
				rider.stunTimer = 0;
				sound.play(CRASH);
			}
			if (rider.position < w)
				place++;
		}
		// Once a is set, this same tick plays FINISH and freezes place at the count just made.
		if (a)
		{
			sound.play(FINISH);
			state = RESULT;
		}
	}
	// the bend (dl) over the distance ridden, and its offset on each road row
	void road()
	{
		// distance / 160 mod 16 makes a triangle wave, so dl runs from -4 up to 4 and back; for
		// example, bend 12 gives 16 - 12 - 4 = 0.
		int bend = distance / 160 % 16;
		dl = (bend < 8 ? bend : 16 - bend) - 4;
		for (int r = 0; r < long_; r++)
			y[r] = dl * r / 6 + dl * (long_ - r) * (long_ - r) / 1000;
	}
	protected void keyPressed(int p_key)
	{
		int action = getGameAction(p_key);
		hold(action, true);
		if (state == MENU)
		{
			if (action == UP)
				choice = (byte) ((choice + 3) % 4);
			else if (action == DOWN)
				choice = (byte) ((choice + 1) % 4);
			else if (action == FIRE)
				choose();
		}
		else if (state == RESULT && action == FIRE)
		{
			// A career plays stages 0 to 6 in turn and then returns to the menu; a quick race
			// always returns to the menu.
			if (bJ == Opponent.CAREER && ++aM < 7)
				startRace();
			else
				menu();
		}
		repaint();
	}
	protected void keyReleased(int p_key)
	{
		hold(getGameAction(p_key), false);
	}
	void hold(int p_action, boolean p_down)
	{
		if (p_action == LEFT)
			dq = p_down;
		else if (p_action == RIGHT)
			bh = p_down;
		else if (p_action == UP)
			accelerating = p_down;
		else if (p_action == DOWN)
			braking = p_down;
	}
	void choose()
	{
		if (choice == 3)
			midlet.destroyApp(true);
		else if (choice == 2)
		{
			// bE 1 means sound is off; the menu shows text line SOUND_ON + bE.
			bE = 1 - bE;
			if (bE == 1)
				sound.stopAll();
			else
				sound.play(TITLE_MUSIC);
		}
		else
		{
			// the first two menu entries are the modes QUICK_RACE and CAREER
			bJ = choice;
			// nextInt can be negative, so % 7 gives -6 to 6, and a() folds that to a stage from 0
			// to 6.
			aM = bJ == Opponent.QUICK_RACE ? a(bt.nextInt() % 7) : 0;
			startRace();
		}
	}
	void startRace()
	{
		sound.stopAll();
		a = false;
		c8 = ae = dr = x = distance = timer = 0;
		bw = TRACKS[aM];
		l = LEADS[aM];
		// road() runs so that y matches distance 0 before the first race frame is painted.
		road();
		for (int i = 0; i < RIDERS; i++)
			riders[i].reset();
		state = INTRO;
	}
	void menu()
	{
		state = MENU;
		sound.play(TITLE_MUSIC);
	}
	protected void paint(Graphics g)
	{
		g.setClip(0, 0, Image2.screenWidth, Image2.screenHeight);
		g.setColor(state == MENU ? 0 : 0x208020);
		g.fillRect(0, 0, Image2.screenWidth, Image2.screenHeight);
		if (state == MENU)
		{
			title.draw(g, Image2.screenWidth / 2, 50, Graphics.VCENTER | Graphics.HCENTER);
			g.setColor(0x4040a0);
			g.fillRect(0, 107 + choice * 20, Image2.screenWidth, 12);
			for (int i = 0; i < 4; i++)
				texts.drawTextLine(g, 0, 108 + i * 20, i == 2 ? SOUND_ON + bE : i + i / 3, Graphics.VCENTER);
			return;
		}
		g.setColor(0x808080);
		for (int r = 0; r < long_; r++)
			g.fillRect(88 - dl * r / 6 + y[r] - r - 20, HORIZON + r, 2 * r + 40, 1);
		for (int i = 0; i < RIDERS; i++)
		{
			Opponent rider = riders[i];
			if (rider.active)
				riderSheet.drawFrame(g, rider.drawX, HORIZON + rider.position, (rider.kind * 3 + rider.direction) * 7 + rider.frame, Graphics.BOTTOM | Graphics.VCENTER);
		}
		// Player frame 0 leans left, 2 leans right and 1 is upright.
		player.drawFrame(g, 88 + x, HORIZON + w, dq ? 0 : bh ? 2 : 1, Graphics.BOTTOM | Graphics.VCENTER);
		texts.drawNumber(g, -4, 4, dr, Graphics.RIGHT);
		texts.drawNumber(g, 4, 4, aM + 1);
		if (state == INTRO)
		{
			texts.drawTextLine(g, 0, 50, STAGE, Graphics.VCENTER);
			texts.drawNumber(g, 0, 64, aM + 1, Graphics.VCENTER);
			// The third argument is timer / 2, so it grows by one every two intro ticks.
			texts.drawPartial(g, (Image2.screenWidth - texts.widths[GET_READY]) / 2, 78, GET_READY, timer / 2);
		}
		else if (state == RESULT)
		{
			texts.drawTextLine(g, 0, 50, PLACE, Graphics.VCENTER);
			texts.drawNumber(g, 0, 64, place, Graphics.VCENTER);
		}
	}
}
