/*
 * Builds a single-choice list from row 0 of Lists.audio_display by turning each resource id into
 * its string. The download button has two jobs: while the progress bar is visible it sets the
 * shared static stopDwnld flag, and otherwise it saves the checked position. A long press opens a
 * dialog of tone types and saves that title with the chosen index. Every save goes through save(),
 * which first shows the progress bar and swaps the button icon, then starts SaveToSDTask.
 */
package com.selnevo.ambe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

/**
 * Lists the titles of the first genre; the download button saves the checked title or cancels a
 * running save, and a long press on a title saves it and sets it as a tone.
 */

public class MainActivity extends Activity
{
	// Set to cancel a running save; SaveToSDTask clears it when the save ends.
	static boolean stopDwnld = false;
	private ListView list;
	private ProgressBar mProgress;
	private ImageButton download;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		list = findViewById(R.id.list);
		mProgress = findViewById(R.id.progress);
		download = findViewById(R.id.download);
		// Only row 0 is sized and shown, so titles in other rows never reach this list.
		String[] titles = new String[Lists.audio_display[0].length];
		for(int i = 0; i < titles.length; i++)
		{
			titles[i] = getString(Lists.audio_display[0][i]);
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, titles));
		download.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// The progress bar's visibility is the only sign that a save is running, so a tap
				// during a save cancels it instead of starting a second one.
				if(mProgress.getVisibility() == View.VISIBLE)
				{
					stopDwnld = true;
				}
				else
				{
					// With nothing checked this passes ListView.INVALID_POSITION (-1) unchanged,
					// and -1 as the choice means no tone is set.
					save(list.getCheckedItemPosition(), false, -1);
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
		{
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id)
			{
				new AlertDialog.Builder(MainActivity.this).setItems(R.array.tone_types, new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						save(position, true, which);
					}
				}).show();
				// Returning true consumes the long press, so it doesn't also count as an ordinary
				// click.
				return true;
			}
		});
	}

	private void save(int aud_index, boolean set_ringtone, int choice)
	{
		// The bar is shown before the task starts, so a second tap at once reaches the cancel
		// branch.
		mProgress.setVisibility(View.VISIBLE);
		download.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		new SaveToSDTask(this, 0, aud_index, mProgress, set_ringtone, download, choice).execute();
	}
}
