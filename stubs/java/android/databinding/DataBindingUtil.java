// Stand-in for android.databinding.DataBindingUtil (data binding runtime library, not served on
// Maven Central) together with the layout-to-binding mapper that the data binding compiler would
// generate: a layout root tagged "layout/<name>_0" is bound by the app's binding class for <name>.
package android.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DataBindingUtil {

    private static final String BINDING_PACKAGE = "com.zenvonex.teld.app.binding.";

    /** Layout name -> binding class in app/binding. */
    private static final String[][] BINDINGS = {
            {"activity_customer_service", "ActivityCustomerServiceBinding"},
            {"activity_key_word_search", "ActivityKeyWordSearchBinding"},
            {"activity_my_car_authentication", "ActivityMyCarAuthenticationBinding"},
            {"activity_recent_station", "ActivityRecentStationBinding"},
            {"activity_tips_look_more", "ActivityTipsLookMoreBinding"},
            {"activity_trouble_detail", "ActivityTroubleDetailBinding"},
            {"adapter_common_problem", "AdapterCommonProblemBinding"},
            {"adapter_item_customer_service", "AdapterItemCustomerServiceBinding"},
            {"adapter_item_map_search_result", "AdapterItemMapSearchResultBinding"},
            {"adapter_search_charge_station", "ChargeStationItemBinding"},
            {"layout_nodata", "LayoutNodataBinding"},
            {"adapter_search_no_data", "NoDataItemBinding"},
            {"adapter_recent_charge_terminal", "RecentChargeTerminalBinding"},
            {"adapter_item_search_tips", "SearchTipsItemBinding"},
            {"widget_speech_search", "WidgetSpeechSearchBinding"},
    };

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
            boolean attachToParent) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        if (useChildren) {
            // inflate returned the parent; the layout's root is the first child it added.
            return bind(parent.getChildAt(startChildren), layoutId);
        }
        return bind(view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
        // Only the first child of the content view is bound here, while the library binds all the
        // children that the layout added.
        return bind(content.getChildAt(0), layoutId);
    }

    /** Returns the binding the root already holds, else binds it by the layout named in its tag. */
    public static <T extends ViewDataBinding> T bind(View root) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return cast(binding);
        }
        Object tag = root.getTag();
        if (!(tag instanceof String) || !((String) tag).startsWith("layout/")) {
            throw new IllegalArgumentException("View is not a binding layout");
        }
        String name = (String) tag;
        return create(root, name.substring("layout/".length(), name.lastIndexOf('_')));
    }

    private static <T extends ViewDataBinding> T bind(View root, int layoutId) {
        ViewDataBinding binding = ViewDataBinding.getBinding(root);
        if (binding != null) {
            return cast(binding);
        }
        return create(root, root.getResources().getResourceEntryName(layoutId));
    }

    private static <T extends ViewDataBinding> T create(View root, String layoutName) {
        for (String[] entry : BINDINGS) {
            if (entry[0].equals(layoutName)) {
                try {
                    Method bind = Class.forName(BINDING_PACKAGE + entry[1])
                            .getMethod("bind", View.class, DataBindingComponent.class);
                    return cast((ViewDataBinding) bind.invoke(null, root, null));
                } catch (InvocationTargetException e) {
                    Throwable cause = e.getCause();
                    throw cause instanceof RuntimeException ? (RuntimeException) cause : new RuntimeException(cause);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        // An unlisted layout throws here, while the library's generated mapper gives null for a
        // layout that has no binding.
        throw new IllegalArgumentException("No binding for layout " + layoutName);
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T cast(ViewDataBinding binding) {
        return (T) binding;
    }
}
