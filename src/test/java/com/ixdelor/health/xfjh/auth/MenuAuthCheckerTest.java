/*
 * Checks when MenuAuthChecker asks for an auth code: only menus cached in preferences with
 * authCodeNeed "0" need one, while exempt keys and fixed no-auth menus match exact strings.
 */
package com.ixdelor.health.xfjh.auth;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixdelor.health.xfjh.util.PrefsHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuAuthCheckerTest {

    private final MenuAuthChecker checker = new MenuAuthChecker();

    @Test
    public void authCodeIsNeededOnlyForACachedMenuMarkedZero() {
        // With no menu list cached, nothing needs a code.
        assertFalse(checker.isAuthRequired("0003"));
        new PrefsHelper().putString("menuList", "[{\"menuCode\":\"0003\",\"authCodeNeed\":\"0\"},"
                + "{\"menuCode\":\"0001\",\"authCodeNeed\":\"1\"},{\"menuCode\":\"0003\",\"authCodeNeed\":\"1\"}]");
        // 0003 is listed with "0" and again with "1", and it still counts as needing a code.
        assertTrue(checker.isAuthRequired("0003"));
        assertFalse(checker.isAuthRequired("0001"));
        assertFalse(checker.isAuthRequired("9999"));
    }

    @Test
    public void exemptKeysAndFixedMenusMatchExactly() {
        assertTrue(checker.isAuthExempt("9950b5b0611d4af39fe36867007d5ba5"));
        // Exempt keys are compared case-sensitively.
        assertFalse(checker.isAuthExempt("9950B5B0611D4AF39FE36867007D5BA5"));
        assertTrue(checker.isNoAuthMenu("0005"));
        assertFalse(checker.isNoAuthMenu("0002"));
    }
}
