/*
 * Models one rival racer on a track of integer positions, reading and writing fields of the shared
 * GameScreen. reset places it behind the start at a distance set by its index and by screen.aM,
 * and takes speed limits from the tables. update is then called repeatedly to move it relative to
 * screen.dr, compute its screen x, and step it through normal, stunned and recovering states.
 * Several screen fields are written from update, so opponents influence one another through the
 * screen.
 */
package game;

public class Opponent
{
	static final byte MODE_TWO = 0x02;
	static final byte MODE_THREE = 0x03;
	static final byte QUICK_RACE = 0x00;
	static final byte CAREER = 0x01;
	static final byte LAST_STAGE = 0x06;

	int acceleration;
    static final int accelerations[] = new int[] { 10, 10, 20, 20, 30, 30, 40};
	byte direction;
	boolean stunned;
	byte stunTimer;
	byte recoverTimer;
	int drift;
	final static int startDistances[] = {500, 350, 450, 450, 600, 600, 400};
	GameScreen screen;
	byte index;
	boolean active;

	int lane;
	int drawX;	
	int position;

	boolean recovering;
	int speed;
    static final int maxSpeeds[] = {460, 460, 460, 460, 460, 500, 500};
	int maxSpeed;
	int steer;
	byte kind, frame;
	
	public Opponent( GameScreen p_screen, byte p_index)
	{
		screen 	= p_screen;
		index 	= p_index;
		// kind cycles 0, 1, 2 as index rises.
		kind 	= (byte) (index % 3);
	
	}
	void reset()
	{
		if(screen.bJ == QUICK_RACE)
			{
			// A larger index starts further back. When screen.bJ is QUICK_RACE and screen.aM is 1,
			// index 2 starts at -10 - 2*350 = -710.
			position = -10 - (index * startDistances[screen.aM]);
	        maxSpeed = 460;
	        acceleration = 20;
			}
			else
			{
	            maxSpeed = maxSpeeds[screen.aM];
	            acceleration = accelerations[screen.aM];
	            switch(screen.aM)
	            {
	            case 0: 
	            	position = -10 - (index * 300);
	                break;
	            case 1: 
	            	position = -100 - (index * 600);
	                break;
	            case 2:
	            	position = -10 - (index * 400);
	                break;
	            case 3:
	            	position = -10 - (index * 300);
	                break;
	            case 4:
	            case 5:
	            	position = -120 - (index * 800);
	                break;
	            case LAST_STAGE: 
	            	position = -150;
	                break;
	            // For any other screen.aM value, position keeps whatever it held before reset.
	            default:
	            	break;
	            }
			}
		lane = screen.a(screen.bt.nextInt() % 3) + 1;
		drift = 0;
		speed = 0;
		steer = 0;
		frame = 0;
		stunned = false;
		stunTimer = 0;
		recovering = false;
		recoverTimer = 0;    
	}
	
	void update()
	{
		
		// relativeSpeed is measured before speed rises, so this update moves by the previous
		// speed. Speed can overshoot maxSpeed by one step and is clamped on the next call, for
		// example 450 + 20 = 470 drops back to 460.
		int relativeSpeed = screen.dr - speed;
		if(speed < maxSpeed)
			speed+=acceleration;
			else
				if(speed > maxSpeed)
				speed =maxSpeed;

		active = true;
		// active holds only for positions 6 to 96.
		if(position <= 5 )	active = false;
		else
			if(position > 96)
			active = false;
		
			//when cycles are not crashed
		if(!stunned && !recovering)
		{
			// Integer division by 40 means differences under 40 move nothing. Against speed 460, a
			// screen.dr of 500 moves one unit.
			position += (relativeSpeed / 40);

				if(position > 0 )
			{
				// Only positions from 1 to screen.long_ - 1 are projected, and drift decays one
				// unit toward zero per call. With position 30, lane 2, zero drift, zero screen.dl
				// and screen.y[30] at 0, roadWidth is 100 and drawX is 68 - 30 + 50 = 88.
				if(position < screen.long_)
				{
					if(drift < 0 )
						drift++;
						else
							if(drift > 0)
								drift --;		
					int roadWidth =  position * 2 +40;
					int bendOffset =((screen.dl * position)/6);
					drawX = 68 - position + drift - bendOffset  + screen.y[position] + ( roadWidth * lane / 4 );
				}
			}
			switch(screen.bw)
			{
			case 2:
				if(position <= 100 && position >= 80)
				maxSpeed = 540;
				else
					maxSpeed = maxSpeeds[screen.aM];
				break;
			case 1:
				if(position > 70  && position < 100  )
				maxSpeed = 500;
				else
					maxSpeed = maxSpeeds[screen.aM];
				break;
            case 3:
                if(position > 50 && screen.c8 == 0)
                {
                	screen.c8 = 1;
                	screen.ae = 1;
                }
                else
                    if(position > 50 && screen.c8 == 2)
                    {
                    	screen.c8 = 3;
                    	screen.ae = 1;
                        
                    }
                // screen.ae and screen.c8 belong to the screen, so any Opponent running this case
                // advances the same counter. Once it passes 100 it resets to 0 and c8 moves on,
                // for example from 1 to 2.
                if(screen.ae  > 0)
                {
                	screen.ae ++;
                    if(screen.ae  > 100)
                    {
                    	screen.ae  = 0;
                    	screen.c8++;
                    }
                    maxSpeed =680;
                }
                else
                    if(screen.c8 == 0)
                        maxSpeed = 560;
                    else
                        maxSpeed =520;
                break;
            case 0: break;
            default: break;
			}
			// steer was set at the end of the previous update, so direction lags it by one call.
			if(steer < 0)
				direction = 0;
				else
					if(steer > 0)
					direction = 2;
					else
						direction = 1;
		}
		else if(stunned)
		{
			speed = 0;
			if(screen.dr > 350)
				position+=6;
			else if(screen.dr > 200)
				position+=4;
			else if(screen.dr > 100)
				position+=2;
			// stunTimer counts only on even screen.dz, and once it exceeds 5 the opponent switches
			// to recovering.
			if(screen.dz%2 == 0)
			stunTimer++;
			if(stunTimer > 5)
			{
				active = false;
				stunned = false;
				recovering = true;
				recoverTimer = 0;
			}
		}
		else if(recovering)
		{
			if(screen.dr > 350)
				position+=6;
			else if(screen.dr > 200)
				position+=4;
			else if(screen.dr > 100)
				position+=2;
			recoverTimer++;
			// recoverTimer starts at 0, so recovery lasts 51 updates.
			if(recoverTimer > 50)
				recovering = false;
		}
		// frame is position divided by 10, clamped to 0..6.
		frame = (byte)(position/10);
		if(frame < 0) frame = 0;
		if(frame >  6) frame = 6;
		steer = 0;
		// steer takes the sign of screen.x only when screen.dq or screen.bh is set and screen.w
		// lies between position - 20 and position + 10.
		if((screen.dq || screen.bh) && screen.w >= position - 20 && screen.w<= position  + 10 )
		{
			if(screen.x < 0 )	steer = -1;
			else
				if(screen.x > 0 )	steer = 1;
		}
		if(position > screen.long_ + screen.l)
		{
			screen.a = true;
		}
	}
}
