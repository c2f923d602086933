/*
 * Binds the views of the customer-demand screen to typed final fields. The static table gives each
 * view id a slot, mapBindings returns the views found under the root in those slots, and the
 * constructor casts each slot into its field. There are no bound variables, so executeBindings
 * only resets the dirty flags that markDirty and construction set. Callers go through bind(),
 * which rejects any root whose tag is not this layout's marker.
 */
package isz.io.horse.databinding;

import android.view.View;
import android.widget.TextView;

import isz.io.horse.R;

public class CustomerDemandFragmentBinding extends android.databinding.ViewDataBinding {

    /**
     * No included layouts, so mapBindings is given null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Ids occupy slots 1 to 21; slot 0 is kept for the root, giving the 22 slots requested in
        // the constructor.
        sViewsWithIds.put(R.id.tv_demand_name, 1);
        sViewsWithIds.put(R.id.tv_demand_gender, 2);
        sViewsWithIds.put(R.id.tv_demand_phone, 3);
        sViewsWithIds.put(R.id.tv_demand_weChat, 4);
        sViewsWithIds.put(R.id.bar_demand_grade, 5);
        sViewsWithIds.put(R.id.tv_demand_note, 6);
        sViewsWithIds.put(R.id.layout_demand_label, 7);
        sViewsWithIds.put(R.id.tv_demand_price, 8);
        sViewsWithIds.put(R.id.tv_demand_area, 9);
        sViewsWithIds.put(R.id.tv_demand_floor, 10);
        sViewsWithIds.put(R.id.tv_demand_status, 11);
        sViewsWithIds.put(R.id.tv_demand_releaseTime, 12);
        sViewsWithIds.put(R.id.tv_demand_remarks, 13);
        sViewsWithIds.put(R.id.tv_demand_region, 14);
        sViewsWithIds.put(R.id.tv_demand_businessCircle, 15);
        sViewsWithIds.put(R.id.tv_demand_houses_1, 16);
        sViewsWithIds.put(R.id.layout_houses_2, 17);
        sViewsWithIds.put(R.id.tv_demand_houses_2, 18);
        sViewsWithIds.put(R.id.layout_houses_3, 19);
        sViewsWithIds.put(R.id.tv_demand_houses_3, 20);
        sViewsWithIds.put(R.id.btn_delete_client, 21);
    }
    // views
    public final android.widget.RatingBar barDemandGrade;
    public final android.widget.Button btnDeleteClient;
    public final android.widget.LinearLayout layoutDemandLabel;
    public final android.widget.LinearLayout layoutHouses2;
    public final android.widget.LinearLayout layoutHouses3;
    private final android.widget.LinearLayout rootLayout;
    public final TextView tvDemandArea;
    public final TextView tvDemandBusinessCircle;
    public final TextView tvDemandFloor;
    public final TextView tvDemandGender;
    public final TextView tvDemandHouses1;
    public final TextView tvDemandHouses2;
    public final TextView tvDemandHouses3;
    public final TextView tvDemandName;
    public final TextView tvDemandNote;
    public final TextView tvDemandPhone;
    public final TextView tvDemandPrice;
    public final TextView tvDemandRegion;
    public final TextView tvDemandReleaseTime;
    public final TextView tvDemandRemarks;
    public final TextView tvDemandStatus;
    public final TextView tvDemandWeChat;


    public CustomerDemandFragmentBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // 0 observed local fields, because nothing in this binding is backed by an observable
        // variable.
        super(bindingComponent, root, 0);
        // 22 equals the 21 mapped ids plus the root.
        final Object[] bindings = mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds);
        this.barDemandGrade = (android.widget.RatingBar) bindings[5];
        this.btnDeleteClient = (android.widget.Button) bindings[21];
        this.layoutDemandLabel = (android.widget.LinearLayout) bindings[7];
        this.layoutHouses2 = (android.widget.LinearLayout) bindings[17];
        this.layoutHouses3 = (android.widget.LinearLayout) bindings[19];
        // bindings[0] is the root view, a LinearLayout here.
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the layout marker from the root's tag so that setRootTag below can attach this
        // binding to the root.
        this.rootLayout.setTag(null);
        this.tvDemandArea = (android.widget.TextView) bindings[9];
        this.tvDemandBusinessCircle = (android.widget.TextView) bindings[15];
        this.tvDemandFloor = (android.widget.TextView) bindings[10];
        this.tvDemandGender = (android.widget.TextView) bindings[2];
        this.tvDemandHouses1 = (android.widget.TextView) bindings[16];
        this.tvDemandHouses2 = (android.widget.TextView) bindings[18];
        this.tvDemandHouses3 = (android.widget.TextView) bindings[20];
        this.tvDemandName = (android.widget.TextView) bindings[1];
        this.tvDemandNote = (android.widget.TextView) bindings[6];
        this.tvDemandPhone = (android.widget.TextView) bindings[3];
        this.tvDemandPrice = (android.widget.TextView) bindings[8];
        this.tvDemandRegion = (android.widget.TextView) bindings[14];
        this.tvDemandReleaseTime = (android.widget.TextView) bindings[12];
        this.tvDemandRemarks = (android.widget.TextView) bindings[13];
        this.tvDemandStatus = (android.widget.TextView) bindings[11];
        this.tvDemandWeChat = (android.widget.TextView) bindings[4];
        setRootTag(root);
        // Marks the binding dirty and requests a rebind, so pending bindings are reported until
        // the first executeBindings.
        markDirty();
    }

    /**
     * Overwritten to 0x2 by the constructor's markDirty, so the all-ones value is never seen by a
     * rebind.
     */
    private long _dirtyFlags = 0xffffffffffffffffL;

    /**
     * Sets only bit 0x2, replacing any other pending bits, then calls requestRebind().
     */
    public void markDirty() {
        // Uses the same lock as the other two flag methods, keeping each flag update atomic with
        // respect to them.
        synchronized(this) {
                    _dirtyFlags = 0x2;

        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True whenever any bit is set, from construction until executeBindings clears the
            // flags.
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Snapshots and clears the field in one locked step; dirtiness marked after the clear
        // survives for the next rebind.
        long _dirtyFlags = 0;
        synchronized(this) {
            _dirtyFlags = this._dirtyFlags;
            this._dirtyFlags = 0;
        }
    }
    public static CustomerDemandFragmentBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view carrying exactly this layout's marker tag is accepted; any other tag,
        // including null, throws.
        if (!"layout/customer_demand_fragment_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CustomerDemandFragmentBinding(bindingComponent, view);
    }
}
