/*
 * Shows a room's address as text and centres an AMap view on it by geocoding that address.
 * onCreate hands the saved Bundle to the MapView, then initRoomView reads the room extras from the
 * launching Intent, creates two markers and a GeocodeSearch bound to this activity, and starts an
 * asynchronous lookup. The answer arrives in onGeocodeSearched, which animates the camera to the
 * first match and moves the start marker there, or shows a toast. Every lifecycle callback is
 * forwarded to the MapView.
 */
package isz.io.horse.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.analytics.agent.Analytics;

import isz.io.horse.R;

public class MapViewActivity extends AppCompatActivity implements View.OnClickListener, GeocodeSearch.OnGeocodeSearchListener {
    /**
     * Simple class name used as the Analytics page name, so the start and end calls in onResume
     * and onPause refer to the same page.
     */
    private final String tag = MapViewActivity.class.getSimpleName();
    private MapView mapView = null;
    private AMap map;
    private Marker startMarker;
    private Marker endMarker;
    private GeocodeSearch geocodeSearch;

    private Intent intent;
    private String roomName;
    private String roomSite;
    private String houseName;


    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mapview_layout);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mapView = (MapView) findViewById(R.id.map);
        // The MapView must get onCreate with the same Bundle before initRoomView calls getMap; the
        // lifecycle methods below forward to it in the same way.
        mapView.onCreate(bundle);

        initRoomView();

    }

    public void onResume() {
        super.onResume();
        Analytics.onPageStart(tag);
        Analytics.onResume(this);
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.onPageEnd(tag);
        Analytics.onPause(this);
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        mapView.onSaveInstanceState(bundle);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    private void initRoomView() {
        intent = getIntent();
        roomName = intent.getStringExtra("roomName");
        roomSite = intent.getStringExtra("roomSite");
        houseName = intent.getStringExtra("houseName");
        // roomName becomes the title, while roomSite is both shown in the label and used as the
        // geocode query.
        setTitle(roomName);
        TextView site = (TextView) findViewById(R.id.tv_room_site);
        site.setText("地址:深圳" + roomSite);

        // The null check means the markers and the search client are created once per map, not on
        // every call.
        if (map == null) {
            map = mapView.getMap();
            MarkerOptions options = new MarkerOptions().anchor(0.5F, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(240F));
            startMarker = map.addMarker(options);
            options = new MarkerOptions().anchor(0.5f, 0.5f).icon(BitmapDescriptorFactory.defaultMarker(0.0f));
            endMarker = map.addMarker(options);
            geocodeSearch = new GeocodeSearch(this);
            geocodeSearch.setOnGeocodeSearchListener(this);
        }
        // The address is always searched within the fixed city passed as the second argument, the
        // same city that prefixes the label text.
        searchAddress(roomSite, "深圳");
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Nothing is returned here; the result comes back through onGeocodeSearched because
     * initRoomView registered this activity as the listener.
     */
    public void searchAddress(String address, String cityName) {
        GeocodeQuery query = new GeocodeQuery(address, cityName);
        geocodeSearch.getFromLocationNameAsyn(query);
    }

    /**
     * Converts the services-package point into the maps-package LatLng that camera updates and
     * markers accept, copying latitude and longitude unchanged.
     */
    public LatLng toLatLng(LatLonPoint point) {
        return new LatLng(point.getLatitude(), point.getLongitude());
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // 1000 is the only code this method treats as success, and only then is the address list
        // read.
        if (rCode == 1000) {
            // A null or empty list still counts as a failed lookup and gets the generic toast
            // instead of moving the map.
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null && geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first candidate is used, even when the query matches several addresses.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                map.animateCamera(CameraUpdateFactory.newLatLngZoom(toLatLng(address.getLatLonPoint()), 15));
                startMarker.setPosition(toLatLng(address.getLatLonPoint()));
            } else {
                Toast.makeText(MapViewActivity.this, "抱歉,获取地址失败", Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other code picks a message prefix and the numeric code is appended, so code 1200
            // shows the rate message followed by "1200".
            String errPrefix = null;
            switch (rCode) {
                case 1013:
                    errPrefix = "key被删除";
                    break;
                case 1200:
                    errPrefix = "操作频繁,请稍后再试";
                    break;
                case 2203:
                    errPrefix = "操作频繁,请稍后再试";
                    break;
                default:
                    errPrefix = "未知错误";
                    break;
            }
            Toast.makeText(MapViewActivity.this, errPrefix + rCode, Toast.LENGTH_LONG).show();
        }
    }
}
