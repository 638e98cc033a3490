/*
 * Shows the camera layout and adds nothing beyond BaseActivity's setup; SearchActivity opens this
 * screen when launched with searchType 2.
 */
package com.cn.zennetro.xinhua_hanying.search.activies;

import android.os.Bundle;

import com.cn.zennetro.xinhua_hanying.BaseActivity;
import com.cn.zennetro.xinhua_hanying.R;

public class CameraActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
    }
}
