/*
 * Builds the main screen and routes the player's choices to the Game view and the alarm manager.
 * onCreate gives the system Vibrator to Vibrate, stacks the game under an InMobi ad and a fallback
 * image, loads the saved alarm, then starts the ad load and, on an alarm launch, the ringing. The
 * menu, the fallback image's taps and the alarm dialogs all end in calls on the shared _game and
 * _alarm, while the activity's pause and resume stop and restart the game's loop.
 */
package eu.welvavio.nyan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TimePicker;

import com.inmobi.androidsdk.IMAdView;

import eu.welvavio.nyan.ads.AdDelegate;
import eu.welvavio.nyan.alarm.NyanCatAlarmManager;
import eu.welvavio.nyan.game.Vibrate;

import java.util.Calendar;

/**
 * The launcher: the Game view under the ad, the options menu and the alarm. Started with the extra
 * "alarm" set, it rings.
 */
public class NyancMain extends Activity
{
	private Game _game;
	private NyanCatAlarmManager _alarm;
	private MediaPlayer _mp;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Set before the Game exists, so Vibrate.vibrate finds a Vibrator from the first press on
		// instead of skipping the buzz on null.
		Vibrate.setVibrator((Vibrator) getSystemService(Context.VIBRATOR_SERVICE));
		
		_game = new Game(this);
		IMAdView ad = new IMAdView(this);
		ad.setId(R.principal.adview);
		ImageView replacement = new ImageView(this);
		replacement.setId(R.nyan.imgjeu);
		
		FrameLayout layout = new FrameLayout(this);
		layout.addView(_game);
		// FrameLayout draws later children on top, so the game fills the back and the ad sits over
		// its top centre.
		layout.addView(ad, atTop());
		// Added last with the same top-centre params, so this image lies over the ad in the same
		// place.
		layout.addView(replacement, atTop());
		setContentView(layout);
		_game.setMain(this);
		
		_alarm = new NyanCatAlarmManager(this);
		// hasAlarm is asked only after charger() has run, so the game learns of an alarm that is
		// already set.
		_alarm.charger();
		if( _alarm.hasAlarm() )
			_game.setAlarm();
		
		// The fallback shows one of the menu's own actions while there is no ad.
		ad.setIMAdListener(new AdDelegate(this, replacement,
				new View.OnClickListener[] {
					new View.OnClickListener() { public void onClick(View v) { play(); } },
					new View.OnClickListener() { public void onClick(View v) { tweet(); } } },
				new int[] { R.drawable.jeu, R.drawable.twitter_icon }));
		// The listener is set before this load, so it hears this load's outcome too.
		ad.loadNewAd();
		
		// The ringing starts only after the content view is set, so its dialog opens over the game
		// screen; a launch without the extra defaults to false and does not ring.
		if( getIntent().getBooleanExtra("alarm", false) )
			ring();
	}
	
	/**
	 * Wrap-content size with gravity at the top, centred across the width.
	 */
	private static FrameLayout.LayoutParams atTop(){
		return new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.TOP | Gravity.CENTER_HORIZONTAL);
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// onPause stops the game's loop, so each return to the screen goes through checkThread to
		// get it running again.
		_game.checkThread();
	}
	
	/**
	 * Leaving the screen stops the loop and saves the all-time total.
	 */
	@Override
	protected void onPause(){
		super.onPause();
		_game.stop();
	}
	
	@Override
	public void onBackPressed(){
		// The game gets the back press first; only when it returns false does the activity take
		// the default action and close.
		if( !_game.onBackPressed() )
			super.onBackPressed();
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu){
		// Every item has order 0, so the menu shows them in the order they are added.
		menu.add(0, R.menu.game, 0, "Combo game");
		menu.add(0, R.menu.body, 0, "Change the cat");
		menu.add(0, R.menu.epileptic, 0, "Epileptic");
		menu.add(0, R.menu.trollface, 0, "Trollfaces");
		menu.add(0, R.menu.pause, 0, "Pause");
		menu.add(0, R.menu.reveil, 0, "Alarm");
		menu.add(0, R.menu.twitter, 0, "Tweet my time");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		switch( item.getItemId() ){
			case R.menu.game: play(); break;
			case R.menu.body: _game.changeChat(); break;
			case R.menu.epileptic: _game.change(); break;
			case R.menu.trollface: _game.setTrollFaceMovement(!_game.isTrollFaceMovement()); break;
			case R.menu.pause: _game.changeState(); break;
			case R.menu.reveil: pickAlarm(); break;
			case R.menu.twitter: tweet(); break;
			// Ids not handled here go to the superclass, whose answer is returned; every handled
			// id returns true.
			default: return super.onOptionsItemSelected(item);
		}
		return true;
	}
	
	private void play(){
		_game.createNewGame();
		// A fresh game is created first, then started.
		_game.startNewGame();
	}
	
	private void tweet(){
		// The game is paused before getTime() is read for the message.
		_game.setPause();
		new TwitterPost("I nyaned " + _game.getTime() + " with Nyan Cat", this);
	}
	
	private void pickAlarm(){
		Calendar now = Calendar.getInstance();
		// The picker opens at the current hour and minute in 24-hour form; a chosen time is
		// stored, scheduled and then shown by the game, in that order.
		new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
			public void onTimeSet(TimePicker view, int hour, int minute) {
				_alarm.set(hour, minute);
				_alarm.planifier();
				_game.setAlarm();
			}
		}, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true).show();
	}
	
	/**
	 * Asked when the alarm icon is touched: keep the alarm or destroy it.
	 */
	public void askAlarm(){
		// "Yes" has no listener, so it only closes the dialog and the alarm stays; "destroy"
		// clears it both in the manager and on the game screen.
		new AlertDialog.Builder(this)
			.setTitle(R.string.alarmtitle)
			.setMessage(R.string.alarmmessage)
			.setPositiveButton(R.string.yes, null)
			.setNegativeButton(R.string.destroy, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_alarm.destroy();
					_game.destroyAlarm();
				}
			})
			.show();
	}
	
	/**
	 * The nyan sound loops until the dialog's button stops it.
	 */
	private void ring(){
		// _mp is a field so that the OK listener can stop this player; the dialog cannot be
		// cancelled, so OK is the only way to silence the loop.
		_mp = MediaPlayer.create(this, R.raw.nyan);
		_mp.setLooping(true);
		_mp.start();
		new AlertDialog.Builder(this)
			.setTitle(R.string.alarmtitle)
			.setCancelable(false)
			.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					_mp.stop();
				}
			})
			.show();
	}
}
