/*
 * The process-wide application object. onCreate stores itself in a static field, hands itself to
 * the two SDK context holders and loads a properties resource. Callers then read the tenant and
 * gtp ids from those settings and pass objects between screens through a shared key map.
 */
package com.letv.autoapk.context;

import android.app.Application;

import com.lecloud.AppContextHolder;
import com.letv.adlib.b.b.AdContextHolder;
import com.letv.autoapk.R;
import com.letv.autoapk.common.log.AppLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The application: reads the app's settings (res/raw/app_settings), keeps data handed between
 * screens, and sets up what the SDKs read at start.
 */
public class MyApplication extends Application {

    private static MyApplication instance;
    private final Properties settings = new Properties();
    /**
     * A plain HashMap with no locking. Entries stay for the life of the process until they are
     * overwritten with the same key.
     */
    private final Map<String, Object> data = new HashMap<String, Object>();

    public static MyApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate, so code running later gets this object from getInstance. Before
        // onCreate, getInstance returns null.
        instance = this;
        AppContextHolder.setContext(this);
        AdContextHolder.setContext(this);
        try (InputStream in = getResources().openRawResource(R.raw.app_settings)) {
            settings.load(in);
        } catch (IOException e) {
            AppLogger.logException(e);
        }
    }

    public void putData(String key, Object value) {
        data.put(key, value);
    }

    public Object getData(String key) {
        return data.get(key);
    }

    public String getTenantId() {
        return settings.getProperty("tenantId");
    }

    public String getGtpId() {
        return settings.getProperty("gtpId");
    }
}
