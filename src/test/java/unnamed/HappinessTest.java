/*
 * Checks the MIDlet as the shared Headless host runs it: the loaded grid, the "More" action by key
 * and by tap, and "Exit" opening the menu, whose Back command returns to the canvas and whose Exit
 * command ends the MIDlet.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static unnamed.Game.*;

import javax.microedition.lcdui.Canvas;

import org.divenvrsk.happiness.Config;
import org.divenvrsk.happiness.GameData;
import org.divenvrsk.happiness.Happiness;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * The MIDlet as MicroEmulator starts it: the start, "More" and "Exit".
 */
public class HappinessTest
{
	@BeforeClass
	public static void startGame() throws Exception
	{
		Game.start();
	}
	
	@Test
	public void startLoadsTheGameAndShowsTheBalloonGrid()
	{
		assertTrue(GameData.loaded);
		// Integer division, so any leftover width becomes margin.
		assertEquals(GameData.screenWidth / GameData.cellWidth, GameData.columns);
		assertTrue(GameData.rows > 0);
		assertEquals(BACKGROUND, rgb(paint(), 1, 1));
	}
	
	@Test
	public void moreHandsTheUrlToTheHostByKeyAndByTap() throws Exception
	{
		// The host reports a platformRequest as this message text, so the test waits for that
		// text.
		final String request = "MIDlet requests that the device handle the following URL: " + Config.moreGamesUrl;
		// Clearing the messages before each action keeps the second wait from passing on the first
		// message.
		messages.removeAllElements();
		press(Canvas.KEY_STAR);
		waitFor(() -> messages.contains(request));
		messages.removeAllElements();
		// A point in the bottom strip left of buttonSplitX reaches "More".
		tap(5, GameData.screenHeight - 2);
		waitFor(() -> messages.contains(request));
	}
	
	@Test
	public void exitShowsTheMenuWhoseCommandsGoBackAndEnd() throws Exception
	{
		final Happiness midlet = Happiness.instance;
		press(Canvas.KEY_POUND);
		waitFor(() -> midlet.display.getCurrent() == midlet.menu);
		// The commands are found on the form by their labels and handed straight to commandAction.
		midlet.commandAction(command(midlet.menu, "Back"), midlet.menu);
		waitFor(() -> midlet.display.getCurrent() == canvas);
		tap(GameData.screenWidth - 5, GameData.screenHeight - 2);
		waitFor(() -> midlet.display.getCurrent() == midlet.menu);
		midlet.commandAction(command(midlet.menu, "Exit"), midlet.menu);
		// The MIDlet counts as ended once the host no longer reports it as current.
		waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
	}
}
