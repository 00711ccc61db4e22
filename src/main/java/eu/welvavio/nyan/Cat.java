/*
 * Animates and draws a 12-frame sprite in one of four looks (values 0 to 3 of _affiche), with a
 * striped strip tiled to its left, on an Android Canvas. The constructor decodes every bitmap up
 * front; a caller then advances frames with next(), picks a look with change() or the changeTo
 * methods, and paints with draw() or drawMiddle(). Position is held in _catx/_caty and shared by
 * draw, drawMiddle and move. draw() must run once before move(), because draw places the sprite
 * and records the screen size that move() checks against.
 */
package eu.welvavio.nyan;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

public class Cat extends NyanObject{

	/**
	 * The four frame arrays each get 12 entries, and _actuel indexes whichever array _affiche
	 * selects. Because their lengths match, switching look keeps the same frame index valid
	 * without resetting it.
	 */
	private Bitmap[] _bitmaps;
	private Bitmap[] _bitmapsR;
	private Bitmap[] _bitmapsD;
	private Bitmap[] _bitmapsI;
	/**
	 * A single strip bitmap, drawn repeatedly leftward from the sprite's left edge by draw and
	 * drawMiddle.
	 */
	private Bitmap	_bande;
	/**
	 * Top-left of the sprite in pixels; the pair -1,-1 means it has not been placed yet.
	 */
	private int		_catx;
	private int		_caty;
	private int 	_actuel;
	private int 	_affiche; // 0 normal 1 robot 2 donut 3 ICS
	/**
	 * Either 0 or 1; it flips the vertical offset pattern of the strip tiles so the strip appears
	 * to wave.
	 */
	private int 	_k;
	
	/**
	 * These gate which looks change() may enter; they are set only through stateRobot and
	 * stateDonut.
	 */
	private boolean canDroid;
	private boolean canDonut;
	
	
	public void stateRobot(boolean type){
		canDroid = type;
	}
	public void stateDonut(boolean type){
		canDonut = type;
	}
	
	public Cat(Resources _res){
		_bande = BitmapFactory.decodeResource(_res,R.drawable.bande);
		
		_bitmaps = new Bitmap[12];
		_bitmapsR = new Bitmap[12];
		_bitmapsD = new Bitmap[12];
		_bitmapsI = new Bitmap[12];
		
		_bitmapsR[0] = BitmapFactory.decodeResource(_res,R.drawable.robot10);
		_bitmapsR[1] = BitmapFactory.decodeResource(_res,R.drawable.robot11);
		_bitmapsR[2] = BitmapFactory.decodeResource(_res,R.drawable.robot12);
		_bitmapsR[3] = BitmapFactory.decodeResource(_res,R.drawable.robot13);
		_bitmapsR[4] = BitmapFactory.decodeResource(_res,R.drawable.robot14);
		_bitmapsR[5] = BitmapFactory.decodeResource(_res,R.drawable.robot15);
		_bitmapsR[6] = BitmapFactory.decodeResource(_res,R.drawable.robot16);
		_bitmapsR[7] = BitmapFactory.decodeResource(_res,R.drawable.robot17);
		_bitmapsR[8] = BitmapFactory.decodeResource(_res,R.drawable.robot18);
		_bitmapsR[9] = BitmapFactory.decodeResource(_res,R.drawable.robot19);
		_bitmapsR[10] = BitmapFactory.decodeResource(_res,R.drawable.robot20);
		_bitmapsR[11] = BitmapFactory.decodeResource(_res,R.drawable.robot21);
		
		_bitmaps[0] = BitmapFactory.decodeResource(_res,R.drawable.cat10);
		_bitmaps[1] = BitmapFactory.decodeResource(_res,R.drawable.cat11);
		_bitmaps[2] = BitmapFactory.decodeResource(_res,R.drawable.cat12);
		_bitmaps[3] = BitmapFactory.decodeResource(_res,R.drawable.cat13);
		_bitmaps[4] = BitmapFactory.decodeResource(_res,R.drawable.cat14);
		_bitmaps[5] = BitmapFactory.decodeResource(_res,R.drawable.cat15);
		_bitmaps[6] = BitmapFactory.decodeResource(_res,R.drawable.cat16);
		_bitmaps[7] = BitmapFactory.decodeResource(_res,R.drawable.cat17);
		_bitmaps[8] = BitmapFactory.decodeResource(_res,R.drawable.cat18);
		_bitmaps[9] = BitmapFactory.decodeResource(_res,R.drawable.cat19);
		_bitmaps[10] = BitmapFactory.decodeResource(_res,R.drawable.cat20);
		_bitmaps[11] = BitmapFactory.decodeResource(_res,R.drawable.cat21);
		
		_bitmapsD[0] = BitmapFactory.decodeResource(_res,R.drawable.donut01);
		_bitmapsD[1] = BitmapFactory.decodeResource(_res,R.drawable.donut02);
		_bitmapsD[2] = BitmapFactory.decodeResource(_res,R.drawable.donut03);
		_bitmapsD[3] = BitmapFactory.decodeResource(_res,R.drawable.donut04);
		_bitmapsD[4] = BitmapFactory.decodeResource(_res,R.drawable.donut05);
		_bitmapsD[5] = BitmapFactory.decodeResource(_res,R.drawable.donut06);
		_bitmapsD[6] = BitmapFactory.decodeResource(_res,R.drawable.donut07);
		_bitmapsD[7] = BitmapFactory.decodeResource(_res,R.drawable.donut08);
		_bitmapsD[8] = BitmapFactory.decodeResource(_res,R.drawable.donut09);
		_bitmapsD[9] = BitmapFactory.decodeResource(_res,R.drawable.donut10);
		_bitmapsD[10] = BitmapFactory.decodeResource(_res,R.drawable.donut11);
		_bitmapsD[11] = BitmapFactory.decodeResource(_res,R.drawable.donut12);
		
		_bitmapsI[0] = BitmapFactory.decodeResource(_res,R.drawable.ics1);
		_bitmapsI[1] = BitmapFactory.decodeResource(_res,R.drawable.ics2);
		_bitmapsI[2] = BitmapFactory.decodeResource(_res,R.drawable.ics3);
		_bitmapsI[3] = BitmapFactory.decodeResource(_res,R.drawable.ics4);
		_bitmapsI[4] = BitmapFactory.decodeResource(_res,R.drawable.ics5);
		_bitmapsI[5] = BitmapFactory.decodeResource(_res,R.drawable.ics6);
		_bitmapsI[6] = BitmapFactory.decodeResource(_res,R.drawable.ics7);
		_bitmapsI[7] = BitmapFactory.decodeResource(_res,R.drawable.ics8);
		_bitmapsI[8] = BitmapFactory.decodeResource(_res,R.drawable.ics9);
		_bitmapsI[9] = BitmapFactory.decodeResource(_res,R.drawable.ics10);
		_bitmapsI[10] = BitmapFactory.decodeResource(_res,R.drawable.ics11);
		_bitmapsI[11] = BitmapFactory.decodeResource(_res,R.drawable.ics12);
		
		canDroid = false;
		canDonut = false;
		
		_catx = -1;
		_caty = -1;
		_affiche = 0;
		_actuel = 0;
		_k = 1;
		// The screen size stays 0 until the first draw() records the real width and height.
		setScreenHeight(0);
		setScreenWidth(0);
	}

