package com.veltenor.pay;

public final class R {
    public static final class string {
        public static final int error_order_msg = 0x7f0e003d;
    }
}
