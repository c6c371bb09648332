/*
 * Adapts a list of MultiTypeItem objects to a RecyclerView through data binding. Each item's
 * getViewType value serves as the view type and is passed straight to DataBindingUtil.inflate as
 * the layout resource, so the types must be layout ids. Binding sets the item on the holder's
 * binding and wires a row click to the optional OnItemClickListener.
 */
package com.zenvonex.teld.app.adapter.multitype;

import android.databinding.DataBindingUtil;
import android.databinding.ViewDataBinding;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/** 多类型的Adapter **/
public class MultiTypeAdapter extends RecyclerView.Adapter {
    private List<MultiTypeItem> items = new ArrayList<>();
    private OnItemClickListener itemClickListener;

    public MultiTypeAdapter() {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, final int viewType) {
        return createBindingHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((BindingHolder) holder, position);
    }

    public List<MultiTypeItem> getItems() {
        return items;
    }

    public void setItems(List<MultiTypeItem> items) {
        // Swaps the list reference without notifying the RecyclerView, so the caller has to send
        // the change notification afterwards.
        this.items = items;
    }

    public BindingHolder createBindingHolder(ViewGroup parent, int type) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), type, parent, false);
        return new BindingHolder(binding);
    }

    public void bindItem(BindingHolder holder, int position) {
        holder.bind(items.get(position), position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getViewType();
    }

    public void setOnItemClickListener(OnItemClickListener clickListener) {
        this.itemClickListener = clickListener;
    }

    class BindingHolder extends RecyclerView.ViewHolder {
        ViewDataBinding binding;

        BindingHolder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        void bind(MultiTypeItem item, final int position) {
            // executePendingBindings applies the new item at once instead of on the next frame, so
            // the row shows the current item before it is drawn.
            binding.setVariable(3, item);
            binding.executePendingBindings();
            // Each bind installs a new listener that replaces the old one. While no
            // OnItemClickListener is set, clicks do nothing.
            binding.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(v, position);
                    }
                }
            });
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }
}
