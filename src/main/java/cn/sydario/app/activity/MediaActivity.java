/*
 * Turns a video cursor from the media store into MediaInfo rows in the list passed in, running one
 * extra thumbnail query per video to attach its thumbnail path. The type 3 is set before the
 * parent's onCreate runs.
 */
package cn.sydario.app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import cn.talrolor.model.MediaInfo;
import cn.solratra.base.util.Logger;

public class MediaActivity extends ContentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		setType(3);
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final void fillItems(Cursor cursor , List videoList, boolean flag)
	{
		// The list is emptied first, so a refill replaces rather than appends; a null or empty
		// cursor leaves it empty.
		videoList.clear();
		String[] thumbColumns = new String[]{MediaStore.Video.Thumbnails.DATA};
		
		if(cursor != null && cursor.moveToFirst())
		{
			
			do
			{
				MediaInfo media = new MediaInfo();
				media.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE)));
				//time
				media.setKind(cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DURATION)));
				// The title goes into the artist field and the MIME type into the genre field,
				// just as the duration goes into kind above.
				media.setArtist(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.TITLE)));
				media.setPath(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATA)));
				media.setGenre(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.MIME_TYPE)));
				int videoId = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
				// The numeric id is joined straight into the selection, e.g. id 42 gives
				// video_id=42, so no selection arguments are passed.
				String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=" + videoId;
				Logger.log("mediaactivity", "id = " + videoId);
				Cursor thumbCursor ;
				// flag picks the internal-storage thumbnail table; otherwise the external one is
				// queried.
				if(flag)
					thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.INTERNAL_CONTENT_URI, thumbColumns, selection, null, null);
				else
					thumbCursor = getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, null, null);
				if (thumbCursor != null)
				{
					Logger.log("mediaactivity", "thumbCursor.moveToFirst()= " + thumbCursor.moveToFirst());
					// With no thumbnail row the url stays unset; a returned thumbnail cursor is
					// closed for every video.
					if (thumbCursor.moveToFirst())
					{
						media.setUrl(thumbCursor.getString(thumbCursor
								.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA)));
					}
					thumbCursor.close();
				}
				videoList.add(media);
			}while(cursor.moveToNext());
		}
		Logger.log("mediaactivity", "queryInfo videoList.size = " + videoList.size());
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