	/**
	 * Steps _actuel through 0..11 of the current array and wraps to 0. _k flips whenever the new
	 * index is even, including the wrap to 0, so the strip pattern changes every two frames. For
	 * example, going 1→2 flips _k and 2→3 does not.
	 */
	public void next(){
		
		if((_affiche == 0 && _actuel+1 < _bitmaps.length) 
				|| (_affiche == 1 && _actuel+1 < _bitmapsR.length) 
				|| (_affiche == 2 && _actuel+1 < _bitmapsD.length) 
				|| (_affiche == 3 && _actuel+1 < _bitmapsI.length)){
			_actuel ++;
		}
		else
			_actuel = 0;
		if(_actuel%2 == 0){
			_k ++;
			_k %= 2;
		}
		
	}
	
	public void changeToDroid(){
		_affiche = 1;
	}
	
	public void changeToNormal(){
		_affiche = 0;
	}
	public void changeToDonut(){
		_affiche = 2;
	}
	
	public void changeToICS(){
		_affiche = 3;
	}
	
	/**
	 * Moves to the next look and returns a message for display. From normal it goes to robot if
	 * allowed, else donut if allowed, else ICS. From robot it goes to donut if allowed, else ICS.
	 * Donut always goes to ICS, and ICS always returns to normal.
	 */
	public String change(){
		String todisp = "";
		if(_affiche == 0){
			if(canDroid){
				changeToDroid();
				todisp = "You switched to droid";
			}
			else if(canDonut){
				changeToDonut();
				todisp = "You switched to donut";
			}
			else{
				changeToICS();
				todisp = "Droid : 3600sec | Donut: 2Hrs";
			}
		}
		else if(_affiche == 1){
			if(canDonut){
				changeToDonut();
				todisp = "You switched to donut";
			}
			else{
				changeToICS();
				todisp = "Donut: 2Hrs. You switched back to normal";
			}
		}
		else if(_affiche == 2){
			changeToICS();
			todisp = "You switched to ICS Cat";
		}
		else if(_affiche == 3){
			changeToNormal();
			todisp = "You switched back to normal";
		}
		else{
			todisp = "You must stay at least 3600 secs";
		}
		return todisp;
	}
	
