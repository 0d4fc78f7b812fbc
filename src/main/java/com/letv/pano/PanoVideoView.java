/*
 * Shows the panorama renderer as an Android view and offers it through the player's video-view
 * interface. In init, the renderer gets a listener that posts to the UI thread when the texture
 * supplies its Surface. That posted task reapplies the tap-up listener to the camera and forwards
 * the Surface to the registered listener.
 */
package com.letv.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;

import com.letv.universal.widget.ILeVideoView;
import com.letv.universal.widget.ISurfaceListener;

import org.rajawali3d.surface.RajawaliSurfaceView;

public class PanoVideoView extends RajawaliSurfaceView implements ILeVideoView {
	private PanoRenderer render;
	ISurfaceListener surfaceListener;

	public PanoVideoView(Context context) {
		super(context);
	}

	public PanoVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Must be called before the Surface arrives, because the task posted in init uses this field
	 * without a null check.
	 */
	public void registerSurfacelistener(ISurfaceListener surfaceListener) {
		this.surfaceListener = surfaceListener;
	}

	public void init() {
		setFrameRate(30);
		setKeepScreenOn(true);
		render = new PanoRenderer(getContext(), this, new ISurfaceListener() {
			@Override
			public void setSurface(final Surface surface) {
				post(new Runnable() {

					@Override
					public void run() {
						// The camera exists by this point, so a tap-up listener set before the
						// scene was built reaches it here.
						setTapUpListener(tapUpListener);
						surfaceListener.setSurface(surface);
					}
				});
			}

		});
		setSurfaceRenderer(render);
	}


	@Override
	public void onVideoSizeChange(int w, int h, int sar) {
	}

	@Override
	public void setVideoLayout(int layout, float screenDisplaySizeScale) {
	}

	@Override
	public void onVideoSizeChange(int w, int h) {
	}

	@Override
	public void setVideoContainer(ViewGroup container) {
	}

	@Override
	public View getMysef() {
		return this;
	}

	/**
	 * render is null until init has been called.
	 */
	public void toGyroMode() {
		render.toGyroMode();
	}

	public void toTouchMode() {
		render.toTouchMode();
	}

	/**
	 * Returns false while the renderer or its camera is not built yet, and otherwise returns the
	 * camera's own result.
	 */
	public boolean onPanoTouch(View v, MotionEvent event) {
		if (render != null && render.getArcballCamera() != null) {
			return render.getArcballCamera().onPanoTouch(v, event);
		}
		return false;
	}

	OnPanoViewTapUpListener tapUpListener;

	public void setTapUpListener(OnPanoViewTapUpListener tapUpListener) {
		this.tapUpListener = tapUpListener;
		if (tapUpListener != null && render != null && render.getArcballCamera() != null) {
			render.getArcballCamera().setTapUpListener(tapUpListener);
		}
	}

}
