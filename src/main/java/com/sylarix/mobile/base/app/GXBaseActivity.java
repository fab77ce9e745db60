/*
 * Base activity that fixes the setup order for subclasses: onCreate reads the launch extras into
 * mBundle, inflates layoutResID, then calls initViewsProperty so subclasses can bind views. Each
 * lifecycle callback is logged under the subclass name, and onResume/onPause also forward to
 * JPushInterface and MobclickAgent. A menuResID of 0, the default, means no options menu.
 */
package com.sylarix.mobile.base.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.sylarix.mobile.base.utils.L;
import com.umeng.analytics.MobclickAgent;

public abstract class GXBaseActivity extends AppCompatActivity implements GXLayoutInterface {

    /**
     * Simple name of the runtime subclass, so log lines name the concrete screen rather than this
     * base class.
     */
    protected final String TAG = getClass().getSimpleName();

    protected Bundle mBundle;

    @Override
    public int menuResID() {
        return 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        L.i(TAG, "----------onCreate ");
        super.onCreate(savedInstanceState);
        
        // Runs before setContentView and initViewsProperty so mBundle is already filled when
        // subclasses configure their views.
        initStartIntent();
        
        setContentView(layoutResID());
        
        initViewsProperty();
    }
    
    /**
     * 初始化启动该Activity所需要的参数
     */
    protected void initStartIntent() {
        // Null when the launching Intent carried no extras, so subclasses reading mBundle must
        // check for null.
        mBundle = getIntent().getExtras();
    }

    @Override
    protected void onStart() {
        L.i(TAG, "----------onStart ");
        super.onStart();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        L.i(TAG, "----------onPostCreate ");
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        L.i(TAG, "----------onResume ");
        super.onResume();
        JPushInterface.onResume(this);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        L.i(TAG, "----------onPause ");
        super.onPause();
        JPushInterface.onPause(this);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        L.i(TAG, "----------onStop ");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        L.i(TAG, "----------onDestroy ");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        int menuRes = menuResID();
        // Zero or negative skips inflation, so the default menuResID adds no menu items.
        if (menuRes > 0) {
            getMenuInflater().inflate(menuRes, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public final <T extends View> T $(int id) {
        return (T) findViewById(id);
    }

    public void startActivity(Class<? extends Activity> targetCls) {
        startActivity(targetCls, null);
    }

    public void startActivity(Class<? extends Activity> targetCls, Bundle options) {
        Intent intent = new Intent(this, targetCls);
        // A null options bundle starts the target with no extras at all.
        if (options != null) {
            intent.putExtras(options);
        }
        startActivity(intent);
    }

}
