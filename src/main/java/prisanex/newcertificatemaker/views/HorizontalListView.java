/*
 * Builds one child per adapter item the first time it lays out, sizes each to the view's height,
 * and places them side by side, shifted left by scrollOffset. A scroll only changes the clamped
 * offset and asks for a new layout, which moves the existing children. Any adapter change, or a
 * new adapter, drops the children so that the next layout rebuilds them. A tap is hit-tested
 * against the children and passed to performItemClick.
 */
package prisanex.newcertificatemaker.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * An AdapterView that lays its items out left to right, scrolls sideways by touch and reports a
 * tap on an item to its OnItemClickListener with the item's position.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    private ListAdapter adapter;
    /**
     * Pixels the content is shifted left; 0 shows the first item at the left edge.
     */
    private int scrollOffset = 0;
    /**
     * Total width of all children, recorded by onLayout and used by scrollContent as the scroll
     * limit; it is 0 before the first layout, so no scroll takes effect until then.
     */
    private int contentWidth = 0;
    private final GestureDetector gestureDetector;
    private final DataSetObserver dataSetObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            reset();
        }

        @Override
        public void onInvalidated() {
            reset();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true claims the gesture, so the detector receives the moves and the
                // lift that follow.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, which raises the offset and
                // brings later items into view.
                scrollContent((int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()
                            && e.getY() >= child.getTop() && e.getY() < child.getBottom()) {
                        // The child index equals the adapter position because children are added
                        // for every item in order from 0.
                        performItemClick(child, i, HorizontalListView.this.adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return this.adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(this.dataSetObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(this.dataSetObserver);
        }
        // A new adapter starts at the first item.
        this.scrollOffset = 0;
        reset();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void reset() {
        removeAllViewsInLayout();
        requestLayout();
    }

    private void scrollContent(int dx) {
        // For example, 10 items 100 px wide in a 400 px view give a limit of 600; a 500 px view
        // with 300 px of content gives 0, so it cannot scroll.
        int maxOffset = Math.max(0, this.contentWidth - getWidth());
        this.scrollOffset = Math.max(0, Math.min(maxOffset, this.scrollOffset + dx));
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (this.adapter == null) {
            return;
        }
        int height = bottom - top;
        if (getChildCount() == 0) {
            for (int i = 0; i < this.adapter.getCount(); i++) {
                View child = this.adapter.getView(i, null, this);
                ViewGroup.LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(height, height);
                }
                addViewInLayout(child, -1, params, true);
                // A wrap or match width (not positive) falls back to the height, which makes the
                // item square.
                int width = params.width > 0 ? params.width : height;
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        int x = -this.scrollOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), height);
            x += child.getMeasuredWidth();
        }
        // x ends at the last child's right edge in shifted coordinates, so adding the offset back
        // gives the full content width.
        this.contentWidth = x + this.scrollOffset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.gestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
