package com.app.translation.offline_lib;

public interface DownLoadListener {
    void success();

    // -10 when the download fails, -9 when installing it fails
    void failure(int error);
}
