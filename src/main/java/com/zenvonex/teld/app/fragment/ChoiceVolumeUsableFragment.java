/*
 * Shows the usable coupons on a coupon-picking screen hosted by ChoiceVolumeMainActivity, lets the
 * user tick coupons, and returns the chosen ones to the caller. Coupon data arrives as a response
 * string in handleResponse, which parses it, pre-selects coupons whose IDs appear in the host's
 * cardId, orders them by the host's coupons list, and hands the same list to a plain list adapter
 * and a drag-sort adapter. The fragment and the host share loading flags, counts and tab titles
 * through public fields and methods on the activity. Pressing the choice button packs the selected
 * IDs, their summed balance and the whole list into a result Intent and then closes the screen.
 */
package com.zenvonex.teld.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.zenvonex.teld.app.BaseBean;
import com.zenvonex.teld.app.BaseFragment;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChoiceVolumeMainActivity;
import com.zenvonex.teld.app.adapter.CouponListAdapter;
import com.zenvonex.teld.app.adapter.CouponAdapter;
import com.zenvonex.teld.app.bean.UseCoupon;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.app.utils.DecimalUtil;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.widget.draglistview.DragSortListView;
import com.zenvonex.teld.libs.widget.draglistview.DragSortController;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The lint suppression covers the constructor that takes the activity; a fragment created through
 * the no-argument constructor gets its activity in onAttach instead.
 */
@SuppressLint("ValidFragment")
public class ChoiceVolumeUsableFragment extends BaseFragment {

    /**
     * Stays null until a successful handleResponse; refreshView and the item click only reach it
     * after couponAdapter has been set, which happens after this list is assigned.
     */
    private List<UseCoupon> coupons;
    private Button resetButton;
    private LinearLayout noNetworkLayout;
    private ImageView noNetworkImage;
    /**
     * Null until the first successful response; refreshView treats a non-null adapter as "data
     * already loaded".
     */
    public CouponAdapter couponAdapter;
    public ListView couponListView;
    private DragSortListView dragListView;
    public CouponListAdapter dragAdapter;
    /**
     * Never changed in this class, so every request and adapter here uses page 1.
     */
    private int page = 1;
    public int couponCount = 0;
    /**
     * This flag and dragEnabled are read only while the view is built, so they must be set before
     * onCreateView to have any effect.
     */
    public boolean sortEnabled = true;
    public boolean dragEnabled = true;

    private ChoiceVolumeMainActivity activity;
    public LinearLayout sortLayout;
    public LinearLayout choiceCouLayout;
    private Button choiceButton;

    private View rootView;

    public ChoiceVolumeUsableFragment(ChoiceVolumeMainActivity activity) {
        this.activity = activity;
    }

    public ChoiceVolumeUsableFragment() {
    }

