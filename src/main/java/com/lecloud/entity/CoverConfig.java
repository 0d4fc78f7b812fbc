package com.lecloud.entity;

/** The player's cover settings, held by PlayContext. */
public class CoverConfig {
}
