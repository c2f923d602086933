package isz.io.horse;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import isz.io.horse.activity.LoginActivity;
import isz.io.horse.activity.MainActivity;
import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the job tests share: the backend stand-in started fresh for each test, the main looper
 * idled until the stand-in's answer arrives, and the agent signed in through the login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static final String PHONE = "13800138000";
    protected static final String PASSWORD = "123456";

    /** Each test starts as a new process would: a fresh backend and fresh app singletons. */
    @Before
    public void startServer() throws Exception {
        StandInServer.startForApp();
        cn.smssdk.SMSSDK.unregisterAllEventHandler();
        for (Class<?> type : new Class<?>[]{isz.io.horse.data.UserManager.class, isz.io.horse.data.RoomDataManager.class,
                isz.io.horse.data.ListenerRegistry.class}) {
            java.lang.reflect.Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            for (java.lang.reflect.Field field : type.getDeclaredFields()) {
                if (field.getType() == type) {
                    field.setAccessible(true);
                    field.set(null, constructor.newInstance());
                }
            }
        }
    }

    /**
     * Each test ends only when none of its calls is in flight and their answers have been heard, so
     * that no answer reaches the next test's listeners or runs against a torn-down application.
     */
    @After
    public void finishCalls() {
        int quiet = 0;
        long end = System.currentTimeMillis() + 10000;
        while (quiet < 2) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            quiet = callInFlight() || !shadowOf(Looper.getMainLooper()).isIdle() ? 0 : quiet + 1;
            if (System.currentTimeMillis() > end) throw new AssertionError("calls still in flight");
        }
    }

    /** Whether an OkHttp thread is running a call (its answer then goes to the main looper). */
    private static boolean callInFlight() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().equals("okhttp3.RealCall$AsyncCall")) return true;
            }
        }
        return false;
    }

    /** Idles the main looper until the condition holds (the stand-in answers on OkHttp's threads). */
    protected static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // The looper's clock moves on with the wait, so delayed posts run as they would.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.performClick());
    }

    /** The activity the given one started last, built and resumed. */
    protected static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** Types the phone and password on a new login screen and taps login. */
    protected static LoginActivity login(String phone, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_password, password);
        click(login, R.id.btn_login);
        return login;
    }

    /** Signs in with the seed agent from the login screen and opens the home screen. */
    protected MainActivity signIn() {
        LoginActivity login = login(PHONE, PASSWORD);
        idleUntil(login::isFinishing);
        MainActivity main = follow(login, MainActivity.class);
        // The home screen is ready when its tabs are built and the district menu is loaded.
        idleUntil(() -> ((android.support.v4.view.ViewPager) main.findViewById(R.id.content)).getAdapter() != null
                && !new isz.io.horse.util.PreferenceStore(main, "category_city_menu").getString("city_menu").isEmpty());
        return main;
    }

    /** The text of every visible TextView under the view, one a line. */
    protected static String textOf(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof android.widget.TextView) text.append(((android.widget.TextView) view).getText()).append('\n');
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }

    /** The text shown by the latest dialog. */
    protected static String latestDialogText() {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog instanceof android.app.AlertDialog) {
            return String.valueOf(shadowOf((android.app.AlertDialog) dialog).getMessage());
        }
        return dialog == null ? "" : textOf(dialog.getWindow().getDecorView());
    }

    /** The windows shown over the activity (its own, popups, dialogs), newest last. */
    protected static java.util.List<View> windows(Activity activity) {
        return ((org.robolectric.shadows.ShadowWindowManagerImpl) org.robolectric.shadow.api.Shadow.extract(activity.getWindowManager())).getViews();
    }

    /** Opens tab i of a filter bar and returns the lists of the menu it drops down. */
    protected static java.util.List<android.widget.ListView> openTab(Activity activity, int barId, int i) {
        ((android.view.ViewGroup) activity.findViewById(barId)).getChildAt(2 * i).performClick();
        java.util.List<View> shown = windows(activity);
        java.util.List<android.widget.ListView> lists = new java.util.ArrayList<>();
        findLists(shown.get(shown.size() - 1), lists);
        return lists;
    }

    /** The label of tab i of a filter bar; tapping it again closes the menu it dropped down. */
    protected static android.widget.TextView tab(Activity activity, int barId, int i) {
        return (android.widget.TextView) ((android.view.ViewGroup) activity.findViewById(barId)).getChildAt(2 * i);
    }

    /** Fills the custom range popup that the custom menu item opened. */
    protected static void customRange(Activity activity, String min, String max) {
        java.util.List<View> shown = windows(activity);
        View popup = shown.get(shown.size() - 1);
        ((android.widget.TextView) popup.findViewById(R.id.edit_min)).setText(min);
        ((android.widget.TextView) popup.findViewById(R.id.edit_max)).setText(max);
        popup.findViewById(R.id.user_defined_ok).performClick();
    }

    private static void findLists(View view, java.util.List<android.widget.ListView> lists) {
        if (view instanceof android.widget.ListView) lists.add((android.widget.ListView) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) findLists(((android.view.ViewGroup) view).getChildAt(i), lists);
        }
    }

    /** Taps the row of a menu list that shows the text. */
    protected static void tapItem(android.widget.ListView list, String text) {
        android.widget.ListAdapter adapter = list.getAdapter();
        StringBuilder seen = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            String shown = ((android.widget.TextView) row).getText().toString();
            if (shown.equals(text)) {
                row.performClick();
                return;
            }
            seen.append(shown).append(' ');
        }
        throw new AssertionError("no " + text + " in " + seen);
    }

    protected static int rows(Activity activity, int listId) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(listId);
        return list.getAdapter().getItemCount();
    }

    /** The list laid out on a phone-sized screen, as a user sees it. */
    protected static android.support.v7.widget.RecyclerView laidOut(Activity activity, int listId) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) activity.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    /** The row shown at the position. */
    protected static View row(Activity activity, int listId, int position) {
        return laidOut(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Scrolls the list to its end, as a user does to load the next page. */
    protected static void scrollToEnd(Activity activity, int listId) {
        android.support.v7.widget.RecyclerView list = laidOut(activity, listId);
        for (int i = 0; i < 100 && list.canScrollVertically(1); i++) list.scrollBy(0, 400);
        list.scrollBy(0, 1);
    }

    /** Swipes the row to the left, as a user does to show its menu, and taps the menu item. */
    protected static void swipeAndTap(View row, String item) {
        long now = android.os.SystemClock.uptimeMillis();
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 400, 20, 0));
        row.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, 100, 20, 0));
        tapText(row, item);
    }

    /** Taps the visible view that shows the text. */
    protected static void tapText(View root, String text) {
        View found = findText(root, text);
        if (found == null) throw new AssertionError("no " + text + " in " + textOf(root));
        assertTrue(found.performClick());
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof android.widget.TextView && text.equals(((android.widget.TextView) view).getText().toString())) return view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static android.net.NetworkInfo network;

    /** Takes the device's network away, or gives back the one it had. */
    protected static void online(boolean on) {
        android.net.ConnectivityManager manager = (android.net.ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        if (!on) network = manager.getActiveNetworkInfo();
        shadowOf(manager).setActiveNetworkInfo(on ? network : null);
    }

    protected static void idle() {
        ShadowLooper.idleMainLooper();
    }
}
