/*
 * Maps a seed of 0 through 5 onto one of six avatar drawables and sets it on the ImageView; any
 * other seed falls to the default branch and leaves the view's current image untouched.
 */
package cn.jalvera.utils;

import android.widget.ImageView;

import cn.zenbetro.xd0uf.R;

public final class AvatarUtil {
	
	private static String TAG = "ImageUtil";
	public static void setAvatar(ImageView iv, int seed) {
		switch (seed) {
		case 0:
		
			iv.setImageResource(R.drawable.touxiang1);

			break;
		case 1:
			
			iv.setImageResource(R.drawable.touxiang2);

			
			break;
		case 2:
			
			iv.setImageResource(R.drawable.touxiang3);

			
			break;
			
		case 3:
			
			iv.setImageResource(R.drawable.touxiang4);

			
			break;
		case 4:
			
			iv.setImageResource(R.drawable.touxiang5);

			break;
		case 5:
			
			iv.setImageResource(R.drawable.touxiang6);
			break;

		default:
			break;
		}
	}

}
