/*
 * Stand-in for the data-binding runtime's ViewDataBinding (obfuscated as k), as the app's
 * hand-written bindings call it: a(d, View, int, b_2, SparseIntArray) maps the inflated views
 * to slots, a(View) tags the root with the binding, f() asks for a rebind, and the subclass's
 * b() and c() run and report the binding.
 */
package android.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class k {

    /** The included layouts of a binding (IncludedLayouts); the app's bindings have none. */
    public static class b_2 {
    }

    private final View root;

    protected k(d bindingComponent, View root, int localFieldCount) {
        this.root = root;
    }

    /**
     * Walks the tree under root: slot 0 holds the root, and each view whose id the map names
     * sits at the slot the map gives.
     */
    protected static Object[] a(d bindingComponent, View root, int numBindings, b_2 includes,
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
    protected void a(View view) {
        view.setTag(this);
    }

    /** Asks for a rebind: runs the pending bindings. */
    protected void f() {
        if (c()) b();
    }

    /** Whether bindings are pending. */
    public abstract boolean c();

    /** Runs the pending bindings. */
    protected abstract void b();

    public View getRoot() {
        return root;
    }
}
