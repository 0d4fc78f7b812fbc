/*
 * Behaves exactly as ContainerActivity under another activity name, adding nothing of its own.
 */
package com.letv.autoapk.base.activity;

public class DetailActivity extends ContainerActivity {
}
