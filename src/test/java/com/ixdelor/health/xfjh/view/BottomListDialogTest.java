/*
 * Builds a BottomListDialog over a plain activity and checks four things. It must show its title
 * and items, report a click as a position and an item, and then dismiss itself. Items set after
 * show must also reach the list's adapter.
 */
package com.ixdelor.health.xfjh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BottomListDialogTest {

    @Test
    public void pickingAnItemReportsItAndCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.AppTheme);
        BottomListDialog dialog = new BottomListDialog(activity, Arrays.asList("a", "b"));
        dialog.setTitle("pick");
        final String[] picked = new String[1];
        dialog.setItemListener(new BottomListDialog.OnItemSelectListener() {
            @Override
            public void onItemSelected(int position, String item) {
                picked[0] = position + item;
            }
        });
        dialog.show();
        RecyclerView list = dialog.findViewById(R.id.bottom_list_recycler);
        // Nothing lays out the list here, so it is measured and laid out by hand. That is what
        // makes view holders exist for findViewHolderForAdapterPosition.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertEquals("pick", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Clicking the second row reports position 1 together with item "b".
        assertEquals("1b", picked[0]);
        assertFalse(dialog.isShowing());

        BottomListDialog empty = new BottomListDialog(activity, Arrays.<String>asList());
        empty.show();
        // setItems still works after show, and the adapter now counts the single new item.
        empty.setItems(Arrays.asList("c"));
        assertEquals(1, ((RecyclerView) empty.findViewById(R.id.bottom_list_recycler)).getAdapter().getItemCount());
    }
}
