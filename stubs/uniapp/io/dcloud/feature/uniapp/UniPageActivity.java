package io.dcloud.feature.uniapp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;
import io.dcloud.feature.uniapp.common.UniModule;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

/**
 * Stand-in for the uni-app runtime, which no registry serves: a page. It creates the modules and
 * components that its JS names, calls their methods and hands every answer to the JS as JSON text.
 */
public class UniPageActivity extends Activity {

    /** The page's JS: it receives each answer, with the module and method it comes from. */
    public interface JS {
        void receive(String from, String json);
    }

    public JS js = (from, json) -> Log.i("UniPage", from + " " + json);
    private final UniSDKInstance instance = new UniSDKInstance(this);
    private final Map<String, Object> plugins = new HashMap<>();
    private LinearLayout layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        setContentView(layout);
    }

    /** The module or component of this page with that name, created and placed on first use. */
    public Object plugin(String name) throws Exception {
        Object plugin = plugins.get(name);
        if (plugin == null) {
            Class<?> type = ((UniApplication) getApplication()).plugin(name);
            if (UniComponent.class.isAssignableFrom(type)) {
                UniComponent<?> component = (UniComponent<?>) type
                        .getConstructor(UniSDKInstance.class, AbsVContainer.class, AbsComponentData.class)
                        .newInstance(instance, null, null);
                // placed as a page's style would: full width, 200dp high
                layout.addView(component.getHostView(), new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, (int) (200 * getResources().getDisplayMetrics().density)));
                plugin = component;
            } else {
                UniModule module = (UniModule) type.newInstance();
                module.mUniSDKInstance = instance;
                module.mWXSDKInstance = instance;
                plugin = module;
            }
            plugins.put(name, plugin);
        }
        return plugin;
    }

    /** Calls a @UniJSMethod of a plug-in; the JS callbacks among its parameters answer the page. */
    public void call(String name, String method, JSONArray args) throws Exception {
        Object target = plugin(name);
        String from = name + "." + method;
        for (Method m : target.getClass().getMethods()) {
            UniJSMethod jsMethod = m.getAnnotation(UniJSMethod.class);
            if (jsMethod == null || !m.getName().equals(method)) {
                continue;
            }
            Class<?>[] types = m.getParameterTypes();
            Object[] values = new Object[types.length];
            for (int i = 0, j = 0; i < types.length; i++) {
                if (types[i].isAssignableFrom(Callback.class)) {
                    values[i] = new Callback(from);
                } else if (j < args.size()) {
                    values[i] = args.getObject(j++, types[i]);
                }
            }
            Runnable invoke = () -> {
                try {
                    Object result = m.invoke(target, values);
                    if (m.getReturnType() != void.class) {
                        js.receive(from, JSON.toJSONString(result));
                    }
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException(from, e.getCause() != null ? e.getCause() : e);
                }
            };
            if (jsMethod.uiThread()) {
                runOnUiThread(invoke);
            } else {
                new Thread(invoke).start();
            }
            return;
        }
        throw new NoSuchMethodException(from);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (Object plugin : plugins.values()) {
            if (plugin instanceof UniModule) {
                ((UniModule) plugin).onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    private class Callback implements UniJSCallback {
        private final String from;
        private boolean done;

        Callback(String from) {
            this.from = from;
        }

        @Override
        public void invoke(Object data) {
            invokeAndKeepAlive(data);
            done = true;
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            if (!done) {
                js.receive(from, JSON.toJSONString(data));
            }
        }
    }
}
