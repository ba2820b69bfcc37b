/*
 * The camera opens only once both onResume has run and the surface exists, in either order. It
 * closes on onPause or when the surface is destroyed. Preview frames go one at a time to a
 * background HandlerThread, where a zxing reader decodes the whole frame. The result is posted
 * back to the main looper, where the flags decide whether it is reported.
 */
package com.belvira.view.saomiao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.covics.zxingscanner.OnDecodeCompletionListener;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫码视图：相机预览加取景框，逐帧用 zxing 解码，解出后把格式和文字交给 OnDecodeCompletionListener（只交一次，
 * onResume 后重新开始）。onResume 打开相机，onPause 关闭；打不开相机时只显示取景框。
 * The camera frame is not turned into a Bitmap; the listener gets null for it.
 */
public class MscannnerView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {

	private SurfaceView surfaceView;
	private Camera camera;
	private boolean surfaceReady = false;
	private boolean resumed = false;
	/**
	 * decoded blocks further reports until the next onResume. decoding is true while a frame is on
	 * the decode thread, so frames arriving meanwhile are skipped.
	 */
	private boolean decoded = false;
	private boolean decoding = false;
	private OnDecodeCompletionListener onDecodeListener;
	private MultiFormatReader reader = new MultiFormatReader();
	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	public MscannnerView(Context context) {
		this(context, null);
	}

	public MscannnerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		surfaceView = new SurfaceView(context);
		surfaceView.getHolder().addCallback(this);
		addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(new FinderView(context), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setOnDecodeListener(OnDecodeCompletionListener onDecodeListener) {
		this.onDecodeListener = onDecodeListener;
	}

	public void onResume() {
		resumed = true;
		decoded = false;
		decoding = false;
		if (decodeThread == null) {
			decodeThread = new HandlerThread("MscannnerView");
			decodeThread.start();
			decodeHandler = new Handler(decodeThread.getLooper());
		}
		startCamera();
	}

	public void onPause() {
		resumed = false;
		stopCamera();
		if (decodeThread != null) {
			// Quitting drops decode jobs that have not run yet. With decodeHandler null,
			// onPreviewFrame ignores frames until onResume makes a new thread.
			decodeThread.quit();
			decodeThread = null;
			decodeHandler = null;
		}
	}

	private void startCamera() {
		// This is called from both onResume and surfaceCreated; it opens the camera only on
		// whichever of the two comes second, and never twice.
		if (!resumed || !surfaceReady || camera != null) {
			return;
		}
		try {
			// Camera.open returns the first back-facing camera, or null when the device has none,
			// in which case camera stays null.
			camera = Camera.open();
			if (camera == null) {
				return;
			}
			// This turns only the on-screen preview; the byte arrays passed to onPreviewFrame are
			// not rotated by it.
			camera.setDisplayOrientation(90);
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getSupportedFocusModes() != null
					&& parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
				camera.setParameters(parameters);
			}
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// A failure while opening or starting releases what was opened and leaves camera null,
			// so a later resume or surface creation can try again.
			stopCamera();
		}
	}

	private void stopCamera() {
		if (camera != null) {
			try {
				camera.setPreviewCallback(null);
				camera.stopPreview();
				camera.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
			camera = null;
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		surfaceReady = true;
		startCamera();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		surfaceReady = false;
		stopCamera();
	}

	@Override
	public void onPreviewFrame(final byte[] data, Camera cam) {
		if (decoded || decoding || decodeHandler == null || cam == null) {
			return;
		}
		final Camera.Size size;
		try {
			// If reading the preview size fails, the frame is skipped with decoding still false,
			// so the next frame is tried.
			size = cam.getParameters().getPreviewSize();
		} catch (Exception e) {
			return;
		}
		decoding = true;
		decodeHandler.post(new Runnable() {
			@Override
			public void run() {
				Result result = null;
				try {
					// The source spans the whole frame with no crop to the finder square. It reads
					// the first width times height bytes, which hold the luminance plane of a
					// default preview frame.
					PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0,
							0, size.width, size.height, false);
					result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
				} catch (Exception e) {
					// 这一帧没有码
				} finally {
					reader.reset();
				}
				final Result found = result;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						decoding = false;
						// resumed is checked again here because onPause may have run while the
						// frame was being decoded.
						if (found != null && !decoded && resumed) {
							decoded = true;
							if (onDecodeListener != null) {
								onDecodeListener.onDecodeCompletion(found.getBarcodeFormat().toString(),
										found.getText(), null);
							}
						}
					}
				});
			}
		});
	}

	/** 取景框：四周变暗，中间方框 */
	private static class FinderView extends View {
		private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		FinderView(Context context) {
			super(context);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int w = getWidth(), h = getHeight();
			// The square's side is two thirds of the shorter side, centred. For example, 1080x1920
			// gives a 720 px square from (180, 600) to (900, 1320).
			int side = Math.min(w, h) * 2 / 3;
			Rect frame = new Rect((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0x60000000);
			// Four rectangles shade the areas above, left of, right of and below the square,
			// leaving the square itself unshaded.
			canvas.drawRect(0, 0, w, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, w, frame.bottom, paint);
			canvas.drawRect(0, frame.bottom, w, h, paint);
			paint.setStyle(Paint.Style.STROKE);
			paint.setStrokeWidth(4);
			paint.setColor(Color.GREEN);
			canvas.drawRect(frame, paint);
		}
	}
}
