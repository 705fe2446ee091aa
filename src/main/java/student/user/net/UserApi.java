/*
 * Declares the Retrofit endpoints of the student user service as RxJava Observables. Each method
 * maps to one server path. Most send form-encoded fields; getDubTypes is a plain GET without
 * parameters, and updateUsericon sends query parameters plus a multipart body. Every response is
 * wrapped in ServiceData, with EmptyData where only the outcome matters. Most calls identify the
 * user by sid, some also by appid or uid.
 */
package student.user.net;

import io.reactivex.Observable;
import lib.common.net.EmptyData;
import lib.common.net.ServiceData;
import lib.student.beans.dub.DubTypeList;
import lib.student.beans.dub.DubVideoDetail;
import lib.student.beans.dub.DubVideoList;
import lib.student.beans.dub.QiNiuToken;
import lib.student.beans.dub.SubmitDubBean;
import okhttp3.MultipartBody;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import student.user.bean.AttainedBean;
import student.user.bean.GradeBean1;
import student.user.bean.LoginBean;
import student.user.bean.MoreActivityBean;
import student.user.bean.MyDubInfoBean;
import student.user.bean.OssPathBean;
import student.user.bean.UserMessageListBean;
import student.user.bean.UserSignBean;
import student.user.v2.dub.my.sub.MyDubListResponse;
import student.user.v2.shop.list.ExchangeResponse;
import student.user.v2.shop.list.ShopGoodsResponse;
import student.user.v2.sign.SignInfoResponse;
import student.user.v2.user.coin.record.CoinRecordResponse;
import student.user.v2.user.coin.record.LearnTaskCardBean;
import student.user.v2.user.coin.task.CoinTaskResponse;
import student.user.v2.user.dress.MyExchangeListResponse;

/**
 * 用户接口：登录、短信验证码、密码、资料、签到、金币、商城、配音、消息。
 * Java 写成，Kotlin 调用方既用 getDubTypes() 也用 dubTypes。
 */
public interface UserApi {

    /* ---------- 登录与验证码 ---------- */

    @FormUrlEncoded
    @POST("/student/user/loginWithPassword")
    Observable<ServiceData<LoginBean>> loginWithPassword(@Field("phone") String phone, @Field("password") String password);

    /** 手机号 + 短信验证码登录，未注册的手机号在这里注册 */
    @FormUrlEncoded
    @POST("/student/user/login4Code")
    Observable<ServiceData<LoginBean>> login4Code(@Field("phone") String phone, @Field("code") String code);

    /** sign = MD5(手机号 + 盐 + timestamp) */
    @FormUrlEncoded
    @POST("/student/user/sendLoginSMSCodeNew")
    Observable<ServiceData<EmptyData>> sendLoginSMSCodeNew(@Field("phone") String phone, @Field("sign") String sign, @Field("timestamp") String timestamp);

    /**
     * Checks a phone and SMS code pair. The reply carries EmptyData, so the outcome is in the
     * wrapper's status.
     */
    @FormUrlEncoded
    @POST("/student/user/validateVerificationCode")
    Observable<ServiceData<EmptyData>> validateVerificationCode(@Field("phone") String phone, @Field("code") String code);

    /**
     * Asks the server about a phone number. The reply is EmptyData, so the answer is in the
     * wrapper's status.
     */
    @FormUrlEncoded
    @POST("/student/user/validatePhoneIsExist")
    Observable<ServiceData<EmptyData>> validatePhoneIsExist(@Field("phone") String phone);

    /**
     * Reads the learn-task card status for the sid.
     */
    @FormUrlEncoded
    @POST("/student/user/getLearnTaskCardStatus")
    Observable<ServiceData<LearnTaskCardBean>> getLearnTaskCardStatus(@Field("sid") String sid);

    /* ---------- 密码与资料 ---------- */

    /** 已登录设置密码（sid），或验证码校验过的手机号重置密码 */
    @FormUrlEncoded
    @POST("/student/user/addOrResetPassword")
    Observable<ServiceData<EmptyData>> addOrResetPassword(@Field("sid") String sid, @Field("phone") String phone, @Field("password") String password);

    /**
     * Changes the password given the old one; both phone and sid are sent.
     */
    @FormUrlEncoded
    @POST("/student/user/updatePassword")
    Observable<ServiceData<EmptyData>> updatePassword(@Field("phone") String phone, @Field("sid") String sid,
                                                      @Field("originPassword") String originPassword, @Field("newPassword") String newPassword);

