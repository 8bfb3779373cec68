/*
 * Bridge object registered on the WebView. Each page call is wrapped in a Runnable posted to the
 * given Handler, so that handler's looper decides where listener code runs. Answers travel the
 * other way through callBack, which sends message 1 to the same Handler with a javascript: URL as
 * its obj. The listener and handler are fixed at construction and shared by every call.
 */
package com.ixdelor.health.xfjh.web;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * The object the page sees as window.SysJs. The page calls arrive on the bridge's thread and are
 * handed to the listener on the main thread, except loginAgainWhenTimeOut, which waits for the
 * network, and checkLogin, which answers at once.
 */
public class SysJsImpl {

    /**
     * WebViewContance registers this object under this name, and pages reach it as window.SysJs,
     * so renaming it breaks every page call.
     */
    public static final String NAME = "SysJs";

    private final BankWebViewListen listener;
    /**
     * Used both for posting listener calls and for callBack messages. Page calls run on this
     * handler's looper, so the main-thread behaviour described above holds only if it is bound to
     * the main looper.
     */
    private final Handler handler;

    public SysJsImpl(BankWebViewListen listener, Handler handler) {
        this.listener = listener;
        this.handler = handler;
    }

    /**
     * post returns at once, so a page call routed through here returns to JavaScript before the
     * listener has run.
     */
    private void onMain(Runnable call) {
        handler.post(call);
    }

    /** Calls the page's function name with the JSON argument, on the main thread. */
    public void callBack(String name, String json) {
        // The name and the JSON are joined without escaping, so name must be a callable JavaScript
        // reference. Example: name "cb" with json {"a":1} gives javascript:cb({"a":1}).
        handler.obtainMessage(1, "javascript:" + name + "(" + json + ")").sendToTarget();
    }

    @JavascriptInterface
    public void htmlRequest(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // Passes this bridge along so the listener can reply to the page later through
                // callBack.
                listener.htmlRequest(param, SysJsImpl.this);
            }
        });
    }

    @JavascriptInterface
    public void jumpToHealth(final String param) {
        // This method and the forwarding methods after it share one pattern: param is captured as
        // final for the Runnable and handed over unchanged.
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.jumpToHealth(param);
            }
        });
    }

    @JavascriptInterface
    public void startToHealth(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.startToHealth(param);
            }
        });
    }

    @JavascriptInterface
    public void startToGPS(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.startToGPS(param);
            }
        });
    }

    @JavascriptInterface
    public void outLogin(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.outLogin(param);
            }
        });
    }

    @JavascriptInterface
    public void getToken(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.getToken(param);
            }
        });
    }

    @JavascriptInterface
    public void returnLastPage(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.returnLastPage(param);
            }
        });
    }

    @JavascriptInterface
    public void modifyHead(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.modifyHead(param);
            }
        });
    }

    @JavascriptInterface
    public void updateAPP(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.updateAPP(param);
            }
        });
    }

    @JavascriptInterface
    public void loginAgainWhenTimeOut(String param) {
        // Called directly on the bridge thread with no handoff. The page's call waits until the
        // listener returns, and the listener runs off the main thread.
        listener.loginAgainWhenTimeOut(param);
    }

    @JavascriptInterface
    public void shareBtnClick(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.shareBtnClick(param);
            }
        });
    }

    @JavascriptInterface
    public void thirdShare(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.thirdShare(param);
            }
        });
    }

    @JavascriptInterface
    public void openBrowser(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.openBrowser(param);
            }
        });
    }

    @JavascriptInterface
    public void newPage(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.newPage(param);
            }
        });
    }

    @JavascriptInterface
    public void callPhone(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.callPhone(param);
            }
        });
    }

    @JavascriptInterface
    public void getAuthCode(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.getAuthCode(param);
            }
        });
    }

    @JavascriptInterface
    public void nativePay(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.nativePay(param);
            }
        });
    }

    @JavascriptInterface
    public void setWebTitle(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.setWebTitle(param);
            }
        });
    }

    @JavascriptInterface
    public void getOrgId(final String param) {
        onMain(new Runnable() {
            @Override
            public void run() {
                listener.getOrgId(param);
            }
        });
    }

    @JavascriptInterface
    public String checkLogin() {
        // Also runs on the bridge thread without a handoff, because the page needs the string as
        // the call's return value.
        return listener.checkLogin();
    }
}