    @Override
    public void onAttach(Activity host) {
        super.onAttach(host);
        // Keeps a constructor-supplied activity; otherwise the cast throws ClassCastException if
        // the host is any other activity type.
        if (this.activity == null) {
            this.activity = (ChoiceVolumeMainActivity) host;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.activity_termina_volume, null);

        resetButton = (Button) rootView.findViewById(R.id.station_item_reset_button);
        choiceButton = (Button) rootView.findViewById(R.id.choiceCouButton);
        noNetworkLayout = (LinearLayout) rootView.findViewById(R.id.station_item_no_network);
        noNetworkImage = (ImageView) rootView.findViewById(R.id.station_item_no_network_image);
        couponListView = (ListView) rootView.findViewById(R.id.myCouponsCodeXListView);
        dragListView = (DragSortListView) rootView.findViewById(R.id.mycouponslayout_listview);
        sortLayout = (LinearLayout) rootView.findViewById(R.id.sortLayout);
        choiceCouLayout = (LinearLayout) rootView.findViewById(R.id.choiceCouLayout);

        // Starts empty; handleResponse later gives it the parsed coupon list.
        dragAdapter = new CouponListAdapter(activity);
        // The same controller is both the float-view manager and the touch listener, so drags
        // start only from the drag handle.
        DragSortController controller = createDragController(dragListView);
        dragListView.setFloatViewManager(controller);
        dragListView.setOnTouchListener(controller);
        dragListView.setDragEnabled(dragEnabled);
        dragListView.setDropListener(onDrop);
        dragListView.setAdapter(dragAdapter);

        // Skin type 1 selects the skin1 button style; every other value falls back to skin2.
        if (AppState.skinType == 1) {
            choiceButton.setBackgroundResource(R.drawable.skin1_button_standard_selector);
        } else {
            choiceButton.setBackgroundResource(R.drawable.skin2_button_standard_selector);
        }
        choiceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Walks the adapter's list, appending each selected card ID plus a comma and
                // accumulating its balance through DecimalUtil.add2, starting from "0".
                String cardIds = "";
                String price = "0";
                for (int i = 0; i < couponAdapter.coupons.size(); i++) {
                    UseCoupon usecoupon = couponAdapter.coupons.get(i);
                    if (usecoupon.isSelectedFlag()) {
                        cardIds += usecoupon.getCardID() + ",";
                        price = DecimalUtil.add2(price, usecoupon.getBalance());
                    }
                }
                Intent i = new Intent();
                Bundle b = new Bundle();
                // No selection sends an empty cardID; otherwise the trailing comma is cut, so IDs
                // A and B give "A,B".
                if (TextUtils.isEmpty(cardIds)) {
                    b.putString("cardID", "");
                } else {

                    b.putString("cardID",
                            cardIds.substring(0, cardIds.length() - 1));
                }
                b.putString("companyId", activity.companyId);
                b.putString("price", price);
                // The full list goes back, unselected coupons included, each carrying its selected
                // flag and sort value.
                b.putString("couponsList", JSONObject.toJSONString(couponAdapter.coupons));
                i.putExtras(b);
                // The result must be set before onBackPressed closes the activity, or the caller
                // would not receive it.
                activity.setResult(Activity.RESULT_OK, i);
                activity.onBackPressed();
            }
        });

        TeldAppUtils.setRetryButton(getActivity(), resetButton);
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retries the same request for this list that refreshView sends.
                activity.requestCoupon(page + "", 12, true);
            }
        });
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Flips the flag on the fragment's list, then gives that list back to the adapter
                // and redraws.
                coupons.get(position).setSelectedFlag(!coupons.get(position).isSelectedFlag());
                couponAdapter.setCoupons(coupons);
                couponAdapter.notifyDataSetChanged();
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ChoiceVolumeUsableFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ChoiceVolumeUsableFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Refreshes only when the fragment is already visible and is becoming visible to the user;
        // the first display is handled in onActivityCreated.
        if (isVisible()) {
            if (isVisibleToUser) {
                refreshView();
            }
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getUserVisibleHint()) {
            refreshView();
        }
        super.onActivityCreated(savedInstanceState);
    }

    private void refreshView() {
        if (couponAdapter != null) {
            // An empty loaded list hides the no-information layout; a non-empty one gets a fresh
            // adapter.
            if (coupons.size() == 0) {
                noNetworkLayout.setVisibility(View.GONE);
            } else {
                couponAdapter = new CouponAdapter(getActivity(), coupons, page);
                couponListView.setAdapter(couponAdapter);
            }
        } else {
            // not loaded yet: request both coupon lists once
            if (!activity.noUsableLoading) {
                activity.noUsableLoading = true;
                activity.requestCoupon("2", 11, true);
            }
            if (!activity.usableLoading) {
                activity.usableLoading = true;
                activity.requestCoupon(page + "", 12, true);
            }
        }
    }

    /**
     * 设置无网络背景，无网络背景根据本地设置的皮肤类型从本地获取。
     */
    public void setNoInfoBackground(ImageView img) {
        // Any skin type other than 1 uses the skin2 image.
        if (AppState.skinType != 1) {
            img.setBackgroundResource(R.drawable.skin2_noinformation);
        } else {
            img.setBackgroundResource(R.drawable.skin1_noinformation);
        }
    }

    /**
     * 处理可用红包
     */
    public void handleResponse(String date) {
        BaseBean basebean = TeldAppUtils.parseBaseBean(date);
        // State "1" marks success; any other state shows the retry layout in the else branch.
        if (TeldAppUtils.isEqual(basebean.getState(), "1")) {
            coupons = JSONObject.parseArray(basebean.getData(), UseCoupon.class);
            // fastjson returns null for empty text, so an empty list replaces it and the later
            // size checks stay valid.
            if (coupons == null) {
                coupons = new ArrayList<UseCoupon>();
            }
            activity.usableLoaded = true;
            // Marks coupons whose ID is in the host's comma-separated cardId; with cardId "A,C"
            // and coupons A, B, C, both A and C are flagged. The break means only the first coupon
            // with a repeated ID is flagged.
            if (!TextUtils.isEmpty(activity.cardId)) {
                String cardIds[] = activity.cardId.split(",");
                for (int i = 0; i < cardIds.length; i++) {
                    for (int j = 0; j < coupons.size(); j++) {
                        if (TeldAppUtils.isEqual(coupons.get(j).getCardID(), cardIds[i])) {
                            coupons.get(j).setSelectedFlag(true);
                            break;
                        }
                    }
                }
            }
            // Gives each coupon its index in the host's list as its sort value; with host order C,
            // A, coupon C gets 0 and A gets 1. Coupons not found keep whatever sort value they
            // already had.
            if (activity.coupons != null &&
                    activity.coupons.size() > 0) {
                for (int i = 0; i < activity.coupons.size(); i++) {
                    for (int j = 0; j < coupons.size(); j++) {
                        if (TeldAppUtils.isEqual(coupons.get(j).getCardID(), activity.coupons.get(i).getCardID())) {
                            coupons.get(j).setSort(i);
                            break;
                        }
                    }
                }
            }
            // Sorts by sort value, smallest first; Collections.sort is stable, so coupons with
            // equal values keep their parsed order.
            Collections.sort(coupons, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareSort((UseCoupon) o1, (UseCoupon) o2);
                }

                public int compareSort(UseCoupon o1, UseCoupon o2) {
                    if (o1.getSort() > o2.getSort()) return 1;
                    if (o1.getSort() < o2.getSort()) return -1;
                    return 0;
                }
            });

            // The drag adapter gets this same list object rather than a copy.
            dragAdapter.coupons = coupons;
            dragAdapter.notifyDataSetChanged();

            if (coupons.size() > 0) {
                choiceCouLayout.setVisibility(View.VISIBLE);
            } else {
                choiceCouLayout.setVisibility(View.GONE);
            }
            // The right button appears only when there are at least two coupons; nothing here
            // hides it again.
            if (coupons.size() > 1) {
                activity.showRightButton();
            }

            couponAdapter = new CouponAdapter(getActivity(), coupons, page);
            couponListView.setAdapter(couponAdapter);
            if (coupons != null && !coupons.isEmpty()) {
                couponListView.setVisibility(View.VISIBLE);
            } else {
                noNetworkLayout.setVisibility(View.GONE);
            }

            activity.usableCount = coupons.size();
            // Titles update only after both lists have loaded; counts above 99 show as "99+", so
            // 150 gives "99+" and 42 gives "42".
            if (activity.usableLoaded && activity.noUsableLoaded) {
                activity.teldBaseLayout.hideLoading();
                if (coupons.size() > 0) {
                    if (coupons.size() > 99) {
                        activity.setUsableTitle("99+");
                    } else {
                        activity.setUsableTitle(coupons.size() + "");
                    }
                } else {
                    activity.setUsableTitle("0");
                }
                if (activity.noUsableCount > 0) {
                    if (activity.noUsableCount > 99) {
                        activity.setNoUsableTitle("99+");
                    } else {
                        activity.setNoUsableTitle(activity.noUsableCount + "");
                    }
                } else {
                    activity.setNoUsableTitle("0");
                }
            }
            couponAdapter.notifyDataSetChanged();
        } else {
            // On failure, the loading view is hidden, the skin-specific no-information image and
            // retry button are shown, and the list is hidden.
            activity.teldBaseLayout.hideLoading();
            noNetworkLayout.setVisibility(View.GONE);
            setNoInfoBackground(noNetworkImage);
            noNetworkLayout.setVisibility(View.VISIBLE);
            resetButton.setVisibility(View.VISIBLE);
            couponListView.setVisibility(View.GONE);
        }
    }


    private DragSortListView.DropListener onDrop =
            new DragSortListView.DropListener() {
                @Override
                public void drop(int from, int to) {
                    // Dropping onto the start position does nothing; otherwise the item at from is
                    // removed and reinserted at to, so moving index 0 to 2 in A, B, C gives B, C,
                    // A.
                    if (from != to) {
                        UseCoupon item = dragAdapter.coupons.get(from);
                        dragAdapter.removeCoupon(from);
                        dragAdapter.addCoupon(to, item);
                        dragAdapter.notifyDataSetChanged();
                    }
                }
            };

    /**
     * sortEnabled and couponCount are read once here, when the controller is created in
     * onCreateView; drags start from views with the drag_handle ID.
     */
    public DragSortController createDragController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv);
        controller.setDragHandleId(R.id.drag_handle);
        controller.setSortEnabled(sortEnabled);
        controller.setRemoveMode(couponCount);
        return controller;
    }

}
