/*
 * Records which step of DeviceInfo.getChannelPackageId supplied the channel id.
 */
package com.velretia.sdk.base.utils;

public class ChannelInfo {
    /** 渠道id由哪一步得到：1 meta-data HIO_CHANNEL，2 安装来源包名，0 没有 */
    static int sStep;

    public static int getChannelStep() {
        return sStep;
    }
}
