/*
 * Runs the avatar photo flow: a dialog offers gallery or camera, the matching activity is started
 * for a result, the chosen image is cropped into a fixed temp file, and that file is uploaded. The
 * three request codes let an activity's result handling tell the steps apart. pickFile and
 * cropFile are shared static temp files; after a successful upload the cropped file is renamed
 * into the doctor photo location. Smaller helpers encode bitmaps as PNG bytes or Base64 and check
 * whether external storage is mounted.
 */
package com.ralvedex.doctor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.ImageView;

import com.ralvedex.doctor.Application.DocApplication;
import com.ralvedex.doctor.Bean.ConsServiceRespBody;
import com.ralvedex.doctor.Main.R;
import com.ralvedex.doctor.dialog.ListDialog;
import com.ralvedex.doctor.dialog.LoadingDialog;
import com.ralvedex.doctor.request.ApiPaths;
import com.ralvedex.doctor.request.RequestSender;
import com.ralvedex.doctor.request.ResultHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PhotoPicker {
	/**
	 * Request codes for startActivityForResult: camera and pick come from the two dialog choices,
	 * crop from cropImage.
	 */
	public static final int REQUEST_CAMERA = 1;
	public static final int REQUEST_PICK = 2;
	public static final int REQUEST_CROP = 3;
	public static final String EXTRA_KEY = "extra_b";

	/**
	 * Camera output target. It is static and reassignable so resetTempFiles can rebuild it from
	 * the current storage root.
	 */
	public static File pickFile = new File(Environment.getExternalStorageDirectory(), "ishang_temp_pick.png");
	/**
	 * 存储个人头像文件
	 */
	public static File cropFile = new File(Environment.getExternalStorageDirectory(), "ishang_temp_cut.png");

	public static final int[] DEFAULT_HEAD_IMAGES = new int[] { R.drawable.customer_head_img };

	/**
	 * 重新创建临时图片文件对象
	 */
	public static void resetTempFiles() {
		// Only new File objects are created here; files already on disk are left untouched.
		pickFile = new File(Environment.getExternalStorageDirectory(), "ishang_temp_pick.png");
		cropFile = new File(Environment.getExternalStorageDirectory(), "ishang_temp_cut.png");
	}

	/** 调用照相机 */
	public static void launchCamera(Activity activity) {
		// Returns without starting anything when the camera check fails, so no activity result
		// will arrive.
		if (!CommonUtils.requiresCamera(activity))
			return;
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		i.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(activity, pickFile));
		activity.startActivityForResult(i, REQUEST_CAMERA);
		// These deletes run right after startActivityForResult returns, before the other activity
		// has written anything. They clear images left from an earlier run.
		pickFile.delete();
		cropFile.delete();
	}

	/** 直接从相册取图 */
	public static void pickFromGallery(Activity activity) {
		Intent i = new Intent(Intent.ACTION_PICK);
		i.setType("image/*");
		activity.startActivityForResult(i, REQUEST_PICK);
		pickFile.delete();
		cropFile.delete();
	}

	/** 截图 */
	public static void cropImage(Activity activity, Uri imageUri) {
		// The crop is a 1:1 square of 100 dp converted to pixels and is written into cropFile.
		int cropSize = CommonUtils.dpToPx(100.0F);
		Intent i = new Intent("com.android.camera.action.CROP");
		i.setDataAndType(imageUri, "image/*");
		i.putExtra("crop", "true");
		i.putExtra("aspectX", 1);
		i.putExtra("aspectY", 1);
		i.putExtra("outputX", cropSize);
		i.putExtra("outputY", cropSize);
		i.putExtra(MediaStore.EXTRA_OUTPUT, FileUtil.getUriForFile(activity, cropFile));
		activity.startActivityForResult(i, REQUEST_CROP);
	}

	/** 上传到服务器端 */
	public static void uploadAvatar(Context context, final ImageView imageView) {
		try {
			// The bitmap is decoded to check that cropFile holds an image and to show it after
			// upload. The file itself is what gets sent.
			final Bitmap bitmap = MediaStore.Images.Media.getBitmap(DocApplication.getInstance().getContentResolver(), FileUtil.getUriForFile(context, cropFile));
			if (bitmap == null) {
				SingleToast.show("图片数据异常！");
			} else {
				Map<String, String> textParams = new HashMap<String, String>();
				// The doctor is identified by these two application values, and the image goes in
				// the multipart field named "file".
				textParams.put("doctorId", DocApplication.doctorId);
				textParams.put("secretKey", DocApplication.secretKey);
				Map<String, File> fileParams = new HashMap<String, File>();
				fileParams.put("file", cropFile);
				final LoadingDialog dialog = new LoadingDialog(context).hideProgress();
				dialog.setMessage("图片上传中，请稍等...").show();
				RequestSender.getInstance().upload(ApiPaths.UPLOAD_GRAVATAR, textParams, fileParams, new ResultHandler() {
					@Override
					public void networkEnd(JSONObject json) {
						dialog.dismiss();
						// The preview changes only once the server responds, and it uses the local
						// bitmap rather than the returned gravatar value.
						imageView.setImageBitmap(bitmap);
						String headImg = json.optString("gravatar");
						ConsServiceRespBody consServiceRespBody = DoctorInfoStore.getInstance().getConsServiceRespBody();
						if (consServiceRespBody != null) {// 助理端首页不保存该信息
							consServiceRespBody.getDoctorInfo().setGravatar(headImg);
							DoctorInfoStore.getInstance().saveConsServiceRespBody(consServiceRespBody);
						}
						File file = new File(getDoctorPhotoPath());
						file.delete();
						cropFile.renameTo(file);
					}

					@Override
					public void networkFail(String s, String data) {
						dialog.dismiss();
						// The dialog is closed before the handler's default failure handling runs.
						super.networkFail(s, data);
					}
				});
			}
		} catch (Exception e) {
			// Any exception from reading cropFile, such as a missing crop file, ends here with a
			// toast and no request.
			SingleToast.show("对不起,没有找到图片数据，请重试.");
			e.printStackTrace();
		}
	}

	public static String bitmapToString(Bitmap bitmap) {
		// Null in gives null out. Otherwise the bitmap is encoded as lossless PNG, so the quality
		// value 100 has no effect, and Base64 DEFAULT inserts line breaks in the output.
		if (null == bitmap) {
			return null;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		String value = Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		return value;
	}

	public static byte[] bitmapToBytes(Bitmap bitmap) {
		if (null == bitmap) {
			return null;
		}

		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// Same PNG encoding as bitmapToString, but the raw bytes are returned.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] result = bos.toByteArray();
		try {
			bos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断SD卡是否被挂载
	 */
	public static boolean isSdCardMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	/**
	 * 获取医生头像保存路径
	 */
	public static String getDoctorPhotoPath(){
		// The leading "sdcard" is replaced with the absolute external storage path. replaceAll
		// reads its pattern as a regex, which matches literally here because "sdcard" has no
		// special characters.
		File dexuanBenDian = FileUtil.getDirectory("sdcard/06CommunityDoctorNew/camera/doctorphoto".replaceAll("sdcard",
				Environment.getExternalStorageDirectory().getAbsolutePath()));
			return dexuanBenDian.getAbsolutePath();
	}

	/** 弹框显示 */
	public static void showPickDialog(final Activity activity, final String tipTitle) {
		Drawable[] drawables = new Drawable[] { activity.getResources().getDrawable(R.drawable.chat_image_normal),
				activity.getResources().getDrawable(R.drawable.chat_takepic_normal) };
		// The titles follow the switch order: position 0 opens the gallery, 1 the camera, and any
		// other position does nothing.
		String[] titles = new String[] { "本地相册", "照相机" };

		new ListDialog(activity, drawables, titles, new ListDialog.ItemClickListener() {

			@Override
			public void onItemClick(int position, String title) {
				switch (position) {
				case 0:
					pickFromGallery(activity);
					break;
				case 1:
					launchCamera(activity);
					break;
				}

			}
		}).setTitleText(tipTitle).show();

	}
}
