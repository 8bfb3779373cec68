/*
 * Callback contract that SysJsImpl forwards page calls to. Apart from loginAgainWhenTimeOut and
 * checkLogin, SysJsImpl invokes these through a Runnable posted to its Handler.
 */
package com.ixdelor.health.xfjh.web;

/**
 * What the home page may ask of the app through its JavaScript bridge; each param is the JSON text
 * the page sends.
 */
public interface BankWebViewListen {

    /**
     * The bridge is passed in so the implementation can answer the page later through
     * SysJsImpl.callBack; HtmlRequestManger.htmlRequest takes the same pair.
     */
    void htmlRequest(String param, SysJsImpl impl);

    void jumpToHealth(String param);

    void startToHealth(String param);

    void startToGPS(String param);

    void outLogin(String param);

    void getToken(String param);

    void returnLastPage(String param);

    void modifyHead(String param);

    void updateAPP(String param);

    void loginAgainWhenTimeOut(String param);

    void shareBtnClick(String param);

    void openBrowser(String param);

    void newPage(String param);

    void callPhone(String param);

    void getAuthCode(String param);

    void nativePay(String param);

    void setWebTitle(String param);

    void thirdShare(String param);

    void getOrgId(String param);

    /**
     * The returned string goes straight back to the page's JavaScript call, because
     * SysJsImpl.checkLogin returns it unchanged.
     */
    String checkLogin();
}
