package com.app.translation.offline_lib;

public interface VerificationListener {
    // time: the licence's expiry, "yyyy-MM-dd HH:mm:ss"
    void success(String time);

    void fail(String error);
}
