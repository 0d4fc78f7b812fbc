package com.lecloud.entity;

/** A live activity's business info; the VOD dispatch hands none on. */
public class ActionInfo {
}
