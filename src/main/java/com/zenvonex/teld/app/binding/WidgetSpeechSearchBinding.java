/*
 * Exposes the views of the speech-search widget so callers can drive the voice image, rotating
 * image, text and button directly. The constructor finds each child by id through the static map,
 * clears the root's binding tag and marks the binding dirty. There are no bound variables, so
 * executeBindings only clears the dirty flag, and the views change only through code that holds
 * these fields.
 */
package com.zenvonex.teld.app.binding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvonex.teld.app.R;

public class WidgetSpeechSearchBinding extends ViewDataBinding {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Maps six child ids to slots 1 to 6 in layout order; slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    public final Button searchVoiceButton;
    public final LinearLayout searchVoiceLayout;
    /**
     * -1 keeps hasPendingBindings true until the constructor's markAllDirty stores 1.
     */
    private long mDirtyFlags = -1;
    private final RelativeLayout rootLayout;
    public final LinearLayout parentView;
    public final ImageView voiceImage;
    public final ImageView voiceRotateImage;
    public final TextView voiceText;

    static {
        sViewsWithIds.put(R.id.parentView, 1);
        sViewsWithIds.put(R.id.voiceRotateImage, 2);
        sViewsWithIds.put(R.id.voiceImage, 3);
        sViewsWithIds.put(R.id.voiceText, 4);
        sViewsWithIds.put(R.id.searchVoiceLayout, 5);
        sViewsWithIds.put(R.id.searchVoiceButton, 6);
    }

    public WidgetSpeechSearchBinding(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        Object[] bindings = mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds);
        // The root is kept private while every child is public, so callers reach the widget only
        // through its children or the binding's own root accessor.
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.parentView = (LinearLayout) bindings[1];
        this.searchVoiceButton = (Button) bindings[6];
        this.searchVoiceLayout = (LinearLayout) bindings[5];
        this.voiceImage = (ImageView) bindings[3];
        this.voiceRotateImage = (ImageView) bindings[2];
        this.voiceText = (TextView) bindings[4];
        setRootTag(root);
        // The scheduled pass clears the flag and touches no view.
        markAllDirty();
    }

    public void markAllDirty() {
        synchronized (this) {
            this.mDirtyFlags = 1;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Any id and value are accepted and ignored, with true returned, since no variable is
        // declared.
        return true;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            long dirtyFlags = this.mDirtyFlags;
            // The snapshot is read and dropped; clearing the flag is the only effect.
            this.mDirtyFlags = 0;
        }
    }

    public static WidgetSpeechSearchBinding bind(View view, DataBindingComponent bindingComponent) {
        // Construction happens only for a root tagged with this layout name; any other tag,
        // including null, throws a RuntimeException.
        if ("layout/widget_speech_search_0".equals(view.getTag())) {
            return new WidgetSpeechSearchBinding(bindingComponent, view);
        }
        throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
}
