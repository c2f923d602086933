/*
 * Caches room, collection, contact and configuration data in a process-wide singleton and fills it
 * through asynchronous Retrofit calls. Each load method enqueues a request. On success it stores
 * the body in a field and notifies the EventListener registered in ListenerRegistry under a fixed
 * flag or under the caller's "from" string. On an HTTP error it builds text with
 * extractErrorMessage, and on a transport failure it sends "网络似乎不通". Screens register their
 * listener, call a load method, then read the matching getter when the success event arrives.
 * loadRoomConfiguration can also answer from a local cache without a request.
 */
package isz.io.horse.data;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.google.gson.Gson;

import isz.io.horse.activity.LoginActivity;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.Contacts;
import isz.io.horse.models.ErrorModel;
import isz.io.horse.models.Errors;
import isz.io.horse.models.Room;
import isz.io.horse.models.bo.CollectionsBO;
import isz.io.horse.models.bo.HousesBO;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.models.bo.RoomConfiguration;
import isz.io.horse.service.RetrofitService;
import isz.io.horse.service.interfaces.HorseAPIService;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Converter;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * RoomDataManager
 * 　　作用: 用于在全局获取和保存　房源　数据
 */

public class RoomDataManager {
    /**
     * Eagerly created single instance. Every field below is shared by all callers and is written
     * from the Retrofit callbacks.
     */
    private static RoomDataManager instance = new RoomDataManager();
    /**当前房源**/
    private Room currentRoom = new Room();
    /**房源搜索列表**/
    private RoomBO searchRoomData = new RoomBO();
    /**房源列表**/
    private RoomBO hrListRoomData = new RoomBO();
    /**收藏列表**/
    private List<Room> collectedRooms = new ArrayList<>();
    /**关联中的房源**/
    private List<Room> relevantRooms = new ArrayList<>();
    /**联系人列表**/
    private List<Contacts> contacts = new ArrayList<>();
    /**可关联的房源列表**/
    private HousesBO housesData = new HousesBO();
    /**房源配置**/
    private RoomConfiguration roomConfiguration = new RoomConfiguration();


    private RoomDataManager() {
    }

    public static RoomDataManager getInstance() {
        return instance;
    }


    /**
     * Nulls every cached field except roomConfiguration. Getters return null until a later load
     * sets them again.
     */
    public void clearData(){
        // The load methods that clear a list in place first (loadHouses, loadRoomList,
        // loadRelevantRooms, loadContacts) check for null, so they still work after this. A new
        // response then installs a fresh object.
        currentRoom = null;

        searchRoomData = null;

        hrListRoomData = null;

        collectedRooms = null;

        relevantRooms = null;

        contacts = null;

        housesData = null;

    }




    /**获取可关联房源列表
     * @param params  参数
     * @param from  区分调用来源
     * @param mark  判断监听器用
     *
     * **/
    public void loadHouses(Map<String, Object> params, final String from, final String mark, final Context context) {
        // Nothing is returned to the caller. The outcome arrives later as an event to the listener
        // chosen by "from", and mark is echoed back on success so the caller can match the reply
        // to its request.
        RetrofitService.getInstance().getRetrofit(true, true, context).create(HorseAPIService.class).getHousesList(params).enqueue(new Callback<HousesBO>() {
            @Override
            public void onResponse(Call<HousesBO> call, Response<HousesBO> response) {
                if (response.isSuccess()) {
                    // Empties the previous list in place before the reference is replaced. Any
                    // screen still holding the old HousesBO list will see it become empty rather
                    // than stale.
                    if (housesData != null && housesData.getData() != null) {
                        housesData.getData().clear();
                    }
                    setHousesData(response.body());


                    // Only the NewSearchActivity and SearchActivity callers get a success event; any
                    // other "from" value stores the data silently. mark is passed back so the listener can tell
                    // which request finished.
                    switch (from) {
                        case "NewSearchActivity":

                            EventListener newSearchActivityListener = ListenerRegistry.getInstance().getListener("NewSearchActivity");
                            if (newSearchActivityListener != null)
                                newSearchActivityListener.onEvent("type_roomData_succeed", new String[]{mark});

                            break;
                        case "SearchActivity":
                            EventListener searchActivityListener = ListenerRegistry.getInstance().getListener("SearchActivity");
                            if (searchActivityListener != null)
                                searchActivityListener.onEvent("type_roomData_succeed", new String[]{mark});
                            break;


                        default:
                            break;
                    }


                }
                else{
                    // HTTP errors go through dispatchFailure with the status as text, e.g. 500
                    // becomes "500". dispatchFailure has no "SearchActivity" case, so that caller
                    // gets a success event but no failure event.
                    String errorText=extractErrorMessage(response,context);

                    dispatchFailure(from,errorText,response.code()+"");

                }


            }

            @Override
            public void onFailure(Call<HousesBO> call, Throwable t) {
                // A transport failure passes the literal text "null" as the code. This lets a
                // receiver tell it apart from a numeric HTTP status.
                dispatchFailure(from,"网络似乎不通","null");

            }
        });
    }