    /**
     * Fills in name, sex and grade for a phone. Sex and grade are primitive ints here, so both are
     * always sent, unlike the nullable ones in updateUser.
     */
    @FormUrlEncoded
    @POST("/student/user/perfectUser")
    Observable<ServiceData<LoginBean>> perfectUser(@Field("appid") String appId, @Field("phone") String phone, @Field("name") String name,
                                                   @Field("sex") int sex, @Field("grade") int grade);

    /** 为 null 的项不修改 */
    @FormUrlEncoded
    @POST("/student/user/updateUser")
    Observable<ServiceData<LoginBean>> updateUser(@Field("sid") String sid, @Field("name") String name, @Field("phone") String phone,
                                                  @Field("sex") Integer sex, @Field("grade") Integer grade);

    /**
     * Sets the avatar from an icon string the caller already has, unlike updateUsericon, which
     * uploads the image body.
     */
    @FormUrlEncoded
    @POST("/student/user/updateUserhendImg")
    Observable<ServiceData<String>> updateUserhendImg(@Field("appid") String appId, @Field("sid") String sid, @Field("icon") String icon);

    /** 上传头像图片（表单字段 file），返回头像地址 */
    @POST("/student/user/updateUsericon")
    Observable<ServiceData<String>> updateUsericon(@Query("appid") String appId, @Query("sid") String sid, @Body MultipartBody body);

    /**
     * Fetches class data for a classId, which is sent as a string.
     */
    @FormUrlEncoded
    @POST("/student/user/getUserClass1")
    Observable<ServiceData<GradeBean1>> getUserClass1(@Field("appid") String appId, @Field("sid") String sid, @Field("classId") String classId);

    /**
     * Fetches attainment results for one book and level.
     */
    @FormUrlEncoded
    @POST("/student/user/getAttained")
    Observable<ServiceData<AttainedBean.ResultBean>> getAttained(@Field("appid") String appId, @Field("sid") String sid,
                                                                 @Field("bookId") int bookId, @Field("levelId") int levelId);

    /**
     * Fetches upload path data for a type and file type. isFormalServer is sent as an int flag
     * along with the app version.
     */
    @FormUrlEncoded
    @POST("/student/user/getOssData")
    Observable<ServiceData<OssPathBean>> getOssData(@Field("appid") String appId, @Field("sid") String sid, @Field("type") int type,
                                                    @Field("fileType") int fileType, @Field("isFormalServer") int isFormalServer,
                                                    @Field("version") String version);

    /**
     * Submits feedback text together with an imgs string, a type and the app version.
     */
    @FormUrlEncoded
    @POST("/student/user/addFeedback")
    Observable<ServiceData<String>> addFeedback(@Field("appid") String appId, @Field("sid") String sid, @Field("content") String content,
                                                @Field("imgs") String imgs, @Field("type") int type, @Field("version") String version);

    /**
     * Fetches the user's message list.
     */
    @FormUrlEncoded
    @POST("/student/user/getMessageList")
    Observable<ServiceData<UserMessageListBean>> getMessageList(@Field("appid") String appId, @Field("sid") String sid);

    /* ---------- 签到、活动、金币、商城 ---------- */

    @FormUrlEncoded
    @POST("/student/user/getSignInfo")
    Observable<ServiceData<SignInfoResponse>> getSignInfo(@Field("sid") String sid);

    /**
     * Signs in for the given signDay.
     */
    @FormUrlEncoded
    @POST("/student/user/sign")
    Observable<ServiceData<EmptyData>> sign(@Field("sid") String sid, @Field("signDay") int signDay);

    /**
     * Reads sign-in data. This call also sends appid, unlike getSignInfo.
     */
    @FormUrlEncoded
    @POST("/student/user/getUserSignIn")
    Observable<ServiceData<UserSignBean>> getUserSignIn(@Field("appid") String appId, @Field("sid") String sid);

    /**
     * Claims the sign-in result for the user and returns a string.
     */
    @FormUrlEncoded
    @POST("/student/user/userReceiveSignIn")
    Observable<ServiceData<String>> userReceiveSignIn(@Field("appid") String appId, @Field("sid") String sid);

    /**
     * Lists class activities for a classId, sending os and version with it.
     */
    @FormUrlEncoded
    @POST("/student/user/getUserInteres")
    Observable<ServiceData<MoreActivityBean.ResultBean>> getUserInteres(@Field("appid") String appId, @Field("sid") String sid,
                                                                        @Field("classId") String classId, @Field("os") String os,
                                                                        @Field("version") String version);

