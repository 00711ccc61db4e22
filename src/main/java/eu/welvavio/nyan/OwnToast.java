package eu.welvavio.nyan;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

/**
 * A message drawn on the game's canvas in its own Paint. It stays until decrease() has used up
 * its duration.
 */
public class OwnToast {
	private Paint _paint;
	private String _text;
	private int _duration;
	
	public OwnToast(Paint paint){
		_paint = paint;
	}
	
	public void setDuration(int duration){
		_duration = duration;
	}
	
	public void setText(String text){
		_text = text;
	}
	
	public boolean hasText(){
		return _text != null && _duration > 0;
	}
	
	public void decrease(int delay){
		_duration -= delay;
		if( _duration <= 0 )
			_text = null;
	}
	
	/**
	 * Centred across the rotated game screen, a quarter of the way down, above the cat.
	 */
	public void draw(Canvas canvas, int width, int height){
		String text = _text;
		if( text == null )
			return;
		Rect r = new Rect();
		_paint.getTextBounds(text, 0, text.length(), r);
		canvas.drawText(text, (width - r.width()) / 2, height / 4 + r.height(), _paint);
	}
}
