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
		Bitmap localBitmap;
		BitmapFactory.Options localOptions;
		try {
			localOptions = new BitmapFactory.Options();

			localOptions.inJustDecodeBounds = true;

			FileInputStream localFileInputStream1 = new FileInputStream(file);

			BitmapFactory.decodeStream(localFileInputStream1, null, localOptions);
			localFileInputStream1.close();
			int sampleSize = 1;
			if ((localOptions.outHeight > 128) || (localOptions.outWidth > 212)) 
			{
				double d = 100.0 / Math.max(localOptions.outHeight, localOptions.outWidth);

				sampleSize = (int) Math.round(Math.log(d) / Math.log(0.5D));
				sampleSize = (int) Math.pow(2.0D, sampleSize);
			}
			BitmapFactory.Options localOptions2 = new BitmapFactory.Options();
			localOptions2.inSampleSize = sampleSize;
			FileInputStream localFileInputStream2 = new FileInputStream(file);
			localBitmap = BitmapFactory.decodeStream(localFileInputStream2,null, localOptions2);
			localFileInputStream2.close();
			return localBitmap;
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return null;
	}
	
	public final void saveThumbnail(String file_name, String path){
		if (path != null) {
			File localFile1 =  new File(path);
			Logger.log("RwFile", "DATA_PATH dra=" + path);
			Bitmap localBitmap2 = decodeSampled(localFile1);
			Logger.log("RwFile", "DATA_PATH map=" + localBitmap2);
			if (localBitmap2 != null) {
				Logger.log("RwFile", "bitmap=" + localBitmap2);
				int m = localBitmap2.getWidth();
				int j = localBitmap2.getHeight();
				Matrix localMatrix = new Matrix();
				localMatrix.postScale(212.0F / m, 128.0F / j);
				Bitmap localBitmap1 = Bitmap.createBitmap(localBitmap2, 0, 0,
						m, j, localMatrix, true);
				// a picture already of the thumbnail's size comes back as the same bitmap
				if (localBitmap1 != localBitmap2)
					localBitmap2.recycle();

				Logger.log("RwFile", "bitmap=" + localBitmap1);
				Logger.log("RwFile",
						"bitmap=" + (localBitmap1 == null));
				if ((localBitmap1 == null) || (localBitmap1.isRecycled())) {
					return;
				}
				File localFile2 = new File(this.saveDir);
				if (!localFile2.exists())
					try {
						localFile2.mkdirs();
						Logger.log("RwFile", "mkdirs");
					} catch (Exception localException) {
					}
				
				
				localFile2 = new File(this.saveDir + "/" + file_name + ".png");

				Logger.log("RwFile",
						"(!file.exists())=" + (!localFile2.exists()));
				Logger.log("RwFile", "bitmap=" + localBitmap1);
				Logger.log("RwFile", "fileName=" + file_name);
				if (!localFile2.exists()) 
				{
					try (FileOutputStream localFileOutputStream = new FileOutputStream(
								localFile2))
					{
						if (localBitmap1.compress(Bitmap.CompressFormat.PNG, 100,
								localFileOutputStream)) 
						{
							localFileOutputStream.flush();
							localFileOutputStream.close();

							Logger.log("RwFile", "write");
							Logger.log("RwFile",
									"file=" + localFile2.getName());
						}
					} catch (FileNotFoundException localFileNotFoundException) {
						localFileNotFoundException.printStackTrace();
					} catch (IOException localIOException) {
						localIOException.printStackTrace();
					}
				}
				localBitmap1.recycle();
				Logger.log("RwFile", "TITLE=" + path);
				if (!localBitmap2.isRecycled()) {
					localBitmap2.recycle();
				}
			}
		}
	}
}
