/*
 * Holds one app-wide store of the user's session, customers, payment and upgrade details and the
 * city/district menu, and issues the matching HTTP calls through a HorseAPIService built by
 * RetrofitService. Each request method enqueues an asynchronous call, saves any result into this
 * singleton's fields, and reports the outcome by looking up a listener in ListenerRegistry by a
 * name string and firing a string event with an optional String[] payload. Error bodies are turned
 * into text by parseError, which on 401 also clears the stored token and opens LoginActivity. The
 * district menu is filled by a chain of requests that share cityIndex, districtLists and
 * districtStatus and then cache the menu as JSON.
 */
package isz.io.horse.data;

import okhttp3.ResponseBody;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;

import isz.io.horse.activity.LoginActivity;
import isz.io.horse.util.JsonUtils;
import isz.io.horse.util.PreferenceStore;
import isz.io.horse.models.CityMenu;
import isz.io.horse.models.ErrorModel;
import isz.io.horse.models.Errors;
import isz.io.horse.models.bo.DistrictsBO;
import isz.io.horse.models.bo.UpgradeBO;
import isz.io.horse.models.bo.WeChatPayBO;
import isz.io.horse.models.vo.CustomerVO;
import isz.io.horse.models.vo.GoodsVO;
import isz.io.horse.models.vo.HasPassword;
import isz.io.horse.models.vo.Note;
import isz.io.horse.models.vo.SuggestVO;
import isz.io.horse.models.vo.UserToken;
import isz.io.horse.models.vo.UserVO;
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

public class UserManager {
    /**
     * cityIndex is the index of the next city whose districts will be requested while loadDistricts walks
     * the menu.
     */
    private int cityIndex = 0;
    /**
     * Menu of cities that loadDistricts fills: its data is the city list and its districts are set
     * only once every city has a list. It is returned by getCityMenu and written to preferences as
     * JSON.
     */
    private CityMenu cityMenu;
    private CustomerVO customer;
    /**
     * Whole list from the last successful loadCustomers; each load replaces the reference rather
     * than merging into it.
     */
    private List<CustomerVO> customers;
    /**
     * One district list per entry of cityMenu's data, in the same order. The chain treats the menu
     * as complete when this list's size equals the city count.
     */
    private List<List<DistrictsBO>> districtLists;
    private List<Note> notes;
    private UpgradeBO upgradeInfo;
    /**
     * Written by requestPayInfo before its success event fires, so a listener can read it through
     * getPayInfo inside its handler.
     */
    private WeChatPayBO payInfo;
    /**
     * Id passed to the most recent queryCustomer; updateCustomer uses it to reload the customer
     * after an edit.
     */
    private String customerKey;
    /**
     * Takes "go" while the district chain is running, "true" once every city has a list and
     * "false" after a failed request. It is only read within this class.
     */
    private String districtStatus;
    /**
     * Created eagerly when the class loads, so all callers share one instance and see each other's
     * stored results.
     */
    private static UserManager instance = new UserManager();
    /**
     * Starts every field with an empty object or list rather than null, so getters return usable
     * values before any request has finished.
     */
    private UserManager() {
        payInfo = new WeChatPayBO();
        upgradeInfo = new UpgradeBO();
        notes = new ArrayList<>();
        customers = new ArrayList<>();
        customer = new CustomerVO();
        cityMenu = new CityMenu();
        districtLists = new ArrayList<>();
        districtStatus = "go";
    }
    public static UserManager getInstance() {
        return instance;
    }
    /**
     * After this runs, getPayInfo, getCustomerList and getCustomer return null until the next
     * successful load sets them again.
     */
    public void clearData(){
        payInfo = null;
        notes = null;
        customers = null;
        customer = null;
    }

