/*
 * Downloads one track to a folder on external storage in the background and then, on the UI
 * thread, reports the result and, if asked, makes the saved file the default ringtone,
 * notification tone or alarm tone. The constructor's genre and track indexes pick both the URL in
 * Lists.audio_links and the file name in Lists.audio_save_name. doInBackground runs getFile, which
 * records failure in the err field; onPostExecute reads err afterwards. The static
 * MainActivity.stopDwnld flag is polled during the copy to cancel it, and is cleared again in
 * onPostExecute once the task finishes.
 */
package com.selnevo.ambe;

import android.content.ContentValues;
import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Saves a track to external storage and optionally sets it as
 * ringtone, notification tone or alarm tone.
 */

public class SaveToSDTask extends AsyncTask<Void, String, String>
{
	/**
	 * genre_index and aud_index must point at an existing entry in both Lists.audio_links and
	 * Lists.audio_save_name, since both arrays are read at the same position; choice selects the
	 * tone kind: 0 ringtone, 1 notification, 2 alarm.
	 */
	private int genre_index, aud_index, choice;
	ProgressBar mProgress;
	private Context context;
	/**
	 * Written only by getFile on the background thread and read in onPostExecute, which runs after
	 * doInBackground has returned.
	 */
	private boolean err = false;
	private ImageButton download;
	/**
	 * When false, a successful download only shows the completion toast and no tone is set.
	 */
	private boolean set_ringtone = false;
	private TextView tv;
	
	public SaveToSDTask(Context context, int genre_index, int aud_index, 
			  						ProgressBar mProgress, boolean set_ringtone, ImageButton btn, int choice)
	{
		super();
		this.genre_index = genre_index;
		this.aud_index = aud_index;
		this.context = context;
		this.mProgress = mProgress;
		this.set_ringtone = set_ringtone;
		this.download = btn;
		this.choice = choice;
	}
	
	protected String doInBackground(Void... params)
	{
		// The returned value is unused; onPostExecute decides the outcome from err and
		// MainActivity.stopDwnld instead.
		getFile();
		return null;
	}
	
	protected void onPostExecute(String result)
	{
		// The checks run in this order, so an error wins over cancellation, and a cancelled or
		// failed download never sets a tone.
		if(err)
		{
			Toast.makeText(context, R.string.err_saved, Toast.LENGTH_SHORT).show();
		}
		else if(MainActivity.stopDwnld)
		{
			Toast.makeText(context, context.getString(R.string.cancelled), Toast.LENGTH_SHORT).show();
		}
		else if(set_ringtone)
		{
			// A choice outside 0 to 2 matches no case, so nothing is set and no toast is shown.
			switch(choice)
			{
			case 0:
				set_ringtone();
				break;
			case 1:
				set_smstone();
				break;
			case 2:
				set_alarmtone();
				break;
			}
		}
		else
		{
			Toast.makeText(context, context.getString(R.string.dwnld_comp)+context.getString(R.string.dir_name), Toast.LENGTH_SHORT).show();
		}
		
		// The progress bar and button are reset on every path, and the flag is cleared so the next
		// download does not stop at once.
		mProgress.setProgress(0);
		mProgress.setVisibility(View.INVISIBLE);
		download.setImageResource(R.drawable.download_small);		
		MainActivity.stopDwnld = false;
		super.onPostExecute(null);
	}
	
	private void getFile()
	{
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		try
		{
			// Get the connection and setting properties to it
			URL url = new URL(Lists.audio_links[genre_index][aud_index]);
			connection = (HttpURLConnection)url.openConnection();
			connection.setDoInput(true);
			connection.connect();
	        // HttpURLConnection reports -1 when the server sends no length; this value is the
	        // divisor for the progress percentage and the target for the completeness check below.
	        int lenghtOfFile = connection.getContentLength();
	        // Create a folder if not exists
	        File dir = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.dir_name));
	        // The result of mkdirs is ignored; it returns false when the folder already exists,
	        // which is the normal case after the first save.
	        dir.mkdirs();	
	        // Stream the input to local storage
	        input = new BufferedInputStream(url.openStream(), 8192);
	        
