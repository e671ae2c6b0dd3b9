/*
 * An activity with no layout or behaviour beyond AppCompatActivity's defaults.
 */
package com.belnorex.hare.view.recycviewtouch;

import android.support.v7.app.AppCompatActivity;

public class RecyclerItemTouchActivity extends AppCompatActivity{

}
