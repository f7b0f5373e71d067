/*
 * Shows a list of strings, one per terminal_numbers_row, each in a single text view. Rows are
 * recycled through a holder stored in the view tag. getItem and getItemId return fixed values, so
 * the shown text comes only from the items list in getView.
 */
package vm.voicemailtel.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import vm.voicemailtel.app.R;

public class TerminalAdapter extends BaseAdapter
{
    private Context context;
    private ArrayList<String> items = new ArrayList<>();
    private TerminalHolder holder;
    private ClickRow clickRow;
    public TerminalAdapter(Context context, ArrayList<String> items)
    {
        this.context = context;
        this.items = items;
    }
    public void setClickRow(ClickRow clickRow)
    {
        this.clickRow = clickRow;
    }
    @Override
    public int getCount()
    {
        // A null list is replaced by an empty one here, so the count is 0 and no rows are
        // requested from getView.
        if(items==null) items = new ArrayList<>();
        return items.size();
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, final ViewGroup parent)
    {
        // The shared holder field is reset on each call and then set to the current row's holder.
        holder = null;
        if(contentView==null)
        {
            contentView = LayoutInflater.from(context).inflate(R.layout.terminal_numbers_row,parent,false);
            holder = new TerminalHolder();
            holder.terminalNumber = (TextView)contentView.findViewById(R.id.terminal_text);
            contentView.setTag(holder);
        }
        else
        {
            holder = (TerminalHolder)contentView.getTag();
        }
        holder.terminalNumber.setText(items.get(position));
        if(items.toString()=="false"){
            holder.terminalNumber.setTextColor(context.getResources().getColor(R.color.red));
        }

        return contentView;
    }

    private class TerminalHolder
    {
        public TextView terminalNumber;
    }

    /**
     * Row click callback; setClickRow stores the instance it is given.
     */
    public interface ClickRow
    {
        public void onRowClick(View view);
    }
}
