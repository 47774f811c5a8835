/*
 * Activity base that sets the app theme and a shared layout, then places each subclass's content
 * inside its container view, checking for updates every time it resumes.
 */
package com.selvivel.game.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvivel.game.R;
import com.selvivel.game.download.DownloadHelper;

public class BaseWebActivity extends BaseActivity {

	protected ViewGroup container;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so the theme applies to the window and to inflated views.
		setTheme(R.style.AppTheme);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_activity);
		container = (ViewGroup) findViewById(R.id.container);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		DownloadHelper.checkUpdate(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void setMainView(int layoutId) {
		LayoutInflater inflater = LayoutInflater.from(this);
		// Passing true attaches the inflated views to the container straight away.
		inflater.inflate(layoutId, container, true);
	}

	public ViewGroup getContainer() {
		return container;
	}

	public View getViewById(int id) {
		// Searches only inside the container, not the whole window.
		return container.findViewById(id);
	}
}
