/*
 * Binds a list of DataItem users to a RecyclerView using the user_list_item layout. Each holder is
 * a ListItem, and the adapter hands it the item, the activity, the RecyclerView and the position
 * so the card can open a chat or scroll on its own. getItems returns the stored list itself rather
 * than a copy, so callers that change it must notify the adapter.
 */
package com.obmenex.adapter;

import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obmenex.app.R;
import com.obmenex.model.userListModel.DataItem;

import java.util.List;

public class ListAdapter extends RecyclerView.Adapter<ListItem> {

    private List<DataItem> data;
    private AppCompatActivity appCompatActivity;
    private RecyclerView recyclerView;

    public ListAdapter(List<DataItem> data, AppCompatActivity appCompatActivity, RecyclerView recyclerView) {
        this.data = data;
        this.appCompatActivity = appCompatActivity;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ListItem onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.user_list_item, parent, false);
        return new ListItem(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItem holder, int position) {
        // The position passed here is fixed into the holder's dismiss listener until the next
        // bind.
        holder.bind(data.get(position), appCompatActivity, recyclerView, position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public List<DataItem> getItems() {
        return data;
    }
}
