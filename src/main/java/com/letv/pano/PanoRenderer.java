/*
 * Renders a panoramic video by putting a streaming video texture on a sphere and viewing it
 * through a custom camera. initScene builds the sphere, texture and camera. onRender refreshes the
 * texture each frame. The listener given to the constructor is handed to the streaming texture.
 * The mode field records touch, gyro or cardboard viewing, and only the touch and gyro switches
 * pass the new mode on to the camera.
 */
package com.letv.pano;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;

import com.letv.universal.widget.ISurfaceListener;

import org.rajawali3d.materials.Material;
import org.rajawali3d.materials.textures.ATexture.TextureException;
import org.rajawali3d.materials.textures.StreamingTexture;
import org.rajawali3d.primitives.Sphere;
import org.rajawali3d.renderer.RajawaliRenderer;
import org.rajawali3d.surface.RajawaliSurfaceView;

public class PanoRenderer extends RajawaliRenderer {
	private ISurfaceListener surfaceListener;
	private Context context;
	private RajawaliSurfaceView principal;
	private Sphere earthSphere;
	private CamaraActualizada arcballCamera;
	/**
	 * Assigned only in initScene, so it stays null until the scene has been built.
	 */
	StreamingTexture video;

	public PanoRenderer(Context context, RajawaliSurfaceView principal, ISurfaceListener surfaceListener) {
		super(context);
		this.context = context;
		this.principal = principal;
		this.surfaceListener = surfaceListener;
		setFrameRate(60);
		mode = touchMode;
	}

	public static final int touchMode = 0;
	public static final int gyroMode = 1;
	public static final int cardboardMode = 2;
	/**
	 * Starts as touchMode, and each to*Mode method changes it only when the requested mode differs
	 * from the current one.
	 */
	private int mode;

	@Override
	public void onTouchEvent(MotionEvent me) {

	}

	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {

	}

	@Override
	public void initScene() {
		earthSphere = new Sphere(1, 100, 100);
		video = new StreamingTexture("pyrex", surfaceListener);
		Material material = new Material();
		material.setColorInfluence(0);
		try {
			material.addTexture(video);
		} catch (TextureException error) {
			Log.e("ERROR", "texture error when adding video to material");
		}
		earthSphere.setMaterial(material);
		earthSphere.setPosition(0, 0, 0);
		getCurrentScene().addChild(earthSphere);

		// Each axis is set individually afterwards, so the final scale is (1, 1, -1) and the
		// uniform 2 does not remain.
		earthSphere.setScale(2);
		earthSphere.setScaleX(1);
		earthSphere.setScaleY(1);
		earthSphere.setScaleZ(-1);// 设置里面的纹理正向显示

		getCurrentCamera().setPosition(0, 0, 1);
		// The new camera replaces the default one in the scene, is placed at the same position,
		// and gets a projection sized to the current viewport.
		arcballCamera = new CamaraActualizada(context, principal, earthSphere);
		getCurrentScene().replaceAndSwitchCamera(getCurrentCamera(), arcballCamera);
		arcballCamera.setPosition(0, 0, 1);
		arcballCamera.setProjectionMatrix(getViewportWidth(), getViewportHeight());
	}

	public CamaraActualizada getArcballCamera() {
		return arcballCamera;
	}

	@Override
	public void onRender(final long elapsedTime, final double deltaTime) {
		super.onRender(elapsedTime, deltaTime);
		// Copies the latest video frame into the texture after the scene is drawn, and is skipped
		// while initScene has not yet run.
		if (video != null)
			video.update();
	}

	/**
	 * Valid only after initScene has created the texture.
	 */
	public Surface getSurface() {
		return video.getSurface();
	}

	public void toTouchMode() {
		if (mode != touchMode) {
			mode = touchMode;
			// arcballCamera is null until initScene runs, so a real mode change needs the scene to
			// exist first.
			arcballCamera.switchMode(mode);
		}
	}

	public void toGyroMode() {
		if (mode != gyroMode) {
			mode = gyroMode;
			arcballCamera.switchMode(mode);
		}
	}

	public void toCardboardMode() {
		if (mode != cardboardMode) {
			mode = cardboardMode;
		}
	}

}
