/*
 * Renders each User from the parent adapter's list into an account_row layout that shows the
 * account name and phone, reusing recycled rows through a holder kept in the view's tag.
 */
package vm.voicemailtel.app.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.object.AccountList;
import vm.voicemailtel.app.object.User;

public class AccountListViewAdapter extends AccountListAdapter
{
	private AccountHolder holder;
	private static final String TAG = "ADAPTER_ACCOUNTS_LV";
	public AccountListViewAdapter(Context context, AccountList items)
	{
		super(context, R.layout.account_row, items);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final User item = this.getItem(position);
		if(convertView==null)
		{
			// The context must be an Activity, or this cast throws ClassCastException.
			convertView =((Activity)getContext()).getLayoutInflater().inflate(R.layout.account_row, parent, false);
			holder = new AccountHolder();
			holder.txtAccountName = (TextView)convertView.findViewById(R.id.txt_account_name);
			holder.txtPhone = (TextView)convertView.findViewById(R.id.txt_phone_number);
			convertView.setTag(holder);
		}
		else
		{
			holder = (AccountHolder)convertView.getTag();
		}
		if(item!=null)
		{
			// Concatenating with an empty string turns a null value into the text null instead of
			// failing.
			holder.txtAccountName.setText(""+item.getAccountName());
			holder.txtPhone.setText(""+item.getPhone());
		}
		return convertView;
	}
	private class AccountHolder
	{
		public TextView txtAccountName;
		public TextView txtPhone;
	}
}
