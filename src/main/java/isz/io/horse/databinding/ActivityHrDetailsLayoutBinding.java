/*
 * Binds the views of the house-details screen to typed final fields so callers reach them without
 * findViewById. The static table maps each view id to a slot index, and the constructor passes it
 * to mapBindings, which walks the root and returns an array of views by slot; each field is then
 * cast from its slot. No variables or expressions are bound, so a rebind only consumes the pending
 * dirty flags. bind() is the checked entry point: it accepts only a root view whose tag names this
 * layout.
 */
package isz.io.horse.databinding;

import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import isz.io.horse.R;
import isz.io.horse.view.MyViewPager;

public class ActivityHrDetailsLayoutBinding extends android.databinding.ViewDataBinding {

    /**
     * This layout includes no other layouts, so mapBindings receives null for included layouts.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    // view id -> index in the mapped bindings array
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slots 1 to 29 are assigned here and slot 0 is reserved for the root, which is why
        // mapBindings is asked for 30 slots.
        sViewsWithIds.put(R.id.v_title_line, 1);
        sViewsWithIds.put(R.id.my_Scroll_view, 2);
        sViewsWithIds.put(R.id.hr_MyViewPager, 3);
        sViewsWithIds.put(R.id.hr_image_default, 4);
        sViewsWithIds.put(R.id.hr_pages_pos, 5);
        sViewsWithIds.put(R.id.tv_hr_house_name, 6);
        sViewsWithIds.put(R.id.tv_hr_update_time, 7);
        sViewsWithIds.put(R.id.hr_view_tag, 8);
        sViewsWithIds.put(R.id.tv_hr_details_area, 9);
        sViewsWithIds.put(R.id.tv_hr_univalence, 10);
        sViewsWithIds.put(R.id.tv_hr_total, 11);
        sViewsWithIds.put(R.id.tv_hr_useage, 12);
        sViewsWithIds.put(R.id.tv_hr_fitment, 13);
        sViewsWithIds.put(R.id.tv_hr_toward, 14);
        sViewsWithIds.put(R.id.tv_hr_managefee, 15);
        sViewsWithIds.put(R.id.tv_hr_maintenance, 16);
        sViewsWithIds.put(R.id.tv_hr_parking_fee, 17);
        sViewsWithIds.put(R.id.tv_hr_airConditioningFee, 18);
        sViewsWithIds.put(R.id.tv_hr_settledDate, 19);
        sViewsWithIds.put(R.id.tv_horse_award, 20);
        sViewsWithIds.put(R.id.tv_hr_subject, 21);
        sViewsWithIds.put(R.id.tv_hr_description, 22);
        sViewsWithIds.put(R.id.tv_hr_site, 23);
        sViewsWithIds.put(R.id.v_line, 24);
        sViewsWithIds.put(R.id.bottom_tab, 25);
        sViewsWithIds.put(R.id.Layout_collect, 26);
        sViewsWithIds.put(R.id.v_collect, 27);
        sViewsWithIds.put(R.id.tv_hr_Contact, 28);
        sViewsWithIds.put(R.id.tv_hr_look_mapView, 29);
    }
    // views
    public final android.widget.LinearLayout Layout_collect;
    public final android.widget.LinearLayout bottomTab;
    public final android.widget.ImageView hrImageDefault;
    public final MyViewPager hrViewPager;
    public final TextView hrPagesPos;
    public final android.widget.LinearLayout hrViewTag;
    private final android.widget.RelativeLayout rootLayout;
    public final ScrollView scrollView;
    public final TextView tvHorseAward;
    public final TextView tvAirConditioningFee;
    public final TextView tvContact;
    public final TextView tvDescription;
    public final TextView tvDetailsArea;
    public final TextView tvFitment;
    public final TextView tvHouseName;
    public final TextView tvLookMapView;
    public final TextView tvMaintenance;
    public final TextView tvManageFee;
    public final TextView tvParkingFee;
    public final TextView tvSettledDate;
    public final TextView tvSite;
    public final TextView tvSubject;
    public final TextView tvTotal;
    public final TextView tvToward;
    public final TextView tvUnivalence;
    public final TextView tvUpdateTime;
    public final TextView tvUseage;
    public final android.widget.ImageView vCollect;
    public final android.view.View vLine;
    public final android.view.View vTitleLine;


    public ActivityHrDetailsLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 0 passed here means this binding observes no local fields, consistent with there
        // being no bound variables.
        super(bindingComponent, root, 0);
        // The 30 is the 29 mapped ids plus the root at slot 0.
        final Object[] bindings = mapBindings(bindingComponent, root, 30, sIncludes, sViewsWithIds);
        this.Layout_collect = (android.widget.LinearLayout) bindings[26];
        this.bottomTab = (android.widget.LinearLayout) bindings[25];
        this.hrImageDefault = (android.widget.ImageView) bindings[4];
        this.hrViewPager = (isz.io.horse.view.MyViewPager) bindings[3];
        this.hrPagesPos = (android.widget.TextView) bindings[5];
        this.hrViewTag = (android.widget.LinearLayout) bindings[8];
        // Slot 0 always holds the root view itself, here a RelativeLayout.
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's plain tag held the layout marker checked in bind(); clearing it and then
        // calling setRootTag(root) lets the root carry this binding instead.
        this.rootLayout.setTag(null);
        this.scrollView = (android.widget.ScrollView) bindings[2];
        this.tvHorseAward = (android.widget.TextView) bindings[20];
        this.tvAirConditioningFee = (android.widget.TextView) bindings[18];
        this.tvContact = (android.widget.TextView) bindings[28];
        this.tvDescription = (android.widget.TextView) bindings[22];
        this.tvDetailsArea = (android.widget.TextView) bindings[9];
        this.tvFitment = (android.widget.TextView) bindings[13];
        this.tvHouseName = (android.widget.TextView) bindings[6];
        this.tvLookMapView = (android.widget.TextView) bindings[29];
        this.tvMaintenance = (android.widget.TextView) bindings[16];
        this.tvManageFee = (android.widget.TextView) bindings[15];
        this.tvParkingFee = (android.widget.TextView) bindings[17];
        this.tvSettledDate = (android.widget.TextView) bindings[19];
        this.tvSite = (android.widget.TextView) bindings[23];
        this.tvSubject = (android.widget.TextView) bindings[21];
        this.tvTotal = (android.widget.TextView) bindings[11];
        this.tvToward = (android.widget.TextView) bindings[14];
        this.tvUnivalence = (android.widget.TextView) bindings[10];
        this.tvUpdateTime = (android.widget.TextView) bindings[7];
        this.tvUseage = (android.widget.TextView) bindings[12];
        this.vCollect = (android.widget.ImageView) bindings[27];
        this.vLine = (android.view.View) bindings[24];
        this.vTitleLine = (android.view.View) bindings[1];
        setRootTag(root);
        // Schedules the first rebind so that hasPendingBindings reports true until executeBindings
        // has run once.
        markDirty();
    }

    /**
     * Starts with all bits set, but the constructor's markDirty call replaces this with 0x2 before
     * any rebind can run.
     */
    private long _dirtyFlags = 0xffffffffffffffffL;

    /**
     * Sets only bit 0x2, replacing any other pending bits, then calls requestRebind().
     */
    public void markDirty() {
        // The instance lock is shared with hasPendingBindings and executeBindings, so flag reads
        // and writes from different threads do not interleave.
        synchronized(this) {
                    _dirtyFlags = 0x2;

        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero bit counts as pending, whichever bit it is.
            if (_dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The local copy shadows the field; copying and clearing under one lock means a markDirty
        // that arrives after the clear is kept for the next pass instead of being wiped.
        long _dirtyFlags = 0;
        synchronized(this) {
            _dirtyFlags = this._dirtyFlags;
            this._dirtyFlags = 0;
        }
    }
    public static ActivityHrDetailsLayoutBinding bind(android.view.View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must equal this layout's marker string exactly; a null tag or any other layout's
        // marker fails the check.
        if (!"layout/activity_hr_details_layout_0".equals(view.getTag())) {
            // The message includes the actual tag found, which shows which layout the view really
            // came from.
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityHrDetailsLayoutBinding(bindingComponent, view);
    }
}
