/*
 * Stand-in for android.databinding.DataBindingUtil of the data binding library
 * (com.android.databinding:library), which no registry here serves. setContentView sets the
 * layout as the activity's content and binds it with the class the data binding compiler names
 * for that layout: <app package>.databinding.<LayoutNameInCamelCase>Binding, through its static
 * bind(View).
 */
package android.databinding;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class DataBindingUtil {
    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        StringBuilder name = new StringBuilder(activity.getPackageName()).append(".databinding.");
        for (String part : activity.getResources().getResourceEntryName(layoutId).split("_")) {
            name.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        try {
            Class<?> bindingClass = Class.forName(name.append("Binding").toString(), true, activity.getClassLoader());
            @SuppressWarnings("unchecked")
            T binding = (T) bindingClass.getMethod("bind", View.class).invoke(null, root);
            return binding;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no binding class for layout " + layoutId, e);
        }
    }
}
