/*
 * Runs the nyan screen: a static GameThread calls onMove about every 50 ms while the view is
 * shown, and onMove locks the surface, advances the cat, draws everything through onDraw, then
 * applies timed unlocks, troll movement and joystick steering. Touches go first to an optional
 * ComboGame; otherwise they show a joystick or hit the alarm icon, and the finger position is
 * stored for the next steering step. onDraw turns the canvas a quarter turn, so WIDTH is the
 * canvas height and HEIGHT its width. Play time is kept in milliseconds, and stop saves it added
 * to the stored total.
 */
package eu.welvavio.nyan;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import eu.welvavio.nyan.game.ComboGame;
import eu.welvavio.nyan.game.IModeListener;

import java.util.Random;

/**
 * Class representing the game itself.
 */
public class Game 
	extends SurfaceView 
	implements SurfaceHolder.Callback,View.OnTouchListener, IModeListener
{
	/**
	 * Pool of toast texts; postMessageTroll picks one at random, which moveFace does each time a
	 * troll hits the cat.
	 */
	private static final String [] _ftw = new String [] {
		"For the lolz", "FUUUUUUUU", "1111one",
		"OhMagad", "Segfault! tuuut !", "LULZ!",
		"lol 4 teh lulz", "Apple ftw *lolz*",
		"Mega lulz !", "First lolz",
		"Beyond lol like", "Moonnster FUUU",
		"Combo lolz", "Noob cake", "Noob Fruit",
		"Nood Condiment",
		"Your roxx... lolz"};
	
	/**
	 * Static, so one drawing loop is shared by every Game instance; init stops an older one and
	 * checkThread rebinds or replaces it.
	 */
	private static GameThread _thread;	
	public Game(Context context) { super(context); init(); }
	public Game(Context context, AttributeSet attrs) { super(context,attrs); init(); }
	public Game(Context context, AttributeSet attrs, int defStyle) { super(context,attrs,defStyle); init(); }
	private boolean isInit=false;
	/**
	 * Flashing-background state: _hyperactuel indexes _hypercolors and is picked again only when
	 * _hyperint is 0.
	 */
	private int _hyperint;
	private int _hyperactuel;	
	private int [] _hypercolors;
	private OwnToast _toast;
	private Cat _cat;
	private Stars stars;
	private TrollFace [] _trolls;
	private boolean _trollfaceActive;
	private NyancMain _main;
	private Enabler _enabler;
	private int WIDTH,HEIGHT;
	private Random _rand;
	/**
	 * Grows by 50 for each frame drawn while trolls move after the first five minutes.
	 */
	private long score;
	/**
	 * Milliseconds since prev was set, recomputed each frame in onMove and shown in seconds by
	 * getTime and onDraw.
	 */
	private long secs;
	private boolean _ishypercolor;
	private int touch=0;
	/**
	 * All-time total loaded from the Enabler in setMain; stop saves it plus secs.
	 */
	private long _nyanedTime=0;
	private Bitmap _bmp_alarme;	
	private ComboGame _combo_game;
	/**
	 * Set by the combo game through setEpilepticGame; flashes the background like _ishypercolor,
	 * and endGame clears it after a hard round.
	 */
	private boolean _game_epileptic;
	private boolean _has_alarme=false;
	/**
	 * Change the cat (and Toasted !)
	 */
	public void changeChat(){		
		_toast.setDuration(1000);
		_toast.setText(_cat.change());
	}
	
	/**
	 * Epileptic bro !
	 */
	public void change(){
		_toast.setDuration(1000);
		// Flashing is allowed only once the Enabler has recorded it, which onMove does after more
		// than 30 minutes (1,800,000 ms).
		if( _enabler != null && _enabler.canEpileptic() ){
			_ishypercolor = !_ishypercolor;
			
			if( _ishypercolor )
				_toast.setText("Epileptic on !");
			else
				_toast.setText("Epileptic off !");
		}
		else
			_toast.setText("You must stay at least 1800 secs");
	}
	
	/**
	 * Switch the trollfaces movement on or off
	 */
	public void setTrollFaceMovement( boolean f ){
		if( f ){
			_toast.setDuration(1000);
			_toast.setText("Trollfaces are on");
			if( _trolls == null ){
				Bitmap _bt = BitmapFactory.decodeResource(
						getResources(), 
						R.drawable.trollface);
			
				// One troll per two bitmap heights of the view's width (the drawn height, which HEIGHT
				// holds only after the first frame), plus one so there is always at least one, e.g.
				// 480 and bitmap 60 gives 480/120+1 = 5.
				_trolls = new TrollFace[ getWidth() / (_bt.getHeight() * 2 ) +1];
			
				for(int i=0; i < _trolls.length ; i++ ){
					_trolls[i] = new TrollFace(getResources());
				}
			}
		}
		else{
			_toast.setDuration(1000);
			_toast.setText("Trollfaces are off");			
			// Turning off resets every troll and keeps the array, so turning on again reuses it.
			if( _trolls != null )
			for(int i=0; i < _trolls.length ; i++ ){
				_trolls[i].reset();				
			}
		}
		
		_trollfaceActive = f;
	}
	
	/**
	 * Is the trollface movement activated ?
	 * @return
	 */
	public boolean isTrollFaceMovement(){
		return _trollfaceActive;
	}
	
	/**
	 * Post a user message.
	 */
	public void postMessageTroll(){		
		_toast.setDuration(1000);
		_toast.setText(_ftw[_rand.nextInt(_ftw.length)]);
	}
	
	/**
	 * force the renew of the entities
	 */
	public void forceInit(){
		isInit = false;
		init();
		// The new toast and cat get an Enabler of their own, and the loop that init stopped runs again.
		if( _main != null ){
			_enabler = new Enabler(_toast, _main);
			_cat.stateRobot(_enabler.canDroid());
			_cat.stateDonut(_enabler.canDonut());
		}
		checkThread();
	}

	/**
	 * Set the main view (output and options)
	 * @param m
	 */
	public void setMain( NyancMain m ){
		_main = m;
		// Stored unlocks are applied to the cat right away, before any frame runs.
		_enabler = new Enabler(_toast, _main);	
		_cat.stateRobot(_enabler.canDroid());
		_cat.stateDonut(_enabler.canDonut());
		_nyanedTime = _enabler.getNyanTime();
		
		  				// The key is committed right after the dialog is shown, so later calls
		  				// skip it as long as isVersion reports the key.
		  				if( ! _enabler.isVersion("version4") ){
		  					Dialog d = new Dialog(_main);
		  					d.setContentView(R.layout.dialog_intro);
		  					d.setTitle("Information");
		  					d.setCancelable(true);
		  					d.show();
		  					_enabler.commitViewVersion("version4");
		  				}
	}
	
	/**
	 * Initialize the entities
	 */
	public void init(){
		// Runs once until forceInit clears isInit; each constructor calls it.
		if( !isInit ){
			setUnPause();
			_trollfaceActive = false;
			_cat = new Cat(getResources());
			isInit = true;
			// -1 matches no canvas size, so the first onDraw always pushes real sizes to the cat
			// and trolls.
			WIDTH = HEIGHT = -1;
			_showJoy=false;
			_joy_x = _joy_y = 0;
			_move=0;
			_joy = BitmapFactory.decodeResource(getResources(), R.drawable.joystickback);
			_joyf = BitmapFactory.decodeResource(getResources(), R.drawable.joystickfront);
			_hyperint = _hyperactuel = 0;
			touch = 0;
			// Packed RGB ints; onDraw splits each into channels with Color.red, green and blue and
			// draws it fully opaque.
			_hypercolors = new int [] 
         	       {1002895, 1019690, 9394703, 9375503, 8654735};
         
			_text = new Paint();
			_text.setAntiAlias(true);
			_text.setTextSize(20);
			_text.setARGB(255, 255, 255, 255 );
			_text.setTypeface(Typeface
					.createFromAsset(
							getContext().getAssets(), 
							"fonts/nyanfont.ttf"));
			
			Paint p_toast = new Paint();
			p_toast.setAntiAlias(true);
			p_toast.setTextSize(20);
			p_toast.setARGB(255, 255, 85, 85);
			p_toast.setTypeface(Typeface
					.createFromAsset(
							getContext().getAssets(), 
							"fonts/nyanfont.ttf"));
			
			_toast = new OwnToast(p_toast);
			secs=0;
			score=0;
			setOnTouchListener(this);
			getHolder().addCallback(this);
			// A loop left from an earlier Game is stopped first, which also ends its combo round
			// and saves its time; the fresh thread is not started here, checkThread starts it.
			if( _thread != null ){
				stop();
			}
			_thread=new GameThread(getHolder(), this);
			_game_epileptic=false;
		}
	}
	
	private boolean _pause;
	// A running combo round is held and let go with the game.
	public void setPause(){ _pause = true; if( _combo_game != null ) _combo_game.pause(); }
	public void setUnPause(){ _pause=false; if( _combo_game != null ) _combo_game.unpause(); }
	public void changeState(){ if( _pause ) setUnPause(); else setPause(); }	
	public boolean isPause(){ return _pause; }
	
	/**
	 * Nyanise to teh lolz virtual keyboard !
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// A running combo round sees each touch first and can consume it.
		if( _combo_game != null ){
			if( _combo_game.onTouch(v, event) )
				return true;
		}
		
		
		if(event.getAction() == MotionEvent.ACTION_UP){
			_showJoy=false;
		}
		else if(event.getAction() == MotionEvent.ACTION_DOWN){
			// The alarm icon is drawn at the origin of the rotated canvas, which lands at the
			// screen's top-right corner, hence this hit box; a press elsewhere shows the joystick.
			if( _has_alarme && 
				_bmp_alarme != null &&
				event.getX() >= getWidth() - _bmp_alarme.getWidth() &&
				event.getY() <= _bmp_alarme.getHeight() &&
				_main != null )
				_main.askAlarm();
			else
				_showJoy = true;
		}
		else if(event.getAction() == MotionEvent.ACTION_OUTSIDE ){
			_showJoy=false;
		}else if(event.getAction() == MotionEvent.ACTION_MOVE){
			if( _showJoy ){
				// the screen is drawn rotated, so x and y are swapped
				_joyf_x = (int)event.getY();
				_joyf_y = (int)event.getX();
				// These offsets centre the cat on the finger; onMove steers toward this point.
				_joyf_x -= _cat.getW() /2 ;
				_joyf_y += _cat.getH() /2 ;
			}
		}else
			return false;
		
		return true;
	}
	
	/**
	 * Go to the next movement
	 */
	public void next(){
		if( !isPause() )
			_cat.next();
	}
	
	/**
	 * Get the current time motherfuckah !
	 */
	public String getTime(){
		// secs is in milliseconds: dividing by 100 and truncating gives tenths, and the double
		// division by 10 leaves one decimal, e.g. 12345 ms gives 123, then 12.3 sec.
		return 1.0 * (int)(secs / 100 ) / 10 + " sec.";
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		if( canvas == null )return;
		
		if( WIDTH == 0 )
			WIDTH = canvas.getHeight();
		
		if( HEIGHT == 0 )
			HEIGHT = canvas.getWidth();
		
		// A drawn point (x, y) lands at screen (HEIGHT - y, x), so drawing runs in landscape.
		canvas.rotate(90);
	    canvas.translate(0, - HEIGHT);	    
		
		// Built here from the drawn height when setTrollFaceMovement has not made them yet, so the
		// loops below can rely on a non-null array.
		if( _trolls == null ){
			Bitmap _bt = BitmapFactory.decodeResource(
					getResources(), 
					R.drawable.trollface);
		
			_trolls = new TrollFace[ canvas.getWidth() / (_bt.getHeight() * 2 ) +1];
		
			for(int i=0; i < _trolls.length ; i++ ){
				_trolls[i] = new TrollFace(getResources());
			}
		}
		
		
		if( stars == null ) stars = new Stars(getContext());
		
		String nyanTime = "Your All-Time nyan";
		String time = "You've nyaned your time";
		String msg_m = "Menu: game & options";
		String msg = "Nyan Cat";		
		String timeText = 1.0 * (int)(secs / 100 ) / 10 + " sec.";
		// Adds the stored total to this run, with the same tenth-of-a-second rounding as getTime.
		String nyanTimeText = 1.0 * (int)((_nyanedTime + secs) / 100 ) / 10 + " sec.";
		
		// Sizes go to the cat and each troll only when the canvas changes, such as on the first
		// frame or a resize.
		if( WIDTH != canvas.getHeight() ){
			WIDTH = canvas.getHeight();			
			_cat.setScreenWidth( WIDTH );			
			for(int i=0 ; i < _trolls.length ; i++ )
				_trolls[i].setScreenWidth(WIDTH);
		}
		
		if( HEIGHT != canvas.getWidth() ){
			HEIGHT = canvas.getWidth();			
			_cat.setScreenHeight( HEIGHT );
			for(int i=0 ; i < _trolls.length ; i++ )
				_trolls[i].setScreenHeight(HEIGHT);
		}
		
	    int height = HEIGHT;
		int width = WIDTH;
		
		checkThread();
		
		if( _rand == null )
			_rand = new Random( System.currentTimeMillis()  * height / 27 );
		
		if( _ishypercolor || _game_epileptic ){	    	 
			// Starting from 0: one frame picks a colour and sets _hyperint to 1, the next keeps it
			// and sets 0, so each colour holds for two frames.
			if( _hyperint % 2 == 0 && _rand != null ){
				_hyperint = 0;
				
				if( _hypercolors != null)
					_hyperactuel = _rand.nextInt(_hypercolors.length);
			}				
			
			_hyperint = ( _hyperint + 1 ) % 2 ;
			
			canvas.drawARGB(
					255, 
					Color.red(_hypercolors[_hyperactuel]),
					Color.green(_hypercolors[_hyperactuel]), 
					Color.blue(_hypercolors[_hyperactuel])
					);
		}else{
			canvas.drawARGB(255, 0, 51, 102);
	    }
		
		_cat.draw(canvas, isPause(), width, height);
		stars.draw(canvas, _rand );
		
		for(int i=0 ; i < _trolls.length ; i++ )
			_trolls[i].draw(canvas, isPause() );
		
		if( !isPause() ){
			// Stars move only when not paused; they are drawn either way.
			stars.move(canvas,_rand);
		}
		
		Rect _r = new Rect();
		Rect _r2 = new Rect();
		Rect _r3 = new Rect();
		Rect _r4 = new Rect();
		// Bottom block at text size 20: the session label above its value, and the all-time pair
		// stacked above both with a 10-pixel gap.
		_text.getTextBounds(time, 0, time.length(), _r );
		_text.getTextBounds( timeText, 0, timeText.length(), _r2 );
		canvas.drawText(
				time,
				(width - _r.width()) / 2,
				height-_r.height() - _r2.height() - 2,
				_text);
		canvas.drawText( timeText,
				(width - _r2.width()) / 2,
				height - _r2.height(),
				_text);
		
		_text.getTextBounds(nyanTime, 0, nyanTime.length(), _r3 );
		_text.getTextBounds( nyanTimeText, 0, nyanTimeText.length(), _r4 );
		canvas.drawText(
				nyanTime,
				(width - _r3.width()) / 2,
				height-_r3.height() - _r4.height() - _r2.height() - _r.height() - 2 - 10,
				_text);
		canvas.drawText( nyanTimeText,
				(width - _r4.width()) / 2,
				height - _r4.height() - _r2.height() - _r.height() - 10,
				_text);
		
				
		// _text is shared, so the size is raised for the title, lowered for the menu hint and
		// reset to 20 at the end, which the next frame's measurements rely on.
		_text.setTextSize(30);
		
		_text.getTextBounds(msg, 0, msg.length(), _r );
		canvas.drawText( msg,
				(width - _r.width()) / 2,
				_r.height()+10,
				_text);
		
		_text.setTextSize(10);
		
		_text.getTextBounds(msg_m, 0, msg_m.length(), _r );
		canvas.drawText( msg_m,
				width - _r.width(),
				_r.height()+10,
				_text);
		
		_text.setTextSize(20);
		
		if( _toast != null && _toast.hasText() ){
			_toast.draw(canvas,width,height );
		}
		
		if( _has_alarme && _bmp_alarme != null  ){
			canvas.drawBitmap(_bmp_alarme, 0, 0, _text);
		}
		
		if( _combo_game != null ){
			// _r still holds the menu hint bounds, so the combo board starts 20 pixels below that
			// line.
			_combo_game.draw(canvas,      _r.height() + 20 );
		}
	}
	
	public void setAlarm( ){
		// Decoded once and kept; destroyAlarm only hides it.
		if( _bmp_alarme == null )
			_bmp_alarme = BitmapFactory.decodeResource(getResources(), R.drawable.reveil); 
		
		_has_alarme = true;
	}
	
	public void destroyAlarm(){
		_has_alarme = false;
	}
	
	private Paint _text;

	public void createNewGame(){
		// Only one round exists at a time; a second call while one exists does nothing, and
		// startNewGame restarts the existing one.
		if( _combo_game == null ){
			_combo_game = ComboGame.createGame( 
					this, 
					getContext(), 
					WIDTH, HEIGHT );
		
			_combo_game.start();
		}
	}
	
	public void startNewGame(){
		if( _combo_game != null ){
			_combo_game.start();
		}
	}
	
	public void endGame(){
		if( _combo_game != null ){
			// A hard round may have forced flashing through setEpilepticGame, so that is switched
			// off; the user's own toggle in _ishypercolor is left as is.
			if( _combo_game.isHard() )
				_game_epileptic = false;
		}
		
		if( _combo_game != null )
			_combo_game.destroy( );
		
		_combo_game = null;
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {			
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		checkThread();
	}
	
	public void checkThread(){
		getHolder().addCallback(this);
		
		// A static thread that already exists is rebound to this view rather than replaced, unless
		// its loop has ended: a Thread runs only once.
		if( _thread == null || _thread.getState() == Thread.State.TERMINATED )
			_thread = new GameThread(getHolder(), this);
		else
			_thread.setGame( this );
		
		// Start is tried only if the thread is neither inside run nor alive, since a Thread can be
		// started once; exceptions are printed.
		if( !_thread.isRunning() ){
			_thread.setRunning(true);
			try{
				if( !_thread.isActif() && !_thread.isAlive() )
					_thread.start();		
			}catch(Exception e){e.printStackTrace();}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {		
		_thread.setRunning(false);
		try{
			// Waits for the current frame and sleep to finish, so no frame locks the surface after
			// it is gone.
			_thread.join();
		}catch(InterruptedException e){
			e.printStackTrace();
		}
	}
	
	public	void moveFace(){
		// Each hit posts a random toast, resets that troll and counts it in touch.
		if( _trolls != null )
		for(int i=0 ; i < _trolls.length ;  i++ ){
			_trolls[i].move();
			if( _trolls[i].collision(_cat) ){
				postMessageTroll();
				_trolls[i].reset();
				touch++;
			}
		}
	}
	
    /**
     * Do the stuff that get updated and stop the thread
     */
    public void stop(){
    	// The loop ends after its current pass; exceptions while ending the round or saving are
    	// printed, not rethrown.
    	_thread.setRunning(false);
    	try{
    		endGame();
    		this._enabler.saveNyanTime(_nyanedTime + secs);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    private long t = System.currentTimeMillis();
    /**
     * prev is set once when the view is built and t each frame, so secs measures time since
     * construction.
     */
    private long prev = System.currentTimeMillis();
    private Canvas c = null;
    
    private boolean _showJoy;
    /**
     * Counts frames so the cat is steered only on every tenth frame while the joystick is shown.
     */
    private short _move;
    private int _joy_x;
    private int _joy_y;
    
    private int _joyf_x;
    private int _joyf_y;
    private Bitmap _joy;
    private Bitmap _joyf;
    
    public void onMove(){
    	t = System.currentTimeMillis();
		
		if( !isPause() ){
			c = getHolder().lockCanvas(null);
			// The update runs under the view's lock; the canvas is posted afterwards even if
			// drawing threw.
			synchronized (this) { 
				next();		
				
				try{
					onDraw(c);
				}catch(Exception e){
					e.printStackTrace();
				}
				
				secs = t-prev;
				
				if( _toast != null && _toast.hasText() )
					_toast.decrease(50);
				
				// Unlocks by run length: 30 minutes allows flashing, 60 the robot cat, 120 the
				// donut; each is enabled once, and the cat state is reapplied on every later
				// frame.
				if( secs > 30 * 60 * 1000 && _enabler != null ){
					if( !_enabler.canEpileptic() )
						_enabler.enableEpileptic();
				}
				
				if( secs > 60 * 60 * 1000 && _enabler != null){
					
					if( !_enabler.canDroid() )
						_enabler.enableDroid();
					_cat.stateRobot(true);
				}
				
				if( secs > 120 * 60 * 1000 && _enabler != null ){
					if( !_enabler.canDonut() )
						_enabler.enableDonut(); 
					_cat.stateDonut(true);
				}
				
				if( (secs > 5 * 60 * 1000) && isTrollFaceMovement() ){
					score += 50;
					moveFace();
				}
				
				if( _showJoy ){
					if( _move % 10 == 0 ){
						_move = 0;
						
						 // Each axis step is clamped to ±10, e.g. differences of 37 and -4 give a
						 // move of 10 and -4.
						 int __joy_x_final = (_joyf_x - _cat.getX());
					     if( __joy_x_final >= 10 )
					    	 __joy_x_final = 10;
					     else if( __joy_x_final <= -10 )
					    	 __joy_x_final = -10;
					     
					     // Because of the rotation the finger's drawn y is HEIGHT minus the stored
					     // value, e.g. HEIGHT 480 and _joyf_y 100 give 380 before the cat's y is
					     // subtracted.
					     int __joy_y_final = (HEIGHT - _joyf_y);
					     __joy_y_final -= _cat.getY();
					     
					     if( __joy_y_final >= 10 )
					    	 __joy_y_final = 10;
					     else if( __joy_y_final <= -10 )
					    	 __joy_y_final = -10;
					     
					     _cat.move( __joy_x_final, 	__joy_y_final );
					}else 
						_move++;
				}
			}
			try{
				getHolder().unlockCanvasAndPost( c );
			}catch(Exception e){
				
			}
		}
    }

	public boolean onBackPressed() {
		if( _combo_game != null ){
			// If the combo game agrees, the round ends and the back press is consumed; otherwise
			// the caller handles it.
			boolean _continue = _combo_game.onBackPressed();
			
			if( _continue ){				
				endGame();				
				return true;
			}
		}
		
		return false;
	}
	@Override
	public void setEpilepticGame(boolean state) {
		// Called by the combo game; onDraw flashes the background while this is set.
		_game_epileptic = state;
	}
}
