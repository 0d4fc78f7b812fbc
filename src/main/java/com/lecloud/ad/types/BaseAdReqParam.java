package com.lecloud.ad.types;

/** Parameters of an ad request made for a played video. */
public class BaseAdReqParam {
}
