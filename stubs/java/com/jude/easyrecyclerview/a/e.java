/*
 * Stand-in for EasyRecyclerView (not served by any registry), built on the support RecyclerView,
 * under the (scrambled) names the app calls: the array adapter (RecyclerArrayAdapter) with the load-more and
 * no-more footers and item clicks.
 */
package com.jude.easyrecyclerview.a;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class e<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /** OnMoreListener: e() when the more footer shows, f() when it is clicked. */
    public interface e_2 {
        void e();

        void f();
    }

    /** OnItemClickListener */
    public interface c {
        void b(int position);
    }

    private static final int MORE_FOOTER = -1;
    private static final int NO_MORE_FOOTER = -2;

    private final Context context;
    private final List<T> items = new ArrayList<>();
    private int moreLayout;
    private int noMoreLayout;
    private e_2 moreListener;
    private c itemClickListener;
    private boolean noMore;
    private boolean loading;

    public e(Context context) {
        this.context = context;
    }

    /** OnCreateViewHolder */
    public abstract a_2 a(ViewGroup parent, int viewType);

    /** setMore */
    public void a(int layoutId, e_2 listener) {
        moreLayout = layoutId;
        moreListener = listener;
    }

    /** setNoMore */
    public void a(int layoutId) {
        noMoreLayout = layoutId;
    }

    /** setOnItemClickListener */
    public void a(c listener) {
        itemClickListener = listener;
    }

    /** getCount */
    public int g() {
        return items.size();
    }

    /** getItem */
    public T c(int position) {
        return items.get(position);
    }

    /** addAll */
    public void a(Collection<? extends T> data) {
        loading = false;
        items.addAll(data);
        notifyDataSetChanged();
    }

    /** stopMore: the no-more footer replaces the more footer. */
    public void a() {
        loading = false;
        noMore = true;
        notifyDataSetChanged();
    }

    /** resumeMore: the more footer is offered again. */
    public void b() {
        loading = false;
        noMore = false;
        notifyDataSetChanged();
    }

    /** clear: the more footer is offered again. */
    public void f() {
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
        return a(parent, viewType);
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
                            moreListener.f();
                        }
                    }
                });
                if (!loading) {
                    loading = true;
                    holder.itemView.post(new Runnable() {
                        @Override
                        public void run() {
                            moreListener.e();
                        }
                    });
                }
            }
            return;
        }
        ((a_2<T>) holder).a(items.get(position));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.b(holder.getAdapterPosition());
                }
            }
        });
    }
}
