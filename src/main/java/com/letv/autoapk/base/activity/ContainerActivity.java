/*
 * On first creation only, instantiates the fragment named by the extra and adds it to the content
 * view.
 */
package com.letv.autoapk.base.activity;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Hosts the fragment whose class name the "fragmentname" extra holds.
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy on screen.
        if (savedInstanceState == null) {
            String name = getIntent().getStringExtra("fragmentname");
            getFragmentManager().beginTransaction()
                    .add(android.R.id.content, Fragment.instantiate(this, name)).commit();
        }
    }
}