	        output = new FileOutputStream(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.dir_name)
					          + File.separator + Lists.audio_save_name[genre_index][aud_index]);
	        byte data[] = new byte[1024];
	        long total = 0;
	        int count;
	        // The flag is checked after each read, so a cancel stops the copy at the next
	        // 1024-byte chunk and that chunk is not written.
	        while((count = input.read(data)) != -1  && !MainActivity.stopDwnld)
	        {
	        	total += count;
	        	// The multiplication is done in long before dividing, so large files do not
	        	// overflow int; for example 512000 bytes of 1024000 gives 512000*100/1024000 = 50.
	        	mProgress.setProgress((int) (total*100/lenghtOfFile));
	        	output.write(data, 0, count);
	        }
	        // Disconnect the connection and closing streams
	        connection.disconnect();
	        output.flush();
			output.close();
			input.close();
			// If cancelled, the part of downloaded song is deleted
			if(MainActivity.stopDwnld && total != lenghtOfFile)
			{
				// The path is rebuilt exactly as in the FileOutputStream above, so it names the
				// partly written file.
				File delfile = new File(Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.dir_name)
				          + File.separator + Lists.audio_save_name[genre_index][aud_index]);
				delfile.delete();
			}
			// A track that ends short of the length the host gave was cut off: the save failed.
			else if(lenghtOfFile >= 0 && total != lenghtOfFile)
			{
				// A negative length means the size was unknown, so that case is not counted as an
				// error.
				err = true;
			}
		}
		catch(Exception e)
		{
			Log.e("saving.error", e.toString());
			err = true;
		}
		finally
		{
			// An error skips the closes above; closing a second time does nothing.
			try
			{
				// Each resource is null-checked because an exception may have been thrown before
				// it was opened.
				if(connection != null)
				{
					connection.disconnect();
				}
				if(input != null)
				{
					input.close();
				}
				if(output != null)
				{
					output.close();
				}
			}
			catch(Exception e)
			{
				// Nothing more can be released.
			}
		}
	}
	
	/**
	 * Set as Ringtone
	 * 
	 */
	public void set_ringtone()
	{
		// The path is built the same way as in getFile, so it points at the file that download
		// wrote.
		String path = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.dir_name);
		String file_name = Lists.audio_save_name[genre_index][aud_index];
		final File file = new File(path, file_name);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file_name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.dir_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, true);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		
		try
		{
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			// Any MediaStore row already holding this path is removed first, so saving the same
			// track again does not leave duplicate rows.
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
			Uri newUri = context.getContentResolver().insert(uri, values);

			// The row inserted just above becomes the system default ringtone; if the insert or
			// this call throws, the error toast is shown instead.
			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, newUri);
			Toast.makeText(context, context.getString(R.string.ring_set_saved)+context.getString(R.string.dir_name), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			Log.e("saving.error", e.toString());
			Toast.makeText(context, context.getString(R.string.err_ring_set), Toast.LENGTH_SHORT).show();
		}
	
	}
	
	/**
	 * Set as notification tone
	 */
	public void set_smstone()
	{
		// Follows the same steps as set_ringtone, but only the notification flag is true and the
		// row becomes the default notification sound.
		String path = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.dir_name);
		String file_name = Lists.audio_save_name[genre_index][aud_index];
		final File file = new File(path, file_name);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file_name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.dir_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true);
		values.put(MediaStore.Audio.Media.IS_ALARM, false);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		try
		{
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			// The old row for this path is deleted before inserting, as in set_ringtone.
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
			Uri newUri = context.getContentResolver().insert(uri, values);

			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION, newUri);
			Toast.makeText(context, context.getString(R.string.sms_set_saved)+context.getString(R.string.dir_name), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			Log.e("saving.error", e.toString());
			Toast.makeText(context, context.getString(R.string.err_ring_set), Toast.LENGTH_SHORT).show();
		}
	
		
	}
	
	/**
	 * Set as Alarm Tone
	 */
	public void set_alarmtone()
	{
		// Follows the same steps as set_ringtone, but only the alarm flag is true and the row
		// becomes the default alarm sound.
		String path = Environment.getExternalStorageDirectory() + File.separator + context.getString(R.string.dir_name);
		String file_name = Lists.audio_save_name[genre_index][aud_index];
		final File file = new File(path, file_name);

		ContentValues values = new ContentValues();
		values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
		values.put(MediaStore.MediaColumns.TITLE, file_name);
		values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
		values.put(MediaStore.Audio.Media.ARTIST, context.getString(R.string.dir_name));
		values.put(MediaStore.Audio.Media.IS_RINGTONE, false);
		values.put(MediaStore.Audio.Media.IS_NOTIFICATION, false);
		values.put(MediaStore.Audio.Media.IS_ALARM, true);
		values.put(MediaStore.Audio.Media.IS_MUSIC, false);
		
		try
		{
			Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
			context.getContentResolver().delete(uri, MediaStore.MediaColumns.DATA + "=?", new String[] { file.getAbsolutePath() });
			Uri newUri = context.getContentResolver().insert(uri, values);

			RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_ALARM, newUri);
			Toast.makeText(context, context.getString(R.string.alarm_set_saved)+context.getString(R.string.dir_name), Toast.LENGTH_SHORT).show();
		}
		catch (Exception e)
		{
			Log.e("saving.error", e.toString());
			// All three tone setters show the same err_ring_set message on failure.
			Toast.makeText(context, context.getString(R.string.err_ring_set), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	
}
