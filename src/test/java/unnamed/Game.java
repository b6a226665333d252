package unnamed;

import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.divenvrsk.happiness.GameData;
import org.divenvrsk.happiness.Happiness;
import org.microemu.app.Headless;
import org.microemu.app.ui.Message;

/**
 * Starts the MIDlet once per test JVM in MicroEmulator's Headless host, and drives GameCanvas
 * through its own handlers.
 */
final class Game
{
	static final int BACKGROUND = 9220558;
	/** The texts that the host shows, such as a platformRequest's URL. */
	static final Vector messages = new Vector();
	static GameCanvas canvas;
	
	static synchronized void start() throws Exception
	{
		if (canvas != null) return;
		Message.addListener((level, title, text, throwable) -> messages.addElement(text));
		Headless.main(new String[] { "--appclassloader", "system", "org.divenvrsk.happiness.Happiness" });
		waitFor(() -> Happiness.instance != null && GameData.loaded);
		canvas = GameCanvas.getInstance();
		waitFor(() -> rgb(paint(), 1, 1) == BACKGROUND);
	}
	
	static void waitFor(final BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 500 && !condition.getAsBoolean(); ++i) Thread.sleep(10);
		if (!condition.getAsBoolean()) throw new AssertionError("timed out");
	}
	
	/** Paints the canvas into an image; drawBoard also refreshes the menu's selected cell. */
	static Image paint()
	{
		final Image image = Image.createImage(GameData.screenWidth, GameData.screenHeight);
		canvas.paint(image.getGraphics());
		return image;
	}
	
	static int rgb(final Image image, final int x, final int y)
	{
		final int[] pixel = new int[1];
		image.getRGB(pixel, 0, 1, x, y, 1, 1);
		return pixel[0] & 0xFFFFFF;
	}
	
	static void press(final int keyCode)
	{
		canvas.keyPressed(keyCode);
		paint();
	}
	
	static void tap(final int x, final int y)
	{
		canvas.pointerPressed(x, y);
		canvas.pointerReleased(x, y);
		paint();
	}
	
	/** The command of that label on a displayable, as the host holds it. */
	static Command command(final Displayable displayable, final String label) throws Exception
	{
		final Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
		getCommands.setAccessible(true);
		for (Object command : (Vector)getCommands.invoke(displayable))
		{
			if (((Command)command).getLabel().equals(label)) return (Command)command;
		}
		throw new AssertionError(label);
	}
}
