/*
 * Runs a draggable floating menu button with an exit and share panel that opens beside it.
 * onCreateView inflates the layout and setUp measures the views to work out sizes, margins and
 * drag limits. setUp then moves the button panel out of root into the parent container, and every
 * later placement is done by setting left and top margins through frameMarginLayout. The first
 * position waits for an attached activity, retried through a Handler, with maxTop == -1 marking it
 * as unset. Touch moves drag the button within the screen, and a drag longer than
 * STOP_CLICK_MAX_MOVE swallows the click that follows.
 */
package com.selvivel.game.floatbutton;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.selvivel.game.R;
import com.selvivel.game.base.Core;
import com.selvivel.game.dstatic.STATIC;

public class FloatButtonFragment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	/**
	 * Milliseconds between attempts to place the button while no activity is attached.
	 */
	private static final int DELAY_INIT_INTERVAL = 100;
	/**
	 * Summed pixels of movement on either axis after which a touch counts as a drag.
	 */
	private static final int STOP_CLICK_MAX_MOVE = 20;

	private ViewGroup mParent;
	/**
	 * moveX and moveY sum the absolute movement since the last ACTION_DOWN.
	 */
	private int moveX;
	private int moveY;
	private FrameLayout root;
	private ImageView menuIV;
	private RelativeLayout buttonContainer;
	private ImageView exitIV;
	private ImageView shareIV;
	private Drawable buttonsBGLeft;
	private Drawable buttonsBGRight;
	private int menuIVHeight;
	private int menuIVWidth;
	private int screenHeight;
	private int screenWidth;
	/**
	 * -1 means the first placement has not happened; tryInitFloatButtonPosition sets it once.
	 */
	private int maxTop = -1;
	private int maxLeft;
	private int lastX;
	private int lastY;
	private int containerButtonsMargin;
	/**
	 * Negative offset that puts the panel's right end over the button when the panel opens
	 * leftward.
	 */
	private int leftContainerLeft;
	private int leftExitIVLeft;
	private int rightExitIVLeft;
	/**
	 * Last clamped margins of root; showMenu places the panel from these.
	 */
	private int rootLeft;
	private int rootTop;
	private Runnable delayInitRunnable;
	private Handler delayInitHandler;
	/**
	 * Set by a drag in onTouch and cleared by the next onClick.
	 */
	private boolean stopClickEvent = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.float_button_layout, container,
				false);
		// Kept because setUp moves the button panel into this container.
		mParent = container;
		root = (FrameLayout) view;

		setUp();

		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// A position init still waiting for an activity ends with the view.
		delayInitHandler.removeCallbacks(delayInitRunnable);
	}

	private void setUp() {
		menuIV = (ImageView) root.findViewById(R.id.float_menu_button);
		buttonContainer = (RelativeLayout) root.findViewById(R.id.float_buttons);
		exitIV = (ImageView) root.findViewById(R.id.float_exit_button);
		shareIV = (ImageView) root.findViewById(R.id.float_share_button);
		// measure(0, 0) passes UNSPECIFIED specs, so the measured sizes are the views' wanted
		// sizes before any layout pass; every size below depends on this.
		menuIV.measure(0, 0);
		exitIV.measure(0, 0);
		shareIV.measure(0, 0);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		menuIVWidth = menuIV.getMeasuredWidth();
		menuIVHeight = menuIV.getMeasuredHeight();

		// Largest left margin that keeps the button on screen, e.g. a 720 px screen and 96 px
		// button give 624.
		maxLeft = screenWidth - menuIV.getMeasuredWidth();
		
		buttonsBGLeft = getResources()
				.getDrawable(R.drawable.float_button_bg_left);
		buttonsBGRight = getResources().getDrawable(
				R.drawable.float_button_bg_right);

		// The background is set before measuring so the panel's measured width includes it.
		buttonContainer.setBackgroundDrawable(buttonsBGRight);
		buttonContainer.measure(0, 0);
		buttonContainer.measure(0, 0);
		// Spare panel width split into four gaps, e.g. (400 - 96 - 80 - 80) / 4 = 36; integer
		// division drops the remainder.
		containerButtonsMargin = (buttonContainer.getMeasuredWidth()
				- menuIV.getMeasuredWidth() - exitIV.getMeasuredWidth() - shareIV
				.getMeasuredWidth()) / 4;
		// The exit icon starts one gap in when the panel opens left, or after the button's width
		// plus a gap when it opens right, leaving the button's side clear.
		leftExitIVLeft = containerButtonsMargin;
		rightExitIVLeft = menuIV.getMeasuredWidth() + containerButtonsMargin;
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) exitIV
				.getLayoutParams();
		lp.setMargins(rightExitIVLeft, 0, containerButtonsMargin, 0);
		RelativeLayout.LayoutParams shareLp = (RelativeLayout.LayoutParams) shareIV
				.getLayoutParams();
		shareLp.setMargins(containerButtonsMargin, 0, 0, 0);

		// E.g. -(400 - 96) = -304, so a leftward panel starts 304 px left of the button.
		leftContainerLeft = -(buttonContainer.getMeasuredWidth() - menuIV
				.getMeasuredWidth());

		root.findViewById(R.id.float_menu_button).setOnClickListener(this);
		root.findViewById(R.id.float_exit_button).setOnClickListener(this);
		root.findViewById(R.id.float_share_button).setOnClickListener(this);

		// Only the menu button gets the touch listener, so only it can be dragged.
		root.findViewById(R.id.float_menu_button).setOnTouchListener(this);
		
		// From here on the panel is placed in the parent by its own margins, not inside root.
		root.removeView(buttonContainer);
		mParent.addView(buttonContainer);

		hideMenu();

		// The fragment starts hidden until show() is called.
		hide();

		// A Handler made here posts to this thread's Looper, so the retries run on the UI thread.
		delayInitHandler = new Handler();
		delayInitRunnable = new Runnable() {
			@Override
			public void run() {
				tryInitFloatButtonPosition();
			}
		};
		delayInit();
	}

	private void delayInit() {
		delayInitHandler.postDelayed(delayInitRunnable, DELAY_INIT_INTERVAL);
	}

	private void tryInitFloatButtonPosition() {
		if (maxTop == -1) { // init not finished
			Log.i("FloatButton", "init float button position...");
			if (getActivity() == null) {
				// The pending retry is removed before posting again, so at most one is queued.
				delayInitHandler.removeCallbacks(delayInitRunnable);
				delayInit();
			} else {
				Rect rect = new Rect();
				getActivity().getWindow().getDecorView()
						.getWindowVisibleDisplayFrame(rect);
				// rect.top is the top of the visible window frame; e.g. 1280 - 96 - 50 gives
				// maxTop 1134.
				maxTop = screenHeight - menuIVHeight - rect.top;
				int rootLeft = screenWidth - menuIV.getMeasuredWidth();
				// The start is the right edge two-thirds down: 1280 / 3 = 426, then * 2 = 852.
				int rootTop = screenHeight / 3 * 2;

				this.rootLeft = root.getLeft() + rootLeft;
				this.rootTop = root.getTop() + rootTop;
				
				this.rootLeft = this.rootLeft > maxLeft ? maxLeft : this.rootLeft < 0 ? 0
						: this.rootLeft;
				
				this.rootTop = this.rootTop > maxTop ? maxTop : this.rootTop < 0 ? 0
						: this.rootTop;

				frameMarginLayout(root, this.rootLeft, this.rootTop);
			}
		}
	}

	private int getMaxTop() {
		// This can run during a drag, and the result stays -1 while there is no activity.
		if (maxTop == -1) {
			tryInitFloatButtonPosition();
		}
		return maxTop;
	}

	@Override
	public void onClick(View v) {
		// A drag just ended, so this one click is dropped and the flag reset.
		if(stopClickEvent) {
			stopClickEvent = false;
		} else {
		switch (v.getId()) {
		case R.id.float_menu_button:
			showOrHideMenu();
			break;
		case R.id.float_exit_button:
			exit();
			break;
		case R.id.float_share_button:
			share();
			break;
		}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.float_menu_button:
			// Dragging is off while the panel is open.
			if(showingMenu()) return false;
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Raw coordinates are screen-based, so they don't shift as the button moves.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				moveX = moveY = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				int dx = (int) event.getRawX() - lastX;
				int dy = (int) event.getRawY() - lastY;
				rootLeft = root.getLeft() + dx;
				rootTop = root.getTop() + dy;
				rootLeft = rootLeft > maxLeft ? maxLeft : rootLeft < 0 ? 0
						: rootLeft;
				rootTop = rootTop > getMaxTop() ? getMaxTop() :  rootTop < 0 ? 0
						: rootTop;
				frameMarginLayout(root, rootLeft, rootTop);
				

				// Updating the last point makes each dx and dy a per-event delta.
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				
				// Absolute deltas are summed, so back-and-forth jitter also counts toward a drag.
				moveX += Math.abs(dx);
				moveY += Math.abs(dy);
				if(moveX > STOP_CLICK_MAX_MOVE || moveY > STOP_CLICK_MAX_MOVE) {
					stopClickEvent = true;
				}
				break;
			default:
				break;
			}
		}

		// Returning false lets the click listener still get the gesture.
		return false;
	}

	private void showOrHideMenu() {
		if (showingMenu()) {
			hideMenu();
		} else {
			showMenu();
		}
	}

	private boolean showingMenu() {
		return buttonContainer.getVisibility() == View.VISIBLE;
	}

	private void showMenu() {
		buttonContainer.setVisibility(View.VISIBLE);
		// Compares the button's centre with the screen's, e.g. 100 + 48 = 148 < 360 on a 720 px
		// screen opens the panel rightward.
		if (root.getLeft() + menuIVWidth / 2 < screenWidth / 2) {
			buttonContainer.setBackgroundDrawable(buttonsBGRight);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) exitIV
					.getLayoutParams();
			lp.setMargins(rightExitIVLeft, 0, containerButtonsMargin, 0);
			frameMarginLayout(buttonContainer, rootLeft, rootTop);
		} else {
			buttonContainer.setBackgroundDrawable(buttonsBGLeft);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) exitIV
					.getLayoutParams();
			lp.setMargins(leftExitIVLeft, 0, containerButtonsMargin, 0);
			frameMarginLayout(buttonContainer, rootLeft + leftContainerLeft,
					rootTop);
		}
		this.menuIV.setImageResource(R.drawable.float_button_pressed);
	}

	private void hideMenu() {
		buttonContainer.setVisibility(View.INVISIBLE);
		this.menuIV.setImageResource(R.drawable.selector_float_menu_button);
	}

	/**
	 * The width and height are copied from the current params and wrapped as FrameLayout params,
	 * so the view's parent must be a FrameLayout.
	 */
	private void frameMarginLayout(View view, int left, int top) {
		ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
				view.getLayoutParams());
		layoutParams.leftMargin = left;
		layoutParams.topMargin = top;

		view.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
	}

	private void exit() {
		Core.getInstance().fireEvent(STATIC.FLOAT_EXIT, getActivity());
		hideMenu();
	}

	private void share() {
		// Unlike exit, share leaves the panel open.
		Core.getInstance().fireEvent(STATIC.FLOAT_SHARE, getActivity());
	}

	public void show() {
		root.setVisibility(View.VISIBLE);
	}

	public void hide() {
		root.setVisibility(View.INVISIBLE);
		// The panel sits in the parent and does not hide with root, so it is closed here.
		if (showingMenu()) {
			hideMenu();
		}
	}
}
