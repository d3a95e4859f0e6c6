/*
 * Stand-in for the support library's ViewPager under the obfuscated names that the app calls:
 * a(int, boolean) selects a page, e is the page listener and d the x where a drag began. The real
 * ViewPager is left off the class path; pages come from the real PagerAdapter.
 */
package android.support.v4.view;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {
    /** The x where the current drag began, null when none. */
    public Float d;
    private PagerAdapter adapter;
    private e listener;
    private int current;
    private int pageMargin;
    private boolean populated;
    private final SparseArray<Object> items = new SparseArray<>();

    public interface e {
        void a(int position, float positionOffset);

        void b(int position);

        /**
         * This stub never calls the scroll-state callback; the support ViewPager reports dragging,
         * settling and idle through it.
         */
        void a(int state);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageMargin(int margin) {
        pageMargin = margin;
        requestLayout();
    }

    /** Pages are made at the first measure, after any saved adapter state is restored. */
    public void setAdapter(PagerAdapter adapter) {
        // No data-set observer is registered and old pages are not destroyed, so
        // notifyDataSetChanged has no effect, unlike the support ViewPager.
        this.adapter = adapter;
        requestLayout();
    }

    public void setOnPageChangeListener(e listener) {
        this.listener = listener;
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * smoothScroll is ignored: the page jumps with scrollTo, where the support ViewPager animates
     * the move when it is true.
     */
    public void a(int item, boolean smoothScroll) {
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean selected = item != current;
        current = item;
        if (populated) {
            populate();
            scrollTo(item * (getWidth() + pageMargin), 0);
            if (listener != null)
                listener.a(item, 0f);
        }
        if (selected && listener != null)
            listener.b(item);
    }

    /** Keeps the current page and its neighbours, as the real pager does with one page off screen. */
    private void populate() {
        populated = true;
        adapter.startUpdate(this);
        for (int i = items.size() - 1; i >= 0; i--) {
            if (Math.abs(items.keyAt(i) - current) > 1) {
                adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
                items.removeAt(i);
            }
        }
        for (int p = Math.max(0, current - 1); p <= Math.min(adapter.getCount() - 1, current + 1); p++) {
            if (items.get(p) == null)
                items.put(p, adapter.instantiateItem(this, p));
        }
        adapter.setPrimaryItem(this, current, items.get(current));
        adapter.finishUpdate(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        if (adapter != null && !populated)
            populate();
        int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
        int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++)
            getChildAt(i).measure(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int step = r - l + pageMargin;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int position = -1;
            for (int j = 0; j < items.size(); j++) {
                if (adapter.isViewFromObject(child, items.valueAt(j)))
                    position = items.keyAt(j);
            }
            child.layout(position * step, 0, position * step + r - l, b - t);
        }
        if (d == null)
            scrollTo(current * step, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
            d = ev.getX();
        // Intercepts on horizontal distance alone; the support ViewPager also declines mostly
        // vertical moves.
        return ev.getActionMasked() == MotionEvent.ACTION_MOVE && d != null
                && Math.abs(ev.getX() - d) > ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    /** A horizontal drag of more than a quarter of the width moves one page. */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (adapter == null)
            return false;
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN)
            d = ev.getX();
        if (d == null)
            return false;
        float dx = d - ev.getX();
        int step = getWidth() + pageMargin;
        if (action == MotionEvent.ACTION_MOVE) {
            int x = (int) Math.max(0, Math.min(current * step + dx, (adapter.getCount() - 1) * step));
            scrollTo(x, 0);
            if (listener != null)
                listener.a(x / step, (x % step) / (float) step);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            d = null;
            // Only distance picks the page; the support ViewPager also uses fling velocity.
            boolean flung = action == MotionEvent.ACTION_UP && Math.abs(dx) > getWidth() / 4f;
            a(flung ? current + (dx > 0 ? 1 : -1) : current, true);
        }
        return true;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle state = new Bundle();
        state.putParcelable("view", super.onSaveInstanceState());
        state.putInt("item", current);
        if (adapter != null)
            state.putParcelable("adapter", adapter.saveState());
        return state;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        Bundle bundle = (Bundle) state;
        super.onRestoreInstanceState(bundle.getParcelable("view"));
        current = bundle.getInt("item");
        if (adapter != null && !populated)
            adapter.restoreState(bundle.getParcelable("adapter"), getContext().getClassLoader());
    }
}
