package unnamed;

import javax.microedition.media.MediaException;

/**
 * Plays BalloonMenu.burstPlayer from its start when a balloon of the given screen pops.
 */
public final class BurstThread extends Thread
{
	public BurstThread(final Screen screen)
	{
	}
	
	public final void run()
	{
		if (BalloonMenu.burstPlayer == null) return;
		try
		{
			BalloonMenu.burstPlayer.setMediaTime(0);
			BalloonMenu.burstPlayer.start();
		}
		catch (MediaException ex) { ex.printStackTrace(); }
	}
}
