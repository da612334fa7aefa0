package com.dralevex.sdk.utils;

/**
 * Stand-in for the aggregator's channel configuration; this channel reads nothing from it.
 */
public class ChannelConfigInfo {
}
