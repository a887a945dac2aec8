/*
 * Wraps one image resource as a sprite sheet cut into columns by rows equal frames, with frame
 * sizes worked out once at construction. draw paints the whole image, and drawFrame shows a single
 * frame by clipping to a frame-sized rectangle and shifting the sheet under it.
 */
package game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Image2 
{	
	int frameWidth;
	int halfFrameWidth;

	Image image;
	int halfFrameHeight;
	String path;
	int columns = 1;
	int rows = 1;
	int  frameHeight;
	
	final static int screenHeight = 220 , screenWidth = 176;
	Image spare = null;
	
	public Image2( String path, int p_columns, int p_rows)
	{
		this.path = path;
		columns = p_columns;
		rows = p_rows;
		load();
	}
	/**
	 * Any exception is swallowed, so if the resource cannot be created the frame sizes keep their
	 * default of zero.
	 */
	void load()
	{
		try
		{
			image = Image.createImage( path );
			frameWidth = image.getWidth() / columns;
			frameHeight = image.getHeight() / rows;
			halfFrameWidth = frameWidth / 2;
			halfFrameHeight = frameHeight / 2;	
		}
		catch( Exception e ) {}
	}
	public void draw( Graphics g, int x, int y, int anchor )
	{
		// The anchor bits are tested as written: BOTTOM or HCENTER move y, and RIGHT or VCENTER
		// move x.
		if( (anchor & Graphics.BOTTOM )!=0) y -= frameHeight;
		else if( (anchor & Graphics.HCENTER )!=0) y -= halfFrameHeight;
		
		if( (anchor & Graphics.RIGHT )!=0) x -= frameWidth;
		else if( (anchor & Graphics.VCENTER )!=0) x -= halfFrameWidth;
		
		// drawFrame leaves a narrow clip behind, so the clip is reset to the full 176 by 220
		// screen before painting.
		g.setClip(0, 0, screenWidth, screenHeight);
		g.drawImage(image, x, y, Graphics.TOP| Graphics.LEFT);
	}
	void drawFrame( Graphics g, int x, int y, int p_frame, int anchor )
	{
		if( (anchor & Graphics.BOTTOM )!=0) y -= frameHeight;
		else if( (anchor & Graphics.HCENTER )!=0) y -= halfFrameHeight;
		
		if( (anchor & Graphics.RIGHT )!=0) x -= frameWidth;
		else if( (anchor & Graphics.VCENTER )!=0) x -= halfFrameWidth;
		
		g.setClip(x, y, frameWidth,frameHeight);	
		// Frames are numbered row by row. With 4 columns and 16-pixel frames, frame 6 is column 2,
		// row 1, so the sheet is drawn 32 pixels left and one frame height up.
		int frameX = p_frame % columns;
		if( frameX < 0 )
			frameX = -frameX;
		x = x - frameX * frameWidth;
		y = y - (p_frame / columns) * frameHeight;
		g.drawImage(image, x, y, 0);
	}
	

}
