package com.vellafen.game.android.oxZtFree;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.shape.Shape;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives MainActivity as Robolectric starts it: looper time, touches at scene coordinates, fields. */
class Game {
	final ActivityController<MainActivity> controller;
	final MainActivity activity;

	/** Starts the app as a new process would, with the statics a game leaves reset. */
	Game() {
		MainActivity.firstHold = false;
		try {
			field(MainActivity.class, "lifeCount").set(null, 3);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		until(() -> scene() instanceof MyScene);
	}

	static Engine engine(MainActivity activity) throws ReflectiveOperationException {
		return (Engine) field(activity.getClass(), "mEngine").get(activity);
	}

	Scene scene() {
		try {
			return engine(activity).getScene();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Idles the main Looper, 20 ms at a time, until the condition holds; at most 30 s. */
	void until(BooleanSupplier condition) {
		for (int i = 0; !condition.getAsBoolean(); i++) {
			if (i == 1500) {
				throw new AssertionError("timed out");
			}
			idle(20);
		}
	}

	void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		activity.getWindow().getDecorView().dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
	}

	/** Taps the middle of the shape that the named field of MainActivity holds. */
	void tap(String shapeField) {
		tap((Shape) get(shapeField));
	}

	void tap(Shape shape) {
		float[] origin = shape.convertSceneToLocalCoordinates(0, 0);
		tap(shape.getWidth() / 2 - origin[0], shape.getHeight() / 2 - origin[1]);
	}

	@SuppressWarnings("unchecked")
	<T> T get(String name) {
		try {
			return (T) field(MainActivity.class, name).get(activity);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	void set(String name, Object value) {
		try {
			field(MainActivity.class, name).set(activity, value);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static Field field(Class<?> type, String name) throws NoSuchFieldException {
		for (Class<?> c = type; c != null; c = c.getSuperclass()) {
			try {
				Field field = c.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		throw new NoSuchFieldException(name);
	}
}