    /**
     * Lists coin tasks for the sid.
     */
    @FormUrlEncoded
    @POST("/student/user/getTaskList")
    Observable<ServiceData<CoinTaskResponse>> getTaskList(@Field("sid") String sid);

    /** type：1 收入，2 支出 */
    @FormUrlEncoded
    @POST("/student/user/getUserCoinRecordList")
    Observable<ServiceData<CoinRecordResponse>> getUserCoinRecordList(@Field("sid") String sid, @Field("uid") String uid, @Field("type") int type);

    /**
     * Lists goods that can be exchanged.
     */
    @FormUrlEncoded
    @POST("/student/user/getVirtualGoodsList")
    Observable<ServiceData<ShopGoodsResponse>> getVirtualGoodsList(@Field("sid") String sid);

    /**
     * Exchanges one item by goodsId.
     */
    @FormUrlEncoded
    @POST("/student/user/exchangeGoods")
    Observable<ServiceData<ExchangeResponse>> exchangeGoods(@Field("sid") String sid, @Field("goodsId") int goodsId);

    /**
     * Lists the user's exchanged items; type is passed through as a filter.
     */
    @FormUrlEncoded
    @POST("/student/user/getMyExchangeList")
    Observable<ServiceData<MyExchangeListResponse>> getMyExchangeList(@Field("sid") String sid, @Field("uid") String uid, @Field("type") int type);

    /**
     * Saves the chosen dress item by goodsId.
     */
    @FormUrlEncoded
    @POST("/student/user/saveUserDress")
    Observable<ServiceData<EmptyData>> saveUserDress(@Field("sid") String sid, @Field("goodsId") int goodsId);

    /* ---------- 配音 ---------- */

    @GET("/student/user/getDubTypes")
    Observable<ServiceData<DubTypeList>> getDubTypes();

    /**
     * Pages one category's videos by pageNo and pageSize.
     */
    @FormUrlEncoded
    @POST("/student/user/getDubList")
    Observable<ServiceData<DubVideoList>> getDubList(@Field("typeId") int typeId, @Field("pageNo") int pageNo, @Field("pageSize") int pageSize);

    /**
     * Fetches one video's details for typeId and videoId, sending the user's uid along.
     */
    @FormUrlEncoded
    @POST("/student/user/getDubInfo")
    Observable<ServiceData<DubVideoDetail>> getDubInfo(@Field("uid") String uid, @Field("typeId") int typeId, @Field("videoId") int videoId);

    /**
     * Likes a video; both uid and sid are sent.
     */
    @FormUrlEncoded
    @POST("/student/user/addDubVideoLike")
    Observable<ServiceData<EmptyData>> addDubVideoLike(@Field("uid") String uid, @Field("videoId") int videoId, @Field("sid") String sid);

    /**
     * Gets a QiNiuToken for the sid.
     */
    @FormUrlEncoded
    @POST("/student/user/getDubToken")
    Observable<ServiceData<QiNiuToken>> getDubToken(@Field("sid") String sid);

    /**
     * Submits a finished dub: the audio reference, the video id, the total score and the
     * per-sentence results as a dubJson string.
     */
    @FormUrlEncoded
    @POST("/student/user/submitDub")
    Observable<ServiceData<SubmitDubBean>> submitDub(@Field("sid") String sid, @Field("userAudio") String userAudio, @Field("videoId") int videoId,
                                                     @Field("score") int score, @Field("dubJson") String dubJson);

    /**
     * Fetches one dub record. userDubId is a string here, so callers convert an int id.
     */
    @FormUrlEncoded
    @POST("/student/user/getMyDubInfo")
    Observable<ServiceData<MyDubInfoBean>> getMyDubInfo(@Field("userDubId") String userDubId);

    /**
     * Lists the user's dubs by sid.
     */
    @FormUrlEncoded
    @POST("/student/user/getMyDubList")
    Observable<ServiceData<MyDubListResponse>> getMyDubList(@Field("sid") String sid);

    /**
     * Deletes dubs. UserMyDubPresenter passes its userDubIds string straight into userDubId.
     */
    @FormUrlEncoded
    @POST("/student/user/deleteDubInfo")
    Observable<ServiceData<EmptyData>> deleteDubInfo(@Field("sid") String sid, @Field("userDubId") String userDubId);
}
