/*
 * Shows a panoramic video view on a Rajawali GL surface. Construction builds a PanoRenderer that
 * is given this view both as its view and as its surface listener, then installs it at 30 frames
 * per second with the screen kept on. setSurface stores the Surface passed to it, and getSurface
 * returns it. The size and layout callbacks are ignored.
 */
package com.letv.pano;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.lecloud.log.KLog;
import com.letv.universal.widget.ILeVideoView;
import com.letv.universal.widget.ISurfaceListener;

import org.rajawali3d.surface.RajawaliSurfaceView;

@TargetApi(Build.VERSION_CODES.CUPCAKE) public class PanoSurfaceView extends RajawaliSurfaceView implements ILeVideoView,ISurfaceListener {
	/**
	 * Stays null until setSurface is called, so getSurface can return null before then.
	 */
	private Surface surface;
	private PanoRenderer panoRenderer;

	public PanoSurfaceView(Context context) {
		super(context);
		init();
	}

	// 0 switches to touch control, 1 to gyroscope control
	public void switchMode(int type){
		// Any other value falls through to default and leaves the current mode unchanged.
		switch (type){
			case PanoRenderer.touchMode:
				if(panoRenderer!=null)
					panoRenderer.toTouchMode();
				break;
			case PanoRenderer.gyroMode:
				if(panoRenderer!=null)
					panoRenderer.toGyroMode();
				break;
			default:
				break;
		}
	}

	private void init() {
		// This view is passed twice, as the view and as the ISurfaceListener.
		panoRenderer = new PanoRenderer(getContext(),this,this);
		super.setFrameRate(30.0);
		super.setKeepScreenOn(true);
		super.setSurfaceRenderer(panoRenderer);
	}

	/**
	 * All four size and layout callbacks do nothing, so sizing is left to the renderer and the
	 * parent layout.
	 */
	@Override
	public void onVideoSizeChange(int width, int height, int rotation) {

	}

	@Override
	public void onVideoSizeChange(int width, int height) {

	}

	@Override
	public void setVideoLayout(int layout, float screenDisplaySizeScale) {

	}

	@Override
	public void setVideoContainer(ViewGroup mPlayerLayout) {

	}

	@Override
	public View getMysef() {
		return this;
	}

	public Surface getSurface() {
		return surface;
	}

	@Override
	public void setSurface(Surface surface) {
		// Logs the name of the thread that delivered the surface.
		KLog.d("surface is ok! [threa name]:"+Thread.currentThread().getName());
		this.surface = surface;
	}

}
