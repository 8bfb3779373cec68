/*
 * Robolectric tests of EditInformationActivity against the local server, which the rule resets
 * before each test. Each test starts the activity with a sort code, phone and euifUserId, drives
 * its views by id, and waits for background replies with TestServer.idleUntil. It then checks
 * toasts, the next started activity and the saved user bean. Sort r0 shows a found user at once,
 * and r2 first asks for an identity card. r4 asks for a card and, unless the server already knows
 * the user's organisation, a walk down the organisation levels.
 */
package com.ixdelor.health.xfjh.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixdelor.health.xfjh.R;
import com.ixdelor.health.xfjh.TestServer;
import com.ixdelor.health.xfjh.UserInfoStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EditInformationActivityTest {

    /**
     * The Robolectric application, used to build intents and to read which activities were
     * started.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private EditInformationActivity activity;

    @Rule
    public final ExternalResource server = TestServer.rule();

    /**
     * A null euifUserId is still added as an extra, with a null value.
     */
    private void start(String sort, String phone, String euifUserId) {
        Intent intent = new Intent(app, EditInformationActivity.class)
                .putExtra("sort", sort).putExtra("phone", phone).putExtra("euifUserId", euifUserId);
        activity = Robolectric.buildActivity(EditInformationActivity.class, intent).setup().get();
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void next() {
        view(R.id.next_click).performClick();
        // Idle runs the work the click posted, but not network replies; callers wait for those
        // separately.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clickRow(RecyclerView list, int position) {
        // The list must be measured and laid out before findViewHolderForAdapterPosition can
        // return a holder. The row must also fall within the 800 px height, or the lookup returns
        // null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void enterCard(String number) {
        // Opens the card-type list and takes its first row, which the r2 test shows is the
        // resident identity card type.
        view(R.id.select_down).performClick();
        clickRow((RecyclerView) view(R.id.recycler), 0);
        ((EditText) view(R.id.type_code)).setText(number);
    }

    /** Picks a row of the organisation list that the level's click opens. */
    private void pickOrganisation(int level, int row) {
        view(level).performClick();
        // The organisation list comes from the server, so the test waits for the dialog to be
        // showing rather than assuming it.
        TestServer.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        clickRow(dialog.findViewById(R.id.bottom_list_recycler), row);
        // Clearing the dialog record makes the next wait see only a newly shown dialog.
        ShadowDialog.reset();
    }

    private void assertLoggedInHome() {
        // Finishing follows a network reply, so it is awaited. After that the next launch must be
        // WebActivity and the stored bean must be marked as logged in.
        TestServer.idleUntil(activity::isFinishing);
        assertEquals(WebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(UserInfoStore.loadOwnBean().isLogin);
    }

    @Test
    public void r0ConfirmsTheFoundUserAndLogsIn() {
        start("r0", "13800000002", null);
        // r0 looks the user up on start, and select_two becomes visible once that reply has
        // arrived.
        TestServer.idleUntil(() -> view(R.id.select_two).getVisibility() == View.VISIBLE);
        assertEquals("姓名：李四", ((TextView) view(R.id.user_name)).getText().toString());
        // select_two is the confirming option; the last test uses select_one, which leads back to
        // login instead.
        view(R.id.select_two).performClick();
        next();
        assertLoggedInHome();
        assertEquals("13800000002", UserInfoStore.loadOwnBean().phone);
        assertEquals("O112", UserInfoStore.loadOwnBean().orgId);
    }

    @Test
    public void r2AsksForTheCardThenConfirmsTheUser() {
        start("r2", "13800000003", null);
        // Submitting before any card is entered only shows the edit_all_info toast.
        next();
        assertEquals(activity.getString(R.string.edit_all_info), ShadowToast.getTextOfLatestToast());
        enterCard("110101199303033333");
        assertEquals("居民身份证", ((TextView) view(R.id.type_text)).getText().toString());
        next();
        // The null check covers select_two not yet being in the view tree when polling begins.
        TestServer.idleUntil(() -> view(R.id.select_two) != null && view(R.id.select_two).getVisibility() == View.VISIBLE);
        assertEquals("姓名：王五", ((TextView) view(R.id.user_name)).getText().toString());
        view(R.id.select_two).performClick();
        next();
        assertLoggedInHome();
        assertEquals("O121", UserInfoStore.loadOwnBean().orgId);
    }

    @Test
    public void r4WalksDownTheOrganisationLevelsToALeafAndLogsIn() {
        start("r4", "13800000004", "EU4001");
        enterCard("110101199404044444");
        next();
        TestServer.idleUntil(() -> view(R.id.select_down_one) != null);
        pickOrganisation(R.id.select_down_one, 0);
        assertEquals("总公司", ((TextView) view(R.id.dis_edit_one)).getText().toString());
        assertEquals(View.VISIBLE, view(R.id.dis_two_view).getVisibility());
        // Row 2 at level two has no children, so opening level three afterwards only shows the
        // no-organisation toast.
        pickOrganisation(R.id.select_down_two, 2);
        view(R.id.select_down_three).performClick();
        TestServer.idleUntil(() -> "无该级别机构信息".equals(ShadowToast.getTextOfLatestToast()));
        // Row 1 at level two does lead to a level-three list. Its first row is a leaf, so level
        // four stays hidden.
        pickOrganisation(R.id.select_down_two, 1);
        pickOrganisation(R.id.select_down_three, 0);
        assertEquals("北京营业部", ((TextView) view(R.id.dis_edit_three)).getText().toString());
        assertEquals(View.GONE, view(R.id.dis_four_view).getVisibility());
        next();
        assertLoggedInHome();
        assertEquals("O121", UserInfoStore.loadOwnBean().orgId);
    }

    @Test
    public void r4WithAKnownOrganisationLogsInAtOnce() {
        // For this euifUserId the server already has an organisation, so the first submit logs in
        // directly with no level walk.
        start("r4", "13800000005", "EU5001");
        enterCard("110101199505055555");
        next();
        assertLoggedInHome();
        assertEquals("O12", UserInfoStore.loadOwnBean().orgId);
    }

    @Test
    public void submitNeedsAChoiceOptionOneAndBackLeadToLogin() {
        start("r0", "13800000002", null);
        TestServer.idleUntil(() -> view(R.id.select_two).getVisibility() == View.VISIBLE);
        // With no option chosen, submit only shows the please_select toast.
        next();
        assertEquals(activity.getString(R.string.please_select), ShadowToast.getTextOfLatestToast());
        view(R.id.select_one).performClick();
        next();
        // Choosing select_one finishes at once, with no wait, and opens the login screen.
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // A second start in the same test keeps the server's state, because the rule resets only
        // before each test.
        start("r2", "13800000003", null);
        enterCard("110101199303033333");
        next();
        TestServer.idleUntil(() -> view(R.id.select_two) != null && view(R.id.select_two).getVisibility() == View.VISIBLE);
        // The first back on the confirm step returns to card entry; the second back finishes the
        // activity and opens login.
        view(R.id.toolbar_left).performClick();
        assertTrue(view(R.id.type_code).isShown());
        assertFalse(activity.isFinishing());
        view(R.id.toolbar_left).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
