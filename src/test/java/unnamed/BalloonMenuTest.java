/*
 * Tests the balloon screen in the running MIDlet. Each test sets the selected and popped flags
 * directly in GameData.cells, drives input through Game's press and tap, and checks the selection,
 * the popping, the painted pixels and the burst player. All tests share one grid and one canvas,
 * so the flags that one test leaves behind are seen by the next.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import org.divenvrsk.happiness.GameData;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The balloon screen, driven through GameCanvas's own handlers in the running MIDlet.
 */
public class BalloonMenuTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Game.start();
	}
	
	/**
	 * Gives the left edge of a column on a horizontally centred grid. Example: width 176 and
	 * cellWidth 30 give 5 columns and a margin of (176-150)/2 = 13, so column 1 starts at 43.
	 */
	private static int cellX(final int column)
	{
		return (GameData.screenWidth - GameData.columns * GameData.cellWidth) / 2 + GameData.cellWidth * column;
	}
	
	/**
	 * Fails the test if more than one cell is selected, and returns null when none is.
	 */
	private static Cell selected()
	{
		Cell found = null;
		for (int col = 0; col < GameData.columns; ++col)
		{
			for (int i = 0; i < GameData.rows; ++i)
			{
				if (!GameData.cells[col][i].selected) continue;
				assertSame("one selected cell", null, found);
				found = GameData.cells[col][i];
			}
		}
		return found;
	}
	
	/**
	 * Needs one selected cell beforehand, or selected() returns null and the assignment throws.
	 * Clearing that cell first keeps the single-selection check true.
	 */
	private static Cell select(final int column, final int row)
	{
		selected().selected = false;
		GameData.cells[column][row].selected = true;
		paint();
		return GameData.cells[column][row];
	}
	
	/** Selects a balloon that no test has popped yet. */
	private static Cell selectUnpopped()
	{
		for (int col = 0; col < GameData.columns; ++col)
		{
			for (int i = 0; i < GameData.rows; ++i) if (!GameData.cells[col][i].popped) return select(col, i);
		}
		throw new AssertionError("every balloon is popped");
	}
	
	@Test
	public void screenShowsLabelsBalloonsAndTheCursor()
	{
		// The cursor sits on (1,0), the cell at (0,0) is popped and the cell at (1,1) is whole.
		select(1, 0);
		GameData.cells[0][0].popped = true;
		GameData.cells[1][1].popped = false;
		final Image image = paint();
		assertEquals(BACKGROUND, rgb(image, 1, 1));
		int black = 0;
		// Scans the row four pixels above the bottom edge for black pixels. Bit 1 marks one found
		// left of buttonSplitX and bit 2 one found right of it, so 3 means both labels were drawn.
		for (int x = 0; x < GameData.screenWidth; ++x) if (rgb(image, x, GameData.screenHeight - 4) == 0) black |= x < GameData.buttonSplitX ? 1 : 2;
		assertEquals("More and Exit", 3, black);
		// Samples each cell at its horizontal middle, two fifths of the way down.
		final int middle = GameData.cellWidth / 2, upper = GameData.cellHeight * 2 / 5;
		assertEquals("popped", 0x4D4D4D, rgb(image, cellX(0) + middle, upper));
		assertEquals("whole", 0xFF0000, rgb(image, cellX(1) + middle, GameData.cellHeight + upper));
		// The same offset one row lower must show the balloon colour, so the white pixel belongs
		// to the cursor on the selected cell only.
		final int cursorX = cellX(1) + GameData.cellWidth / 4 + 2, cursorY = GameData.cellHeight / 2 + 2;
		assertEquals(0xFFFFFF, rgb(image, cursorX, cursorY));
		assertEquals(0xFF0000, rgb(image, cursorX, GameData.cellHeight + cursorY));
	}
	
	@Test
	public void keysAndArrowsMoveTheSelection()
	{
		// Both rows must walk the same square from (0,0): right to (1,0), down to (1,1), left to
		// (0,1) and up again. This needs at least two columns and two rows.
		final int[][] keys = { { Canvas.KEY_NUM6, Canvas.KEY_NUM8, Canvas.KEY_NUM4, Canvas.KEY_NUM2 }, { -4, -2, -3, -1 } };
		final int[][] reached = { { 1, 0 }, { 1, 1 }, { 0, 1 }, { 0, 0 } };
		for (int set = 0; set < 2; ++set)
		{
			select(0, 0);
			for (int i = 0; i < 4; ++i)
			{
				press(keys[set][i]);
				assertSame(GameData.cells[reached[i][0]][reached[i][1]], selected());
			}
		}
	}
	
	@Test
	public void movesWrapAtEachEdgeAndOtherKeysAreIgnored()
	{
		// From (0,0), left wraps to the last column and up wraps to the last row, and the opposite
		// key brings the selection back.
		select(0, 0);
		press(Canvas.KEY_NUM4);
		assertSame(GameData.cells[GameData.columns - 1][0], selected());
		press(Canvas.KEY_NUM6);
		assertSame(GameData.cells[0][0], selected());
		press(Canvas.KEY_NUM2);
		assertSame(GameData.cells[0][GameData.rows - 1], selected());
		press(Canvas.KEY_NUM8);
		assertSame(GameData.cells[0][0], selected());
		assertEquals(1, BalloonMenu.getInstance().handleKey(Canvas.KEY_NUM0));
		assertSame(GameData.cells[0][0], selected());
	}
	
	/** A prefetched host player for /burst.mp3 as the burst player: the host closes each at its end. */
	private static Vector listenToANewBurstPlayer() throws Exception
	{
		// The listener records each event, so a test can wait for END_OF_MEDIA or check that
		// nothing played.
		final Player player = Manager.createPlayer(BalloonMenuTest.class.getResourceAsStream("/burst.mp3"), "audio/mpeg");
		player.prefetch();
		final Vector events = new Vector();
		player.addPlayerListener((source, event, data) -> events.addElement(event));
		BalloonMenu.burstPlayer = player;
		return events;
	}
	
	@Test
	public void popPlaysTheBurstOnceABalloon() throws Exception
	{
		final Cell cell = selectUnpopped();
		final Vector events = listenToANewBurstPlayer();
		press(Canvas.KEY_NUM5);
		assertTrue(cell.popped);
		// The first playback has to end before the player is swapped.
		waitFor(() -> events.contains(PlayerListener.END_OF_MEDIA));
		final Vector second = listenToANewBurstPlayer();
		// The balloon is already popped, so this press must not start the new player. The sleep
		// gives any burst thread time to run.
		press(-5);
		Thread.sleep(1000);
		assertTrue(second.isEmpty());
	}
	
	@Test
	public void tapOnABalloonSelectsAndPopsIt()
	{
		final Cell cell = selectUnpopped();
		// Moves the selection one column to the right, wrapping at the edge, so the tap must both
		// select the balloon and pop it.
		select((cell.column + 1) % GameData.columns, cell.row);
		tap(cellX(cell.column) + GameData.cellWidth / 2, GameData.cellHeight * cell.row + GameData.cellHeight / 2);
		assertSame(cell, selected());
		assertTrue(cell.popped);
	}
	
	@Test
	public void pressOnlyHitTestsAndTapOnABorderOrOffEveryButtonDoesNothing()
	{
		final Cell cell = selectUnpopped();
		final int y = GameData.cellHeight * cell.row + GameData.cellHeight / 2;
		// A press alone, one pixel inside the cell, must neither select the balloon nor pop it.
		canvas.pointerPressed(cellX(cell.column) + 1, y);
		tap(cellX(cell.column), y);
		// A point right of the screen lies under no button, so handleTap returns 1.
		assertEquals(1, BalloonMenu.getInstance().handleTap(GameData.screenWidth + 5, y));
		assertSame(cell, selected());
		assertFalse(cell.popped);
	}
	
	@Test
	public void sizeChangeLaysTheButtonsOutAgain()
	{
		final int width = GameData.screenWidth, height = GameData.screenHeight;
		// The point lies off the current screen but inside the enlarged one, so checkPress turns
		// to 0 only if sizeChanged lays the buttons out again.
		assertEquals(1, BalloonMenu.getInstance().checkPress(width + 40, height + 60));
		try
		{
			canvas.sizeChanged(width + 80, height + 100);
			assertEquals(0, BalloonMenu.getInstance().checkPress(width + 40, height + 60));
		}
		finally
		{
			// Restores the size so that later tests see the original layout.
			canvas.sizeChanged(width, height);
		}
	}
}
