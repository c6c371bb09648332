/*
 * A list item carrying a title. Its view type is the layout resource of the no-search-results row.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;

public class TipsBean implements MultiTypeItem {

    private String title;

    @Override
    public int getViewType() {
         return R.layout.adapter_search_no_data;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