    /**加载 房源数据列表
     * @param params  参数
     * @param from  区分调用来源
     * @param mark  判断监听器用
     *
     * **/
    public void loadRoomList(Map<String, Object> params, final String from, final String mark, final Context context) {
        // Same request and response pattern as loadHouses, but the body is routed to one of two
        // cache slots depending on the caller.
        RetrofitService.getInstance().getRetrofit(true, true, context).create(HorseAPIService.class).getAllRoomList(params).enqueue(new Callback<RoomBO>() {
            @Override
            public void onResponse(Call<RoomBO> call, Response<RoomBO> response) {
                if (response.isSuccess()) {
                    RoomBO serverData=response.body();
                    // from must not be null, because a switch on a null String throws
                    // NullPointerException. This first switch only picks the storage slot:
                    // "HR_ListActivity" gets its own hrListRoomData, with the old list cleared in
                    // place first. Every other value, including "HouseResourceFragment" and
                    // "addHouseResourceActivity", overwrites searchRoomData.
                    switch (from) {
                        case "HR_ListActivity":
                            if (hrListRoomData != null && hrListRoomData.getData() != null) {
                                hrListRoomData.getData().clear();
                            }
                            setHrListRoomData(serverData);


                            break;
                        default:
                            setSearchRoomData(serverData);


                            break;

                    }
                    // This second switch only picks who is told. "addHouseResourceActivity" maps
                    // to the registry flag "AddHouseResource", not to its own name. A from value
                    // with no case here still updates searchRoomData, but no success event is
                    // sent.
                    switch (from) {
                        case "HouseResourceFragment":
                            EventListener houseResourceFragmentListener = ListenerRegistry.getInstance().getListener("HouseResourceFragment");
                            if (houseResourceFragmentListener != null)
                                houseResourceFragmentListener.onEvent("type_roomData_succeed", new String[]{mark});

                            break;
                        case "addHouseResourceActivity":

                            EventListener addHouseResourceListener = ListenerRegistry.getInstance().getListener("AddHouseResource");
                            if (addHouseResourceListener != null)
                                addHouseResourceListener.onEvent("type_roomData_succeed", new String[]{mark});

                            break;
                        case "HR_ListActivity":

                            EventListener hrListActivityListener = ListenerRegistry.getInstance().getListener("HR_ListActivity");
                            if (hrListActivityListener != null)
                                hrListActivityListener.onEvent("type_roomData_succeed", new String[]{mark});

                            break;


                        default:
                            break;
                    }


                }
                else{
                    String errorText=extractErrorMessage(response,context);
                    dispatchFailure(from,errorText,response.code()+"");

                }


            }

            @Override
            public void onFailure(Call<RoomBO> call, Throwable t) {
                // The same from value selects the failure receiver, so the success and failure
                // events go to the same listener for the three cases above.
                Log.d("ok", "获取房源信息--请求失败：" + t);
                dispatchFailure(from,"网络似乎不通","null");

            }

        });
    }

