/*
 * Follows the home tab into the three category screens: the banner's topic list, the
 * manager-course screen with one tab per child category and paging, and the other-category screen
 * that switches between face and online courses. Each test checks the request parameters through
 * lastCall or listParams, the rows shown, and the intents that tapping rows starts.
 */
package com.torvovan.ibmcu.activity.index;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.torvovan.ibmcu.JobTest;
import com.torvovan.ibmcu.R;
import com.torvovan.ibmcu.activity.index.catagory.ActFocusCatagory;
import com.torvovan.ibmcu.activity.index.catagory.ActManagerCatagory;
import com.torvovan.ibmcu.activity.index.catagory.ActOtherCatagory;
import com.torvovan.ibmcu.activity.web.ActWebH5Show;

import org.junit.Test;

import java.util.Arrays;

import host.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The category screens opened from the home tab: banner topic, manager courses (1002), other categories. */
public class CatagoryTest extends JobTest {

    @Test
    public void bannerTopicListsItsFaceCourses() throws Exception {
        // The VIP account is user 2, so the detail URL built from the topic's only row carries
        // userId=2. The list request uses the banner's catagoryId 100201.
        ActIndex index = home(VIP);
        IndexTest.bannerImage((ConvenientBanner) index.findViewById(R.id.convenientBanner), 0).performClick();
        ActFocusCatagory topic = (ActFocusCatagory) Phone.follow(index, 800);
        assertEquals("管理者专周特色课程", text(topic, R.id.tv_headview_title));
        assertEquals("100201", lastCall("topicContentList").get("catagoryId"));
        RecyclerView list = topic.findViewById(R.id.recyclerview);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("管理者的教练式辅导", Phone.texts(list).get(0));
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.view_show).getVisibility()); // the last row's divider

        tapRow(list, 0);
        Intent detail = Phone.nextStarted();
        assertEquals(ActWebH5Show.class.getName(), detail.getComponent().getClassName());
        assertTrue(detail.getStringExtra(ActWebH5Show.H5_url).startsWith(server.uri() + "//wap.do?path=wap/faceDetails&id=105&userId=2"));
    }

    @Test
    public void managerCoursesHaveOneTabPerChildAndPageOn() throws Exception {
        addMaterials("201", 22); // 专周特色 (100201) then holds 25 items: 105 (face), 201, 202, and these
        ActIndex index = home(VIP);
        tapRow((RecyclerView) index.findViewById(R.id.my_recycler_view), 1);
        ActManagerCatagory manager = (ActManagerCatagory) Phone.follow(index, 800);
        assertEquals("管理者课程", text(manager, R.id.tv_headview_title));
        assertEquals(Arrays.asList("专周特色", "高管研修"), Phone.texts(manager.findViewById(R.id.tabs)));
        // Only the page the pager currently shows holds the list. The first request returns 20 of
        // the 25 items, and the adapter adds one loading row, giving 21.
        RecyclerView list = shownPage(manager, (ViewPager) manager.findViewById(R.id.pager)).getView().findViewById(R.id.recyclerview);
        assertEquals(20 + 1, list.getAdapter().getItemCount()); // and the loading row

        // Reaching the end asks for page 2 with 20 per page and no fileType. The 5 remaining items
        // make 25 in total, plus the no-more footer, and a further scroll only brings that footer
        // text into view.
        scrollToEnd(list);
        assertEquals(Arrays.asList("100201", "2", "20", null), listParams("catagoryId", "page", "pagecount", "fileType"));
        assertEquals(25 + 1, list.getAdapter().getItemCount()); // and the no-more footer
        scrollToEnd(list);
        assertTrue(Phone.texts(list).contains("没有更多数据了"));
        // Row 0 is the face course 105 and opens faceDetails. Row 1 is 201, a 专周特色 item, and opens
        // zhuanChangDetail.
        tapRow(list, 0);
        assertTrue(Phone.nextStarted().getStringExtra(ActWebH5Show.H5_url).contains("path=wap/faceDetails&id=105&"));
        tapRow(list, 1);
        assertTrue(Phone.nextStarted().getStringExtra(ActWebH5Show.H5_url).contains("path=wap/zhuanChangDetail&id=201&"));
    }

    @Test
    public void otherCategorySwitchesBetweenFaceAndOnlineCourses() throws Exception {
        // Grid row 0 is category 1001. The screen first lists file type 2001, whose rows are face
        // courses, and reaches the end with the no-more text.
        ActIndex index = home(PLAIN);
        tapRow((RecyclerView) index.findViewById(R.id.my_recycler_view), 0);
        ActOtherCatagory other = (ActOtherCatagory) Phone.follow(index, 800);
        assertEquals("领导力", text(other, R.id.tv_headview_title));
        assertEquals(Arrays.asList("1001", "2001"), listParams("catagoryId", "fileType"));
        RecyclerView faces = other.findViewById(R.id.recyclerview);
        assertTrue(Phone.texts(faces).containsAll(Arrays.asList("高效团队建设工作坊", "跨部门沟通技巧")));
        scrollToEnd(faces);
        assertTrue(Phone.texts(faces).contains("没有更多数据了"));

        ((RadioButton) other.findViewById(R.id.rb_online)).performClick();
        Phone.settle(800);
        assertEquals(Arrays.asList("1001", "2002"), listParams("catagoryId", "fileType"));
        RecyclerView videos = other.findViewById(R.id.recyclerview);
        // Switching to online sends a new request with file type 2002, and ten courses plus the
        // loading row give 11. Switching back must show the face courses again.
        assertEquals(10 + 1, videos.getAdapter().getItemCount());
        assertTrue(Phone.texts(videos).contains("团队目标设定与分解"));
        ((RadioButton) other.findViewById(R.id.rb_face)).performClick();
        Phone.settle(800);
        assertTrue(Phone.texts(other.findViewById(R.id.recyclerview)).contains("高效团队建设工作坊"));
    }

}
