/*
 * Runs a full-screen canvas whose own thread drives a small state machine and repaints every
 * cycle. In state 0 it waits until the display has a current screen, calls GameData.load once, and
 * moves to state 1 when GameData.loaded is true, logging the state it left. State 1 makes the
 * balloon menu the current screen, which then receives paint, key, pointer and resize events. The
 * loop ends only when running is false, after which the MIDlet is destroyed.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import org.divenvrsk.happiness.GameData;
import org.divenvrsk.happiness.Happiness;

public final class GameCanvas extends Canvas implements Runnable
{
	private static GameCanvas instance;
	private static boolean running;
	private Screen currentScreen;
	/**
	 * Each state left during loading is appended here as an Integer.
	 */
	private static Vector stateLog;
	private static int state;
	private static boolean displayReady;
	
	static
	{
		GameCanvas.running = true;
		GameCanvas.stateLog = new Vector();
		GameCanvas.state = 0;
		GameCanvas.displayReady = false;
	}
	
	public GameCanvas()
	{
		this.setFullScreenMode(true);
		// Making itself current lets state 0 in run see a non-null current displayable.
		Happiness.instance.display.setCurrent(this);
	}
	
	public static GameCanvas getInstance()
	{
		if (GameCanvas.instance == null)
		{
			GameCanvas.instance = new GameCanvas();
		}
		return GameCanvas.instance;
	}
	
	public final void start()
	{
		new Thread(this).start();
	}
	
	@Override
	protected final void paint(final Graphics g)
	{
		g.setColor(0);
		g.fillRect(0, 0, GameData.screenWidth, GameData.screenHeight);
		g.setFont(GameData.font);
		// Until loading finishes, only a "Loading..." text is drawn.
		if (GameCanvas.state == 0)
		{
			g.setColor(16777215);
			g.drawString("Loading...", this.getWidth() / 2, this.getHeight() / 4, Graphics.BOTTOM | Graphics.HCENTER);
		}
		else if (this.currentScreen != null)
		{
			this.currentScreen.drawBoard(g);
		}
	}
	
	@Override
	protected final void keyPressed(final int keyCode)
	{
		if (this.currentScreen != null)
		{
			// The handled or unhandled result from the screen is discarded.
			this.currentScreen.handleKey(keyCode);
		}
	}
	
	@Override
	protected final void pointerPressed(final int x, final int y)
	{
		if (this.currentScreen != null)
		{
			this.currentScreen.checkPress(x, y);
		}
	}
	
	@Override
	protected final void pointerReleased(final int x, final int y)
	{
		if (this.currentScreen != null)
		{
			this.currentScreen.handleTap(x, y);
		}
	}
	
	@Override
	protected final void pointerDragged(final int x, final int y)
	{
	}
	
	@Override
	protected final void sizeChanged(final int width, final int height)
	{
		// GameData is resized first because layoutButtons reads its new dimensions.
		GameData.resize(width, height);
		if (this.currentScreen != null)
		{
			this.currentScreen.layoutButtons();
		}
	}
	
	public final void run()
	{
		while (GameCanvas.running)
		{
			switch (GameCanvas.state)
			{
				case 0	: 
					// displayReady ensures GameData.load runs only once, even while the loop keeps
					// waiting for loaded.
					if (!GameCanvas.displayReady && Happiness.instance.display.getCurrent() != null)
					{
						GameCanvas.displayReady = true;
						GameData.load(Happiness.instance.display.getCurrent());
					}
					if (GameData.loaded)
					{
						GameCanvas.stateLog.addElement(new Integer(GameCanvas.state));
						GameCanvas.state = 1;
					}
					break;
				case 1	: 
					// Reassigned on every pass, but getInstance keeps returning the same menu.
					this.currentScreen = BalloonMenu.getInstance();
					break;
			}
			this.repaint();
			try
			{
				// The one-millisecond sleep makes the loop repaint almost continuously.
				Thread.sleep(1L);
			}
			catch (InterruptedException ex) {}
		}
		Happiness.instance.notifyDestroyed();
	}
}
