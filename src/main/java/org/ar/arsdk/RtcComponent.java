/*
 * Exposes an RtcTextureView to uni-app JavaScript as a component whose script-callable methods
 * bind the view to the shared RtcModule engine for local or remote video, and start or stop the
 * camera preview. Each method reports its integer result twice: as the return value, and as a
 * {"code": ret} object sent through the callback, which invokeAndKeepAlive keeps usable for later
 * calls.
 */
package org.ar.arsdk;

import android.content.Context;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.bridge.JSCallback;

import io.dcloud.feature.uniapp.UniSDKInstance;
import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.ui.action.AbsComponentData;
import io.dcloud.feature.uniapp.ui.component.AbsVContainer;
import io.dcloud.feature.uniapp.ui.component.UniComponent;

import org.ar.arsdk.rtc.RtcTextureView;

public class RtcComponent extends UniComponent<RtcTextureView> {

    private static final String TAG = "RtcComponent";


    public RtcComponent(UniSDKInstance instance, AbsVContainer parent, AbsComponentData basicComponentData) {
        super(instance,parent,basicComponentData);
        Log.i(TAG,"initComponentHostView:Successful=");
    }

    /**
     * The framework calls this to build the native view, so each component instance gets its own
     * RtcTextureView, which getHostView later returns.
     */
    @Override
    protected RtcTextureView initComponentHostView(Context context) {
        return new RtcTextureView(context);
    }

    @UniJSMethod
    public int setupLocalVideo(JSONObject param, JSCallback callback)
    {
        // renderMode and mirrorMode must be present in param, because getInteger returns an
        // Integer that is unboxed into int here, and a missing key throws a NullPointerException.
        int renderMode = param.getInteger("renderMode");
        String uid = param.getString("uid");
        String channelId = param.getString("channelId");
        int mirrorMode = param.getInteger("mirrorMode");
        RtcTextureView view = getHostView();
        RtcModule engine = RtcModule.getInstance();
        // the local view is always bound to uid "0"
        int ret = view.setData(engine.mRtcEngine,renderMode,mirrorMode,channelId,"0");
        JSONObject result = new JSONObject();
        result.put("code",ret);
        callback.invokeAndKeepAlive(result);
        return ret;
    }
    @UniJSMethod
    public int setupRemoteVideo(JSONObject param, JSCallback callback)
    {
        int renderMode = param.getInteger("renderMode");
        String uid = param.getString("uid");
        String channelId = param.getString("channelId");
        int mirrorMode = param.getInteger("mirrorMode");
        RtcTextureView view = getHostView();
        RtcModule engine = RtcModule.getInstance();
        // The uid from JavaScript picks the remote stream; it must not be null or "0", since
        // RtcTextureView calls equals on it and treats "0" as the local camera.
        int ret = view.setData(engine.mRtcEngine,renderMode,mirrorMode,channelId,uid);
        JSONObject result = new JSONObject();
        result.put("code",ret);
        callback.invokeAndKeepAlive(result);
        return ret;
    }

    @UniJSMethod
    public int startPreview(JSCallback callback)
    {
        RtcModule engine = RtcModule.getInstance();
        // The same callback is handed to the engine and is then also invoked here with the return
        // code.
        int ret = engine.startPreview(callback);
        Log.i(TAG,"startPreview: ret ="+ret);
        JSONObject result = new JSONObject();
        result.put("code",ret);
        callback.invokeAndKeepAlive(result);
        return ret;
    }

    @UniJSMethod
    public int stopPreview(JSCallback callback)
    {
        RtcModule engine = RtcModule.getInstance();
        int ret = engine.stopPreview(callback);
        JSONObject result = new JSONObject();
        result.put("code",ret);
        callback.invokeAndKeepAlive(result);
        return ret;
    }



}
