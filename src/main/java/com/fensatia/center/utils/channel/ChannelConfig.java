package com.fensatia.center.utils.channel;

/**
 * The channel written into the APK by channel packaging.
 */
public class ChannelConfig {
  private final String channel;

  public ChannelConfig(String channel) {
    this.channel = channel;
  }

  public String getChannel() {
    return channel;
  }
}
