package com.selvivel.game.base;

import android.support.v4.app.FragmentActivity;

/**
 * The FragmentActivity every screen of the app extends.
 */
public class BaseActivity extends FragmentActivity {
}
