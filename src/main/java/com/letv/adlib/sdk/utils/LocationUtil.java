package com.letv.adlib.sdk.utils;

/** Passed to ArkJniClient's natives. */
public class LocationUtil {
}
