package game;

import java.util.Random;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GameScreen extends Canvas implements Runnable
{
	static final byte MENU = 0, RACE = 1;
	// Sound slots
	static final int TITLE_MUSIC = 0, CRASH = 1, FINISH = 2;
	// lines of /level/trad.txt
	static final int SOUND_ON = 2, EXIT = 4;

	GameMIDlet midlet;
	Sound sound;
	MultiOutPut texts;
	Image2 title;
	Thread thread;
	byte state, choice;

	int bE, bJ, aM, dz;
	Random bt = new Random();
	int dr, x, w, dl, bw, c8, ae, long_, l;
	int[] y = new int[126];
	boolean dq, bh, a;

	public GameScreen(GameMIDlet p_midlet)
	{
		midlet = p_midlet;
		setFullScreenMode(true);
		String locale = System.getProperty("microedition.locale");
		int lang = locale == null || locale.length() < 2 ? -1 : "fr de en es it pt".indexOf(locale.substring(0, 2));
		texts = new MultiOutPut(Image2.screenWidth, Image2.screenHeight, 0, 1, lang < 0 ? lang : lang / 3);
		title = new Image2("/gfx/title.png", 1, 1);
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
	}
	protected void keyPressed(int p_key)
	{
		int action = getGameAction(p_key);
		if (state != MENU)
		{
			if (action == FIRE)
				menu();
		}
		else if (action == UP)
			choice = (byte) ((choice + 3) % 4);
		else if (action == DOWN)
			choice = (byte) ((choice + 1) % 4);
		else if (action == FIRE)
			choose();
		repaint();
	}
	void choose()
	{
		if (choice == 3)
			midlet.destroyApp(true);
		else if (choice == 2)
		{
			bE = 1 - bE;
			if (bE == 1)
				sound.stopAll();
			else
				sound.play(TITLE_MUSIC);
		}
		else
		{
			// Quick race is MODE_ZERO, Career MODE_ONE
			bJ = choice;
			sound.stopAll();
			state = RACE;
		}
	}
	void menu()
	{
		state = MENU;
		sound.play(TITLE_MUSIC);
	}
	protected void paint(Graphics g)
	{
		g.setClip(0, 0, Image2.screenWidth, Image2.screenHeight);
		g.setColor(0);
		g.fillRect(0, 0, Image2.screenWidth, Image2.screenHeight);
		if (state == MENU)
		{
			title.draw(g, Image2.screenWidth / 2, 50, Graphics.VCENTER | Graphics.HCENTER);
			g.setColor(0x4040a0);
			g.fillRect(0, 107 + choice * 20, Image2.screenWidth, 12);
			for (int i = 0; i < 4; i++)
				texts.drawTextLine(g, 0, 108 + i * 20, i == 2 ? SOUND_ON + bE : i + i / 3, Graphics.VCENTER);
		}
	}
}
