/*
 * Stand-in for the data-binding runtime's ViewDataBinding, as the app's hand-written bindings
 * call it: mapBindings maps the inflated views to slots, setRootTag tags the root with the
 * binding, requestRebind asks for a rebind, and the subclass's executeBindings and
 * hasPendingBindings run and report the binding.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding {

    /** The included layouts of a binding; the app's bindings have none. */
    public static class IncludedLayouts {
    }

    private final View root;

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /**
     * Walks the tree under root: slot 0 holds the root, and each view whose id the map names
     * sits at the slot the map gives.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root,
                                          int numBindings, IncludedLayouts includes,
                                          SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        bindings[0] = root;
        map(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void map(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int slot = viewsWithIds == null ? -1 : viewsWithIds.get(view.getId(), -1);
        if (slot > 0 && slot < bindings.length && bindings[slot] == null) bindings[slot] = view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) map(group.getChildAt(i), bindings, viewsWithIds);
        }
    }

    /** Tags the root view with this binding. */
    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** Asks for a rebind: runs the pending bindings. */
    protected void requestRebind() {
        if (hasPendingBindings()) executeBindings();
    }

    /** Whether bindings are pending. */
    public abstract boolean hasPendingBindings();

    /** Runs the pending bindings. */
    protected abstract void executeBindings();

    public View getRoot() {
        return root;
    }
}
