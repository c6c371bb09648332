/*
 * Wraps the inflated car authentication form layout and holds its form rows, input fields, toggle,
 * image, prompt texts and submit button. The constructor maps 25 slots via mapBindings and casts
 * them into fields. The two containers found by binding tag, at slots 0 and 1, stay private. No
 * data binding takes place: the dirty flag is set at construction and executeBindings just clears
 * it.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.app.widget.ButtonView;
import com.zenvonex.teld.app.widget.ClearEditText;
import com.zenvonex.teld.app.widget.TeldBaseLayOut;

public class ActivityMyCarAuthenticationBinding extends android.databinding.ViewDataBinding {

    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 2 to 24 are found by view id. Slot 1, a RelativeLayout, has no entry here and is
        // found by its binding tag.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.submitAuthenticateButton, 2);
        sViewsWithIds.put(R.id.bottomLineView, 3);
        sViewsWithIds.put(R.id.scrollView1, 4);
        sViewsWithIds.put(R.id.notPassedlayout, 5);
        sViewsWithIds.put(R.id.notPassedText, 6);
        sViewsWithIds.put(R.id.topLineView, 7);
        sViewsWithIds.put(R.id.authenticateCarModelLayout, 8);
        sViewsWithIds.put(R.id.authenticateCarModel, 9);
        // Id names and field names differ in places, so match them by slot. For example,
        // lindear_choice_carnumber is slot 10 (lindearChoiceCarNumber), btn_car_pronvice is slot
        // 11 (btnCarProvince) and notPassedlayout is slot 5 (notPassedLayout).
        sViewsWithIds.put(R.id.lindear_choice_carnumber, 10);
        sViewsWithIds.put(R.id.btn_car_pronvice, 11);
        sViewsWithIds.put(R.id.txtCarNo, 12);
        sViewsWithIds.put(R.id.buyCarTimeLayout, 13);
        sViewsWithIds.put(R.id.buyCarTimeText, 14);
        sViewsWithIds.put(R.id.lifeCleanLayout, 15);
        sViewsWithIds.put(R.id.lifeCleanEdit, 16);
        sViewsWithIds.put(R.id.authenticateToggleBt, 17);
        sViewsWithIds.put(R.id.promptText, 18);
        sViewsWithIds.put(R.id.authenticateDrivingLicense, 19);
        sViewsWithIds.put(R.id.vehicleIdentificationText, 20);
        sViewsWithIds.put(R.id.authenticateImage, 21);
        sViewsWithIds.put(R.id.editCheJia, 22);
        sViewsWithIds.put(R.id.editCarNumber, 23);
        sViewsWithIds.put(R.id.popbg, 24);
    }
    // views
    public final TextView authenticateCarModel;
    public final LinearLayout authenticateCarModelLayout;
    public final LinearLayout authenticateDrivingLicense;
    public final ImageView authenticateImage;
    public final ToggleButton authenticateToggleBt;
    public final View bottomLineView;
    public final Button btnCarProvince;
    public final LinearLayout buyCarTimeLayout;
    public final TextView buyCarTimeText;
    public final ClearEditText editCarNumber;
    public final ClearEditText editCheJia;
    public final ClearEditText lifeCleanEdit;
    public final LinearLayout lifeCleanLayout;
    public final LinearLayout lindearChoiceCarNumber;
    private final TeldBaseLayOut mboundView0;
    private final RelativeLayout mboundView1;
    public final TextView notPassedText;
    public final LinearLayout notPassedLayout;
    public final View popbg;
    public final TextView promptText;
    public final ScrollView scrollView1;
    public final ButtonView submitAuthenticateButton;
    public final View topLineView;
    public final ClearEditText txtCarNo;
    /**
     * vehicleIdentificationText is cast from slot 20 as a Button, so the layout must place a
     * Button at that id.
     */
    public final Button vehicleIdentificationText;

    public ActivityMyCarAuthenticationBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // 25 slots: the root, one tagged container and 23 views found by id.
        final Object[] bindings = mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds);
        this.authenticateCarModel = (TextView) bindings[9];
        this.authenticateCarModelLayout = (LinearLayout) bindings[8];
        this.authenticateDrivingLicense = (LinearLayout) bindings[19];
        this.authenticateImage = (ImageView) bindings[21];
        this.authenticateToggleBt = (ToggleButton) bindings[17];
        this.bottomLineView = (View) bindings[3];
        this.btnCarProvince = (Button) bindings[11];
        this.buyCarTimeLayout = (LinearLayout) bindings[13];
        this.buyCarTimeText = (TextView) bindings[14];
        this.editCarNumber = (ClearEditText) bindings[23];
        this.editCheJia = (ClearEditText) bindings[22];
        this.lifeCleanEdit = (ClearEditText) bindings[16];
        this.lifeCleanLayout = (LinearLayout) bindings[15];
        this.lindearChoiceCarNumber = (LinearLayout) bindings[10];
        // The root is a TeldBaseLayOut, and its binding tag is cleared once it is captured.
        this.mboundView0 = (TeldBaseLayOut) bindings[0];
        this.mboundView0.setTag(null);
        // mboundView1 is used only for this tag reset and has no public accessor.
        this.mboundView1 = (RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.notPassedText = (TextView) bindings[6];
        this.notPassedLayout = (LinearLayout) bindings[5];
        this.popbg = (View) bindings[24];
        this.promptText = (TextView) bindings[18];
        this.scrollView1 = (ScrollView) bindings[4];
        this.submitAuthenticateButton = (ButtonView) bindings[2];
        this.topLineView = (View) bindings[7];
        this.txtCarNo = (ClearEditText) bindings[12];
        this.vehicleIdentificationText = (Button) bindings[20];
        // Stores this binding on the root view so it can be looked up from that view later.
        // markAllDirty then schedules the first binding pass, which binds nothing.
        setRootTag(root);
        markAllDirty();
    }

    /**
     * Replaced in the constructor by markAllDirty(), which leaves bit 0x1.
     */
    private long mDirtyFlags = -1L;

    public void markAllDirty() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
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
        // Returns true for any id without storing the value, as the layout declares no variables.
        return true;
    }
    @Override
    protected void executeBindings() {
        synchronized(this) {
            long dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }

    public static ActivityMyCarAuthenticationBinding bind(View view, DataBindingComponent bindingComponent) {
        // The tag check runs before any cast. A view from another layout fails here, with its tag
        // in the message, instead of failing on a cast inside the constructor.
        if (!"layout/activity_my_car_authentication_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMyCarAuthenticationBinding(bindingComponent, view);
    }

}
