/*
 * Shows one question and answer pair. setQaBean stores the bean and requests a rebind, and
 * executeBindings copies its q text into questionView and its a text into answerView. All three
 * views, the root included, are found through binding tags, since there is no id map. Dirty bit
 * 0x1 marks a bean change and 0x2 a full refresh; either one sets both texts.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.bean.CustomerServiceCenterBean;

public class ActivityTroubleDetailBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    /**
     * Null because every view is reached by binding tag and none is found by id alone.
     */
    private static final SparseIntArray sViewsWithIds = null;
    // views
    private final LinearLayout mboundView0;
    private final TextView questionView;
    private final TextView answerView;
    // variables
    private CustomerServiceCenterBean.QABean qaBean;

    public ActivityTroubleDetailBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mboundView0 = (LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.questionView = (TextView) bindings[1];
        this.questionView.setTag(null);
        this.answerView = (TextView) bindings[2];
        this.answerView.setTag(null);
        setRootTag(root);
        markAllDirty();
    }

    private long mDirtyFlags = -1L;

    public void markAllDirty() {
        synchronized (this) {
            // Uses 0x2, the refresh bit, which leaves 0x1 for bean changes made by setQaBean.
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
        // Only id 1 is recognised, and a value that is not a QABean throws ClassCastException on
        // the cast. Any other id returns false without storing anything.
        if (1 == variableId) {
            setQaBean((CustomerServiceCenterBean.QABean) variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setQaBean(CustomerServiceCenterBean.QABean qaBean) {
        // The field is stored before the dirty bit is set, so the read in executeBindings() sees the new bean.
        this.qaBean = qaBean;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        // Tells observers of this binding that property 1 changed, then schedules a rebind.
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Flags are read and zeroed under the lock, so a change that arrives during this pass
            // sets a fresh bit and leads to another pass.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        String javaLangStringQa = null;
        java.lang.String javaLangStringQq = null;
        // Read once into a local so the whole pass uses one bean, even if setQaBean runs in the
        // meantime.
        CustomerServiceCenterBean.QABean qaBean = this.qaBean;


        if ((dirtyFlags & 0x3L) != 0) {



                // With a null bean, both strings stay null and both views are given null text.
                if (qaBean != null) {
                    // read qa.a
                    javaLangStringQa = qaBean.getA();
                    // read qa.q
                    javaLangStringQq = qaBean.getQ();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            // Example: markAllDirty leaves 0x2, and 0x2 & 0x3 is nonzero, so the texts are set
            // even before any bean is supplied.
            android.databinding.adapters.TextViewBindingAdapter.setText(this.questionView, javaLangStringQq);
            android.databinding.adapters.TextViewBindingAdapter.setText(this.answerView, javaLangStringQa);
        }
    }

    public static ActivityTroubleDetailBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/activity_trouble_detail_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityTroubleDetailBinding(bindingComponent, view);
    }

}
