/*
 * Describes one home-page menu entry. Unlike the other beans it has setters, so its code and its
 * auth flag can also be built or changed on the client.
 */
package com.ixdelor.health.xfjh.bean;

/**
 * One menu of the home page: its code and whether opening it needs an auth code ("0").
 */
public class ThirdBean {
    private String menuCode;
    private String authCodeNeed;

    public String getMenuCode() {
        return menuCode;
    }

    public void setMenuCode(String menuCode) {
        this.menuCode = menuCode;
    }

    public String getAuthCodeNeed() {
        return authCodeNeed;
    }

    public void setAuthCodeNeed(String authCodeNeed) {
        this.authCodeNeed = authCodeNeed;
    }
}
