/*
 * Renders time-of-use charging price entries, each row showing its time range, summed unit price,
 * electric and service parts, any struck-through original prices and a colored range-type badge.
 * The mode given at construction decides whether a selection image is shown. A row's selected
 * state is read from the selectedPrices map of the hosting ChargePriceTimeActivity, so the context
 * passed in must be that activity. Rows are recycled through a PriceViewHolder kept in the view's
 * tag, so state from an earlier entry stays on a row unless getView sets it again.
 */
package com.zenvonex.teld.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.ChargePriceTimeActivity;
import com.zenvonex.teld.app.bean.ChargePriceModel;
import com.zenvonex.teld.app.utils.AppState;
import com.zenvonex.teld.libs.util.TeldUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class ChargePriceAdapter extends BaseAdapter {

    private Context context;
    /**
     * Public and created empty; the owner fills it, and getView reads entries by index.
     */
    public List<ChargePriceModel> prices;

    /**
     * Compared against the constructor's mode argument; a value matching neither leaves the
     * selection image's visibility as inflated.
     */
    public static int MODE_SHOW_SELECT = 1;    //显示选择框
    public static int MODE_HIDE_SELECT = 2;    //隐藏选择框
    private int selectedIndex = -1;
    private int mode;
    private String currentTime;

    /**
     * context is used for inflation and resources and is later cast to ChargePriceTimeActivity, so
     * it has to be that activity.
     */
    public ChargePriceAdapter(Context context, int mode) {
        this.context = context;
        this.prices = new ArrayList<ChargePriceModel>();
        this.mode = mode;

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        currentTime = sdf.format(new Date());

    }

    @Override
    public int getCount() {
        return prices.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The new holder is filled only when a row is inflated; for a recycled row it is replaced
        // by the holder stored in the tag.
        PriceViewHolder priceViewHolder = new PriceViewHolder();
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.activity_money_item, parent, false);
            priceViewHolder.electricPriceText = (TextView) convertView.findViewById(R.id.txt_electricPrice);
            priceViewHolder.timeRangeText = (TextView) convertView.findViewById(R.id.txt_powerTimeValue);
            priceViewHolder.serviceText = (TextView) convertView.findViewById(R.id.txt_serverPrice);
            priceViewHolder.rangeTypeText = (TextView) convertView.findViewById(R.id.txt_price_kind);
            priceViewHolder.originalPriceText = (TextView) convertView.findViewById(R.id.originalPrice);
            priceViewHolder.originalPriceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
            priceViewHolder.selectImage = (ImageView) convertView.findViewById(R.id.price_select_image);
            priceViewHolder.currentView = convertView.findViewById(R.id.current_view);

            priceViewHolder.withOriginalLayout = (LinearLayout) convertView.findViewById(R.id.with_original_linear);
            priceViewHolder.electricWithOriginalText = (TextView) convertView.findViewById(R.id.electric_with_original);
            priceViewHolder.serviceWithOriginalText = (TextView) convertView.findViewById(R.id.service_with_original);
            priceViewHolder.originalElectricText = (TextView) convertView.findViewById(R.id.original_electric);
            // Strike-through and anti-alias flags are set once at inflation and stay on the paint
            // across reuse.
            priceViewHolder.originalElectricText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            priceViewHolder.originalServiceText = (TextView) convertView.findViewById(R.id.original_servie);
            priceViewHolder.originalServiceText.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            // Storing the holder lets recycled rows skip every findViewById lookup.
            convertView.setTag(priceViewHolder);
        } else {
            priceViewHolder = (PriceViewHolder) convertView.getTag();
        }

        ChargePriceModel currentPrice = prices.get(position);

        // Skin types 1 and 2 pick the selection image's background; any other value keeps the
        // background from the layout or the row's previous bind.
        switch (AppState.skinType) {
            case 1:
                priceViewHolder.selectImage.setBackgroundResource(R.drawable.skin1_sys_notce_adapter_image);
                break;
            case 2:
                priceViewHolder.selectImage.setBackgroundResource(R.drawable.skin2_sys_notce_adapter_image);
                break;
        }

        if (MODE_SHOW_SELECT == mode) {
            // In show mode the badge's right margin becomes 26dp, converted to pixels by
            // TeldUtils.dp2px. The cast requires the badge's layout params to be
            // RelativeLayout.LayoutParams.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) priceViewHolder.rangeTypeText.getLayoutParams();
            lp.rightMargin = TeldUtils.dp2px(26.0F);
            priceViewHolder.selectImage.setVisibility(View.VISIBLE);
        } else if (MODE_HIDE_SELECT == mode) {
            priceViewHolder.selectImage.setVisibility(View.GONE);
        }

        // Selection is kept in the activity's map, not in the adapter, keyed by the entry itself,
        // so it follows ChargePriceModel's equality. The containsKey check keeps a missing key
        // from being unboxed as null.
        Map<ChargePriceModel, Boolean> selected = ((ChargePriceTimeActivity) context).selectedPrices;
        if (selected.containsKey(currentPrice) && selected.get(currentPrice)) {
            priceViewHolder.selectImage.setSelected(true);
        } else {
            priceViewHolder.selectImage.setSelected(false);
        }
        priceViewHolder.timeRangeText.setText(formatTimeRange(position, currentPrice));
        //总价
        try {
            float service = Float.parseFloat(currentPrice.getServicePrice());
            float electric = Float.parseFloat(currentPrice.getElectricPrice());

            // The total is service plus electric with four decimals: 0.8 and 0.4 give "1.2000元/度".
            // A null or unparseable price lands in the empty catch and the text is not updated.
            priceViewHolder.electricPriceText.setText(String.format("%.4f", service + electric) + "元/度");
        } catch (Exception e) {
        }
        // A non-empty overall original price switches the total to the discount color and shows
        // the struck-through original. Otherwise the original text is cleared so a recycled row
        // does not keep it.
        if (TextUtils.isEmpty(currentPrice.getOriginalPrice())) {
            priceViewHolder.electricPriceText.setTextColor(context.getResources().getColor(R.color.textcolor_dark));
            priceViewHolder.originalPriceText.setText("");
        } else {
            //非原价
            priceViewHolder.electricPriceText.setTextColor(context.getResources().getColor(R.color.choose_price_jian));
            priceViewHolder.originalPriceText.setText(currentPrice.getOriginalPrice() + "元/度");
        }
        // If either part has an original price, the two-line layout replaces the single summary
        // line.
        if (TextUtils.isEmpty(currentPrice.getOriginalElectricPrice()) && TextUtils.isEmpty(currentPrice.getOriginalServicePrice())) {
            //无电费、服务费原价
            priceViewHolder.serviceText.setVisibility(View.VISIBLE);
            priceViewHolder.withOriginalLayout.setVisibility(View.GONE);
            priceViewHolder.serviceText.setText("电费 " + currentPrice.getElectricPrice() + "元/度 | 服务费 " + currentPrice.getServicePrice() + "元/度");
        } else {
            //非原价
            priceViewHolder.serviceText.setVisibility(View.GONE);
            priceViewHolder.withOriginalLayout.setVisibility(View.VISIBLE);
            // Empty defaults keep a part without an original price blank, even when the row was
            // recycled from an entry that had one.
            String originalElectric = "";
            String originalService = "";
            if (!TextUtils.isEmpty(currentPrice.getOriginalElectricPrice())) {
                //设置电费原价
                originalElectric = currentPrice.getOriginalElectricPrice();
            }
            if (!TextUtils.isEmpty(currentPrice.getOriginalServicePrice())) {
                //设置服务费原价
                originalService = currentPrice.getOriginalServicePrice();
            }
            priceViewHolder.electricWithOriginalText.setText("电    费 " + currentPrice.getElectricPrice() + "元/度");
            priceViewHolder.originalElectricText.setText(originalElectric);
            priceViewHolder.serviceWithOriginalText.setText("服务费 " + currentPrice.getServicePrice() + "元/度");
            priceViewHolder.originalServiceText.setText(originalService);
        }

        priceViewHolder.rangeTypeText.setText(currentPrice.getRangeTypeValue());
        priceViewHolder.currentView.setVisibility(View.GONE);

        // Range-type codes 1 to 4 each pick their own badge background, text color and
        // current-marker drawable. A code outside these sets none of them here.
        if ("1".equals(currentPrice.getRangeType())) {
            priceViewHolder.rangeTypeText.setBackgroundResource(R.drawable.shape_price_type_jian_bg);
            priceViewHolder.rangeTypeText.setTextColor(context.getResources().getColor(R.color.choose_price_jian));
            // currentView is hidden above and shown again only for the current range.
            if (currentPrice.isCurrentRange()) {
                priceViewHolder.currentView.setVisibility(View.VISIBLE);
                priceViewHolder.currentView.setBackgroundResource(R.drawable.current_jian);
            }
        } else if ("2".equals(currentPrice.getRangeType())) {
            priceViewHolder.rangeTypeText.setBackgroundResource(R.drawable.shape_price_type_feng_bg);
            priceViewHolder.rangeTypeText.setTextColor(context.getResources().getColor(R.color.choose_price_feng));
            if (currentPrice.isCurrentRange()) {
                priceViewHolder.currentView.setVisibility(View.VISIBLE);
                priceViewHolder.currentView.setBackgroundResource(R.drawable.current_feng);
            }
        } else if ("3".equals(currentPrice.getRangeType())) {
            priceViewHolder.rangeTypeText.setBackgroundResource(R.drawable.shape_price_type_ping_bg);
            priceViewHolder.rangeTypeText.setTextColor(context.getResources().getColor(R.color.choose_price_ping));
            if (currentPrice.isCurrentRange()) {
                priceViewHolder.currentView.setVisibility(View.VISIBLE);
                priceViewHolder.currentView.setBackgroundResource(R.drawable.current_ping);
            }
        } else if ("4".equals(currentPrice.getRangeType())) {
            priceViewHolder.rangeTypeText.setBackgroundResource(R.drawable.shape_price_type_gu_bg);
            priceViewHolder.rangeTypeText.setTextColor(context.getResources().getColor(R.color.choose_price_gu));
            if (currentPrice.isCurrentRange()) {
                priceViewHolder.currentView.setVisibility(View.VISIBLE);
                priceViewHolder.currentView.setBackgroundResource(R.drawable.current_gu);
            }
        }

        return convertView;
    }

    /**
     * Joins start and end time with a hyphen, so 08:00 and 12:00 give "08:00-12:00". A null entry
     * yields an empty string.
     */
    private String formatTimeRange(int position, ChargePriceModel currentPrice) {
        if (currentPrice != null) {
            return currentPrice.getStartTime() + "-" + currentPrice.getEndTime();
        }
        return "";
    }


    /**
     * Holds a row's looked-up views so a recycled row can be rebound without searching the view
     * tree. The last five fields belong to the layout shown only when a part has an original
     * price.
     */
    final class PriceViewHolder {
        TextView electricPriceText;
        TextView timeRangeText;
        TextView serviceText;
        TextView originalPriceText;
        ImageView selectImage;
        TextView rangeTypeText;
        View currentView;
        //有原价
        LinearLayout withOriginalLayout;
        TextView electricWithOriginalText;
        TextView serviceWithOriginalText;
        TextView originalElectricText;
        TextView originalServiceText;
    }

}
