/*
 * Slides a child view vertically with a ViewDragHelper between three positions: hidden below the
 * layout, a peek showing FIRSTHEIGHT pixels, and fully open at the top. Touches reach the helper
 * only while the child cannot scroll further up, so the child's own scrolling comes first. Each
 * move updates offset, which onLayout uses to re-place the child; it also fades the navigation
 * view and notifies an optional listener. Call showSlidingView only after measuring, because every
 * target position derives from mHeight.
 */
package com.vellenia.cmc.chlogistical.widget;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.MotionEventCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

import com.vellenia.cmc.chlogistical.R;

public class DragSlidingLayout extends RelativeLayout {
	/** 要拖的view */
	private View mSlidingView;
	private ViewDragHelper viewDragHelper;
	/** 高度和宽度 */
	private int mHeight, mWidth;
	/** 当前拖动位置 */
	private int mSlidingCurrentPosition;
	/** 第一次底部漏出高度 */
	private int FIRSTHEIGHT;
	private View tv_navigation;
	private OnDragPositionChangeImpl onDragPositionChange;
	/**
	 * When false, dragging stops at the peek and a slide to 0 is refused.
	 */
	private boolean isCanDragUp;
	private int origin_position;
	/**
	 * Pixels of the child showing above the bottom edge. onLayout places the child from this value
	 * so that a relayout keeps the dragged position; zero means hidden.
	 */
	private int offset = 0;
	
