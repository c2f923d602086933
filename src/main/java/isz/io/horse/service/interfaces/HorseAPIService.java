package isz.io.horse.service.interfaces;

import okhttp3.ResponseBody;

import isz.io.horse.models.Contacts;
import isz.io.horse.models.Room;
import isz.io.horse.models.Version;
import isz.io.horse.models.bo.CollectionsBO;
import isz.io.horse.models.bo.DistrictsBO;
import isz.io.horse.models.bo.HousesBO;
import isz.io.horse.models.bo.RoomBO;
import isz.io.horse.models.bo.RoomConfiguration;
import isz.io.horse.models.bo.UpgradeBO;
import isz.io.horse.models.bo.WeChatPayBO;
import isz.io.horse.models.vo.CodeVO;
import isz.io.horse.models.vo.CustomerVO;
import isz.io.horse.models.vo.GoodsVO;
import isz.io.horse.models.vo.HasPassword;
import isz.io.horse.models.vo.Note;
import isz.io.horse.models.vo.SuggestVO;
import isz.io.horse.models.vo.UserVO;
import isz.io.horse.models.vo.Uuid;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * Paths are relative to the base URL given to the Retrofit builder, so they must not start with
 * "/".
 */
public interface HorseAPIService {
    //region 扫码登陆
    @POST("signin/qrcode")
    Call<String> qrCodeLogin(@Body Uuid uuid);
    //endregion

    //region 登陆  POST
    @POST("login")
    Call<HasPassword> login(@Body UserVO userVO);

    //endregion

    //region 发送验证码: POST
    @POST("codes")
    Call<Integer> send(@Body CodeVO codeVO);
    //endregion

    //region 检测此用户是否存在
    @POST("auth/check_user")
    Call<String> idAuthentication(@Body UserVO mUserVO);
    //endregion

    //region 客户端升级: GET
    @GET("client/upgrade")
    Call<UpgradeBO> isUpdates(@QueryMap Map<String, Object> options);
    //endregion

    //region 公寓列表: GET
    @GET("agency/search/houses")
    Call<HousesBO> getHousesList(@QueryMap Map<String, Object> options);
    //endregion

    //region 查询是否存在密码
    @GET("auth/user")
    Call<HasPassword> getHasPassword();
    //endregion

    //region 修改密码 PATCH
    @PATCH("user/password")
    Call<ResponseBody> changePassword(@Body UserVO userVO);
    //endregion

    //region 全部房源列表 GET
    @GET("agency/search/rooms")
    Call<RoomBO> getAllRoomList(@QueryMap Map<String, Object> options);
    //endregion

    //region 单个房源: GET
    @GET("agency/rooms/{id}")
    Call<Room> getOnlyRoom(@Path("id") String id);
    //endregion

    //region 客户列表: GET
    @GET("agency/customers")
    Call<List<CustomerVO>> getCustomer();
    //endregion

    //region 查询单个客户: GET
    @GET("agency/customers/{id}")
    Call<CustomerVO> queryCustomer(@Path("id") String id);
    //endregion

    //region 删除客户: DELETE
    @DELETE("agency/customers/{id}")
    Call<ResponseBody> deletecustomer(@Path("id") String id);
    //endregion

    //region 修改客户状态记录: PUT
    @PUT("")
    Call<ResponseBody> alterStatusRecord();
    //endregion

    //region 创建客户: POST
    @POST("agency/customers")
    Call<ResponseBody> addCustomer(@Body CustomerVO customerVO);
    //endregion

    //region 修改客户: PUT
    @PUT("agency/customers")
    Call<CustomerVO> redactCustomer(@Body CustomerVO customerVO);
    //endregion

    //region 取得住房类型和朝向: GET
    @GET("rooms/options")
    Call<RoomConfiguration> getRoomConfiguration();
    //endregion

    //region 获取当前客户下的房源列表
    @GET("agency/customers/{customer_id}/rooms")
    Call<List<Room>> getRelevanceHousesList(@Path("customer_id") String customer_id);
    //endregion

    //region 关联房源
    @POST("agency/customers/{customer_id}/rooms/{room_id}")
    Call<ResponseBody> relevanceHouses(@Path("customer_id") String customer_id, @Path("room_id") String room_id);
    //endregion

    //region 解除关联房源
    @DELETE("agency/customers/{customer_id}/rooms/{room_id}")
    Call<ResponseBody> relieveRelevanceHouses(@Path("customer_id") String customer_id, @Path("room_id") String room_id);
    //endregion

    //region  分享房源
    @POST("agency/customers/{customer_id}/rooms/{room_id}/status/{status}")
    Call<ResponseBody> wechatShare(@Path("customer_id") String customer_id,@Path("room_id") String room_id, @Path("status") String status);
    //endregion

    //region  房源收藏
    @POST("collections/rooms/{roomID}")
    Call<ResponseBody> collectRoom(@Path("roomID") String roomID);
    //endregion

    //region  取消收藏
    @DELETE("collections/rooms/{roomID}")
    Call<ResponseBody> deleteCollectionRoom(@Path("roomID") String roomID);
    //endregion

    //region 获取房源联系人
    @GET("rooms/{id}/contacts")
    Call<List<Contacts>> getContacts(@Path("id") String id);
    //endregion

    //region 查看收藏房源列表
    @GET("collections")
    Call<List<CollectionsBO>> findCollectRoom(@QueryMap Map<String, Object> options);
    //endregion

    //region 查看收藏房源列表
    @GET("collections")
    Call<List<Room>> findCollectRooms();
    //endregion

    //region 获取区域列表
    @GET("districts/{parentID}/children")
    Call<List<DistrictsBO>> getDistricts(@Path("parentID") String parentID);
    //endregion

    //region 获取笔记列表
    @GET("agency/notes")
    Call<List<Note>> queryNotes(@QueryMap Map<String, Object> options);
    //endregion

    //region 提交笔记
    @POST("agency/notes")
    Call<ResponseBody> submitNote(@Body Note note);
    //endregion

    //region 请求支付信息
    @POST("pay")
    Call<WeChatPayBO> requestPayInfo(@Body GoodsVO goodsVO);
    //endregion

    //region 请求支付结果
    @GET("pay")
    Call<ResponseBody> getPayResult();


    //endregion

    //region 获取最新版本信息
    @GET("http://api.fir.im/apps/latest/{id}")
    Call<Version> getVersionUpgrade(@Path("id") String id, @QueryMap Map<String, Object> options);
    //endregion

    //region 意见反馈
    @POST("issues")
    Call<ResponseBody> sendFeedback(@Body SuggestVO suggestVO);
    //endregion

}
