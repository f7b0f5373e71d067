/*
 * Lists the terminals of a TerminalStatus, one terminal_status_row each, showing the terminal
 * text, IP address and user agent. The terminal list is handed to ArrayAdapter, which supplies the
 * count, while getView reads each row again from terminalStatus.getTerminals(). A registered
 * terminal is shown in green with its IP and user agent; an unregistered one is shown in red with
 * both hidden.
 */
package vm.voicemailtel.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.object.Terminal;
import vm.voicemailtel.app.object.TerminalStatus;

public class TerminalStatusAdapter extends ArrayAdapter<Terminal>
{
	private Context context;
	private TerminalStatus terminalStatus;
	private TerminalHolder holder;
	public TerminalStatusAdapter(Context context, TerminalStatus terminalStatus)
	{
		// terminalStatus must not be null, since its terminals are read before the field is set.
		super(context, R.layout.terminal_status_row, terminalStatus.getTerminals());
		this.context = context;
		this.terminalStatus = terminalStatus;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		final Terminal terminal = terminalStatus.getTerminals().get(position);
		
		// Views are looked up once per inflated row and kept in the holder stored as the row's
		// tag.
		if(convertView==null)
		{
			holder = new TerminalHolder();
			convertView = LayoutInflater.from(this.context).inflate(R.layout.terminal_status_row, parent,false);
			holder.txtTerminalStatus = (TextView)convertView.findViewById(R.id.txt_terminal_status);
			holder.txtIp = (TextView)convertView.findViewById(R.id.txt_ip);
			holder.txtUserAgent = (TextView)convertView.findViewById(R.id.txt_user_agent);
			convertView.setTag(holder);
		}
		else
		{
			holder = (TerminalHolder)convertView.getTag();
		}
		holder.txtTerminalStatus.setText(terminal.getTerminal());
		holder.txtIp.setText(terminal.getIp());
		holder.txtUserAgent.setText(terminal.getUserAgent());
		// Both branches set color and visibility, so a recycled row never keeps the previous
		// terminal's look.
		if(terminal.getRegistered())
		{
			holder.txtTerminalStatus.setTextColor(context.getResources().getColor(R.color.green));
			// A recycled row may come from an unregistered terminal.
			holder.txtIp.setVisibility(View.VISIBLE);
			holder.txtUserAgent.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.txtTerminalStatus.setTextColor(context.getResources().getColor(R.color.red));
			holder.txtIp.setVisibility(View.GONE);
			holder.txtUserAgent.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class TerminalHolder
	{
		public TextView txtTerminalStatus;
		public TextView txtRegisteredTerminal;
		public TextView txtIp;
		public TextView txtUserAgent;

	}
}
