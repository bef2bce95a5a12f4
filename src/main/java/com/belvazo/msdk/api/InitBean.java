package com.belvazo.msdk.api;

public class InitBean {

    /**
     * 0 竖屏, 其它 横屏
     */
    public int landScape;
}
