package eu.welvavio.nyan.game;

import android.content.Context;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

/**
 * This is the thing which will do the common things between games
 * Currently, this will listen to events like the end of wait bar or end of combobar
 * and set "all" the running secondary things
 *
 */
public class ComboGame implements ITimeBarListener , IWaitBarListener  
{
	/**
	 * STATE is static, so every ComboGame instance shares one current screen.
	 */
	private static final char MAIN 	= 0x0;
	private static final char WAIT 	= 0x1;
	private static final char GAME 	= 0x2;
	private static final char SCORE = 0x3;
	private static final char MODE	= 0x4;
	
	private static final int NB_STATES = 5;
	
	private static char STATE = MAIN;
	
	private Context _context;
	private int _width;
	private int _height;
	
	private IModeListener _listener;
	private TimeBar _time;
	private WaitBar _wait;
	private CubeListing _cube;
	private boolean _epileptic = false;
	@SuppressWarnings("unused")
	private GameFinish _game_finish;
	private Score _score;
	private DrawMode _mode;
	

	private ComboGame(IModeListener listener, Context context, int width, int height)
	{
		this._listener = listener;
		this._context = context;
		this._width = width;
		this._height = height;
		
		// Every secondary part is built here. The start methods then replace the score and time
		// bar for the chosen mode.
		this._time 			= TimeBar.getInstance(this, context, width, 30);
		this._wait 			= WaitBar.getInstance(this, context,width, height);
		this._cube 			= CubeListing.getInstance(this, width, height);
		this._game_finish 	= GameFinish.getInstance(context, width , height);
		this._score 		= Score.getInstance(context, width, height, 1002346);
		this._mode			= DrawMode.getInstance(this, context, width, height);
	}

	public static ComboGame createGame(IModeListener listener, Context context, int width, int height)
	{
		return new ComboGame(listener, context, width, height);
	}
	
	public void destroy()
	{
		this._wait.destroy();
		this._time.destroy();
		this._cube.destroy();
	}
		

	/*****************
	 * START SECTION *
	 *****************/

	/**
	 * Activate the game and the wait bar
	 */
	public void start30()
	{
		// A fresh score and time bar begin each round. Play itself starts in onWaitFinish, once
		// the wait bar ends.
		STATE 	= WAIT;
		_score 	= Score.getInstance(_context, _width, _height, 1002346);
		_time 	= TimeBar.getInstance(this, _context, _width, 30); 
		if(_wait != null)
			_wait.start();
	}

	/**
	 * Activate the game and the wait bar
	 */
	public void start60()
	{
		STATE 	= WAIT;
		// Each mode passes its own constant to Score, as do the other start methods.
		_score 	= Score.getInstance(_context, _width, _height, 1002376);
		_time 	= TimeBar.getInstance(this, _context, _width, 60);

		if(_wait != null)
			_wait.start();
	}
	
	public boolean isHard()
	{
		return _epileptic;
	}
	
	/**
	 * Activate the game and the wait bar
	 */
	public void startHard30()
	{
		// Hard modes turn on the listener's epileptic display before the wait starts. The mode menu
		// turns it off again.
		_listener.setEpilepticGame(true);
		_epileptic = true;
		STATE 	= WAIT;
		_score 	= Score.getInstance(_context, _width, _height, 1007927);
		_time 	= TimeBar.getInstance(this, _context, _width, 30); 
		if(_wait != null)
			_wait.start();
	}

	/**
	 * Activate the game and the wait bar
	 */
	public void startHard60()
	{
		_listener.setEpilepticGame(true);
		_epileptic = true;
		STATE 	= WAIT;
		_score 	= Score.getInstance(_context, _width, _height, 1007937);
		_time 	= TimeBar.getInstance(this, _context, _width, 60);

		if(_wait != null)
			_wait.start();
	}
	
	/**
	 * Display the Play Menu
	 */
	public void start()
	{
		// A round left for the menu ends here, so its bars and its epileptic display can't reach the
		// next one.
		destroy();
		_epileptic = false;
		_listener.setEpilepticGame(false);
		STATE = MODE;
	}	
	
	
	/*****************
	 * PAUSE SECTION *
	 *****************/
	
