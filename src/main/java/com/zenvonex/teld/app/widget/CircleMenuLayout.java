/*
 * Lays out a square ViewGroup whose children are all sized to a quarter of its side, with the
 * centre child in the middle and every other child on a ring. setMenuItemIconsAndTexts rebuilds
 * the items from parallel arrays and turns each state code into its label. Live states of bound
 * cars are looked up through AppState.myCarList, taken in the same order as the items. Item clicks
 * report their index; the centre child is wired once after inflation and reports on its own; both
 * go to one OnMenuItemClickListener.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.app.bean.UserCarStateModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.ImageLoader;

import java.util.List;

/**
 * Round menu of the user's cars: the items sit evenly on a circle, the first at the top, around
 * an optional centre child (id id_circle_menu_item_center, the user's head). Each item shows the
 * car image, its title and a state line: 1 not certified, 2 certified, 3 certification failed,
 * 4 certifying, 5 bound to a car box (then the car's live state from the state list), 0 none.
 */
public class CircleMenuLayout extends ViewGroup {
    /** Item size as a part of the menu's side. */
    private static final float ITEM_RATIO = 1 / 4f;
    /** Distance of the item centres from the middle, as a part of the menu's side. */
    private static final float RADIUS_RATIO = 0.36f;

    private OnMenuItemClickListener listener;
    /**
     * The number of ring items from the last rebuild; onLayout divides the circle by this, not by
     * the child count.
     */
    private int itemCount;

    public CircleMenuLayout(Context context) {
        super(context);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleMenuLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Rebuilds the items; the three arrays are read by index and must be of the same length.
     * The state list is matched to the cars of AppState.myCarList by VIN.
     */
    public void setMenuItemIconsAndTexts(String[] images, String[] texts, int[] states,
                                         List<UserCarStateModel> models) {
        // Walks backwards so that removing a child does not shift the indexes still to be visited;
        // the centre child is kept.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            if (getChildAt(i).getId() != R.id.id_circle_menu_item_center) {
                removeViewAt(i);
            }
        }
        // The texts array decides the count, so null texts give no items; shorter images or states
        // arrays are tolerated.
        itemCount = texts == null ? 0 : texts.length;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < itemCount; i++) {
            // Copied into a final so each click listener reports its own index.
            final int position = i;
            // Inflated with this as parent to get layout params, but not attached until addView
            // below.
            View item = inflater.inflate(R.layout.layout_circle_menu_item, this, false);
            ImageView imageView = (ImageView) item.findViewById(R.id.id_circle_menu_item_image);
            TextView textView = (TextView) item.findViewById(R.id.id_circle_menu_item_text);
            TextView stateView = (TextView) item.findViewById(R.id.id_circle_menu_item_state);
            if (images != null && i < images.length) {
                ImageLoader.loadImage(imageView, images[i], R.drawable.useer_mycar_image);
            }
            textView.setText(texts[i]);
            // A missing state counts as 0, which gives an empty label.
            String stateText = stateText(states != null && i < states.length ? states[i] : 0, i, models);
            stateView.setText(stateText);
            // An empty label is hidden rather than left as a blank line.
            stateView.setVisibility(TextUtils.isEmpty(stateText) ? View.GONE : View.VISIBLE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMenuItemClick(v, position);
                    }
                }
            });
            addView(item);
        }
    }

    private String stateText(int state, int position, List<UserCarStateModel> models) {
        switch (state) {
            case 1:
                return "未认证";
            case 2:
                return "已认证";
            case 3:
                return "认证失败";
            case 4:
                return "认证中";
            case 5:
                return boundCarState(position, models);
            default:
                return "";
        }
    }

    /** The live state of a bound car: driving, charging or parked. */
    private String boundCarState(int position, List<UserCarStateModel> models) {
        // Falls back to the plain bound label when there is no state list or the item index is
        // past the user's car list.
        if (models == null || AppState.myCarList == null || position >= AppState.myCarList.size()) {
            return "已绑定";
        }
        // The item index is used as an index into AppState.myCarList, so items must be built in
        // that list's order.
        MyCarListModel car = AppState.myCarList.get(position);
        for (UserCarStateModel model : models) {
            // A model matches when its carNo equals the car's VIN; a match with a state code other
            // than 0, 1 or 2 keeps searching and may end in the fallback.
            if (car.getVin() != null && car.getVin().equals(model.getCarNo())) {
                if ("0".equals(model.getState())) {
                    return "行驶中";
                } else if ("1".equals(model.getState())) {
                    return "充电中";
                } else if ("2".equals(model.getState())) {
                    return "停放中";
                }
            }
        }
        return "已绑定";
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The centre child comes from XML, so its click is wired once here instead of on every
        // rebuild.
        View center = findViewById(R.id.id_circle_menu_item_center);
        if (center != null) {
            center.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onCenterClick(v);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side;
        // A height that is unspecified or 0 makes the menu as wide as offered; for example, 400
        // wide inside a scroll container gives a 400 by 400 square.
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0) {
            side = width;
        } else if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width == 0) {
            side = height;
        } else {
            side = Math.min(width, height);
        }
        // With side 400, every child, the centre included, is measured at exactly 100 by 100.
        int itemSpec = MeasureSpec.makeMeasureSpec((int) (side * ITEM_RATIO), MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(itemSpec, itemSpec);
        }
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes from the measured size so the item size matches onMeasure.
        int side = Math.min(getMeasuredWidth(), getMeasuredHeight());
        int itemSize = (int) (side * ITEM_RATIO);
        float middle = side / 2f;
        float radius = side * RADIUS_RATIO;
        int index = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float cx = middle;
            float cy = middle;
            if (child.getId() != R.id.id_circle_menu_item_center) {
                // Starts at -90 degrees, which is the top. With 4 items, index 1 sits at 0
                // degrees, on the right; with side 400 the radius is 144, so item 0's centre is
                // (200, 56).
                double angle = Math.toRadians(-90 + 360.0 * index / Math.max(1, itemCount));
                cx = (float) (middle + radius * Math.cos(angle));
                cy = (float) (middle + radius * Math.sin(angle));
                index++;
            }
            // Centres the item box on the point; for centre (200, 56) and size 100 the box starts
            // at left 150, top 6.
            int left = Math.round(cx - itemSize / 2f);
            int top = Math.round(cy - itemSize / 2f);
            child.layout(left, top, left + itemSize, top + itemSize);
        }
    }

    public interface OnMenuItemClickListener {
        void onMenuItemClick(View view, int pos);

        void onCenterClick(View view);
    }
}
