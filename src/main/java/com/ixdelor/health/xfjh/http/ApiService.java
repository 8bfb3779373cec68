/*
 * Declares the server endpoints as Retrofit POST methods, each answering with a Result of Meta
 * plus a typed data part. Relative paths resolve against UrlConstants.API_BASE_URL, and bodies are
 * normally the envelope from ApiClient.buildRequest. The path itself selects the interceptor
 * handling: a .jsonx path makes HeaderInterceptor encrypt the body, and a ?notoken suffix makes
 * ApiClient send the call without the Authorization header. postDynamic and postDynamicObject take
 * their URL at call time, so the same rules follow whatever URL is passed in. postDynamicObject
 * leaves the data undecoded as Object.
 */
package com.ixdelor.health.xfjh.http;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import com.ixdelor.health.xfjh.bean.DateBean;
import com.ixdelor.health.xfjh.bean.Meta;
import com.ixdelor.health.xfjh.bean.OrganizationBean;
import com.ixdelor.health.xfjh.bean.PersonalSportBean;
import com.ixdelor.health.xfjh.bean.Result;
import com.ixdelor.health.xfjh.bean.RspBodyBean;
import com.ixdelor.health.xfjh.bean.ScoreBean;
import com.ixdelor.health.xfjh.bean.SportHistoryBean;
import com.ixdelor.health.xfjh.bean.SportParam;
import com.ixdelor.health.xfjh.bean.ThirdBean;
import com.ixdelor.health.xfjh.bean.UserInfoBean;

import java.util.HashMap;
import java.util.List;

public interface ApiService {
    /**
     * The .file path lacks .jsonx, so the multipart parts go out unencrypted, though still with
     * the Authorization header when a token is set.
     */
    @POST("api/user/uploadHeadShot.file")
    @Multipart
    Call<Result<Meta, HashMap<String, Object>>> uploadHeadShot(
            @Part List<MultipartBody.Part> maps
    );

    /**
     * 发送验证码
     */
    @POST("api/user/sendMobile.jsonx?notoken")
    Call<Result<Meta, HashMap<String, String>>> sendMobileCode(@Body Object arg);

    /**
     * 获取用户信息
     */
    @POST("api/user/userInfoShow.jsonx?notoken")
    Call<Result<Meta, UserInfoBean>> queryUserInfo(@Body Object arg);

    /**
     * 注册或维护用户
     */
    @POST("userRegistAndMaintenance.jsonx?notoken")
    Call<Result<Meta, DateBean<UserInfoBean>>> registerOrMaintainUser(@Body Object arg);

    /**
     * 认证用户   无Token
     */
    @POST("userAuth.jsonx?notoken")
    Call<Result<Meta, DateBean<UserInfoBean>>> authUser(@Body Object arg);

    /**
     * 用户免认证   无Token
     */
    @POST("userWithoutAuth.jsonx?notoken")
    Call<Result<Meta, DateBean<UserInfoBean>>> authWithoutAuth(@Body Object arg);

    /**
     * 匹配昵称   无Token
     */
    @POST("userNicknameAuth.jsonx?notoken")
    Call<Result<Meta, DateBean<UserInfoBean>>> authNickname(@Body Object arg);

    /**
     * 查询当日运动信息
     */
    @POST("api/sport/personalSportDaily.jsonx")
    Call<Result<Meta, DateBean<PersonalSportBean>>> queryDailySport(@Body Object arg);

    /**
     * 添加个人运动记录
     */
    @POST("api/sport/addPersonalSport.jsonx")
    Call<Result<Meta, HashMap<String, String>>> addPersonalSport(@Body Object arg);

    /**
     * 查询积分
     */
    @POST("api/score/queryScore.jsonx")
    Call<Result<Meta, HashMap<String, String>>> queryScore(@Body Object arg);

    /**
     * 查询积分明细
     */
    @POST("api/score/queryScoreDetail.jsonx")
    Call<Result<Meta, DateBean<ScoreBean>>> queryScoreDetail(@Body Object arg);

    /**
     * Sent with the token and an encrypted body like the other api/sport calls; its data is
     * decoded as a loose String-to-Object map.
     */
    @POST("api/sport/addSportBatch.jsonx")
    Call<Result<Meta, HashMap<String, Object>>> addSportBatch(@Body Object arg);

    /**
     * 查询个人历史运动记录
     */
    @POST("api/sport/queryPersonHistorySport.jsonx")
    Call<Result<Meta, SportHistoryBean>> queryPersonHistorySport(@Body Object arg);

    /**
     * 查询运动信息汇总
     */
    @POST("api/sport/querySportSum.jsonx")
    Call<Result<Meta, DateBean<String>>> querySportSum(@Body Object arg);

    /**
     * 查询用户运动配置
     */
    @POST("api/sport/querySportParam.jsonx")
    Call<Result<Meta, DateBean<SportParam>>> querySportParam(@Body Object arg);

    /**
     * 查询菜单
     */
    @POST("api/user/menuQuery.jsonx")
    Call<Result<Meta, DateBean<ThirdBean>>> queryMenu(@Body Object arg);

    /**
     * Data decodes straight into OrganizationBean, without a DateBean wrapper.
     */
    @POST("api/user/orgIdQuery.jsonx")
    Call<Result<Meta, OrganizationBean>> queryOrgId(@Body Object arg);

    /*获取第三方授权码*/
    @POST("api/third/getAuthCode.jsonx")
    Call<Result<Meta, HashMap<String, String>>> getAuthCode(@Body Object arg);

    /**
     * Has no ?notoken marker, so it carries the current Authorization header like other token
     * calls.
     */
    @POST("api/user/loginOut.jsonx")
    Call<Result<Meta, HashMap<String, String>>> logout(@Body Object arg);

    /**
     * 动态URL请求
     */
    @POST
    Call<Result<Meta, RspBodyBean>> postDynamic(
            @Url String url,
            @Body Object arg
    );

    /**
     * 动态URL请求
     */
    @POST
    Call<Result<Meta, Object>> postDynamicObject(
            @Url String url,
            @Body Object arg
    );


}