	/**
	 * Pause all the secondary items
	 */
	public void pause()
	{
		// The wait bar is held too, so a paused wait can't start play.
		if(_wait != null && !_wait.isPause())
			_wait.changePause();
		if(!_time.isPause())
			_time.changePause();
	}
	
	/**
	 * Restart all secondary thread and bars
	 */
	public void unpause()
	{
		if(_wait != null && _wait.isPause())
			_wait.changePause(); 
		
		if(_time.isPause())
			_time.changePause();
	}

	/**********************
	 * STATE CHANGE PART  *
	 **********************/
	public void setMain()
	{
		STATE = MAIN;
	}
	public boolean isMain()
	{
		return STATE == MAIN;
	}
	public void setMode()
	{
		STATE = MODE;
	}
	public boolean isMode()
	{
		return STATE == MODE;
	}
	public void setWait()
	{
		STATE = WAIT;
	}
	public boolean isWait()
	{
		return STATE == WAIT;
	}
	public void setGame()
	{
		STATE = GAME;
	}
	public boolean isGame()
	{
		return STATE == GAME;
	}

	public void setScore()
	{
		STATE = SCORE;
	}
	public boolean isScore()
	{
		return STATE == SCORE;
	}


	/****************
	 * DRAW SECTION *
	 ****************/
	public void draw(Canvas canvas, int dy)
	{
		// Only the current state's parts are drawn. MAIN draws nothing.
		switch(STATE)
		{
			case WAIT :
			{
				_wait.draw(canvas,_width,  _height);
			}
			break;
			
			case GAME :
			{
				// Only the time bar is shifted by dy. The save/restore pair keeps that offset off
				// the cubes and the score.
				canvas.save();
				canvas.translate(0, dy);
				_time.draw(canvas, _width, _height);
				canvas.restore();
				_cube.draw(canvas, _width, _height);
				_score.drawIG(canvas, _width, _height);
			}
			break;
			
			case MODE :
			{
				_mode.draw(canvas, _width, _height);
			}
			break;
			
			case SCORE :
			{
				_score.drawFinal(canvas, _width, _height);
			}
			break;
			
			case MAIN :
			break;
			
			default:
			break;
		}
		
	}

	/****************************
	 * LISTENERS IMPLEMENTATION *
	 ****************************/
	

	@Override
	public void onWaitFinish()
	{
		// When the wait ends, the game switches to GAME and resumes the time bar if paused. Then
		// the timer and the cube thread start.
		STATE = GAME;
		if(_time.isPause())
			_time.changePause();
		_time.start();
		_cube.start();
	}

	@Override
	public void onTimeFinish()
	{
		// When time runs out, the final score is shown and the listener's epileptic display is
		// turned off.
		setScore();
		_listener.setEpilepticGame(false);
	}

	/************************
	 * ACTION LISTENER PART *
	 ************************/
	
	public boolean onBoutonGauche()
	{
		// The left button answers BLUE. A wrong press penalizes both the time bar and the score; a
		// right one adds to the score.
		if(!_cube.onTouched(CubeListing.BLUE))
		{
			_time.onWrong();
			_score.error();
		}
		else
		{
			_score.addOk();
		}
		
		return true;
	}
	
	public boolean onBoutonDroit()
	{
		if(!_cube.onTouched(CubeListing.RED))
		{
			_time.onWrong();
			_score.error();
		}
		else
		{
			_score.addOk();
		}
		return true;
	}


	public boolean onTouch(View caller, MotionEvent event) 
	{
		// Here y holds the event's X and x its Y. The checks below use these names as they stand.
		float y = event.getX();
		float x = event.getY();
		if(event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if(isMode())
			{
				return _mode.onTouch(x, y, _width, _height);
			}
			else
			{
				if(isScore())
				{
					return _score.onTouch(x, y, _width, _height);
				}
				else
				{
					// A press counts only in GAME and with y at most a third of _height. Then x up
					// to half of _width is the left button.
					if(y <= 1.*_height / 3.)
					{
						if(isGame())
						{
							return x <= _width >> 1?onBoutonGauche() : onBoutonDroit();
						}
					}
				}
			}
		}
		else
			return false;
		return false;
	}

	public boolean onBackPressed()
	{
		// True only on the score screen.
		return isScore();
	}
}
