package eu.welvavio.nyan;

import android.view.SurfaceHolder;

/**
 * Thread handling the events in the Game.
 */
public class GameThread extends Thread{
	private Game _panel;
	private volatile boolean _run=false;
	private boolean _actif=false;
	/**
	 * Instantiate the Thread
	 * @param surfaceHolder
	 * @param panel
	 */
	public GameThread(SurfaceHolder surfaceHolder, Game panel) {
		_run=false;
		setGame(panel);
	}
	
	/**
	 * Set the main game to be handled
	 * @param panel
	 */
	public void setGame( Game panel ){
		_panel = panel;
	}
	
	/**
	 * Set whether the loop keeps running
	 */
	public void setRunning(boolean run) {
		_run = run;
	}
	
	public boolean isRunning(){
		return _run;
	}
	
	public boolean isActif(){
		return _actif;
	}

	/**
	 * Ticks every 50 ms while the view is shown and polls every 200 ms while it is hidden; _actif
	 * is true only while run() is executing.
	 */
	@Override
	public void run() {
		_actif = true;
		while (_run) { 
			try{
				if( _panel.isShown() )
					_panel.onMove();
			}catch(Exception e){e.printStackTrace();}
			try{
				if( _panel.isShown() )
					Thread.sleep(50, 0);
				else
					Thread.sleep(200, 0);
			}catch(Exception e){e.printStackTrace();}
		}
		
		_actif = false;
	}
}
