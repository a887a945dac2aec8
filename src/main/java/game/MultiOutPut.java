/*
 * Renders text with a bitmap font whose image is a grid of 13 by 6 glyph cells, and holds the
 * lines of one language read from a shared text resource. The constructor picks a language code,
 * loads the font, reads that language's lines into texts, and precomputes each line's pixel width.
 * drawTextLine and drawNumber use those widths to align text inside an areaWidth by areaHeight
 * box. Every drawing path ends in drawString or drawStringPartial, which clip to one glyph cell
 * and paint the whole font image shifted so that cell lands at the pen position.
 */
package game;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MultiOutPut 
{
	int spaceWidth = 0;
	int[] widths;
	Image fontImage ;
	final static int MAX_TEXTS = 199;
	public String[] texts;
	int fontIndex, count , advance, charHeight, charWidth, spacing=0;
	int extraHeight = 0;
	int areaWidth, areaHeight, lineHeight;
	String label;
	
	/**
	 * langCode is static, so the most recent constructor sets the language used by loadTexts for
	 * every instance.
	 */
	static String langCode = null;
	final static String FONT_PATH = "/gfx/";
	
	public MultiOutPut(int aw, int ah, int fontInd, int dEspace, int langNum)
	{
		count=0;
		fontImage = null;
		areaWidth = aw; areaHeight = ah; spacing = dEspace; fontIndex = fontInd;
		
		texts = new String[MAX_TEXTS];
		widths = new int[MAX_TEXTS];
		
		if(langNum == 0) MultiOutPut.langCode = "fr";
		else if(langNum == 1) MultiOutPut.langCode = "de";
		else if(langNum == 2) MultiOutPut.langCode = "en";
		else if(langNum == 3) MultiOutPut.langCode ="es";
		else if(langNum == 4) MultiOutPut.langCode ="it";
		else if(langNum == 5) MultiOutPut.langCode ="pt";
		else MultiOutPut.langCode = "en";

		try {
			fontImage = Image.createImage(FONT_PATH+"RegularFont"+fontIndex+".png");
		} catch (IOException e) { System.out.println("Didnt find the font file RegularFont"+fontIndex+".png)"); }

		// With a 104 by 72 font image, cells are 8 by 12. Spacing 1 then gives an advance of 9 and
		// a space width of 9/2+1 = 5.
		charWidth = fontImage.getWidth() / 13;
		charHeight = fontImage.getHeight()/ 6;
		advance = charWidth + spacing;
		lineHeight = charHeight + extraHeight;
		spaceWidth = advance/2 + 1;
		
		loadTexts();
		boolean lastLetterIsNotABlank = false;
		// Each non-space adds a full advance and each space adds spaceWidth, and the trailing
		// spacing is dropped when the last character is not a space. With advance 9 and spacing 1,
		// "Go" measures 17.
		for (int i = 0; i <count ; i++)
		{
			widths[i] = 0;
			
			for (int j = 0; j < texts[i].length(); j++)
			{
				lastLetterIsNotABlank = false;
				if( texts[i].charAt(j) == ' ' )
					widths[i] += spaceWidth;
				else 
				{
					lastLetterIsNotABlank = true;
					widths[i] += advance;
				}
			}
			
			if( lastLetterIsNotABlank )
				widths[i] -= spacing;
		}
		
		System.gc();
	}
	void drawText(Graphics g, int x, int y, String text)
	{			
		drawString(g, x, y, text);
	}
	
	boolean loadTexts()
	{
		int szstr = langCode.length();
		byte[] b = new byte[1];
		byte[] mot = langCode.getBytes();
		count=0;

		// Scans byte by byte for a header of the form [code] that matches langCode. On the first
		// mismatched byte the header is abandoned, the scan skips to its closing bracket and
		// continues.
		InputStream is = getClass().getResourceAsStream( "/level/trad.txt" );	
		boolean trouve = false;
		try
		{
			while( !trouve )
			{
				is.read(b);
				if( b[0] == '[')
				{
					trouve=true;
					for( int i=0; i<szstr; i++ )
					{
						is.read(b);
						if( b[0] != mot[i] )
						{
							i=szstr;
							trouve = false;
						}
					}
					while( b[0] != ']' )
						is.read( b );	
				}
			}
			
			String line = "";
			// The two bytes after the closing bracket are discarded before the first line is read.
			is.read( b );
			is.read( b );
			while( b[0] != '[' )
			{
				is.read( b );
				// A CR ends a line, and the next two bytes are consumed. The second of them is the
				// first character of the following line, which is appended unless it opens the
				// next header. Each byte becomes one char, so the file is read as single-byte
				// text.
				if( b[0] == '\r' )
				{
					is.read(b);is.read(b);
					
					texts[count] = line;
					line = "";
					count++;
				}
				if( b[0] != '[' )	
					line += (char)b[0];
			}
			return true;
		}
		catch( IOException e )
		{
			 System.out.println("ERROR: chargement trad.txt");
		}
		return false;
	}
	public void drawTextLine(Graphics g, int x, int y, int i, int anchor)
	{
		int offsetX = 0;
		int offsetY = 0;
		
		// RIGHT and VCENTER set the horizontal offset, and BOTTOM and HCENTER the vertical one; a
		// later test overrides an earlier one. With areaWidth 176, a 60-pixel line anchored
		// VCENTER gets offsetX 58.
		if ((anchor & Graphics.RIGHT) != 0)
			offsetX = areaWidth - widths[i];
		
		if ((anchor & Graphics.BOTTOM) != 0)
			offsetY = areaHeight - charHeight;
		
		if ((anchor & Graphics.VCENTER) != 0)
			offsetX = (areaWidth - widths[i]) >> 1;

		if ((anchor & Graphics.HCENTER) != 0)
			offsetY = (areaHeight - charHeight) >> 1;

		drawTextAt(g, offsetX +x, offsetY +y, i);
	}
	public void drawTextAt(Graphics g, int x, int y, int i)
	{
		drawString(g, x, y, texts[i]);
	}
	void drawString( Graphics g, int x, int y, String p_string )
	{
		boolean space;
		int yPos, xIndex, yIndex, c, slopWidth;
			
		final int fontCharsPerRow = 13;

		for( int i = 0; i < p_string.length(); i++ )
		{
			c = p_string.charAt(i);
			space = (c == ' ');
			slopWidth = 0; yPos = 0;
			
				if( c >= 'a' && c <= 'z' )
				{
					if( c == 'g' || c == 'p' || c == 'q' )
						yPos = 1;
					
					c = c - 'a';
					
					slopWidth = 1;
				}
				else if (c >= 'A' && c <= 'Z')
				{
					if (c == 'I' || c == 'J')
						slopWidth = 1;
					c = c - ('A' - 26);
				}
				else if( c >= '0' && c <= '9' )	
					c = c - ( '0' - 52 );	
				else if( c == '!' )
					c = 62;
				else if( c == '?' )
					c = 63;
				else if( c == '/' )
					c = 64;
				else if( c == '*' )
					c = 65;
				else if( c == '#' )
					c = 66;
				else if( c == ':' )
					c = 67;
				else if( c == '"' )
					c = 68;
				else if( c == ',' )
					c = 69;
				else if( c == '.' )
					c = 70;
				else if( c == '-' )
					c = 71;
				else if( c == '(' )
					c = 72;
				else if( c == ')' )
					c = 73;
				else if( c == '<' )
					c = 74;
				else if( c == '>' )
					c = 75;
				else if( c == ';' )
					c = 76;
				else if( c == '=' )
					c = 77;
					
			if( yPos > 0 )	y += 2;	
			
			// For the cell position, 'A' is index 26, which is column 0, row 2 of the font grid.
			xIndex = (c % fontCharsPerRow) * charWidth;
			yIndex = (c / fontCharsPerRow) * charHeight;
			// A space is never painted; it only moves the pen right by spaceWidth.
			if (!space)
			{
				g.setClip(x,y, charWidth, charHeight );
				g.drawImage( fontImage,x-xIndex, y-yIndex, 0);
				x += advance - slopWidth;
			}
			else
				x += spaceWidth;	
			if( yPos > 0 ) 
				y -= 2;	
		}		
	}

	public void drawPartial(Graphics g, int x, int y,int i, int duree)
	{
		drawStringPartial(g, x, y, texts[i], duree);
	}
	void drawStringPartial( Graphics g, int x, int y, String p_string , int duree)
	{
		boolean space;
		int yPos, xIndex, yIndex, c, slopWidth;
		int maxi = duree;
			
		final int fontCharsPerRow = 13;

		// Only the first duree characters are drawn, capped at the string length, so a zero or
		// negative duree draws nothing.
		if( maxi > p_string.length() ) maxi = p_string.length();
		for( int i = 0; i < maxi; i++ )
		{
			c = p_string.charAt(i);
			space = (c == ' ');
			slopWidth = 0; yPos = 0;
			
				if( c >= 'a' && c <= 'z' )
				{
					if( c == 'g' || c == 'p' || c == 'q' )
						yPos = 1;
					
					c = c - 'a';
					
					slopWidth = 1;
				}
				else if (c >= 'A' && c <= 'Z')
				{
					if (c == 'I' || c == 'J')
						slopWidth = 1;
					c = c - ('A' - 26);
				}
				else if( "0123456789!?/*#:\",.-()<>;=".indexOf(c) >= 0 )
					c = 52 + "0123456789!?/*#:\",.-()<>;=".indexOf(c);
					
			if( yPos > 0 )	y += 2;	
			
			xIndex = (c % fontCharsPerRow) * charWidth;
			yIndex = (c / fontCharsPerRow) * charHeight;
			if (!space)
			{
				g.setClip(x,y, charWidth, charHeight );
				g.drawImage( fontImage,x-xIndex, y-yIndex, 0);
				x += advance - slopWidth;
			}
			else
				x += spaceWidth;	
			if( yPos > 0 ) 
				y -= 2;	
		}		
	}
	
	public void drawNumber(Graphics g, int x, int y, int i, int anchor)
	{
		int numberWidth = charWidth;
		int rest = i;
		int offsetX = 0;
		int offsetY = 0;

		// Each digit beyond the first adds one advance, so 123 measures charWidth plus two
		// advances.
		while( rest > 9 )
		{
			rest /= 10;
			numberWidth += advance ;
		}
		
		if ((anchor & Graphics.RIGHT) != 0)
			offsetX = areaWidth - numberWidth;
		
		if ((anchor & Graphics.BOTTOM) != 0)
			offsetY = areaHeight - charHeight;
		
		if ((anchor & Graphics.VCENTER) != 0)
			offsetX = (areaWidth - numberWidth) >> 1;

		if ((anchor & Graphics.HCENTER) != 0)
			offsetY = (areaHeight - charHeight) >> 1;
		
		drawText(g, offsetX +x, offsetY +y,  "" + i);		
	}
	public void drawNumber(Graphics g, int x, int y, int i)
	{
		drawString(g, x ,y,"" + i);		
	}

}
