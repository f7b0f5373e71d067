/*
 * Shows voicemails from a VoiceMailList in voicemail_row layouts with caller name, number, date
 * and duration. The caller name color and a progress bar reflect whether the message was seen and
 * its playback state. The same list is passed to ArrayAdapter and kept in items, so both remove
 * methods edit one list. A lazily built action mode callback inflates the message item menu,
 * forwards clicks to a listener set by the caller, and clears currentSelection to -1 when the mode
 * ends.
 */
package vm.voicemailtel.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.listener.ActionModeItemClickListener;
import vm.voicemailtel.app.listener.VmtActionModeCallback;
import vm.voicemailtel.app.object.VoiceMail;
import vm.voicemailtel.app.object.VoiceMailList;

public class VoiceMailAdapter extends ArrayAdapter<VoiceMail>
{
	private static final String TAG = "ADAPTER_VOICEMAIL";
	private VoiceMailList items;
	private Context context;
	private VmtActionModeCallback actionModeCallback;
	private VoiceMailHolder holder;
	private int currentSelection = -1;

	public VoiceMailAdapter(Context context, VoiceMailList items)
	{
		// ArrayAdapter keeps this list by reference, so getCount and super.remove see the same
		// list as items.
		super(context, R.layout.voicemail_row, items);
		this.context = context;
		this.items = items;		
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final VoiceMail item = this.items.get(position);
		if(convertView==null)
		{
			// The context must be an Activity for this cast to succeed.
			convertView = ((Activity)this.context).getLayoutInflater().inflate(R.layout.voicemail_row, parent,false);

			holder = new VoiceMailHolder();
			holder.txtCallerID = (TextView)convertView.findViewById(R.id.txt_caller_id);
			holder.txtPhoneNumber = (TextView)convertView.findViewById(R.id.txt_phone_number);
			holder.txtDate = (TextView)convertView.findViewById(R.id.txt_date);
			holder.txtDuration = (TextView)convertView.findViewById(R.id.txt_duration);
			holder.pBar = (ProgressBar) convertView.findViewById(R.id.play_progress);
			// The holder is stored under the vm_holder_id key, which leaves room for the uid tag
			// set below on the same view.
			convertView.setTag(R.id.vm_holder_id,holder);

		}
		else
		{
			holder = (VoiceMailHolder)convertView.getTag(R.id.vm_holder_id);
		}

		holder.txtCallerID.setText(item.getCallerName());			
		holder.txtPhoneNumber.setText(item.getCallerId());
		holder.txtDate.setText(item.getDateFormatted());		
		holder.txtDuration.setText(item.getDuration());
		// Records the shown message's uid on the row view on every bind, so a recycled row never
		// carries another message's uid.
		convertView.setTag(R.id.vm_uid,item.getUid());
		// Only the string 1 counts as seen; any other value, including null, gives the black
		// color.
		if("1".equals(item.getSeen()))
		{
			holder.txtCallerID.setTextColor(context.getResources().getColor(R.color.seen));
		}
		else
		{
			holder.txtCallerID.setTextColor(context.getResources().getColor(android.R.color.black));
		}
		// Playback colors apply only when no delete is pending; a pending-delete row keeps its
		// seen or unseen color. A recycled row may still show another item's progress bar.
		holder.pBar.setVisibility(View.GONE);
		if(!item.isDeletePending())
		{
			// Checked in order, so playing wins over stopped and pending: a message flagged both
			// playing and pending shows the playing color. If none of the three states holds, the
			// row keeps its seen or unseen color with the bar hidden.
			if(item.isPlaying())
			{
				holder.txtCallerID.setTextColor(context.getResources().getColor(R.color.playing));
				holder.pBar.setVisibility(View.VISIBLE);
			}
			else if(item.isStopped())
			{
				holder.pBar.setVisibility(View.GONE);
				holder.txtCallerID.setTextColor(context.getResources().getColor("1".equals(item.getSeen()) ? R.color.seen : android.R.color.black));

			}
			else if(item.isPending())
			{
				holder.txtCallerID.setTextColor(context.getResources().getColor(R.color.pending));
				holder.pBar.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}
	@Override
	public void remove(VoiceMail item)
	{
		// ArrayAdapter's remove deletes from the shared list and by default notifies observers, so
		// the view refreshes.
		super.remove(item);
	}
	public void remove(int position)
	{
		// Removes straight from the list without notifying observers, so the caller must call
		// notifyDataSetChanged to redraw.
		this.items.remove(position);
	}
	public int getCurrentSelection()
	{
		return currentSelection;
	}
	public void setCurrentSelection(int currentSelection)
	{
		this.currentSelection = currentSelection;
	}
	public VmtActionModeCallback getActionModeCallback()
	{
		if(this.actionModeCallback==null)
		{
			this.actionModeCallback = new VmtActionModeCallback()
			{
				private boolean visible = false;
				private ActionModeItemClickListener itemClickListener;
				@Override
				public void onDestroyActionMode(ActionMode mode)
				{
					// Ending the action mode clears the selection, so a stored position is valid
					// only while the mode is shown.
					setCurrentSelection(-1);
					visible=false;
				}
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					visible = true;
					mode.setTitle("Options");
					mode.getMenuInflater().inflate(R.menu.message_item, menu);
					return true;
				}
				@Override
				public boolean onActionItemClicked(ActionMode mode, MenuItem item)
				{
					if(itemClickListener != null)
					{
						return itemClickListener.onActionItemClick(mode, item);
					}
					return false;
				}
				@Override
				public boolean isVisible()
				{
					return this.visible;
				}
				@Override
				public void setOnItemClickListener(ActionModeItemClickListener itemClickListener)
				{
					this.itemClickListener = itemClickListener;
				}
				@Override
				public boolean onPrepareActionMode(ActionMode mode, Menu menu)
				{
					// Returning false tells the framework the menu was not changed.
					return false;
				}

			};
		}
		return actionModeCallback;
	}
	public void setActionModeCallback(VmtActionModeCallback actionModeCallback)
	{
		this.actionModeCallback = actionModeCallback;
	}
	private static class VoiceMailHolder
	{
		public TextView txtCallerID;
		public TextView txtPhoneNumber;
		public TextView txtDate;
		public TextView txtDuration;
		public ProgressBar pBar;
	}
}
