/*
 * Wraps the android.hardware.Camera API: it picks preview and picture sizes from supported lists,
 * computes display and bitmap rotation for the sensor and screen, switches flash modes, and
 * launches the system camera to capture into a timestamped file. The size selectors sort the
 * caller's list in place before scanning it, so the caller sees the reordered list afterwards. The
 * only shared state is the lazily created single instance and its comparator objects.
 */
package com.gartelio.merchant.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Surface;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class CameraHelper
{
	/**
	 * Request code for startActivityForResult; the activity's onActivityResult must check for it
	 * to recognise the capture result.
	 */
	private static final int REQUEST_CODE_CAPTURE = 1;
	private static final int MEDIA_TYPE_IMAGE = 1;
	private static CameraHelper instance = null;
	private WidthDescComparator widthDescComparator = new WidthDescComparator();
	private WidthAscComparator widthAscComparator = new WidthAscComparator();

	private CameraHelper()
	{
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static CameraHelper getInstance()
	{
		if( instance == null )
		{
			instance = new CameraHelper();
			return instance;
		}
		else
		{
			return instance;
		}
	}

	/**
	 * Returns the sensor orientation reported by CameraInfo, one of 0, 90, 180 or 270 degrees.
	 */
	public int getCameraOrientation(int cameraId)
	{
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo( cameraId, info );
		return( info.orientation );
	}

	/**
	 * Sorts by ascending width, then returns the first size whose height reaches minHeight, so it
	 * is the narrowest qualifying size, not the lowest one. For example, with 320x240 and 640x480
	 * and minHeight 300, the result is 640x480. An empty list throws at get(0).
	 */
	public Camera.Size selectPreviewSizeByHeight(List<Camera.Size> sizes, int minHeight)
	{
		Collections.sort( sizes, widthAscComparator );

		int index = 0;
		for( Camera.Size s : sizes )
		{
			if( s.height >= minHeight )
				break;
			index++;
		}
		// The index equals the list size only when no size matched, so the narrowest size is used
		// as a fallback.
		if( index == sizes.size() )
			index = 0;

		return( sizes.get( index ) );
	}

	public void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera)
	{
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo( cameraId, cameraInfo );

		int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
		int degrees = 0;
		// Any other rotation value leaves degrees at 0.
		switch( rotation )
		{
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		// Front camera example: orientation 270 and rotation 90 give (270+90)%360=0, and the
		// second modulo keeps 0 from becoming 360.
		if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
		{
			// front camera preview is mirrored
			result = ( cameraInfo.orientation + degrees ) % 360;
			result = ( 360 - result ) % 360;
		}
		else
		{
			// Adding 360 keeps the value non-negative before the modulo: orientation 0 and degrees
			// 270 give (0-270+360)%360=90.
			result = ( cameraInfo.orientation - degrees + 360 ) % 360;
		}
		camera.setDisplayOrientation( result );
	}

	/**
	 * Rotates by the sensor orientation alone; display rotation is not taken into account here.
	 */
	public Bitmap getOrientedBitmap(int cameraId, Bitmap bitmap)
	{
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo( cameraId, cameraInfo );

		return( rotateBitmap( cameraId, cameraInfo.orientation, bitmap ) );
	}

	/**
	 * The rotation goes into the matrix first and the mirror after it, so front-camera images are
	 * rotated and then flipped horizontally. createBitmap returns a new filtered bitmap and leaves
	 * the input bitmap as it is.
	 */
	public Bitmap rotateBitmap(int cameraId, int rotation, Bitmap bitmap)
	{
		Matrix matrix = new Matrix();
		matrix.postRotate( rotation );
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		Camera.getCameraInfo( cameraId, cameraInfo );
		if( cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT )
			matrix.postScale( -1F, 1F );
		return( Bitmap.createBitmap( bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true ) );
	}

	/**
	 * Same search as selectPreviewSizeByHeight but on width: it returns the smallest width that
	 * reaches minWidth, or the narrowest size if none does.
	 */
	public Camera.Size selectSizeByWidth(List<Camera.Size> sizes, int minWidth)
	{
		Collections.sort( sizes, widthAscComparator );

		int index = 0;
		for( Camera.Size s : sizes )
		{
			if( s.width >= minWidth )
				break;
			index++;
		}
		if( index == sizes.size() )
			index = 0;

		return( sizes.get( index ) );
	}
	
	/**
	 * Performs the same search as selectSizeByWidth.
	 */
	public Camera.Size selectFullSizeByWidth(List<Camera.Size> sizes, int minWidth)
	{
		Collections.sort( sizes, widthAscComparator );

		int index = 0;
		for( Camera.Size s : sizes )
		{
			if( s.width >= minWidth )
				break;
			index++;
		}
		if( index == sizes.size() )
			index = 0;

		return( sizes.get( index ) );
	}

	/**
	 * Sorts by ascending height with a new comparator on each call, then returns the lowest size
	 * that reaches minHeight, or the shortest if none does.
	 */
	public Camera.Size selectSizeByHeight(List<Camera.Size> sizes, int minHeight)
	{
		Collections.sort( sizes, new HeightAscComparator() );

		int index = 0;
		for( Camera.Size s : sizes )
		{
			if( s.height >= minHeight )
			{
				Log.i("height","s.height==="+s.height);
				break;
			}
			index++;
		}
		if( index == sizes.size() )
			index = 0;

		return( sizes.get( index ) );
	}

	/**
	 * For 1280x720 the ratio is 1.778, which matches 16/9 within the inclusive 0.03 tolerance but
	 * not 4/3 (1.333). A zero height gives Infinity or NaN, so the result is false.
	 */
	public boolean isAspectRatioMatch(Camera.Size size, float aspect)
	{
		float sizeAspect = (float)size.width / size.height;
		return( Math.abs( sizeAspect - aspect ) <= 0.03 );
	}

	public void listPreviewSizes(Camera.Parameters params)
	{
		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();
		for( int index = 0; index < previewSizes.size(); index++ )
		{
			Camera.Size size = previewSizes.get( index );
		}
	}

	public void listPictureSizes(Camera.Parameters params)
	{
		List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
		for( int index = 0; index < pictureSizes.size(); index++ )
		{
			Camera.Size size = pictureSizes.get( index );
		}
	}

	public void listFocusModes(Camera.Parameters params)
	{
		for( String focusMode : params.getSupportedFocusModes() )
		{
		}
	}

	/**
	 * Switches to torch only if flash modes are reported, torch is among them, and the current
	 * mode is not ON; an ON flash is left as it is.
	 */
	public void setFlashTorch(Camera camera)
	{
		if( camera != null )
		{
			Camera.Parameters params = camera.getParameters();
			if( params != null )
			{
				List<String> flashModes = params.getSupportedFlashModes();
				if( flashModes != null )
				{
					String flashMode = params.getFlashMode();
					if( !Camera.Parameters.FLASH_MODE_ON.equals( flashMode ) )
					{
						if( flashModes.contains( Camera.Parameters.FLASH_MODE_TORCH ) )
						{
							params.setFlashMode( Camera.Parameters.FLASH_MODE_TORCH );
							camera.setParameters( params );
						}
					}
				}
			}
		}
	}

	/**
	 * Applies parameters only when auto is supported and not already active, which avoids a
	 * needless setParameters call.
	 */
	public void setFlashAuto(Camera camera)
	{
		if( camera != null )
		{
			Camera.Parameters params = camera.getParameters();
			if( params != null )
			{
				List<String> flashModes = params.getSupportedFlashModes();
				if( flashModes != null )
				{
					String flashMode = params.getFlashMode();
					if( !Camera.Parameters.FLASH_MODE_AUTO.equals( flashMode ) )
					{
						if( flashModes.contains( Camera.Parameters.FLASH_MODE_AUTO ) )
						{
							params.setFlashMode( Camera.Parameters.FLASH_MODE_AUTO );
							camera.setParameters( params );
						}
					}
				}
			}
		}
	}

	public void setFlashOff(Camera camera)
	{
		if( camera != null )
		{
			Camera.Parameters params = camera.getParameters();
			if( params != null )
			{
				List<String> flashModes = params.getSupportedFlashModes();
				String flashMode = params.getFlashMode();
				if( flashModes != null )
				{
					if( !Camera.Parameters.FLASH_MODE_OFF.equals( flashMode ) )
					{
						if( flashModes.contains( Camera.Parameters.FLASH_MODE_OFF ) )
						{
							params.setFlashMode( Camera.Parameters.FLASH_MODE_OFF );
							camera.setParameters( params );
						}
					}
				}
			}
		}
	}

	/**
	 * Raw Comparator, so casting any element that is not a Camera.Size throws ClassCastException.
	 * Equal widths compare as 0, and the stable Collections.sort keeps their list order.
	 */
	public class WidthAscComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return( this.compareWidths( (Camera.Size)o1, (Camera.Size)o2 ) );
		}

		public int compareWidths(Camera.Size size1, Camera.Size size2)
		{
			if( size1.width == size2.width )
				return( 0 );
			else if( size1.width > size2.width )
				return( 1 );
			else
				return( -1 );
		}
	}

	/**
	 * Reverses the width order, so the widest size comes first.
	 */
	public class WidthDescComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return( this.compareWidthsDesc( (Camera.Size)o1, (Camera.Size)o2 ) );
		}

		public int compareWidthsDesc(Camera.Size size1, Camera.Size size2)
		{
			if( size1.width == size2.width )
				return( 0 );
			else if( size1.width < size2.width )
				return( 1 );
			else
				return( -1 );
		}
	}

	public class HeightAscComparator implements Comparator
	{
		@Override
		public int compare(Object o1, Object o2)
		{
			return( this.compareHeights( (Camera.Size)o1, (Camera.Size)o2 ) );
		}

		public int compareHeights(Camera.Size size1, Camera.Size size2)
		{
			if( size1.height == size2.height )
				return( 0 );
			else if( size1.height > size2.height )
				return( 1 );
			else
				return( -1 );
		}
	}

	/**
	 * Asks the system camera app to write the full image to the given URI; the result comes back
	 * to the activity under REQUEST_CODE_CAPTURE.
	 */
	public static void startImageCapture(Activity activity)
	{
		Intent intent = new Intent( MediaStore.ACTION_IMAGE_CAPTURE );

		intent.putExtra( MediaStore.EXTRA_OUTPUT, getOutputMediaUri( MEDIA_TYPE_IMAGE ) );
		activity.startActivityForResult( intent, REQUEST_CODE_CAPTURE );
	}

	/**
	 * Returns a file URI under a subfolder of the public Pictures directory, named IMG_ plus a
	 * timestamp to the second, so two calls within one second produce the same path. It returns
	 * null if the directory cannot be made or the type is not an image. The file itself is not
	 * created here.
	 */
	public static Uri getOutputMediaUri(int type)
	{
		File mediaStorageDir = new File( Environment.getExternalStoragePublicDirectory( Environment.DIRECTORY_PICTURES ), "相册名字" );
		// exists() is checked first because mkdirs returns false for a directory that is already
		// there.
		if( mediaStorageDir.exists() || mediaStorageDir.mkdirs() )
		{
			String timeStamp = new SimpleDateFormat( "yyyyMMdd_HHmmss" ).format( new Date() );

			if( type == MEDIA_TYPE_IMAGE )
			{
				File mediaFile = new File( mediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg" );
				return( Uri.fromFile( mediaFile ) );
			}
			return( null );
		}
		else
		{
			return( null );
		}
	}
}
