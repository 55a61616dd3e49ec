/*
 * Hosts one video renderer inside a RelativeLayout and binds it to an RtcEngine as either the
 * local camera view or a remote user's view. setData builds a VideoCanvas from the given settings,
 * and setupVideoCanvas replaces the child renderer, registers the canvas in the shared
 * LocalViewManager list and hands it to the engine. A uid of "0" routes to the local engine calls
 * and any other uid to the remote ones. setRenderMode and setMirrorMode change the settings of the
 * current canvas afterwards, so they need a prior setData.
 */
package org.ar.arsdk.rtc;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.RelativeLayout;

import org.ar.rtc.RtcEngine;
import org.ar.rtc.video.VideoCanvas;

public class RtcTextureView extends RelativeLayout {

    private VideoCanvas canvas;
        private TextureView texture;

        public RtcTextureView(Context context) {
            super(context);
        }
        public RtcTextureView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RtcTextureView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
        }

        public int setData(RtcEngine engine,int renderMode, int mirrorMode, String channelId,String uid)
        {
             // A fresh canvas each call, so settings from an earlier setData are not carried over;
             // the earlier one's renderer is released and it leaves the list.
             if (canvas != null) {
                 canvas.getView().release();
                 LocalViewManager.getInstance().videoViewArray.remove(canvas);
             }
             canvas = new VideoCanvas(null);
             canvas.channelId = channelId;
             canvas.uid = uid;
             canvas.renderMode = renderMode;
             canvas.mirrorMode = mirrorMode;
            return setupVideoCanvas(engine);
        }
        private int setupVideoCanvas(RtcEngine engine) {
            // Detaches the previous renderer so that only the new one stays as a child.
            this.removeAllViews();
            // release and drop any canvas previously registered for the same uid
            if (LocalViewManager.getInstance().videoViewArray.size() > 0) {
                int index = -1;
                for (int i = 0; i < LocalViewManager.getInstance().videoViewArray.size(); i++) {
                    if (LocalViewManager.getInstance().videoViewArray.get(i).uid.equals(canvas.uid)) {
                        LocalViewManager.getInstance().videoViewArray.get(i).getView().release();
                        index = i;
                    }
                }
                if (index!=-1) {
                    LocalViewManager.getInstance().videoViewArray.remove(index);
                }
            }
            // The renderer gets the engine's EGL context only when an engine instance already
            // exists.
            texture = RtcEngine.CreateRendererView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_IN_PARENT);
            this.addView(texture,params);
            this.setBackgroundColor(Color.BLACK);
            canvas.view = texture;
            LocalViewManager.getInstance().videoViewArray.add(canvas);
            // uid must not be null, since equals is called on it; the engine's return code is
            // passed back through setData to the caller.
            if(canvas.uid.equals("0"))
            {
                return  engine.setupLocalVideo(canvas);
            }else{
                return engine.setupRemoteVideo(canvas);
            }
        }
        void setRenderMode(RtcEngine engine,int renderMode)
        {
            canvas.renderMode = renderMode;
            setupRenderMode(engine);
        }
        void setMirrorMode(RtcEngine engine,int mirrorMode)
        {
            canvas.mirrorMode = mirrorMode;
            setupRenderMode(engine);
        }

        private void setupRenderMode(RtcEngine engine) {
            if(canvas.uid.equals("0"))
            {
                engine.setLocalRenderMode(canvas.renderMode,canvas.mirrorMode);
            }else{
                engine.setRemoteRenderMode(canvas.uid,canvas.renderMode,canvas.mirrorMode);
            }
        }
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // The renderer is laid out at the full spec sizes before the layout measures itself;
            // before any setData there is no renderer, and only super runs.
            if(this.texture != null) {
                this.texture.layout(0, 0, width, height);
            }
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

}
