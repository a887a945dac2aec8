/*
 * Keeps up to seven media players in indexed slots. load builds and prefetches one from a
 * resource, play starts a slot only while no player is running, and stopAll and clear stop or drop
 * them.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class Sound 
{
	final static byte PLAYER_COUNT = 7;

	Player[] players = null;
	
	InputStream[] streams = null;
	GameScreen screen ;

	int lastIndex = 0;
	public Sound(GameScreen p_screen)
	{
		screen = p_screen;
		players = new Player[PLAYER_COUNT];
		streams = new InputStream[PLAYER_COUNT];
	}
	void clear()
	{
		// Only player references are dropped here; players are not stopped or closed, and streams
		// is left as it is.
		for(byte i = 0 ; i < PLAYER_COUNT ; i++)
		{
		players[i] = null;
		}
		
		System.gc();
	}
	
	void load(String p_path, boolean p_isMidi, boolean p_loop, int p_index)
	{	
		try 
		{
			// Each stream is kept beside its player. A MediaException or IOException is swallowed,
			// which can leave the slot unset or only partly set up.
			streams[p_index] = getClass().getResourceAsStream( p_path );
			if( p_isMidi )
				players[p_index] = Manager.createPlayer(streams[p_index], "audio/midi");
				else
				players[p_index] = Manager.createPlayer(streams[p_index], "audio/x-wav");
			players[p_index].realize();
	
			// A loop count of -1 repeats without end.
			if( p_loop )
				players[p_index].setLoopCount(-1);
			else
				players[p_index].setLoopCount(1);
			
			players[p_index].prefetch();
		} 
		catch (MediaException e) {}
		catch (IOException e) {}
	}
	
	void play(int p_index)
	{
		// Nothing starts while screen.bE is 1, and the loop below returns if any player is already
		// running.
		if(screen.bE == 1) return;
		// only one sound plays at a time
		for(byte i = 0 ; i < PLAYER_COUNT ; i++)
		{
			if(players[i] != null )
			{ 
			if(players[i].getState()== Player.STARTED)
			{
				return;
			}
			}
		}
		try
		{
			players[p_index].start();//start 
		}
		catch (MediaException e) {}
	}
	void stopAll()
	{
		try
		{
			for(byte i = 0 ; i < PLAYER_COUNT ; i++)
			{
			if(players[i] != null)
			{ 
			players[i].stop();
			}}
		}
		catch (MediaException e) {}
	}
	
	
}
