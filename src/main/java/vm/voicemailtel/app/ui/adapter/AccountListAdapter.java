/*
 * Adapts a list of User accounts for an Android list view. It keeps its own AccountList instead of
 * ArrayAdapter's internal list, so add, remove, lookup and count all go to that list. The super
 * constructor is given no list, which is why each data method is overridden. It also builds, on
 * first request, one contextual action mode callback that inflates the account item menu and
 * forwards menu clicks to a listener set by the caller. A selected position is stored for callers.
 */
package vm.voicemailtel.app.ui.adapter;

import android.content.Context;
import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.listener.ActionModeItemClickListener;
import vm.voicemailtel.app.listener.VmtActionModeCallback;
import vm.voicemailtel.app.object.AccountList;
import vm.voicemailtel.app.object.User;
import vm.voicemailtel.app.util.VLog;

public class AccountListAdapter extends ArrayAdapter<User>
{
	private static final String TAG = "ADAPTER_ACCOUNTS";
	/**
	 * Held by reference: a list passed to setItems is not copied, so later changes the caller
	 * makes to it show up here.
	 */
	private AccountList items = new AccountList();
	private VmtActionModeCallback actionModeCallback;
	private int currentSelection = -1;
	public AccountListAdapter(Context context, int textViewResourceId, AccountList items)
	{
		super(context, textViewResourceId);
		setItems(items);
	}
	public AccountListAdapter(Context context, AccountList items)
	{
		this(context, android.R.layout.simple_list_item_1, items);
	}
	public void setItems(AccountList items)
	{
		VLog.i(TAG, items == null ? "null" : items.toArray().toString());
		// A null list becomes an empty one, so getCount and getItem never dereference null.
		if(items==null)
		{
			this.items=new AccountList();
		}
		else
		{
			this.items=items;
		}
	}
	public AccountList getItems()
	{
		return this.items;
	}
	/**
	 * Unlike ArrayAdapter's own add, this does not notify observers, so the caller must call
	 * notifyDataSetChanged for the view to redraw.
	 */
	@Override
	public void add(User user)
	{	VLog.e(TAG, "ADD USER");
		this.items.add(user);
	}
	@Override
	public void remove(User user)
	{
		this.items.remove(user);
	}
	public void remove(int index)
	{
		this.items.remove(index);
	}
	@Override
	public int getPosition(User user)
	{
		return this.items.indexOf(user);
	}
	@Override
	public int getCount()
	{
		return this.items.size();
	}
	@Override
	public User getItem(int index)
	{
		return this.items.get(index);
	}
	public boolean hasItem(User item)
	{
		return this.items.contains(item);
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
		// Created once and then reused. Its visible flag is true from onCreateActionMode until
		// onDestroyActionMode, and clicks return false when no listener is set.
		if(this.actionModeCallback==null)
		{
			this.actionModeCallback = new VmtActionModeCallback()
			{
				private boolean visible = false;
				private ActionModeItemClickListener itemClickListener;
				@Override
				public void onDestroyActionMode(ActionMode mode)
				{
					visible=false;
				}
				@Override
				public boolean onCreateActionMode(ActionMode mode, Menu menu)
				{
					visible = true;
					mode.setTitle("Options");
					mode.getMenuInflater().inflate(R.menu.account_item, menu);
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
					return false;
				}

			};
		}
		return actionModeCallback;
	}
	/**
	 * Passing null makes the next getActionModeCallback build a fresh default callback.
	 */
	public void setActionModeCallback(VmtActionModeCallback actionModeCallback)
	{
		this.actionModeCallback = actionModeCallback;
	}
}