    /**HR_DetailsActivity 加载单个房源详情
     * @param id  room id
     * @param from  区分调用来源
     *
     * **/
    public void loadRoomDetail(final String id, final String from, final String needParams1, final String needParams2, final Context context) {
        RetrofitService.getInstance().getRetrofit(true, true, context).create(HorseAPIService.class).getOnlyRoom(id).enqueue(new Callback<Room>() {

            // Looked up when the callback object is created, at request time, not when the
            // response arrives. A listener registered or replaced in between is not seen. The
            // success event always goes to "HR_DetailsActivity", while failures are routed by
            // from.
            EventListener listener =  ListenerRegistry.getInstance().getListener("HR_DetailsActivity");

            @Override
            public void onResponse(Call<Room> call, Response<Room> response) {
                if (response.isSuccess()) {
                    Room data = response.body();

                    // Starts a second, independent request for the liked state of this id. Its
                    // result reaches the same "HR_DetailsActivity" listener separately, as a
                    // type_collect_yes or type_collect_no event.
                    loadCollectStatus(id, context);

                    setCurrentRoom(data);

                    if(listener != null){
                        // Success carries no parameters. The receiver reads the room through
                        // getCurrentRoom, which setCurrentRoom has just updated.
                        listener.onEvent("type_roomData_succeed",null);
                    }
                }
                else{
                    String errorText=extractErrorMessage(response,context);
                    dispatchFailure(from,errorText,response.code()+"");

                }

            }

            @Override
            public void onFailure(Call<Room> call, Throwable t) {
                Log.d("ok", "请求失败：" + t);
                dispatchFailure(from,"网络似乎不通","null");

            }


        });
    }


    /**
     * Looks up all five listeners at dispatch time, then uses only the one that matches from. Only
     * "HR_DetailsActivity" receives the code as a second parameter; the others get just the
     * message. For example, loadRoomList from "HR_ListActivity" with HTTP 500 sends
     * "type_roomData_failure" with a one-element array holding the extracted text. Unlisted from
     * values are dropped.
     */
    private void dispatchFailure(String from,String  msg,String code){

        EventListener houseResourceFragmentListener = ListenerRegistry.getInstance().getListener("HouseResourceFragment");
        EventListener newSearchActivityListener = ListenerRegistry.getInstance().getListener("NewSearchActivity");
        EventListener hrListActivityListener = ListenerRegistry.getInstance().getListener("HR_ListActivity");
        EventListener addHouseResourceListener = ListenerRegistry.getInstance().getListener("AddHouseResource");
        EventListener hrDetailActivityListener = ListenerRegistry.getInstance().getListener("HR_DetailsActivity");

        switch (from) {
            case "NewSearchActivity":
                if(newSearchActivityListener != null){
                    newSearchActivityListener.onEvent("type_roomData_failure",new String[]{msg});

                }
                break;


            case "HouseResourceFragment":
                if(houseResourceFragmentListener != null){
                    houseResourceFragmentListener.onEvent("type_roomData_failure",new String[]{msg});
                }
                break;


            case "HR_ListActivity":
                if(hrListActivityListener != null){
                    hrListActivityListener.onEvent("type_roomData_failure",new String[]{msg});
                }
                break;


            case "addHouseResourceActivity":
                if(addHouseResourceListener!= null){
                    addHouseResourceListener.onEvent("type_roomData_failure",new String[]{msg});
                }
                break;


            case "HR_DetailsActivity":
                if(hrDetailActivityListener!= null){
                    hrDetailActivityListener.onEvent("type_roomData_failure",new String[]{msg,code});
                }
                break;

            default:
                break;
        }
    }

    /**
     * The setters store the given reference as is. Callers and the cache therefore share the same
     * list and BO objects, and later in-place clears by the load methods are visible to anyone
     * holding them.
     */
    public HousesBO getHousesData() {
        return housesData;
    }

    public void setHousesData(HousesBO housesData) {
        this.housesData = housesData;
    }

    public RoomBO getSearchRoomData() {
        return searchRoomData;
    }

