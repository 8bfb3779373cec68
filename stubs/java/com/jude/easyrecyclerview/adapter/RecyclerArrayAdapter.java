/*
 * Stand-in for EasyRecyclerView (not served by any registry), built on the support RecyclerView,
 * under the names the app calls: the array adapter with the load-more and
 * no-more footers and item clicks.
 */
package com.jude.easyrecyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Unlike the library's adapter, this stub has no header, extra-footer or error views and no add,
 * insert, remove or sort of single items; it keeps only the item list, the more and no-more
 * footers and item clicks.
 */
public abstract class RecyclerArrayAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** onMoreShow() when the more footer shows, onMoreClick() when it is clicked. */
    public interface OnMoreListener {
        void onMoreShow();

        void onMoreClick();
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private static final int MORE_FOOTER = -1;
    private static final int NO_MORE_FOOTER = -2;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private int moreLayout;
    private int noMoreLayout;
    private OnMoreListener moreListener;
    private OnItemClickListener itemClickListener;
    private boolean noMore;
    private boolean loading;

    public RecyclerArrayAdapter(Context context) {
        this.context = context;
    }

    public abstract BaseViewHolder OnCreateViewHolder(ViewGroup parent, int viewType);

    public void setMore(int layoutId, OnMoreListener listener) {
        moreLayout = layoutId;
        moreListener = listener;
    }

    public void setNoMore(int layoutId) {
        noMoreLayout = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public T getItem(int position) {
        return items.get(position);
    }

    public void addAll(Collection<? extends T> data) {
        loading = false;
        items.addAll(data);
        notifyDataSetChanged();
    }

    /** The no-more footer replaces the more footer. */
    public void stopMore() {
        loading = false;
        noMore = true;
        notifyDataSetChanged();
    }

    /** The more footer is offered again. */
    public void resumeMore() {
        loading = false;
        noMore = false;
        notifyDataSetChanged();
    }

    /** Also offers the more footer again. */
    public void clear() {
        items.clear();
        loading = false;
        noMore = false;
        notifyDataSetChanged();
    }

    private int footerLayout() {
        if (items.isEmpty()) {
            return 0;
        }
        return noMore ? noMoreLayout : moreLayout;
    }

    @Override
    public int getItemCount() {
        return items.size() + (footerLayout() != 0 ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < items.size()) {
            return 0;
        }
        return noMore ? NO_MORE_FOOTER : MORE_FOOTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType < 0) {
            int layout = viewType == NO_MORE_FOOTER ? noMoreLayout : moreLayout;
            return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {
            };
        }
        return OnCreateViewHolder(parent, viewType);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (position >= items.size()) {
            if (!noMore && moreListener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!loading) {
                            loading = true;
                            moreListener.onMoreClick();
                        }
                    }
                });
                if (!loading) {
                    loading = true;
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            moreListener.onMoreShow();
                        }
                    });
                }
            }
            return;
        }
        ((BaseViewHolder<T>) holder).setData(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }
}
