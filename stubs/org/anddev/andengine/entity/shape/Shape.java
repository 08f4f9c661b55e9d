/* Stand-in for AndEngine GLES1's rectangular Shape: a sized entity and touch area; nothing is drawn. */
package org.anddev.andengine.entity.shape;

import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.IEntity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.buffer.BufferObject;

public abstract class Shape extends Entity implements Scene.ITouchArea {
	private final float mBaseWidth;
	private final float mBaseHeight;
	protected float mWidth;
	protected float mHeight;
	private final BufferObject mVertexBuffer = new BufferObject();

	public Shape(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY);
		mBaseWidth = mWidth = pWidth;
		mBaseHeight = mHeight = pHeight;
	}

	public float getWidth() {
		return mWidth;
	}

	public float getHeight() {
		return mHeight;
	}

	public void setWidth(final float pWidth) {
		mWidth = pWidth;
	}

	public void setHeight(final float pHeight) {
		mHeight = pHeight;
	}

	public BufferObject getVertexBuffer() {
		return mVertexBuffer;
	}

	@Override
	public void reset() {
		super.reset();
		mWidth = mBaseWidth;
		mHeight = mBaseHeight;
	}

	/** Scene coordinates made local through the positions of this shape and its parents. */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		// Only the positions of this shape and its parents are subtracted, so rotation and scale
		// are ignored, unlike AndEngine, which applies each entity's full scene-to-local
		// transformation.
		float x = pX;
		float y = pY;
		for (IEntity entity = this; entity != null; entity = entity.getParent()) {
			x -= entity.getX();
			y -= entity.getY();
		}
		return new float[] { x, y };
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		final float[] local = convertSceneToLocalCoordinates(pX, pY);
		return local[0] >= 0 && local[0] <= mWidth && local[1] >= 0 && local[1] <= mHeight;
	}

	@Override
	public boolean onAreaTouched(final TouchEvent pSceneTouchEvent, final float pTouchAreaLocalX,
			final float pTouchAreaLocalY) {
		return false;
	}
}
