/*
 * Stand-in for android.databinding.ViewDataBinding of the data binding library
 * (com.android.databinding:library), which no registry here serves: it keeps the root view of a
 * generated binding.
 */
package android.databinding;

import android.view.View;

public abstract class ViewDataBinding {
    private final View mRoot;

    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }
}
