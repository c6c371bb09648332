/*
 * Fills one customer service category item. setBean stores a CustomerServiceCenterBean and
 * requests a rebind. executeBindings then puts its title and image into titleView, and passes its
 * QA list to the qaList container through QaListHelper. Bit 0x1 marks a bean change and 0x2 a full
 * refresh; either one runs all three updates. The separator is only captured by id and is never
 * bound.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.activity.customerservice.QaListHelper;
import com.zenvonex.teld.app.bean.CustomerServiceCenterBean;

public class AdapterItemCustomerServiceBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Only the separator is found by id, at slot 3. The root, title and qaList come from
        // binding tags at slots 0, 1 and 2.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.sepline, 3);
    }
    // views
    public final View sepLine;
    public final TextView titleView;
    private final LinearLayout mboundView0;
    private final LinearLayout qaList;
    // variables
    private CustomerServiceCenterBean bean;

    public AdapterItemCustomerServiceBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.qaList = (LinearLayout) bindings[2];
        this.qaList.setTag(null);
        this.sepLine = (View) bindings[3];
        this.titleView = (TextView) bindings[1];
        this.titleView.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    private long mDirtyFlags = -1L;

    public void markAllDirty() {
        synchronized (this) {
            // Sets the refresh bit 0x2, kept separate from 0x1, which setBean sets.
            mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        boolean variableSet = true;
        // Id 3 is the only one accepted. Any other id returns false, and a value of another type
        // fails the cast.
        if (3 == variableId) {
            setBean((CustomerServiceCenterBean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setBean(CustomerServiceCenterBean bean) {
        // Written before the dirty bit is set, so the pass triggered below sees this bean.
        this.bean = bean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(3);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // Defaults used when the bean is null: image 0, title null and QA list null. All three are
        // still passed on to the views.
        int beanImage = 0;
        java.lang.String beanTitle = null;
        java.util.List<com.zenvonex.teld.app.bean.CustomerServiceCenterBean.QABean> beanQA = null;
        CustomerServiceCenterBean bean = this.bean;

        if ((dirtyFlags & 0x3L) != 0) {
                if (bean != null) {
                    // read bean.image
                    beanImage = bean.getImage();
                    // read bean.title
                    beanTitle = bean.getTitle();
                    // read bean.QA
                    beanQA = bean.getQA();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Runs on every dirty pass, including the first one after construction, when bean may
            // still be null.
            QaListHelper.addQaItems(this.qaList, beanQA);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.titleView, beanTitle);
            // The image value is an int passed as-is to QaListHelper.setTopDrawable.
            QaListHelper.setTopDrawable(this.titleView, beanImage);
        }
    }

    public static AdapterItemCustomerServiceBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/adapter_item_customer_service_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AdapterItemCustomerServiceBinding(bindingComponent, view);
    }

}
