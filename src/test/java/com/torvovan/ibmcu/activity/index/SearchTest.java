/*
 * Drives the search screen end to end against the test server. openSearch logs in as the plain
 * user and taps the home tab's search bar. search types a keyword, taps the search icon and waits
 * 800 ms for the materialList answer. panelTitles reads which of the five result panels are
 * visible, top to bottom. Each test starts from a fresh login, then checks the count line, the
 * panel order, the no-result state, the row tap that opens an H5 page, and what a
 * RefreshApplyCourse event does to the panels.
 */
package com.torvovan.ibmcu.activity.index;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.ActFrame;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;
import com.torvovan.ibmcu.eventbus.RefreshApplyCourse;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The search screen, opened from the home tab's search bar. */
public class SearchTest extends JobTest {

    @Test
    public void keywordShowsTheCountAndOnePanelPerTypeInTypeListOrder() throws Exception {
        ActSearchResult search = openSearch();
        search(search, "管理");
        // The keyword reaches the server unchanged, as the keyword parameter of the last
        // materialList call.
        assertEquals("管理", lastCall("materialList").get("keyword"));
        // The count line shows the total number of matches, which is eight for this keyword in the
        // seed.
        assertEquals("8条", text(search, R.id.tv_search_num));
        // the results come as 2001, 2005, 2002, 2003; the panels follow systemInfo's typeList
        assertEquals(Arrays.asList("面授课程", "在线课程", "文档资料", "专场"), panelTitles(search));
        assertEquals(View.GONE, search.findViewById(R.id.tv_no_result).getVisibility());
        RecyclerView sessions = search.findViewById(R.id.recyclerview_4);
        assertTrue(Phone.texts(sessions).contains("管理者专周·领导力突破"));

        // Tapping the first special-session row starts ActWebH5Show. Its URL carries session id
        // 201 and user 1 and ends in a verify value the test cannot predict, so only the prefix is
        // compared.
        tapRow(sessions, 0);
        Intent detail = Phone.nextStarted();
        assertEquals(ActWebH5Show.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(ActWebH5Show.H5_url).startsWith(server.uri() + "/wap.do?path=wap/zhuanChangDetail&id=201&userId=1&verify="));
    }

    @Test
    public void aPanelLaysOutEveryResult() throws Exception {
        ActSearchResult search = openSearch();
        search(search, "周婷");
        assertEquals("在线课程", panelTitles(search).get(1));
        RecyclerView courses = search.findViewById(R.id.recyclerview_2);
        // This keyword matches six online courses, shown in the second visible panel.
        assertEquals(6, courses.getAdapter().getItemCount());
        assertEquals(6, courses.getChildCount()); // every row laid out, none cut off below the screen
    }

    @Test
    public void noMatchShowsTheNoResultTextAndAnEmptyKeywordSendsNothing() throws Exception {
        ActSearchResult search = openSearch();
        search(search, "天文学");
        assertEquals(View.VISIBLE, search.findViewById(R.id.tv_no_result).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.ll_result_num).getVisibility());
        assertTrue(panelTitles(search).isEmpty());

        // Counting server calls before and after proves that the blank keyword is rejected on the
        // phone: only the toast appears, and no request is sent.
        int calls = server.callCount();
        search(search, "  ");
        assertEquals("请输入搜索关键字", toast());
        assertEquals(calls, server.callCount());
    }

    @Test
    public void aNewKeywordAfterAnApplyRefreshShowsItsOwnPanels() throws Exception {
        ActSearchResult search = openSearch();
        search(search, "管理");
        EventBus.getDefault().post(new RefreshApplyCourse("")); // as after applying on a detail page
        // The settle lets any reload caused by the event finish. The panel count must still be
        // four, the same as before the event.
        Phone.settle(800);
        assertEquals(4, panelTitles(search).size());

        search(search, "数字化");
        // Panel slots fill from the top in order. With only two types matching, slot 1 holds the
        // videos and slot 2 the sessions, and the earlier four-panel layout must not linger.
        assertEquals(Arrays.asList("热门视频", "专场"), panelTitles(search));
        assertTrue(Phone.texts(search.findViewById(R.id.recyclerview_1)).contains("三分钟读懂数字化转型"));
        assertTrue(Phone.texts(search.findViewById(R.id.recyclerview_2)).contains("高管研修·数字化转型"));

        type(search, R.id.et_search, ""); // cleared but not searched: the refresh sends nothing
        EventBus.getDefault().post(new RefreshApplyCourse(""));
        // After the ignored refresh, a normal search still fills the second slot with its matching
        // row.
        search(search, "管理");
        assertTrue(Phone.texts(search.findViewById(R.id.recyclerview_2)).contains("冲突管理与协商"));
    }

    private static ActSearchResult openSearch() throws Exception {
        // login returns the frame activity. Its current tab activity is the home tab that holds
        // the search bar.
        ActFrame frame = (ActFrame) login(PLAIN, "123456");
        frame.getLocalActivityManager().getCurrentActivity().findViewById(R.id.rl_search).performClick();
        // follow waits up to 800 ms and returns the activity that the click started.
        return (ActSearchResult) Phone.follow(frame, 800);
    }

    private static void search(ActSearchResult search, String keyword) {
        type(search, R.id.et_search, keyword);
        search.findViewById(R.id.img_search).performClick();
        Phone.settle(800);
    }

    /** The titles of the panels the screen shows, top to bottom. */
    private static List<String> panelTitles(ActSearchResult search) {
        List<String> titles = new ArrayList<>();
        // The arrays pair by index: ll_search_i is a panel and tv_search_i is its title. Both
        // arrays must keep the same length and order.
        int[] panels = {R.id.ll_search_1, R.id.ll_search_2, R.id.ll_search_3, R.id.ll_search_4, R.id.ll_search_5};
        int[] names = {R.id.tv_search_1, R.id.tv_search_2, R.id.tv_search_3, R.id.tv_search_4, R.id.tv_search_5};
        for (int i = 0; i < panels.length; i++) {
            // Only visible panels count, so a hidden panel still holding a stale title from an
            // earlier search is not reported.
            if (search.findViewById(panels[i]).getVisibility() == View.VISIBLE) {
                titles.add(text(search, names[i]));
            }
        }
        return titles;
    }
}
