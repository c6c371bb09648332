/*
 * Fills a list's empty state by inflating the no-data layout into this RelativeLayout through data
 * binding and giving it a fixed height. Each constructor runs initView. initView picks the picture
 * and the title and subtitle text by checking which activity the view was created in. Any other
 * context keeps whatever the layout itself defines.
 */
package com.zenvonex.teld.app.widget;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.CollectionActivity;
import com.zenvonex.teld.app.activity.RecentStationActivity;
import com.zenvonex.teld.app.activity.StationPopADActivity;
import com.zenvonex.teld.app.binding.LayoutNodataBinding;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.util.Defaults;

public class ListNoDataView extends RelativeLayout {

    public ListNoDataView(Context context) {
        super(context);
        initView(context);
    }

    public ListNoDataView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ListNoDataView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutNodataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.layout_nodata, this, true);
        // Width fills the parent. Height is Defaults.state minus 130 dp in pixels, so with a
        // Defaults.state of 2000 and dp2px(130) returning 390, the block is 1610 px tall.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                Defaults.state - TeldUtils.dp2px(130.0F));
        binding.getRoot().setLayoutParams(layoutParams);
        binding.nodataImage.setVisibility(VISIBLE);
        // The checks are separate ifs rather than else-if, so a context matching more than one
        // type would end with the last matching branch's resources.
        if (context instanceof CollectionActivity) {
            binding.nodataImage.setBackgroundResource(R.drawable.no_collent);
            binding.titleText.setText("没有收藏癖的你");
            binding.subtitleText.setText("去哪里找回忆");
        }
        if (context instanceof RecentStationActivity) {
            binding.nodataImage.setBackgroundResource(R.drawable.no_charge);
            binding.titleText.setText("最近还没有充电呢~");
            binding.subtitleText.setText("世界这么大，充电出行吧");
        }
        // This case only swaps the image; the title and subtitle keep the layout's own text.
        if (context instanceof StationPopADActivity) {
            binding.nodataImage.setBackgroundResource(R.drawable.no_charge);
        }
    }
}
