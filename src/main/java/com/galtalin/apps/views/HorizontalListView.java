/*
 * Lays out adapter views left to right as a scrolling strip and builds views only for the visible
 * range. Scrolling is virtual: mScrollX is an offset into the content, and drags, flings and
 * setSelection only change it and request layout. onLayout then recycles children that left on the
 * left, adds earlier ones if space opened there, and fills to the right edge. mFirstPosition and
 * mFirstLeft place the first child in content coordinates, and mMaxScrollX becomes known once the
 * last item has been laid out.
 */
package com.galtalin.apps.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.LinkedList;

/**
 * 横向滚动的列表：子项按适配器顺序从左到右排开、高度撑满，可拖动和甩动，点击子项回调
 * OnItemClickListener，setSelection 把该项滚进可见范围。只为可见的子项建视图，移出的视图复用。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/** 第一个可见子项的位置和它的左边（相对于内容的起点） */
	private int mFirstPosition = 0;
	private int mFirstLeft = 0;
	/** 当前滚动量和最大滚动量（未知时为 Integer.MAX_VALUE） */
	private int mScrollX = 0;
	/**
	 * Stays at MAX_VALUE until onLayout places the last item, so until then scrolling is only
	 * clamped at 0.
	 */
	private int mMaxScrollX = Integer.MAX_VALUE;
	/**
	 * Adapter position of the selected item, or INVALID_POSITION; the child at that position gets
	 * setSelected(true).
	 */
	private int mSelection = INVALID_POSITION;
	/**
	 * One shared pool for all removed children, so getView can receive a convert view that last
	 * showed any position.
	 */
	private final LinkedList<View> mRecycled = new LinkedList<View>();
	private final Scroller mScroller;
	private final GestureDetector mGesture;

	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			// onChanged keeps position and scroll so the list stays in place; onInvalidated starts
			// again from the first item.
			resetLayout(false);
		}

		@Override
		public void onInvalidated() {
			resetLayout(true);
		}
	};

	public HorizontalListView(Context context) {
		this(context, null);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		mGesture = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A new touch stops a running fling so the finger takes over at once.
				mScroller.forceFinished(true);
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
				// dx is the previous x minus the current x, so moving the finger left gives a
				// positive dx and scrolls further into the content.
				scrollContentTo(mScrollX + (int) dx);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
				// Velocity is negated because a leftward fling (negative vx) must increase the
				// scroll; the bound is mMaxScrollX, which may still be MAX_VALUE.
				mScroller.fling(mScrollX, 0, (int) -vx, 0, 0, mMaxScrollX, 0, 0);
				// mFlingRunnable reposts itself until the scroller finishes, applying each step
				// through scrollContentTo.
				post(mFlingRunnable);
				return true;
			}

			@Override
			public boolean onSingleTapConfirmed(MotionEvent e) {
				// Only x is checked, since children fill the height; the child index maps to
				// adapter position mFirstPosition + i.
				for (int i = 0; i < getChildCount(); i++) {
					View child = getChildAt(i);
					if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
						int position = mFirstPosition + i;
						OnItemClickListener l = getOnItemClickListener();
						if (l != null) {
							l.onItemClick(HorizontalListView.this, child, position, mAdapter.getItemId(position));
						}
						return true;
					}
				}
				return false;
			}
		});
	}

	private final Runnable mFlingRunnable = new Runnable() {
		public void run() {
			if (mScroller.computeScrollOffset()) {
				scrollContentTo(mScroller.getCurrX());
				post(this);
			}
		}
	};

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The observer moves to the new adapter, so the old one no longer triggers layouts here.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		// resetLayout first moves the current children into mRecycled, and clear() then drops
		// them, so views from the old adapter are never handed to the new one.
		resetLayout(true);
		mRecycled.clear();
	}

	@Override
	public View getSelectedView() {
		if (mSelection == INVALID_POSITION) return null;
		int index = mSelection - mFirstPosition;
		// Only a visible child can be returned; a selected item scrolled out of view gives null.
		return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
	}

	/** 选中 position，并把它滚进可见范围 */
	@Override
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()) return;
		mSelection = position;
		int index = position - mFirstPosition;
		if (index >= 0 && index < getChildCount()) {
			View child = getChildAt(index);
			if (child.getLeft() < 0) {
				// The child is cut off on the left: scrolling by its negative left aligns it with
				// the left edge. Example: left -30 with mScrollX 500 gives 470.
				scrollContentTo(mScrollX + child.getLeft());
			} else if (child.getRight() > getWidth()) {
				// The child sticks out on the right: scroll by the overhang. Example: right 1100
				// in a 1000-wide view scrolls 100 further.
				scrollContentTo(mScrollX + child.getRight() - getWidth());
			}
		} else {
			// 不在可见范围：从该项开始重新排
			removeAllViewsInLayout();
			mFirstPosition = position;
			// 内容起点留在左边远处，往左拖时能补回前面的项，补到第 0 项时 onLayout 会归零
			mFirstLeft = Integer.MAX_VALUE / 2;
			// A scroll equal to mFirstLeft puts the chosen item at the left edge on the next
			// layout.
			mScrollX = mFirstLeft;
			mMaxScrollX = Integer.MAX_VALUE;
			requestLayout();
		}
		// Flags are refreshed on current children; children created later get theirs in
		// obtainView.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(mFirstPosition + i == mSelection);
		}
	}

	private void resetLayout(boolean clear) {
		if (clear) {
			mFirstPosition = 0;
			mFirstLeft = 0;
			mScrollX = 0;
			mSelection = INVALID_POSITION;
		}
		mMaxScrollX = Integer.MAX_VALUE;
		// Children are recycled rather than dropped, so the rebuild can reuse them; mMaxScrollX is
		// forgotten because the count or widths may have changed.
		for (int i = 0; i < getChildCount(); i++) {
			mRecycled.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		mGesture.onTouchEvent(ev);
		// Always reports the touch as handled, so the rest of the gesture keeps arriving and
		// reaches mGesture even when no child takes ACTION_DOWN.
		return super.dispatchTouchEvent(ev) || true;
	}

	private void scrollContentTo(int x) {
		// Clamped to 0..mMaxScrollX; an unchanged value skips the layout pass.
		x = Math.max(0, Math.min(x, mMaxScrollX));
		if (x != mScrollX) {
			mScrollX = x;
			requestLayout();
		}
	}

	private View obtainView(int position) {
		View convert = mRecycled.isEmpty() ? null : mRecycled.removeFirst();
		// convert is the oldest recycled view, which may come from another position.
		View child = mAdapter.getView(position, convert, this);
		LayoutParams lp = child.getLayoutParams();
		if (lp == null) {
			// Views without params default to wrap width and full height.
			lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		}
		addViewInLayout(child, -1, lp, true);
		int h = getHeight() - getPaddingTop() - getPaddingBottom();
		// A positive fixed width is used exactly; a wrap or match width lets the child measure
		// freely, while the height is forced to the inner height of the list.
		int wSpec = lp.width > 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		child.measure(wSpec, MeasureSpec.makeMeasureSpec(Math.max(h, 0), MeasureSpec.EXACTLY));
		child.setSelected(position == mSelection);
		return child;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if (mAdapter == null) return;
		int count = mAdapter.getCount();
		int width = right - left;
		// 把已经移出左边的子项回收，左边有空时往回补
		while (getChildCount() > 0 && getChildAt(0).getMeasuredWidth() + mFirstLeft - mScrollX <= 0
				&& mFirstPosition + 1 < count) {
			// The first child ends at or left of the view's edge, so it is recycled and its width
			// is added to mFirstLeft. Example: a 200-wide child with mFirstLeft 0 and mScrollX 250
			// ends at -50, so it goes and mFirstLeft becomes 200. The last item is never removed
			// by this loop.
			View child = getChildAt(0);
			mFirstLeft += child.getMeasuredWidth();
			mFirstPosition++;
			removeViewInLayout(child);
			mRecycled.add(child);
		}
		while (mFirstLeft - mScrollX > 0 && mFirstPosition > 0) {
			// Space is open left of the first child, so the previous item is fetched. obtainView
			// appends it, so it is moved to index 0, and mFirstLeft moves left by its width.
			View child = obtainView(mFirstPosition - 1);
			removeViewInLayout(child);
			addViewInLayout(child, 0, child.getLayoutParams(), true);
			mFirstPosition--;
			mFirstLeft -= child.getMeasuredWidth();
		}
		if (mFirstPosition == 0 && mFirstLeft != 0) {
			// At item 0 the content must start at 0; shifting mScrollX by the same amount keeps
			// every child where it is on screen. Example: mFirstLeft 400 and mScrollX 450 become 0
			// and 50, which also undoes the far offset set by setSelection.
			mScrollX -= mFirstLeft;
			mFirstLeft = 0;
		}
		// 往右补到填满
		int x = mFirstLeft - mScrollX;
		// index counts the children placed so far; existing children are reused before new ones
		// are built.
		int index = 0;
		for (int pos = mFirstPosition; pos < count; pos++, index++) {
			View child = index < getChildCount() ? getChildAt(index) : obtainView(pos);
			child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
			x += child.getMeasuredWidth();
			if (pos == count - 1) {
				// Once the last item is placed, its right end in content coordinates (x +
				// mScrollX) minus the view width is the furthest scroll. Example: content 1500
				// wide in a 1000-wide view gives 500; content narrower than the view gives 0.
				mMaxScrollX = Math.max(0, x + mScrollX - width);
			}
			if (x >= width) {
				// Stops once the right edge is covered; index is bumped because break skips the
				// loop's own increment.
				index++;
				break;
			}
		}
		// 右边多余的回收
		while (getChildCount() > index) {
			View child = getChildAt(getChildCount() - 1);
			removeViewInLayout(child);
			mRecycled.add(child);
		}
		if (mScrollX > mMaxScrollX) {
			// Content that shrank, e.g. after a data change, can leave the scroll past the end; it
			// is clamped, and another layout is posted for after this pass so children move to the
			// clamped offset.
			mScrollX = mMaxScrollX;
			post(new Runnable() {
				public void run() {
					requestLayout();
				}
			});
		}
	}
}
