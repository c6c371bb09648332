/*
 * A list item with no data; its multi-type view type is the adapter_common_problem layout id.
 */
package com.zenvonex.teld.app.bean;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.adapter.multitype.MultiTypeItem;

public class CommonProblemBean implements MultiTypeItem {
    @Override
    public int getViewType() {
        return R.layout.adapter_common_problem;
    }
}
