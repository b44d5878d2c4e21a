package org.cocos2dx.exten;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The player's head image: picked from the album and cropped to Common.output_X by output_Y, then
 * saved and handed to the game.
 */
public class ImageUtils {
	private static final String TAG = "ImageUtils";
	private final Activity mActivity;
	/** Where the album's crop writes the image (request ACTIVITY_RESULT_ALBUM). */
	public File picFile = null;

	public ImageUtils(Activity activity) {
		mActivity = activity;
	}

	private File imageDir() {
		File dir = mActivity.getExternalCacheDir();
		return dir != null ? dir : mActivity.getCacheDir();
	}

	private void putCropExtras(Intent intent) {
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", Common.output_X);
		intent.putExtra("outputY", Common.output_Y);
	}

	/** Album pick with crop into picFile; the result comes back as ACTIVITY_RESULT_ALBUM. */
	public void byAlbum() {
		picFile = new File(imageDir(), "head_crop.jpg");
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		putCropExtras(intent);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(picFile));
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("return-data", false);
		mActivity.startActivityForResult(intent, Common.ACTIVITY_RESULT_ALBUM);
	}

	/** Picks an image; the result comes back as ACTIVITY_RESULT_SELECTAFTERKIKAT. */
	public void startPick() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		mActivity.startActivityForResult(intent, Common.ACTIVITY_RESULT_SELECTAFTERKIKAT);
	}

	/** Crops the picked image; the cropped image comes back as ACTIVITY_RESULT_AFTERKIKAT. */
	public void cutImageAfterKikat(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		putCropExtras(intent);
		intent.putExtra("return-data", true);
		mActivity.startActivityForResult(intent, Common.ACTIVITY_RESULT_AFTERKIKAT);
	}

	/** The album's cropped image; null when there is none. */
	public Bitmap decodeBitmap() {
		if (picFile == null || !picFile.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(picFile.getPath());
	}

	/** Hands on the crop's image (its "data" extra). */
	public void setIntentToHeadView(Intent data) {
		Bundle extras = data.getExtras();
		Bitmap photo = extras == null ? null : (Bitmap) extras.getParcelable("data");
		if (photo != null) {
			setImageToHeadView(photo);
		}
	}

	/** Saves the image as the head image and tells the game where it is. */
	public void setImageToHeadView(Bitmap bitmap) {
		File head = new File(mActivity.getFilesDir(), "head.png");
		try {
			FileOutputStream out = new FileOutputStream(head);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
			SGAppUtils.getHeadImageResult(head.getAbsolutePath());
		} catch (IOException e) {
			Log.e(TAG, "save head image: " + e.getMessage());
		}
	}
}