	/**
	 * Always measures normal frame 0, whatever look is active.
	 */
	public int getH(){
		return _bitmaps[0].getHeight();
	}
	
	public int getW(){
		return _bitmaps[0].getWidth();
	}
	
	public int getX(){
		return _catx;
	}
	public int getY(){
		return _caty;
	}
	
	public void draw(Canvas canvas,boolean pause, int WIDTH,int HEIGHT){
		// The -1,-1 sentinel makes the first call centre the sprite. With WIDTH 480 and a
		// 100-pixel-wide frame, _catx becomes 190. The same call stores the screen size for
		// move().
		if(_catx == -1 && _caty == -1 && _bitmaps[_actuel] != null){
			_catx = (WIDTH - _bitmaps[_actuel].getWidth())/2;
			_caty = (HEIGHT - _bitmaps[_actuel].getHeight())/2;
			setScreenWidth(WIDTH);
			setScreenHeight(HEIGHT);
		}
		if(_affiche == 0)
			canvas.drawBitmap(_bitmaps[_actuel], _catx, _caty, null);
		else if(_affiche == 1)
			canvas.drawBitmap(_bitmapsR[_actuel], _catx, _caty, null);
		else if(_affiche == 2)
			canvas.drawBitmap(_bitmapsD[_actuel], _catx, _caty, null);
		else if(_affiche == 3)
			canvas.drawBitmap(_bitmapsI[_actuel], _catx, _caty, null);
		// Tiles the strip from one strip-width left of the sprite and keeps stepping left while
		// any part of a tile is still on screen. With _catx 190 and a 50-pixel strip, tiles land
		// at x=140, 90, 40 and -10. The loop stops at -60 because -60+50 is not positive.
		int _bande_x = _catx - _bande.getWidth();
		int _bande_y = _caty + 3;
		// The offset starts at 0 or 3 and is stepped by +3 mod 6 before each tile, so neighbouring
		// tiles alternate between 3 and 0 pixels down. Flipping _k swaps which tiles sit lower.
		int _bandeactuel = 3*_k;
		while(_bande.getWidth()+_bande_x > 0){
			_bandeactuel += 3;
			_bandeactuel %= 6;
			canvas.drawBitmap(_bande, _bande_x, _bande_y+_bandeactuel, null);
			_bande_x += -_bande.getWidth();
		}
	}
	
	/**
	 * Recentres the sprite on every call using the current look's frame, overwriting _catx/_caty.
	 * It then draws the strip the same way draw() does.
	 */
	public void drawMiddle(Canvas canvas,int WIDTH,int HEIGHT){
		if(_affiche == 0){
			_catx = (WIDTH - _bitmaps[_actuel].getWidth())/2;
			_caty = (HEIGHT - _bitmaps[_actuel].getHeight())/2;
			canvas.drawBitmap(_bitmaps[_actuel], _catx, _caty, null);
		}
		else if(_affiche == 1){
			_catx = (WIDTH - _bitmapsR[_actuel].getWidth())/2;
			_caty = (HEIGHT - _bitmapsR[_actuel].getHeight())/2;
			canvas.drawBitmap(_bitmapsR[_actuel], _catx, _caty, null);
		}
		else if(_affiche == 2){
			_catx = (WIDTH - _bitmapsD[_actuel].getWidth())/2;
			_caty = (HEIGHT - _bitmapsD[_actuel].getHeight())/2;
			canvas.drawBitmap(_bitmapsD[_actuel], _catx, _caty, null);
		}
		else if(_affiche == 3){
			_catx = (WIDTH - _bitmapsI[_actuel].getWidth())/2;
			_caty = (HEIGHT - _bitmapsI[_actuel].getHeight())/2;
			canvas.drawBitmap(_bitmapsI[_actuel], _catx, _caty, null);
		}
		int _bande_x = _catx - _bande.getWidth();
		int _bande_y = _caty + 3;
		int _bandeactuel = 3*_k;
		while(_bande.getWidth()+_bande_x > 0){
			_bandeactuel += 3;
			_bandeactuel %= 6;
			canvas.drawBitmap(_bande, _bande_x, _bande_y+_bandeactuel, null);
			_bande_x += -_bande.getWidth();
		}
	}

	/**
	 * Each axis moves independently and only if the result stays in range. The right or bottom
	 * edge must stay strictly inside the recorded screen size, and the sprite may go up to 20
	 * pixels past the left or top edge. Both bounds use the normal frame's size whatever the look.
	 */
	public void move(int x,int y) {
	
		if(_catx+_bitmaps[_actuel].getWidth()+x < getScreenWidth() &&
				_catx+20+x >= 0)
			_catx += x;
		if(_caty+_bitmaps[_actuel].getHeight()+y < getScreenHeight() &&
				_caty+y+20 >= 0)
			_caty += y;
	}
	
	

}
