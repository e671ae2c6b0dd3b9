/*
 * A dialog that the user can move by dragging from the top of its content. The touch listener on
 * the content view arms dragging when a press starts within 50 px of its top and leaves the event
 * unconsumed, so the dialog's onTouchEvent then moves the window by raw-coordinate deltas. Moves
 * are clamped with offsets computed in setSize() so the window stays within the screen. setSize()
 * and setDragView() must run before the dialog is first shown, since onCreate() reads width and
 * contentView.
 */
package com.belnorex.hare.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

/** 
 * 可拖动对话框
 *   
 */
public class DraggableDialog extends Dialog {

	public  Context context    = null;
	public  View    contentView = null;
	public  int width=0,height=0;
	public  int screenWidth=0,screenHeight=0;
	/**
	 * Half the spare screen space on each axis, e.g. screen 1080 and width 993 give (1080 - 993) /
	 * 2 = 43, so wl.x stays within [-43, 43] around the centred position.
	 */
	public  int offsetX=0,offsetY=0;  // 标准位置的偏移量
	
	// 触屏监听
	public View.OnTouchListener touchListener = new View.OnTouchListener(){

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			switch(event.getAction())
			{
			case MotionEvent.ACTION_DOWN:
				int y = (int)event.getY();
				// y is relative to the content view, so only a press in its top 50 px starts a
				// drag.
				if(y<50){
					dragging = true;
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			}
			
			// Returning false leaves the press unconsumed so the dialog's own onTouchEvent can
			// track the gesture.
			return false;
		}
		
	};
	
	private  int		 downX=0,downY=0;
	private  int      curX=0,curY=0;
	private  int      deltaX=0,deltaY=0;
	private  boolean  dragging=false;
	
	// 构造
	public DraggableDialog(Activity act,int theme) {
		super(act, theme);
		context = act;
	}

	// 初始化视图
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		//  去掉标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//  创建主视图
		LinearLayout myLayout = new LinearLayout(context);
		myLayout.setOrientation(LinearLayout.VERTICAL);
		//  加入内容区
		LinearLayout.LayoutParams lpWW = new LinearLayout.LayoutParams(width - 6, LinearLayout.LayoutParams.WRAP_CONTENT);
		lpWW.setMargins(0, 0, 0, 0);
		lpWW.gravity = android.view.Gravity.CENTER;
		myLayout.addView(contentView, lpWW);
		//  加入主视图
		setContentView(myLayout);		
	}
	
    //  重设窗口宽高
    public void  setSize(int newWidth,int newHeight){
    	width  = newWidth; 
    	height = newHeight;
    	Window    win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();	
    	wl.width  = newWidth;
    	wl.height = newHeight;
        win.setAttributes(wl);
        //  计算偏移量
    	Display   display = getWindow().getWindowManager().getDefaultDisplay();    	
        screenWidth  = display.getWidth();
        screenHeight = display.getHeight();
        offsetX = (screenWidth - width) / 2;
        offsetY = (screenHeight - height) / 2;
        System.err.println("offSet_x: "+offsetX+"  offSet_y : "+offsetY);
    }
    
    // 相对移动
    public void  moveBy(int x,int y){
    	Window win = getWindow();
        WindowManager.LayoutParams wl = win.getAttributes();	
        int x_t = wl.x + x;
        int y_t = wl.y + y;
        // 越界检查
        if(x_t<-offsetX){
        	x_t = -offsetX;
        }
        else if(x_t>offsetX){
        	x_t = offsetX;
        }
        if(y_t<-offsetY){
        	y_t = -offsetY;
        }
        else if(y_t>offsetY){
        	y_t = offsetY;
        }
        // 移动
    	wl.x = x_t;
    	wl.y = y_t;
        win.setAttributes(wl);
    }
    
	// 设置内容视图并绑定触屏监听
	public  void		setDragView(View v){
		contentView = v;
		if(contentView!=null){
			contentView.setOnTouchListener(touchListener);
		}
	}
	
	// 点按
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch(event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = (int)event.getRawX();
			downY = (int)event.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			curX = (int)event.getRawX();
			curY = (int)event.getRawY();
			deltaX = curX - downX;
			deltaY = curY - downY;
			if(dragging){
				moveBy(deltaX, deltaY);
			}
			dragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			curX = (int)event.getRawX();
			curY = (int)event.getRawY();
			deltaX = curX - downX;
			deltaY = curY - downY;
			if(dragging){
				// Moves only after more than 5 px of travel, then resets the down point so the
				// next delta counts from the new spot.
				if(Math.abs(deltaX)>5||Math.abs(deltaY)>5){
					moveBy(deltaX, deltaY);
					downX = curX;
					downY = curY;
				}
			}
			break;
		}
		return super.onTouchEvent(event);
	}
		
}
