/*
 * Shows a grid of balloons that the player moves a cursor over and pops, plus "More" and "Exit"
 * buttons along the bottom edge. Key presses and taps both end in handleKey, which changes cell
 * flags in the shared GameData.cells grid. drawBoard reads those flags to paint the grid and also
 * refreshes selectedCell, so keys rely on an earlier paint having found a selected cell. Touch
 * hit-testing uses named rectangles that the constructor and layoutButtons rebuild from the
 * current screen size.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

import org.divenvrsk.happiness.Config;
import org.divenvrsk.happiness.GameData;
import org.divenvrsk.happiness.Happiness;

public final class BalloonMenu extends Screen
{
	private static BalloonMenu instance;
	/**
	 * Assigned only in drawBoard and handleTap, and read unchecked by the navigation and pop keys,
	 * so it must be non-null before those keys arrive.
	 */
	private static Cell selectedCell = null;
	private static boolean initialized = false;
	/**
	 * Maps each button name to {left, top, right, bottom}; buttonAt treats all four edges as
	 * inside.
	 */
	private static final Hashtable buttonBounds = new Hashtable();
	public static Player burstPlayer = null;
	
	/**
	 * The bottom strip is two font heights tall and split at buttonSplitX; for example, a
	 * 320-pixel screen with a 16-pixel font puts its top at 288, and "Baloons" covers everything
	 * above it.
	 */
	private BalloonMenu()
	{
		buttonBounds.put("More",new int[] { 0, GameData.screenHeight-(GameData.font.getHeight() << 1), GameData.buttonSplitX, GameData.screenHeight });
		buttonBounds.put("Exit",new int[] { GameData.buttonSplitX, GameData.screenHeight-(GameData.font.getHeight() << 1), GameData.screenWidth, GameData.screenHeight });
		buttonBounds.put("Baloons",new int[] { 0, 0,GameData.screenWidth, GameData.screenHeight-(GameData.font.getHeight() << 1) });
		InputStream inputStream = Happiness.instance.getClass().getResourceAsStream("/burst.mp3");
		// Either exception is only printed; if createPlayer throws, burstPlayer stays null, and if
		// prefetch throws, the player exists but is not prefetched.
		try
		{
			BalloonMenu.burstPlayer = Manager.createPlayer(inputStream,"audio/mpeg");
			BalloonMenu.burstPlayer.prefetch();
		}
		catch (IOException ex) { ex.printStackTrace(); }
		catch (MediaException ex) { ex.printStackTrace(); }
	}
	
	public static Screen getInstance()
	{
		if(BalloonMenu.instance == null) BalloonMenu.instance = new BalloonMenu();
		return BalloonMenu.instance;
	}
	
	/**
	 * Returns 0 for a handled key and 1 otherwise; each case pairs a keypad key with a negative
	 * device key code.
	 */
	public final int handleKey(final int keyCode)
	{
		int result;
		switch (keyCode)
		{
			case Canvas.KEY_STAR:
			case -6: 
				try
				{
					Happiness.instance.platformRequest(Config.moreGamesUrl);
					result = 0;
				}
				catch (ConnectionNotFoundException ex)
				{
					result = 0;
				}
				break;
			// Moving flags the neighbour and clears the current cell without updating
			// selectedCell, which the next drawBoard picks up; left from column 0 wraps to the
			// last column.
			case Canvas.KEY_NUM4:
			case -3: 
				if (BalloonMenu.selectedCell.column == 0)
				{
					GameData.cells[GameData.columns - 1][BalloonMenu.selectedCell.row].selected = true;
				}
				else
				{
					GameData.cells[BalloonMenu.selectedCell.column - 1][BalloonMenu.selectedCell.row].selected = true;
				}
				BalloonMenu.selectedCell.selected = false;
				result = 0;
				break;
			case Canvas.KEY_NUM6:
			case -4: 
				if (BalloonMenu.selectedCell.column < GameData.columns - 1)
				{
					GameData.cells[BalloonMenu.selectedCell.column + 1][BalloonMenu.selectedCell.row].selected = true;
				}
				else
				{
					GameData.cells[0][BalloonMenu.selectedCell.row].selected = true;
				}
				BalloonMenu.selectedCell.selected = false;
				result = 0;
				break;
			case Canvas.KEY_NUM5:
			case -5: 
				// The burst thread starts only the first time a cell is pressed, because popped is
				// set afterwards and later presses find it already true.
				if (!BalloonMenu.selectedCell.popped) new BurstThread(this).start();
				BalloonMenu.selectedCell.popped = true;
				result = 0;
				break;
			case Canvas.KEY_NUM8:
			case -2: 
				if (BalloonMenu.selectedCell.row < GameData.rows - 1)
				{
					GameData.cells[BalloonMenu.selectedCell.column][BalloonMenu.selectedCell.row + 1].selected = true;
				}
				else
				{
					GameData.cells[BalloonMenu.selectedCell.column][0].selected = true;
				}
				BalloonMenu.selectedCell.selected = false;
				result = 0;
				break;
			case Canvas.KEY_NUM2:
			case -1: 
				if (BalloonMenu.selectedCell.row == 0)
				{
					GameData.cells[BalloonMenu.selectedCell.column][GameData.rows - 1].selected = true;
				}
				else
				{
					GameData.cells[BalloonMenu.selectedCell.column][BalloonMenu.selectedCell.row - 1].selected = true;
				}
				BalloonMenu.selectedCell.selected = false;
				result = 0;
				break;
			case Canvas.KEY_POUND:
			case -7: 
				// Switches the display away from this canvas to the app's menu.
				Happiness.instance.display.setCurrent(Happiness.instance.menu);
				result = 0;
				break;
			default:
				result = 1;
				break;
		}
		return result;
	}
	
	public final void drawBoard(final Graphics g)
	{
		g.setColor(9220558);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
		g.setColor(0);
		g.drawString("More", 5, GameData.screenHeight, Graphics.BOTTOM | Graphics.LEFT);
		g.drawString("Exit", GameData.screenWidth - 5, GameData.screenHeight, Graphics.BOTTOM | Graphics.RIGHT);
		for (int i = 0; i < GameData.rows; ++i)
		{
			for (int col = 0; col < GameData.columns; ++col)
			{
				Cell cell = GameData.cells[col][i];
				// Centres the grid horizontally: with width 240, 4 columns and 50-pixel cells, the
				// margin is (240 - 200) / 2 = 20, so column 1 starts at x = 70.
				int xc = (GameData.screenWidth - GameData.columns * GameData.cellWidth) / 2 + GameData.cellWidth * col;
				int yc = GameData.cellHeight * i;
				GameData.balloonSprite.setFrame(cell.popped ? 1 : 0);
				GameData.balloonSprite.setRefPixelPosition(xc, yc);
				GameData.balloonSprite.paint(g);
				// As a side effect, selectedCell becomes the last selected cell in row-major
				// order.
				if (GameData.cells[col][i].selected) BalloonMenu.selectedCell = GameData.cells[col][i];
			}
		}
		if (!GameData.hideCursor)
		{
			for (int i = 0; i < GameData.rows; ++i)
			{
				for (int col = 0; col < GameData.columns; ++col)
				{
					if (GameData.cells[col][i].selected)
					{
						// The cursor sits a quarter cell right and half a cell down. 240 / 50 * 50
						// is 200 in integer division, giving an offset of 20.
						g.drawImage(GameData.cursorImage, (GameData.screenWidth - GameData.screenWidth / GameData.cellWidth * GameData.cellWidth) / 2 + GameData.cellWidth * col + GameData.cellWidth / 4, GameData.cellHeight * i + GameData.cellHeight / 2, Graphics.TOP | Graphics.LEFT);
						// This break leaves only the column loop, so each row can draw at most one
						// cursor.
						break;
					}
				}
			}
		}
	}
	
	// Returns the name of the button under (x, y), or "BOŞ" if there is none
	private static String buttonAt(final int x, final int y)
	{
		String buttonName;
		if (BalloonMenu.buttonBounds.size() == 0)
		{
			buttonName = "BOŞ";
		}
		else
		{
			// Hashtable gives no key order, so a point on a shared edge, such as x ==
			// buttonSplitX, may resolve to either neighbouring button.
			Enumeration buttonNames = BalloonMenu.buttonBounds.keys();
			while (buttonNames.hasMoreElements())
			{
				final String name = (String)buttonNames.nextElement();
				final int[] bounds = (int[])BalloonMenu.buttonBounds.get(name);
				if (x >= bounds[0] && x <= bounds[2] && y >= bounds[1] && y <= bounds[3]) return name;
			}
			buttonName = "BOŞ";
		}
		return buttonName;
	}
	
	public final int checkPress(final int x, final int y)
	{
		// Returns 0 when the point lies on a button and 1 when not; the fallback name is not a
		// key, so its lookup yields null.
		return (BalloonMenu.buttonBounds.get(buttonAt(x, y)) == null) ? 1 : 0;
	}
	
	public final int handleTap(final int x, final int y)
	{
		String btn = buttonAt(x,y);
		if (BalloonMenu.buttonBounds.get(btn) == null)
		{
			return 1;
		}
		// "More" and "Exit" reuse handleKey with the same codes their soft keys send.
		if (btn.equals("More"))
		{
			handleKey(-6);
			return 0;
		}
		if (btn.equals("Exit"))
		{
			handleKey(-7);
			return 0;
		}
		if (btn.equals("Baloons"))
		{
			for (int i = 0; i < GameData.rows; ++i)
			{
               for (int col = 0; col < GameData.columns; ++col)
               {
            	// The bounds are strict, so pixels on a cell border match nothing and the method
            	// falls through to return 1; in the example above, column 1 accepts x from 71 to
            	// 119.
            	if (x > (GameData.screenWidth - GameData.columns * GameData.cellWidth) / 2 + GameData.cellWidth * col && x < (GameData.screenWidth - GameData.columns * GameData.cellWidth) / 2 + GameData.cellWidth * col + GameData.cellWidth && y > GameData.cellHeight * i && y < GameData.cellHeight * i + GameData.cellHeight)
                {
             	 // Unlike key navigation, this sets selectedCell at once, so the following
             	 // handleKey(-5) pops the tapped cell rather than the one drawn last.
             	 BalloonMenu.selectedCell.selected = false;
             	 GameData.cells[col][i].selected = true;
             	 BalloonMenu.selectedCell = GameData.cells[col][i];
             	 handleKey(-5);
             	 return 0;
                }
               }
			}
		}
		return 1;
	}
	
	/**
	 * Rebuilds the bounds from the current GameData sizes and overwrites the constructor's entries
	 * under the same names.
	 */
	public final void layoutButtons()
	{
		BalloonMenu.buttonBounds.put("More",new int[] { 0, GameData.screenHeight - (GameData.font.getHeight() << 1), GameData.buttonSplitX, GameData.screenHeight });
		BalloonMenu.buttonBounds.put("Exit",new int[] { GameData.buttonSplitX, GameData.screenHeight - (GameData.font.getHeight() << 1), GameData.screenWidth, GameData.screenHeight });
		BalloonMenu.buttonBounds.put("Baloons",new int[] { 0, 0, GameData.screenWidth, GameData.screenHeight - (GameData.font.getHeight() << 1) });
	}
}
