/*
 * Shows two lists of terminal names side by side and lets the user move one name at a time between
 * the available list and the selected list. Callers fill the lists with setTerminalData and
 * setSelectedData, and each of these wraps its list in a new TerminalAdapter. Tapping a row only
 * records its position; one of the two arrow buttons then moves that recorded row across. Each
 * move removes the name from one list, appends it to the other, sorts that list into natural
 * String order and rebuilds its adapter. Both recorded positions are reset to -1 after every move,
 * so a button does nothing until a row is tapped again.
 */
package vm.voicemailtel.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import vm.voicemailtel.app.R;
import vm.voicemailtel.app.ui.adapter.TerminalAdapter;

public class ListBoxView extends LinearLayout {


    private ListView availableTerminals;
    private ListView selectedTerminals;
    private ImageButton moveToAvailable;
    private ImageButton moveToSelected;
    public TerminalAdapter terminalAdapter;
    public TerminalAdapter selectTerminalAdapter;
    /**
     * Names currently chosen; callers read this list back as the result. setSelectedData may
     * replace it with the caller's own list object.
     */
    public ArrayList<String> terminalSelectedData=new ArrayList<>();
    public ArrayList<String> terminalAvailableData=new ArrayList<>();
    /**
     * Row last tapped in each list, or -1 when none is pending; the buttons use these instead of
     * the ListView's own selection state.
     */
    int availablePosition=-1;
    int selectedPosition=-1;



    public ListBoxView(Context context) {
        super(context);
        initViews();
    }

    public ListBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ListBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        initViews();
    }

    /**
     * 此方法用于初始化视图
     */
    private void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflates with this view as the parent, so the four child views below are looked up on
        // this layout.
        View view = layoutInflater.inflate(R.layout.list_box_layout, this);
        moveToAvailable=(ImageButton)view.findViewById(R.id.buttonMoveToAvailable);
        moveToSelected=(ImageButton)view.findViewById(R.id.buttonMoveToSelected);
        availableTerminals=(ListView)view.findViewById(R.id.list_available_terminals);
        selectedTerminals=(ListView)view.findViewById(R.id.selected_terminals);
        selectedTerminals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedPosition=position;
            }
        });
        availableTerminals.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                availablePosition=position;
            }
        });

        moveToAvailable.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // -1 means no row in the selected list has been tapped since the last move. Any
                // exception from the move is only printed, so the press has no visible effect.
                if (selectedPosition!=-1){
                    try {
                        moveToAvailable(selectedPosition);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        });
        moveToSelected.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                if (availablePosition!=-1){
                    try {
                        moveToSelected(availablePosition);
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Needs terminalAdapter already set by setTerminalData, because it is notified before the
     * selected side is rebuilt. Example: available [A, B, C] with B tapped (position 1) and
     * selected [D] gives available [A, C] and selected [B, D].
     */
    public void moveToSelected(int position) throws IOException{
        String moveItem=terminalAvailableData.get(position);
        terminalAvailableData.remove(position);
        terminalAdapter.notifyDataSetChanged();
        if (terminalSelectedData==null){
            terminalSelectedData=new ArrayList<>();
        }
        terminalSelectedData.add(moveItem);
        // 终端进行排序
        Collections.sort(terminalSelectedData);
        // Removing the row shifts later rows up; left at 1 in the example above, the next press
        // would move C.
        availablePosition=-1;
        // Sorted again, so a row tapped in the selected list may now hold another terminal.
        selectedPosition=-1;
        // A new adapter is built instead of notifying the old one, since the list may have just
        // been created above.
        selectTerminalAdapter=new TerminalAdapter(getContext(), terminalSelectedData);
        selectedTerminals.setAdapter(selectTerminalAdapter);

    }

    /**
     * Mirror of moveToSelected; needs selectTerminalAdapter already set by setSelectedData,
     * because it is notified before the available side is rebuilt.
     */
    public void moveToAvailable(int position){
        String moveItem=terminalSelectedData.get(position);
        terminalSelectedData.remove(position);
        selectTerminalAdapter.notifyDataSetChanged();
        if (terminalAvailableData==null){
            terminalAvailableData=new ArrayList<>();
        }
        terminalAvailableData.add(moveItem);
        // 终端进行排序
        Collections.sort(terminalAvailableData);
        selectedPosition=-1;
        availablePosition=-1;
        terminalAdapter=new TerminalAdapter(getContext(), terminalAvailableData);
        availableTerminals.setAdapter(terminalAdapter);
    }

    public void setTerminalData(ArrayList<String> terminalData){
        // Keeps the caller's list object itself, so later moves change that list directly.
        // Recorded row positions are not reset here.
        this.terminalAvailableData=terminalData;
        terminalAdapter=new TerminalAdapter(getContext(), this.terminalAvailableData);
        availableTerminals.setAdapter(terminalAdapter);

    }

    public void setSelectedData(ArrayList<String> selectedData){
        // On null, the current list (empty at construction) is kept and is still bound to a new
        // adapter.
        if (selectedData!=null){
            this.terminalSelectedData=selectedData;
        }
        selectTerminalAdapter=new TerminalAdapter(getContext(), this.terminalSelectedData);
        selectedTerminals.setAdapter(selectTerminalAdapter);
    }

}
