/*
 * Rewarded-ad settings of the init reply, one entry per ad network.
 */
package com.zc.jwxsdk.entity.init;

import com.zc.jwxsdk.entity.init.ad.CsjAdConfig;

public class AdReward {
    public CsjAdConfig csj;
}
