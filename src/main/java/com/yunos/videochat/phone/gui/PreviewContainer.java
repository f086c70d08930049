/*
 * A FrameLayout that places its first child so it covers the whole container at the video frame's
 * aspect ratio. The overflow is cropped evenly from both ends of one axis. Without a frame type,
 * the child takes the container's own size and simply fills it. setForceLayout makes the next
 * onLayout re-place the child even when the bounds have not changed.
 */
package com.yunos.videochat.phone.gui;

import ali.mmpc.avengine.video.VideoFrameType;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

public class PreviewContainer extends FrameLayout {
    private static final String TAG = "PreviewContainer";

    /**
     * Cleared only once a child has actually been placed, so a forced pass with no child stays
     * pending.
     */
    private boolean mIsForceLayout = false;
    private VideoFrameType mVideoFrameType = null;
	
	public PreviewContainer(Context context) {
		super(context);
	}
	
	public PreviewContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public PreviewContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	public void setVideoFrameType(VideoFrameType videoFrameType){
	    mVideoFrameType = videoFrameType;
	}
    
    public void setForceLayout(boolean forceLayout){
        mIsForceLayout = forceLayout;
    }
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (changed || mIsForceLayout) {
		    if (getChildCount()>0) {
		      Log.v(TAG, "left:" + l + ";top:" + t + ";right:" + r + ";bottom:" + b);
	           mIsForceLayout = false;
		        View child = getChildAt(0);
		        int width = r - l;
		        int height = b - t;
		        int previewdth = width;
		        int previewHght = height;
		        if(null!=mVideoFrameType){
		            previewdth = mVideoFrameType.getFrameSize().getWidth();
		            previewHght = mVideoFrameType.getFrameSize().getHeight();
		        }
		        Log.v(TAG, "previewdth:" + previewdth);
		        Log.v(TAG, "previewHght:" + previewHght);
		        // Cross-multiplying compares the two aspect ratios without fractions. Example: a
		        // 1080x1920 container with a 640x480 frame gives 518400 < 1228800. The second
		        // branch then widens the child to 640*1920/480 = 2560 and shifts it left by
		        // (2560-1080)/2 = 740.
		        if (width * previewHght > height * previewdth){
		            int scadleChildHeight = previewHght * width /previewdth;
		            int margin = (scadleChildHeight - height) /2;
		            Log.v(TAG, "scadleChildHeight:" + scadleChildHeight + ";margin:" + margin);
		            child.layout(0, 0 - margin, width, height + margin);
		        }else if (width * previewHght < height * previewdth){
		            int scaledChildWidth = previewdth * height /previewHght;
		            int margin = (scaledChildWidth - width) /2;
		            Log.v(TAG, "scaledChildWidth:" + scaledChildWidth + ";margin:" + margin);
		            child.layout(0 - margin, 0, width + margin, height);
		        }else{
		            child.layout(0, 0, width, height);
		        }
		    }
		}
	}
}
