/*
 * Holds direct references to the views of one recent-charge-terminal row so callers can fill them
 * without repeated lookups. A static table gives each view id a slot in an array. The constructor
 * resolves the layout tree into that array once and casts each slot into a final field. bind
 * checks the root view's tag before building an instance. No data is bound here: setVariable keeps
 * nothing and executeBindings only clears the dirty flags, so the caller must set all view content
 * through the fields.
 */
package com.zenvonex.teld.app.binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;
import com.zenvonex.teld.libs.widget.TeldAutoReLineView;

public class RecentChargeTerminalBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps each view id in the row to its slot in the array that mapBindings returns; slot 0 is
     * read as the root, so the numbers run 1 to 41 and must stay unique and below the array size
     * passed in the constructor.
     */
    private static final SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.collection_relayout, 1);
        sViewsWithIds.put(R.id.collection_linear, 2);
        sViewsWithIds.put(R.id.leftNumLayout, 3);
        sViewsWithIds.put(R.id.collectionLayout, 4);
        sViewsWithIds.put(R.id.collectionName, 5);
        sViewsWithIds.put(R.id.collectionFlagImage, 6);
        sViewsWithIds.put(R.id.collectionOpen, 7);
        sViewsWithIds.put(R.id.supportXinTextView, 8);
        sViewsWithIds.put(R.id.collectionStationName, 9);
        sViewsWithIds.put(R.id.collectionNumber, 10);
        sViewsWithIds.put(R.id.collParkListLayout, 11);
        sViewsWithIds.put(R.id.collectionParkList, 12);
        sViewsWithIds.put(R.id.terminalSOCLayout, 13);
        sViewsWithIds.put(R.id.terminalSOCPBText, 14);
        sViewsWithIds.put(R.id.terminalSOCText, 15);
        sViewsWithIds.put(R.id.terminalFullTimeLayout, 16);
        sViewsWithIds.put(R.id.terminalFullTimeText, 17);
        sViewsWithIds.put(R.id.view2, 18);
        sViewsWithIds.put(R.id.collectionTypeTit, 19);
        sViewsWithIds.put(R.id.collectionType, 20);
        sViewsWithIds.put(R.id.collectionInterFaceTit, 21);
        sViewsWithIds.put(R.id.collectionInterFace, 22);
        sViewsWithIds.put(R.id.voltageLayout, 23);
        // The value and label fields do not follow these ids by name: slot 24 (id power) feeds
        // powerValue and slot 25 (id powerText) feeds powerLabel, and the voltage pair (27, 28)
        // and auxiliary-power pair (30, 31) follow the same pattern, so check the slot rather than
        // the field name when changing them.
        sViewsWithIds.put(R.id.power, 24);
        sViewsWithIds.put(R.id.powerText, 25);
        sViewsWithIds.put(R.id.powerLayout, 26);
        sViewsWithIds.put(R.id.voltage, 27);
        sViewsWithIds.put(R.id.voltageText, 28);
        sViewsWithIds.put(R.id.powerAuxiliaryLayout, 29);
        sViewsWithIds.put(R.id.powerAuxiliary, 30);
        sViewsWithIds.put(R.id.powerAuxiliaryText, 31);
        sViewsWithIds.put(R.id.relativeLayout5, 32);
        sViewsWithIds.put(R.id.collectionState, 33);
        sViewsWithIds.put(R.id.collectionFastOrSlow, 34);
        sViewsWithIds.put(R.id.stationStateLayout, 35);
        sViewsWithIds.put(R.id.collectionMoveCar, 36);
        sViewsWithIds.put(R.id.collStateImage, 37);
        sViewsWithIds.put(R.id.terminal_col_layout, 38);
        sViewsWithIds.put(R.id.terminal_col_line, 39);
        sViewsWithIds.put(R.id.terminal_col_renttext, 40);
        sViewsWithIds.put(R.id.sepline, 41);
    }

    // views
    public final LinearLayout collectionLinear;
    public final LinearLayout collectionRelayout;
    public final View divider;
    public final ImageView flagImage;
    public final TextView fastOrSlowText;
    public final LinearLayout fullTimeLayout;
    public final TextView fullTimeText;
    public final TextView interFaceText;
    public final TextView interFaceTitle;
    public final RelativeLayout leftNumLayout;
    public final TextView moveCarText;
    public final TextView openText;
    public final LinearLayout parkListLayout;
    public final LinearLayout powerAuxLayout;
    public final LinearLayout powerLayout;
    public final View separatorLine;
    public final LinearLayout socLayout;
    public final ProgressBar socProgress;
    public final TextView socText;
    public final ImageView stateImage;
    public final LinearLayout voltageLayout;
    /**
     * Slot 0, the top of the mapped tree, kept private unlike the other view fields.
     */
    private final RelativeLayout rootLayout;
    public final RelativeLayout collectionLayout;
    public final TextView collectionName;
    public final TextView collectionNumber;
    public final TextView collectionType;
    public final TextView collectionTypeTit;
    public final TeldAutoReLineView parkList;
    public final TextView powerAuxLabel;
    public final TextView powerAuxValue;
    public final TextView powerLabel;
    public final TextView powerValue;
    public final TextView voltageLabel;
    public final TextView voltageValue;
    public final RelativeLayout stateLayout;
    public final RelativeLayout stationStateLayout;
    public final TextView stateText;
    public final TextView stationName;
    public final TextView supportXinText;
    public final FrameLayout terminalColLayout;
    public final View terminalColLine;
    public final TextView terminalColRentText;
    // dirty flag
    private long dirtyFlags = -1;

    public RecentChargeTerminalBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Walks the view tree under root once into a 42-slot array (0 to 41), placing each view
        // whose id is in sViewsWithIds at its mapped slot; the casts below throw
        // ClassCastException if a view's type in the layout no longer matches its field.
        final Object[] bindings = mapBindings(bindingComponent, root, 42, sIncludes, sViewsWithIds);
        this.collectionLinear = (LinearLayout) bindings[2];
        this.collectionRelayout = (LinearLayout) bindings[1];
        this.divider = (View) bindings[18];
        this.flagImage = (ImageView) bindings[6];
        this.fastOrSlowText = (TextView) bindings[34];
        this.fullTimeLayout = (LinearLayout) bindings[16];
        this.fullTimeText = (TextView) bindings[17];
        this.interFaceText = (TextView) bindings[22];
        this.interFaceTitle = (TextView) bindings[21];
        this.leftNumLayout = (RelativeLayout) bindings[3];
        this.moveCarText = (TextView) bindings[36];
        this.openText = (TextView) bindings[7];
        this.parkListLayout = (LinearLayout) bindings[11];
        this.powerAuxLayout = (LinearLayout) bindings[29];
        this.powerLayout = (LinearLayout) bindings[26];
        this.rootLayout = (RelativeLayout) bindings[0];
        // After this the root's plain tag no longer equals the marker string that bind tests.
        this.rootLayout.setTag(null);
        this.separatorLine = (View) bindings[41];
        this.socLayout = (LinearLayout) bindings[13];
        this.socProgress = (ProgressBar) bindings[14];
        this.socText = (TextView) bindings[15];
        this.stateImage = (ImageView) bindings[37];
        this.voltageLayout = (LinearLayout) bindings[23];
        this.collectionLayout = (RelativeLayout) bindings[4];
        this.collectionName = (TextView) bindings[5];
        this.collectionNumber = (TextView) bindings[10];
        this.collectionType = (TextView) bindings[20];
        this.collectionTypeTit = (TextView) bindings[19];
        this.parkList = (TeldAutoReLineView) bindings[12];
        this.powerAuxLabel = (TextView) bindings[31];
        this.powerAuxValue = (TextView) bindings[30];
        this.powerLabel = (TextView) bindings[25];
        this.powerValue = (TextView) bindings[24];
        this.stateLayout = (RelativeLayout) bindings[32];
        this.stateText = (TextView) bindings[33];
        this.stationName = (TextView) bindings[9];
        this.stationStateLayout = (RelativeLayout) bindings[35];
        this.supportXinText = (TextView) bindings[8];
        this.terminalColLayout = (FrameLayout) bindings[38];
        this.terminalColLine = (View) bindings[39];
        this.terminalColRentText = (TextView) bindings[40];
        this.voltageLabel = (TextView) bindings[28];
        this.voltageValue = (TextView) bindings[27];
        // Attaches this binding to the root view so the data binding library can find it again
        // from that view.
        setRootTag(root);
        invalidateAll();
    }

    public static RecentChargeTerminalBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a view whose plain tag equals this layout's marker; any other tag,
        // including null, throws before a binding is built.
        if (!"layout/adapter_recent_charge_terminal_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new RecentChargeTerminalBinding(bindingComponent, view);
    }

    public void invalidateAll() {
        synchronized (this) {
            // A single bit asks for one initial rebind. That pass has nothing to apply, but it
            // clears the flag so hasPendingBindings() then reports no pending changes.
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings pass clears the flags; with
            // no setters in this class, only invalidateAll sets them again.
            return dirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Reports every variable id as accepted but stores nothing, because the class has no
        // variable fields; a caller cannot use the return value to detect an unknown id.
        return true;
    }

    @Override
    protected void executeBindings() {
        // Takes and clears the flags under the lock, so a rebind request that arrives during the
        // pass sets fresh bits and is not lost; this pass updates no views.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
