/*
 * Shows a list of strings in a RecyclerView inside a full-width dialog anchored to the bottom of
 * the screen. The dialog keeps its own copy of the items, and onCreate, which runs on first show,
 * applies the title and the list. The adapter is built once, either in onCreate or by a later
 * setItems once the view exists. A tap on an item dismisses the dialog and reports the item's
 * position and text to the listener.
 */
package com.ixdelor.health.xfjh.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;

import java.util.ArrayList;
import java.util.List;

public class BottomListDialog extends Dialog {
    private Context context;
    private TextView titleView;
    private String title;
    private RecyclerView recyclerView;
    List<String> items;
    RecyclerView.Adapter adapter;
    OnItemSelectListener itemListener;

    public void setItemListener(OnItemSelectListener listener) {
        this.itemListener = listener;
    }

    /**
     * This String overload only stores the title. The title is shown if set before onCreate; a
     * later call does not change the title view.
     */
    public void setTitle(String title) {
        this.title = title;
    }

    public void setItems(List<String> items) {
        // Copies into the dialog's own list, so later changes to the caller's list do not show.
        // Example: the dialog is created with an empty list and shown, then setItems(["A","B"])
        // runs; the adapter is still null and recyclerView is set, so setupList builds the
        // adapter. If setItems runs before show, both are null and onCreate builds the list from
        // the stored items.
        this.items.clear();
        this.items.addAll(items);
        if (adapter != null) adapter.notifyDataSetChanged();
        else if (recyclerView != null) setupList();
    }

    public BottomListDialog(@NonNull Context context, List<String> items) {
        super(context, R.style.dialog_custom);
        this.context = context;
        this.items = new ArrayList<>();
        // items must not be null, since addAll on null throws NullPointerException.
        this.items.addAll(items);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Window window = this.getWindow();
        assert window != null;
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_menu_animation);
        this.setContentView(R.layout.view_bottom_list);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //设置dialog宽度铺满屏幕，高度自适应
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(lp);
        this.setCanceledOnTouchOutside(true);
        recyclerView = findViewById(R.id.bottom_list_recycler);
        titleView = findViewById(R.id.title);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        // With no items at creation no adapter is attached yet; a later setItems attaches it.
        if (items == null || items.size() <= 0) {
            return;
        }

        setupList();
    }

    private void setupList () {
        // The adapter is never cleared once set, so setItems cannot run this a second time and add
        // a second divider decoration.
        adapter = new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                View view = LayoutInflater.from(context).inflate(R.layout.bottom_list_item, viewGroup, false);
                return new ItemViewHolder(view);
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int i) {
                ItemViewHolder itemViewHolder = (ItemViewHolder)viewHolder;
                itemViewHolder.textView.setText(items.get(i));
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // With no listener, a tap does nothing and the dialog stays open;
                        // otherwise the dialog is dismissed before the callback runs. i is the
                        // position at bind time, and notifyDataSetChanged rebinds every row, so i
                        // matches items after setItems.
                        if (itemListener != null) {
                            BottomListDialog.this.dismiss();
                            itemListener.onItemSelected(i, items.get(i));
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return items.size();
            }

            class ItemViewHolder extends RecyclerView.ViewHolder{
                TextView textView;

                ItemViewHolder(View itemView) {
                    super(itemView);
                    textView = itemView.findViewById(R.id.recycler_item_text);
                }
            }
        };
        recyclerView.addItemDecoration(new DividerItemDecoration(context, DividerItemDecoration.VERTICAL));
        recyclerView.setAdapter(adapter);
    }

    public interface OnItemSelectListener {
        void onItemSelected(int position,String item);
    }
}
