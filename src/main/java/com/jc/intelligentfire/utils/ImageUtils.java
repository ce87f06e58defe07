package com.jc.intelligentfire.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

public class ImageUtils {
	/**
	 * 压缩一张图片
	 * 
	 * 
	 * @param picPath
	 *            图片路径
	 * @return
	 */
	public static File comPressBitmap(String picPath) {
		// 480 is the default limit on both width and height.
		return comPressBitmap(picPath, 480);
	}

	/**
	 * 压缩一张图片
	 * 
	 * @param picPath
	 *            图片路径
	 * @param maxSize
	 *            图片宽高的最大值
	 * @return
	 */
	public static File comPressBitmap(String picPath, int maxSize) {
		File outPut = null;
		// picPath must point to a decodable image; decodeFile returns null otherwise.
		Bitmap bitmap = BitmapFactory.decodeFile(picPath);
		float bili;
		Bitmap result;
		
		float width = bitmap.getWidth();
		
		float height = bitmap.getHeight();
		
		result = bitmap;
		if (!(width > maxSize) && !(height > maxSize)) {
			result = bitmap;
		} else {
			// The longer side is scaled to maxSize, keeping the ratio. For example, 1920x1080 with
			// 480 gives bili 0.25, so the result is 480x270.
			if (width >= height) {
				bili = maxSize / width;
			} else {
				bili = maxSize / height;

			}
			// OPTIONS_RECYCLE_INPUT recycles the original bitmap once the thumbnail exists.
			result = ThumbnailUtils.extractThumbnail(bitmap, (int) (width * bili), (int) (height * bili),
					ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
		}

		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		try {
			// A JPEG source stays JPEG, so the data matches the extension it is saved under below;
			// any other is written as PNG, which ignores the quality value. JPEG and WEBP are tried
			// only if compressing throws.
			result.compress(picPath.matches("(?i).*\\.jpe?g") ? Bitmap.CompressFormat.JPEG
					: Bitmap.CompressFormat.PNG, 100, baos);
		} catch (Exception e) {
			try {
				result.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			} catch (Exception ex) {
				try {
					result.compress(Bitmap.CompressFormat.WEBP, 100, baos);
				} catch (Exception exceptionWebp) {
				}
			}
		}
		// 文件后缀
		String ext = picPath.substring(picPath.lastIndexOf(".") + 1);

		// 创建文件
		try {
			// The millisecond timestamp is the prefix. A null return means the file could not be
			// created or written.
			outPut = File.createTempFile(new Date().getTime() + "", "." + ext);

			// 虚拟机退出时删除
			outPut.deleteOnExit();
			// 写入
			FileOutputStream fos = new FileOutputStream(outPut);
			try {
				fos.write(baos.toByteArray());
				fos.flush();
			} finally {
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			outPut = null;
		}

		return outPut;

	}

}