	public DragSlidingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewDragHelper = ViewDragHelper.create(this, 1f, new ViewDrawHelper());
		FIRSTHEIGHT = (int) (80 * getResources().getDisplayMetrics().density);
	}

	public DragSlidingLayout(Context context) {
		this(context, null);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		mSlidingView = findViewById(R.id.lv_show_info);
		tv_navigation = findViewById(R.id.tv_navigation);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		mHeight = MeasureSpec.getSize(heightMeasureSpec);
		mWidth = MeasureSpec.getSize(widthMeasureSpec);
		origin_position = mHeight - FIRSTHEIGHT;
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Top is mHeight - offset and height is a full mHeight, so with mHeight 1840 and offset 80
		// the child spans 1760..3600.
		mSlidingView.layout(0, mHeight - offset, getMeasuredWidth(), 2*mHeight-offset);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		final int action = MotionEventCompat.getActionMasked(ev);
		// True only when the layout is enabled and the child cannot scroll further up; only then
		// may the helper take the gesture.
		final boolean canChildScrollUp = isEnabled() && !canChildScrollUp();
		boolean intercept = false;
		if (canChildScrollUp) {
			if (action == MotionEvent.ACTION_CANCEL
					|| action == MotionEvent.ACTION_UP) {
				// Ending a gesture resets the helper, so no stale drag carries into the next one.
				viewDragHelper.cancel();
			}
			intercept = viewDragHelper.shouldInterceptTouchEvent(ev);
		}
		return intercept;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final boolean canChildScrollUp = isEnabled() && !canChildScrollUp();
		boolean touch = false;
		if (canChildScrollUp) {
			touch = true;
			viewDragHelper.processTouchEvent(event);
		}
		return touch;
	}

	/***
	 * 显示底下页面
	 * 
	 * @param isCanDragUp
	 *            滑动到最大时是否可以继续向上滑动
	 */
	public void showSlidingView(boolean isCanDragUp) {
		this.isCanDragUp = isCanDragUp;
		if (isCanDragUp) {
			tv_navigation.setVisibility(View.VISIBLE);
		} else {
			tv_navigation.setVisibility(View.INVISIBLE);

		}
		if (mSlidingView.getVisibility() != View.VISIBLE)
			mSlidingView.setVisibility(View.VISIBLE);
		// Offset is set before sliding so that a layout during the animation places the child at
		// the peek.
		if (mSlidingCurrentPosition != mHeight - FIRSTHEIGHT) {
			offset = FIRSTHEIGHT;
			smoothSlideViewTo(mHeight - FIRSTHEIGHT);
		} else {
			// Already at the peek, no slide runs and no position change fires, so the navigation
			// view is reset by hand.
			if(tv_navigation.getVisibility() ==View.VISIBLE){
				tv_navigation.setTranslationY(0);
				tv_navigation.setAlpha(1);
			}
			
		}
	}

	public void hideSlidingView() {
		smoothSlideViewTo(mHeight);
	}

	/**
	 * 是否能继续拖动
	 */
	private boolean canChildScrollUp() {
		// Before API 14, a list can scroll up if its first item is off-screen or above the
		// padding, and any other view can if it is scrolled down.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (mSlidingView instanceof AbsListView) {
				final AbsListView absListView = (AbsListView) mSlidingView;
				return absListView.getChildCount() > 0
						&& (absListView.getFirstVisiblePosition() > 0 || absListView
								.getChildAt(0).getTop() < absListView
								.getPaddingTop());
			} else {
				return mSlidingView.getScrollY() > 0;
			}
		} else {
			return ViewCompat.canScrollVertically(mSlidingView, -1);
		}
	}

	@Override
	public void computeScroll() {
		// Advances the settle animation one frame and redraws until it is done; without this,
		// slides would stall.
		if (viewDragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	/**
	 * 是否能拖动在此布尔值里面设置
	 * 
	 * @param mYPosition
	 */
	public void smoothSlideViewTo(int mYPosition) {
		// A target of 0 is ignored unless dragging up is allowed; any other target always
		// animates.
		if (isCanDragUp || mYPosition != 0) {
			viewDragHelper.smoothSlideViewTo(mSlidingView, 0, mYPosition);
			invalidate();
		}
	}

	private void setOffset(int top){
		this.offset = mHeight - top;
	}
	
	private class ViewDrawHelper extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == mSlidingView;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top,
				int dx, int dy) {
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			if (changedView == mSlidingView) {
				mSlidingCurrentPosition = top;
				setOffset(top);
				// Shifts and fades relative to the peek: with mHeight 1840 and FIRSTHEIGHT 80, top
				// 1800 moves it 40px down at alpha 40/80 = 0.5. Above the peek, alpha would exceed
				// 1, so it is left as it is.
				if(tv_navigation.getVisibility() ==View.VISIBLE){
					tv_navigation.setTranslationY(top - origin_position);
					float alpha = (mHeight - top) * 1.0f / FIRSTHEIGHT;
					if (alpha <= 1)
						tv_navigation.setAlpha(alpha);
				}
				if (onDragPositionChange != null) {
					onDragPositionChange.onDragPositionChange(mHeight, mHeight
							- FIRSTHEIGHT, left, top);
				}
			}
		}

		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			if (releasedChild == mSlidingView) {
				// A downward fling hides the view if it is below the peek, otherwise it goes to
				// the peek. An upward fling opens it fully. With no velocity, the position
				// decides: with peek top 1760, a top of 0..880 opens, 881..1760 peeks, and
				// anything else hides.
				int top = mHeight - FIRSTHEIGHT;
				int mYPosition = 0;
				if (yvel > 0) {
					if (mSlidingCurrentPosition > top) {
						mYPosition = mHeight;
					} else {
						mYPosition = top;
					}
				} else if (yvel < 0) {
					mYPosition = 0;
				} else {
					if (mSlidingCurrentPosition <= top / 2
							&& mSlidingCurrentPosition >= 0) {
						mYPosition = 0;
					} else if (mSlidingCurrentPosition > top / 2
							&& mSlidingCurrentPosition <= top) {
						mYPosition = top;
					} else {
						mYPosition = mHeight;
					}
				}

				smoothSlideViewTo(mYPosition);
			}
		}

		@Override
		public void onEdgeDragStarted(int edgeFlags, int pointerId) {
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			if (child == mSlidingView) {
				// Without drag-up permission, tops above the peek snap to it; otherwise top stays
				// within 0..mHeight.
				if (!isCanDragUp && top< (mHeight-FIRSTHEIGHT)) {
					return mHeight-FIRSTHEIGHT;
				}
				final int topBound = 0;
				final int bottomBound = mHeight;
				final int newTop = Math.min(Math.max(top, topBound), bottomBound);
				return newTop;
			} else
				return 0;
		}

		@Override
		public int getViewVerticalDragRange(View child) {
			// A nonzero range lets the helper start vertical drags and scale the settle time.
			return mHeight;
		}
	}

	public interface OnDragPositionChangeImpl {
		public void onDragPositionChange(int mHeight, int top, int left, int slidingPosition);
	}

	public void setOnDragPositionChangeListener(OnDragPositionChangeImpl impl) {
		onDragPositionChange = impl;
	}
}