    public void setSearchRoomData(RoomBO searchRoomData) {
        this.searchRoomData = searchRoomData;
    }

    public RoomBO getHrListRoomData() {
        return hrListRoomData;
    }

    public void setHrListRoomData(RoomBO hrListRoomData) {
        this.hrListRoomData = hrListRoomData;
    }

    public Room getCurrentRoom() {
        return currentRoom;
    }

    public void setCurrentRoom(Room currentRoom) {
        this.currentRoom = currentRoom;
    }

    public List<Room> getCollectedRooms() {
        return collectedRooms;
    }

    public void setCollectedRooms(List<Room> collectedRooms) {
        this.collectedRooms = collectedRooms;
    }

    public List<Room> getRelevantRooms() {
        return relevantRooms;
    }

    public void setRelevantRooms(List<Room> relevantRooms) {
        this.relevantRooms = relevantRooms;
    }

    public RoomConfiguration getRoomConfiguration() {
        return roomConfiguration;
    }

    public void setRoomConfiguration(RoomConfiguration roomConfiguration) {
        this.roomConfiguration = roomConfiguration;
    }

    public List<Contacts> getContacts() {
        return contacts;
    }

    public void setContacts(List<Contacts> contacts) {
        this.contacts = contacts;
    }



    /**HR_DetailsActivity 根据房源id(room_id) 判断 Liked 状态
     * @param roomId 房源 id
     ***/
    public void loadCollectStatus(final String roomId, final Context context) {
        // The liked state is found by a query with the single key room_id. The reply is a list of
        // collection entries, which are then matched by id.
        Map<String, Object> params = new HashMap<>();
        params.put("room_id", roomId);
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).findCollectRoom(params).enqueue(new Callback<List<CollectionsBO>>() {
            // Captured at request time, like the other anonymous callbacks. A null listener
            // silently drops every outcome.
            EventListener listener = ListenerRegistry.getInstance().getListener("HR_DetailsActivity");

            @Override
            public void onResponse(Call<List<CollectionsBO>> call, Response<List<CollectionsBO>> response) {

                if (response.isSuccess()) {
                    List<CollectionsBO> dataList = response.body();
                    // A null or empty body is reported as not liked, with the literal "null"
                    // standing in for the collection id.
                    if (dataList == null || dataList.size() == 0) {
                        if (listener != null) {
                            listener.onEvent("type_collect_yes", new String[]{"NO","null"});
                        }
                    } else {
                        // Sends one "YES" event for each entry whose id equals roomId, passing
                        // that id along. If a non-empty list has no match, no event is sent at
                        // all. roomId must not be null, since equals is called on it.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (roomId.equals(dataList.get(i).getId())) {
                                if (listener != null) {
                                    listener.onEvent("type_collect_yes", new String[]{ "YES",dataList.get(i).getId()});
                                }
                            }
                        }
                    }
                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        // The text and status are joined with no separator. For example, message
                        // "x" with status 500 gives "x500". For a 422, extractErrorMessage ends
                        // each line with a newline, so the code lands on its own line.
                        listener.onEvent("type_collect_no", new String[]{errorText +response.code()});
                    }
                }
            }


            @Override
            public void onFailure(Call<List<CollectionsBO>> call, Throwable t) {

                if (listener != null) {
                    listener.onEvent("type_collect_no", new String[]{"网络似乎不通"});
                }
            }

        });
    }


    /**HR_DetailsActivity 收藏 房源
     * @param roomId 房源 id
     ***/
    public void collectRoom(final String roomId, final Context context) {
        // Success notifies two listeners: the detail screen gets a message, and
        // "MyCollectFragment" gets "type_new_roomData" so its collection list can be reloaded. No
        // cached field changes here.
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).collectRoom(roomId).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("HR_DetailsActivity");
            EventListener myCollectorFragment = ListenerRegistry.getInstance().getListener("MyCollectFragment");

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onEvent("type_collect_succeed", new String[]{"收藏成功"});
                    }
                    if (myCollectorFragment != null) {
                        myCollectorFragment.onEvent("type_new_roomData", null);
                    }

                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        // Only the detail screen hears about the failure; "MyCollectFragment" is
                        // not told.
                        listener.onEvent("type_collect_failure", new String[]{errorText +response.code()});
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onEvent("type_collect_failure", new String[]{"网络似乎不通"});
                }
            }

        });
    }

    /**HR_DetailsActivity 取消收藏 房源
     * @param roomId 房源 id
     ***/
    public void uncollectRoom(final String roomId, final Context context) {

        // Mirrors collectRoom, with separate event names for deletion so a single listener can
        // tell the two outcomes apart.
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).deleteCollectionRoom(roomId).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("HR_DetailsActivity");
            EventListener myCollectorFragment = ListenerRegistry.getInstance().getListener("MyCollectFragment");
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccess()) {//删除成功
                    if (listener != null) {
                        listener.onEvent("type_delete_collect_succeed", new String[]{"已取消收藏"});
                    }

                    if (myCollectorFragment != null) {
                        myCollectorFragment.onEvent("type_new_roomData", null);
                    }

                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        listener.onEvent("type_delete_collect_failure", new String[]{errorText +response.code()});
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onEvent("type_delete_collect_failure", new String[]{"网络似乎不通"});
                }

            }
        });
    }

    /**获取　我收藏中的房源列表
     *
     ***/
    public void loadCollectedRooms(final Context context) {
        // Notifies "MyCollectFragment" with "type_collect_succeed", the same event name
        // collectRoom sends to the detail screen. Here it has null parameters and means
        // getCollectedRooms is ready.
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).findCollectRooms().enqueue(new Callback<List<Room>>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("MyCollectFragment");
            @Override
            public void onResponse(Call<List<Room>> call, Response<List<Room>> response) {

                if (response.isSuccess()) {
                    List<Room> dataList = response.body();
                    // Replaces the reference without clearing the previous list first, unlike the
                    // other list loaders.
                    setCollectedRooms(dataList);
                    if (listener != null) {
                        listener.onEvent("type_collect_succeed", null);
                    }
                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        // Failure carries the text and the status as two elements, or "null" for
                        // the code when the network fails.
                        listener.onEvent("type_collect_failure", new String[]{errorText,response.code()+""});
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Room>> call, Throwable t) {
                Log.d("ok", "错误：" + t.getMessage());
                if (listener != null) {
                    listener.onEvent("type_collect_failure", new String[]{"网络似乎不通", "null"});
                }
            }

        });
    }



    /**客源推荐 -- 关联 房源  --AddHouseResourceActivity
     *@param customerId 客源id
     *@param roomId  可关联源id
     *
     ***/
    public void relateHouses(final String customerId, final String roomId, final Context context) {
        // Only tells the server to link the customer and the room. No cached field is touched, and
        // the result goes to "AddHouseResource".
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).relevanceHouses(customerId, roomId).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("AddHouseResource");

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onEvent("type_is_connected_succeed", new String[]{"关联成功"});
                    }
                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        listener.onEvent("type_is_connected_failure", new String[]{errorText});
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                if (listener != null) {
                    listener.onEvent("type_is_connected_failure", new String[]{"网络似乎不通"});
                }
            }

        });
    }


    /**客源推荐 -- 取消关联 房源  --CustomerRecommendFragment
     *@param customerId 客源id
     *@param roomId  可关联源id
     *
     ***/
    public void unrelateHouses(final String customerId, final String roomId, final Context context) {
        // Uses the same type_is_connected event names as relateHouses but a different listener
        // flag. The two are distinguished only by which screen receives them and by the message
        // text.
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).relieveRelevanceHouses(customerId, roomId).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("CustomerRecommendFragment");

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccess()) {
                    if (listener != null) {
                        listener.onEvent("type_is_connected_succeed", new String[]{"取消关联成功"});
                    }
                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        listener.onEvent("type_is_connected_failure", new String[]{errorText});
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener != null) {
                    listener.onEvent("type_is_connected_failure", new String[]{"网络似乎不通"});
                }
            }
        });
    }



    /**加载/刷新 关联中的 房源
     *@param customerId 客源id
     *
     ***/
    public void loadRelevantRooms(final String customerId, final Context context) {
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).getRelevanceHousesList(customerId).enqueue(new Callback<List<Room>>() {
            // The same "CustomerRecommendFragment" listener also receives unrelateHouses results.
            // The list events use their own type_connected_list names, so a refresh after
            // unlinking can be told apart.
            EventListener listener = ListenerRegistry.getInstance().getListener("CustomerRecommendFragment");

            @Override
            public void onResponse(Call<List<Room>> call, Response<List<Room>> response) {

                if (response.isSuccess()) {
                    List<Room> dataList = response.body();
                    // Clears the old list in place before swapping in the new one, matching
                    // loadHouses.
                    if (relevantRooms != null) {
                        relevantRooms.clear();
                    }
                    setRelevantRooms(dataList);
                    if (listener != null) {
                        listener.onEvent("type_connected_list_succeed", new String[]{"获取成功"});
                    }
                } else {
                    String errorText=extractErrorMessage(response,context);
                    if (listener != null) {
                        listener.onEvent("type_connected_list_failure", new String[]{errorText});
                    }
                }
            }

            @Override
            public void onFailure(Call<List<Room>> call, Throwable t) {

                if (listener != null) {
                    listener.onEvent("type_connected_list_failure", new String[]{"网络似乎不通"});
                }
            }
        });
    }


    /**加载　房源配置, 本地有缓存时直接使用缓存
     *@param context 上下文对象
     *
     ***/
    public void loadRoomConfiguration(final Context context) {

        // Looked up once, before either branch, and made final so the network callback below can
        // use it.
        final EventListener listener =  ListenerRegistry.getInstance().getListener("MainActivity");

        // The configuration is cached as JSON in the "category_room_config" store under
        // "string_room_config". It is read first, and the network is only used in the other
        // branch.
        final PreferenceStore roomConfigurationStore = new PreferenceStore(context, "category_room_config");

        String roomConfigurationInfo = roomConfigurationStore.getString("string_room_config");

        if (roomConfigurationInfo != "") {    //不为空赋值

            // In this branch the success event fires synchronously, before loadRoomConfiguration
            // returns. The "MainActivity" listener must therefore be registered before the call.
            Gson gson = new Gson();

            roomConfiguration = gson.fromJson(roomConfigurationInfo, RoomConfiguration.class);

            setRoomConfiguration(roomConfiguration);
            if(listener != null){
                listener.onEvent("type_room_config_succeed",null);
            }

        } else {   //为空，网络请求
            RetrofitService retrofitService = RetrofitService.getInstance();
            Retrofit retrofit = retrofitService.getRetrofit(true, true, context);
            retrofit.create(HorseAPIService.class).getRoomConfiguration().enqueue(new Callback<RoomConfiguration>() {
                @Override
                public void onResponse(Call<RoomConfiguration> call, Response<RoomConfiguration> response) {
                    if(response.isSuccess()){
                        roomConfiguration = response.body();
                        setRoomConfiguration(roomConfiguration);

                        Gson gson = new Gson();
                        // The response is serialised back to JSON and written to the store, so
                        // later calls can take the cached branch.
                        String roomConfigurationInfo = gson.toJson(roomConfiguration);
                        roomConfigurationStore.putString("string_room_config", roomConfigurationInfo);
                        if(listener != null){
                            listener.onEvent("type_room_config_succeed",null);

                        }


                    }
                    else{
                        // Failures carry no text, and extractErrorMessage is not called. A 401
                        // here therefore does not trigger the login redirect.
                        Log.d("ok", "请求room配置信息失败");
                        if(listener != null){
                            listener.onEvent("type_room_config_failure",null);

                        }
                    }
                }

                @Override
                public void onFailure(Call<RoomConfiguration> call, Throwable t) {
                    Log.d("ok", "请求room配置信息失败");
                    if(listener != null){
                        listener.onEvent("type_room_config_failure",null);

                    }

                }
            });

        }
    }



    /**获取联系人信息
     *@param roomId  房源id 用于请求
     *
     ***/
    public void loadContacts(String roomId, final Context context) {
        RetrofitService.getInstance().getRetrofit(false, true, context).create(HorseAPIService.class).getContacts(roomId).enqueue(new Callback<List<Contacts>>() {
            // Captured at request time; every outcome goes only to "LandlordInfoActivity".
            EventListener listener =  ListenerRegistry.getInstance().getListener("LandlordInfoActivity");
            @Override
            public void onResponse(Call<List<Contacts>> call, Response<List<Contacts>> response) {


                if (response.isSuccess()) {
                    // Empties the old contacts list in place before replacing it.
                    if (contacts != null) {
                        contacts.clear();
                    }
                    // This local variable shadows the field. setContacts still writes the field,
                    // so getContacts returns this body afterwards.
                    List<Contacts> contacts = response.body();
                    setContacts(contacts);

                    if(listener != null){
                        listener.onEvent("type_contacts_succeed",null);
                    }
                } else {
                    // Extraction runs even for a 504, including any side effects such as the 401
                    // redirect. For a 504 the extracted text is then overwritten below.
                    String errorText=extractErrorMessage(response,context);

                    // 504 视为网络不通
                    if (response.code() ==504 ) {
                        errorText = "网络似乎不通";
                    }
                    if(listener != null){
                        listener.onEvent("type_contacts_failure",new String[]{errorText});
                    }
                }

            }

            @Override
            public void onFailure(Call<List<Contacts>> call, Throwable t) {

                if(listener != null){
                    listener.onEvent("type_contacts_failure",new String[]{"网络似乎不通"});
                }


            }
        });
    }






    /**
     * Turns an error response into display text by decoding the error body as ErrorModel through
     * Retrofit's converter. A 422 joins every error line with a newline. A 401 logs the user out.
     * Any other status uses the model's message.
     */
    private String extractErrorMessage(Response<?> response,Context context){

        Converter errorConverter =
                RetrofitService.getInstance().getRetrofit(false, true, context)
                        .responseBodyConverter(ErrorModel.class, new Annotation[0]);

        String errorText = "";

        ErrorModel errorResponse = new ErrorModel();

        if (response.code() == 422) {
            List<Errors> errors = new ArrayList<>();

            try {
                // If conversion throws, errors stays as the empty list, so errorText keeps its
                // initial value. A null list from getErrors gives "422" instead.
                errors = ((ErrorModel) errorConverter.convert(response.errorBody())).getErrors();

            } catch (IOException e) {
                e.printStackTrace();
            }
            if (errors == null) {
                errorText = "422";

            } else {
                // Each error contributes its message, or, when the message is null, its field and
                // code on separate lines. For example, message "a" then field "f" with code "c"
                // gives "a\nf\nc\n".
                for (int i = 0; i < errors.size(); i++) {
                    if (errors.get(i).getMessage() != null) {
                        errorText += errors.get(i).getMessage() + "\n";
                    } else {
                        errorText += (errors.get(i).getField() + "\n" + errors.get(i).getCode() + "\n");

                    }
                }
            }
        } else if (response.code() == 401) {
            // The context must be an Activity here, because it is cast in order to finish it after
            // LoginActivity is started.
            errorText = "登录超时,请重新登录";

            PreferenceStore preferenceStore = new PreferenceStore(context, "category_token");
            // Overwrites the saved token in the "category_token" store before the user is sent to
            // LoginActivity.
            preferenceStore.putString("string_token", "");

            context.startActivity(new Intent(context,LoginActivity.class));
            ((Activity) context).finish();
        } else {
            try {
                // For any other status the text is the model's message. If decoding throws, the
                // exception's own message is used instead.
                errorResponse = (ErrorModel) errorConverter.convert(response.errorBody());

                errorText = (errorResponse.getMessage());
            } catch (IOException e) {
                e.printStackTrace();

                errorText = e.getMessage();
            }

        }
        // The caller receives only text. The status code, if needed, is appended or passed
        // separately by each load method.
        return errorText;
    }




}
