/*
 * Main four-tab screen that shows fragments in a CustomViewPager with a bottom bar of four
 * clickable layouts. onCreate only registers as listener "MainActivity", reads the stored version
 * codes and asks RoomDataManager to load room configuration. The views, pager and network service
 * are built only when onEvent receives "type_room_config_succeed", which then runs the update
 * check. Bar clicks and pager swipes both go through selectTab, which sets currentTab and rebuilds
 * the options menu from it. Back presses and page changes ask the "ExpandTabView" listener to
 * close its menu, and a "close_Pull_down_Menu" event with extra "false" drives the press-twice
 * exit.
 */
package isz.io.horse.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.analytics.agent.Analytics;

import isz.io.horse.R;
import isz.io.horse.adapter.TabPagerAdapter;
import isz.io.horse.data.EventListener;
import isz.io.horse.data.ListenerRegistry;
import isz.io.horse.data.RoomDataManager;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.fragment.ClienteleFragment;
import isz.io.horse.fragment.HouseResourceFragment;
import isz.io.horse.fragment.MyCollectFragment;
import isz.io.horse.fragment.PersonalCenterFragment;
import isz.io.horse.service.NetworkStateService;
import isz.io.horse.view.CustomViewPager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener,
      View.OnClickListener, EventListener {
   /**
    * Time in milliseconds of the last back press that showed the exit toast; it starts at 0, so
    * the first such press always shows the toast.
    */
   private long lastBackPressTime;

   private CustomViewPager contentPager;
   private View houseResourceLayout, collectLayout, clienteleLayout, personalCenterLayout;
   private ImageView houseResourceImage, collectImage, clienteleImage, personalCenterImage;
   private TextView houseResourceText, collectText, clienteleText, personalCenterText;
   private TextView updateVersionsText;
   private TextView networkStateText;
   /**
    * The four fragments are created with the activity, but the pager that shows them is built only
    * after configuration succeeds.
    */
   private Fragment houseResourceFragment = new HouseResourceFragment();
   private Fragment collectFragment = new MyCollectFragment();
   private Fragment clienteleFragment = new ClienteleFragment();
   private Fragment personalCenterFragment = new PersonalCenterFragment();

   /**
    * Read once in onCreate and not refreshed; loadUpdateInfo and onResume compare these values.
    */
   private int newVersionCode, oldVersionCode;
   private String updateUrl;
   private String updateVersionName;
   private PreferenceStore preferences;

   /**
    * Read by onCreateOptionsMenu to decide which action items are visible.
    */
   private int currentTab = 0;
   /**
    * Stays false until loadUpdateInfo runs, so onResume shows no forced dialog before
    * configuration has loaded.
    */
   private boolean forceUpdate = false;

   @Override protected void onCreate(Bundle saveInstanceState) {
      super.onCreate(saveInstanceState);
      setContentView(R.layout.activity_main);
      ListenerRegistry.getInstance()
            .register("MainActivity", this);
      preferences = new PreferenceStore(this, "category_token");
      newVersionCode = preferences.getInt("int_new_version_code");
      oldVersionCode = preferences.getInt("int_old_version_code");
      RoomDataManager.getInstance()
            .loadRoomConfiguration(this);
   }

   public void onResume() {
      super.onResume();
      // updateVersionName and updateUrl are set in loadUpdateInfo together with forceUpdate, so
      // they are filled whenever this condition holds.
      if (forceUpdate && oldVersionCode < newVersionCode) showForceUpdateDialog(updateVersionName,
            updateUrl);
      Analytics.onResume(this);
   }

   public void onPause() {
      super.onPause();
      Analytics.onPause(this);
   }

   /**
    * Uses updateVersionsText, so it must run after initViews; onEvent calls it right after
    * initPager. When a newer version exists, the banner is shown and either the forced dialog or,
    * unless "not_tips" equals the version name, the optional one. For example, old 3, new 4, not
    * forced, "not_tips" "1.4" and name "1.5" shows the banner and the optional dialog. Otherwise
    * the banner is hidden.
    */
   private void loadUpdateInfo() {
      updateUrl = preferences.getString("string_updateUrl");
      updateVersionName = preferences.getString("string_update_version_name");
      forceUpdate = preferences.getBoolean("boolean_forceUpdate");
      if (oldVersionCode < newVersionCode) {
         updateVersionsText.setVisibility(View.VISIBLE);
         if (forceUpdate) showForceUpdateDialog(updateVersionName, updateUrl);
         else if (!(preferences.getString("not_tips")
               .equals(updateVersionName))) showUpdateDialog(updateVersionName, updateUrl);
      } else updateVersionsText.setVisibility(View.GONE);
   }

   /**
    * The neutral button saves the version name under "not_tips", which loadUpdateInfo checks to
    * skip this dialog for that version.
    */
   private void showUpdateDialog(String versionName, final String url) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("更新提示");
      builder.setMessage("发现新版本v" + versionName + "是否更新?");
      builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
         }
      });
      builder.setNeutralButton("以后再说", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            preferences.putString("not_tips", updateVersionName);
         }
      });
      builder.setCancelable(false);
      builder.show();
   }

   /**
    * There is one non-dismissing button and the dialog cannot be cancelled, so it stays open; it
    * is not shown if the activity is finishing.
    */
   private void showForceUpdateDialog(String versionName, final String url) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      builder.setTitle("更新提示");
      builder.setMessage("发现新版本v " + versionName + "\n需更新版本才能继续使用.");
      builder.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            startActivity(intent);
         }
      });
      builder.setCancelable(false);
      if (!isFinishing()) builder.show();
   }

   /**
    * initViews must run first because it finds contentPager. The list order fixes pager positions
    * 0 to 3, matching the selectTab cases and the bar clicks. An offscreen limit of 3 keeps all
    * four pages alive from any position. selectTab(0) sets the first tab's look before any swipe.
    */
   private void initPager() {
      initViews();
      ArrayList<Fragment> fragments = new ArrayList<Fragment>();
      fragments.add(houseResourceFragment);
      fragments.add(collectFragment);
      fragments.add(clienteleFragment);
      fragments.add(personalCenterFragment);
      TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
      contentPager.setAdapter(pagerAdapter);
      contentPager.addOnPageChangeListener(this);
      contentPager.setOffscreenPageLimit(3);
      selectTab(0);
      startNetworkService();
   }

   /**
    * Runs each time initPager does, that is on each configuration success event.
    */
   private void startNetworkService() {
      Intent intent = new Intent(this, NetworkStateService.class);
      startService(intent);
   }

   /**
    * Only finds the views and wires the clicks; the update banner is clickable too and opens
    * updateUrl.
    */
   private void initViews() {
      contentPager = (CustomViewPager) findViewById(R.id.content);
      houseResourceLayout = findViewById(R.id.house_resource_layout);
      collectLayout = findViewById(R.id.collect_layout);
      clienteleLayout = findViewById(R.id.clientele_layout);
      personalCenterLayout = findViewById(R.id.personal_center_layout);
      updateVersionsText = (TextView) findViewById(R.id.tv_update_versions);
      networkStateText = (TextView) findViewById(R.id.tv_is_network);
      houseResourceImage = (ImageView) findViewById(R.id.home_image);
      collectImage = (ImageView) findViewById(R.id.collect_image);
      clienteleImage = (ImageView) findViewById(R.id.setting_image);
      personalCenterImage = (ImageView) findViewById(R.id.more_image);
      houseResourceText = (TextView) findViewById(R.id.house_resource_text);
      collectText = (TextView) findViewById(R.id.collect_text);
      clienteleText = (TextView) findViewById(R.id.clientele_text);
      personalCenterText = (TextView) findViewById(R.id.personal_center_Text);
      houseResourceLayout.setOnClickListener(this);
      collectLayout.setOnClickListener(this);
      clienteleLayout.setOnClickListener(this);
      personalCenterLayout.setOnClickListener(this);
      updateVersionsText.setOnClickListener(this);
   }

   /**
    * Tab 0 shows only search, tab 2 shows only add, and tabs 1 and 3 show neither. selectTab
    * triggers a rebuild through supportInvalidateOptionsMenu.
    */
   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      getMenuInflater().inflate(R.menu.menu_main, menu);
      switch (currentTab) {
         case 0:
            menu.findItem(R.id.menu_search)
                  .setVisible(true);
            menu.findItem(R.id.menu_add)
                  .setVisible(false);
            break;
         case 2:
            menu.findItem(R.id.menu_add)
                  .setVisible(true);
            menu.findItem(R.id.menu_search)
                  .setVisible(false);
            break;
         default:
            menu.findItem(R.id.menu_search)
                  .setVisible(false);
            menu.findItem(R.id.menu_add)
                  .setVisible(false);
            break;
      }
      return true;
   }

   /**
    * Both handled items start their activity and return true; any other item goes to the
    * superclass.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean flag = true;
      int id = item.getItemId();
      if (id == R.id.menu_search) {
         Analytics.onEvent(this, "menu_search");
         Intent intent = new Intent(this, NewSearchActivity.class);
         intent.putExtra("title", "搜索楼盘");
         intent.putExtra("showButton", "false");
         startActivity(intent);
         return flag;
      }
      if (id == R.id.menu_add) {
         Analytics.onEvent(this, "menu_add_client");
         Intent intent = new Intent(this, AddClientInfoActivity.class);
         intent.putExtra("type", "新增客户");
         startActivity(intent);
         return flag;
      }
      flag = super.onOptionsItemSelected(item);
      return flag;
   }

   /**
    * All four tabs are first reset to gray, then the chosen one is turned blue and gets its title.
    * Elevation is 1 except on tab 3, which has elevation 0 and an empty title. A number outside 0
    * to 3 leaves every tab gray with the default elevation.
    */
   private void selectTab(int number) {
      currentTab = number;
      supportInvalidateOptionsMenu();
      getSupportActionBar().setElevation(1);
      resetTabColors();
      switch (number) {
         case 0:
            setTitle(getString(R.string.app_name));
            houseResourceImage.setImageResource(R.drawable.ic_location_city_blue_32dp);
            houseResourceText.setTextColor(Color.parseColor("#38ADFF"));
            break;
         case 1:
            setTitle("收藏");
            collectImage.setImageResource(R.drawable.ic_star_blue_32dp);
            collectText.setTextColor(Color.parseColor("#38ADFF"));
            break;
         case 2:
            setTitle("客户");
            clienteleImage.setImageResource(R.drawable.ic_people_blue_32dp);
            clienteleText.setTextColor(Color.parseColor("#38ADFF"));
            break;
         case 3:
            setTitle("");
            getSupportActionBar().setElevation(0);
            personalCenterImage.setImageResource(R.drawable.ic_person_blue_32dp);
            personalCenterText.setTextColor(Color.parseColor("#38ADFF"));
            break;

      }
   }

   /**
    * Each bar item updates the tab look and then moves the pager to the same index, so the header
    * and the page stay matched.
    */
   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.tv_update_versions:
            Analytics.onEvent(this, "tv_update_versions");
            // updateUrl is set by loadUpdateInfo, and the banner is only visible after that method
            // has found a newer version.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl));
            startActivity(intent);
            break;
         case R.id.house_resource_layout:
            Analytics.onEvent(this, "houseResour");
            selectTab(0);
            contentPager.setCurrentItem(0);
            break;
         case R.id.collect_layout:
            Analytics.onEvent(this, "collect");
            selectTab(1);
            contentPager.setCurrentItem(1);
            break;
         case R.id.clientele_layout:
            Analytics.onEvent(this, "clientele");
            selectTab(2);
            contentPager.setCurrentItem(2);
            break;
         case R.id.personal_center_layout:
            Analytics.onEvent(this, "personalCenter");
            selectTab(3);
            contentPager.setCurrentItem(3);
            break;
      }
   }

   private void resetTabColors() {
      houseResourceImage.setImageResource(R.drawable.ic_location_city_gray_32dp);
      houseResourceText.setTextColor(Color.parseColor("#B8B8B8"));
      collectImage.setImageResource(R.drawable.ic_star_border_gray_32dp);
      collectText.setTextColor(Color.parseColor("#B8B8B8"));
      clienteleImage.setImageResource(R.drawable.ic_people_gray_32dp);
      clienteleText.setTextColor(Color.parseColor("#B8B8B8"));
      personalCenterImage.setImageResource(R.drawable.ic_person_gray_32dp);
      personalCenterText.setTextColor(Color.parseColor("#B8B8B8"));
   }

   @Override
   public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
   }

   @Override
   public void onPageSelected(int position) {
      // Swipes keep the tab look in step with the page and ask the "ExpandTabView" listener, if
      // registered, to close its menu, with "onPageSelected" as the source.
      selectTab(position);
      EventListener eventListener = ListenerRegistry.getInstance()
            .getListener("ExpandTabView");
      if (eventListener != null) eventListener.onEvent("close_Pull_down_Menu",
            new String[] { "onPageSelected" });
   }

   @Override
   public void onPageScrollStateChanged(int state) {
   }

   /**
    * Menu is consumed with no action. Back never finishes the activity: it only forwards a close
    * request with source "MainActivity", and leaving is decided in onEvent. Other keys get default
    * handling.
    */
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
      boolean flag = true;
      if (keyCode == KeyEvent.KEYCODE_MENU) {
         // the menu key is consumed without action
      } else if (keyCode == KeyEvent.KEYCODE_BACK) {
         EventListener eventListener = ListenerRegistry.getInstance()
               .getListener("ExpandTabView");
         if (eventListener != null) eventListener.onEvent("close_Pull_down_Menu",
               new String[] { "MainActivity" });
      } else {
         flag = super.onKeyDown(keyCode, event);
      }
      return flag;
   }

   /**
    * Ids are compared with case-sensitive equals, so each must match the exact text sent. Network
    * events show or hide the offline banner.
    */
   @Override
   public void onEvent(final String eventId, String[] extra) {
      if (eventId.equals("type_network_error")) networkStateText.setVisibility(View.VISIBLE);
      if (eventId.equals("TYPE_NETWORK_OK")) networkStateText.setVisibility(View.GONE);
      if (eventId.equals("close_Pull_down_Menu")) {
         if (extra[0].equals("false")) {
            // Press-twice exit with a 2000 ms window. For example, a toast at t=10000 followed by
            // a press at 11500 (gap 1500) opens the home screen, while a press at 12500 (gap 2500)
            // shows the toast again and resets the time.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
               Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT)
                     .show();
               lastBackPressTime = System.currentTimeMillis();
            } else {
               Intent intent = new Intent(Intent.ACTION_MAIN);
               intent.addCategory(Intent.CATEGORY_HOME);
               startActivity(intent);
            }
         }
      }
      if (eventId.equals("type_room_config_succeed")) {
         // initPager runs first because loadUpdateInfo needs the views that initViews finds.
         initPager();
         loadUpdateInfo();
      }
      if (eventId.equals("type_room_config_failure")) {
         // On failure only a toast appears; the pager and tab views stay unbuilt.
         Toast.makeText(this, "获取配置信息失败,请稍后再试", Toast.LENGTH_LONG)
               .show();
      }
   }

}
