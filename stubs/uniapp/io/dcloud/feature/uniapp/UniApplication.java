package io.dcloud.feature.uniapp;

import android.app.Application;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the uni-app runtime, which no registry serves: the host application. At start it
 * reads the plug-ins that assets/dcloud_uniplugins.json registers and runs each hooksClass.
 */
public class UniApplication extends Application {
    private final Map<String, String> plugins = new HashMap<>();

    @Override
    public void onCreate() {
        super.onCreate();
        try (InputStream in = getAssets().open("dcloud_uniplugins.json")) {
            JSONObject registry = JSON.parseObject(in, JSONObject.class);
            for (Object entry : registry.getJSONArray("nativePlugins")) {
                JSONObject nativePlugin = (JSONObject) entry;
                for (Object plugin : nativePlugin.getJSONArray("plugins")) {
                    plugins.put(((JSONObject) plugin).getString("name"), ((JSONObject) plugin).getString("class"));
                }
                String hooksClass = nativePlugin.getString("hooksClass");
                if (hooksClass != null) {
                    ((UniAppHookProxy) Class.forName(hooksClass).newInstance()).onCreate(this);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("dcloud_uniplugins.json", e);
        }
    }

    /** The class registered under a module's or component's name. */
    public Class<?> plugin(String name) throws ClassNotFoundException {
        String className = plugins.get(name);
        if (className == null) {
            throw new ClassNotFoundException("no plug-in named " + name);
        }
        return Class.forName(className);
    }
}
