/*
 * Exposes a channel's numeric ID, its name and its version string.
 */
package com.fensatia.proxy.impl;

/**
 * 渠道信息
 */
public interface IChannelInfo {
    int getChannelID();

    String getChannelName();

    String getChannelVersion();
}
