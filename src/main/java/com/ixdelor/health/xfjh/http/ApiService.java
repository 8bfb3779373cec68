package com.ixdelor.health.xfjh.http;

import b.c.l;
import b.c.o;
import b.c.q;
import b.c.x;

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
    @o(a = "api/user/uploadHeadShot.file")
    @l
    b.b_2<Result<Meta, HashMap<String, Object>>> uploadHeadShot(
            @q List<okhttp3.x.b_2> maps
    );

    /**
     * 发送验证码
     */
    @o(a = "api/user/sendMobile.jsonx?notoken")
    b.b_2<Result<Meta, HashMap<String, String>>> sendMobileCode(@b.c.a_2 Object arg);

    /**
     * 获取用户信息
     */
    @o(a = "api/user/userInfoShow.jsonx?notoken")
    b.b_2<Result<Meta, UserInfoBean>> queryUserInfo(@b.c.a_2 Object arg);

    /**
     * 注册或维护用户
     */
    @o(a = "userRegistAndMaintenance.jsonx?notoken")
    b.b_2<Result<Meta, DateBean<UserInfoBean>>> registerOrMaintainUser(@b.c.a_2 Object arg);

    /**
     * 认证用户   无Token
     */
    @o(a = "userAuth.jsonx?notoken")
    b.b_2<Result<Meta, DateBean<UserInfoBean>>> authUser(@b.c.a_2 Object arg);

    /**
     * 用户免认证   无Token
     */
    @o(a = "userWithoutAuth.jsonx?notoken")
    b.b_2<Result<Meta, DateBean<UserInfoBean>>> authWithoutAuth(@b.c.a_2 Object arg);

    /**
     * 匹配昵称   无Token
     */
    @o(a = "userNicknameAuth.jsonx?notoken")
    b.b_2<Result<Meta, DateBean<UserInfoBean>>> authNickname(@b.c.a_2 Object arg);

    /**
     * 查询当日运动信息
     */
    @o(a = "api/sport/personalSportDaily.jsonx")
    b.b_2<Result<Meta, DateBean<PersonalSportBean>>> queryDailySport(@b.c.a_2 Object arg);

    /**
     * 添加个人运动记录
     */
    @o(a = "api/sport/addPersonalSport.jsonx")
    b.b_2<Result<Meta, HashMap<String, String>>> addPersonalSport(@b.c.a_2 Object arg);

    /**
     * 查询积分
     */
    @o(a = "api/score/queryScore.jsonx")
    b.b_2<Result<Meta, HashMap<String, String>>> queryScore(@b.c.a_2 Object arg);

    /**
     * 查询积分明细
     */
    @o(a = "api/score/queryScoreDetail.jsonx")
    b.b_2<Result<Meta, DateBean<ScoreBean>>> queryScoreDetail(@b.c.a_2 Object arg);

    @o(a = "api/sport/addSportBatch.jsonx")
    b.b_2<Result<Meta, HashMap<String, Object>>> addSportBatch(@b.c.a_2 Object arg);

    /**
     * 查询个人历史运动记录
     */
    @o(a = "api/sport/queryPersonHistorySport.jsonx")
    b.b_2<Result<Meta, SportHistoryBean>> queryPersonHistorySport(@b.c.a_2 Object arg);

    /**
     * 查询运动信息汇总
     */
    @o(a = "api/sport/querySportSum.jsonx")
    b.b_2<Result<Meta, DateBean<String>>> querySportSum(@b.c.a_2 Object arg);

    /**
     * 查询用户运动配置
     */
    @o(a = "api/sport/querySportParam.jsonx")
    b.b_2<Result<Meta, DateBean<SportParam>>> querySportParam(@b.c.a_2 Object arg);

    /**
     * 查询菜单
     */
    @o(a = "api/user/menuQuery.jsonx")
    b.b_2<Result<Meta, DateBean<ThirdBean>>> queryMenu(@b.c.a_2 Object arg);

    @o(a = "api/user/orgIdQuery.jsonx")
    b.b_2<Result<Meta, OrganizationBean>> queryOrgId(@b.c.a_2 Object arg);

    /*获取第三方授权码*/
    @o(a = "api/third/getAuthCode.jsonx")
    b.b_2<Result<Meta, HashMap<String, String>>> getAuthCode(@b.c.a_2 Object arg);

    @o(a = "api/user/loginOut.jsonx")
    b.b_2<Result<Meta, HashMap<String, String>>> logout(@b.c.a_2 Object arg);

    /**
     * 动态URL请求
     */
    @o
    b.b_2<Result<Meta, RspBodyBean>> postDynamic(
            @x String url,
            @b.c.a_2 Object arg
    );

    /**
     * 动态URL请求
     */
    @o
    b.b_2<Result<Meta, Object>> postDynamicObject(
            @x String url,
            @b.c.a_2 Object arg
    );


}
