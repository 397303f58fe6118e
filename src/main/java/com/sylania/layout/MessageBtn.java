/*
 * Button that keeps itself at a stored rectangle (xx, yy, wid, height) whatever bounds its parent
 * assigns. moveTo only records new values, which take effect at the next layout pass.
 */
package com.sylania.layout;

import android.content.Context;
import android.widget.Button;

public class MessageBtn extends Button{

	private int xx;
	private int yy;
	private int wid;
	private int height;
	
	public MessageBtn(Context context,int xx,int yy,int wid,int height) {
		super(context);
		setText("注");
		this.xx = xx;
		this.yy = yy;
		this.wid = wid;
		this.height = height;
	}
	
	private boolean isFirst = true;
	private int index =0;
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if(isFirst){
			isFirst = false;
			layout(xx, yy, xx+wid, yy+height);
			super.onLayout(true, xx, yy, xx+wid, yy+height);
		}else{
			// A later pass that places the button at the origin but not at its stored bounds is
			// overridden. For example, stored 40,60 with size 100x50 gives the bounds
			// 40,60,140,110.
			if(l == 0 && t == 0 && (l != xx || t != yy || r != xx + wid || b != yy + height)){
				layout(xx, yy, xx + wid, yy + height);
				super.onLayout(true, xx, yy, xx + wid, yy + height);
			}else{
				super.onLayout(changed, xx, yy, xx + wid, yy + height);
			}
		}
	}
	
	public void moveTo(int l,int t,int wid,int height){
		this.xx = l;
		this.yy = t;
		this.wid = wid;
		this.height = height;
	}
	
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	
	
}
