// Stand-in for the AndroidSwipeLayout library (com.daimajia.swipe), written for this app; not the original.
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A row whose surface (the last child) can be dragged aside to show a bottom view registered for
 * an edge with addDrag (in XML a child placed before the surface). Released past half the bottom
 * view's size the row opens (surface moved by that size, bottom view shown), otherwise it closes.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode { LayDown, PullOut }

    public enum DragEdge { Left, Right, Top, Bottom }

    public enum Status { Middle, Open, Close }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> listeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.LayDown;
    private DragEdge currentEdge;
    private int offset;
    private float downX;
    private float downY;
    private int downOffset;
    private boolean dragging;
    private VelocityTracker velocityTracker;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
        applyOffset();
    }

    public void addDrag(DragEdge edge, View bottomView) {
        bottomViews.put(edge, bottomView);
        if (currentEdge == null || currentEdge == edge) {
            applyOffset();
        }
        requestLayout();
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void removeAllSwipeListener() {
        listeners.clear();
    }

    public Status getOpenStatus() {
        if (offset == 0) {
            return Status.Close;
        }
        return Math.abs(offset) >= fullSize(currentEdge) ? Status.Open : Status.Middle;
    }

    /** Opens towards the first registered edge (or the one being used). */
    public void open() {
        // Jumps straight to the open position with no animation, unlike the library, whose open()
        // slides the surface there.
        DragEdge edge = currentEdge;
        if (edge == null) {
            for (DragEdge e : DragEdge.values()) {
                if (bottomViews.containsKey(e)) {
                    edge = e;
                    break;
                }
            }
        }
        if (edge == null) {
            return;
        }
        if (getOpenStatus() == Status.Close) {
            currentEdge = edge;
            for (SwipeListener l : listeners) l.onStartOpen(this);
        }
        setOffset(signOf(edge) * fullSize(edge));
        for (SwipeListener l : listeners) l.onOpen(this);
    }

    public void close() {
        if (getOpenStatus() == Status.Open) {
            for (SwipeListener l : listeners) l.onStartClose(this);
        }
        // Snaps shut at once, unlike the library, whose close() animates the surface back.
        setOffset(0);
        for (SwipeListener l : listeners) l.onClose(this);
    }

    private View surface() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private static boolean horizontal(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Right;
    }

    /** Direction the surface moves to open from this edge. */
    private static int signOf(DragEdge edge) {
        return edge == DragEdge.Left || edge == DragEdge.Top ? 1 : -1;
    }

    private int fullSize(DragEdge edge) {
        View bottom = edge == null ? null : bottomViews.get(edge);
        if (bottom == null) {
            return 0;
        }
        return horizontal(edge) ? bottom.getWidth() : bottom.getHeight();
    }

    private void setOffset(int value) {
        offset = value;
        if (offset == 0) {
            currentEdge = null;
        }
        applyOffset();
        int dx = currentEdge != null && horizontal(currentEdge) ? offset : 0;
        int dy = currentEdge != null && !horizontal(currentEdge) ? offset : 0;
        for (SwipeListener l : listeners) l.onUpdate(this, dx, dy);
    }

    /** Moves the surface by the offset; shows the current edge's bottom view and hides the others. */
    private void applyOffset() {
        View surface = surface();
        for (Map.Entry<DragEdge, View> e : bottomViews.entrySet()) {
            DragEdge edge = e.getKey();
            View bottom = e.getValue();
            boolean active = edge == currentEdge && offset != 0;
            bottom.setVisibility(active ? VISIBLE : INVISIBLE);
            // PullOut: the bottom view starts outside its edge and comes in with the surface.
            float pull = showMode == ShowMode.PullOut
                    ? (active ? offset : 0) - signOf(edge) * fullSize(edge) : 0f;
            bottom.setTranslationX(horizontal(edge) ? pull : 0f);
            bottom.setTranslationY(horizontal(edge) ? 0f : pull);
        }
        if (surface != null && !bottomViews.containsValue(surface)) {
            boolean h = currentEdge == null || horizontal(currentEdge);
            surface.setTranslationX(h ? offset : 0);
            surface.setTranslationY(h ? 0 : offset);
        }
    }

    /** Puts each bottom view against its own edge. */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int w = right - left;
        int h = bottom - top;
        for (Map.Entry<DragEdge, View> e : bottomViews.entrySet()) {
            View v = e.getValue();
            if (v.getParent() != this) {
                continue;
            }
            int bw = v.getMeasuredWidth();
            int bh = v.getMeasuredHeight();
            switch (e.getKey()) {
                case Left:
                    v.layout(0, v.getTop(), bw, v.getTop() + bh);
                    break;
                case Right:
                    v.layout(w - bw, v.getTop(), w, v.getTop() + bh);
                    break;
                case Top:
                    v.layout(v.getLeft(), 0, v.getLeft() + bw, bh);
                    break;
                case Bottom:
                    v.layout(v.getLeft(), h - bh, v.getLeft() + bw, h);
                    break;
            }
        }
        if (offset != 0 && currentEdge != null && !dragging) {
            offset = signOf(currentEdge) * fullSize(currentEdge);
        }
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev) || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return !bottomViews.isEmpty() || super.onTouchEvent(ev);
    }

    /** Follows a drag; returns true while one is under way. */
    private boolean handleTouch(MotionEvent ev) {
        if (bottomViews.isEmpty()) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getRawX();
                downY = ev.getRawY();
                downOffset = offset;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                float dx = ev.getRawX() - downX;
                float dy = ev.getRawY() - downY;
                if (!dragging) {
                    if (Math.max(Math.abs(dx), Math.abs(dy)) < touchSlop) {
                        return false;
                    }
                    DragEdge edge = currentEdge;
                    if (edge == null) {
                        if (Math.abs(dx) >= Math.abs(dy)) {
                            edge = dx < 0 ? DragEdge.Right : DragEdge.Left;
                        } else {
                            edge = dy < 0 ? DragEdge.Bottom : DragEdge.Top;
                        }
                        if (!bottomViews.containsKey(edge)) {
                            return false;
                        }
                    }
                    dragging = true;
                    Status before = getOpenStatus();
                    currentEdge = edge;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    for (SwipeListener l : listeners) {
                        if (before == Status.Close) {
                            l.onStartOpen(this);
                        } else {
                            l.onStartClose(this);
                        }
                    }
                }
                DragEdge edge = currentEdge;
                int full = fullSize(edge);
                float moved = horizontal(edge) ? dx : dy;
                int value = Math.round(downOffset + moved);
                value = signOf(edge) > 0 ? Math.max(0, Math.min(full, value)) : Math.max(-full, Math.min(0, value));
                offset = value;
                applyOffset();
                int ox = horizontal(edge) ? offset : 0;
                int oy = horizontal(edge) ? 0 : offset;
                for (SwipeListener l : listeners) l.onUpdate(this, ox, oy);
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                boolean wasDragging = dragging;
                dragging = false;
                velocityTracker.computeCurrentVelocity(1000);
                float xvel = velocityTracker.getXVelocity();
                float yvel = velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (!wasDragging) {
                    return false;
                }
                for (SwipeListener l : listeners) l.onHandRelease(this, xvel, yvel);
                // Opening or closing depends only on whether the surface passed half the bottom
                // view's size. In this stub the release velocity is passed to listeners but takes
                // no part in the choice. In the library, a fling above a minimum speed decides the
                // direction.
                if (currentEdge != null && Math.abs(offset) * 2 > fullSize(currentEdge)) {
                    // The surface jumps to its final place with no settle animation, unlike the
                    // library, which slides it.
                    setOffset(signOf(currentEdge) * fullSize(currentEdge));
                    for (SwipeListener l : listeners) l.onOpen(this);
                } else {
                    setOffset(0);
                    for (SwipeListener l : listeners) l.onClose(this);
                }
                return true;
            }
            default:
                return dragging;
        }
    }
}
