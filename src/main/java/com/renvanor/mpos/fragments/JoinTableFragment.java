/*
 * Lets the user pick more tables to join with a given table, shown in a grid whose column count
 * follows the screen orientation. onCreateView reads the room and the current table from the
 * arguments and builds the grid. Taps come back through onTableClick, which toggles selection in
 * the adapter, and the host collects the picks with getSelectedTables. An orientation change
 * reported to the fragment updates the span count and spacing in place, without rebuilding the
 * adapter.
 */
package com.renvanor.mpos.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gantner.recreatex.mpos.adyen.R;
import com.renvanor.mpos.adapters.JoinTableAdapter;
import com.renvanor.mpos.adapters.SpacesItemDecoration;
import com.renvanor.mpos.entities.DashboardRoomEntity;
import com.renvanor.mpos.entities.SectionTable;
import com.renvanor.mpos.managers.EventLogManager;
import com.renvanor.mpos.utils.Global;

import java.util.ArrayList;
import java.util.List;

public class JoinTableFragment extends Fragment implements JoinTableAdapter.JoinTableViewHolder.JoinTableAdapterClickListener {

    private View rootView;
    private RecyclerView tableRecycler;
    private JoinTableAdapter adapter;
    private GridLayoutManager layoutManager;
    private DashboardRoomEntity roomEntity;
    private SpacesItemDecoration spacingDecoration;
    private SectionTable section;

    /**
     * Reads rootView, roomEntity and section, so it must run after the layout is inflated and the
     * arguments are read; portrait gives 3 columns and landscape 5.
     */
    private void setupRecyclerView() {
        tableRecycler = rootView.findViewById(R.id.rvTables);

        int currentOrientation = getResources().getConfiguration().orientation;
        int spans;
        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            spans = 5;
        } else {
            spans = 3;
        }

        layoutManager = new GridLayoutManager(getActivity(), spans);
        tableRecycler.setLayoutManager(layoutManager);

        adapter = new JoinTableAdapter(getActivity(), roomEntity, section, this);
        tableRecycler.setAdapter(adapter);

        spacingDecoration = createItemDecoration(spans);
        tableRecycler.addItemDecoration(spacingDecoration);
    }

    private void updateGridForConfiguration(Configuration configuration) {
        if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            layoutManager.setSpanCount(5);
            // The old decoration must be removed before createItemDecoration runs, because that
            // call overwrites spacingDecoration; in the other order the old spacing would stay
            // attached alongside the new one.
            tableRecycler.removeItemDecoration(spacingDecoration);
            spacingDecoration = createItemDecoration(5);
            tableRecycler.addItemDecoration(spacingDecoration);
        } else {
            layoutManager.setSpanCount(3);
            tableRecycler.removeItemDecoration(spacingDecoration);
            spacingDecoration = createItemDecoration(3);
            tableRecycler.addItemDecoration(spacingDecoration);
        }
    }

    /**
     * Returns an empty list if called before the grid exists. Otherwise it maps each selected
     * position to its table through the adapter, in the order getSelectedItems gives.
     */
    public List<SectionTable> getSelectedTables(){
        List<SectionTable> sections = new ArrayList<>();
        if(adapter == null){
            return sections;
        }
        for(Integer position : adapter.getSelectedItems()) {
            sections.add(adapter.getTable(position));
        }
        return sections;
    }

    @Override
    public void onTableClick(int position) {
        // A tap on the table whose id matches the passed-in section is ignored, so that table is
        // never toggled by a click.
        if(adapter.getTable(position).getId().equals(section.getId())){
            return;
        }
        adapter.toggleSelection(position);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateGridForConfiguration(newConfig);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_join_table, container, false);
        EventLogManager.getInstance(getActivity()).logEvent(9, JoinTableFragment.class.getSimpleName());

        // Set only when the key is present; otherwise it keeps its current value, null on a fresh
        // instance, and the adapter receives it as is.
        if(getArguments().containsKey(Global.DASHBOARD_ENTITY_KEY)){
            roomEntity = (DashboardRoomEntity) getArguments().getSerializable(Global.DASHBOARD_ENTITY_KEY);
        }
        section = (SectionTable) getArguments().getSerializable(Global.SELECTED_TABLE_KEY);
        setupRecyclerView();

        return rootView;
    }

    private SpacesItemDecoration createItemDecoration(int spans) {
        // Assigns the field as well as returning it, so callers that store the result write the
        // same object twice.
        spacingDecoration = new SpacesItemDecoration(spans, 5, true);
        return spacingDecoration;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance(getActivity()).logEvent(10, JoinTableFragment.class.getSimpleName());
    }
}
