package com.lecloud.ad;

/** An ad to play before the video; the VOD dispatch hands none on. */
public class AdPlayInfo {
}
