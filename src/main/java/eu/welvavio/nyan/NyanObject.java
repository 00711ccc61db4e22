/*
 * Base for drawn objects, holding the screen size they are given; both stay 0 until set.
 */
package eu.welvavio.nyan;

public class NyanObject {
	protected int WIDTH;
	protected int HEIGHT;
	
	public NyanObject(){
		WIDTH = HEIGHT = 0;
	}
	
	public int getScreenWidth(){ return WIDTH; }
	public int getScreenHeight(){ return HEIGHT; }
	
	public void setScreenWidth( int w ){ WIDTH = w; }
	public void setScreenHeight( int w ){ HEIGHT = w; }
}
