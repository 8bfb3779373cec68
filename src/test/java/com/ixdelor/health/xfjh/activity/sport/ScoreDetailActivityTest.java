/*
 * Checks the score detail screen. After logging in, it opens the activity and takes the recycler
 * view inside its EasyRecyclerView and the adapter behind it. It then waits on the test server to
 * fill the summary and the pages. Tests page to the end, flip the time order and filter by type,
 * reading rows straight from the adapter.
 */
package com.ixdelor.health.xfjh.activity.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.bean.ScoreBean;
import com.jude.easyrecyclerview.EasyRecyclerView;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScoreDetailActivityTest {

    private ScoreDetailActivity activity;
    private RecyclerArrayAdapter<ScoreBean> adapter;
    private RecyclerView list;

    @Rule
    public final ExternalResource server = TestServer.rule();

    @Before
    @SuppressWarnings("unchecked")
    public void setUp() {
        TestServer.logIn("zhangsan", "123456");
        activity = Robolectric.buildActivity(ScoreDetailActivity.class).setup().get();
        list = ((EasyRecyclerView) activity.findViewById(R.id.score_easy)).getRecyclerView();
        // The cast is unchecked because the adapter is only known to hold ScoreBean rows from how
        // the screen fills it.
        adapter = (RecyclerArrayAdapter<ScoreBean>) list.getAdapter();
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void summaryAndEveryPageUntilTheEnd() {
        // The summary arrives with the first page, so waiting on it also waits for the first load.
        TestServer.idleUntil(() -> text(R.id.score_score_sum).endsWith(" : -87"));
        assertEquals(activity.getString(R.string.will_expire_score) + " : 41", text(R.id.score_score_expire));
        // Scrolls through the rows so each load-more request fires until the server has no further
        // page.
        TestServer.showAllRows(list);
        assertEquals(45, adapter.getCount());
        // getItemCount also counts the adapter's footer view, so 45 rows give 46.
        assertEquals(46, adapter.getItemCount());
        assertEquals("2026-11-22 09:21:00", adapter.getItem(0).getRecordTime());

        // Reordered after the end was reached, the list pages again to its end.
        activity.findViewById(R.id.tv_score_time).performClick();
        TestServer.idleUntil(() -> adapter.getCount() > 0 && adapter.getItem(0).getRecordTime().startsWith("2026-01"));
        TestServer.showAllRows(list);
        assertEquals(45, adapter.getCount());
    }

    @Test
    public void timeOrderFlipsAndTypeFilters() {
        TestServer.idleUntil(() -> adapter.getCount() > 0);
        activity.findViewById(R.id.tv_score_time).performClick();
        // A flipped order shows the oldest rows first, which is what the month prefix waits for.
        TestServer.idleUntil(() -> adapter.getCount() > 0 && adapter.getItem(0).getRecordTime().startsWith("2026-01"));
        assertEquals("2026-01-07 09:33:00", adapter.getItem(0).getRecordTime());

        activity.findViewById(R.id.tv_score_type).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.line_score_type).getVisibility());
        // Picking the exchange type closes the type list and names the filter on the label.
        activity.findViewById(R.id.tv_line_exchange).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.line_score_type).getVisibility());
        assertEquals("兑换", text(R.id.tv_score_type));
        TestServer.idleUntil(() -> adapter.getCount() > 0 && adapter.getItem(0).getScore() < 0);
        TestServer.showAllRows(list);
        assertEquals(15, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            assertEquals(-20, adapter.getItem(i).getScore());
        }
        // The filtered list comes back newest first, even though the time order had been flipped
        // before.
        assertTrue(adapter.getItem(0).getRecordTime().compareTo(adapter.getItem(14).getRecordTime()) > 0);
        // Drains pending main-looper work, so nothing queued by the last page is left running
        // after the test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
