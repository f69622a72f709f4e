/*
 * Checks the paged course lists behind the Online and Offline bottom tabs. Each list asks
 * materialList for pages of 20, filtered by fileType and catagoryId, and scrolling to the end asks
 * for the next page. The adapter count is always the rows plus one extra row. That row is the
 * loading row while more may follow, and becomes the no-more footer once a page comes back short
 * or empty. The offline tab has two sections, face courses and special sessions, switched by a
 * radio button, and each section has its own tabs and pager.
 */
package com.torvovan.ibmcu.activity.offline;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.material.FragmentOnlineCourse;
import com.torvovan.ibmcu.activity.online.ActOnline;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;

import org.junit.Test;

import java.util.Arrays;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The Online and Offline tabs: paged lists from materialList with pull to refresh and load more. */
public class OnlineOfflineTest extends JobTest {

    @Test
    public void onlineTabPagesOnToTheEndAndRefreshes() throws Exception {
        ActOnline online = (ActOnline) tab(login(PLAIN, "123456"), R.id.frame_rb_online);
        assertEquals("在线课程", ((TextView) online.findViewById(R.id.tv_headview_title)).getText().toString());
        assertEquals(Arrays.asList("全部", "领导力", "管理者课程", "销售与市场", "技术与产品"), Phone.texts(online.findViewById(R.id.tabs)));
        FragmentOnlineCourse all = (FragmentOnlineCourse) shownPage(online, (ViewPager) online.findViewById(R.id.pager));
        RecyclerView list = all.getView().findViewById(R.id.recyclerview);
        assertEquals(20 + 1, list.getAdapter().getItemCount()); // and the loading row

        scrollToEnd(list); // the seed holds 25 online courses
        // The last call is page 2 of fileType 2002 with an empty category, which is the 全部 tab.
        // The 25 courses split into pages of 20 and 5, so the short second page ends the list.
        assertEquals(Arrays.asList("2002", "", "2", "20"), listParams("fileType", "catagoryId", "page", "pagecount"));
        assertEquals(25 + 1, list.getAdapter().getItemCount()); // and the no-more footer
        scrollToEnd(list);
        assertTrue(Phone.texts(list).containsAll(Arrays.asList("管理者的时间管理", "没有更多数据了")));

        // onRefresh starts again from page 1 and replaces the rows instead of adding to them. The
        // count falls back to 20 + 1, and paging works as before.
        all.onRefresh(); // as the pull of the list does
        Phone.settle(800);
        assertEquals("1", lastCall("materialList").get("page"));
        assertEquals(20 + 1, list.getAdapter().getItemCount());
        scrollToEnd(list);
        assertEquals(25 + 1, list.getAdapter().getItemCount());
    }

    @Test
    public void offlineFaceSectionPagesOnToTheEnd() throws Exception {
        addMaterials("101", 33); // 40 face courses: pages of 20 and 20, then an empty page
        ActOffline offline = (ActOffline) tab(login(PLAIN, "123456"), R.id.frame_rb_offline);
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_face).getVisibility());
        assertEquals(Arrays.asList("全部", "领导力", "管理者课程", "销售与市场", "技术与产品"), Phone.texts(offline.findViewById(R.id.tabs_f)));
        RecyclerView list = shownPage(offline, (ViewPager) offline.findViewById(R.id.pager_f)).getView().findViewById(R.id.recyclerview);
        assertEquals(20 + 1, list.getAdapter().getItemCount());

        // Page 2 fills the list to 40. Because that page is full, the list cannot yet tell that it
        // is at the end, so it asks once more.
        scrollToEnd(list);
        assertEquals(Arrays.asList("2001", "", "2"), listParams("fileType", "catagoryId", "page"));
        assertEquals(40 + 1, list.getAdapter().getItemCount());
        scrollToEnd(list);
        // Page 3 comes back empty. The count stays at 40 + 1, and the extra row becomes the
        // footer.
        assertEquals("3", lastCall("materialList").get("page"));
        assertEquals(40 + 1, list.getAdapter().getItemCount()); // and the no-more footer
        assertTrue(Phone.texts(list).contains("没有更多数据了"));
        // Scrolling back to the top shows that paging appended rows and kept the first page in
        // place.
        list.scrollToPosition(0);
        Phone.settle(100);
        assertEquals("高效团队建设工作坊", Phone.texts(list).get(0));
    }

    @Test
    public void offlineSpecialSessionsHaveOneTabPerChildOf1002() throws Exception {
        ActOffline offline = (ActOffline) tab(login(PLAIN, "123456"), R.id.frame_rb_offline);
        ((RadioButton) offline.findViewById(R.id.rb_zhuanchang)).performClick();
        // The radio button hides the face section and shows the special-session section, which has
        // its own tabs and pager.
        Phone.settle(800);
        assertEquals(View.GONE, offline.findViewById(R.id.ll_face).getVisibility());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.ll_zhuanchang).getVisibility());
        assertEquals(Arrays.asList("专周特色", "高管研修"), Phone.texts(offline.findViewById(R.id.tabs_z)));
        RecyclerView list = shownPage(offline, (ViewPager) offline.findViewById(R.id.pager_z)).getView().findViewById(R.id.recyclerview);
        assertEquals("2005", lastCall("materialList").get("fileType"));
        // The shown tab has only two sessions, fewer than a page, so the footer appears at once
        // without a scroll.
        assertEquals(2 + 1, list.getAdapter().getItemCount()); // and the no-more footer
        assertTrue(Phone.texts(list).contains("管理者专周·领导力突破"));
        scrollToEnd(list);
        assertTrue(Phone.texts(list).containsAll(Arrays.asList("管理者专周·变革管理", "没有更多数据了")));

        // Tapping a session row opens the same H5 detail URL that the search screen opens.
        tapRow(list, 0);
        String url = Phone.nextStarted().getStringExtra(ActWebH5Show.H5_url);
        assertTrue(url.startsWith(server.uri() + "/wap.do?path=wap/zhuanChangDetail&id=201&userId=1&verify="));
    }

}
