/*
 * Status screens extend this and supply their root view through createView.
 */
package com.belnorex.hare.activity.status;

import android.view.View;

public abstract class  BaseStatusView {

	abstract View createView();
	
}
