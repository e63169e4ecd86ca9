/*
 * Makes fixed-size 212 by 128 PNG thumbnails of picture files. The constructor picks a save folder
 * by whether external storage is mounted and publishes that folder as AppConfig's BASE_DIR.
 * saveThumbnail decodes a downsampled bitmap, stretches it to the thumbnail size and writes it at
 * most once per name.
 */
package cn.jalvera.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Environment;

import cn.talrolor.model.AppConfig;
import cn.solratra.base.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * process the thumbnails of pictures
 * 
 */
public final class ThumbnailWriter
{
	private String saveDir = "";
	public ThumbnailWriter() {
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) // 作为当外存可用时的处理
		{
			saveDir = "/sdcard/" + "shareIt";
		} else {
			saveDir = "/data/data/com.example.toolbox.shareit/temp";
		}
		AppConfig.getInstance().BASE_DIR = saveDir + "/";
		Logger.log("RwFile", "sDir=" + saveDir);
	}

	private static Bitmap decodeSampled(File file) {
		Bitmap bitmap;
		BitmapFactory.Options boundsOptions;
		try {
			boundsOptions = new BitmapFactory.Options();

			boundsOptions.inJustDecodeBounds = true;

			FileInputStream boundsInput = new FileInputStream(file);

			BitmapFactory.decodeStream(boundsInput, null, boundsOptions);
			boundsInput.close();
			int sampleSize = 1;
			// Images within 212 wide and 128 high decode at full size. Larger ones get a
			// power-of-two sample size that brings the longer side near 100 pixels: for 1000 by
			// 800, d = 0.1 and log(0.1)/log(0.5) ≈ 3.32, which rounds to 3 and gives 8, so the
			// bitmap decodes at 125 by 100.
			if ((boundsOptions.outHeight > 128) || (boundsOptions.outWidth > 212)) 
			{
				double d = 100.0 / Math.max(boundsOptions.outHeight, boundsOptions.outWidth);

				sampleSize = (int) Math.round(Math.log(d) / Math.log(0.5D));
				sampleSize = (int) Math.pow(2.0D, sampleSize);
			}
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			FileInputStream input = new FileInputStream(file);
			bitmap = BitmapFactory.decodeStream(input,null, options);
			input.close();
			return bitmap;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// A read failure returns null, which saveThumbnail treats as nothing to save.
		return null;
	}
	
	public final void saveThumbnail(String file_name, String path){
		if (path != null) {
			File source =  new File(path);
			Logger.log("RwFile", "DATA_PATH dra=" + path);
			Bitmap decoded = decodeSampled(source);
			Logger.log("RwFile", "DATA_PATH map=" + decoded);
			if (decoded != null) {
				Logger.log("RwFile", "bitmap=" + decoded);
				int width = decoded.getWidth();
				int height = decoded.getHeight();
				Matrix matrix = new Matrix();
				// The two scales ignore aspect ratio, so every thumbnail comes out exactly 212 by
				// 128; a 125 by 100 bitmap is scaled by 1.696 and 1.28.
				matrix.postScale(212.0F / width, 128.0F / height);
				Bitmap thumbnail = Bitmap.createBitmap(decoded, 0, 0,
						width, height, matrix, true);
				// a picture already of the thumbnail's size comes back as the same bitmap
				if (thumbnail != decoded)
					decoded.recycle();

				Logger.log("RwFile", "bitmap=" + thumbnail);
				Logger.log("RwFile",
						"bitmap=" + (thumbnail == null));
				if ((thumbnail == null) || (thumbnail.isRecycled())) {
					return;
				}
				File file = new File(this.saveDir);
				if (!file.exists())
					try {
						file.mkdirs();
						Logger.log("RwFile", "mkdirs");
					} catch (Exception e) {
					}
				
				
				file = new File(this.saveDir + "/" + file_name + ".png");

				Logger.log("RwFile",
						"(!file.exists())=" + (!file.exists()));
				Logger.log("RwFile", "bitmap=" + thumbnail);
				Logger.log("RwFile", "fileName=" + file_name);
				// An existing file with this name is left as it is, and no new thumbnail is
				// written.
				if (!file.exists()) 
				{
					try (FileOutputStream out = new FileOutputStream(
								file))
					{
						if (thumbnail.compress(Bitmap.CompressFormat.PNG, 100,
								out)) 
						{
							out.flush();
							out.close();

							Logger.log("RwFile", "write");
							Logger.log("RwFile",
									"file=" + file.getName());
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				thumbnail.recycle();
				Logger.log("RwFile", "TITLE=" + path);
				// decoded is already recycled when a new bitmap was made, so this check stops a
				// second recycle.
				if (!decoded.isRecycled()) {
					decoded.recycle();
				}
			}
		}
	}
}
