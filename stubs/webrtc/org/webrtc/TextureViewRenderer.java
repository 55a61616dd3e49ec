package org.webrtc;

import android.content.Context;
import android.view.TextureView;

/**
 * Stand-in for the engine maker's TextureViewRenderer (no registry serves it): a TextureView that
 * would draw video frames. It keeps its scaling and mirror settings; release() may come twice.
 */
public class TextureViewRenderer extends TextureView implements VideoRenderer.Callbacks {

    private RendererCommon.ScalingType scalingType = RendererCommon.ScalingType.SCALE_ASPECT_FIT;
    private boolean mirror;
    private boolean released = true;

    public TextureViewRenderer(Context context) {
        super(context);
    }

    public void init(EglBase.Context sharedContext, RendererCommon.RendererEvents events) {
        released = false;
    }

    public void release() {
        released = true;
    }

    public void setScalingType(RendererCommon.ScalingType scalingType) {
        this.scalingType = scalingType;
    }

    public void setMirror(boolean mirror) {
        this.mirror = mirror;
        setScaleX(mirror ? -1 : 1);
    }
}