    /**
     * The type string selects the screen that is told the result: "code", "pass" or "login"; any
     * other value gets no event on either success or failure. The user's login state is saved from
     * the stored token on every success.
     */
    public void login(final String type, final UserVO user, final Context context) {
        HorseAPIService loginService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        loginService.login(user).enqueue(new Callback<HasPassword>() {
            @Override
            public void onResponse(Call<HasPassword> call, Response<HasPassword> response) {
                if (response.isSuccess()) {
                    // For "code", the has_password value from the response body is passed to the
                    // code fragment as the single element of the payload.
                    if (type.equals("code")){
                        String statusCode = response.body().getHas_password();
                        EventListener codeListener = ListenerRegistry.getInstance().getListener("RegisterCodeFragment");
                        if (codeListener!=null)codeListener.onEvent("code_verify_ok",new String[]{statusCode});
                    }
                    // Runs for every type before the type-specific event, so listeners can read
                    // the saved user id and mobile when they handle it. It throws if the stored
                    // token lacks a second dot-separated segment.
                    saveUserToken(context, user.getName());
                    if (type.equals("pass")){
                        EventListener listener = ListenerRegistry.getInstance().getListener("RegisterActivity");
                        if (listener!=null)listener.onEvent("skip_password_login_succeed",null);
                    }
                    if (type.equals("login")){
                        EventListener listener = ListenerRegistry.getInstance().getListener("LoginActivity");
                        if (listener!=null)listener.onEvent("register_succeed",null);
                    }
                } else {
                    // Known HTTP codes map to fixed user-facing texts; any other code falls to the
                    // default text with the number appended. For example, a 500 reply produces the
                    // default text ending in "500", which dispatchFailure then sends to the screen
                    // chosen by type.
                    String resultCode = null;
                    int httpCode = response.code();
                    switch (httpCode) {
                        case 456:
                            resultCode = "手机号码为空";
                            break;
                        case 457:
                            resultCode = "手机号码格式错误";
                            break;
                        case 458:
                            resultCode = "该手机号码在发送黑名单中";
                            break;
                        case 462:
                            resultCode = "每分钟发送短信的数量超过限制";
                            break;
                        case 463:
                            resultCode = "该手机号码今天发送次数超限";
                            break;
                        case 465:
                            resultCode = "该手机号码发送次数超限";
                            break;
                        case 467:
                            resultCode = "校验验证码请求频繁";
                            break;
                        case 468:
                            resultCode = "验证码错误";
                            break;
                        case 476:
                            resultCode = "当前appkey发送短信的数量超过限额";
                            break;
                        case 478:
                            resultCode = "此手机号发送短信超过限额";
                            break;
                        case 504:
                            resultCode = "网络似乎不通";
                            break;
                        case 400:
                            resultCode = "请求出错";
                            break;
                        case 404:
                            resultCode = "404";
                            break;
                        case 422:
                            resultCode = "密码或手机号错误";
                            break;
                        default:
                            resultCode = "其他错误,代码：" + httpCode;
                            break;
                    }
                    String message = "";
                    if (resultCode == null) {
                        message = parseError(response,context);
                        resultCode = message;
                    }
                    dispatchFailure(type, resultCode);
                }
            }

            @Override
            public void onFailure(Call<HasPassword> call, Throwable t) {
                // Transport failures such as no connection or a timeout always report the same
                // fixed network message, whatever the cause.
                Log.d("UserManager","其他异常--->"+t.getMessage());
                dispatchFailure(type, "网络似乎不通");

            }
        });
    }

    /**
     * Reads the token saved under string_token in the category_token store, decodes its JWT-style
     * payload into a UserToken, and saves the user id, mobile, expiry and save time. It returns
     * the token's has-password value, and also keeps the decoded token in the token field.
     */
    public String saveUserToken(Context context, String mobile) {
        //读取本地保存的token
        PreferenceStore store = new PreferenceStore(context, "category_token");
        String token = store.getString("string_token");
        // The token is split on literal dots, and segment 1 is the payload. A token without a dot
        // throws ArrayIndexOutOfBoundsException here.
        String encodedPayload = token.split("\\.")[1];
        // The payload is base64url text, so URL_SAFE is needed to accept '-' and '_' instead of
        // '+' and '/'.
        byte[] bytes = Base64.decode(encodedPayload, Base64.URL_SAFE);
        String payload = new String(bytes);
        Log.d("UserManager", "解码：" + payload);
        //将token转换成对象，取出用户id
        this.token = JsonUtils.fromJson(payload, UserToken.class);
        // The sub claim must be a decimal integer string; any other value makes Integer.valueOf
        // throw NumberFormatException.
        Integer userId = Integer.valueOf(this.token.getSub());//用户id
        String hasPassword = this.token.getHasPassword();//有没有密码
        // The expiry is stored exactly as the token gives it, next to the local save time in
        // milliseconds, so a reader can compare the two later.
        Long exp = new Long(this.token.getExp());//有效期
        long currentTime = System.currentTimeMillis();
        store.putInt("string_user_id", userId);
        store.putString("string_mobli", mobile);
        store.putLong("string_exp", exp);
        store.putLong("string_saveTime", currentTime);
        return hasPassword;

    }

