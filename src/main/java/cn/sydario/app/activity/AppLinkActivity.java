/*
 * Shows a title bar with a close button and the download address from NotHaveAppActivity, both as
 * text and as a QR code sized to two thirds of the screen width. A QR encoding error is printed
 * and leaves the image empty.
 */
package cn.sydario.app.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenbetro.xd0uf.R;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * The QR code entry of NotHaveAppActivity: shows the client's download address as a QR code and
 * as text, so that a friend's phone can scan it and download the app.
 */
public class AppLinkActivity extends Activity implements OnClickListener {

	private TextView titleView, urlView;
	private Button titleBtn;
	private ImageView codeView;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The title button is the only view given this listener, and a tap on it closes the page.
		case R.id.custom_title_btn:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_link_page);

		titleView = (TextView) findViewById(R.id.custom_title_tv);
		titleBtn = (Button) findViewById(R.id.custom_title_btn);
		titleView.setText("扫描二维码下载");
		titleBtn.setOnClickListener(this);

		codeView = (ImageView) findViewById(R.id.app_link_code);
		urlView = (TextView) findViewById(R.id.app_link_url);
		urlView.setText(NotHaveAppActivity.DOWNLOAD_URL);
		// Integer math: a 1080-pixel-wide screen gives a 720-pixel code.
		int size = getResources().getDisplayMetrics().widthPixels * 2 / 3;
		try {
			codeView.setImageBitmap(encode(NotHaveAppActivity.DOWNLOAD_URL, size));
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A black-on-white QR code of the text, size pixels on each side.
	 */
	private static Bitmap encode(String text, int size) throws WriterException {
		// The library can return a matrix larger than requested when the code needs more modules,
		// so width and height are read back from it.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
		int width = matrix.getWidth(), height = matrix.getHeight();
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// Row-major fill: pixel (x, y) sits at index y * width + x and is black for set
				// modules.
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
