package com.privodex.fx_sub;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Animates a view's layout height. Opening (isDown false) grows from the view's current layout
 * height to targetHeight; closing (isDown true) shrinks from fullHeight to targetHeight and leaves
 * the view GONE at the end.
 */
public class ViewResizeAnimation extends Animation {

	private View view;
	private int startHeight, targetHeight;
	private boolean isDown;

	public ViewResizeAnimation(View view, int fullHeight, int targetHeight, boolean isDown) {
		this.view = view;
		this.targetHeight = targetHeight;
		this.isDown = isDown;

		if(isDown) {
			startHeight = fullHeight;
		} else {
			// LiveBorder parks the closed layout at 1 px (or 0 after a close), so opening starts
			// from there.
			startHeight = Math.max(0, view.getLayoutParams().height);
		}
		setDuration(300);
	}

	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		view.getLayoutParams().height = (int)(startHeight + (targetHeight - startHeight) * interpolatedTime);
		view.requestLayout();

		if(isDown && interpolatedTime >= 1f) {
			view.setVisibility(View.GONE);
		}
	}

	@Override
	public boolean willChangeBounds() {
		return true;
	}
}