    /**
     * Sends the failure text to one listener chosen by type. For "pass" the failure goes to
     * RegisterPasswordFragment, while login's success event for "pass" goes to RegisterActivity.
     */
    private void dispatchFailure(final String type, final String resultCode) {
            if (type.equals("login")){
                EventListener listener = ListenerRegistry.getInstance().getListener("LoginActivity");
                if (listener!=null)listener.onEvent("register_failure",new String[]{resultCode});
            }
            if (type.equals("code")){
                EventListener codeListener = ListenerRegistry.getInstance().getListener("RegisterCodeFragment");
                if (codeListener!=null)codeListener.onEvent("send_code_failure",new String[]{resultCode});
            }
            if (type.equals("pass")){
                EventListener codeListener = ListenerRegistry.getInstance().getListener("RegisterPasswordFragment");
                if (codeListener!=null)codeListener.onEvent("register_failure",new String[]{resultCode});
            }

    }

    /**
     * When mode is "update", results go to ChangePasswordActivity; for any other mode they go to
     * RegisterPasswordFragment, and success for that screen means the user is logged in and skips
     * setting a password.
     */
    public void changePassword(final UserVO changeVo , final Context context, final String mode){
        HorseAPIService changePassWordService = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        changePassWordService.changePassword(changeVo).enqueue(new Callback<ResponseBody>() {
            // These fields are set when the callback object is built, before the request is sent.
            // A screen that registers its listener after this call will not receive the result.
            EventListener listener = ListenerRegistry.getInstance().getListener("RegisterPasswordFragment");
            EventListener changePasswordListener = ListenerRegistry.getInstance().getListener("ChangePasswordActivity");
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccess()){
                    if (mode.equals("update")) {
                        if (changePasswordListener!=null)changePasswordListener.onEvent("change_password_succeed", new String[]{"修改成功"});
                    }else {
                        if (listener!=null)listener.onEvent("skip_password_login_succeed", null);
                    }
                }else {
                    String message = null;
                    // The error body is decoded inline rather than through parseError, so a 401
                    // here does not clear the token or open the login screen; the message is null
                    // if the body has none.
                    Converter converter =
                            RetrofitService.getInstance().getRetrofit(false,true,context)
                                    .responseBodyConverter(ErrorModel.class, new Annotation[0]);
                    ErrorModel errorBody = new ErrorModel();
                    try{
                        errorBody = (ErrorModel) converter.convert(response.errorBody());
                        message = errorBody.getMessage();
                    } catch (IOException e) {
                        e.printStackTrace();
                        message = e.getMessage();
                    }
                    if (mode.equals("update")) {
                        if (changePasswordListener!=null)changePasswordListener.onEvent("change_password_failure",new String[]{message});
                    }else {
                        if (listener!=null)listener.onEvent("change_password_failure",new String[]{message});
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (mode.equals("update")) {
                    if (changePasswordListener!=null)changePasswordListener.onEvent("change_password_failure",new String[]{"网络似乎不通"});
                }else {
                    if (listener!=null)listener.onEvent("change_password_failure",new String[]{"网络似乎不通"});
                }
            }
        });
    }

