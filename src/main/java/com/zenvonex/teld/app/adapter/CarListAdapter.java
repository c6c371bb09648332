/*
 * Binds a list of MyCarListModel entries to the car list of MyCarListActivity: one row per car
 * with image, name, licence number and a stage label whose colours depend on the stage code. When
 * the list is empty, the adapter reports a single row and getView inflates a no-data placeholder
 * instead. Both notify methods first set the activity's carListView slide flag by whether the list
 * has entries, then refresh, then post setCurState(0) on it after 300 ms. The constructor and
 * setCarList store the caller's list reference as is, so later changes by the caller appear on the
 * next refresh.
 */
package com.zenvonex.teld.app.adapter;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.MyCarListActivity;
import com.zenvonex.teld.app.bean.MyCarListModel;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.ImageLoader;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的车辆列表适配器
 */
public class CarListAdapter extends BaseAdapter{

    /**
     * Serves as inflater context and resource source, and gives the notify methods access to its
     * carListView.
     */
    private MyCarListActivity activity;

    /**
     * Must not be null: getCount, getView and both notify methods call size() on it.
     */
    private List<MyCarListModel> carList = new ArrayList<MyCarListModel>();   //车辆列表

    public CarListAdapter(MyCarListActivity myCarListActivity, List<MyCarListModel> list) {
        this.activity = myCarListActivity;
        this.carList = list;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged afterwards so the slide flag and rows
     * follow the new list.
     */
    public void setCarList(List<MyCarListModel> carList) {
        this.carList = carList;
    }

    @Override
    public int getCount() {
        // An empty list still yields one row for the placeholder: 0 cars gives 1, 3 cars gives 3.
        return carList.size() <= 0 ? 1 : carList.size();
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the model at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public void notifyDataSetChanged() {
        // The slide flag is set first: disabled for an empty list, enabled otherwise.
        if(carList.size() <= 0){
            activity.carListView.setAllowedSlidFlag(false);
        }else{
            activity.carListView.setAllowedSlidFlag(true);
        }
        super.notifyDataSetChanged();
        // new Handler() uses the calling thread's Looper, so this must run on a thread that has
        // one, normally the main thread; the state reset runs 300 ms later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.carListView.setCurState(0);
            }
        },300);
    }

    @Override
    public void notifyDataSetInvalidated() {
        if(carList.size() <= 0){
            activity.carListView.setAllowedSlidFlag(false);
        }else{
            activity.carListView.setAllowedSlidFlag(true);
        }
        super.notifyDataSetInvalidated();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.carListView.setCurState(0);
            }
        },300);
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The placeholder is inflated fresh on every call rather than recycled, with height
        // Defaults.state minus 94 dp.
        if(carList.size() <= 0){
            //空信息代码
            view = LayoutInflater.from(activity).inflate(R.layout.layout_nodata,viewGroup,false);
            //布局设置
            view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (Defaults.state - TeldUtils.dp2px(94))));
            TextView tv1 = (TextView) view.findViewById(R.id.layout_nodata_textview1);
            TextView tv2 = (TextView) view.findViewById(R.id.layout_nodata_textview2);
            ImageView img = (ImageView) view.findViewById(R.id.layout_nodata_img);
            img.setBackgroundResource(R.drawable.my_carlist_null);
            img.setVisibility(View.VISIBLE);
            tv1.setText("还没有绑定爱车哦~");
            tv2.setText("快去绑定吧");
        }else{
            MyCarListViewHolder viewHolder = null;
            // A recycled view may be the placeholder from an earlier empty state. It carries no
            // holder tag, so it is recognised by its layout_nodata_textview1 child and dropped to
            // force a new inflation.
            if (view != null) {
                if (view.findViewById(R.id.layout_nodata_textview1) != null) {        //此view为空状态view
                    view = null;        //丢弃该缓存view
                }
            }
            if(view == null){
                viewHolder = new MyCarListViewHolder();
                view = LayoutInflater.from(activity).inflate(R.layout.adapter_my_carliset_item, viewGroup, false);

                viewHolder.carImage = (TeldImageView) view.findViewById(R.id.carlistImage);
                viewHolder.carName = (TextView) view.findViewById(R.id.carlistName);
                viewHolder.carNumber = (TextView) view.findViewById(R.id.carlistNumber);
                viewHolder.carState = (TextView) view.findViewById(R.id.carlistState);
                viewHolder.carLayout = (LinearLayout) view.findViewById(R.id.carlistLayout);
                view.setTag(viewHolder);
            }else{
                viewHolder = (MyCarListViewHolder) view.getTag();
            }

            //设置点击效果
            viewHolder.carLayout.setPressed(false);
            //设置图片圆角大小
            viewHolder.carImage.setRectValue(4);
            //设置车辆图片
            ImageLoader.loadImage(viewHolder.carImage,carList.get(i).getFilePath(),R.drawable.default_image);
            //设置车辆名称
            viewHolder.carName.setText(carList.get(i).getBrandName() + carList.get(i).getCarTypeName());
            //设置车牌号
            if(TextUtils.isEmpty(carList.get(i).getCarLicense())) {
                viewHolder.carNumber.setText("车牌号：无");
            }else {
                viewHolder.carNumber.setText("车牌号：" + carList.get(i).getCarLicense());
            }
            //设置车辆认证状态
            switch (carList.get(i).getStage()) {
                case "0":
                    viewHolder.carState.setTextColor(activity.getResources().getColor(R.color.textcolor_deep));
                    viewHolder.carState.setBackgroundResource(R.drawable.gray);
                    break;
                case "1":
                    viewHolder.carState.setTextColor(activity.getResources().getColor(R.color.spcolor1));
                    viewHolder.carState.setBackgroundResource(R.drawable.yellow);
                    break;
                case "2":
                    viewHolder.carState.setTextColor(activity.getResources().getColor(R.color.spcolor3));
                    viewHolder.carState.setBackgroundResource(R.drawable.blue);
                    break;
                case "3":
                    viewHolder.carState.setTextColor(activity.getResources().getColor(R.color.spcolor2));
                    viewHolder.carState.setBackgroundResource(R.drawable.red);
                    break;
                default:
                    break;
            }
            viewHolder.carState.setText(carList.get(i).getStageName());
        }
        return view;
    }

    //ViewHolder类
    final class MyCarListViewHolder {
        TeldImageView carImage;
        TextView carName;//车辆品牌名称
        TextView carNumber;//车牌号
        TextView carState;//车辆状态
        LinearLayout carLayout;     //车辆信息布局
    }
}
