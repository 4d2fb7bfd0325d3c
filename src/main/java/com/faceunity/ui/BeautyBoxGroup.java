/*
 * Makes a LinearLayout behave like a radio group for BeautyBox children: checking a box unchecks
 * the previously checked one, whose id is kept in checkedId. A hierarchy forwarder attaches a
 * shared check listener to each BeautyBox that is added and detaches it on removal. It still
 * passes these events on to any listener a client sets. The updating flag suppresses the callbacks
 * that the group's own unchecks trigger. Every change of checkedId goes through setCheckedId,
 * which notifies the client listener.
 */
package com.faceunity.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;

public class BeautyBoxGroup extends LinearLayout {

    /**
     * -1 means no box is checked, and check and clearCheck use the same value for "none".
     */
    private int checkedId = -1;

    private OnCheckedChangeListener checkedListener;

    private BeautyBox.OnCheckedChangeListener boxListener;

    private HierarchyChangeForwarder hierarchyListener;

    /**
     * Set while the group itself changes a box's state, so CheckedChangeForwarder ignores the
     * callback that results.
     */
    private boolean updating = false;

    public BeautyBoxGroup(Context context) {
        super(context);
        setOrientation(VERTICAL);
        initListeners();
    }

    public BeautyBoxGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Unlike the one-argument constructor, this one does not force the orientation, so it
        // comes from the XML attributes or from LinearLayout's horizontal default.
        initListeners();
    }

    private void initListeners() {
        boxListener = new BeautyBoxGroup.CheckedChangeForwarder();
        hierarchyListener = new BeautyBoxGroup.HierarchyChangeForwarder();
        // Goes through super because the overridden setter below only stores a client listener
        // inside this forwarder.
        super.setOnHierarchyChangeListener(hierarchyListener);
    }

    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        hierarchyListener.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A checked box found during inflation is checked again, and the client listener is told
        // once all children exist.
        if (checkedId != -1) {
            updating = true;
            setChildChecked(checkedId, true);
            updating = false;
            setCheckedId(checkedId);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child instanceof BeautyBox) {
            final BeautyBox c = (BeautyBox) child;
            if (c.isChecked()) {
                updating = true;
                // A newly added checked box wins, and the previously checked one is unchecked with
                // callbacks suppressed. Its id is read before super.addView assigns a generated
                // id, so a checked box without an id records -1.
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                updating = false;
                setCheckedId(c.getId());
            }
        }

        super.addView(child, index, params);
    }

    public void check(@IdRes int id) {
        // Checking the current id again does nothing, but check(-1) always runs and notifies the
        // listener, even when nothing was checked.
        if (id == -1 || (id != checkedId)) {
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            if (id != -1) {
                setChildChecked(id, true);
            }
            setCheckedId(id);
        }
    }

    private void setCheckedId(@IdRes int id) {
        checkedId = id;
        if (checkedListener != null) {
            checkedListener.onCheckedChanged(this, checkedId);
        }
    }

    private void setChildChecked(int id, boolean checked) {
        // findViewById searches the whole subtree, and an id that matches nothing or matches a
        // view that is not a BeautyBox is ignored.
        View view = findViewById(id);
        if (view != null && view instanceof BeautyBox) {
            ((BeautyBox) view).setChecked(checked);
        }
    }

    @IdRes
    public int getCheckedBeautyBoxId() {
        return checkedId;
    }

    public void clearCheck() {
        check(-1);
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedListener = listener;
    }

    @Override
    public LayoutParams generateLayoutParams (AttributeSet attrs) {
        return new BeautyBoxGroup.LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof BeautyBoxGroup.LayoutParams;
    }

    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new BeautyBoxGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public CharSequence getAccessibilityClassName() {
        return BeautyBoxGroup.class.getName();
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(BeautyBoxGroup group, @IdRes int checkedId);
    }

    private class HierarchyChangeForwarder implements OnHierarchyChangeListener {

        OnHierarchyChangeListener listener;

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (parent == BeautyBoxGroup.this && child instanceof BeautyBox) {
                int id = child.getId();
                // A box without an id gets a generated one, so setChildChecked can find it later
                // by id.
                if (id == View.NO_ID) {
                    id = View.generateViewId();
                    child.setId(id);
                }
                ((BeautyBox) child).setOnCheckedChangeListener(boxListener);
            }
            if (listener != null) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            // Detaching the listener stops a removed box from changing this group's selection.
            if (parent == BeautyBoxGroup.this && child instanceof BeautyBox) {
                ((BeautyBox) child).setOnCheckedChangeListener(null);
            }
            if (listener != null) {
                listener.onChildViewRemoved(parent, child);
            }
        }
    }

    private class CheckedChangeForwarder implements BeautyBox.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(BeautyBox buttonView, boolean isChecked) {
            if (updating) {
                return;
            }
            updating = true;
            // Any reported change, even one with isChecked false, makes the reporting box the
            // checked one.
            if (checkedId != -1) {
                setChildChecked(checkedId, false);
            }
            updating = false;
            int id = buttonView.getId();
            setCheckedId(id);
        }

    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        @Override
        protected void setBaseAttributes(TypedArray a, int widthAttr, int heightAttr) {
            // A missing layout_width or layout_height defaults to WRAP_CONTENT, so children may
            // leave them out.
            if (a.hasValue(widthAttr)) {
                width = a.getLayoutDimension(widthAttr, "layout_width");
            } else {
                width = WRAP_CONTENT;
            }

            if (a.hasValue(heightAttr)) {
                height = a.getLayoutDimension(heightAttr, "layout_height");
            } else {
                height = WRAP_CONTENT;
            }
        }
    }
}