    /**
     * Asks the server for payment order data for the given goods. Both failure events carry no
     * message, so the screen cannot tell an HTTP error from a network failure.
     */
    public void requestPayInfo(GoodsVO goodsVO, Context context) {
        HorseAPIService payService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        payService.requestPayInfo(goodsVO).enqueue(new Callback<WeChatPayBO>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("VoucherMethodActivity");
            @Override
            public void onResponse(Call<WeChatPayBO> call, Response<WeChatPayBO> response) {
                if (response.isSuccess()){
                    WeChatPayBO body = response.body();
                    // The body is stored first so the listener can read it through getPayInfo as
                    // soon as the success event fires.
                    setPayInfo(body);
                    if (listener!=null)listener.onEvent("type_pay_order_information_succeed",null);
                }else {
                    if (listener!=null)listener.onEvent("type_pay_order_information_failure",null);
                }
            }

            @Override
            public void onFailure(Call<WeChatPayBO> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_pay_order_information_failure",null);
            }
        });
    }
    public WeChatPayBO getPayInfo() {
        return payInfo;
    }

    public void setPayInfo(WeChatPayBO body) {
        this.payInfo = body;
    }

    /**
     * Fetches one customer by id and makes it the current customer returned by getCustomer.
     */
    public void queryCustomer(String customerId, final Context context) {
        // The id is recorded before the request, so updateCustomer can reload it even if this
        // request later fails.
        customerKey = customerId;
        HorseAPIService addCustomerService  = RetrofitService.getInstance()
                .getRetrofit(true,true,context).create(HorseAPIService.class);
        addCustomerService.queryCustomer(customerId).enqueue(new Callback<CustomerVO>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("CustomerDemandFragment");
            @Override
            public void onResponse(Call<CustomerVO> call, Response<CustomerVO> response) {
                if (response.isSuccess()){
                    CustomerVO body = response.body();
                    setCustomer(body);
                    if (listener!=null)listener.onEvent("type_customer_list_succeed",null);
                }else {
                    String message = parseError(response,context);
                    if (listener!=null)listener.onEvent("type_customer_list_failure",new String[]{message});
                }
            }

            @Override
            public void onFailure(Call<CustomerVO> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_customer_list_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * Fetches the full customer list and replaces the stored one, then tells ClienteleFragment to
     * redraw from getCustomerList.
     */
    public void loadCustomers(final Context context) {
        HorseAPIService customerListService  = RetrofitService.getInstance()
                .getRetrofit(true,true,context).create(HorseAPIService.class);
        customerListService.getCustomer().enqueue(new Callback<List<CustomerVO>>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("ClienteleFragment");
            @Override
            public void onResponse(Call<List<CustomerVO>> call, Response<List<CustomerVO>> response) {
                if (response.isSuccess()){
                    List<CustomerVO> body = response.body();
                    // Clearing the old list empties any reference that a caller took earlier from
                    // getCustomerList. The null check covers the state after clearData.
                    if (customers!=null)customers.clear();
                    setCustomers(body);
                    if (listener!=null)listener.onEvent("type_customer_list_succeed",null);
                }else {
                    String s = parseError(response,context);
                    if (listener!=null)listener.onEvent("type_customer_list_failure",new String[]{s});
                }
            }

            @Override
            public void onFailure(Call<List<CustomerVO>> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_customer_list_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * Creates a customer. On success the form screen gets a fixed confirmation and
     * ClienteleFragment is told to refresh; only the form screen learns about failures.
     */
    public void addCustomer(CustomerVO customerVO, final Context context) {
        HorseAPIService addCustomerService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        addCustomerService.addCustomer(customerVO).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("AddClientInfoActivity");
            EventListener listener2 = ListenerRegistry.getInstance().getListener("ClienteleFragment");
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccess()){
                    if (listener!=null)listener.onEvent("type_add_customer_succeed",new String[]{"提交成功"});
                    // The refresh event carries no data, so the receiving fragment has to fetch
                    // the list itself, for example through loadCustomers.
                    if (listener2!=null)listener2.onEvent("type_new_roomData",null);
                }else {
                    String s = parseError(response,context);
                    if (listener!=null)listener.onEvent("type_add_customer_failure",new String[]{s});
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_add_customer_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * Saves edits to a customer through redactCustomer. The response body is not stored; the
     * current customer is refreshed through queryCustomer instead.
     */
    public void updateCustomer(CustomerVO customerVO,final Context context) {
        HorseAPIService cooperationService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        cooperationService.redactCustomer(customerVO).enqueue(new Callback<CustomerVO>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("AddClientInfoActivity");
            EventListener listener2 = ListenerRegistry.getInstance().getListener("ClienteleFragment");
            @Override
            public void onResponse(Call<CustomerVO> call, Response<CustomerVO> response) {
                if (response.isSuccess()){
                    // After an edit succeeds, the current customer is reloaded using the key from
                    // the last queryCustomer call. If no query has run yet, that key is null.
                    queryCustomer(customerKey,context);
                    if (listener!=null)listener.onEvent("type_add_customer_succeed",new String[]{"提交成功"});
                    if (listener2!=null)listener2.onEvent("type_new_roomData",null);
                }else {
                    String s = parseError(response,context);
                    if (listener!=null)listener.onEvent("type_add_customer_failure",new String[]{s});
                }
            }

            @Override
            public void onFailure(Call<CustomerVO> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_add_customer_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * Sends the customer through the same redactCustomer call as updateCustomer, and stores the
     * returned customer as the current one before NoteActivity is told of success.
     */
    public void queryNotes(CustomerVO customerVO,final Context context) {
        HorseAPIService cooperationService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        cooperationService.redactCustomer(customerVO).enqueue(new Callback<CustomerVO>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("NoteActivity");
            @Override
            public void onResponse(Call<CustomerVO> call, Response<CustomerVO> response) {
                if (response.isSuccess()){
                    CustomerVO body = response.body();
                    setCustomer(body);
                    if (listener!=null)listener.onEvent("type_queryNotes_succeed",new String[]{"提交成功"});
                }else {
                    String s = parseError(response,context);
                    if (listener!=null)listener.onEvent("type_queryNotes_failure",new String[]{s});
                }
            }

            @Override
            public void onFailure(Call<CustomerVO> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_queryNotes_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * page picks the screen to notify. "ClienteleFragment" goes to that fragment, and any other
     * value goes to CustomerDemandFragment, which gets a refresh event on success.
     */
    public void deleteCustomer(final String page, String id, final Context context) {
        HorseAPIService deleteCustomerService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        deleteCustomerService.deletecustomer(id).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("ClienteleFragment");
            EventListener listener2 = ListenerRegistry.getInstance().getListener("CustomerDemandFragment");
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccess()){
                    if (page.equals("ClienteleFragment")){
                        if (listener!=null)listener.onEvent("type_delete_client",new String[]{"删除成功"});
                    }else {
                        if (listener2!=null)listener2.onEvent("type_new_roomData",new String[]{"删除成功"});
                    }
                }else {
                    String s = parseError(response,context);
                    if (page.equals("ClienteleFragment")){
                        if (listener!=null)listener.onEvent("type_delete_customer_failure",new String[]{s});
                    }else {
                        if (listener2!=null)listener2.onEvent("type_delete_customer_failure",new String[]{s});
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure is reported only to ClienteleFragment, whichever page
                // started the delete.
                if (listener!=null)listener.onEvent("type_delete_customer_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * Call with type "district" to start a load. The id fetches the city list, and each response
     * then triggers a "city" request for the next city until all have district lists. The
     * synchronized lock only covers building and enqueuing each call, because later steps run
     * inside callbacks.
     */
    public synchronized void loadDistricts(String id, final String type, final Context context){
        HorseAPIService horseAPIService = RetrofitService.getInstance()
                .getRetrofit(false, true, context).create(HorseAPIService.class);
        horseAPIService.getDistricts(id).enqueue(new Callback<List<DistrictsBO>>() {
            // Both menu views are told about success or failure, and each lookup is made when this
            // particular request is enqueued.
            EventListener listener = ListenerRegistry.getInstance().getListener("ViewMultilevelMenu");
            EventListener housesListener = ListenerRegistry.getInstance().getListener("ViewIntentionHouses");

            @Override
            public void onResponse(final Call<List<DistrictsBO>> call, Response<List<DistrictsBO>> response) {
                if (response.isSuccess()) {
                    List<DistrictsBO> data = response.body();
                    if (type.equals("district")) {
                        // A new load walks the cities from the first one again.
                        cityIndex = 0;
                        districtStatus = "go";
                        DistrictsBO cityBO = new DistrictsBO();
                        cityBO.setName("深圳");
                        cityBO.setId("440300");
                        // A fixed entry is put at index 0, so the first "city" request (cityIndex == 0)
                        // is for that entry. Its district list is built from the "-全部" item alone
                        // and ignores the response.
                        data.add(0, cityBO);
                        cityMenu.setData(data);
                        // Districts are fetched as a chain rather than in parallel. Each "city"
                        // response requests the next entry of cityMenu's data, and cityIndex is bumped
                        // only after the call is enqueued. Because the callback runs later, by
                        // then it always reads the already-incremented cityIndex, which is why the
                        // handler uses cityIndex - 1.
                        loadDistricts(data.get(cityIndex).getId(),"city", context);
                        cityIndex++;
                        // The lists are cleared only after the first city request is enqueued.
                        // This handler still runs before that request's response, so any lists
                        // from an earlier or broken run are dropped before the first new list is
                        // added.
                        if (districtLists!=null)districtLists.clear();
                    } else {
                        DistrictsBO districtsBO = new DistrictsBO();
                        // cityIndex - 1 is the index in cityMenu's data whose districts this response
                        // holds. For example, after the third request cityIndex is 3, so entry 2 gets a
                        // "<name>-全部" item first in its list.
                        districtsBO.setName(cityMenu.getData().get(cityIndex - 1).getName() + "-全部");
                        districtsBO.setId(cityMenu.getData().get(cityIndex - 1).getId());
                        Log.d("mPosition", "mPosition=" + cityIndex);
                        // cityIndex 1 means this response belongs to entry 0, the fixed entry,
                        // which gets only its "all" item.
                        if (cityIndex == 1) {
                            List<DistrictsBO> item = new ArrayList<>();
                            item.add(0, districtsBO);
                            districtLists.add(item);
                        } else {
                            // For a real city, the "all" item is put in front of the returned
                            // districts. A null body still gives that city a one-item list, so the
                            // sizes match and the chain can finish.
                            if (data!=null) {
                                data.add(0, districtsBO);
                                districtLists.add(data);
                            }else {
                                List<DistrictsBO> item = new ArrayList<>();
                                item.add(0, districtsBO);
                                districtLists.add(item);
                            }
                        }
                        // Completion is detected when every city in the menu has one district
                        // list. With 5 cities, the chain stops after the 5th list is added. Any
                        // failed request sets the status to "false" and the chain stops; the next
                        // load resets cityIndex.
                        if (cityMenu.getData().size()==districtLists.size()){
                            cityMenu.setDistricts(districtLists);
                            districtStatus = "true";
                        }else {
                            districtStatus = "go";
                            loadDistricts(cityMenu.getData().get(cityIndex).getId(), "city", context);
                            cityIndex++;

                        }
                    }
                    // Once done, cityIndex returns to 0 so the next "district" load starts again from the
                    // first city. The whole menu is cached as JSON under "city_menu".
                    if (districtStatus.equals("true")){
                        cityIndex = 0;
                        Gson gson = new Gson();
                        PreferenceStore store = new PreferenceStore(context, "category_city_menu");
                        store.putString("city_menu",gson.toJson(cityMenu));
                        if (listener!=null)listener.onEvent("type_districts_succeed", null);
                        if (housesListener!=null)housesListener.onEvent("type_districts_succeed", null);
                    }
                }else {
                    // Any HTTP error stops the chain, because no further request is enqueued. The
                    // message joins the HTTP reason phrase and the code, for example "Not
                    // Found404".
                    districtStatus = "false";
                    String message = response.message()+response.code();
                    if (listener!=null)listener.onEvent("type_districts_failure",new String[]{message});
                    if (housesListener!=null)housesListener.onEvent("type_districts_failure",new String[]{message});
                }
            }

            @Override
            public void onFailure(Call<List<DistrictsBO>> call, Throwable t) {
                districtStatus = "false";
                if (listener!=null)listener.onEvent("type_districts_failure",new String[]{"网络似乎不通"});
                if (housesListener!=null)housesListener.onEvent("type_districts_failure",new String[]{"网络似乎不通"});
            }
        });
    }
    /**
     * Posts the user's feedback and reports success with a fixed confirmation text, or failure
     * with the parsed error, to FeedBackActivity.
     */
    public void sendFeedback(SuggestVO suggestVO,final Context context){
        HorseAPIService horseAPIService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        horseAPIService.sendFeedback(suggestVO).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("FeedBackActivity");
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccess()){
                    if (listener!=null)listener.onEvent("type_sendFeedback_succeed",new String[]{"提交成功"});
                }else {
                    String s = parseError(response,context);
                    if (listener!=null)listener.onEvent("type_sendFeedback_failure",new String[]{s});
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_sendFeedback_failure",new String[]{"网络似乎不通"});
            }
        });

    }

    /**
     * Records a WeChat share of a room for a customer. Success raises no event here; it starts
     * RoomDataManager's reload of that customer's relevant rooms.
     */
    public void shareWechat(final String customerId, String roomId, String shareType, final Context context) {
        HorseAPIService horseAPIService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        horseAPIService.wechatShare(customerId,roomId,shareType).enqueue(new Callback<ResponseBody>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("CustomerRecommendFragment");
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccess()){
                    // customerId is final so the callback can pass it on to the room reload.
                    RoomDataManager.getInstance().loadRelevantRooms(customerId, context);
                }else {
                    String s = parseError(response, context);
                    if (listener!=null)listener.onEvent("type_wechat_share_failure",new String[]{s});
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (listener!=null)listener.onEvent("type_wechat_share_failure",new String[]{"网络似乎不通"});
            }
        });
    }

    /**
     * Compares the installed versionCode with the version the server returns, and saves the
     * upgrade details in the category_token store. page controls who is told: WelcomeActivity
     * starts the check without getting an event here.
     */
    public void checkUpdate(final String page, final Context context){
        PackageManager pm = context.getPackageManager();
        PackageInfo info = null;
        try {
            // Looks up this app's own package with flags 0 to get its versionCode.
            info = pm.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        final int oldCode = info.versionCode;
        Map<String, Object> validateMap = new HashMap<>();
        // The server picks which app's upgrade record to return from this fixed app_name value.
        validateMap.put("app_name", "jjdd_zj");
        HorseAPIService horseAPIService  = RetrofitService.getInstance()
                .getRetrofit(false,true,context).create(HorseAPIService.class);
        horseAPIService.isUpdates(validateMap).enqueue(new Callback<UpgradeBO>() {
            EventListener listener = ListenerRegistry.getInstance().getListener("WelcomeActivity");
            EventListener personalCenterListener = ListenerRegistry.getInstance().getListener("PersonalCenterFragment");
            @Override
            public void onResponse(Call<UpgradeBO> call, Response<UpgradeBO> response) {
                if (response.isSuccess()){
                    UpgradeBO body = response.body();
                    if (body!=null){
                        int code = body.getRealVersionCode();
                        String url = body.getDownloadUrl();
                        String versionName = body.getTipVersionName();
                        boolean forceUpdate = body.isForceUpdate();
                        setUpgradeInfo(body);
                        // All upgrade fields are saved before the comparison, so other screens can
                        // read the latest URL, name, codes and force flag from preferences on
                        // their own.
                        PreferenceStore preferenceStore = new PreferenceStore(context,"category_token");
                        preferenceStore.putString("string_updateUrl",url);
                        preferenceStore.putString("string_update_version_name",versionName);
                        preferenceStore.putInt("int_new_version_code",code);
                        preferenceStore.putInt("int_old_version_code",oldCode);
                        preferenceStore.putBoolean("boolean_forceUpdate",forceUpdate);
                        // For example, installed 12 and server 13 send the version name and URL to
                        // PersonalCenterFragment unless page is WelcomeActivity. Installed 13 and
                        // server 13 send the "already latest" text and a null URL, but only when
                        // page is PersonalCenterFragment.
                        if (oldCode<code) {
                                if (!page.equals("WelcomeActivity")){
                                    if (personalCenterListener!=null)personalCenterListener.onEvent("newversionmust",new String[]{versionName,url});
                                }
                        }else {
                            if (page.equals("PersonalCenterFragment")){
                                if (personalCenterListener!=null)personalCenterListener.onEvent("newversionmust",new String[]{"已经是最新版本",null});
                            }
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<UpgradeBO> call, Throwable t) {
                // This failure payload has one element, unlike the two-element arrays sent on
                // success, so the handler must check the array length.
                if (!page.equals("WelcomeActivity")){
                    if (personalCenterListener!=null)personalCenterListener.onEvent("newversionmust",new String[]{"网络似乎不通"});
                }

            }
        });
    }
    /**
     * Returns the live menu object, and its districts are present only after a district load has
     * finished.
     */
    public CityMenu getCityMenu(){return cityMenu;}
    public List<CustomerVO> getCustomerList(){return customers;}

    /**
     * Stores the caller's list itself, not a copy, so later changes to either side are shared.
     */
    public void setCustomers(List<CustomerVO> customers) {
        this.customers = customers;
    }

    public CustomerVO getCustomer(){return this.customer;}

    /**
     * Called from request callbacks, so a screen that reads getCustomer sees whichever request
     * finished last.
     */
    public void setCustomer(CustomerVO customer) {
        this.customer = customer;
    }

    public void setUpgradeInfo(UpgradeBO upgradeInfo) {
        this.upgradeInfo = upgradeInfo;
    }
    /**
     * Last payload decoded by saveUserToken; it stays null until a login succeeds.
     */
    private UserToken token;

    /**
     * 解析错误的返回体
     */
    private String parseError(Response<?> response, Context context) {
        // Turns an error response into display text. 422 joins the validation errors, 401 logs the
        // user out, and any other code uses the body's message field.
        String errorResultCode = "";
        Converter errorConverter =
                RetrofitService.getInstance().getRetrofit(false,true,context)
                .responseBodyConverter(ErrorModel.class, new Annotation[0]);
        ErrorModel errorBody = new ErrorModel();
        // A 422 body holds a list of field errors rather than one message, so it is read
        // separately from other codes.
        if (response.code() == 422) {
            List<Errors> errors = new ArrayList<>();
            try {
                errorBody = (ErrorModel) errorConverter.convert(response.errorBody());
                errors = errorBody.getErrors();
            } catch (IOException e) {
                e.printStackTrace();

            }
            // If the body could not be decoded or has no errors list, the text is just "422".
            if (errors == null) {
                errorResultCode = "422";
            } else {
                // Each error adds its message followed by a newline, or its field and code on
                // separate lines when there is no message. For example, one error with message
                // "bad" and one with field "mobile" and code "invalid" give
                // "bad\nmobile\ninvalid\n".
                for (int i = 0; i < errors.size(); i++) {
                    if (errors.get(i).getMessage() != null) {
                        errorResultCode += errors.get(i).getMessage() + "\n";
                    } else {
                        String field = errors.get(i).getField();
                        String code = errors.get(i).getCode();
                        errorResultCode += field + "\n" + code + "\n";
                    }
                }
            }
        } else if (response.code() == 401) {
            // A 401 means the session has ended: the token is blanked and the user is sent back to
            // the login screen.
            errorResultCode = "登录超时,请重新登录";
            //清空保存的登录token
            PreferenceStore store = new PreferenceStore(context, "category_token");
            // An empty token is written rather than removed, so anything reading string_token gets
            // "" instead of a missing value.
            store.putString("string_token","");
            // context must be an Activity, because after starting LoginActivity it is cast and
            // finished, and any other Context type throws ClassCastException.
            Intent intent = new Intent(context,LoginActivity.class);
            context.startActivity(intent);
            ((Activity)context).finish();
        }else {
            // If the body cannot be decoded, the IOException's message is returned instead, which
            // can be null.
            try {
                errorBody = (ErrorModel) errorConverter.convert(response.errorBody());
                errorResultCode = errorBody.getMessage();
            } catch (IOException e) {
                e.printStackTrace();
                errorResultCode = e.getMessage();
            }

        }
        // The result is "" only when a 422 body has an empty errors list.
        return errorResultCode;
    }


}
