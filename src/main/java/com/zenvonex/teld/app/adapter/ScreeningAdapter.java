/*
 * Feeds a wrapping tag layout with selectable filter chips, one per ScreeningMode2 item. The
 * constructor marks items as selected from a comma-separated code string, setting their flags in
 * place on the given list. getView later reads those flags to set each chip's selected state. Each
 * chip's width is sized to its text by measuring it without constraints, and it is measured again
 * only when a recycled view shows a different name.
 */
package com.zenvonex.teld.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvonex.teld.app.ActionBarActivity;
import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.bean.ScreeningMode2;
import com.zenvonex.teld.app.utils.TeldAppUtils;
import com.zenvonex.teld.libs.util.Defaults;
import com.zenvonex.teld.libs.util.TeldUtils;
import com.zenvonex.teld.libs.widget.TeldAutoReLineAdapter;

import java.util.Arrays;
import java.util.List;

/**筛选条件适配器**/
public class ScreeningAdapter extends TeldAutoReLineAdapter {
	private ActionBarActivity activity;
    private List<ScreeningMode2> items;
    private String title;
    private int mode;

    public ScreeningAdapter(ActionBarActivity activity, List<ScreeningMode2> items, String itemCodes, String title, int mode) {
        this.activity = activity;
        this.items = items;
        this.title = title;
        this.mode = mode;
        //如果已经存在选中的条件，则进行标识选中
        if (!(this.items == null || this.items.size() <= 0) && !TextUtils.isEmpty(itemCodes)) {
	        // Each code flags at most one item, the first whose itemCode equals it, and codes that
	        // match no item are ignored. For example, "A,C" against items A, B, C flags A and C,
	        // and A is not cleared because its own code is listed.
	        String[] codes = itemCodes.split(",");
	        for (int i=0; i<codes.length; i++){
		        for (int n=0; n<this.items.size(); n++){
			        if (TextUtils.equals(this.items.get(n).getItemCode(), codes[i])){
				        this.items.get(n).setSelectedFlag(true);
				        // Any match clears the first item's flag unless the first item's own code
				        // is among the given codes.
				        if (!Arrays.asList(codes).contains(this.items.get(0).getItemCode())) {
					        this.items.get(0).setSelectedFlag(false);
				        }
				    break;
				        }
			        }
		        }
	        }
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no row is ever requested from getView in that case.
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        final ScreeningMode2 item = items.get(i);
        if (view == null) {
            // Only freshly inflated views get the max width and the first measurement, and the max
            // width stays on the view when it is recycled.
            view = LayoutInflater.from(activity).inflate(R.layout.adapter_screening2, null);
            TextView name = (TextView) view.findViewById(R.id.adapter_text);

            //进行测量
            int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            //设置最大宽度为mode的宽度
            name.setMaxWidth(Defaults.mode - TeldUtils.dp2px(60.0F));
            name.setText(item.getItemName());
            // Measuring with UNSPECIFIED specs gives the text's natural width, capped by the max
            // width. The layout width is then fixed to that value plus 5dp.
            name.measure(w, h);
            name.getLayoutParams().width = name.getMeasuredWidth() + TeldUtils.dp2px(5.0F);
        }

        //名称,内容变化时重新测量
        TextView name = (TextView) view.findViewById(R.id.adapter_text);
        TeldAppUtils.setSkinTextStyle(activity,name);
        // A recycled view still holds the previous row's text, so a different name triggers a new
        // measurement. An equal name keeps the earlier width.
        if (!TextUtils.equals(item.getItemName(), name.getText().toString())){
            int w = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED);
            name.setText(item.getItemName());
            name.measure(w, h);
            name.getLayoutParams().width = name.getMeasuredWidth() + TeldUtils.dp2px(5.0F);
        }
        //根据选中状态设置选中
        if(items.get(i).isSelectedFlag()){
            name.setSelected(true);
        }else{
            name.setSelected(false);
        }

        //关闭的按钮
        view.findViewById(R.id.close_btnbg).setVisibility(View.GONE);

        return view;
    }
}
