/*
 * Sets up the game once. The first startApp stores the MIDlet in a static field, builds a "Menu"
 * form that carries Exit and Back commands with the MIDlet as its listener, and starts the
 * GameCanvas singleton. commandAction ends the MIDlet on Exit and otherwise puts the canvas back
 * on the display.
 */
package org.divenvrsk.happiness;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;

import unnamed.GameCanvas;

/**
 * The MIDlet: starts the game canvas, and holds the menu that "Exit" shows.
 */
public class Happiness extends MIDlet implements CommandListener
{
	/**
	 * The tests wait for this to turn non-null before they drive the game.
	 */
	public static Happiness instance;
	public Display display;
	public Form menu;
	private final Command exitCommand = new Command("Exit", Command.EXIT, 1);
	private final Command backCommand = new Command("Back", Command.BACK, 1);
	
	protected void startApp()
	{
		// After pauseApp the game is still running.
		if (Happiness.instance != null) return;
		Happiness.instance = this;
		this.display = Display.getDisplay(this);
		this.menu = new Form("Menu");
		this.menu.addCommand(this.exitCommand);
		this.menu.addCommand(this.backCommand);
		this.menu.setCommandListener(this);
		GameCanvas.getInstance().start();
	}
	
	protected void pauseApp()
	{
	}
	
	protected void destroyApp(final boolean unconditional)
	{
	}
	
	public void commandAction(final Command command, final Displayable displayable)
	{
		if (command == this.exitCommand)
		{
			this.notifyDestroyed();
		}
		else
		{
			// Any command other than Exit, such as the menu's Back, lands here.
			this.display.setCurrent(GameCanvas.getInstance());
		}
	}
}
