package kr.co.eltador.app.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Vertical wheel of adapter items. It shows getVisibleItems rows with the current item in the
 * middle row (marked by a band); a vertical drag moves the current item one row per row height
 * dragged, down to earlier items and up to later ones, and stops at the first and the last item.
 * Scroll listeners hear when a drag starts and when it ends; setCurrentItem tells them nothing.
 */
public class CustomWheelNumberpicker extends LinearLayout {

	public interface OnWheelScrollListener {
		void onScrollingStarted(CustomWheelNumberpicker wheel);
		void onScrollingFinished(CustomWheelNumberpicker wheel);
	}

	private static final int DEF_VISIBLE_ITEMS = 5;
	private static final int CENTER_BAND_COLOR = 0x4033B5E5; // 선택 줄 표시(반투명 파랑)

	private AbstractWheelTextAdapter mAdapter = null;
	private int mVisibleItems = DEF_VISIBLE_ITEMS;
	private int mCurrentItem = 0;
	private final ArrayList<OnWheelScrollListener> mScrollingListeners = new ArrayList<OnWheelScrollListener>();

	private final Paint mCenterPaint = new Paint();
	private final int mTouchSlop;
	private float mLastY;
	private float mDownY;
	private boolean mIsScrolling = false;

	public CustomWheelNumberpicker(Context context) {
		this(context, null);
	}
	public CustomWheelNumberpicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setWillNotDraw(false);
		mCenterPaint.setColor(CENTER_BAND_COLOR);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setViewAdapter(AbstractWheelTextAdapter adapter) {
		mAdapter = adapter;
		mCurrentItem = 0;
		rebuildItems();
	}

	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		rebuildItems();
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		mScrollingListeners.add(listener);
	}

	public int getCurrentItem() {
		return mCurrentItem;
	}

	/**
	 * Clamps index to the adapter's range. Does nothing without an adapter or items.
	 */
	public void setCurrentItem(int index) {
		int count = (mAdapter == null) ? 0 : mAdapter.getItemsCount();
		if (count <= 0) {
			return;
		}
		index = Math.max(0, Math.min(index, count - 1));
		if (index != mCurrentItem) {
			mCurrentItem = index;
			rebuildItems();
		}
	}

	/**
	 * Row r (0 at the top) shows item mCurrentItem - mVisibleItems / 2 + r. Old rows are handed
	 * back to the adapter for reuse; every row takes an equal share of the height.
	 */
	private void rebuildItems() {
		if (mAdapter == null) {
			removeAllViews();
			return;
		}
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViews();
		int first = mCurrentItem - mVisibleItems / 2;
		for (int r = 0; r < mVisibleItems; r++) {
			View convert = (r < old.length) ? old[r] : null;
			View item = mAdapter.getItem(first + r, convert, this);
			addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		}
	}

	private int getItemHeight() {
		return getHeight() / mVisibleItems;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mAdapter == null || !isEnabled()) {
			return false;
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			mDownY = mLastY = event.getY();
			mIsScrolling = false;
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE: {
			float y = event.getY();
			if (!mIsScrolling && Math.abs(y - mDownY) > mTouchSlop) {
				mIsScrolling = true;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
					l.onScrollingStarted(this);
				}
			}
			int itemHeight = getItemHeight();
			if (mIsScrolling && itemHeight > 0) {
				int steps = (int) ((y - mLastY) / itemHeight);
				if (steps != 0) {
					mLastY += steps * itemHeight;
					setCurrentItem(mCurrentItem - steps);
				}
			}
			break;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mIsScrolling) {
				mIsScrolling = false;
				for (OnWheelScrollListener l : new ArrayList<OnWheelScrollListener>(mScrollingListeners)) {
					l.onScrollingFinished(this);
				}
			}
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		int itemHeight = getItemHeight();
		if (itemHeight > 0) {
			int top = (mVisibleItems / 2) * itemHeight;
			canvas.drawRect(0, top, getWidth(), top + itemHeight, mCenterPaint);
		}
		super.dispatchDraw(canvas);
	}
}
