package com.letv.adlib.sdk.types;

/** Passed to and returned by ArkJniClient's natives. */
public class AdElementSplash {
}
